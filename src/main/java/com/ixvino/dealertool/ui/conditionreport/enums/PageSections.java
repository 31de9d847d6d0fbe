/*
 * Report page sections whose toString returns the lower-cased string value. Every value matches
 * its constant name except TIRES_WHEELS, which yields "tireswheels" without the underscore. This
 * also differs from the "tires_wheels" returned by ConditionReportPages.TIRES_WHEELS.
 */
package com.ixvino.dealertool.ui.conditionreport.enums;

public enum PageSections {
    DRIVERSIDE("DRIVERSIDE"),
    PASSENGERSIDE("PASSENGERSIDE"),
    FRONT("FRONT"),
    REAR("REAR"),
    INTERIOR("INTERIOR"),
    GLASS_LIGHTS("GLASS_LIGHTS"),
    TIRES_WHEELS("TIRESWHEELS"),
    WINDSHIELD("WINDSHIELD"),
    TIRES("TIRES");

    private String value;

    private PageSections(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value.toString().toLowerCase();
    }
}
