/*
 * Tests the vehicle page of a dealer offer, which vehiclePage reaches from startOffer. The VIN
 * comes from the scanner activity after a camera permission is granted, from a plate lookup with
 * one, several or no matches, or is typed. A stored offer with that VIN opens a go-to-offer or
 * match page, and rejected VINs or mileages keep the page. The scanner flow runs a second activity
 * while the first is paused and hands its result back with receiveResult. findVin picks the state
 * whose abbreviation matches and taps Find VIN.
 */
package com.ixvino.dealertool.ui.createoffer;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.data.models.vehiclelanding.USState;
import com.ixvino.dealertool.ui.duplicatevinsearch.GoToOfferFragment;
import com.ixvino.dealertool.ui.duplicatevinsearch.MatchOfferFragment;
import com.ixvino.dealertool.ui.offerdetails.OfferDetailsFragment;
import com.ixvino.dealertool.ui.vehiclelanding.HowItWorksFragment;
import com.ixvino.dealertool.ui.vehiclelanding.VehicleLandingFragment;
import com.ixvino.dealertool.ui.vehicleoptions.VehicleOptionsFragment;
import com.ixvino.dealertool.ui.viewoffers.OffersActivity;
import com.ixvino.dealertool.ui.vinscan.IcoCaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The vehicle page of a new offer: the VIN typed, scanned or found from the plate, its checks and its duplicates. */
public class CreateOfferVehicleTest extends CreateOfferTestCase {

    /** Start offer → an offer for the dealer: the vehicle page. */
    CreateOfferActivity vehiclePage() throws Exception {
        CreateOfferActivity a = startOffer();
        // No makes this a dealer offer, so Next leads straight to the vehicle page.
        click(a, R.id.noButton);
        click(a, R.id.nextbutton);
        return page(a, VehicleLandingFragment.class);
    }

    @Test
    public void scannedVinIsDecodedAndTheFormGoesOn() throws Exception {
        CreateOfferActivity a = vehiclePage();
        click(a, R.id.scanvin);
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        // Only the first requested permission is checked.
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The result reuses the request's code, so the page takes it as the answer to its own
        // camera request.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(IcoCaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The page is paused while the scanner stands in front of it, and resumed once the result
        // is delivered.
        screen.pause();
        IcoCaptureActivity capture = Robolectric.buildActivity(IcoCaptureActivity.class, scan).setup().get();
        EditText field = capture.findViewById(R.id.vinField);
        // Lower case is accepted, and the page shows the VIN in capitals below.
        field.setText(FREE_VIN.toLowerCase());
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(capture.isFinishing());
        // Hands the scanner's result code and intent to the page as if the system returned them.
        shadowOf(a).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        screen.resume();

        // Decoding finishes later, so the year is polled before the other fields are read.
        waitUntil(() -> text(a, R.id.year).equals("2020"));
        assertEquals(FREE_VIN, text(a, R.id.newoffervin));
        assertEquals("Honda", text(a, R.id.make));
        assertEquals("Accord", text(a, R.id.model));
        click(a, R.id.style);
        choose(a, "LX Sedan 4D");
        click(a, R.id.color);
        choose(a, "Red");
        type(a, R.id.mileage, "18500");
        // 18500 shows as 18,500 in the field but is stored as the number 18500.
        assertEquals("18,500", text(a, R.id.mileage));
        click(a, R.id.nextbutton);
        page(a, VehicleOptionsFragment.class);
        assertEquals(18500, a.getVehicleInformation().getMileage());
        assertEquals("Red", a.getVehicleInformation().getExteriorColor());
    }

    @Test
    public void plateFillsItsOneVinOffersSeveralOrAlertsForNone() throws Exception {
        CreateOfferActivity a = vehiclePage();
        findVin(a, "CA", "8ABC123");
        waitUntil(() -> text(a, R.id.year).equals("2019"));
        // A plate with a single match fills in its VIN and the decoded fields.
        assertEquals("1HGCV1F13KA012345", text(a, R.id.newoffervin));

        findVin(a, "CA", "7XYZ987");
        waitUntil(() -> ShadowDialog.getLatestDialog().isShowing() && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView vins = choice.getListView();
        assertEquals("2T3P1RFV8LC112233", vins.getAdapter().getItem(0).toString());
        // Clicks the second row (position 1), so the VIN filled in differs from the first one
        // listed.
        vins.performItemClick(vins.getChildAt(1), 1, 1);
        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> text(a, R.id.model).equals("Mustang"));
        assertEquals("1FA6P8CF2G5223344", text(a, R.id.newoffervin));

        findVin(a, "TX", "ZZZ0000");
        // A plate with no match raises the no-VIN alert instead.
        assertEquals(a.getString(R.string.alert_no_vin_found_message), alert());
    }

    @Test
    public void plateHelpAndHowItWorksOpenAndClose() throws Exception {
        CreateOfferActivity a = vehiclePage();
        click(a, R.id.licenseplateinfo);
        idle();
        android.support.v4.app.DialogFragment help =
                (android.support.v4.app.DialogFragment) a.getSupportFragmentManager().findFragmentByTag("LP_Fragment");
        assertTrue(help.getDialog().isShowing());
        help.dismiss();
        click(a, R.id.howitworks);
        page(a, HowItWorksFragment.class);
        a.onBackPressed();
        page(a, VehicleLandingFragment.class);
    }

    @Test
    public void vinOfAStoredOfferOpensItOrShowsTheMatch() throws Exception {
        CreateOfferActivity a = vehiclePage();
        vehicle(a, "1HGCV1F13KA012345", "EX Sedan 4D", "30000");
        // The VIN matches a stored offer here, so the go-to-offer page opens instead of options.
        page(a, GoToOfferFragment.class);
        // A turn of the screen makes the activity anew, which opens the contact page on top.
        a = screen.recreate().get();
        a.onBackPressed();
        page(a, GoToOfferFragment.class);
        click(a, R.id.go_to_offer_button);
        page(a, OfferDetailsFragment.class);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        a.onBackPressed();
        page(a, GoToOfferFragment.class);
        click(a, R.id.backbutton);
        page(a, VehicleLandingFragment.class);

        // The other dealership's offer can only be looked at.
        vehicle(a, "4T1B11HK5JU654321", null, "30000");
        page(a, MatchOfferFragment.class);
        a = screen.recreate().get();
        a.onBackPressed();
        page(a, MatchOfferFragment.class);
        idle();
        assertEquals("4T1B11HK5JU654321", text(a, R.id.vin));
        click(a, R.id.go_to_dashboard_button);
        assertEquals(OffersActivity.class.getName(),
                next().getComponent().getClassName());
    }

    @Test
    public void vinsAndMileagesItCannotTakeKeepThePage() throws Exception {
        CreateOfferActivity a = vehiclePage();
        typeVin(a, "1HGCV1F13KA099999");
        assertEquals(a.getString(R.string.alert_vin_decode_error_message), alert());
        // A VIN that fails to decode leaves Next disabled.
        assertFalse(a.findViewById(R.id.nextbutton).isEnabled());

        typeVin(a, "2HGFC2F59FH334455");
        waitUntil(() -> text(a, R.id.model).equals("Civic"));
        click(a, R.id.nextbutton);
        // Next without a colour shows no dialog.
        assertFalse("no colour: nothing is sent", ShadowDialog.getLatestDialog().isShowing());
        click(a, R.id.color);
        choose(a, "Black");
        type(a, R.id.mileage, "0");
        click(a, R.id.nextbutton);
        // Zero mileage is rejected with its own alert.
        assertEquals(a.getString(R.string.alert_invalid_mileage_message), alert());
        type(a, R.id.mileage, "60000");
        click(a, R.id.nextbutton);
        // With a colour and an accepted mileage, this VIN still gets the filtering alert.
        assertEquals(a.getString(R.string.alert_vehicle_filtering_message), alert());
        vehicle(a, FREE_VIN, "LX Sedan 4D", "600000");
        // 600000 is above the upper bound of 500000 named in the message, so the page stays, as
        // the check below shows.
        assertEquals("The mileage must be between 1 and 500000.", alert());
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.content_id) instanceof VehicleLandingFragment);
    }

    /** Types the plate, picks the state and taps Find VIN. */
    static void findVin(CreateOfferActivity a, String state, String plate) {
        type(a, R.id.licenseplatenum, plate);
        Spinner states = a.findViewById(R.id.statename);
        for (int i = 0; i < states.getCount(); i++) {
            // Every entry is checked without stopping, so the last one with that abbreviation is
            // selected; a state with no match leaves the selection as it was.
            if (state.equals(((USState) states.getItemAtPosition(i)).getAbbreviation())) {
                states.setSelection(i);
            }
        }
        // Lets the new selection settle before Find VIN is tapped.
        idle();
        click(a, R.id.findvin);
    }
}
