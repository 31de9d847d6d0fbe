/*
 * Represents one transmission choice from a decode result. Its id is transmissionId, its type name
 * is "Transmission", and its group stays the inherited "N/A".
 */
package com.ixvino.dealertool.data.models.vindecode;

import com.google.gson.annotations.SerializedName;

class TransmissionOption extends VinDecodeOption {

    private int transmissionId;

    @Override
    @SerializedName("transmissionId")
    public int getOptionId() {
        return transmissionId;
    }

    @Override
    public String getOptionTypeDisplayName() {
        return OptionType.Transmission.toString();
    }

}
