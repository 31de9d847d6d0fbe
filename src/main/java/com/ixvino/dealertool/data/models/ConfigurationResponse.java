package com.ixvino.dealertool.data.models;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the configuration request. Only the channel id is read.
 */
public class ConfigurationResponse {

    @SerializedName("configurations")
    private Configurations configurations;

    public Configurations getConfigurations() {
        return configurations;
    }

    public static class Configurations {

        @SerializedName("channelId")
        private String channelId;

        public String getChannelId() {
            return channelId;
        }
    }
}
