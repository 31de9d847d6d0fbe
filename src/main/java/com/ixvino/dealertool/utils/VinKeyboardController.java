/*
 * Shows a custom VIN keyboard in a popup window over an activity's content and wires it to one
 * EditText. showKeyboard inflates the layout and fills it with a four-row key grid. It binds the
 * keys to the field with a predictor and lifts the popup above any on-screen navigation bar. It
 * then returns a controller that owns the popup and the binder. dismiss unbinds and closes them;
 * after that, isDismissed reports true, and callers build a new controller to show the keyboard
 * again.
 */
package com.ixvino.dealertool.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.ixvino.dealertool.R;
import com.vauto.vinwrapper.direct.keyboard.KeyboardBinder;
import com.vauto.vinwrapper.direct.keyboard.VinKeyboardView;
import com.vauto.vinwrapper.direct.keyboard.VinPredictor;

/**
 * Controller for displaying and connecting {@link VinKeyboardView}s and {@link EditText}s
 */
public class VinKeyboardController {

    /**
     * Length in milliseconds that each animation set applies to both of its child animations.
     */
    private static final int ANIM_DURATION = 300;

    private static VinKeyboardController controller;

    /**
     * Window and binder are set together at construction and cleared together by dismiss, so a
     * null window means cleanup has already run.
     */
    private PopupWindow window;
    private KeyboardBinder binder;
    private boolean isDismissed = false;

    private VinKeyboardController(PopupWindow window, KeyboardBinder binder) {
        this.window = window;
        this.binder = binder;
    }

    public void dismiss() {
        // The flag is set before the null check, so a second dismiss only sets it again and finds
        // window null.
        isDismissed = true;
        if (window != null) {
            // Unbinding happens before the popup closes, and both references are dropped
            // afterwards so a dismissed controller holds no views.
            binder.unbind();
            window.dismiss();
            window = null;
            binder = null;
        }
    }

    public boolean isDismissed() {
        return isDismissed;
    }

    public static VinKeyboardController showKeyboard(final Window window, final EditText vin) {
        final Context context = window.getContext();
        // The content view supplies both the popup's size and its anchor, so the keyboard layer
        // spans the whole content area.
        View root = window.getDecorView().findViewById(android.R.id.content);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View keyboardLayout = inflater.inflate(R.layout.keyboard_layout, null);
        VinKeyboardView keyboardView = keyboardLayout.findViewById(R.id.keyboard);
        keyboardView.setKeyboardLayout(buildKeyboardLayout(context));
        KeyboardBinder binder = new KeyboardBinder();
        binder.bind(keyboardView, vin);
        binder.setTextPredictor(new VinPredictor(keyboardView));

        PopupWindow popup = new PopupWindow(
                keyboardLayout,
                root.getMeasuredWidth(),
                root.getMeasuredHeight());
        // Anchored to the bottom-start corner and raised by the navigation bar height from
        // getVerticalWindowOffset, which is 0 when no bar is found.
        popup.showAtLocation(root, Gravity.START|Gravity.BOTTOM, 0, getVerticalWindowOffset(window));

        // Dispatch touch events to any views under the keyboard
        keyboardLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Event coordinates are relative to the layout; adding its screen position turns a
                // touch at (10, 20) on a layout placed at (0, 400) into (10, 420). The event then
                // goes to the field's root view, so touches outside the keys can reach views
                // below, and the listener returns whatever that dispatch returns.
                int loc[] = new int[2];
                v.getLocationOnScreen(loc);
                event.setLocation(event.getX() + loc[0], event.getY() + loc[1]);
                return vin.getRootView().dispatchTouchEvent(event);
            }
        });

        VinKeyboardController controller = new VinKeyboardController(popup, binder);

        // The show animation runs on the key view inside the popup, not on the popup window
        // itself.
        keyboardView.startAnimation(buildShowAnimation());
        return controller;
    }

    /**
     * If there is an on-screen navigation bar we must offset our window so it doesn't overlap
     * the nav bar
     */
    private static int getVerticalWindowOffset(Window window) {
        // Before Lollipop, or with no on-screen bar, the offset is 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (hasOnScreenNavBar(window.getWindowManager())) {
                Resources resources = window.getContext().getResources();
                // The bar height is looked up by name from the platform's resources; an id of 0
                // means no such dimension, and the method falls back to 0.
                int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                if (id != 0) {
                    return resources.getDimensionPixelSize(id);
                }
            }
        }
        return 0;
    }

    private static boolean hasOnScreenNavBar(WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();

        // Real metrics include system decorations, while getMetrics gives only the usable area.
        // For example, a real height of 1920 against a usable 1794 differs by 126, which counts as
        // an on-screen bar. A width difference covers a bar placed at the side.
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        display.getRealMetrics(realDisplayMetrics);
        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;

        return  (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
    }

    /**
     * Rows mix plain strings for character keys with KeyboardButton objects for shift and delete
     * at the two ends of the last row. The first three rows hold 10, 10 and 9 keys. Both special
     * buttons stay enabled and repeat, and only shift toggles.
     */
    private static Object[][] buildKeyboardLayout(Context context) {
        VinKeyboardView.KeyboardButton delete =
                new VinKeyboardView.KeyboardButton(3,
                        ContextCompat.getDrawable(context, R.drawable.keyboard_delete_icon),
                        8);
        delete.setAlwaysEnabled(true);
        delete.setRepeatable(true);
        delete.setBackground(ContextCompat.getDrawable(context, R.drawable.keyboard_alt_button));
        VinKeyboardView.KeyboardButton shift =
                new VinKeyboardView.KeyboardButton(3,
                        ContextCompat.getDrawable(context, R.drawable.keyboard_lock_icon),
                        0);
        shift.setAlwaysEnabled(true);
        shift.setRepeatable(true);
        shift.setToggle(true);
        shift.setToggleFlag(1);
        shift.setBackground(ContextCompat.getDrawable(context, R.drawable.keyboard_alt_button));
        return new Object[][] {
                {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"},
                {"Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P"},
                {"A", "S", "D", "F", "G", "H", "J", "K", "L"},
                {shift, "Z", "X", "C", "V", "B", "N", "M", delete}
        };
    }

    private static Animation buildShowAnimation() {
        // AnimationSet(false) lets each child keep its own interpolator, while the duration set on
        // the set reaches both. The view fades in while sliding up from one full height of its own
        // below to its resting place, slowing near the end.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.setDuration(ANIM_DURATION);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translateAnimation);
        alphaAnimation.setInterpolator(new DecelerateInterpolator());
        translateAnimation.setInterpolator(new DecelerateInterpolator());
        return animationSet;
    }

    private static Animation buildHideAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        // Slides from the resting place down by one full height of its own, speeding up toward the
        // end.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.setDuration(ANIM_DURATION);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translateAnimation);
        alphaAnimation.setInterpolator(new AccelerateInterpolator());
        translateAnimation.setInterpolator(new AccelerateInterpolator());
        return animationSet;
    }
}
