/*
 * Represents the make of a decode result. VehicleInformationWrapper copies its numeric id and
 * display name into a VinDecodeResponseData pair.
 */
package com.ixvino.dealertool.data.models.vindecode;

import com.google.gson.annotations.SerializedName;

class Make {

    private int makeId;
    private String displayName;

    @SerializedName("makeId")
    public int getMakeId() {
        return makeId;
    }

    @SerializedName("displayName")
    public String getDisplayName() {
        return displayName;
    }

}
