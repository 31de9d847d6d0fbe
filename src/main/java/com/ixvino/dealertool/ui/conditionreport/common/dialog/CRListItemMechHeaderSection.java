/*
 * Shows a single header row with a title and an optional tappable helper area. The helper area's
 * label falls back to "See Definitions" when no helper title is set. The constructors and setters
 * fill fields that are read only when the row is bound, so a change made after display needs a
 * rebind to appear. A tap on the helper area is forwarded to the optional Listener.
 */
package com.ixvino.dealertool.ui.conditionreport.common.dialog;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.SectionParameters;
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.StatelessSection;

public class CRListItemMechHeaderSection extends StatelessSection {

    String headerTitle;
    String helperTitle;

    public boolean showHelper = false;

    Listener listener;

    /**
     * Helper area stays hidden and no listener is set, so this form shows only the title.
     */
    public CRListItemMechHeaderSection(String title) {

        this();

        this.headerTitle = title;

        this.showHelper = false;
    }

    public interface Listener {
        void onHelperClick();
    }

    /**
     * Delegates with a null helper title, then overwrites the visibility that constructor derived,
     * so the showHelper argument wins.
     */
    public CRListItemMechHeaderSection(String title, boolean showHelper, Listener listener) {
        this(title, null, listener);

        this.showHelper = showHelper;
    }

    /**
     * Helper visibility here follows whether the header title is non-empty, not the helper title.
     * For example, ("Engine", null, l) shows the helper area labelled "See Definitions".
     */
    public CRListItemMechHeaderSection(String title, String helperTitle, Listener listener) {
        this();

        this.headerTitle = title;
        this.helperTitle = helperTitle;

        this.showHelper = !TextUtils.isEmpty(title);

        this.listener = listener;
    }

    public CRListItemMechHeaderSection() {
        super(new SectionParameters.Builder(R.layout.condition_report_list_item_header_mech)
                .build());
    }

    public void setHeaderTitle(String title) {
        this.headerTitle = title;
    }

    public String getHelperTitle() {
        return helperTitle;
    }

    public void setHelperTitle(String helperTitle) {
        this.helperTitle = helperTitle;
    }


    public void setShowHelper(boolean showHelper) {
        this.showHelper = showHelper;
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {

        ((ItemViewHolder)holder).updateView();

    }

    /**
     * Always exactly one row, whatever the fields hold.
     */
    @Override
    public int getContentItemsTotal() {
        return 1;
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView txtHeaderTitle;
        TextView txtSecondary;
        View layoutHelper;

        public ItemViewHolder(View itemView) {
            super(itemView);


            txtHeaderTitle = itemView.findViewById(R.id.txtHeaderTitle);
            txtSecondary= itemView.findViewById(R.id.txtHelperTitle);
            layoutHelper = itemView.findViewById(R.id.layoutHelper);
        }

        public void updateView() {
            txtHeaderTitle.setText(headerTitle);
            txtSecondary.setText( (TextUtils.isEmpty(helperTitle) ) ? "See Definitions" : helperTitle);

            layoutHelper.setVisibility( (showHelper) ? View.VISIBLE : View.GONE);

            // Reattached on each bind so the tap reaches the listener the section holds at that
            // time; with no listener the tap does nothing.
            layoutHelper.setOnClickListener(v->{
                if(listener != null) {
                    listener.onHelperClick();
                }
            });
        }
    }

}
