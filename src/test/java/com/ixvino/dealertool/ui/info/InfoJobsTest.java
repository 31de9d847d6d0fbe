/*
 * Tests the help screen: the support call and mail rows, links in styled text to outside pages,
 * the dealer terms and FAQ pages, and the privacy links on the login and forgot-password screens.
 * The help screen is reached from the login screen's info icon or from a toolbar button on the
 * dashboard. The first call waits for the phone permission; once it is granted, later calls in the
 * same test dial at once. Links are tapped through tapLink, which finds the ClickableSpan under
 * given words. assertStarted checks the action and data of the next started intent.
 */
package com.ixvino.dealertool.ui.info;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixvino.dealertool.AppTestCase;
import com.ixvino.dealertool.R;
import com.ixvino.dealertool.ui.faq.FaqActivity;
import com.ixvino.dealertool.ui.password.ForgotPasswordActivity;
import com.ixvino.dealertool.utils.Constants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Help and contact rows, the FAQ and dealer terms, and the privacy links. */
public class InfoJobsTest extends AppTestCase {

    @Test
    public void helpFromLoginCallsMailsAndLinksOut() throws Exception {
        Activity login = launch();
        closeNotice(login);
        click(login, R.id.info_icon_id);
        // The info icon opens the help screen; the rest of the test works on that instance.
        InfoActivity info = follow(InfoActivity.class);

        // The first call asks for the phone permission and dials once it is granted.
        click(info, R.id.icoteamsupportphone);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The request code is taken from InfoActivity itself so the result matches the code the
        // activity checks for.
        info.onRequestPermissionsResult(InfoActivity.PERMISSION_REQUEST_CALL_PHONE,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertStarted(Intent.ACTION_CALL, "tel:" + info.getString(R.string.icoteam_phone));
        // The permission is already granted, so the remaining support rows start the call intent
        // straight away, with no prompt.
        click(info, R.id.valuationsupportphone);
        assertStarted(Intent.ACTION_CALL, "tel:" + info.getString(R.string.vv_support_phone));
        click(info, R.id.dealersupportphone);
        assertStarted(Intent.ACTION_CALL, "tel:" + info.getString(R.string.other_support_phone));

        // A mail app is registered in the shadow package manager with a SENDTO filter for the
        // mailto scheme. This lets a mailto SENDTO intent resolve to an activity in this test.
        ComponentName mailApp = new ComponentName("org.example.mail", "org.example.mail.Compose");
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addDataScheme("mailto");
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(info.getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(info.getPackageManager()).addIntentFilterForActivity(mailApp, mailto);
        click(info, R.id.icoteamsupportemail);
        // The mail row starts a chooser. The real compose intent is inside EXTRA_INTENT: a bare
        // "mailto:" with the support address given only in EXTRA_EMAIL.
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", sent.getDataString());
        assertArrayEquals(new String[]{info.getString(R.string.icoteam_email)}, sent.getStringArrayExtra(Intent.EXTRA_EMAIL));

        tapLink(info, R.id.notadealer, "get an Instant Cash Offer");
        assertStarted(Intent.ACTION_VIEW, "https://www.autotrader.com/instant-cash-offer/?funnelCode=ATC");
        tapLink(info, R.id.shoppingacar, "Download the Autotrader app");
        assertStarted(Intent.ACTION_VIEW, Constants.ATC_ANDROID_APP_STORE_LINK);
        tapLink(info, R.id.privacystatementinfo, "Privacy Statement");
        assertStarted(Intent.ACTION_VIEW, "http://www.kbb.com/company/privacy-policy/");
        // The terms link does not open the browser. It opens the FAQ screen with the terms asset
        // loaded in its WebView and the terms title on the action bar.
        tapLink(info, R.id.privacystatementinfo, "Dealer Use Terms apply.");
        FaqActivity terms = follow(FaqActivity.class);
        assertEquals("file:///android_asset/DealerTermsConditions.html",
                shadowOf((WebView) terms.findViewById(R.id.webcontent)).getLastLoadedUrl());
        assertEquals(terms.getString(R.string.dealertermsofuse), terms.getSupportActionBar().getTitle());
    }

    @Test
    public void helpFromTheDashboardHasConsumerHelpAndTheFaq() throws Exception {
        Activity login = launch();
        closeNotice(login);
        AppCompatActivity dashboard = signIn(login, "manager", "Manager1");
        // The phone permission is granted before the help screen opens, so the consumer-help row
        // dials with no prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Toolbar toolbar = dashboard.findViewById(R.id.toolbar);
        // View.performClick returns true only when a click listener ran. Because of ||, the second
        // toolbar child is clicked only when the first one had no listener, so the test accepts
        // the help button at either position.
        assertTrue(toolbar.getChildAt(0).performClick() || toolbar.getChildAt(1).performClick());
        InfoActivity info = follow(InfoActivity.class);
        click(info, R.id.consumerhelp);
        assertStarted(Intent.ACTION_CALL, "tel:" + info.getString(R.string.consumer_help_phone));
        tapLink(info, R.id.faq, "FAQ");
        FaqActivity faq = follow(FaqActivity.class);
        assertEquals("file:///android_asset/faq.html", shadowOf((WebView) faq.findViewById(R.id.webcontent)).getLastLoadedUrl());
        // Beyond the loaded URL, the asset itself must exist in the app's assets, or open throws.
        assertNotNull(faq.getAssets().open("faq.html"));
    }

    @Test
    public void privacyLinksOfLoginAndForgotPasswordOpenTheBrowser() throws Exception {
        Activity login = launch();
        closeNotice(login);
        // The login screen and the forgot-password screen both use the privacystatement id, yet
        // their links lead to different URLs.
        tapLink(login, R.id.privacystatement, "Privacy Statement.");
        assertStarted(Intent.ACTION_VIEW, "http://www.autoportal.example/company/privacy-policy/");
        click(login, R.id.forgot_password);
        ForgotPasswordActivity forgot = follow(ForgotPasswordActivity.class);
        tapLink(forgot, R.id.privacystatement, "Privacy Statement.");
        assertStarted(Intent.ACTION_VIEW, "http://www.dealer-portal.example/company/privacy-policy/");
    }

    /** Taps the link on the given words of a text. */
    private static void tapLink(Activity activity, int id, String words) {
        // The view's text must be a Spanned; a plain string would fail the cast.
        TextView view = activity.findViewById(id);
        Spanned text = (Spanned) view.getText();
        // The words must appear in the text. Their start index plus their length sets the span
        // range; for example, "FAQ" found at index 10 searches 10 to 13. The first ClickableSpan
        // over that range is clicked with the view as its widget.
        int start = text.toString().indexOf(words);
        text.getSpans(start, start + words.length(), ClickableSpan.class)[0].onClick(view);
    }

    /**
     * Reads the next started intent and requires both its action and its full data string to
     * match.
     */
    private static void assertStarted(String action, String data) {
        Intent next = next();
        assertEquals(action, next.getAction());
        assertEquals(data, next.getDataString());
    }
}
