/*
 * Pairs the two sides of the vehicle landing screen. Actions lists the requests a presenter
 * starts, and View lists the callbacks that bring results back: one success method per request,
 * plus a shared onFailure.
 */
package com.ixvino.dealertool.ui.vehiclelanding;

import com.ixvino.dealertool.data.calls.ApiError;
import com.ixvino.dealertool.data.models.VehicleInformation;
import com.ixvino.dealertool.data.models.VinResponse;
import com.ixvino.dealertool.data.models.contactinfo.AnswerSubmitResponse;
import com.ixvino.dealertool.data.models.duplicatevinsearch.DuplicateVinSearchRequest;
import com.ixvino.dealertool.data.models.duplicatevinsearch.DuplicateVinSearchResponse;
import com.ixvino.dealertool.data.models.vehiclelanding.VehicleExtraInfo;
import com.ixvino.dealertool.ui.BaseViewContract;

import java.util.List;
import java.util.Map;

public class VehicleLandingContract {

    public interface View extends BaseViewContract
    {
        void onPlateLookupSuccess(VinResponse VinResponse);

        /**
         * May receive null when a decode matches more than one year or make, or no trim.
         */
        void onVinDecodeSuccess(VehicleInformation vehicleInformation);

        void onVehicleExtraSuccess(VehicleExtraInfo vehicleExtra);

        void onSubmitAnswersSuccess(boolean isSuccess, List<AnswerSubmitResponse> answerSubmitResponse);

        /**
         * Receives either a parsed ApiError with a null Throwable, or a null ApiError with the
         * transport Throwable, as VehicleLandingPresenter calls it.
         */
        void onFailure(ApiError apiError, Throwable t);

        void onDuplicateOffers(DuplicateVinSearchResponse duplicateOffers);
    }

    public interface Actions
    {
        void plateLookup(Map<String, String> queries);

        void vinDecode(String vin);

        void vehicleExtra( int vehicleId);

        void submitAnswers( String questionSetId, String questionnaireNick, List<Object> answers);

        void duplicateOfferVinSearch(DuplicateVinSearchRequest request);
    }
}
