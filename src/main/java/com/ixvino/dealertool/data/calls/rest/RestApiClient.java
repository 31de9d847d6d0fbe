/*
 * Declares the dealer app's REST endpoints as a Retrofit interface and builds the client that
 * serves them. Factory.getRestRetrofit makes a Retrofit rooted at the environment's REST base URL.
 * That Retrofit uses Gson conversion and an OkHttp client with 30-second connect and read timeouts
 * plus a ConnectionInterceptor. getRestClient then turns that Retrofit into a RestApiClient. Each
 * method returns an unexecuted Call whose path placeholders are filled from its @Path arguments,
 * while @Query and @QueryMap entries become query parameters. Keep the Retrofit instance so that
 * ApiError.parseError can decode error bodies with the same converter.
 */
package com.ixvino.dealertool.data.calls.rest;

import com.ixvino.dealertool.data.calls.ApiError;
import com.ixvino.dealertool.data.calls.ConnectionInterceptor;
import com.ixvino.dealertool.data.models.AvailableQuestionnaires;
import com.ixvino.dealertool.data.models.ConfigurationResponse;
import com.ixvino.dealertool.data.models.DealerDetailResponse;
import com.ixvino.dealertool.data.models.DealerRepListResponse;
import com.ixvino.dealertool.data.models.DealershipInformation;
import com.ixvino.dealertool.data.models.EmailPhoneDuplication;
import com.ixvino.dealertool.data.models.Makes;
import com.ixvino.dealertool.data.models.Note;
import com.ixvino.dealertool.data.models.Offer;
import com.ixvino.dealertool.data.models.Questionnaire;
import com.ixvino.dealertool.data.models.Scratchpad;
import com.ixvino.dealertool.data.models.StateResponse;
import com.ixvino.dealertool.data.models.User;
import com.ixvino.dealertool.data.models.VinResponse;
import com.ixvino.dealertool.data.models.duplicatevinsearch.DuplicateVinSearchResponse;
import com.ixvino.dealertool.data.models.offerdetails.OfferDetails;
import com.ixvino.dealertool.data.models.review.DataPack;
import com.ixvino.dealertool.data.models.review.OfferReview;
import com.ixvino.dealertool.data.models.vehiclelanding.VehicleExtraInfo;
import com.ixvino.dealertool.data.models.vindecode.OptionsResponse;
import com.ixvino.dealertool.data.models.vindecode.VehicleOptionChangedResponse;
import com.ixvino.dealertool.data.models.vindecode.VinDecodeResponse;
import com.ixvino.dealertool.managers.ConnectionManager;
import com.ixvino.dealertool.utils.Environment;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface RestApiClient {
    /**
     * Paths have no leading slash, so Retrofit resolves them under the base URL's path rather than
     * at the host root.
     */
    @POST("ico/dealer-mobile/v1/auth/token")
    Call<User> doLogin(@Body JsonObject fields);

    /**
     * The reply is decoded as ApiError, so a success body is read with the same fields used for
     * error bodies.
     */
    @POST("ico/dealer-mobile/v1/auth/recover-password/{username}")
    Call<ApiError> forgotPassword(@Path("username") String username, @Body JsonObject flags);

    @POST("ico/dealer-mobile/v1/auth/change-password")
    Call<ApiError> changePassword(@Body JsonObject flags);

    @GET("ico/dealer-mobile/v1/dealership/info")
    Call<DealershipInformation> getDealershipInfo();

    @GET("ico/dealer-mobile/v1/api/dashboard/{searchtype}")
    Call<ArrayList<Offer>> getOffers(@Path("searchtype") String searchtype);

    @GET("ico/dealer-mobile/v1/api/dashboard/search-term/status")
    Call<ArrayList<String>> getRefineStatus();

    @GET("ico/dealer-mobile/v1/api/dashboard/search-term/replacement-make")
    Call<ArrayList<String>> getRefineReplacementMake();

    @POST("ico/dealer-mobile/v1/api/advanced-search/{searchtype}")
    Call<ArrayList<Offer>> getOffersByAdvanceSearch(@Path("searchtype") String searchtype, @Body JsonObject flags);

    @GET("ico/dealer-mobile/v1/dealership/dealer-rep-list")
    Call<DealerRepListResponse> getDealerRepList();

    /**
     * Shares its path with dataPack; the two differ only in the type Gson decodes the same
     * document into.
     */
    @GET("ico/dealer-mobile/v1/api/qdocument/{name}")
    Call<Questionnaire> questionnaireByName(@Path("name") String name);

    @GET("ico/dealer-mobile/v1/api/dealer-detail/{dealerId}")
    Call<DealerDetailResponse> getAcceptsReplacementVehicleAnswers(@Path("dealerId") String dealerId);

    /**
     * carId is an int, written into the path as its decimal text.
     */
    @GET("ico/dealer-mobile/v1/api/vehicle/{vehicleID}")
    Call<VehicleExtraInfo> vehicle(@Path("vehicleID") int carId);

    /**
     * Uses the same wip path as wipIsForCustomerState, and both decode into
     * AvailableQuestionnaires.
     */
    @GET("ico/dealer-mobile/v1/api/wip/{wipvalue}")
    Call<AvailableQuestionnaires> availableQuestionaires(@Path("wipvalue") String wipvalue);

    @GET("ico/dealer-mobile/v1/api/review/{wipvalue}")
    Call<OfferReview> reviewWip(@Path("wipvalue") String wipvalue);

    @GET("ico/dealer-mobile/v1/api/configuration")
    Call<ConfigurationResponse> getChannelId();

    @GET("ico/dealer-mobile/v1/api/qdocument/{name}")
    Call<DataPack> dataPack(@Path("name") String name);

    /**
     * Retrofit rejects a QueryMap with a null key or value, so every entry in flags must be
     * non-null, here and in the other QueryMap methods.
     */
    @PUT("ico/dealer-mobile/v1/api/dashboard/keep-in-progress/{offerId}")
    Call<ResponseBody> lockOffer(@Path("offerId") String offerId,
                                 @QueryMap Map<String, String> flags,
                                 @Body Object options);

    @GET("ico/dealer-mobile/v1/api/offer")
    Call<OfferDetails> offerDetails(@QueryMap Map<String, String> options);

    @POST("ico/dealer-mobile/v1/api/offer/duplicate/vin")
    Call<DuplicateVinSearchResponse> duplicateOfferSearch(@Body JsonObject options);

    /**
     * The flags values are Objects, and Retrofit turns each into a query value with its toString
     * result.
     */
    @POST("ico/dealer-mobile/v1/api/confirm-condition/{offerID}")
    Call<String> confirm(@Path("offerID") String offerId, @QueryMap Map<String, Object> flags, @Body JsonObject options);

    @POST("ico/dealer-mobile/v1/api/create-modify-wip/{offerId}")
    Call<String> createModifyWip(@Path("offerId") String offerId, @QueryMap Map<String, String> flags);

    @GET("ico/dealer-mobile/v1/api/wip/{wip}")
    Call<AvailableQuestionnaires> wipIsForCustomerState(@Path("wip") String wip);

    @POST("ico/dealer-mobile/v1/api/create-new-wip")
    Call<String> createWip(@QueryMap Map<String, String> flags);

    /**
     * The wip id goes out as the query parameter "wipid". A ResponseBody result is returned raw,
     * without Gson conversion, and the caller must close it.
     */
    @PUT("ico/dealer-mobile/v1/api/answers")
    Call<ResponseBody> submitAnswers(@Query("wipid") String wipid, @Body Object options);

    @POST("ico/dealer-mobile/v1/api/update-wip-dealer-rep")
    Call<ResponseBody> updateDealerRep(@QueryMap Map<String, String> flags, @Body JsonObject options);

    @POST("ico/dealer-mobile/v1/api/submit-wip")
    Call<ResponseBody> submitWip(@Query("wipid") String wipid);

    @POST("ico/dealer-mobile/v1/api/notes/add-offer-note/{offerId}")
    Call<ResponseBody> submitNote(@Path("offerId") String offerId, @Body JsonObject params);

    @GET("ico/dealer-mobile/v1/api/notes/get-offer-notes/{offerId}")
    Call<List<Note>> requestNotes(@Path("offerId") String offerId);

    @GET("ico/dealer-mobile/v1/api/offer/duplicate/email-phone")
    Call<EmailPhoneDuplication> checkDuplicateOfferSearch(@QueryMap Map<String, String> options);

    /**
     * The plate and vehicle endpoints from here on use the ico/v1 prefix instead of
     * ico/dealer-mobile/v1, yet go through the same client and interceptor.
     */
    @GET("ico/v1/plate2Vin/lookup")
    Call<VinResponse> plateLookup(@QueryMap Map<String, String> options);

    @GET("ico/v1/plate2Vin/states")
    Call<StateResponse> getStates();

    @GET("ico/v1/vehicles/vin/{vin}") Call<VinDecodeResponse> vinDecode(@Path("vin") String vin);

    @GET("ico/v1/vehicles/options")
    Call<OptionsResponse> getOptions(@Query("trimId") String trimId);

    @GET("ico/v1/vehicles/makes")
    Call<Makes> getMakes(@QueryMap Map<String, String> params);

    @GET("ico/v1/vehicles/options/lastchanged")
    Call<VehicleOptionChangedResponse> lastOptionChange(@QueryMap Map<String, String> options);

    class Factory {
        /**
         * Each call builds a new OkHttpClient and Retrofit. env supplies both the base URL and the
         * api key handed to the interceptor.
         */
        public static Retrofit getRestRetrofit(Environment env, ConnectionManager connection, Scratchpad scratchpad) {
            return new Retrofit.Builder()
                    .baseUrl(env.getRestBaseURL())
                    .client(getTimeoutRestClient(connection, env.getApiKey(), scratchpad))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }

        /**
         * create returns a proxy that turns each annotated method into an HTTP call on this
         * Retrofit's client.
         */
        public static RestApiClient getRestClient(Retrofit retrofit) {
            return retrofit.create(RestApiClient.class);
        }

        private static OkHttpClient getTimeoutRestClient(ConnectionManager connection, String apiKey, Scratchpad scratchpad) {
            // One value serves both timeouts; the write timeout is left at OkHttp's default.
            final long TIMEOUT = 30L;

            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT, TimeUnit.SECONDS);

            // isForSoap is false, so the interceptor adds the key and token whenever apiKey is
            // non-null.
            builder.addInterceptor(new ConnectionInterceptor(connection, false, apiKey, scratchpad));

            return builder.build();
        }
    }
}
