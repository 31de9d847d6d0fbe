/*
 * Shows one RecyclerView row per vehicle option group, with the group's heading, a checkmark when
 * any of its options is selected, and the selected option names below it. Options listed in the
 * adapter's conflict list are drawn as clickable spans. The adapter holds the group list and an
 * optional conflict list, and every view holder reads both when it binds and when it is clicked. A
 * row click first removes that group's options from the conflict list and rebinds the row, then
 * passes the click to the registered AdapterView listener.
 */
package com.ixvino.dealertool.ui.vehicleoptions;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.data.models.VehicleOption;
import com.ixvino.dealertool.utils.CCSContainer;
import com.ixvino.dealertool.utils.CustomClickableSpan;

import java.util.List;

public class VehicleOptionAdapter extends RecyclerView.Adapter<VehicleOptionAdapter.VehicleOptionViewHolder> {

    private AdapterView.OnItemClickListener onItemClickListener;
    private final Context context;
    private List<VehicleOptionGroupDetails> listItems;
    /**
     * Shared by every row and changed in place by row clicks through
     * removeOptionsFromConflictList; while it is null, rows show no conflict spans.
     */
    private List<VehicleOption> conflictOptions;

    public VehicleOptionAdapter(Context context, List<VehicleOptionGroupDetails> listItems) {
        this.context = context;
        this.listItems = listItems;
    }

    @Override
    public VehicleOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.vehicle_options_list_item, parent, false);
        return new VehicleOptionViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(VehicleOptionViewHolder holder, int position) {
        VehicleOptionGroupDetails itemDetails = listItems.get(position);
        // An exception from binding is printed and swallowed, so a recycled row keeps whatever
        // text and checkmark its earlier binding set.
        try {
            holder.updateViewState(itemDetails, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    public List<VehicleOptionGroupDetails> getListItems() {
        return listItems;
    }

    /**
     * Only swaps the reference and sends no notify call, so the caller must notify the adapter for
     * the change to show.
     */
    public void setListItems(List<VehicleOptionGroupDetails> listItems) {
        this.listItems = listItems;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Rows pick up the new list only when they are next rebound.
     */
    public void setConflictOptions(List<VehicleOption> conflictOptions) {
        this.conflictOptions = conflictOptions;
    }

    public void onItemHolderClick(VehicleOptionViewHolder itemHolder) {
        if (this.onItemClickListener != null) {
            // There is no AdapterView behind a RecyclerView, so null is passed in its place, and
            // the row's adapter position stands in as the list position.
            this.onItemClickListener.onItemClick(null, itemHolder.itemView, itemHolder.getAdapterPosition(), itemHolder.getItemId());
        }
    }

    /**
     * Being a non-static inner class, the holder reads the enclosing adapter's context, listItems
     * and conflictOptions directly.
     */
    class VehicleOptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView checkbox;
        private TextView selectedOptionNames;
        private TextView optionGroupName;
        private VehicleOptionAdapter adapter;

        public VehicleOptionViewHolder(View itemView, VehicleOptionAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
            this.checkbox = itemView.findViewById(R.id.checkmark);
            this.optionGroupName = itemView.findViewById(R.id.optiongroupname);
            this.selectedOptionNames = itemView.findViewById(R.id.optionsname);
            itemView.setOnClickListener(this);
        }

        public void updateViewState(VehicleOptionGroupDetails itemDetails, int position) throws Exception {
            optionGroupName.setText(context.getString(itemDetails.getGroupDetails().getGroupNameResId()));
            // Both branches set the checkmark and the text, because a holder is reused and would
            // otherwise keep another group's state.
            if (itemDetails.isAnyOptionSelected()) {
                checkbox.setVisibility(View.VISIBLE);
                CCSContainer spanText = itemDetails.getSpanText(conflictOptions);
                // Search strings are non-empty only when an unselected option of this group
                // appears in conflictOptions, and only then are clickable spans attached.
                if (!spanText.getSearchStrings().isEmpty()) {
                    CustomClickableSpan.setCustomSpannableString(context, this.selectedOptionNames, spanText);
                } else {
                    selectedOptionNames.setText(spanText.getFullString());
                }
            } else {
                // INVISIBLE rather than GONE keeps the checkmark's space, so the text does not
                // shift between selected and unselected rows.
                checkbox.setVisibility(View.INVISIBLE);
                selectedOptionNames.setText("");
            }
        }

        @Override
        public void onClick(View v) {
            Integer indexClicked = getAdapterPosition();
            VehicleOptionGroupDetails groupDetails = listItems.get(indexClicked);
            if (groupDetails != null) {
                // The shared conflict list is changed and the row rebound only when conflicts
                // exist, which drops this group's conflict spans; the listener is notified in
                // either case.
                if (conflictOptions != null && !conflictOptions.isEmpty()) {
                    groupDetails.removeOptionsFromConflictList(conflictOptions);
                    notifyItemChanged(indexClicked);
                }
            }
            adapter.onItemHolderClick(this);
        }
    }
}
