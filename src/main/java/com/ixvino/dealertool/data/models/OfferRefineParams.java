/*
 * Collects the filters of an offer search as strings, where an empty string means the filter is
 * unused. isAdvancedSearch reports whether any filter besides the search type is set. toJson
 * writes only the non-empty fields into a Gson JsonObject, under key names that differ from the
 * field names. The class is Serializable, so an instance can be passed around whole.
 */
package com.ixvino.dealertool.data.models;

import com.google.gson.JsonObject;

import java.io.Serializable;

public class OfferRefineParams implements Serializable{

    /**
     * Public and not final, so assigning it elsewhere changes the default search type of every
     * instance created after that.
     */
    public static String SEARCHTYPE_INCOMING = "incoming";

    /**
     * searchType starts at the incoming default and every other filter at an empty string; setters
     * must not pass null, since isAdvancedSearch and toJson call isEmpty on each field.
     */
    private String searchType = SEARCHTYPE_INCOMING;
    private String status = "";
    private String offerMake = "";
    private String replacementMake = "";
    private String vin = "";
    private String email = "";
    private String dateFrom = "";
    private String dateTo = "";
    private String distance = "";
    private String zip = "";

    public String getSearchType() {
        return searchType;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOfferMake() {
        return offerMake;
    }

    public void setOfferMake(String offerMake) {
        this.offerMake = offerMake;
    }

    public String getReplacementMake() {
        return replacementMake;
    }

    public void setReplacementMake(String replacementMake) {
        this.replacementMake = replacementMake;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(String dateFrom) {
        this.dateFrom = dateFrom;
    }

    public String getDateTo() {
        return dateTo;
    }

    public void setDateTo(String dateTo) {
        this.dateTo = dateTo;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    /**
     * Ignores searchType, so a default instance returns false, while setting only zip to any
     * non-empty text makes it true.
     */
    public boolean isAdvancedSearch() {
        return !getStatus().isEmpty() ||
               !getOfferMake().isEmpty() ||
               !getReplacementMake().isEmpty() ||
               !getEmail().isEmpty() ||
               !getVin().isEmpty() ||
               !getDateFrom().isEmpty() ||
               !getDateTo().isEmpty() ||
               !getDistance().isEmpty() ||
               !getZip().isEmpty();
    }

    /**
     * Keys differ from the field names: offerMake goes out as MakeId, email as UserEmail, dateFrom
     * and dateTo as StartDate and EndDate, distance as Miles and zip as ZipCode. A default
     * instance yields a single property, searchType set to incoming.
     */
    public JsonObject toJson() {
        JsonObject jsonObject = new JsonObject();
        // Setting searchType to an empty string drops the key entirely rather than sending it
        // empty.
        if (!getSearchType().isEmpty()) {
            jsonObject.addProperty("searchType", getSearchType());
        }
        if (!getStatus().isEmpty()) {
            jsonObject.addProperty("Status", getStatus());
        }
        if (!getOfferMake().isEmpty()) {
            jsonObject.addProperty("MakeId", getOfferMake());
        }
        if (!getReplacementMake().isEmpty()) {
            jsonObject.addProperty("ReplacementMake", getReplacementMake());
        }
        if (!getEmail().isEmpty()) {
            jsonObject.addProperty("UserEmail", getEmail());
        }
        if (!getVin().isEmpty()) {
            jsonObject.addProperty("VIN", getVin());
        }
        if (!getDateFrom().isEmpty()) {
            jsonObject.addProperty("StartDate", getDateFrom());
        }
        if (!getDateTo().isEmpty()) {
            jsonObject.addProperty("EndDate", getDateTo());
        }
        if (!getDistance().isEmpty()) {
            jsonObject.addProperty("Miles", getDistance());
        }
        if (!getZip().isEmpty()) {
            jsonObject.addProperty("ZipCode", getZip());
        }
        return jsonObject;
    }
}
