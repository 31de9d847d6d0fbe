/*
 * Represents the trim of a decode result. VehicleInformationWrapper uses trimId twice: as the
 * vehicle id and as the trim pair's id. bodyStyle is carried along but not read there.
 */
package com.ixvino.dealertool.data.models.vindecode;

import com.google.gson.annotations.SerializedName;

class Trim {

    private int trimId;
    private String displayName;
    private String bodyStyle;

    @SerializedName("trimId")
    public int getTrimId() {
        return trimId;
    }

    @SerializedName("displayName")
    public String getDisplayName() {
        return displayName;
    }

    @SerializedName("bodyStyle")
    public String getBodyStyle() {
        return bodyStyle;
    }

}
