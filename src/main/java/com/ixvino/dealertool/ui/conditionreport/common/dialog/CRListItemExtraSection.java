/*
 * Displays a list of read-only rows, each with an optional title, description and helper text, as
 * one section of a sectioned RecyclerView adapter. Items are copied into the section's own list by
 * setItems, and the section reports that list's size as its row count. Each bind hands the item at
 * the position to ItemViewHolder.updateState. That method hides every empty text view and paints
 * the row background from a single dark-or-white flag that all rows share.
 */
package com.ixvino.dealertool.ui.conditionreport.common.dialog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.SectionParameters;
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.StatelessSection;

import java.util.ArrayList;
import java.util.List;

public class CRListItemExtraSection extends StatelessSection {

    /**
     * Owned by the section: setItems replaces its contents rather than the list reference, so
     * later adds or removes on a caller's own list do not show up here.
     */
    List<Item> items = new ArrayList<>();

    /**
     * Shared by every row and read at bind time, so a change takes effect only once the rows are
     * rebound.
     */
    boolean isDarkBackground = false;

    private Context context;

    public CRListItemExtraSection(Context context) {
        super(new SectionParameters.Builder(R.layout.condition_report_list_item_header).build());

        this.context = context;
    }

    public CRListItemExtraSection(Context context, List<Item> items, boolean isDarkBackground) {
        this(context);

        setItems(items);

        this.isDarkBackground = isDarkBackground;
    }

    /**
     * Clears first, so a null or empty argument leaves the section with zero rows, and a second
     * call replaces the rows rather than appending to them.
     */
    public void setItems(List<Item> items) {

        this.items.clear();

        if(items != null && items.size() > 0) {
            this.items.addAll(items);
        }

    }

    public void setDarkBackground(boolean darkBackground) {
        isDarkBackground = darkBackground;
    }

    /**
     * Returns the section-wide flag for every position; pos does not change the result.
     */
    public boolean isDarkBackground(int pos) {

        return isDarkBackground;
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {

        ((ItemViewHolder)holder).updateState(items.get(position), position);

    }

    @Override
    public int getContentItemsTotal() {
        return items.size();
    }


    class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView txtTitle;
        TextView txtDescription;
        TextView txtHelper;
        View layoutContent;

        public ItemViewHolder(View itemView) {
            super(itemView);

            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtDescription = itemView.findViewById(R.id.txtDescription);
            txtHelper = itemView.findViewById(R.id.txtHelper);
            layoutContent = itemView.findViewById(R.id.layoutContent);
        }

        public void updateState(Item item, int position) {

            // White unless the flag is set. It is applied on every bind because a recycled view
            // may still carry the other background.
            itemView.setBackgroundResource( (!isDarkBackground(position)) ? R.drawable.bg_item_white : R.drawable.bg_item_dark);

            // The content block is hidden only when title and description are both empty; the
            // helper text plays no part in this check.
            if(TextUtils.isEmpty(item.getDescription()) && TextUtils.isEmpty(item.getTitle())) {
                layoutContent.setVisibility(View.GONE);
            } else {
                layoutContent.setVisibility(View.VISIBLE);
            }

            // TextUtils.isEmpty treats null and "" alike, so a null field simply hides its view
            // and leaves any earlier text unset.
            if(TextUtils.isEmpty(item.getDescription())) {
                txtDescription.setVisibility(View.GONE);
            } else {
                txtDescription.setVisibility(View.VISIBLE);
                txtDescription.setText(item.getDescription());
            }

            if(TextUtils.isEmpty(item.getTitle())) {
                txtTitle.setVisibility(View.GONE);
            } else {
                txtTitle.setVisibility(View.VISIBLE);
                txtTitle.setText(item.getTitle());
            }

            if(TextUtils.isEmpty(item.getHelper())) {
                txtHelper.setVisibility(View.GONE);
            } else {
                txtHelper.setVisibility(View.VISIBLE);
                txtHelper.setText(item.getHelper());
            }

        }
    }

    /**
     * Plain holder for the three strings shown in a row; any of them may be null.
     */
    public static class Item {
        String title;
        String description;
        String helper;

        public Item() {}
        public Item(String title, String description, String helper) {
            this.title = title;
            this.description = description;
            this.helper = helper;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setHelper(String helper) {
            this.helper = helper;
        }

        public String getHelper() {
            return helper;
        }
    }

}
