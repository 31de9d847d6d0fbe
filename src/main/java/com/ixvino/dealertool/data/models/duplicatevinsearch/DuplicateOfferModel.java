/*
 * Describes one earlier offer found by a duplicate VIN search: the vehicle, the offer's state and
 * dates, the dealer rep, the client's contact details and up to three replacement makes and
 * models. It has only getters and a no-argument constructor, so values arrive by reflection when a
 * response is read, and Java serialization can carry an instance whole because every field is a
 * String, int or boolean.
 */
package com.ixvino.dealertool.data.models.duplicatevinsearch;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DuplicateOfferModel implements Serializable {

    /**
     * Text fields stay null when the JSON lacks their key.
     */
    private String offerCode;
    /**
     * Primitive fields such as this flag and the ids below read as false or 0 when their key is
     * absent, so a 0 cannot be told apart from a missing id.
     */
    private boolean inProgressLock;
    private String vin;
    private int year;
    private String make;
    private int makeId;
    private String model;
    private int modelId;
    private String body;
    private int bodyId;
    /**
     * Mileage and offer price are kept as text and are not parsed here.
     */
    private String mileage;
    private String status;
    /**
     * Both dates are kept as the raw strings received; nothing here parses or orders them.
     */
    private String dateCreated;
    private String dateUpdated;
    private String dealerRepName;
    private String offerId;
    private String dealership;
    private int dealerRepId;
    private String vehicleDescription;
    private String clientFirstName;
    private String clientLastName;
    private String clientEmail;
    private String clientPhone;
    private String zip;
    private String offerPrice;
    private boolean wasEmailAddressFalsified;
    private boolean wasPhoneNumberFalsified;
    private boolean openOfferEnabled;
    /**
     * The year bounds are strings too, so comparing a range needs parsing first.
     */
    private String replacementLookingFor;
    private String replacementYearFrom;
    private String replacementYearTo;
    /**
     * Up to three replacement makes and three models are held in numbered slots; an unused slot
     * stays null.
     */
    private String replacementMake1;
    private String replacementMake2;
    private String replacementMake3;
    private String replacementModel1;
    private String replacementModel2;
    private String replacementModel3;

    /**
     * Leaves every field at its default; nothing else in the class assigns them.
     */
    public DuplicateOfferModel() {
    }


    /**
     * Each getter returns its field directly, so an instance is read-only to other code.
     */
    @SerializedName("vin")
    public String getVin() {
        return vin;
    }

    @SerializedName("mileage")
    public String getMileage() {
        return mileage;
    }

    @SerializedName("status")
    public String getStatus() {
        return status;
    }

    @SerializedName("dealerRepName")
    public String getDealerRepName() {
        return dealerRepName;
    }

    @SerializedName("offerId")
    public String getOfferId() {
        return offerId;
    }

    @SerializedName("vehicleDescription")
    public String getVehicleDescription() {
        return vehicleDescription;
    }

    @SerializedName("offerPrice")
    public String getOfferPrice() {
        return offerPrice;
    }

    @SerializedName("offerCode")
    public String getOfferCode() {
        return offerCode;
    }

    @SerializedName("inProgressLock")
    public boolean isInProgressLock() {
        return inProgressLock;
    }

    @SerializedName("year")
    public int getYear() {
        return year;
    }

    @SerializedName("make")
    public String getMake() {
        return make;
    }

    @SerializedName("makeId")
    public int getMakeId() {
        return makeId;
    }

    @SerializedName("model")
    public String getModel() {
        return model;
    }

    @SerializedName("modelId")
    public int getModelId() {
        return modelId;
    }

    @SerializedName("body")
    public String getBody() {
        return body;
    }

    @SerializedName("bodyId")
    public int getBodyId() {
        return bodyId;
    }
    @SerializedName("dateCreated")
    public String getDateCreated() {
        return dateCreated;
    }

    @SerializedName("dateUpdated")
    public String getDateUpdated() {
        return dateUpdated;
    }

    /**
     * The getter capitalises "Ship" while the field and JSON key are "dealership".
     */
    @SerializedName("dealership")
    public String getDealerShip() {
        return dealership;
    }

    @SerializedName("dealerRepId")
    public int getDealerRepId() {
        return dealerRepId;
    }

    /**
     * Client contact fields are returned exactly as received; unlike ContactInformation, nothing
     * here strips non-digits from the phone.
     */
    @SerializedName("clientFirstName")
    public String getClientFirstName() {

        return clientFirstName;
    }

    @SerializedName("clientLastName")
    public String getClientLastName() {
        return clientLastName;
    }

    @SerializedName("clientEmail")
    public String getClientEmail() {
        return clientEmail;
    }
    @SerializedName("clientPhone")
    public String getClientPhone() {
        return clientPhone;
    }

    @SerializedName("zip")
    public String getZip() {
        return zip;
    }

    @SerializedName("wasEmailAddressFalsified")
    public boolean isWasEmailAddressFalsified() {
        return wasEmailAddressFalsified;
    }

    @SerializedName("wasPhoneNumberFalsified")
    public boolean isWasPhoneNumberFalsified() {
        return wasPhoneNumberFalsified;
    }

    @SerializedName("openOfferEnabled")
    public boolean isOpenOfferEnabled() {
        return openOfferEnabled;
    }

    @SerializedName("replacementLookingFor")
    public String getReplacementLookingFor() {
        return replacementLookingFor;
    }


    @SerializedName("replacementYearFrom")
    public String getReplacementYearFrom() {
        return replacementYearFrom;
    }


    @SerializedName("replacementYearTo")
    public String getReplacementYearTo() {
        return replacementYearTo;
    }


    @SerializedName("replacementMake1")
    public String getReplacementMake1() {
        return replacementMake1;
    }
    @SerializedName("replacementModel1")
    public String getReplacementModel1() {
        return replacementModel1;
    }

    @SerializedName("replacementMake2")
    public String getReplacementMake2() {
        return replacementMake2;
    }
    @SerializedName("replacementModel2")
    public String getReplacementModel2() {
        return replacementModel2;
    }

    @SerializedName("replacementMake3")
    public String getReplacementMake3() {
        return replacementMake3;
    }
    @SerializedName("replacementModel3")
    public String getReplacementModel3() {
        return replacementModel3;
    }
}
