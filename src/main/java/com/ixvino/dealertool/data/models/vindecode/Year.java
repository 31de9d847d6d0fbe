/*
 * Represents the model year of a decode result. VehicleInformationWrapper copies its id and
 * display name into a VinDecodeResponseData pair.
 */
package com.ixvino.dealertool.data.models.vindecode;

import com.google.gson.annotations.SerializedName;

class Year {

    private int yearId;
    private String displayName;

    @SerializedName("yearId")
    public int getYearId() {
        return yearId;
    }

    @SerializedName("displayName")
    public String getDisplayName() {
        return displayName;
    }

}
