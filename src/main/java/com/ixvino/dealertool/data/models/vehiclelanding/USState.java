package com.ixvino.dealertool.data.models.vehiclelanding;

import com.google.gson.annotations.SerializedName;

/**
 * A state of the plate lookup. The spinner shows its name; the abbreviation is sent as the state
 * code.
 */
public class USState {

    @SerializedName("name")
    private String name;

    @SerializedName("abbreviation")
    private String abbreviation;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    @Override
    public String toString() {
        return name;
    }
}
