package com.ixvino.dealertool.data.models;

/**
 * One make and model the customer is looking for.
 */
public class ReplacementVehicle {

    private String make;
    private String model;

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
