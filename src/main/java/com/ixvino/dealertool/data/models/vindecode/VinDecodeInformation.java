/*
 * Represents one candidate vehicle for a VIN: its year, make, model and trim, plus typed lists of
 * drivetrain, engine, transmission, color and general options. Each item is a VinDecodeOption
 * subclass, so VehicleInformationWrapper can convert all of them through one shared method. The
 * class has no setters or defaults, so a field missing from the data stays null. A null field in
 * turn makes conversion fail.
 */
package com.ixvino.dealertool.data.models.vindecode;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VinDecodeInformation {

    private Year year;
    private Trim trim;
    private Make make;
    private Model model;
    private ArrayList<DriveTrainOption> drivetrains;
    private ArrayList<EngineOption> engines;
    private ArrayList<TransmissionOption> transmissions;
    private ArrayList<ColorOption> colors;
    /**
     * The general options are stored under the name options but exposed as getGeneralOptions.
     */
    private ArrayList<GeneralOption> options;

    @SerializedName("year")
    public Year getYear() {
        return year;
    }

    @SerializedName("make")
    public Make getMake() {
        return make;
    }

    @SerializedName("model")
    public Model getModel() {
        return model;
    }

    @SerializedName("trim")
    public Trim getTrim() {
        return trim;
    }

    @SerializedName("drivetrains")
    public ArrayList<DriveTrainOption> getDriveTrains() {
        return drivetrains;
    }

    @SerializedName("engines")
    public ArrayList<EngineOption> getEngines() {
        return engines;
    }

    @SerializedName("transmissions")
    public ArrayList<TransmissionOption> getTransmissions() {
        return transmissions;
    }

    @SerializedName("options")
    public ArrayList<GeneralOption> getGeneralOptions() {
        return options;
    }

    @SerializedName("colors")
    public ArrayList<ColorOption> getColors() {
        return colors;
    }
}
