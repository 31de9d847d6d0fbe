/*
 * Covers reviewing a stored offer opened from the dashboard's offer list. openReview walks from
 * the dashboard through the list and the offer details to the review, and edit opens a section's
 * page through its Edit button. page waits until the offers activity's content container holds a
 * resumed fragment of the wanted class. The tests chain these helpers, then read the review rows,
 * the done button's label and the alert it raises. The label reads Confirm Condition when no
 * condition was changed and Get Instant Cash Offer after a condition edit.
 */
package com.ixvino.dealertool.ui.reviewoffer;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixvino.dealertool.AppTestCase;
import com.ixvino.dealertool.R;
import com.ixvino.dealertool.ui.conditionreport.ConditionReportFragment;
import com.ixvino.dealertool.ui.conditionreport.ConditionReportMechFragment;
import com.ixvino.dealertool.ui.contactinfo.ContactInfoFragment;
import com.ixvino.dealertool.ui.dashboard.DashboardActivity;
import com.ixvino.dealertool.ui.offerdetails.OfferDetailsFragment;
import com.ixvino.dealertool.ui.vehiclelanding.VehicleLandingFragment;
import com.ixvino.dealertool.ui.viewoffers.OfferDashboardFragment;
import com.ixvino.dealertool.ui.viewoffers.OffersActivity;
import com.ixvino.dealertool.ui.vinscan.IcoCaptureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The review of a stored offer, opened from the dashboard's list of all offers: its sections, an
 * edit and its submission, confirming an unchanged offer, and the replies a submission can get.
 */
public class ReviewOfferTest extends AppTestCase {

    @Test
    public void unchangedOfferIsConfirmedAfterItsVehiclePageWasOpened() throws Exception {
        OffersActivity offers = openReview(signIn(launch(), "manager", "Manager1"), "Jordan Avery - Ana Lopez");
        // The vehicle page is opened and left with Next without changes, and the offer still
        // counts as unchanged.
        edit(offers, "Vehicle Information", VehicleLandingFragment.class);
        click(offers, R.id.nextbutton);
        page(offers, ReviewOfferFragment.class);

        assertEquals("Confirm Condition", text(offers, R.id.donebutton));
        click(offers, R.id.donebutton);
        // After the confirmation alert, the screen goes back to the offer dashboard.
        assertEquals(offers.getString(R.string.alert_confirm_condition_message), alert());
        page(offers, OfferDashboardFragment.class);
        // The list reloads after the confirmation.
        waitUntil(() -> {
            // row throws AssertionError while the reloaded list does not yet hold the row.
            // Catching it makes the poll try again instead of failing.
            try {
                return shownTexts(row(offers.findViewById(R.id.offerrecylcerview), "Jordan Avery - Ana Lopez")).startsWith("2019 Honda Accord|Confirmed|");
            } catch (AssertionError reloading) {
                return false;
            }
        });
    }

    @Test
    public void changedContactIsConfirmedWithTheOffer() throws Exception {
        OffersActivity offers = openReview(signIn(launch(), "manager", "Manager1"), "Jordan Avery - Ana Lopez");
        // Only the contact email is changed, which still takes the confirm path. The new email
        // then shows in the details row found by Offer ID.
        edit(offers, "Contact Information", ContactInfoFragment.class);
        type(offers, R.id.custemail, "ana.new@example.com");
        click(offers, R.id.nextbutton);
        page(offers, ReviewOfferFragment.class);

        click(offers, R.id.donebutton);
        assertEquals(offers.getString(R.string.alert_confirm_condition_message), alert());
        page(offers, OfferDashboardFragment.class);
        waitUntil(() -> {
            try {
                // The click inside the poll both shows that the row is back and opens its details.
                // The poll stops as soon as one click succeeds, so the row is clicked once.
                row(offers.findViewById(R.id.offerrecylcerview), "Jordan Avery - Ana Lopez").performClick();
                return true;
            } catch (AssertionError reloading) {
                return false;
            }
        });
        page(offers, OfferDetailsFragment.class);
        RecyclerView details = offers.findViewById(R.id.offerdetails_list);
        waitUntil(() -> details.getAdapter().getItemCount() > 0);
        assertTrue(shownTexts(row(details, "Offer ID")).contains("ana.new@example.com"));
    }

    @Test
    public void cameraPermissionGrantedOnTheVehiclePageOfAReviewOpensTheScanner() throws Exception {
        OffersActivity offers = openReview(signIn(launch(), "manager", "Manager1"), "Jordan Avery - Ana Lopez");
        edit(offers, "Vehicle Information", VehicleLandingFragment.class);
        click(offers, R.id.scanvin);
        ShadowActivity.PermissionsRequest request = shadowOf(offers).getLastRequestedPermission();
        // The granted result goes straight to the activity, and the vehicle page reacts by
        // starting the scanner for a result.
        offers.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(new ComponentName(offers, IcoCaptureActivity.class), shadowOf(offers).getNextStartedActivityForResult().intent.getComponent());
    }

    @Test
    public void editedSectionShowsItsChangeAndIsSubmittedToTheOfferDetails() throws Exception {
        OffersActivity offers = openReview(signIn(launch(), "manager", "Manager1"), "Jordan Avery - Ana Lopez");
        // Before any edit, the damage row shows the area and the item, with its rating on a second
        // line.
        assertEquals("Front|Hood\nMinor Wear|", shownTexts(row(offers.findViewById(R.id.reviewsectionsview), "Hood\nMinor Wear")));
        edit(offers, "Mechanical Condition", ConditionReportFragment.class);
        RecyclerView headers = offers.findViewById(R.id.question_list);
        // Yes on the mechanical header lets its items be answered. Tapping Brakes opens the
        // CRD_Fragment dialog of its sub-items.
        row(headers, "Are there any mechanical issues or warning lights?").findViewById(R.id.yesbutton).performClick();
        tap(row(headers, "Brakes"), "Brakes");
        View dialog = ((DialogFragment) offers.getSupportFragmentManager().findFragmentByTag("CRD_Fragment")).getDialog().getWindow().getDecorView();
        row(dialog.findViewById(R.id.recylcerview), "Brakes Need Service").findViewById(R.id.yesbutton).performClick();
        dialog.findViewById(R.id.done_button).performClick();
        click(offers, R.id.nextbutton);

        page(offers, ReviewOfferFragment.class);
        RecyclerView review = offers.findViewById(R.id.reviewsectionsview);
        waitUntil(AppTestCase::loaded);
        assertEquals("Brakes|Brakes\nBrakes Need Service|", shownTexts(row(review, "Brakes\nBrakes Need Service")));
        // A condition edit turns the done button into Get Instant Cash Offer, and submitting it
        // opens the offer details, whose Offer ID row holds the expected ID.
        assertEquals("Get Instant Cash Offer", text(offers, R.id.donebutton));
        click(offers, R.id.donebutton);
        page(offers, OfferDetailsFragment.class);
        RecyclerView details = offers.findViewById(R.id.offerdetails_list);
        waitUntil(() -> details.getAdapter().getItemCount() > 0);
        assertTrue(shownTexts(row(details, "Offer ID")).contains("7d1c0a52-3b8e-4f21-9a64-000000001001"));
    }

    @Test
    public void newVersionReviewListsConditionPagesAndShowsAnEditedOne() throws Exception {
        // This account's offer is shown in the newer review layout: section headers in capitals
        // with their own Edit, and condition rows by area.
        OffersActivity offers = openReview(signIn(launch(), "austin", "Austin12"), "Sam Ortiz - Eli Park");
        RecyclerView review = offers.findViewById(R.id.reviewsectionsview);
        assertEquals("EXTERIOR|Edit|", shownTexts(row(review, "EXTERIOR")));
        assertEquals("Driver's Side\nFront Fender|Minor Wear|", shownTexts(row(review, "Minor Wear")));
        edit(offers, "MECHANICAL & OTHER", ConditionReportMechFragment.class);
        // On this mechanical page, a tap on the item row itself selects the item.
        row(offers.findViewById(R.id.recyclerView), "Brakes Need Service").performClick();
        click(offers, R.id.nextbutton);

        page(offers, ReviewOfferFragment.class);
        RecyclerView edited = offers.findViewById(R.id.reviewsectionsview);
        waitUntil(() -> edited.getAdapter().getItemCount() > 0);
        assertEquals("Brakes|Brakes Need Service|", shownTexts(row(edited, "Brakes Need Service")));
    }

    @Test
    public void submissionRepliesNothingChangedThenAlreadyProcessed() throws Exception {
        DashboardActivity dashboard = signIn(launch(), "manager", "Manager1");
        OffersActivity offers = openReview(dashboard, "Jordan Avery - Ana Lopez");
        edit(offers, "Mechanical Condition", ConditionReportFragment.class);
        click(offers, R.id.nextbutton);
        page(offers, ReviewOfferFragment.class);
        click(offers, R.id.donebutton);
        assertEquals(offers.getString(R.string.nothing_changed), alert());
        assertEquals("Confirm Condition", text(offers, R.id.donebutton));

        // Meanwhile the same offer is confirmed from another review.
        OffersActivity other = openReview(dashboard, "Jordan Avery - Ana Lopez");
        click(other, R.id.donebutton);
        // The confirmation alert of the second review is read but not checked here.
        alert();
        page(other, OfferDashboardFragment.class);

        edit(offers, "Mechanical Condition", ConditionReportFragment.class);
        click(offers, R.id.nextbutton);
        page(offers, ReviewOfferFragment.class);
        click(offers, R.id.donebutton);
        // The first review is submitted again after the offer was confirmed elsewhere, and the
        // reply is the already-processed message.
        assertEquals(offers.getString(R.string.offer_already_processed), alert());
    }

    /** From the dashboard: the list of all offers, the offer whose row shows this rep and customer, its Review button. */
    static OffersActivity openReview(DashboardActivity dashboard, String repAndCustomer) {
        click(dashboard, R.id.viewalloffer);
        OffersActivity offers = follow(OffersActivity.class);
        RecyclerView list = offers.findViewById(R.id.offerrecylcerview);
        // row would fail on a list that is still loading, so this waits for the adapter to fill
        // first.
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        row(list, repAndCustomer).performClick();
        page(offers, OfferDetailsFragment.class);
        waitUntil(() -> ((RecyclerView) offers.findViewById(R.id.offerdetails_list)).getAdapter().getItemCount() > 0);
        // On the details page the done button opens the review, which is the page this helper
        // returns on.
        click(offers, R.id.donebutton);
        return page(offers, ReviewOfferFragment.class);
    }

    /** Taps the Edit button of the review section with this title and waits for its page. */
    static void edit(OffersActivity offers, String section, Class<? extends Fragment> page) {
        row(offers.findViewById(R.id.reviewsectionsview), section).findViewById(R.id.editbutton).performClick();
        // Waits until the section's page is resumed, so callers can use its views right away.
        page(offers, page);
    }

    /** Waits until the offers screen shows a resumed page of this class. */
    static OffersActivity page(OffersActivity offers, Class<? extends Fragment> page) {
        waitUntil(() -> {
            // The fragment in content_id is the page currently shown. Requiring isResumed keeps
            // tests off a page that is still being attached or one that is being replaced.
            Fragment shown = offers.getSupportFragmentManager().findFragmentById(R.id.content_id);
            return page.isInstance(shown) && shown.isResumed();
        });
        // Returns the same activity, so calls can be chained.
        return offers;
    }
}
