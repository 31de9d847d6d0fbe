/*
 * Shows condition examples as rows with an optional title, an HTML description and a thumbnail, on
 * alternating light and dark backgrounds. Each item picks a normal or reversed row layout through
 * its view type, unless a custom layout was given, which then serves every row. Binding hides each
 * part whose data is empty.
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

public class ConditionExampleAdapter extends RecyclerBaseAdapter<ConditionExampleAdapter.VH, ConditionExample> {

    /** --------------- configuration ---------------*/
    private static final int NO_VIEW = 0;
    /**
     * NO_VIEW (0) means no custom layout, so passing 0 to the two-argument constructor behaves
     * like the one-argument one.
     */
    int customViewRes = NO_VIEW;

    public ConditionExampleAdapter(Context context, int customViewRes) {
        super(context);

        this.customViewRes = customViewRes;
    }

    public ConditionExampleAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        ConditionExample data = getData(position);
        // Reversed items get type -1 and all others get 0; onCreateViewHolder treats any type
        // other than 0 as reversed.
        return data.isReverseVisibility() ? -1 : 0;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {

        // A custom layout overrides both types, so reversed items then look like the rest. It must
        // still hold txtTitle, txtDescription and imgThumb, since binding uses all three without
        // null checks.
        if (customViewRes == NO_VIEW) {
            return new VH(inflater.inflate(viewType == 0 ?
                            R.layout.condition_example_item :
                            R.layout.condition_example_item_reverse
                    , parent, false));
        }

        return new VH(inflater.inflate(customViewRes, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.updateViewState(getData(position), position);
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

        public void updateViewState(ConditionExample data, int position) {

            // Even positions are white and odd ones dark; for example, position 3 gives 3 % 2 = 1
            // and the dark background.
            itemView.setBackgroundResource(position % 2 == 0 ? R.drawable.bg_item_white : R.drawable.bg_item_dark);

            txtName.setText(data.getName());

            if (TextUtils.isEmpty(data.getName())) {
                txtName.setVisibility(View.GONE);
            } else {
                txtName.setVisibility(View.VISIBLE);
                txtName.setText(data.getName());
            }

            if (TextUtils.isEmpty(data.getDescription())) {
                txtDescription.setVisibility(View.GONE);
            } else {
                txtDescription.setVisibility(View.VISIBLE);
                // The description is parsed as HTML, so tags in it format the text.
                txtDescription.setText(Html.fromHtml(data.getDescription()));
            }


            // A drawable id of 0 means no thumbnail and removes the image from the layout.
            if (data.getDrawableRes() != 0) {
                imgThumb.setImageResource(data.getDrawableRes());
                imgThumb.setVisibility(View.VISIBLE);
            } else {
                imgThumb.setVisibility(View.GONE);
            }
        }
    }
}
