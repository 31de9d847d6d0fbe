/*
 * A one-row section that shows a "no damage" option whose check mark follows isNoDamageChecked and
 * whose enabled state and text colour follow isNoDamageEnable. The owner sets both flags and calls
 * updateNoDamageCheckboxState to redraw, and taps on the row go to Listener.onNoDamageClick. The
 * section never changes either flag by itself.
 */
package com.ixvino.dealertool.ui.conditionreport.common.dialog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.SectionParameters;
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.StatelessSection;

public class NoDamageSection extends StatelessSection {

    Listener listener;
    private Context context;
    private boolean isNoDamageEnable;
    private View layoutNoDamage;
    private ImageView imgNoDamageCheck;
    private TextView txtNoWearDes;

    public boolean isNoDamageEnable() {
        return isNoDamageEnable;
    }

    public void setNoDamageEnable(boolean noDamEnable) {
        isNoDamageEnable = noDamEnable;
    }


    public NoDamageSection(Context context, Listener listener) {
        super(new SectionParameters.Builder(R.layout.fragment_condition_report_no_damage)
                .build());
        this.listener = listener;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder vh = (ItemViewHolder) holder;
        // Each bind re-reads the views into the section's fields, re-attaches the click handler
        // and applies the current flags.
        vh.updateState();
    }

    public void setNoDamageChecked(boolean noDamageChecked) {
        isNoDamageChecked = noDamageChecked;
    }

    public boolean isNoDamageChecked() {
        return isNoDamageChecked;
    }

    private boolean isNoDamageChecked;

    /**
     * Does nothing until a holder has been created, so flags set earlier are applied at the next
     * bind instead.
     */
    public void updateNoDamageCheckboxState() {
        if (imgNoDamageCheck == null || layoutNoDamage == null || txtNoWearDes == null)
            return;

        // INVISIBLE rather than GONE keeps the check mark's space, so the row layout does not
        // shift when toggled.
        imgNoDamageCheck.setVisibility(isNoDamageChecked ? View.VISIBLE : View.INVISIBLE);
        // setEnable/disable current view textview & layout
        layoutNoDamage.setEnabled(isNoDamageEnable());
        // Disabled rows use the deactivated text colour, enabled rows black.
        txtNoWearDes.setTextColor(context.getResources().getColor(!isNoDamageEnable ? R.color.text_color_deactivate : R.color.colorblack));
    }

    @Override
    public int getContentItemsTotal() {
        // Always exactly one row, regardless of the flags.
        return 1;
    }

    /**
     * The holder writes its views into the section's fields on creation and on every bind, so only
     * the most recently bound holder is updated by updateNoDamageCheckboxState.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(View view) {
            super(view);
            layoutNoDamage = view.findViewById(R.id.layoutNoDamage);
            imgNoDamageCheck = view.findViewById(R.id.imgNoDamageCheck);
            txtNoWearDes = view.findViewById(R.id.txtNoWearDes);
        }

        public void updateState() {
            layoutNoDamage = itemView.findViewById(R.id.layoutNoDamage);
            imgNoDamageCheck = itemView.findViewById(R.id.imgNoDamageCheck);
            txtNoWearDes = itemView.findViewById(R.id.txtNoWearDes);
            // The listener is read when the tap happens, so a null listener simply ignores taps.
            layoutNoDamage.setOnClickListener(view -> {
                if (listener != null)
                    listener.onNoDamageClick();
            });

            updateNoDamageCheckboxState();
        }
    }

    public interface Listener {
        void onNoDamageClick();
    }
}
