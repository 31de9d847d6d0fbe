/*
 * Shows DataPackNode choices as rows with a label and a checkmark, keeps one selected node, and
 * reports each tap to a Callback. Each bind reads the shared selectedNode and isForYear fields.
 * The owner swaps the rows with setListItems and the selection with setSelectedNode, and must call
 * a notify method afterwards because neither setter refreshes the RecyclerView.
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

import java.text.DecimalFormat;
import java.util.List;

public class SelectItemInTwoStepsAdapter extends RecyclerView.Adapter<SelectItemInTwoStepsAdapter.SelectItemViewHolder> {

    private final Context context;
    private List<DataPackNode> listItems;
    private Callback callback;
    private DataPackNode selectedNode;
    private int selectedPosition = -1;
    /**
     * When true, row text is shown unchanged; when false, any text that does not contain "Any" is
     * parsed as an integer and shown as money.
     */
    private boolean isForYear = false;
    /**
     * For example, the text "25000" is shown as "$ 25,000".
     */
    DecimalFormat df = new DecimalFormat("$ ###,###");


    public SelectItemInTwoStepsAdapter(Context context, List<DataPackNode> listItems) {
        this.context = context;
        this.listItems = listItems;

    }

    public List<DataPackNode> getListItems() {
        return listItems;
    }

    public boolean isForYear() {
        return isForYear;
    }

    public void setForYear(boolean forYear) {
        isForYear = forYear;
    }

    public void setListItems(List<DataPackNode> listItems) {
        this.listItems = listItems;
    }

    public Callback getCallback() {
        return callback;
    }


    public DataPackNode getSelectedNode() {
        return selectedNode;
    }

    public void setSelectedNode(DataPackNode selectedNode) {
        this.selectedNode = selectedNode;
    }


    @Override
    public SelectItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.make_model_details, parent, false);
        return new SelectItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SelectItemViewHolder holder, int position) {
        // If binding throws, for example a NumberFormatException on non-numeric text in price
        // mode, the stack trace is printed and the recycled row keeps whatever it showed before.
        DataPackNode itemName = listItems.get(position);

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


            String value = item.getText();
            // Entries containing "Any" are the ones that cannot be parsed as numbers, so they skip
            // formatting.
            if (!isForYear && !value.contains("Any"))
                makeModelName.setText(df.format(Integer.valueOf(value)));
            else
                makeModelName.setText(value);

            if (selectedNode != null) {
                // Rows are matched to the selection by text, so every row whose text equals the
                // selected node's text shows the checkmark.
                checkbox.setVisibility(item.getText().equals(selectedNode.getText()) ? View.VISIBLE : View.INVISIBLE);
            } else {
                checkbox.setVisibility(View.INVISIBLE);
            }
        }


        @Override
        public void onClick(View view) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // With no earlier selection, no row shows a checkmark, so only the tapped row needs
            // rebinding. Otherwise the old row must be cleared, and a selection made through
            // setSelectedNode carries no position, so all rows are rebound.
            if (selectedNode == null) {

                selectedPosition = getAdapterPosition();
                selectedNode = listItems.get(selectedPosition);
                SelectItemInTwoStepsAdapter.this.notifyItemChanged(selectedPosition);
            } else {
                selectedPosition = getAdapterPosition();
                selectedNode = listItems.get(selectedPosition);
                SelectItemInTwoStepsAdapter.this.notifyDataSetChanged();
            }
            // The node is read again at the new position, so the callback receives the row that
            // was just tapped.
            if (callback != null)
                callback.onItemSelected(listItems.get(selectedPosition));
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onItemSelected(DataPackNode selectedItem);
    }


}
