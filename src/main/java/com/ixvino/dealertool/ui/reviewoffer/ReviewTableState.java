/*
 * Lists the situations in which the offer review table is shown and maps each one to the review
 * screen's controls. It decides whether the back button is hidden, the forward, first and second
 * button labels, whether the first text button shows, and whether editing is allowed. Every method
 * is a switch on the constant.
 */
package com.ixvino.dealertool.ui.reviewoffer;

import java.io.Serializable;

/**
 * Java serializes enum constants by name, so renaming a constant breaks values that were already
 * serialized.
 */
public enum ReviewTableState implements Serializable {
    FromFunnelBeforeSubmit,
    FromFunnelAfterSubmit,
    FromDashboardEligible,
    FromDashboardPendingReview,
    FromDashboardExpiredWasntResubmitted,
    FromDashboardAllOthers,
    AfterEditing;

    /**
     * True only for the two funnel states. Every dashboard state and AfterEditing keep the back
     * button.
     */
    public boolean hidesBackButton() {
        switch (this) {
            case FromFunnelBeforeSubmit:
            case FromFunnelAfterSubmit:
                return true;

            default:
                return false;
        }
    }

    /**
     * "Back" for the four dashboard states. The funnel states and AfterEditing get the empty
     * string.
     */
    public String backButtonTitle() {
        switch (this) {
            case FromDashboardEligible:
            case FromDashboardPendingReview:
            case FromDashboardExpiredWasntResubmitted:
            case FromDashboardAllOthers:
                return "Back";

            default:
                return "";
        }
    }

    /**
     * Every current constant has a case, so the empty default is reached only if a constant is
     * added without updating this switch.
     */
    public String forwardButtonTitle() {
        switch (this) {
            case FromFunnelBeforeSubmit:
            case AfterEditing:
                return "Submit";

            case FromFunnelAfterSubmit:
            case FromDashboardEligible:
            case FromDashboardPendingReview:
            case FromDashboardExpiredWasntResubmitted:
            case FromDashboardAllOthers:
                return "Done";

            default:
                return "";
        }
    }

    /**
     * Hidden for FromDashboardPendingReview and FromDashboardAllOthers, which are the two states
     * whose firstButtonText is "Done".
     */
    public boolean showFirstTextButton() {
        switch (this) {
            case FromDashboardPendingReview:
            case FromDashboardAllOthers:
                return false;

            default:
                return true;
        }
    }

    /**
     * Each constant has its own label here. The default applies only to constants added later.
     */
    public String firstButtonText() {
        switch (this) {
            case FromFunnelBeforeSubmit:
            case AfterEditing:
                return "Get Instant Cash Offer";

            case FromFunnelAfterSubmit:
                return "View Instant Cash Offers";

            case FromDashboardEligible:
                return "Confirm Condition";

            case FromDashboardPendingReview:
            case FromDashboardAllOthers:
                return "Done";

            case FromDashboardExpiredWasntResubmitted:
                return "Resubmit Instant Cash Offer";

            default:
                return "";
        }
    }

    /**
     * "Cancel" appears only in the two states that also use "Submit" as the forward title. Every
     * other state returns "Done".
     */
    public String secondButtonText() {
        switch (this) {
            case FromFunnelBeforeSubmit:
            case AfterEditing:
                return "Cancel";

            case FromFunnelAfterSubmit:
            case FromDashboardEligible:
            case FromDashboardPendingReview:
            case FromDashboardExpiredWasntResubmitted:
            case FromDashboardAllOthers:
                return "Done";

            default:
                return "";
        }
    }

    /**
     * False only for FromFunnelAfterSubmit and FromDashboardAllOthers. Every other state,
     * including FromDashboardPendingReview, allows editing.
     */
    public boolean allowsEditing() {
        switch (this) {
            case FromFunnelBeforeSubmit:
            case FromDashboardEligible:
            case FromDashboardPendingReview:
            case FromDashboardExpiredWasntResubmitted:
            case AfterEditing:
                return true;

            default:
                return false;
        }
    }
}
