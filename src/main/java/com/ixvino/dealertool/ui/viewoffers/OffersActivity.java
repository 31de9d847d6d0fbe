/*
 * Runs the offer search and offer creation flows inside one content container: each page is a
 * fragment swapped into R.id.content_id and pushed onto the back stack. Fragments call back
 * through the two listener interfaces to navigate, to store and read in-progress offer data, and
 * to manage the soft keyboard. The refine parameters are seeded from the launching intent's
 * extras, handed to the dashboard and refine fragments, and replaced when a refine is applied.
 * Back handling first closes an open VIN keyboard, then pops fragments, and leaves for the
 * dashboard activity once only one entry remains. Camera permission and VIN scan results are
 * routed back into the visible refine fragment.
 */
package com.ixvino.dealertool.ui.viewoffers;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.adobe.mobile.Config;
import com.ixvino.dealertool.R;
import com.ixvino.dealertool.dagger.IcoApplication;
import com.ixvino.dealertool.data.models.AnswerNode;
import com.ixvino.dealertool.data.models.EmailPhoneDuplication;
import com.ixvino.dealertool.data.models.Note;
import com.ixvino.dealertool.data.models.Offer;
import com.ixvino.dealertool.data.models.OfferRefineParams;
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
import com.ixvino.dealertool.ui.createoffer.OnCreateOfferInteractionListener;
import com.ixvino.dealertool.ui.dashboard.DashboardActivity;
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
import com.ixvino.dealertool.ui.vinscan.IcoCaptureActivity;
import com.ixvino.dealertool.utils.AlertDetails;
import com.ixvino.dealertool.utils.Constants;
import com.ixvino.dealertool.utils.DateFormatter;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Shared holder for the create-offer flow: each page fragment stores its answers through a setter
 * here, and later pages read them back through the matching getter until resetAllData clears them.
 */
public class OffersActivity extends AppCompatActivity implements OnViewOfferInteractionListener,
        OnCreateOfferInteractionListener {

    /**
     * Keys for intent extras; of these, onCreate reads only VIN, ZIP and EMAIL.
     */
    public static final String VIN = "VIN";
    public static final String ZIP = "ZipCode";
    public static final String EMAIL = "UserEmail";
    public static final String DISTANCE = "Miles";
    public static final String DATE_FROM = "StartDate";
    public static final String DATE_TO = "EndDate";
    public static final String STATUS = "Status";
    public static final String OFFER_MAKE = "MakeId";
    public static final String REPLACEMENT_MAKE = "ReplacementMake";
    public static final String PAGE_LOAD = "PAGE_LOAD";
    public static final String INITIAL = "INITIAL";
    public static final String REFINE = "REFINE";
    public static final String PARAMS = "PARAMS";
    public static final String SEARCHTYPE = "searchType";
    public static final String SEARCHTYPE_INCOMING = "incoming";
    public static final String SEARCHTYPE_INPROGRESS = "inprogress";
    /**
     * Filled by the app component in onCreate, so it is null before that injection call runs.
     */
    @Inject
    Scratchpad sharedScratchpad;
    private Button refineButton;
    private String zip;
    private String vin;
    private String email;
    /**
     * Set through vinKeyboardOpened; while true, the next back press only closes the VIN keyboard
     * and does not navigate.
     */
    private boolean isVinKeyboardOpen;
    private boolean isBackButtonClick;
    /**
     * Created fresh in each onCreate and replaced as a whole by handleRefineApply, so fragments
     * that kept the old reference do not see the new one.
     */
    private OfferRefineParams refineParams;
    /**
     * Cleared when the landing page opens on a non-active tab, and by resetAllData.
     */
    private VehicleInformation vehicleInformation;
    private AftermarketOptionsQuestionnaire aftermarketOptionsQuestionnaire;
    private PaintMeterQuestionnaire paintMeterQuestionnaire;
    private VehicleHistoryQuestionnaire vehicleHistoryQuestionnaire;
    private ConditionReportQuestionnaire conditionReportQuestionnaire;
    private ReplacementVehicleDataSource replacementVehicleDataSource;
    private ReviewDataSource reviewDataSource;
    private OfferEditListener offerEditListener;
    /**
     * Stays null until setStateResponse is called, and getStates returns null until then.
     */
    private StateResponse stateResponse;
    /**
     * Built lazily by initKeyBoardListener and set back to null by removeKeyBoardListener.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers);
        // Must come before any use of sharedScratchpad, including in onPostResume.
        IcoApplication.getAppComponent().inject(this);
        refineParams = new OfferRefineParams();

        Bundle bundle = getIntent().getExtras();
        // Without extras the three fields stay null and refineParams keeps its defaults; an extra
        // missing from a non-null bundle gives an empty string instead of null.
        if (bundle != null) {
            zip = bundle.getString(ZIP, "");
            refineParams.setZip(zip);
            email = bundle.getString(EMAIL, "");
            refineParams.setEmail(email);
            vin = bundle.getString(VIN, "");
            refineParams.setVin(vin);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        // The toolbar arrow goes through onBackPressed, so it follows the same keyboard and back
        // stack rules as the hardware back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        refineButton = findViewById(R.id.refinebutton);
        refineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays hidden while refine is shown; onBackPressed or
                // updateRefineButtonLabel makes it visible again.
                v.setVisibility(View.GONE);
                final OfferRefineFragment fragment = OfferRefineFragment.newInstance(refineParams);
                getSupportFragmentManager().beginTransaction().replace(R.id.content_id, fragment,
                        OfferRefineFragment.FRAGMENT_TAG).addToBackStack(
                        OfferRefineFragment.FRAGMENT_TAG).commit();
            }
        });

        // The dashboard is itself put on the back stack, so the count is 1 while it shows;
        // onBackPressed relies on this when it pops only above one entry.
        final OfferDashboardFragment fragment = OfferDashboardFragment.newInstance(refineParams);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_id, fragment,
                OfferDashboardFragment.FRAGMENT_TAG).
                addToBackStack(OfferDashboardFragment.FRAGMENT_TAG).commit();
        isVinKeyboardOpen = false;
        isBackButtonClick = false;
    }

    @Override
    public void onBackPressed() {
        // With the VIN keyboard open, a back press clears the flag and asks whichever of the
        // refine or landing fragments is visible to dismiss its keyboard, and nothing is popped.
        if (isVinKeyboardOpen) {
            isVinKeyboardOpen = false;
            final Fragment refineFragment = getSupportFragmentManager().findFragmentByTag(OfferRefineFragment.FRAGMENT_TAG);
            // The tag lookup can return any fragment, so the instanceof check guards the cast.
            if (refineFragment != null && refineFragment.isVisible() && refineFragment instanceof OfferRefineFragment) {
                ((OfferRefineFragment) refineFragment).dismissVinKeyboard();
            }
            final Fragment landingFragment = getSupportFragmentManager().findFragmentByTag(VehicleLandingFragment.FRAGMENT_TAG);
            if (landingFragment != null && landingFragment.isVisible() && landingFragment instanceof VehicleLandingFragment) {
                ((VehicleLandingFragment) landingFragment).dismissVinKeyboard(true, true);
            }
        } else {
            // Example: dashboard plus refine gives a count of 2, so the pop returns to the
            // dashboard and the refine button is shown again; at a count of 3 or more the button
            // stays hidden.
            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                //Manage Refine Button Visibility
                if (getSupportFragmentManager().getBackStackEntryCount() == 2) {
                    refineButton.setVisibility(View.VISIBLE);
                }
                // The keyboard layout listener is detached on every pop; a page that needs it
                // again must call initKeyBoardListener.
                removeKeyBoardListener();
                getSupportFragmentManager().popBackStack();
            } else {
                // With only the dashboard entry left, the activity closes and opens
                // DashboardActivity rather than popping to an empty container.
                finish();
                startActivity(new Intent(this, DashboardActivity.class));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with pauseCollectingLifecycleData in onPause, so lifecycle data is collected only
        // while the activity is in the foreground.
        Config.collectLifecycleData(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        Config.pauseCollectingLifecycleData();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        //In case of session expiry or if userInfo is not available then show the alert
        if (!sharedScratchpad.isUserInfoAvailable()) {
            final AlertDetails alertDetails = new AlertDetails(AlertDetails.ErrorInfo.SESSION_EXPIRED);
            AlertManager.pushAlert(this, alertDetails);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void handleRefineApply(OfferRefineParams refineParams) {
        // Stores the applied params, then pops the refine entry so the page below it shows again.
        this.refineParams = refineParams;
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void updateRefineButtonLabel(int filterCount) {
        // Example: a count of 0 shows the bare title, and a count of 3 shows the title followed by
        // "(3)".
        if (filterCount == 0) {
            refineButton.setText(getString(R.string.offer_refine_title));
        } else {
            refineButton.setText(getString(R.string.offer_refine_title) + "(" + filterCount + ")");
        }
        if (refineButton != null) {
            refineButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void handleOfferDetailDisplay(Offer offer, final String searchType) {
        // Hidden while details show; backing out from a count of 2 restores it.
        refineButton.setVisibility(View.GONE);
        // Opened from the search list with false, unlike the duplication path, which passes true.
        final OfferDetailsFragment fragment = OfferDetailsFragment.newInstance(false);
        fragment.setOfferSubmitResponse(null);
        fragment.setOffer(offer);
        fragment.setFromDashboard(true);
        fragment.setSearchType(searchType);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_id, fragment,
                OfferDetailsFragment.FRAGMENT_TAG).
                addToBackStack("OfferDetailsFragment").commit();
    }

    @Override
    public void openVinScanner() {
        // Without camera permission the scanner is not opened here; onRequestPermissionsResult
        // opens it once the request is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, Constants.PERMISSION_REQUEST_CAMERA);
        } else {
            openVinCaptureActivity();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the VIN capture request is handled; other request codes reach only the superclass.
        switch (requestCode) {
            case Constants.REQ_VIN_CAPTURE:
                // A cancelled scan leaves the refine VIN unchanged, and a scanned VIN is delivered
                // only if the refine fragment is currently visible.
                if (resultCode == RESULT_OK) {
                    final String vin = data.getStringExtra("com.vauto.vinwrapper.CAPTURE_ACTIVITY_VIN");
                    final Fragment refineFragment = getSupportFragmentManager().findFragmentByTag(OfferRefineFragment.FRAGMENT_TAG);
                    if (refineFragment != null && refineFragment.isVisible()) {
                        ((OfferRefineFragment) refineFragment).setVinTextFromScanner(vin);
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The support library hands fragments' results (call customer, camera) on from here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes were already forwarded to fragments by the superclass call.
        if (requestCode != Constants.PERMISSION_REQUEST_CAMERA) {
            return;
        }

        // An empty result array, as from an interrupted request, counts as a denial, and a denial
        // opens nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openVinCaptureActivity();
        }
    }

    /**
     * The request code REQ_VIN_CAPTURE ties this launch to the branch in onActivityResult that
     * reads the scanned VIN.
     */
    protected void openVinCaptureActivity() {
        final Intent intent = new Intent(this, IcoCaptureActivity.class);
        intent.putExtra("com.vauto.vinwrapper.CAPTURE_ACTIVITY_SERVER", "vinscan.example");
        startActivityForResult(intent, Constants.REQ_VIN_CAPTURE);
    }

    @Override
    public void initKeyBoardListener() {
        final View activityRootView = getWindow().getDecorView();
        // The listener is built once and reused until removeKeyBoardListener drops it; a rebuilt
        // listener starts again with a zero baseline.
        if (globalLayoutListener == null) {
            globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                // If more than 150 pixels, its probably a keyboard...
                private static final int MIN_KEYBOARD_HEIGHT_PX = 150;
                private final Rect windowVisibleDisplayFrame = new Rect();
                // Zero until the first layout pass, so the first pass only records a baseline
                // height.
                private int lastVisibleDecorViewHeight;

                @Override
                public void onGlobalLayout() {
                    activityRootView.getWindowVisibleDisplayFrame(windowVisibleDisplayFrame);
                    final int visibleDecorViewHeight = windowVisibleDisplayFrame.height();

                    // Skips the first pass, when there is no earlier height to compare against.
                    if (lastVisibleDecorViewHeight != 0) {
                        // Detects only growth of the visible area by more than
                        // MIN_KEYBOARD_HEIGHT_PX. Example: last 1200, now 1920 gives 1200 <= 2070
                        // and 1350 < 1920, so it fires; last 1920, now 1200 fails the first test,
                        // so a keyboard opening is ignored; last 1900, now 1920 fails 2050 < 1920.
                        if (lastVisibleDecorViewHeight <= visibleDecorViewHeight + MIN_KEYBOARD_HEIGHT_PX) {
                            final int currentHeight = lastVisibleDecorViewHeight + MIN_KEYBOARD_HEIGHT_PX;
                            if (currentHeight < visibleDecorViewHeight) {
                                //Keyboard is just closed. Perform an action.
                                final Fragment paintMeterFragment = getSupportFragmentManager().findFragmentByTag(PaintMeterFragment.FRAGMENT_TAG);
                                // The paint meter page is told only when it is the visible
                                // fragment.
                                if (paintMeterFragment != null && paintMeterFragment.isVisible()) {
                                    ((PaintMeterFragment) paintMeterFragment).KeyboardHidden();
                                }
                            }
                        }
                    }
                    // Save current height for next call
                    lastVisibleDecorViewHeight = visibleDecorViewHeight;
                }
            };
        }
        // Registers on every call, whether the listener was just built or reused.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    @Override
    public void removeKeyBoardListener() {
        final View activityRootView = getWindow().getDecorView();
        // Nulling the field lets a later initKeyBoardListener build a new listener with a fresh
        // baseline.
        if (globalLayoutListener != null) {
            activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            globalLayoutListener = null;
        }
    }

    @Override
    public void openDealerList() {
        // The dealer list opens with the rep index already selected in the scratchpad.
        final DealerListFragment fragment = DealerListFragment.newInstance(sharedScratchpad.getSelectedDealerRepIndex());
        getSupportFragmentManager().beginTransaction().replace(R.id.content_id, fragment,
                DealerListFragment.FRAGMENT_TAG).addToBackStack("DealerListFragment").commit();
    }

    @Override
    public void openVehicleLandingPage(final boolean isActiveTab) {
        // A non-active tab drops the stored vehicle information so the landing page starts empty;
        // an active tab keeps it.
        if (!isActiveTab) {
            vehicleInformation = null;
        }
        final VehicleLandingFragment fragment = VehicleLandingFragment.newInstance(isActiveTab);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_id, fragment,
                VehicleLandingFragment.FRAGMENT_TAG).addToBackStack("VehicleLandingFragment").commit();
    }

    @Override
    public void openEmailPhoneDuplicationPage(ArrayList<EmailPhoneDuplication.DuplicateOffers> listDuplicateOffer) {
        final EmailPhoneDuplicationFragment fragment = EmailPhoneDuplicationFragment.newInstance(listDuplicateOffer);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_id, fragment,
                EmailPhoneDuplicationFragment.FRAGMENT_TAG).addToBackStack("EmailPhoneDuplicationFragment").commit();
    }

    @Override
    public void openOfferDetailsPageFromEmailPhoneDuplication(Offer offer) {
        // Unlike handleOfferDetailDisplay, this uses true, a null search type and the duplication
        // flag, while keeping the same back stack name so goToOfferDashboard can pop to it.
        final OfferDetailsFragment fragment = OfferDetailsFragment.newInstance(true);
        fragment.setOfferSubmitResponse(null);
        fragment.setOffer(offer);
        fragment.setFromDashboard(true);
        fragment.setSearchType(null);
        fragment.setFromDuplicationOffer(true);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_id, fragment,
                OfferDetailsFragment.FRAGMENT_TAG).
                addToBackStack("OfferDetailsFragment").commit();
    }

    @Override
    public void openHowItWorksPage() {
        final HowItWorksFragment fragment = new HowItWorksFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.content_id, fragment,
                HowItWorksFragment.FRAGMENT_TAG).addToBackStack("HowItWorksFragment").commit();
    }

    @Override
    public void vinKeyboardOpened(boolean opened) {
        // Stored only; onBackPressed reads it and clears it.
        isVinKeyboardOpen = opened;
    }

    @Override
    public OfferRefineParams getOfferRefineParams() {
        return refineParams;
    }

    @Override
    public void hideKeyboard() {
        // With no focused view there is no keyboard target, so nothing is done.
        View view = this.getCurrentFocus();
        if (view != null) {
            //To hide the Soft Keypad
            view.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void setBackButtonClick() {
        isBackButtonClick = true;
    }

    @Override
    public void setHidePaintMeterWarning(boolean hidePaintMeterWarning) {

    }

    @Override
    public List<USState> getStates(boolean isOnCertifiedStack) {
        // Asks the stored response for the list filtered by the certified-stack flag; null until a
        // response is set.
        return stateResponse != null ? stateResponse.getStates(isOnCertifiedStack) : null;
    }

    @Override
    public VehicleInformation getVehicleInformation() {
        return vehicleInformation;
    }

    @Override
    public void setVehicleInformation(final VehicleInformation vehicleInformation) {
        this.vehicleInformation = vehicleInformation;
    }

    @Override
    public void openOptionsPage(boolean isActiveTab) {
        // Records the current Pacific date-time in the shared scratchpad each time the options
        // page opens.
        sharedScratchpad.setCurrentPDT(DateFormatter.currentPacificDateTimeString(true));
        final VehicleOptionsFragment fragment = VehicleOptionsFragment.newInstance(isActiveTab);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_id, fragment,
                VehicleOptionsFragment.FRAGMENT_TAG).addToBackStack("VehicleOptionsFragment").commit();
    }

    @Override
    public void openAfterMarketPage(boolean isActiveTab) {
        final AfterMarketFragment fragment = AfterMarketFragment.newInstance(isActiveTab);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_id, fragment,
                AfterMarketFragment.FRAGMENT_TAG).addToBackStack("AfterMarketFragment").commit();
    }

    @Override
    public void openPaintMeterPage(boolean isActiveTab) {
        final PaintMeterFragment fragment = PaintMeterFragment.newInstance(isActiveTab);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_id, fragment,
                PaintMeterFragment.FRAGMENT_TAG).addToBackStack("PaintMeterFragment").commit();
    }

    @Override
    public void openVehicleHistoryPage(boolean isActiveTab) {
        final VehicleHistoryFragment fragment = VehicleHistoryFragment.newInstance(isActiveTab);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_id, fragment,
                VehicleHistoryFragment.FRAGMENT_TAG).addToBackStack("VehicleHistoryFragment").commit();
    }

    @Override
    public void openConditionReportPage(final boolean previousSelectedTab, ConditionReportPages pages) {
        // The scratchpad flag chooses between one fragment per report section and the single
        // combined page; in the per-section mode a value matching none of the five sections,
        // including null, opens nothing.
        if (sharedScratchpad.isUsingNewVersion()) {
            if (ConditionReportPages.EXTERIOR.equals(pages)) {
                final ConditionReportExtFragment fragment = ConditionReportExtFragment.newInstance(previousSelectedTab);
                getSupportFragmentManager().beginTransaction().replace(R.id.content_id, fragment,
                        ConditionReportExtFragment.FRAGMENT_TAG).addToBackStack("ConditionReportExtFragment").commit();
            } else if (ConditionReportPages.INTERIOR.equals(pages)) {
                final ConditionReportIntFragment fragment = ConditionReportIntFragment.newInstance(previousSelectedTab);
                getSupportFragmentManager().beginTransaction().replace(R.id.content_id, fragment,
                        ConditionReportIntFragment.FRAGMENT_TAG).addToBackStack("ConditionReportIntFragment").commit();
            } else if (ConditionReportPages.WINDSHIELD.equals(pages)) {
                final ConditionReportWinFragment fragment = ConditionReportWinFragment.newInstance(previousSelectedTab);
                getSupportFragmentManager().beginTransaction().replace(R.id.content_id, fragment,
                        ConditionReportWinFragment.FRAGMENT_TAG).addToBackStack("ConditionReportWinFragment").commit();
            } else if (ConditionReportPages.TIRES_WHEELS.equals(pages)) {
                final ConditionReportTiresFragment fragment = ConditionReportTiresFragment.newInstance(previousSelectedTab);
                getSupportFragmentManager().beginTransaction().replace(R.id.content_id, fragment,
                        ConditionReportWinFragment.FRAGMENT_TAG).addToBackStack("ConditionReportTiresFragment").commit();
            } else if (ConditionReportPages.MECH.equals(pages)) {
                final ConditionReportMechFragment fragment = ConditionReportMechFragment.newInstance(previousSelectedTab);
                getSupportFragmentManager().beginTransaction().replace(R.id.content_id, fragment,
                        ConditionReportWinFragment.FRAGMENT_TAG).addToBackStack("ConditionReportMechFragment").commit();
            }
        } else {
            final ConditionReportFragment fragment = ConditionReportFragment.newInstance(previousSelectedTab);
            getSupportFragmentManager().beginTransaction().replace(R.id.content_id, fragment,
                    ConditionReportFragment.FRAGMENT_TAG).addToBackStack("ConditionReportFragment").commit();
        }
    }

    @Override
    public void openReplacementVehiclePage(boolean isActiveTab) {
        final ReplacementVehicleFragment fragment = ReplacementVehicleFragment.newInstance(isActiveTab);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_id, fragment,
                ReplacementVehicleFragment.FRAGMENT_TAG).addToBackStack("ReplacementVehicleFragment").commit();
    }

    @Override
    public void openReviewPage(ReviewTableState reviewTableState, boolean isFromLocal) {
        // Clears the per-page answers before review, but reviewDataSource is not cleared and is
        // passed on as it is, null if setOfferReview was never called.
        resetAllData();
        final ReviewOfferFragment fragment = ReviewOfferFragment.newInstance(true);
        fragment.setReviewDataSource(reviewDataSource);
        fragment.setFromOfferReview(true);
        fragment.setCurrentState(reviewTableState);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_id, fragment,
                ReviewOfferFragment.FRAGMENT_TAG).addToBackStack("ReviewOfferFragment").commit();
    }

    @Override
    public void openOfferDetailsPage(OfferSubmitResponse offerSubmitResponse) {
        // Shown after a submit: the response is set and the offer is null. The back stack name
        // differs from "OfferDetailsFragment", so the named pops in goToOfferDashboard and
        // goToDashBoard do not target this entry.
        final OfferDetailsFragment fragment = OfferDetailsFragment.newInstance(false);
        fragment.setOfferSubmitResponse(offerSubmitResponse);
        fragment.setOffer(null);
        fragment.setFromDashboard(false);
        fragment.setSearchType(null);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_id, fragment,
                OfferDetailsFragment.FRAGMENT_TAG).
                addToBackStack("OfferDetailsFragment_2").commit();
    }

    /**
     * The getters and setters below only store and return references; data set by one page stays
     * here until replaced or cleared by resetAllData.
     */
    @Override
    public AftermarketOptionsQuestionnaire getAftermarketOptionsQuestionnaire() {
        return aftermarketOptionsQuestionnaire;
    }

    @Override
    public void setAftermarketOptionsQuestionnaire(AftermarketOptionsQuestionnaire afterMarketQuestions) {
        aftermarketOptionsQuestionnaire = afterMarketQuestions;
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
    public void setReplacementVehicleDataSource(ReplacementVehicleDataSource replacementDS) {
        this.replacementVehicleDataSource = replacementDS;
    }

    @Override
    public ReplacementVehicleDataSource getReplacementVehicleDataSource() {
        return replacementVehicleDataSource;
    }

    @Override
    public void setOfferReview(final ReviewDataSource offerDS) {
        this.reviewDataSource = offerDS;
    }

    @Override
    public void goToOfferDashboard(boolean deleteOffer) {
        FragmentManager fm = getSupportFragmentManager();
        // Deleting pops back through the most recent "OfferDetailsFragment" entry, itself
        // included; otherwise it pops a single entry if there is one.
        if (deleteOffer) {
            fm.popBackStack("OfferDetailsFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        }
    }

    @Override
    public void goToDashBoard(boolean deleteOffer) {
        FragmentManager fm = getSupportFragmentManager();
        // The flag is not read: this always pops through the most recent "OfferDetailsFragment"
        // entry, and if no entry has that name nothing is popped.
        fm.popBackStack("OfferDetailsFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void goToContactInfoPage(List<AnswerNode> answerNodes) {
        // The fragment is told whether answer nodes were supplied, so a null list gives false.
        ContactInfoFragment fragment = ContactInfoFragment.newInstance(answerNodes != null);
        fragment.setAnswerNodes(answerNodes);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_id, fragment,
                ContactInfoFragment.FRAGMENT_TAG).addToBackStack("ContactInfoFragment").commit();
    }

    @Override
    public void resetAllData() {
        // Clears the six per-page fields; refineParams, reviewDataSource, stateResponse and
        // offerEditListener keep their values.
        vehicleInformation = null;
        aftermarketOptionsQuestionnaire = null;
        paintMeterQuestionnaire = null;
        vehicleHistoryQuestionnaire = null;
        conditionReportQuestionnaire = null;
        replacementVehicleDataSource = null;
    }

    @Override
    public void setStateResponse(StateResponse stateResponse) {
        this.stateResponse = stateResponse;
    }

    @Override
    public OfferEditListener getOfferEditListener() {
        return offerEditListener;
    }

    @Override
    public void setOfferEditListener(OfferEditListener offerEditListener) {
        // Held here so fragments created later in the flow can get the same listener back through
        // getOfferEditListener.
        this.offerEditListener = offerEditListener;
    }

    @Override
    public void openNewNotePage(Offer offer, Note note) {
        // The offer and note are set on the fragment after newInstance, before the transaction
        // commits.
        final NotesFragment fragment = NotesFragment.newInstance(false);
        fragment.setOffer(offer);
        fragment.setNote(note);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_id, fragment,
                NotesFragment.FRAGMENT_TAG).addToBackStack("NotesFragment").commit();
    }

    @Override
    public void openGoToOfferPage(DuplicateOfferModel duplicateOfferModel) {
        GoToOfferFragment fragment = GoToOfferFragment.newInstance(duplicateOfferModel);
        // The fragment tag and the back stack name are different strings, so a lookup by tag must
        // use "Go_To_Offer_Fragment".
        getSupportFragmentManager().beginTransaction().replace(R.id.content_id, fragment,
                "Go_To_Offer_Fragment").addToBackStack("GoToOfferFragment").commit();
    }

    @Override
    public void openMatchOfferPage(DuplicateOfferModel duplicateOfferModel) {
        MatchOfferFragment fragment = MatchOfferFragment.newInstance(duplicateOfferModel);
        // As on the go-to-offer page, the tag "Matching_Offer_Fragment" differs from the back
        // stack name "MatchOfferFragment".
        getSupportFragmentManager().beginTransaction().replace(R.id.content_id, fragment,
                "Matching_Offer_Fragment").addToBackStack("MatchOfferFragment").commit();
    }
}
