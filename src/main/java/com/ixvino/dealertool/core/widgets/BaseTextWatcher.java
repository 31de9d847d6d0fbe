/*
 * Gives TextWatcher's beforeTextChanged and onTextChanged bodies that do nothing, so neither
 * callback affects the edited text.
 */
package com.ixvino.dealertool.core.widgets;

import android.text.TextWatcher;

/**
 * A TextWatcher whose subclasses implement only afterTextChanged.
 */
public abstract class BaseTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
