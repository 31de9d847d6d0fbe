package com.ixvino.dealertool.ui.createoffer;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixvino.dealertool.AppTestCase;
import com.ixvino.dealertool.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

/** Walks the create-offer funnel from the dashboard's "Start offer" as a user does. */
public abstract class CreateOfferTestCase extends AppTestCase {
    /** A VIN that decodes to a sedan with two styles and matches no stored offer. */
    static final String FREE_VIN = "1HGCV2F36LA067890";

    ActivityController<CreateOfferActivity> screen;

    /** Signs in as the manager and taps "Start offer": the contact page. */
    CreateOfferActivity startOffer() throws Exception {
        click(signIn(launch(), "manager", "Manager1"), R.id.startoffer);
        Intent next = next();
        assertEquals(CreateOfferActivity.class.getName(), next.getComponent().getClassName());
        screen = Robolectric.buildActivity(CreateOfferActivity.class, next).setup().visible();
        return screen.get();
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

    /** Whether the row holding this text shows its check mark. */
    static boolean checked(View root, String text) {
        return clickable(root, text).findViewById(R.id.checkmark).getVisibility() == View.VISIBLE;
    }
}
