/*
 * Shared fragment base with four jobs: it reads the review flag from the arguments in onCreate,
 * and it offers the same null-guarded loading dialog as the activity base but with the
 * alert_dialog style. It also shows an error alert with a recolored OK button, and it hides the
 * soft keyboard on each pause unless a subclass clears the flag. onCreate resets the keyboard flag
 * to true, so a subclass that clears it must do so after calling super.onCreate.
 */
package com.ixvino.dealertool.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.ixvino.dealertool.R;

public class BaseFragment extends Fragment {

    AlertDialog.Builder dialogBuilder;
    AlertDialog dialog;
    /**
     * Filled from the arguments in onCreate and false by default; subclasses read it to switch to
     * review-mode behavior.
     */
    protected boolean cameForReview;
    public static final String IS_FOR_REVIEW = "is_for_review";
    private boolean needToHideKeyboardOnDestroyed = true;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        needToHideKeyboardOnDestroyed = true;
        cameForReview = false;
        if(getArguments() != null) {
            // Bundle.getBoolean returns false for an absent key, so a fragment created without
            // that argument runs in non-review mode.
            cameForReview = getArguments().getBoolean(IS_FOR_REVIEW);
        }
    }

    protected void showLoading() {
        if(dialog == null) {
            dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.alert_dialog);
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.progress_dialog_layout, null);
            dialogBuilder.setView(dialogView);
            dialogBuilder.setCancelable(false);
            dialog = dialogBuilder.create();
            dialog.show();
        }
    }

    public void onPause() {
        super.onPause();

        // This runs on every pause whenever the flag is set, not only when the fragment is
        // destroyed.
        if(isNeedToHideKeyboardOnDestroyed()) {
            hideKeyboard(this.getActivity());
        }
    }

    protected void hideLoading() {
        if(dialog != null) {
            dialog.dismiss();
            dialog = null;
            dialogBuilder = null;
        }
    }

    public void showSubmitAnswerError(String message) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle("Error")
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(R.string.ok, null)
                .create();

        dialog.show();
        // getButton only returns the button once show() has built the dialog's views, so the
        // recolor must come after show; the null check covers a missing button.
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if(positiveButton != null) {
            positiveButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorcontrolactivated));
        }
    }

    public void setNeedToHideKeyboardOnDestroyed(boolean needToHideKeyboardOnDestroyed) {
        this.needToHideKeyboardOnDestroyed = needToHideKeyboardOnDestroyed;
    }

    public boolean isNeedToHideKeyboardOnDestroyed() {
        return needToHideKeyboardOnDestroyed;
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
