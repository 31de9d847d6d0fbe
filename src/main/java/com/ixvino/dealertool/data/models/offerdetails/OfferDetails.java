/*
 * Wraps a dashboard offer and its advisories as Gson reads them from JSON. The offer sits under
 * the JSON key "certificate" but is a DashboardOffer, not the Certificate class, and is accessed
 * through getDashboardOffer.
 */
package com.ixvino.dealertool.data.models.offerdetails;

import com.ixvino.dealertool.data.models.contactinfo.AnswerSubmitResponse;
import com.ixvino.dealertool.data.models.review.DashboardOffer;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OfferDetails {

    @SerializedName("certificate")
    private DashboardOffer certificate;

    /**
     * Stays null, not empty, when the JSON has no advisories key, so callers must check before
     * iterating.
     */
    @SerializedName("advisories")
    private List<AnswerSubmitResponse> advisories = null;

    public DashboardOffer getDashboardOffer() {
        return certificate;
    }

    public void setDashboardOffer(DashboardOffer dashboardOffer) {
        this.certificate = dashboardOffer;
    }

    public List<AnswerSubmitResponse> getAdvisories() {
        return advisories;
    }

    public void setAdvisories(List<AnswerSubmitResponse> advisories) {
        this.advisories = advisories;
    }

}
