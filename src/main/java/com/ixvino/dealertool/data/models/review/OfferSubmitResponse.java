package com.ixvino.dealertool.data.models.review;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a WIP submission: the id of the offer it became and the email the offer details are
 * requested with.
 */
public class OfferSubmitResponse {

    @SerializedName("offerID")
    private String offerID;

    @SerializedName("email")
    private String email;

    public String getOfferID() {
        return offerID;
    }

    public String getEmail() {
        return email;
    }
}
