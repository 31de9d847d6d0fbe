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
     * The states, with a "State" placeholder first when asked for. The check on the first name
     * keeps repeat calls from stacking placeholders. For example, [AL, AK] becomes
     * [State, AL, AK], and a second call leaves it unchanged. An empty list still gets the
     * placeholder.
     */
    public List<USState> getStates(boolean shouldDisplayPlaceholder) {
        List<USState> states = data != null ? data.getStates() : null;
        boolean manuallyAddStatePlaceholder = shouldDisplayPlaceholder
                && states != null
                && !(states.size() > 0 && states.get(0).getName().equals("State"));
        if (manuallyAddStatePlaceholder) {
            USState defaultState = new USState();
            defaultState.setName("State");
            states.add(0, defaultState);
        }
        return states;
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
