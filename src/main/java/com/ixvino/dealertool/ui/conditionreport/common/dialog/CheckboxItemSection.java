/*
 * Shows a flat list of checkbox rows, with no header, in a sectioned RecyclerView. Item titles and
 * descriptions are rendered as HTML. A click only passes the item to the Listener, and the section
 * never changes the checked state itself, so the owner must update the item and bind the rows
 * again to move the tick. setItems replaces the contents without notifying any adapter.
 */
package com.ixvino.dealertool.ui.conditionreport.common.dialog;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.ui.conditionreport.data.CheckboxListItem;
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.SectionParameters;
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.StatelessSection;

import java.util.ArrayList;
import java.util.List;

public class CheckboxItemSection extends StatelessSection {

    public interface Listener {
        void onItemClick(Object object);
    }

    /**
     * The section keeps its own list, so later changes to the caller's list are not seen. The item
     * objects themselves are shared.
     */
    List<CheckboxListItem> items = new ArrayList<>();

    /**
     * Read on each bind, so a change only shows after the rows are bound again.
     */
    private boolean isItemEnable = true;
    Listener listener;

    public CheckboxItemSection() {
        super(new SectionParameters.Builder(R.layout.condition_report_list_item_checkbox).build());
    }

    /**
     * A null list leaves the section empty.
     */
    public CheckboxItemSection(List<CheckboxListItem> items, Listener listener) {
        this();

        this.listener = listener;
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public void setItems(List<CheckboxListItem> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public boolean isItemEnable() {
        return isItemEnable;
    }

    public void setItemEnable(boolean itemEnable) {
        isItemEnable = itemEnable;
    }

    @Override
    public int getContentItemsTotal() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    /**
     * With 4 items only position 3 is last, and its divider is hidden.
     */
    private boolean isLastItem(int position) {
        return (position + 1) == items.size();
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;

        itemHolder.updateViewState(items.get(position), position);
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;
        TextView txtDescription;
        ImageView imgCheck;
        View vDivider;

        public ItemViewHolder(View view) {
            super(view);
            txtTitle = view.findViewById(R.id.txtTitle);
            txtDescription = view.findViewById(R.id.txtDescription);
            imgCheck = view.findViewById(R.id.imgCheck);
            vDivider = view.findViewById(R.id.vDivider);
        }

        public void updateViewState(CheckboxListItem item, int position) {
            // Only the enabled state is set from this flag. The click listener below is attached
            // whatever its value.
            itemView.setEnabled(isItemEnable());
            // An empty or null description hides the view, so a recycled row does not show the
            // previous item's text.
            if (TextUtils.isEmpty(item.getDescription())) {
                txtDescription.setVisibility(View.GONE);
            } else {
                txtDescription.setVisibility(View.VISIBLE);
                txtDescription.setText(Html.fromHtml(item.getDescription()));
            }
            txtTitle.setText(Html.fromHtml(item.getTitle()));
            // With no listener the row gets no click handler. The handler checks again when
            // clicked, since the field can be reassigned.
            if (listener != null) {
                itemView.setOnClickListener(view -> {
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                });
            }
            imgCheck.setVisibility(item.isChecked() ? View.VISIBLE : View.INVISIBLE);

            // GONE removes the last row's divider from the layout completely.
            vDivider.setVisibility(isLastItem(position) ? View.GONE : View.VISIBLE);
        }
    }
}
