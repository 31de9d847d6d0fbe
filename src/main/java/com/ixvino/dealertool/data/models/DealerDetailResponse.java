/*
 * Reads a single flag from the JSON key AcceptsReplacementVehicleAnswers; the boxed Boolean stays
 * null when the key is absent, and unboxing that null throws.
 */
package com.ixvino.dealertool.data.models;

import com.google.gson.annotations.SerializedName;

public class DealerDetailResponse {

    @SerializedName("AcceptsReplacementVehicleAnswers")
    private Boolean acceptsReplacementVehicleAnswers;

    public Boolean getAcceptsReplacementVehicleAnswers() {
        return acceptsReplacementVehicleAnswers;
    }

    public void setAcceptsReplacementVehicleAnswers(Boolean acceptsReplacementVehicleAnswers) {
        this.acceptsReplacementVehicleAnswers = acceptsReplacementVehicleAnswers;
    }

}
