/*
 * Declares the contract between the screens of the offer-creation flow and the object that hosts
 * them. It has getters and setters for the vehicle, the replacement vehicle, the state list, the
 * questionnaires and the review data. It also has navigation calls that open each page, keyboard
 * handling, and exits to the dashboards or the duplicate-offer pages. No method has a body, so all
 * behaviour, including what the fromReviewPage flags change, lives in the implementing class.
 */
package com.ixvino.dealertool.ui.createoffer;

import com.ixvino.dealertool.data.models.AnswerNode;
import com.ixvino.dealertool.data.models.EmailPhoneDuplication;
import com.ixvino.dealertool.data.models.Note;
import com.ixvino.dealertool.data.models.Offer;
import com.ixvino.dealertool.data.models.StateResponse;
import com.ixvino.dealertool.data.models.VehicleInformation;
import com.ixvino.dealertool.data.models.aftermarket.AftermarketOptionsQuestionnaire;
import com.ixvino.dealertool.data.models.conditionreport.ConditionReportQuestionnaire;
import com.ixvino.dealertool.data.models.duplicatevinsearch.DuplicateOfferModel;
import com.ixvino.dealertool.data.models.paintmeter.PaintMeterQuestionnaire;
import com.ixvino.dealertool.data.models.replacementvehicle.ReplacementVehicleDataSource;
import com.ixvino.dealertool.data.models.review.OfferSubmitResponse;
import com.ixvino.dealertool.data.models.review.ReviewDataSource;
import com.ixvino.dealertool.data.models.vehiclehistory.VehicleHistoryQuestionnaire;
import com.ixvino.dealertool.data.models.vehiclelanding.USState;
import com.ixvino.dealertool.ui.conditionreport.enums.ConditionReportPages;
import com.ixvino.dealertool.ui.reviewoffer.OfferEditListener;
import com.ixvino.dealertool.ui.reviewoffer.ReviewTableState;

import java.util.ArrayList;
import java.util.List;

/**
 * Screens that share one implementation of this interface can pass data to each other by setting
 * it on one page and reading it on a later one.
 */
public interface OnCreateOfferInteractionListener {
  //Initializer Methods
  VehicleInformation getVehicleInformation();

  void setVehicleInformation(VehicleInformation vehicleInformation);

  ReplacementVehicleDataSource getReplacementVehicleDataSource();

  void setReplacementVehicleDataSource(ReplacementVehicleDataSource replacementDataSource);

  /**
   * The boolean is passed through unchanged, and the implementation decides how it shapes the
   * returned list.
   */
  List<USState> getStates(boolean addPlaceholder);

  void setStateResponse(StateResponse stateResponse);

  VehicleHistoryQuestionnaire getVehicleHistoryQuestionnaire();

  void setVehicleHistoryQuestionnaire(VehicleHistoryQuestionnaire vehicleHistoryQuestionnaire);

  PaintMeterQuestionnaire getPaintMeterQuestionnaire();

  void setPaintMeterQuestionnaire(PaintMeterQuestionnaire paintMeterQuestionnaire);

  void setHidePaintMeterWarning(boolean hidePaintMeterWarning);

  ConditionReportQuestionnaire getConditionReportQuestionnaire();

  void setConditionReportQuestionnaire(ConditionReportQuestionnaire conditionReportQuestionnaire);

  AftermarketOptionsQuestionnaire getAftermarketOptionsQuestionnaire();

  void setAftermarketOptionsQuestionnaire(
      AftermarketOptionsQuestionnaire aftermarketOptionsQuestionnaire);

  void setOfferReview(ReviewDataSource reviewDataSource);

  //Methods to Initiate Offer
  void resetAllData();

  /**
   * Each page opener takes a fromReviewPage flag, so the same page can be reached going forward or
   * coming back from review, and the caller must say which case applies.
   */
  void openVehicleLandingPage(boolean fromReviewPage);

  void openOptionsPage(boolean fromReviewPage);

  void openVehicleHistoryPage(boolean fromReviewPage);

  void openPaintMeterPage(boolean fromReviewPage);

  /**
   * The condition report opener also takes a ConditionReportPages value that selects the page to
   * show.
   */
  void openConditionReportPage(boolean fromReviewPage, ConditionReportPages conditionReportPage);

  void openAfterMarketPage(boolean fromReviewPage);

  void openReplacementVehiclePage(boolean fromReviewPage);

  /**
   * Unlike the other openers, review takes a ReviewTableState and an edit flag instead of
   * fromReviewPage.
   */
  void openReviewPage(ReviewTableState reviewTableState, boolean edit);

  void openNewNotePage(Offer offer, Note note);

  void setBackButtonClick();

  void goToContactInfoPage(List<AnswerNode> variants);

  void openDealerList();

  void openOfferDetailsPage(OfferSubmitResponse offerID);

  void goToDashBoard(boolean isClickedOnCreateNewOffer);

  void goToOfferDashboard(boolean isClickedOnCreateNewOffer);

  /**
   * This pairs with setOfferEditListener, so one screen can store a listener on the shared host
   * and another can retrieve it.
   */
  OfferEditListener getOfferEditListener();

  void setOfferEditListener(OfferEditListener offerEditListener);

  void hideKeyboard();

  void vinKeyboardOpened(boolean isVinKeyboardOpen);

  /**
   * removeKeyBoardListener and initKeyBoardListener are separate calls, so a caller that installs
   * the listener is expected to remove it as well.
   */
  void removeKeyBoardListener();

  void initKeyBoardListener();

  void openHowItWorksPage();

  void openMatchOfferPage(DuplicateOfferModel duplicateOfferModel);

  void openGoToOfferPage(DuplicateOfferModel duplicateOfferModel);

  void openOfferDetailsPageFromEmailPhoneDuplication(Offer offer);

  /**
   * The parameter is a concrete ArrayList of the nested DuplicateOffers type rather than a List,
   * so callers must pass an ArrayList.
   */
  void openEmailPhoneDuplicationPage(ArrayList<EmailPhoneDuplication.DuplicateOffers> duplicateOffers);
}
