/*
 * Represents one color choice from a decode result. It supplies its own option id and category
 * name and reports the Option type name. It puts every color in the fixed group "Exterior Colors",
 * which VehicleInformationWrapper copies as the option group name.
 */
package com.ixvino.dealertool.data.models.vindecode;

import com.google.gson.annotations.SerializedName;

class ColorOption extends VinDecodeOption {

    private int optionId;
    private String categoryName;

    @SerializedName("optionId")
    @Override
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

        return "Exterior Colors";
    }

}
