/*
 * Starts each of the two demo screens from an intent the package manager must resolve, then walks
 * its chain of recycler dialogs. open builds, sets up and shows the activity, then waits until top
 * finds a dialog. next checks that dialog's title, reads its first row and clicks Done, then waits
 * until a different dialog, or none, is on top. top treats only the last fragment of the support
 * fragment manager as the dialog on top, and only while that fragment is resumed.
 */
package com.ixvino.dealertool.ui.conditions;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixvino.dealertool.AppTestCase;
import com.ixvino.dealertool.R;
import com.ixvino.dealertool.core.dialogs.BaseRecyclerDialogFragment;
import com.ixvino.dealertool.test.JustForDemoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The two demo screens, each started by an intent the manifest resolves, chain their example
 * dialogs: each dialog's Done opens the next one.
 */
public class DemoScreensTest extends AppTestCase {

    @Test
    public void dialogExampleChainsExteriorInteriorAndConditionCheck() {
        AppCompatActivity demo = open(DialogExampleActivity.class);
        assertEquals("DING", next(demo, "ConditionExampleDialog 1"));
        assertEquals("Stains", next(demo, null));
        assertEquals("Condition check example", top(demo).getTitle());
    }

    @Test
    public void justForDemoChainsWindshieldAndTires() {
        AppCompatActivity demo = open(JustForDemoActivity.class);
        assertEquals("Windshield Chips (Stars or Spider Cracks)", next(demo, demo.getString(R.string.example_of_damage_uppercase)));
        assertEquals("How to Check for Worn Tire Tread", firstExample(top(demo)));
    }

    private static AppCompatActivity open(Class<? extends AppCompatActivity> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Fails here, before the activity is built, when no manifest entry matches the intent.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        AppCompatActivity activity = Robolectric.buildActivity(screen, intent).setup().visible().get();
        // The first dialog need not be resumed when setup returns, so the wait polls top until it
        // finds one.
        waitUntil(() -> top(activity) != null);
        return activity;
    }

    /** Checks the title of the dialog on top, returns its first example and taps its Done. */
    private static String next(AppCompatActivity activity, String title) {
        BaseRecyclerDialogFragment dialog = top(activity);
        assertEquals(title, dialog.getTitle());
        String first = firstExample(dialog);
        assertTrue(dialog.getDialog().findViewById(R.id.btnPositive).performClick());
        // The check compares by identity, so the wait ends once the tapped dialog is no longer the
        // resumed last fragment.
        waitUntil(() -> top(activity) != dialog);
        return first;
    }

    private static String firstExample(BaseRecyclerDialogFragment dialog) {
        RecyclerView list = dialog.getDialog().findViewById(R.id.recyclerView);
        // Rows may not be laid out yet when the dialog shows, so the first child is read only once
        // the list has at least one.
        waitUntil(() -> list.getChildCount() > 0);
        return ((TextView) list.getChildAt(0).findViewById(R.id.txtTitle)).getText().toString();
    }

    private static BaseRecyclerDialogFragment top(AppCompatActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        Fragment last = fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
        return last instanceof BaseRecyclerDialogFragment && last.isResumed() ? (BaseRecyclerDialogFragment) last : null;
    }
}
