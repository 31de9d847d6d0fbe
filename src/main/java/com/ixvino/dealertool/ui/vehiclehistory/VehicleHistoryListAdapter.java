/*
 * Binds a list of multiple-choice vehicle history questions to RecyclerView rows. Each row has up
 * to three answer buttons and, for the insurance claim question, a currency input. Binding reads
 * each question's selected answer to style the buttons. A tap writes the answer back into the
 * MultipleChoice, records the row as answered, reports the count through Callback and rebinds the
 * row. Each row's TextWatcher reformats the typed amount as "$ " plus comma groups and stores the
 * digits on the claim question last seen during binding, while the shared
 * displayInvalidInsuranceClaimValue flag keeps the claim label in the warning color until the
 * amount is edited.
 */
package com.ixvino.dealertool.ui.vehiclehistory;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.data.models.Scratchpad;
import com.ixvino.dealertool.data.models.vehiclehistory.MultipleChoice;
import com.ixvino.dealertool.data.models.vehiclehistory.MultipleChoiceAnswer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class VehicleHistoryListAdapter extends RecyclerView.Adapter<VehicleHistoryListAdapter.SelectItemViewHolder> {
    /** Contexts, etc **/
    private Context context;

    /**
     * Backing questions, indexed by adapter position; the list is kept by reference, so answers
     * chosen here are set on the caller's objects.
     */
    private List<MultipleChoice> listItems;

    public interface Callback {
        /**
         * Called with a row position when the first answer is tapped on the insurance claim
         * question.
         */
        void needScrollTo(int index);
        /**
         * Called on every tap with the number of distinct positions answered so far, including
         * positions recorded during binding.
         */
        void onItemSelected(int count);
    }

    private Callback callback;

    /**
     * Most recently bound insurance claim question; every row's text watcher writes the amount
     * into this one object, and it stays null until such a question is bound.
     */
    private MultipleChoice claimItem;
    // Used to cause the claim label to be displayed in the warning color
    private boolean   displayInvalidInsuranceClaimValue;

    /**
     * Last formatted text produced by a watcher, such as "$ 12,345"; this is not the holder's
     * EditText of the same name.
     */
    private String claimAmount;

    public boolean isDisplayInvalidInsuranceClaimValue() {
        return displayInvalidInsuranceClaimValue;
    }

    public void setDisplayInvalidInsuranceClaimValue(boolean displayInvalidInsuranceClaimValue) {
        this.displayInvalidInsuranceClaimValue = displayInvalidInsuranceClaimValue;
    }

    /**
     * The scratchpad must be non-null, because binding queries it for every row.
     */
    public VehicleHistoryListAdapter(Context context, List<MultipleChoice> listItems, Callback callback, Scratchpad scratchpad) {
        this.context = context;
        this.listItems = listItems;
        this.claimItem = null;
        this.displayInvalidInsuranceClaimValue = false;

        sharedScratchpad = scratchpad;

        selectedItemPostions = new ArrayList<>();

        this.callback = callback;
    }

    public Scratchpad sharedScratchpad;

    /**
     * Answered positions without duplicates; entries are added on bind and on tap and never
     * removed in this class, so the count passed to Callback only grows.
     */
    private List<Integer> selectedItemPostions;

    @Override
    public VehicleHistoryListAdapter.SelectItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.vehicle_history_list_item,parent,false);
        // Each holder gets its own watcher, which the holder attaches to its claim input.
        return new SelectItemViewHolder(view, new CustomEditTextListener());
    }

    @Override
    public void onBindViewHolder(SelectItemViewHolder holder, int position) {

        MultipleChoice currentQuestion = listItems.get(position);

        // A failure in updateViewState is printed and swallowed, so the row may keep part of its
        // previous binding.
        try {
            holder.updateViewState(currentQuestion, position);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {

        return listItems.size();
    }

    // Is this the last item in the list?
    private boolean isLastItem(int position) {
        return listItems != null &&
                position == listItems.size() - 1;
    }

    /**
     * Holds one row's views and handles taps on its three answer buttons itself.
     */
    class SelectItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView  questionName;
        private Button yesButton;
        private Button noButton;
        private Button notSureButton;
        private LinearLayout claimLayout;
        private EditText claimAmount;
        private TextView claimLabel;
        private View vDivider;
        private CustomEditTextListener customEditTextListener;

        public SelectItemViewHolder(View v, CustomEditTextListener customEditTextListener) {
            super(v);
            this.customEditTextListener = customEditTextListener;
            questionName = v.findViewById(R.id.questionname);
            yesButton = v.findViewById(R.id.yesbutton);
            yesButton.setOnClickListener(this);
            noButton = v.findViewById(R.id.nobutton);
            noButton.setOnClickListener(this);
            notSureButton = v.findViewById(R.id.notsurebutton);
            notSureButton.setOnClickListener(this);

            claimLayout = v.findViewById(R.id.claim_layout);
            claimAmount = v.findViewById(R.id.claim_amount_input);
            claimLabel = v.findViewById(R.id.claimlabel);

            vDivider = v.findViewById(R.id.vDivider);

            // The watcher keeps only a weak reference to the input, so it does not keep the view
            // alive by itself.
            customEditTextListener.setWeakEditText(new WeakReference<>(claimAmount));
            claimAmount.addTextChangedListener(customEditTextListener);
        }
        /**
         * Fills the row from the question's current state: question text, divider, answer labels,
         * claim input and button styles.
         */
        public void updateViewState(MultipleChoice multipleChoice, int position) throws Exception {
            questionName.setText(multipleChoice.text());
            // The divider is hidden on the last row and whenever the scratchpad is not using the
            // new version.
            vDivider.setVisibility(isLastItem(position) || !sharedScratchpad.isUsingNewVersion() ? View.GONE : View.VISIBLE);

            // Answers map to buttons by index: the first to yes, the second to no and the third to
            // not-sure; answers past the third are counted but not shown.
            int idx = 0;
            for (MultipleChoiceAnswer answer : multipleChoice.getAnswers()) {
                if (idx == 0) {
                    yesButton.setText(answer.text());
                    yesButton.setVisibility(View.VISIBLE);
                } else if (idx == 1) {
                    noButton.setText(answer.text());
                    noButton.setVisibility(View.VISIBLE);
                } else if (idx == 2) {
                    notSureButton.setText(answer.text());
                    notSureButton.setVisibility(View.VISIBLE);
                }
                idx++;
            }

            // With two answers or fewer the not-sure button is hidden and the no button gets the
            // plain deselected shape; with three or more it gets the both-side-open shape,
            // matching setButtonState.
            if (idx <= 2) {
                notSureButton.setVisibility(View.GONE);
                noButton.setBackground(ContextCompat.getDrawable(context,R.drawable.deselectedbuttonshape));
                noButton.setTextColor(ContextCompat.getColor(context,R.color.colorcontrolactivated));
            } else {
                noButton.setBackground(ContextCompat.getDrawable(context,R.drawable.deselectedbuttonshape_bothsideopen));
                noButton.setTextColor(ContextCompat.getColor(context,R.color.colorcontrolactivated));
            }

            MultipleChoice claimQuestion = null;
            // The claim amount is only shown when the follow-up response is "Yes"
            boolean selected = false;

            if (multipleChoice.isInsuranceClaimQuestion()) {
                claimItem = multipleChoice;
                claimQuestion = multipleChoice;

                // The claim input is filled only when the selected answer is of the follow-up
                // type; selected then becomes true only for a follow-up text equal to "Yes".
                if (claimQuestion.getSelectedAnswer() != null &&
                        claimQuestion.getSelectedAnswer().getType() == MultipleChoiceAnswer.MultipleChoiceAnswerType.FollowupResponse) {
                    String followupResponse = claimQuestion.getSelectedAnswer().getFollowupResponse().text();
                    selected = followupResponse != null && followupResponse.equals("Yes");

                    String followupResponseValue = claimQuestion.getSelectedAnswer().getCurrencyAmount();
                    // setText fires this row's watcher, which would clear the warning flag and
                    // call notifyDataSetChanged; clearing the flag first and restoring it
                    // afterwards keeps the warning color and avoids a full rebind from inside
                    // every bind.
                    boolean showInvalidClaim = VehicleHistoryListAdapter.this.displayInvalidInsuranceClaimValue;
                    VehicleHistoryListAdapter.this.displayInvalidInsuranceClaimValue = false;
                    if ( followupResponseValue != null && !followupResponseValue.isEmpty()) {
                        claimAmount.setText(followupResponseValue);
                    } else {
                        claimAmount.setText("");
                    }
                    VehicleHistoryListAdapter.this.displayInvalidInsuranceClaimValue = showInvalidClaim;
                }

                // The label turns to the warning color while the flag is set and back to the
                // normal edit-text color otherwise.
                if (VehicleHistoryListAdapter.this.displayInvalidInsuranceClaimValue == true) {
                    claimLabel.setTextColor(ContextCompat.getColor(context, R.color.fp_warning_color));
                } else {
                    claimLabel.setTextColor(ContextCompat.getColor(context, R.color.coloredittext));
                }
            }

            // Questions other than the claim question leave selected false, so their claim layout
            // is hidden.
            claimLayout.setVisibility(selected ? View.VISIBLE : View.GONE);

            // Answer index 0, 1 or 2 also records the row as answered; any other index, such as no
            // selection, resets all three buttons to deselected and clickable.
            if (multipleChoice.indexOfSelectedAnswer() == 0) {
                if (!selectedItemPostions.contains(position)) {
                    selectedItemPostions.add(position);
                }
                setButtonState(yesButton, true, multipleChoice);
                setButtonState(noButton, false, multipleChoice);
                setButtonState(notSureButton, false, multipleChoice);
            } else if (multipleChoice.indexOfSelectedAnswer() == 1) {
                if (!selectedItemPostions.contains(position)) {
                    selectedItemPostions.add(position);
                }
                setButtonState(yesButton, false, multipleChoice);
                setButtonState(noButton, true, multipleChoice);
                setButtonState(notSureButton, false, multipleChoice);
            } else if (multipleChoice.indexOfSelectedAnswer() == 2) {
                if (!selectedItemPostions.contains(position)) {
                    selectedItemPostions.add(position);
                }
                setButtonState(yesButton, false, multipleChoice);
                setButtonState(noButton, false, multipleChoice);
                setButtonState(notSureButton, true, multipleChoice);
            } else {
                yesButton.setBackground(ContextCompat.getDrawable(context,R.drawable.deselectedbuttonshape));
                yesButton.setTextColor(ContextCompat.getColor(context,R.color.colorcontrolactivated));

                noButton.setBackground(ContextCompat.getDrawable(context,R.drawable.deselectedbuttonshape));
                noButton.setTextColor(ContextCompat.getColor(context,R.color.colorcontrolactivated));

                notSureButton.setBackground(ContextCompat.getDrawable(context,R.drawable.deselectedbuttonshape));
                notSureButton.setTextColor(ContextCompat.getColor(context,R.color.colorcontrolactivated));

                yesButton.setClickable(true);
                noButton.setClickable(true);
                notSureButton.setClickable(true);
            }
        }
        /**
         * A selected button is made unclickable, so tapping the current answer again does nothing;
         * a deselected no button uses the both-side-open shape when the question has more than two
         * answers, matching updateViewState.
         */
        private void setButtonState(Button whichButton, boolean selected, MultipleChoice multipleChoice) {

            if (selected) {
                whichButton.setClickable(false);
                whichButton.setBackground(ContextCompat.getDrawable(context, R.drawable.selectedbuttonshape));
                whichButton.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));

            } else {
                whichButton.setClickable(true);
                if (whichButton == yesButton) {
                    whichButton.setBackground(ContextCompat.getDrawable(context, R.drawable.deselectedbuttonshape));
                } else if (whichButton == noButton) {
                    if (multipleChoice.getAnswers().size() > 2) {
                        whichButton.setBackground(ContextCompat.getDrawable(context, R.drawable.deselectedbuttonshape_bothsideopen));
                    } else {
                        whichButton.setBackground(ContextCompat.getDrawable(context, R.drawable.deselectedbuttonshape));
                    }
                } else if (whichButton == notSureButton) {
                    whichButton.setBackground(ContextCompat.getDrawable(context, R.drawable.deselectedbuttonshape));
                }

                whichButton.setTextColor(ContextCompat.getColor(context, R.color.colorcontrolactivated));
            }
        }
        @Override
        public void onClick(View v) {
            // NO_POSITION means the holder is no longer tied to an item, for example while it is
            // being removed, so the tap is dropped.
            Integer position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            MultipleChoice multipleChoice = listItems.get(position);

            // Don't allow for multiple registrations of the same item - which can happen if the user selects the same
            // item multiple times.
            if (!selectedItemPostions.contains(position)) {
                selectedItemPostions.add(position);
            }
            // The callback receives the count before the new answer is stored on the question.
            if (callback!=null) {
                callback.onItemSelected(selectedItemPostions.size());
            }

            if (v.getId() == yesButton.getId()) {
                multipleChoice.selectAnswer(0);
                setButtonState(yesButton, true, multipleChoice);
                setButtonState(noButton, false, multipleChoice);
                setButtonState(notSureButton, false, multipleChoice);

                // Tapping the first answer on the claim question asks the host to scroll to this
                // row, where the claim input appears after the rebind below.
                if (multipleChoice.isInsuranceClaimQuestion()) {
                    if (callback !=null && position>=0) {
                        callback.needScrollTo(position);
                    }
                }

            } else if (v.getId() == noButton.getId()) {
                // Choosing the second answer clears the warning flag, and on the claim question it
                // passes an empty follow-up response to the question.
                displayInvalidInsuranceClaimValue = false;

                multipleChoice.selectAnswer(1);

                if (multipleChoice.isInsuranceClaimQuestion()) {
                    multipleChoice.setFollowUpResponse("");
                }

                setButtonState(yesButton, false, multipleChoice);
                setButtonState(noButton, true, multipleChoice);
                setButtonState(notSureButton, false, multipleChoice);

            } else if (v.getId() == notSureButton.getId()) {
                multipleChoice.selectAnswer(2);
                setButtonState(yesButton, false, multipleChoice);
                setButtonState(noButton, false, multipleChoice);
                setButtonState(notSureButton, true, multipleChoice);
            }
            // Rebinding runs updateViewState again, which shows or hides the claim input according
            // to the new answer.
            notifyItemChanged(position);

        }
    };

    /**
     * Formats the claim input as the user types and copies the unformatted digits to claimItem.
     */
    private class CustomEditTextListener implements TextWatcher {
        /**
         * Set just before the watcher rewrites the text itself; the onTextChanged caused by that
         * setText clears it and returns, so the formatting does not run a second time on its own
         * output.
         */
        boolean isManualChange = false;

        private WeakReference<EditText> weakEditText;
        public void setWeakEditText(WeakReference<EditText> weakEditText) {
            this.weakEditText = weakEditText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (isManualChange) {
                isManualChange = false;
                return;
            }

            // Any exception in the formatting, including one from a cleared weak reference, is
            // swallowed.
            try {
                // The raw value include all of the formatting (like $ and ,) so strip it off to get the real value
                String newRawValue = s.toString().
                                    replace(",", "").
                                    replace("$ ", "").
                                    replace(".", "");

                // Don't alter the user's data since we are only providing a visual format here Re-sort to comma
                // separate the value.
                String reversedValue = new StringBuilder(newRawValue).reverse().toString();
                StringBuilder newFormattedValue = new StringBuilder();
                // Worked example: typing "$ 1,2345" gives raw "12345", reversed "54321"; a comma
                // goes after every third reversed character except the last, giving "543,21",
                // which reverses to "12,345" and is shown as "$ 12,345", while "12345" goes to the
                // question.
                for (int i = 1; i <=reversedValue.length(); i++) {
                    char c = reversedValue.charAt(i-1);
                    newFormattedValue.append(c);

                    if (i % 3 == 0 && i != reversedValue.length() && i > 0) {
                        newFormattedValue.append(",");
                    }
                }

                claimAmount = newFormattedValue.reverse().toString();

                // An empty input gets no "$ " prefix, so clearing the field leaves it empty.
                if ( claimAmount.length() > 0 ) {
                    claimAmount = "$ " + claimAmount;
                }
                isManualChange = true;

                // The cursor is moved to the end because the rewritten text can be longer than
                // what was typed.
                weakEditText.get().setText(claimAmount);
                weakEditText.get().setSelection(claimAmount.length());

                // Update the Question being edited
                if ( claimItem != null ) {
                    // Use the raw, unformatted value.
                    claimItem.setFollowUpResponse(newRawValue);
                }

                // Once the user edits the amount, the warning color is dropped and every row is
                // rebound so the label is redrawn.
                if (displayInvalidInsuranceClaimValue) {
                    displayInvalidInsuranceClaimValue = false;
                    VehicleHistoryListAdapter.this.notifyDataSetChanged();
                }
            } catch (Exception ignored) {
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
