package com.ixvino.dealertool.data.models;

import java.util.ArrayList;

/**
 * The choices of one refine filter, as plain strings. It is an ArrayList of makes only so that it
 * fits the lists of makes that RefineFilterData stores per filter; the list itself stays empty and
 * readers take getOptions() after casting back.
 */
public class RefineFilterResponse extends ArrayList<Makes.Make> {

    private ArrayList<String> options;

    public ArrayList<String> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<String> options) {
        this.options = options;
    }
}
