/*
 * Holds the refine-filter selections as lists of Makes.Make, one list per filter type. Each filter
 * type carries the string it is sent under.
 */
package com.ixvino.dealertool.data.models;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RefineFilterData {

    /**
     * The map starts empty and is never replaced, and the getter hands out this same instance.
     * Callers therefore add and remove entries on it directly.
     */
    private Map<RefineFilterType, ArrayList<Makes.Make>> dataStore = new HashMap<>();

    public Map<RefineFilterType, ArrayList<Makes.Make>> getDataStore() {
        return dataStore;
    }

    public enum RefineFilterType {
        SORT("Sort"),
        STATUS("Status"),
        OFFERVEHICLEMAKE("MakeId"),
        REPLACEMENTVEHICLEMAKE("ReplacementMake"),
        EMAIL("UserEmail"),
        ZIP("ZipCode"),
        LOCATIONDISTANCE("Miles"),
        DATERANGEFROM("StartDate"),
        DATERANGETO("EndDate"),
        VIN("VIN");

        private String value;

        RefineFilterType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Enum constants are shared across the whole process, so calling this changes the value
         * for every user of that constant, not for a single filter.
         */
        public void setValue(String value) {
            this.value = value;
        }
    }
}
