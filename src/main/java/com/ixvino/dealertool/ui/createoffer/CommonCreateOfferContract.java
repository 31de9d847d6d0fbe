/*
 * Defines the create-offer presenter contract as two nested interfaces: Actions holds the requests
 * a view sends, and View holds the callbacks that return their results. By name, each action pairs
 * with a success callback, for example review with onReviewSuccess and lockOffer with
 * onLockOfferSuccess. All actions share one onFailure. The outer class has no fields or methods
 * and only groups the two interfaces.
 */
package com.ixvino.dealertool.ui.createoffer;

import com.ixvino.dealertool.data.calls.ApiError;
import com.ixvino.dealertool.data.models.AvailableQuestionnaires;
import com.ixvino.dealertool.data.models.DealershipInformation;
import com.ixvino.dealertool.data.models.Note;
import com.ixvino.dealertool.data.models.VehicleOption;
import com.ixvino.dealertool.data.models.contactinfo.AnswerSubmitResponse;
import com.ixvino.dealertool.data.models.offerdetails.OfferDetails;
import com.ixvino.dealertool.data.models.review.ConfirmConditionContactInfo;
import com.ixvino.dealertool.data.models.review.DashboardOffer;
import com.ixvino.dealertool.data.models.review.DataPack;
import com.ixvino.dealertool.data.models.review.OfferSubmitResponse;
import com.ixvino.dealertool.data.models.review.ReviewReturnObject;
import com.ixvino.dealertool.data.models.vindecode.GeneralOption;

import java.util.List;
import java.util.Map;

public class CommonCreateOfferContract {


    //region ViewActions
    //this interface has the actions that the view will call
    public interface Actions {

        void requestNotes(String offerId);

        void submitNote(String offerId, Note note);

        /**
         * forceReload lets the caller ask for options to be fetched again for the same VIN;
         * results come back through onGetOptionsSuccess.
         */
        void getOptions(String vin, boolean forceReload);

        void populateDashboardDetails(DashboardOffer offerType);

        void review(AvailableQuestionnaires.QuestionnaireType questionnaireType, String offerId);

        /**
         * Batch form of review; results come back together in onReviewSuccessForMultipleQuestions
         * as a map keyed by questionnaire type.
         */
        void reviewForMultipleQuestions(List<AvailableQuestionnaires.QuestionnaireType> questionnaireTypeList, String offerId);

        /**
         * Unlike other actions, this one takes a numeric questionnaire id alongside the string
         * offer id.
         */
        void createModifyWip(String offerId, int questionnaireId);

        void dataPack(String offerId);

        void getDealershipInfo();

        void wipIsForCustomerState(String offerId);

        void submitWip(String offerId);

        /**
         * Takes numeric dealer and sales-rep ids, while the offer expiration is passed as a
         * string.
         */
        void confirm(String offerId, int dealerId, int salesRep, String offerExpiration, ConfirmConditionContactInfo info);

        void getKBBCondition(String offerId, String vin);

        /**
         * One action serves both directions: true asks to lock, false to unlock; the outcome comes
         * back as a boolean in onLockOfferSuccess.
         */
        void lockOffer(String offerId, boolean lock);

        /**
         * The element type is left open, so the compiler checks nothing about what the list holds.
         */
        void submitAnswers(String offerId, String preCheckType, List<?> options);
    }
    //endregion


    //region ViewCallbacks
    //callbacks through which the view receives the results of its actions
    public interface View {

        void onGetOptionsSuccess(List<GeneralOption> generalOption);

        void onResetOriginalOptions(List<GeneralOption> generalOption);

        /**
         * Takes VehicleOption lists, while the other option callbacks use GeneralOption.
         */
        @Deprecated
        void onUpdatedOptionsSuccess(List<VehicleOption> vehicleOptionList);

        /**
         * Either argument may be null; the base fragment checks apiError first and uses throwable
         * only when apiError is null.
         */
        void onFailure(ApiError apiError, Throwable throwable);

        /**
         * Results are keyed by questionnaire type, so there is at most one ReviewReturnObject per
         * type.
         */
        void onPopulateDashboardDetailsSuccess(Map<AvailableQuestionnaires.QuestionnaireType, ReviewReturnObject> questionnaireTypeHashMap);

        void onReviewSuccess(ReviewReturnObject returnObject);

        void onReviewSuccessForMultipleQuestions(Map<AvailableQuestionnaires.QuestionnaireType, ReviewReturnObject> returnObjectMap);

        void onCreateModifyWipSuccess(String offerId);

        /**
         * questionType is a plain string naming which set of answers was submitted, not the
         * QuestionnaireType enum.
         */
        void onSubmitAnswersSuccess(boolean success, List<AnswerSubmitResponse> answer, String questionType);

        void onDataPackSuccess(DataPack dataPack);

        void onGetDealershipInfo(DealershipInformation dealershipInfo);

        void onWipIsForCustomerStateSuccess(AvailableQuestionnaires availableQuestionnaires);

        /**
         * Carries the success flag, the per-answer responses and the submit response together in
         * one call.
         */
        void onSubmitWipSuccess(boolean success, List<AnswerSubmitResponse> answer, OfferSubmitResponse offerSubmitResponse);

        /**
         * Parameter names are not part of a Java signature, so implementers may rename this one;
         * BaseCommonCreateOfferFragment calls it offerId.
         */
        void onConfirmSuccess(String offerExpiration);

        void onLockOfferSuccess(boolean lockSuccess);

        void onGetKBBConditionSuccess(OfferDetails offerDetails);

        void onRequestNotesSuccess(List<Note> listOfNotes);

        void onSubmitNoteSuccess(boolean success);
    }
    //endregion

}
