/*
 * Carries a dealer representative's id, name and phone under the Gson keys named on each field.
 * DashboardOffer holds one under its dealerRepInformation key, and the id stays 0 when the JSON
 * has no dealerRepID.
 */
package com.ixvino.dealertool.data.models.review;

import com.google.gson.annotations.SerializedName;

public class DealerRepInformation {

    @SerializedName("dealerRepID")
    private int dealerRepID;

    @SerializedName("dealerRepName")
    private String dealerRepName;

    @SerializedName("dealerRepPhone")
    private String dealerRepPhone;

    public int getDealerRepID() {
        return dealerRepID;
    }

    public void setDealerRepID(int dealerRepID) {
        this.dealerRepID = dealerRepID;
    }

    public String getDealerRepName() {
        return dealerRepName;
    }

    public void setDealerRepName(String dealerRepName) {
        this.dealerRepName = dealerRepName;
    }

    public String getDealerRepPhone() {
        return dealerRepPhone;
    }

    public void setDealerRepPhone(String dealerRepPhone) {
        this.dealerRepPhone = dealerRepPhone;
    }

}
