/*
 * Home screen of the dealer tool, where a new offer is started or existing offers are found by
 * email and zip, by a typed or camera-scanned VIN, or with no filter. Every button goes through
 * one onClick switch, which first closes the VIN keyboard and then validates fields before opening
 * the offers list. The injected Scratchpad is reset on each resume and checked again after resume,
 * and a session-expired alert is pushed when it holds no user info. A VinTextFieldController on
 * the VIN field reports keyboard opening, which scrolls the VIN card into view.
 */
package com.ixvino.dealertool.ui.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.ActivityCompat;
import android.support.v4.util.PatternsCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.adobe.mobile.Config;
import com.ixvino.dealertool.R;
import com.ixvino.dealertool.dagger.IcoApplication;
import com.ixvino.dealertool.data.models.Scratchpad;
import com.ixvino.dealertool.managers.AlertManager;
import com.ixvino.dealertool.ui.BaseActivity;
import com.ixvino.dealertool.ui.createoffer.CreateOfferActivity;
import com.ixvino.dealertool.ui.info.InfoActivity;
import com.ixvino.dealertool.ui.myaccount.MyAccountActivity;
import com.ixvino.dealertool.ui.viewoffers.OffersActivity;
import com.ixvino.dealertool.ui.vinscan.IcoCaptureActivity;
import com.ixvino.dealertool.utils.AdobeAnalytics;
import com.ixvino.dealertool.utils.AlertDetails;
import com.ixvino.dealertool.utils.Constants;
import com.ixvino.dealertool.utils.VinTextFieldController;

import javax.inject.Inject;

import net.hockeyapp.android.CrashManager;

public class DashboardActivity extends BaseActivity implements View.OnClickListener, VinTextFieldController.updateUI {

  /**
   * Injected in onCreate, which runs before the onResume and onPostResume methods that read it.
   */
  @Inject Scratchpad sharedScratchpad;
  private TextInputEditText email;
  private TextInputEditText zip;
  private TextInputEditText vin;
  private Button startOffer, vinSearch, viewAllOffers, emailZipSearch, vinScan;
  private VinTextFieldController controller;
  private ScrollView scrollView;
  private CardView vinCard;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_dashboard);
    IcoApplication.getAppComponent().inject(this);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    getSupportActionBar().setHomeAsUpIndicator(R.drawable.home_info_con);
    // The navigation icon opens the info screen and tells it, through the ISFROMLOGINPAGE extra,
    // that it was not launched from login.
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Intent intent = new Intent(DashboardActivity.this, InfoActivity.class);
        intent.putExtra("ISFROMLOGINPAGE", false);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
      }
    });
    TextView toolbarTitle = findViewById(R.id.toolbar_title);
    toolbarTitle.setText(getString(R.string.instant_cash_offer));

    scrollView = findViewById(R.id.dashboardscrollview);
    vinCard = findViewById(R.id.vincard);
    startOffer = findViewById(R.id.startoffer);
    startOffer.setOnClickListener(this);
    emailZipSearch = findViewById(R.id.emailzipsearch);
    emailZipSearch.setOnClickListener(this);
    vinSearch = findViewById(R.id.vinsearch);
    vinSearch.setOnClickListener(this);
    viewAllOffers = findViewById(R.id.viewalloffer);
    viewAllOffers.setOnClickListener(this);

    email = findViewById(R.id.email);
    zip = findViewById(R.id.zip);
    vin = findViewById(R.id.vin);

    vinScan = findViewById(R.id.scanvin);
    vinScan.setOnClickListener(this);

    // The controller is built last and reports keyboard events back through this activity's
    // updateUI callbacks.
    controller = new VinTextFieldController(getWindow(), vin, this);
  }

  @Override protected void onPause() {
    super.onPause();
    // This pauses the Adobe lifecycle collection that onResume starts again.
    Config.pauseCollectingLifecycleData();
  }

  @Override protected void onResume() {
    super.onResume();
    // Reset runs on every resume, including returns from the screens this activity starts, and it
    // runs before the user-info check below.
    sharedScratchpad.reset();
    checkForCrashes();
    Config.collectLifecycleData(this);

    // The analytics call reads the username, so it is made only when user info is available.
    if (sharedScratchpad.isUserInfoAvailable()) {
      AdobeAnalytics.callAction("idm_ico_h", "", "DMB",
          sharedScratchpad.getLoginCredentials().getUsername());
    }
  }

  /**
   * Runs after onResume, so it sees the scratchpad after reset. With no user info a
   * session-expired alert is shown; otherwise old field errors are cleared and the soft keyboard
   * is hidden.
   */
  @Override protected void onPostResume() {
    super.onPostResume();
    if (!sharedScratchpad.isUserInfoAvailable()) {
      AlertManager.pushAlert(this, new AlertDetails(AlertDetails.ErrorInfo.SESSION_EXPIRED));
    } else {
      email.setError(null);
      zip.setError(null);
      hideKeyboard();
    }
  }

  @Override public void onBackPressed() {
    // When the VIN keyboard is open, Back only closes it, and a second Back then finishes the
    // activity.
    if (controller != null && controller.isVinKeyboardOpen()) {
      dismissVinKeyboard();
    } else {
      finish();
    }
  }

  @Override protected void onDestroy() {
    dismissVinKeyboard();
    super.onDestroy();
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_main, menu);
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    // The menu item with id next opens My Account.
    if (id == R.id.next) {
      goToMyAccountPage();
      return true;
    } else {
      return super.onOptionsItemSelected(item);
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 0 is the VIN scanner
    if (requestCode == Constants.REQ_VIN_CAPTURE) {
      if (resultCode == Activity.RESULT_OK) {
        // A successful scan returns the VIN under this extra key; the VIN is put in the field and
        // the cursor is moved to its end.
        String vinString = data.getStringExtra("com.vauto.vinwrapper.CAPTURE_ACTIVITY_VIN");
        vin.setText(vinString);
        vin.setSelection(vin.getText().length());
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Only the camera request is handled. A grant opens the scanner, while a denial or an empty
    // result array does nothing.
    switch (requestCode) {
      // Camera permission request
      case Constants.PERMISSION_REQUEST_CAMERA: {
        if (grantResults.length > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          openVinScanner();
        }
      }
    }
  }

  @Override public void vinKeyboardOpened(boolean open) {
    // Only opening the keyboard causes a scroll; closing is ignored both here and in
    // vinKeyboardClosed.
    if(open){
      scrollToVinEditText();
    }
  }

  @Override public void vinKeyboardClosed() {

  }

  private void hideKeyboard() {
    // A focused view is needed to get the window token for hiding the soft keyboard, so with no
    // focus nothing is done.
    View view = getCurrentFocus();
    if (view != null) {
      view.clearFocus();
      InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  }

  /**
   * Returns the controller's result, or false when onCreate has not yet created the controller.
   */
  public boolean dismissVinKeyboard() {
    if (controller != null) {
      return controller.dismissVinKeyboard();
    }
    return false;
  }

  private void scrollToVinEditText() {
    // The 350 ms delay lets the layout settle after the keyboard appears before the view scrolls
    // to the bottom edge of the VIN card.
    scrollView.postDelayed(new Runnable() {
      @Override public void run() {
        scrollView.scrollTo(0, vinCard.getBottom());
      }
    }, 350);
  }

  private void checkForCrashes() {
    // Called from onResume, so registration repeats every time the screen comes back.
    CrashManager.register(this);
  }

  private void goToMyAccountPage() {
    startActivity(new Intent(this, MyAccountActivity.class));
    overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
  }

  @Override public void onClick(View view) {
    // The VIN keyboard is closed before any button action, whichever button was tapped.
    dismissVinKeyboard();
    switch (view.getId()) {
      case R.id.startoffer:
        startOfferButtonClick();
        break;
      case R.id.emailzipsearch:
        searchByEmailAndZipButtonClick();
        break;
      case R.id.vinsearch:
        searchByVINButtonClick();
        break;
      case R.id.viewalloffer:
        searchAllOfferButtonClick();
        break;
      case R.id.scanvin:
        onScanVinButtonClicked();
        break;
      default:
        break;
    }
  }

  private void startOfferButtonClick() {
    AdobeAnalytics.callAction("idm_ico_strt_offer", "idm_ico_h");
    Intent intent = new Intent(this, CreateOfferActivity.class);
    startActivity(intent);
  }

  private void searchByEmailAndZipButtonClick() {
    AdobeAnalytics.callAction("idm_ico_srch_by_eml", "idm_ico_h");
    boolean areFieldsValid = validateEmailAndZip();
    if (areFieldsValid) {
      // Email and zip are sent with an empty VIN string.
      openOfferPage(email.getText().toString(), zip.getText().toString(), "");
    }
  }

  private void searchByVINButtonClick() {
    AdobeAnalytics.callAction("idm_ico_srch_by_vin", "idm_ico_h");
    boolean isVinValid = validateVin();
    // The list opens only for a 17-character VIN. Otherwise an invalid-VIN alert is shown, and no
    // error is set on the field.
    if (isVinValid) {
      openOfferPage("", "", vin.getText().toString());
    } else {
      AlertManager.pushAlert(this, new AlertDetails(AlertDetails.ErrorInfo.INVALID_VIN));
    }
  }

  private void searchAllOfferButtonClick() {
    AdobeAnalytics.callAction("idm_ico_offers_lst", "idm_ico_h");
    openOfferPage("", "", "");
  }

  /**
   * Every search puts all three extras, with empty strings for the unused filters, so
   * OffersActivity always receives the same keys.
   */
  private void openOfferPage(String emailText, String zipText, String vinText) {
    Intent intent = new Intent(this, OffersActivity.class);
    intent.putExtra("UserEmail", emailText);
    intent.putExtra("VIN", vinText);
    intent.putExtra("ZipCode", zipText);
    startActivity(intent);
    overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
  }

  private void onScanVinButtonClicked() {
    AdobeAnalytics.callAction("idm_ico_scn_vin", "idm_ico_h");

    // With camera permission the scanner opens at once. Without it, permission is requested, and
    // onRequestPermissionsResult opens the scanner if permission is granted.
    if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
        == PackageManager.PERMISSION_GRANTED) {
      openVinScanner();
    } else {
      ActivityCompat.requestPermissions(this, new String[] { android.Manifest.permission.CAMERA },
          Constants.PERMISSION_REQUEST_CAMERA);
    }
  }

  private boolean validateEmailAndZip() {
    boolean areFieldsValid = true;

    // Both checks always run, so each invalid field gets its own error instead of stopping at the
    // first.
    boolean isEmailValid =
        PatternsCompat.EMAIL_ADDRESS.matcher(email.getText().toString()).matches();
    if (!isEmailValid) {
      areFieldsValid = false;
      email.setError(getString(R.string.invalid_email_id));
    }
    // Only length is checked: "1234" fails, while "12345" and "12345-6789" both pass.
    boolean isZipValid =
        !zip.getText().toString().isEmpty() && zip.getText().length() >= 5;
    if (!isZipValid) {
      areFieldsValid = false;
      zip.setError(getString(R.string.invalid_zip_code));
    }

    return areFieldsValid;
  }

  private boolean validateVin() {
    // Exactly 17 characters are required, so 16 or 18 fail; the characters themselves are not
    // checked.
    return !vin.getText().toString().isEmpty() && vin.getText().length() == 17;
  }

  private void openVinScanner() {
    // The field is cleared first, so a cancelled scan leaves it empty, because onActivityResult
    // fills it only on RESULT_OK.
    vin.setText("");
    Intent intent = new Intent(this, IcoCaptureActivity.class);
    intent.putExtra("com.vauto.vinwrapper.CAPTURE_ACTIVITY_SERVER", "www2.vinscan.example");
    // The request code lets onActivityResult pick out the scan result.
    startActivityForResult(intent, Constants.REQ_VIN_CAPTURE);
  }
}
