package com.ixvino.dealertool;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvino.dealertool.managers.AlertManager;
import com.ixvino.dealertool.stub.BackendStub;
import com.ixvino.dealertool.ui.createoffer.CreateOfferActivity;
import com.ixvino.dealertool.ui.touchid.FingerprintDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as its launcher starts it, against the backend stand-in on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestCase {
    static {
        // Retrofit hands its callbacks to the main looper only on Android's VM, as on a device.
        System.setProperty("java.vm.name", "Dalvik");
    }

    protected BackendStub server;

    @Before
    public void startServer() throws Exception {
        server = new BackendStub();
        server.start(0);
        System.setProperty("ico.rest.url", server.getRestUrl());
        System.setProperty("ico.store.url", server.getStoreUrl());
    }

    /** AlertManager keeps its queue in static lists, which outlive a test in the same sandbox. */
    @After
    public void stopServer() throws Exception {
        server.stop();
        for (String queue : new String[]{"alertList", "contextList", "exceptionList"}) {
            java.lang.reflect.Field field = AlertManager.class.getDeclaredField(queue);
            field.setAccessible(true);
            ((java.util.List<?>) field.get(null)).clear();
        }
    }

    /** Idles the main looper until the condition holds, letting network replies arrive. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the activity the app started last, checking its class. */
    public static <T extends Activity> T follow(Class<T> expected) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, next[0]).setup().visible().get();
    }

    /** Starts the launcher activity the manifest declares and goes on past the splash. */
    public static Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, launchers.size());
        Robolectric.buildActivity(Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class), main).setup();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        return follow(com.ixvino.dealertool.ui.login.LoginActivity.class);
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.performClick());
    }

    /** Signs in from the login screen and opens the dashboard. */
    public static com.ixvino.dealertool.ui.dashboard.DashboardActivity signIn(Activity login, String user, String password) {
        type(login, R.id.user_id, user);
        type(login, R.id.password, password);
        click(login, R.id.sign_in);
        return follow(com.ixvino.dealertool.ui.dashboard.DashboardActivity.class);
    }

    /** With an enrolled finger, signs in as the manager from the login screen, which then offers the fingerprint. */
    public static Activity signInToTheFingerprintOffer() throws Exception {
        FingerprintDevice.install(true);
        Activity login = launch();
        closeNotice(login);
        type(login, R.id.user_id, "manager");
        type(login, R.id.password, "Manager1");
        click(login, R.id.sign_in);
        return login;
    }

    /** Runs what the main looper has due now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity the app started next, which must be there. */
    public static Intent next() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /** The text of the text view with this id. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The mobile-site notice of the login screen, once the looper has run. */
    public static DialogFragment notice(Activity login) {
        idle();
        return (DialogFragment) ((AppCompatActivity) login).getSupportFragmentManager().findFragmentByTag("DATR_Fragment");
    }

    /** Closes the mobile-site notice of the login screen. */
    public static void closeNotice(Activity login) {
        notice(login).getDialog().findViewById(R.id.datr_close).performClick();
        idle();
    }

    /** Waits for the fingerprint dialog and returns it. */
    public static DialogFragment fingerprintDialog(AppCompatActivity activity) {
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("FP_Fragment") != null);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("FP_Fragment");
    }

    /** The alert on top once one shows (not the loading indicator, which has no message). */
    public static AlertDialog alertDialog() {
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && !message(ShadowDialog.getLatestDialog()).isEmpty());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The message of a dialog, or "" when it has none. */
    public static String message(Dialog dialog) {
        TextView text = dialog.findViewById(android.R.id.message);
        return text == null ? "" : text.getText().toString();
    }

    /** Waits for an alert, closes it with this button (DialogInterface.BUTTON_...) and returns its message. */
    public static String press(int button) {
        AlertDialog shown = alertDialog();
        String message = message(shown);
        shown.getButton(button).performClick();
        idle();
        return message;
    }

    /** Waits for an alert, closes it with its positive button and returns its message. */
    public static String alert() {
        return press(DialogInterface.BUTTON_POSITIVE);
    }

    /** Whether no dialog, such as the loading indicator, is showing. */
    public static boolean loaded() {
        return ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing();
    }

    /** Waits until the create-offer screen shows a page of this class. */
    public static CreateOfferActivity page(CreateOfferActivity a, Class<? extends Fragment> page) {
        waitUntil(() -> page.isInstance(a.getSupportFragmentManager().findFragmentById(R.id.content_id)));
        return a;
    }

    /** Answers "yes, for a customer", types the contact fields and taps Next. */
    public static void customer(CreateOfferActivity a, String email) {
        click(a, R.id.yesbutton);
        type(a, R.id.firstname, "Maria");
        type(a, R.id.lastname, "Perez");
        type(a, R.id.custemail, email);
        type(a, R.id.phonenumber, "9495551234");
        type(a, R.id.custzip, "92618");
        click(a, R.id.nextbutton);
    }

    /** Types and decodes the VIN, picks the style (when given) and a colour, types the mileage and taps Next. */
    public static void vehicle(CreateOfferActivity a, String vin, String style, String mileage) {
        typeVin(a, vin);
        waitUntil(() -> a.findViewById(R.id.ymmcontainer).getVisibility() == View.VISIBLE);
        if (style != null) {
            click(a, R.id.style);
            choose(a, style);
        }
        click(a, R.id.color);
        choose(a, "Black");
        type(a, R.id.mileage, mileage);
        click(a, R.id.nextbutton);
    }

    /** Empties the VIN field, opens the VIN keyboard, taps the keys and closes it with back, which decodes a full VIN. */
    public static void typeVin(CreateOfferActivity a, String vin) {
        type(a, R.id.newoffervin, "");
        click(a, R.id.newoffervin);
        View keyboard = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.keyboard);
        for (char key : vin.toCharArray()) {
            tap(keyboard, String.valueOf(key));
        }
        a.onBackPressed();
    }

    /** Taps the rows with these texts in the open picker, then its Done button. */
    public static void choose(CreateOfferActivity a, String... rows) {
        View picker = picker(a).getView();
        for (String row : rows) {
            tap(picker.findViewById(R.id.recylcerview), row);
        }
        picker.findViewById(R.id.done_button).performClick();
        idle();
    }

    /** The open picker (SSD_Fragment) of the create-offer screen, once the looper has run. */
    public static DialogFragment picker(CreateOfferActivity a) {
        idle();
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("SSD_Fragment");
    }

    /** Clicks the clickable view holding a text view with this text. */
    public static void tap(View root, String text) {
        idle();
        clickable(root, text).performClick();
        idle();
    }

    /** The clickable view holding a text view with this text. */
    public static View clickable(View root, String text) {
        View view = find(root, text);
        assertNotNull(text, view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Scrolls the list row by row to the row holding a text view with this text and returns the row. */
    public static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(i, 0);
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && find(holder.itemView, text) != null) {
                return holder.itemView;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Lets the list scroll for 50 ms, then the shown texts of its first visible row ("" while there is none). */
    public static String firstRowTexts(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        int first = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        return first >= 0 ? shownTexts(list.findViewHolderForAdapterPosition(first).itemView) : "";
    }

    /** The texts of the text views under the view, each followed by "|". */
    public static String texts(View view) {
        String texts = view instanceof TextView ? ((TextView) view).getText() + "|" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts += texts(((ViewGroup) view).getChildAt(i));
        }
        return texts;
    }

    /** The texts of the visible, non-empty text views under the view, each followed by "|". */
    public static String shownTexts(View view) {
        String texts = view instanceof TextView && view.isShown() && ((TextView) view).length() > 0 ? ((TextView) view).getText() + "|" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts += shownTexts(((ViewGroup) view).getChildAt(i));
        }
        return texts;
    }

    /** The text view under the view (or the view itself) with exactly this text, or null. */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
