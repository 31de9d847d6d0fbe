/*
 * Represents one engine choice from a decode result. getOptionId returns engineId, the type name
 * is "Engine", and the group stays the inherited "N/A".
 */
package com.ixvino.dealertool.data.models.vindecode;

import com.google.gson.annotations.SerializedName;

class EngineOption extends VinDecodeOption {

    private int engineId;

    @Override
    @SerializedName("engineId")
    public int getOptionId() {
        return engineId;
    }

    @Override
    public String getOptionTypeDisplayName() {
        return OptionType.Engine.toString();
    }

}
