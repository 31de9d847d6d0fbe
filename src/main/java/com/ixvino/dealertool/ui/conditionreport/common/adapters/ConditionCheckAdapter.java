/*
 * Lists condition questionnaire items with a checkmark the user toggles. Each bind shows the
 * item's name, description and checked state. A tap on the row or on the checkmark flips the flag
 * on the bound data object itself and then redraws the whole list. The checked state therefore
 * lives in the data, not in the views.
 */
package com.ixvino.dealertool.ui.conditionreport.common.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.core.adapters.RecyclerBaseAdapter;
import com.ixvino.dealertool.ui.conditionreport.data.ConditionQuestionnaire;

public class ConditionCheckAdapter extends RecyclerBaseAdapter<ConditionCheckAdapter.VH, ConditionQuestionnaire> {

    public ConditionCheckAdapter(Context context) {
        super(context);
    }

    @Override
    public ConditionCheckAdapter.VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ConditionCheckAdapter.VH(inflater.inflate(R.layout.condition_check_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ConditionCheckAdapter.VH holder, final int position) {

        final ConditionQuestionnaire info = getData(position);

        // Show checked icon
        holder.imgCheck.setImageResource(R.drawable.checkmark);
        // INVISIBLE rather than GONE keeps the checkmark's space, so the row text does not shift
        // when toggled.
        holder.imgCheck.setVisibility(info.isChecked() ? View.VISIBLE : View.INVISIBLE);

        // Show info
        holder.txtName.setText(info.getName());
        holder.txtDescription.setText(info.getDescription());

        // Item click event
        View.OnClickListener eventClick = view -> {

            // Toggle
            info.setChecked(!info.isChecked());

            // Re-render
            ConditionCheckAdapter.this.notifyDataSetChanged();
        };

        holder.itemView.setOnClickListener(eventClick);
        holder.imgCheck.setOnClickListener(eventClick);
    }

    ////  -------------- listing data binding holder
    class VH extends RecyclerView.ViewHolder {

        ImageView imgCheck;
        TextView txtName;
        TextView txtDescription;


        public VH(View itemView) {
            super(itemView);

            imgCheck = itemView.findViewById(R.id.imgCheck);
            txtName = itemView.findViewById(R.id.txtTitle);
            txtDescription = itemView.findViewById(R.id.txtDescription);
        }
    }
}
