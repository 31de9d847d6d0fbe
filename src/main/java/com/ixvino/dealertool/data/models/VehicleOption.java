/*
 * Describes one equipment option, readable from JSON through Gson, which accepts both lower-case
 * and capitalized field names. It can also be read from XML elements under an EquipmentOption
 * root, where absent elements keep the defaults declared here and unknown ones are ignored.
 * Through the selectable-item base class it exposes its display name and option id for selection.
 * Gson skips the transient fields, which code fills instead: VehicleInformation sets trimId and
 * the VIN decode flag and groups options by sortOrder band and optionGroupName.
 */
package com.ixvino.dealertool.data.models;

import com.ixvino.dealertool.ui.common.SelectItemBaseClass;
import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "EquipmentOption", strict = false)
public class VehicleOption extends SelectItemBaseClass {
    @SerializedName(value = "vehicleOptionId", alternate = "VehicleOptionId")
    @Element(name = "VehicleOptionId", required = false)
    private int vehicleOptionId;

    @SerializedName(value = "displayName", alternate = "DisplayName")
    @Element(name = "DisplayName", required = false)
    private String displayName = "N/A";

    @SerializedName(value = "optionTypeDisplayName", alternate = "OptionTypeDisplayName")
    @Element(name = "OptionTypeDisplayName", required = false)
    private String optionTypeDisplayName = "Option";

    @SerializedName(value = "displayNameAdditionalData", alternate = "DisplayNameAdditionalData")
    @Element(name = "DisplayNameAdditionalData", required = false)
    private String displayNameAdditionalData = "N/A";

    @SerializedName(value = "manufactureCode", alternate = "ManufactureCode")
    @Element(name = "ManufactureCode", required = false)
    private transient int manufactureCode;

    @SerializedName(value = "optionAvailabilityDisplayName", alternate = "OptionAvailabilityDisplayName")
    @Element(name = "OptionAvailabilityDisplayName", required = false)
    private String optionAvailabilityDisplayName = "N/A";

    @SerializedName(value = "detailName", alternate = "DetailName")
    @Element(name = "DetailName", required = false)
    private String detailName = "N/A";

    @SerializedName(value = "nonBoldName", alternate = "NonBoldName")
    @Element(name = "NonBoldName", required = false)
    private String nonBoldName = "N/A";

    @SerializedName(value = "footer", alternate = "Footer")
    @Element(name = "Footer", required = false)
    private String footer = "N/A";

    @SerializedName(value = "optionGroupName", alternate = "OptionGroupName")
    @Element(name = "OptionGroupName", required = false)
    private String optionGroupName = "";

    @SerializedName(value = "sortOrder", alternate = "SortOrder")
    @Element(name = "SortOrder", required = false)
    private int sortOrder = 0;

    @SerializedName(value = "isSelected", alternate = "IsSelected")
    @Element(name = "IsSelected", required = false)
    private boolean isSelected = false;

    @SerializedName(value = "isDefaultConfiguration", alternate = "IsDefaultConfiguration")
    @Element(name = "IsDefaultConfiguration", required = false)
    private boolean isDefaultConfiguration = false;

    /**
     * Set in code rather than parsed; it decides whether setOptions keeps or drops the option.
     */
    private transient boolean fromVINDecode;

    /**
     * Id of the decoded trim this option came from; 0 when it was never stamped.
     */
    private transient int trimId;

    /**
     * Null means not yet known; the boxed type lets isHasOptionRelationships report that state.
     */
    private transient Boolean hasOptionRelationships = null;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getVehicleOptionId() {
        return vehicleOptionId;
    }

    public void setVehicleOptionId(int vehicleOptionId) {
        this.vehicleOptionId = vehicleOptionId;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getOptionTypeDisplayName() {
        return optionTypeDisplayName;
    }

    public void setOptionTypeDisplayName(String optionTypeDisplayName) {
        this.optionTypeDisplayName = optionTypeDisplayName;
    }

    public String getOptionGroupName() {
        return optionGroupName;
    }

    public void setOptionGroupName(String optionGroupName) {
        this.optionGroupName = optionGroupName;
    }

    public String getDisplayNameAdditionalData() {
        return displayNameAdditionalData;
    }

    public void setDisplayNameAdditionalData(String displayNameAdditionalData) {
        this.displayNameAdditionalData = displayNameAdditionalData;
    }

    public int getManufactureCode() {
        return manufactureCode;
    }

    public void setManufactureCode(int manufactureCode) {
        this.manufactureCode = manufactureCode;
    }

    public String getOptionAvailabilityDisplayName() {
        return optionAvailabilityDisplayName;
    }

    public void setOptionAvailabilityDisplayName(String optionAvailabilityDisplayName) {
        this.optionAvailabilityDisplayName = optionAvailabilityDisplayName;
    }

    public boolean isDefaultConfiguration() {
        return isDefaultConfiguration;
    }

    public void setDefaultConfiguration(boolean defaultConfiguration) {
        isDefaultConfiguration = defaultConfiguration;
    }

    public String getDetailName() {
        return detailName;
    }

    public void setDetailName(String detailName) {
        this.detailName = detailName;
    }

    public String getNonBoldName() {
        return nonBoldName;
    }

    public void setNonBoldName(String nonBoldName) {
        this.nonBoldName = nonBoldName;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * For sortOrder > or = 4000, FromVINDecode is false
     */
    public boolean isFromVINDecode() {
        return fromVINDecode;
    }

    /**
     * Reads the current sortOrder, so sortOrder must be set before this call. For example,
     * sortOrder 4200 with true stores false, while raising sortOrder later does not clear a stored
     * true.
     */
    public void setFromVINDecode(boolean fromVINDecode) {

        this.fromVINDecode = fromVINDecode;

        if (sortOrder >= 4000)
            this.fromVINDecode = false;
    }

    public int getTrimId() {
        return trimId;
    }

    public void setTrimId(int trimId) {
        this.trimId = trimId;
    }

    @Override
    public String getOptionExplanation() {
        // Always null; options carry no explanation text.
        return null;
    }

    @Override
    public String getOptionName() {
        return displayName;
    }

    @Override
    public int getIdForSelection() {
        return vehicleOptionId;
    }

    @Override
    public Boolean isHasOptionRelationships() {
        return hasOptionRelationships;
    }

    public void setHasOptionRelationships(boolean hasOptionRelationships) {
        this.hasOptionRelationships = hasOptionRelationships;
    }
}
