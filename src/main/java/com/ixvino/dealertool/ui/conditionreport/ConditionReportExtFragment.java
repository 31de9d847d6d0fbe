/*
 * Builds the exterior condition report page, where the user marks damaged areas on four vehicle
 * views (driver side, passenger side, front, rear) or ticks a single "no damage" option instead.
 * onViewCreated works out the questionnaire's format category and creates one clickable image per
 * section. On a later visit it restores earlier marks into two maps keyed by section index.
 * Touching an area opens a question dialog, and the dialog's callback updates those maps, the
 * check icons, the no-damage row and the Next button. Next submits the answers through the
 * presenter, and onSubmitAnswersSuccess either returns to review or moves on to the interior page.
 */
package com.ixvino.dealertool.ui.conditionreport;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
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
import com.ixvino.dealertool.data.models.conditionreport.ConditionReportQuestionnaire;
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
import com.google.common.collect.Collections2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class ConditionReportExtFragment extends BaseCommonCreateOfferFragment
        implements View.OnClickListener {

    /**
     * Tag under which the host can add or find this fragment.
     */
    public static String FRAGMENT_TAG = "ConditionExtReportFragment_tag";

    private LinearLayout noDamageLayout;
    /**
     * Section index (0 to 3, in pageList order) mapped to the check indexes of the areas marked on
     * that section; a section with no marks has no key, so the map's size counts marked sections.
     */
    private HashMap<Integer, List<Integer>> pageSectionCheckIndexsMap;
    /**
     * Section index mapped to the check index of its marked molding/trim area; there is at most
     * one molding entry per section.
     */
    private HashMap<Integer, Integer> pageSectionMoldingCheckIndexsMap;
    private ImageView noDamageCheckImageView;
    /**
     * Mutually exclusive with any entry in the two maps: handleNoDamageLayoutClick ignores taps
     * while marks exist, and removeNoDamageState clears this flag when a mark is added.
     */
    private boolean isNoDamageChecked;

    private TextView txtNoDamage;

    private ConditionReportQuestionnaire conditionReportQuestionnaire;
    private OnCreateOfferInteractionListener listener;
    private Button nextButton;
    private Button backButton;

    private CommonCreateOfferContract.Actions presenter;

    @Inject
    Scratchpad sharedScratchpad;

    /**
     * Kept so that a dialog still open is dismissed before a new one is shown for another area.
     */
    ConditionReportListItemDialogFragmentV1 dialogConditionReport;

    public ConditionReportExtFragment() {
        pageSectionCheckIndexsMap = new HashMap<Integer, List<Integer>>();
        pageSectionMoldingCheckIndexsMap = new HashMap<Integer, Integer>();
    }

    /**
     * The flag goes into the fragment arguments under "is_for_review", so it is kept if the system
     * recreates the fragment.
     */
    public static ConditionReportExtFragment newInstance(boolean cameForReview) {
        ConditionReportExtFragment fragment = new ConditionReportExtFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_for_review", cameForReview);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dependency injection must run before onViewCreated, which reads sharedScratchpad.
        IcoApplication.getAppComponent().inject(this);
        presenter = new CommonCreateOfferPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_condition_report_ext, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar()
                .setTitle(R.string.condition_report);
        ((AppCompatActivity) getActivity())
                .getSupportActionBar()
                .setHomeAsUpIndicator(R.drawable.close);

        backButton = view.findViewById(R.id.backbutton);
        backButton.setOnClickListener(this);

        nextButton = view.findViewById(R.id.nextbutton);
        nextButton.setOnClickListener(this);
        // Disabled until the check state is restored; updateNextButtonState then sets the real state.
        nextButton.setEnabled(false);

        noDamageCheckImageView = view.findViewById(R.id.nodamagecheckimageview);
        noDamageLayout = view.findViewById(R.id.nodamagelayout);
        noDamageLayout.setOnClickListener(this);

        txtNoDamage = view.findViewById(R.id.nodamagetextview);

        // The code is the last "/"-separated segment of the id, so "a/b/C1" gives "C1"; an id that
        // is null or has no "/" leaves the code null.
        String questionnaireId = listener.getConditionReportQuestionnaire().getQuestionnaire().getId();
        String questionnaireCode = null;
        if (questionnaireId != null && questionnaireId.contains("/")) {
            String[] compositedId = questionnaireId.split("/");
            questionnaireCode = compositedId[compositedId.length - 1];
        }

        String formatCategory = ConditionReportUtils.GetFormatCategory(questionnaireCode);

        HashMap<PageSections, CarOptions> carOptionMap = ConditionReportUtils.GetCarOptionsForExt(formatCategory, listener.getVehicleInformation());
        // The order here fixes what each section index means: 0 driver side, 1 passenger side, 2
        // front, 3 rear, and handleTouchingImageEvent checks for index 3 to detect the rear.
        List<PageSections> pageList = new ArrayList<PageSections>();
        pageList.add(PageSections.DRIVERSIDE);
        pageList.add(PageSections.PASSENGERSIDE);
        pageList.add(PageSections.FRONT);
        pageList.add(PageSections.REAR);


        HashMap<String, List<Integer>> imageResourceIds =
                ConditionReportUtils.GetImageResourceIds("Ext", formatCategory, carOptionMap, pageList, getContext());
        List<Integer> mainImageResourceIds = ConditionReportUtils
                .GetMainImageIds(imageResourceIds);
        List<Integer> maskedImageResourceIds = ConditionReportUtils
                .GetMaskedImageIds(imageResourceIds);

        List<String> imageSectionTitles = ConditionReportUtils
                .GetImageSectionTitle("Ext");

        // The loop below uses this count to index pageList and both image id lists, so the title
        // list must have no more entries than those four.
        Integer sectionCount = imageSectionTitles.size();

        LinearLayout layout = view.findViewById(R.id.conditionexteriorlayout);

        if (listener != null) {
            conditionReportQuestionnaire = listener.getConditionReportQuestionnaire();
        }
        // This local shadows the listener field for the rest of the method and only opens the
        // example dialog; the host listener was already read above.
        final View.OnClickListener listener = view1 -> showExteriorExampleDialog();

        for (Integer index = 0; index < sectionCount; ++index) {
            PageSections page = pageList.get(index);
            CarOptions carOption = carOptionMap.containsKey(page) ? carOptionMap.get(page) : null;
            List<String> areaCodes = ConditionReportUtils
                    .GetImageAreaCodesForExterior(getContext(), page, formatCategory, carOption, "exterior");

            // Earlier marks are rebuilt from the questionnaire's answers only after a submission.
            // Both maps are passed in and are then read below to draw the restored check states.
            if (sharedScratchpad.getConditionReportHasBeenSubmitted()){
                List<String> newAreaCodes = ConditionReportUtils.GetFormatAreaCodes(areaCodes, page, formatCategory);
                ConditionReportUtils
                        .GetPageSectionCheckIndexsMap(getContext(), index, "exterior", page.toString(), newAreaCodes, conditionReportQuestionnaire, pageSectionMoldingCheckIndexsMap, pageSectionCheckIndexsMap);
            }

            ImageClickableInfo imageInfo = new ImageClickableInfo(
                    imageSectionTitles.get(index),
                    mainImageResourceIds
                            .get(index),
                    maskedImageResourceIds
                            .get(index),
                    R.id.see_samples_id1, areaCodes);

            // Every exterior section offers a molding/trim area as well as its main areas.
            imageInfo.setHasMoldingTrim(true);

            // The loop counter is reassigned by ++index, so the lambda captures this per-iteration
            // copy instead.
            final Integer indexCopy = index;
            final List<Integer> mainIconIds = mainImageResourceIds;
            imageInfo
                    .setOnTouchImageAreaHandler((areaCode, isMolding, checkImageView, checkIndex) -> {
                        // A molding touch uses the molding icon; any other touch uses the
                        // section's main image as the icon whose colour shows the marks.
                        Integer icon = isMolding ? Integer.valueOf(R.drawable.ic_molding) : mainIconIds.get(indexCopy);
                        handleTouchingImageEvent(areaCode, isMolding, formatCategory, indexCopy, checkImageView, icon, checkIndex, page, view);
                    });
            ImageClickable imageClickable = new ImageClickable(getContext(), imageInfo);
            imageClickable.setOnTextSeeExampleClick(listener);

            layout.addView(imageClickable);

            if (pageSectionCheckIndexsMap.containsKey(index)) {
                updateCheckState(pageSectionCheckIndexsMap.get(index), imageInfo.getMainImage(), mainImageResourceIds.get(index));
            }

            if (pageSectionMoldingCheckIndexsMap.containsKey(index)) {
                // Molding state is drawn with style index 0 whatever check index is stored for it,
                // as the dialog callback also does.
                updateCheckState(Arrays.asList(0), imageInfo.getMoldingImage(), R.drawable.ic_molding);
            }
        }

        // The order below matters: the no-damage flag must be known before enabledGoNext decides
        // the Next button, and setupForReview runs last so its review styling overrides that
        // button's colour.
        isNoDamageChecked = ConditionReportUtils.GetNoDamageState(sharedScratchpad, pageSectionMoldingCheckIndexsMap, pageSectionCheckIndexsMap, ConditionReportConstants.EXT_INDEX, cameForReview);
        updateNoDamageCheckboxState(view);
        updateNextButtonState(enabledGoNext());
        setNoDamageItemState();
        if (cameForReview) {
            setupForReview();
        }
    }

    public void handleBackButton() {
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Needs at least one mark or the no-damage flag; otherwise an incomplete-form alert is shown
     * and nothing is sent.
     */
    public void handleNextButton() {
        if (!enabledGoNext()) {
            AlertDetails alertDetails = new AlertDetails(AlertDetails.ErrorInfo.INCOMPLETE_AM_FORM);
            AlertManager.pushAlert(getActivity(), alertDetails);
            return;
        }

        showLoading();
        List<AnswerNode> answersList = new ArrayList<>();
        // A new list is used so that adding the aftermarket answers does not change the
        // questionnaire's own answer list.
        answersList.addAll(conditionReportQuestionnaire.getAnswerNodes());
        List<AnswerNode> afterMarketAnswers = sharedScratchpad.getAfterMarketAnswers();
        if(ConditionReportUtils.ShouldAddAfterMarket(cameForReview, sharedScratchpad, afterMarketAnswers, ConditionReportConstants.EXT_INDEX)) {
            answersList.addAll(afterMarketAnswers);
        }

        // The result comes back asynchronously through onSubmitAnswersSuccess, which also hides
        // the loading indicator shown above.
        presenter.submitAnswers(sharedScratchpad.getWip(), AvailableQuestionnaires.QuestionnaireType.CONDITIONS.toString(), answersList);
    }

    private void handleNoDamageLayoutClick(View view) {
        // While any area or molding is marked, the no-damage toggle is ignored, and
        // setNoDamageItemState also shows it as disabled.
        if (pageSectionCheckIndexsMap.size() > 0 || pageSectionMoldingCheckIndexsMap.size() > 0){
            return;
        }
        isNoDamageChecked = !isNoDamageChecked;
        updateNoDamageCheckboxState(view);
        updateNextButtonState(enabledGoNext());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backbutton:
                handleBackButton();
                break;
            case R.id.nextbutton:
                handleNextButton();
                break;
            case R.id.nodamagelayout:
                handleNoDamageLayoutClick(view);
                break;
        }
    }

    //region Server responded

    @Override
    public void onSubmitAnswersSuccess(boolean success,
                                       List<AnswerSubmitResponse>
                                               failedSubmittedAnswerResponses, String receiptId) {
        // Success needs both the flag and a null failure list, so a successful call that returns
        // an empty, non-null failure list still shows the submission error.
        if (success && (failedSubmittedAnswerResponses == null)) {
            if (listener != null) {
                // Setting this flag makes the next visit rebuild the check marks from the answers
                // in onViewCreated.
                sharedScratchpad.setConditionReportHasBeenSubmitted(true);
                if (cameForReview) {
                    hideLoading();
                    returnToReview(true);
                } else {
                    presentConditionReport();
                }
            }
        } else {
            hideLoading();
            AlertDetails alertDetails = new AlertDetails(AlertDetails.ErrorInfo.SUBMISSION_ERROR);
            AlertManager.pushAlert(getActivity(), alertDetails);
        }
    }

    //endregion

    private void presentConditionReport() {
        if (listener != null) {
            listener.hideKeyboard();
            if (cameForReview) {
                hideLoading();
                returnToReview(true);
            } else {
                hideLoading();
                // Pass the updated answers on to the listener.
                final ConditionReportQuestionnaire newAnswers = new ConditionReportQuestionnaire(
                        conditionReportQuestionnaire.getQuestionnaire(),
                        conditionReportQuestionnaire.getAnswerNodes(),
                        sharedScratchpad.getConditionReportHasBeenSubmitted());

                if (listener != null) {
                    listener.setConditionReportQuestionnaire(newAnswers);
                    // The contains check keeps EXT_INDEX from being added twice when the page is
                    // submitted again.
                    if (!sharedScratchpad.getSubmittedConditionReportPages().contains(ConditionReportConstants.EXT_INDEX)) {
                        sharedScratchpad.getSubmittedConditionReportPages().add(ConditionReportConstants.EXT_INDEX);
                    }
                    listener.openConditionReportPage(false, ConditionReportPages.INTERIOR);
                }
            }
        }
    }

    @Override
    public void onDetach() {
        // Cleared so that later calls such as onSubmitAnswersSuccess and presentConditionReport
        // skip the host through their null checks.
        listener = null;
        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnCreateOfferInteractionListener, otherwise attaching
        // throws.
        if (context instanceof OnCreateOfferInteractionListener) {
            listener = (OnCreateOfferInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets ConditionReportUtils once this page is destroyed.
        ConditionReportUtils.clear();
    }

    //region Helpers

    private void returnToReview(boolean updated) {
        if (listener != null) {
            // This local shadows the field: it is the review screen's edit listener, which is told
            // that the OPTIONS section was edited before the back stack is popped.
            OfferEditListener listener = this.listener.getOfferEditListener();
            if (listener != null) {
                listener.userDidEdit(Readback.ReadbackSection.OPTIONS, updated, null);
            }
            if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    private void updateNoDamageCheckboxState(View view) {
        // INVISIBLE rather than GONE keeps the row's layout the same size whether or not the check
        // is shown.
        noDamageCheckImageView.setVisibility(isNoDamageChecked ? View.VISIBLE : View.INVISIBLE);
    }

    //region Examples dialog

    private void showExteriorExampleDialog() {
        ConditionExampleAdapter conditionExampleAdapter =
                new ConditionExampleAdapter(getActivity());
        conditionExampleAdapter.setData(ConditionData.getExtExampleData());
        ConditionExampleDialog conditionExampleDialog = ConditionExampleDialog.newInstance();
        conditionExampleDialog.setTitle(getString(R.string.example_of_damage_uppercase));
        conditionExampleDialog.setAdapter(conditionExampleAdapter);
        conditionExampleDialog.show(getFragmentManager(), "ExteriorExampleDialog");
    }

    //endregion

    private void handleTouchingImageEvent(String areaCode, boolean hasMoldingTrim, String formatCategory, Integer pageIndex, ImageView pageCheckImageView,
                                          Integer pageCheckIconId, Integer checkIndex, PageSections page, View view) {
        // The raw area code is first converted to the format category's code, then looked up under
        // "exterior" and the page name. The JSON entry supplies the question ids ("ids") and the
        // dialog title ("text").
        areaCode = ConditionReportUtils.GetFormatAreaCode(areaCode, page, formatCategory);
        JSONObject jsonObject = ConditionReportUtils.GetRawDataFromJson(getContext(), "exterior", page.toString(), areaCode);
        List<String> questionIds = new ArrayList<String>();
        String resTitle = "";
        if (jsonObject != null) {
            try {
                questionIds = ResourceUtil.convertToArrayList(jsonObject.getJSONArray("ids"));
                resTitle = jsonObject.getString("text");
            } catch (JSONException e) {
                // On malformed JSON the id list stays empty, so the return below means no dialog
                // opens.
                e.printStackTrace();
            }
        }

        if (questionIds.size() == 0) {
            return;
        }
        if (dialogConditionReport != null) {
            dialogConditionReport.dismiss();
        }

        dialogConditionReport = new ConditionReportListItemDialogFragmentV1();

        // Only the simple and countable presences whose questions are listed for this area are
        // shown in the dialog.
        List<SimplePresence> simplePresences = ConditionReportUtils.FilterSimplePresences(questionIds, conditionReportQuestionnaire.getAllSimplePresences());
        List countablePresences = ConditionReportUtils.FilterCountablePresences(questionIds, conditionReportQuestionnaire.getAllCountablePresences());

        if (simplePresences == null && countablePresences == null) {
            return;
        }
        List<ConditionReportListItemDialogFragmentV1.SectionItem> sectionItems = new ArrayList<>(1);
        if (hasMoldingTrim) {
            List<CRListItemExtraSection.Item> headerItems = new ArrayList<>();
            headerItems.add(new CRListItemExtraSection.Item(getString(R.string.molding_trim),
                    getString(R.string.metal_or_trim_description),
                    getString(R.string.select_type_of_wear_or_damage)));
            dialogConditionReport.setHeaderSectionItems(headerItems);

            // Index 3 is REAR in pageList. Its molding dialog is split into two sections: the two
            // MOLDING_QUESTIONS go under "Rear" and every other simple question goes under "Roof";
            // countable questions are left out of both.
            if (pageIndex == 3) { // Rear
                List<SimplePresence> filteredSimplePresences = new ArrayList<>(simplePresences);
                Collection<SimplePresence> moldingQuestions = Collections2.filter(filteredSimplePresences, (presence) ->
                        presence.getNode().getqRef().equals(ConditionReportConstants.MOLDING_QUESTIONS[0])
                        || presence.getNode().getqRef().equals(ConditionReportConstants.MOLDING_QUESTIONS[1]));

                sectionItems.add(new ConditionReportListItemDialogFragmentV1.SectionItem(new ArrayList<>(moldingQuestions), new ArrayList<>(), "Rear"));

                filteredSimplePresences.removeAll(moldingQuestions);

                sectionItems.add(new ConditionReportListItemDialogFragmentV1.SectionItem(filteredSimplePresences, new ArrayList<>(), "Roof"));
            } else {
                sectionItems.add(new ConditionReportListItemDialogFragmentV1.SectionItem(simplePresences, countablePresences, null));
            }
        } else {
            List<CRListItemExtraSection.Item> headerItems = new ArrayList<>();
            headerItems.add(new CRListItemExtraSection.Item(null, null, getString(R.string.select_type_of_wear_or_damage)));
            dialogConditionReport.setHeaderSectionItems(headerItems);

            sectionItems.add(new ConditionReportListItemDialogFragmentV1.SectionItem(simplePresences, countablePresences, null));
        }

        dialogConditionReport.setItems(sectionItems, resTitle);
        // The dialog cannot be dismissed by back press or an outside touch.
        dialogConditionReport.setCancelable(false);

        dialogConditionReport
                .setCallback(() -> {
                    List<Integer> checkIndexs;
                    if (!hasMoldingTrim){
                        if (pageSectionCheckIndexsMap.containsKey(pageIndex)) {
                            checkIndexs = pageSectionCheckIndexsMap.get(pageIndex);
                            if (checkIndexs != null) {
                                // checkIndex is an Integer, so this calls remove(Object) and
                                // removes that value, not the element at that position. When the
                                // key exists this list is the one stored in the map, so it is
                                // changed in place.
                                checkIndexs.remove(checkIndex);
                            }
                        } else { // We do not have any entry for this page
                            checkIndexs = new ArrayList<>();
                        }
                        // Mark the area again only if an answer is still selected
                        if (ConditionReportUtils.IsAnySelectedAnswer(simplePresences, countablePresences)) {
                            checkIndexs.add(checkIndex);
                            removeNoDamageState(view);
                        }

                        // Removing empty entries keeps the maps' sizes equal to the number of
                        // marked sections, which enabledGoNext and setNoDamageItemState depend on.
                        if (checkIndexs.size() > 0) { // There is at least one selected answer on the current page. We need to save it

                            pageSectionCheckIndexsMap.put(pageIndex, checkIndexs);
                        } else { // The current page has no selected answer. We need to cleanup
                            pageSectionCheckIndexsMap.remove(pageIndex);
                        }

                        updateCheckState(checkIndexs, pageCheckImageView, pageCheckIconId);
                    } else {
                        checkIndexs = new ArrayList<>();
                        if (ConditionReportUtils.IsAnySelectedAnswer(simplePresences, countablePresences)) {
                            // Molding keeps one value per section, so a new selection replaces any
                            // earlier one for that page.
                            pageSectionMoldingCheckIndexsMap.put(pageIndex, checkIndex);
                            pageSectionMoldingCheckIndexsMap.put(pageIndex, checkIndex);
                            checkIndexs.add(0);
                            removeNoDamageState(view);
                        } else {
                            pageSectionMoldingCheckIndexsMap.remove(pageIndex);
                        }

                        updateCheckState(checkIndexs, pageCheckImageView, pageCheckIconId);
                    }
                    updateNextButtonState(enabledGoNext());
                    setNoDamageItemState();
                });

        dialogConditionReport
                .show(getActivity().getSupportFragmentManager(), "CRD_Fragment");
    }

    /**
     * Called whenever a mark is added, so that a no-damage choice and a damage mark never stand
     * together.
     */
    private void removeNoDamageState(View view) {
        if (isNoDamageChecked) {
            isNoDamageChecked = false;
            updateNoDamageCheckboxState(view);
            updateNextButtonState(enabledGoNext());
        }
    }

    private void setNoDamageItemState() {
        // Also called from the dialog callback, so this returns early if the view fields have not
        // been set up.
        if (noDamageLayout == null) return;
        boolean hasCheckedItem = pageSectionCheckIndexsMap.size() > 0
                                || pageSectionMoldingCheckIndexsMap.size() > 0;
        noDamageLayout.setEnabled(!hasCheckedItem);
        // The text is greyed while any mark exists, matching the disabled row.
        txtNoDamage.setTextColor(getResources().getColor(hasCheckedItem ? R.color.text_color_deactivate : R.color.colorblack));
    }

    //endregion

    private void updateCheckState(List<Integer> checkIndexs, ImageView pageCheckImageView, Integer pageCheckIconId) {
        // A fresh theme is built each time, so marks that were removed disappear. An empty list
        // leaves the base theme, which gives the icon's unmarked colour.
        Resources.Theme theme = getResources().newTheme();
        for (Integer i : checkIndexs) {
            // Each check index selects one style; applying with force true lets a later style
            // override attributes set by an earlier one. Indexes must be valid positions in
            // StyleResourceIdList.
            theme.applyStyle(ConditionReportUtils.StyleResourceIdList.get(i), true);
        }
        ConditionReportUtils.UpdateCheckboxColor(pageCheckImageView, theme, getResources(), pageCheckIconId);

    }

    private void updateNextButtonState(boolean isEnabledGoNext) {
        nextButton.setEnabled(isEnabledGoNext);
        if (isEnabledGoNext) {
            nextButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colornextbuttonenable));
            // In review mode the arrow drawable is left off, because setupForReview removes it.
            if (!cameForReview)
                nextButton.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getActivity(), R.drawable.next_enabled), null);
        } else {
            nextButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colornextbuttondisable));
            if (!cameForReview)
                nextButton.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getActivity(), R.drawable.next_disabled), null);
        }
    }

    private boolean enabledGoNext() {
        // Next is allowed once any section has a mark, any molding is marked, or no-damage is
        // chosen.
        return (pageSectionCheckIndexsMap.size() > 0) || (pageSectionMoldingCheckIndexsMap.size() > 0) || isNoDamageChecked;
    }

    private void setupForReview() {
        nextButton.setText(getString(R.string.review));
        // This sets the enabled colour whatever the button's state; the next updateNextButtonState
        // call colours it by state again.
        nextButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colornextbuttonenable));
        nextButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        backButton.setVisibility(View.INVISIBLE);
    }
}
