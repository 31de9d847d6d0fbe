/*
 * Holds the mutable display state for one HeaderSection: an optional section title, the row title,
 * which of yes, no or none is selected, and a validation flag. HeaderSection reads these when
 * binding and writes the selection on clicks, so one instance shared by reference carries the
 * choice back to its creator.
 */
package com.ixvino.dealertool.ui.common;

public class HeaderStateDetails {
    /**
     * NoneSelect leaves both buttons in the deselected, clickable style.
     */
    public enum HeaderTitleSelectionType {
        YesButtonSelect,
        NoButtonSelect,
        NoneSelect
    }

    private String sectionTitle;
    private String itemTitle;
    private HeaderTitleSelectionType selectionType;
    private boolean hasBeenValidated;

    public HeaderStateDetails(String sectionTitle, String itemTitle, HeaderTitleSelectionType selectionType) {
        this.sectionTitle = sectionTitle;
        this.itemTitle = itemTitle;
        this.selectionType = selectionType;
        // New details start unvalidated, so the title gets the normal color until
        // setHasBeenValidated(true).
        this.hasBeenValidated = false;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public HeaderTitleSelectionType getSelectionType() {
        return selectionType;
    }

    public void setSelectionType(HeaderTitleSelectionType selectionType) {
        this.selectionType = selectionType;
    }

    public boolean isHasBeenValidated() {
        return hasBeenValidated;
    }

    public void setHasBeenValidated(boolean hasBeenValidated) {
        this.hasBeenValidated = hasBeenValidated;
    }
}
