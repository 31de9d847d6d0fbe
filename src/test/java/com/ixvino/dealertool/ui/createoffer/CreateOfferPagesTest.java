/*
 * Walks one customer offer from the vehicle page through options, aftermarket, paint meter and
 * history. At each page it checks that accepted answers open the next page and rejected ones raise
 * an alert. Values kept by the activity, such as the paint-meter questionnaire, are read back once
 * the next page is open. The test ends by going back to aftermarket with a picker open, saving
 * instance state through the screen controller and building a new activity from that bundle, then
 * checking the picker fragment was not brought back.
 */
package com.ixvino.dealertool.ui.createoffer;

import android.os.Bundle;
import android.widget.TextView;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.ui.aftermarket.AfterMarketFragment;
import com.ixvino.dealertool.ui.aftermarket.SelectItemWithEditboxDialogFragment;
import com.ixvino.dealertool.ui.paintmeter.PaintMeterFragment;
import com.ixvino.dealertool.ui.vehiclehistory.VehicleHistoryFragment;
import com.ixvino.dealertool.ui.vehiclelanding.VehicleLandingFragment;
import com.ixvino.dealertool.ui.vehicleoptions.VehicleOptionsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Factory options, aftermarket equipment, paint meter and vehicle history, each submitting and opening the next page. */
public class CreateOfferPagesTest extends CreateOfferTestCase {

    @Test
    public void pagesTakeTheirAnswersAndHoldOnWhatTheyReject() throws Exception {
        CreateOfferActivity a = startOffer();
        customer(a, "maria.perez@example.com");
        page(a, VehicleLandingFragment.class);
        // A VIN that matches no stored offer, so the options page follows rather than a duplicate
        // page.
        vehicle(a, FREE_VIN, "EX Sedan 4D", "42000");

        // Options: a single-choice group, and an option whose change the server extends to another group.
        page(a, VehicleOptionsFragment.class);
        tap(a.findViewById(R.id.recylcerview), "Engine");
        choose(a, "4-Cyl, Turbo, 2.0 Liter");
        tap(a.findViewById(R.id.recylcerview), "Accessory Packages");
        tap(picker(a).getView(), "Technology Package");
        // The wait makes sure the tap took effect before choose confirms the picker.
        waitUntil(() -> checked(picker(a).getView(), "Technology Package"));
        choose(a);
        // Rows are joined with '|' and lines within a row with newlines, as the checks below
        // expect.
        String groups = texts(a.findViewById(R.id.recylcerview));
        assertTrue(groups, groups.contains("Engine|4-Cyl, Turbo, 2.0 Liter|"));
        assertTrue(groups, groups.contains("Technology Package|Comfort and Convenience"));
        assertTrue(groups, groups.contains("Bluetooth Wireless\nNavigation System\nPremium Sound"));
        click(a, R.id.nextbutton);

        // Aftermarket: "yes" needs an item; an item takes its explanation.
        page(a, AfterMarketFragment.class);
        click(a, R.id.yesbutton);
        click(a, R.id.nextbutton);
        assertEquals(a.getString(R.string.alert_incomplete_form_message), alert());
        tap(a.findViewById(R.id.question_list), "Other");
        tap(picker(a).getView(), "Other Aftermarket Equipment");
        ((TextView) picker(a).getView().findViewById(R.id.optionedittext)).setText("Roof rack");
        choose(a);
        // The saved item lists its typed explanation on an indented line beneath it.
        assertTrue(texts(a.findViewById(R.id.question_list)).contains("Other|Other Aftermarket Equipment\n  Roof rack"));
        click(a, R.id.nextbutton);

        // Paint meter: the sedan diagram the questionnaire names; all readings, within the server's range.
        page(a, PaintMeterFragment.class);
        click(a, R.id.yesbutton);
        assertTrue(texts(a.findViewById(R.id.vehicle_layout)).contains("|Sedan|"));
        click(a, R.id.nextbutton);
        assertEquals(a.getString(R.string.alert_incomplete_paint_meter_form_message), alert());
        readings(a, "6000");
        click(a, R.id.nextbutton);
        assertEquals(a.getString(R.string.alert_invalid_paintmeter_value_message), alert());
        readings(a, "450");
        click(a, R.id.nextbutton);

        // History: an insurance claim needs its amount.
        page(a, VehicleHistoryFragment.class);
        // The eleventh answer holds the reading 450 as 4.50, so typed digits are kept as
        // hundredths.
        assertEquals("4.50", a.getPaintMeterQuestionnaire().getQuestions().get(10).getAnswer());
        for (int row = 0; row < 9; row++) {
            // Row 0 alone gets yes; with no amount typed, Next raises the insurance-claim alert
            // and the page stays.
            answer(a, row, row == 0 ? R.id.yesbutton : R.id.nobutton);
        }
        click(a, R.id.nextbutton);
        assertEquals(a.getString(R.string.alert_insurance_claim_message), alert());
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.content_id) instanceof VehicleHistoryFragment);

        // An aftermarket picker open when the system ends the process is closed when the screen is made anew.
        a.onBackPressed();
        // Two backs return past the paint meter to the aftermarket page.
        a.onBackPressed();
        page(a, AfterMarketFragment.class);
        tap(a.findViewById(R.id.question_list), "Other");
        Bundle saved = new Bundle();
        // Pause, save and stop follow the lifecycle order, and the bundle filled here is what the
        // new activity is set up from.
        screen.pause().saveInstanceState(saved).stop();
        CreateOfferActivity restored = Robolectric.buildActivity(CreateOfferActivity.class, a.getIntent()).setup(saved).get();
        idle();
        assertNull(restored.getSupportFragmentManager().findFragmentByTag(SelectItemWithEditboxDialogFragment.DIALOG_FRAGMENT_TAG));
    }
}
