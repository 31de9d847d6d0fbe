/*
 * Shows the interior page of a vehicle condition report: a tappable diagram per section, a
 * no-damage toggle, and back and next buttons. onViewCreated derives a format category from the
 * questionnaire id, builds the diagrams from it and, once a report has been submitted, restores
 * the marked areas. Tapping an area opens an answer dialog whose callback updates two maps of
 * marks, and these maps plus the no-damage flag decide whether Next is enabled and whether the
 * toggle can be used. Next submits the answer nodes through the presenter, and a successful submit
 * either returns to review or opens the windshield page.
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
import com.ixvino.dealertool.data.models.conditionreport.Header;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so one onClick dispatches the back button, next button and
 * no-damage row by view id.
 */
public class ConditionReportIntFragment
    extends BaseCommonCreateOfferFragment
    implements
    View.OnClickListener {
    public static String FRAGMENT_TAG = "ConditionReportIntFragment_tag";

    /**
     * Filled by the app component's inject call in onCreate, which must run before onViewCreated
     * reads it for the submitted flag, no-damage state and after-market answers.
     */
    @Inject
    Scratchpad sharedScratchpad;

    /**
     * The user's no-damage choice; Next is allowed when this is true or any area is marked, and
     * marking damage clears it through removeNoDamageState.
     */
    private boolean isNoDamageChecked;

    /**
     * Host activity, set in onAttach and nulled in onDetach; code that can run after detach checks
     * it for null before navigating.
     */
    private OnCreateOfferInteractionListener listener;
    private CommonCreateOfferContract.Actions presenter;

    /**
     * Section index to the item indices marked as damaged in that section's diagram; the tap
     * callback keeps a key only while its list is non-empty.
     */
    private HashMap<Integer, List<Integer>> pageSectionCheckIndexsMap = new HashMap<>();
    /**
     * Section index to the single molding item marked in that section, present only while the
     * molding trim has a selected answer.
     */
    private HashMap<Integer, Integer> pageSectionMoldingCheckIndexsMap = new HashMap<>();

    /**
     * Last opened answer dialog, kept so a new tap can dismiss it before another is shown.
     */
    ConditionReportListItemDialogFragmentV1 dialogConditionReport;
    ImageView noDamageCheckImageView;
    private LinearLayout noDamageLayout;
    private TextView txtNoDamage;
    private Button nextButton;
    private Button backButton;

    private ConditionReportQuestionnaire conditionReportQuestionnaire;

    /**
     * Stores the review flag in the arguments bundle under is_for_review; in review mode the Next
     * button is restyled and a successful submit returns to the review screen.
     */
    public static ConditionReportIntFragment newInstance(boolean cameForReview) {
        ConditionReportIntFragment fragment = new ConditionReportIntFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_for_review", cameForReview);
        fragment.setArguments(args);
        return fragment;
    }

    public ConditionReportIntFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IcoApplication.getAppComponent().inject(this);
        // The presenter is created with this fragment as its view, and handleNextButton sends
        // submissions through it.
        presenter = new CommonCreateOfferPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_condition_report_int, container, false);
    }

    // This event is triggered soon after onCreateView().
    // Any view setup should occur here.  E.g., view lookups and attaching view listeners.
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.condition_report);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.close);

        backButton = view.findViewById(R.id.backbutton);
        backButton.setOnClickListener(this);

        nextButton = view.findViewById(R.id.nextbutton);
        nextButton.setOnClickListener(this);
        // Starts disabled; updateNextButtonState sets the real state once the restored marks and
        // the no-damage flag are known.
        nextButton.setEnabled(false);

        noDamageCheckImageView = view.findViewById(R.id.nodamagecheckimageview);
        noDamageLayout = view.findViewById(R.id.nodamagelayout);
        noDamageLayout.setOnClickListener(this);
        txtNoDamage = view.findViewById(R.id.nodamagetextview);

        // Only the text after the last slash of the questionnaire id is used: an id of x/y/z gives
        // z, and an id without a slash leaves expectedQuestionId null.
        String vehicleId = this.listener.getConditionReportQuestionnaire().getQuestionnaire().getId();
        String expectedQuestionId = null;
        if (vehicleId != null && vehicleId.contains("/")) {
            String arry[] = vehicleId.split("/");
            expectedQuestionId = arry[arry.length - 1];
        }

        // The format category selects the image sets, area codes and JSON entries used by this
        // page and by the tap handler.
        String formatCategory = ConditionReportUtils.GetFormatCategory(expectedQuestionId);

        CarOptions doorNumber = ConditionReportUtils.GetDoorOption(listener.getVehicleInformation(), formatCategory);
        HashMap<PageSections, CarOptions> mapParameters = new HashMap<>();
        if (doorNumber != null)
            mapParameters.put(PageSections.INTERIOR, doorNumber);

        // Both options are stored under the INTERIOR key, so when both are non-null the seat
        // option replaces the door option.
        CarOptions seatCategory = ConditionReportUtils.GetSeatOption(formatCategory);
        if (seatCategory != null)
            mapParameters.put(PageSections.INTERIOR, seatCategory);

        // This page has a single section, INTERIOR, so container index 0 maps to it.
        List<PageSections> pageSections = new ArrayList<>();
        pageSections.add(PageSections.INTERIOR);

        HashMap<String, List<Integer>> idsMap = ConditionReportUtils.GetImageResourceIds("Int",
                formatCategory, mapParameters, pageSections, getContext());
        List<Integer> mainImageIds = ConditionReportUtils.GetMainImageIds(idsMap);
        List<Integer> maskImageIds = ConditionReportUtils.GetMaskedImageIds(idsMap);

        List<String> titleList = ConditionReportUtils.GetImageSectionTitle("Int");
        // The loop runs once per title, so pageSections, mainImageIds and maskImageIds must each
        // have at least as many entries as titleList, or their get calls throw.
        Integer countOfSections = titleList.size();

        LinearLayout linearLayout = view.findViewById(R.id.conditioninteriorlayout);
        if(listener != null) {
            conditionReportQuestionnaire = listener.getConditionReportQuestionnaire();
        }
            // One listener is shared by every diagram and opens the interior example dialog.
            View.OnClickListener seeExampleClick = v -> showExteriorExampleDialog();
            for (Integer containerIndex = 0; containerIndex < countOfSections; containerIndex++) {
                PageSections section = pageSections.get(containerIndex);
                CarOptions carOptions = mapParameters.containsKey(section) ? mapParameters.get(section) : null;
                List<String> listAreaCodes = ConditionReportUtils.GetImageAreaCodesForInterior(getContext(),
                        section, formatCategory, carOptions);

                // Marks are rebuilt from the questionnaire's saved answers only after a report has
                // been submitted; the utility fills both check maps for this container index.
                if(sharedScratchpad.getConditionReportHasBeenSubmitted()) {
                    List<String> listFormatCodes = ConditionReportUtils.GetFormatAreaCodes(listAreaCodes, section, formatCategory);
                    ConditionReportUtils.GetPageSectionCheckIndexsMap(getContext(), containerIndex,
                            "interior", "interior", listFormatCodes, conditionReportQuestionnaire,
                            pageSectionMoldingCheckIndexsMap,
                            pageSectionCheckIndexsMap);
                }

                String labelName = titleList.get(containerIndex);
                ImageClickableInfo clickableInfo = new ImageClickableInfo(labelName, mainImageIds.get(containerIndex),
                        maskImageIds.get(containerIndex), R.id.see_samples_id1, listAreaCodes);
                // Each diagram here offers a molding trim part, whose taps go to the molding map
                // instead of the area map.
                clickableInfo.setHasMoldingTrim(true);
                // Copy of the loop variable, because the lambda below needs an effectively final
                // value.
                Integer sectionIndex = containerIndex;
                clickableInfo.setOnTouchImageAreaHandler((codeName, onMoldingPart, imageView, item) -> {
                    // Molding taps recolor the molding icon; any other tap recolors the section's
                    // main image.
                    Integer reSourceId = (onMoldingPart ? R.drawable.ic_molding : mainImageIds.get(sectionIndex));
                    handleTouchingImageEvent(codeName, onMoldingPart, formatCategory,
                            sectionIndex, imageView, reSourceId, item, section, view);
                });
                ImageClickable imageClickable = new ImageClickable(getContext(), clickableInfo);
                imageClickable.setOnTextSeeExampleClick(seeExampleClick);
                linearLayout.addView(imageClickable);
                // Restored marks are drawn immediately; a molding mark uses style index 0, the
                // same list the tap callback builds for it.
                if (pageSectionCheckIndexsMap.containsKey(containerIndex)) {
                    updateCheckState(pageSectionCheckIndexsMap.get(containerIndex), clickableInfo.getMainImage(), mainImageIds.get(containerIndex));
                }

                if (pageSectionMoldingCheckIndexsMap.containsKey(containerIndex)) {
                    updateCheckState((Arrays.asList(0)), clickableInfo.getMoldingImage(), R.drawable.ic_molding);
                }
            }

        // Runs after the loop, so the utility sees the maps as restored above.
        isNoDamageChecked = ConditionReportUtils.GetNoDamageState(sharedScratchpad, pageSectionMoldingCheckIndexsMap, pageSectionCheckIndexsMap, ConditionReportConstants.INT_INDEX, cameForReview);

            // The checkbox, Next button and no-damage row are refreshed in this order from the
            // flag and maps just set.
            updateNoDamageCheckboxState(view);

            updateNextButtonState(enabledGoNext());

            setNoDamageItemState();

            // Review mode overrides the text, color and icon set by updateNextButtonState, so it
            // has to come last.
            if(cameForReview) {
                setupForReview();
            }
    };

    public void handleBackButton() {
        // Pops only when the back stack has an entry; otherwise the press does nothing here.
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    public void handleNextButton() {
        // Next can still be clicked while disabled-looking, so this shows the incomplete-form
        // alert instead of submitting.
        if(!enabledGoNext()) {
            AlertDetails alertDetails = new AlertDetails(AlertDetails.ErrorInfo.INCOMPLETE_AM_FORM);
            AlertManager.pushAlert(getActivity(), alertDetails);
        } else {
            showLoading();

            List<AnswerNode> allAnswerNodes = new ArrayList<>();
            // A new list, so adding after-market answers does not change the questionnaire's own
            // list.
            allAnswerNodes.addAll(conditionReportQuestionnaire.getAnswerNodes());

            List<AnswerNode> afterMarketAnswers = sharedScratchpad.getAfterMarketAnswers();
            // After-market answers go out with this page only when the utility allows it for
            // INT_INDEX in the current mode.
            if (ConditionReportUtils.ShouldAddAfterMarket(cameForReview, sharedScratchpad, afterMarketAnswers, ConditionReportConstants.INT_INDEX)) {
                allAnswerNodes.addAll(afterMarketAnswers);
            }

            presenter.submitAnswers(sharedScratchpad.getWip(),
                    AvailableQuestionnaires.QuestionnaireType.CONDITIONS.toString(),
                    allAnswerNodes);
        }
    }

    @Override
    public void onClick(final View view) {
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

    private void handleNoDamageLayoutClick(final View view) {
        // The toggle is ignored while any area or molding is marked, matching setNoDamageItemState
        // disabling the row.
        if (pageSectionCheckIndexsMap.size() > 0 || pageSectionMoldingCheckIndexsMap.size() > 0) {
            // disable no damage checkbox state
            return;
        }
        isNoDamageChecked = !isNoDamageChecked;
        updateNoDamageCheckboxState(view);
        updateNextButtonState(enabledGoNext());
    }

    @Override
    public void onSubmitAnswersSuccess(boolean isSuccess, List<AnswerSubmitResponse> answerSubmitResponses, String error) {
        // Only isSuccess true together with a null response list counts as success; any returned
        // responses are handled as a submission error.
        if (!isSuccess || answerSubmitResponses != null) {
            hideLoading();
            AlertDetails alertDetails = new AlertDetails(AlertDetails.ErrorInfo.SUBMISSION_ERROR);
            AlertManager.pushAlert(getActivity(), alertDetails);
            return;
        }

        // Skips navigation if the fragment was detached while the submit was running, since
        // onDetach nulls the listener.
        if(this.listener != null) {
            if (cameForReview) {
                hideLoading();
                returnToReview(true /* success */);
            } else {
                presentConditionReport();
            }
        }
    }

    private void presentConditionReport() {
        if (listener == null)
            return;
        listener.hideKeyboard();

        if(cameForReview) {
            hideLoading();
            returnToReview(true /* success */);
        }
        else {
            hideLoading();
            // Rebuilds the questionnaire with the current submitted flag and hands it to the host
            // before moving on.
            ConditionReportQuestionnaire updateConditionReportQuestionnaire = new ConditionReportQuestionnaire(conditionReportQuestionnaire.getQuestionnaire(),
                    conditionReportQuestionnaire.getAnswerNodes(),
                    this.sharedScratchpad.getConditionReportHasBeenSubmitted());
            if (this.listener != null) {
                this.listener.setConditionReportQuestionnaire(updateConditionReportQuestionnaire);
                // Records this page as submitted only once; the contains check keeps duplicates
                // out of the list.
                if (!this.sharedScratchpad.getSubmittedConditionReportPages().contains(ConditionReportConstants.INT_INDEX)) {
                    this.sharedScratchpad.getSubmittedConditionReportPages().add(ConditionReportConstants.INT_INDEX);
                }
                // The interior page is followed by the windshield page.
                this.listener.openConditionReportPage(false, ConditionReportPages.WINDSHIELD);
            }
        }
    }

    private void returnToReview(boolean success) {
        if (this.listener != null) {
            // Tells the review screen that the OPTIONS section was edited, then pops back to it.
            final OfferEditListener offerEditListener = this.listener.getOfferEditListener();

            if (offerEditListener != null) {
                offerEditListener.userDidEdit(Readback.ReadbackSection.OPTIONS, success,
                        null /* editedReadback */);
            }

            if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; otherwise attaching fails with a RuntimeException.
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
        ConditionReportUtils.clear();
    }

    private void updateNoDamageCheckboxState(View view) {
        // INVISIBLE rather than GONE keeps the check mark's space in the layout.
        noDamageCheckImageView.setVisibility(isNoDamageChecked ? View.VISIBLE : View.INVISIBLE);
    }

    private void showExteriorExampleDialog() {
        ConditionExampleAdapter exampleAdapter = new ConditionExampleAdapter(getActivity());
        exampleAdapter.setData(ConditionData.getIntExampleData());
        ConditionExampleDialog exampleConditionReport = ConditionExampleDialog.newInstance();
        exampleConditionReport.setTitle(getString(R.string.example_of_damage_uppercase));
        exampleConditionReport.setAdapter(exampleAdapter);
        exampleConditionReport.show(getFragmentManager(), null);
    }

    private void handleTouchingImageEvent(String codeName, boolean onMoldingPart, String formatCategory,
                                          Integer containerIndex,
                                          ImageView imageView, Integer originCheckboxId, Integer item, PageSections section, View view) {
        List<String> answerChoicesIds = new ArrayList<>();
        String qId = "";
        // Maps the tapped area code to a format code and reads that code's interior JSON entry:
        // ids gives the answer choice ids and text gives the question id.
        String formatCode = ConditionReportUtils.GetFormatAreaCode(codeName, section, formatCategory);
        JSONObject jsonObject = ConditionReportUtils.GetRawDataFromJson(getContext(), "interior", "interior", formatCode);

        if (jsonObject != null) {
            try {
                answerChoicesIds = ResourceUtil.convertToArrayList(jsonObject.getJSONArray("ids"));
                qId = jsonObject.getString("text");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A missing entry, a JSON error or an empty id list all end here without a dialog.
        if (answerChoicesIds.size() == 0)
            return;

        // if dialog was showed, dismiss it.
        if (dialogConditionReport != null) {
            // Keeps at most one answer dialog open at a time.
            dialogConditionReport.dismiss();
        }

        dialogConditionReport = new ConditionReportListItemDialogFragmentV1();
        List simplePresences = ConditionReportUtils.FilterSimplePresences(answerChoicesIds, conditionReportQuestionnaire.getAllSimplePresences());
        List countablePresences = ConditionReportUtils.FilterCountablePresences(answerChoicesIds, conditionReportQuestionnaire.getAllCountablePresences());

        // Both lists null means there is nothing to show for these ids.
        if (simplePresences == null && countablePresences == null)
            return;

        List<CRListItemExtraSection.Item> sectionHeader = new ArrayList<>();
        List<ConditionReportListItemDialogFragmentV1.SectionItem> sectionItems = new ArrayList<>();
        // Airbag answers are grouped into headers; titles are shown only when there is more than
        // one group, so a single header gets a null title.
        if ("airbags".equals(formatCode)) {
            List<Header> headers = Header.fromPresences(simplePresences, countablePresences);
            boolean hasTitle = headers.size() > 1;
            for (Header header : headers) {
                sectionItems.add(new ConditionReportListItemDialogFragmentV1.SectionItem(header, hasTitle ? header.getName() : null));
            }
            sectionHeader.add(new CRListItemExtraSection.Item(null, null, getString(R.string.select_all_apply)));
        } else {
            sectionItems.add(new ConditionReportListItemDialogFragmentV1.SectionItem(simplePresences, countablePresences,
                    null));
            // Carpet, molding and other areas differ only in header text; molding also gets a trim
            // title and description.
            if ("carpet".equals(formatCode))
                sectionHeader.add(new CRListItemExtraSection.Item(null, null, getString(R.string.select_type_of_wear_or_damage_with_note)));
            else if (onMoldingPart)
                sectionHeader.add(new CRListItemExtraSection.Item(getString(R.string.molding_trim), getString(R.string.metal_or_trim_description), getString(R.string.select_type_of_wear_or_damage)));
            else
                sectionHeader.add(new CRListItemExtraSection.Item(null, null, getString(R.string.select_type_of_wear_or_damage)));
        }
        dialogConditionReport.setHeaderSectionItems(sectionHeader);
        dialogConditionReport.setItems(sectionItems, qId);
        // Not cancelable, so back presses and outside touches do not close the dialog.
        dialogConditionReport.setCancelable(false);
        dialogConditionReport.setCallback(() -> {
            if (!onMoldingPart) {
                List<Integer> lstRes;
                // item is an Integer, so remove drops that value rather than the element at that
                // position: a list of 1 and 3 with item 3 becomes just 1.
                if (pageSectionCheckIndexsMap.containsKey(containerIndex)) {
                    lstRes = pageSectionCheckIndexsMap.get(containerIndex);
                    if (lstRes != null) {
                        lstRes.remove(item);
                    }
                } else {
                    lstRes = new ArrayList<>();
                }
                // The item is added back only if an answer is still selected, so clearing every
                // answer unmarks the area.
                if (ConditionReportUtils.IsAnySelectedAnswer(simplePresences, countablePresences)) {
                    lstRes.add(item);
                    removeNoDamageState(view);
                }
                // Empty lists are removed so the map's size keeps showing whether anything is
                // marked.
                if (lstRes.size() > 0) {
                    pageSectionCheckIndexsMap.put(containerIndex, lstRes);
                } else {
                    pageSectionCheckIndexsMap.remove(containerIndex);
                }
                updateCheckState(lstRes, imageView, originCheckboxId);
            } else {
                // Molding uses a one-style list: index 0 when marked, empty to clear the color.
                List<Integer> lstRes = new ArrayList<>();
                if (ConditionReportUtils.IsAnySelectedAnswer(simplePresences, countablePresences)) {
                    pageSectionMoldingCheckIndexsMap.put(containerIndex, item);
                    pageSectionMoldingCheckIndexsMap.put(containerIndex, item);
                    lstRes.add(0);
                    removeNoDamageState(view);
                } else {
                    pageSectionMoldingCheckIndexsMap.remove(containerIndex);
                }
                updateCheckState(lstRes, imageView, originCheckboxId);
            }
            // Every dialog result refreshes Next and the no-damage row from the updated maps.
            updateNextButtonState(enabledGoNext());
            setNoDamageItemState();
        });
        dialogConditionReport.show(getActivity().getSupportFragmentManager(), "CRD_Fragment");
    }

    private void removeNoDamageState(final View view) {
        // Acts only when no damage was on, so repeated marks do not redraw the checkbox and
        // button.
        if (isNoDamageChecked) {
            isNoDamageChecked = false;
            updateNoDamageCheckboxState(view);
            updateNextButtonState(enabledGoNext());
        }
    }

    private void setNoDamageItemState() {
        // Returns early if the views have not been bound yet.
        if (noDamageLayout == null)
            return;
        boolean disable = pageSectionCheckIndexsMap.size() > 0 || pageSectionMoldingCheckIndexsMap.size() > 0;
        noDamageLayout.setEnabled(!disable);
        txtNoDamage.setTextColor(getResources().getColor(disable ? R.color.text_color_deactivate : R.color.colorblack));
    }

    private void updateCheckState(List<Integer> listPageIndex, ImageView imageView, Integer maskImgId) {
        // A fresh theme is built on each call, so only the styles for the given indices apply, and
        // indices past StyleResourceIdList are skipped; for 0 and 2, styles 0 and 2 are applied in
        // order, and force true lets the later one override shared attributes.
        Resources.Theme maskTheme = getResources().newTheme();
        for (Integer index : listPageIndex) {
            if (ConditionReportUtils.StyleResourceIdList.size() > index) {
                maskTheme.applyStyle(ConditionReportUtils.StyleResourceIdList.get(index), true);
            }
        }
        ConditionReportUtils.UpdateCheckboxColor(imageView, maskTheme, getResources(), maskImgId);
    }

    private void updateNextButtonState(boolean isEnabled) {
        nextButton.setEnabled(isEnabled);
        if (isEnabled) {
            nextButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colornextbuttonenable));
            // In review mode the arrow icon is left off, because setupForReview removed it.
            if (!cameForReview) {
                nextButton.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getActivity(), R.drawable.next_enabled), null);
            }
        } else {
            nextButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colornextbuttondisable));
            if (!cameForReview) {
                nextButton.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getActivity(), R.drawable.next_disabled), null);
            }
        }
    }

    private boolean enabledGoNext() {
        // Next is allowed once any area or molding is marked or no damage is chosen.
        return pageSectionCheckIndexsMap.size() > 0 || pageSectionMoldingCheckIndexsMap.size() > 0 || isNoDamageChecked;
    }

    private void setupForReview() {
        nextButton.setText(getString(R.string.review));
        nextButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colornextbuttonenable));
        nextButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        // INVISIBLE hides Back in review mode while keeping its space in the button bar.
        backButton.setVisibility(View.INVISIBLE);
    }
}
