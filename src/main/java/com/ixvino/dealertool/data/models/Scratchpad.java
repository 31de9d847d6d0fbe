/*
 * A mutable in-memory store for the current session. It holds the signed-in user and credentials,
 * the dealer rep list with the selected index, the condition report progress, the option history
 * and the filters. reset() clears only the per-offer progress. signedOut() calls reset() and then
 * also nulls the identity and dealership data. Callers read and write these fields through getters
 * that return the live objects.
 */
package com.ixvino.dealertool.data.models;

import com.ixvino.dealertool.data.models.contactinfo.ContactInformation;
import com.ixvino.dealertool.data.models.vindecode.OptionStateHistory;
import com.ixvino.dealertool.ui.reviewoffer.ConditionReviewData;
import com.ixvino.dealertool.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class Scratchpad {
    private String wip;
    private ContactInformation customerContactInformation;
    /**
     * This list starts empty rather than null. reset() swaps in a new list instead of clearing
     * this one.
     */
    private List<Integer> submittedConditionReportPages = new ArrayList<>();
    private List<AnswerNode> afterMarketAnswers;
    /**
     * This map is null until reset() or the setter runs. Callers must not assume it exists on a
     * fresh instance.
     */
    private HashMap<String, List<ConditionReviewData>> pageSectionConditionReviewDatasMap;
    private DealershipInformation dealershipInformation;
    /**
     * An index into dealerRepList, not a rep ID. It defaults to 0, and the two selected-rep
     * getters range-check it before use.
     */
    private int selectedDealerRepIndex;
    private ArrayList<DealerDetail> dealerRepList;
    private boolean offerIsForCustomer;
    private LoginCredentials loginCredentials;
    private User currentUser;
    private String currentPDT;
    private String channelID;
    private RefineFilterData refineFilters;
    private LinkedList<OptionStateHistory> optionsStateHistory = new LinkedList<>();
    private boolean conditionReportHasBeenSubmitted;
    private boolean isMechNodamageChecked;
    private boolean acesptsReplacementVehicleAnswer;
    private boolean isDealerRepUser;

    public String getWip() {
        return wip;
    }

    public void setWip(String wip) {
        this.wip = wip;
    }

    public ArrayList<DealerDetail> getDealerRepList() {
        return dealerRepList;
    }

    public void setDealerRepList(ArrayList<DealerDetail> dealerRepList) {
        this.dealerRepList = dealerRepList;
    }

    public boolean isOfferIsForCustomer() {
        return offerIsForCustomer;
    }

    public void setOfferIsForCustomer(boolean offerIsForCustomer) {
        this.offerIsForCustomer = offerIsForCustomer;
    }

    public int getSelectedDealerRepIndex() {
        return selectedDealerRepIndex;
    }

    public void setSelectedDealerRepIndex(int selectedDealerRepIndex) {
        this.selectedDealerRepIndex = selectedDealerRepIndex;
    }

    public void setMechNodamageChecked(boolean mechNodamageChecked) {
        isMechNodamageChecked = mechNodamageChecked;
    }

    public boolean isMechNodamageChecked() {
        return isMechNodamageChecked;
    }

    /**
     * Scans the list and stores the position of the first rep whose ID matches. For example, IDs
     * [7, 12, 30] with dealerId 12 set the index to 1. If nothing matches, or the list is null,
     * the previous index is kept.
     */
    public void setSelectedDealerRepIndexFromId(int dealerId) {
        if(dealerRepList == null) {
            return;
        }
        int index = 0;
        for(DealerDetail dealerDeatail : dealerRepList) {
            if(dealerDeatail.getDealerRepID() == dealerId) {
                this.selectedDealerRepIndex = index;
                break;
            } else {
                index++;
            }
        }
    }

    public boolean getConditionReportHasBeenSubmitted() {
        return conditionReportHasBeenSubmitted;
    }

    public void setConditionReportHasBeenSubmitted(boolean conditionReportHasBeenSubmitted) {
        this.conditionReportHasBeenSubmitted = conditionReportHasBeenSubmitted;
    }

    public String getCurrentPDT() {
        return currentPDT;
    }

    public void setCurrentPDT(String currentPDT) {
        this.currentPDT = currentPDT;
    }

    public LoginCredentials getLoginCredentials() {
        return loginCredentials;
    }

    public void setLoginCredentials(LoginCredentials loginCredentials) {
        this.loginCredentials = loginCredentials;
    }

    public RefineFilterData getRefineFilters() {
        return refineFilters;
    }

    public void setRefineFilters(RefineFilterData refineFilters) {
        this.refineFilters = refineFilters;
    }

    public User getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(User currentUser) {
        this.currentUser = currentUser;
    }

    public DealershipInformation getDealershipInformation() {
        return dealershipInformation;
    }

    public void setDealershipInformation(DealershipInformation dealershipInformation) {
        this.dealershipInformation = dealershipInformation;
    }

    /**
     * Returns null when the list is null or the index is out of range. For example, index 3 with
     * three reps gives null.
     */
    public DealerDetail getSelectedDealerDetail() {
        DealerDetail dealerDetail = null;
        if(dealerRepList != null && selectedDealerRepIndex > -1 && selectedDealerRepIndex < dealerRepList.size()) {
            dealerDetail = dealerRepList.get(selectedDealerRepIndex);
        }
        return dealerDetail;
    }

    public int getSelectedDealerRepId() {
        DealerDetail dealerDetail = null;
        if(dealerRepList != null && selectedDealerRepIndex > -1 && selectedDealerRepIndex < dealerRepList.size()) {
            dealerDetail = dealerRepList.get(selectedDealerRepIndex);
        }
        // The value -1 marks "no selected rep". For example, it is returned after signedOut(),
        // because dealerRepList is then null.
        return dealerDetail != null ? dealerDetail.getDealerRepID() : -1;
    }

    public ContactInformation getCustomerContactInformation() {
        return customerContactInformation;
    }

    public void setCustomerContactInformation(ContactInformation customerData) {
        this.customerContactInformation = customerData;
    }

    /**
     * Clears only the progress of the current offer. The wip, contact, dealership, rep list,
     * after-market answers and the offer and replacement flags are all kept.
     */
    public void reset() {
        conditionReportHasBeenSubmitted = false;
        selectedDealerRepIndex = 0;
        // New collections are created rather than cleared in place. Any code still holding the old
        // list or map keeps its contents.
        submittedConditionReportPages = new ArrayList<>();
        pageSectionConditionReviewDatasMap = new HashMap<>();
        isMechNodamageChecked = false;
        resetOptionsStateHistory();
    }

    /**
     * reset() runs first, so the per-offer state is cleared as well. The after-market answers,
     * offerIsForCustomer, acesptsReplacementVehicleAnswer and isDealerRepUser survive sign-out.
     */
    public void signedOut() {
        reset();
        wip = null;
        customerContactInformation = null;
        dealershipInformation = null;
        channelID = null;
        dealerRepList = null;
        currentPDT = null;
        refineFilters = null;
        loginCredentials = null;
        currentUser = null;
    }

    /**
     * Both the user and the credentials must be set. After signedOut() this always returns false.
     */
    public boolean isUserInfoAvailable() {
        return currentUser != null && loginCredentials != null;
    }

    public List<Integer> getSubmittedConditionReportPages() {
        return submittedConditionReportPages;
    }

    public void setSubmittedConditionReportPages(List<Integer> submittedConditionReportPages) {
        this.submittedConditionReportPages = submittedConditionReportPages;
    }

    public List<AnswerNode> getAfterMarketAnswers() {
        return afterMarketAnswers;
    }

    public void setAfterMarketAnswers(List<AnswerNode> afterMarketAnswers) {
        this.afterMarketAnswers = afterMarketAnswers;
    }

    public HashMap<String, List<ConditionReviewData>> getPageSectionConditionReviewDatasMap() {
        return pageSectionConditionReviewDatasMap;
    }

    public void setPageSectionConditionReviewDatasMap(HashMap<String, List<ConditionReviewData>> pageSectionConditionReviewDatasMap) {
        this.pageSectionConditionReviewDatasMap = pageSectionConditionReviewDatasMap;
    }

    public String getChannelID() {
        return channelID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    /**
     * A null channel counts as the new version, so this returns true both before a channel is set
     * and after signedOut(). The result is a boxed Boolean but is never null.
     */
    public Boolean isUsingNewVersion() {
        if( channelID == null ) {
            return true;
        }
        else {
            return Constants.NEW_VERSION_CHANNEL_ID.equals(channelID);
        }
    }

    public boolean isAcesptsReplacementVehicleAnswer() {
        return acesptsReplacementVehicleAnswer;
    }

    public void setAcesptsReplacementVehicleAnswer(boolean acesptsReplacementVehicleAnswer) {
        this.acesptsReplacementVehicleAnswer = acesptsReplacementVehicleAnswer;
    }

    public boolean isDealerRepUser() {
        return isDealerRepUser;
    }

    /**
     * The match ignores case, so "FULL" or "limited" gives true, while any other level, such as
     * "Read", gives false. A null argument throws a NullPointerException.
     */
    public void setDealerRepUser(String userAccessLevel) {
        isDealerRepUser = (userAccessLevel.equalsIgnoreCase("Full")) || (userAccessLevel.equalsIgnoreCase("Limited"));
    }

    public LinkedList<OptionStateHistory> getOptionsStateHistory() {
        return optionsStateHistory;
    }

    /**
     * This assigns a fresh list instead of clearing the old one. References obtained earlier from
     * getOptionsStateHistory keep their entries.
     */
    public void resetOptionsStateHistory() {
        optionsStateHistory = new LinkedList<>();
    }

    public void setOptionsStateHistory(LinkedList<OptionStateHistory> optionsStateHistory) {
        this.optionsStateHistory = optionsStateHistory;
    }
}
