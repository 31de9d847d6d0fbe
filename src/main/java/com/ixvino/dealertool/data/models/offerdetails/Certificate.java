/*
 * Holds one offer record that Gson reads from or writes to JSON. Each field is bound to a JSON key
 * by its SerializedName annotation and is exposed through a plain getter and setter pair that
 * neither checks nor changes the value. Through its field types the record nests a decoded vehicle
 * configuration from the SOAP VIN decode response, a review summary and dealer representative
 * details.
 */
package com.ixvino.dealertool.data.models.offerdetails;

import com.ixvino.dealertool.data.calls.soap.SoapResponse.VinDecodeResponseInfo;
import com.ixvino.dealertool.data.models.review.DealerRepInformation;
import com.ixvino.dealertool.data.models.review.ReviewSummary;
import com.google.gson.annotations.SerializedName;

public class Certificate {

    /**
     * When Gson reads JSON that lacks a key, the matching field keeps its Java default: null for
     * String and object fields, 0 for int fields and false for booleans. Callers therefore cannot
     * tell an absent key from an explicit zero or false.
     */
    @SerializedName("siteReferralUserID")
    private String siteReferralUserID;

    @SerializedName("zipCode")
    private String zipCode;

    @SerializedName("offerID")
    private String offerID;

    @SerializedName("vehicleDescription")
    private String vehicleDescription;

    /**
     * The amount is held as a whole int, and the record carries no currency or unit of its own.
     */
    @SerializedName("offerAmount")
    private int offerAmount;

    @SerializedName("offerCode")
    private String offerCode;

    /**
     * Because the field name begins with "is", the accessors drop that prefix: isKBBOffer reads it
     * and setKBBOffer writes it. The JSON key keeps the prefix.
     */
    @SerializedName("isKBBOffer")
    private boolean isKBBOffer;

    /**
     * Kept as the raw JSON string and never parsed here; isExpired is a separate flag that this
     * class never derives from this value.
     */
    @SerializedName("expirationDate")
    private String expirationDate;

    @SerializedName("status")
    private String status;

    /**
     * wasResubmitted, canBeResubmitted and requiresResubmittal are independent flags, and this
     * class enforces no relation between them, so any combination can arrive from JSON or a
     * setter.
     */
    @SerializedName("wasResubmitted")
    private boolean wasResubmitted;

    @SerializedName("canBeResubmitted")
    private boolean canBeResubmitted;

    @SerializedName("requiresResubmittal")
    private boolean requiresResubmittal;

    /**
     * This field and isExpired follow the same naming as isKBBOffer: their setters are
     * setPendingFurtherReview and setExpired.
     */
    @SerializedName("isPendingFurtherReview")
    private boolean isPendingFurtherReview;

    @SerializedName("isExpired")
    private boolean isExpired;

    /**
     * leadGuid and hasLead are set independently, so a true hasLead does not guarantee a non-null
     * leadGuid.
     */
    @SerializedName("leadGuid")
    private String leadGuid;

    @SerializedName("needsAdditionalTime")
    private boolean needsAdditionalTime;

    @SerializedName("hasLead")
    private boolean hasLead;

    /**
     * offerTypeKey and offerTypeName arrive as separate values, and nothing here keeps them
     * consistent with each other.
     */
    @SerializedName("offerTypeKey")
    private int offerTypeKey;

    @SerializedName("offerTypeName")
    private String offerTypeName;

    @SerializedName("createdByDealer")
    private boolean createdByDealer;

    @SerializedName("reviewSummary")
    private ReviewSummary reviewSummary;

    @SerializedName("chosenKelleyCondition")
    private String chosenKelleyCondition;

    /**
     * Gson maps this field by the annotation's key, not by its name, so the field can be renamed
     * freely as long as the key still matches the JSON.
     */
    @SerializedName("vehicleConfiguration")
    private VinDecodeResponseInfo vehicleConfig;

    @SerializedName("showPriceAdvisor")
    private boolean showPriceAdvisor;

    @SerializedName("email")
    private String email;

    @SerializedName("dealerRepInformation")
    private DealerRepInformation dealerRepInformation;

    @SerializedName("cobrandingGroupID")
    private String cobrandingGroupID;

    @SerializedName("frontEndExperienceCode")
    private String frontEndExperienceCode;

    /**
     * Returns the same nested object reference the record holds, so changes made through it show
     * up in this record.
     */
    public VinDecodeResponseInfo getVehicleConfig() {
        return vehicleConfig;
    }

    public void setVehicleConfig(VinDecodeResponseInfo vehicleConfig) {
        this.vehicleConfig = vehicleConfig;
    }

    public String getCobrandingGroupID() {
        return cobrandingGroupID;
    }

    public void setCobrandingGroupID(String cobrandingGroupID) {
        this.cobrandingGroupID = cobrandingGroupID;
    }

    public String getFrontEndExperienceCode() {
        return frontEndExperienceCode;
    }

    public void setFrontEndExperienceCode(String frontEndExperienceCode) {
        this.frontEndExperienceCode = frontEndExperienceCode;
    }

    public String getOfferID() {
        return offerID;
    }

    public void setOfferID(String offerID) {
        this.offerID = offerID;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public int getOfferAmount() {
        return offerAmount;
    }

    public void setOfferAmount(int offerAmount) {
        this.offerAmount = offerAmount;
    }

    public boolean isPendingFurtherReview() {
        return isPendingFurtherReview;
    }

    public void setPendingFurtherReview(boolean pendingFurtherReview) {
        isPendingFurtherReview = pendingFurtherReview;
    }

    public String getVehicleDescription() {
        return vehicleDescription;
    }

    public void setVehicleDescription(String vehicleDescription) {
        this.vehicleDescription = vehicleDescription;
    }

    public String getOfferCode() {
        return offerCode;
    }

    public void setOfferCode(String offerCode) {
        this.offerCode = offerCode;
    }

    public String getSiteReferralUserID() {
        return siteReferralUserID;
    }

    public void setSiteReferralUserID(String siteReferralUserID) {
        this.siteReferralUserID = siteReferralUserID;
    }

    public boolean isKBBOffer() {
        return isKBBOffer;
    }

    public void setKBBOffer(boolean KBBOffer) {
        isKBBOffer = KBBOffer;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public boolean isExpired() {
        return isExpired;
    }

    public void setExpired(boolean expired) {
        isExpired = expired;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Boolean getters for fields without an "is" prefix add one to the whole field name, giving
     * isWasResubmitted, isCanBeResubmitted and similar names, while the setters use the bare field
     * name.
     */
    public boolean isWasResubmitted() {
        return wasResubmitted;
    }

    public void setWasResubmitted(boolean wasResubmitted) {
        this.wasResubmitted = wasResubmitted;
    }

    public boolean isCanBeResubmitted() {
        return canBeResubmitted;
    }

    public void setCanBeResubmitted(boolean canBeResubmitted) {
        this.canBeResubmitted = canBeResubmitted;
    }

    public boolean isRequiresResubmittal() {
        return requiresResubmittal;
    }

    public void setRequiresResubmittal(boolean requiresResubmittal) {
        this.requiresResubmittal = requiresResubmittal;
    }

    public boolean isCreatedByDealer() {
        return createdByDealer;
    }

    public void setCreatedByDealer(boolean createdByDealer) {
        this.createdByDealer = createdByDealer;
    }

    public int getOfferTypeKey() {
        return offerTypeKey;
    }

    public void setOfferTypeKey(int offerTypeKey) {
        this.offerTypeKey = offerTypeKey;
    }

    public String getOfferTypeName() {
        return offerTypeName;
    }

    public void setOfferTypeName(String offerTypeName) {
        this.offerTypeName = offerTypeName;
    }

    public String getLeadGuid() {
        return leadGuid;
    }

    public void setLeadGuid(String leadGuid) {
        this.leadGuid = leadGuid;
    }

    public boolean isHasLead() {
        return hasLead;
    }

    public void setHasLead(boolean hasLead) {
        this.hasLead = hasLead;
    }

    public boolean isNeedsAdditionalTime() {
        return needsAdditionalTime;
    }

    public void setNeedsAdditionalTime(boolean needsAdditionalTime) {
        this.needsAdditionalTime = needsAdditionalTime;
    }

    public ReviewSummary getReviewSummary() {
        return reviewSummary;
    }

    public void setReviewSummary(ReviewSummary reviewSummary) {
        this.reviewSummary = reviewSummary;
    }

    public String getChosenKelleyCondition() {
        return chosenKelleyCondition;
    }

    public void setChosenKelleyCondition(String chosenKelleyCondition) {
        this.chosenKelleyCondition = chosenKelleyCondition;
    }

    public boolean isShowPriceAdvisor() {
        return showPriceAdvisor;
    }

    public void setShowPriceAdvisor(boolean showPriceAdvisor) {
        this.showPriceAdvisor = showPriceAdvisor;
    }

    public DealerRepInformation getDealerRepInformation() {
        return dealerRepInformation;
    }

    public void setDealerRepInformation(DealerRepInformation dealerRepInformation) {
        this.dealerRepInformation = dealerRepInformation;
    }
}
