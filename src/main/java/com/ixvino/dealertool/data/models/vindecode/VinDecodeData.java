/*
 * Holds the candidate vehicles for a decoded VIN. VehicleInformationWrapper.Convert turns them
 * into response records, or null when there are none.
 */
package com.ixvino.dealertool.data.models.vindecode;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VinDecodeData {

    private ArrayList<VinDecodeInformation> possibilities;

    @SerializedName("possibilities")
    public ArrayList<VinDecodeInformation> getPossibilities() {
        return possibilities;
    }

}
