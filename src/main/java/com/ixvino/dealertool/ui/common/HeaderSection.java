/*
 * A one-row section holding a yes/no question whose titles, selection and validation flag live in
 * a HeaderStateDetails. Tapping Yes or No restyles both buttons and records the choice in the
 * details. When both a live linked DataSection and a HeaderYesNo are set, the tap also fills that
 * section with the HeaderYesNo's headers (Yes) or empties it (No), clears the HeaderYesNo's
 * validated flag and sets its answer. The listener then gets the adapter position and which button
 * was chosen. The DataSection is held weakly, so getDataSection returns null once nothing else
 * references it.
 */
package com.ixvino.dealertool.ui.common;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.data.models.conditionreport.HeaderYesNo;
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.SectionParameters;
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.StatelessSection;

import java.lang.ref.WeakReference;

public class HeaderSection extends StatelessSection {
    public interface ClickListener {
        void onPositionClicked(int sectionPosition, boolean yesButtonSelected);
    }

    private Context context;
    /**
     * Shared by reference with the caller, so selections written here on click are visible to it
     * without a callback.
     */
    private HeaderStateDetails headerStateDeatils;
    private WeakReference<DataSection> dataSection;
    /**
     * Optional. Without it, or without a live DataSection, clicks change only the buttons and the
     * details.
     */
    private HeaderYesNo headerYesNo;
    private final ClickListener listener;
    /**
     * Defaults to 0, is set only through setMyIndex, and is not read elsewhere in this class.
     */
    private int myIndex;

    public HeaderSection(Context context, HeaderStateDetails headerStateDeatils, ClickListener listener) {
        super(new SectionParameters.Builder(R.layout.header_section_item)
                .headerResourceId(R.layout.header_section_title)
                .build());

        this.headerStateDeatils = headerStateDeatils;
        this.context = context;
        this.listener = listener;
    }

    public HeaderStateDetails getHeaderStateDeatils() {
        return headerStateDeatils;
    }

    public void setHeaderStateDeatils(HeaderStateDetails headerStateDeatils) {
        this.headerStateDeatils = headerStateDeatils;
    }

    public HeaderYesNo getHeaderYesNo() {
        return headerYesNo;
    }

    public void setHeaderYesNo(HeaderYesNo headerYesNo) {
        this.headerYesNo = headerYesNo;
    }

    public int getMyIndex() {
        return myIndex;
    }

    public void setMyIndex(int myIndex) {
        this.myIndex = myIndex;
    }

    public DataSection getDataSection() {
        // Returns null both when no section was ever set and when the referenced section has been
        // collected.
        if (dataSection == null || dataSection.get() == null) {
            return null;
        }
        return dataSection.get();
    }

    public void setDataSection(DataSection dataSection) {
        this.dataSection = new WeakReference<>(dataSection);
    }

    @Override
    public int getContentItemsTotal() {
        // Always a single row: the question with its two buttons.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View itemView) {
        return new HeaderSection.ItemViewHolder(itemView, listener);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        HeaderSection.ItemViewHolder itemHolder = (HeaderSection.ItemViewHolder) holder;

        itemHolder.itemTitle.setText(headerStateDeatils.getItemTitle());

        // A true validation flag switches the title to the warning color; otherwise it gets the
        // normal text color.
        if (headerStateDeatils.isHasBeenValidated()) {
            itemHolder.itemTitle.setTextColor(ContextCompat.getColor(context, R.color.fp_warning_color));
        } else {
            itemHolder.itemTitle.setTextColor(ContextCompat.getColor(context, R.color.coloredittext));
        }
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderSection.SectionHeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        HeaderSection.SectionHeaderViewHolder headerHolder = (HeaderSection.SectionHeaderViewHolder) holder;
        // A null section title hides the title view with GONE, so it takes no space.
        if (headerStateDeatils.getSectionTitle() != null) {
            headerHolder.sectionTitle.setVisibility(View.VISIBLE);
            headerHolder.sectionTitle.setText(headerStateDeatils.getSectionTitle());
        }
        else {
            headerHolder.sectionTitle.setVisibility(View.GONE);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final View rootView;

        private TextView itemTitle;

        private Button yesButton;
        private Button noButton;

        private WeakReference<HeaderSection.ClickListener> listenerRef;

        public ItemViewHolder(View itemView, HeaderSection.ClickListener listener) {
            super(itemView);
            listenerRef = new WeakReference<>(listener);
            this.rootView = itemView;

            this.itemTitle = itemView.findViewById(R.id.itemtitle);

            yesButton = itemView.findViewById(R.id.yesbutton);
            yesButton.setOnClickListener(this);

            noButton = itemView.findViewById(R.id.noButton);
            noButton.setOnClickListener(this);

            // Button styling comes from the details when the holder is created.
            // onBindItemViewHolder sets only the title text and color.
            HeaderStateDetails.HeaderTitleSelectionType selectionType = headerStateDeatils.getSelectionType();
            if (selectionType == HeaderStateDetails.HeaderTitleSelectionType.YesButtonSelect) {
                setButtonState(yesButton, true);
                setButtonState(noButton, false);
            }
            else if (selectionType == HeaderStateDetails.HeaderTitleSelectionType.NoButtonSelect) {
                setButtonState(yesButton, false);
                setButtonState(noButton, true);
            }
            else {
                setButtonState(yesButton, false);
                setButtonState(noButton, false);
            }
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == yesButton.getId()) {
                setButtonState(yesButton, true);
                setButtonState(noButton, false);
                headerStateDeatils.setSelectionType(HeaderStateDetails.HeaderTitleSelectionType.YesButtonSelect);

                // Both links are needed. The weak DataSection reference is re-checked because it
                // may have been cleared.
                if (dataSection != null && dataSection.get() != null && headerYesNo != null) {
                    dataSection.get().setListItems(headerYesNo.getHeaders());
                    // Any new answer clears the HeaderYesNo's validated flag; the details' own
                    // flag is left unchanged.
                    headerYesNo.setHasBeenValidated(false);
                    headerYesNo.setAnswer(true);
                }

                // Reported after the model has changed, so the listener sees the new state.
                listenerRef.get().onPositionClicked(getAdapterPosition(), true);
            }
            else if (v.getId() == noButton.getId()) {
                setButtonState(yesButton, false);
                setButtonState(noButton, true);
                headerStateDeatils.setSelectionType(HeaderStateDetails.HeaderTitleSelectionType.NoButtonSelect);


                if (dataSection != null && dataSection.get() != null && headerYesNo != null) {
                    // No empties the linked section, so it shows no rows until Yes fills it again.
                    dataSection.get().resetListItems();
                    headerYesNo.setHasBeenValidated(false);
                    headerYesNo.setAnswer(false);
                }

                listenerRef.get().onPositionClicked(getAdapterPosition(), false);
            }
        }

        private void setButtonState(Button button, boolean isSelected) {
            // A selected button is made unclickable, so tapping the current answer again fires
            // nothing. The other button stays clickable.
            if (isSelected == true) {
                button.setClickable(false);
                button.setBackground(ContextCompat.getDrawable(context, R.drawable.selectedbuttonshape));
                button.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
            }
            else {
                button.setClickable(true);
                // When deselected, the yes button uses its own drawable and the no button the
                // plain one.
                int drawableId = (button == yesButton) ? R.drawable.deselectedbuttonshape_rightopen : R.drawable.deselectedbuttonshape;
                button.setBackground(ContextCompat.getDrawable(context, drawableId));
                button.setTextColor(ContextCompat.getColor(context, R.color.colorcontrolactivated));
            }
        }
    }


    class SectionHeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView sectionTitle;

        public SectionHeaderViewHolder(View view) {
            super(view);
            sectionTitle = view.findViewById(R.id.sectionTitle);
        }
    }
}
