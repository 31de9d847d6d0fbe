/*
 * Walks a manager's customer offer from the condition report through the replacement-vehicle page
 * to submission. It checks the page's validation alerts, adding and deleting up to two vehicles,
 * and the make/model and year dialogs, then what the review and offer details show. Every make,
 * model and year choice goes through one dialog tag, Select_Make_Model_Fragment. chooseIn drives
 * that dialog by tapping rows and its done button, and swipeLeft flings a chosen vehicle row to
 * reach its delete button.
 */
package com.ixvino.dealertool.ui.replacementvehicle;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.ixvino.dealertool.AppTestCase;
import com.ixvino.dealertool.R;
import com.ixvino.dealertool.ui.conditionreport.ConditionReportFragment;
import com.ixvino.dealertool.ui.createoffer.CreateOfferActivity;
import com.ixvino.dealertool.ui.offerdetails.OfferDetailsFragment;
import com.ixvino.dealertool.ui.reviewoffer.ReviewOfferFragment;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import static com.ixvino.dealertool.ui.conditionreport.ConditionReportTest.walkToConditionReport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReplacementVehicleTest extends AppTestCase {

    @Test
    public void customerOfferTellsTheReplacementVehicleThenIsSubmitted() throws Exception {
        // Starts from the condition report reached through the condition report tests' shared
        // walk, signed in as the manager.
        CreateOfferActivity a = walkToConditionReport(signIn(launch(), "manager", "Manager1"), true, false);
        page(a, ConditionReportFragment.class);
        RecyclerView headers = a.findViewById(R.id.question_list);
        for (String q : new String[]{"Does the vehicle have any exterior, interior, glass or tire wear or damage?",
                "Are there any mechanical issues or warning lights?", "Does the vehicle have frame, flood or fire damage, or deployed airbags?"}) {
            // Each of the three header questions is answered No before Next leaves the condition
            // report.
            row(headers, q).findViewById(R.id.noButton).performClick();
        }
        click(a, R.id.nextbutton);

        page(a, ReplacementVehicleFragment.class);
        click(a, R.id.yesbutton);
        click(a, R.id.rv_type_newcar);
        click(a, R.id.rv_type_certifiedcar);
        click(a, R.id.rv_type_usedcar);
        click(a, R.id.nextbutton);
        // After the three type taps, Next still reports that no type is chosen. One more tap on
        // used passes the type check, and the next alert is about the missing make.
        assertEquals(a.getString(R.string.alert_select_type_message), alert());
        click(a, R.id.rv_type_usedcar);
        click(a, R.id.nextbutton);
        assertEquals(a.getString(R.string.alert_select_make_message), alert());

        click(a, R.id.rv_add_body_style);
        chooseIn(a, "Body_Style_Fragment", "SUV");
        click(a, R.id.rv_add_make_model);
        chooseIn(a, "Select_Make_Model_Fragment", "Toyota", "RAV4");
        click(a, R.id.rv_add_make_model);
        chooseIn(a, "Select_Make_Model_Fragment", "Ford", "F-150");
        // Once two vehicles are chosen, the add link is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.rv_add_make_model).getVisibility());
        // Deleting the second vehicle brings back the link that adds one.
        swipeLeft(a.findViewById(R.id.rv_vehicle_two_makemodel));
        click(a, R.id.rv_vehicle_two_makemodel_deletebutton);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rv_add_make_model).getVisibility());
        click(a, R.id.rv_add_make_model);
        chooseIn(a, "Select_Make_Model_Fragment", "Ford");
        // Cancel on the model step goes back to the makes, where Next goes on with the chosen make.
        View makes = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("Select_Make_Model_Fragment")).getDialog().getWindow().getDecorView();
        makes.findViewById(R.id.cancel_button).performClick();
        // Done stays enabled on the makes list after Cancel, so Next works without tapping the
        // make again.
        assertTrue(makes.findViewById(R.id.done_button).isEnabled());
        makes.findViewById(R.id.done_button).performClick();
        chooseIn(a, "Select_Make_Model_Fragment", "F-150");
        // Deleting the first vehicle moves the remaining one up. That is why the review lists it
        // as Vehicle 1 and shows Vehicle 2 as None Specified.
        swipeLeft(a.findViewById(R.id.rv_vehicle_one_makemodel));
        click(a, R.id.rv_vehicle_one_makemodel_deletebutton);
        click(a, R.id.rv_select_year);
        // The oldest start year, Back from the end years before one is picked, and Next again.
        idle();
        // The dialog is looked up again under the shared tag, and its content now lists years.
        View years = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("Select_Make_Model_Fragment")).getDialog().getWindow().getDecorView();
        ((RecyclerView) years.findViewById(R.id.recylcerview)).findViewHolderForAdapterPosition(0).itemView.performClick();
        years.findViewById(R.id.done_button).performClick();
        // Cancel on the end years returns to the start years, and the start year picked above
        // keeps Done enabled.
        years.findViewById(R.id.cancel_button).performClick();
        assertTrue(years.findViewById(R.id.done_button).isEnabled());
        years.findViewById(R.id.done_button).performClick();
        idle();
        // A second Cancel returns to the start years, so chooseIn picks 2018 as the start and then
        // 2022 as the end.
        years.findViewById(R.id.cancel_button).performClick();
        chooseIn(a, "Select_Make_Model_Fragment", "2018", "2022");
        click(a, R.id.nextbutton);

        page(a, ReviewOfferFragment.class);
        RecyclerView review = a.findViewById(R.id.reviewsectionsview);
        // Each row's shown texts end in "|", so joining five rows gives one string that checks
        // every label and value in order.
        assertEquals("Looking For|Used|Body Style|SUV|Vehicle 1|Ford, F-150|Vehicle 2|None Specified|Year Range|From 2018 to 2022|",
                shownTexts(row(review, "Looking For")) + shownTexts(row(review, "Body Style")) + shownTexts(row(review, "Vehicle 1"))
                        + shownTexts(row(review, "Vehicle 2")) + shownTexts(row(review, "Year Range")));

        // Submitting the new offer opens its details.
        click(a, R.id.donebutton);
        page(a, OfferDetailsFragment.class);
        RecyclerView details = a.findViewById(R.id.offerdetails_list);
        // The details list fills later, so its rows are read only once the adapter has items.
        waitUntil(() -> details.getAdapter().getItemCount() > 0);
        assertTrue(shownTexts(row(details, "Email")).contains("|Email|maria.perez@example.com|"));
        assertTrue(shownTexts(row(details, "Offer amount")).contains("2020 Honda Accord EX Sedan 4D"));
    }

    /** In the dialog of this tag, taps each row and then the done (or next) button. */
    static void chooseIn(CreateOfferActivity a, String tag, String... rows) {
        // The dialog is shown through the fragment manager and may not be attached right after the
        // click, so this waits for the tag first.
        waitUntil(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
        View dialog = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
        for (String text : rows) {
            // Each text gets one tap and one done. In a two-step dialog the first text is picked
            // on the first step and the second text on the next step.
            tap(row(dialog.findViewById(R.id.recylcerview), text), text);
            dialog.findViewById(R.id.done_button).performClick();
            // idle runs the pending work, so the dialog has swapped its list before the next row
            // is searched.
            idle();
        }
    }

    /** A quick horizontal fling to the left across the view. */
    static void swipeLeft(View view) {
        // The events run at mid-height from 10 px inside the right edge, through the middle at 20
        // ms, to 10 px from the left edge at 40 ms. For a 400 px wide view, x goes 390, 200, 10.
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, view.getWidth() - 10, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, view.getWidth() / 2f, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 10, y, 0));
        // The swipe's pending work runs here, so the delete button it reveals can be clicked next.
        idle();
    }
}
