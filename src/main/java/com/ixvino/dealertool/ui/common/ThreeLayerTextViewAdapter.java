/*
 * A variant of the select list whose rows carry up to three text layers: the option name on every
 * row, plus extra texts on selected rows at positions 2 and 5. It keeps the selection the way
 * SelectItemAdapter does, as a position-to-position map in multi mode or a single index otherwise.
 * Here, though, the inner view holder reads and changes that state directly and handles its own
 * clicks. ThreeLayerTextViewDialogFragment creates the adapter and reads the result through
 * getSelectedItemIndeces.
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
import com.ixvino.dealertool.utils.CCSContainer;
import com.ixvino.dealertool.utils.CustomClickableSpan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ThreeLayerTextViewAdapter extends RecyclerView.Adapter<ThreeLayerTextViewAdapter.SelectItemViewHolder> {

    private Context mContext;
    private List<? extends SelectItemBaseClass> mListItems;
    /**
     * A value of -1 means nothing is chosen in single mode, so no row is checked until an initial
     * index or a click sets one.
     */
    private int mSelectedItemIndex = -1;
    private final boolean isForMultiSelect;
    /**
     * Multi-select only. This is the caller's map itself, and clicks edit it in place.
     */
    private Map<Integer, Integer> mSelectedItemIndices;

    public ThreeLayerTextViewAdapter(Context context, List<? extends SelectItemBaseClass> listItems, boolean isForMultiSelect_, Map<Integer, Integer> selectedItems) {
        mContext = context;
        mListItems = listItems;
        isForMultiSelect = isForMultiSelect_;
        if (isForMultiSelect_) {
            mSelectedItemIndices = selectedItems;
        } else if (selectedItems != null && selectedItems.size() > 0) {
            // Only the first value in the map's iteration order is kept.
            mSelectedItemIndex = (int) selectedItems.values().toArray()[0];
        }
    }

    /**
     * Single mode always returns one element, which is -1 when nothing was chosen. Multi mode
     * returns positions in the map's iteration order.
     */
    public List<Integer> getSelectedItemIndeces() {
        List<Integer> selectedIndeces;
        if (isForMultiSelect) {
            selectedIndeces = new ArrayList<>(mSelectedItemIndices.values());
        } else {
            selectedIndeces = new ArrayList<>();
            selectedIndeces.add(mSelectedItemIndex); // single select item
        }

        return selectedIndeces;
    }

    @Override
    public SelectItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.option_list_item_three_layer, parent, false);
        return new SelectItemViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(SelectItemViewHolder holder, int position) {
        SelectItemBaseClass si = mListItems.get(position);
        // Exceptions from filling the row are printed and swallowed. Clicks need no wiring here
        // because each holder listens to its own row view.
        try {
            holder.updateViewState(si, position);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mListItems.size();
    }

    class SelectItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView firstLayerOptionName;
        private TextView secondLayerOptionName;
        private TextView thirdLayerOptionName;
        private ImageView checkbox;

        public SelectItemViewHolder(View view, ThreeLayerTextViewAdapter parent) {
            super(view);
            firstLayerOptionName = view.findViewById(R.id.firstlayeroptionname);
            secondLayerOptionName = view.findViewById(R.id.secondlayeroptionname);
            thirdLayerOptionName = view.findViewById(R.id.thirdlayeroptionname);
            checkbox = view.findViewById(R.id.checkmark);
            view.setOnClickListener(this);
        }

        /**
         * Every bind first sets both extra layers to GONE so a recycled holder does not keep text
         * from an earlier bind. Selected rows at positions 2 and 5 get fixed texts; other selected
         * rows show only the checkmark.
         */
        public void updateViewState(SelectItemBaseClass si, int position) throws Exception {
            secondLayerOptionName.setVisibility(View.GONE);
            thirdLayerOptionName.setVisibility(View.GONE);
            // The selection test depends on the mode: a key lookup in the map, or equality with
            // the single index.
            if(isForMultiSelect ? mSelectedItemIndices.containsKey(position) : position == mSelectedItemIndex) {
                checkbox.setVisibility(View.VISIBLE);
                if(position == 2) {
                    secondLayerOptionName.setVisibility(View.VISIBLE);
                    secondLayerOptionName.setText("shdhC \n uubnbu \n djbw \n ijdwncio \n hdwb");
                } else if(position == 5) {
                    secondLayerOptionName.setVisibility(View.VISIBLE);
                    thirdLayerOptionName.setVisibility(View.VISIBLE);
                    thirdLayerOptionName.setText("wdjh jhw jh ajsh ajs whcd jb sjbs bjbjs bs bjs b bb ");
                    // Instead of getting setText, the second layer is filled by
                    // setCustomSpannableString, which is given that view and this container.
                    CCSContainer ccsContainer = new CCSContainer("One \n Two \n Three \n Four \n Five \n Six",
                            new ArrayList<String>(Arrays.asList("Two", "Five")),
                            new ArrayList<String>(Arrays.asList("NA", "NA")),
                            new ArrayList<CustomClickableSpan.CustomClickableSpanType>(Arrays.asList(CustomClickableSpan.CustomClickableSpanType.ForVehicleOptionPage, CustomClickableSpan.CustomClickableSpanType.ForVehicleOptionPage)),
                            false);
                    CustomClickableSpan.setCustomSpannableString(mContext, secondLayerOptionName, ccsContainer);
                }
            } else {
                checkbox.setVisibility(View.INVISIBLE);
            }
            // The first layer is set on every bind, whether or not the row is selected.
            firstLayerOptionName.setText(si.getOptionName());
        }

        @Override
        public void onClick(View v) {
            if (isForMultiSelect) {
                // getAdapterPosition gives the row's position at click time.
                Integer position = getAdapterPosition();
                // This toggles the position in the shared map, then rebinds only this row.
                if (mSelectedItemIndices.containsKey(position)) {
                    mSelectedItemIndices.remove(position);
                } else {
                    mSelectedItemIndices.put(position, position);
                }
                notifyItemChanged(position);
            } else {
                // Both the old and new rows are rebound on every tap. This includes a tap on the
                // row that is already selected, which stays selected.
                int oldSelectedItemIndex = mSelectedItemIndex;
                mSelectedItemIndex = getAdapterPosition();
                notifyItemChanged(oldSelectedItemIndex);
                notifyItemChanged(mSelectedItemIndex);
            }
        }
    }
}
