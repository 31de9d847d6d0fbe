package com.ixvino.dealertool.data.models;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user's dealership. The access level is "Full" or "Limited"; "Limited" marks a
 * dealer rep user.
 */
public class DealershipInformation {

    @SerializedName("dealershipName")
    private String dealershipName;

    @SerializedName("phone")
    private String phone;

    @SerializedName("zipCode")
    private String zipCode;

    @SerializedName("accessLevel")
    private String accessLevel;

    @SerializedName("autotraderID")
    private String autotraderID;

    public String getDealershipName() {
        return dealershipName;
    }

    public String getPhone() {
        return phone;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getAccessLevel() {
        return accessLevel;
    }

    public String getAutotraderID() {
        return autotraderID;
    }
}
