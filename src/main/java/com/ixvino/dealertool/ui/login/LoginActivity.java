/*
 * Runs the sign-in screen. It takes a username and password, hands them to a LoginPresenter, and
 * handles the presenter's callbacks as a fixed chain: login, dealer list, then three refine-filter
 * lookups. Each success callback fills the shared Scratchpad and starts the next request. After
 * the last step the activity either opens the dashboard or shows a fingerprint dialog, which
 * encrypts the password on first use and decrypts it on later visits to sign in without typing.
 * isFPDialogOpen blocks other clicks while that dialog is up, updateState locks the inputs during
 * requests, and repeated quick taps on the logo open an environment switcher.
 */
package com.ixvino.dealertool.ui.login;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.adobe.mobile.Config;
import com.ixvino.dealertool.R;
import com.ixvino.dealertool.core.version.ForceUpdateAsync;
import com.ixvino.dealertool.dagger.IcoApplication;
import com.ixvino.dealertool.data.calls.ApiError;
import com.ixvino.dealertool.data.models.DealerRepListResponse;
import com.ixvino.dealertool.data.models.LoginCredentials;
import com.ixvino.dealertool.data.models.Makes;
import com.ixvino.dealertool.data.models.RefineFilterData;
import com.ixvino.dealertool.data.models.RefineFilterResponse;
import com.ixvino.dealertool.data.models.Scratchpad;
import com.ixvino.dealertool.data.models.User;
import com.ixvino.dealertool.managers.AlertManager;
import com.ixvino.dealertool.managers.ExceptionManager;
import com.ixvino.dealertool.managers.SharedPreferencesManager;
import com.ixvino.dealertool.ui.BaseActivity;
import com.ixvino.dealertool.ui.dashboard.DashboardActivity;
import com.ixvino.dealertool.ui.datr.DatrDialogFragment;
import com.ixvino.dealertool.ui.info.InfoActivity;
import com.ixvino.dealertool.ui.password.ChangePasswordActivity;
import com.ixvino.dealertool.ui.password.ForgotPasswordActivity;
import com.ixvino.dealertool.ui.touchid.FingerprintDialogFragment;
import com.ixvino.dealertool.ui.touchid.FingerprintHelper;
import com.ixvino.dealertool.utils.AdobeAnalytics;
import com.ixvino.dealertool.utils.AlertDetails;
import com.ixvino.dealertool.utils.Base64Util;
import com.ixvino.dealertool.utils.CCSContainer;
import com.ixvino.dealertool.utils.CustomClickableSpan;
import com.ixvino.dealertool.utils.Environment;
import com.ixvino.dealertool.utils.IcoLogger;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.inject.Inject;

import net.hockeyapp.android.CrashManager;

/**
 * Acts as the presenter's view: the LoginContract.View callbacks below receive its results, and
 * onClick handles the four views whose listeners are set in onCreate.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginContract.View {

    /**
     * Number of quick logo taps needed to open the environment list. The check is a modulo, so
     * every fourth counted tap opens it.
     */
    private final static int TAP_LIMIT = 4;
    @Inject
    Scratchpad sharedScratchpad;
    @Inject
    SharedPreferencesManager prefManager;
    @Inject
    Environment environment;
    @Inject
    IcoApplication application;

    private TextInputEditText username;
    private TextInputEditText password;
    private Button signinButton;
    private TextView forgotPassword;
    private ImageView logoIcon;
    private ImageView infoIcon;
    private TextView privacyStatement;
    private LoginContract.Actions presenter;
    /**
     * tapCount and lastTap hold the logo tap sequence for ShowEnvironmentList. lastTap stays 0
     * until the first tap.
     */
    private int tapCount;
    private long lastTap;
    private FingerprintManagerCompat fingerprintManager;
    private KeyguardManager keyguardManager;
    private FingerprintHelper fingerprintHelper;
    /**
     * True from showFPDialog until the dialog's callback or onPause clears it. While it is set,
     * taps are ignored and isReadyToShowFPDialog refuses to open a second dialog.
     */
    private Boolean isFPDialogOpen;
    /**
     * Set only when a sign-in starts from a decrypted fingerprint credential. onFailure reads it
     * to decide whether to drop the saved credentials, then resets it.
     */
    private Boolean isLoginByFP;

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // Clearing the task makes this screen the only activity, which is why onBackPressed can
        // simply finish.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Inject the @Inject fields from the app component.
        IcoApplication.getAppComponent().inject(this);

        // Initialize Adobe
        initAdobe();

        logoIcon = findViewById(R.id.kbb_logo_id);
        infoIcon = findViewById(R.id.info_icon_id);
        username = findViewById(R.id.user_id);
        password = findViewById(R.id.password);
        signinButton = findViewById(R.id.sign_in);
        forgotPassword = findViewById(R.id.forgot_password);
        privacyStatement = findViewById(R.id.privacystatement);

        infoIcon.setOnClickListener(this);
        signinButton.setOnClickListener(this);
        forgotPassword.setOnClickListener(this);
        logoIcon.setOnClickListener(this);

        setTextWatcher();
        handleKeybaordDoneButton();
        // Starts disabled; the button turns on only once both fields hold text.
        updateSigninButtonState(false);

        // Set ref-label
        CCSContainer ccsContainer = new CCSContainer(getString(R.string.privacy_statement),
                new ArrayList<>(Arrays.asList("Privacy Statement.")),
                new ArrayList<>(Arrays.asList("http://www.autoportal.example/company/privacy-policy/")),
                new ArrayList<>(Arrays.asList(CustomClickableSpan.CustomClickableSpanType.ForLoginPage_Privacy)),
                true);
        CustomClickableSpan.setCustomSpannableString(this, privacyStatement, ccsContainer);

        // The presenter keeps this view and reports each request's outcome through the callbacks
        // below.
        presenter = new LoginPresenter(this);

        // FingerPrint related initialization
        fingerprintManager = FingerprintManagerCompat.from(this);
        keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        fingerprintHelper = new FingerprintHelper(this, keyguardManager, fingerprintManager, prefManager);
        // Both flags start false each time the activity is created, so no dialog state survives
        // recreation.
        isFPDialogOpen = false;
        isLoginByFP = false;

    }
    @Override
    protected void onPause() {
        super.onPause();
        // A fingerprint dialog is not left open across a pause. It is dismissed and the inputs are
        // unlocked, so the user returns to a usable form.
        if (isFPDialogOpen) {
            Fragment frag = getSupportFragmentManager().findFragmentByTag("FP_Fragment");
            if (frag != null) {
                ((FingerprintDialogFragment) frag).dismiss();
                isFPDialogOpen = false;
                updateState(false);
            }
        }
        Config.pauseCollectingLifecycleData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the version check on every resume, passing this app's own versionName.
        forceUpdate();
        checkForCrashes();
        Config.collectLifecycleData(this);
        AdobeAnalytics.callAction("idm_ico_log_in", "", "DMB", "");
    }

    public void forceUpdate(){
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String currentVersion = packageInfo.versionName;

        new ForceUpdateAsync(currentVersion,LoginActivity.this).execute();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // The Datr dialog appears after every resume. Its close callback is where a user with
        // saved credentials is offered fingerprint sign-in.
        showDatrDialog();
    }

    @Override
    public void onBackPressed() {
        // Finishes instead of navigating back; the task was cleared when this screen was opened.
        finish();
    }

    @Override
    public void onDestroy() { super.onDestroy(); }

    // Custom onClick handler
    @Override
    public void onClick(View view) {
        // Disable clicks, if FP Dialog is displayed
        if (isFPDialogOpen) {
            return;
        }

        // Any other view id falls through and does nothing.
        switch(view.getId())
        {
            case R.id.info_icon_id:
                onInfoButtonClick();
                break;

            case R.id.sign_in:
                onSigninButtonClick();
                break;

            case R.id.forgot_password:
                onForgotPasswordClick();
                break;

            case R.id.kbb_logo_id:
                ShowEnvironmentList();
                break;
        }
    }

    /**
     * Initialize Adobe analytics
     */
    private void initAdobe() {
        try {
            String adobeConfigFileName = environment.getAdobeConfigFile();
            InputStream configInput = getAssets().open(adobeConfigFileName);
            // Debug logging is switched on only for environment ordinal 0.
            if(environment.getCurrentEnvironmentOrdinal() == 0)
            {
                Config.setDebugLogging (true);
            }
            Config.overrideConfigStream(configInput);
        } catch (IOException e) {
            IcoLogger.e (e, e.getMessage());
        }

        // Runs even when the config file could not be opened, because the IOException is only
        // logged.
        Config.setContext(getApplicationContext());
    }

    private void checkForCrashes() {
        CrashManager.register(this);
    }

    private void ShowEnvironmentList(){
        // Disable clicks, if FP Dialog is displayed
        if (isFPDialogOpen) {
            return;
        }
        // A tap counts if it is the first ever or comes within 400 ms of the previous one. For
        // example, taps at 0, 200, 350 and 600 ms count as 1 to 4, and the fourth opens the
        // dialog.
        if (lastTap == 0 || lastTap > System.currentTimeMillis() - 400) {
            if(++tapCount % TAP_LIMIT == 0){
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setTitle("Switch to Environment")
                        .setSingleChoiceItems(Environment.CurrentEnvironment.getTitles(), environment.getCurrentEnvironmentOrdinal(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Picking the entry that is already active changes nothing. A
                                // different one resets stored credentials and the fingerprint
                                // opt-out before switching.
                                if (environment.getCurrentEnvironmentOrdinal() != which) {
                                    prefManager.storeLoginCredentials(null, null);
                                    prefManager.setTouchIdOptOut(false);
                                    application.updateEnvironment(which);
                                }
                            }
                        })
                        .setPositiveButton(R.string.ok, (dialogInterface, i) -> {
                        })
                        .setCancelable(false).create();

                dialog.show();
                // Set Color to Positive button
                Button posButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (posButton != null) posButton.setTextColor(ContextCompat.getColor(this, R.color.colorcontrolactivated));
                // Resets the count so the next four quick taps are needed again.
                tapCount = 0;
            }
        }
        // Updated on every tap, counted or not, so each 400 ms window is measured from the latest
        // tap.
        lastTap = System.currentTimeMillis();
    }

    /**
     * Set TextWatcher for EditText fields
     */
    private void setTextWatcher()
    {
        TextWatcher tw = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Passes false, so while typing the button depends only on whether both fields
                // hold text.
                updateSigninButtonState(false);
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        };

        username.addTextChangedListener(tw);
        password.addTextChangedListener(tw);
    }

    /**
     * Handle keyboard actions for Password control
     */
    private void handleKeybaordDoneButton() {
        // Capture the keyboard 'Done' button
        password.setOnEditorActionListener((v, actionId, event) -> {

            // Returning false for any other action lets the system handle it as usual.
            boolean handled = false;

            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Make sure keyboard is closed
                if(v != null)
                {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                // Done takes the same path as the button; onSigninButtonClick checks again that
                // both fields are non-empty.
                onSigninButtonClick();
                handled = true;
            }

            return handled;
        });
    }

    /**
     * Enable or disable the inputs while a request is in progress
     * @param isBusy
     */
    private void updateState(Boolean isBusy)
    {
        username.setEnabled(!isBusy);
        password.setEnabled(!isBusy);
        infoIcon.setEnabled(!isBusy);
        forgotPassword.setEnabled(!isBusy);
        privacyStatement.setEnabled(!isBusy);
        // We need to update the signin button the last as it uses isBusy too.
        updateSigninButtonState(isBusy);
    }

    /**
     * Update the signinButton state
     * @param isBusy
     */
    private void updateSigninButtonState(Boolean isBusy) {
        // The button is enabled only when both fields are non-empty and no request is running.
        if (username.getText().length() > 0 && password.getText().length() > 0 && !isBusy) {
            signinButton.setEnabled(true);
            signinButton.setClickable(true);
            signinButton.setTextColor(ContextCompat.getColor(this, R.color.colorcontrolactivated));
        } else {
            signinButton.setEnabled(false);
            signinButton.setClickable(false);
            signinButton.setTextColor(ContextCompat.getColor(this, R.color.colorsigninbuttondisabled));
        }
    }

    /**
     * onInfoButtonClick handler
     */
    private void onInfoButtonClick() {
        Intent intent = new Intent(this, InfoActivity.class);
        intent.putExtra("ISFROMLOGINPAGE", true);

        // Start Intent
        startActivity(intent);
        // Custom transition animation
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    /**
     * onSigninButtonClick handler
     */
    private void onSigninButtonClick() {
        // The analytics action is sent on every attempt, even when a field is empty and no request
        // follows.
        AdobeAnalytics.callAction("idm_ico_in", "idm_ico_log_in");
        if (username.getText().length() > 0 && password.getText().length() > 0) {
            // Locks the inputs while the presenter's request chain runs.
            updateState(true);

            // Clears the previous session in the shared Scratchpad before a new login fills it.
            sharedScratchpad.signedOut();

            // Here we make a call to the presenter, so that it
            // make the server request on our behalf.
            presenter.doKbbLogin(username.getText().toString(), password.getText().toString());
        }
    }

    /**
     * onForgotPasswordClick handler
     */
    private void onForgotPasswordClick() {
        Intent mainIntent = new Intent(this, ForgotPasswordActivity.class);
        startActivity(mainIntent);
        // Custom transition animation
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    /**
     * onChangePassword
     */
    private void onChangePassword() {
        Intent mainIntent = new Intent(this, ChangePasswordActivity.class);
        // Pass Values as Bundles to ActivityIntent
        mainIntent.putExtra("username", username.getText().toString());
        startActivity(mainIntent);
        // Custom transition animation
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    /**
     * This method will go to Dashboard page.
     */
    private void goToDashboard() {
        Intent mainIntent = new Intent(this, DashboardActivity.class);
        // Clears the task so going back from the dashboard does not return to this screen.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mainIntent);
        // Custom transition animation
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    // KBB Login API Success
    @Override
    public void onKbbLoginSuccess(User user)
    {
        // Create a new user object
        sharedScratchpad.setCurrentUser(new User());
        // Only the token is copied from the response into a fresh User.
        sharedScratchpad.getCurrentUser().setKbbtoken(user.getKbbToken());

        // Now request for users Dealer Information
        // API call chain continues with the callback onDealerRepListSuccess
        presenter.doUpdateDealerInformation();
    }

    // Dealer Info API Success
    @Override
    public void onDealerRepListSuccess(DealerRepListResponse response) {

        sharedScratchpad.setDealerRepList(response.getDealerRepList());
        // Refine filters are set to null here. onRefineStatusSuccess creates the container that
        // the next two callbacks write into, so the callback order must be kept.
        sharedScratchpad.setRefineFilters(null);

        // Request for Refine Status
        presenter.getRefineStatus();
    }

    // Refine Status Success
    @Override
    public void onRefineStatusSuccess(ArrayList<Makes.Make> refineStatus)
    {
        sharedScratchpad.setRefineFilters(new RefineFilterData());
        // The filter container is created here; the replacement-make and make steps depend on it
        // being non-null.
        sharedScratchpad.getRefineFilters().getDataStore().put(RefineFilterData.RefineFilterType.STATUS, refineStatus);

        // Request for Refine Replacement Make
        presenter.getRefineReplacementMake();
    }

    // Refine Replacement Make Success
    @Override
    public void onRefineReplacementMakeSuccess(ArrayList<Makes.Make> refineReplacementMake)
    {
        // Writes into the container created in onRefineStatusSuccess.
        sharedScratchpad.getRefineFilters().getDataStore().put(RefineFilterData.RefineFilterType.REPLACEMENTVEHICLEMAKE, refineReplacementMake);

        // Request for Refine Make response
        presenter.getRefineMake();
    }

    // Refine Make Success for Scribepad
    @Override
    public void onRefineMakesSuccess(ArrayList<Makes.Make> refineMakes)
    {
        sharedScratchpad.getRefineFilters().getDataStore().put(RefineFilterData.RefineFilterType.OFFERVEHICLEMAKE, refineMakes);
        // The location distance options come from getLocationRefineFilter, not from a server
        // response.
        sharedScratchpad.getRefineFilters().getDataStore().put(RefineFilterData.RefineFilterType.LOCATIONDISTANCE, getLocationRefineFilter());

        // Store the credential for future use.
        LoginCredentials credentials = new LoginCredentials();
        credentials.setUsername(username.getText().toString());
        credentials.setPassword(password.getText().toString());
        // showFPDialog reads these scratchpad credentials when it stores them for the first time.
        sharedScratchpad.setLoginCredentials(credentials);

        // Check if credentials are already saved for this user
        Boolean showFP = false;
        // The stored username is Base64-encoded, so it is decoded before comparing. Saved
        // credentials for the same user skip fingerprint setup; a different user's are wiped.
        if (prefManager.isCredentialsSaved() == true) {
            if (credentials.getUsername().equals(Base64Util.decode(prefManager.getUsername()))) {
                showFP = true;
            } else {
                prefManager.storeLoginCredentials(null, null);
            }
        }

        // Go on to the dashboard unless the fingerprint dialog is now shown
        if (!showFP) {
            // showFP here means "open the dashboard now". If the fingerprint dialog was shown,
            // createKeyAndShowFPDialog returns true, showFP becomes false, and the dialog's
            // callback opens the dashboard later.
            showFP = !createKeyAndShowFPDialog(true);
        }

        if(showFP) {
            goToDashboard();
        }

        hideLoading();
    }

    @Override
    public void onFailure(ApiError error, Throwable throwable) {

        // cond is never changed, so the final updateState always unlocks the inputs.
        Boolean cond = false;
        if (error != null) {
            // For these four codes, when the attempt came from fingerprint sign-in, the stored
            // credentials are wiped so they are not sent again.
            if ((error.getErrorCode() == 100 || error.getErrorCode() == 110 || error.getErrorCode() == 135
                    || error.getErrorCode() == 120) && isLoginByFP) {
                prefManager.storeLoginCredentials(null, null);
                isLoginByFP = false;
            }

            // Code 120 opens the change-password screen with the typed username instead of showing
            // an alert.
            if (error.getErrorCode() == 120) {
                onChangePassword();
            } else {
                // An alert is shown only if getErrorByCode returns details for this error.
                AlertDetails ad = ApiError.getErrorByCode(error);
                if (ad != null)
                    ExceptionManager.handle(this, ad, "Signin Failed");
            }

        } else if (throwable != null) {
            // These three network exceptions all produce the same timeout alert; any other
            // throwable is passed to ExceptionManager with its own message.
            if (throwable instanceof SocketTimeoutException || throwable instanceof UnknownHostException || throwable instanceof UnknownServiceException) {
                ExceptionManager.handle(this, new AlertDetails(AlertDetails.ErrorInfo.NETWORK_TIMEOUT), "Change Password Failed");
            } else {
                ExceptionManager.handle(this, throwable, throwable.getMessage());
            }
        }
        isLoginByFP = false;
        updateState(cond);
    }

    private RefineFilterResponse getLocationRefineFilter() {
        RefineFilterResponse refineFilterResponse = new RefineFilterResponse();

        // A fixed list of five option strings.
        refineFilterResponse.setOptions(new ArrayList<>(Arrays.asList("1", "5", "25", "100", "200")));
        return refineFilterResponse;
    }

    /**
     * Returns true only if no fingerprint dialog is open, the user has not opted out, and the
     * helper reports that fingerprints can be used.
     */
    private boolean isReadyToShowFPDialog() {

        if (isFPDialogOpen)
            return false;

        if (prefManager.isTouchIdOptOut())
            return false;

        if (!fingerprintHelper.canUseFingerprints())
            return false;

        return true;
    }

    /**
     * Runs the helper's setup steps in order and stops at the first failure. Decrypt mode is used
     * when credentials are already saved, to read the stored password; encrypt mode is used
     * otherwise, to store a new one. The normal path calls createNewKey with false, the error
     * paths with true.
     */
    private boolean initFB(boolean decrypt) {

        if (!fingerprintHelper.getKeyStore())
            return false;

        if (!fingerprintHelper.createNewKey(false))
            return false;

        if (!fingerprintHelper.getCipher())
            return false;

        if (decrypt) {
            if (!fingerprintHelper.initCipher(Cipher.DECRYPT_MODE))
                return false;
        } else {
            if (!fingerprintHelper.initCipher(Cipher.ENCRYPT_MODE))
                return false;
        }

        if (!fingerprintHelper.initCryptObject())
            return false;

        return true;
    }

    private Boolean createKeyAndShowFPDialog(boolean newKey) {
        Boolean showFP = true;
        // With newKey false the readiness check is skipped; the Datr close callback has already
        // done it.
        if (newKey) showFP = isReadyToShowFPDialog();
        if (showFP) {

            // Inputs stay locked while the dialog is up; its callbacks or FPInitializationFailed
            // unlock them.
            updateState(true);

            showFP = initFB(prefManager.isCredentialsSaved());
            if (showFP) {
                // Show the fingerprint dialog
                showFPDialog(fingerprintHelper.getCryptoObject());
            } else {
                // If setup fails with nothing saved, the user is opted out of fingerprint. If
                // credentials exist, they are cleared and an alert is shown.
                if (!prefManager.isCredentialsSaved()) {
                    prefManager.setTouchIdOptOut(true);
                } else {
                    FPInitializationFailed();
                }
            }
        }
        // True only when the dialog was shown; false when it was not ready or setup failed.
        return showFP;
    }

    private void showFPDialog(FingerprintManagerCompat.CryptoObject cryptoObject) {

        FingerprintDialogFragment FPDialog = new FingerprintDialogFragment();
        Bundle bundle = new Bundle();
        // FirstTimeShow is true when no credentials are saved, meaning the dialog is setting up
        // fingerprint sign-in rather than signing the user in.
        bundle.putBoolean("FirstTimeShow", (prefManager.isCredentialsSaved())?false:true );
        FPDialog.setArguments(bundle);
        FPDialog.setCryptoObject(cryptoObject);
        FPDialog.setFingerPrintManager(fingerprintManager);
        FPDialog.setCancelable(false);
        FPDialog.setCallback(new FingerprintDialogFragment.Callback() {
            @Override
            public void onAuthenticated (FingerprintManagerCompat.CryptoObject object){
                // A null crypto object opts the user out, and the else branch below wipes the
                // credentials and opens the dashboard.
                prefManager.setTouchIdOptOut((object == null) ? true : false);

                if (object != null) {

                    Cipher cipher = object.getCipher();
                    if (prefManager.isCredentialsSaved()) {
                        // For FP authentications
                        String token = decryptString(cipher, prefManager.getPassword());
                        // Null means decryptString has already cleared the credentials and shown
                        // an alert, so no sign-in is attempted.
                        if (token != null) {
                            username.setText(Base64Util.decode(prefManager.getUsername()));
                            password.setText(token);
                            // Set before signing in so onFailure can tell this attempt came from
                            // fingerprint.
                            isLoginByFP = true;
                            onSigninButtonClick();
                        }
                    } else {

                        // Store credentials for using in further calls towards FP authnetications.
                        String username = Base64Util.encode(sharedScratchpad.getLoginCredentials().getUsername());
                        String password = encryptString(cipher, sharedScratchpad.getLoginCredentials().getPassword());
                        // Credentials are stored and the dashboard opened only if both values are
                        // non-null. If encryption fails, the user stays on this screen.
                        if ( username != null && password != null) {
                            prefManager.storeLoginCredentials(username, password);
                            goToDashboard();
                        }
                    }
                } else {
                    // Clean Up
                    prefManager.storeLoginCredentials(null,null);
                    goToDashboard();
                }
                // Cleared at the end of every authenticated path, whatever the outcome.
                isFPDialogOpen = false;
            }
            @Override
            public void onCancelled () {
                updateState(false);
                isFPDialogOpen = false;
                // A cancelled dialog also signs the session out of the Scratchpad, so the fetched
                // login data is dropped.
                sharedScratchpad.signedOut();
            }
        });

        FPDialog.show(getSupportFragmentManager(), "FP_Fragment");
        // Set right after show, so onClick and isReadyToShowFPDialog block while the dialog is up.
        isFPDialogOpen = true;
    }

    private void showDatrDialog() {

        DatrDialogFragment datrFragment = new DatrDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("FirstTimeShow", (prefManager.isCredentialsSaved())?false:true );
        datrFragment.setArguments(bundle);
        datrFragment.setCancelable(false);
        datrFragment.setCallBack(new DatrDialogFragment.Callback() {
            @Override
            public void closeDialog() {

                // The dialog is closed first; the fingerprint dialog may follow.
                datrFragment.onCancelClicked();

                // Offers fingerprint sign-in only to users with saved credentials who pass the
                // readiness checks, so createKeyAndShowFPDialog is called with false.
                if (prefManager.isCredentialsSaved() && isReadyToShowFPDialog()) {
                    createKeyAndShowFPDialog(false);
                }
            }

            @Override
            public void redirectToMobileSite() {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Opens the address from the datrURL string resource in an external viewer.
                intent.setData(Uri.parse(getString(R.string.datrURL)));
                startActivity(intent);
            }
        });

        datrFragment.show(getSupportFragmentManager(), "DATR_Fragment");
    }

    public String encryptString(Cipher cipher, String toEncrypt) {
        String encryptedInfo;
        try {
            // getBytes uses the default charset, matching the new String used in decryptString.
            // The ciphertext is Base64-encoded for storage in preferences.
            encryptedInfo = Base64Util.encodeByte(cipher.doFinal(toEncrypt.getBytes()));
        } catch (Exception e) {
            IcoLogger.e(e, e.getMessage());
            // On any failure the key is recreated with true, the saved credentials are cleared, an
            // alert is shown, and null is returned; callers check for null.
            fingerprintHelper.createNewKey(true);
            FPInitializationFailed();
            encryptedInfo = null;
        }

        return encryptedInfo;
    }

    public String decryptString(Cipher cipher, String encodedData) {
        String tokenDecrypted;
        try {
            // Reverses encryptString: Base64-decodes the stored value, then decrypts it with the
            // cipher that fingerprint authentication unlocked.
            tokenDecrypted = new String(cipher.doFinal(Base64Util.decodetoByte(encodedData)));
        } catch (Exception e) {
            IcoLogger.e(e, e.getMessage());
            fingerprintHelper.createNewKey(true);
            FPInitializationFailed();
            tokenDecrypted = null;
        }

        return tokenDecrypted;
    }

    private void FPInitializationFailed() {
        updateState(false);
        // Clearing the stored credentials means the next successful login goes through first-time
        // fingerprint setup again.
        prefManager.storeLoginCredentials(null, null);
        AlertManager.pushAlert(this, new AlertDetails(AlertDetails.ErrorInfo.FP_INIT_FAILED));
    }

}
