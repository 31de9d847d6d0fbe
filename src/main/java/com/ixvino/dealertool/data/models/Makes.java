/*
 * Wraps the JSON data array of makes, each holding a string id and a display name. getMakes
 * returns that list under a different name from its key, and returns null when data is absent.
 */
package com.ixvino.dealertool.data.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Makes {
    public Makes() {
    }

    @SerializedName("data")
    private ArrayList<Make> data;

    public ArrayList<Make> getMakes() {
        return data;
    }

    /**
     * Non-static inner class, so every Make holds a reference to an enclosing Makes.
     */
    public class Make {

        @SerializedName("makeId")
        private String makeId;
        @SerializedName("displayName")
        private String displayName;

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public String getMakeId() {
            return makeId;
        }

        public void setMakeId(String makeId) {
            this.makeId = makeId;
        }

    }

}
