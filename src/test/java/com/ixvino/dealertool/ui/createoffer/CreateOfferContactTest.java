/*
 * Drives the contact page of a new offer from startOffer: a dealer offer with its rep picked from
 * a list, a customer form with errors, a customer whose e-mail matches stored offers, and the
 * question asked before cancelling. Each step checks which fragment is on screen with page. Where
 * it matters, it also checks what the activity kept in its shared scratchpad. toolbarButton gives
 * the toolbar's navigation button to the tests that leave the rep list or cancel through it.
 */
package com.ixvino.dealertool.ui.createoffer;

import android.content.DialogInterface;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.ui.contactinfo.ContactInfoFragment;
import com.ixvino.dealertool.ui.contactinfo.DealerListFragment;
import com.ixvino.dealertool.ui.emailphoneduplication.EmailPhoneDuplicationFragment;
import com.ixvino.dealertool.ui.offerdetails.OfferDetailsFragment;
import com.ixvino.dealertool.ui.vehiclelanding.VehicleLandingFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The contact page of a new offer: customer or dealer offer, the dealer rep, duplicates by e-mail or phone, cancelling. */
public class CreateOfferContactTest extends CreateOfferTestCase {

    @Test
    public void dealerOfferGoesOnWithTheRepPickedFromTheList() throws Exception {
        CreateOfferActivity a = startOffer();
        assertEquals("Jordan Avery", text(a, R.id.dealername));
        click(a, R.id.dealerlist);
        page(a, DealerListFragment.class);
        tap(a.findViewById(R.id.recylcerview), "Casey Morgan");
        toolbarButton(a).performClick();
        page(a, ContactInfoFragment.class);
        // Lets the chosen rep reach the contact page before its name is read.
        idle();
        assertEquals("Casey Morgan", text(a, R.id.dealername));
        // No marks the offer as the dealer's, which the scratchpad shows below as not for a
        // customer.
        click(a, R.id.noButton);
        click(a, R.id.nextbutton);
        page(a, VehicleLandingFragment.class);
        // Kept to show that choosing another rep later changes the rep but not the work in
        // progress.
        String wip = a.sharedScratchpad.getWip();
        assertFalse(a.sharedScratchpad.isOfferIsForCustomer());

        // Back on the contact page, another rep moves the same work in progress to that rep.
        click(a, R.id.backbutton);
        page(a, ContactInfoFragment.class);
        click(a, R.id.dealerlist);
        page(a, DealerListFragment.class);
        tap(a.findViewById(R.id.recylcerview), "Riley Chen");
        toolbarButton(a).performClick();
        page(a, ContactInfoFragment.class);
        idle();
        click(a, R.id.nextbutton);
        page(a, VehicleLandingFragment.class);
        assertEquals(wip, a.sharedScratchpad.getWip());
        assertEquals(103, a.sharedScratchpad.getSelectedDealerDetail().getDealerRepID());
    }

    @Test
    public void incompleteCustomerFormShowsItsErrorsAndStays() throws Exception {
        CreateOfferActivity a = startOffer();
        click(a, R.id.yesbutton);
        type(a, R.id.firstname, "Maria");
        type(a, R.id.custemail, "maria.perez@");
        type(a, R.id.phonenumber, "9495551234");
        // Ten digits are shown in grouped form as they are typed, and that form raises no error
        // below.
        assertEquals("(949) 555-1234", text(a, R.id.phonenumber));
        type(a, R.id.custzip, "926");
        // Last name stays empty, the e-mail lacks a domain and the zip has three digits, so those
        // three fields get errors while first name and phone get none.
        click(a, R.id.nextbutton);
        idle();
        assertNull(((TextView) a.findViewById(R.id.firstname)).getError());
        assertEquals(a.getString(R.string.cannot_be_empty), ((TextView) a.findViewById(R.id.lastname)).getError().toString());
        assertEquals(a.getString(R.string.invalid_email_id), ((TextView) a.findViewById(R.id.custemail)).getError().toString());
        assertNull(((TextView) a.findViewById(R.id.phonenumber)).getError());
        assertEquals(a.getString(R.string.invalid_zip_code), ((TextView) a.findViewById(R.id.custzip)).getError().toString());
        // Passes when no dialog was ever made or the latest one is hidden.
        assertFalse("nothing is sent", ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void customerWithStoredOffersSeesThemAndGoesOnAsTheButtonsSay() throws Exception {
        CreateOfferActivity a = startOffer();
        customer(a, "ana.lopez@example.com");
        page(a, EmailPhoneDuplicationFragment.class);
        View offers = a.findViewById(R.id.offerListRecycler);
        idle();
        assertTrue(texts(offers).contains("ana.lopez@example.com"));
        assertTrue(texts(offers).contains("1HGCV1F13KA012345"));

        click(a, R.id.openOffer);
        page(a, OfferDetailsFragment.class);
        // Back is pressed only once the latest dialog has closed.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        a.onBackPressed();
        page(a, EmailPhoneDuplicationFragment.class);
        click(a, R.id.startnewoffer);
        page(a, VehicleLandingFragment.class);
    }

    @Test
    public void cancellingAsksFirstFromBackAndFromTheToolbar() throws Exception {
        CreateOfferActivity a = startOffer();
        a.onBackPressed();
        // The negative button answers the question, and the activity stays open.
        assertEquals(a.getString(R.string.alert_cancel_create_offer_message), press(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(a.isFinishing());
        toolbarButton(a).performClick();
        // The toolbar raises the same question, and answering it through alert ends the activity.
        assertEquals(a.getString(R.string.alert_cancel_create_offer_message), alert());
        assertTrue(a.isFinishing());
    }

    /** The toolbar's close or back button. */
    static View toolbarButton(CreateOfferActivity a) {
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The navigation button is the toolbar's first ImageButton child; if there is none,
            // the test fails with an AssertionError.
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no toolbar button");
    }
}
