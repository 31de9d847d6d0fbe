/*
 * Shows a single-choice list of DataPackNode rows, with a checkmark on the row whose dRef equals
 * the current selectedNode's dRef. The owner seeds the selection with setSelectedNode before the
 * list is shown and reads the final choice with getSelectedNode. A click replaces the selection,
 * refreshes the rows and reports the tapped node to the optional Callback.
 */
package com.ixvino.dealertool.ui.replacementvehicle;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.data.models.review.DataPackNode;

import java.util.List;

public class SelectItemInOneStepAdapter extends RecyclerView.Adapter<SelectItemInOneStepAdapter.SelectItemViewHolder> {

    private final Context context;
    private List<DataPackNode> listItems;
    private DataPackNode selectedNode;
    private Callback callback;
    /**
     * Stays -1 until the first click, because setSelectedNode does not set it. A seeded selection
     * therefore has no known position here.
     */
    private int selectedPosition = -1;

    public SelectItemInOneStepAdapter(Context context, List<DataPackNode> listItems) {
        this.context = context;
        this.listItems = listItems;
    }

    public DataPackNode getSelectedNode() {
        return selectedNode;
    }

    public void setSelectedNode(DataPackNode selectedNode) {
        this.selectedNode = selectedNode;
    }

    @Override
    public SelectItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.make_model_details, parent, false);
        return new SelectItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SelectItemViewHolder holder, int position) {
        DataPackNode item = listItems.get(position);

        try {
            holder.updateViewState(item, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    class SelectItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView makeModelName;
        private ImageView checkbox;

        public SelectItemViewHolder(View v) {
            super(v);
            checkbox = v.findViewById(R.id.checkmark);
            makeModelName = v.findViewById(R.id.makemodelname);
            v.setOnClickListener(this);
        }

        public void updateViewState(DataPackNode test, int position) throws Exception {
            String name = test.getText();

            makeModelName.setText(name);
            if (selectedNode != null) {
                // Rows are compared by dRef equality rather than by identity, so a seeded node
                // taken from another list instance still gets its checkmark.
                if (test.getdRef().equals(selectedNode.getdRef())) {
                    checkbox.setVisibility(View.VISIBLE);
                } else {
                    checkbox.setVisibility(View.INVISIBLE);
                }
            } else {
                checkbox.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

            // With nothing selected, no other row shows a checkmark, so rebinding the tapped row
            // is enough. Otherwise the previous row must lose its checkmark, and its position may
            // be unknown (-1 after seeding), so every row is refreshed.
            if (selectedNode == null) {
                selectedPosition = getAdapterPosition();
                selectedNode = listItems.get(selectedPosition);

                notifyItemChanged(selectedPosition);
            } else {
                selectedPosition = getAdapterPosition();
                selectedNode = listItems.get(selectedPosition);

                notifyDataSetChanged();
            }

            // The callback also fires when the user taps the row that is already selected.
            if (callback != null) {
                callback.onItemSelected(listItems.get(selectedPosition));
            }
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onItemSelected(DataPackNode item);
    }
}
