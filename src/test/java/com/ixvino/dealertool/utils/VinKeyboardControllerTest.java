package com.ixvino.dealertool.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.ui.vinscan.IcoCaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VinKeyboardControllerTest {

    @Test
    public void keysTypeIntoTheFieldAndStopAtSeventeen() {
        IcoCaptureActivity activity = Robolectric.buildActivity(IcoCaptureActivity.class).setup().get();
        EditText field = activity.findViewById(R.id.vinField);
        VinKeyboardController controller = VinKeyboardController.showKeyboard(activity.getWindow(), field);
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        ViewGroup keyboard = popup.getContentView().findViewById(R.id.keyboard);

        ViewGroup digits = (ViewGroup) keyboard.getChildAt(0);
        ViewGroup bottom = (ViewGroup) keyboard.getChildAt(3);
        View qKey = ((ViewGroup) keyboard.getChildAt(1)).getChildAt(0);
        assertFalse(qKey.isEnabled());
        digits.getChildAt(0).performClick();
        bottom.getChildAt(1).performClick();
        assertEquals("1Z", field.getText().toString());

        View delete = bottom.getChildAt(bottom.getChildCount() - 1);
        delete.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        delete.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("1", field.getText().toString());

        field.setText("1HGCM82633A00435");
        digits.getChildAt(1).performClick();
        assertEquals(17, field.length());
        assertFalse(digits.getChildAt(1).isEnabled());

        controller.dismiss();
        assertTrue(controller.isDismissed());
        assertFalse(popup.isShowing());
    }
}
