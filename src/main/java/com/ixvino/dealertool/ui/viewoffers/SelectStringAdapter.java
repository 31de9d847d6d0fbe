/*
 * Shows a list of strings, one row per string, with a checkmark on the row whose position equals
 * the adapter's selected index. The inner view holders read and change that shared index. A row
 * click stores the clicked position and rebinds the old and new rows so the checkmark moves. The
 * caller reads the result through getSelectedItemIndex.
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

import java.util.ArrayList;
import java.util.List;

/**
 * A single-select list adapter of strings, showing a checkmark on the selected item.
 */
public class SelectStringAdapter extends RecyclerView.Adapter<SelectStringAdapter.SelectItemViewHolder> {

    private Context mContext;
    /**
     * A value of -1 means no row is selected, so no checkmark shows.
     */
    private int mSelectedItemIndex = -1;
    private List<String> mListItems;

    /**
     * listItems is stored by reference, and selectedIndex is used without a range check.
     */
    public SelectStringAdapter(Context context, int selectedIndex, ArrayList<String> listItems ) {

        super();

        this.mContext = context;
        this.mListItems = listItems;
        this.mSelectedItemIndex = selectedIndex;
    }


    @Override
    public SelectItemViewHolder onCreateViewHolder(ViewGroup parent, int typeView) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.option_list_item, parent, false);

        return new SelectItemViewHolder(view,this);

    }


    @Override
    public void onBindViewHolder(SelectItemViewHolder viewHolder, int position) {

        String listItem = mListItems.get(position);
        // A binding exception is printed and not rethrown, so the remaining rows still bind.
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

        private TextView optionName;
        private ImageView checkbox;

        public SelectItemViewHolder(View itemView, SelectStringAdapter adapter) {

            super(itemView);

            //Find view by id
            optionName     = itemView.findViewById(R.id.optionname);
            checkbox       = itemView.findViewById(R.id.checkmark);

            //set onClick on the item view
            itemView.setOnClickListener(this);

        }


        //binding views
        public void updateViewState(String listItem, int position) throws Exception{

            // Both states are set on each bind because holders are reused. INVISIBLE keeps the row
            // text in place.
            checkbox.setVisibility(position == mSelectedItemIndex ? View.VISIBLE : View.INVISIBLE);


            optionName.setText(listItem);

        }

        @Override
        public void onClick(View v) {

                // Example: with row 0 selected, a tap on row 3 rebinds rows 0 and 3. A tap on row
                // 0 again triggers no rebind.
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
