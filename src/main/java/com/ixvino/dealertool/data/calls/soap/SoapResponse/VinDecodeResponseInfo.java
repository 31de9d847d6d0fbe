/*
 * Maps one VehicleConfiguration XML element through Simple, and maps the same object through Gson
 * for JSON. Every Simple mapping is optional, so absent elements leave ints at 0 and objects at
 * null. Some fields carry only a Gson name and are never filled from XML. Body and exteriorColor
 * carry only Simple names and rely on Gson's default field-name matching. The four display-name
 * ints have no accessors.
 */
package com.ixvino.dealertool.data.calls.soap.SoapResponse;

import com.ixvino.dealertool.data.models.VehicleOption;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * strict = false makes Simple skip XML elements that have no matching field instead of failing the
 * whole parse.
 */
@Root(name = "VehicleConfiguration", strict = false)
public class VinDecodeResponseInfo {

    /**
     * A missing Id leaves 0, so 0 cannot be told apart from an absent value.
     */
    @SerializedName("id")
    @Element(name = "Id", required = false)
    private int vehicleId;
    @SerializedName("vin")
    @Element(name = "VIN", required = false)
    private String vin;
    @SerializedName("mileage")
    @Element(name = "Mileage", required = false)
    private int mileage;
    @SerializedName("configuredDate")
    @Element(name = "ConfiguredDate", required = false)
    private String configuredDate;
    @SerializedName("exteriorColorGroupName")
    private String exteriorColorGroupName;
    @SerializedName("drivetrainOptionTypeDisplayName")
    private int drivetrainOptionTypeDisplayName;
    @SerializedName("engineOptionTypeDisplayName")
    private int engineOptionTypeDisplayName;
    @SerializedName("optionTypeDisplayName")
    private int optionTypeDisplayName;
    /**
     * Without inline, Simple expects an OptionalEquipment wrapper element holding the entries;
     * when the wrapper is absent the list stays null rather than empty.
     */
    @SerializedName("optionalEquipment")
    @ElementList(name = "OptionalEquipment", required = false)
    private ArrayList<VehicleOption> vehicleOptions;
    @SerializedName("transmissionOptionTypeDisplayName")
    private int transmissionOptionTypeDisplayName;
    /**
     * These four fields are package-private, so code in this package can read them without the
     * getters.
     */
    @SerializedName("make")
    @Element(name = "Make", required = false)
    VinDecodeResponseData make;
    @SerializedName("model")
    @Element(name = "Model", required = false)
    VinDecodeResponseData model;
    @SerializedName("trim")
    @Element(name = "Trim", required = false)
    VinDecodeResponseData trim;
    @SerializedName("year")
    @Element(name = "Year", required = false)
    VinDecodeResponseData year;
    /**
     * Simple matches element names case-sensitively, so only a lowercase body element fills this
     * field, unlike the capitalised names above.
     */
    @Element(name = "body", required = false)
    VinDecodeResponseData body;
    @Element(name = "exteriorColor", required = false)
    VinDecodeResponseData exteriorColor;

    public int getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public int getMileage() {
        return mileage;
    }

    public void setMileage(int mileage) {
        this.mileage = mileage;
    }

    public String getConfiguredDate() {
        return configuredDate;
    }

    public void setConfiguredDate(String configuredDate) {
        this.configuredDate = configuredDate;
    }

    public VinDecodeResponseData getYear() {
        return year;
    }

    public void setYear(VinDecodeResponseData year) {
        this.year = year;
    }

    public VinDecodeResponseData getMake() {
        return make;
    }

    public void setMake(VinDecodeResponseData make) {
        this.make = make;
    }

    public VinDecodeResponseData getModel() {
        return model;
    }

    public void setModel(VinDecodeResponseData model) {
        this.model = model;
    }

    public VinDecodeResponseData getTrim() {
        return trim;
    }

    public void setTrim(VinDecodeResponseData trim) {
        this.trim = trim;
    }

    public VinDecodeResponseData getBody() {
        return body;
    }

    public void setBody(VinDecodeResponseData body) {
        this.body = body;
    }

    public VinDecodeResponseData getExteriorColor() {
        return exteriorColor;
    }

    public void setExteriorColor(VinDecodeResponseData exteriorColor) {
        this.exteriorColor = exteriorColor;
    }

    /**
     * Returns the stored list itself, null when the element was absent, so changes made by the
     * caller show up in this object.
     */
    public ArrayList<VehicleOption> getVehicleOptions() {
        return vehicleOptions;
    }

    public void setVehicleOptions(ArrayList<VehicleOption> vehicleOptions) {
        this.vehicleOptions = vehicleOptions;
    }
}
