/*
 * Holds one offer as read from dashboard JSON and answers the ReviewDataSource queries so review
 * screens can read it the same way they read an OfferReview. Gson fills most fields from the JSON
 * keys named on them. Readbacks and per-questionnaire answers come from the nested ReviewSummary.
 * Vehicle information is built from the decoded vehicle configuration on first use and then kept
 * in the object. Advisories with code 501 are reported as a paint meter warning, and most other
 * members are plain getters and setters.
 */
package com.ixvino.dealertool.data.models.review;

import com.ixvino.dealertool.data.calls.soap.SoapResponse.VinDecodeResponseInfo;
import com.ixvino.dealertool.data.models.AnswerNode;
import com.ixvino.dealertool.data.models.AvailableQuestionnaires;
import com.ixvino.dealertool.data.models.VehicleInformation;
import com.ixvino.dealertool.data.models.VehicleOption;
import com.ixvino.dealertool.data.models.contactinfo.AnswerSubmitResponse;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Offer model in dashboard form, the counterpart of {@link OfferReview} as a
 * {@link ReviewDataSource}.
 */
public class DashboardOffer implements ReviewDataSource {

    @SerializedName("cobrandingGroupID")
    private String cobrandingGroupID;

    @SerializedName("frontEndExperienceCode")
    private String frontEndExperienceCode;

    /**
     * Primitive fields such as this one keep false or 0 when Gson finds no matching key, so a
     * missing key reads the same as an explicit false.
     */
    @SerializedName("requiresResubmittal")
    private boolean requiresResubmittal;

    /**
     * The same list is returned by advisories() and getAdvisories(). It may be null, and both
     * paint meter methods check for that first.
     */
    @SerializedName("advisories")
    private List<AnswerSubmitResponse> advisories;

    @SerializedName("wasResubmitted")
    private boolean wasResubmitted;

    @SerializedName("canBeResubmitted")
    private boolean canBeResubmitted;

    @SerializedName("createdByDealer")
    private boolean createdByDealer;

    @SerializedName("offerTypeKey")
    private int offerTypeKey;

    @SerializedName("offerTypeName")
    private String offerTypeName;

    @SerializedName("leadGuid")
    private String leadGuid;

    @SerializedName("hasLead")
    private boolean hasLead;

    @SerializedName("needsAdditionalTime")
    private boolean needsAdditionalTime;

    /**
     * Source of readbacks and formatted answers. When it is null, readbacks() and answersForType()
     * return null instead of throwing.
     */
    @SerializedName("reviewSummary")
    private ReviewSummary reviewSummary;

    @SerializedName("dealerRepInformation")
    private DealerRepInformation dealerRepInformation;

    @SerializedName("vehicleDescription")
    private String vehicleDescription;

    @SerializedName("offerCode")
    private String offerCode;

    @SerializedName("siteReferralUserID")
    private String siteReferralUserID;

    @SerializedName("iskbbOffer")
    private boolean iskbbOffer;

    @SerializedName("expirationDate")
    private String expirationDate;

    @SerializedName("isExpired")
    private boolean isExpired;

    @SerializedName("status")
    private String status;

    @SerializedName("offerAmount")
    private int offerAmount;

    @SerializedName("showPriceAdvisor")
    private boolean showPriceAdvisor;

    @SerializedName("isPendingFurtherReview")
    private boolean isPendingFurtherReview;

    @SerializedName("email")
    private String email;

    @SerializedName("zipCode")
    private String zipCode;

    /**
     * The JSON key vehicleConfiguration maps to this field even though the names differ. It is the
     * only input getVehicleInformation uses when it builds the vehicle information.
     */
    @SerializedName("vehicleConfiguration")
    private VinDecodeResponseInfo vehicleConfig;

    @SerializedName("chosenKelleyCondition")
    private String chosenKelleyCondition;

    private Map<AvailableQuestionnaires.QuestionnaireType, ReviewReturnObject> questionAnswerPairs;
    private VehicleInformation vehicleInformation;
    private List<ReviewListDataSource.FalsifiableFields> falsifiedInformation;
    private String offerID;
    private ConfirmConditionContactInfo confirmConditionContactInfo;


    /**
     * Returns the map stored by setQuestionAnswerPairs, or null if none has been set.
     */
    @Override
    public Map<AvailableQuestionnaires.QuestionnaireType, ReviewReturnObject> sectionValues() {
        return questionAnswerPairs;
    }

    /**
     * Delegates to getReadbacks, so the result comes from reviewSummary and is null when there is
     * no summary.
     */
    @Override
    public List<Readback> readbacks() {
        return getReadbacks();
    }

    @Override
    public List<AnswerSubmitResponse> advisories() {
        return advisories;
    }

    /**
     * Goes through getVehicleInformation, so the first call builds and caches the vehicle
     * information from vehicleConfig before its options are read.
     */
    @Override
    public List<VehicleOption> vehicleOptions() {
        return getVehicleInformation().getOptions();
    }

    @Override
    public VehicleInformation vehicleInformation() {
        return getVehicleInformation();
    }

    @Override
    public List<ReviewListDataSource.FalsifiableFields> falsifiedInformation() {
        return falsifiedInformation;
    }

    /**
     * True when at least one advisory has code 501, and false for a null list. Example: advisories
     * with codes 200 and 501 leave one element in the filtered view, so the result is true.
     */
    @Override
    public boolean hasPaintMeterWarning() {
        if (advisories == null) return false;
        Collection<AnswerSubmitResponse> filteredCollection = Collections2.filter(advisories, new Predicate<AnswerSubmitResponse>() {
            @Override
            public boolean apply(AnswerSubmitResponse input) {
                // The null check comes before the comparison because getCode returns an object
                // that == unboxes. An advisory with no code is therefore skipped instead of
                // throwing.
                return input.getCode() != null && input.getCode() == 501;
            }
        });
        // Collections2.filter returns a live view, so size() walks the advisory list and counts
        // matches each time it is called.
        return filteredCollection != null && filteredCollection.size() > 0;
    }

    /**
     * Returns the extended message of the first advisory with code 501, prefixed by "WARNING: ".
     * It returns null when the list is null or has no such advisory. It uses the same filter as
     * hasPaintMeterWarning, so the two agree on whether a warning exists.
     */
    @Override
    public String paintMeterWarningString() {
        if (advisories == null) return null;
        Collection<AnswerSubmitResponse> filteredCollection = Collections2.filter(advisories, new Predicate<AnswerSubmitResponse>() {
            @Override
            public boolean apply(AnswerSubmitResponse input) {
                return input.getCode() != null && input.getCode() == 501;
            }
        });
        // With several matching advisories, only the first in list order is shown. For example,
        // two advisories with code 501 yield the message of the earlier one.
        return filteredCollection.size() > 0 ? ("WARNING: " + filteredCollection.iterator().next().getExtendedMessage()) : null;
    }

    /**
     * Reads the same iskbbOffer field as iskbbOffer(), so the two methods always return the same
     * value.
     */
    public boolean isIskbbOffer() {
        return iskbbOffer;
    }

    public VinDecodeResponseInfo getVehicleConfig() {
        return vehicleConfig;
    }

    /**
     * Changing the configuration after getVehicleInformation has run does not rebuild the cached
     * vehicle information. setVehicleInformation(null) clears the cache, so the next call rebuilds
     * from the new configuration.
     */
    public void setVehicleConfig(VinDecodeResponseInfo config) {
        this.vehicleConfig = config;
    }

    /**
     * Builds the vehicle information only when the field is null, then caches it. Later calls
     * return the same object until setVehicleInformation replaces it.
     */
    public VehicleInformation getVehicleInformation() {
        if (vehicleInformation == null) {
            // The constructor takes a list of decode results, so the single configuration is
            // wrapped in a one-element list. A null vehicleConfig is still added as that element.
            List<VinDecodeResponseInfo> decodeList = new ArrayList<>();
            decodeList.add(getVehicleConfig());
            this.vehicleInformation = new VehicleInformation(decodeList, false);
            // Applied right after construction, so the object returned to every caller already has
            // the dashboard selections set.
            this.vehicleInformation.setSelectedItemsForDashboardOffer();
        }

        return vehicleInformation;
    }

    /**
     * A non-null value set here takes priority over vehicleConfig, because getVehicleInformation
     * only builds when the field is null.
     */
    public void setVehicleInformation(VehicleInformation vehicleInformation) {
        this.vehicleInformation = vehicleInformation;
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

    public ConfirmConditionContactInfo getConfirmConditionContactInfo() {
        return confirmConditionContactInfo;
    }

    public void setConfirmConditionContactInfo(ConfirmConditionContactInfo confirmConditionContactInfo) {
        this.confirmConditionContactInfo = confirmConditionContactInfo;
    }

    public void completeForReviewScreen() {
    }

    public Map<AvailableQuestionnaires.QuestionnaireType, ReviewReturnObject> getQuestionAnswerPairs() {
        return questionAnswerPairs;
    }

    /**
     * Stored as given; sectionValues() and getQuestionAnswerPairs() both return this same map.
     */
    public void setQuestionAnswerPairs(Map<AvailableQuestionnaires.QuestionnaireType, ReviewReturnObject> questionAnswerPairs) {
        this.questionAnswerPairs = questionAnswerPairs;
    }

    public List<ReviewListDataSource.FalsifiableFields> getFalsifiedInformation() {
        return falsifiedInformation;
    }

    /**
     * Stored as given; falsifiedInformation() returns this same list.
     */
    public void setFalsifiedInformation(List<ReviewListDataSource.FalsifiableFields> falsifiedInformation) {
        this.falsifiedInformation = falsifiedInformation;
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

    public boolean iskbbOffer() {
        return iskbbOffer;
    }

    public void setIskbbOffer(boolean iskbbOffer) {
        this.iskbbOffer = iskbbOffer;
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

    public ReviewSummary getReviewSummary() {
        return reviewSummary;
    }

    public void setReviewSummary(ReviewSummary reviewSummary) {
        this.reviewSummary = reviewSummary;
    }

    public DealerRepInformation getDealerRepInformation() {
        return dealerRepInformation;
    }

    public void setDealerRepInformation(DealerRepInformation dealerRepInformation) {
        this.dealerRepInformation = dealerRepInformation;
    }

    public List<AnswerSubmitResponse> getAdvisories() {
        return advisories;
    }

    public void setAdvisories(List<AnswerSubmitResponse> advisories) {
        this.advisories = advisories;
    }

    /**
     * Readbacks live inside reviewSummary, not in a field of this class. Null is returned when no
     * summary has been set, so callers must handle null.
     */
    public List<Readback> getReadbacks() {
        if (this.reviewSummary != null) {
            return this.reviewSummary.getReadbacks();
        }
        return null;
    }

    /**
     * Get the vehicle options.
     *
     * @return The list of {@link VehicleOption} objects of the vehicle information.
     */
    public List<VehicleOption> getVehicleOption() {
        // Behaves the same as vehicleOptions(): the first call builds the vehicle information,
        // then that object's options are returned.
        return getVehicleInformation().getOptions();
    }

    /**
     * Looks up the questionnaire type in the summary's formatted answers, and returns null when no
     * summary has been set.
     */
    @Override
    public List<AnswerNode> answersForType(AvailableQuestionnaires.QuestionnaireType nickName) {
        if (this.reviewSummary != null) {
            return this.reviewSummary.getFormattedAnswers().get(nickName);
        }
        return null;
    }

}
