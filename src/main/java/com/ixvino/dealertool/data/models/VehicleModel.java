package com.ixvino.dealertool.data.models;

import com.ixvino.dealertool.ui.common.SelectItemBaseClass;

/**
 * A model of the decoded vehicle. Two models are equal when their ids are, so a model seen on
 * several decode results is listed once.
 */
public class VehicleModel extends SelectItemBaseClass {

    private int modelId;
    private String value;

    public VehicleModel(int modelId, String value) {
        this.modelId = modelId;
        this.value = value;
    }

    public int getModelId() {
        return modelId;
    }

    public String getValue() {
        return value;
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
        return modelId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VehicleModel && ((VehicleModel) o).modelId == modelId;
    }

    @Override
    public int hashCode() {
        return modelId;
    }
}
