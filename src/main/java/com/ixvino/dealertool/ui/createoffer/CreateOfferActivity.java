/*
 * Hosts the create-offer flow as one activity that swaps full-screen pages into R.id.content_id
 * and serves as their shared OnCreateOfferInteractionListener. Each page opener replaces the
 * current page and pushes a back-stack entry named after the page's simple class name, so later
 * code can pop back to a page by that name. Between pages the activity keeps the answers gathered
 * so far (vehicle, questionnaires, review data), which pages read and write through the getters
 * and setters, and resetAllData drops most of them before the review page opens. Back and close go
 * through onBackPressed and showPopup: they close an open VIN keyboard first, pop one page when
 * more than the first page is stacked, and otherwise ask before finishing. A layout listener on
 * the decor view watches the visible window height to tell the paint meter page when the soft
 * keyboard goes away.
 */
package com.ixvino.dealertool.ui.createoffer;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.adobe.mobile.Config;
import com.ixvino.dealertool.R;
import com.ixvino.dealertool.dagger.IcoApplication;
import com.ixvino.dealertool.data.models.AnswerNode;
import com.ixvino.dealertool.data.models.EmailPhoneDuplication;
import com.ixvino.dealertool.data.models.Note;
import com.ixvino.dealertool.data.models.Offer;
import com.ixvino.dealertool.data.models.Scratchpad;
import com.ixvino.dealertool.data.models.StateResponse;
import com.ixvino.dealertool.data.models.VehicleInformation;
import com.ixvino.dealertool.data.models.aftermarket.AftermarketOptionsQuestionnaire;
import com.ixvino.dealertool.data.models.conditionreport.ConditionReportQuestionnaire;
import com.ixvino.dealertool.data.models.duplicatevinsearch.DuplicateOfferModel;
import com.ixvino.dealertool.data.models.paintmeter.PaintMeterQuestionnaire;
import com.ixvino.dealertool.data.models.replacementvehicle.ReplacementVehicleDataSource;
import com.ixvino.dealertool.data.models.review.OfferSubmitResponse;
import com.ixvino.dealertool.data.models.review.ReviewDataSource;
import com.ixvino.dealertool.data.models.vehiclehistory.VehicleHistoryQuestionnaire;
import com.ixvino.dealertool.data.models.vehiclelanding.USState;
import com.ixvino.dealertool.managers.AlertManager;
import com.ixvino.dealertool.ui.aftermarket.AfterMarketFragment;
import com.ixvino.dealertool.ui.conditionreport.ConditionReportExtFragment;
import com.ixvino.dealertool.ui.conditionreport.ConditionReportFragment;
import com.ixvino.dealertool.ui.conditionreport.ConditionReportIntFragment;
import com.ixvino.dealertool.ui.conditionreport.ConditionReportMechFragment;
import com.ixvino.dealertool.ui.conditionreport.ConditionReportTiresFragment;
import com.ixvino.dealertool.ui.conditionreport.ConditionReportWinFragment;
import com.ixvino.dealertool.ui.conditionreport.enums.ConditionReportPages;
import com.ixvino.dealertool.ui.contactinfo.ContactInfoFragment;
import com.ixvino.dealertool.ui.contactinfo.DealerListFragment;
import com.ixvino.dealertool.ui.duplicatevinsearch.GoToOfferFragment;
import com.ixvino.dealertool.ui.duplicatevinsearch.MatchOfferFragment;
import com.ixvino.dealertool.ui.emailphoneduplication.EmailPhoneDuplicationFragment;
import com.ixvino.dealertool.ui.offerdetails.NotesFragment;
import com.ixvino.dealertool.ui.offerdetails.OfferDetailsFragment;
import com.ixvino.dealertool.ui.paintmeter.PaintMeterFragment;
import com.ixvino.dealertool.ui.replacementvehicle.ReplacementVehicleFragment;
import com.ixvino.dealertool.ui.reviewoffer.OfferEditListener;
import com.ixvino.dealertool.ui.reviewoffer.ReviewOfferFragment;
import com.ixvino.dealertool.ui.reviewoffer.ReviewTableState;
import com.ixvino.dealertool.ui.vehiclehistory.VehicleHistoryFragment;
import com.ixvino.dealertool.ui.vehiclelanding.HowItWorksFragment;
import com.ixvino.dealertool.ui.vehiclelanding.VehicleLandingFragment;
import com.ixvino.dealertool.ui.vehicleoptions.VehicleOptionsFragment;
import com.ixvino.dealertool.utils.AlertDetails;
import com.ixvino.dealertool.utils.DateFormatter;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import static android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE;
import static com.ixvino.dealertool.ui.conditionreport.enums.ConditionReportPages.EXTERIOR;
import static com.ixvino.dealertool.ui.conditionreport.enums.ConditionReportPages.INTERIOR;
import static com.ixvino.dealertool.ui.conditionreport.enums.ConditionReportPages.MECH;
import static com.ixvino.dealertool.ui.conditionreport.enums.ConditionReportPages.TIRES_WHEELS;
import static com.ixvino.dealertool.ui.conditionreport.enums.ConditionReportPages.WINDSHIELD;

/**
 * Owns the fragment back stack and the state shared across pages; pages reach navigation and that
 * state through the listener methods here.
 */
public class CreateOfferActivity extends AppCompatActivity implements OnCreateOfferInteractionListener {
    /**
     * Vehicle chosen on the landing page; cleared by resetAllData and when the landing page is
     * reopened with isNewOffer false.
     */
    private VehicleInformation vehicleInformation;
    /**
     * Backs getStates; stays null until setStateResponse is called, and getStates returns null
     * until then.
     */
    private StateResponse stateResponse;
    /**
     * True while the landing page reports its VIN keyboard open; back and close check it first so
     * that the keyboard is dismissed.
     */
    private boolean isVinKeyboardOpen;
    /**
     * One-shot flag: setBackButtonClick raises it so the next toolbar close acts as a plain back
     * press, and onBackPressed clears it on every call.
     */
    private boolean isBackButtonClick;
    /**
     * Injected in onCreate; it is null until inject runs, so nothing may touch it before that
     * call.
     */
    @Inject Scratchpad sharedScratchpad;

    /**
     * Per-page answers are held here so they survive fragment replacement and popping;
     * resetAllData nulls all five together.
     */
    private AftermarketOptionsQuestionnaire aftermarketOptionsQuestionnaire;
    private PaintMeterQuestionnaire paintMeterQuestionnaire;
    private VehicleHistoryQuestionnaire vehicleHistoryQuestionnaire;
    private ConditionReportQuestionnaire conditionReportQuestionnaire;
    private ReplacementVehicleDataSource replacementVehicleDataSource;
    /**
     * Built lazily by initKeyBoardListener and nulled by removeKeyBoardListener; non-null means a
     * listener exists and may be registered.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    /**
     * Set by setOfferReview and handed to every new review page; resetAllData leaves it in place.
     */
    private ReviewDataSource reviewDataSource;
    /**
     * Only stored and returned; nothing in this class calls it.
     */
    private OfferEditListener offerEditListener;
    /**
     * Starts true and goes back to true each time a non-isolated review page reads it, so a false
     * set through setHidePaintMeterWarning applies to one review page only.
     */
    private boolean hidePaintMeterWarning = true;
    /**
     * Public so other code can set it; when true the toolbar close button behaves as back instead
     * of asking to cancel.
     */
    public boolean cameForReview = false;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createoffer);

        // Injection must run before the scratchpad is used below.
        IcoApplication.getAppComponent().inject(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Empty title and a close icon in place of the up arrow; the toolbar icon is the flow's
        // cancel or back control.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.close);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a back-style close was armed or the flow is in review mode, close removes
                // one page through onBackPressed; otherwise it asks whether to cancel the whole
                // offer.
                if (isBackButtonClick || cameForReview) {
                    CreateOfferActivity.this.onBackPressed();
                } else {
                    showPopup();
                }
            }
        });

        // Every flow starts with the first dealer rep selected; openDealerList passes this index
        // to the list.
        sharedScratchpad.setSelectedDealerRepIndex(0);

        // The contact page is the first page and the first back-stack entry, so the stack starts
        // at one entry; onBackPressed uses that count to decide between popping and prompting.
        // Passing null opens it without answer nodes.
        this.goToContactInfoPage(null);
        this.isVinKeyboardOpen = false;
        this.isBackButtonClick = false;
    }

    @Override
    protected void onDestroy () {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Cleared first so the armed close-as-back request never outlives this press.
        isBackButtonClick = false;
        // Back while the VIN keyboard is open only closes the keyboard and keeps the current page.
        if (isVinKeyboardOpen) {
            isVinKeyboardOpen = false;
            FragmentManager fm = getSupportFragmentManager();
            Fragment currentFragment = fm.findFragmentByTag(VehicleLandingFragment.FRAGMENT_TAG);
            // The landing page is looked up by its tag; if it is absent or hidden the flag is
            // still cleared but nothing is dismissed.
            if (currentFragment != null && currentFragment.isVisible()) {
                ((VehicleLandingFragment) currentFragment).dismissVinKeyboard(true, true);
            }
        } else if ((getSupportFragmentManager().getBackStackEntryCount() > 1)) {
            // More than the first page is stacked, so one page is popped. The decor-view layout
            // listener is detached first; a later initKeyBoardListener call builds a fresh one.
            // Example: contact, landing and options give three entries, and back returns to
            // landing.
            removeKeyBoardListener();
            getSupportFragmentManager().popBackStack();
        } else {
            // Only the first page is left and popping it would empty the container, so the user is
            // asked instead.
            showPopup();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lifecycle data is collected only while the activity is in the foreground; onPause pauses
        // it.
        Config.collectLifecycleData(this);
    }

    @Override
    protected void onPause () {
        super.onPause();
        Config.pauseCollectingLifecycleData();
    }

    @Override
    protected void onPostResume () {
        super.onPostResume();

        // pop up error if user session is expired and navigated to this activity
        if (! sharedScratchpad.isUserInfoAvailable()) {
            AlertManager.pushAlert(CreateOfferActivity.this, new AlertDetails(AlertDetails.ErrorInfo.SESSION_EXPIRED));
        }
    }

    /**
     * Cancel confirmation shared by back, the toolbar close and goToDashBoard. It first closes any
     * open VIN keyboard, passing false as the first argument where onBackPressed passes true, then
     * shows the alert. Only the Yes action is wired here, and it finishes the activity.
     */
    private void showPopup () {
        if (isVinKeyboardOpen) {
            isVinKeyboardOpen = false;
            FragmentManager fm = getSupportFragmentManager();
            Fragment currentFragment = fm.findFragmentByTag(VehicleLandingFragment.FRAGMENT_TAG);
            if (currentFragment != null && currentFragment.isVisible()) {
                ((VehicleLandingFragment) currentFragment).dismissVinKeyboard(false, true);
            }

        }

        AlertDetails errorInfo = new AlertDetails(AlertDetails.ErrorInfo.CANCEL_CREATE_OFFER);
        errorInfo.setPositiveButtonTitle(getString(R.string.yes));
        errorInfo.setNegativeButtonTitle(getString(R.string.no));
        // Yes ends the activity, which discards every stacked page and all answers held in fields.
        errorInfo.setPositiveAction(() -> this.handleBack());

        AlertManager.pushAlert(CreateOfferActivity.this, errorInfo);
    }

    private void handleBack() {
        finish();
    }

    @Override
    public void openDealerList () {
        // The list gets the currently selected rep index, which onCreate set to zero.
        DealerListFragment currentFragment = DealerListFragment.newInstance(sharedScratchpad.getSelectedDealerRepIndex());
        // Every page opener follows this pattern: replace the single container's content and push
        // an entry named by the fragment's simple class name, which is the name popBackStack with
        // POP_BACK_STACK_INCLUSIVE matches in openReviewPage and goToOfferDashboard.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_id, currentFragment, DealerListFragment.FRAGMENT_TAG)
                .addToBackStack(DealerListFragment.class.getSimpleName())
                .commit();
    }

    @Override
    public void openVehicleLandingPage (boolean isNewOffer) {
        // Reopening for an existing offer (isNewOffer false) discards the chosen vehicle; for a
        // new offer the current value is kept.
        if (! isNewOffer) { this.vehicleInformation = null; }

        VehicleLandingFragment currentFragment = VehicleLandingFragment.newInstance(isNewOffer);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_id, currentFragment, VehicleLandingFragment.FRAGMENT_TAG)
                .addToBackStack(VehicleLandingFragment.class.getSimpleName())
                .commit();
    }

    @Override
    public void openEmailPhoneDuplicationPage(ArrayList<EmailPhoneDuplication.DuplicateOffers> duplicateOffers) {
        EmailPhoneDuplicationFragment currentFragment = EmailPhoneDuplicationFragment.newInstance(duplicateOffers);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_id, currentFragment, EmailPhoneDuplicationFragment.FRAGMENT_TAG)
                .addToBackStack(EmailPhoneDuplicationFragment.class.getSimpleName())
                .commit();


    }

    @Override
    public void openHowItWorksPage () {
        HowItWorksFragment currentFragment = new HowItWorksFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_id, currentFragment, HowItWorksFragment.FRAGMENT_TAG)
                .addToBackStack(HowItWorksFragment.class.getSimpleName())
                .commit();
    }

    @Override
    public void vinKeyboardOpened(boolean isOpened) {
        // Only the landing page's reports change this; the class itself only ever sets it back to
        // false.
        isVinKeyboardOpen = isOpened;
    }

    @Override
    public List<USState> getStates(boolean ShouldDisplayPlaceholder) {
        // Returns null, not an empty list, until a response has been set; callers must handle
        // both.
        return stateResponse != null ? stateResponse.getStates(ShouldDisplayPlaceholder) : null;
    }

    @Override
    public void setStateResponse (StateResponse response) {
        stateResponse = response;
    }

    @Override
    public void hideKeyboard () {
        // With no focused view there is no window token to hide from, so the call does nothing.
        View view = this.getCurrentFocus();
        if (view != null) {
            view.clearFocus();
            // Flag 0 hides the keyboard whether it was shown explicitly or implicitly.
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void setBackButtonClick () {
        // Arms the one-shot flag read by the toolbar close handler and cleared by onBackPressed.
        isBackButtonClick = true;
    }

    @Override
    public VehicleInformation getVehicleInformation () {
        return vehicleInformation;
    }

    @Override
    public void setVehicleInformation(VehicleInformation information) {
        vehicleInformation = information;
    }

    @Override
    public void goToContactInfoPage (List<AnswerNode> nodes) {
        // A non-null nodes list opens the page with true as its first argument and hands the nodes
        // over; the table state is always FromFunnelBeforeSubmit here. Each call pushes another
        // contact entry, and openReviewPage pops back to the most recent one.
        ContactInfoFragment currentFragment = ContactInfoFragment.newInstance(nodes != null, ReviewTableState.FromFunnelBeforeSubmit);
        currentFragment.setAnswerNodes(nodes);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_id, currentFragment, ContactInfoFragment.FRAGMENT_TAG)
                .addToBackStack(ContactInfoFragment.class.getSimpleName())
                .commit();
    }

    @Override
    public void resetAllData() {
        // Clears the vehicle and the five per-page answer holders; stateResponse,
        // reviewDataSource, offerEditListener and the paint meter flag are kept.
        vehicleInformation = null;

        aftermarketOptionsQuestionnaire = null;
        paintMeterQuestionnaire = null;
        vehicleHistoryQuestionnaire = null;
        conditionReportQuestionnaire = null;
        replacementVehicleDataSource = null;
    }

    @Override
    public OfferEditListener getOfferEditListener() {
        return offerEditListener;
    }

    @Override
    public void setOfferEditListener(OfferEditListener edit) {
        offerEditListener = edit;
    }

    @Override
    public void setHidePaintMeterWarning(boolean hidePaintMeterWarning) {
        // Read once by the next non-isolated openReviewPage, which then restores true.
        this.hidePaintMeterWarning = hidePaintMeterWarning;
    }

    @Override
    public void openNewNotePage(Offer offer, Note note) {
        // The offer and note are set on the fragment after it is created, not through its factory.
        NotesFragment currentFragment = NotesFragment.newInstance(false);
        currentFragment.setOffer(offer);
        currentFragment.setNote(note);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_id, currentFragment, NotesFragment.FRAGMENT_TAG)
                .addToBackStack(NotesFragment.class.getSimpleName())
                .commit();
    }

    @Override
    public void openOptionsPage(boolean isCreatingOffer) {
        //set current PDT time when entering vehicle options page
        sharedScratchpad.setCurrentPDT(DateFormatter.currentPacificDateTimeString(true));
        VehicleOptionsFragment optionsFragment = VehicleOptionsFragment.newInstance(isCreatingOffer);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_id, optionsFragment, VehicleOptionsFragment.FRAGMENT_TAG)
                .addToBackStack(VehicleOptionsFragment.class.getSimpleName())
                .commit();
    }

    @Override
    public void openAfterMarketPage(boolean isCreatingOffer) {
        AfterMarketFragment aftermarketOptionsFragment = AfterMarketFragment.newInstance(isCreatingOffer);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_id, aftermarketOptionsFragment, AfterMarketFragment.FRAGMENT_TAG)
                .addToBackStack(AfterMarketFragment.class.getSimpleName())
                .commit();
    }

    @Override
    public void openPaintMeterPage(boolean isCreatingOffer) {
        PaintMeterFragment paintMeterFragment = PaintMeterFragment.newInstance(isCreatingOffer);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_id, paintMeterFragment, PaintMeterFragment.FRAGMENT_TAG)
                .addToBackStack(PaintMeterFragment.class.getSimpleName())
                .commit();
    }

    @Override
    public void openVehicleHistoryPage(boolean isCreatingOffer) {
        VehicleHistoryFragment vehicleHistoryFragment = VehicleHistoryFragment.newInstance(isCreatingOffer);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_id, vehicleHistoryFragment, VehicleHistoryFragment.FRAGMENT_TAG)
                .addToBackStack(VehicleHistoryFragment.class.getSimpleName())
                .commit();
    }

    /**
     * Picks the page by the scratchpad's version setting. In the new version each tab is its own
     * fragment and back-stack entry, so moving between tabs stacks pages; a null tab or one
     * outside these five opens nothing, because each check calls equals on the constant.
     */
    @Override
    public void openConditionReportPage(boolean isCreatingOffer, ConditionReportPages currentTab) {
        // User uses new version
        if (sharedScratchpad.isUsingNewVersion()) {
            // Exterior tab
            if (EXTERIOR.equals(currentTab)) {
                ConditionReportExtFragment conditionReportFragment = ConditionReportExtFragment.newInstance(isCreatingOffer);
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content_id, conditionReportFragment, ConditionReportExtFragment.FRAGMENT_TAG)
                        .addToBackStack(ConditionReportExtFragment.class.getSimpleName())
                        .commit();
                // Interior tab
            } else if (INTERIOR.equals(currentTab)) {
                ConditionReportIntFragment conditionReportFragment = ConditionReportIntFragment.newInstance(isCreatingOffer);
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content_id, conditionReportFragment, ConditionReportIntFragment.FRAGMENT_TAG)
                        .addToBackStack(ConditionReportIntFragment.class.getSimpleName())
                        .commit();
                // Windshield tab
            } else if (WINDSHIELD.equals(currentTab)) {
                ConditionReportWinFragment conditionReportFragment = ConditionReportWinFragment.newInstance(isCreatingOffer);
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content_id, conditionReportFragment, ConditionReportWinFragment.FRAGMENT_TAG)
                        .addToBackStack(ConditionReportWinFragment.class.getSimpleName())
                        .commit();
                // Tires tab
            } else if (TIRES_WHEELS.equals(currentTab)) {
                ConditionReportTiresFragment conditionReportFragment = ConditionReportTiresFragment.newInstance(isCreatingOffer);
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content_id, conditionReportFragment, ConditionReportWinFragment.FRAGMENT_TAG)
                        .addToBackStack(ConditionReportTiresFragment.class.getSimpleName())
                        .commit();
                // Mech tab
            } else if (MECH.equals(currentTab)) {
                ConditionReportMechFragment conditionReportFragment = ConditionReportMechFragment.newInstance(isCreatingOffer);
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content_id, conditionReportFragment, ConditionReportWinFragment.FRAGMENT_TAG)
                        .addToBackStack(ConditionReportMechFragment.class.getSimpleName())
                        .commit();
            }
            // User uses classic version
        } else {
            // The classic version uses one fragment for every tab, so currentTab is ignored here.
            ConditionReportFragment conditionReportFragment = ConditionReportFragment.newInstance(isCreatingOffer);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_id, conditionReportFragment, ConditionReportFragment.FRAGMENT_TAG)
                    .addToBackStack(ConditionReportFragment.class.getSimpleName())
                    .commit();
        }
    }

    @Override
    public void openReplacementVehiclePage(boolean isCreatingOffer) {
        ReplacementVehicleFragment replacementVehicleFragment = ReplacementVehicleFragment.newInstance(isCreatingOffer);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_id, replacementVehicleFragment, ReplacementVehicleFragment.FRAGMENT_TAG)
                .addToBackStack(ReplacementVehicleFragment.class.getSimpleName())
                .commit();
    }

    @Override
    public void openReviewPage(ReviewTableState state, boolean isolateNotesTransition) {
        // Per-page answers are dropped on both paths, so the review page must work from
        // reviewDataSource, which is kept.
        resetAllData();

        // Isolated path: the review page is stacked on top of whatever is showing, so back returns
        // there. It is marked as coming from offer review and leaves the paint meter flag unread.
        if (isolateNotesTransition) {
            ReviewOfferFragment reviewOfferFragment = ReviewOfferFragment.newInstance(true);
            reviewOfferFragment.setReviewDataSource(reviewDataSource);
            reviewOfferFragment.setFromOfferReview(true);
            reviewOfferFragment.setCurrentState(state);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_id, reviewOfferFragment, ReviewOfferFragment.FRAGMENT_TAG)
                    .addToBackStack(ReviewOfferFragment.class.getSimpleName())
                    .commit();
        } else {
            // Normal path: the most recent contact entry and everything above it are popped, so
            // back from review cannot walk into the questionnaire pages. The pop is queued and
            // runs before the replace committed below, since queued operations run in order.
            // Example: contact, landing, options, paint meter, then review leaves a stack holding
            // only review, and back then prompts to cancel.
            getSupportFragmentManager().popBackStack(ContactInfoFragment.class.getSimpleName(), POP_BACK_STACK_INCLUSIVE);
            ReviewOfferFragment reviewOfferFragment = ReviewOfferFragment.newInstance(true);
            reviewOfferFragment.setReviewDataSource(reviewDataSource);
            reviewOfferFragment.setCurrentState(state);
            reviewOfferFragment.setHidePaintMeterWarning(hidePaintMeterWarning);
            // Restored so later review pages hide the warning unless it is cleared again.
            hidePaintMeterWarning = true;
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_id, reviewOfferFragment, ReviewOfferFragment.FRAGMENT_TAG)
                    .addToBackStack(ReviewOfferFragment.class.getSimpleName())
                    .commit();
        }
    }

    @Override
    public void openOfferDetailsPage(OfferSubmitResponse response) {
        // Details for a just-submitted offer, built from the submit response.
        OfferDetailsFragment currentFragment = OfferDetailsFragment.newInstance(false);
        currentFragment.setOfferSubmitResponse(response);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_id, currentFragment, OfferDetailsFragment.FRAGMENT_TAG)
                .addToBackStack(OfferDetailsFragment.class.getSimpleName())
                .commit();

    }

    @Override
    public void openOfferDetailsPageFromEmailPhoneDuplication(Offer offer) {
        // Opened for an existing offer found as a duplicate: no submit response, the offer itself,
        // the dashboard and duplication flags set, and no search type.
        OfferDetailsFragment currentFragment = OfferDetailsFragment.newInstance(true);
        currentFragment.setOfferSubmitResponse(null);
        currentFragment.setOffer(offer);
        currentFragment.setFromDashboard(true);
        currentFragment.setSearchType(null);
        currentFragment.setFromDuplicationOffer(true);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_id, currentFragment, OfferDetailsFragment.FRAGMENT_TAG)
                .addToBackStack(OfferDetailsFragment.class.getSimpleName())
                .commit();
    }


    @Override
    public void goToDashBoard(boolean isCreatingOffer) {
        // While an offer is being built, leaving requires the cancel confirmation; otherwise the
        // activity finishes at once.
        if (isCreatingOffer) {
            showPopup();
        } else {
            handleBack();
        }
    }

    // Setters and Getters
    @Override
    public AftermarketOptionsQuestionnaire getAftermarketOptionsQuestionnaire() {
        return aftermarketOptionsQuestionnaire;
    }

    @Override
    public void setAftermarketOptionsQuestionnaire(AftermarketOptionsQuestionnaire afterMarketOption) {
        aftermarketOptionsQuestionnaire = afterMarketOption;
    }

    @Override
    public void setPaintMeterQuestionnaire(PaintMeterQuestionnaire paintMeterQuestionnaire) {
        this.paintMeterQuestionnaire = paintMeterQuestionnaire;
    }

    @Override
    public PaintMeterQuestionnaire getPaintMeterQuestionnaire() {
        return paintMeterQuestionnaire;
    }

    @Override
    public void setVehicleHistoryQuestionnaire(VehicleHistoryQuestionnaire vehicleHistoryQuestionnaire) {
        this.vehicleHistoryQuestionnaire = vehicleHistoryQuestionnaire;
    }

    @Override
    public VehicleHistoryQuestionnaire getVehicleHistoryQuestionnaire() {
        return vehicleHistoryQuestionnaire;
    }

    @Override
    public void setConditionReportQuestionnaire(ConditionReportQuestionnaire conditionReportQuestionnaire) {
        this.conditionReportQuestionnaire = conditionReportQuestionnaire;
    }

    @Override
    public ConditionReportQuestionnaire getConditionReportQuestionnaire() {
        return conditionReportQuestionnaire;
    }

    @Override
    public void setReplacementVehicleDataSource(ReplacementVehicleDataSource replacementVehicleDataSource) {
        this.replacementVehicleDataSource = replacementVehicleDataSource;
    }

    @Override
    public ReplacementVehicleDataSource getReplacementVehicleDataSource() {
        return replacementVehicleDataSource;
    }

    @Override
    public void setOfferReview(ReviewDataSource reviewDataSource) {
        this.reviewDataSource = reviewDataSource;
    }

    @Override
    public void initKeyBoardListener() {
        // Minimum amount of vertical screen pixels keyboard must use to be "visible".
        final int MIN_KEYBOARD_HEIGHT_PX = 150;

        // The decor view's observer covers the whole window, so layout passes from any page reach
        // the listener while it is registered.
        final View decorView = getWindow().getDecorView();

        // Built only when none exists; removeKeyBoardListener nulls it, so the next build starts
        // with no stored height.
        if (globalLayoutListener == null) {
            globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                // Height from the previous layout pass; 0 means no pass yet, so the first pass
                // only records a baseline.
                private int lastVisibleDecorViewHeight;
                // Reused on every layout pass instead of allocating a new Rect each time.
                private final Rect windowVisibleDisplayFrame = new Rect();


                @Override
                public void onGlobalLayout() {
                    // Retrieve visible rectangle inside window.
                    decorView.getWindowVisibleDisplayFrame(windowVisibleDisplayFrame);
                    final int visibleDecorViewHeight = windowVisibleDisplayFrame.height();

                    // Decide whether keyboard is visible from changing decor view height.
                    if (lastVisibleDecorViewHeight != 0) {
                        // A visible height more than 150 px above the last pass counts as the
                        // keyboard closing. Example: 1000 px with the keyboard up, then 1200 px:
                        // 1000 + 150 = 1150 < 1200, so the page is told. Growth of exactly 150 px,
                        // or any shrink such as the keyboard opening, triggers nothing.
                        if (lastVisibleDecorViewHeight + MIN_KEYBOARD_HEIGHT_PX < visibleDecorViewHeight) {
                            FragmentManager fm = getSupportFragmentManager();
                            // Only the paint meter page is notified, and only while it is present
                            // and visible.
                            Fragment currentFragment = fm.findFragmentByTag(PaintMeterFragment.FRAGMENT_TAG);
                            if (currentFragment != null && currentFragment.isVisible()) {
                                ((PaintMeterFragment) currentFragment).KeyboardHidden();
                            }
                        }
                    }
                    // Save current decor view height for the next call.
                    lastVisibleDecorViewHeight = visibleDecorViewHeight;
                }
            };
        }
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }


    @Override
    public void removeKeyBoardListener() {
        final View decorView = getWindow().getDecorView();
        // Does nothing when no listener was built; onBackPressed calls it on every pop whatever
        // the page.
        if (globalLayoutListener != null) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            // Dropping the instance also drops its stored height, so the next install begins with
            // a baseline pass.
            globalLayoutListener = null;
        }
    }

    @Override
    public void goToOfferDashboard(boolean isFromOfferDetails){
        FragmentManager fragmentManager = getSupportFragmentManager();

        // From offer details, the most recent details entry and everything above it are popped.
        // Otherwise one page is popped if any is stacked; unlike onBackPressed this may pop the
        // last entry and leave the stack empty.
        if (isFromOfferDetails){
            fragmentManager.popBackStack(OfferDetailsFragment.class.getSimpleName(), POP_BACK_STACK_INCLUSIVE);
        } else if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        }
    }

    @Override
    public void openGoToOfferPage(DuplicateOfferModel duplicateOfferModel) {
        GoToOfferFragment goToOfferFragment = GoToOfferFragment.newInstance(duplicateOfferModel);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_id, goToOfferFragment, "Go_To_Offer_Fragment")
                .addToBackStack(GoToOfferFragment.class.getSimpleName())
                .commit();
    }

    @Override
    public void openMatchOfferPage(DuplicateOfferModel duplicateOfferModel) {
        MatchOfferFragment matchOfferFragment = MatchOfferFragment.newInstance(duplicateOfferModel);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_id, matchOfferFragment, "Matching_Offer_Fragment")
                .addToBackStack(MatchOfferFragment.class.getSimpleName())
                .commit();
    }

}
