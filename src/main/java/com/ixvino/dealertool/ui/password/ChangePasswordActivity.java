/*
 * Lets a user replace a password: it reads the user name from the launching Intent, collects
 * current, new and confirmation entries, and hands the first two to a PasswordPresenter. The save
 * button, and the keyboard Done action on the confirmation field, act only once all three fields
 * are non-empty and the new password equals the confirmation. While a request is pending the
 * inputs are locked. The presenter answers through onSuccess, which shows an alert whose OK closes
 * the screen, or through onFailure, which turns the error into an alert and unlocks the inputs.
 */
package com.ixvino.dealertool.ui.password;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.data.calls.ApiError;
import com.ixvino.dealertool.managers.AlertManager;
import com.ixvino.dealertool.managers.ExceptionManager;
import com.ixvino.dealertool.ui.BaseActivity;
import com.ixvino.dealertool.utils.AlertDetails;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;

public class ChangePasswordActivity extends BaseActivity implements PasswordContract.View
{
    /**
     * Receives the update request; it is built in onCreate with this activity as the view that
     * gets the results.
     */
    private PasswordContract.Actions presenter;

    private Button saveUpdateButton;

    private TextInputEditText oldPassword;
    private TextInputEditText newPassword;
    private TextInputEditText confirmPassword;
    private String userName;

    /**
     * Intent extra key for the user name. onCreate reads it through getExtras(), so the launching
     * Intent must carry extras.
     */
    public static final String USER_NAME = "username";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Read once here and sent unchanged with every save attempt.
        userName =extras.getString(USER_NAME);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.updatepassword);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        oldPassword = findViewById(R.id.oldpassword);
        newPassword = findViewById(R.id.newpassword);
        confirmPassword = findViewById(R.id.confirmpassword);
        saveUpdateButton = findViewById(R.id.saveupdate);
        saveUpdateButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onSaveButtonClick();
            }
        });
        // Runs before any typing, so the button starts disabled and greyed while all three fields
        // are empty.
        updateSendEmailButtonState();
        handleKeybaordDoneButton();
        setTextWatcher();
        presenter = new PasswordPresenter(this);



    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // Finishing first and then overriding the transition gives the back key, the toolbar arrow
        // and the post-success alert the same back animation.
        finish();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }


    private void onSaveButtonClick()
    {
        // Locking the inputs and button before the request keeps a second tap from sending a
        // duplicate; they are unlocked only in onFailure.
        updateState(true);
        // Only the old and new passwords are sent; the confirmation field is checked locally and
        // never leaves the screen.
        presenter.callUpdatePasswordApi(userName,oldPassword.getText().toString(),newPassword.getText().toString());

    }

    private void setTextWatcher()
    {
        // One watcher is shared by all three fields. Only afterTextChanged does work: it
        // re-evaluates the button after an edit in any field.
        TextWatcher textWatcher = new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                updateSendEmailButtonState();
            }
        };

        oldPassword.addTextChangedListener(textWatcher);
        newPassword.addTextChangedListener(textWatcher);
        confirmPassword.addTextChangedListener(textWatcher);
    }

    private void updateSendEmailButtonState()
    {

        // Example: old "a", new "pw1", confirm "pw1" enables the button. Confirm "pw" or "PW1"
        // fails the exact, case-sensitive equals and leaves it disabled.
        if (oldPassword.getText().length() > 0 && newPassword.getText().length() > 0 && confirmPassword.getText().length()>0 && newPassword.getText().toString().equals(confirmPassword.getText().toString()))
        {
            saveUpdateButton.setEnabled(true);
            saveUpdateButton.setClickable(true);
            // Clearing the filter restores the normal background; the LTGRAY MULTIPLY filter below
            // dims it to mark the disabled state.
            saveUpdateButton.getBackground().setColorFilter(null);
        }
        else
        {
            saveUpdateButton.setEnabled(false);
            saveUpdateButton.setClickable(false);
            saveUpdateButton.getBackground().setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
        }
    }



    /**
     * True locks all three fields and the button for a pending request, and false unlocks them.
     * The color filter is left alone, and unlocking enables the button without re-running the
     * field checks.
     */
    private void updateState(boolean isLoadingVisible)
    {
        oldPassword.setEnabled(!isLoadingVisible);
        newPassword.setEnabled(!isLoadingVisible);
        confirmPassword.setEnabled(!isLoadingVisible);
        saveUpdateButton.setEnabled(!isLoadingVisible);
    }

    private void handleKeybaordDoneButton()
    {
        confirmPassword.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
            {
                boolean isHandled = false;
                // Only Done is consumed; other actions return false so the field's default
                // handling runs.
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    if (textView != null)
                    {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                    }
                    // Mirrors the button's enable rule, so Done cannot submit what the disabled
                    // button would refuse; the keyboard is hidden either way.
                    if (oldPassword.getText().length() > 0 && newPassword.getText().length() > 0 && confirmPassword.getText().length()>0 && newPassword.getText().toString().equals(confirmPassword.getText().toString()))
                    {
                        onSaveButtonClick();
                    }
                    isHandled = true;
                }
                return isHandled;
            }
        });
    }

    @Override
    public void onSuccess() {
        // On success the inputs stay locked, and the alert's OK leaves the screen through
        // onBackPressed.
        AlertDetails alertDetails = new AlertDetails(AlertDetails.ErrorInfo.CHANGE_PSWD_SUCCESS );
        alertDetails.setPositiveButtonTitle(getString(R.string.ok));
        alertDetails.setPositiveAction(this::onBackPressed);

        AlertManager.pushAlert(this,alertDetails);


    }

    @Override
    public void onFailure(ApiError apiError, Throwable t) {
        // A server error takes precedence over the throwable. A code that getErrorByCode cannot
        // map to an alert shows nothing, though the inputs are still unlocked below.
        if (apiError != null)
        {
            AlertDetails alertDetails = ApiError.getErrorByCode(apiError);
            if (alertDetails != null)
            {
                ExceptionManager.handle(this, alertDetails, "update Password Failed");
            }
        }
        else if (t != null)
        {
            // Timeouts and host or service lookup failures all show the network timeout alert; any
            // other throwable is reported with its own message.
            if (t instanceof SocketTimeoutException || t instanceof UnknownHostException || t instanceof UnknownServiceException)
            {
                AlertDetails alertDetails = new AlertDetails(AlertDetails.ErrorInfo.NETWORK_TIMEOUT);
                ExceptionManager.handle(this, alertDetails, "update Password Failed");
            }
            else
            {
                ExceptionManager.handle(this, t, t.getMessage());
            }
        }
        // Reached on every failure branch, so the user can edit and retry.
        updateState(false);

    }
}
