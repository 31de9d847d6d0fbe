/*
 * Runs the tires-and-wheels page of the condition report. It builds one tappable vehicle image per
 * section, opens a damage checklist dialog for the tapped area, and records which areas were
 * marked. Two maps keyed by section index hold the marked area positions and the single molding
 * position. Together with the no-damage toggle, they decide whether Next is enabled and whether
 * the no-damage row is usable. Next sends the questionnaire's answer nodes, plus aftermarket
 * answers when the utility allows, through the presenter. The success callback then either returns
 * to review or opens the mechanical page.
 */
package com.ixvino.dealertool.ui.conditionreport;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
 * Handles clicks on back, next and the no-damage row itself, while each section image reports area
 * touches through a lambda set in onViewCreated.
 */
public class ConditionReportTiresFragment extends BaseCommonCreateOfferFragment implements View.OnClickListener {
  public static String FRAGMENT_TAG = "ConditionReportTiresFragment_tag";

  /**
   * Set in onAttach from the host activity and nulled in onDetach, so later callbacks check it
   * before use.
   */
  private OnCreateOfferInteractionListener listener;
  private ConditionReportQuestionnaire conditionReportQuestionnaire;
  /**
   * Created in onCreate with this fragment as its view; submitAnswers is the only call made on it
   * here.
   */
  private CommonCreateOfferContract.Actions presenter;
  private Button nextButton;
  private Button backButton;
  /**
   * Field injection sets this in onCreate; read for the work-in-progress id, the submitted flag,
   * the submitted page list and aftermarket answers.
   */
  @Inject
  Scratchpad sharedScratchpad;
  /**
   * Section index to the area positions marked with damage, e.g. {0: [2, 5]} means areas 2 and 5
   * of section 0 have a selected answer.
   */
  private HashMap<Integer, List<Integer>> pageSectionCheckIndexsMap = new HashMap<>();
  /**
   * Section index to the one molding position marked with damage; unlike the list map, each
   * section holds at most one value here.
   */
  private HashMap<Integer, Integer> pageSectionMoldingCheckIndexsMap = new HashMap<>();

  /**
   * Stores the review flag under is_for_review in the arguments; the code below reads only the
   * inherited cameForReview field.
   */
  public static ConditionReportTiresFragment newInstance(boolean cameForReview) {
    ConditionReportTiresFragment fragment = new ConditionReportTiresFragment();
    Bundle args = new Bundle();
    args.putBoolean("is_for_review", cameForReview);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Injection must happen before onViewCreated, which reads sharedScratchpad.
    IcoApplication.getAppComponent().inject(this);
    presenter = new CommonCreateOfferPresenter(this);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_condition_report_tires, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.condition_report);
    ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.close);

    backButton = view.findViewById(R.id.backbutton);

    backButton.setOnClickListener(this);
    nextButton = view.findViewById(R.id.nextbutton);
    nextButton.setOnClickListener(this);
    // Starts disabled; updateNextButtonState near the end of this method sets the real state once
    // restored marks are known.
    nextButton.setEnabled(false);

    noDamageCheckImageView = view.findViewById(R.id.imgNoDamageCheck);
    noDamageLayout = view.findViewById(R.id.layoutNoDamage);
    noDamageLayout.setOnClickListener(this);


    txtNoDamage = view.findViewById(R.id.txtNoWearDes);

    String formatDoorsCategory;
    // The last slash-separated segment of the questionnaire id becomes the category, e.g. "a/b/c"
    // gives "c"; an id without a slash, or a null id, gives null.
    String doorsCategory = listener.getConditionReportQuestionnaire().getQuestionnaire().getId();
    if(null != doorsCategory && doorsCategory.contains("/")) {
      String[] aCategory = doorsCategory.split("/");
      doorsCategory = aCategory[aCategory.length-1];
    } else {
      doorsCategory=null;
    }

    formatDoorsCategory = ConditionReportUtils.GetFormatCategory(doorsCategory);
    // When the vehicle has an option for this category, it is keyed under the tires section for
    // the image lookup; otherwise the map passed on stays empty.
    CarOptions acquisitionDoorOptions = ConditionReportUtils.GetDoorOption(listener.getVehicleInformation(), formatDoorsCategory);
    HashMap<PageSections,CarOptions> doorCategoryList = new HashMap<>();
    if(null != acquisitionDoorOptions) {
      doorCategoryList.put(PageSections.TIRES_WHEELS, acquisitionDoorOptions);
    }

    List<PageSections> pageSectionList = new ArrayList<>();
    pageSectionList.add(PageSections.TIRES_WHEELS);
    HashMap<String, List<Integer>> categoryImageList = ConditionReportUtils.GetImageResourceIds("tires",
            formatDoorsCategory, doorCategoryList, pageSectionList, getContext());
    // Both lists are read by section index, so index i pairs a main image with its mask and with
    // imageSectionKeys.get(i).
    List<Integer> mainImageList = ConditionReportUtils.GetMainImageIds(categoryImageList);
    List<Integer> maskedImageList = ConditionReportUtils.GetMaskedImageIds(categoryImageList);
    int pageNumber = ConditionReportConstants.TIRES_INDEX;
    List<String> imageSectionKeys = ConditionReportUtils.GetImageSectionTitle("tires");
    Integer countSections = imageSectionKeys.size();
    LinearLayout layout = view.findViewById(R.id.conditioninteriorlayout);
    if (listener != null) {
      conditionReportQuestionnaire = listener.getConditionReportQuestionnaire();
    }
    View.OnClickListener sampleImageExamplesCallback = examplesView -> showTiresExampleDialog();

    for(Integer currentSection = 0; currentSection < countSections; currentSection++ ) {
      PageSections sectionEnum = pageSectionList.get(currentSection);
      //Condition Example Dialog
      final Integer seeExampleId = R.id.see_samples_id1;
      // The same area codes feed the restore step and the clickable image, so a touched area code
      // matches the codes used when restoring.
      List<String> aAreaCode = ConditionReportUtils.getImageAreaCodesForTiresWheels(getContext());
      // Only after a submission are the two maps pre-filled from the questionnaire, so a reopened
      // page shows its earlier marks.
      if(sharedScratchpad.getConditionReportHasBeenSubmitted()) {
        ConditionReportUtils.GetPageSectionCheckIndexsMap(getContext(), currentSection, "tires",
                "tires", aAreaCode,
                conditionReportQuestionnaire, pageSectionMoldingCheckIndexsMap, pageSectionCheckIndexsMap);
      }
      ImageClickableInfo imageClickableInfo =
              new ImageClickableInfo(imageSectionKeys.get(currentSection), mainImageList.get(currentSection), maskedImageList.get(currentSection),
                      seeExampleId, aAreaCode);
      imageClickableInfo.setHasMoldingTrim(false);

      // The loop variable is reassigned each pass, so it is copied into a final local for the
      // touch lambda to capture.
      final Integer sectionIndex = currentSection;
      // A molding touch recolors using the molding icon, while any other area uses the section's
      // main image.
      imageClickableInfo.setOnTouchImageAreaHandler((areaCode, isMolding, checkImage, checkIndex) -> {
              handleTouchingImageEvent(areaCode, isMolding, sectionIndex, checkImage,
                      isMolding ? R.drawable.ic_molding : mainImageList.get(sectionIndex), checkIndex, view);
      });

      ImageClickable imageClickable = new ImageClickable(getContext(), imageClickableInfo);
      imageClickable.setOnTextSeeExampleClick(sampleImageExamplesCallback);

      layout.addView(imageClickable);

      // Restored marks are painted after the view is added, so the image shows them on first
      // display.
      if(pageSectionCheckIndexsMap.containsKey(sectionIndex)) {
        updateCheckState(pageSectionCheckIndexsMap.get(sectionIndex), imageClickableInfo.getMainImage(), mainImageList.get(sectionIndex));
      }
      if(pageSectionMoldingCheckIndexsMap.containsKey(sectionIndex)) {
        // A molding mark is always painted with style index 0, whatever position is stored in the
        // map.
        List<Integer> checkIndexList = Arrays.asList(0);
        updateCheckState(checkIndexList, imageClickableInfo.getMoldingImage(), R.drawable.ic_molding);
      }
    }

    // Runs after the loop because it reads the maps filled while restoring.
    isNoDamageChecked = ConditionReportUtils.GetNoDamageState(sharedScratchpad,
            pageSectionMoldingCheckIndexsMap, pageSectionCheckIndexsMap, pageNumber, cameForReview);

    updateNoDamageCheckboxState(view);
    updateNextButtonState(enabledGoNext());
    setNoDamageItemState();

    // Runs last so the review label and color replace what updateNextButtonState just set.
    if (cameForReview) {
      setupForReview();
    }
  }

  public void handleBackButton() {
    // Pops only when something is on the back stack; otherwise the click does nothing.
    if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
      getActivity().getSupportFragmentManager().popBackStack();
    }
  }

  public void handleNextButton() {
    // With nothing marked and no-damage unchecked, shows the incomplete-form alert and submits
    // nothing.
    if (!enabledGoNext()) {
      AlertDetails alertDetails = new AlertDetails(AlertDetails.ErrorInfo.INCOMPLETE_AM_FORM);
      AlertManager.pushAlert(getActivity(), alertDetails);
    } else {
      showLoading();

      // Copying into a new list means the aftermarket nodes appended below never enter the list
      // returned by getAnswerNodes.
      List<AnswerNode> answerNodes = new ArrayList<>();
      answerNodes.addAll(conditionReportQuestionnaire.getAnswerNodes());
      List<AnswerNode> afterMarketAnswerNodes = sharedScratchpad.getAfterMarketAnswers();
      if (ConditionReportUtils.ShouldAddAfterMarket(cameForReview, sharedScratchpad,
              afterMarketAnswerNodes, ConditionReportConstants.TIRES_INDEX)) {
        answerNodes.addAll(afterMarketAnswerNodes);
      }

      // Loading stays visible until onSubmitAnswersSuccess handles the result.
      presenter.submitAnswers(sharedScratchpad.getWip(), AvailableQuestionnaires.QuestionnaireType.CONDITIONS.toString(), answerNodes);
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.nextbutton:
        handleNextButton();
        break;
      case R.id.backbutton:
        handleBackButton();
        break;
      case R.id.layoutNoDamage:
        handleNoDamageLayoutClick(view);
        break;
    }
  }

  private void handleNoDamageLayoutClick(View view) {
    // The toggle only works while no area or molding is marked; setNoDamageItemState also disables
    // the row in that case.
    if(pageSectionCheckIndexsMap.size() <= 0 && pageSectionMoldingCheckIndexsMap.size() <= 0) {
      isNoDamageChecked = !isNoDamageChecked;
      updateNoDamageCheckboxState(view);
      updateNextButtonState(enabledGoNext());
    }
  }

  @Override
  public void onSubmitAnswersSuccess(boolean success, List<AnswerSubmitResponse> answerResponses, String message) {
    // Only success together with a null response list counts as success; success with any response
    // list, even an empty one, shows the submission error.
    if (success && answerResponses == null) {
      if (listener != null) {
        if (cameForReview) {
          hideLoading();
          returnToReview(true);
        } else {
          // presentConditionReport hides the loading indicator itself.
          presentConditionReport();
        }
      }
    } else {
      hideLoading();

      AlertDetails alertDetails = new AlertDetails(AlertDetails.ErrorInfo.SUBMISSION_ERROR);
      AlertManager.pushAlert(getActivity(), alertDetails);
    }
  }

  private void presentConditionReport() {
    if (listener != null) {
      listener.hideKeyboard();

      if (cameForReview) {
        hideLoading();
        returnToReview(true);
      } else {
        hideLoading();

        // Rebuilt with the current submitted flag from the scratchpad, then handed to the host in
        // place of the old questionnaire.
        ConditionReportQuestionnaire questionnaire = new ConditionReportQuestionnaire(
                conditionReportQuestionnaire.getQuestionnaire(),
                conditionReportQuestionnaire.getAnswerNodes(),
                sharedScratchpad.getConditionReportHasBeenSubmitted());
        if (null != listener) {
          listener.setConditionReportQuestionnaire(questionnaire);

          // Adds the tires page only once, so repeated submissions do not duplicate it in the
          // submitted list.
          if(!sharedScratchpad.getSubmittedConditionReportPages().contains(ConditionReportConstants.TIRES_INDEX)) {
            sharedScratchpad.getSubmittedConditionReportPages().add(ConditionReportConstants.TIRES_INDEX);
          }

          listener.openConditionReportPage(false, ConditionReportPages.MECH);
        }
      }
    }
  }

  private void returnToReview(boolean showMessage) {
    if (listener != null) {
      // Reports an edit of the options section with the showMessage flag, then pops this page to
      // go back to review.
      OfferEditListener offerEditListener = listener.getOfferEditListener();
      if (offerEditListener != null) {
        offerEditListener.userDidEdit(Readback.ReadbackSection.OPTIONS, showMessage, null);
      }

      if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
        getActivity().getSupportFragmentManager().popBackStack();
      }
    }
  }

  @Override
  public void onDetach() {
    // Cleared before super so any later callback sees no listener.
    listener = null;
    super.onDetach();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    // Fails at attach time when the host does not implement the listener, instead of failing on
    // first use.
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

  /*
      * UPDATE UI STATE
  * */
  ImageView noDamageCheckImageView;
  /**
   * Set from the restored state, toggled by the row, and cleared by removeNoDamageState whenever
   * damage is marked.
   */
  private boolean isNoDamageChecked = false;
  private View noDamageLayout;
  private TextView txtNoDamage;

  private void updateNoDamageCheckboxState(View tiresView) {
    // INVISIBLE keeps the check's space in the layout when it is hidden.
    noDamageCheckImageView.setVisibility(isNoDamageChecked ? View.VISIBLE : View.INVISIBLE);
  }

  /*
   * SHOW TIRES EXAMPLES DIALOG
   * */
  private void showTiresExampleDialog() {
    // Each tap builds a new adapter and dialog filled with the tires example data.
    ConditionExampleAdapter exampleAdapter = new ConditionExampleAdapter(getActivity());
    exampleAdapter.setData(ConditionData.getTiresConditionExamples());

    ConditionExampleDialog examplesDialog = ConditionExampleDialog.newInstance();
    examplesDialog.setTitle(getString(R.string.example_of_damage_uppercase));
    examplesDialog.setAdapter(exampleAdapter);
    examplesDialog.show(getFragmentManager(), null);
  }

  /*
   * HANDLE TOUCHING IMAGE EVENT
   * */
  ConditionReportListItemDialogFragmentV1 dialogConditionReport;

  /**
   * Looks up the tapped area's JSON entry, whose ids pick the questionnaire presences shown and
   * whose text is the title. isSideSkirts receives the molding flag from the touch handler, and
   * userPosition receives the area's check index.
   */
  private void handleTouchingImageEvent(String areaCode, boolean isSideSkirts, Integer pageSection, ImageView checkImage, Integer drawableIcon, Integer userPosition,
                                        View layoutView) {
    String title = "";

    JSONObject jobjData =
            ConditionReportUtils.GetRawDataFromJson(getContext(), "tires", "tires", areaCode);
    List<String> listOfIds = new ArrayList<>();
    if (null != jobjData) {
      try {
        listOfIds = ResourceUtil.convertToArrayList(jobjData.getJSONArray("ids"));
        title = jobjData.getString("text");
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    // An area with no JSON entry or no ids opens nothing.
    if (listOfIds.size()==0) {
      return;
    }

    // Keeps at most one damage dialog: an earlier one is dismissed before the field is replaced.
    if (dialogConditionReport != null) {
      dialogConditionReport.dismiss();
    }



    dialogConditionReport = new ConditionReportListItemDialogFragmentV1();
    List<SimplePresence> mainSimplePresenes =
            ConditionReportUtils.FilterSimplePresences(listOfIds, conditionReportQuestionnaire.getAllSimplePresences());
    List<CountablePresence> mainCountablePresences = ConditionReportUtils.FilterCountablePresences(listOfIds,
            conditionReportQuestionnaire.getAllCountablePresences());

    // Returns only when both filtered lists are null; if just one is null, the dialog still shows
    // the other.
    if (null == mainSimplePresenes && null == mainCountablePresences) {
      return;
    }

    List<CRListItemExtraSection.Item> extraSectionItems = new ArrayList<>();
    extraSectionItems.add(new CRListItemExtraSection.Item(null, null, getString(R.string.condition_report_dialog_damage_top_helper_tires)));

    dialogConditionReport.setHeaderSectionItems(extraSectionItems);
    List<ConditionReportListItemDialogFragmentV1.SectionItem> sectionItems = new ArrayList<>(1);
    sectionItems
            .add(new ConditionReportListItemDialogFragmentV1.SectionItem(mainSimplePresenes, mainCountablePresences, null));

    dialogConditionReport.setItems(sectionItems, title);
    // Back presses and outside touches do not close it.
    dialogConditionReport.setCancelable(false);
    final List<SimplePresence> nativeSimplePresenes = mainSimplePresenes;
    final List<CountablePresence> nativeCountablePresences = mainCountablePresences;
    final boolean nativeIsSideSkirts = isSideSkirts;
    final View nativeClickView = layoutView;
    // Reads the same presence lists that were handed to the dialog, so it sees answers set on
    // those objects and recomputes this area's mark from them.
    dialogConditionReport.setCallback(() -> {
      if (!nativeIsSideSkirts) {
        List<Integer> pageSectionCheckIndexsList;
        if (pageSectionCheckIndexsMap.containsKey(pageSection)) {
          pageSectionCheckIndexsList = pageSectionCheckIndexsMap.get(pageSection);
          if (null != pageSectionCheckIndexsList) {
            // remove with an Integer removes that value, not an index, e.g. [2, 5] with position 5
            // becomes [2].
            pageSectionCheckIndexsList.remove(userPosition);
          }
        } else {
          pageSectionCheckIndexsList = new ArrayList<>();
        }
        if (isAnySelectedAnswer(nativeSimplePresenes, nativeCountablePresences)) {
          // Re-added only when something is answered, so a position is never listed twice.
          pageSectionCheckIndexsList.add(userPosition);
          removeNoDamageState(nativeClickView);
        }
        // An empty list drops the key, so the map's size counts marked sections, which
        // enabledGoNext and setNoDamageItemState rely on.
        if (pageSectionCheckIndexsList.size() > 0) {
          pageSectionCheckIndexsMap.put(pageSection, pageSectionCheckIndexsList);
        } else {
          pageSectionCheckIndexsMap.remove(pageSection);
        }
        updateCheckState(pageSectionCheckIndexsList, checkImage, drawableIcon);
      } else {
        // Molding keeps one mark per section; checkList [0] paints style 0 when marked, and an
        // empty list recolors with the unstyled theme.
        List<Integer> checkList = new ArrayList<>();
        if (isAnySelectedAnswer(nativeSimplePresenes, nativeCountablePresences)) {
          pageSectionMoldingCheckIndexsMap.put(pageSection, userPosition);

          pageSectionMoldingCheckIndexsMap.put(pageSection, userPosition);
          checkList.add(0);
          removeNoDamageState(nativeClickView);
        } else {
          pageSectionMoldingCheckIndexsMap.remove(pageSection);
        }
        updateCheckState(checkList, checkImage, drawableIcon);
      }

      // Both branches end here, so Next and the no-damage row always reflect the maps after a
      // dialog result.
      updateNextButtonState(enabledGoNext());
      setNoDamageItemState();
    });

    dialogConditionReport.show(getActivity().getSupportFragmentManager(), "CRD_Fragment");
  }

  /**
   * Clearing no-damage whenever damage is marked keeps the two states from both being on.
   */
  private void removeNoDamageState(View clickView) {
    if(isNoDamageChecked) {
      isNoDamageChecked = false;
      updateNoDamageCheckboxState(clickView);
      updateNextButtonState(enabledGoNext());
    }
  }
  private void setNoDamageItemState() {
    if(null != noDamageLayout) {
      // Any single mark disables the row and greys its text; with both maps empty the row is
      // enabled and black.
      boolean isStateEnabled = (pageSectionCheckIndexsMap.size()>0 || pageSectionMoldingCheckIndexsMap.size()>0);
      noDamageLayout.setEnabled(!isStateEnabled);
      txtNoDamage.setTextColor(getResources().getColor(isStateEnabled ? R.color.text_color_deactivate : R.color.colorblack));
    }
  }

  /**
   * Layers one style per check index onto a fresh theme, in list order, and recolors the check
   * image from the result. Indexes beyond StyleResourceIdList are skipped, e.g. [0, 7] with three
   * styles applies only style 0.
   */
  private void updateCheckState(List<Integer> checkIndexList, ImageView imgCheck, Integer drawableIcon) {
    Resources.Theme theme = getResources().newTheme();
    for(Integer checkIndex : checkIndexList) {
      if(ConditionReportUtils.StyleResourceIdList.size() > checkIndex) {
        theme.applyStyle(ConditionReportUtils.StyleResourceIdList.get(checkIndex), true);
      }
    }
    ConditionReportUtils.UpdateCheckboxColor(imgCheck, theme, getResources(), drawableIcon);
  }

  /**
   * True when any simple presence is answered or any countable value is above zero; null lists
   * count as nothing selected.
   */
  private boolean isAnySelectedAnswer(List<SimplePresence> mainSimplePresenes,
                                      List<CountablePresence> mainCountablePresences) {
    boolean hasAnySelected = false;
    if (null != mainSimplePresenes) {
      for (SimplePresence p : mainSimplePresenes) {
        if (p.isAnswer()) {
          hasAnySelected = true;
          break;
        }
      }
    }
    if (null != mainCountablePresences) {
      for (CountablePresence p : mainCountablePresences) {
        if (p.getValue() > 0) {
          hasAnySelected = true;
          break;
        }
      }
    }
    return hasAnySelected;
  }

  /*
      * UPDATE UI STATE
  * */
  private void updateNextButtonState(boolean isEnable) {
    // Outside review the arrow drawable follows the enabled state; in review only the text color
    // changes, since setupForReview removed the arrow.
    nextButton.setEnabled(isEnable);
    if(isEnable) {
      nextButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colornextbuttonenable));

      if(!cameForReview)
        nextButton.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getActivity(), R.drawable.next_enabled),
              null);
    }else {
      nextButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colornextbuttondisable));
      if(!cameForReview)
        nextButton.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getActivity(), R.drawable.next_disabled),
              null);
    }
  }

  /*
      * CHECK VALID GO NEXT
  * */
  private boolean enabledGoNext() {
    // Next is allowed with at least one marked section, one molding mark, or the no-damage check.
    if(pageSectionCheckIndexsMap.size() > 0 || pageSectionMoldingCheckIndexsMap.size() > 0 || isNoDamageChecked) {
      return true;
    }else {
      return false;
    }
  }

  private void setupForReview() {
    // Relabels Next as review, removes its arrow and hides Back; the enabled state is left to
    // updateNextButtonState.
    nextButton.setText(getString(R.string.review));
    nextButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colornextbuttonenable));

    nextButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    backButton.setVisibility(View.INVISIBLE);
  }
}
