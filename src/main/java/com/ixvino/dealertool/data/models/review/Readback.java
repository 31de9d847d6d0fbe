/*
 * Holds one readback row (caption, response, section and answer reference), filled from JSON by
 * Gson through the SerializedName keys. equals and hashCode use caption, section and aRef and
 * leave response out, so two rows differing only in response collapse into one entry of a HashSet.
 * sectionFromString turns the section text into a ReadbackSection, whose toString gives the
 * display text back.
 */
package com.ixvino.dealertool.data.models.review;

import com.google.gson.annotations.SerializedName;

public class Readback {
    @SerializedName("caption")
    private String caption;
    @SerializedName("response")
    private String response;
    @SerializedName("section")
    private String section;
    @SerializedName("aRef")
    private String aRef;

    @Override
    public boolean equals(Object obj) {
        // Two readbacks count as equal when caption, section and aRef all match. This keeps equals
        // consistent with hashCode for hash-based collections.
        if (this == obj) return true;
        if (!(obj instanceof Readback)) return false;
        Readback other = (Readback) obj;
        // A row missing its caption or section is never equal to another instance, only to itself
        // through the identity check above.
        if (caption == null || section == null || other.caption == null || other.section == null) return false;
        return caption.equals(other.caption) && section.equals(other.section)
                && (aRef == null ? other.aRef == null : aRef.equals(other.aRef));
    }

    @Override
    public int hashCode() {
        if(caption!=null && section!=null){
            // Hashes the joined string; for example, caption "Tires", section "Conditions" and a
            // null aRef hash "TiresConditions". Different splits of the same text can share a
            // hash, but equals still tells them apart.
            return caption.concat(section).concat(aRef == null ? "" : aRef).hashCode();
        } else {
            // Falling back to the identity hash matches equals, which treats such rows as equal
            // only to themselves.
            return super.hashCode();
        }
    }

    public Readback(String caption, String response, String section, String aRef) {
        this.caption = caption;
        this.response = response;
        this.section = section;
        this.aRef = aRef;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getaRef() {
        return aRef;
    }

    public void setaRef(String aRef) {
        this.aRef = aRef;
    }

    /**
     * Exact, case-sensitive match on the section text, and any other text returns null. A null
     * section throws NullPointerException from the String switch, and Exterior, Interior, Win,
     * Tires and Mech are never returned here.
     */
    public ReadbackSection sectionFromString(){
        ReadbackSection theSection = null;
        switch (section){
            case "Conflict Information":
                theSection = ReadbackSection.CONFLICTINFORMATION;
                break;
            case "Contact Information":
                theSection = ReadbackSection.CONTACTINFORMATION;
                break;
            case "Vehicle Description":
                theSection = ReadbackSection.VEHICLEINFORMATION;
                break;
            case "Conditions":
                theSection = ReadbackSection.OPTIONS;
                break;
            case "Aftermarket Equipment":
                theSection = ReadbackSection.AFTERMARKETEQUIPMENT;
                break;
            case "Paint Meter":
                theSection = ReadbackSection.PAINTMETER;
                break;
            case "Vehicle History":
                theSection = ReadbackSection.VEHICLEHISTORY;
                break;
            case "Wear Tear":
                theSection = ReadbackSection.WEARTEAR;
                break;
            case "Mechanical Condition":
                theSection = ReadbackSection.MECHANICALCONDITION;
                break;
            case "Accident":
                theSection = ReadbackSection.ACCIDENT;
                break;
            case "Replacement Vehicle":
                theSection = ReadbackSection.REPLACEMENTVEHICLE;
                break;
            case "Additional Info":
                theSection = ReadbackSection.ADDITIONALINFO;
                break;
            case "Etc.":
                theSection = ReadbackSection.ETC;
                break;
            default:
                break;
        }
        return theSection;
    }

    /**
     * Each constant carries its display text, which toString returns; only the first thirteen
     * texts are recognised by sectionFromString.
     */
    public enum ReadbackSection {
        CONFLICTINFORMATION("Conflict Information"),
        CONTACTINFORMATION("Contact Information"),
        VEHICLEINFORMATION("Vehicle Description"),
        OPTIONS("Conditions"),
        AFTERMARKETEQUIPMENT("Aftermarket Equipment"),
        PAINTMETER("Paint Meter"),
        VEHICLEHISTORY("Vehicle History"),
        WEARTEAR("Wear Tear"),
        MECHANICALCONDITION("Mechanical Condition"),
        ACCIDENT("Accident"),
        REPLACEMENTVEHICLE("Replacement Vehicle"),
        ADDITIONALINFO("Additional Info"),
        ETC("Etc."),
        Exterior("EXTERIOR"),
        Interior("INTERIOR"),
        Win("WINDSHIELD & OTHER GLASS"),
        Tires("TIRES & RIMS"),
        Mech("MECHAICAL & OTHER");

        private final String text;

        ReadbackSection(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }
}
