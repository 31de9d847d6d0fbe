/*
 * Takes a user name and asks for a password reset for it through
 * PasswordPresenter.callChangePasswordApi. The send button, and the keyboard Done action, act only
 * when the user-name field is non-empty. A pending request locks the field, the privacy text and
 * the button. A privacy statement under the form gets a tappable link span. The presenter's
 * onSuccess shows an alert whose continue button returns to the previous screen, while onFailure
 * turns the server error or network exception into an alert and unlocks the form.
 */
package com.ixvino.dealertool.ui.password;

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
import com.ixvino.dealertool.utils.CCSContainer;
import com.ixvino.dealertool.utils.CustomClickableSpan;
import com.ixvino.dealertool.utils.CustomClickableSpan.CustomClickableSpanType;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.ArrayList;
import java.util.Arrays;

public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener, PasswordContract.View
{
    private PasswordContract.Actions presenter;

    private Button sendEmailButton;
    /**
     * Holds the text that setSpanner turns into a link; it is locked together with the form while
     * a request is pending.
     */
    private TextView privacyStatement;
    private TextInputEditText username;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.forgotpassword);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        username = findViewById(R.id.user_id);
        sendEmailButton = findViewById(R.id.sendemail);
        privacyStatement = findViewById(R.id.privacystatement);
        // This activity is the click listener, and onClick picks the action by view id.
        sendEmailButton.setOnClickListener(this);
        // Runs before any typing, so the button starts disabled and greyed with the field empty.
        updateSendEmailButtonState();
        handleKeybaordDoneButton();
        setTextWatcher();
        setSpanner();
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
        finish();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

    @Override
    public void onClick(View view)
    {
        // The id check limits the send action to the send button.
        if (view.getId() == R.id.sendemail)
        {
            onSendEmailButtonClick();
        }
    }

    private void setSpanner()
    {
        // Builds a single-link container. The phrase, its target and its span type each sit at
        // index 0 of their own list, and the container goes with the TextView to
        // CustomClickableSpan to be applied.
        String privacyStatementTxt = getString(R.string.privacy_statement);
        ArrayList<String> linkTextList = new ArrayList<>(Arrays.asList("Privacy Statement."));
        ArrayList<String> linkList = new ArrayList<>(Arrays.asList("http://www.dealer-portal.example/company/privacy-policy/"));
        ArrayList<CustomClickableSpanType> linkTypeList = new ArrayList<>(Arrays.asList(CustomClickableSpanType.ForForgotPasswordPage_Privacy));

        CCSContainer container = new CCSContainer(privacyStatementTxt, linkTextList, linkList, linkTypeList, false);
        CustomClickableSpan.setCustomSpannableString(this, privacyStatement, container);
    }

    private void handleKeybaordDoneButton()
    {
        username.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
            {
                boolean isHandled = false;
                // Only Done is consumed; other actions return false so the default handling runs.
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    if (textView != null)
                    {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                    }
                    // Same non-empty test as the button, so Done on an empty field only hides the
                    // keyboard.
                    if (username.getText().length() > 0)
                    {
                        onSendEmailButtonClick();
                    }
                    isHandled = true;
                }
                return isHandled;
            }
        });
    }

    private void onSendEmailButtonClick()
    {
        // Locks the form before the call to block a repeat request; it is unlocked only in
        // onFailure.
        updateState(true);
        // The text is sent untrimmed, so leading or trailing spaces reach the server as typed.
        presenter.callChangePasswordApi(username.getText().toString());

    }

    private void setTextWatcher()
    {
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

        // With only one field, the watcher re-evaluates the button after each edit to it.
        username.addTextChangedListener(textWatcher);
    }

    private void updateSendEmailButtonState()
    {

        // Any character counts as input: a single space has length 1 and enables the button.
        if (username.getText().length() > 0)
        {
            sendEmailButton.setEnabled(true);
            sendEmailButton.setClickable(true);
            // Clearing the filter restores the normal background; the LTGRAY MULTIPLY filter below
            // dims it.
            sendEmailButton.getBackground().setColorFilter(null);
        }
        else
        {
            sendEmailButton.setEnabled(false);
            sendEmailButton.setClickable(false);
            sendEmailButton.getBackground().setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Unlocking enables the button without re-checking the field, which still holds the text that
     * was submitted.
     */
    private void updateState(boolean isLoadingVisible)
    {
        username.setEnabled(!isLoadingVisible);
        privacyStatement.setEnabled(!isLoadingVisible);
        sendEmailButton.setEnabled(!isLoadingVisible);
    }

    @Override
    public void onSuccess()
    {
        // Success leaves the form locked, and the continue button returns to the previous screen
        // through onBackPressed.
        AlertDetails alertDetails = new AlertDetails(AlertDetails.ErrorInfo.FORGOT_PSWD_SUCCESS );
        alertDetails.setPositiveButtonTitle(getString(R.string.continue_login));
        alertDetails.setPositiveAction(this::onBackPressed);

        AlertManager.pushAlert(this,alertDetails);
    }

    @Override
    public void onFailure(ApiError apiError, Throwable t)
    {
        // A server error is used when present. An unmapped code shows nothing, but the form is
        // still unlocked below.
        if (apiError != null)
        {
            AlertDetails alertDetails = ApiError.getErrorByCode(apiError);
            if (alertDetails != null)
            {
                ExceptionManager.handle(this, alertDetails, "Change Password Failed");
            }
        }
        else if (t != null)
        {
            // Timeout and lookup failures share the network timeout alert; other throwables are
            // reported with their own message.
            if (t instanceof SocketTimeoutException || t instanceof UnknownHostException || t instanceof UnknownServiceException)
            {
                AlertDetails alertDetails = new AlertDetails(AlertDetails.ErrorInfo.NETWORK_TIMEOUT);
                ExceptionManager.handle(this, alertDetails, "Change Password Failed");
            }
            else
            {
                ExceptionManager.handle(this, t, t.getMessage());
            }
        }
        updateState(false);
    }
}
