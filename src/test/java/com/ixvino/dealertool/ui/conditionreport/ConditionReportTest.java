/*
 * Robolectric tests that drive the create-offer flow against the backend stub up to the condition
 * report and its review. walkToConditionReport takes a signed-in dashboard through contact,
 * vehicle, options, aftermarket, paint meter and history, and returns the activity on the first
 * condition page. damage, tapArea and noDamageOnTiresAndMechThenReview then act on the pages and
 * dialogs of the new version. Each step waits through AppTestCase's page, row and alert helpers,
 * so a click never lands on a page that is not shown yet. The last test builds a questionnaire
 * from JSON and checks the model classes directly, without any screen.
 */
package com.ixvino.dealertool.ui.conditionreport;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ixvino.dealertool.AppTestCase;
import com.ixvino.dealertool.R;
import com.ixvino.dealertool.data.models.AnswerNode;
import com.ixvino.dealertool.data.models.Questionnaire;
import com.ixvino.dealertool.data.models.aftermarket.AftermarketOptionsQuestionnaire;
import com.ixvino.dealertool.data.models.conditionreport.ConditionReportQuestionnaire;
import com.ixvino.dealertool.ui.aftermarket.AfterMarketFragment;
import com.ixvino.dealertool.ui.createoffer.CreateOfferActivity;
import com.ixvino.dealertool.ui.dashboard.DashboardActivity;
import com.ixvino.dealertool.ui.paintmeter.PaintMeterFragment;
import com.ixvino.dealertool.ui.reviewoffer.ReviewOfferFragment;
import com.ixvino.dealertool.ui.vehiclehistory.VehicleHistoryFragment;
import com.ixvino.dealertool.ui.vehiclelanding.VehicleLandingFragment;
import com.ixvino.dealertool.ui.vehicleoptions.VehicleOptionsFragment;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The condition report of a new offer, from "Start offer": the classic page of yes/no headers (the
 * manager's dealership), the new version's five pages (austin's dealership, whose channel is the
 * new version's) whose diagrams open the questions raw/conditionreportmodel maps to the tapped
 * area, and the review's conflict between a claimed accident and no damage. The diagrams
 * are drawn (native graphics) so that a tap finds its area in the colour mask.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConditionReportTest extends AppTestCase {

    /**
     * Covers the classic single page: partial answers get rejected, then an answered item shows up
     * on both the page and the review.
     */
    @Test
    public void classicReportAsksEachHeaderAndTheItemsOfAYesThenNextOpensTheReview() throws Exception {
        // No customer and no claim: the history questions are all answered "No".
        CreateOfferActivity a = walkToConditionReport(signIn(launch(), "manager", "Manager1"), false, false);
        page(a, ConditionReportFragment.class);
        RecyclerView headers = a.findViewById(R.id.question_list);
        // row() scrolls until the header's holder exists, so the button found belongs to a bound
        // row.
        row(headers, "Does the vehicle have any exterior, interior, glass or tire wear or damage?").findViewById(R.id.yesbutton).performClick();
        row(headers, "Are there any mechanical issues or warning lights?").findViewById(R.id.noButton).performClick();
        row(headers, "Does the vehicle have frame, flood or fire damage, or deployed airbags?").findViewById(R.id.noButton).performClick();
        // A "yes" header whose items are still unanswered makes Next raise the incomplete-form
        // alert; alert() returns its message and closes it.
        click(a, R.id.nextbutton);
        assertEquals(a.getString(R.string.alert_incomplete_form_message), alert());

        tap(row(headers, "Driver Side"), "Driver Side");
        // The dialog's views live in its own window, so they are searched from its decor view and
        // not from the activity.
        View dialog = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("CRD_Fragment")).getDialog().getWindow().getDecorView();
        row(dialog.findViewById(R.id.recylcerview), "Minor Wear").findViewById(R.id.yesbutton).performClick();
        dialog.findViewById(R.id.done_button).performClick();
        // Lets the dismissal and the list refresh run before the row is read.
        idle();
        // shownTexts joins the visible, non-empty texts with "|". The row shows the side, then the
        // item and its answer on two lines of one view.
        assertEquals("Driver Side|Front Fender\nMinor Wear|", shownTexts(row(headers, "Driver Side")));
        click(a, R.id.nextbutton);

        page(a, ReviewOfferFragment.class);
        // The review repeats the page's answer in exactly the same form.
        assertEquals("Driver Side|Front Fender\nMinor Wear|", shownTexts(row(a.findViewById(R.id.reviewsectionsview), "Driver Side")));
    }

    /**
     * Walks all five new-version pages, answering one area on exterior and one on glass, and
     * checks both answers on the review.
     */
    @Test
    public void newVersionPagesOpenTheQuestionsOfATappedAreaAndSubmitEach() throws Exception {
        // austin's dealership gets the new-version pages instead of the classic one.
        CreateOfferActivity a = walkToConditionReport(signIn(launch(), "austin", "Austin12"), false, false);

        // Exterior: the examples, then the driver side's front fender.
        page(a, ConditionReportExtFragment.class);
        ViewGroup sides = a.findViewById(R.id.conditionexteriorlayout);
        // Child 0 of the exterior layout is the driver's side, whose examples link opens
        // ExteriorExampleDialog.
        sides.getChildAt(0).findViewById(R.id.see_samples_id1).performClick();
        idle();
        String examples = shownTexts(((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("ExteriorExampleDialog")).getDialog().getWindow().getDecorView());
        assertTrue(examples, examples.startsWith("EXAMPLES OF DAMAGE|DING|"));
        ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("ExteriorExampleDialog")).dismiss();
        // Area 1 of the driver side opens Front Fender, which is the first text the next assertion
        // expects.
        tapArea(sides.getChildAt(0), 1);
        // damage returns the dialog's texts as they were before the choice, then picks "Minor
        // Wear" and closes the dialog.
        assertEquals("Front Fender|Select the type of wear or damage.|Minor Wear|Dings, light scratches or paint marks|Major Damage|Dents, deep scratches, paint chips or rust|Cancel|Done|", damage(a, "Minor Wear"));
        click(a, R.id.nextbutton);

        // Interior: no damage.
        page(a, ConditionReportIntFragment.class);
        // A whole page can be marked undamaged, with no area tapped.
        click(a, R.id.nodamagelayout);
        click(a, R.id.nextbutton);

        // Glass and lights: the windshield.
        page(a, ConditionReportWinFragment.class);
        // The glass page reuses the conditioninteriorlayout id; area 1 of its first diagram is the
        // windshield.
        tapArea(((ViewGroup) a.findViewById(R.id.conditioninteriorlayout)).getChildAt(0), 1);
        assertEquals("Windshield|Select the type of wear or damage.|Cracks|Chips|0|Smaller than a quarter|Cancel|Done|", damage(a, "Cracks"));
        click(a, R.id.nextbutton);

        // Tires and mechanical: no damage.
        RecyclerView review = noDamageOnTiresAndMechThenReview(a);
        // Review rows are found by the answer's text, because the section and area share one text
        // view.
        assertEquals("Driver's Side\nFront Fender|Minor Wear|", shownTexts(row(review, "Minor Wear")));
        assertEquals("Glass & Lights\nWindshield|Cracks|", shownTexts(row(review, "Cracks")));
    }

    /**
     * With a claim and no damage anywhere, Done stays disabled. Editing the history afterwards
     * brings the review back scrolled to that section.
     */
    @Test
    public void newVersionReviewOfAClaimWithoutDamageBlocksSubmittingAndScrollsBackAfterAnEdit() throws Exception {
        // claim=true answers "yes" to the first history question and types a claim amount.
        CreateOfferActivity a = walkToConditionReport(signIn(launch(), "austin", "Austin12"), false, true);
        page(a, ConditionReportExtFragment.class);
        click(a, R.id.nodamagelayout);
        click(a, R.id.nextbutton);
        page(a, ConditionReportIntFragment.class);
        click(a, R.id.nodamagelayout);
        click(a, R.id.nextbutton);
        page(a, ConditionReportWinFragment.class);
        click(a, R.id.layoutNoDamage);
        click(a, R.id.nextbutton);
        RecyclerView review = noDamageOnTiresAndMechThenReview(a);
        // The claimed accident conflicts with "no damage" on every page, so submitting is blocked.
        assertFalse(a.findViewById(R.id.donebutton).isEnabled());
        row(review, "Vehicle History").findViewById(R.id.editbutton).performClick();
        page(a, VehicleHistoryFragment.class);
        // Next on the edited history page goes straight back to the review, not through the
        // condition pages.
        click(a, R.id.nextbutton);
        page(a, ReviewOfferFragment.class);
        RecyclerView edited = a.findViewById(R.id.reviewsectionsview);
        // Each check idles 50 ms, so the scroll to the edited section gets time to settle.
        waitUntil(() -> firstRowTexts(edited).startsWith("Vehicle History|"));
    }

    /**
     * Puts one set of saved answers through both questionnaire models and expects them all back
     * unchanged.
     */
    @Test
    public void savedCountsAndNotesGoBackToTheirOwnQuestions() {
        // The first node is the aftermarket section, the next one the condition report; in each, a
        // count's reference holds a shorter yes/no reference, and a note follows its question's.
        String section = "{'qRef':'q/%1$s','qType':'HeaderWithYesNo','text':'A','children':[{'qRef':'q/%1$s0','qType':'Header',"
                + "'text':'B','children':[{'qRef':'q/%1$s1','qType':'SimplePresence','text':'C'},{'qRef':'q/%1$s1/Note',"
                + "'qType':'GetString','text':'D','maxCount':20},{'qRef':'q/%1$s10','qType':'CountablePresence','text':'E','maxCount':9}]}]}";
        // Gson reads the single-quoted JSON because fromJson parses leniently. With 1 the refs are
        // q/1, q/10, q/11, q/11/Note and q/110; with 2 they are the same with 2.
        Questionnaire questionnaire = new Gson().fromJson("{'qNodes':[" + String.format(section, 1) + "," + String.format(section, 2) + "]}", Questionnaire.class);
        List<AnswerNode> saved = new ArrayList<>();
        for (String answer : new String[]{"q/11=True", "q/11/Note=Scratched", "q/110=2", "q/21=True", "q/21/Note=Worn", "q/210=3"}) {
            // Split into reference and value at "="; no reference or value here contains another
            // "=".
            saved.add(new AnswerNode(answer.split("=")[0], answer.split("=")[1]));
        }
        // Both models read the same saved list. Aftermarket answers come first, then the condition
        // report's.
        List<AnswerNode> sent = new AftermarketOptionsQuestionnaire(questionnaire, saved).getAnswerNodes();
        sent.addAll(new ConditionReportQuestionnaire(questionnaire, saved, true).getAnswerNodes());
        StringBuilder texts = new StringBuilder();
        for (AnswerNode answer : sent) {
            texts.append(answer.getQRef()).append('=').append(answer.getValue()).append(' ');
        }
        // Every saved answer must appear exactly once, in saved order, with its value unchanged. A
        // count taken as its shorter yes/no reference, or a note lost, would change this string.
        assertEquals("q/11=True q/11/Note=Scratched q/110=2 q/21=True q/21/Note=Worn q/210=3 ", texts.toString());
    }

    /** In the open damage dialog: its texts, then taps the row of this question and Done. */
    static String damage(CreateOfferActivity a, String question) {
        // Lets the dialog attach before its views are read.
        idle();
        View dialog = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("CRD_Fragment")).getDialog().getWindow().getDecorView();
        // Read before the tap, so the texts show the question still unanswered.
        String texts = shownTexts(dialog);
        tap(dialog, question);
        dialog.findViewById(R.id.done_button).performClick();
        idle();
        return texts;
    }

    /** The tires and the mechanical page with no damage, then the review list. */
    private static RecyclerView noDamageOnTiresAndMechThenReview(CreateOfferActivity a) {
        // Marks both remaining pages as undamaged and returns the review list, which both
        // new-version tests then inspect.
        page(a, ConditionReportTiresFragment.class);
        click(a, R.id.layoutNoDamage);
        click(a, R.id.nextbutton);
        page(a, ConditionReportMechFragment.class);
        tap(row(a.findViewById(R.id.recyclerView), "No mechanical issues"), "No mechanical issues");
        click(a, R.id.nextbutton);
        page(a, ReviewOfferFragment.class);
        return a.findViewById(R.id.reviewsectionsview);
    }

    /** Taps area number k (its colour #00000k in the mask) of a diagram. */
    static void tapArea(View diagram, int k) {
        // The diagram's third child is a frame whose child 0 is the colour mask and whose child 1
        // is the view that takes touches over it.
        ViewGroup frame = (ViewGroup) ((ViewGroup) diagram).getChildAt(2);
        View mask = frame.getChildAt(0);
        Bitmap b = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        // The mask is drawn into a bitmap so that its pixels can be read; this needs the native
        // graphics mode set on the class.
        mask.draw(new Canvas(b));
        // Samples every fourth pixel in each direction; a 400×300 mask gives 100×75 = 7,500
        // checks. An area thinner than 4 px can be missed.
        for (int y = 0; y < b.getHeight(); y += 4) {
            for (int x = 0; x < b.getWidth(); x += 4) {
                // An exact opaque match, so k=1 looks for 0xff000001; blended edge pixels never
                // match.
                if (b.getPixel(x, y) == (0xff000000 | k)) {
                    View top = frame.getChildAt(1);
                    // The mask's coordinates are used on the sibling view on top, which works only
                    // while both views share the frame's origin. Down then up at the same point
                    // makes a tap.
                    top.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
                    top.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
                    return;
                }
            }
        }
        // No sampled pixel had the area's colour.
        throw new AssertionError("no area " + k);
    }

    /**
     * From the dashboard: Start offer → contact (customer or dealer) → vehicle → options → no
     * aftermarket → no paint readings → history all "No", or an insurance claim first.
     */
    public static CreateOfferActivity walkToConditionReport(DashboardActivity dashboard, boolean customer, boolean claim) {
        // Each page is awaited with page() before its controls are used.
        click(dashboard, R.id.startoffer);
        CreateOfferActivity a = follow(CreateOfferActivity.class);
        if (customer) {
            customer(a, "maria.perez@example.com");
        } else {
            // "No" to the customer question: the offer is for the dealer, so no contact fields are
            // typed.
            click(a, R.id.noButton);
            click(a, R.id.nextbutton);
        }
        page(a, VehicleLandingFragment.class);
        // Decodes the VIN, picks the style and a colour, and types the mileage.
        vehicle(a, "1HGCV2F36LA067890", "EX Sedan 4D", "42000");
        page(a, VehicleOptionsFragment.class);
        click(a, R.id.nextbutton);
        page(a, AfterMarketFragment.class);
        click(a, R.id.noButton);
        click(a, R.id.nextbutton);
        page(a, PaintMeterFragment.class);
        click(a, R.id.noButton);
        click(a, R.id.nextbutton);
        page(a, VehicleHistoryFragment.class);
        RecyclerView history = a.findViewById(R.id.recylcerview);
        // Each row is scrolled into view and laid out first; otherwise
        // findViewHolderForAdapterPosition returns null for rows off screen.
        for (int row = 0; row < history.getAdapter().getItemCount(); row++) {
            history.scrollToPosition(row);
            idle();
            // With a claim, only row 0 gets "yes"; every other row gets "no".
            history.findViewHolderForAdapterPosition(row).itemView.findViewById(claim && row == 0 ? R.id.yesbutton : R.id.nobutton).performClick();
        }
        if (claim) {
            // The amount is typed only after the first question has been answered "yes".
            type(a, R.id.claim_amount_input, "2500");
        }
        click(a, R.id.nextbutton);
        return a;
    }
}
