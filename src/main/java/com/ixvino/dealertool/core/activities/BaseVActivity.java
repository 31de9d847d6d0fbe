package com.ixvino.dealertool.core.activities;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the demo screens.
 */
public class BaseVActivity extends AppCompatActivity {
}
