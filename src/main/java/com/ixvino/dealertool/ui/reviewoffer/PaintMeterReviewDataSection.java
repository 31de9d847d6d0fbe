/*
 * Builds the paint-meter part of an offer review as one section for the sectioned RecyclerView
 * adapter. The section has a header row, plus a single item row only when a questionnaire is
 * present and its yes/no state is YesButtonSelect. The outer class keeps the display inputs given
 * to the constructor and decides the item count. The two inner view holders read those fields
 * straight from the enclosing instance. The item holder inflates a vehicle-specific layout, looks
 * up up to eleven numbered button, label and input views, and on bind fills them in order from the
 * questions that have text. The header holder sets the title, info text, divider, "none specified"
 * text and an edit button that reports the readback section to a weakly held listener.
 */
package com.ixvino.dealertool.ui.reviewoffer;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.data.models.paintmeter.PaintMeterQuestion;
import com.ixvino.dealertool.data.models.paintmeter.PaintMeterQuestionnaire;
import com.ixvino.dealertool.data.models.review.Readback;
import com.ixvino.dealertool.ui.common.HeaderStateDetails;
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.SectionParameters;
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.StatelessSection;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.lang.ref.WeakReference;
import java.util.Collection;

/**
 * One instance serves one review section. Its fields are read by the inner holders whenever they
 * are created or bound, so changes to mutable fields take effect on the next bind.
 */
public class PaintMeterReviewDataSection extends StatelessSection {

    /**
     * Used by the item holder to get the layout inflater and to resolve drawables and colors while
     * binding.
     */
    private Context context;

    private final String sectionTitleInfo;
    private final String sectionDataInfo;
    private final boolean isShowTopDivider;
    /**
     * Not final, unlike the other display flags, so the setter below can change whether the
     * header's edit button is visible. The change shows only after the header is bound again.
     */
    private boolean isShowEditButton;
    /**
     * Handed to each header holder, which keeps only a weak reference to it.
     */
    private final CommonReviewDataSection.EditClickListener listener;
    /**
     * Passed back unchanged through the listener when the edit button is clicked, so the receiver
     * knows which review section to edit.
     */
    private final Readback.ReadbackSection readbackSection;
    private final PaintMeterQuestionnaire paintMeterQuestionnaire;

    public PaintMeterReviewDataSection(
            Context context,
            String sectionTitleInfo,
            String sectionDataInfo,
            boolean isShowTopDivider,
            boolean isShowEditButton,
            PaintMeterQuestionnaire paintMeterQuestionnaire,
            CommonReviewDataSection.EditClickListener editClickListener,
            Readback.ReadbackSection readbackSection
    ) {

        // Item rows use paintmeter_review_section_data and the header uses
        // review_header_section_title. The holders below look up view ids inside these layouts.
        super(new SectionParameters.Builder(R.layout.paintmeter_review_section_data)
                .headerResourceId(R.layout.review_header_section_title)
                .build());

        this.context = context;
        this.sectionTitleInfo = sectionTitleInfo;
        this.sectionDataInfo = sectionDataInfo;
        this.isShowTopDivider = isShowTopDivider;
        this.isShowEditButton = isShowEditButton;
        this.listener = editClickListener;
        this.readbackSection = readbackSection;
        this.paintMeterQuestionnaire = paintMeterQuestionnaire;

    }

    public boolean isShowEditButton() {
        return isShowEditButton;
    }

    /**
     * Only updates the flag. The header reads it in updateHeaderViewState, so the button changes
     * on the next header bind.
     */
    public void setShowEditButton(boolean showEditButton) {
        isShowEditButton = showEditButton;
    }

    // section interface implementation
    @Override
    public int getContentItemsTotal() {
        // The section has at most one content row. Example: with a questionnaire whose
        // isYesNoValue() is YesButtonSelect the count stays 1. With a null questionnaire, or any
        // other state, it becomes 0 and only the header is drawn.
        int count = 1;

        if (paintMeterQuestionnaire == null || paintMeterQuestionnaire.isYesNoValue()!= HeaderStateDetails.HeaderTitleSelectionType.YesButtonSelect)
            count =0;

        return count;
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        // The listener is given to each new header holder, which wraps it in a WeakReference.
        return new PaintMeterReviewDataSection.SectionHeaderViewHolder(view, listener);
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new PaintMeterReviewDataSection.ItemViewHolder(view);
    }

    /**
     * The position is not used because the section never has more than one item.
     */
    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        PaintMeterReviewDataSection.ItemViewHolder itemHolder = (PaintMeterReviewDataSection.ItemViewHolder) holder;
        // Any exception thrown while binding is printed and swallowed, so the row keeps whatever
        // state its views already had.
        try{
            // Repeats the state test from getContentItemsTotal. Questions are written into the
            // views only in the answered state.
            if (paintMeterQuestionnaire.isYesNoValue()== HeaderStateDetails.HeaderTitleSelectionType.YesButtonSelect) {
                itemHolder.setAnsweredState();
            }
        } catch (Exception e ){
            e.printStackTrace();
        }
    }

    /**
     * All header work is delegated to the holder. As with items, exceptions are printed and not
     * rethrown.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {

        PaintMeterReviewDataSection.SectionHeaderViewHolder headerHolder = (PaintMeterReviewDataSection.SectionHeaderViewHolder) holder;

        try {

            headerHolder.updateHeaderViewState();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Holds eleven numbered slots, each a button, an input and a label. Slot n shows the n-th
     * question that passes the filter in setAnsweredState.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private Button button_one;
        private Button button_two;
        private Button button_three;
        private Button button_four;
        private Button button_five;
        private Button button_six;
        private Button button_seven;
        private Button button_eight;
        private Button button_nine;
        private Button button_ten;
        private Button button_eleven;

        private EditText question_one;
        private EditText question_two;
        private EditText question_three;
        private EditText question_four;
        private EditText question_five;
        private EditText question_six;
        private EditText question_seven;
        private EditText question_eight;
        private EditText question_nine;
        private EditText question_ten;
        private EditText question_eleven;

        private EditText currentFocusedEditText;

        private TextView question_label_one;
        private TextView question_label_two;
        private TextView question_label_three;
        private TextView question_label_four;
        private TextView question_label_five;
        private TextView question_label_six;
        private TextView question_label_seven;
        private TextView question_label_eight;
        private TextView question_label_nine;
        private TextView question_label_ten;
        private TextView question_label_eleven;

        /**
         * Without a questionnaire, or when its vehicle layout id is 0, the constructor returns
         * early. Every view field then stays null.
         */
        public ItemViewHolder(View view) {
            super(view);
            if(paintMeterQuestionnaire == null) return;

            int vehicleTypeResourceId = paintMeterQuestionnaire.getVehicleTypeResourceId();
            if (vehicleTypeResourceId == 0) return;

            // The vehicle-specific layout is attached inside vehicle_layout of the item view.
            LinearLayout addForm = view.findViewById(R.id.vehicle_layout);

            LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            // Inflated with a null parent, so the view is attached only by the addView call that
            // follows.
            View paintMeterView = inflater.inflate(vehicleTypeResourceId, null);
            addForm.addView(paintMeterView);

            // These lookups run after addView, so views defined in the inflated vehicle layout can
            // be found through the item view.
            question_label_one = view.findViewById(R.id.question_one_label);
            question_label_two = view.findViewById(R.id.question_two_label);
            question_label_three = view.findViewById(R.id.question_three_label);
            question_label_four = view.findViewById(R.id.question_four_label);
            question_label_five = view.findViewById(R.id.question_five_label);
            question_label_six = view.findViewById(R.id.question_six_label);
            question_label_seven = view.findViewById(R.id.question_seven_label);
            question_label_eight = view.findViewById(R.id.question_eight_label);
            question_label_nine = view.findViewById(R.id.question_nine_label);
            question_label_ten = view.findViewById(R.id.question_ten_label);
            question_label_eleven = view.findViewById(R.id.question_eleven_label);
            // The coupe layout uses only nine slots, so labels ten and eleven are hidden.
            if (vehicleTypeResourceId == R.layout.paint_meter_coupe) {
                question_label_ten.setVisibility(View.GONE);
                question_label_eleven.setVisibility(View.GONE);
            }

            button_one = view.findViewById(R.id.button_one);
            button_two = view.findViewById(R.id.button_two);
            button_three = view.findViewById(R.id.button_three);
            button_four = view.findViewById(R.id.button_four);
            button_five = view.findViewById(R.id.button_five);
            button_six = view.findViewById(R.id.button_six);
            button_seven = view.findViewById(R.id.button_seven);
            button_eight = view.findViewById(R.id.button_eight);
            button_nine = view.findViewById(R.id.button_nine);
            // For the coupe layout buttons ten and eleven are never looked up and stay null.
            if (vehicleTypeResourceId != R.layout.paint_meter_coupe) {
                button_ten = view.findViewById(R.id.button_ten);
                button_eleven = view.findViewById(R.id.button_eleven);
            }

            question_one = view.findViewById(R.id.question_one_input);
            question_two = view.findViewById(R.id.question_two_input);
            question_three = view.findViewById(R.id.question_three_input);
            question_four = view.findViewById(R.id.question_four_input);
            question_five = view.findViewById(R.id.question_five_input);
            question_six = view.findViewById(R.id.question_six_input);
            question_seven = view.findViewById(R.id.question_seven_input);
            question_eight = view.findViewById(R.id.question_eight_input);
            question_nine = view.findViewById(R.id.question_nine_input);
            question_ten = view.findViewById(R.id.question_ten_input);
            question_eleven = view.findViewById(R.id.question_eleven_input);

            // Keeps the coupe's inputs in line with its labels by hiding slots ten and eleven.
            if (vehicleTypeResourceId == R.layout.paint_meter_coupe) {
                question_ten.setVisibility(View.GONE);
                question_eleven.setVisibility(View.GONE);
            }
        }

        /**
         * Marks the question slots as answered. For each slot it paints the button with the blue
         * circle drawable and white text, then puts the question text and answer in black.
         */
        public void setAnsweredState() {
            int i = 1;
            // Guava's Collections2.filter returns a filtered view that follows the order of
            // getQuestions(). It keeps questions whose text is non-null and does not start with
            // "-".
            Collection<PaintMeterQuestion> answeredQuestions = Collections2.filter(paintMeterQuestionnaire.getQuestions(),
                    new Predicate<PaintMeterQuestion>() {public boolean apply(PaintMeterQuestion question) {
                        // Example: with texts "Hood", "-x" and "Roof", "Hood" fills slot 1 and
                        // "Roof" fills slot 2. Slot numbers count only the kept questions, not
                        // their positions in the full list.
                        return question.getText() != null && !question.getText().startsWith("-");
                    }});

            // Only slots 1 to 11 have a branch. Any kept question after the eleventh still
            // increments i but is not shown.
            for (PaintMeterQuestion question: answeredQuestions) {
                if (i == 1) {
                    button_one.setBackground(ContextCompat.getDrawable(context, R.drawable.bluecircleshape));
                    button_one.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
                    question_label_one.setText(question.getText());
                    // A null answer is shown as "---". A non-null answer is cast to String, so an
                    // answer of any other type throws here, and onBindItemViewHolder catches it.
                    question_one.setText(question.getAnswer() == null ? "---" : (String) question.getAnswer());
                    question_one.setTextColor(ContextCompat.getColor(context, R.color.colorblack));
                    question_label_one.setTextColor(ContextCompat.getColor(context, R.color.colorblack));
                } else if (i == 2) {
                    button_two.setBackground(ContextCompat.getDrawable(context, R.drawable.bluecircleshape));
                    button_two.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
                    question_label_two.setText(question.getText());
                    question_two.setText(question.getAnswer() == null ? "---" : (String) question.getAnswer());
                    question_two.setTextColor(ContextCompat.getColor(context, R.color.colorblack));
                    question_label_two.setTextColor(ContextCompat.getColor(context, R.color.colorblack));
                } else if (i == 3) {
                    button_three.setBackground(ContextCompat.getDrawable(context, R.drawable.bluecircleshape));
                    button_three.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
                    question_label_three.setText(question.getText());
                    question_three.setText(question.getAnswer() == null ? "---" : (String) question.getAnswer());
                    question_three.setTextColor(ContextCompat.getColor(context, R.color.colorblack));
                    question_label_three.setTextColor(ContextCompat.getColor(context, R.color.colorblack));
                } else if (i == 4) {
                    button_four.setBackground(ContextCompat.getDrawable(context, R.drawable.bluecircleshape));
                    button_four.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
                    question_label_four.setText(question.getText());
                    question_four.setText(question.getAnswer() == null ? "---" : (String) question.getAnswer());
                    question_four.setTextColor(ContextCompat.getColor(context, R.color.colorblack));
                    question_label_four.setTextColor(ContextCompat.getColor(context, R.color.colorblack));
                } else if (i == 5) {
                    button_five.setBackground(ContextCompat.getDrawable(context, R.drawable.bluecircleshape));
                    button_five.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
                    question_label_five.setText(question.getText());
                    question_five.setText(question.getAnswer() == null ? "---" : (String) question.getAnswer());
                    question_five.setTextColor(ContextCompat.getColor(context, R.color.colorblack));
                    question_label_five.setTextColor(ContextCompat.getColor(context, R.color.colorblack));
                } else if (i == 6) {
                    button_six.setBackground(ContextCompat.getDrawable(context, R.drawable.bluecircleshape));
                    button_six.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
                    question_label_six.setText(question.getText());
                    question_six.setText(question.getAnswer() == null ? "---" : (String) question.getAnswer());
                    question_six.setTextColor(ContextCompat.getColor(context, R.color.colorblack));
                    question_label_six.setTextColor(ContextCompat.getColor(context, R.color.colorblack));
                } else if (i == 7) {
                    button_seven.setBackground(ContextCompat.getDrawable(context, R.drawable.bluecircleshape));
                    button_seven.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
                    question_label_seven.setText(question.getText());
                    question_seven.setText(question.getAnswer() == null ? "---" : (String) question.getAnswer());
                    question_seven.setTextColor(ContextCompat.getColor(context, R.color.colorblack));
                    question_label_seven.setTextColor(ContextCompat.getColor(context, R.color.colorblack));
                } else if (i == 8) {
                    button_eight.setBackground(ContextCompat.getDrawable(context, R.drawable.bluecircleshape));
                    button_eight.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
                    question_label_eight.setText(question.getText());
                    question_eight.setText(question.getAnswer() == null ? "---" : (String) question.getAnswer());
                    question_eight.setTextColor(ContextCompat.getColor(context, R.color.colorblack));
                    question_label_eight.setTextColor(ContextCompat.getColor(context, R.color.colorblack));
                } else if (i == 9) {
                    button_nine.setBackground(ContextCompat.getDrawable(context, R.drawable.bluecircleshape));
                    button_nine.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
                    question_label_nine.setText(question.getText());
                    question_nine.setText(question.getAnswer() == null ? "---" : (String) question.getAnswer());
                    question_nine.setTextColor(ContextCompat.getColor(context, R.color.colorblack));
                    question_label_nine.setTextColor(ContextCompat.getColor(context, R.color.colorblack));
                } else if (i == 10) {
                    button_ten.setBackground(ContextCompat.getDrawable(context, R.drawable.bluecircleshape));
                    button_ten.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
                    question_label_ten.setText(question.getText());
                    question_ten.setText(question.getAnswer() == null ? "---" : (String) question.getAnswer());
                    question_ten.setTextColor(ContextCompat.getColor(context, R.color.colorblack));
                    question_label_ten.setTextColor(ContextCompat.getColor(context, R.color.colorblack));
                } else if (i == 11) {
                    button_eleven.setBackground(ContextCompat.getDrawable(context, R.drawable.bluecircleshape));
                    button_eleven.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
                    question_label_eleven.setText(question.getText());
                    question_eleven.setText(question.getAnswer() == null ? "---" : (String) question.getAnswer());
                    question_eleven.setTextColor(ContextCompat.getColor(context, R.color.colorblack));
                    question_label_eleven.setTextColor(ContextCompat.getColor(context, R.color.colorblack));
                }
                // Advances to the next slot once per kept question, whichever branch ran.
                i++;
            }
        }
    }

    /**
     * Builds the header row. It holds the listener weakly so the row does not keep the listener
     * alive.
     */
    class SectionHeaderViewHolder extends RecyclerView.ViewHolder {
        private View topDivider;
        private TextView sectionInfo;
        private TextView sectionTitle;
        private TextView noneSpecified;
        private Button editButton;

        private WeakReference<CommonReviewDataSection.EditClickListener> listenerRef;

        public SectionHeaderViewHolder(View view, CommonReviewDataSection.EditClickListener listener) {
            super(view);

            // A null listener leaves listenerRef null, and the click handler checks for that.
            if (listener != null) {
                listenerRef = new WeakReference<>(listener);
            }
            else listenerRef = null;

            topDivider = view.findViewById(R.id.rowdivider);
            sectionInfo = view.findViewById(R.id.sectioninfo);
            sectionTitle = view.findViewById(R.id.sectionTitle);
            noneSpecified = view.findViewById(R.id.nonespecified);
            editButton = view.findViewById(R.id.editbutton);
        }

        /**
         * Recomputes every header view from the enclosing section's fields on each bind, so a
         * recycled header shows no leftover state.
         */
        public void updateHeaderViewState() {
            // GONE removes the divider's space, so the header is shorter when there is no top
            // divider.
            topDivider.setVisibility(isShowTopDivider ? View.VISIBLE : View.GONE);

            // A null info string hides the info line entirely. Any non-null string, even an empty
            // one, makes it visible.
            if (sectionDataInfo != null) {
                sectionInfo.setText(sectionDataInfo);
                sectionInfo.setVisibility(View.VISIBLE);
            } else {
                sectionInfo.setVisibility(View.GONE);
            }
            // Matches getContentItemsTotal: "none specified" shows exactly when the section has no
            // item row.
            if (paintMeterQuestionnaire !=null && paintMeterQuestionnaire.isYesNoValue() == HeaderStateDetails.HeaderTitleSelectionType.YesButtonSelect) {
                noneSpecified.setVisibility(View.GONE);
            } else {
                noneSpecified.setVisibility(View.VISIBLE);
            }
            if (sectionTitle != null) {
                sectionTitle.setVisibility(View.VISIBLE);
                sectionTitle.setText(sectionTitleInfo);
            } else {
                sectionTitle.setVisibility(View.INVISIBLE);
            }

            // INVISIBLE keeps the button's space in the layout, so the header does not shift when
            // editing is turned off.
            editButton.setVisibility(isShowEditButton ? View.VISIBLE : View.INVISIBLE);
            // A new click listener replaces the previous one on every bind, so the click always
            // reports this section's readbackSection.
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is looked up on every click. If it has been garbage-collected
                    // or was never given, the click does nothing.
                    if (listenerRef != null && listenerRef.get() != null)
                        listenerRef.get().onEditButtonClick(readbackSection);
                }
            });
        }
    }
}
