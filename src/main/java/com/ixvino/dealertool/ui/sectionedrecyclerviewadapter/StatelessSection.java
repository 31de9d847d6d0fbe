package com.ixvino.dealertool.ui.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * One section of a {@link SectionedRecyclerViewAdapter}: an optional header row, then
 * getContentItemsTotal() item rows, then an optional footer row, inflated from the layouts of its
 * {@link SectionParameters}. A stateless section is always loaded, so the loading, failed and
 * empty ids are not used.
 */
public abstract class StatelessSection {

    final Integer headerResourceId;
    final Integer footerResourceId;
    final int itemResourceId;

    /**
     * A header row exists exactly when a header id was given, and a footer row when a footer id
     * was given.
     */
    public StatelessSection(SectionParameters sectionParameters) {
        headerResourceId = sectionParameters.headerResourceId;
        footerResourceId = sectionParameters.footerResourceId;
        itemResourceId = sectionParameters.itemResourceId;
    }

    boolean hasHeader() {
        return headerResourceId != null;
    }

    boolean hasFooter() {
        return footerResourceId != null;
    }

    /**
     * Adapter rows of this section: header, items and footer. The item count is read anew on
     * every call.
     */
    int getSectionItemsTotal() {
        return (hasHeader() ? 1 : 0) + getContentItemsTotal() + (hasFooter() ? 1 : 0);
    }

    /**
     * Number of item rows, without header and footer.
     */
    public abstract int getContentItemsTotal();

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    /**
     * @param position index of the item within this section's content, 0 for the first item row
     *                 whether or not there is a header
     */
    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * Returns a plain holder around the header view; sections with their own header override it.
     */
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new EmptyViewHolder(view);
    }

    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        // Nothing to bind by default.
    }

    /**
     * Returns a plain holder around the footer view; sections with their own footer override it.
     */
    public RecyclerView.ViewHolder getFooterViewHolder(View view) {
        return new EmptyViewHolder(view);
    }

    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder) {
        // Nothing to bind by default.
    }

    private static class EmptyViewHolder extends RecyclerView.ViewHolder {
        EmptyViewHolder(View view) {
            super(view);
        }
    }
}
