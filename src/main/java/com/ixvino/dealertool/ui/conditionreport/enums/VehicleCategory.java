/*
 * Vehicle body categories. Each string value is already lower case, so toLowerCase in toString
 * leaves it unchanged, and SUV yields "suv".
 */
package com.ixvino.dealertool.ui.conditionreport.enums;

public enum VehicleCategory {
    CONVERTIBLE("convertible"),
    COUPE("coupe"),
    HATCHBACK("hatchback"),
    SEDAN("sedan"),
    SUV("suv"),
    TRUCK("truck"),
    VAN("van"),
    WAGON("wagon");

    private String value;

    private VehicleCategory(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value.toString().toLowerCase();
    }
}
