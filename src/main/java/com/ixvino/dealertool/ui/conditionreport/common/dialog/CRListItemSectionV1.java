/*
 * Shows one titled section of condition-report rows in a sectioned RecyclerView. Each row is
 * either a yes/no SimplePresence, toggled by tapping, or a CountablePresence, chosen from a
 * spinner of counts. Binding writes user input straight into the model objects. A tap on a simple
 * row flips its answer and asks the Callback to refresh, so the row is bound again and shows or
 * hides its explanation field to match. The isItemEnable flag is read by every holder: when it is
 * false, simple rows are disabled, typed explanations are ignored, the spinner listener is cleared
 * and countable values are reset to 0 on each bind. The dark-background flag chooses the drawable
 * for both the header and the rows.
 */
package com.ixvino.dealertool.ui.conditionreport.common.dialog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.core.widgets.BaseTextWatcher;
import com.ixvino.dealertool.data.models.conditionreport.CountablePresence;
import com.ixvino.dealertool.data.models.conditionreport.SimplePresence;
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.SectionParameters;
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.StatelessSection;

import java.util.ArrayList;
import java.util.List;

public class CRListItemSectionV1 extends StatelessSection {

    private Context context;
    private String sectionTitle;
    private List<Object> listItems;
    /**
     * Set to true by the main constructor and read on every bind, so a change only shows after the
     * rows are bound again.
     */
    boolean isItemEnable;
    private final Callback callback;
    /**
     * Only the five-argument constructor or setDarkBackground sets this to true.
     */
    private boolean isDarkBackground = false;

    public CRListItemSectionV1(Context context, String sectionTitle, List<Object> listItems, Callback callback) {
        super(new SectionParameters.Builder(R.layout.condition_report_list_item_v1)
                .headerResourceId(R.layout.header_section_title_v1)
                .build());
        this.context = context;
        this.sectionTitle = sectionTitle;
        this.listItems = listItems;
        this.callback = callback;
        this.isItemEnable = true;
    }

    /**
     * The dark flag is assigned after the main constructor has run, so it overrides that
     * constructor's default of false.
     */
    public CRListItemSectionV1(Context context, String sectionTitle, List<Object> listItems, boolean isDarkBackground, Callback callback) {
        this(context, sectionTitle, listItems, callback);
        this.isDarkBackground = isDarkBackground;
    }

    /**
     * For a list of 3 items, only position 2 gives true. A null list always gives false.
     */
    private boolean isLastItem(int position) {
        return listItems != null && position + 1 == listItems.size();
    }


    public void setItemEnable(boolean itemEnable) {
        isItemEnable = itemEnable;
    }

    public boolean isItemEnable() {
        return isItemEnable;
    }

    public boolean isDarkBackground() {
        return isDarkBackground;
    }

    public void setDarkBackground(boolean darkBackground) {
        isDarkBackground = darkBackground;
    }

    @Override
    public int getContentItemsTotal() {
        // Requires a non-null list.
        return listItems.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;

        itemHolder.updateViewState(listItems.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new SectionHeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        SectionHeaderViewHolder headerHolder = (SectionHeaderViewHolder) holder;
        // A null or empty title hides the title view, and the header keeps whatever background its
        // layout gives it.
        if (!TextUtils.isEmpty(sectionTitle)) {
            headerHolder.sectionTitle.setText(sectionTitle);
            holder.itemView.setBackgroundResource(isDarkBackground() ? R.drawable.bg_item_dark : R.drawable.bg_item_white);
        } else {
            headerHolder.sectionTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the title view of the section header, looked up once when the holder is created.
     */
    class SectionHeaderViewHolder extends RecyclerView.ViewHolder {

        private final TextView sectionTitle;

        public SectionHeaderViewHolder(View view) {
            super(view);

            sectionTitle = view.findViewById(R.id.sectionTitle);
        }
    }

    /**
     * Keeps the row views and the text watcher attached on the last bind, so that a recycled
     * holder can detach that watcher before it shows another item.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;
        TextView txtDescription;
        EditText editOption;
        Spinner spinner;
        ImageView imgCheck;
        TextView txtCommentLengthHelper;
        TextView txtCommentHelper;
        View vDivider;
        BaseTextWatcher explanationWatcher;

        public ItemViewHolder(View view) {
            super(view);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtDescription = itemView.findViewById(R.id.txtDescription);
            editOption = itemView.findViewById(R.id.editOption);
            imgCheck = itemView.findViewById(R.id.imgCheck);
            spinner = itemView.findViewById(R.id.spinner1);
            vDivider = view.findViewById(R.id.vDivider);
            txtCommentLengthHelper = itemView.findViewById(R.id.txtHelper);
            txtCommentHelper = itemView.findViewById(R.id.txtCommentHelper);
        }

        /**
         * Every view is first reset to hidden or empty, then the branch for the item's type shows
         * only what it needs. Without this reset, a recycled holder would still show the previous
         * row's spinner, tick or explanation field.
         */
        public void updateViewState(Object item, int position) {
            // Drop the watcher left from a previous bind so it cannot write into another item
            if (explanationWatcher != null) {
                editOption.removeTextChangedListener(explanationWatcher);
                explanationWatcher = null;
            }
            itemView.setOnClickListener(null);
            itemView.setBackgroundResource(isDarkBackground() ? R.drawable.bg_item_dark : R.drawable.bg_item_white);
            txtDescription.setVisibility(View.GONE);
            // INVISIBLE hides the divider under the last row but keeps its space in the layout.
            vDivider.setVisibility(isLastItem(position) ? View.INVISIBLE : View.VISIBLE);
            txtCommentLengthHelper.setVisibility(View.GONE);
            txtCommentHelper.setVisibility(View.GONE);
            editOption.setVisibility(View.GONE);
            spinner.setVisibility(View.GONE);
            imgCheck.setVisibility(View.GONE);
            txtTitle.setText("");
            txtDescription.setText("");
            itemView.setOnClickListener(null);

            if (item instanceof SimplePresence) {
                SimplePresence simplePresence = (SimplePresence) item;
                // The enabled state is applied only to simple rows. Countable rows handle the
                // disabled case through the spinner listener.
                itemView.setEnabled(isItemEnable());
                // The click flips the answer and then asks the owner to refresh, so this row is
                // bound again and the explanation field appears or disappears.
                itemView.setOnClickListener(view -> {
                    simplePresence.setAnswer(!simplePresence.isAnswer());
                    callback.refreshList();
                });

                txtTitle.setText(simplePresence.getText());
                String description = simplePresence.getNode().getTextExtended();
                // The description view is shown only for a non-empty text, but its text is set in
                // every case.
                if (description != null && !TextUtils.isEmpty(description)) {
                    txtDescription.setVisibility(View.VISIBLE);
                }
                txtDescription.setText(description);

                // INVISIBLE keeps the tick's space in the row, so the title does not shift when
                // the answer changes.
                imgCheck.setVisibility(simplePresence.isAnswer() ? View.VISIBLE : View.INVISIBLE);

                // The explanation field is shown only for items that allow one and are currently
                // answered yes.
                if (simplePresence.isIncludesExplanationField() && simplePresence.isAnswer()) {
                    txtCommentLengthHelper.setVisibility(View.VISIBLE);
                    txtCommentHelper.setVisibility(View.VISIBLE);
                    txtCommentHelper.setText("Please explain below:");
                    editOption.setVisibility(View.VISIBLE);
                    // The saved text is set before the new watcher is added, so loading it does
                    // not write it back into the model.
                    editOption.setText(simplePresence.getExplanation());
                    explanationWatcher = new BaseTextWatcher() {
                        @Override
                        public void afterTextChanged(Editable editable) {
                            // While items are disabled, typing does not change the stored
                            // explanation.
                            if (!isItemEnable()) return;

                            simplePresence.setExplanation(editable.toString());
                        }
                    };
                    editOption.addTextChangedListener(explanationWatcher);
                }
            } else if (item instanceof CountablePresence) {
                CountablePresence countablePresence = (CountablePresence) item;
                // Each bind of a disabled countable item sets its model value to 0, so the spinner
                // below shows 0.
                if (!isItemEnable()) countablePresence.setValue(0);

                spinner.setVisibility(View.VISIBLE);

                String description = countablePresence.getNode().getTextExtended();
                if (description != null && !TextUtils.isEmpty(description)) {
                    txtDescription.setVisibility(View.VISIBLE);
                    txtDescription.setText(description);
                }

                // Entries run from "0" to the maximum, inclusive, so an entry's index equals its
                // count. For a maximum of 3 the entries are "0","1","2","3".
                List<String> items = new ArrayList<>();
                for (int i = 0; i <= countablePresence.getMaximumValue(); i++) {
                    items.add("" + i);
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, items);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
                // The stored value is used directly as the index, so it has to lie between 0 and
                // the maximum.
                spinner.setSelection(countablePresence.getValue());

                // Clearing the listener also drops one left by an earlier bind of this holder, so
                // it cannot write into this item.
                if (!isItemEnable()) {
                    spinner.setOnItemSelectedListener(null);
                } else {
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // Checks the flag again at selection time, because it may have changed
                            // after this bind.
                            if (!isItemEnable()) return;

                            countablePresence.setValue(i);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                }

                txtTitle.setText(countablePresence.getQuestionText());
            } else {
                // An item of any other type is only logged with a stack trace, and the row stays
                // blank from the reset above.
                new RuntimeException("updateViewState: unknown object type").printStackTrace();
            }
        }
    }

    /**
     * Implemented by the owner so it can redraw the list after a simple row is toggled.
     */
    public interface Callback {
        void refreshList();
    }
}
