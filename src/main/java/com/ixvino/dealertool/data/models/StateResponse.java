package com.ixvino.dealertool.data.models;

import com.ixvino.dealertool.data.models.vehiclelanding.USState;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StateResponse {

    @SerializedName("data")
    private USStateList data;

    public USStateList getData() {
        return data;
    }

    /**
     * Gson fills this inner class like any other. states stays null when the JSON has no "states"
     * key.
     */
    public class USStateList {

        @SerializedName("states")

        private List<USState> states = null;

        public List<USState> getStates() {
            return states;
        }

        public void setStates(List<USState> states) {
            this.states = states;
        }

    }

}
