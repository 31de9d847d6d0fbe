package com.ixvino.dealertool.ui.viewoffers;

import com.ixvino.dealertool.data.calls.ApiError;
import com.ixvino.dealertool.data.models.Offer;
import com.ixvino.dealertool.ui.BaseViewContract;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * Contract between the offer dashboard screen and its presenter. Actions starts requests and View
 * receives their results.
 */
public class OfferContract {
    public interface View extends BaseViewContract {

        /**
         * Handle Get Offers Success Response
         *
         * @param offerList Array list of offers
         */
        void onGetOffersSuccess(ArrayList<Offer> offerList);

        /**
         * Handle Get Offers Success Response
         *
         * @param offerList Array list of offers
         */
        void onGetOffersByAdvanceSearchSuccess(ArrayList<Offer> offerList);

        /**
         * Handle Failure of API Calls
         *
         * @param apiError  Api Error Object
         * @param throwable Exception Object
         */
        void onFailure(ApiError apiError, Throwable throwable);

    }

    /**
     * Both calls return at once. Results arrive later through OfferContract.View as either a
     * success call or onFailure.
     */
    public interface Actions {
        /**
         * Get Offers Based on Search Type
         *
         * @param searchType offer search type like 'inprogress', 'incoming'
         */
        void getOffers(String searchType);

        /**
         * Get Offers Based on Search Type
         *
         * @param searchParams Advance Search Conditions
         */
        void getOffersByAdvanceSearch(JsonObject searchParams);
    }
}
