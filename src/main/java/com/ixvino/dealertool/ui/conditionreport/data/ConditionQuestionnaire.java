package com.ixvino.dealertool.ui.conditionreport.data;

/**
 * One row of the condition check example: a name, its description and whether it is checked.
 */
public class ConditionQuestionnaire {

    private boolean checked;
    private String name;
    private String description;

    public ConditionQuestionnaire(boolean checked, String name, String description) {
        this.checked = checked;
        this.name = name;
        this.description = description;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
