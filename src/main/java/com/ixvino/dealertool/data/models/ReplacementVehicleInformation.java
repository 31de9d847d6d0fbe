/*
 * A plain holder for a replacement-vehicle answer. Its displayString method turns the year range,
 * the looking-for text and the list of vehicles into a multi-line summary.
 */
package com.ixvino.dealertool.data.models;

import java.util.List;

public class ReplacementVehicleInformation {
    private String replacementYearFrom;
    private String replacementYearTo;
    private String replacementLookingFor;
    private List<ReplacementVehicle> replacementVehicles;

    public String getReplacementYearFrom() {
        return replacementYearFrom;
    }

    public void setReplacementYearFrom(String replacementYearFrom) {
        this.replacementYearFrom = replacementYearFrom;
    }

    public String getReplacementYearTo() {
        return replacementYearTo;
    }

    public void setReplacementYearTo(String replacementYearTo) {
        this.replacementYearTo = replacementYearTo;
    }

    public String getReplacementLookingFor() {
        return replacementLookingFor;
    }

    public void setReplacementLookingFor(String replacementLookingFor) {
        this.replacementLookingFor = replacementLookingFor;
    }

    public List<ReplacementVehicle> getReplacementVehicles() {
        return replacementVehicles;
    }

    public void setReplacementVehicles(List<ReplacementVehicle> replacementVehicles) {
        this.replacementVehicles = replacementVehicles;
    }

    /**
     * Builds the summary line by line, with a newline after each line, then drops the final
     * newline. For example, "2015", "2018", "SUV" and a single vehicle Ford/Edge give
     * "20152018\nSUV\nFord Edge". The two years are joined with no separator, and a null year or
     * looking-for value is written out as the text "null".
     */
    public String displayString() {
        String result = replacementYearFrom + replacementYearTo + "\n" + replacementLookingFor + "\n";
        ReplacementVehicle previous = new ReplacementVehicle();
        // replacementVehicles must not be null, or this loop throws a NullPointerException. Each
        // vehicle's make and model must also be non-null, because isEmpty is called on them.
        for (ReplacementVehicle replacementVehicle : replacementVehicles) {
            // A vehicle is listed only when both its make and its model are non-empty, and its
            // make is not the same String object as the previous entry's make. The check uses !=,
            // which compares object references rather than text.
            if (!replacementVehicle.getMake().isEmpty() && !replacementVehicle.getModel().isEmpty() &&
                    replacementVehicle.getMake() != previous.getMake()) {
                result += replacementVehicle.getMake() + " " + replacementVehicle.getModel() + "\n";
            }
            // previous advances on every entry, including skipped ones, so the make check always
            // compares against the entry immediately before.
            previous = replacementVehicle;
        }
        // Every appended line ends in a newline, so removing the last character trims only the
        // trailing one.
        return result.substring(0, result.length() - 1);
    }


}
