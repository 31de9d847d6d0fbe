/*
 * Shows DataPackNode choices as rows with the node text and a checkmark, keeps one selected node
 * and its position, and reports each tap to a Callback. Row text is shown as is, and rows are
 * matched to the selection by dRef rather than by text. As with the other adapter, setListItems
 * and setSelectedNode do not refresh the RecyclerView, so callers notify it themselves.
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

public class SelectMakeAndModelAdapter extends RecyclerView.Adapter<SelectMakeAndModelAdapter.SelectItemViewHolder> {

    private final Context context;
    private List<DataPackNode> listItems;
    private Callback callback;
    /**
     * Starts at -1 and is updated on each tap. setSelectedNode does not change it, so it can point
     * to a different row than selectedNode.
     */
    private int selectedPosition = -1;
    private DataPackNode selectedNode;


    public SelectMakeAndModelAdapter(Context context, List<DataPackNode> listItems) {
        this.context = context;
        this.listItems = listItems;

    }

    public List<DataPackNode> getListItems() {
        return listItems;
    }

    public void setListItems(List<DataPackNode> listItems) {
        this.listItems = listItems;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public DataPackNode getSelectedNode() {
        return selectedNode;
    }

    public void setSelectedNode(DataPackNode selectedNode) {
        this.selectedNode = selectedNode;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }


    @Override
    public SelectItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.make_model_details, parent, false);
        return new SelectItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SelectItemViewHolder holder, int position) {
        DataPackNode itemName = listItems.get(position);

        // Any exception from binding, such as a null dRef compared while a selection is set, is
        // printed, and the recycled row keeps its earlier look.
        try {
            holder.updateViewState(itemName, position);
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

        public SelectItemViewHolder(View itemView) {
            super(itemView);
            checkbox = itemView.findViewById(R.id.checkmark);
            makeModelName = itemView.findViewById(R.id.makemodelname);
            itemView.setOnClickListener(this);

        }

        public void updateViewState(DataPackNode item, int position) throws Exception {
            makeModelName.setText(item.getText());
            if (selectedNode != null) {
                // Matching by dRef lets two rows with the same text but different dRef values be
                // told apart.
                checkbox.setVisibility(item.getdRef().equals(selectedNode.getdRef()) ? View.VISIBLE : View.INVISIBLE);
            } else {
                checkbox.setVisibility(View.INVISIBLE);
            }
        }


        @Override
        public void onClick(View view) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // With no earlier selection only the tapped row changes; otherwise the old checkmark's
            // row is not known by position, so every row is rebound.
            if (selectedNode == null) {

                    selectedPosition = getAdapterPosition();
                    selectedNode = listItems.get(selectedPosition);
                    SelectMakeAndModelAdapter.this.notifyItemChanged(selectedPosition);
            } else {

                    selectedPosition = getAdapterPosition();
                    selectedNode = listItems.get(selectedPosition);
                    SelectMakeAndModelAdapter.this.notifyDataSetChanged();
            }
            // The callback receives the node at the tapped position, read after the selection is
            // updated.
            if (callback!=null)
                callback.onItemSelected(listItems.get(selectedPosition));
        }
    }

    /**
     * Implemented by the screen that owns the list; it is called on every tap, including a tap on
     * the row that is already selected.
     */
    public interface Callback {
        void onItemSelected(DataPackNode selectedItem);
    }
}
