/*
 * Records the selected state of one option. Unlike the response types, it can be built directly
 * through its constructor.
 */
package com.ixvino.dealertool.data.models.vindecode;

import com.google.gson.annotations.SerializedName;

public class OptionStateHistory {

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

    public OptionStateHistory(int optionId, boolean isSelected) {
        this.optionId = optionId;
        this.isSelected = isSelected;
    }

    /**
     * Joins the id and the flag with a pipe; for example, option 42 selected gives "42|true".
     */
    public String getOptionStateString() {
        return String.valueOf(optionId) + "|" + String.valueOf(isSelected);
    }

}
