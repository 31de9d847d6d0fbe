/*
 * Tests two dashboard flows on a signed-in session: scanning a VIN through the capture screen, and
 * the field checks on the e-mail/zip and VIN searches. Each test gets its dashboard from
 * dashboard(), which launches the app, closes the opening notice and signs in as the manager
 * account. In the scan test the capture screen is built as a separate activity. Its result code
 * and data are handed back to the dashboard by hand through the shadow's receiveResult, so the
 * dashboard handles the reply as if it had come from the scan intent.
 */
package com.ixvino.dealertool.ui.dashboard;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvino.dealertool.AppTestCase;
import com.ixvino.dealertool.R;
import com.ixvino.dealertool.ui.vinscan.IcoCaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard's VIN scanner and the errors of its searches. */
public class DashboardJobsTest extends AppTestCase {
    /**
     * A 17-character VIN. The scan test types it in lower case and expects it back in upper case.
     * The error test drops its first character to get a 16-character value.
     */
    private static final String VIN = "2T3P1RFV8LC112233";

    @Test
    public void scannedVinFillsTheField() throws Exception {
        DashboardActivity dashboard = dashboard();
        // The first tap on scan does not open the scanner; it asks for the camera permission,
        // which shows up as the permission-request intent.
        click(dashboard, R.id.scanvin);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next().getAction());
        // The grant is recorded before the callback runs, so any permission check the dashboard
        // makes inside the callback already sees the camera as allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        dashboard.onRequestPermissionsResult(99, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});

        // Only after the grant does the dashboard start the capture screen.
        Intent scan = next();
        assertEquals(IcoCaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The capture screen is built from the very intent the dashboard started, so it gets the
        // same extras.
        IcoCaptureActivity capture = Robolectric.buildActivity(IcoCaptureActivity.class, scan).setup().get();
        EditText field = capture.findViewById(R.id.vinField);
        // Lower case plus the Done action checks that the VIN is submitted from the keyboard and
        // upper-cased on its way to the dashboard.
        field.setText(VIN.toLowerCase());
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ShadowActivity shadow = shadowOf(capture);
        // The capture screen's result code and data are delivered to the dashboard as the answer
        // to the scan intent.
        shadowOf(dashboard).receiveResult(scan, shadow.getResultCode(), shadow.getResultIntent());
        assertEquals(VIN, text(dashboard, R.id.vin));
    }

    @Test
    public void badEmailZipOrVinShowsItsError() throws Exception {
        DashboardActivity dashboard = dashboard();
        type(dashboard, R.id.email, "ana.lopez@");
        type(dashboard, R.id.zip, "3030");
        // Both fields are invalid at once: an e-mail with nothing after the @ and a 4-digit zip.
        // The asserts expect an error on each field, so the check must not stop at the first bad
        // field.
        click(dashboard, R.id.emailzipsearch);
        assertEquals(dashboard.getString(R.string.invalid_email_id), ((TextView) dashboard.findViewById(R.id.email)).getError().toString());
        assertEquals(dashboard.getString(R.string.invalid_zip_code), ((TextView) dashboard.findViewById(R.id.zip)).getError().toString());

        type(dashboard, R.id.vin, VIN.substring(1));
        click(dashboard, R.id.vinsearch);
        // The invalid-VIN alert appears after the search runs, so the test waits until the latest
        // dialog is a showing support AlertDialog before casting it.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(dashboard.getString(R.string.alert_invalid_vin_message),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After OK is pressed and the main looper is idled, no screen may have been started.
        idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Gives each test a dashboard signed in as the manager account, with the notice already
     * closed.
     */
    private DashboardActivity dashboard() throws Exception {
        Activity login = launch();
        closeNotice(login);
        return signIn(login, "manager", "Manager1");
    }
}
