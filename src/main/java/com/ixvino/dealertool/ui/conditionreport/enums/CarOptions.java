/*
 * Vehicle body options whose toString returns the lower-cased constant name, for example
 * "nogrille" or "tworow". Because of that, Enum.valueOf on the toString result does not find the
 * constant, while name() still gives the upper-case name.
 */
package com.ixvino.dealertool.ui.conditionreport.enums;

public enum CarOptions {
    NOGRILLE("NOGRILLE"),
    WITHGRILLE("WITHGRILLE"),
    THREEROW("THREEROW"),
    TWOROW("TWOROW"),
    FOURDOOR("FOURDOOR"),
    TWODOOR("TWODOOR");

    private String value;

    private CarOptions(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value.toString().toLowerCase();
    }
}
