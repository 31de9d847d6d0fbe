/*
 * Shows a retained, title-less dialog with a close button and a mobile-site button, and hands both
 * actions to a Callback that the host sets through setCallBack. onCreate reads the first-time-show
 * flag from the arguments, onCreateView inflates the layout, and onViewCreated wires the two
 * buttons to the callback.
 */
package com.ixvino.dealertool.ui.datr;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import com.ixvino.dealertool.R;

public class DatrDialogFragment extends DialogFragment {

    public static final String DIALOG_FRAGMENT_TAG = "DATR_Fragment";
    public static final String FOR_FIRST_TIME_SHOW = "FirstTimeShow";
    private Boolean forFirstTimeShow;

    private ImageButton closelButton;
    private Button useMobileSiteButton;
    private Callback callBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the fragment, and so the callBack field, across
        // configuration changes instead of recreating it.
        setRetainInstance(true);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog);
        // Arguments must be set before creation; getBoolean yields false when the key is absent.
        forFirstTimeShow = getArguments().getBoolean(FOR_FIRST_TIME_SHOW);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The no-title feature must be requested before the dialog's content view is set, which
        // happens after this method returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_datr_dialog, container);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        closelButton = view.findViewById(R.id.datr_close);
        closelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing is left to the callback; unlike the mobile-site button, nothing is
                // dismissed here.
                callBack.closeDialog();
            }
        });

        useMobileSiteButton = view.findViewById(R.id.datr_cta);
        useMobileSiteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the callback runs; callBack must have been set,
                // since it is used without a null check.
                dismiss();
                callBack.redirectToMobileSite();
            }
        });
    }

    public void setCallBack(Callback callBack) {
        this.callBack = callBack;
    }

    public void onCancelClicked() {
        dismiss();
    }

    public interface Callback {
        void closeDialog();
        void redirectToMobileSite();
    }
}
