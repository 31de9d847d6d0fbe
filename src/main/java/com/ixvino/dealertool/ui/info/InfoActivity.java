/*
 * Shows support contacts and legal links, using one of two layouts chosen by a boolean intent
 * extra that marks a launch from the login page. The support rows dial numbers from string
 * resources or open an email composer. Dialling needs CALL_PHONE: makePhoneCall stores the number
 * in savedPhoneNumber and requests the permission, and onRequestPermissionsResult dials that
 * stored number once the permission is granted. Body texts get clickable links from CCSContainer
 * descriptors through CustomClickableSpan. Back and up navigation both finish with a custom
 * reverse animation.
 */
package com.ixvino.dealertool.ui.info;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.utils.CCSContainer;
import com.ixvino.dealertool.utils.CustomClickableSpan;
import com.ixvino.dealertool.utils.IcoLogger;

import java.util.ArrayList;
import java.util.Arrays;

public class InfoActivity extends AppCompatActivity implements View.OnClickListener{

    private TextView notaDealer;
    private TextView shoppingForACar;
    private TextView privacyStatement;
    private TextView infoSchedule;
    /**
     * Intent extra key. Missing extras or false select the dashboard layout.
     */
    public static final String ISFROMLOGINPAGE = "ISFROMLOGINPAGE";
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static final int PERMISSION_REQUEST_CALL_PHONE = 9;
    /**
     * Holds the number across the permission prompt. Each call attempt made without permission
     * overwrites it, so only the most recently tapped number is dialled after a grant.
     */
    private String savedPhoneNumber;
    private LinearLayout icoTeamPhone;
    private LinearLayout icoTeamEmail;
    private LinearLayout vvSupportPhone;
    private LinearLayout otherDealerSupportPhone;
    private LinearLayout consumerHelpPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle intentBundle = getIntent().getExtras();
        Boolean isfromloginpage = intentBundle != null && intentBundle.getBoolean(ISFROMLOGINPAGE);
        if (isfromloginpage) {
            // Both layouts must contain the four support rows, because their listeners are
            // attached below without null checks.
            setContentView(R.layout.activity_info);
        } else {
            setContentView(R.layout.activity_dashboard_info);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.information);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Called right after finish so the custom back animation replaces the default
                // transition.
                overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
            }
        });

        notaDealer = findViewById(R.id.notadealer);
        shoppingForACar = findViewById(R.id.shoppingacar);
        privacyStatement = findViewById(R.id.privacystatementinfo);
        infoSchedule = findViewById(R.id.faq);
        icoTeamPhone = findViewById(R.id.icoteamsupportphone);
        icoTeamEmail = findViewById(R.id.icoteamsupportemail);
        vvSupportPhone = findViewById(R.id.valuationsupportphone);
        otherDealerSupportPhone = findViewById(R.id.dealersupportphone);
        consumerHelpPhone = findViewById(R.id.consumerhelp);
        icoTeamPhone.setOnClickListener(this);
        icoTeamEmail.setOnClickListener(this);
        vvSupportPhone.setOnClickListener(this);
        otherDealerSupportPhone.setOnClickListener(this);

        if (isfromloginpage) {
            // Each container pairs its lists by index: link text, URL and span type. Here every
            // list has exactly one entry.
            CCSContainer notDealerContainer = new CCSContainer(getString(R.string.notadealer_body),
                    new ArrayList<>(Arrays.asList("get an Instant Cash Offer")),
                    new ArrayList<>(Arrays.asList("https://www.autotrader.com/instant-cash-offer/?funnelCode=ATC")),
                    new ArrayList<>(Arrays.asList(CustomClickableSpan.CustomClickableSpanType.ForInfoPage_Ico_Offer)),
                    false);
            CustomClickableSpan.setCustomSpannableString(this, notaDealer, notDealerContainer);

            CCSContainer shoppingAcarContainer = new CCSContainer(getString(R.string.shoppingacar_body),
                    new ArrayList<>(Arrays.asList("Download the Autotrader app")),
                    new ArrayList<>(Arrays.asList("http://www.kbb.com/company/privacy-policy/")),
                    new ArrayList<>(Arrays.asList(CustomClickableSpan.CustomClickableSpanType.ForInfoPage_ATC_Downlod)),
                    false);
            CustomClickableSpan.setCustomSpannableString(this, shoppingForACar, shoppingAcarContainer);
        } else {
            // The consumer help row gets a listener only on the dashboard layout. In the
            // login-page layout nothing handles taps on it.
            consumerHelpPhone.setOnClickListener(this);
            CCSContainer infoScheduleContainer = new CCSContainer(getString(R.string.infoschedule),
                    new ArrayList<>(Arrays.asList("FAQ")),
                    new ArrayList<>(Arrays.asList("NA")),
                    new ArrayList<>(Arrays.asList(CustomClickableSpan.CustomClickableSpanType.ForInfoPage_FAQ)),
                    false);
            CustomClickableSpan.setCustomSpannableString(this, infoSchedule, infoScheduleContainer);
        }
        // Two links in one text: index 0 is the privacy link and index 1 is the terms link. All
        // three lists must keep the same length and order.
        CCSContainer notDealerContainer = new CCSContainer(getString(R.string.info_privacy),
                new ArrayList<>(Arrays.asList("Privacy Statement", "Dealer Use Terms apply.")),
                new ArrayList<>(Arrays.asList("http://www.kbb.com/company/privacy-policy/", "NA")),
                new ArrayList<>(Arrays.asList(CustomClickableSpan.CustomClickableSpanType.ForInfoPage_Privacy, CustomClickableSpan.CustomClickableSpanType.ForInfoPage_Terms_Use)),
                false);
        CustomClickableSpan.setCustomSpannableString(this, privacyStatement, notDealerContainer);
    }

    @Override
    public void onBackPressed() {
        finish();
        // Matches the toolbar's up action, so both exits play the same reverse animation.
        overridePendingTransition(R.anim.activity_back_in,R.anim.activity_back_out);
    }

    @Override
    public void onClick(View v) {
        // Routes each registered row by view id; any other id is ignored.
        switch (v.getId()) {
            case R.id.icoteamsupportphone:
                onIcoSupportPhoneClick();
                break;
            case R.id.icoteamsupportemail:
                onIcoSupportEmailClick();
                break;
            case R.id.valuationsupportphone:
                onValuationSupportPhoneClick();
                break;
            case R.id.dealersupportphone:
                onDealerSupportPhoneClick();
                break;
            case R.id.consumerhelp:
                onConsumerHelpPhoneClick();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only the call-permission request is handled. An empty result array counts as a denial,
        // and after a denial the saved number stays stored but nothing is dialled.
        switch (requestCode) {
            case PERMISSION_REQUEST_CALL_PHONE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (savedPhoneNumber != null) {
                        // Re-enters makePhoneCall, which now passes the permission check and
                        // starts the call.
                        makePhoneCall(savedPhoneNumber);
                    }
                }
                break;
            }
        }
    }

    private void onIcoSupportPhoneClick() {
        makePhoneCall(getString(R.string.icoteam_phone));
    }

    private void onIcoSupportEmailClick() {
        launchEmailIntent();
    }

    private void onValuationSupportPhoneClick() {
        makePhoneCall(getString(R.string.vv_support_phone));
    }

    private void onDealerSupportPhoneClick() {
        makePhoneCall(getString(R.string.other_support_phone));
    }

    private void onConsumerHelpPhoneClick() {
        makePhoneCall(getString(R.string.consumer_help_phone));
    }

    /**
     * With permission, it builds a "tel:" URI and starts ACTION_CALL. Without it, it saves the
     * number and asks. For example, tapping the valuation row with no permission stores
     * vv_support_phone and shows the prompt. A grant then routes back here through
     * onRequestPermissionsResult and dials "tel:" plus that number.
     */
    private void makePhoneCall(String number) {
        int permissionCheck = ContextCompat.checkSelfPermission(InfoActivity.this, Manifest.permission.CALL_PHONE);

        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            try {
                // ACTION_CALL places the call directly, with no dialer confirmation, which is why
                // CALL_PHONE is checked first.
                Intent intent = new Intent(Intent.ACTION_CALL);
                final String uri = "tel:" + number;
                intent.setData(Uri.parse(uri));
                startActivity(intent);
            } catch (Exception e) {
                // A failure to start the call is only printed; the user sees no message.
                e.printStackTrace();
            }
        } else {
            //show dialog to ask for permission.
            savedPhoneNumber = number;
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.CALL_PHONE},
                    PERMISSION_REQUEST_CALL_PHONE);
        }
    }
    private void launchEmailIntent() {
        // SENDTO with a bare mailto: URI limits the handlers to email apps, and the recipient goes
        // in the EXTRA_EMAIL array.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { getString(R.string.icoteam_email) } );

        // Checking resolveActivity first means the usual no-handler case shows the error dialog
        // instead of throwing.
        if (intent.resolveActivity(getPackageManager()) != null) {
            try {
                startActivity(Intent.createChooser(intent, "Send Email"));
            } catch ( Exception e ) {
                e.printStackTrace();
            }
        } else {
            // The dialog cannot be dismissed by back or an outside tap, so OK is the only way to
            // close it.
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.default_error_header)
                    .setMessage(R.string.default_error_message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The failure is logged only when the user taps OK, once for each
                            // dialog shown.
                            IcoLogger.e(new RuntimeException("Email intent failed to resolve package manager"),
                                    "Info Page failed to send feedback");
                        }
                    })
                    .create();

            alertDialog.show();
        }
    }
}
