/*
 * Drives the login screen's two password flows through the shared AppTestCase helpers, each from a
 * fresh launch with the notice closed first. On the forgot-password screen an unknown user id gets
 * the invalid-username alert, and a known one gets the success alert whose button finishes the
 * screen. Signing in with an expired password opens the change screen, where a wrong old password
 * is refused before the right one is accepted. The last sign-in shows the new password works.
 */
package com.ixvino.dealertool.ui.password;

import android.app.Activity;
import android.content.DialogInterface;

import com.ixvino.dealertool.AppTestCase;
import com.ixvino.dealertool.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Forgot password, and the change of an expired password, from the login screen. */
public class PasswordJobsTest extends AppTestCase {

    @Test
    public void forgotPasswordMailsTheUserAndReturnsToLogin() throws Exception {
        Activity login = launch();
        closeNotice(login);
        click(login, R.id.forgot_password);
        ForgotPasswordActivity forgot = follow(ForgotPasswordActivity.class);
        // Send starts disabled, before any user id is typed.
        assertFalse(forgot.findViewById(R.id.sendemail).isEnabled());

        type(forgot, R.id.user_id, "nobody");
        click(forgot, R.id.sendemail);
        assertEquals(forgot.getString(R.string.alert_invalid_username_message), message(alertDialog()));
        press(DialogInterface.BUTTON_POSITIVE);

        type(forgot, R.id.user_id, "rep");
        click(forgot, R.id.sendemail);
        assertEquals(forgot.getString(R.string.alert_forgot_pswd_success_message), message(alertDialog()));
        assertEquals(forgot.getString(R.string.continue_login), alertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        // The positive button of the success alert is labelled with the continue-to-login text,
        // and pressing it finishes the screen.
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void expiredPasswordOpensTheChangeAndTheNewOneSignsIn() throws Exception {
        Activity login = launch();
        closeNotice(login);
        type(login, R.id.user_id, "expired");
        type(login, R.id.password, "Expired1");
        click(login, R.id.sign_in);
        ChangePasswordActivity change = follow(ChangePasswordActivity.class);
        // The change screen receives the user name that was signed in with as an intent extra.
        assertEquals("expired", change.getIntent().getStringExtra(ChangePasswordActivity.USER_NAME));

        type(change, R.id.oldpassword, "Wrong123");
        type(change, R.id.newpassword, "Renewed9");
        type(change, R.id.confirmpassword, "Renewed8");
        // The new and confirm passwords differ by one character, which keeps Save disabled.
        // Matching them below enables Save while the old password is still wrong, so the alert
        // that follows comes from the old password, not from the match.
        assertFalse(change.findViewById(R.id.saveupdate).isEnabled());
        type(change, R.id.confirmpassword, "Renewed9");
        click(change, R.id.saveupdate);
        assertEquals(change.getString(R.string.alert_incorrect_password_message), message(alertDialog()));
        press(DialogInterface.BUTTON_POSITIVE);

        type(change, R.id.oldpassword, "Expired1");
        click(change, R.id.saveupdate);
        assertEquals(change.getString(R.string.alert_change_pswd_success_message), message(alertDialog()));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(change.isFinishing());

        // A non-null result from signIn with the new password shows that the change was kept.
        assertNotNull(signIn(login, "expired", "Renewed9"));
    }
}
