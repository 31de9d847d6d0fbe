package com.ixvino.dealertool;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.junit.Assert.assertNotNull;

/**
 * The start: the launcher leads to the login screen, whose picture goes to the file the system
 * property "shot" names; a sign-in against the backend stand-in reaches the dashboard.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestCase {

    @Test
    public void launcherLeadsToLoginAndSignInToDashboard() throws Exception {
        Activity login = launch();
        assertNotNull(login.findViewById(R.id.sign_in));
        View root = login.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream(System.getProperty("shot", "target/login.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertNotNull(signIn(login, "manager", "Manager1").findViewById(R.id.startoffer));
    }
}
