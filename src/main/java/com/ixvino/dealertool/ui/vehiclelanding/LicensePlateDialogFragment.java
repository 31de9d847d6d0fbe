/*
 * Shows a fixed help layout as a dialog without a title bar, styled with the app's alert theme and
 * closed by its OK button.
 */
package com.ixvino.dealertool.ui.vehiclelanding;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ixvino.dealertool.R;

/**
 * Help on finding the VIN from a licence plate, shown from the vehicle page.
 */
public class LicensePlateDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before the dialog is built; set later it would not apply
        // to this dialog.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.alert_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is used directly, so the fragment must be shown as a dialog and not added as
        // a plain fragment.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_license_plate_dialog, container);
        // Dismissing is the button's only action.
        view.findViewById(R.id.license_plate_ok).setOnClickListener(v -> dismiss());
        return view;
    }
}
