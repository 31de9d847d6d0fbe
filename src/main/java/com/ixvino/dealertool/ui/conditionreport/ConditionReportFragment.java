/*
 * Shows the condition-report questionnaire as a list of yes/no header sections, each followed by a
 * data section of items, and drives its submission through the shared create-offer presenter.
 * onViewCreated takes the questionnaire from the host activity's listener and builds paired header
 * and data sections in a sectioned adapter. Header and item clicks come back through the section
 * callbacks, which re-evaluate the Next button and clear validation highlights. Next starts a
 * chain of asynchronous presenter calls: a CONDITIONS review, then submission, then a
 * replacement-vehicle step, a multi-questionnaire review and a data-pack fetch, ending in the
 * review or replacement-vehicle page. offerReview and reviewReturnObject carry state from one
 * callback in this chain to the next.
 */
package com.ixvino.dealertool.ui.conditionreport;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.dagger.IcoApplication;
import com.ixvino.dealertool.data.models.AnswerNode;
import com.ixvino.dealertool.data.models.AvailableQuestionnaires;
import com.ixvino.dealertool.data.models.Scratchpad;
import com.ixvino.dealertool.data.models.aftermarket.AftermarketOptionsQuestionnaire;
import com.ixvino.dealertool.data.models.conditionreport.ConditionReportQuestionnaire;
import com.ixvino.dealertool.data.models.conditionreport.Header;
import com.ixvino.dealertool.data.models.conditionreport.HeaderYesNo;
import com.ixvino.dealertool.data.models.contactinfo.AnswerSubmitResponse;
import com.ixvino.dealertool.data.models.replacementvehicle.ReplacementVehicleDataSource;
import com.ixvino.dealertool.data.models.review.DataPack;
import com.ixvino.dealertool.data.models.review.OfferReview;
import com.ixvino.dealertool.data.models.review.Readback;
import com.ixvino.dealertool.data.models.review.ReviewReturnObject;
import com.ixvino.dealertool.managers.AlertManager;
import com.ixvino.dealertool.ui.common.DataSection;
import com.ixvino.dealertool.ui.common.HeaderSection;
import com.ixvino.dealertool.ui.common.HeaderStateDetails;
import com.ixvino.dealertool.ui.conditionreport.common.dialog.ConditionReportListItemDialogFragment;
import com.ixvino.dealertool.ui.createoffer.BaseCommonCreateOfferFragment;
import com.ixvino.dealertool.ui.createoffer.CommonCreateOfferContract;
import com.ixvino.dealertool.ui.createoffer.CommonCreateOfferPresenter;
import com.ixvino.dealertool.ui.createoffer.OnCreateOfferInteractionListener;
import com.ixvino.dealertool.ui.reviewoffer.OfferEditListener;
import com.ixvino.dealertool.ui.reviewoffer.ReviewTableState;
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import com.ixvino.dealertool.utils.AlertDetails;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class ConditionReportFragment extends BaseCommonCreateOfferFragment implements View.OnClickListener, HeaderSection.ClickListener, DataSection.ClickListener {

    /**
     * HEADER_SECTION and DATA_SECTION are key prefixes: the header index is appended, so header 0
     * uses "header_section0" and "data_section0" in the adapter.
     */
    public static String FRAGMENT_TAG = "ConditionReportFragment_tag";
    public static String HEADER_SECTION = "header_section";
    public static String DATA_SECTION = "data_section";

    public static String MECH_COND_HEADER_SECTION = "mech_cond_header_section";
    public static String WEAR_TEAR_HEADER_SECTION = "wear_tear_header_section";
    public static String SERIOUS_COND_HEADER_SECTION = "serious_cond_header_section";

    /**
     * Also acts as a routing flag for onDataPackSuccess: null sends the data pack to the
     * replacement-vehicle page, non-null merges it into the full review.
     */
    private OfferReview offerReview;
    /**
     * Kept from a REPLACEMENTVEHICLE review so that onDataPackSuccess can build the
     * replacement-vehicle data source from its questionnaire and answers.
     */
    private ReviewReturnObject reviewReturnObject;

    /**
     * Set in onAttach and cleared in onDetach, so every callback checks it for null before handing
     * results to the host.
     */
    private OnCreateOfferInteractionListener listener;

    private ConditionReportQuestionnaire conditionReportQuestionnaire;
    /**
     * Indexed like the questionnaire's header list: entry i belongs to header i and to the adapter
     * keys ending in i.
     */
    private List<HeaderSection> headerSections;

    private SectionedRecyclerViewAdapter sectionAdapter;

    private RecyclerView questionList;
    private Button backButton;
    private Button nextButton;

    private CommonCreateOfferContract.Actions presenter;

    /**
     * Filled by the injection in onCreate; its work-in-progress value from getWip is passed to
     * every presenter review and submit call.
     */
    @Inject
    Scratchpad sharedScratchpad;

    /**
     * The review flag is stored in the arguments bundle, which Android keeps when it recreates the
     * fragment.
     */
    public static ConditionReportFragment newInstance(boolean forReview) {
        ConditionReportFragment fragment = new ConditionReportFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_for_review", forReview);
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before any presenter callback reads sharedScratchpad.
        IcoApplication.getAppComponent().inject(this);
        presenter = new CommonCreateOfferPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_condition_report, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.condition_report);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.close);

        backButton = view.findViewById(R.id.backbutton);
        backButton.setOnClickListener(this);
        nextButton = view.findViewById(R.id.nextbutton);
        nextButton.setOnClickListener(this);
        // Next starts disabled and is only re-enabled further down, once a questionnaire exists
        // and every section is answered.
        nextButton.setEnabled(false);
        questionList = view.findViewById(R.id.question_list);

        // onAttach runs before onViewCreated, so the listener is normally set here.
        if (listener != null) {
            conditionReportQuestionnaire = listener.getConditionReportQuestionnaire();
        }

        if (conditionReportQuestionnaire != null) {
            // Restores the Next state from answers already stored in the questionnaire, for
            // example when the screen is shown again.
            updateNextButtonState(enabledStateForNextButton());

            headerSections = new ArrayList<>();
            sectionAdapter = new SectionedRecyclerViewAdapter();
            // Each header i adds two sections in order, header then data, so the adapter
            // alternates header and data sections.
            for (int i = 0; i < conditionReportQuestionnaire.getHeaderYesNos().size(); i++) {
                HeaderYesNo ynHeader = conditionReportQuestionnaire.getHeaderYesNos().get(i);
                String headerSectionKey = HEADER_SECTION + i;
                String dataSectionKey = DATA_SECTION + i;

                // The header's selection mirrors its saved answer: unanswered gives NoneSelect,
                // yes gives YesButtonSelect, no gives NoButtonSelect.
                HeaderStateDetails.HeaderTitleSelectionType selectType = HeaderStateDetails.HeaderTitleSelectionType.NoneSelect;
                if (ynHeader.isAnswered()) {
                    if (ynHeader.isAnswer()) {
                        selectType = HeaderStateDetails.HeaderTitleSelectionType.YesButtonSelect;
                    } else {
                        selectType = HeaderStateDetails.HeaderTitleSelectionType.NoButtonSelect;
                    }
                }
                HeaderStateDetails hsd = new HeaderStateDetails(ynHeader.getTitle(), ynHeader.getQuestionText(), selectType);
                HeaderSection headerSection = new HeaderSection(getActivity(), hsd, this);
                sectionAdapter.addSection(headerSectionKey, headerSection);

                DataSection dataSection;
                // Only a saved "yes" starts the data section with the header's item list; "no" or
                // unanswered starts it with an empty list.
                if (selectType == HeaderStateDetails.HeaderTitleSelectionType.YesButtonSelect) {
                    dataSection = new DataSection(getActivity(), ynHeader.getHeaders(), this);
                } else {
                    dataSection = new DataSection(getActivity(), new ArrayList(),  this);
                }
                dataSection.setMyIndex(i);
                dataSection.setShouldDisplayHeaderNameWithSelectedItems(true);
                sectionAdapter.addSection(dataSectionKey, dataSection);

                // Links the header to its data section, index and model so its click callback can
                // report which section changed.
                headerSection.setDataSection(dataSection);
                headerSection.setMyIndex(i);
                headerSection.setHeaderYesNo(ynHeader);
                headerSections.add(headerSection);
            }
            questionList.setLayoutManager(new LinearLayoutManager(getActivity()));
            questionList.setAdapter(sectionAdapter);

            // Runs after updateNextButtonState so the review look replaces the normal Next
            // styling.
            if (cameForReview) {
                setupForReview();
            }
        } else {
            // Without a questionnaire the list is hidden and Next stays disabled.
            questionList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnCreateOfferInteractionListener; any other context
        // makes attachment fail with a RuntimeException.
        if (context instanceof OnCreateOfferInteractionListener) {
            listener = (OnCreateOfferInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backbutton) {
            handleBackButton();
        } else if (id == R.id.nextbutton) {
            handleNextButton();
        }
    }

    /**
     * Filters the headers whose isAnswered is true and enables Next only when at least one is
     * answered and the count equals numberOfSections; for example 2 answered of 3 sections gives
     * false, and an empty list always gives false.
     */
    private boolean enabledStateForNextButton() {
        Collection<HeaderYesNo> wrkingHeaders = Collections2.filter(conditionReportQuestionnaire.getHeaderYesNos(), new Predicate<HeaderYesNo>() {
            @Override
            public boolean apply(HeaderYesNo input) {
                return input.isAnswered();
            }
        });

        return (wrkingHeaders != null && !wrkingHeaders.isEmpty() && wrkingHeaders.size() == conditionReportQuestionnaire.numberOfSections());
    }

    /**
     * In review mode the arrow drawable is left alone because setupForReview removes it; only
     * enabled state and text colour change.
     */
    private void updateNextButtonState(boolean enabledState) {
        nextButton.setEnabled(enabledState);
        if (enabledState) {
            nextButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colornextbuttonenable));
            if (!cameForReview) {
                nextButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        ContextCompat.getDrawable(getActivity(), R.drawable.next_enabled), null);
            }
        } else {
            nextButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colornextbuttondisable));
            if (!cameForReview) {
                nextButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        ContextCompat.getDrawable(getActivity(), R.drawable.next_disabled), null);
            }
        }
    }

    /**
     * Pops one back-stack entry; with an empty back stack the button does nothing.
     */
    private void handleBackButton() {
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * An invalid questionnaire highlights the invalid headers and shows the INCOMPLETE_AM_FORM
     * alert; a valid one requests a CONDITIONS review, which returns in onReviewSuccess.
     */
    private void handleNextButton() {
        if (!conditionReportQuestionnaire.isValid()) {
            updateHeaderSectionState();
            AlertDetails alertDetails = new AlertDetails(AlertDetails.ErrorInfo.INCOMPLETE_AM_FORM);
            AlertManager.pushAlert(getActivity(), alertDetails);
        } else {
            showLoading();
            presenter.review(AvailableQuestionnaires.QuestionnaireType.CONDITIONS, sharedScratchpad.getWip());

        }
    }

    /**
     * Sets hasBeenValidated on each invalid header once and redraws only that header row, position
     * 0 of its section; headers already flagged are not redrawn again.
     */
    private void updateHeaderSectionState() {
        for (int i = 0; i < conditionReportQuestionnaire.getHeaderYesNos().size(); i++) {
            HeaderYesNo ynHeader = conditionReportQuestionnaire.getHeaderYesNos().get(i);
            String headerSectionKey = HEADER_SECTION + i;
            if (!ynHeader.isValid()) {
                HeaderSection section = headerSections.get(i);
                HeaderStateDetails hsd = section.getHeaderStateDeatils();
                if (!hsd.isHasBeenValidated()) {
                    hsd.setHasBeenValidated(true);
                    sectionAdapter.notifyItemChangedInSection(headerSectionKey, 0);
                }
            }
        }
    }

    /**
     * Clears the flag on every header without notifying the adapter; onPositionClicked redraws the
     * whole list right after.
     */
    private void refreshHeaderSection() {
        for (int i = 0; i < headerSections.size(); i++) {
            HeaderSection section = headerSections.get(i);
            HeaderStateDetails hsd = section.getHeaderStateDeatils();
            if (hsd.isHasBeenValidated()) {
                hsd.setHasBeenValidated(false);
            }
        }
    }

    /**
     * Relabels Next as "Review" in the enabled colour without the arrow and hides Back, so the
     * screen is left through the review path.
     */
    private void setupForReview() {
        nextButton.setText(getString(R.string.review));
        nextButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colornextbuttonenable));
        nextButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
                null, null);
        backButton.setVisibility(View.INVISIBLE);
    }

    /**
     * The REPLACEMENTVEHICLE review result is stored in onReviewSuccess, which then requests the
     * data pack.
     */
    private void presentReplacementVehicleViewController() {
        presenter.review(AvailableQuestionnaires.QuestionnaireType.REPLACEMENTVEHICLE, sharedScratchpad.getWip());
    }

    // region HeaderSection Delegate methods
    @Override
    public void onPositionClicked(int headerSectionPosition, boolean headerYesNo) {
        // A "no" answer clears all validation highlights; either answer redraws the whole list and
        // rechecks whether every section is now answered.
        if (!headerYesNo) {
            refreshHeaderSection();
        }
        sectionAdapter.notifyDataSetChanged();
        updateNextButtonState(enabledStateForNextButton());
    }
    // endregion

    // region DataSection Delegate methods


    @Override
    public void onDataSectionItemClicked(final int adapterPosition, final List<Header> headers, final int myIndex) {
        // The click gives an adapter-wide position; converting it to the position inside the data
        // section selects the matching entry of headers.
        int sectionPos = sectionAdapter.getPositionInSection(adapterPosition);

        final ConditionReportListItemDialogFragment crdFragment = new ConditionReportListItemDialogFragment();
        crdFragment.setHeader(headers.get(sectionPos));
        // Not cancelable, so the dialog closes through Done, whose callback refreshes the rows.
        crdFragment.setCancelable(false);
        crdFragment.setCallback(new ConditionReportListItemDialogFragment.Callback() {
            @Override
            public void onDoneButtonClicked() {
                // On Done, a highlighted header of this section is cleared and redrawn, then the
                // edited item row in the data section is redrawn.
                String headerSection = HEADER_SECTION + myIndex;
                HeaderStateDetails hsd = headerSections.get(myIndex).getHeaderStateDeatils();
                if (hsd.isHasBeenValidated()) {
                    hsd.setHasBeenValidated(false);
                    sectionAdapter.notifyItemChangedInSection(headerSection, 0);
                }

                String dataSection = DATA_SECTION + myIndex;
                sectionAdapter.notifyItemChangedInSection(dataSection, sectionPos);
            }
        });
        crdFragment.show(getActivity().getSupportFragmentManager(), "CRD_Fragment");
    }
    // endregion

    private void returnToReview(boolean didEdit) {
        if (listener != null) {
            OfferEditListener offerEditListener = listener.getOfferEditListener();
            if (offerEditListener != null) {
                offerEditListener.userDidEdit(Readback.ReadbackSection.OPTIONS, didEdit, null);
            }
            if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    // region Actions Delegate
    @Override
    public void onSubmitAnswersSuccess(boolean status, List<AnswerSubmitResponse> validations, final String questionnaireType) {
        // Success requires status true and a null validations list; any other result hides loading
        // and shows SUBMISSION_ERROR.
        if (status && validations == null) {
            // In review mode the chain stops after this one submission and returns to the review
            // screen.
            if (cameForReview) {
                hideLoading();
                returnToReview(true);
            } else if (questionnaireType.equals(AvailableQuestionnaires.QuestionnaireType.CONDITIONS.toString())) {
                // Replacement-vehicle questions are reviewed only for a customer offer with
                // contact information whose replacement-vehicle answer is true.
                if (sharedScratchpad.getCustomerContactInformation() != null && sharedScratchpad.isOfferIsForCustomer() &&
                        sharedScratchpad.isAcesptsReplacementVehicleAnswer() == true) {
                    presentReplacementVehicleViewController();
                } else {
                    // Otherwise a single answer "qrv/HasLead" = "False" is submitted for
                    // REPLACEMENTVEHICLE; its success returns here and takes the branch below.
                    List<Object> answers = new ArrayList<>();
                    answers.add(new AnswerNode("qrv/HasLead", "False"));
                    presenter.submitAnswers(sharedScratchpad.getWip(), AvailableQuestionnaires.QuestionnaireType.REPLACEMENTVEHICLE.toString(), answers);
                }
            } else if (questionnaireType.equals(AvailableQuestionnaires.QuestionnaireType.REPLACEMENTVEHICLE.toString())) {
                // After the replacement-vehicle submission, a NONE review fetches the full offer
                // review.
                presenter.review(AvailableQuestionnaires.QuestionnaireType.NONE, sharedScratchpad.getWip());
            }
        } else {

            hideLoading();

            AlertDetails alertDetails = new AlertDetails(AlertDetails.ErrorInfo.SUBMISSION_ERROR);
            AlertManager.pushAlert(getActivity(), alertDetails);
        }
    }
    @Override
    public void onReviewSuccess(ReviewReturnObject returnObject) {
        // Dispatches on the type of the review that just finished; each branch starts the next
        // step of the chain.
        if (returnObject.getQuestionnaireType().toString().equals(AvailableQuestionnaires.QuestionnaireType.CONDITIONS.toString())) {
            // The CONDITIONS review result is read as an aftermarket questionnaire; its answers
            // are submitted together with the condition answers, condition answers first.
            AftermarketOptionsQuestionnaire aftermarketOptionsQuestionnaire = new AftermarketOptionsQuestionnaire(returnObject.getQuestionnaire(), returnObject.getAnswers());
            List<AnswerNode> afterMarketAnswerNodes = aftermarketOptionsQuestionnaire.getAnswerNodes();

            List<AnswerNode> conditionsAnswerNodes = conditionReportQuestionnaire.getAnswerNodes();

            List<Object> allCondAnswerNodes = new ArrayList<>();
            if (!conditionsAnswerNodes.isEmpty()) {
                allCondAnswerNodes.addAll(conditionsAnswerNodes);
            }
            if (!afterMarketAnswerNodes.isEmpty()) {
                allCondAnswerNodes.addAll(afterMarketAnswerNodes);
            }

            presenter.submitAnswers(sharedScratchpad.getWip(), AvailableQuestionnaires.QuestionnaireType.CONDITIONS.toString(), allCondAnswerNodes);
        } else if (returnObject.getQuestionnaireType().toString().equals(AvailableQuestionnaires.QuestionnaireType.REPLACEMENTVEHICLE.toString())) {
            reviewReturnObject = returnObject;
            // Null offerReview makes onDataPackSuccess open the replacement-vehicle page.
            offerReview = null;
            presenter.dataPack("qrv/datapack");
        } else if (returnObject.getQuestionnaireType().toString().equals(AvailableQuestionnaires.QuestionnaireType.NONE.toString())) {
            // Holds the full offer review, then reviews six questionnaires in one request;
            // onReviewSuccessForMultipleQuestions fills the review from them.
            offerReview = returnObject.getOfferReview();
            List<AvailableQuestionnaires.QuestionnaireType> typesToReview = new ArrayList<>();
            typesToReview.add(AvailableQuestionnaires.QuestionnaireType.HISTORY);
            typesToReview.add(AvailableQuestionnaires.QuestionnaireType.CONDITIONS);
            typesToReview.add(AvailableQuestionnaires.QuestionnaireType.CUSTOMERINFO);
            typesToReview.add(AvailableQuestionnaires.QuestionnaireType.PROCESSCONTROL);
            typesToReview.add(AvailableQuestionnaires.QuestionnaireType.PAINTMETER);
            typesToReview.add(AvailableQuestionnaires.QuestionnaireType.REPLACEMENTVEHICLE);
            presenter.reviewForMultipleQuestions(typesToReview, sharedScratchpad.getWip());
        }
    }

    @Override
    public void onReviewSuccessForMultipleQuestions(final Map<AvailableQuestionnaires.QuestionnaireType, ReviewReturnObject> reviewReturnObjects) {
        // Requires offerReview from the NONE review; a missing REPLACEMENTVEHICLE data pack is
        // fetched first and onDataPackSuccess finishes the hand-off instead.
        offerReview.setSectionValues(reviewReturnObjects);
        if (offerReview.getDataPacks().get(AvailableQuestionnaires.QuestionnaireType.REPLACEMENTVEHICLE) == null) {
            presenter.dataPack("qrv/datapack");
        } else {
            hideLoading();

            if (cameForReview) {
                returnToReview(true);
            } else {
                // Marks the condition report as submitted before the review page opens.
                sharedScratchpad.setConditionReportHasBeenSubmitted(true);
                if (listener != null) {
                    listener.setOfferReview(offerReview);
                    listener.setHidePaintMeterWarning(false);
                    // Clearing offerReview after the hand-off resets the routing used by
                    // onDataPackSuccess.
                    offerReview = null;
                    listener.openReviewPage(ReviewTableState.FromFunnelBeforeSubmit, false);
                }
            }
        }
    }

    @Override
    public void onDataPackSuccess(DataPack dataPack) {
        // Routes by offerReview: null builds a replacement-vehicle data source from the stored
        // review result, otherwise the pack is stored in the full review and the review page
        // opens.
        hideLoading();
        sharedScratchpad.setConditionReportHasBeenSubmitted(true);
        if (offerReview == null) {
            ReplacementVehicleDataSource dataSource = new ReplacementVehicleDataSource(reviewReturnObject.getQuestionnaire(), reviewReturnObject.getAnswers(), dataPack);
            if (listener != null) {
                listener.setReplacementVehicleDataSource(dataSource);
                listener.openReplacementVehiclePage(false);
            }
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
    // endregion
}
