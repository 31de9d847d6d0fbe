/*
 * Tests the login screen's jobs: the opening notice and the store-version update check, a wrong
 * password, the fingerprint offer and its refusal or failure, a network loss in the middle of the
 * sign-in chain, and the hidden environment switch. start() reaches the login screen the way the
 * launcher does, through the splash screen and its delay, and returns the controller so tests can
 * pause and resume the screen. The update dialog is a framework android.app.AlertDialog, while
 * other alerts here are support AlertDialogs; updateDialogs counts only the framework kind to keep
 * the two apart. progressShown treats any showing dialog with an empty message as the progress
 * dialog.
 */
package com.ixvino.dealertool.ui.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.ixvino.dealertool.AppTestCase;
import com.ixvino.dealertool.R;
import com.ixvino.dealertool.dagger.IcoApplication;
import com.ixvino.dealertool.data.models.RefineFilterData.RefineFilterType;
import com.ixvino.dealertool.data.models.Scratchpad;
import com.ixvino.dealertool.ui.dashboard.DashboardActivity;
import com.ixvino.dealertool.ui.splash.SplashActivity;
import com.ixvino.dealertool.ui.touchid.FingerprintDevice;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opening the app, signing in with a password or a fingerprint, and the hidden environment switch. */
public class LoginJobsTest extends AppTestCase {

    @Test
    public void openingShowsTheMobileSiteNoticeAndTheUpdateCheckOnEveryResume() throws Exception {
        // The controller is kept so the test can pause and resume this same login screen.
        ActivityController<LoginActivity> screen = start();
        LoginActivity login = screen.get();
        // The notice's call-to-action button opens the mobile-site URL in the browser.
        notice(login).getDialog().findViewById(R.id.datr_cta).performClick();
        Intent site = next();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(login.getString(R.string.datrURL), site.getDataString());

        // With the store reporting a newer version, the pause and resume runs the update check
        // again. That check must bring up exactly one update dialog.
        server.setStoreVersion("2.1.0");
        screen.pause().resume();
        waitUntil(() -> updateDialogs() == 1);
        android.app.AlertDialog update = (android.app.AlertDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof android.app.AlertDialog).findFirst().get();
        // The update dialog cannot be cancelled; only its button leads on, and it opens the store
        // page, whose URL is the base string followed by the package name.
        assertFalse(shadowOf(update).isCancelable());
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(login.getString(R.string.newVersionBaseApi) + login.getPackageName(), next().getDataString());
        // The check on the first resume, with the store at the app's own version, showed nothing.
        assertEquals(1, updateDialogs());

        // Once the notice is closed, its fragment is removed from the fragment manager.
        closeNotice(login);
        assertNull(login.getSupportFragmentManager().findFragmentByTag("DATR_Fragment"));
    }

    @Test
    public void wrongPasswordShowsTheAlertForTheServersCode() throws Exception {
        LoginActivity login = (LoginActivity) launch();
        closeNotice(login);
        type(login, R.id.user_id, "manager");
        type(login, R.id.password, "Wrong123");
        click(login, R.id.sign_in);
        assertEquals(login.getString(R.string.alert_invalid_sign_message), message(alertDialog()));
        alertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the alert is dismissed, the sign-in button is enabled again and no progress dialog
        // is left showing.
        assertTrue(login.findViewById(R.id.sign_in).isEnabled());
        assertFalse(progressShown());
    }

    @Test
    public void fingerprintIsOfferedAfterPasswordSignInAndSignsInLater() throws Exception {
        LoginActivity login = (LoginActivity) signInToTheFingerprintOffer();
        fingerprintDialog(login);
        FingerprintDevice.touch();
        follow(DashboardActivity.class);

        // A fresh launch offers the fingerprint at once. A touch signs in with the stored
        // credentials, and the user field shows the saved user name.
        LoginActivity again = (LoginActivity) launch();
        closeNotice(again);
        fingerprintDialog(again);
        FingerprintDevice.touch();
        follow(DashboardActivity.class);
        assertEquals("manager", text(again, R.id.user_id));
    }

    @Test
    public void decliningFingerprintOptsOutAndOpensTheDashboard() throws Exception {
        LoginActivity login = (LoginActivity) signInToTheFingerprintOffer();
        DialogFragment offer = fingerprintDialog(login);
        offer.getDialog().findViewById(R.id.fingerprint_cancel).performClick();
        follow(DashboardActivity.class);
        // Declining stores the opt-out. The next password sign-in then skips the offer, and no
        // FP_Fragment is added.
        assertTrue(login.prefManager.isTouchIdOptOut());

        LoginActivity again = (LoginActivity) launch();
        closeNotice(again);
        signIn(again, "manager", "Manager1");
        assertNull(again.getSupportFragmentManager().findFragmentByTag("FP_Fragment"));
    }

    @Test
    public void fingerprintSetupFailureOpensTheDashboardOnce() throws Exception {
        // With fingerprint setup set to fail, signIn still reaches the dashboard. Idling
        // afterwards must start no second screen, so the dashboard opens once.
        FingerprintDevice.install(false);
        LoginActivity login = (LoginActivity) launch();
        closeNotice(login);
        signIn(login, "manager", "Manager1");
        idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void pausingDuringTheFingerprintOfferLeavesTheFormUsable() throws Exception {
        FingerprintDevice.install(true);
        ActivityController<LoginActivity> screen = start();
        LoginActivity login = screen.get();
        closeNotice(login);
        type(login, R.id.user_id, "manager");
        type(login, R.id.password, "Manager1");
        click(login, R.id.sign_in);
        fingerprintDialog(login);
        // Pausing and resuming while the offer is up brings back the notice, which is closed
        // again. The form fields and the button must be enabled afterward.
        screen.pause().resume();
        closeNotice(login);
        assertTrue(login.findViewById(R.id.user_id).isEnabled());
        assertTrue(login.findViewById(R.id.sign_in).isEnabled());
    }

    @Test
    public void failedMakesRequestClosesTheProgress() throws Exception {
        LoginActivity login = (LoginActivity) launch();
        closeNotice(login);
        Scratchpad pad = login.sharedScratchpad;
        // The network drops just as the makes request, the last of the sign-in chain, goes out.
        shadowOf(login.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                new NetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true)) {
                    @Override
                    public boolean isConnected() {
                        return pad.getRefineFilters() == null
                                || !pad.getRefineFilters().getDataStore().containsKey(RefineFilterType.REPLACEMENTVEHICLEMAKE);
                    }
                });
        type(login, R.id.user_id, "manager");
        type(login, R.id.password, "Manager1");
        click(login, R.id.sign_in);
        // The failure must end as the network alert, with the progress dialog closed and the
        // button enabled again.
        assertEquals(login.getString(R.string.alert_network_unavailable_message), message(alertDialog()));
        assertFalse(progressShown());
        assertTrue(login.findViewById(R.id.sign_in).isEnabled());
        alertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void fourQuickLogoTapsSwitchTheEnvironmentAndRestartAtTheSplash() throws Exception {
        LoginActivity login = (LoginActivity) launch();
        closeNotice(login);
        Object before = IcoApplication.getAppComponent();
        // Four quick taps on the logo open the environment list.
        for (int i = 0; i < 4; i++) {
            click(login, R.id.kbb_logo_id);
        }
        AlertDialog environments = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = environments.getListView();
        // Item 1 starts checked as the current environment. Clicking item 0 picks the other one,
        // closes the list and rebuilds the app component, which assertNotSame checks.
        assertEquals(1, list.getCheckedItemPosition());
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        idle();
        assertFalse(environments.isShowing());
        assertNotSame(before, IcoApplication.getAppComponent());

        // The switch restarts at the splash screen. Idling the main looper for 2 seconds lets its
        // delayed step start the login screen, which must then be in environment 0 and still able
        // to sign in.
        Robolectric.buildActivity(SplashActivity.class, nextStarted(SplashActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        LoginActivity restarted = follow(LoginActivity.class);
        assertEquals(0, restarted.environment.getCurrentEnvironmentOrdinal());
        closeNotice(restarted);
        assertNotNull(signIn(restarted, "manager", "Manager1"));
    }

    /** The login screen the launcher leads to, with its controller to pause and resume it. */
    private static ActivityController<LoginActivity> start() {
        // The splash screen is set up first. Two seconds of main-looper time lets its delayed
        // start of the login screen run. The login screen is then built from that intent and made
        // visible so its dialogs can show.
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        return Robolectric.buildActivity(LoginActivity.class, nextStarted(LoginActivity.class)).setup().visible();
    }

    /**
     * Requires the next started intent to target the given class and returns it for building that
     * activity.
     */
    private static Intent nextStarted(Class<?> expected) {
        Intent next = next();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static long updateDialogs() {
        // getShownDialogs also lists dialogs already dismissed, so the count stays at 1 after the
        // update button is pressed.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof android.app.AlertDialog).count();
    }

    private static boolean progressShown() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && message(d).isEmpty());
    }
}
