/*
 * Turns the vehicle landing screen's requests into asynchronous REST calls and routes each outcome
 * back to the view. Most requests follow one pattern: enqueue a Retrofit call, pass a usable 2xx
 * body to the matching success callback, turn an unusable body into an ApiError with a fixed code,
 * parse non-2xx responses with ApiError.parseError, and hand transport failures to onFailure as a
 * Throwable. Only duplicateOfferVinSearch brackets its call with showLoading and hideLoading. The
 * injected Retrofit instance both parses errors and converts the raw submit-answers body.
 */
package com.ixvino.dealertool.ui.vehiclelanding;

import com.ixvino.dealertool.dagger.IcoApplication;
import com.ixvino.dealertool.data.calls.ApiError;
import com.ixvino.dealertool.data.calls.rest.RestApiClient;
import com.ixvino.dealertool.data.calls.soap.SoapApiClient;
import com.ixvino.dealertool.data.calls.soap.SoapResponse.VinDecodeResponseInfo;
import com.ixvino.dealertool.data.models.VehicleInformation;
import com.ixvino.dealertool.data.models.VinResponse;
import com.ixvino.dealertool.data.models.contactinfo.AnswerSubmitResponse;
import com.ixvino.dealertool.data.models.duplicatevinsearch.DuplicateVinSearchRequest;
import com.ixvino.dealertool.data.models.duplicatevinsearch.DuplicateVinSearchResponse;
import com.ixvino.dealertool.data.models.vehiclelanding.VehicleExtraInfo;
import com.ixvino.dealertool.data.models.vindecode.VehicleInformationWrapper;
import com.ixvino.dealertool.data.models.vindecode.VinDecodeResponse;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

public class VehicleLandingPresenter implements VehicleLandingContract.Actions {

    /**
     * Receives every result; the callbacks arrive asynchronously, after the request method has
     * returned.
     */
    private final VehicleLandingContract.View view;

    @Inject
    Retrofit retrofit;

    @Inject
    RestApiClient restApiClient;

    @Inject
    SoapApiClient soapApiClient;

    public VehicleLandingPresenter(VehicleLandingContract.View view) {
        this.view = view;
        // Fills the @Inject fields before any request method can use them; without this call,
        // restApiClient and retrofit stay null.
        IcoApplication.getAppComponent().inject(this);
    }

    @Override
    public void plateLookup(Map<String, String> queries) {
        // A body with data goes to onPlateLookupSuccess, and a 2xx with no body or no data gets
        // error code 3002. A non-2xx response is parsed from its error body, and a transport
        // failure arrives as a Throwable in onFailure below.
        restApiClient.plateLookup(queries).enqueue(new Callback<VinResponse>() {
            @Override
            public void onResponse(Call<VinResponse> call, Response<VinResponse> response) {
                ApiError apiError = null;
                if (response.isSuccessful()) {
                    VinResponse searchVinResponse = response.body();
                    if (searchVinResponse != null && searchVinResponse.getData() != null) {
                        view.onPlateLookupSuccess(searchVinResponse);
                    } else {
                        apiError = new ApiError();
                        apiError.setErrorCode(3002);
                    }

                } else {
                    apiError = ApiError.parseError(retrofit, response);
                }

                // Reached only when no success callback ran, so a successful response never also
                // reports a failure.
                if (apiError != null)
                    view.onFailure(apiError, null);
            }

            @Override
            public void onFailure(Call<VinResponse> call, Throwable t) {
                view.onFailure(null, t);
            }
        });
    }

    @Override
    public void vinDecode(String vin) {
        restApiClient.vinDecode(vin).enqueue(new Callback<VinDecodeResponse>() {
            @Override
            public void onResponse(Call<VinDecodeResponse> call, Response<VinDecodeResponse> response) {
                ApiError apiError = null;
                if (response.isSuccessful()) {
                    VinDecodeResponse vinDecodeResponse = response.body();
                    // A null body or null data short-circuits to null, which falls into the 3012
                    // branch; otherwise the raw possibilities are converted together with the
                    // requested VIN.
                    ArrayList<VinDecodeResponseInfo> possibilities = (vinDecodeResponse == null || vinDecodeResponse.getData() == null) ? null :
                            VehicleInformationWrapper.Convert(vinDecodeResponse.getData().getPossibilities(), vin);

                    if (possibilities != null && !possibilities.isEmpty()) {
                        // Built from all the possibilities so that the check below can count
                        // years, makes and trims.
                        VehicleInformation vehicleInformation = new VehicleInformation(possibilities, true);

                        // Only an unambiguous decode (single year and make, at least one trim) is passed on
                        if(vehicleInformation.getYears().size() > 1 || vehicleInformation.getMakes().size() > 1 || vehicleInformation.getTrims().size() == 0){
                            // An ambiguous decode is still reported as success, only with null:
                            // possibilities spanning two years reach the view as
                            // onVinDecodeSuccess(null), not as onFailure.
                            view.onVinDecodeSuccess(null);
                        }else {
                            view.onVinDecodeSuccess(vehicleInformation);
                        }
                    } else {
                        apiError = new ApiError();
                        apiError.setErrorCode(3012);
                    }

                } else {
                    apiError = ApiError.parseError(retrofit, response);
                }

                if (apiError != null)
                    view.onFailure(apiError, null);
            }

            @Override
            public void onFailure(Call<VinDecodeResponse> call, Throwable t) {
                view.onFailure(null, t);
            }
        });
    }

    @Override
    public void vehicleExtra(int vehicle_id) {
        // Uses the same outcome mapping as plateLookup, except that any non-null 2xx body counts
        // as success.
        restApiClient.vehicle(vehicle_id).enqueue(new Callback<VehicleExtraInfo>() {
            @Override
            public void onResponse(Call<VehicleExtraInfo> call, Response<VehicleExtraInfo> response) {
                ApiError apiError = null;
                if (response.isSuccessful()) {
                    VehicleExtraInfo vehicleExtraInfo = response.body();
                    if (vehicleExtraInfo != null) {
                        view.onVehicleExtraSuccess(vehicleExtraInfo);
                    } else {
                        apiError = new ApiError();
                        apiError.setErrorCode(3002);
                    }

                } else {
                    apiError = ApiError.parseError(retrofit, response);
                }

                if (apiError != null)
                    view.onFailure(apiError, null);
            }

            @Override
            public void onFailure(Call<VehicleExtraInfo> call, Throwable t) {
                view.onFailure(null, t);
            }
        });
    }

    @Override
    public void submitAnswers( String questionSetId, String questionnaireNick, List<Object> answers) {

        // The endpoint takes a one-element list whose single map carries the questionnaire nick
        // and the answers; the question set id is passed as a separate argument.
        Map<String, Object> body = new HashMap<>();
        body.put("questionnaireNick", questionnaireNick);
        body.put("answers", answers);

        List<Object> bodyList = new ArrayList<>();
        bodyList.add(body);

        restApiClient.submitAnswers( questionSetId, bodyList).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ApiError apiError = null;
                if (response.isSuccessful()) {
                    // A missing or zero-length 2xx body counts as success with no answer list. OkHttp reports
                    // an unknown length as -1, which takes the converter path.
                    if(response.body() == null || response.body().contentLength() == 0){
                        view.onSubmitAnswersSuccess(true, null);
                    } else {
                        // The body is converted by hand through Retrofit's registered converter
                        // because the call is typed as raw ResponseBody; a failed conversion
                        // becomes error code 3011.
                        Converter<ResponseBody, AnswerSubmitResponse[]> converter =
                                retrofit.responseBodyConverter(AnswerSubmitResponse[].class, new Annotation[0]);
                        try {
                            AnswerSubmitResponse[] answerSubmitResponse = converter.convert(response.body());
                            view.onSubmitAnswersSuccess(true, Arrays.asList(answerSubmitResponse));
                        } catch (Exception e){
                            apiError = new ApiError();
                            apiError.setErrorCode(3011);
                        }
                    }
                } else {
                    // A non-2xx body may still hold an AnswerSubmitResponse array; when it
                    // converts, the view gets onSubmitAnswersSuccess(false, list) instead of
                    // onFailure.
                    Converter<ResponseBody, AnswerSubmitResponse[]> converter =
                            retrofit.responseBodyConverter(AnswerSubmitResponse[].class, new Annotation[0]);
                    String errorString = null;
                    try {
                        // An OkHttp response body can be read only once, so it is buffered as a
                        // string and rebuilt with its content type for each consumer.
                        errorString = response.errorBody().string();
                        AnswerSubmitResponse[] answerSubmitResponse = converter.convert(ResponseBody.create(response.errorBody().contentType(), errorString));
                        view.onSubmitAnswersSuccess(false, Arrays.asList(answerSubmitResponse));
                    } catch (Exception e){
                        // If reading failed, errorString is null and the original response is
                        // parsed. Otherwise the buffered text is wrapped in a new error Response
                        // over the same raw response, so parseError can read it again.
                        apiError = errorString == null ? ApiError.parseError(retrofit, response)
                                : ApiError.parseError(retrofit, Response.error(ResponseBody.create(response.errorBody().contentType(), errorString), response.raw()));
                    }
                }

                if (apiError != null)
                    view.onFailure(apiError, null);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                view.onFailure(null, t);
            }
        });
    }

    @Override
    public void duplicateOfferVinSearch(DuplicateVinSearchRequest duplicateVinSearchRequest){

        // The loading indicator is hidden again after either outcome, in both callbacks below.
        view.showLoading();
        restApiClient.duplicateOfferSearch(duplicateVinSearchRequest.toJson()).enqueue(new Callback<DuplicateVinSearchResponse>() {
            @Override
            public void onResponse(Call<DuplicateVinSearchResponse> call, Response<DuplicateVinSearchResponse> response) {
                ApiError apiError = null;
                if (response.isSuccessful()) {
                    DuplicateVinSearchResponse duplicateVinSearchResponse = response.body();
                    // Only a non-null body with an empty advisories list reaches
                    // onDuplicateOffers; a body carrying any advisory is reported as error code
                    // 3002, like a missing body.
                    if (duplicateVinSearchResponse != null && duplicateVinSearchResponse.getAdvisories().isEmpty()) {
                        view.onDuplicateOffers(duplicateVinSearchResponse);
                    } else {
                        apiError = new ApiError();
                        apiError.setErrorCode(3002);
                    }

                } else {
                    apiError = ApiError.parseError(retrofit, response);
                }

                if (apiError != null)
                    view.onFailure(apiError, null);

                // Runs after any failure report, so the indicator goes away on every server
                // response path.
                view.hideLoading();
            }

            @Override
            public void onFailure(Call<DuplicateVinSearchResponse> call, Throwable t) {
                view.onFailure(null, t);
                view.hideLoading();
            }
        });
    }

}
