/*
 * Builds the condition-report page for glass and lights, with one tappable vehicle image whose
 * regions each open a dialog of damage questions, and a "no damage" option as the alternative.
 * When a region is touched, question ids are looked up in JSON raw data, the questionnaire's
 * presences are filtered to those ids, and a dialog is shown. The dialog's Done callback records
 * the region's check index in pageSectionCheckIndexsMap or pageSectionMoldingCheckIndexsMap and
 * recolours the image. Next is enabled only while either map has an entry or no-damage is ticked,
 * and it submits the answer nodes through the presenter. A successful submit then either opens the
 * tires and wheels page or returns to the review screen.
 */
package com.ixvino.dealertool.ui.conditionreport;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.dagger.IcoApplication;
import com.ixvino.dealertool.data.models.AnswerNode;
import com.ixvino.dealertool.data.models.AvailableQuestionnaires;
import com.ixvino.dealertool.data.models.Scratchpad;
import com.ixvino.dealertool.data.models.VehicleInformation;
import com.ixvino.dealertool.data.models.conditionreport.ConditionReportQuestionnaire;
import com.ixvino.dealertool.data.models.conditionreport.CountablePresence;
import com.ixvino.dealertool.data.models.conditionreport.SimplePresence;
import com.ixvino.dealertool.data.models.contactinfo.AnswerSubmitResponse;
import com.ixvino.dealertool.data.models.review.Readback;
import com.ixvino.dealertool.managers.AlertManager;
import com.ixvino.dealertool.ui.conditionreport.common.ConditionReportConstants;
import com.ixvino.dealertool.ui.conditionreport.common.ConditionReportUtils;
import com.ixvino.dealertool.ui.conditionreport.common.ImageClickable;
import com.ixvino.dealertool.ui.conditionreport.common.ImageClickableInfo;
import com.ixvino.dealertool.ui.conditionreport.common.adapters.ConditionExampleAdapter;
import com.ixvino.dealertool.ui.conditionreport.common.dialog.CRListItemExtraSection;
import com.ixvino.dealertool.ui.conditionreport.common.dialog.ConditionExampleDialog;
import com.ixvino.dealertool.ui.conditionreport.common.dialog.ConditionReportListItemDialogFragmentV1;
import com.ixvino.dealertool.ui.conditionreport.common.dialog.SimpleImageListItemSection;
import com.ixvino.dealertool.ui.conditionreport.data.ConditionData;
import com.ixvino.dealertool.ui.conditionreport.enums.CarOptions;
import com.ixvino.dealertool.ui.conditionreport.enums.ConditionReportPages;
import com.ixvino.dealertool.ui.conditionreport.enums.PageSections;
import com.ixvino.dealertool.ui.createoffer.BaseCommonCreateOfferFragment;
import com.ixvino.dealertool.ui.createoffer.CommonCreateOfferContract;
import com.ixvino.dealertool.ui.createoffer.CommonCreateOfferPresenter;
import com.ixvino.dealertool.ui.createoffer.OnCreateOfferInteractionListener;
import com.ixvino.dealertool.ui.reviewoffer.OfferEditListener;
import com.ixvino.dealertool.utils.AlertDetails;
import com.ixvino.dealertool.utils.ResourceUtil;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click listener for the back, next and no-damage views, and dispatches on the
 * view id in onClick.
 */
public class ConditionReportWinFragment extends BaseCommonCreateOfferFragment implements View.OnClickListener {
    public static String FRAGMENT_TAG = "ConditionReportWinFragment_tag";

    /**
     * Question refs for the left side windows, in the same order as the front door, rear door and
     * quarter labels built in createDialogHeaderSectionItems, because each id is paired with its
     * label by array position.
     */
    public static final String[] QUESTION_IDS_WINDOWS_SIDES_LEFT =
            {"qc/60310", "qc/60312", "qc/60314"};

    /**
     * Right-side counterparts of the left refs, kept in the same front, rear and quarter order so
     * the shared label array lines up.
     */
    public static final String[] QUESTION_IDS_WINDOWS_SIDES_RIGHT =
            {"qc/60318", "qc/60320", "qc/60322"};

    /**
     * The mirrors dialog filters on the driver-side ref alone, and any presence whose ref differs
     * from it, the passenger-side one included, goes to the passenger section.
     */
    public static final String QUESTION_ID_MIRROR_DRIVER_SIDE = "qc/60316";
    public static final String QUESTION_ID_MIRROR_PASSENGER_SIDE = "qc/60324";

    /**
     * Set in onAttach and cleared in onDetach, which is why later callbacks check it for null
     * before use.
     */
    private OnCreateOfferInteractionListener listener;
    private CommonCreateOfferContract.Actions presenter;
    /**
     * Maps an image section index to the check indexes of regions that have at least one selected
     * answer. The Done callback removes an entry once its list empties, so a non-empty map means
     * some region is marked damaged.
     */
    private HashMap<Integer, List<Integer>> pageSectionCheckIndexsMap = new HashMap<>();
    /**
     * Maps an image section index to a single molding check index, and a key is present only while
     * the molding area has a selected answer.
     */
    private HashMap<Integer, Integer> pageSectionMoldingCheckIndexsMap = new HashMap<>();

    /**
     * The dialog most recently shown; a new region touch dismisses it before replacing it, so only
     * one is open at a time.
     */
    ConditionReportListItemDialogFragmentV1 dialogConditionReport;
    /**
     * Read from the listener in onViewCreated; its presences fill each dialog and its answer nodes
     * are what handleNextButton submits.
     */
    private ConditionReportQuestionnaire conditionReportQuestionnaire;

    private Button backButton;
    private Button nextButton;
    private View noDamageLayout;
    ImageView noDamageCheckImageView;
    private TextView txtNoDamage;
    /**
     * Kept exclusive with marked regions: ticking is refused while either map has entries, and
     * selecting any answer clears it through removeNoDamageState.
     */
    private boolean isNoDamageChecked;
    /**
     * Holds the last "/"-separated segment of the questionnaire id after formatting; it is also
     * used to build the side-glass drawable name.
     */
    private String category;
    VehicleInformation mVehicleInformation;

    /**
     * Injected in onCreate; supplies the submitted flag, the submitted-pages list, aftermarket
     * answers and the wip passed to submitAnswers.
     */
    @Inject
    Scratchpad sharedScratchpad;

    /**
     * Stores the review flag under "is_for_review" in the arguments bundle, which Android keeps
     * when it recreates the fragment.
     */
    public static ConditionReportWinFragment newInstance(boolean cameForReview) {
        ConditionReportWinFragment fragment = new ConditionReportWinFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_for_review", cameForReview);
        fragment.setArguments(args);
        return fragment;
    }

    public ConditionReportWinFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run here, before onViewCreated reads sharedScratchpad. The presenter is
        // given this fragment, so submit results come back through onSubmitAnswersSuccess.
        IcoApplication.getAppComponent().inject(this);
        presenter = new CommonCreateOfferPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_condition_report_win, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Wires the buttons, resolves the category and images, adds one ImageClickable per section
        // and restores earlier check marks. It finishes by settling the no-damage and Next states.
        super.onViewCreated(view, savedInstanceState);

        ((AppCompatActivity) this.getActivity()).getSupportActionBar().setTitle(R.string.condition_report);
        ((AppCompatActivity) this.getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.close);

        backButton = view.findViewById(R.id.backbutton);
        backButton.setOnClickListener(this);

        nextButton = view.findViewById(R.id.nextbutton);
        nextButton.setOnClickListener(this);
        // Next starts disabled and is re-evaluated at the end of this method once saved checks are
        // known.
        nextButton.setEnabled(false);

        noDamageCheckImageView = view.findViewById(R.id.imgNoDamageCheck);
        noDamageLayout = view.findViewById(R.id.layoutNoDamage);
        noDamageLayout.setOnClickListener(this);
        txtNoDamage = view.findViewById(R.id.txtNoWearDes);

        // onAttach runs before this method and throws unless the host is the listener, so listener
        // is set here.
        mVehicleInformation = listener.getVehicleInformation();
        int sectionResourceIndex = 0;
        String GROUP = "Win";

        String questionnaire_id = listener.getConditionReportQuestionnaire().getQuestionnaire().getId();

        // For an id "x/y/z" the split gives three parts and category becomes "z". An id without
        // "/" leaves category at its previous value, which is null on first creation.
        if (questionnaire_id != null && questionnaire_id.contains("/")) {
            String[] questionniareIdGroup = questionnaire_id.split("/");
            category = questionniareIdGroup[questionniareIdGroup.length-1];
        }

        category = ConditionReportUtils.GetFormatCategory(category);
        CarOptions doorOption = ConditionReportUtils.GetDoorOption(mVehicleInformation, category);
        HashMap<PageSections, CarOptions> pageSectionWithIdsMap = new HashMap<>();
        // GLASS_LIGHTS gets a door option only when GetDoorOption returns one, so the map may be
        // empty.
        if (doorOption != null)
            pageSectionWithIdsMap.put(PageSections.GLASS_LIGHTS, doorOption);

        List<PageSections> mPageSections = new ArrayList<>();
        // Only one page section is listed, and the loop indexes it, sectionTitles, mainImageIds
        // and maskedImageIds with the same index. The "Win" titles must therefore not outnumber
        // these lists.
        mPageSections.add(PageSections.GLASS_LIGHTS);

        //get resource ids.
        HashMap<String, List<Integer>> imageResourceIds = ConditionReportUtils.GetImageResourceIds(GROUP, category, pageSectionWithIdsMap, mPageSections, getContext());

        List<Integer> mainImageIds = ConditionReportUtils.GetMainImageIds(imageResourceIds);
        List<Integer> maskedImageIds = ConditionReportUtils.GetMaskedImageIds(imageResourceIds);

        List<String> sectionTitles = ConditionReportUtils.GetImageSectionTitle(GROUP);
        Integer sectionCount = sectionTitles.size();

        LinearLayout conditionLayout = view.findViewById(R.id.conditioninteriorlayout);
        if(listener != null)
            conditionReportQuestionnaire = listener.getConditionReportQuestionnaire();


        // One listener is shared by every section's see-example link, and it always opens the
        // windshield examples.
        View.OnClickListener exampleButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWindshieldExampleDialog();
            }
        };

        Integer index = 0;
        while (index < sectionCount) {
            PageSections pageSection = mPageSections.get(index);

            CarOptions pageOption = null;
            if(pageSectionWithIdsMap.containsKey(pageSection))
                pageOption = pageSectionWithIdsMap.get(pageSection);

            // The same area codes are used both for restoring checks and for the clickable regions
            // of this section.
            List<String> areaCodes = ConditionReportUtils.getImageAreaCodesForWin(getContext());
            // After an earlier submission, rebuilds both check maps from the saved answers so
            // previously answered regions appear ticked when the page is reopened.
            if(sharedScratchpad.getConditionReportHasBeenSubmitted()){

                List<String> groups = ConditionReportUtils.GetFormatAreaCodes(areaCodes,pageSection,category);
                String mSelectedImageType = "windshield";

                // The same "windshield" string is passed for both the image type and the damage
                // type, as handleTouchingImageEvent also does.
                ConditionReportUtils.GetPageSectionCheckIndexsMap(getContext(), index, mSelectedImageType, mSelectedImageType, groups, conditionReportQuestionnaire, pageSectionMoldingCheckIndexsMap, pageSectionCheckIndexsMap);
            }

            ImageClickableInfo imageInfo = new ImageClickableInfo(sectionTitles.get(index), mainImageIds.get(index), maskedImageIds.get(index),
                    R.id.see_samples_id1,
                    areaCodes);
            imageInfo.setHasMoldingTrim(false);

            // A final copy is needed because index is reassigned each pass and the anonymous
            // handler can only capture an effectively final value.
            final Integer fragmentIndex = index;
            imageInfo.setOnTouchImageAreaHandler(new ImageClickableInfo.OnTouchImageAreaHandler() {
                @Override
                public void onTouch(String areaCode, boolean hasMolding, ImageView image, Integer checkIndex) {
                    // A molding touch recolours the molding drawable; any other touch recolours
                    // the section's main image.
                    handleTouchingImageEvent(areaCode, hasMolding, fragmentIndex, image, hasMolding ? R.drawable.ic_molding : mainImageIds.get(fragmentIndex), checkIndex, view);
                }
            });

            ImageClickable imageClickable = new ImageClickable(getContext(), imageInfo);

            imageClickable.setOnTextSeeExampleClick(exampleButtonClickListener);
            conditionLayout.addView(imageClickable);

            //update check states:
            if(pageSectionCheckIndexsMap.containsKey(fragmentIndex))
                updateCheckState(pageSectionCheckIndexsMap.get(fragmentIndex), imageInfo.getMainImage(), mainImageIds.get(fragmentIndex));

            if(pageSectionMoldingCheckIndexsMap.containsKey(fragmentIndex))
                updateCheckState(Arrays.asList(0), imageInfo.getMoldingImage(), R.drawable.ic_molding);

            index++;
        }

        // The saved no-damage state is derived from the scratchpad, both maps, this page's
        // WIN_INDEX and the review flag.
        isNoDamageChecked = ConditionReportUtils.GetNoDamageState(sharedScratchpad, pageSectionMoldingCheckIndexsMap, pageSectionCheckIndexsMap,
                ConditionReportConstants.WIN_INDEX, cameForReview);

        // The checkbox is drawn first, then Next is evaluated, since it reads isNoDamageChecked.
        // The no-damage row is disabled last if any region is marked.
        updateNoDamageCheckboxState(view);
        updateNextButtonState(enabledGoNext());
        setNoDamageItemState();

        // Runs last so its enabled-style colour and removed arrow replace whatever
        // updateNextButtonState just set.
        if(cameForReview)
            setupForReview();
    }

    /**
     * Pops only when the back stack has an entry; otherwise the click does nothing.
     */
    public void handleBackButton() {
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0)
            getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Shows an incomplete-form alert instead of submitting when no region is marked and no-damage
     * is unticked. Otherwise it shows loading, which onSubmitAnswersSuccess hides.
     */
    public void handleNextButton() {
        if (!enabledGoNext()) {
            AlertDetails loadDetail = new AlertDetails(AlertDetails.ErrorInfo.INCOMPLETE_AM_FORM);
            AlertManager.pushAlert(getActivity(), loadDetail);
        }
        else {
            showLoading();
            // Answers are copied into a new list so that appending aftermarket answers leaves the
            // questionnaire's own list unchanged.
            List<AnswerNode> answerNodes = new ArrayList<>();
            answerNodes.addAll(conditionReportQuestionnaire.getAnswerNodes());

            List<AnswerNode> afterMarketAnswers = sharedScratchpad.getAfterMarketAnswers();
            if (ConditionReportUtils.ShouldAddAfterMarket(cameForReview, sharedScratchpad, afterMarketAnswers, ConditionReportConstants.WIN_INDEX))
                answerNodes.addAll(afterMarketAnswers);

            presenter.submitAnswers(sharedScratchpad.getWip(), AvailableQuestionnaires.QuestionnaireType.CONDITIONS.toString(), answerNodes);
        }
    }

    @Override
    public void onClick(View view) {
        // Ids other than the three handled ones are ignored.
        switch (view.getId()) {
            case R.id.backbutton:
                handleBackButton();
                break;
            case R.id.nextbutton:
                handleNextButton();
                break;
            case R.id.layoutNoDamage:
                handleNoDamageLayoutClick(view);
                break;
        }
    }

    private void handleNoDamageLayoutClick(View view) {
        // Toggling is refused while any region or molding is marked, so no-damage and recorded
        // damage never coexist.
        if (pageSectionCheckIndexsMap.size() > 0 || pageSectionMoldingCheckIndexsMap.size() > 0) return;
        isNoDamageChecked = !isNoDamageChecked;
        updateNoDamageCheckboxState(view);
        updateNextButtonState(enabledGoNext());
    }

    @Override
    public void onSubmitAnswersSuccess(boolean success, List<AnswerSubmitResponse> data, String errorMessage) {
        // Only success with a null data list counts as a good submit. For example, success=true
        // with a non-empty response list still shows SUBMISSION_ERROR.
        if (success && data == null) {
            if(listener != null) {
                // Outside review mode, presentConditionReport hides the loading indicator itself
                // before moving on.
                if(!cameForReview)
                    presentConditionReport();
                else {
                    hideLoading();
                    returnToReview(true);
                }
            }
        } else {
            hideLoading();
            AlertDetails loadDetail = new AlertDetails(AlertDetails.ErrorInfo.SUBMISSION_ERROR);
            AlertManager.pushAlert(getActivity(), loadDetail);
        }
    }

    /**
     * Hands the listener a new questionnaire wrapper carrying the same questionnaire and answers
     * plus the current submitted flag. It then records WIN_INDEX and opens TIRES_WHEELS.
     */
    private void presentConditionReport() {
        if(listener != null) {
            listener.hideKeyboard();
            if(cameForReview){
                hideLoading();
                returnToReview(true);
            } else {
                hideLoading();
                ConditionReportQuestionnaire conditionReportQuestionnaireChanged = new ConditionReportQuestionnaire(conditionReportQuestionnaire.getQuestionnaire(),
                                conditionReportQuestionnaire.getAnswerNodes(), sharedScratchpad.getConditionReportHasBeenSubmitted());
                if(listener != null){
                    listener.setConditionReportQuestionnaire(conditionReportQuestionnaireChanged);
                    // The contains check keeps WIN_INDEX from being added twice when the page is
                    // submitted again.
                    if(!sharedScratchpad.getSubmittedConditionReportPages().contains(ConditionReportConstants.WIN_INDEX))
                        sharedScratchpad.getSubmittedConditionReportPages().add(ConditionReportConstants.WIN_INDEX);

                    listener.openConditionReportPage(false,ConditionReportPages.TIRES_WHEELS);
                }
            }
        }
    }

    /**
     * Reports an OPTIONS edit to the review screen's edit listener, if there is one, and then pops
     * back to it.
     */
    private void returnToReview(boolean userDidEdit) {
        if(listener != null) {
            OfferEditListener editListener = listener.getOfferEditListener();
            if (editListener != null)
                editListener.userDidEdit(Readback.ReadbackSection.OPTIONS, userDidEdit, null);

            if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0)
                getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onDetach() {
        // Cleared before super so that callbacks arriving afterwards take their null-listener
        // branches.
        listener = null;
        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

        // The host must implement the listener; any other host fails immediately with a
        // RuntimeException.
        if (context instanceof OnCreateOfferInteractionListener) {
            listener = (OnCreateOfferInteractionListener) context;
        }

        else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ConditionReportUtils.clear();
    }

    private void updateNoDamageCheckboxState(View view) {
        // INVISIBLE rather than GONE keeps the checkbox's space, so the row does not shift when it
        // is toggled.
        noDamageCheckImageView.setVisibility(isNoDamageChecked ? View.VISIBLE : View.INVISIBLE);
    }

    private void showWindshieldExampleDialog() {
        // Builds a fresh adapter and dialog on each tap, shown without a tag.
        ConditionExampleAdapter adapter = new ConditionExampleAdapter(getActivity());
        adapter.setData(ConditionData.getWindshieldConditionExamples());
        ConditionExampleDialog dialog = ConditionExampleDialog.newInstance();
        dialog.setTitle(getString(R.string.example_of_damage_uppercase));
        dialog.setAdapter(adapter);
        dialog.show(getFragmentManager(), null);
    }

    /**
     * Resolves the region's question ids from raw data and filters the questionnaire's presences
     * to them. It then shows a non-cancelable dialog whose Done callback updates the check maps,
     * the image colour and the button states.
     */
    private void handleTouchingImageEvent(final String areaCode, final boolean hasMolding, final Integer fragmentIndex, final ImageView checkImage, final Integer resId, final Integer checkIndex, final View view) {
        String mSelectedImageType = "windshield", mSelectedIntactDamage="windshield";
        JSONObject rawData = ConditionReportUtils.GetRawDataFromJson(getContext(), mSelectedImageType, mSelectedIntactDamage, areaCode);
        List<String> ids = new ArrayList<>();
        String helperText = "";
        if(rawData != null){
            try {
                ids = ResourceUtil.convertToArrayList(rawData.getJSONArray("ids"));
                helperText = rawData.getString("text");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Missing raw data or a JSON error leaves ids empty, and then no dialog is shown.
        if(ids.size() == 0) return;

        // Dismisses any dialog still open before a new one is created, so only one is on screen at
        // a time.
        if(dialogConditionReport != null)
            dialogConditionReport.dismiss();

        dialogConditionReport = new ConditionReportListItemDialogFragmentV1();
        final List<SimplePresence> simplePresences = ConditionReportUtils.FilterSimplePresences(ids, conditionReportQuestionnaire.getAllSimplePresences());
        final List<CountablePresence> countablePresences = ConditionReportUtils.FilterCountablePresences(ids, conditionReportQuestionnaire.getAllCountablePresences());

        // The early return happens only when both filters return null, and in that case the dialog
        // built above is never shown.
        if(simplePresences == null && countablePresences == null) return;

        // Must come after the dialog is created, because this call also sets the dialog's header
        // section.
        List<ConditionReportListItemDialogFragmentV1.SectionItem> sectionItems = createDialogHeaderSectionItems(areaCode, simplePresences, countablePresences);
        dialogConditionReport.setItems(sectionItems, helperText);

        // Not cancelable, so the user can only leave through Done, which is where the state is
        // recorded.
        dialogConditionReport.setCancelable(false);

        //update UI condition report.
        dialogConditionReport.setCallback(new ConditionReportListItemDialogFragmentV1.Callback() {
            @Override
            public void onDoneButtonClicked() {
                // Because checkIndex is an Integer, remove(Object) drops that value rather than
                // the element at that position. With [0, 2], clearing region 2 leaves [0] and
                // keeps the entry, while clearing region 0 afterwards leaves [] and removes the
                // key.
                if(!hasMolding){
                    List<Integer> checkIndexs = new ArrayList<>();
                    if(pageSectionCheckIndexsMap.containsKey(fragmentIndex)){
                        checkIndexs = pageSectionCheckIndexsMap.get(fragmentIndex);
                        if(checkIndexs != null)
                            checkIndexs.remove(checkIndex);
                    }

                    if(isAnySelectedAnswer(simplePresences, countablePresences)) {
                        checkIndexs.add(checkIndex);
                        removeNoDamageState(view);
                    }

                    if(checkIndexs.size() > 0){
                        pageSectionCheckIndexsMap.put(fragmentIndex, checkIndexs);
                    } else {
                        pageSectionCheckIndexsMap.remove(fragmentIndex);
                    }

                    updateCheckState(checkIndexs, checkImage, resId);
                } else {
                    // A molding has one index per section, so selection stores it and colours the
                    // image with style 0, while clearing removes the key and applies no style.
                    List<Integer> checkIndexs = new ArrayList<>();
                    if(isAnySelectedAnswer(simplePresences,countablePresences)) {
                        pageSectionMoldingCheckIndexsMap.put(fragmentIndex, checkIndex);
                        pageSectionMoldingCheckIndexsMap.put(fragmentIndex, checkIndex);
                        checkIndexs.add(0);
                        removeNoDamageState(view);
                    } else {
                        pageSectionMoldingCheckIndexsMap.remove(fragmentIndex);
                    }

                    updateCheckState(checkIndexs, checkImage, resId);
                }

                // Runs after every Done, so Next and the no-damage row always reflect the maps.
                updateNextButtonState(enabledGoNext());
                setNoDamageItemState();
            }
        });

        dialogConditionReport.show(getActivity().getSupportFragmentManager(), "CRD_Fragment");
    }

    private void removeNoDamageState(View view) {
        // Acts only when no-damage is ticked, so selecting answers repeatedly does no extra work.
        if(isNoDamageChecked) {
            isNoDamageChecked = false;
            updateNoDamageCheckboxState(view);
            updateNextButtonState(enabledGoNext());
        }
    }

    /**
     * Splits the filtered presences into titled sections by area code and also sets the dialog's
     * header. dialogConditionReport must therefore already exist.
     */
    public List<ConditionReportListItemDialogFragmentV1.SectionItem> createDialogHeaderSectionItems(String areaCode, final List<SimplePresence> simplePresences, final List<CountablePresence> countablePresences) {
        List<ConditionReportListItemDialogFragmentV1.SectionItem> sectionList = new ArrayList<>();

        // Side windows get three sections, one per question ref. Each section holds only the
        // simple presences with that ref but all countable presences.
        if(TextUtils.equals("sidewindowsleft", areaCode) || TextUtils.equals("sidewindowsright", areaCode)){
            SimpleImageListItemSection imageSection = new SimpleImageListItemSection(getActivity());
            final boolean isLeft = TextUtils.equals("sidewindowsleft", areaCode);

            imageSection.setImageRes(getWindowSidePopupImageResource(isLeft));
            imageSection.setHelperText(getString(R.string.condition_report_dialog_damage_top_helper_window_sides));
            dialogConditionReport.setCustomHeaderSection(imageSection);

            String[] questionnaireIdsWindowsSides = isLeft ? QUESTION_IDS_WINDOWS_SIDES_LEFT : QUESTION_IDS_WINDOWS_SIDES_RIGHT;

            // Labels follow the same front, rear and quarter order as the id arrays, and
            // messageIndex pairs them, so the arrays must stay the same length.
            String[] messageTypes = new String[] {
                    getString(R.string.text_front_door_window),
                    getString(R.string.text_rear_door_window),
                    getString(R.string.text_quater_door_window)
            };

            int messageIndex = 0;
            for (final String questionId : questionnaireIdsWindowsSides) {
                final List<SimplePresence> filteredSimplePresences = new ArrayList<>(Collections2.filter(simplePresences, new Predicate<SimplePresence>() {
                    @Override
                    public boolean apply(SimplePresence simplePresence) {
                        return questionId.equals(simplePresence.getNode().getqRef());
                    }
                }));

                sectionList.add(new ConditionReportListItemDialogFragmentV1.SectionItem(filteredSimplePresences, countablePresences, messageTypes[messageIndex]));
                messageIndex++;
            }

            return sectionList;
        }else if (TextUtils.equals("mirrors", areaCode)) {
            List<CRListItemExtraSection.Item> items = new ArrayList<>();
            String helperText = getString(R.string.condition_report_dialog_damage_top_helper);
            items.add(new CRListItemExtraSection.Item(null, null, helperText));
            dialogConditionReport.setHeaderSectionItems(items);

            //driver side
            List<SimplePresence> driverSideSimplePresences = new ArrayList<>(Collections2.filter(simplePresences, new Predicate<SimplePresence>() {
                @Override
                public boolean apply(SimplePresence simplePresence) {
                    return QUESTION_ID_MIRROR_DRIVER_SIDE.equals(simplePresence.getNode().getqRef());
                }
            }));

            sectionList.add(new ConditionReportListItemDialogFragmentV1.SectionItem(driverSideSimplePresences, new ArrayList<CountablePresence>(), getString(R.string.text_driver_side_mirror)));

            //passenger side
            List<SimplePresence> passengerSideSimplePresences = new ArrayList<>(Collections2.filter(simplePresences, new Predicate<SimplePresence>() {
                @Override
                public boolean apply(SimplePresence simplePresence) {
                    return !QUESTION_ID_MIRROR_DRIVER_SIDE.equals(simplePresence.getNode().getqRef());
                }
            }));

            sectionList.add(new ConditionReportListItemDialogFragmentV1.SectionItem(passengerSideSimplePresences, new ArrayList<CountablePresence>(), getString(R.string.passenger_side_mirror)));
            return sectionList;
        } else {

            // Any other area gets a single untitled section with all presences. The helper text
            // stays null for area codes not listed here.
            String helperText = null;
            if (TextUtils.equals("windshield", areaCode) || TextUtils.equals("rearwindow", areaCode)) {
                helperText = getString(R.string.condition_report_dialog_damage_top_helper);
            } else if(TextUtils.equals("headlights", areaCode)) {
                helperText = getString(R.string.condition_report_dialog_damage_top_helper_headlights);
            } else if(TextUtils.equals("taillights", areaCode)) {
                helperText = getString(R.string.condition_report_dialog_damage_top_helper_taillights);
            }

            List<CRListItemExtraSection.Item> items = new ArrayList<>();
            items.add(new CRListItemExtraSection.Item(null, null, helperText));
            dialogConditionReport.setHeaderSectionItems(items);

            sectionList.add(new ConditionReportListItemDialogFragmentV1.SectionItem(simplePresences, countablePresences, null));
            return sectionList;
        }
    }

    private void setNoDamageItemState() {
        // Returns early when called before onViewCreated has found the layout.
        if (null == noDamageLayout) {
            return;
        }
        // While any region is marked, the no-damage row is disabled and its text greyed, matching
        // the refusal in handleNoDamageLayoutClick.
        boolean selected = pageSectionCheckIndexsMap.size() > 0 || pageSectionMoldingCheckIndexsMap.size() > 0;
        noDamageLayout.setEnabled(!selected);
        txtNoDamage.setTextColor(getResources().getColor(selected ? R.color.text_color_deactivate : R.color.colorblack));
    }

    /**
     * Builds a new theme and applies the style for each check index with force=true, so later
     * indexes override earlier ones. Indexes past the end of StyleResourceIdList are skipped, and
     * the result recolours checkImage. For example, [0, 2] with a two-entry list applies only
     * style 0.
     */
    private void updateCheckState(List<Integer> checkIndexs, ImageView checkImage, Integer resId) {
        Resources.Theme theme;
        theme = getResources().newTheme();
        for (Integer index : checkIndexs) {
            if(ConditionReportUtils.StyleResourceIdList.size() > index)
                theme.applyStyle(ConditionReportUtils.StyleResourceIdList.get(index), true);
        }

        ConditionReportUtils.UpdateCheckboxColor(checkImage, theme, getResources(), resId);
    }

    /**
     * Counts a simple presence as selected when it is answered, and a countable presence only when
     * its value is above zero. Null lists count as having nothing selected.
     */
    private boolean isAnySelectedAnswer(List<SimplePresence> simplePresences, List<CountablePresence> countablePresences) {
        if(simplePresences != null) {
            for(SimplePresence present : simplePresences) {
                if(present.isAnswer())
                    return true;
            }
        }

        if(countablePresences != null) {
            for(CountablePresence present : countablePresences) {
                if(present.getValue()>0)
                    return true;
            }
        }

        return false;
    }

    /**
     * Sets the text colour and trailing arrow for the enabled state. In review mode the arrow is
     * left alone, because setupForReview has removed it.
     */
    private void updateNextButtonState(boolean buttonEnabled){
        nextButton.setEnabled(buttonEnabled);
        if (buttonEnabled){
            nextButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colornextbuttonenable));
            if(!cameForReview)
                nextButton.setCompoundDrawablesWithIntrinsicBounds(null,null,ContextCompat.getDrawable(getActivity(), R.drawable.next_enabled),null);
        }
        else{
            nextButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colornextbuttondisable));
            if(!cameForReview)
                nextButton.setCompoundDrawablesWithIntrinsicBounds(null,null,ContextCompat.getDrawable(getActivity(), R.drawable.next_disabled),null);
        }
    }

    /**
     * Builds a drawable name from "ic_", the category, a left or right side-glass suffix and an
     * optional "_" plus the door option's toString. For example, category "c" with no door option
     * gives "ic_c_leftsideglass".
     */
    private int getWindowSidePopupImageResource(boolean isLeft) {
        CarOptions doorOption = ConditionReportUtils.GetDoorOption(mVehicleInformation, category);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ic_");
        stringBuilder.append(category);

        if (isLeft) {
            stringBuilder.append("_leftsideglass");
        } else {
            stringBuilder.append("_rightsideglass");
        }

        if (doorOption != null){
            stringBuilder.append("_");
            stringBuilder.append(doorOption.toString());
        }

        String fileName = stringBuilder.toString();

        return ConditionReportUtils.getDrawableResourceIdByFileName(getActivity(), fileName);
    }

    /**
     * Next is allowed once any region or molding is marked, or no-damage is ticked.
     */
    private boolean enabledGoNext(){
        return pageSectionCheckIndexsMap.size() > 0 || pageSectionMoldingCheckIndexsMap.size() > 0 || isNoDamageChecked;
    }

    /**
     * Relabels Next as review, removes its arrow and hides Back, since in review mode the page
     * only returns to the review screen.
     */
    private void setupForReview(){
        nextButton.setText(getString(R.string.review));
        nextButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colornextbuttonenable));
        nextButton.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        backButton.setVisibility(View.INVISIBLE);
    }
}
