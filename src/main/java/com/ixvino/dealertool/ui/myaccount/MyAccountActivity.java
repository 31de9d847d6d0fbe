/*
 * Shows the signed-in user name, a switch that saves the login credentials behind a fingerprint,
 * and a sign-out button. Turning the switch on builds a key, cipher and crypto object through
 * FingerprintHelper and shows FingerprintDialogFragment. When the user authenticates, the
 * Base64-encoded user name and the password encrypted with the authenticated cipher go into
 * SharedPreferencesManager. Turning the switch off clears them and sets the opt-out flag. The
 * isFPDialogOpen flag blocks back, up and sign-out while the dialog is showing, and onPause
 * dismisses it. Every failure path goes through FPInitializationFailed.
 */
package com.ixvino.dealertool.ui.myaccount;

import android.app.KeyguardManager;
import android.os.Bundle;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.dagger.IcoApplication;
import com.ixvino.dealertool.data.models.Scratchpad;
import com.ixvino.dealertool.managers.AlertManager;
import com.ixvino.dealertool.managers.SharedPreferencesManager;
import com.ixvino.dealertool.ui.login.LoginActivity;
import com.ixvino.dealertool.ui.touchid.FingerprintDialogFragment;
import com.ixvino.dealertool.ui.touchid.FingerprintHelper;
import com.ixvino.dealertool.utils.AlertDetails;
import com.ixvino.dealertool.utils.Base64Util;
import com.ixvino.dealertool.utils.IcoLogger;

import javax.crypto.Cipher;
import javax.inject.Inject;

public class MyAccountActivity extends AppCompatActivity {

    @Inject
    Scratchpad sharedScratchpad;

    @Inject
    SharedPreferencesManager prefManager;

    private TextView userName;
    private SwitchCompat touchIdSwitch;
    private Button signOut;
    private TextView touchIDDesc;
    private FingerprintManagerCompat fingerprintManager;
    private KeyguardManager keyguardManager;
    private FingerprintHelper fingerprintHelper;
    /**
     * True from showFPDialog until a dialog callback fires or onPause dismisses the dialog; back,
     * toolbar up, sign-out and a second enrolment all check it.
     */
    private Boolean isFPDialogOpen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);

        // Fills sharedScratchpad and prefManager, which are read further down in this method, so
        // it must run before them.
        IcoApplication.getAppComponent().inject(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(R.string.myaccount);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isFPDialogOpen) {
                    finish();
                    overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
                }
            }
        });

        userName = findViewById(R.id.username);
        // Credentials may be absent; in that case the user name view keeps its layout text.
        if (sharedScratchpad.getLoginCredentials() != null) {
            userName.setText(sharedScratchpad.getLoginCredentials().getUsername());
        }

        touchIdSwitch = findViewById(R.id.touchidswitch);
        //Initialize switch state
        touchIdSwitch.setChecked(prefManager.isCredentialsSaved());

        // The listener is attached only after the initial state is set, so restoring the saved
        // state neither clears credentials nor starts enrolment. Any later setChecked(false)
        // elsewhere in this class runs the off branch here too, clearing stored credentials and
        // setting opt-out.
        touchIdSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isFPSwitchChecked) {
                //Disable FP switch
                if (!isFPSwitchChecked) {
                    prefManager.storeLoginCredentials(null, null);
                    prefManager.setTouchIdOptOut(true);
                } else {
                    createKeyAndShowFPDialog();
                }
            }
        });

        signOut = findViewById(R.id.signout);
        signOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isFPDialogOpen) {
                    showSignoutPopup();
                }
            }
        });

        touchIDDesc = findViewById(R.id.touchiddesc);
        fingerprintManager = FingerprintManagerCompat.from(this);
        keyguardManager = ((KeyguardManager) getSystemService(KEYGUARD_SERVICE));
        fingerprintHelper = new FingerprintHelper(this, keyguardManager, fingerprintManager,
                prefManager);

        isFPDialogOpen = false;
        // Without fingerprint support the switch and its description are hidden, so enrolment
        // can't be started from this screen.
        if (!fingerprintHelper.canUseFingerprints()) {
            //Remove touch id switch and description
            touchIdSwitch.setVisibility(View.GONE);
            touchIDDesc.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFPDialogOpen) {
            // The tag must match the one passed to show in showFPDialog, or the dialog is not
            // found and stays open.
            FingerprintDialogFragment fpDialogFrag = (FingerprintDialogFragment) getSupportFragmentManager()
                    .findFragmentByTag("FP_Fragment");
            if (fpDialogFrag != null) {
                //Dismiss the previous instance
                fpDialogFrag.dismiss();
                isFPDialogOpen = false;
                // Turning the switch off triggers its listener, which clears stored credentials
                // and sets opt-out, so an interrupted enrolment saves nothing.
                touchIdSwitch.setChecked(false);
            }
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Checked on every resume, so returning to this screen after the session has gone raises
        // the session-expired alert.
        if (!sharedScratchpad.isUserInfoAvailable()) {
            AlertManager.pushAlert(this, new AlertDetails(AlertDetails.ErrorInfo.SESSION_EXPIRED));
        }
    }

    @Override
    public void onBackPressed() {
        if (!isFPDialogOpen) {
            finish();
            overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
        }
    }

    private void showSignoutPopup() {
        AlertDetails alertDetail = new AlertDetails(AlertDetails.ErrorInfo.SIGN_OUT);
        alertDetail.setPositiveButtonTitle(getString(R.string.signout));
        alertDetail.setNegativeButtonTitle(getString(R.string.cancel));
        alertDetail.setPositiveAction(() -> handleSignOut());
        AlertManager.pushAlert(this, alertDetail);
    }

    /**
     * Sign Out
     */
    private void handleSignOut() {
        startActivity(LoginActivity.newIntent(this));
    }

    private void showFPDialog(FingerprintManagerCompat.CryptoObject cryptoObject) {
        FingerprintDialogFragment fingerprintDialogFragment = new FingerprintDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean("FirstTimeShow", false);
        fingerprintDialogFragment.setArguments(bundle);
        fingerprintDialogFragment.setCryptoObject(cryptoObject);
        fingerprintDialogFragment.setFingerPrintManager(fingerprintManager);
        // Not cancelable, so back presses and outside touches don't close it; it closes through
        // the callbacks below or through onPause.
        fingerprintDialogFragment.setCancelable(false);
        fingerprintDialogFragment.setCallback(new FingerprintDialogFragment.Callback() {
            @Override
            public void onAuthenticated(FingerprintManagerCompat.CryptoObject authCryptoObject) {
                // A null crypto object or missing scratchpad credentials counts as failure and
                // turns the switch off, which clears stored data through the switch listener.
                if ((authCryptoObject != null) && (sharedScratchpad.getLoginCredentials() != null)) {
                    prefManager.setTouchIdOptOut(false);
                    String userName = Base64Util.encode(sharedScratchpad
                            .getLoginCredentials().getUsername());
                    String encryptedPass = encryptString(authCryptoObject.getCipher(),
                            sharedScratchpad.getLoginCredentials().getPassword());
                    // encryptString returns null after an exception, and then nothing is stored.
                    if ((userName != null) && (encryptedPass != null)) {
                        // Store the encoded user name and the encrypted password
                        prefManager.storeLoginCredentials(userName, encryptedPass);
                    }
                } else {
                    // Set the switch to off
                    touchIdSwitch.setChecked(false);
                }
                // Cleared in both branches so navigation is unblocked whatever the outcome.
                isFPDialogOpen = false;
            }

            @Override
            public void onCancelled() {
                isFPDialogOpen = false;
                touchIdSwitch.setChecked(false);
            }
        });
        fingerprintDialogFragment.show(getSupportFragmentManager(), "FP_Fragment");
        // Set after show, so the flag is already true before any callback can reset it.
        isFPDialogOpen = true;
    }

    /**
     * Runs the helper steps in order (key store, key, cipher, cipher mode, crypto object) and
     * returns false at the first failure, leaving later steps unrun. For example, if getCipher
     * fails, initCipher is never called. On true the result is read back through getCryptoObject.
     */
    private boolean initFB(boolean isReinstatement) {
        if (!fingerprintHelper.getKeyStore()) {
            return false;
        }
        if (!fingerprintHelper.createNewKey(false)) {
            return false;
        }
        if (!fingerprintHelper.getCipher()) {
            return false;
        }
        if (isReinstatement) {
            if (!fingerprintHelper.initCipher(Cipher.DECRYPT_MODE)) {
                return false;
            }
        } else {
            if (!fingerprintHelper.initCipher(Cipher.ENCRYPT_MODE)) {
                return false;
            }
        }
        // Finally create cryptoObject with Cipher
        if (!fingerprintHelper.initCryptObject()) {
            return false;
        }
        return true;
    }

    private void createKeyAndShowFPDialog() {
        if (isFPDialogOpen) {
            // Dialog is already opened so bail out
            return;
        }

        // Decrypt mode when credentials are already saved, encrypt mode otherwise
        if (initFB(prefManager.isCredentialsSaved())) {
            showFPDialog(fingerprintHelper.getCryptoObject());
        } else {
            FPInitializationFailed();
        }
    }

    /**
     * Runs the whole string through the cipher and returns the result Base64-encoded. On any
     * exception it logs, calls createNewKey(true), runs FPInitializationFailed and returns null.
     */
    public String encryptString(Cipher cipher, String clear) {
        String encryptedBase64Str = null;
        try {
            byte[] encryptedPw = cipher.doFinal(clear.getBytes());
            encryptedBase64Str = Base64Util.encodeByte(encryptedPw);
        } catch (Exception e) {
            IcoLogger.e(e, e.getMessage());
            fingerprintHelper.createNewKey(true);
            FPInitializationFailed();
        }
        return encryptedBase64Str;
    }

    /**
     * Resets everything enrolment could have set: opt-out on, credentials cleared, switch off. The
     * setChecked call also fires the switch listener, which repeats the clearing.
     */
    private void FPInitializationFailed() {
        prefManager.setTouchIdOptOut(true);
        prefManager.storeLoginCredentials(null, null);
        // Show error message and set the switch to off
        touchIdSwitch.setChecked(false);
        AlertManager.pushAlert(this, new AlertDetails(AlertDetails.ErrorInfo.FP_INIT_FAILED));
    }
}
