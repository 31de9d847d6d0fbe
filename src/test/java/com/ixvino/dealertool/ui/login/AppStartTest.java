/*
 * Runs the full start of the app in a single test: from the launcher to the login screen, then a
 * password sign-in to the dashboard. Along the way it saves a picture of the login screen and
 * checks what sign-in stored in the shared scratchpad. Native graphics mode is what lets the drawn
 * window hold real pixels for the PNG.
 */
package com.ixvino.dealertool.ui.login;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ixvino.dealertool.AppTestCase;
import com.ixvino.dealertool.R;
import com.ixvino.dealertool.data.models.RefineFilterData.RefineFilterType;
import com.ixvino.dealertool.data.models.Scratchpad;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The start: the launcher leads to the login screen, whose picture goes to the file the system
 * property "shot" names; a sign-in against the backend stand-in fills the scratchpad and reaches
 * the dashboard.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestCase {

    @Test
    public void launcherLeadsToLoginAndSignInToDashboard() throws Exception {
        LoginActivity login = (LoginActivity) launch();
        assertNotNull(login.findViewById(R.id.sign_in));
        View root = login.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. Bitmap.createBitmap throws when the
        // width or height is zero, so the window must already be laid out.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // With no "shot" system property set, the picture goes to target/login.png.
        // try-with-resources closes the stream even if compress throws.
        try (FileOutputStream out = new FileOutputStream(System.getProperty("shot", "target/login.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The scratchpad is taken from the login screen before sign-in. The asserts below read
        // what sign-in wrote into that same object.
        Scratchpad pad = login.sharedScratchpad;
        assertNotNull(signIn(login, "manager", "Manager1").findViewById(R.id.startoffer));
        assertNotNull(pad.getCurrentUser().getKbbToken());
        assertEquals("manager", pad.getLoginCredentials().getUsername());
        assertEquals(3, pad.getDealerRepList().size());
        assertEquals("DEALER_MOBILE_CLASSIC", pad.getChannelID());
        assertTrue(pad.isAcesptsReplacementVehicleAnswer());
        // Sign-in must have loaded each of these four refine-filter types. The type's name is the
        // assert message, so a failure names the missing one.
        for (RefineFilterType type : new RefineFilterType[]{RefineFilterType.STATUS, RefineFilterType.REPLACEMENTVEHICLEMAKE,
                RefineFilterType.OFFERVEHICLEMAKE, RefineFilterType.LOCATIONDISTANCE}) {
            assertNotNull(type.name(), pad.getRefineFilters().getDataStore().get(type));
        }
    }
}
