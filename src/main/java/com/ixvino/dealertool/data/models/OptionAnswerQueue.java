/*
 * Turns a VehicleInformation into a flat record of id, VIN, year, make, model, mileage, trim and
 * optional equipment, which Gson writes under capitalized keys. The constructor picks the trim and
 * filters the equipment down to that trim. getFormattedAnswers serializes the whole record to JSON
 * and packs it into a list of qRef/value maps, together with a fixed valuation entry and, when the
 * SOAP flag is set, a channel id entry.
 */
package com.ixvino.dealertool.data.models;

import com.ixvino.dealertool.data.calls.soap.SoapResponse.VinDecodeResponseData;
import com.ixvino.dealertool.utils.Constants;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterables;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OptionAnswerQueue {
    /**
     * Null by default; it stays null when the constructor gets null, or when trims exist but none
     * matches the selected trim id.
     */
    @SerializedName("OptionalEquipment")
    private List<VehicleOption> optionalEquipment = null;

    @SerializedName("Id")
    private int id;
    @SerializedName("Vin")
    private String vin;
    @SerializedName("Year")
    private VinDecodeResponseData year;
    @SerializedName("Make")
    private VinDecodeResponseData make;
    @SerializedName("Model")
    private VinDecodeResponseData model;
    @SerializedName("Mileage")
    private int mileage;
    @SerializedName("Trim")
    private VinDecodeResponseData trim;

    /**
     * A null argument returns at once, leaving every field at its default: 0 for id and mileage,
     * null for the rest.
     */
    public OptionAnswerQueue(final VehicleInformation vehicleInformation) {
        if (vehicleInformation == null)
            return;

        this.id = vehicleInformation.getVehicleId();
        this.vin = vehicleInformation.getVinNumber();
        // The first year serves as both id and text, so a year N becomes the pair N and "N"; a
        // null or empty list leaves year null.
        if (vehicleInformation.getYears() != null && vehicleInformation.getYears().size() > 0)
            this.year = new VinDecodeResponseData(vehicleInformation.getYears().get(0), String.valueOf(vehicleInformation.getYears().get(0)));
        // Pairs the make id with the first make's text; nothing is built when the makes list is
        // null or empty.
        if (vehicleInformation.getMakes() != null && vehicleInformation.getMakes().size() > 0)
            this.make = new VinDecodeResponseData(vehicleInformation.getMakeId(), vehicleInformation.getMakes().get(0));
        this.model = new VinDecodeResponseData(vehicleInformation.getSelectedModelId(), vehicleInformation.getSelectedModelValue());
        this.mileage = vehicleInformation.getMileage();
        // getTrims must return a non-null list, since isEmpty is called on it directly. With no
        // trims, the trim comes from the selected id and text, and the list from getOptions is
        // used as it is, without filtering.
        if (vehicleInformation.getTrims().isEmpty()) {
            this.trim = new VinDecodeResponseData(vehicleInformation.getSelectedTrimId(), vehicleInformation.getSelectedTrimValue());
            this.optionalEquipment = vehicleInformation.getOptions();
        } else {
            // Iterables.find returns the first trim whose id equals the selected one, or the given
            // default null when none matches, which leaves both trim and optionalEquipment null.
            VehicleTrim vehicleTrim = Iterables.find(vehicleInformation.getTrims(), new Predicate<VehicleTrim>() {
                @Override
                public boolean apply(VehicleTrim input) {
                    return input.getTrimId() == vehicleInformation.getSelectedTrimId();
                }
            }, null);
            if (vehicleTrim != null) {
                this.trim = new VinDecodeResponseData(vehicleTrim.getTrimId(), vehicleTrim.getValue());
                // Keeps options for the selected trim plus those with trim id 0; for selected trim
                // 5 and options with trim ids 5, 0 and 7, the first two remain.
                // Collections2.filter gives a live view, so it is copied into a new ArrayList to
                // fix the result.
                this.optionalEquipment = new ArrayList<>(Collections2.filter(vehicleInformation.getOptions(), new Predicate<VehicleOption>() {
                    @Override
                    public boolean apply(VehicleOption input) {
                        return input.getTrimId() == vehicleInformation.getSelectedTrimId() || input.getTrimId() == 0;
                    }
                }));
            }
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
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

    public VinDecodeResponseData getTrim() {
        return trim;
    }

    public void setTrim(VinDecodeResponseData trim) {
        this.trim = trim;
    }

    public int getMileage() {
        return mileage;
    }

    public void setMileage(int mileage) {
        this.mileage = mileage;
    }

    public VinDecodeResponseData getModel() {
        return model;
    }

    public void setModel(VinDecodeResponseData model) {
        this.model = model;
    }

    public List<VehicleOption> getOptionalEquipment() {
        return optionalEquipment;
    }

    public void setOptionalEquipment(List<VehicleOption> optionalEquipment) {
        this.optionalEquipment = optionalEquipment;
    }

    /**
     * Returns two or three maps in a fixed order: the record's JSON under the given qRef, then
     * qb/valuation with an empty value, then qb/ChannelID only when isSoapService is true.
     */
    public static List<Object> getFormattedAnswers(String qRef, OptionAnswerQueue optionAnswerQueue, boolean isSoapService)
    {
        List<Object> completionList = new ArrayList<>();
        Map<String, Object> answerQueueMap = new HashMap<>();
        answerQueueMap.put("qRef", qRef);
        Gson gson = new Gson();
        // Gson writes each field under its @SerializedName key, and this default Gson leaves out
        // fields that are null, such as an unresolved trim.
        JsonElement jsonElement = gson.toJsonTree(optionAnswerQueue);
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        answerQueueMap.put("value", jsonObject.toString());
        completionList.add(answerQueueMap);
        // A fresh map for each entry keeps the list elements separate; reusing one map would make
        // every element show the last qRef and value.
        answerQueueMap = new HashMap<>();
        answerQueueMap.put("qRef", "qb/valuation");
        answerQueueMap.put("value", "");
        completionList.add(answerQueueMap);
        if (isSoapService) {
            answerQueueMap = new HashMap<>();
            answerQueueMap.put("qRef", "qb/ChannelID");
            answerQueueMap.put("value", Constants.NEW_VERSION_CHANNEL_ID);
            completionList.add(answerQueueMap);
        }

        return completionList;
    }
}
