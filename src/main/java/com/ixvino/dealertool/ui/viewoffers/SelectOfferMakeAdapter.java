/*
 * Shows a list of makes, one row per make with its display name, and a checkmark on the row whose
 * position equals the adapter's selected index. The adapter owns that index. The view holders are
 * inner classes, so they read and change it directly. A row click stores the clicked position and
 * rebinds the old and new rows so the checkmark moves. The caller reads the final choice through
 * getSelectedItemIndex.
 */
package com.ixvino.dealertool.ui.viewoffers;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.data.models.Makes;

import java.util.ArrayList;
import java.util.List;

/**
 * A single-select list adapter of makes, showing a checkmark on the selected item.
 */
public class SelectOfferMakeAdapter extends RecyclerView.Adapter<SelectOfferMakeAdapter.SelectItemViewHolder> {

    private Context mContext;
    /**
     * A value of -1 means nothing is selected: no row position matches it, so no checkmark shows.
     */
    private int mSelectedItemIndex = -1;
    private List<Makes.Make> mListItems;

    /**
     * selectedIndex is used as given, with no range check, and listItems is stored by reference,
     * so rows reflect the caller's list.
     */
    public SelectOfferMakeAdapter(Context context, int selectedIndex, ArrayList<Makes.Make> listItems ) {

        super();

        this.mContext = context;
        this.mListItems = listItems;
        this.mSelectedItemIndex = selectedIndex;
    }


    @Override
    public SelectItemViewHolder onCreateViewHolder(ViewGroup parent, int typeView) {

        // Passing the parent with attachToRoot false applies the parent's layout params while
        // leaving attachment of the row to RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.option_list_item, parent, false);

        return new SelectItemViewHolder(view,this);

    }


    @Override
    public void onBindViewHolder(SelectItemViewHolder viewHolder, int position) {

        Makes.Make listItem = mListItems.get(position);
        // An exception thrown while binding a row is printed and not rethrown, so one bad row does
        // not stop the list from binding.
        try {
            viewHolder.updateViewState(listItem, position);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return mListItems.size();
    }

    /**
     * Returns the last clicked position, or the constructor value if no row was clicked.
     */
    public int getSelectedItemIndex() {
        return mSelectedItemIndex;
    }


    class SelectItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView       optionName;
        private ImageView      checkbox;

        /**
         * The adapter argument is not stored; the holder reaches the selected index through its
         * enclosing adapter instance.
         */
        public SelectItemViewHolder(View itemView, SelectOfferMakeAdapter adapter) {

            super(itemView);

            //Find view by id
            optionName     = itemView.findViewById(R.id.optionname);
            checkbox       = itemView.findViewById(R.id.checkmark);

            //set onClick on the item view
            itemView.setOnClickListener(this);

        }


        //binding views
        public void updateViewState(Makes.Make listItem, int position) throws Exception{

            // Holders are recycled, so both visibilities must be set on every bind. INVISIBLE
            // keeps the checkmark's space, so the name does not shift when the selection moves.
            checkbox.setVisibility(position == mSelectedItemIndex ? View.VISIBLE : View.INVISIBLE);


            optionName.setText(listItem.getDisplayName());

        }

        @Override
        public void onClick(View v) {

                // Example: with row 2 selected, a tap on row 5 sets the index to 5 and rebinds
                // rows 2 and 5, so row 2 hides its checkmark and row 5 shows one. Tapping the row
                // that is already selected rebinds nothing.
                int previousSelection = mSelectedItemIndex;

                //clicked on a one of the options.  set adapter selected index, notify adapter to update
                mSelectedItemIndex = getAdapterPosition();
                if (previousSelection != mSelectedItemIndex) {
                    notifyItemChanged(previousSelection);
                    notifyItemChanged(mSelectedItemIndex);
                }

        } // onClick Override

    }

}
