/*
 * Builds the mechanical part of a condition report and submits it. Questions for warning lights,
 * brakes, other system parts and frame or structure come from the "mech" object of a JSON model
 * and are matched to presences in the host's questionnaire. They are shown as sections of one
 * list, with a no-damage checkbox at the end. Next is enabled only when an answer is selected or
 * no-damage is checked. Next submits the CONDITIONS answers, and the presenter callbacks then
 * chain further submits, reviews and a data pack fetch until the review or replacement-vehicle
 * page opens; in review mode, a successful submit instead pops back to the review.
 */
package com.ixvino.dealertool.ui.conditionreport;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
import com.ixvino.dealertool.data.models.conditionreport.CountablePresence;
import com.ixvino.dealertool.data.models.conditionreport.Header;
import com.ixvino.dealertool.data.models.conditionreport.SimplePresence;
import com.ixvino.dealertool.data.models.contactinfo.AnswerSubmitResponse;
import com.ixvino.dealertool.data.models.replacementvehicle.ReplacementVehicleDataSource;
import com.ixvino.dealertool.data.models.review.DataPack;
import com.ixvino.dealertool.data.models.review.OfferReview;
import com.ixvino.dealertool.data.models.review.Readback;
import com.ixvino.dealertool.data.models.review.ReviewReturnObject;
import com.ixvino.dealertool.managers.AlertManager;
import com.ixvino.dealertool.ui.conditionreport.common.ConditionReportConstants;
import com.ixvino.dealertool.ui.conditionreport.common.ConditionReportUtils;
import com.ixvino.dealertool.ui.conditionreport.common.adapters.ConditionExampleAdapter;
import com.ixvino.dealertool.ui.conditionreport.common.adapters.ConditionExampleMechAdapter;
import com.ixvino.dealertool.ui.conditionreport.common.dialog.CRListItemMechHeaderSection;
import com.ixvino.dealertool.ui.conditionreport.common.dialog.CRListItemSectionV1;
import com.ixvino.dealertool.ui.conditionreport.common.dialog.CheckboxItemSection;
import com.ixvino.dealertool.ui.conditionreport.common.dialog.ConditionExampleDialog;
import com.ixvino.dealertool.ui.conditionreport.common.dialog.ConditionReportListItemDialogFragmentV1;
import com.ixvino.dealertool.ui.conditionreport.common.dialog.NoDamageSection;
import com.ixvino.dealertool.ui.conditionreport.common.dialog.StaticSection;
import com.ixvino.dealertool.ui.conditionreport.data.CheckboxListItem;
import com.ixvino.dealertool.ui.conditionreport.data.ConditionData;
import com.ixvino.dealertool.ui.conditionreport.data.MechQuestions;
import com.ixvino.dealertool.ui.createoffer.BaseCommonCreateOfferFragment;
import com.ixvino.dealertool.ui.createoffer.CommonCreateOfferContract;
import com.ixvino.dealertool.ui.createoffer.CommonCreateOfferPresenter;
import com.ixvino.dealertool.ui.createoffer.OnCreateOfferInteractionListener;
import com.ixvino.dealertool.ui.reviewoffer.OfferEditListener;
import com.ixvino.dealertool.ui.reviewoffer.ReviewTableState;
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import com.ixvino.dealertool.utils.AlertDetails;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class ConditionReportMechFragment extends BaseCommonCreateOfferFragment implements View.OnClickListener {
    /**
     * Built from a single question item each: these rows list their presences directly and are
     * answered in place.
     */
    CRListItemSectionV1 warningLightsSection, brakesSection;
    /**
     * Built from a question section each: one checkbox row per question item, with answers edited
     * in a dialog.
     */
    CheckboxItemSection otherSystemPartSection, frameStructuralSection;
    /**
     * Every presence across the four sections, filled by initSimplePresenceSet; canGoNext and
     * updateViewState read selection through these lists.
     */
    List<SimplePresence> mSimplePresences;
    List<CountablePresence> mCountablePresences;
    private Button backButton;
    private Button nextButton;
    private RecyclerView recyclerView;
    private SectionedRecyclerViewAdapter sectionAdapter;
    /**
     * Parsed from the model's "mech" object in onViewCreated; all section building reads from it.
     */
    MechQuestions mechQuestions;
    private OnCreateOfferInteractionListener listener;
    private ConditionReportQuestionnaire conditionReportQuestionnaire;
    NoDamageSection noDamageSection;
    /**
     * The condition dialog currently shown, if any; showConditionReportDialog dismisses it before
     * opening another, so at most one stays open.
     */
    ConditionReportListItemDialogFragmentV1 dialogConditionReport;
    /**
     * Non-null only while a NONE review is being completed; onDataPackSuccess uses null to pick
     * the replacement-vehicle page path instead of the review page.
     */
    private OfferReview mOfferReview;
    /**
     * Kept from a REPLACEMENTVEHICLE review so onDataPackSuccess can build the replacement vehicle
     * data source once the pack arrives.
     */
    private ReviewReturnObject mReviewReturnObject;
    /**
     * Created in onCreate with this fragment as its view, so submit, review and data pack results
     * come back through the callback overrides below.
     */
    private CommonCreateOfferContract.Actions presenter;

    /**
     * Shared state across the offer flow: the work-in-progress id, the saved no-damage flag,
     * aftermarket answers and the list of submitted report pages.
     */
    @Inject
    Scratchpad sharedScratchpad;

    public ConditionReportMechFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the review flag under "is_for_review" in the arguments, so it survives fragment
     * recreation.
     */
    public static ConditionReportMechFragment newInstance(boolean isForReview) {
        ConditionReportMechFragment fragment = new ConditionReportMechFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_for_review", isForReview);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must happen before anything reads sharedScratchpad, which includes the
        // no-damage state restored in onViewCreated.
        IcoApplication.getAppComponent().inject(this);
        presenter = new CommonCreateOfferPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_condition_report_mech, container, false);
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity supplies the questionnaire and the navigation calls, so any host that
        // does not implement the listener is rejected at attach time.
        if (context instanceof OnCreateOfferInteractionListener) {
            listener = (OnCreateOfferInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Relies on onAttach having set listener; the questionnaire supplies every presence that
        // the question ids are matched against.
        conditionReportQuestionnaire = listener.getConditionReportQuestionnaire();
        mSimplePresences = new ArrayList<>();
        mCountablePresences = new ArrayList<>();
        // Only the "mech" object of the model is used; on a JSON error the trace is printed and
        // mechQuestions is left unset.
        JSONObject obj = ConditionReportUtils.getConditionReportModel(getActivity());
        try {
            JSONObject mechObj = obj.getJSONObject("mech");
            mechQuestions = new Gson().fromJson(mechObj.toString(), MechQuestions.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Must run after the questionnaire and mechQuestions are set, since it filters the
        // questionnaire's presences by the parsed ids.
        initSimplePresenceSet();

        backButton = view.findViewById(R.id.backbutton);
        backButton.setOnClickListener(this);
        nextButton = view.findViewById(R.id.nextbutton);
        nextButton.setOnClickListener(this);
        // Starts disabled; updateNextButtonState sets the real state once the sections are built.
        nextButton.setEnabled(false);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        sectionAdapter = new SectionedRecyclerViewAdapter();
        // The static header layout is added first, so it is the top row of the list.
        sectionAdapter.addSection(new StaticSection(R.layout.fragment_condition_report_mech_header));
        bindContentSections();
        boolean isAnySelectedAnswer = ConditionReportUtils.IsAnySelectedAnswer(mSimplePresences, mCountablePresences);
        // bindNoDamageSection also attaches the adapter to the list, so every other section must
        // be added before this call. It must also run before updateNextButtonState, which reads
        // noDamageSection.
        bindNoDamageSection(isAnySelectedAnswer);
        // Sets the initial enabled state and colour: Next is usable if anything is already
        // answered or the restored no-damage box is checked.
        updateNextButtonState(isAnySelectedAnswer || noDamageSection.isNoDamageChecked());

        // Runs after updateNextButtonState, so in review mode the label becomes "review" and the
        // colour is forced to the enabled colour, whatever the button's enabled state.
        if (cameForReview) {
            setupForReview();
        }
    }

    /**
     * No-damage can be ticked only while nothing is answered.
     */
    private void bindNoDamageSection(final boolean isAnySelectedAnswer) {
        noDamageSection = new NoDamageSection(getContext(), this::onNoDamageCheckClick);
        noDamageSection.setNoDamageEnable(!isAnySelectedAnswer);
        // Resolves to false when any answer is selected; otherwise to true in review mode, else to
        // the flag saved in the scratchpad. With no answers and no review, a saved true re-checks
        // the box.
        noDamageSection.setNoDamageChecked(!isAnySelectedAnswer && (cameForReview ? cameForReview : !isAnySelectedAnswer && sharedScratchpad.isMechNodamageChecked()));
        sectionAdapter.addSection(noDamageSection);
        recyclerView.setAdapter(sectionAdapter);
    }

    /**
     * Toggles the checkbox and saves the new state in the scratchpad, so the choice is restored
     * the next time the view is built outside review mode.
     */
    private void onNoDamageCheckClick() {
        noDamageSection.setNoDamageChecked(!noDamageSection.isNoDamageChecked());
        sectionAdapter.notifyDataSetChanged();
        sharedScratchpad.setMechNodamageChecked(noDamageSection.isNoDamageChecked());

        updateNextButtonState(canGoNext());
    }

    /**
     * Each content section is preceded by its own header section, and the order added here is the
     * order on screen: warning lights, brakes, other system parts, frame or structure.
     */
    private void bindContentSections() {
        // The warning lights header carries an extra action that opens an example dialog listing
        // warning light examples.
        sectionAdapter.addSection(new CRListItemMechHeaderSection(mechQuestions.getWarningLights().getTitle(), true, () -> {
            ConditionExampleMechAdapter adapter = new ConditionExampleMechAdapter(getActivity(), getString(R.string.condition_report_mech_example_dialog_description));
            adapter.setData(ConditionData.getExampleOfWarningLights());
            ConditionExampleDialog dialog = ConditionExampleDialog.newInstance();
            dialog.setTitle(getString(R.string.condition_report_mech_example_dialog_title_uppercase));
            dialog.setAdapter(adapter);
            dialog.show(getFragmentManager(), null);
        }));
        // Resolves to the QuestionItem overload of addSection, which returns a
        // CRListItemSectionV1.
        warningLightsSection = addSection(mechQuestions.getWarningLights());

        sectionAdapter.addSection(new CRListItemMechHeaderSection(mechQuestions.getBrakes().getTitle()));
        brakesSection = addSection(mechQuestions.getBrakes());

        // Headers for these two sections use the section name rather than a title, and their
        // content is built by the QuestionSection overload of addSection.
        sectionAdapter.addSection(new CRListItemMechHeaderSection(mechQuestions.getOtherSystemParts().getSectionName()));
        otherSystemPartSection = addSection(mechQuestions.getOtherSystemParts());

        // The frame header's action opens a dialog of frame or structural damage examples with
        // image-left rows.
        sectionAdapter.addSection(new CRListItemMechHeaderSection(mechQuestions.getFrameStructural().getSectionName(), true, () -> {
            ConditionExampleAdapter adapter = new ConditionExampleAdapter(getActivity(), R.layout.condition_example_item_img_left);
            adapter.setData(ConditionData.getExampleOfFrameOrStructual());
            ConditionExampleDialog dialog = ConditionExampleDialog.newInstance();
            dialog.setTitle(getString(R.string.example_of_damage_uppercase));
            dialog.setAdapter(adapter);
            dialog.show(getFragmentManager(), null);
        }));
        frameStructuralSection = addSection(mechQuestions.getFrameStructural());
        // addSection(QuestionItem) creates its sections disabled and setAnswerable is called only
        // here, so all four sections become editable only after every one of them exists.
        setAnswerable(true);
    }

    /**
     * Enables or disables answering across all four content sections at once.
     */
    private void setAnswerable(boolean flag) {
        brakesSection.setItemEnable(flag);
        warningLightsSection.setItemEnable(flag);
        otherSystemPartSection.setItemEnable(flag);
        frameStructuralSection.setItemEnable(flag);
    }

    /**
     * Makes one checkbox row per question item that matches at least one presence. A row starts
     * checked if any of its presences is already answered, and its description is the HTML text of
     * the headers built from those presences.
     */
    private CheckboxItemSection addSection(MechQuestions.QuestionSection item) {
        List<CheckboxListItem> checkedItems = new ArrayList<>();
        for (MechQuestions.QuestionItem questionItem : item.getQuestionItems()) {
            List<SimplePresence> sps = new ArrayList<>();
            List<CountablePresence> cps = new ArrayList<>();
            List ids;
            // With no ids of its own, an item groups nested items: their ids are gathered and the
            // nested item list becomes the row's extra. Otherwise the item's own id list is the
            // extra.
            if (questionItem.getQuestionIds() == null || questionItem.getQuestionIds().isEmpty()) {
                ids = questionItem.getQuestionItems();
                for (MechQuestions.QuestionItem item1 : (List<MechQuestions.QuestionItem>) questionItem.getQuestionItems()) {
                    sps.addAll(filterSimplePresence(item1.getQuestionIds()));
                    cps.addAll(filterCountablePresence(item1.getQuestionIds()));
                }
            } else {
                ids = questionItem.getQuestionIds();
                sps.addAll(filterSimplePresence(questionItem.getQuestionIds()));
                cps.addAll(filterCountablePresence(questionItem.getQuestionIds()));
            }
            // Items whose ids match no presence are skipped, so a question absent from this
            // questionnaire produces no row.
            if (!sps.isEmpty() || !cps.isEmpty()) {
                CheckboxListItem checkboxListItem = new CheckboxListItem(questionItem.getTitle(), null, false, ids);
                boolean isAnySelectedAnswer = ConditionReportUtils.IsAnySelectedAnswer(sps, cps);
                checkboxListItem.setChecked(isAnySelectedAnswer);
                List<Header> headers = Header.fromPresences(sps, cps);
                checkboxListItem.setDescription(Header.getDisplayTextFromHeadersHtmlFormat(headers));

                checkedItems.add(checkboxListItem);
            }
        }
        // A tap on a row passes the row back to open its condition dialog.
        CheckboxItemSection checkboxSection = new CheckboxItemSection(checkedItems, new CheckboxItemSection.Listener() {
            @Override
            public void onItemClick(Object item) {
                showConditionReportDialog((CheckboxListItem) item);
            }
        });
        sectionAdapter.addSection(checkboxSection);
        return checkboxSection;
    }

    /**
     * Opens the answer dialog for a checkbox row, building one dialog section per header derived
     * from the row's presences.
     */
    private void showConditionReportDialog(CheckboxListItem item) {
        // Dismissing the previous dialog keeps only one condition dialog on screen at a time.
        if (dialogConditionReport != null) {
            dialogConditionReport.dismiss();
        }
        dialogConditionReport = new ConditionReportListItemDialogFragmentV1();
        // Extra holds either question ids (String) or nested question items
        List subItems = (List) item.getExtra();
        // With no ids to show, no dialog is opened and the field is cleared.
        if(subItems==null || subItems.isEmpty()) {
            dialogConditionReport = null;
            return;
        }

        List<ConditionReportListItemDialogFragmentV1.SectionItem> items = new ArrayList<>(1);
        List<SimplePresence> sps = new ArrayList<>();
        List<CountablePresence> cps = new ArrayList<>();
        // The first element decides the form of the whole list: String ids come from an item with
        // its own ids, otherwise the list holds nested question items whose ids are gathered.
        if (subItems.get(0) instanceof String) {
            sps.addAll(filterSimplePresence((List<String>) subItems));
            cps.addAll(filterCountablePresence((List<String>) subItems));
        } else {
            for (MechQuestions.QuestionItem questionItem : (List<MechQuestions.QuestionItem>) subItems) {
                sps.addAll(filterSimplePresence(questionItem.getQuestionIds()));
                cps.addAll(filterCountablePresence(questionItem.getQuestionIds()));
            }
        }
        List<Header> headers = Header.fromPresences(sps, cps);

        // Header names are shown only when there is more than one: one header gives a null name,
        // while three headers each get their own name as a section title.
        boolean isMultipleHeader = headers.size() > 1;
        for (Header header : headers) {
            items.add(new ConditionReportListItemDialogFragmentV1.SectionItem(header, isMultipleHeader ? header.getName() : null));
        }
        if (items.isEmpty()) {
            dialogConditionReport = null;
            return;
        }
        dialogConditionReport.setItems(items, item.getTitle());
        // Not cancelable, so the dialog is closed only through its own controls, which lead to the
        // callback.
        dialogConditionReport.setCancelable(false);
        // When the dialog finishes, the row's checked state and description are recomputed from
        // the same presences and headers, and then the no-damage and Next states are refreshed.
        dialogConditionReport.setCallback(() -> {
            item.setChecked(ConditionReportUtils.IsAnySelectedAnswer(sps, cps));
            item.setDescription(Header.getDisplayTextFromHeadersHtmlFormat(headers));
            updateViewState();
            sectionAdapter.notifyDataSetChanged();
        });
        dialogConditionReport.show(getActivity().getSupportFragmentManager(), "CRD_Fragment");
    }

    /**
     * Builds a section listing the item's simple presences followed by its countable presences,
     * answered directly in the list.
     */
    private CRListItemSectionV1 addSection(MechQuestions.QuestionItem questionItem) {
        List<SimplePresence> simplePresences = ConditionReportUtils.FilterSimplePresences(questionItem.getQuestionIds(), conditionReportQuestionnaire.getAllSimplePresences());
        List<CountablePresence> countablePresences = ConditionReportUtils.FilterCountablePresences(questionItem.getQuestionIds(), conditionReportQuestionnaire.getAllCountablePresences());
        List<Object> values = new ArrayList<>();
        // A null or empty filter result adds nothing, so an item with no matching presences yields
        // a section with an empty value list.
        if (simplePresences != null && simplePresences.size() > 0)
            values.addAll(simplePresences);
        if (countablePresences != null && countablePresences.size() > 0)
            values.addAll(countablePresences);

        // Every change in the section redraws the list and re-evaluates the no-damage checkbox and
        // Next.
        CRListItemSectionV1 crListItemSectionV1 = new CRListItemSectionV1(getActivity(), null, values, false, new CRListItemSectionV1.Callback() {
            @Override
            public void refreshList() {
                sectionAdapter.notifyDataSetChanged();
                updateViewState();
            }
        });
        // Created disabled; bindContentSections enables it once all sections are built.
        crListItemSectionV1.setItemEnable(false);
        sectionAdapter.addSection(crListItemSectionV1);
        return crListItemSectionV1;
    }

    @Override
    public void onSubmitAnswersSuccess(boolean success, List<AnswerSubmitResponse> answerSubmitResponses, String questionnaireType) {
        // A submit counts as successful only when the flag is true and no responses are returned;
        // non-null responses are treated like a failure and raise the submission error alert.
        if (success && null == answerSubmitResponses) {
            // success, now continue
            if (cameForReview) {
                hideLoading();
                returnToReview(true);
            } else {
                // After CONDITIONS, the flow either reviews the replacement vehicle questionnaire
                // or submits qrv/HasLead as "False" for it. The review is chosen only when contact
                // information exists, the offer is for a customer and a replacement vehicle was
                // accepted.
                if (questionnaireType.equals(AvailableQuestionnaires.QuestionnaireType.CONDITIONS.toString())) {
                    if (null != sharedScratchpad.getCustomerContactInformation() && sharedScratchpad.isOfferIsForCustomer() && sharedScratchpad.isAcesptsReplacementVehicleAnswer()) {
                        presentReplacementVehicleViewController();
                    } else {
                        List<Object> aqq = new ArrayList<>();
                        aqq.add(new AnswerNode("qrv/HasLead", "False"));
                        presenter.submitAnswers(sharedScratchpad.getWip(), AvailableQuestionnaires.QuestionnaireType.REPLACEMENTVEHICLE.toString(), aqq);
                    }
                } else if (questionnaireType.equals(AvailableQuestionnaires.QuestionnaireType.REPLACEMENTVEHICLE.toString())) {
                    presenter.review(AvailableQuestionnaires.QuestionnaireType.NONE, sharedScratchpad.getWip());
                }
            }
        } else {
            hideLoading();
            AlertDetails alertDetails = new AlertDetails(AlertDetails.ErrorInfo.SUBMISSION_ERROR);
            AlertManager.pushAlert(getActivity(), alertDetails);
        }
    }

    private void presentReplacementVehicleViewController() {
        presenter.review(AvailableQuestionnaires.QuestionnaireType.REPLACEMENTVEHICLE, sharedScratchpad.getWip());
    }

    /**
     * Reports the edit to the review screen under the OPTIONS readback section, then pops this
     * page if the back stack has an entry.
     */
    private void returnToReview(boolean userDidEdit) {
        if (listener != null) {
            OfferEditListener offerEditListener = listener.getOfferEditListener();
            if (offerEditListener != null) {
                offerEditListener.userDidEdit(Readback.ReadbackSection.OPTIONS, userDidEdit, null);
            }
            if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void onReviewSuccess(ReviewReturnObject returnObject) {
        // A CONDITIONS review result is turned into aftermarket answers, which are submitted
        // together with the condition answers under CONDITIONS.
        if (returnObject.getQuestionnaireType().toString().equals(AvailableQuestionnaires.QuestionnaireType.CONDITIONS.toString())) {
            AftermarketOptionsQuestionnaire model = new AftermarketOptionsQuestionnaire(returnObject.getQuestionnaire(), returnObject.getAnswers());
            List<AnswerNode> amQuestions = model.getAnswerNodes();
            List<AnswerNode> questions = conditionReportQuestionnaire.getAnswerNodes();
            List<Object> aq = new ArrayList<>();
            if (!questions.isEmpty())
                aq.addAll(questions);
            if (!amQuestions.isEmpty())
                aq.addAll(amQuestions);
            presenter.submitAnswers(sharedScratchpad.getWip(), AvailableQuestionnaires.QuestionnaireType.CONDITIONS.toString(), aq);
        } else if (returnObject.getQuestionnaireType().toString().equals(AvailableQuestionnaires.QuestionnaireType.REPLACEMENTVEHICLE.toString())) {
            // Clearing mOfferReview here makes onDataPackSuccess open the replacement vehicle page
            // with this review's questionnaire and answers.
            mReviewReturnObject = returnObject;
            mOfferReview = null;
            // get the datapack
            presenter.dataPack("qrv/datapack");
        } else if (returnObject.getQuestionnaireType().toString().equals(AvailableQuestionnaires.QuestionnaireType.NONE.toString())) {
            // The offer review is kept and filled in by onReviewSuccessForMultipleQuestions from
            // these six questionnaires.
            mOfferReview = returnObject.getOfferReview();
            List<AvailableQuestionnaires.QuestionnaireType> qqs = new ArrayList<>();
            qqs.add(AvailableQuestionnaires.QuestionnaireType.HISTORY);
            qqs.add(AvailableQuestionnaires.QuestionnaireType.CONDITIONS);
            qqs.add(AvailableQuestionnaires.QuestionnaireType.CUSTOMERINFO);
            qqs.add(AvailableQuestionnaires.QuestionnaireType.PROCESSCONTROL);
            qqs.add(AvailableQuestionnaires.QuestionnaireType.PAINTMETER);
            qqs.add(AvailableQuestionnaires.QuestionnaireType.REPLACEMENTVEHICLE);
            presenter.reviewForMultipleQuestions(qqs, sharedScratchpad.getWip());
        }
    }

    @Override
    public void onReviewSuccessForMultipleQuestions(Map<AvailableQuestionnaires.QuestionnaireType, ReviewReturnObject> objects) {
        // Needs mOfferReview, which is set by the NONE branch of onReviewSuccess that requested
        // these results.
        mOfferReview.setSectionValues(objects);

        // Get DataPack if we don't have it already do it.
        DataPack dp = mOfferReview.getDataPacks().get(AvailableQuestionnaires.QuestionnaireType.REPLACEMENTVEHICLE);
        // Without a replacement vehicle data pack, one is fetched first, and onDataPackSuccess
        // adds it to the offer review and opens the review page, because mOfferReview is still
        // set.
        if (dp == null) {
            presenter.dataPack("qrv/datapack");
        } else {
            hideLoading();
            if (cameForReview) {
                returnToReview(true);
            } else {
                sharedScratchpad.setConditionReportHasBeenSubmitted(true);
                if (listener != null) {
                    listener.setOfferReview(mOfferReview);
                    listener.setHidePaintMeterWarning(false);
                    mOfferReview = null;
                    // The contains check keeps the mechanical page index from being recorded twice
                    // when the report is submitted again.
                    if (!sharedScratchpad.getSubmittedConditionReportPages().contains(ConditionReportConstants.MECH_INDEX)) {
                        sharedScratchpad.getSubmittedConditionReportPages().add(ConditionReportConstants.MECH_INDEX);
                    }
                    listener.openReviewPage(ReviewTableState.FromFunnelBeforeSubmit, false);
                }
            }
        }
    }

    @Override
    public void onDataPackSuccess(DataPack pack) {
        hideLoading();
        sharedScratchpad.setConditionReportHasBeenSubmitted(true);
        // A null offer review means a REPLACEMENTVEHICLE review requested this pack, so the
        // replacement vehicle page is opened. Otherwise the pack completes the offer review and
        // the review page opens.
        if (mOfferReview == null) {
            ReplacementVehicleDataSource replacementVehicleDataSource = new ReplacementVehicleDataSource(mReviewReturnObject.getQuestionnaire(), mReviewReturnObject.getAnswers(), pack);
            if (listener != null) {
                listener.setReplacementVehicleDataSource(replacementVehicleDataSource);
                listener.openReplacementVehiclePage(false);
            }
        } else {
            // Add to OfferReview
            mOfferReview.getDataPacks().put(AvailableQuestionnaires.QuestionnaireType.REPLACEMENTVEHICLE, pack);
            if (listener != null) {
                listener.setOfferReview(mOfferReview);
                listener.setHidePaintMeterWarning(false);
                // Cleared after handing the review to the host, so a later data pack is not added
                // to a review already passed on.
                mOfferReview = null;
                if (!sharedScratchpad.getSubmittedConditionReportPages().contains(ConditionReportConstants.MECH_INDEX)) {
                    sharedScratchpad.getSubmittedConditionReportPages().add(ConditionReportConstants.MECH_INDEX);
                }
                listener.openReviewPage(ReviewTableState.FromFunnelBeforeSubmit, false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backbutton:
                handleBackButton();
                break;
            case R.id.nextbutton:
                handleNextButton();
                break;
            default:
                break;
        }
    }

    /**
     * Checks the same condition that enables Next and shows the incomplete-form alert when it
     * fails. Otherwise it submits all condition answer nodes, plus the scratchpad's aftermarket
     * answers when ShouldAddAfterMarket allows, and keeps the loading view up until a callback
     * hides it.
     */
    public void handleNextButton() {
        if (!canGoNext()) {
            AlertDetails alertDetails = new AlertDetails(AlertDetails.ErrorInfo.INCOMPLETE_AM_FORM);
            AlertManager.pushAlert(getActivity(), alertDetails);
        } else {
            showLoading();
            // submit CR and AM answers
            List<Object> aq = new ArrayList<>();
            List<AnswerNode> questions = conditionReportQuestionnaire.getAnswerNodes();
            aq.addAll(questions);
            List<AnswerNode> aftermarketAnswers = sharedScratchpad.getAfterMarketAnswers();
            if (ConditionReportUtils.ShouldAddAfterMarket(cameForReview, sharedScratchpad, aftermarketAnswers, ConditionReportConstants.MECH_INDEX)) {
                aq.addAll(aftermarketAnswers);
            }
            presenter.submitAnswers(sharedScratchpad.getWip(), AvailableQuestionnaires.QuestionnaireType.CONDITIONS.toString(), aq);
        }
    }

    /**
     * Any selected answer disables no-damage and unchecks it if it was checked. Next then depends
     * on selected answers or the no-damage check.
     */
    private void updateViewState() {
        // Selection is read across every section, not only the one that changed.
        boolean isAnySelectedAnswer = ConditionReportUtils.IsAnySelectedAnswer(mSimplePresences, mCountablePresences);
        noDamageSection.setNoDamageEnable(!isAnySelectedAnswer);
        // The checkbox view is refreshed only when the checked state actually changes here.
        if (isAnySelectedAnswer && noDamageSection.isNoDamageChecked()) {
            noDamageSection.setNoDamageChecked(false);
            noDamageSection.updateNoDamageCheckboxState();
        }

        updateNextButtonState(canGoNext());
    }

    public void handleBackButton() {
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * True once no-damage is checked or at least one presence in any of the four sections is
     * answered.
     */
    private boolean canGoNext() {
        return noDamageSection.isNoDamageChecked() || ConditionReportUtils.IsAnySelectedAnswer(mSimplePresences, mCountablePresences);
    }

    /**
     * In review mode only the enabled state and text colour change; the arrow drawable removed by
     * setupForReview is not restored.
     */
    private void updateNextButtonState(boolean canGoNext) {
        nextButton.setEnabled(canGoNext);
        if (canGoNext) {
            nextButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colornextbuttonenable));
            if (!cameForReview)
                nextButton.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getActivity(), R.drawable.next_enabled), null);
        } else {
            nextButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colornextbuttondisable));
            if (!cameForReview)
                nextButton.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getActivity(), R.drawable.next_disabled), null);
        }
    }

    /**
     * Collects the presences of every section into the member lists. Warning lights and brakes use
     * their own ids, other system parts use each item's ids or, when it has nested items, the
     * nested ids, and frame or structure uses each item's ids.
     */
    private void initSimplePresenceSet() {
        mSimplePresences.addAll(filterSimplePresence(mechQuestions.getWarningLights().getQuestionIds()));
        mCountablePresences.addAll(filterCountablePresence(mechQuestions.getWarningLights().getQuestionIds()));
        mSimplePresences.addAll(filterSimplePresence(mechQuestions.getBrakes().getQuestionIds()));
        mCountablePresences.addAll(filterCountablePresence(mechQuestions.getBrakes().getQuestionIds()));
        for (MechQuestions.QuestionItem questionItem : mechQuestions.getOtherSystemParts().getQuestionItems()) {
            if (questionItem.getQuestionItems() == null) {
                mSimplePresences.addAll(filterSimplePresence(questionItem.getQuestionIds()));
                mCountablePresences.addAll(filterCountablePresence(questionItem.getQuestionIds()));
            } else {
                for (MechQuestions.QuestionItem item : questionItem.getQuestionItems()) {
                    mSimplePresences.addAll(filterSimplePresence(item.getQuestionIds()));
                    mCountablePresences.addAll(filterCountablePresence(item.getQuestionIds()));
                }
            }
        }
        for (MechQuestions.QuestionItem questionItem : mechQuestions.getFrameStructural().getQuestionItems()) {
            mSimplePresences.addAll(filterSimplePresence(questionItem.getQuestionIds()));
            mCountablePresences.addAll(filterCountablePresence(questionItem.getQuestionIds()));
        }
    }

    /**
     * Matches ids against all simple presences of the questionnaire; the countable filter below
     * does the same for countable presences.
     */
    private List<SimplePresence> filterSimplePresence(List<String> keys) {
        return ConditionReportUtils.FilterSimplePresences(keys, conditionReportQuestionnaire.getAllSimplePresences());
    }

    private List<CountablePresence> filterCountablePresence(List<String> keys) {
        return ConditionReportUtils.FilterCountablePresences(keys, conditionReportQuestionnaire.getAllCountablePresences());
    }

    /**
     * Review mode relabels Next as "review" with no arrow and hides Back, since leaving goes
     * through the review flow.
     */
    private void setupForReview() {
        nextButton.setText(getString(R.string.review));
        nextButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colornextbuttonenable));
        nextButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        backButton.setVisibility(View.INVISIBLE);
    }
}
