/*
 * Represents one drivetrain choice from a decode result. Its id comes from drivetrainId, its type
 * name is "DriveTrain", and it keeps the inherited group "N/A".
 */
package com.ixvino.dealertool.data.models.vindecode;

import com.google.gson.annotations.SerializedName;

class DriveTrainOption extends VinDecodeOption {

    private int drivetrainId;

    @Override
    @SerializedName("drivetrainId")
    public int getOptionId() {
        return drivetrainId;
    }

    @Override
    public String getOptionTypeDisplayName() {
        return OptionType.DriveTrain.toString();
    }

}
