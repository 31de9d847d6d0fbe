/*
 * The dialog listens for a fingerprint only while it is resumed. Each onResume starts an
 * authentication with a fresh CancellationSignal, and onPause cancels it. Before the dialog
 * resumes, the host must pass the FirstTimeShow flag in the arguments and call setCryptoObject,
 * setFingerPrintManager and setCallback. None of these setter values is saved in the arguments. A
 * success hands the same crypto object back. Failure, help and error messages received while
 * resumed only change the status text to the warning colour.
 */
package com.ixvino.dealertool.ui.touchid;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ixvino.dealertool.R;

/**
 * Asks for a fingerprint while it is shown. With "FirstTimeShow" true it offers to enrol the
 * fingerprint, and its button declines (onAuthenticated(null)); otherwise its button cancels
 * (onCancelled). It dismisses itself before each callback.
 */
public class FingerprintDialogFragment extends DialogFragment {

    public static final String FOR_FIRST_TIME_SHOW = "FirstTimeShow";

    private boolean forFirstTimeShow;
    /**
     * Handed back unchanged to the callback on success.
     */
    private FingerprintManagerCompat.CryptoObject cryptoObject;
    private FingerprintManagerCompat fingerprintManager;
    /**
     * Replaced on each resume, because a signal that has been cancelled stays cancelled and cannot
     * start the next authentication.
     */
    private CancellationSignal cancellationSignal;
    private Callback callback;
    /**
     * Set in onCreateView; showWarning writes to it, so warnings need the view to exist.
     */
    private TextView status;

    public interface Callback {
        void onAuthenticated(FingerprintManagerCompat.CryptoObject cryptoObject);

        void onCancelled();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The crypto object and the callback are not in the arguments, so the instance is kept.
        setRetainInstance(true);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.alert_dialog);
        // Needs non-null arguments; a dialog created without them fails here.
        forFirstTimeShow = getArguments().getBoolean(FOR_FIRST_TIME_SHOW);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature must be requested before content is added, so this comes before the
        // inflate.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_fingerprint_dialog, container);
        status = view.findViewById(R.id.fingerprint_status);
        status.setText(forFirstTimeShow ? R.string.fingerprint_enrol_description : R.string.fingerprint_description);
        Button cancel = view.findViewById(R.id.fingerprint_cancel);
        cancel.setText(forFirstTimeShow ? R.string.fingerprint_decline : R.string.cancel);
        cancel.setOnClickListener(v -> {
            dismiss();
            if (forFirstTimeShow) {
                // The null crypto object tells the host that enrolment was declined rather than
                // authenticated.
                callback.onAuthenticated(null);
            } else {
                callback.onCancelled();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        cancellationSignal = new CancellationSignal();
        // No flags and no handler are passed; the dialog's cancellation signal ends this session
        // in onPause.
        fingerprintManager.authenticate(cryptoObject, 0, cancellationSignal, new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                dismiss();
                callback.onAuthenticated(cryptoObject);
            }

            @Override
            public void onAuthenticationFailed() {
                // A finger that is not recognised leaves authentication running, so the user can
                // simply try again.
                showWarning(getString(R.string.fingerprint_not_recognized));
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                showWarning(helpString);
            }

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                // Our own cancel on pause also ends here; the dialog is gone by then.
                if (isResumed()) {
                    showWarning(errString);
                }
            }
        }, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops listening while the dialog is not in front; the next onResume starts a new
        // session.
        cancellationSignal.cancel();
    }

    private void showWarning(CharSequence message) {
        status.setText(message);
        // The warning colour is not reset by later messages.
        status.setTextColor(ContextCompat.getColor(getActivity(), R.color.fp_warning_color));
    }

    /**
     * All three setters must run before onResume, since it uses their values directly; the
     * retained instance keeps them across configuration changes.
     */
    public void setCryptoObject(FingerprintManagerCompat.CryptoObject cryptoObject) {
        this.cryptoObject = cryptoObject;
    }

    public void setFingerPrintManager(FingerprintManagerCompat fingerprintManager) {
        this.fingerprintManager = fingerprintManager;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
