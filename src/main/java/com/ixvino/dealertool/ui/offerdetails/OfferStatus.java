/*
 * Lists the offer statuses together with the title strings that the offer details sections
 * compare, ignoring case, against an offer's status.
 */
package com.ixvino.dealertool.ui.offerdetails;

public enum OfferStatus {
    Eligible("Eligible"),
    Ineligible("Ineligible"),
    PendingReview("Pending Review"),
    NoOffer("NoOffer"),
    Expired("Expired"),
    Confirmed("Confirmed"),
    Grounded("Grounded"),
    AtAuction("At Auction"),
    Inventory("Inventory"),
    SoldAtAuction("Sold At Auction"),
    /**
     * The title keeps a trailing space, so a status must carry that space to match.
     */
    Auctioning("Auctioning "),
    DealerInspection("Dealer Inspection"),
    Auctioned("Auctioned"),
    FR1("FR1"),
    FR2("FR2"),
    CLEARED("CLEARED"),
    INSPECTION("INSPECTION"),
    PURCHASED("PURCHASED"),
    SOLD("SOLD"),
    RECEIVED("RECEIVED"),
    /**
     * "INELIGIBLE" matches the same statuses as Ineligible's title when case is ignored.
     */
    IneligibleFromFunnel ("INELIGIBLE");


    private final String title;

    OfferStatus(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

}
