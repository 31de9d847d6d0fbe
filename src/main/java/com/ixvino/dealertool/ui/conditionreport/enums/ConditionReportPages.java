/*
 * Condition report pages whose toString returns a lower-cased string value. Two values differ from
 * their constant names: WINDSHIELD yields "glass_lights" and WIN yields "windshield". Code
 * matching on strings must therefore use toString, not name().
 */
package com.ixvino.dealertool.ui.conditionreport.enums;

public enum ConditionReportPages {
    EXTERIOR("EXTERIOR"),
    INTERIOR("INTERIOR"),
    WINDSHIELD("GLASS_LIGHTS"),
    TIRES_WHEELS("TIRES_WHEELS"),
    MECH("MECH"),
    TIRES("TIRES"),
    WIN("WINDSHIELD");

    private String value;

    private ConditionReportPages(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value.toString().toLowerCase();
    }
}
