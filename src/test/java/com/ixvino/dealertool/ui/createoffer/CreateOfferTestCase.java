package com.ixvino.dealertool.ui.createoffer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvino.dealertool.AppTestCase;
import com.ixvino.dealertool.R;
import com.ixvino.dealertool.ui.aftermarket.AfterMarketFragment;
import com.ixvino.dealertool.ui.paintmeter.PaintMeterFragment;
import com.ixvino.dealertool.ui.vehiclehistory.VehicleHistoryFragment;
import com.ixvino.dealertool.ui.vehiclelanding.VehicleLandingFragment;
import com.ixvino.dealertool.ui.vehicleoptions.VehicleOptionsFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Walks the create-offer funnel from the dashboard's "Start offer" as a user does. */
public abstract class CreateOfferTestCase extends AppTestCase {
    /** A VIN that decodes to a sedan with two styles and matches no stored offer. */
    static final String FREE_VIN = "1HGCV2F36LA067890";

    ActivityController<CreateOfferActivity> screen;

    /** Signs in as the manager and taps "Start offer": the contact page. */
    CreateOfferActivity startOffer() throws Exception {
        click(signIn(launch(), "manager", "Manager1"), R.id.startoffer);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CreateOfferActivity.class.getName(), next.getComponent().getClassName());
        screen = Robolectric.buildActivity(CreateOfferActivity.class, next).setup().visible();
        return screen.get();
    }

    /** Start offer → customer contact → vehicle → options → no aftermarket → paint readings: the history page. */
    CreateOfferActivity walkToHistory() throws Exception {
        CreateOfferActivity a = startOffer();
        customer(a, "maria.perez@example.com");
        page(a, VehicleLandingFragment.class);
        vehicle(a, FREE_VIN, "EX Sedan 4D", "42000");
        page(a, VehicleOptionsFragment.class);
        click(a, R.id.nextbutton);
        page(a, AfterMarketFragment.class);
        click(a, R.id.noButton);
        click(a, R.id.nextbutton);
        page(a, PaintMeterFragment.class);
        click(a, R.id.yesbutton);
        readings(a, "450");
        click(a, R.id.nextbutton);
        return page(a, VehicleHistoryFragment.class);
    }

    /** Answers "yes, for a customer", types the contact fields and taps Next. */
    static void customer(CreateOfferActivity a, String email) {
        click(a, R.id.yesbutton);
        type(a, R.id.firstname, "Maria");
        type(a, R.id.lastname, "Perez");
        type(a, R.id.custemail, email);
        type(a, R.id.phonenumber, "9495551234");
        type(a, R.id.custzip, "92618");
        click(a, R.id.nextbutton);
    }

    /** Types and decodes the VIN, picks the style (when given) and a colour, types the mileage and taps Next. */
    static void vehicle(CreateOfferActivity a, String vin, String style, String mileage) {
        typeVin(a, vin);
        waitUntil(() -> a.findViewById(R.id.ymmcontainer).getVisibility() == View.VISIBLE);
        if (style != null) {
            click(a, R.id.style);
            choose(a, style);
        }
        click(a, R.id.color);
        choose(a, "Black");
        type(a, R.id.mileage, mileage);
        click(a, R.id.nextbutton);
    }

    /** Empties the VIN field, opens the VIN keyboard, taps the keys and closes it with back, which decodes a full VIN. */
    static void typeVin(CreateOfferActivity a, String vin) {
        type(a, R.id.newoffervin, "");
        click(a, R.id.newoffervin);
        View keyboard = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.keyboard);
        for (char key : vin.toCharArray()) {
            tap(keyboard, String.valueOf(key));
        }
        a.onBackPressed();
    }

    /** Types the same reading into every paint-meter field, moving the focus along as a user does. */
    static void readings(CreateOfferActivity a, String digits) {
        int[] ids = {R.id.question_one_input, R.id.question_two_input, R.id.question_three_input, R.id.question_four_input,
                R.id.question_five_input, R.id.question_six_input, R.id.question_seven_input, R.id.question_eight_input,
                R.id.question_nine_input, R.id.question_ten_input, R.id.question_eleven_input};
        for (int id : ids) {
            a.findViewById(id).requestFocus();
            type(a, id, digits);
        }
    }

    /** Taps the answer button (R.id.yesbutton, nobutton or notsurebutton) of a vehicle-history row. */
    static void answer(CreateOfferActivity a, int row, int button) {
        RecyclerView list = a.findViewById(R.id.recylcerview);
        list.scrollToPosition(row);
        idle();
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(button).performClick();
        idle();
    }

    /** Waits until the funnel shows a page of this class. */
    static CreateOfferActivity page(CreateOfferActivity a, Class<? extends Fragment> page) {
        waitUntil(() -> page.isInstance(a.getSupportFragmentManager().findFragmentById(R.id.content_id)));
        return a;
    }

    /** Taps the rows with these texts in the open picker, then its Done button. */
    static void choose(CreateOfferActivity a, String... rows) {
        View picker = picker(a).getView();
        for (String row : rows) {
            tap(picker.findViewById(R.id.recylcerview), row);
        }
        picker.findViewById(R.id.done_button).performClick();
        idle();
    }

    static DialogFragment picker(CreateOfferActivity a) {
        idle();
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("SSD_Fragment");
    }

    /** Waits for an alert, returns its message and closes it with its positive button. */
    static String alert() {
        return alertAnswer(true);
    }

    /** Waits for an alert, returns its message and closes it with its positive or negative button. */
    static String alertAnswer(boolean positive) {
        Dialog[] shown = new Dialog[1];
        TextView[] message = new TextView[1];
        waitUntil(() -> (shown[0] = ShadowDialog.getLatestDialog()) != null && shown[0].isShowing()
                && (message[0] = shown[0].findViewById(android.R.id.message)) != null && message[0].length() > 0);
        ((AlertDialog) shown[0]).getButton(positive ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        return message[0].getText().toString();
    }

    /** Clicks the clickable view holding a text view with this text. */
    static void tap(View root, String text) {
        idle();
        row(root, text).performClick();
        idle();
    }

    /** Whether the row holding this text shows its check mark. */
    static boolean checked(View root, String text) {
        return row(root, text).findViewById(R.id.checkmark).getVisibility() == View.VISIBLE;
    }

    /** The clickable view holding a text view with this text. */
    static View row(View root, String text) {
        View view = find(root, text);
        assertNotNull(text, view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The texts of the text views under the view, each followed by "|". */
    static String texts(View view) {
        String texts = view instanceof TextView ? ((TextView) view).getText() + "|" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts += texts(((ViewGroup) view).getChildAt(i));
        }
        return texts;
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static String text(CreateOfferActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
