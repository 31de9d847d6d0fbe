package com.ixvino.dealertool.data.models;

import com.ixvino.dealertool.data.calls.soap.SoapResponse.VinDecodeResponseData;
import com.ixvino.dealertool.ui.common.SelectItemBaseClass;

/**
 * A trim of the decoded vehicle with the vehicle id and the model it belongs to. As a select item
 * it is selected by its vehicle id.
 */
public class VehicleTrim extends SelectItemBaseClass {

    private int trimId;
    private String value;
    private int vehicleId;
    private int modelId;

    public VehicleTrim(VinDecodeResponseData trim, int vehicleId, int modelId) {
        this.trimId = trim.getId();
        this.value = trim.getValue();
        this.vehicleId = vehicleId;
        this.modelId = modelId;
    }

    public int getTrimId() {
        return trimId;
    }

    public String getValue() {
        return value;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public int getModelId() {
        return modelId;
    }

    @Override
    public String getOptionName() {
        return value;
    }

    @Override
    public String getOptionExplanation() {
        return null;
    }

    @Override
    public int getIdForSelection() {
        return vehicleId;
    }
}
