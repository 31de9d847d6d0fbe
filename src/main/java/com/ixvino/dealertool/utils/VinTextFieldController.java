/*
 * Makes an EditText take its input only from the VIN keyboard popup. The constructor installs
 * click, focus, touch and long-click listeners. Clicks and gained focus open the popup, lost focus
 * closes it, and touches move the cursor without raising the system keyboard. Long clicks are
 * consumed. The current VinKeyboardController lives in one field, and the optional updateUI
 * listener hears each open and close.
 */
package com.ixvino.dealertool.utils;

import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

/**
 * Controller for displaying and connecting {@link VinKeyboardView}s and {@link EditText}s
 */
public class VinTextFieldController {
    private final Window window;
    /**
     * Null until the first show. After a dismiss it keeps the dismissed instance, which the next
     * showVinKeyboard replaces.
     */
    private VinKeyboardController controller;
    private final updateUI listener;

    public VinTextFieldController(Window window, EditText vin, updateUI listener) {
        this.window = window;
        this.listener = listener;
        vin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText edit = (EditText) v;
                showVinKeyboard(VinTextFieldController.this.window, edit);
                if (listener != null)
                    listener.vinKeyboardOpened(true);
            }
        });

        vin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText edit = (EditText) v;
                if (!hasFocus) {
                    // On lost focus, the listener hears vinKeyboardOpened(false) from
                    // dismissVinKeyboard only when a popup was open, and then vinKeyboardClosed
                    // every time.
                    dismissVinKeyboard();
                    if (listener != null)
                        listener.vinKeyboardClosed();
                } else {
                    showVinKeyboard(VinTextFieldController.this.window, edit);
                    if (listener != null)
                        listener.vinKeyboardOpened(true);
                }
            }
        });
        vin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                EditText edit = (EditText) view;
                // Setting TYPE_NULL around onTouchEvent keeps the system soft keyboard from
                // opening while the field still places the cursor. Returning true keeps the
                // default touch handling from running a second time.
                int inType = edit.getInputType();
                // disable soft input
                edit.setInputType(InputType.TYPE_NULL);
                // call original onTouch to trigger cursor movement
                edit.onTouchEvent(motionEvent);
                // reset input type to restore original state
                edit.setInputType(inType);
                return true;
            }
        });
        vin.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // consume long clicks so no context menu or copy/paste view appears
                return true;
            }
        });
    }

    public void showVinKeyboard(Window window, EditText text) {
        // When the click and focus listeners both call this, an open popup is reused instead of a
        // second one being stacked over it.
        if (controller == null || controller.isDismissed()) {
            controller = VinKeyboardController.showKeyboard(window, text);
        }
    }

    public boolean dismissVinKeyboard() {
        // Returns true only when an open popup was actually closed; otherwise nothing is notified.
        if (controller != null && !controller.isDismissed()) {
            controller.dismiss();
            if (listener != null)
                listener.vinKeyboardOpened(false);
            return true;
        }
        return false;
    }

    public boolean isVinKeyboardOpen() {
        return controller != null && !controller.isDismissed();
    }

    public interface updateUI {
        void vinKeyboardClosed();

        void vinKeyboardOpened(boolean isOpened);
    }
}
