/*
 * Shows a list of SelectItemBaseClass rows with a checkmark and tracks which rows are chosen,
 * either a single row or any set of rows. Selection is kept as list positions: a map whose keys
 * and values are both the position in multi-select mode, and a single index otherwise. A row click
 * goes from the view holder's onClick, through the listener set at bind time, into
 * OnItemClickListener. That method updates the selection and asks RecyclerView to rebind the
 * affected rows, and updateViewState then reads the same state to show or hide the checkmark. The
 * owner reads the result through getSelectedItemIndexes.
 */
package com.ixvino.dealertool.ui.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvino.dealertool.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// Generic Select Item adapter class
public class SelectItemAdapter extends RecyclerView.Adapter<SelectItemAdapter.SelectItemViewHolder> {

    protected final boolean isForMultiSelect;
    /**
     * Used only in multi-select mode. It is the caller's map itself, not a copy, so clicks change
     * that map. It must be non-null in this mode because every lookup dereferences it.
     */
    protected Map<Integer, Integer> mSelectedItemIndices;
    /**
     * Used only in single-select mode. It defaults to 0, so with no initial selection the first
     * row shows the checkmark.
     */
    protected int mSelectedItemIndex = 0;
    protected Context mContext;
    protected List<? extends SelectItemBaseClass> mListItems;

    public SelectItemAdapter(Context context, List<? extends SelectItemBaseClass> listItems, boolean isForMultiSelect_,
                             Map<Integer, Integer> initialSelectedIndecesTable) {
        mContext = context;
        mListItems = listItems;
        isForMultiSelect = isForMultiSelect_;
        if (isForMultiSelect_) {
            mSelectedItemIndices = initialSelectedIndecesTable;
        } else if (initialSelectedIndecesTable != null && initialSelectedIndecesTable.size() > 0) {
            // Single mode keeps only the first value in the map's iteration order; for example,
            // {3=3} gives index 3.
            mSelectedItemIndex = (int) initialSelectedIndecesTable.values().toArray()[0];
        }
    }

    /**
     * Multi mode returns the map's values in the map's iteration order. Single mode returns a
     * one-element list, or an empty list when the index is negative.
     */
    List<Integer> getSelectedItemIndexes() {
        List<Integer> selectedIndeces;
        if (isForMultiSelect) {
            selectedIndeces = new ArrayList<>(mSelectedItemIndices.values());
        } else {
            selectedIndeces = new ArrayList<>();
            if (mSelectedItemIndex >= 0) {
                selectedIndeces.add(mSelectedItemIndex); // single select item
            }
        }

        return selectedIndeces;
    }

    @Override
    public SelectItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.option_list_item, parent, false);
        return new SelectItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SelectItemViewHolder holder, int position) {
        SelectItemBaseClass si = mListItems.get(position);
        // The listener is set on every bind so a recycled holder always forwards clicks to this
        // adapter. The lambda ignores the view and uses the position the holder reports at click
        // time.
        holder.setItemClickListener((v, pos) -> OnItemClickListener(pos));

        // A failure while filling the row is printed and swallowed, which leaves the row partly
        // updated instead of crashing the list.
        try {
            holder.updateViewState(si, position);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void OnItemClickListener(int i){
        if (isForMultiSelect) {
            // This toggles the row. The position is both key and value, so values() later yields
            // the chosen positions directly.
            if (mSelectedItemIndices.containsKey(i)) {
                mSelectedItemIndices.remove(i);
            } else {
                mSelectedItemIndices.put(i, i);
            }
            notifyItemChanged(i);
        } else {
            int oldSelectedItemIndex = mSelectedItemIndex;
            mSelectedItemIndex = i;
            // Tapping the row that is already selected changes nothing, so single mode never
            // clears its selection. Otherwise both the old and new rows are rebound; for example,
            // moving from 2 to 4 hides row 2's checkmark and shows row 4's.
            if (oldSelectedItemIndex != i) {
                notifyItemChanged(oldSelectedItemIndex);
                notifyItemChanged(mSelectedItemIndex);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mListItems.size();
    }

    public interface ItemClickListener {
        void onClick(View view, int position);
    }

    protected class SelectItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView optionName;
        private ImageView checkbox;
        private ItemClickListener itemClickListener;

        public SelectItemViewHolder(View itemView) {
            super(itemView);
            optionName = itemView.findViewById(R.id.optionname);
            checkbox = itemView.findViewById(R.id.checkmark);
            itemView.setOnClickListener(this);
        }

        public void updateViewState(SelectItemBaseClass si, int position) throws Exception {
            if (isForMultiSelect) {
                // INVISIBLE, unlike GONE, keeps the checkmark's space in the layout whether or not
                // the row is selected.
                checkbox.setVisibility(mSelectedItemIndices.containsKey(position) ? View.VISIBLE : View.INVISIBLE);
            } else {
                if (position == mSelectedItemIndex) {
                    checkbox.setVisibility(View.VISIBLE);
                } else {
                    checkbox.setVisibility(View.INVISIBLE);
                }
            }
            optionName.setText(si.getOptionName());
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so it stays correct after items move without a
            // rebind. itemClickListener is set in onBindViewHolder before the row can be clicked.
            itemClickListener.onClick(v, getAdapterPosition());
        }

        void setItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }
    }

}
