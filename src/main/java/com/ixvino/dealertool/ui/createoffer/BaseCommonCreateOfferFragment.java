/*
 * Gives create-offer fragments an implementation of every callback in
 * CommonCreateOfferContract.View, so subclasses override only the results they handle. Each
 * success callback is empty, and onDestroy and onDestroyView only call super. onFailure is the one
 * callback with behavior: it hides the loading indicator and turns either an ApiError or a
 * Throwable into an alert through ExceptionManager.
 */
package com.ixvino.dealertool.ui.createoffer;

import com.ixvino.dealertool.data.calls.ApiError;
import com.ixvino.dealertool.data.models.AvailableQuestionnaires;
import com.ixvino.dealertool.data.models.DealershipInformation;
import com.ixvino.dealertool.data.models.Note;
import com.ixvino.dealertool.data.models.VehicleOption;
import com.ixvino.dealertool.data.models.contactinfo.AnswerSubmitResponse;
import com.ixvino.dealertool.data.models.offerdetails.OfferDetails;
import com.ixvino.dealertool.data.models.review.DataPack;
import com.ixvino.dealertool.data.models.review.OfferSubmitResponse;
import com.ixvino.dealertool.data.models.review.ReviewReturnObject;
import com.ixvino.dealertool.data.models.vindecode.GeneralOption;
import com.ixvino.dealertool.managers.ExceptionManager;
import com.ixvino.dealertool.ui.BaseFragment;
import com.ixvino.dealertool.utils.AlertDetails;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.List;
import java.util.Map;

/**
 * Abstract, so it is only used through subclasses, which inherit the shared failure handling
 * unless they override onFailure.
 */
public abstract class BaseCommonCreateOfferFragment extends BaseFragment implements CommonCreateOfferContract.View {

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onRequestNotesSuccess(List<Note> notes) {
    }

    @Override
    public void onSubmitNoteSuccess(boolean success) {
    }

    @Override
    public void onGetOptionsSuccess(List<GeneralOption> options) {
    }

    @Override
    public void onResetOriginalOptions(List<GeneralOption> options) {
    }

    /**
     * Kept only to satisfy the deprecated member of the contract.
     */
    @Deprecated
    @Override
    public void onUpdatedOptionsSuccess(List<VehicleOption> options) {
    }

    @Override
    public void onPopulateDashboardDetailsSuccess(
            Map<AvailableQuestionnaires.QuestionnaireType, ReviewReturnObject> reviewReturnObjectHashMap) {
    }

    @Override
    public void onReviewSuccess(ReviewReturnObject reviewObject) {
    }

    @Override
    public void onReviewSuccessForMultipleQuestions(
            Map<AvailableQuestionnaires.QuestionnaireType, ReviewReturnObject> returnedObjects) {
    }

    @Override
    public void onCreateModifyWipSuccess(String offerId) {
    }

    @Override
    public void onSubmitAnswersSuccess(boolean success, List<AnswerSubmitResponse> answer,
                                       String questionType) {
    }

    @Override
    public void onDataPackSuccess(DataPack dataPack) {
    }

    @Override
    public void onGetDealershipInfo(DealershipInformation information) {
    }

    @Override
    public void onWipIsForCustomerStateSuccess(AvailableQuestionnaires availableQuestionnaires) {
    }

    @Override
    public void onSubmitWipSuccess(boolean success, List<AnswerSubmitResponse> answer,
                                   OfferSubmitResponse offerId) {
    }

    @Override
    public void onConfirmSuccess(String offerId) {
    }

    @Override
    public void onGetKBBConditionSuccess(OfferDetails offerDetails) {
    }

    @Override
    public void onLockOfferSuccess(boolean isSuccess) {
    }

    /**
     * The ApiError is checked first, so when both arguments are non-null the throwable is ignored.
     * If apiError is non-null but getErrorByCode returns null, or if both arguments are null, the
     * only effect is hiding the loading indicator.
     */
    @Override
    public void onFailure(ApiError apiError, Throwable throwable) {
        // Comes before any branch so the indicator is cleared on every path, including paths that
        // show no alert.
        hideLoading();

        AlertDetails errorDetails;
        if (apiError != null) {
            // Check if there is an error
            errorDetails = ApiError.getErrorByCode(apiError);
            if (errorDetails != null) {
                ExceptionManager.handle(getActivity(), errorDetails, "New Offer Failed");
            }
        } else if (throwable != null) {
            // These three network exceptions all produce the same NETWORK_TIMEOUT alert; for
            // example an UnknownHostException looks to the user like a timeout.
            if (throwable instanceof SocketTimeoutException
                    || throwable instanceof UnknownHostException
                    || throwable instanceof UnknownServiceException) {

                errorDetails = new AlertDetails(AlertDetails.ErrorInfo.NETWORK_TIMEOUT);

                ExceptionManager.handle(getActivity(), errorDetails, "New Offer Failed");
            } else {
                // Any other throwable goes to ExceptionManager with its own message as the label,
                // which is null for exceptions created without one.
                ExceptionManager.handle(getActivity(), throwable, throwable.getMessage());
            }
        }
    }

}
