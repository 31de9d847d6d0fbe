/*
 * Represents the model of a decode result. VehicleInformationWrapper copies its id and display
 * name into a VinDecodeResponseData pair.
 */
package com.ixvino.dealertool.data.models.vindecode;

import com.google.gson.annotations.SerializedName;

class Model {

    private int modelId;
    private String displayName;

    @SerializedName("modelId")
    public int getModelId() {
        return modelId;
    }

    @SerializedName("displayName")
    public String getDisplayName() {
        return displayName;
    }

}
