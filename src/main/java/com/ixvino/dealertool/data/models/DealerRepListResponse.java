/*
 * Holds a list of DealerDetail entries and an error code read by Gson; both stay null, not empty
 * or zero, when their keys are absent.
 */
package com.ixvino.dealertool.data.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DealerRepListResponse {

    @SerializedName("dealerRepList")
    private ArrayList<DealerDetail> dealerRepList;
    @SerializedName("errorCode")
    private Integer errorCode;

    public ArrayList<DealerDetail> getDealerRepList() {
        return dealerRepList;
    }

    public void setDealerRepList(ArrayList<DealerDetail> dealerRepList) {
        this.dealerRepList = dealerRepList;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }
}
