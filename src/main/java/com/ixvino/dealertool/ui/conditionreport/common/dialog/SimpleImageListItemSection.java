/*
 * A one-row section that shows an image with optional helper text below it, using the item_image
 * layout. The image resource and text live in fields and are applied on each bind, so the setters
 * take effect the next time the row is bound.
 */
package com.ixvino.dealertool.ui.conditionreport.common.dialog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.SectionParameters;
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.StatelessSection;

public class SimpleImageListItemSection extends StatelessSection {

    /**
     * Sentinel meaning no image resource was given; the view then keeps whatever image it already
     * shows.
     */
    private final static int IMAGE_RES_NOT_INIT = -1;
    Context context;
    int imageRes;
    String helperText;

    public SimpleImageListItemSection(Context context, int imageRes, String helperText) {
        // Starts from the unset image state, then overrides it with the given resource and text.
        this(context);
        this.imageRes = imageRes;
        this.helperText = helperText;
    }

    public SimpleImageListItemSection(Context context) {
        super(new SectionParameters.Builder(R.layout.item_image)
                .build());
        this.context = context;
        this.imageRes = IMAGE_RES_NOT_INIT;
    }

    public void setHelperText(String helperText) {
        this.helperText = helperText;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.updateView();
    }

    @Override
    public int getContentItemsTotal() {
        return 1;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView txtHelper;

        public ItemViewHolder(View view) {
            super(view);
            img = view.findViewById(R.id.img);
            txtHelper = view.findViewById(R.id.txtHelper);
        }

        public void updateView() {
            // When unset, the layout's own image or a previously bound one stays in place.
            if (imageRes != IMAGE_RES_NOT_INIT) {
                img.setImageResource(imageRes);
            }
            txtHelper.setText(helperText);
            // Null or empty text hides the helper with GONE, so it takes no space in the row.
            txtHelper.setVisibility(TextUtils.isEmpty(helperText) ? View.GONE : View.VISIBLE);
        }
    }
}
