/*
 * Tests one offer opened from the offer list. It checks the offer's details, mailing and calling
 * the customer, the keep-in-progress switch, reading and adding notes, and the review pages. The
 * list, the details, the notes and the review all appear inside the offers screen, so tests keep
 * one OffersActivity and wait for each list view to show up. The helpers find rows in the
 * RecyclerViews by text or by a child view id, scrolling each position so its holder is bound.
 * contact fills one contact row of a new note through the type dialog and then the date and time
 * pickers.
 */
package com.ixvino.dealertool.ui.offerdetails;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvino.dealertool.AppTestCase;
import com.ixvino.dealertool.R;
import com.ixvino.dealertool.ui.viewoffers.OffersActivity;
import com.ixvino.dealertool.ui.viewoffers.SelectStringDialogFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One offer from the list: its details, e-mail and call, keep in progress, notes and review. */
public class OfferDetailsJobsTest extends AppTestCase {

    /** Signs in, opens all offers (on the In Progress tab if asked) and taps the offer's row. */
    private static OffersActivity openOffer(String vehicle, boolean inProgress) throws Exception {
        // Signs in and opens the offer list. For an in-progress offer it first switches to that
        // tab.
        click(signIn(launch(), "manager", "Manager1"), R.id.viewalloffer);
        OffersActivity offers = follow(OffersActivity.class);
        if (inProgress) {
            click(offers, R.id.inprogressbutton);
        }
        // A one-element array lets the lambda store the row it finds, since a lambda may only
        // capture locals that are never reassigned.
        View[] row = new View[1];
        waitUntil(() -> (row[0] = find(offers.findViewById(R.id.offerrecylcerview), vehicle)) != null);
        row[0].performClick();
        return details(offers);
    }

    /** Waits for the details screen to show its sections. */
    private static OffersActivity details(OffersActivity offers) {
        // The details are ready only when the details list exists and its adapter holds at least
        // one section.
        waitUntil(() -> offers.findViewById(R.id.offerdetails_list) != null
                && ((RecyclerView) offers.findViewById(R.id.offerdetails_list)).getAdapter().getItemCount() > 0);
        return offers;
    }

    /** The child of the list that shows the text, or null. */
    private static View find(ViewGroup list, String text) {
        // Only children currently attached to the list are searched. The first one whose texts
        // contain the text is returned, and null tells waitUntil to keep waiting.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The view with the id in the n-th row (from 0) of the list that holds one, scrolled into view. */
    private static View row(Activity activity, int list, int id, int n) {
        RecyclerView rows = activity.findViewById(list);
        // Each adapter position is scrolled to and idled so its holder is bound. A row counts when
        // its item view has the id. Because found++ compares before it increments, n = 1 skips the
        // first matching row (0 == 1 fails, found becomes 1) and returns the second (1 == 1). With
        // no such row, the error names the id's resource entry.
        for (int i = 0, found = 0; i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            idle();
            RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(i);
            if (holder != null && holder.itemView.findViewById(id) != null && found++ == n) {
                return holder.itemView.findViewById(id);
            }
        }
        throw new AssertionError("no row " + n + " with " + activity.getResources().getResourceEntryName(id));
    }

    /** The n-th row of the list that holds a view with the id. */
    private static View item(Activity activity, int list, int id, int n) {
        // Goes up from the matching view to the whole item view of its row, so the click lands on
        // the row itself.
        return (View) ((RecyclerView) activity.findViewById(list)).findContainingItemView(row(activity, list, id, n));
    }

    private static String text(Activity activity, int list, int id, int n) {
        return ((TextView) row(activity, list, id, n)).getText().toString();
    }

    /** Sets the type and the date of the n-th contact row of a new note. */
    private static void contact(OffersActivity offers, int n, String type, int month, int day, int hour, int minute) {
        // The top part of the contact row opens the type dialog. The test waits for both the
        // fragment and its dialog before picking the type and pressing Done, then waits for the
        // fragment to be removed.
        row(offers, R.id.notes_list, R.id.top_layout, n).performClick();
        DialogFragment[] dialog = new DialogFragment[1];
        waitUntil(() -> (dialog[0] = (DialogFragment) offers.getSupportFragmentManager()
                .findFragmentByTag(SelectStringDialogFragment.DIALOG_FRAGMENT_TAG)) != null && dialog[0].getDialog() != null);
        find(dialog[0].getDialog().findViewById(R.id.recylcerview), type).performClick();
        dialog[0].getDialog().findViewById(R.id.done_button).performClick();
        waitUntil(() -> offers.getSupportFragmentManager().findFragmentByTag(SelectStringDialogFragment.DIALOG_FRAGMENT_TAG) == null);
        // The bottom part opens the date picker, and accepting it opens the time picker.
        // DatePicker months count from 0, so month 3 is passed as 2. The year is fixed.
        row(offers, R.id.notes_list, R.id.bottom_layout, n).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2026, month - 1, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the time picker to close so the next step sees the updated row.
        waitUntil(() -> !time.isShowing());
    }

    @Test
    public void detailsShowTheOfferAndEmailOrCallTheCustomer() throws Exception {
        OffersActivity offers = openOffer("2019 Honda Accord", false);
        // Each field is read from the first details row that holds its view, scrolled into view if
        // needed.
        assertEquals("2019 Honda Accord Sedan", text(offers, R.id.offerdetails_list, R.id.vehicle_ymm, 0));
        assertEquals("7d1c0a52-3b8e-4f21-9a64-000000001001", text(offers, R.id.offerdetails_list, R.id.offer_id_value, 0));
        assertEquals("92620", text(offers, R.id.offerdetails_list, R.id.zip_code_value, 0));
        assertEquals("Eligible", text(offers, R.id.offerdetails_list, R.id.status_value, 0));
        assertEquals("Ana Lopez", text(offers, R.id.offerdetails_list, R.id.customer_name, 0));
        assertTrue(text(offers, R.id.offerdetails_list, R.id.vehicle_value, 0).contains("1HGCV1F13KA012345"));

        // A mail app is registered for mailto SENDTO so the customer-email row's intent resolves.
        // Its chooser carries the compose intent with the customer's address in EXTRA_EMAIL.
        ComponentName mailApp = new ComponentName("mail.example", "mail.example.Compose");
        IntentFilter mailTo = new IntentFilter(Intent.ACTION_SENDTO);
        mailTo.addCategory(Intent.CATEGORY_DEFAULT);
        mailTo.addDataScheme("mailto");
        shadowOf(offers.getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(offers.getPackageManager()).addIntentFilterForActivity(mailApp, mailTo);
        row(offers, R.id.offerdetails_list, R.id.customer_email, 0).performClick();
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent compose = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"ana.lopez@example.com"}, compose.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // The first call asks for the permission; once granted, the call goes out.
        row(offers, R.id.offerdetails_list, R.id.customer_phone, 0).performClick();
        // The request is read back from the shadow so the grant below uses the same request code
        // and permissions the screen asked for.
        ShadowActivity.PermissionsRequest request = shadowOf(offers).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, request.requestedPermissions);
        // The permission prompt's intent is taken off the queue, so next() below returns the call
        // intent.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the permission prompt
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        offers.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = next();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9495550142", call.getDataString());
    }

    @Test
    public void keepInProgressSwitchUnlocksTheOfferOnTheServer() throws Exception {
        OffersActivity offers = openOffer("2017 Ford F-150", true);
        // For an in-progress offer the keep switch is shown and checked. Clicking it unlocks the
        // offer on the server, and the test waits for the progress dialog to close.
        SwitchCompat keep = (SwitchCompat) row(offers, R.id.offerdetails_list, R.id.touchidswitch, 0);
        assertTrue(keep.isShown() && keep.isChecked());
        keep.performClick();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(offers, R.id.backbutton);
        // Back on the list, the In Progress tab now shows its empty view and the offer is back
        // under Incoming.
        waitUntil(() -> offers.findViewById(R.id.offernooffersfound) != null
                && offers.findViewById(R.id.offernooffersfound).getVisibility() == View.VISIBLE);
        click(offers, R.id.incomingbutton);
        waitUntil(() -> find(offers.findViewById(R.id.offerrecylcerview), "2017 Ford F-150") != null);
    }

    @Test
    public void notesAreReadAndAddedWithTheirContactDates() throws Exception {
        OffersActivity offers = openOffer("2019 Honda Accord", false);
        // Tapping the row with the user name opens the existing notes. The stored note is read,
        // then saved to return to the details.
        item(offers, R.id.offerdetails_list, R.id.username, 0).performClick();
        waitUntil(() -> offers.findViewById(R.id.notes_list) != null);
        assertEquals("Taylor Brooks", text(offers, R.id.notes_list, R.id.username, 0));
        assertEquals("Called", text(offers, R.id.notes_list, R.id.type_value, 0));
        assertEquals("Left a voicemail about the offer.", text(offers, R.id.notes_list, R.id.additional_comment, 0));
        click(offers, R.id.savebutton);

        // The details are waited for again before the add-note button is clicked.
        row(details(offers), R.id.offerdetails_list, R.id.addnotebutton, 0).performClick();
        waitUntil(() -> offers.findViewById(R.id.notes_list) != null);
        // Two contact rows are filled: Emailed, then a second row added for Called at a later
        // time. The comment is typed into the first row's comment field.
        contact(offers, 0, "Emailed", 3, 7, 14, 5);
        row(offers, R.id.notes_list, R.id.add_button, 0).performClick();
        contact(offers, 1, "Called", 3, 8, 9, 30);
        ((TextView) row(offers, R.id.notes_list, R.id.additional_comment, 0)).setText("Sent the offer again.");
        click(offers, R.id.savebutton);

        // Back on the details, the new note comes first, then the stored one.
        waitUntil(() -> offers.findViewById(R.id.offerdetails_list) != null && !ShadowDialog.getLatestDialog().isShowing());
        // The details join the new note's contact types as "Called, Emailed", with the later
        // contact first. The new note is listed above the stored one.
        assertEquals("Called, Emailed", text(offers, R.id.offerdetails_list, R.id.contact_type, 0));
        assertEquals("Sent the offer again.", text(offers, R.id.offerdetails_list, R.id.additional_comment, 0));
        assertEquals("Left a voicemail about the offer.", text(offers, R.id.offerdetails_list, R.id.additional_comment, 1));
        item(offers, R.id.offerdetails_list, R.id.username, 0).performClick();
        waitUntil(() -> offers.findViewById(R.id.notes_list) != null);
        // Contacts in the note are listed with the later one first. Hour 14, minute 5 is shown as
        // 2:05 PM in 12-hour form.
        assertEquals("3/08/2026 9:30 AM", text(offers, R.id.notes_list, R.id.date_value, 0));
        assertEquals("Emailed", text(offers, R.id.notes_list, R.id.type_value, 1));
        assertEquals("3/07/2026 2:05 PM", text(offers, R.id.notes_list, R.id.date_value, 1));
    }

    @Test
    public void reviewOpensFromTheDetailsWithTheOffersSections() throws Exception {
        OffersActivity offers = openOffer("2019 Honda Accord", false);
        // The done button on the details reads Review. The review sections must show the customer
        // and the vehicle's VIN.
        assertEquals("Review", text(offers, R.id.donebutton));
        click(offers, R.id.donebutton);
        waitUntil(() -> offers.findViewById(R.id.reviewsectionsview) != null
                && find(offers.findViewById(R.id.reviewsectionsview), "Ana Lopez") != null);
        assertTrue(texts(offers.findViewById(R.id.reviewsectionsview)).contains("1HGCV1F13KA012345"));

        // The states the contact page loads are kept for the vehicle page's plate lookup.
        row(offers, R.id.reviewsectionsview, R.id.editbutton, 0).performClick();
        waitUntil(() -> offers.findViewById(R.id.nextbutton) != null);
        click(offers, R.id.nextbutton);
        waitUntil(() -> offers.findViewById(R.id.reviewsectionsview) != null
                && find(offers.findViewById(R.id.reviewsectionsview), "Ana Lopez") != null);
        // The second edit button opens the vehicle page. Its state spinner must hold more than one
        // entry, taken from the states the contact page loaded.
        row(offers, R.id.reviewsectionsview, R.id.editbutton, 1).performClick();
        waitUntil(() -> offers.findViewById(R.id.statename) != null);
        Spinner states = offers.findViewById(R.id.statename);
        assertTrue(states.getAdapter() != null && states.getAdapter().getCount() > 1);
    }
}
