package com.ixvino.dealertool;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixvino.dealertool.managers.AlertManager;
import com.ixvino.dealertool.stub.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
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
            shadowOf(Looper.getMainLooper()).idle();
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
}
