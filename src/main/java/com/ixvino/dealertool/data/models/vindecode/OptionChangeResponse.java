/*
 * Pairs an option id with its selection flag. With no setters or constructor, both fields keep
 * their defaults, 0 and false, unless filled reflectively.
 */
package com.ixvino.dealertool.data.models.vindecode;

import com.google.gson.annotations.SerializedName;

public class OptionChangeResponse {

    private int optionId;
    private boolean isSelected;

    @SerializedName("optionId")
    public int getOptionId() {
        return optionId;
    }

    @SerializedName("isSelected")
    public boolean isSelected() {
        return isSelected;
    }
}
