// Stand-in for the VIN scanner SDK's keyboard view: lays out the key rows it is given, String keys
// that type their text and KeyboardButton keys that send a code or toggle a flag, and reports the
// presses to the one listener a KeyboardBinder sets.
package com.vauto.vinwrapper.direct.keyboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.LinkedHashMap;
import java.util.Map;

public class VinKeyboardView extends LinearLayout {
    /** The flag that KeyboardButton.setToggleFlag gives the shift key: letters are typed in lower case. */
    public static final int FLAG_SHIFT = 1;
    private static final int LETTER_WEIGHT = 2;
    private static final long REPEAT_DELAY = 400;
    private static final long REPEAT_INTERVAL = 80;

    interface OnKeyPressListener {
        void onText(String text);

        void onCode(int code);
    }

    private final Map<String, View> textKeys = new LinkedHashMap<>();
    private OnKeyPressListener listener;
    private int flags;

    public VinKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setKeyboardLayout(Object[][] rows) {
        removeAllViews();
        textKeys.clear();
        for (Object[] keys : rows) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            for (Object key : keys) {
                View view = key instanceof KeyboardButton ? buttonView((KeyboardButton) key) : textView(key.toString());
                row.addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT,
                        key instanceof KeyboardButton ? ((KeyboardButton) key).weight : LETTER_WEIGHT));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /** Enables or disables a key that types text; buttons made from KeyboardButton are not affected. */
    public void setKeyEnabled(String key, boolean enabled) {
        View view = textKeys.get(key);
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    Iterable<String> getTextKeys() {
        return textKeys.keySet();
    }

    void setOnKeyPressListener(OnKeyPressListener listener) {
        this.listener = listener;
    }

    private View textView(final String text) {
        Button view = new Button(getContext());
        view.setText(text);
        view.setAllCaps(false);
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onText((flags & FLAG_SHIFT) != 0 ? text.toLowerCase() : text);
            }
        });
        textKeys.put(text, view);
        return view;
    }

    private View buttonView(final KeyboardButton button) {
        final ImageButton view = new ImageButton(getContext());
        view.setImageDrawable(button.icon);
        if (button.background != null) {
            view.setBackground(button.background);
        }
        if (button.toggle) {
            view.setOnClickListener(v -> {
                flags ^= button.toggleFlag;
                v.setSelected((flags & button.toggleFlag) != 0);
            });
        } else if (button.repeatable) {
            final Runnable repeat = new Runnable() {
                @Override
                public void run() {
                    send(button.code);
                    view.postDelayed(this, REPEAT_INTERVAL);
                }
            };
            view.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    send(button.code);
                    v.postDelayed(repeat, REPEAT_DELAY);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.removeCallbacks(repeat);
                }
                return false;
            });
        } else {
            view.setOnClickListener(v -> send(button.code));
        }
        return view;
    }

    private void send(int code) {
        if (listener != null) {
            listener.onCode(code);
        }
    }

    /** A key drawn with an icon: its width in key units, its icon and the code it sends. */
    public static class KeyboardButton {
        final int weight;
        final Drawable icon;
        final int code;
        boolean repeatable;
        boolean toggle;
        int toggleFlag;
        Drawable background;

        public KeyboardButton(int weight, Drawable icon, int code) {
            this.weight = weight;
            this.icon = icon;
            this.code = code;
        }

        /** Buttons made from KeyboardButton are always enabled here (see setKeyEnabled). */
        public void setAlwaysEnabled(boolean alwaysEnabled) {
        }

        public void setRepeatable(boolean repeatable) {
            this.repeatable = repeatable;
        }

        public void setToggle(boolean toggle) {
            this.toggle = toggle;
        }

        public void setToggleFlag(int toggleFlag) {
            this.toggleFlag = toggleFlag;
        }

        public void setBackground(Drawable background) {
            this.background = background;
        }
    }
}
