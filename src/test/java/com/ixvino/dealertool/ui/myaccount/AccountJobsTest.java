/*
 * Tests the account screen and session handling: the fingerprint switch, sign-out with its
 * confirmation, and the session-expired alert raised by a 403 answer or by a session lost while
 * the app was away. It also tests the offline alert on sign-in. Most tests sign in as the manager
 * account and reach the account screen from the dashboard's menu item through myAccount. Backend
 * state is changed by replacing the server on the same port. Network state is changed through the
 * shadow ConnectivityManager.
 */
package com.ixvino.dealertool.ui.myaccount;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;

import com.ixvino.dealertool.AppTestCase;
import com.ixvino.dealertool.R;
import com.ixvino.dealertool.stub.BackendStub;
import com.ixvino.dealertool.ui.dashboard.DashboardActivity;
import com.ixvino.dealertool.ui.login.LoginActivity;
import com.ixvino.dealertool.ui.touchid.FingerprintDevice;
import com.ixvino.dealertool.ui.viewoffers.OffersActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My account's fingerprint switch and sign out, and the session-expired and offline alerts. */
public class AccountJobsTest extends AppTestCase {

    @Test
    public void fingerprintSwitchStoresAndDropsTheCredentials() throws Exception {
        // The fingerprint offer after sign-in is declined. That leaves the account screen's switch
        // off with the opt-out set.
        DialogFragment offer = fingerprintDialog((AppCompatActivity) signInToTheFingerprintOffer());
        offer.getDialog().findViewById(R.id.fingerprint_cancel).performClick();
        MyAccountActivity account = myAccount(follow(DashboardActivity.class));
        assertEquals("manager", text(account, R.id.username));

        SwitchCompat fingerprint = account.findViewById(R.id.touchidswitch);
        assertFalse(fingerprint.isChecked());
        // Turning the switch on does not flip it straight away. It first shows the fingerprint
        // dialog, and only the touch saves the credentials, clears the opt-out and leaves the
        // switch checked.
        fingerprint.performClick();
        fingerprintDialog(account);
        FingerprintDevice.touch();
        idle();
        assertTrue(fingerprint.isChecked());
        assertTrue(account.prefManager.isCredentialsSaved());
        assertFalse(account.prefManager.isTouchIdOptOut());

        // Turning it off needs no fingerprint: the saved credentials are dropped and the opt-out
        // is set again.
        fingerprint.performClick();
        assertFalse(account.prefManager.isCredentialsSaved());
        assertTrue(account.prefManager.isTouchIdOptOut());
    }

    @Test
    public void signOutAsksThenReturnsToLogin() throws Exception {
        Activity login = launch();
        closeNotice(login);
        MyAccountActivity account = myAccount(signIn(login, "manager", "Manager1"));
        click(account, R.id.signout);
        assertEquals(account.getString(R.string.alert_sign_out_message), message(alertDialog()));
        // The negative button leaves the user on the account screen, with no new screen started.
        // Only the positive button leads back to login.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() == null);

        click(account, R.id.signout);
        press(DialogInterface.BUTTON_POSITIVE);
        follow(LoginActivity.class);
    }

    @Test
    public void forbiddenAnswerShowsSessionExpiredAndLeadsToLogin() throws Exception {
        Activity login = launch();
        closeNotice(login);
        DashboardActivity dashboard = signIn(login, "manager", "Manager1");
        // The backend restarts and forgets the session's token: its next answer is a 403.
        int port = server.getPort();
        server.stop();
        server = new BackendStub();
        server.start(port);
        // The first request after the restart, listing the offers, gets the 403. That turns into
        // the session-expired alert on the offers screen.
        click(dashboard, R.id.viewalloffer);
        OffersActivity offers = follow(OffersActivity.class);
        assertEquals(offers.getString(R.string.alert_session_expired_message), message(alertDialog()));
        press(DialogInterface.BUTTON_POSITIVE);
        follow(LoginActivity.class);
    }

    @Test
    public void sessionLostWhileAwayShowsOneSessionExpiredAlert() throws Exception {
        Activity login = launch();
        closeNotice(login);
        // clickMenuItem returns true only when the dashboard handled the menu item. The account
        // screen is then built from the intent it started.
        assertTrue(shadowOf(signIn(login, "manager", "Manager1")).clickMenuItem(R.id.next));
        ActivityController<MyAccountActivity> screen = Robolectric.buildActivity(MyAccountActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // The app is away long enough for the system to end it: the session kept in memory is gone.
        screen.get().sharedScratchpad.signedOut();
        // The resume checks the session and shows the expired alert. A second pause and resume
        // must not add a second one, so exactly one dialog is showing.
        screen.pause().resume();
        assertEquals(screen.get().getString(R.string.alert_session_expired_message), message(alertDialog()));
        screen.pause().resume();
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        press(DialogInterface.BUTTON_POSITIVE);
        follow(LoginActivity.class);
    }

    @Test
    public void offlineSignInShowsTheAlertWithTheSettingsButton() throws Exception {
        Activity login = launch();
        closeNotice(login);
        // A null active network makes the device look offline before sign-in starts.
        shadowOf(login.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        type(login, R.id.user_id, "manager");
        type(login, R.id.password, "Manager1");
        click(login, R.id.sign_in);
        assertEquals(login.getString(R.string.alert_network_unavailable_message), message(alertDialog()));
        // The alert's neutral button opens the system settings screen.
        press(DialogInterface.BUTTON_NEUTRAL);
        Intent settings = next();
        assertEquals(Settings.ACTION_SETTINGS, settings.getAction());
    }

    /**
     * The dashboard's menu item opens the account screen; the assert fails if the menu did not
     * handle the click.
     */
    private static MyAccountActivity myAccount(DashboardActivity dashboard) {
        assertTrue(shadowOf(dashboard).clickMenuItem(R.id.next));
        return follow(MyAccountActivity.class);
    }
}
