/*
 * Drives a paint meter screen in an offer-creation flow: a yes/no header and, after Yes, up to
 * eleven numeric inputs whose text is written into a PaintMeterQuestionnaire taken from the host
 * activity. Row n on screen maps to the n-th question whose text does not start with "-", and each
 * method that fills, highlights or stores rows skips those "-" questions when counting. Values
 * reach the model when an input loses focus, either directly or through KeyboardHidden or the Next
 * button. Next then validates the model and submits its answer nodes through the presenter. The
 * presenter callbacks either show an error, return to the review screen when opened for review, or
 * request the history questionnaire and open its page.
 */
package com.ixvino.dealertool.ui.paintmeter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.dagger.IcoApplication;
import com.ixvino.dealertool.data.models.AvailableQuestionnaires;
import com.ixvino.dealertool.data.models.Scratchpad;
import com.ixvino.dealertool.data.models.contactinfo.AnswerSubmitResponse;
import com.ixvino.dealertool.data.models.paintmeter.PaintMeterQuestion;
import com.ixvino.dealertool.data.models.paintmeter.PaintMeterQuestionnaire;
import com.ixvino.dealertool.data.models.review.Readback;
import com.ixvino.dealertool.data.models.review.ReviewReturnObject;
import com.ixvino.dealertool.data.models.vehiclehistory.VehicleHistoryQuestionnaire;
import com.ixvino.dealertool.managers.AlertManager;
import com.ixvino.dealertool.ui.common.HeaderStateDetails;
import com.ixvino.dealertool.ui.createoffer.BaseCommonCreateOfferFragment;
import com.ixvino.dealertool.ui.createoffer.CommonCreateOfferContract;
import com.ixvino.dealertool.ui.createoffer.CommonCreateOfferPresenter;
import com.ixvino.dealertool.ui.createoffer.OnCreateOfferInteractionListener;
import com.ixvino.dealertool.ui.reviewoffer.OfferEditListener;
import com.ixvino.dealertool.utils.AlertDetails;
import com.ixvino.dealertool.utils.NumberTextWatcher;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PaintMeterFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PaintMeterFragment extends BaseCommonCreateOfferFragment implements View.OnClickListener, View.OnFocusChangeListener {

    public static String FRAGMENT_TAG = "PaintMeterFragment_tag";

    /**
     * Set by the injection in onCreate; its getWip value is passed to both presenter calls, and
     * the scratchpad itself goes into the VehicleHistoryQuestionnaire built in onReviewSuccess.
     */
    @Inject
    Scratchpad sharedScratchpad;

    /**
     * Host activity, cast in onAttach and cleared in onDetach; every use is null-checked, so
     * callbacks that arrive after detach skip the listener work.
     */
    private OnCreateOfferInteractionListener listener;
    /**
     * Model taken from the listener in onViewCreated; the yes/no choice and every answer are
     * written straight into this object, and it stays null when no listener was attached, in which
     * case no question rows are bound.
     */
    private PaintMeterQuestionnaire paintMeterQuestionnaire;
    /**
     * Header and navigation buttons; Next starts disabled and only onYNButtonClicked enables it.
     */
    private Button backButton, nextButton, yesButton, noButton;
    /**
     * Numbered badges, one per row; for the coupe layout button_ten and button_eleven are never
     * looked up and so stay null.
     */
    private Button button_one, button_two, button_three, button_four, button_five,
            button_six, button_seven, button_eight, button_nine, button_ten,
            button_eleven;
    /**
     * Numeric inputs, index-aligned with the badges and labels: question_one is row 1 and so on up
     * to question_eleven.
     */
    private EditText question_one, question_two, question_three, question_four, question_five,
            question_six, question_seven, question_eight, question_nine, question_ten, question_eleven;
    /**
     * Input that most recently gained focus, or null; Next and KeyboardHidden use it to store a
     * value still being edited, and onYNButtonClicked clears it.
     */
    private EditText currentFocusedEditText;
    /**
     * Row labels; their text is replaced by the question text whenever rows are filled from the
     * model.
     */
    private TextView question_label_one, question_label_two, question_label_three, question_label_four,
            question_label_five, question_label_six, question_label_seven, question_label_eight, question_label_nine,
            question_label_ten, question_label_eleven;
    /**
     * Created in onCreate with this fragment as its view; results come back through
     * onSubmitAnswersSuccess and onReviewSuccess.
     */
    private CommonCreateOfferContract.Actions presenter;
    /**
     * Container of the question rows; hidden until Yes is chosen and hidden again on No.
     */
    private LinearLayout paintMeterLayout;


    public PaintMeterFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment PaintMeterFragment.
     */
    public static PaintMeterFragment newInstance(boolean isForReview) {
        // Keeping the flag in the arguments bundle, rather than a field, lets it survive when the
        // framework recreates the fragment through the empty constructor.
        PaintMeterFragment fragment = new PaintMeterFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_for_review", isForReview);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to run before anything reads sharedScratchpad; doing it here sets the
        // field before the view is built or any button can be pressed.
        IcoApplication.getAppComponent().inject(this);
        // The presenter is bound to this fragment as its view; submit and review results reach the
        // callback methods at the end of this class.
        presenter = new CommonCreateOfferPresenter(this);
    }

    /**
     * Only inflates the layout; all binding waits for onViewCreated, where the listener's
     * questionnaire can be read.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_paint_meter, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.paintmeter);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.close);
        // Header buttons are bound in every case, so Back, Next, Yes and No exist even when no
        // question rows are built below.
        backButton = view.findViewById(R.id.backbutton);
        backButton.setOnClickListener(this);
        nextButton = view.findViewById(R.id.nextbutton);
        nextButton.setOnClickListener(this);
        // Next stays disabled until a Yes or No choice is made, either by a tap or by restoring a
        // saved choice further down.
        nextButton.setEnabled(false);
        yesButton = view.findViewById(R.id.yesbutton);
        yesButton.setOnClickListener(this);
        noButton = view.findViewById(R.id.noButton);
        noButton.setOnClickListener(this);
        this.paintMeterLayout = view.findViewById(R.id.paintmeter_layout);
        // Rows stay hidden until Yes is selected.
        this.paintMeterLayout.setVisibility(View.GONE);
        // Reset first, so a view rebuilt while no listener is attached does not keep the
        // questionnaire from an earlier view.
        this.paintMeterQuestionnaire = null;
        if (listener != null) {
            // onAttach runs before onViewCreated, so the listener is normally set here; the
            // keyboard listener started here is removed again on Back and before leaving for
            // history or review.
            this.paintMeterQuestionnaire = listener.getPaintMeterQuestionnaire();
            this.listener.initKeyBoardListener();
        }

        if (paintMeterQuestionnaire != null) {
            // A resource id of zero means there is no vehicle diagram: nothing below runs, every
            // row field stays null, and only the header buttons are bound.
            int vehicleTypeResourceId = paintMeterQuestionnaire.getVehicleTypeResourceId();
            if (vehicleTypeResourceId != 0) {
                LinearLayout vehicleStub = view.findViewById(R.id.vehicle_layout);
                LayoutInflater layoutInflater = getLayoutInflater();
                // Inflated without a parent and then added to the stub; the row views it contains
                // become reachable by the findViewById calls on the root view that follow.
                View vehicleInflaterView = layoutInflater.inflate(vehicleTypeResourceId, null);
                vehicleStub.addView(vehicleInflaterView);

                // Labels are bound for all eleven rows; the coupe only hides ten and eleven.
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
                // The coupe layout uses nine rows, so labels ten and eleven are hidden here and
                // their inputs further down.
                if (vehicleTypeResourceId == R.layout.paint_meter_coupe) {
                    question_label_ten.setVisibility(View.GONE);
                    question_label_eleven.setVisibility(View.GONE);
                }
                // Badges one to nine exist for every vehicle layout and all route to onClick.
                button_one = view.findViewById(R.id.button_one);
                button_one.setOnClickListener(this);
                button_two = view.findViewById(R.id.button_two);
                button_two.setOnClickListener(this);
                button_three = view.findViewById(R.id.button_three);
                button_three.setOnClickListener(this);
                button_four = view.findViewById(R.id.button_four);
                button_four.setOnClickListener(this);
                button_five = view.findViewById(R.id.button_five);
                button_five.setOnClickListener(this);
                button_six = view.findViewById(R.id.button_six);
                button_six.setOnClickListener(this);
                button_seven = view.findViewById(R.id.button_seven);
                button_seven.setOnClickListener(this);
                button_eight = view.findViewById(R.id.button_eight);
                button_eight.setOnClickListener(this);
                button_nine = view.findViewById(R.id.button_nine);
                button_nine.setOnClickListener(this);

                // For the coupe these two badges are neither looked up nor given click handlers,
                // which keeps them null and their ids out of onClick.
                if (vehicleTypeResourceId != R.layout.paint_meter_coupe) {
                    button_ten = view.findViewById(R.id.button_ten);
                    button_ten.setOnClickListener(this);
                    button_eleven = view.findViewById(R.id.button_eleven);
                    button_eleven.setOnClickListener(this);
                }
                // Each input gets this fragment as focus listener, which stores its value on blur,
                // and its own NumberTextWatcher.
                question_one = view.findViewById(R.id.question_one_input);
                question_one.setOnFocusChangeListener(this);
                // The watcher holds only weak references to the activity and to this row's input,
                // label and badge, so it does not keep them alive after the view is gone.
                NumberTextWatcher NumberTextWatcherOne = new NumberTextWatcher(new WeakReference<Context>(getActivity()), new WeakReference<EditText>(question_one), new WeakReference<TextView>(question_label_one), new WeakReference<Button>(button_one));
                question_one.addTextChangedListener(NumberTextWatcherOne);
                question_two = view.findViewById(R.id.question_two_input);
                question_two.setOnFocusChangeListener(this);
                NumberTextWatcher NumberTextWatcherTwo = new NumberTextWatcher(new WeakReference<Context>(getActivity()), new WeakReference<EditText>(question_two), new WeakReference<TextView>(question_label_two), new WeakReference<Button>(button_two));
                question_two.addTextChangedListener(NumberTextWatcherTwo);
                question_three = view.findViewById(R.id.question_three_input);
                question_three.setOnFocusChangeListener(this);
                NumberTextWatcher NumberTextWatcherThree = new NumberTextWatcher(new WeakReference<Context>(getActivity()), new WeakReference<EditText>(question_three), new WeakReference<TextView>(question_label_three), new WeakReference<Button>(button_three));
                question_three.addTextChangedListener(NumberTextWatcherThree);
                question_four = view.findViewById(R.id.question_four_input);
                question_four.setOnFocusChangeListener(this);
                NumberTextWatcher NumberTextWatcherFour = new NumberTextWatcher(new WeakReference<Context>(getActivity()), new WeakReference<EditText>(question_four), new WeakReference<TextView>(question_label_four), new WeakReference<Button>(button_four));
                question_four.addTextChangedListener(NumberTextWatcherFour);
                question_five = view.findViewById(R.id.question_five_input);
                question_five.setOnFocusChangeListener(this);
                NumberTextWatcher NumberTextWatcherFive = new NumberTextWatcher(new WeakReference<Context>(getActivity()), new WeakReference<EditText>(question_five), new WeakReference<TextView>(question_label_five), new WeakReference<Button>(button_five));
                question_five.addTextChangedListener(NumberTextWatcherFive);
                question_six = view.findViewById(R.id.question_six_input);
                question_six.setOnFocusChangeListener(this);
                NumberTextWatcher NumberTextWatcherSix = new NumberTextWatcher(new WeakReference<Context>(getActivity()), new WeakReference<EditText>(question_six), new WeakReference<TextView>(question_label_six), new WeakReference<Button>(button_six));
                question_six.addTextChangedListener(NumberTextWatcherSix);
                question_seven = view.findViewById(R.id.question_seven_input);
                question_seven.setOnFocusChangeListener(this);
                NumberTextWatcher NumberTextWatcherSeven = new NumberTextWatcher(new WeakReference<Context>(getActivity()), new WeakReference<EditText>(question_seven), new WeakReference<TextView>(question_label_seven), new WeakReference<Button>(button_seven));
                question_seven.addTextChangedListener(NumberTextWatcherSeven);
                question_eight = view.findViewById(R.id.question_eight_input);
                question_eight.setOnFocusChangeListener(this);
                NumberTextWatcher NumberTextWatcherEight = new NumberTextWatcher(new WeakReference<Context>(getActivity()), new WeakReference<EditText>(question_eight), new WeakReference<TextView>(question_label_eight), new WeakReference<Button>(button_eight));
                question_eight.addTextChangedListener(NumberTextWatcherEight);
                question_nine = view.findViewById(R.id.question_nine_input);
                question_nine.setOnFocusChangeListener(this);
                NumberTextWatcher NumberTextWatcherNine = new NumberTextWatcher(new WeakReference<Context>(getActivity()), new WeakReference<EditText>(question_nine), new WeakReference<TextView>(question_label_nine), new WeakReference<Button>(button_nine));
                question_nine.addTextChangedListener(NumberTextWatcherNine);
                // The last two inputs are looked up for every layout because the coupe branch
                // needs them in order to hide them.
                question_ten = view.findViewById(R.id.question_ten_input);
                question_eleven = view.findViewById(R.id.question_eleven_input);
                // Only non-coupe layouts give rows ten and eleven focus and text listeners; for
                // the coupe they are hidden and take no input.
                if (vehicleTypeResourceId != R.layout.paint_meter_coupe) {
                    question_ten.setOnFocusChangeListener(this);
                    NumberTextWatcher NumberTextWatcherTen = new NumberTextWatcher(new WeakReference<Context>(getActivity()), new WeakReference<EditText>(question_ten), new WeakReference<TextView>(question_label_ten), new WeakReference<Button>(button_ten));
                    question_ten.addTextChangedListener(NumberTextWatcherTen);
                    question_eleven.setOnFocusChangeListener(this);
                    NumberTextWatcher NumberTextWatcherEleven = new NumberTextWatcher(new WeakReference<Context>(getActivity()), new WeakReference<EditText>(question_eleven), new WeakReference<TextView>(question_label_eleven), new WeakReference<Button>(button_eleven));
                    question_eleven.addTextChangedListener(NumberTextWatcherEleven);
                } else {
                    question_ten.setVisibility(View.GONE);
                    question_eleven.setVisibility(View.GONE);
                }

                // Restores a saved choice. For Yes, onYNButtonClicked first fills the rows in the
                // unanswered style, then setAnsweredState repaints the same rows as answered; the
                // order matters because the second call overwrites the first. A saved No only
                // hides the rows, and any other value leaves Next disabled.
                if (this.paintMeterQuestionnaire.isYesNoValue() == HeaderStateDetails.HeaderTitleSelectionType.YesButtonSelect) {
                    onYNButtonClicked(true);
                    setAnsweredState();
                } else if (this.paintMeterQuestionnaire.isYesNoValue() == HeaderStateDetails.HeaderTitleSelectionType.NoButtonSelect) {
                    onYNButtonClicked(false);
                }

                // Review mode runs after the yes/no handling and relabels Next and hides Back.
                if (cameForReview) {
                    setupForReview();
                }
                // Runs last, once every input is bound; it is only reached when the vehicle layout
                // was inflated, so rows one to nine are non-null here.
                disableCopyNPaste();
            }
        }
    }

    private void disableCopyNPaste() {
        // One callback instance is shared by every input.
        ActionMode.Callback mCustomActionModeCallback = new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;                                       // Disable action mode menu items
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                // No item is ever handled; returning false leaves the click unconsumed.
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false reports that the menu was not changed.
                return false;
            }
        };

        // Long-press and text selection are switched off as well as the callback, so the selection
        // toolbar has no entry point on these inputs.
        question_one.setLongClickable(false);
        question_one.setTextIsSelectable(false);
        question_one.setCustomSelectionActionModeCallback(mCustomActionModeCallback);
        question_two.setLongClickable(false);
        question_two.setTextIsSelectable(false);
        question_two.setCustomSelectionActionModeCallback(mCustomActionModeCallback);
        question_three.setLongClickable(false);
        question_three.setTextIsSelectable(false);
        question_three.setCustomSelectionActionModeCallback(mCustomActionModeCallback);
        question_four.setLongClickable(false);
        question_four.setTextIsSelectable(false);
        question_four.setCustomSelectionActionModeCallback(mCustomActionModeCallback);
        question_five.setLongClickable(false);
        question_five.setTextIsSelectable(false);
        question_five.setCustomSelectionActionModeCallback(mCustomActionModeCallback);
        question_six.setLongClickable(false);
        question_six.setTextIsSelectable(false);
        question_six.setCustomSelectionActionModeCallback(mCustomActionModeCallback);
        question_seven.setLongClickable(false);
        question_seven.setTextIsSelectable(false);
        question_seven.setCustomSelectionActionModeCallback(mCustomActionModeCallback);
        question_eight.setLongClickable(false);
        question_eight.setTextIsSelectable(false);
        question_eight.setCustomSelectionActionModeCallback(mCustomActionModeCallback);
        question_nine.setLongClickable(false);
        question_nine.setTextIsSelectable(false);
        question_nine.setCustomSelectionActionModeCallback(mCustomActionModeCallback);
        // The last two rows are null-checked in case the inflated layouts lack these ids; rows one
        // to nine are used without a check.
        if (question_ten != null) {
            question_ten.setLongClickable(false);
            question_ten.setTextIsSelectable(false);
            question_ten.setCustomSelectionActionModeCallback(mCustomActionModeCallback);
        }
        if (question_eleven != null) {
            question_eleven.setLongClickable(false);
            question_eleven.setTextIsSelectable(false);
            question_eleven.setCustomSelectionActionModeCallback(mCustomActionModeCallback);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity has to implement OnCreateOfferInteractionListener; any other host
        // fails at attach time with a RuntimeException.
        if (context instanceof OnCreateOfferInteractionListener) {
            listener = (OnCreateOfferInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        // Cleared before super so no later callback reaches a detached host; the null checks
        // elsewhere rely on this.
        listener = null;
        super.onDetach();
    }


    @Override
    public void onClick(View view) {
        // Dispatches on view id: Yes, No, Back and Next have their own handlers, all eleven badges
        // share questionButtonClick, and any other id is ignored.
        switch (view.getId()) {
            case R.id.noButton:
                onYNButtonClicked(false);
                break;
            case R.id.yesbutton:
                onYNButtonClicked(true);
                break;
            case R.id.backbutton:
                handleBackButton();
                break;
            case R.id.nextbutton:
                handleNextButton();
                break;
            case R.id.button_one:
            case R.id.button_two:
            case R.id.button_three:
            case R.id.button_four:
            case R.id.button_five:
            case R.id.button_six:
            case R.id.button_seven:
            case R.id.button_eight:
            case R.id.button_nine:
            case R.id.button_ten:
            case R.id.button_eleven:
                questionButtonClick(view.getId());
                break;
            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus lost, so the value is stored. An input still showing the "---" placeholder is
        // saved as "0.00", so leaving an untouched row records zero. Example: a row that
        // resetQuestionButtonState filled with "---" because its answer was null, focused and then
        // left, ends with the answer "0.00".
        if (!hasFocus) {
            // The cast holds because this listener is registered only on the question inputs.
            EditText editText = (EditText) v;
            if (editText.getText().toString().equals("---")) {
                editText.setText("0.00");
            }
            updateQuestionState(editText);
        } else {
            // Focus gained: remembered so Next and KeyboardHidden can store this input's value
            // later.
            currentFocusedEditText = (EditText) v;
            // The caret move is posted with a 39 ms delay so it runs after the current focus event
            // has been handled, leaving the caret after the existing text.
            currentFocusedEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    currentFocusedEditText.setSelection(currentFocusedEditText.getText().length());
                }
            },39);
        }
    }

    /***
     * When Keyboard going to hide from outside of this fragment, we should remove the cursor from focused edit text and
     * clear the reference of it.
     */
    public void KeyboardHidden() {
        // Does nothing when no input is focused. Otherwise it stores the value as a normal blur
        // would, moves the caret to the end and forgets the input, so a later Next does not
        // process it a second time.
        if (currentFocusedEditText != null) {
            onFocusChange(currentFocusedEditText, false);
            currentFocusedEditText.setSelection(currentFocusedEditText.getText().length());
            currentFocusedEditText = null;
        }
    }

    private void questionButtonClick(int buttonId) {
        // Maps a badge id to its row; for the coupe the ids for ten and eleven never arrive here
        // because those badges have no click handler.
        if (buttonId == R.id.button_one) {
            openKeyboardForEditText(button_one, question_one);
        } else if (buttonId == R.id.button_two) {
            openKeyboardForEditText(button_two, question_two);
        } else if (buttonId == R.id.button_three) {
            openKeyboardForEditText(button_three, question_three);
        } else if (buttonId == R.id.button_four) {
            openKeyboardForEditText(button_four, question_four);
        } else if (buttonId == R.id.button_five) {
            openKeyboardForEditText(button_five, question_five);
        } else if (buttonId == R.id.button_six) {
            openKeyboardForEditText(button_six, question_six);
        } else if (buttonId == R.id.button_seven) {
            openKeyboardForEditText(button_seven, question_seven);
        } else if (buttonId == R.id.button_eight) {
            openKeyboardForEditText(button_eight, question_eight);
        } else if (buttonId == R.id.button_nine) {
            openKeyboardForEditText(button_nine, question_nine);
        } else if (buttonId == R.id.button_ten) {
            openKeyboardForEditText(button_ten, question_ten);
        } else if (buttonId == R.id.button_eleven) {
            openKeyboardForEditText(button_eleven, question_eleven);
        }
    }

    private void openKeyboardForEditText(Button button, EditText editText) {
        // Two modes: given an input it focuses it and asks for the soft keyboard; given null it
        // paints the badge in the answered style, which is how updateQuestionState calls it.
        if (editText != null) {
            // requestFocus fires onFocusChange, which stores the previously focused row through
            // its blur and records this input as currentFocusedEditText.
            editText.requestFocus();
            // The caret goes after the existing text so typing appends to the current value.
            editText.setSelection(editText.getText().length());
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT is a request the input method may decline, so the keyboard is not
            // forced open.
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            button.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bluecircleshape));
            button.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorWhite));
        }
    }

    private void onYNButtonClicked(boolean isYes) {
        // Forgotten so Next does not later store an input that was focused before this choice.
        currentFocusedEditText = null;
        nextButton.setEnabled(true);
        nextButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colornextbuttonenable));
        // Review mode shows no arrow on Next; setupForReview clears the compound drawables.
        if (!cameForReview) {
            nextButton.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getActivity(), R.drawable.next_enabled), null);
        }
        if (listener != null) {
            listener.hideKeyboard();
        }
        // Both the answered flag and the yes/no value are written to the model, so onViewCreated
        // can restore the choice when the view is rebuilt.
        paintMeterQuestionnaire.setYesNoQuestionAnswered(isYes);

        if (isYes) {
            paintMeterQuestionnaire.setYesNoValue(HeaderStateDetails.HeaderTitleSelectionType.YesButtonSelect);
            setButtonState(yesButton, true);
            setButtonState(noButton, false);
            paintMeterLayout.setVisibility(View.VISIBLE);
            // Yes reshows the rows and repaints them in the unanswered style from the model's
            // current answers, with "---" for a null answer.
            resetQuestionButtonState();
        } else {
            paintMeterQuestionnaire.setYesNoValue(HeaderStateDetails.HeaderTitleSelectionType.NoButtonSelect);
            setButtonState(yesButton, false);
            setButtonState(noButton, true);
            // No hides the rows but leaves the stored answers in the model untouched.
            paintMeterLayout.setVisibility(View.GONE);
        }
    }

    private void setButtonState(Button button, boolean isSelected) {
        // The selected button is made non-clickable, so tapping the current choice again does
        // nothing.
        if (isSelected) {
            button.setClickable(false);
            button.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.selectedbuttonshape));
            button.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorWhite));
        } else {
            button.setClickable(true);
            // Yes and No use different deselected backgrounds; only the Yes button gets the
            // right-open shape.
            button.setBackground(ContextCompat.getDrawable(getActivity(), (button == yesButton) ? R.drawable.deselectedbuttonshape_rightopen : R.drawable.deselectedbuttonshape));
            button.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorcontrolactivated));
        }
    }

    private void setAnsweredState() {
        // Repaints rows as answered from the model; rows are 1-based and follow the filtered
        // question order.
        int index = 1;
        Collection<PaintMeterQuestion> questions = paintMeterQuestionnaire.getQuestions();

        // Guava's filter gives a live view keeping questions with non-null text that does not
        // start with "-". Example: texts "A", "-B", "C" put A in row 1 and C in row 2; rows beyond
        // the filtered count keep what they show, and questions past the eleventh are ignored.
        Collection filteredQuestions = Collections2.filter(questions, new Predicate<PaintMeterQuestion>() {
            @Override
            public boolean apply(PaintMeterQuestion paintMeterQuestion) {
                return paintMeterQuestion.getText() != null && !paintMeterQuestion.getText().startsWith("-");
            }
        });

        // The cast is needed because filteredQuestions is declared as a raw Collection.
        for (PaintMeterQuestion question : (Collection<PaintMeterQuestion>) filteredQuestions) {
            String defaultString = "---";
            if (index == 1) {
                button_one.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bluecircleshape));
                button_one.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorWhite));
                question_label_one.setText(question.getText());
                // A null answer shows the "---" placeholder; setText also runs the
                // NumberTextWatcher attached to the input.
                question_one.setText(question.getAnswer() != null ? (String) question.getAnswer() : defaultString);
                question_one.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorblack));
                question_label_one.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorblack));
            } else if (index == 2) {
                button_two.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bluecircleshape));
                button_two.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorWhite));
                question_label_two.setText(question.getText());
                question_two.setText(question.getAnswer() != null ? (String) question.getAnswer() : defaultString);
                question_two.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorblack));
                question_label_two.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorblack));
            } else if (index == 3) {
                button_three.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bluecircleshape));
                button_three.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorWhite));
                question_label_three.setText(question.getText());
                question_three.setText(question.getAnswer() != null ? (String) question.getAnswer() : defaultString);
                question_three.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorblack));
                question_label_three.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorblack));
            } else if (index == 4) {
                button_four.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bluecircleshape));
                button_four.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorWhite));
                question_label_four.setText(question.getText());
                question_four.setText(question.getAnswer() != null ? (String) question.getAnswer() : defaultString);
                question_four.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorblack));
                question_label_four.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorblack));
            } else if (index == 5) {
                button_five.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bluecircleshape));
                button_five.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorWhite));
                question_label_five.setText(question.getText());
                question_five.setText(question.getAnswer() != null ? (String) question.getAnswer() : defaultString);
                question_five.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorblack));
                question_label_five.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorblack));
            } else if (index == 6) {
                button_six.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bluecircleshape));
                button_six.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorWhite));
                question_label_six.setText(question.getText());
                question_six.setText(question.getAnswer() != null ? (String) question.getAnswer() : defaultString);
                question_six.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorblack));
                question_label_six.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorblack));
            } else if (index == 7) {
                button_seven.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bluecircleshape));
                button_seven.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorWhite));
                question_label_seven.setText(question.getText());
                question_seven.setText(question.getAnswer() != null ? (String) question.getAnswer() : defaultString);
                question_seven.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorblack));
                question_label_seven.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorblack));
            } else if (index == 8) {
                button_eight.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bluecircleshape));
                button_eight.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorWhite));
                question_label_eight.setText(question.getText());
                question_eight.setText(question.getAnswer() != null ? (String) question.getAnswer() : defaultString);
                question_eight.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorblack));
                question_label_eight.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorblack));
            } else if (index == 9) {
                button_nine.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bluecircleshape));
                button_nine.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorWhite));
                question_label_nine.setText(question.getText());
                question_nine.setText(question.getAnswer() != null ? (String) question.getAnswer() : defaultString);
                question_nine.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorblack));
                question_label_nine.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorblack));
            } else if (index == 10) {
                button_ten.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bluecircleshape));
                button_ten.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorWhite));
                question_label_ten.setText(question.getText());
                question_ten.setText(question.getAnswer() != null ? (String) question.getAnswer() : defaultString);
                question_ten.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorblack));
                question_label_ten.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorblack));
            } else if (index == 11) {
                button_eleven.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bluecircleshape));
                button_eleven.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorWhite));
                question_label_eleven.setText(question.getText());
                question_eleven.setText(question.getAnswer() != null ? (String) question.getAnswer() : defaultString);
                question_eleven.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorblack));
                question_label_eleven.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorblack));
            }
            // Advances only once per filtered question, so the counter equals the row just filled
            // plus one.
            index = index + 1;
        }
    }

    /**
     * Same filter and row mapping as setAnsweredState, but badges are painted white and text takes
     * the question color; each call reloads the model's answers into the inputs.
     */
    private void resetQuestionButtonState() {
        int index = 1;
        Collection<PaintMeterQuestion> questions = paintMeterQuestionnaire.getQuestions();

        Collection filteredQuestions = Collections2.filter(questions, new Predicate<PaintMeterQuestion>() {
            @Override
            public boolean apply(PaintMeterQuestion paintMeterQuestion) {
                return paintMeterQuestion.getText() != null && !paintMeterQuestion.getText().startsWith("-");
            }
        });

        for (PaintMeterQuestion question : (Collection<PaintMeterQuestion>) filteredQuestions) {
            String defaultString = "---";
            if (index == 1) {
                button_one.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.whitecircleshape));
                button_one.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorcontrolactivated));
                question_label_one.setText(question.getText());
                // Overwrites whatever the input shows with the stored answer or "---", which also
                // triggers the input's text watcher.
                question_one.setText(question.getAnswer() != null ? (String) question.getAnswer() : defaultString);
                question_one.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorquestion));
                question_label_one.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorquestion));
            } else if (index == 2) {
                button_two.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.whitecircleshape));
                button_two.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorcontrolactivated));
                question_label_two.setText(question.getText());
                question_two.setText(question.getAnswer() != null ? (String) question.getAnswer() : defaultString);
                question_two.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorquestion));
                question_label_two.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorquestion));
            } else if (index == 3) {
                button_three.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.whitecircleshape));
                button_three.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorcontrolactivated));
                question_label_three.setText(question.getText());
                question_three.setText(question.getAnswer() != null ? (String) question.getAnswer() : defaultString);
                question_three.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorquestion));
                question_label_three.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorquestion));
            } else if (index == 4) {
                button_four.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.whitecircleshape));
                button_four.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorcontrolactivated));
                question_label_four.setText(question.getText());
                question_four.setText(question.getAnswer() != null ? (String) question.getAnswer() : defaultString);
                question_four.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorquestion));
                question_label_four.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorquestion));
            } else if (index == 5) {
                button_five.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.whitecircleshape));
                button_five.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorcontrolactivated));
                question_label_five.setText(question.getText());
                question_five.setText(question.getAnswer() != null ? (String) question.getAnswer() : defaultString);
                question_five.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorquestion));
                question_label_five.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorquestion));
            } else if (index == 6) {
                button_six.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.whitecircleshape));
                button_six.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorcontrolactivated));
                question_label_six.setText(question.getText());
                question_six.setText(question.getAnswer() != null ? (String) question.getAnswer() : defaultString);
                question_six.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorquestion));
                question_label_six.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorquestion));
            } else if (index == 7) {
                button_seven.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.whitecircleshape));
                button_seven.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorcontrolactivated));
                question_label_seven.setText(question.getText());
                question_seven.setText(question.getAnswer() != null ? (String) question.getAnswer() : defaultString);
                question_seven.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorquestion));
                question_label_seven.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorquestion));
            } else if (index == 8) {
                button_eight.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.whitecircleshape));
                button_eight.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorcontrolactivated));
                question_label_eight.setText(question.getText());
                question_eight.setText(question.getAnswer() != null ? (String) question.getAnswer() : defaultString);
                question_eight.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorquestion));
                question_label_eight.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorquestion));
            } else if (index == 9) {
                button_nine.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.whitecircleshape));
                button_nine.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorcontrolactivated));
                question_label_nine.setText(question.getText());
                question_nine.setText(question.getAnswer() != null ? (String) question.getAnswer() : defaultString);
                question_nine.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorquestion));
                question_label_nine.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorquestion));
            } else if (index == 10) {
                button_ten.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.whitecircleshape));
                button_ten.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorcontrolactivated));
                question_label_ten.setText(question.getText());
                question_ten.setText(question.getAnswer() != null ? (String) question.getAnswer() : defaultString);
                question_ten.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorquestion));
                question_label_ten.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorquestion));
            } else if (index == 11) {
                button_eleven.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.whitecircleshape));
                button_eleven.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorcontrolactivated));
                question_label_eleven.setText(question.getText());
                question_eleven.setText(question.getAnswer() != null ? (String) question.getAnswer() : defaultString);
                question_eleven.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorquestion));
                question_label_eleven.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorquestion));
            }
            index = index + 1;
        }
    }

    private void setInvalidState() {
        // Highlights rows without an answer. The counter starts at 0 and is incremented before the
        // answer check, so answered questions still use up their row number. Example: A answered,
        // -B skipped, C unanswered gives A row 1 and C row 2, so only row two turns red.
        int index = 0;
        Collection<PaintMeterQuestion> questions = paintMeterQuestionnaire.getQuestions();
        for (PaintMeterQuestion question : questions) {
            // Skips only questions whose text starts with "-"; any other question, including one
            // with null text, takes a row number.
            if (question.getText() != null && question.getText().startsWith("-")) {
                continue;
            }
            index = index + 1;
            if (question.getAnswer() != null) {
                continue;
            }
            // Answered rows keep their current styling; only unanswered rows get the red border
            // and warning color on badge, label and input.
            if (index == 1) {
                button_one.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.redbordercircleshape));
                button_one.setTextColor(ContextCompat.getColor(getActivity(), R.color.fp_warning_color));
                question_label_one.setTextColor(ContextCompat.getColor(getActivity(), R.color.fp_warning_color));
                question_one.setTextColor(ContextCompat.getColor(getActivity(), R.color.fp_warning_color));
            } else if (index == 2) {
                button_two.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.redbordercircleshape));
                button_two.setTextColor(ContextCompat.getColor(getActivity(), R.color.fp_warning_color));
                question_label_two.setTextColor(ContextCompat.getColor(getActivity(), R.color.fp_warning_color));
                question_two.setTextColor(ContextCompat.getColor(getActivity(), R.color.fp_warning_color));
            } else if (index == 3) {
                button_three.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.redbordercircleshape));
                button_three.setTextColor(ContextCompat.getColor(getActivity(), R.color.fp_warning_color));
                question_label_three.setTextColor(ContextCompat.getColor(getActivity(), R.color.fp_warning_color));
                question_three.setTextColor(ContextCompat.getColor(getActivity(), R.color.fp_warning_color));
            } else if (index == 4) {
                button_four.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.redbordercircleshape));
                button_four.setTextColor(ContextCompat.getColor(getActivity(), R.color.fp_warning_color));
                question_label_four.setTextColor(ContextCompat.getColor(getActivity(), R.color.fp_warning_color));
                question_four.setTextColor(ContextCompat.getColor(getActivity(), R.color.fp_warning_color));
            } else if (index == 5) {
                button_five.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.redbordercircleshape));
                button_five.setTextColor(ContextCompat.getColor(getActivity(), R.color.fp_warning_color));
                question_label_five.setTextColor(ContextCompat.getColor(getActivity(), R.color.fp_warning_color));
                question_five.setTextColor(ContextCompat.getColor(getActivity(), R.color.fp_warning_color));
            } else if (index == 6) {
                button_six.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.redbordercircleshape));
                button_six.setTextColor(ContextCompat.getColor(getActivity(), R.color.fp_warning_color));
                question_label_six.setTextColor(ContextCompat.getColor(getActivity(), R.color.fp_warning_color));
                question_six.setTextColor(ContextCompat.getColor(getActivity(), R.color.fp_warning_color));
            } else if (index == 7) {
                button_seven.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.redbordercircleshape));
                button_seven.setTextColor(ContextCompat.getColor(getActivity(), R.color.fp_warning_color));
                question_label_seven.setTextColor(ContextCompat.getColor(getActivity(), R.color.fp_warning_color));
                question_seven.setTextColor(ContextCompat.getColor(getActivity(), R.color.fp_warning_color));
            } else if (index == 8) {
                button_eight.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.redbordercircleshape));
                button_eight.setTextColor(ContextCompat.getColor(getActivity(), R.color.fp_warning_color));
                question_label_eight.setTextColor(ContextCompat.getColor(getActivity(), R.color.fp_warning_color));
                question_eight.setTextColor(ContextCompat.getColor(getActivity(), R.color.fp_warning_color));
            } else if (index == 9) {
                button_nine.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.redbordercircleshape));
                button_nine.setTextColor(ContextCompat.getColor(getActivity(), R.color.fp_warning_color));
                question_label_nine.setTextColor(ContextCompat.getColor(getActivity(), R.color.fp_warning_color));
                question_nine.setTextColor(ContextCompat.getColor(getActivity(), R.color.fp_warning_color));
            } else if (index == 10) {
                button_ten.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.redbordercircleshape));
                button_ten.setTextColor(ContextCompat.getColor(getActivity(), R.color.fp_warning_color));
                question_label_ten.setTextColor(ContextCompat.getColor(getActivity(), R.color.fp_warning_color));
                question_ten.setTextColor(ContextCompat.getColor(getActivity(), R.color.fp_warning_color));
            } else if (index == 11) {
                button_eleven.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.redbordercircleshape));
                button_eleven.setTextColor(ContextCompat.getColor(getActivity(), R.color.fp_warning_color));
                question_label_eleven.setTextColor(ContextCompat.getColor(getActivity(), R.color.fp_warning_color));
                question_eleven.setTextColor(ContextCompat.getColor(getActivity(), R.color.fp_warning_color));
            }
        }
    }

    /**
     * Writes the value into the index-th question (1-based), counting only questions whose text
     * does not start with "-". It stops at the first match, and an index past the last counted
     * question changes nothing. Example: index 2 over A, -B, C sets C's answer.
     */
    private void updateAnswerValue(int index, String value) {
        int internalIndex = 0;
        Collection<PaintMeterQuestion> questions = paintMeterQuestionnaire.getQuestions();
        for (PaintMeterQuestion question : questions) {
            if (question.getText() != null && question.getText().startsWith("-")) {
                continue;
            }
            internalIndex = internalIndex + 1;
            if (internalIndex == index) {
                question.setAnswer(value);
                return;
            }
        }
    }

    /**
     * Called on blur: recolors the row black, marks its badge answered through
     * openKeyboardForEditText with a null input, then stores the text by row position. Inputs are
     * matched by reference, and one that is none of the eleven fields is ignored.
     */
    private void updateQuestionState(EditText editText) {
        if (editText == question_one) {
            question_one.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorblack));
            question_label_one.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorblack));
            openKeyboardForEditText(button_one, null);
            updateAnswerValue(1, editText.getText().toString());
        } else if (editText == question_two) {
            question_two.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorblack));
            question_label_two.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorblack));
            openKeyboardForEditText(button_two, null);
            updateAnswerValue(2, editText.getText().toString());
        } else if (editText == question_three) {
            question_three.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorblack));
            question_label_three.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorblack));
            openKeyboardForEditText(button_three, null);
            updateAnswerValue(3, editText.getText().toString());
        } else if (editText == question_four) {
            question_four.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorblack));
            question_label_four.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorblack));
            openKeyboardForEditText(button_four, null);
            updateAnswerValue(4, editText.getText().toString());
        } else if (editText == question_five) {
            question_five.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorblack));
            question_label_five.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorblack));
            openKeyboardForEditText(button_five, null);
            updateAnswerValue(5, editText.getText().toString());
        } else if (editText == question_six) {
            question_six.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorblack));
            question_label_six.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorblack));
            openKeyboardForEditText(button_six, null);
            updateAnswerValue(6, editText.getText().toString());
        } else if (editText == question_seven) {
            question_seven.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorblack));
            question_label_seven.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorblack));
            openKeyboardForEditText(button_seven, null);
            updateAnswerValue(7, editText.getText().toString());
        } else if (editText == question_eight) {
            question_eight.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorblack));
            question_label_eight.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorblack));
            openKeyboardForEditText(button_eight, null);
            updateAnswerValue(8, editText.getText().toString());
        } else if (editText == question_nine) {
            question_nine.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorblack));
            question_label_nine.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorblack));
            openKeyboardForEditText(button_nine, null);
            updateAnswerValue(9, editText.getText().toString());
        } else if (editText == question_ten) {
            question_ten.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorblack));
            question_label_ten.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorblack));
            openKeyboardForEditText(button_ten, null);
            updateAnswerValue(10, editText.getText().toString());
        } else if (editText == question_eleven) {
            question_eleven.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorblack));
            question_label_eleven.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorblack));
            openKeyboardForEditText(button_eleven, null);
            updateAnswerValue(11, editText.getText().toString());
        }
    }

    private void handleBackButton() {
        // Removes the keyboard listener started in onViewCreated before leaving the screen.
        if (listener != null) {
            listener.removeKeyBoardListener();
        }
        // Pops only when the back stack has an entry; with an empty stack the tap leaves the
        // screen as it is.
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    private void handleNextButton() {
        // The keyboard is hidden first so the alert or the next screen is not covered by it.
        if (listener != null) {
            listener.hideKeyboard();
        }
        // The focused input is stored before validation so the model has its latest value; one
        // still showing "---" is skipped here, so an untouched placeholder is not turned into
        // "0.00" as a normal blur would do.
        if (currentFocusedEditText != null && !currentFocusedEditText.getText().toString().equals("---")) {
            onFocusChange(currentFocusedEditText, false);
        }
        // An invalid model marks unanswered rows red and shows an alert; nothing is sent.
        if (!paintMeterQuestionnaire.isValid()) {
            setInvalidState();
            AlertDetails alertDetails = new AlertDetails(AlertDetails.ErrorInfo.INCOMPLETE_PAINT_METER_FORM);
            AlertManager.pushAlert(getActivity(), alertDetails);
        } else {
            // Loading stays visible until a callback hides it or navigation takes over.
            showLoading();
            ArrayList<Object> answers = new ArrayList<>();
            // The answer nodes are copied into an ArrayList of Object, the list type the submit
            // call takes, and sent with the scratchpad's getWip value and the PAINTMETER type
            // name.
            answers.addAll(paintMeterQuestionnaire.answerNodes());
            presenter.submitAnswers(sharedScratchpad.getWip(), AvailableQuestionnaires.QuestionnaireType.PAINTMETER.toString(), answers);
        }
    }

    private void setupForReview() {
        // Review mode: Next reads Review with no arrow, and Back becomes INVISIBLE, which keeps
        // its space in the layout.
        nextButton.setText(getString(R.string.review));
        nextButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colornextbuttonenable));
        nextButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        backButton.setVisibility(View.INVISIBLE);
    }

    private void presentVehicleHistory() {
        // Without a listener nothing happens here and the loading indicator stays visible.
        if (listener != null) {
            listener.removeKeyBoardListener();

            // From review, a successful submit goes straight back to the review screen; otherwise
            // the history questionnaire is requested and the flow continues in onReviewSuccess.
            if (cameForReview) {
                hideLoading();
                returnToReview(true);
            } else {
                presenter.review(AvailableQuestionnaires.QuestionnaireType.HISTORY, sharedScratchpad.getWip());
            }
        }
    }

    private void returnToReview(boolean didEdit) {
        // Reports through the host's offer edit listener whether the user edited, then pops back
        // when the back stack has an entry; with no listener neither happens.
        if (listener != null) {
            OfferEditListener offerEditListener = listener.getOfferEditListener();
            if (offerEditListener != null) {
                offerEditListener.userDidEdit(Readback.ReadbackSection.AFTERMARKETEQUIPMENT, didEdit, null);
            }
            if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void onSubmitAnswersSuccess(boolean success, List<AnswerSubmitResponse> nodeErrors, String transactionID) {
        // Checks in order: overall failure, then any node with code 500, then any with code 501,
        // then any other node error list; a null list counts as success. A non-null empty list
        // matches neither code and so ends in the generic submission error.
        if (!success) {
            // Submission failed: show an error.
            hideLoading();
            AlertDetails alertDetails = new AlertDetails(AlertDetails.ErrorInfo.SUBMISSION_ERROR);
            AlertManager.pushAlert(getActivity(), alertDetails);
            return;
        } else if (nodeErrors != null) {
            // A code 500 on any node is shown as an invalid paint meter value and ends the flow
            // here.
            Collection<AnswerSubmitResponse> nodeError500 = Collections2.filter(nodeErrors, new Predicate<AnswerSubmitResponse>() {
                @Override
                public boolean apply(AnswerSubmitResponse answerSubmitResponse) {
                    // Codes are boxed and may be null; entries with a null code match neither
                    // filter.
                    return answerSubmitResponse.getCode() != null && answerSubmitResponse.getCode().intValue() == 500;
                }
            });

            if (nodeError500 != null && nodeError500.size() > 0) {
                hideLoading();
                AlertDetails alertDetails = new AlertDetails(AlertDetails.ErrorInfo.INVALID_PAINTMETER_VALUE);
                AlertManager.pushAlert(getActivity(), alertDetails);
                return;
            }

            // A code 501 on any node is handled like success and the flow moves on.
            Collection<AnswerSubmitResponse> nodeError501 = Collections2.filter(nodeErrors, new Predicate<AnswerSubmitResponse>() {
                @Override
                public boolean apply(AnswerSubmitResponse answerSubmitResponse) {
                    return answerSubmitResponse.getCode() != null && answerSubmitResponse.getCode().intValue() == 501;
                }
            });

            if (nodeError501 != null && nodeError501.size() > 0) {
                presentVehicleHistory();
                return;
            }
            // Any other non-null list, including an empty one, ends here with the generic error.
            hideLoading();

            AlertDetails alertDetails = new AlertDetails(AlertDetails.ErrorInfo.SUBMISSION_ERROR);
            AlertManager.pushAlert(getActivity(), alertDetails);

        } else {
            // No node errors: continue to the history questionnaire or back to review.
            presentVehicleHistory();
        }
    }

    @Override
    public void onReviewSuccess(ReviewReturnObject reviewReturnObject) {
        // Called after the history review request made in presentVehicleHistory; the loading shown
        // on Next is hidden here.
        hideLoading();
        // Built from the returned questionnaire and answers together with the shared scratchpad.
        VehicleHistoryQuestionnaire vehicleHistoryQuestionnaire = new VehicleHistoryQuestionnaire(reviewReturnObject.getQuestionnaire(), reviewReturnObject.getAnswers(), sharedScratchpad);
        if (listener != null) {
            // The questionnaire is handed to the host before openVehicleHistoryPage is called;
            // with no listener both steps are skipped.
            listener.setVehicleHistoryQuestionnaire(vehicleHistoryQuestionnaire);
            listener.openVehicleHistoryPage(false);
        }
    }
}
