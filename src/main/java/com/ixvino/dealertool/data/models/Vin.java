package com.ixvino.dealertool.data.models;

import com.google.gson.annotations.SerializedName;

/**
 * One VIN found by the license plate lookup.
 */
public class Vin {

    @SerializedName("vin")
    private String vin;

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }
}
