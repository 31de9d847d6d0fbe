/*
 * Wraps a list of option state records found under the data key. The list is null until it is
 * populated.
 */
package com.ixvino.dealertool.data.models.vindecode;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VehicleOptionChangedResponse {

    private ArrayList<OptionStateHistory> data;

    @SerializedName("data")
    public ArrayList<OptionStateHistory> getData() {
        return data;
    }

}
