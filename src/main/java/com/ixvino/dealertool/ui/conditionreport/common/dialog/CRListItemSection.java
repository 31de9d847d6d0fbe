/*
 * Renders a titled section of condition-report questions held as a mixed list. SimplePresence
 * entries get yes/no buttons, plus an explanation field when answered yes and the question asks
 * for one. CountablePresence entries get a minus/plus counter, and any other object gets a row
 * with both controls hidden. Button taps change the model objects in listItems directly, then call
 * ClickListener.refreshList so the owner can rebind; the same listener converts adapter positions
 * to positions within this section. Typed explanations flow back through a per-holder TextWatcher,
 * which writes to the item at the position recorded on the latest bind.
 */
package com.ixvino.dealertool.ui.conditionreport.common.dialog;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.data.models.conditionreport.CountablePresence;
import com.ixvino.dealertool.data.models.conditionreport.SimplePresence;
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.SectionParameters;
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.StatelessSection;

import java.lang.ref.WeakReference;
import java.util.List;

public class CRListItemSection extends StatelessSection {

    /**
     * Used on every tap to convert positions and to request a refresh; holders keep it only
     * through a WeakReference.
     */
    private final ClickListener listener;
    private String sectionTitle;
    /**
     * Not copied: taps and typing mutate these objects in place, so the caller's list sees every
     * change.
     */
    private List<Object> listItems;
    private Context context;

    public CRListItemSection(Context context, String title, List<Object> listItems, ClickListener listener) {
        super(new SectionParameters.Builder(R.layout.condition_report_list_item)
                .headerResourceId(R.layout.header_section_title)
                .build());
        this.context = context;
        sectionTitle = title;
        this.listItems = listItems;
        this.listener = listener;
    }

    /**
     * True for the final row, e.g. position 3 in a list of 4; a null list gives false.
     */
    private boolean isLastItem(int position) {
        return listItems != null && position+1 == listItems.size();
    }

    @Override
    public int getContentItemsTotal() {
        return listItems.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        // Each holder gets its own text watcher, so the position one watcher records never
        // redirects another row's typing.
        return new ItemViewHolder(view, listener, new CustomEditTextListener());
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        Object item = listItems.get(position);
        // Any exception thrown while filling the row is printed and swallowed. One bad item then
        // leaves its row partly filled instead of ending the bind pass.
        try {

            viewHolder.updateViewState(item, position);

        } catch(Exception e){
            e.printStackTrace();
        }



    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new SectionHeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        SectionHeaderViewHolder headerHolder = (SectionHeaderViewHolder) holder;

        // A null title hides the header text view instead of showing empty text.
        if (null != sectionTitle) {
            headerHolder.sectionTitle.setText(sectionTitle);
        } else {
            headerHolder.sectionTitle.setVisibility(View.GONE);
        }
    }

    class SectionHeaderViewHolder extends RecyclerView.ViewHolder {

        private final TextView sectionTitle;

        public SectionHeaderViewHolder(View view) {
            super(view);
            sectionTitle = view.findViewById(R.id.sectionTitle);
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Weak so that a holder does not keep the listener alive; onClick ignores the tap once the
         * reference is cleared.
         */
        private WeakReference<ClickListener> listenerRef;
        private final View rootView;
        private CustomEditTextListener customEditTextListener;
        private LinearLayout countableLayout;
        private TextView countValue;
        private TextView optionName;
        private Button minusButton;
        private Button plusButton;
        private LinearLayout selectionLayout;
        private TextView yesnoOptionName;
        private TextView textDescription;
        private Button yesButton;
        private Button noButton;
        private EditText optionEditText;
        private View vDivider;

        /**
         * All four buttons route to this holder's onClick, and the watcher is attached once for
         * the holder's whole life.
         */
        public ItemViewHolder(View view, ClickListener listener, CustomEditTextListener customEditTextListener) {
            super(view);

            listenerRef = new WeakReference<>(listener);
            rootView = view;
            this.customEditTextListener = customEditTextListener;
            countableLayout = itemView.findViewById(R.id.countablelayout);
            countValue = itemView.findViewById(R.id.countvalue);
            optionName = itemView.findViewById(R.id.optionname);
            minusButton = itemView.findViewById(R.id.minusbutton);
            minusButton.setOnClickListener(this);
            plusButton = itemView.findViewById(R.id.plusbutton);
            plusButton.setOnClickListener(this);
            selectionLayout = itemView.findViewById(R.id.selectionlayout);
            yesnoOptionName = itemView.findViewById(R.id.yesnooptionname);
            textDescription = itemView.findViewById(R.id.txtDescription);
            yesButton = itemView.findViewById(R.id.yesbutton);
            yesButton.setOnClickListener(this);
            noButton = itemView.findViewById(R.id.nobutton);
            noButton.setOnClickListener(this);
            optionEditText = itemView.findViewById(R.id.optionedittext);
            optionEditText.addTextChangedListener(customEditTextListener);
            vDivider =  itemView.findViewById(R.id.vDivider);

        }

        public void updateViewState(Object item, int position) throws Exception {
            // Set to false only when an answered-yes question wants an explanation; in every other
            // SimplePresence case the field is hidden below.
            boolean shouldHideEditText = true;



            textDescription.setVisibility(View.VISIBLE);
            // Hides the divider under the last row only; it is reset on each bind because holders
            // are recycled.
            vDivider.setVisibility( (isLastItem(position)) ? View.GONE : View.VISIBLE);

            if (item instanceof SimplePresence) {

                SimplePresence presence = (SimplePresence) item;

                selectionLayout.setVisibility(View.VISIBLE);
                countableLayout.setVisibility(View.GONE);
                yesnoOptionName.setText(presence.getText());
                textDescription.setText(presence.getNode().getTextExtended());
                if (presence.isAnswer()) {
                    setSelectionButtonState(yesButton, true);
                    setSelectionButtonState(noButton, false);
                    if (presence.isIncludesExplanationField()) {
                        optionEditText.setVisibility(View.VISIBLE);
                        // The watcher's position must be set before setText, because setText fires
                        // afterTextChanged. That write then lands on this item rather than on the
                        // row this holder showed before.
                        customEditTextListener.updatePosition(position, presence.getExplanation());
                        optionEditText.setText(presence.getExplanation());
                        shouldHideEditText = false;
                    }
                } else {
                    setSelectionButtonState(yesButton, false);
                    setSelectionButtonState(noButton, true);
                }
                if (shouldHideEditText) {
                    optionEditText.setVisibility(View.GONE);
                }
            } else if (item instanceof CountablePresence) {

                CountablePresence presence = (CountablePresence) item;

                optionName.setText(presence.getQuestionText());
                countValue.setText(String.valueOf(presence.getValue()));
                // Must follow the value being read so the enabled buttons match the count just
                // displayed.
                updatePlusMinusBttonState(presence);

                selectionLayout.setVisibility(View.GONE);
                optionEditText.setVisibility(View.GONE);
                countableLayout.setVisibility(View.VISIBLE);
            } else {
                selectionLayout.setVisibility(View.GONE);
                optionEditText.setVisibility(View.GONE);
                countableLayout.setVisibility(View.GONE);
            }
        }

        /**
         * A selected button is made unclickable, so tapping the chosen answer again does nothing
         * and only the other button can fire onClick.
         */
        private void setSelectionButtonState(Button button, boolean isSelected) {
            if (isSelected) {
                button.setClickable(false);
                button.setBackground(ContextCompat.getDrawable(context, R.drawable.selectedbuttonshape));
                button.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
            } else {
                button.setClickable(true);
                // When deselected, the yes button uses a shape open on its right edge and the no
                // button uses a plain one.
                button.setBackground(ContextCompat.getDrawable(context, (button == yesButton) ? R.drawable.deselectedbuttonshape_rightopen : R.drawable.deselectedbuttonshape));
                button.setTextColor(ContextCompat.getColor(context, R.color.colorcontrolactivated));
            }
        }

        /**
         * Disabling only stops clicks and greys the text; the button stays visible.
         */
        private void setCountableButtonState(Button button, boolean isDisabled) {
            button.setClickable(!isDisabled);
            button.setTextColor(ContextCompat.getColor(context, (isDisabled) ? R.color.colorsigninbuttondisabled : R.color.colorcontrolactivated));
        }

        /**
         * Disables plus at the maximum and minus at zero, otherwise enables both: with maximum 3,
         * value 3 disables plus, 0 disables minus and 2 enables both. The maximum check comes
         * first, so with maximum 0 and value 0 only plus is disabled.
         */
        private void updatePlusMinusBttonState(CountablePresence presence) {
            if (presence.getValue() == presence.getMaximumValue()) {
                setCountableButtonState(plusButton, true);
                setCountableButtonState(minusButton, false);
            } else if (presence.getValue() == 0) {
                setCountableButtonState(plusButton, false);
                setCountableButtonState(minusButton, true);
            } else {
                setCountableButtonState(plusButton, false);
                setCountableButtonState(minusButton, false);
            }
        }

        @Override
        public void onClick(View v) {
            // Does nothing when the listener is gone. Otherwise it changes the model, then asks
            // for a refresh so the row is rebound from it.
            if (null != listenerRef && listenerRef.get() != null) {
                int position;
                // Only the deselected button is clickable, so flipping the stored answer moves it
                // to match the tapped button; the button states are set first for immediate
                // feedback.
                if (v.getId() == yesButton.getId()) {
                    setSelectionButtonState(yesButton, true);
                    setSelectionButtonState(noButton, false);
                    // getAdapterPosition counts across the whole adapter; the listener maps it to
                    // an index in listItems.
                    position = listenerRef.get().getItemPositionInSection(getAdapterPosition());
                    SimplePresence presence = (SimplePresence) listItems.get(position);
                    presence.setAnswer(!presence.isAnswer());

                } else if (v.getId() == noButton.getId()) {
                    setSelectionButtonState(yesButton, false);
                    setSelectionButtonState(noButton, true);
                    position = listenerRef.get().getItemPositionInSection(getAdapterPosition());
                    SimplePresence presence = (SimplePresence) listItems.get(position);
                    presence.setAnswer(!presence.isAnswer());

                } else if (v.getId() == minusButton.getId()) {


                    position = listenerRef.get().getItemPositionInSection(getAdapterPosition());
                    CountablePresence presence = (CountablePresence) listItems.get(position);
                    // The value is kept in range by updatePlusMinusBttonState, which makes minus
                    // unclickable at zero and plus unclickable at the maximum.
                    presence.setValue( presence.getValue() - 1 );

                } else if (v.getId() == plusButton.getId()) {

                    position = listenerRef.get().getItemPositionInSection(getAdapterPosition());
                    CountablePresence presence = (CountablePresence) listItems.get(position);
                    presence.setValue( presence.getValue() + 1 );

                }
                // Runs after each tap so the owner can rebind rows from the updated model, which
                // also refreshes the counter text and button states.
                listenerRef.get().refreshList();
            }
        }
    }

    /**
     * One watcher per holder; position is the last value passed to updatePosition and is 0 before
     * any bind sets it.
     */
    private class CustomEditTextListener implements TextWatcher {
        private int position;

        /**
         * Only the position is kept; the explanation argument is not stored.
         */
        public void updatePosition(int position, String explanation) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Also fires for setText during binding, writing the bound text back to the same item;
            // items that are not SimplePresence are left alone.
            Object item = listItems.get(position);
            if (item instanceof SimplePresence) {
                ((SimplePresence) item).setExplanation(editable.toString());
            }
        }
    }

    /**
     * Implemented by the adapter's owner. refreshList is called after each change, and
     * getItemPositionInSection turns an adapter position into an index in this section's list.
     */
    public interface ClickListener {
        void refreshList();

        int getItemPositionInSection(int position);
    }
}
