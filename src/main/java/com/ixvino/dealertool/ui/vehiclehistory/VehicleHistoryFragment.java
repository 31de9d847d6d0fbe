/*
 * Runs the vehicle-history step of the offer flow. It takes the questionnaire from the host
 * activity, shows its questions in a RecyclerView list, enables Next once a selection reaches the
 * end, and on Next validates and submits the answers through the presenter. Presenter results
 * arrive through onSubmitAnswersSuccess and onReviewSuccess. They either return to the review
 * screen (when cameForReview is set) or load the condition report and open it. The listener set in
 * onAttach and the injected Scratchpad must both be in place before onViewCreated runs.
 */
package com.ixvino.dealertool.ui.vehiclehistory;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.dagger.IcoApplication;
import com.ixvino.dealertool.data.models.AvailableQuestionnaires;
import com.ixvino.dealertool.data.models.Scratchpad;
import com.ixvino.dealertool.data.models.conditionreport.ConditionReportQuestionnaire;
import com.ixvino.dealertool.data.models.contactinfo.AnswerSubmitResponse;
import com.ixvino.dealertool.data.models.review.Readback;
import com.ixvino.dealertool.data.models.review.ReviewReturnObject;
import com.ixvino.dealertool.data.models.vehiclehistory.VehicleHistoryQuestionnaire;
import com.ixvino.dealertool.managers.AlertManager;
import com.ixvino.dealertool.ui.conditionreport.enums.ConditionReportPages;
import com.ixvino.dealertool.ui.createoffer.BaseCommonCreateOfferFragment;
import com.ixvino.dealertool.ui.createoffer.CommonCreateOfferContract;
import com.ixvino.dealertool.ui.createoffer.CommonCreateOfferPresenter;
import com.ixvino.dealertool.ui.createoffer.OnCreateOfferInteractionListener;
import com.ixvino.dealertool.ui.reviewoffer.OfferEditListener;
import com.ixvino.dealertool.utils.AlertDetails;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class VehicleHistoryFragment extends BaseCommonCreateOfferFragment
        implements View.OnClickListener, VehicleHistoryListAdapter.Callback {

    /**
     * Package-private so the members injector can assign it; it is filled in during onCreate,
     * before any view code reads it.
     */
    @Inject
    Scratchpad sharedScratchpad;

    public static String FRAGMENT_TAG = "VehicleHistoryFragment_tag";

    private OnCreateOfferInteractionListener listener;
    private CommonCreateOfferContract.Actions presenter;
    private VehicleHistoryQuestionnaire vehicleHistoryQuestionnaire;
    private Button backButton;
    private Button nextButton;
    private RecyclerView recyclerView;
    private VehicleHistoryListAdapter adapter;


    /**
     * The flag goes into the fragment arguments, which Android restores when it recreates the
     * fragment, unlike constructor parameters.
     */
    public static VehicleHistoryFragment newInstance(boolean forReview) {

        VehicleHistoryFragment fragment = new VehicleHistoryFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_for_review", forReview);
        fragment.setArguments(args);

        return fragment;
    }

    public VehicleHistoryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before onViewCreated, which passes sharedScratchpad to the adapter
        // and reads getWip() from it.
        IcoApplication.getAppComponent().inject(this);

        presenter = new CommonCreateOfferPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_vehicle_history, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Assumes the host is an AppCompatActivity with a support action bar; if that bar is null,
        // the setTitle call throws.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setTitle(R.string.vehicle_history);
        actionBar.setHomeAsUpIndicator(R.drawable.close);

        backButton = view.findViewById(R.id.backbutton);
        backButton.setOnClickListener(this);
        nextButton = view.findViewById(R.id.nextbutton);
        nextButton.setOnClickListener(this);
        // Next stays disabled until the questionnaire is already answered or onItemSelected
        // reaches the final position.
        nextButton.setEnabled(false);

        recyclerView = view.findViewById(R.id.recylcerview);

        // onAttach runs before this, so the listener is normally set here and supplies the
        // questionnaire that the adapter below needs.
        if (getListener() != null) {
            vehicleHistoryQuestionnaire = getListener().getVehicleHistoryQuestionnaire();
            if (vehicleHistoryQuestionnaire.isHasBeenAnswered()) {
                enableNextButton();
            }
        }

        // Passing this as the Callback routes selections to onItemSelected and scroll requests to
        // needScrollTo.
        adapter = new VehicleHistoryListAdapter(getActivity(), vehicleHistoryQuestionnaire.getQuestions(), this,
                sharedScratchpad);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        if (cameForReview) {
            setupForReview();
        }
    }

    private OnCreateOfferInteractionListener getListener() {
        return listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Verify that the host activity implements the callback interface
        if (!(context instanceof OnCreateOfferInteractionListener)) {
            // The activity doesn't implement the interface, throw exception
            throw new RuntimeException(context.toString() + " must implement " + "OnFragmentInteractionListener");
        }
        listener = (OnCreateOfferInteractionListener) context;
    }

    @Override
    public void onDetach() {
        // Cleared so that late presenter callbacks see null and skip their listener work instead
        // of touching a detached activity.
        listener = null;
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nextbutton:
                handleNextButton();
                break;
            case R.id.backbutton:
                handleBackButton();
                break;
        }
    }

    /**
     * Enabling also changes the text colour and the end drawable, so the button looks enabled as
     * well as being clickable.
     */
    private void enableNextButton() {
        nextButton.setEnabled(true);
        nextButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colornextbuttonenable));
        nextButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
                ContextCompat.getDrawable(getActivity(), R.drawable.next_enabled), null);
    }

    private void handleBackButton() {

        // With an empty back stack, Back does nothing.
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getActivity().getSupportFragmentManager().popBackStack();
            //TODO: add transition?
        }

    }

    private void handleNextButton() {
        if (getListener() != null) {
            getListener().hideKeyboard();
        }
        // On invalid answers nothing is submitted: an insurance-claim alert is shown, the adapter
        // is told to mark that value, and the list jumps to fixed position 3.
        if (!vehicleHistoryQuestionnaire.isValid()) {
            final AlertDetails alertDetails = new AlertDetails(AlertDetails.ErrorInfo.INSURANCE_CLAIM);
            AlertManager.pushAlert(getActivity(), alertDetails);

            adapter.setDisplayInvalidInsuranceClaimValue(true);
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(3);
        } else {
            // The answer nodes are copied into a new List<Object> for the submit call.
            List<Object> answerNodes = new ArrayList<>();
            answerNodes.addAll(vehicleHistoryQuestionnaire.answerNodes());
            // The loading indicator stays up until a callback hides it: on submit failure, on
            // return to review, or in onReviewSuccess.
            showLoading();
            presenter.submitAnswers(
                    sharedScratchpad.getWip(),
                    AvailableQuestionnaires.QuestionnaireType.HISTORY.toString(),
                    answerNodes);
        }
    }

    /**
     * In review mode, Next becomes a plain Review button. Back is made INVISIBLE, so it keeps its
     * space in the layout.
     */
    private void setupForReview() {
        nextButton.setText(getString(R.string.review));
        nextButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colornextbuttonenable));
        nextButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        backButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Outside review mode, this asks the presenter for the CONDITIONS questionnaire and leaves
     * loading visible until onReviewSuccess.
     */
    private void presentConditionReport() {
        if (getListener() != null) {
            getListener().hideKeyboard();

            if (cameForReview) {
                hideLoading();
                returnToReview(true);
            } else {
                presenter.review(AvailableQuestionnaires.QuestionnaireType.CONDITIONS,
                        sharedScratchpad.getWip());
            }
        }
    }

    /**
     * Tells the edit listener, if any, that the VEHICLEHISTORY section was edited, then pops back
     * toward the review screen.
     */
    private void returnToReview(boolean didChange) {
        if (getListener() != null) {
            OfferEditListener editListener = getListener().getOfferEditListener();
            if (editListener != null) {
                editListener.userDidEdit(Readback.ReadbackSection.VEHICLEHISTORY, didChange, null);
            }

            if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getActivity().getSupportFragmentManager().popBackStack();
                //TODO: add transition?
            }
        }
    }

    @Override
    public void onSubmitAnswersSuccess(boolean success, List<AnswerSubmitResponse> responses,
                                       String statusMessage) {

        // Only success true with a null responses list counts as success; for example, success
        // true with an empty list still shows the submission error.
        if (!success || (responses != null)) {
            hideLoading();
            final AlertDetails alertDetails = new AlertDetails(AlertDetails.ErrorInfo.SUBMISSION_ERROR);
            AlertManager.pushAlert(getActivity(), alertDetails);
            return;
        }

        if (getListener() == null) {
            return;
        }
        // In review mode the submit result returns straight to review; otherwise
        // presentConditionReport continues to the condition report.
        if (cameForReview) {
            hideLoading();
            returnToReview(true);
        } else {
            presentConditionReport();
        }
    }

    @Override
    public void onReviewSuccess(ReviewReturnObject returnObject) {
        hideLoading();
        // Marking it answered makes onViewCreated enable Next at once if the user comes back to
        // this page.
        vehicleHistoryQuestionnaire.setHasBeenAnswered(true);
        // The condition report combines the returned questionnaire and answers with the
        // scratchpad's submitted flag, and then opens on its EXTERIOR page.
        ConditionReportQuestionnaire conditionReportQuestionnaire =
                new ConditionReportQuestionnaire(returnObject.getQuestionnaire(), returnObject.getAnswers(),
                        sharedScratchpad.getConditionReportHasBeenSubmitted());

        if (getListener() != null) {
            getListener().setConditionReportQuestionnaire(conditionReportQuestionnaire);
            getListener().openConditionReportPage(false, ConditionReportPages.EXTERIOR);
        }
    }

    @Override
    public void onItemSelected(int position) {
        // Only a selection at exactly questionCount() enables Next; with a count of 5, positions 0
        // to 4 leave it disabled.
        if (position == vehicleHistoryQuestionnaire.questionCount()) {
            enableNextButton();
        }
    }

    @Override
    public void needScrollTo(int position) {
        // Negative positions are ignored, and so are calls before the view exists, when
        // recyclerView is still null.
        if (position >= 0 && recyclerView != null) {
            recyclerView.smoothScrollToPosition(position);
        }
    }
}
