package com.ixvino.dealertool.data.models.vindecode;

import com.google.gson.annotations.SerializedName;

/**
 * Holds the flags and display name common to every decoded option. Subclasses supply the id and
 * the type display name, and may replace the group name. VehicleInformationWrapper reads these
 * shared getters, together with the overridden ones, to fill each VehicleOption. The isDefault,
 * isChangeable and isDisabled flags are not copied there.
 */
public abstract class VinDecodeOption {

    private  String displayName;
    private boolean isSelected;
    private boolean isDefault;
    private boolean isDefaultConfiguration;
    private boolean isChangeable;
    private boolean hasOptionRelationships;
    private boolean isDisabled;

    /**
     * Each subclass returns its own id field, such as engineId or transmissionId, so callers need
     * not know which field holds the id.
     */
    public abstract int getOptionId();

    /**
     * Subclasses return the name of an OptionType constant.
     */
    public abstract String getOptionTypeDisplayName();

    @SerializedName("displayName")
    public String getDisplayName() {
        return displayName;
    }

    @SerializedName("isSelected")
    public boolean isSelected() {
        return isSelected;
    }

    @SerializedName("isDefault")
    public boolean isDefault() {
        return isDefault;
    }

    @SerializedName("isDefaultConfiguration")
    public boolean isDefaultConfiguration() {
        return isDefaultConfiguration;
    }

    @SerializedName("isChangeable")
    public boolean isChangeable() {
        return isChangeable;
    }

    @SerializedName("hasOptionRelationships")
    public boolean isHasOptionRelationships() {
        return hasOptionRelationships;
    }

    @SerializedName("isDisabled")
    public boolean isDisabled() {
        return isDisabled;
    }

    //for drivetrain, transmission, engine
    public String getOptionGroupName() {
        return "N/A";
    }
}
