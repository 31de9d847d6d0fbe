/*
 * Shows condition examples in image-left rows under an optional header that displays the section
 * description. The header takes adapter position 0 only when the description is non-empty. In that
 * case item count, view type and binding all shift data positions down by one. The class extends
 * the base adapter without type arguments, which is why holders and data are cast here.
 */
package com.ixvino.dealertool.ui.conditionreport.common.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.core.adapters.RecyclerBaseAdapter;
import com.ixvino.dealertool.ui.conditionreport.data.ConditionExample;

public class ConditionExampleMechAdapter extends RecyclerBaseAdapter {

    private boolean showHeader;
    private String sectionDes;

    public ConditionExampleMechAdapter(Context context, String sectionDes) {
        super(context);

        this.setSectionDes(sectionDes);
    }

    public void setSectionDes(String sectionDes) {
        this.sectionDes = sectionDes;
        // The header exists exactly when the description is non-empty; TextUtils.isEmpty treats
        // null as empty.
        this.showHeader = !TextUtils.isEmpty(sectionDes);
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return -1;
        }
        ConditionExample info = getNormalItemData(position);

        // The types are -1 for the header, 1 for reversed and 0 for normal. onCreateViewHolder
        // only tells -1 from the rest, so 1 and 0 share the image-left layout.
        return info.isReverseVisibility() ? 1 : 0;
    }

    private boolean isHeader(int position) {
        return position == 0 && showHeader;
    }

    @Override
    public int getItemCount() {
        // With a header, three data items give four rows.
        return showHeader ? data.size() + 1 : data.size();
    }

    /**
     * False only for position 0 while a header is shown.
     */
    public boolean isNormalItem (int position) {

        return !showHeader || (position > 0);
    }

    /**
     * Maps an adapter position to a data index; for example, with a header, adapter position 1
     * reads item 0.
     */
    protected ConditionExample getNormalItemData (int position) {
        return (ConditionExample) super.getData(showHeader ? position - 1 : position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == -1) {
            return new HeaderViewHolder(inflater.inflate(R.layout.header_section_des, parent, false));
        }
        else {

            return new VH(inflater.inflate(R.layout.condition_example_item_img_left
                    , parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (showHeader && position == 0) {

            ((HeaderViewHolder) holder).updateViewState();
        }
        else {

            // The holder gets the data index, not the adapter position, for its background
            // striping.
            final ConditionExample info = getNormalItemData(position);
            ((VH) holder).updateViewState(info, showHeader ? position - 1 : position);
        }
    }

    ////  -------------- listing data binding holder
    class VH extends RecyclerView.ViewHolder {

        TextView txtName;
        TextView txtDescription;
        ImageView imgThumb;

        public VH(View itemView) {
            super(itemView);

            txtName = itemView.findViewById(R.id.txtTitle);
            txtDescription = itemView.findViewById(R.id.txtDescription);
            imgThumb = itemView.findViewById(R.id.imgThumb);
        }

        public void updateViewState(ConditionExample info, int position) {

            int defaultRes = position % 2 == 0 ? R.drawable.bg_item_white : R.drawable.bg_item_dark;
            int resource = defaultRes;

            // With a header, position is already the data index and one is subtracted again.
            // Java's remainder keeps the sign, so index 0 gives -1 % 2 = -1 and the dark
            // background, while index 1 gives 0 and white. Without a header, index 0 is white.
            if (showHeader) {
                resource = (position - 1) % 2 == 0 ? R.drawable.bg_item_white : R.drawable.bg_item_dark;
            }

            itemView.setBackgroundResource(resource);

            txtName.setText(info.getName());

            if (TextUtils.isEmpty(info.getName())) {
                txtName.setVisibility(View.GONE);
            } else {
                txtName.setVisibility(View.VISIBLE);
                txtName.setText(info.getName());
            }

            if (TextUtils.isEmpty(info.getDescription())) {
                txtDescription.setVisibility(View.GONE);
            } else {
                txtDescription.setVisibility(View.VISIBLE);
                txtDescription.setText(Html.fromHtml(info.getDescription()));
            }


            if (info.getDrawableRes() != 0) {
                imgThumb.setImageResource(info.getDrawableRes());
                imgThumb.setVisibility(View.VISIBLE);
            } else {
                imgThumb.setVisibility(View.GONE);
            }
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView txtHeaderDes;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            txtHeaderDes = itemView.findViewById(R.id.sectionDes);
        }

        public void updateViewState() {

            // Reads the adapter's current sectionDes at bind time, so the header shows the latest
            // setSectionDes value.
            txtHeaderDes.setText(sectionDes);
        }
    }
}
