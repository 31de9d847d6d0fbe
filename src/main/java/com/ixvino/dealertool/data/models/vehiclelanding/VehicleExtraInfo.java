/*
 * Holds two vehicle values read from JSON under the keys canGiveICO and excludedOptions. Plain
 * getters and setters expose them with no checks or copying.
 */
package com.ixvino.dealertool.data.models.vehiclelanding;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VehicleExtraInfo {
    @SerializedName("canGiveICO")
    private Boolean canGiveICO;

    @SerializedName("excludedOptions")
    private List<Integer> excludedOptions = null;

    public Boolean getCanGiveICO() {
        return canGiveICO;
    }

    public void setCanGiveICO(Boolean canGiveICO) {
        this.canGiveICO = canGiveICO;
    }

    public List<Integer> getExcludedOptions() {
        return excludedOptions;
    }

    public void setExcludedOptions(List<Integer> excludedOptions) {
        this.excludedOptions = excludedOptions;
    }
}
