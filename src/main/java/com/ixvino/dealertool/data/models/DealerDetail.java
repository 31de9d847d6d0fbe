package com.ixvino.dealertool.data.models;

import com.ixvino.dealertool.ui.common.SelectItemBaseClass;
import com.google.gson.annotations.SerializedName;

/**
 * One dealer rep of the dealer rep list. As a select item it shows the name and is selected by
 * its rep id.
 */
public class DealerDetail extends SelectItemBaseClass {

    @SerializedName("dealerRepID")
    private int dealerRepID;

    @SerializedName("name")
    private String name;

    @SerializedName("phone")
    private String phone;

    public int getDealerRepID() {
        return dealerRepID;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    @Override
    public String getOptionName() {
        return name;
    }

    @Override
    public String getOptionExplanation() {
        return null;
    }

    @Override
    public int getIdForSelection() {
        return dealerRepID;
    }
}
