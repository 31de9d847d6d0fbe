/*
 * A Gson-mapped holder for the JSON "token" value, which Scratchpad keeps as currentUser.
 */
package com.ixvino.dealertool.data.models;

import com.google.gson.annotations.SerializedName;

public class User {

    @SerializedName(value = "token")
    private String kbbtoken;
    public String getKbbToken() {
        return kbbtoken;
    }

    public void setKbbtoken(String kbbtoken) {
        this.kbbtoken = kbbtoken;
    }
}
