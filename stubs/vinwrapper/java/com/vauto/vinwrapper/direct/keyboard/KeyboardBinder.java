// Stand-in for the VIN scanner SDK's keyboard binder: the keys of a VinKeyboardView type into an
// EditText at its cursor, code 8 deletes backwards, and a predictor, if set, is told of each change.
package com.vauto.vinwrapper.direct.keyboard;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class KeyboardBinder implements VinKeyboardView.OnKeyPressListener {
    static final int CODE_DELETE = 8;

    private VinKeyboardView view;
    private EditText field;
    private VinPredictor predictor;

    private final TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            predict();
        }
    };

    public void bind(VinKeyboardView view, EditText field) {
        unbind();
        this.view = view;
        this.field = field;
        view.setOnKeyPressListener(this);
        field.addTextChangedListener(watcher);
        predict();
    }

    public void setTextPredictor(VinPredictor predictor) {
        this.predictor = predictor;
        predict();
    }

    public void unbind() {
        if (view != null) {
            view.setOnKeyPressListener(null);
            field.removeTextChangedListener(watcher);
            view = null;
            field = null;
        }
    }

    @Override
    public void onText(String text) {
        Editable editable = field.getText();
        int start = Math.max(0, Math.min(field.getSelectionStart(), field.getSelectionEnd()));
        int end = Math.max(0, Math.max(field.getSelectionStart(), field.getSelectionEnd()));
        editable.replace(start, end, text);
    }

    @Override
    public void onCode(int code) {
        if (code != CODE_DELETE) {
            return;
        }
        Editable editable = field.getText();
        int start = Math.min(field.getSelectionStart(), field.getSelectionEnd());
        int end = Math.max(field.getSelectionStart(), field.getSelectionEnd());
        if (end < 0) {
            start = end = editable.length();
        }
        if (start == end && start > 0) {
            start--;
        }
        editable.delete(start, end);
    }

    private void predict() {
        if (predictor != null && field != null) {
            predictor.update(field.getText());
        }
    }
}
