/*
 * Runs the replacement-vehicle step of the create-offer flow. The user first answers a yes/no
 * question, stored as "qrv/HasLead". A yes reveals rows for vehicle type, body style, up to two
 * make/model choices, year range, price range, credit score, time frame, monthly payment and
 * comments. Each row and picker dialog writes straight into the ReplacementVehicleDataSource taken
 * from the host, and each dialog calls back so its row can be redrawn from that source. Next
 * validates the rows, submits through CommonCreateOfferPresenter, then runs a chain of review
 * callbacks (and a data pack fetch if needed) before opening the review page or popping back to
 * it.
 */
package com.ixvino.dealertool.ui.replacementvehicle;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.dagger.IcoApplication;
import com.ixvino.dealertool.data.models.AnswerNode;
import com.ixvino.dealertool.data.models.AvailableQuestionnaires;
import com.ixvino.dealertool.data.models.QuestionnaireNode;
import com.ixvino.dealertool.data.models.Scratchpad;
import com.ixvino.dealertool.data.models.contactinfo.AnswerSubmitResponse;
import com.ixvino.dealertool.data.models.replacementvehicle.ReplacementVehicleDataSource;
import com.ixvino.dealertool.data.models.review.DataPack;
import com.ixvino.dealertool.data.models.review.DataPackNode;
import com.ixvino.dealertool.data.models.review.OfferReview;
import com.ixvino.dealertool.data.models.review.Readback;
import com.ixvino.dealertool.data.models.review.ReviewReturnObject;
import com.ixvino.dealertool.managers.AlertManager;
import com.ixvino.dealertool.ui.createoffer.BaseCommonCreateOfferFragment;
import com.ixvino.dealertool.ui.createoffer.CommonCreateOfferContract;
import com.ixvino.dealertool.ui.createoffer.CommonCreateOfferPresenter;
import com.ixvino.dealertool.ui.createoffer.OnCreateOfferInteractionListener;
import com.ixvino.dealertool.ui.reviewoffer.OfferEditListener;
import com.ixvino.dealertool.ui.reviewoffer.ReviewTableState;
import com.ixvino.dealertool.utils.AlertDetails;
import com.ixvino.dealertool.utils.OnSwipeTouchListener;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * View side of the create-offer presenter. The presenter reports back through the overridden
 * on*Success methods at the end of the class, and every tappable row is routed through the single
 * onClick switch.
 */
public class ReplacementVehicleFragment extends BaseCommonCreateOfferFragment implements View.OnClickListener{
    public static String FRAGMENT_TAG="ReplacementVehicleFragment_tag";

    /**
     * Set in onAttach and cleared in onDetach, so code that can run after detach checks it for
     * null before use.
     */
    private OnCreateOfferInteractionListener listener;
    private Button nextButton;
    private Button yesButton;
    private Button noButton;
    private Button backButton;
    /**
     * Its visibility records the yes/no answer: handleNextButton treats VISIBLE as "yes" and only
     * then validates the detail rows.
     */
    private LinearLayout rvDetails;

    private TextView newCarOptionName;
    private TextView certifiedCarOptionName;
    private TextView usedCarOptionName;

    private RelativeLayout newCarLayout;
    private RelativeLayout certifiedCarLayout;
    private RelativeLayout usedCarLayout;

    /**
     * A checkmark being VISIBLE rather than INVISIBLE is the selection state for that vehicle
     * type. The click handlers toggle it, setCarTypeSelection restores it, and handleNextButton
     * reads it.
     */
    private ImageView newCarCheckmark;
    private ImageView certifiedCarCheckmark;
    private ImageView usedCarCheckmark;

    private TextView selectedBodyStyleOption;
    private TextView addBodyStyleOption;

    private LinearLayout vehicleOneMakeModelLayout;
    private LinearLayout vehicleTwoMakeModelLayout;

    private Button vehicleOneMakeModelButton;
    private Button vehicleTwoMakeModelButton;

    private TextView vehicleOneMakeModel;
    private TextView vehicleTwoMakeModel;
    private TextView addMakeModel;

    private TextView yearRangeValue;
    private TextView selectYear;

    private TextView priceRangeValue;
    private TextView selectPrice;

    private TextView creditScoreValue;
    private TextView selectCreditScore;

    private TextView timeFrameValue;
    private TextView selectTimeFrame;

    private TextInputEditText monthlyPayment;
    private TextInputEditText additionalComments;

    private ScrollView scrollView;


    /**
     * Holds the review result from onReviewSuccess until a later callback hands it to the
     * listener, after which it is set back to null.
     */
    private OfferReview offerReview;

    /**
     * Filled by the injection in onCreate. Its getWip() value is passed to every submit and review
     * request.
     */
    @Inject
    Scratchpad sharedScratchpad;
    /**
     * Taken from the host listener in onViewCreated and passed to every picker dialog, so the
     * dialogs and this fragment read and write the same answers.
     */
    private ReplacementVehicleDataSource replacementVehicleDataSource;
    /**
     * Stores the review flag under "is_for_review" in the arguments bundle rather than a field,
     * since Android restores fragment arguments when it recreates the fragment.
     */
    public static ReplacementVehicleFragment newInstance(boolean forReview) {
        ReplacementVehicleFragment fragment = new ReplacementVehicleFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_for_review",forReview);
        fragment.setArguments(args);
        return fragment;
    }
    public ReplacementVehicleFragment() {
        // Required empty public constructor
    }

    /**
     * Built in onCreate with this fragment as its view, so its async results arrive through
     * onSubmitAnswersSuccess, onReviewSuccess, onReviewSuccessForMultipleQuestions and
     * onDataPackSuccess.
     */
    private CommonCreateOfferContract.Actions presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before anything reads sharedScratchpad; the presenter is built right
        // after.
        IcoApplication.getAppComponent().inject(this);
        presenter = new CommonCreateOfferPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_replacement_vehicle, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(R.string.replacement_vehicle);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.close);

        // onAttach has already run at this point in the fragment lifecycle, so the listener is
        // normally set. If it is null, the data source stays null and updateViewState skips its
        // restore.
        if (listener != null) {
            replacementVehicleDataSource = listener.getReplacementVehicleDataSource();
        }

        backButton = view.findViewById(R.id.backbutton);
        backButton.setOnClickListener(this);

        nextButton = view.findViewById(R.id.nextbutton);
        nextButton.setOnClickListener(this);
        // Next stays disabled until a yes/no answer exists; onYNButtonClicked is what enables it.
        nextButton.setEnabled(false);

        yesButton = view.findViewById(R.id.yesbutton);
        yesButton.setOnClickListener(this);

        noButton = view.findViewById(R.id.noButton);
        noButton.setOnClickListener(this);

        rvDetails = view.findViewById(R.id.rv_details);
        // Hidden until yes is chosen, either by a tap or by updateViewState restoring a stored
        // "true".
        rvDetails.setVisibility(View.GONE);

        newCarLayout = view.findViewById(R.id.rv_type_newcar);
        newCarLayout.setOnClickListener(this);

        newCarOptionName = view.findViewById(R.id.rv_type_newcar_name);
        newCarCheckmark = view.findViewById(R.id.rv_type_newcar_checkmark);

        certifiedCarLayout = view.findViewById(R.id.rv_type_certifiedcar);
        certifiedCarLayout.setOnClickListener(this);

        certifiedCarOptionName = view.findViewById(R.id.rv_type_certifiedcar_name);
        certifiedCarCheckmark = view.findViewById(R.id.rv_type_certifiedcar_checkmark);

        usedCarLayout = view.findViewById(R.id.rv_type_usedcar);
        usedCarLayout.setOnClickListener(this);

        usedCarOptionName = view.findViewById(R.id.rv_type_usedcar_name);
        usedCarCheckmark = view.findViewById(R.id.rv_type_usedcar_checkmark);

        selectedBodyStyleOption = view.findViewById(R.id.rv_bodystyle_optionname);
        selectedBodyStyleOption.setOnClickListener(this);

        addBodyStyleOption = view.findViewById(R.id.rv_add_body_style);
        addBodyStyleOption.setOnClickListener(this);

        vehicleOneMakeModelLayout = view.findViewById(R.id.rv_vehicle_one_makemodel_layout);
        vehicleOneMakeModelButton = view.findViewById(R.id.rv_vehicle_one_makemodel_deletebutton);
        vehicleOneMakeModelButton.setOnClickListener(this);
        // The delete buttons start hidden and only appear after a left swipe on the matching
        // make/model row (see setupSwipeEvents).
        vehicleOneMakeModelButton.setVisibility(View.GONE);

        vehicleOneMakeModel = view.findViewById(R.id.rv_vehicle_one_makemodel);
        vehicleOneMakeModel.setOnClickListener(this);

        vehicleTwoMakeModelLayout = view.findViewById(R.id.rv_vehicle_two_makemodel_layout);
        vehicleTwoMakeModelButton = view.findViewById(R.id.rv_vehicle_two_makemodel_deletebutton);
        vehicleTwoMakeModelButton.setOnClickListener(this);
        vehicleTwoMakeModelButton.setVisibility(View.GONE);

        vehicleTwoMakeModel = view.findViewById(R.id.rv_vehicle_two_makemodel);
        vehicleTwoMakeModel.setOnClickListener(this);

        addMakeModel = view.findViewById(R.id.rv_add_make_model);
        addMakeModel.setOnClickListener(this);

        yearRangeValue = view.findViewById(R.id.year_range_value);
        selectYear = view.findViewById(R.id.rv_select_year);
        selectYear.setOnClickListener(this);

        priceRangeValue = view.findViewById(R.id.price_range_value);
        selectPrice = view.findViewById(R.id.rv_select_price);
        selectPrice.setOnClickListener(this);

        creditScoreValue = view.findViewById(R.id.credit_score_value);
        selectCreditScore = view.findViewById(R.id.rv_select_credit);
        selectCreditScore.setOnClickListener(this);

        timeFrameValue = view.findViewById(R.id.rv_time_frame_value);
        selectTimeFrame = view.findViewById(R.id.rv_select_timeframe);
        selectTimeFrame.setOnClickListener(this);

        monthlyPayment = view.findViewById(R.id.rv_monthly_payment_value);
        // Each field gets its own watcher instance, because the watcher holds the field it edits
        // and its own re-entry flag.
        CustomEditTextListener monthlyPaymentListener = new CustomEditTextListener();
        monthlyPaymentListener.setWeakEditText(new WeakReference<>(monthlyPayment));
        monthlyPayment.addTextChangedListener(monthlyPaymentListener);

        additionalComments = view.findViewById(R.id.rv_additional_comment_value);
        CustomEditTextListener additionalCommentsListener = new CustomEditTextListener();
        additionalCommentsListener.setWeakEditText(new WeakReference<>(additionalComments));
        additionalComments.addTextChangedListener(additionalCommentsListener);

        scrollView = view.findViewById(R.id.rv_scrollview);
        // Stops the surrounding ScrollView from intercepting drags that start in the comments box,
        // so the multi-line field can scroll itself. Returning false leaves normal EditText touch
        // handling in place.
        additionalComments.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scrollView.requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // updateViewState runs only after every view is bound, because restoring a stored yes/no
        // answer calls onYNButtonClicked, which fills all detail rows.
        setupSwipeEvents();
        updateViewState();

        // cameForReview comes from the base class. It runs last so the review-mode label and
        // drawables on Next replace what onYNButtonClicked set during the restore.
        if (cameForReview) {
            setupForReview();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the interaction listener; any other host fails here
        // with a RuntimeException.
        if (context instanceof OnCreateOfferInteractionListener) {
            listener = (OnCreateOfferInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        // A tap on an existing make/model row passes 1 or 2 to edit that vehicle, while the add
        // row passes 0 to request a new slot.
        switch (v.getId()) {
            case R.id.rv_vehicle_one_makemodel_deletebutton:
                onVehicleDelete(1);
                break;
            case R.id.rv_vehicle_two_makemodel_deletebutton:
                onVehicleDelete(2);
                break;
            case R.id.rv_type_newcar:
                onNewCarClick();
                break;
            case R.id.rv_type_certifiedcar:
                onCertifiedCarClick();
                break;
            case R.id.rv_type_usedcar:
                onUsedCarClick();
                break;
            case R.id.rv_add_body_style:
                onAddBodyStyleClick();
                break;
            case R.id.rv_add_make_model:
                onAddMakeModelClick(0);
                break;
            case R.id.rv_vehicle_one_makemodel:
                onAddMakeModelClick(1);
                break;
            case R.id.rv_vehicle_two_makemodel:
                onAddMakeModelClick(2);
                break;
            case R.id.rv_select_year:
                onSelectYearClick();
                break;
            case R.id.rv_select_price:
                onSelectPriceClick();
                break;
            case R.id.rv_select_credit:
                onSelectCreditScoreClick();
                break;
            case R.id.rv_select_timeframe:
                onSelectTimeRangeClick();
                break;
            case R.id.backbutton:
                handleBackButton();
                break;
            case R.id.nextbutton:
                handleNextButton();
                break;
            case R.id.yesbutton:
                onYNButtonClicked(true);
                break;
            case R.id.noButton:
                onYNButtonClicked(false);
                break;
        }
    }


    /**
     * A left swipe on either make/model row reveals its delete button and a right swipe hides it.
     * Returning true marks the swipe as handled.
     */
    private void setupSwipeEvents(){
        vehicleOneMakeModel.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
            @Override
            public boolean onSwipeLeft() {
                vehicleOneMakeModelButton.setVisibility(View.VISIBLE);
                return true;
            }

            @Override
            public boolean onSwipeRight() {
                vehicleOneMakeModelButton.setVisibility(View.GONE);
                return true;
            }
        });

        vehicleTwoMakeModel.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
            @Override
            public boolean onSwipeLeft() {
                vehicleTwoMakeModelButton.setVisibility(View.VISIBLE);
                return true;
            }
            @Override
            public boolean onSwipeRight() {
                vehicleTwoMakeModelButton.setVisibility(View.GONE);
                return true;
            }
        });
    }

    /**
     * Shared by the monthly payment and comments fields. The identity of the weakly held field
     * decides the behaviour: the payment field is reformatted as currency, and both fields store
     * their text as answers.
     */
    private class CustomEditTextListener implements TextWatcher {

        private WeakReference<EditText> weakEditText;

        public void setWeakEditText(WeakReference<EditText> weakText) {
            weakEditText = weakText;
        }

        /**
         * Set just before the watcher calls setText itself. The nested onTextChanged that setText
         * triggers sees the flag, clears it and returns, so the reformat does not recurse.
         */
        boolean isManualChange = false;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Comments are stored as typed, with no currency formatting.
            if(weakEditText.get() == additionalComments) {
                return;
            }

            if (isManualChange) {
                isManualChange = false;
                return;
            }

            try {
                // Strips the previous formatting and regroups the digits in threes from the right.
                // Trace: "12345" becomes reversed "54321", a comma is added after the third
                // character to give "543,21", and reversing back gives "12,345", shown as "$
                // 12,345". Because "." is also stripped, typing "12.50" ends up as "1250".
                String originalString = s.toString().replace(",","").replace("$ ","").replace(".", "");
                StringBuilder nuevo = new StringBuilder();
                String backward = new StringBuilder(originalString).reverse().toString();
                for (int i = 1; i <= backward.length(); i++) {
                    char c = backward.charAt(i - 1);
                    nuevo.append(c);
                    // The i != length check stops a leading comma when the digit count is a
                    // multiple of three, e.g. "123456" gives "123,456" and not ",123,456".
                    if (i % 3 == 0 && i != backward.length() && i > 0) {
                        nuevo.append(",");
                    }
                }

                String temp = nuevo.reverse().toString();
                if (temp.length() > 0) {
                    temp = "$ " + temp;
                }
                // The flag must be set before setText, because setText calls onTextChanged again
                // synchronously.
                isManualChange = true;
                weakEditText.get().setText(temp);
                // Moves the cursor to the end, since replacing the whole text would otherwise
                // reset it.
                weakEditText.get().setSelection(temp.length());
            } catch (Exception ex) {

            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs for every edit, including the watcher's own setText, so the stored answer
            // always follows the field.
            if(weakEditText.get() == additionalComments) {
                replacementVehicleDataSource.updateAnswer("qrv/ReplacementVehicleSpecialRequests", s.toString());
                return;
            }
            else if(weakEditText.get() == monthlyPayment) {
                // Stores digits only. For example "$ 1,250" is saved as "1250", which
                // setMonthlyPayment later feeds back through this watcher.
                String originalString = s.toString().replace(",","").replace("$ ","").replace(".", "");
                replacementVehicleDataSource.updateAnswer("qrv/MonthlyPayment", originalString);
            }
        }
    }

    /**
     * Removes the make/model answer for slot 1 or 2, chosen by whether its qRef contains "1" or
     * "2". If slot 1 is deleted while two vehicles existed, the remaining slot-2 answer is moved
     * into slot 1, so a single vehicle always sits in the first row.
     */
    private void onVehicleDelete(int vehicleNum){

        List<QuestionnaireNode> nodesArray = replacementVehicleDataSource.
                getMakeModelNodes();

        List<AnswerNode> answersArray = replacementVehicleDataSource.
                answerForQuestionnaireNodes(nodesArray);
        boolean nodeDeleted=false;
        if(answersArray!=null && answersArray.size()>0){
            int i=0;
            for (AnswerNode answerNode:answersArray){
                AnswerNode node=answersArray.get(i);

               if(node.getQRef().contains("1") && vehicleNum==1){
                   nodeDeleted=replacementVehicleDataSource.deleteNodeFromAnswers(node);
                   if(nodeDeleted){
                       // Slot one's row is hidden only when it was the only vehicle. With two
                       // vehicles, the renumbering below refills it through setMakeAndModel.
                       if(answersArray.size()==1)
                           vehicleOneMakeModelLayout.setVisibility(View.GONE);
                   }
                   break;
                }else if(node.getQRef().contains("2") && vehicleNum==2){
                   nodeDeleted=replacementVehicleDataSource.deleteNodeFromAnswers(node);
                   if(nodeDeleted) {
                        vehicleTwoMakeModelLayout.setVisibility(View.GONE);
                        addMakeModel.setVisibility(View.VISIBLE);
                   }
                   break;
                }
                i++;
            }
        }

        // answersArray was read before the delete, so a size of 2 here means a second vehicle
        // existed. A fresh query is made to fetch whatever answer is left.
        if(nodeDeleted==true && vehicleNum==1 && answersArray.size()==2){
            AnswerNode anotherVehicleNode=
                    replacementVehicleDataSource.
                            answerForQuestionnaireNodes(nodesArray).get(0);
            if(anotherVehicleNode.getQRef().contains("2")){
                boolean removeSuccess= replacementVehicleDataSource.deleteNodeFromAnswers(anotherVehicleNode);
                if(removeSuccess) {
                    // Renumbering is done as delete, rename the qRef from "2" to "1", then store
                    // it again under the new qRef. Every "2" in the qRef is replaced, not just the
                    // slot digit.
                    anotherVehicleNode.setQRef(
                            anotherVehicleNode.getQRef().replace("2", "1"));
                    replacementVehicleDataSource.updateAnswer(anotherVehicleNode.getQRef(),(String)anotherVehicleNode.getValue());
                    setMakeAndModel();
                }
            }
        }
    }

    /**
     * Restores the yes/no choice from the stored "qrv/HasLead" answer. The comparison ignores case
     * so it matches the lowercase "true"/"false" that onYNButtonClicked writes. Any other value
     * leaves both buttons unselected and Next disabled.
     */
    private void updateViewState(){
        if (replacementVehicleDataSource != null) {
            AnswerNode hasLeadNode = replacementVehicleDataSource.answerForQRef("qrv/HasLead");
            if (hasLeadNode != null) {

                String hasLead = (String) hasLeadNode.getValue();
                
                if(hasLead.equalsIgnoreCase("True")){
                    onYNButtonClicked(true);
                }else if(hasLead.equalsIgnoreCase("False")){
                    onYNButtonClicked(false);
                }
            }
        }
    }

    /**
     * Review mode relabels Next as "review", drops its arrow, and hides Back.
     */
    private void setupForReview() {
        nextButton.setText(getString(R.string.review));
        nextButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colornextbuttonenable));
        nextButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        backButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Back only pops when there is a back stack entry; otherwise it does nothing.
     */
    private void handleBackButton() {
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Validation runs only when yes was chosen: at least one vehicle type and at least one
     * make/model are required. Each failure raises an alert, colours the offending labels with the
     * warning colour and returns before submitting. A "no" answer submits straight away.
     */
    private void handleNextButton() {
        boolean replaceSelected = rvDetails.getVisibility() == View.VISIBLE ? true : false;
        if (replaceSelected) {
            // All three checkmarks INVISIBLE means no type is selected. The warning colour stays
            // until one of the type click handlers resets it.
            if (newCarCheckmark.getVisibility() == View.INVISIBLE && certifiedCarCheckmark.getVisibility() == View.INVISIBLE && usedCarCheckmark.getVisibility() == View.INVISIBLE) {
                AlertDetails alertDetails = new AlertDetails(AlertDetails.ErrorInfo.SELECT_TYPE);
                AlertManager.pushAlert(getActivity(), alertDetails);

                newCarOptionName.setTextColor(ContextCompat.getColor(getActivity(), R.color.fp_warning_color));
                certifiedCarOptionName.setTextColor(ContextCompat.getColor(getActivity(), R.color.fp_warning_color));
                usedCarOptionName.setTextColor(ContextCompat.getColor(getActivity(), R.color.fp_warning_color));

                return;

            } else if (vehicleOneMakeModelLayout.getVisibility() == View.GONE && vehicleTwoMakeModelLayout.getVisibility() == View.GONE) {
                AlertDetails details = new AlertDetails(AlertDetails.ErrorInfo.SELECT_MAKE);
                AlertManager.pushAlert(getActivity(), details);
                addMakeModel.setTextColor(ContextCompat.getColor(getActivity(), R.color.fp_warning_color));
                return;
            }
        }
        // The data source decides which answers to send based on whether details were requested.
        List<AnswerNode> answers = replacementVehicleDataSource.answersForSubmission(replaceSelected);

        // Copied into a List<Object> because that is the list type submitAnswers receives here.
        List<Object> ansReturn = new ArrayList<>();
        ansReturn.addAll(answers);
        // The loading indicator is hidden by a later callback: on submit failure, or when the
        // review chain finishes.
        showLoading();
        presenter.submitAnswers(sharedScratchpad.getWip(), AvailableQuestionnaires.QuestionnaireType.REPLACEMENTVEHICLE.toString(), ansReturn);
    }

    /**
     * Enables Next, records the answer, and toggles the detail section. On yes it first asks the
     * data source for default values, then refreshes every row from stored answers, so the rows
     * reflect both defaults and earlier input.
     */
    private void onYNButtonClicked(boolean hasLead){

        nextButton.setEnabled(true);
        nextButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colornextbuttonenable));

        if (!cameForReview) {
            nextButton.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getActivity(),R.drawable.next_enabled), null);
        }
        if (listener != null) {
            listener.hideKeyboard();
        }

        if(hasLead){

            replacementVehicleDataSource.checkForAndGenerateDefaultValues();

            replacementVehicleDataSource.updateAnswer("qrv/HasLead", "true");

            // Labels must be set before selections, and all rows are redrawn each time yes is
            // chosen, so switching from no back to yes shows the stored answers again.
            setCarType();
            setCarTypeSelection();
            selectedBodyStyleOption.setText(updateBodyStyleText());
            setMakeAndModel();
            setYearRange();
            setPriceRange();
            setTimeRange();
            setCreditScore();
            setMonthlyPayment();
            setAdditionalComments();

            setButtonState(yesButton, true);
            setButtonState(noButton, false);

            // Shown last, after every row has its text.
            rvDetails.setVisibility(View.VISIBLE);

        }else{

            replacementVehicleDataSource.updateAnswer("qrv/HasLead", "false");

            setButtonState(yesButton, false);
            setButtonState(noButton, true);
            rvDetails.setVisibility(View.GONE);
        }
    }

    /**
     * The selected button is made non-clickable so tapping it again does nothing. The deselected
     * yes button uses a different shape from the deselected no button.
     */
    private void setButtonState(Button button, boolean selected) {
        if (selected) {
            button.setClickable(false);
            button.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.selectedbuttonshape));
            button.setTextColor(ContextCompat.getColor(getActivity(),R.color.colorWhite));
        } else {
            button.setClickable(true);
            int drawableId = button == yesButton ? R.drawable.deselectedbuttonshape_rightopen :
                    R.drawable.deselectedbuttonshape;
            button.setBackground(ContextCompat.getDrawable(getActivity(),drawableId));
            button.setTextColor(ContextCompat.getColor(getActivity(),R.color.colorcontrolactivated));
        }
    }

    /**
     * Toggles the "new" type. It clears any warning colour on all three labels, flips the
     * checkmark, and writes the new state ("true" when the checkmark just became visible) to the
     * first type node whose text contains "New".
     */
    private void onNewCarClick(){

        newCarOptionName.setTextColor(ContextCompat.getColor(getActivity(),R.color.coloredittext));
        certifiedCarOptionName.setTextColor(ContextCompat.getColor(getActivity(),R.color.coloredittext));
        usedCarOptionName.setTextColor(ContextCompat.getColor(getActivity(),R.color.coloredittext));

        boolean isCheckmarkVisible= newCarCheckmark.getVisibility()==View.VISIBLE?true:false;
        newCarCheckmark.setVisibility(isCheckmarkVisible?View.INVISIBLE:View.VISIBLE);

        List<QuestionnaireNode> typeNodes = replacementVehicleDataSource.getTypeNodes();
        for (QuestionnaireNode node: typeNodes){
            // Type nodes are matched by their display text, so the substring must appear in the
            // text coming from the data source.
            if(node.getText().contains("New")) {
                String value = isCheckmarkVisible?"false":"true";
                replacementVehicleDataSource.updateAnswer(node.getqRef(), value);
                break;
            }
        }
    }

    /**
     * Same toggle as onNewCarClick, for the type node whose text contains "Certified".
     */
    private void onCertifiedCarClick(){
        newCarOptionName.setTextColor(ContextCompat.getColor(getActivity(),R.color.coloredittext));
        certifiedCarOptionName.setTextColor(ContextCompat.getColor(getActivity(),R.color.coloredittext));
        usedCarOptionName.setTextColor(ContextCompat.getColor(getActivity(),R.color.coloredittext));

        boolean isCheckmarkVisible= certifiedCarCheckmark.getVisibility()==View.VISIBLE?true:false;
        certifiedCarCheckmark.setVisibility(isCheckmarkVisible?View.INVISIBLE:View.VISIBLE);


        List<QuestionnaireNode> typeNodes = replacementVehicleDataSource.getTypeNodes();

        for (QuestionnaireNode node: typeNodes){
            if(node.getText().contains("Certified")) {
                String value = isCheckmarkVisible?"false":"true";
                replacementVehicleDataSource.updateAnswer(node.getqRef(), value);
                break;
            }
        }
    }
    /**
     * Same toggle as onNewCarClick, for the type node whose text contains "Used".
     */
    private void onUsedCarClick(){
        newCarOptionName.setTextColor(ContextCompat.getColor(getActivity(),R.color.coloredittext));
        certifiedCarOptionName.setTextColor(ContextCompat.getColor(getActivity(),R.color.coloredittext));
        usedCarOptionName.setTextColor(ContextCompat.getColor(getActivity(),R.color.coloredittext));

        boolean isCheckmarkVisible= usedCarCheckmark.getVisibility()==View.VISIBLE?true:false;
        usedCarCheckmark.setVisibility(isCheckmarkVisible?View.INVISIBLE:View.VISIBLE);

        List<QuestionnaireNode> typeNodes = replacementVehicleDataSource.getTypeNodes();

        for (QuestionnaireNode node: typeNodes){
            if(node.getText().contains("Used")) {
                String value = isCheckmarkVisible?"false":"true";
                replacementVehicleDataSource.updateAnswer(node.getqRef(), value);
                break;
            }
        }
    }

    /**
     * Opens a non-cancelable body-style picker on the shared data source. When it reports Done,
     * the summary text is rebuilt from the stored answers.
     */
    private void onAddBodyStyleClick(){
        BodyStyleDialogFragment bodyStyleFrag = new BodyStyleDialogFragment();
        bodyStyleFrag.setReplacementVehicleDataSource(replacementVehicleDataSource);
        bodyStyleFrag.setCancelable(false);
        bodyStyleFrag.setCallback(new BodyStyleDialogFragment.Callback() {
            @Override
            public void onDoneButtonClicked() {
                selectedBodyStyleOption.setText(updateBodyStyleText());
            }
        });
        bodyStyleFrag.show(getActivity().getSupportFragmentManager(), "Body_Style_Fragment");
    }

    /**
     * Opens the make/model picker for one of the two make/model questionnaire nodes. Slot 0 means
     * "add": it targets node 0, or node 1 when one vehicle already exists. Slots 1 and 2 edit that
     * node and preload its current make and model.
     */
    private void onAddMakeModelClick(int vehicleNum){
        addMakeModel.setTextColor(ContextCompat.getColor(getActivity(),R.color.colorcontrolactivated));

        SelectMakeAndModelDialogFragment selectMakeModelFrag = new SelectMakeAndModelDialogFragment();
        selectMakeModelFrag.setReplacementVehicleDataSource(replacementVehicleDataSource);
        selectMakeModelFrag.setCancelable(false);

        List<QuestionnaireNode> nodeArray = replacementVehicleDataSource.getMakeModelNodes();
        List<AnswerNode> list=replacementVehicleDataSource.answerForQuestionnaireNodes(nodeArray);

        // Indexes 0 and 1 are read from the make/model node list, so adding a second vehicle or
        // editing slot 2 needs at least two nodes.
        QuestionnaireNode selectedVehicleNode=nodeArray.get(0);

        // Example: one vehicle stored and the add row tapped gives list.size() == 1, so the picker
        // targets node 1 for the second vehicle.
        if(vehicleNum==0){
            if(list!=null && list.size()==1)
                selectedVehicleNode=nodeArray.get(1);
        }else if(vehicleNum==2){
            selectedVehicleNode=nodeArray.get(1);
        }

        selectMakeModelFrag.setQuestionnaireNode(selectedVehicleNode );

        // Only edits preload a selection; the stored value of the matching slot is looked up by
        // the digit in its qRef.
        if(vehicleNum==1 || vehicleNum==2){


            String value=null;
            int i = 0;
            for (AnswerNode answerNode : list) {
                AnswerNode node = list.get(i);

                if (node.getQRef().contains("1") && vehicleNum == 1) {
                    value = (String) node.getValue();
                    break;
                } else if (node.getQRef().contains("2") && vehicleNum == 2) {
                    value = (String) node.getValue();
                    break;
                }
                i++;
            }

            if(value!=null) {

                // makeAndModel returns the make at index 0 and the model at index 1, the same
                // layout setMakeAndModel relies on.
                List<DataPackNode> dpNodes = replacementVehicleDataSource.makeAndModel(value);
                selectMakeModelFrag.setSelectedMake(dpNodes.get(0));
                selectMakeModelFrag.setSelectedModel(dpNodes.get(1));
            }
        }
        // On Done, both make/model rows are redrawn from the data source.
        selectMakeModelFrag.setCallback(new SelectMakeAndModelDialogFragment.Callback() {
            @Override
            public void onDoneButtonClicked() {
                setMakeAndModel();
            }
        });
        selectMakeModelFrag.show(getActivity().getSupportFragmentManager(), "Select_Make_Model_Fragment");
    }

    /**
     * Opens the two-step picker in year mode; Done refreshes the year row.
     */
    private void onSelectYearClick(){
        SelectItemInTwoStepsDialogFragment selectItemInTwoStepsFrag= new SelectItemInTwoStepsDialogFragment();
        selectItemInTwoStepsFrag.setReplacementVehicleDataSource(replacementVehicleDataSource);
        selectItemInTwoStepsFrag.setCancelable(false);
        selectItemInTwoStepsFrag.setForYear(true);
        selectItemInTwoStepsFrag.setCallback(new SelectItemInTwoStepsDialogFragment.Callback() {
            @Override
            public void onDoneButtonClicked() {
                setYearRange();
            }
        });
        selectItemInTwoStepsFrag.show(getActivity().getSupportFragmentManager(), "Select_Make_Model_Fragment");
    }

    /**
     * Same two-step picker with year mode off, used for price; Done refreshes the price row.
     */
    private void onSelectPriceClick(){
        SelectItemInTwoStepsDialogFragment selectItemInTwoStepsFrag= new SelectItemInTwoStepsDialogFragment();
        selectItemInTwoStepsFrag.setReplacementVehicleDataSource(replacementVehicleDataSource);
        selectItemInTwoStepsFrag.setCancelable(false);
        selectItemInTwoStepsFrag.setForYear(false);
        selectItemInTwoStepsFrag.setCallback(new SelectItemInTwoStepsDialogFragment.Callback() {
            @Override
            public void onDoneButtonClicked() {
                setPriceRange();
            }
        });
        selectItemInTwoStepsFrag.show(getActivity().getSupportFragmentManager(), "Select_Make_Model_Fragment");
    }

    /**
     * Opens the one-step picker with time mode off, for credit score; Done refreshes the credit
     * score row.
     */
    private void onSelectCreditScoreClick(){
        SelectItemInOneStepDialogFragment selectItemInOneStepFrag= new SelectItemInOneStepDialogFragment();
        selectItemInOneStepFrag.setReplacementVehicleDataSource(replacementVehicleDataSource);
        selectItemInOneStepFrag.setCancelable(false);
        selectItemInOneStepFrag.setForTime(false);
        selectItemInOneStepFrag.setCallback(new SelectItemInOneStepDialogFragment.Callback() {
            @Override
            public void onDoneButtonClicked() {
                setCreditScore();
            }
        });
        selectItemInOneStepFrag.show(getActivity().getSupportFragmentManager(), "SelectItemInOneSteps_DialogFragment");
    }

    /**
     * Opens the one-step picker in time mode; Done refreshes the time frame row.
     */
    private void onSelectTimeRangeClick(){
        SelectItemInOneStepDialogFragment selectItemInOneStepFrag= new SelectItemInOneStepDialogFragment();
        selectItemInOneStepFrag.setReplacementVehicleDataSource(replacementVehicleDataSource);
        selectItemInOneStepFrag.setCancelable(false);
        selectItemInOneStepFrag.setForTime(true);
        selectItemInOneStepFrag.setCallback(new SelectItemInOneStepDialogFragment.Callback() {
            @Override
            public void onDoneButtonClicked() {
                setTimeRange();
            }
        });
        selectItemInOneStepFrag.show(getActivity().getSupportFragmentManager(), "SelectItemInOneSteps_DialogFragment");
    }
    /**
     * Shows the label of the data pack time frame whose backing value equals the stored answer. No
     * stored answer clears the row. A stored but empty or unmatched value leaves the previous text
     * in place.
     */
    private void setTimeRange() {
        AnswerNode anservNode = replacementVehicleDataSource.answerForQRef("qrv/TimeFrame");

        if (anservNode != null) {

            final String value = (String) anservNode.getValue();
            if (value != null && value.length() > 0) {

                Collection<DataPackNode> filtered = Collections2.filter(replacementVehicleDataSource.getDataPack().timeFrames(), new Predicate<DataPackNode>() {
                    @Override
                    public boolean apply(DataPackNode input) {
                        return input.backingValue().equals(value);
                    }
                });

                // When several time frames share a backing value, the first one returned by the
                // filter is shown.
                if (filtered.size() > 0) {
                    DataPackNode node = filtered.iterator().next();
                    timeFrameValue.setText(node.getText());
                }
            }
        }
        else{
            timeFrameValue.setText("");
        }
    }

    /**
     * Setting the text triggers the payment watcher. For example a stored "1250" is shown as "$
     * 1,250", and afterTextChanged stores "1250" again.
     */
    private void setMonthlyPayment() {
        AnswerNode answrNode = replacementVehicleDataSource.answerForQRef("qrv/MonthlyPayment");

        if (answrNode != null) {
            monthlyPayment.setText((String) answrNode.getValue());
        }
    }

    /**
     * Writing the text also triggers the comments watcher, which stores the same value back.
     */
    private void setAdditionalComments() {
        AnswerNode answerNode = replacementVehicleDataSource.answerForQRef("qrv/ReplacementVehicleSpecialRequests");

        if (answerNode != null) {
            additionalComments.setText((String) answerNode.getValue());
        }
    }

    /**
     * Same lookup as setTimeRange, against the data pack's credit scores: a null answer clears the
     * row, and an empty or unmatched value leaves it unchanged.
     */
    private void setCreditScore() {
        final AnswerNode answerNode = replacementVehicleDataSource.answerForQRef("qrv/CreditScore");

        if (answerNode != null) {

            final String value = (String) answerNode.getValue();
            if (value != null && value.length() > 0) {

                Collection<DataPackNode> filtered = Collections2.filter(replacementVehicleDataSource.getDataPack().creditScores(), new Predicate<DataPackNode>() {
                    @Override
                    public boolean apply(DataPackNode input) {
                        return input.backingValue().equals(value);
                    }
                });

                if (filtered.size() > 0) {
                    DataPackNode node = filtered.iterator().next();
                    creditScoreValue.setText(node.getText());
                }
            }
        } else {
            creditScoreValue.setText("");
        }
    }

    /**
     * Splits a stored "low,high" pair. For example "5000,25000" gives ["5000", "25000"], while
     * null, empty, a single value or three or more parts all give an empty list.
     */
    private List<String> formatCompoundAnswerValue(String answerValue) {
        List<String> components = new ArrayList<>();
        if (answerValue != null && answerValue.length() > 0) {
            String[] comps = answerValue.split(",");
            if (comps != null && comps.length == 2) {
                components.add(comps[0]);
                components.add(comps[1]);
            }
        }

        return components;
    }

    /**
     * An empty or malformed range shows the "any price" text. Otherwise both bounds must parse as
     * integers, since Integer.valueOf throws on anything else. A missing answer leaves the row
     * unchanged.
     */
    private void setPriceRange() {
        final AnswerNode answerNode = replacementVehicleDataSource.answerForQRef("qrv/PriceRange");
        if (answerNode != null) {
            List<String> priceRanges = formatCompoundAnswerValue((String) answerNode.getValue());

            if (priceRanges == null || priceRanges.size() == 0) {
                priceRangeValue.setText(getString(R.string.any_price));
            } else {
                // For example "5000,25000" is shown as "From $5,000 to $25,000".
                DecimalFormat formatter = new DecimalFormat("$###,###");
                String priceString = "From " + formatter.format(Integer.valueOf(priceRanges.get(0)))
                        + " to " + formatter.format(Integer.valueOf(priceRanges.get(1)));

                priceRangeValue.setText(priceString);
            }
        }
    }

    /**
     * Reads the year choices from the data pack, which must hold at least one entry because index
     * 0 is read before the answer is checked. A stored pair is shown as is. An empty answer
     * defaults to the full span.
     */
    private void setYearRange() {
        final AnswerNode answerNode = replacementVehicleDataSource.answerForQRef("qrv/YearRange");
        List<DataPackNode> yearRanges = replacementVehicleDataSource.getDataPack().buildYearRanges();
        DataPackNode first = yearRanges.get(0);
        if (answerNode != null) {

            List<String> ranges = formatCompoundAnswerValue((String) answerNode.getValue());

            if (ranges == null || ranges.size() == 0) {

                // For a first dRef F and last dRef L, the answer is set to "F,L" through setValue
                // on the node and shown as "From F to L", so the default becomes the stored value.
                String rangeString = "From " + first.getdRef() + " to " + yearRanges.get(yearRanges.size() - 1).getdRef();
                answerNode.setValue(first.getdRef() + "," + yearRanges.get(yearRanges.size() - 1).getdRef());
                yearRangeValue.setText(rangeString);

            } else {

                String yearString = "From " + ranges.get(0) + " to " + ranges.get(1);

                yearRangeValue.setText(yearString);
            }
        }
    }

    /**
     * Redraws both make/model rows from the stored answers and resets their delete buttons to
     * hidden. The add row is hidden only when two vehicles exist. No answers hide both rows.
     */
    private void setMakeAndModel(){
        List<QuestionnaireNode> nodeArray = replacementVehicleDataSource.getMakeModelNodes();
        List<AnswerNode> list=replacementVehicleDataSource.answerForQuestionnaireNodes(nodeArray);
        if(list!=null && list.size()>0) {

            // A single answer is always drawn in slot one, whatever digit its qRef carries.
            if (list.size() == 1) {
                AnswerNode node = list.get(0);
                String value = (String) node.getValue();

                List<DataPackNode> dpNodes = replacementVehicleDataSource.makeAndModel(value);
                DataPackNode makeNode = dpNodes.get(0);
                DataPackNode modelNode = dpNodes.get(1);

                vehicleOneMakeModel.setText(makeNode.getText() + "\n" + modelNode.getText());
                vehicleOneMakeModelButton.setVisibility(View.GONE);

                vehicleOneMakeModelLayout.setVisibility(View.VISIBLE);
                vehicleTwoMakeModelLayout.setVisibility(View.GONE);
                addMakeModel.setVisibility(View.VISIBLE);

            } else if (list.size() == 2) {
                // With two answers, the one whose qRef contains "1" fills slot one and the other
                // fills slot two.
                int i = 0;
                for (AnswerNode answerNode : list) {
                    AnswerNode node = list.get(i);

                    if (node.getQRef().contains("1")) {

                        String value = (String) node.getValue();

                        List<DataPackNode> dpNodes = replacementVehicleDataSource.makeAndModel(value);
                        DataPackNode makeNode = dpNodes.get(0);
                        DataPackNode modelNode = dpNodes.get(1);

                        vehicleOneMakeModel.setText(makeNode.getText() + "\n" + modelNode.getText());
                        vehicleOneMakeModelButton.setVisibility(View.GONE);
                        vehicleOneMakeModelLayout.setVisibility(View.VISIBLE);

                    } else {

                        String value = (String) node.getValue();

                        List<DataPackNode> dpNodes = replacementVehicleDataSource.makeAndModel(value);
                        DataPackNode makeNode = dpNodes.get(0);
                        DataPackNode modelNode = dpNodes.get(1);

                        vehicleTwoMakeModel.setText(makeNode.getText() + "\n" + modelNode.getText());

                        vehicleTwoMakeModelLayout.setVisibility(View.VISIBLE);
                        vehicleTwoMakeModelButton.setVisibility(View.GONE);
                        addMakeModel.setVisibility(View.GONE);
                    }
                    i++;
                }
            }
        }else{
            vehicleOneMakeModelLayout.setVisibility(View.GONE);
            vehicleTwoMakeModelLayout.setVisibility(View.GONE);
            addMakeModel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies each type node's text onto the matching label. The checks run in order New,
     * Certified, Used, and the first substring match wins.
     */
    private void setCarType(){
        List<QuestionnaireNode> nodes= replacementVehicleDataSource.getTypeNodes();
        for(QuestionnaireNode node : nodes){
            if(node.getText().contains("New")){
                newCarOptionName.setText(node.getText());
            }else if(node.getText().contains("Certified")){
                certifiedCarOptionName.setText(node.getText());
            }else if(node.getText().contains("Used")){
                usedCarOptionName.setText(node.getText());
            }
        }
    }

    /**
     * For each stored type answer, finds the questionnaire node with the same qRef (ignoring case)
     * and shows its checkmark only when the value is exactly "true". Unlike the HasLead check,
     * this comparison is case-sensitive.
     */
    private void setCarTypeSelection() {
        final List<QuestionnaireNode> nodesAry = replacementVehicleDataSource.getTypeNodes();
        List<AnswerNode> answrNode = replacementVehicleDataSource.answerForQuestionnaireNodes(nodesAry);
        for (final AnswerNode answerNode : answrNode) {
            Collection<QuestionnaireNode> filteredNode = Collections2.filter(nodesAry, new Predicate<QuestionnaireNode>() {
                @Override
                public boolean apply(QuestionnaireNode input) {
                    return input.getqRef() != null && input.getqRef().equalsIgnoreCase(answerNode.getQRef());
                }
            });
            if (filteredNode.size() > 0) {
                QuestionnaireNode node = filteredNode.iterator().next();

                String isTrue=(String)answerNode.getValue();

                if(node.getText().contains("New")){
                    newCarCheckmark.setVisibility(isTrue.equals("true")?View.VISIBLE:View.INVISIBLE);
                }else if(node.getText().contains("Certified")){
                    certifiedCarCheckmark.setVisibility(isTrue.equals("true")?View.VISIBLE:View.INVISIBLE);
                }else if(node.getText().contains("Used")){
                    usedCarCheckmark.setVisibility(isTrue.equals("true")?View.VISIBLE:View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Joins, with newlines, the texts of body-style options whose answer is exactly "true". For
     * example Sedan and SUV both true give "Sedan\nSUV". With none selected it returns an empty
     * string.
     */
    private String updateBodyStyleText(){

        StringBuilder builder=new StringBuilder();

        final List<QuestionnaireNode> nodeArray = replacementVehicleDataSource.getBodyStyleNodes();
        List<AnswerNode> list=replacementVehicleDataSource.answerForQuestionnaireNodes(nodeArray);
        for (final AnswerNode answerNode : list){

            Collection<QuestionnaireNode> answernodes = Collections2.filter(nodeArray, new Predicate<QuestionnaireNode>() {
                @Override
                public boolean apply(QuestionnaireNode input) {
                    return input.getqRef()!=null && input.getqRef().equalsIgnoreCase(answerNode.getQRef());
                }
            });

            if(answernodes.size() > 0){
                QuestionnaireNode node = answernodes.iterator().next();
                String value=(String)answerNode.getValue();
                if(value.equals("true")){
                    if(builder.length()==0)
                        builder.append(node.getText());
                    else {
                        builder.append("\n");
                        builder.append(node.getText());
                    }
                }
            }
        }
        return builder.toString();
    }



    /**
     * Submission counts as successful only when succeeded is true and no response list came back.
     * It then requests the overall review (type NONE). Every other outcome hides the loader and
     * shows the submission error alert.
     */
    @Override
    public void onSubmitAnswersSuccess(boolean succeeded, List<AnswerSubmitResponse> objectsMap, String failureText) {

        if (succeeded && objectsMap == null) {
            presenter.review(AvailableQuestionnaires.QuestionnaireType.NONE, sharedScratchpad.getWip());
        } else {
            hideLoading();
            AlertDetails details = new AlertDetails(AlertDetails.ErrorInfo.SUBMISSION_ERROR);
            AlertManager.pushAlert(getActivity(), details);
        }
    }

    /**
     * Only a NONE-type result continues the chain. It keeps the offer review and then requests
     * review data for six questionnaire sections at once.
     */
    @Override
    public void onReviewSuccess(ReviewReturnObject object) {
        if (object.getQuestionnaireType().toString().equals(AvailableQuestionnaires.QuestionnaireType.NONE.toString())) {

            offerReview = object.getOfferReview();
            List<AvailableQuestionnaires.QuestionnaireType> listOfQuestions = new ArrayList<>();
            listOfQuestions.add(AvailableQuestionnaires.QuestionnaireType.HISTORY);
            listOfQuestions.add(AvailableQuestionnaires.QuestionnaireType.CONDITIONS);
            listOfQuestions.add(AvailableQuestionnaires.QuestionnaireType.CUSTOMERINFO);
            listOfQuestions.add(AvailableQuestionnaires.QuestionnaireType.PROCESSCONTROL);
            listOfQuestions.add(AvailableQuestionnaires.QuestionnaireType.PAINTMETER);
            listOfQuestions.add(AvailableQuestionnaires.QuestionnaireType.REPLACEMENTVEHICLE);


            presenter.reviewForMultipleQuestions(listOfQuestions, sharedScratchpad.getWip());
        }
    }

    /**
     * Merges the per-section results into the stored offer review. If the review holds no
     * replacement-vehicle data pack, it fetches "qrv/datapack" first and finishes in
     * onDataPackSuccess. Otherwise it finishes here.
     */
    @Override
    public void onReviewSuccessForMultipleQuestions(Map<AvailableQuestionnaires.QuestionnaireType, ReviewReturnObject> questionnaireTypeListMap) {
        offerReview.setSectionValues(questionnaireTypeListMap);

        DataPack dataPack = offerReview.getDataPacks().get(AvailableQuestionnaires.QuestionnaireType.REPLACEMENTVEHICLE);

        // The fetch keeps the loader showing; onDataPackSuccess hides it.
        if (dataPack == null) {
            presenter.dataPack("qrv/datapack");
        } else {
            hideLoading();
            if (cameForReview) {
                returnToReview(true);
            } else {
                if (listener != null) {
                    listener.setOfferReview(offerReview);
                    listener.setHidePaintMeterWarning(false);
                    // The review is cleared once handed to the listener, so a later chain starts
                    // from onReviewSuccess again.
                    offerReview = null;
                    listener.openReviewPage(ReviewTableState.FromFunnelBeforeSubmit, false);
                }
            }
        }
    }

    /**
     * In review mode it only returns to the review page and does not store the fetched pack.
     * Otherwise it adds the pack to the offer review before handing that to the listener and
     * opening the review page.
     */
    @Override
    public void onDataPackSuccess(DataPack dataPack) {
        hideLoading();
        if (cameForReview) {
            returnToReview(true);
        } else {
            offerReview.getDataPacks().put(AvailableQuestionnaires.QuestionnaireType.REPLACEMENTVEHICLE, dataPack);
            if (listener != null) {
                listener.setOfferReview(offerReview);
                listener.setHidePaintMeterWarning(false);
                offerReview = null;
                listener.openReviewPage(ReviewTableState.FromFunnelBeforeSubmit, false);
            }
        }
    }

    /**
     * Tells the host's edit listener that the OPTIONS readback section was edited, then pops back
     * to the review page. Nothing happens once the fragment is detached.
     */
    private void returnToReview(boolean didEdit) {
        if (listener != null) {
            OfferEditListener editListener = listener.getOfferEditListener();
            if (editListener != null) {
                editListener.userDidEdit(Readback.ReadbackSection.OPTIONS, didEdit, null);
            }
            // pop back to the review page
            if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }
}
