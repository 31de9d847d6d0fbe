// Stand-in for the VIN scanner SDK's capture screen. The camera is a device that is not here, so in
// its place the VIN is typed into a field; the IME's done action returns it as the SDK does, with
// RESULT_OK and the extra CAPTURE_ACTIVITY_VIN. The finish button leaves without a result.
package com.vauto.vinwrapper.direct.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.vauto.vinwrapper.direct.R;

public class CaptureActivity extends Activity {
    public static final String EXTRA_SERVER = "com.vauto.vinwrapper.CAPTURE_ACTIVITY_SERVER";
    public static final String EXTRA_VIN = "com.vauto.vinwrapper.CAPTURE_ACTIVITY_VIN";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vinwrapper_capture);
        setTitle(getIntent().getStringExtra(EXTRA_SERVER));
        final EditText vin = (EditText) findViewById(R.id.vinField);
        vin.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_DONE) {
                return false;
            }
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_VIN, vin.getText().toString().trim().toUpperCase()));
            finish();
            return true;
        });
        findViewById(R.id.finishButton).setOnClickListener(v -> finish());
    }
}
