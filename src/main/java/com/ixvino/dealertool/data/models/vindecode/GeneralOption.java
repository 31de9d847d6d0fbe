/*
 * Represents a general equipment option from a decode result. Its categoryName is the value
 * VehicleInformationWrapper lowercases and matches to pick a sort order.
 */
package com.ixvino.dealertool.data.models.vindecode;

import com.google.gson.annotations.SerializedName;

public class GeneralOption extends VinDecodeOption {

    private int optionId;
    private String categoryName;

    @Override
    @SerializedName("optionId")
    public int getOptionId() {
        return optionId;
    }

    @SerializedName("categoryName")
    public String getCategoryName() {
        return categoryName;
    }

    @Override
    public String getOptionTypeDisplayName() {
        return OptionType.Option.toString();
    }

    @Override
    public String getOptionGroupName() {
        return "";
    }

}
