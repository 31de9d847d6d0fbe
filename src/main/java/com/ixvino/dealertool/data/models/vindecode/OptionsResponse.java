/*
 * Wraps the list of general options found under the data key. The list is null until it is
 * populated.
 */
package com.ixvino.dealertool.data.models.vindecode;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OptionsResponse {

    private ArrayList<GeneralOption> data;

    @SerializedName("data")
    public ArrayList<GeneralOption> getData() {
        return data;
    }

}
