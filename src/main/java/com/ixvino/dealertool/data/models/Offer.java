/*
 * Holds one offer as Gson reads it: flat JSON fields for the vehicle, the customer, the dealer and
 * up to three replacement make/model pairs, plus status flags. Two getters turn the flat fields
 * into richer objects on their first call and cache them. getVehicleInformation wraps make, model,
 * year, mileage and vin, and getReplacementVehicleInformation gathers the year range, the
 * looking-for text and each complete make/model pair. Once built or set, a cached object is kept,
 * so later setter calls on the flat fields do not reach it. Notes, the chosen condition, selection
 * options and the expired flag are held only through plain accessors.
 */
package com.ixvino.dealertool.data.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Suppresses every warning for the whole class, not only those on the JSON fields.
 */
@SuppressWarnings("ALL")
public class Offer {

    @SerializedName("offerGuid")
    private String offerGuid;
    @SerializedName("createdDate")
    private String createdDate;
    @SerializedName("status")
    private String status;
    /**
     * Numeric and boolean fields keep Java's default of 0 or false when Gson finds no key for
     * them, so a missing price reads as 0.
     */
    @SerializedName("offerPrice")
    private int offerPrice;
    /**
     * Kept as an int here but boxed into the years list when getVehicleInformation builds its
     * object.
     */
    @SerializedName("year")
    private int year;
    @SerializedName("make")
    private String make;
    @SerializedName("model")
    private String model;
    /**
     * First of three make/model pairs; it is declared apart from the others, but
     * getReplacementVehicleInformation reads all three pairs the same way.
     */
    @SerializedName("replacementMake1")
    private String replacementMake1;
    @SerializedName("firstName")
    private String firstName;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("dealerRepresentative")
    private String dealerRepresentative;

    @SerializedName("expiration")
    private String expiration;

    @SerializedName("source")
    private String source;

    @SerializedName("dealerRepPhone")
    private String dealerRepPhone;

    @SerializedName("dealershipName")
    private String dealershipName;

    @SerializedName("body")
    private String body;

    @SerializedName("exteriorColor")
    private String exteriorColor;

    @SerializedName("vin")
    private String vin;

    /**
     * Copied into the built VehicleInformation only on its first build; calling setMileage
     * afterwards changes this field alone.
     */
    @SerializedName("mileage")
    private int mileage;

    @SerializedName("userEmail")
    private String userEmail;

    @SerializedName("phone")
    private String phone;

    @SerializedName("zip")
    private String zip;

    /**
     * The year range is kept as text; a null value becomes an empty string in the built
     * replacement information, so that object never gets null for the two years or the looking-for
     * text.
     */
    @SerializedName("replacementYearFrom")
    private String replacementYearFrom;

    @SerializedName("replacementYearTo")
    private String replacementYearTo;

    @SerializedName("replacementLookingFor")
    private String replacementLookingFor;

    @SerializedName("replacementModel1")
    private String replacementModel1;

    @SerializedName("replacementMake2")
    private String replacementMake2;

    @SerializedName("replacementModel2")
    private String replacementModel2;

    @SerializedName("replacementMake3")
    private String replacementMake3;

    @SerializedName("replacementModel3")
    private String replacementModel3;

    /**
     * Count taken as the JSON gives it; nothing in this class ties it to the size of the notes
     * list.
     */
    @SerializedName("noteCount")
    private int noteCount;

    /**
     * Like the flags below it, this is read and written only through its accessors; no method in
     * the class consults it.
     */
    @SerializedName("inProgressLock")
    private boolean inProgressLock;

    @SerializedName("hasContactFalsifications")
    private boolean hasContactFalsifications;

    @SerializedName("wasEmailAddressFalsified")
    private boolean wasEmailAddressFalsified;

    @SerializedName("wasPhoneNumberFalsified")
    private boolean wasPhoneNumberFalsified;

    @SerializedName("wasLeadInhibited")
    private boolean wasLeadInhibited;

    @SerializedName("isLegacyOffer")
    private boolean isLegacyOffer;

    @SerializedName("showPriceAdvisor")
    private boolean showPriceAdvisor;

    private List<Note> notes;

    private String choosenKBBCondition;

    private String selectionOptions;

    /**
     * Once non-null, whether from the setter or from the first getter call, it is returned as it
     * is and never rebuilt.
     */
    private VehicleInformation vehicleInformation;

    private ReplacementVehicleInformation replacementVehicleInformation;

    /**
     * Reached through getExpired and setExpired rather than through is-style accessors.
     */
    private boolean isExpired;

    /**
     * Builds on the first call from make, model, year, mileage and vin, then returns the same
     * instance every time, so all callers share it and see each other's changes.
     */
    public VehicleInformation getVehicleInformation() {
        if (vehicleInformation == null) {
            // Needs VehicleInformation to start with non-null, mutable model, make and year lists,
            // since the following lines add one entry to each.
            vehicleInformation = new VehicleInformation(null, false);
            // Only the model text comes from the offer; the other argument is the literal 0.
            VehicleModel vehicleModel = new VehicleModel(0, model);
            vehicleInformation.getVehicleModels().add(vehicleModel);
            vehicleInformation.getMakes().add(make);
            // A missing year adds 0, and a null make or model is added as null rather than
            // skipped.
            vehicleInformation.getYears().add(year);
            vehicleInformation.setMileage(mileage);
            vehicleInformation.setVinNumber(vin);
        }
        return vehicleInformation;
    }

    public void setVehicleInformation(VehicleInformation vehicleInformation) {
        this.vehicleInformation = vehicleInformation;
    }

    /**
     * Built once, like getVehicleInformation, and then returned as it is; later changes to the
     * year, looking-for or pair fields have no effect unless the cache is replaced through the
     * setter.
     */
    public ReplacementVehicleInformation getReplacementVehicleInformation() {
        if (replacementVehicleInformation == null) {
            replacementVehicleInformation = new ReplacementVehicleInformation();
            replacementVehicleInformation.setReplacementYearFrom(replacementYearFrom == null ? "" : replacementYearFrom);
            replacementVehicleInformation.setReplacementYearTo(replacementYearTo == null ? "" : replacementYearTo);
            replacementVehicleInformation.setReplacementLookingFor(replacementLookingFor == null ? "" : replacementLookingFor);

            // Pairs are added in the order 1, 2, 3, so list indices do not match pair numbers when
            // a pair is skipped: with pair 1 empty and pairs 2 and 3 full, pair 2 sits at index 0.
            List<ReplacementVehicle> replacementVehicles = new ArrayList<>();
            // A pair counts only when both make and model are non-null and non-empty; a make with
            // an empty model is dropped rather than kept half filled.
            if (replacementMake1 != null && replacementMake1.length() > 0 && replacementModel1 != null && replacementModel1.length() > 0) {
                ReplacementVehicle replacementVehicle = new ReplacementVehicle();
                replacementVehicle.setMake(replacementMake1);
                replacementVehicle.setModel(replacementModel1);
                replacementVehicles.add(replacementVehicle);
            }

            if (replacementMake2 != null && replacementMake2.length() > 0 && replacementModel2 != null && replacementModel2.length() > 0) {
                ReplacementVehicle replacementVehicle = new ReplacementVehicle();
                replacementVehicle.setMake(replacementMake2);
                replacementVehicle.setModel(replacementModel2);
                replacementVehicles.add(replacementVehicle);
            }
            if (replacementMake3 != null && replacementMake3.length() > 0 && replacementModel3 != null && replacementModel3.length() > 0) {
                ReplacementVehicle replacementVehicle = new ReplacementVehicle();
                replacementVehicle.setMake(replacementMake3);
                replacementVehicle.setModel(replacementModel3);
                replacementVehicles.add(replacementVehicle);
            }

            // The list is set even when no pair qualifies, so the built object gets an empty list
            // rather than none.
            replacementVehicleInformation.setReplacementVehicles(replacementVehicles);
        }

        return replacementVehicleInformation;
    }

    public void setReplacementVehicleInformation(ReplacementVehicleInformation replacementVehicleInformation) {
        this.replacementVehicleInformation = replacementVehicleInformation;
    }

    /**
     * Returns the held list without copying, so changes made by the caller reach this offer.
     */
    public List<Note> getNotes() {
        return notes;
    }

    public void setNotes(List<Note> notes) {
        this.notes = notes;
    }

    public String getChoosenKBBCondition() {
        return choosenKBBCondition;
    }

    public void setChoosenKBBCondition(String choosenKBBCondition) {
        this.choosenKBBCondition = choosenKBBCondition;
    }

    public boolean getExpired() {
        return isExpired;
    }

    public void setExpired(boolean expired) {
        isExpired = expired;
    }

    public String getSelectionOptions() {
        return selectionOptions;
    }

    /**
     * The parameter name differs from the field, but the value goes straight into
     * selectionOptions.
     */
    public void setSelectionOptions(String selectedOptions) {
        this.selectionOptions = selectedOptions;
    }

    public String getOfferGuid() {
        return offerGuid;
    }

    public void setOfferGuid(String offerGuid) {
        this.offerGuid = offerGuid;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getOfferPrice() {
        return offerPrice;
    }

    public void setOfferPrice(int offerPrice) {
        this.offerPrice = offerPrice;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getReplacementMake1() {
        return replacementMake1;
    }

    public void setReplacementMake1(String replacementMake) {
        this.replacementMake1 = replacementMake;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getDealerRepresentative() {
        return dealerRepresentative;
    }

    public void setDealerRepresentative(String dealerRepresentative) {
        this.dealerRepresentative = dealerRepresentative;
    }

    public String getExpiration() {
        return expiration;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDealerRepPhone() {
        return dealerRepPhone;
    }

    public void setDealerRepPhone(String dealerRepPhone) {
        this.dealerRepPhone = dealerRepPhone;
    }

    public String getDealershipName() {
        return dealershipName;
    }

    public void setDealershipName(String dealershipName) {
        this.dealershipName = dealershipName;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getExteriorColor() {
        return exteriorColor;
    }

    public void setExteriorColor(String exteriorColor) {
        this.exteriorColor = exteriorColor;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public int getMileage() {
        return mileage;
    }

    public void setMileage(int mileage) {
        this.mileage = mileage;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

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

    public String getReplacementModel1() {
        return replacementModel1;
    }

    public void setReplacementModel1(String replacementModel1) {
        this.replacementModel1 = replacementModel1;
    }

    public String getReplacementMake2() {
        return replacementMake2;
    }

    public void setReplacementMake2(String replacementMake2) {
        this.replacementMake2 = replacementMake2;
    }

    public String getReplacementModel2() {
        return replacementModel2;
    }

    public void setReplacementModel2(String replacementModel2) {
        this.replacementModel2 = replacementModel2;
    }

    public String getReplacementMake3() {
        return replacementMake3;
    }

    public void setReplacementMake3(String replacementMake3) {
        this.replacementMake3 = replacementMake3;
    }

    public String getReplacementModel3() {
        return replacementModel3;
    }

    public void setReplacementModel3(String replacementModel3) {
        this.replacementModel3 = replacementModel3;
    }

    public int getNoteCount() {
        return noteCount;
    }

    public void setNoteCount(int noteCount) {
        this.noteCount = noteCount;
    }

    /**
     * Returns the lock flag as delivered; the class attaches no behavior to it.
     */
    public boolean getInProgressLock() {
        return inProgressLock;
    }

    public void setInProgressLock(boolean inProgressLock) {
        this.inProgressLock = inProgressLock;
    }

    /**
     * Summary flag stored apart from the email and phone flags that follow; no code here derives
     * it from them.
     */
    public boolean getHasContactFalsifications() {
        return hasContactFalsifications;
    }

    public void setHasContactFalsifications(boolean hasContactFalsifications) {
        this.hasContactFalsifications = hasContactFalsifications;
    }

    public boolean getWasEmailAddressFalsified() {
        return wasEmailAddressFalsified;
    }

    public void setWasEmailAddressFalsified(boolean wasEmailAddressFalsified) {
        this.wasEmailAddressFalsified = wasEmailAddressFalsified;
    }

    public boolean getWasPhoneNumberFalsified() {
        return wasPhoneNumberFalsified;
    }

    public void setWasPhoneNumberFalsified(boolean wasPhoneNumberFalsified) {
        this.wasPhoneNumberFalsified = wasPhoneNumberFalsified;
    }

    public boolean getWasLeadInhibited() {
        return wasLeadInhibited;
    }

    public void setWasLeadInhibited(boolean wasLeadInhibited) {
        this.wasLeadInhibited = wasLeadInhibited;
    }

    /**
     * This pair and getLegacyOffer/setLegacyOffer both read and write the same isLegacyOffer
     * field, so either pair sees changes made through the other.
     */
    public boolean getIsLegacyOffer() {
        return isLegacyOffer;
    }

    public void setIsLegacyOffer(boolean isLegacyOffer) {
        this.isLegacyOffer = isLegacyOffer;
    }

    /**
     * Returns the same field as getIsLegacyOffer, so the two getters always agree.
     */
    public boolean getLegacyOffer() {
        return isLegacyOffer;
    }

    public void setLegacyOffer(boolean legacyOffer) {
        isLegacyOffer = legacyOffer;
    }

    public boolean getShowPriceAdvisor() {
        return showPriceAdvisor;
    }

    public void setShowPriceAdvisor(boolean showPriceAdvisor) {
        this.showPriceAdvisor = showPriceAdvisor;
    }
}
