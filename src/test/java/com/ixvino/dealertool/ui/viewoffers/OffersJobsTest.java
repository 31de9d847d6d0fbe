/*
 * Exercises the offer list opened by the dashboard's three searches (all offers, email and zip,
 * VIN) and its Refine panel. rows joins the year-make-model text of each visible row, or gives
 * "none" when the empty message shows. pick drives the shared string pick-list dialog, scan plays
 * the VIN capture activity and hands its result back, and offers checks the extras the dashboard
 * put on the intent. The Refine label counts the active filters, and a stopped server brings the
 * default error alert with an empty list.
 */
package com.ixvino.dealertool.ui.viewoffers;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.ixvino.dealertool.AppTestCase;
import com.ixvino.dealertool.R;
import com.ixvino.dealertool.ui.dashboard.DashboardActivity;
import com.ixvino.dealertool.ui.vinscan.IcoCaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The offer list from each dashboard search, its tabs, refine with its pick lists and scan, and its errors. */
public class OffersJobsTest extends AppTestCase {

    /**
     * The manager's incoming rows with no filters, in list order. They are checked again after
     * switching back from another tab.
     */
    private static final String INCOMING = "2019 Honda Accord|2016 Ford Mustang|2020 Toyota RAV4";

    /** The rows the list shows ("year make model", joined by "|"); "none" once "No offers found" shows. */
    private static String rows(Activity offers) {
        // Checked first, so an empty result reads "none" and not an empty string.
        if (offers.findViewById(R.id.offernooffersfound).getVisibility() == View.VISIBLE) {
            return "none";
        }
        ViewGroup list = offers.findViewById(R.id.offerrecylcerview);
        StringBuilder rows = new StringBuilder();
        // Only the children currently laid out are read, so the string covers the visible rows,
        // not the whole adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.append(i == 0 ? "" : "|").append(((TextView) list.getChildAt(i).findViewById(R.id.ymmtext)).getText());
        }
        return rows.toString();
    }

    private static void waitForRows(Activity offers, String expected) {
        // The null check keeps rows from being called before the list is in the layout.
        waitUntil(() -> offers.findViewById(R.id.offerrecylcerview) != null && expected.equals(rows(offers)));
    }

    /** Opens the pick list behind the field, taps the row with the text and Done. */
    private static void pick(OffersActivity offers, int field, String option) {
        click(offers, field);
        // A one-element array lets the lambda store the dialog it finds, because a lambda cannot
        // assign a plain local variable.
        DialogFragment[] dialog = new DialogFragment[1];
        waitUntil(() -> (dialog[0] = (DialogFragment) offers.getSupportFragmentManager()
                .findFragmentByTag(SelectStringDialogFragment.DIALOG_FRAGMENT_TAG)) != null && dialog[0].getDialog() != null);
        RecyclerView options = dialog[0].getDialog().findViewById(R.id.recylcerview);
        // Every visible option with a matching name is clicked. If none matches, Done is pressed
        // with no new choice.
        for (int i = 0; i < options.getChildCount(); i++) {
            if (option.equals(((TextView) options.getChildAt(i).findViewById(R.id.optionname)).getText().toString())) {
                options.getChildAt(i).performClick();
            }
        }
        dialog[0].getDialog().findViewById(R.id.done_button).performClick();
        // Waiting for the tag to clear makes sure the next pick finds a new dialog and not this
        // closing one.
        waitUntil(() -> offers.getSupportFragmentManager().findFragmentByTag(SelectStringDialogFragment.DIALOG_FRAGMENT_TAG) == null);
    }

    /** Types the VIN into the capture stand-in the activity started and hands its result back. */
    private static void scan(Activity host, String vin) {
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(IcoCaptureActivity.class.getName(), request.intent.getComponent().getClassName());
        // The capture activity is built from the intent that was sent, so it sees the same extras.
        IcoCaptureActivity capture = Robolectric.buildActivity(IcoCaptureActivity.class, request.intent).setup().get();
        TextView field = capture.findViewById(R.id.vinField);
        field.setText(vin);
        // The IME done action on the field makes the capture activity set its result.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Intent result = shadowOf(capture).getResultIntent();
        // receiveResult delivers the result to the requester, matched to its request by the
        // intent.
        shadowOf(host).receiveResult(request.intent, shadowOf(capture).getResultCode(), result);
    }

    @Test
    public void eachDashboardSearchOpensTheListWithItsExtrasAndTabs() throws Exception {
        DashboardActivity dashboard = signIn(launch(), "manager", "Manager1");
        click(dashboard, R.id.viewalloffer);
        // The all-offers search carries empty email, zip and VIN extras.
        OffersActivity all = offers("", "", "");
        waitForRows(all, INCOMING);
        assertEquals("Refine", text(all, R.id.refinebutton));
        click(all, R.id.inprogressbutton);
        waitForRows(all, "2017 Ford F-150");
        click(all, R.id.incomingbutton);
        waitForRows(all, INCOMING);

        type(dashboard, R.id.email, "ben.carter@example.com");
        type(dashboard, R.id.zip, "90012");
        click(dashboard, R.id.emailzipsearch);
        OffersActivity byEmail = offers("ben.carter@example.com", "90012", "");
        waitForRows(byEmail, "2020 Toyota RAV4");
        // Two filters, email and zip, give Refine(2).
        assertEquals("Refine(2)", text(byEmail, R.id.refinebutton));

        // A VIN typed on the VIN keyboard that no offer of the dealership has: the list is empty.
        click(dashboard, R.id.vin);
        // The VIN field opens a keyboard in a popup window, and its keys are found by label.
        ViewGroup keyboard = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.keyboard);
        for (char c : "4T1B11HK5JU654321".toCharArray()) {
            // performClick returns true only when a click listener ran, so every key must be
            // wired.
            assertEquals(true, key(keyboard, String.valueOf(c)).performClick());
        }
        click(dashboard, R.id.vinsearch);
        waitForRows(offers("", "", "4T1B11HK5JU654321"), "none");
    }

    /** The offer list the dashboard opened, with the search's extras. */
    private static OffersActivity offers(String email, String zip, String vin) {
        OffersActivity offers = follow(OffersActivity.class);
        // A missing extra would read as null and fail against the empty string.
        assertEquals(email, offers.getIntent().getStringExtra("UserEmail"));
        assertEquals(zip, offers.getIntent().getStringExtra("ZipCode"));
        assertEquals(vin, offers.getIntent().getStringExtra("VIN"));
        return offers;
    }

    private static View key(ViewGroup keyboard, String text) {
        // Keys are buttons one level down, inside row groups, and any other child of a row is
        // skipped.
        for (int r = 0; r < keyboard.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) keyboard.getChildAt(r);
            for (int k = 0; k < row.getChildCount(); k++) {
                if (row.getChildAt(k) instanceof Button && text.equals(((Button) row.getChildAt(k)).getText().toString())) {
                    return row.getChildAt(k);
                }
            }
        }
        // Throws instead of returning null, so a missing key fails where it is looked up.
        throw new AssertionError("no key " + text);
    }

    @Test
    public void refineFiltersThroughAdvancedSearchAndResetClears() throws Exception {
        click(signIn(launch(), "manager", "Manager1"), R.id.viewalloffer);
        OffersActivity offers = follow(OffersActivity.class);
        waitForRows(offers, INCOMING);

        click(offers, R.id.refinebutton);
        // The refine fields exist only once the panel is shown.
        waitUntil(() -> offers.findViewById(R.id.statusvalue) != null);
        pick(offers, R.id.statusvalue, "Eligible");
        pick(offers, R.id.replacmentvehiclemakevalue, "Toyota");
        pick(offers, R.id.offervehiclemakevalue, "Honda");
        type(offers, R.id.offerrefineemailvalue, "ana.lopez@example.com");
        type(offers, R.id.locationzipvalue, "92618");
        pick(offers, R.id.locationdistancevalue, "25");
        click(offers, R.id.daterangefromvalue);
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, -2);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The start date is set two days before today. Month is zero-based in both Calendar and
        // DatePickerDialog, so it passes through unchanged.
        date.updateDate(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !date.isShowing());
        click(offers, R.id.scanvin);
        ShadowActivity.PermissionsRequest camera = shadowOf(offers).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, camera.requestedPermissions[0]);
        shadowOf(offers).getNextStartedActivity(); // the permission prompt
        // The permission is also granted in the shadow application, so later checks agree with the
        // granted result passed next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        offers.onRequestPermissionsResult(camera.requestCode, camera.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        scan(offers, "1hgcv1f13ka012345");
        // The scanned VIN is shown in upper case, and the make picked earlier stays.
        assertEquals("1HGCV1F13KA012345", text(offers, R.id.offerrefinevinvalue));
        assertEquals("Honda", text(offers, R.id.offervehiclemakevalue));

        click(offers, R.id.refineapplybutton);
        waitForRows(offers, "2019 Honda Accord");
        // Eight filters are set (status, two makes, email, zip, distance, start date and VIN),
        // hence Refine(8).
        assertEquals("Refine(8)", text(offers, R.id.refinebutton));
        click(offers, R.id.inprogressbutton);
        // The filters hold across tabs, and no in-progress offer matches them.
        waitForRows(offers, "none");

        click(offers, R.id.refinebutton);
        waitUntil(() -> offers.findViewById(R.id.refineresetbutton) != null);
        assertEquals("Eligible", text(offers, R.id.statusvalue));
        click(offers, R.id.refineresetbutton);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> text(offers, R.id.statusvalue).equals("All Statuses"));
        assertEquals("", text(offers, R.id.offerrefinevinvalue));
        click(offers, R.id.refineapplybutton);
        // The in-progress tab chosen earlier stays selected, so the unfiltered result is its
        // single row.
        waitForRows(offers, "2017 Ford F-150");
        assertEquals("Refine", text(offers, R.id.refinebutton));
    }

    @Test
    public void refineRejectsAZipWithoutDistance() throws Exception {
        click(signIn(launch(), "manager", "Manager1"), R.id.viewalloffer);
        OffersActivity offers = follow(OffersActivity.class);
        waitForRows(offers, INCOMING);
        click(offers, R.id.refinebutton);
        waitUntil(() -> offers.findViewById(R.id.locationzipvalue) != null);
        type(offers, R.id.locationzipvalue, "92618");
        click(offers, R.id.refineapplybutton);
        // A zip without a distance fails. A dialog shows the general refine error, and the empty
        // distance field gets its own inline error.
        assertEquals(offers.getString(R.string.refine_offer_error_msg),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(offers.getString(R.string.refine_offer_error_distance_missing),
                ((TextView) offers.findViewById(R.id.locationdistancevalue)).getError().toString());
    }

    @Test
    public void aFailedRequestShowsTheErrorAlert() throws Exception {
        DashboardActivity dashboard = signIn(launch(), "manager", "Manager1");
        // Stopping the server before the list opens makes the list's first request fail.
        server.stop();
        click(dashboard, R.id.viewalloffer);
        OffersActivity offers = follow(OffersActivity.class);
        // Waits for a showing AlertDialog with a message view, because the latest dialog could be
        // another kind or not yet laid out.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        assertEquals(offers.getString(R.string.default_error_message),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // No rows are laid out and the empty message is hidden, so rows gives an empty string
        // rather than "none".
        assertEquals("", rows(offers));
    }
}
