/*
 * Carries the duplicateOffers array from JSON, one DuplicateOffers per offer with vehicle,
 * replacement-wish, dealership, representative and client details. The outer class exposes only a
 * getter, so the list is filled through Gson's field reflection. Both classes implement
 * Serializable. DuplicateOffers is a non-static inner class, so Java serialization of one entry
 * also writes its enclosing EmailPhoneDuplication and all its offers.
 */
package com.ixvino.dealertool.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class EmailPhoneDuplication implements Serializable {

    /**
     * Each instance keeps a hidden reference to its enclosing EmailPhoneDuplication, which is why
     * the outer class has to be Serializable as well.
     */
    public class DuplicateOffers implements Serializable {
        /**
         * The offer id and VIN are kept as strings exactly as received, with no format checks.
         */
        @SerializedName("offerId")
        private String offerId;
        @SerializedName("vin")
        private String vin;
        /**
         * Primitive ints such as mileage default to 0 when the key is missing, so a zero mileage
         * and an absent one look the same.
         */
        @SerializedName("mileage")
        private int mileage;
        @SerializedName("vehicleDescription")
        private String vehicleDescription;
        @SerializedName("status")
        private String status;
        /**
         * The price is an int, so a JSON value with a fractional part makes Gson's parse fail
         * rather than round.
         */
        @SerializedName("offerPrice")
        private int offerPrice;
        @SerializedName("offerCode")
        private String offerCode;
        /**
         * Boxed Booleans such as this lock flag stay null when the key is absent, so a null check
         * is needed before unboxing.
         */
        @SerializedName("inProgressLock")
        private Boolean inProgressLock;
        /**
         * year, makeId, modelId and bodyId are ints; the matching make, model and body names
         * arrive as separate strings.
         */
        @SerializedName("year")
        private int year;
        @SerializedName("make")
        private String make;
        @SerializedName("makeId")
        private int makeId;
        @SerializedName("model")
        private String model;
        @SerializedName("modelId")
        private int modelId;
        @SerializedName("body")
        private String body;
        @SerializedName("bodyId")
        private int bodyId;
        /**
         * The replacement fields are all strings, including the year range, so comparing years
         * needs parsing first.
         */
        @SerializedName("replacementLookingFor")
        private String replacementLookingFor;
        @SerializedName("replacementYearFrom")
        private String replacementYearFrom;
        @SerializedName("replacementYearTo")
        private String replacementYearTo;
        /**
         * Replacement wishes come as three fixed make and model slots numbered 1 to 3, not as a
         * list; slots missing from the JSON stay null.
         */
        @SerializedName("replacementMake1")
        private String replacementMake1;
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
         * Created and updated times are raw strings; nothing here parses or validates them.
         */
        @SerializedName("dateCreated")
        private String dateCreated;
        @SerializedName("dateUpdated")
        private String dateUpdated;
        @SerializedName("dealership")
        private String dealership;
        /**
         * dealershipId is a string while dealerRepId below is an int, so the two ids are not of
         * the same type.
         */
        @SerializedName("dealershipId")
        private String dealershipId;
        @SerializedName("dealerRepName")
        private String dealerRepName;
        @SerializedName("dealerRepId")
        private int dealerRepId;
        /**
         * Client name, email, phone and zip are plain strings copied straight from the payload.
         */
        @SerializedName("clientFirstName")
        private String clientFirstName;
        @SerializedName("clientLastName")
        private String clientLastName;
        @SerializedName("clientEmail")
        private String clientEmail;
        @SerializedName("clientPhone")
        private String clientPhone;
        @SerializedName("zip")
        private String zip;
        /**
         * The two falsified flags are boxed like the lock flag and are null when the server omits
         * them.
         */
        @SerializedName("wasEmailAddressFalsified")
        private Boolean wasEmailAddressFalsified;
        @SerializedName("wasPhoneNumberFalsified")
        private Boolean wasPhoneNumberFalsified;
        /**
         * Same null-when-absent behaviour as the other Boolean flags.
         */
        @SerializedName("openOfferEnabled")
        private Boolean openOfferEnabled;

        /**
         * Returns the offer id string exactly as received, null when absent.
         */
        public String getOfferId() {
            return offerId;
        }

        public void setOfferId(String offerId) {
            this.offerId = offerId;
        }

        public String getVin() {
            return vin;
        }

        public void setVin(String vin) {
            this.vin = vin;
        }

        /**
         * Returns 0 when the payload had no mileage.
         */
        public int getMileage() {
            return mileage;
        }

        public void setMileage(int mileage) {
            this.mileage = mileage;
        }

        public String getVehicleDescription() {
            return vehicleDescription;
        }

        public void setVehicleDescription(String vehicleDescription) {
            this.vehicleDescription = vehicleDescription;
        }

        /**
         * Status is a free string; this class defines no set of allowed values.
         */
        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * Returns 0 when no price was sent.
         */
        public int getOfferPrice() {
            return offerPrice;
        }

        public void setOfferPrice(int offerPrice) {
            this.offerPrice = offerPrice;
        }

        /**
         * The offer code is a separate string from the offer id and is not derived from it.
         */
        public String getOfferCode() {
            return offerCode;
        }

        public void setOfferCode(String offerCode) {
            this.offerCode = offerCode;
        }

        /**
         * May return null; unboxing it directly in an if throws NullPointerException.
         */
        public Boolean getInProgressLock() {
            return inProgressLock;
        }

        public void setInProgressLock(Boolean inProgressLock) {
            this.inProgressLock = inProgressLock;
        }

        /**
         * Returns the model year as an int, 0 when absent.
         */
        public int getYear() {
            return year;
        }

        public void setYear(int year) {
            this.year = year;
        }

        /**
         * Make name as text; the numeric make id is held separately in makeId.
         */
        public String getMake() {
            return make;
        }

        public void setMake(String make) {
            this.make = make;
        }

        /**
         * Returns 0 when the make id is absent.
         */
        public int getMakeId() {
            return makeId;
        }

        public void setMakeId(int makeId) {
            this.makeId = makeId;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public int getModelId() {
            return modelId;
        }

        public void setModelId(int modelId) {
            this.modelId = modelId;
        }

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public int getBodyId() {
            return bodyId;
        }

        public void setBodyId(int bodyId) {
            this.bodyId = bodyId;
        }

        public String getReplacementLookingFor() {
            return replacementLookingFor;
        }

        public void setReplacementLookingFor(String replacementLookingFor) {
            this.replacementLookingFor = replacementLookingFor;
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

        /**
         * Slot 1 of the replacement wishes; slots 2 and 3 follow the same pattern below.
         */
        public String getReplacementMake1() {
            return replacementMake1;
        }

        public void setReplacementMake1(String replacementMake1) {
            this.replacementMake1 = replacementMake1;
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

        public String getDateCreated() {
            return dateCreated;
        }

        public void setDateCreated(String dateCreated) {
            this.dateCreated = dateCreated;
        }

        public String getDateUpdated() {
            return dateUpdated;
        }

        public void setDateUpdated(String dateUpdated) {
            this.dateUpdated = dateUpdated;
        }

        public String getDealership() {
            return dealership;
        }

        public void setDealership(String dealership) {
            this.dealership = dealership;
        }

        public String getDealershipId() {
            return dealershipId;
        }

        public void setDealershipId(String dealershipId) {
            this.dealershipId = dealershipId;
        }

        /**
         * The representative's display name; its numeric id is in dealerRepId.
         */
        public String getDealerRepName() {
            return dealerRepName;
        }

        public void setDealerRepName(String dealerRepName) {
            this.dealerRepName = dealerRepName;
        }

        /**
         * Returns 0 when no representative id was sent.
         */
        public int getDealerRepId() {
            return dealerRepId;
        }

        public void setDealerRepId(int dealerRepId) {
            this.dealerRepId = dealerRepId;
        }

        public String getClientFirstName() {
            return clientFirstName;
        }

        public void setClientFirstName(String clientFirstName) {
            this.clientFirstName = clientFirstName;
        }

        public String getClientLastName() {
            return clientLastName;
        }

        public void setClientLastName(String clientLastName) {
            this.clientLastName = clientLastName;
        }

        /**
         * Returns the email string as sent; the wasEmailAddressFalsified flag is kept apart and
         * not checked here.
         */
        public String getClientEmail() {
            return clientEmail;
        }

        public void setClientEmail(String clientEmail) {
            this.clientEmail = clientEmail;
        }

        public String getClientPhone() {
            return clientPhone;
        }

        public void setClientPhone(String clientPhone) {
            this.clientPhone = clientPhone;
        }

        public String getZip() {
            return zip;
        }

        public void setZip(String zip) {
            this.zip = zip;
        }

        /**
         * May return null, like every Boolean getter in this class.
         */
        public Boolean getWasEmailAddressFalsified() {
            return wasEmailAddressFalsified;
        }

        public void setWasEmailAddressFalsified(Boolean wasEmailAddressFalsified) {
            this.wasEmailAddressFalsified = wasEmailAddressFalsified;
        }

        /**
         * Null when the phone flag was omitted.
         */
        public Boolean getWasPhoneNumberFalsified() {
            return wasPhoneNumberFalsified;
        }

        public void setWasPhoneNumberFalsified(Boolean wasPhoneNumberFalsified) {
            this.wasPhoneNumberFalsified = wasPhoneNumberFalsified;
        }

        /**
         * Null when the open-offer flag was omitted.
         */
        public Boolean getOpenOfferEnabled() {
            return openOfferEnabled;
        }

        public void setOpenOfferEnabled(Boolean openOfferEnabled) {
            this.openOfferEnabled = openOfferEnabled;
        }
    }

    /**
     * Stays null when the key is absent or its value is null; there is no setter, so only
     * reflection or this class can fill it.
     */
    @SerializedName("duplicateOffers")
    private ArrayList<DuplicateOffers> duplicateOffers;

    /**
     * Returns the stored list itself rather than a copy, so callers that change it change this
     * object.
     */
    public ArrayList<DuplicateOffers> getDuplicateOffers() {
        return duplicateOffers;
    }
}
