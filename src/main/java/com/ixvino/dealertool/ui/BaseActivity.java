/*
 * Gives activities a blocking progress dialog through showLoading and hideLoading. The dialog
 * field doubles as the "is showing" flag: showLoading builds and shows a dialog only while it is
 * null. hideLoading dismisses it and clears both fields, so a second show adds no dialog, a second
 * hide does nothing, and a show after a hide builds a fresh dialog.
 */
package com.ixvino.dealertool.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.ixvino.dealertool.R;

public class BaseActivity extends AppCompatActivity implements BaseViewContract {

    AlertDialog.Builder dialogBuilder;
    AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void showLoading() {
        if(dialog == null) {
            dialogBuilder = new AlertDialog.Builder(this);
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.progress_dialog_layout, null);
            dialogBuilder.setView(dialogView);
            // Non-cancelable, so back press or an outside tap cannot close it; only hideLoading
            // does.
            dialogBuilder.setCancelable(false);

            dialog = dialogBuilder.create();
            dialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if(dialog != null) {
            dialog.dismiss();
            dialog = null;
            dialogBuilder = null;
        }
    }

}
