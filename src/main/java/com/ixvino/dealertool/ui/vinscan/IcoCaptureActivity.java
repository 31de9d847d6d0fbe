/*
 * Shows the inherited VIN capture screen with its tips, keyboard and finish buttons hidden. The
 * hiding runs after super.onCreate, so the parent's layout is in place when the views are looked
 * up.
 */
package com.ixvino.dealertool.ui.vinscan;

import android.os.Bundle;
import android.view.View;

import com.ixvino.dealertool.R;
import com.vauto.vinwrapper.direct.ui.CaptureActivity;

public class IcoCaptureActivity extends CaptureActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.tipsButton).setVisibility(View.GONE);
        findViewById(R.id.keyboardButton).setVisibility(View.GONE);
        findViewById(R.id.finishButton).setVisibility(View.GONE);
    }
}
