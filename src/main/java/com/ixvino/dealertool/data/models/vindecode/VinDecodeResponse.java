/*
 * Top-level wrapper for a VIN decode reply; its candidate data sits under the data key.
 */
package com.ixvino.dealertool.data.models.vindecode;

import com.google.gson.annotations.SerializedName;

public class VinDecodeResponse {

    private VinDecodeData data;

    @SerializedName("data")
    public VinDecodeData getData() {
        return data;
    }
}
