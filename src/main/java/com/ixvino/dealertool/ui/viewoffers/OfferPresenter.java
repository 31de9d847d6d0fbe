/*
 * Fetches offers through the injected RestApiClient for an OfferContract.View, either by a plain
 * search type or by an advanced search whose JSON carries the search type. Each call shows
 * loading, enqueues an asynchronous Retrofit call, and in the callback reports a non-null list or
 * a failure, then hides loading. A successful response with a null body becomes an ApiError with
 * code 3002. An unsuccessful response is parsed into an ApiError with the injected Retrofit.
 * Transport failures pass the Throwable with a null ApiError. Injection runs in the constructor,
 * so the application component must exist before a presenter is built.
 */
package com.ixvino.dealertool.ui.viewoffers;

import com.ixvino.dealertool.dagger.IcoApplication;
import com.ixvino.dealertool.data.calls.ApiError;
import com.ixvino.dealertool.data.calls.rest.RestApiClient;
import com.ixvino.dealertool.data.calls.soap.SoapApiClient;
import com.ixvino.dealertool.data.models.Offer;
import com.ixvino.dealertool.data.models.VehicleInformation;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Offer Presenter
 */
public class OfferPresenter implements OfferContract.Actions {

    @Inject
    RestApiClient restApiClient;
    @Inject
    SoapApiClient soapApiClient;
    @Inject
    Retrofit retrofit;

    private String wipId;
    private VehicleInformation vehicleInformation;
    private final OfferContract.View view;

    public OfferPresenter(OfferContract.View view) {
        this.view = view;
        IcoApplication.getAppComponent().inject(this);
    }

    /**
     * Get Offers Based on Search Type
     *
     * @param searchType offer search type like 'inprogress', 'incoming'
     */
    @Override
    public void getOffers(String searchType) {
        view.showLoading();
        restApiClient.getOffers(searchType).enqueue(new Callback<ArrayList<Offer>>() {
            @Override
            public void onResponse(Call<ArrayList<Offer>> call, Response<ArrayList<Offer>> response) {

            ApiError apiError = null;
            // Retrofit gives a null body for some successful responses, such as 204; that case is
            // reported as code 3002 instead of as success.
            if(response.isSuccessful()) {
                ArrayList<Offer> offerNewList = response.body();
                if(offerNewList != null) {
                    view.onGetOffersSuccess(offerNewList);
                }else{
                    apiError = new ApiError();
                    apiError.setErrorCode(3002);
                }
            }else{
                apiError = ApiError.parseError(retrofit, response);
            }
            // Each response delivers exactly one of success or failure to the view, and
            // hideLoading runs on every path.
            if(apiError != null) {
                view.onFailure(apiError, null);
            }
            view.hideLoading();

            }

            @Override
            public void onFailure(Call<ArrayList<Offer>> call, Throwable t) {
                // With apiError null, the view's throwable branch decides which alert to show.
                view.onFailure(null, t);
                view.hideLoading();
            }
        });
    }

    /**
     * Get Offers Based on Search Type
     *
     * @param searchParams Advance Search Conditions
     */
    @Override
    public void getOffersByAdvanceSearch(JsonObject searchParams) {
        view.showLoading();
        // The JSON must hold a string searchType; it is passed as its own argument and also inside
        // the full object.
        String searchType = searchParams.get("searchType").getAsString();
        restApiClient.getOffersByAdvanceSearch(searchType, searchParams).enqueue(new Callback<ArrayList<Offer>>() {
            @Override
            public void onResponse(Call<ArrayList<Offer>> call, Response<ArrayList<Offer>> response) {

                ApiError apiError = null;
                if(response.isSuccessful()) {
                    ArrayList<Offer> offerNewList = response.body();
                    if(offerNewList != null) {
                        view.onGetOffersByAdvanceSearchSuccess(offerNewList);
                    }else{
                        apiError = new ApiError();
                        apiError.setErrorCode(3002);
                    }
                }else{
                    apiError = ApiError.parseError(retrofit, response);
                }
                if(apiError != null) {
                    view.onFailure(apiError, null);
                }
                view.hideLoading();

            }

            @Override
            public void onFailure(Call<ArrayList<Offer>> call, Throwable t) {
                view.onFailure(null, t);
                view.hideLoading();
            }
        });
    }
}
