/*
 * Row model for the select lists: the adapters show getOptionName and the dialog matches rows by
 * getIdForSelection, while isSelected and isHasOptionRelationships default to false and null.
 */
package com.ixvino.dealertool.ui.common;

// Generic Select Item base/interface class
public abstract class SelectItemBaseClass {
    public abstract String getOptionName();

    public abstract String getOptionExplanation();

    public abstract int getIdForSelection();

    public boolean isSelected() {
        return false;
    }

    public Boolean isHasOptionRelationships() {
        return null;
    }
}
