/*
 * Shows a work-in-progress vehicle offer as one scrolling list of review sections and drives what
 * happens when the user edits, goes back or submits it. refreshList wraps the current
 * ReviewDataSource and the injected Scratchpad in a new ReviewListDataSource, then addSections
 * rebuilds every adapter section and records each section header's adapter position in
 * sectionPositions, so later code can scroll to a section. Edit clicks hand the matching
 * questionnaire to the host listener and open its page; they set isUpdateReviewDataModel so
 * onResume rebuilds or re-fetches the list when the user comes back. The Done button depends on
 * ReviewTableState, and submitting runs a chain of presenter callbacks: answers, WIP, NONE review,
 * multi-questionnaire review, data pack, then the offer details page. For the new condition
 * report, answered question ids are looked up page by page from JSON page models, with a running
 * count that stops the walk once every answer has been placed.
 */
package com.ixvino.dealertool.ui.reviewoffer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.dagger.IcoApplication;
import com.ixvino.dealertool.data.calls.ApiError;
import com.ixvino.dealertool.data.models.AnswerNode;
import com.ixvino.dealertool.data.models.AvailableQuestionnaires;
import com.ixvino.dealertool.data.models.DealershipInformation;
import com.ixvino.dealertool.data.models.Scratchpad;
import com.ixvino.dealertool.data.models.VehicleOption;
import com.ixvino.dealertool.data.models.conditionreport.CountablePresence;
import com.ixvino.dealertool.data.models.conditionreport.Header;
import com.ixvino.dealertool.data.models.conditionreport.HeaderYesNo;
import com.ixvino.dealertool.data.models.conditionreport.SimplePresence;
import com.ixvino.dealertool.data.models.contactinfo.AnswerSubmitResponse;
import com.ixvino.dealertool.data.models.paintmeter.PaintMeterQuestionnaire;
import com.ixvino.dealertool.data.models.review.ConfirmConditionContactInfo;
import com.ixvino.dealertool.data.models.review.DashboardOffer;
import com.ixvino.dealertool.data.models.review.DataPack;
import com.ixvino.dealertool.data.models.review.OfferReview;
import com.ixvino.dealertool.data.models.review.OfferSubmitResponse;
import com.ixvino.dealertool.data.models.review.ProcessControlQuestionnaire;
import com.ixvino.dealertool.data.models.review.Readback;
import com.ixvino.dealertool.data.models.review.ReviewDataSource;
import com.ixvino.dealertool.data.models.review.ReviewListDataSource;
import com.ixvino.dealertool.data.models.review.ReviewReturnObject;
import com.ixvino.dealertool.data.models.vehiclehistory.MultipleChoice;
import com.ixvino.dealertool.data.models.vindecode.GeneralOption;
import com.ixvino.dealertool.managers.AlertManager;
import com.ixvino.dealertool.ui.common.HeaderStateDetails;
import com.ixvino.dealertool.ui.conditionreport.ConditionReportWinFragment;
import com.ixvino.dealertool.ui.conditionreport.common.ConditionReportConstants;
import com.ixvino.dealertool.ui.conditionreport.common.ConditionReportUtils;
import com.ixvino.dealertool.ui.conditionreport.data.MechQuestions;
import com.ixvino.dealertool.ui.conditionreport.enums.ConditionReportPages;
import com.ixvino.dealertool.ui.conditionreport.enums.PageSections;
import com.ixvino.dealertool.ui.createoffer.BaseCommonCreateOfferFragment;
import com.ixvino.dealertool.ui.createoffer.CommonCreateOfferContract;
import com.ixvino.dealertool.ui.createoffer.CommonCreateOfferPresenter;
import com.ixvino.dealertool.ui.createoffer.OnCreateOfferInteractionListener;
import com.ixvino.dealertool.ui.dashboard.DashboardActivity;
import com.ixvino.dealertool.ui.offerdetails.OfferStatus;
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import com.ixvino.dealertool.ui.vehicleoptions.VehicleOptionGroupDetails;
import com.ixvino.dealertool.ui.viewoffers.OffersActivity;
import com.ixvino.dealertool.utils.AlertDetails;
import com.ixvino.dealertool.utils.CCSContainer;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONObject;

public class ReviewOfferFragment extends BaseCommonCreateOfferFragment implements View.OnClickListener, CommonReviewDataSection.EditClickListener, OfferEditListener {

    public static String FRAGMENT_TAG = "ReviewOfferFragment_tag";

    /**
     * Tags used when adding sections to sectionAdapter; addSections uses one fixed key for each
     * kind of section, so a list has at most one section per key.
     */
    public static String REVIEW_CONTACT_INFO_SECTION = "contact_info_section";
    public static String REVIEW_VEHICLE_INFO_SECTION = "vehicle_info_section";
    public static String REVIEW_VEHICLE_OPTIONS_SECTION = "vehicle_options_section";

    public static String REVIEW_VEHICLE_HISTORY_SECTION = "vehicle_history_section";
    public static String REVIEW_ADDITIONAL_INFORMATION_SECTION = "additional_comment_vehicle_section";
    public static String REVIEW_REPLACEMENT_VEHICLE_SECTION = "replacement_vehicle_section";

    public static String REVIEW_VEHICLE_WEARTEAR_CONDITION_SECTION = "vehicle_condition_weartear_section";
    public static String REVIEW_VEHICLE_MECHANICALCONDITION_CONDITION_SECTION = "vehicle_mechanicalcondition_condition_section";
    public static String REVIEW_VEHICLE_ACCIDENT_CONDITION_SECTION = "vehicle_accident_condition_section";
    /**
     * These five values are also the keys of sectionPageInfoMap and the adapter tags of the
     * new-version condition sections. addSections looks up each page title from
     * ConditionReportUtils.GetPageList in that map and calls getTitle on the result, so every
     * listed page title must be one of these keys.
     */
    public static String REVIEW_VEHICLE_EXTERIOR_CONDITION_SECTION = "exterior";
    public static String REVIEW_VEHICLE_INTERIOR_CONDITION_SECTION = "interior";
    public static String REVIEW_VEHICLE_WINDSHIELD_CONDITION_SECTION = "windshield";
    public static String REVIEW_VEHICLE_TIRES_CONDITION_SECTION = "tires";
    public static String REVIEW_VEHICLE_MECHAICAL_CONDITION_SECTION = "mech";

    public static String REVIEW_AFTER_MARKET_SECTION = "after_market_section";
    public static String REVIEW_APPRAISER_NOTE_SECTION = "appraiser_note_section";
    public static String REVIEW_PAINT_METER_SECTION = "paint_meter_section";
    public static String REVIEW_CONFLICT_INFO_SECTION = "conflict_info_section";

    /**
     * Filled by the injection call in onCreate. It supplies the WIP, dealership information, the
     * selected dealer rep id, the new-version flag and the customer and replacement flags read
     * while the sections are built.
     */
    @Inject
    Scratchpad sharedScratchpad;

    /**
     * Created in onCreate with this fragment as its view; every request it makes answers through
     * one of the onXxxSuccess callbacks below or through onFailure.
     */
    private CommonCreateOfferContract.Actions presenter;
    /**
     * Raw offer data, set from outside through setReviewDataSource or replaced by refreshList;
     * reviewListDataSource is a new wrapper around it built on every refreshList.
     */
    private ReviewDataSource reviewDataSource;
    private ReviewListDataSource reviewListDataSource;
    private RecyclerView reviewSectionsView;
    private SectionedRecyclerViewAdapter sectionAdapter;
    private LinearLayoutManager linearLayoutManager;
    private OnCreateOfferInteractionListener listener;
    /**
     * Holds the latest additional-comments text; submitWip passes it to answersForSubmission, so
     * it is what gets submitted.
     */
    private String additionalInfo = null;
    /**
     * initialState is the state the review opened with; currentState changes after edits and
     * submit errors. Both select button text, editability and the back and Done actions.
     */
    private ReviewTableState initialState = null;
    private ReviewTableState currentState = null;
    private Button backButton;
    private Button doneButton;
    /**
     * Maps a question reference to its answered SimplePresence, or to a CountablePresence whose
     * value is above zero. Its size is the total number of answers, the bound that
     * noRemainingAnswers compares against while pages are walked.
     */
    private HashMap<String, Object> questionIdAnsweredNodeMap;
    /**
     * Set by setupUIForState for the four dashboard states and cleared by most edits. It picks the
     * Done action for FromDashboardEligible and chooses between a local rebuild and a server
     * re-fetch in updateReviewDataModel.
     */
    private boolean shouldConfirmConditionOnSubmit = false;
    private boolean isShowTopHeaderSectionTitle = true;
    /**
     * True while a review chain started by updateOfferReview is running, so that onDataPackSuccess
     * only rebuilds the list instead of opening the offer details page. It is reset when the chain
     * ends and in onFailure.
     */
    private boolean isRefreshOfferReview = false;
    /**
     * Section to scroll back to after the next rebuild; refreshList scrolls to it once and then
     * clears it. It also keeps the pending edit target while dealership information is being
     * fetched.
     */
    private Readback.ReadbackSection selectedSection = null;
    /**
     * Set when an edit page is opened or an edit is reported. onResume consumes it, and
     * onViewCreated skips its own initial refreshList while it is set so the list is not built
     * twice.
     */
    private boolean isUpdateReviewDataModel = false;
    /**
     * When true, Back from the funnel states pops the fragment back stack instead of going to the
     * dashboard.
     */
    private boolean isFromOfferReview = false;
    /**
     * Starts as true, so the paint meter warning text is passed as the vehicle history header text
     * only after setHidePaintMeterWarning(false).
     */
    private boolean hidePaintMeterWarning = true;

    public void setHidePaintMeterWarning(boolean hidePaintMeterWarning) {
        this.hidePaintMeterWarning = hidePaintMeterWarning;
    }

    public boolean isFromOfferReview() {
        return isFromOfferReview;
    }

    public void setFromOfferReview(boolean fromOfferReview) {
        isFromOfferReview = fromOfferReview;
    }

    /**
     * Must be called before the view is created. If it is null in onViewCreated, the list and Done
     * button are hidden and nothing is built.
     */
    public void setReviewDataSource(ReviewDataSource reviewDataSource) {
        this.reviewDataSource = reviewDataSource;
    }

    /**
     * New-version condition sections built during the first part of addSections, each paired with
     * its page title, which becomes its adapter tag. They are added to the adapter only after the
     * history section, once the conflict flag is known.
     */
    private List<Pair<VehicleConditionReviewDataSectionV1, String>> conditionReportSections = new ArrayList<>();
    /**
     * Result of a successful WIP submit. It is handed to openOfferDetailsPage, and submitWip
     * clears it before each new attempt.
     */
    private OfferSubmitResponse submitResponse;
    /**
     * Holds the NONE review result across three asynchronous callbacks: section values and the
     * data pack are attached to it before onDataPackSuccess shows it and clears it.
     */
    private OfferReview tempOfferReview;
    /**
     * Page title to display title and readback section for the new-version condition pages; filled
     * once per view by buildConditionReportSectionInfo.
     */
    private HashMap<String, ConditionReportSectionInfo> sectionPageInfoMap;
    /**
     * Adapter position of each section header. It is computed by counting one header row plus each
     * section's item rows in the order the sections are added, so it stays right only if that
     * order and those counts match the adapter.
     */
    private Map<Readback.ReadbackSection, Integer> sectionPositions;

    public ReviewTableState getInitialState() {
        return initialState;
    }

    public void setInitialState(ReviewTableState initialState) {
        this.initialState = initialState;
    }

    public ReviewTableState getCurrentState() {
        return currentState;
    }

    public void setCurrentState(ReviewTableState currentState) {
        this.currentState = currentState;
    }

    public ReviewOfferFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the flag in the arguments bundle under is_for_review so the value survives the
     * fragment being recreated.
     */
    public static ReviewOfferFragment newInstance(boolean isForReview) {
        ReviewOfferFragment fragment = new ReviewOfferFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_for_review", isForReview);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to happen before any code reads sharedScratchpad.
        IcoApplication.getAppComponent().inject(this);
        presenter = new CommonCreateOfferPresenter(this);
        // Copies whatever state a caller set through setCurrentState before onCreate; a later
        // setInitialState call replaces it. If neither was set, both stay null and the button
        // handlers return without acting.
        initialState = currentState;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_review_offer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.offer_review);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.close);
        // The maps are created here, before buildConditionReportSectionInfo fills
        // sectionPageInfoMap, and are recreated each time the view is created.
        sectionPageInfoMap = new HashMap<>();
        questionIdAnsweredNodeMap = new HashMap<>();
        buildConditionReportSectionInfo();

        backButton = view.findViewById(R.id.backbutton);
        backButton.setOnClickListener(this);
        doneButton = view.findViewById(R.id.donebutton);
        doneButton.setOnClickListener(this);
        reviewSectionsView = view.findViewById(R.id.reviewsectionsview);
        sectionAdapter = new SectionedRecyclerViewAdapter();
        linearLayoutManager = new LinearLayoutManager(getActivity());
        reviewSectionsView.setLayoutManager(linearLayoutManager);
        reviewSectionsView.setAdapter(sectionAdapter);
        // Both are required, because ReviewListDataSource is built from the data source and the
        // scratchpad together.
        if (reviewDataSource != null && sharedScratchpad != null) {
            reviewSectionsView.setVisibility(View.VISIBLE);
            doneButton.setVisibility(View.VISIBLE);
            // When an edit is pending, onResume will rebuild through updateReviewDataModel, so
            // building here as well would only be discarded.
            if (isUpdateReviewDataModel == false) {
                // Clearing the target means the first build does not scroll.
                selectedSection = null;
                refreshList(reviewDataSource);
            }

        } else {
            reviewSectionsView.setVisibility(View.GONE);
            doneButton.setVisibility(View.GONE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is reset before the update runs, so each edit return produces one rebuild or
        // re-fetch.
        if (isUpdateReviewDataModel) {
            isUpdateReviewDataModel = false;
            updateReviewDataModel();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnCreateOfferInteractionListener; attaching to any
        // other context throws a RuntimeException.
        if (context instanceof OnCreateOfferInteractionListener) {
            listener = (OnCreateOfferInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach; the navigation paths that check listener for null then do nothing.
        listener = null;
    }

    // View.OnClickListener methods
    @Override
    public void onClick(View view) {
        // Only the back and Done buttons register this fragment as their click listener; clicks
        // from any other id fall through the switch.
        switch (view.getId()) {
            case R.id.backbutton:
                handleBackButton();
                break;

            case R.id.donebutton:
                handleDoneButton();
                break;
        }
    }

    /**
     * Funnel states and AfterEditing either pop the back stack (when opened from an offer review
     * and an entry exists) or go to the dashboard. The four dashboard states go to the offer
     * dashboard with false. A null state does nothing.
     */
    private void handleBackButton() {
        if (currentState == null) {
            return;
        }

        switch (currentState) {
            case FromFunnelBeforeSubmit:
            case FromFunnelAfterSubmit:
            case AfterEditing:
                if (listener != null) {
                    if (isFromOfferReview) {
                        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                    } else {
                        listener.goToDashBoard(true);
                    }
                }
                break;

            case FromDashboardAllOthers:
            case FromDashboardEligible:
            case FromDashboardPendingReview:
            case FromDashboardExpiredWasntResubmitted:
                if (listener != null) {
                    listener.goToOfferDashboard(false);
                }

                break;
        }
    }

    /**
     * Picks the Done action from currentState. For example, FromDashboardEligible with
     * shouldConfirmConditionOnSubmit true goes to confirmConditions, then validateOffer, the
     * confirm popup and finally callConfirmConditionAPI; the same state with the flag false
     * submits the WIP instead.
     */
    private void handleDoneButton() {
        if (currentState == null) {
            return;
        }

        switch (currentState) {
            case FromFunnelBeforeSubmit:
            case AfterEditing:
            case FromDashboardExpiredWasntResubmitted:
                submitWip();
                break;

            case FromFunnelAfterSubmit:
                isFromOfferReview = false;
                // Clears the offer-review flag, then opens the details page with the response kept
                // from the last successful submit.
                listener.openOfferDetailsPage(this.submitResponse);
                break;

            case FromDashboardEligible:
                if (shouldConfirmConditionOnSubmit) {
                    confirmConditions();
                } else {
                    submitWip();
                }
                break;

            case FromDashboardAllOthers:
            case FromDashboardPendingReview:
                if (listener != null) {
                    // An OffersActivity host returns to its own offer dashboard; any other host
                    // starts DashboardActivity instead.
                    if (listener instanceof OffersActivity) {
                        listener.goToOfferDashboard(true);
                    } else {
                        startActivity(new Intent(getActivity(), DashboardActivity.class));
                    }
                }
                break;
        }
    }


    /**
     * Asks the user to confirm the condition. Only the positive button has an action, which sends
     * the confirm request; cancelling just closes the alert.
     */
    private void confirmConditionPopup() {
        AlertDetails details = new AlertDetails(AlertDetails.ErrorInfo.CONFIRM_CONDITION);
        details.setPositiveButtonTitle(getString(R.string.confirm));
        details.setNegativeButtonTitle(getString(R.string.cancel));
        details.setPositiveAction(() -> callConfirmConditionAPI());

        AlertManager.pushAlert(getActivity(), details);
    }

    private void callConfirmConditionAPI() {
        // Only an OfferReview carries the DashboardOffer that provides the offer id, vehicle id
        // and contact information, so any other offer type returns without sending anything.
        if (reviewListDataSource.getOffer() == null || !(reviewListDataSource.getOffer() instanceof OfferReview)) {
            return;
        }
        OfferReview offerReview = (OfferReview) reviewListDataSource.getOffer();
        // Reached from the popup only after validateOffer found a non-null DashboardOffer on this
        // review.
        DashboardOffer pendingOffer = offerReview.getDashboardOffer();

        String offerId = pendingOffer.getOfferID();
        int vehicleID = pendingOffer.vehicleInformation().getVehicleId();
        int dealerId = sharedScratchpad.getSelectedDealerRepId();

        // The VIN falls back to the review's own vehicle when the dashboard offer's VIN is null or
        // empty; for example, an empty dashboard VIN with a review VIN present sends the review
        // VIN.
        String vin = pendingOffer.vehicleInformation().getVinNumber();
        String tempVin = offerReview.vehicleInformation().getVinNumber();
        if (vin == null || vin.length() == 0) {
            vin = tempVin;
        }
        ConfirmConditionContactInfo contactInformation = pendingOffer.getConfirmConditionContactInfo();

        // The loading indicator stays up until onConfirmSuccess hides it or onFailure is handled
        // by the base class.
        showLoading();
        presenter.confirm(offerId, vehicleID, dealerId, vin, contactInformation);
    }

    /**
     * The popup appears only when validateOffer pushed no alert.
     */
    private void confirmConditions() {
        if (!validateOffer()) {
            confirmConditionPopup();
        }
    }

    /**
     * Returns true when it has shown an alert. A missing DashboardOffer gives NO_DEALER and
     * scrolls to contact information. Otherwise an empty or null VIN gives VIN_EMPTY, and the list
     * scrolls to vehicle information whether or not the VIN is present. An offer that is not an
     * OfferReview passes with false.
     */
    private boolean validateOffer() {
        ReviewDataSource reviewDataSource = reviewListDataSource.getOffer();
        AlertDetails details = null;
        if (reviewDataSource != null && reviewListDataSource.getOffer() instanceof OfferReview) {
            OfferReview offerReview = (OfferReview) reviewListDataSource.getOffer();
            if (offerReview.getDashboardOffer() == null) {
                details = new AlertDetails(AlertDetails.ErrorInfo.NO_DEALER);
                selectedSection = Readback.ReadbackSection.CONTACTINFORMATION;
                // selectedSection was set on the line above, so this check in practice guards
                // against sectionPositions being null before the first addSections, or missing the
                // key.
                if (selectedSection != null && sectionPositions != null && sectionPositions.containsKey(selectedSection)) {
                    int secPosition = sectionPositions.get(selectedSection);
                    selectedSection = null;
                    // Scrolls after 50 ms so the section header lands at the top of the list with
                    // no offset.
                    reviewSectionsView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            linearLayoutManager.scrollToPositionWithOffset(secPosition, 0);
                        }
                    }, 50);
                }
            } else {
                details = ((offerReview.vehicleInformation().getVinNumber() == null) || (offerReview.vehicleInformation().getVinNumber().length() == 0)) ? new AlertDetails(AlertDetails.ErrorInfo.VIN_EMPTY) : null;
                selectedSection = Readback.ReadbackSection.VEHICLEINFORMATION;
                if (selectedSection != null && sectionPositions != null && sectionPositions.containsKey(selectedSection)) {
                    int secPosition = sectionPositions.get(selectedSection);
                    selectedSection = null;
                    reviewSectionsView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            linearLayoutManager.scrollToPositionWithOffset(secPosition, 0);
                        }
                    }, 50);
                }
            }

        }

        if (details != null) {
            AlertManager.pushAlert(getActivity(), details);
        }


        return details != null;
    }



    /**
     * Applies currentState to the Done button text and icon, to whether additional comments can be
     * edited, and to the confirm-on-submit flag. A null state leaves all of them as they were.
     */
    private void setupUIForState() {
        if (currentState == null) {
            return;
        }

        String firstButtonText = currentState.firstButtonText();
        doneButton.setText(firstButtonText);

        // The arrow icon is chosen by comparing the button text with the literal "Done", so a
        // state whose text differs even in case gets the next arrow.
        if (firstButtonText.equals("Done")) {
            doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getActivity(), R.drawable.next_enabled), null);
        }



        // addSections reads this flag when it builds the additional information section, so it has
        // to be set before addSections runs; refreshList calls this method first.
        reviewListDataSource.setEditAdditionalComments(currentState.allowsEditing());

        switch (currentState) {
            case FromDashboardPendingReview:
            case FromDashboardEligible:
            case FromDashboardExpiredWasntResubmitted:
            case FromDashboardAllOthers:
                shouldConfirmConditionOnSubmit = true;
                break;
            default:
                shouldConfirmConditionOnSubmit = false;
                break;
        }
    }

    /**
     * Decides whether the intro text appears above the first section, and only for DashboardOffer
     * offers. The status is matched case-insensitively as a substring of the Eligible and
     * DealerInspection titles joined by two spaces, so the text shows for either status and for
     * any fragment of that joined string. An empty or null status shows it. Other offer types keep
     * the previous value.
     */
    private void showTopSectionHeaderTitle() {
        if (reviewListDataSource.getOffer() instanceof DashboardOffer) {
            DashboardOffer dashboardOffer = (DashboardOffer) reviewListDataSource.getOffer();
            String offerStatusTitel = dashboardOffer.getStatus();
            if (offerStatusTitel != null && offerStatusTitel.length() > 0) {
                isShowTopHeaderSectionTitle = (OfferStatus.Eligible.getTitle().toLowerCase() + "  " + OfferStatus.DealerInspection.getTitle().toLowerCase()).contains(offerStatusTitel.toLowerCase());
            } else {
                isShowTopHeaderSectionTitle = true;
            }
        }

    }

    /**
     * The dashboard states rebuild from the stored data source. Other states re-fetch from the
     * server, and only for an OfferReview; in any other case nothing is refreshed.
     */
    private void updateReviewDataModel() {
        if (shouldConfirmConditionOnSubmit) {
            refreshList(this.reviewDataSource);
        } else {
            if (reviewListDataSource.getOffer() instanceof OfferReview) {
                updateOfferReview();
            }
        }

    }

    /**
     * Order matters here: the wrapper must exist before the header flag, the button state and the
     * sections read it. The scroll to a pending edited section runs 250 ms after the adapter is
     * notified, and only if that section got a position.
     */
    private void refreshList(ReviewDataSource rds) {
        this.reviewDataSource = rds;
        reviewListDataSource =
                new ReviewListDataSource(rds, sharedScratchpad);
        showTopSectionHeaderTitle();
        setupUIForState();
        sectionAdapter.removeAllSections();
        addSections();
        sectionAdapter.notifyDataSetChanged();
        if (selectedSection == null || sectionPositions == null || sectionPositions.containsKey(selectedSection) == false) {
            return;
        }
        int secPosition = sectionPositions.get(selectedSection);
        selectedSection = null;
        reviewSectionsView.postDelayed(new Runnable() {
            @Override
            public void run() {
                linearLayoutManager.scrollToPositionWithOffset(secPosition, 0);
            }
        }, 250);

    }

    /**
     * Needs a WIP id and an OfferReview offer. It marks the chain as a reload so onDataPackSuccess
     * does not open the details page, then starts it with a NONE review that answers in
     * onReviewSuccess.
     */
    private void updateOfferReview() {
        if (sharedScratchpad.getWip() == null || !(reviewListDataSource.getOffer() instanceof OfferReview)) {
            return;
        }

        showLoading();
        isRefreshOfferReview = true;
        presenter.review(AvailableQuestionnaires.QuestionnaireType.NONE, sharedScratchpad.getWip());
    }

    /**
     * Rebuilds every section in display order: appraiser notes, conflict, contact, vehicle info,
     * options, aftermarket, paint meter, history, condition, replacement vehicle and additional
     * info. It records the header position of each section as it goes. Condition data is gathered
     * before the contact section because whether the conflict section appears depends on how many
     * condition answers there are, but those sections are added after history.
     */
    private void addSections() {
        String appraiserNotes = reviewListDataSource.getAppraiserNotes();
        String reviewText = null;
        boolean allEditable = false;
        int sectionPosition = 0;
        boolean appraiserNoteSectionAdded = false;
        boolean conflictSectionAdded = false;

        if (isShowTopHeaderSectionTitle) {
            reviewText = getString(R.string.reviewtext);
        }
        // currentState has to be set by this point, because it is read here without a null check.
        allEditable = currentState.allowsEditing();

        if (sectionPositions == null) {
            sectionPositions = new HashMap<>();
        } else {
            sectionPositions.clear();
        }

        // The appraiser notes section appears only when the notes are non-empty. It is read-only,
        // uses the ETC readback, and takes the intro text, so later sections do not repeat it.
        if (appraiserNotes != null && appraiserNotes.length() > 0) {
            appraiserNoteSectionAdded = true;
            Readback readback = new Readback(appraiserNotes, null, Readback.ReadbackSection.ETC.toString(), "");
            List<Readback> readbackList = new ArrayList<>();
            readbackList.add(readback);
            CommonReviewDataSection appraiserNoteSection = new CommonReviewDataSection(getActivity(), ReviewListDataSource.ReviewSectionType.AppraiserNotes.getTitle(), reviewText, false, false, readbackList, null, Readback.ReadbackSection.ETC);
            sectionAdapter.addSection(REVIEW_APPRAISER_NOTE_SECTION, appraiserNoteSection);
            sectionPositions.put(Readback.ReadbackSection.ETC, sectionPosition);
            // Adds two rows: the header and the single notes row.
            sectionPosition = sectionPosition + 2;
        }

        // New-version condition report: answered questions are placed page by page using the JSON
        // page models.
        if (sharedScratchpad.isUsingNewVersion()) {
            buildQuestionIdAnswerdNodeMap();
            List<String> pages = ConditionReportUtils.GetPageList();
            // The scratchpad's page-section map is replaced with an empty one on every rebuild.
            sharedScratchpad.setPageSectionConditionReviewDatasMap(new HashMap<>());
            // Running count of answers placed so far. Once it reaches the number of answered
            // questions, later pages skip their JSON parsing.
            Integer aswerUsed = 0;
            conditionReportSections.clear();
            for (String pageTitle : pages) {
                ConditionReportSectionInfo conditionReportSectionInfo = sectionPageInfoMap.get(pageTitle);
                List<ConditionReviewData> pageDatas = new ArrayList<>();
                // pages after all answers are used stay empty but are still listed
                if (questionIdAnsweredNodeMap.size() > aswerUsed) {
                    try {
                        // Loads the page's JSON model; its sections array lists the area keys to
                        // walk in order.
                        JSONObject pageModel = ConditionReportUtils.GetPageModel(getContext(), pageTitle);
                        List<String> areas = ConditionReportUtils.GetListValuesFromJsonObject(pageModel, "sections");

                        String areaFullCode = null;
                        String areaCode = null;
                        // The area code is the last segment of the questionnaire id after a slash;
                        // for example, an id "a/b/c" gives "c". That segment, or null when the id
                        // has no slash, is then formatted by GetFormatCategory.
                        if (reviewListDataSource.getConditionReportQuestionnaire() != null) {
                            areaFullCode = reviewListDataSource.getConditionReportQuestionnaire().getQuestionnaire().getId();
                            if (areaFullCode != null && areaFullCode.contains("/")) {
                                String[] codes = areaFullCode.split("/");
                                areaCode = codes[codes.length - 1];
                            }
                            areaCode = ConditionReportUtils.GetFormatCategory(areaCode);
                        }

                        // A MECH page with no listed sections treats its whole page model as the
                        // mechanical question tree.
                        if (areas.size() == 0 && ConditionReportPages.MECH.toString().equals(pageTitle)) {

                            aswerUsed += addAreaAnswers(pageModel, null, pageDatas, true, false, null, null);

                        } else {
                            for (String item : areas) {

                                // The rear area is flagged so its molding answers can later be
                                // split into a separate group.
                                Boolean isRear = PageSections.REAR.toString().equals(item);
                                JSONObject areaJSONObject = pageModel.getJSONObject(item);
                                String condtionAreaTitle = areaJSONObject.getString("name");
                                aswerUsed += addAreaAnswers(areaJSONObject, condtionAreaTitle, pageDatas, false, isRear, item, areaCode);
                                // Stops walking the page's areas once every answered question has
                                // been placed.
                                if (noRemainingAnswers(aswerUsed)) {
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Each listed page gets a section even when pageDatas is empty. Its title and
                // readback section come from sectionPageInfoMap, and the section is kept here
                // rather than added to the adapter.
                VehicleConditionReviewDataSectionV1 vehicleConditionReviewDataSection = new VehicleConditionReviewDataSectionV1(getActivity(), conditionReportSectionInfo.getTitle(), null, true, allEditable, pageDatas, this, conditionReportSectionInfo.getReadbackSection(), false);
                conditionReportSections.add(new Pair(vehicleConditionReviewDataSection, pageTitle));

            }
            // The conflict section appears only when the history questionnaire has damage-reported
            // questions and no condition answers at all were placed. In that case Done is
            // disabled; otherwise it is re-enabled.
            if (reviewListDataSource.getVehicleHistoryQuestionnaire() != null) {
                List<MultipleChoice> conflictQuestions = ConditionReportUtils.getDamageReportedQuestions(reviewListDataSource.getVehicleHistoryQuestionnaire().getQuestions());
                if (conflictQuestions.size() > 0 && ConditionReportUtils.getConditionReportAnsweredCount(conditionReportSections) == 0) {
                    sectionPositions.put(Readback.ReadbackSection.CONFLICTINFORMATION,sectionPosition);
                    conflictSectionAdded = true;
                    // The conflict section shows the intro text only when no appraiser notes
                    // section took it, and afterwards it counts as the section that took it.
                    ConflictReviewDataSection cdm = new ConflictReviewDataSection(getActivity(), !appraiserNoteSectionAdded, true, conflictQuestions);
                    sectionAdapter.addSection(REVIEW_CONFLICT_INFO_SECTION, cdm);
                    if (appraiserNoteSectionAdded == false) {
                        appraiserNoteSectionAdded = true;
                    }
                    // This runs after setupUIForState in refreshList, so the disabled colour and
                    // arrow replace the icon that setupUIForState just chose.
                    doneButton.setEnabled(false);
                    doneButton.setTextColor(getContext().getResources().getColor(R.color.colornextbuttondisable));
                    doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getActivity(), R.drawable.next_disabled), null);
                    // Conflict section rows: one header, one row per conflict question and a footer.
                    sectionPosition = sectionPosition + conflictQuestions.size() + 2;
                } else {
                    doneButton.setEnabled(true);
                    doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getActivity(), R.drawable.next_enabled), null);
                    doneButton.setTextColor(getContext().getResources().getColor(R.color.colornextbuttonenable));

                }
            }
        }

        // Contact Information Section
        List<Readback> contactInfoReadbacks = reviewListDataSource.getDataModelsFromReadback().get(ReviewListDataSource.ReviewSectionType.ContactInformation);
        // The contact header gets the intro text only when neither the appraiser notes nor the
        // conflict section already showed it.
        sectionPositions.put(Readback.ReadbackSection.CONTACTINFORMATION, sectionPosition);
        CommonReviewDataSection contactInfoSection = new CommonReviewDataSection(getActivity(), ReviewListDataSource.ReviewSectionType.ContactInformation.getTitle(), appraiserNoteSectionAdded ? null : reviewText, true, allEditable, contactInfoReadbacks, this, Readback.ReadbackSection.CONTACTINFORMATION);
        sectionAdapter.addSection(REVIEW_CONTACT_INFO_SECTION, contactInfoSection);

        // Vehicle Information Section
        sectionPosition = sectionPosition + contactInfoReadbacks.size() + 1;
        // Position example: with no earlier sections, contact starts at 0; with 4 contact
        // readbacks, vehicle info starts at 5, and with 3 vehicle readbacks, options start at 9.
        List<Readback> vehicleInfoReadbacks = reviewListDataSource.getDataModelsFromReadback().get(ReviewListDataSource.ReviewSectionType.VehicleInformation);
        sectionPositions.put(Readback.ReadbackSection.VEHICLEINFORMATION, sectionPosition);
        sectionPosition = sectionPosition + vehicleInfoReadbacks.size() + 1;
        CommonReviewDataSection vehicleInfoSection = new CommonReviewDataSection(getActivity(), ReviewListDataSource.ReviewSectionType.VehicleInformation.getTitle(), null, true, allEditable, vehicleInfoReadbacks, this, Readback.ReadbackSection.VEHICLEINFORMATION);
        sectionAdapter.addSection(REVIEW_VEHICLE_INFO_SECTION, vehicleInfoSection);


        // Vehicle Options Section
        List<VehicleOptionGroupDetails> vehicleOptionGroupDetailsList = fillVehicleOptionGroupList();
        sectionPositions.put(Readback.ReadbackSection.OPTIONS, sectionPosition);
        sectionPosition = sectionPosition + vehicleOptionGroupDetailsList.size() + 1;
        VehicleOptionsReviewDataSection vehicleOptionsSection = new VehicleOptionsReviewDataSection(getActivity(), ReviewListDataSource.ReviewSectionType.VehicleOptions.getTitle(), null, true, allEditable, vehicleOptionGroupDetailsList, this, Readback.ReadbackSection.OPTIONS);
        sectionAdapter.addSection(REVIEW_VEHICLE_OPTIONS_SECTION, vehicleOptionsSection);

        // Aftermarket Section
        List<Header> afterMarketYesNoList = new ArrayList<>();
        // Aftermarket rows come from the first HeaderYesNo, and only when the questionnaire has
        // been answered; otherwise the section shows just its header.
        if (reviewListDataSource.getAftermarketOptionsQuestionnaire() != null && reviewListDataSource.getAftermarketOptionsQuestionnaire().hasBeenAnswered()) {
            HeaderYesNo no = reviewListDataSource.getAftermarketOptionsQuestionnaire().getHeaderYesNos().get(0);
            afterMarketYesNoList = no.getHeaders();
        }
        AfterMarketReviewDataSection afterMarketReviewDataSection = new AfterMarketReviewDataSection(getActivity(), ReviewListDataSource.ReviewSectionType.Aftermarket.getTitle(), null, true, allEditable, afterMarketYesNoList, this, Readback.ReadbackSection.AFTERMARKETEQUIPMENT);
        sectionAdapter.addSection(REVIEW_AFTER_MARKET_SECTION, afterMarketReviewDataSection);
        // Unlike the earlier sections, this position is recorded after the section is built, and
        // the rows are counted from the section's own list items.
        sectionPositions.put(Readback.ReadbackSection.AFTERMARKETEQUIPMENT, sectionPosition);
        sectionPosition = sectionPosition + afterMarketReviewDataSection.getListItems().size() + 1;

        // PaintMeter Section
        sectionPositions.put(Readback.ReadbackSection.PAINTMETER, sectionPosition);
        PaintMeterQuestionnaire paintMeterQuestionnaire = reviewListDataSource.getPaintMeterQuestionnaire();
        if (paintMeterQuestionnaire != null && paintMeterQuestionnaire.isYesNoValue() == HeaderStateDetails.HeaderTitleSelectionType.YesButtonSelect) {
            sectionPosition = sectionPosition + 2;
        } else {
            sectionPosition += 1;
        }

        PaintMeterReviewDataSection paintMeterReviewDataSection = new PaintMeterReviewDataSection(getActivity(), ReviewListDataSource.ReviewSectionType.PaintMeter.getTitle(), null, true, allEditable, paintMeterQuestionnaire, this, Readback.ReadbackSection.PAINTMETER);
        sectionAdapter.addSection(REVIEW_PAINT_METER_SECTION, paintMeterReviewDataSection);

        // The paint meter warning is not shown in its own section; it becomes the header text of
        // the vehicle history section.
        String paintMeterTitle = null;// paint meter texts
        if (hidePaintMeterWarning == false) {
            paintMeterTitle = reviewListDataSource.getOffer().paintMeterWarningString();
        }

        // History rows come from the questionnaire's questions when it is present, and otherwise
        // from the readback data of the same section type.
        if (reviewListDataSource.getVehicleHistoryQuestionnaire() != null) {
            List<MultipleChoice> vehicleHistoryReviewDataList = reviewListDataSource.getVehicleHistoryQuestionnaire().getQuestions();
            sectionPositions.put(Readback.ReadbackSection.VEHICLEHISTORY, sectionPosition);
            sectionPosition = sectionPosition + vehicleHistoryReviewDataList.size() + 1;
            // The conflict flag lets the history section know that a conflict section was shown
            // above.
            VehicleHistoryReviewDataSection vehicleHistoryReviewDataSection = new VehicleHistoryReviewDataSection(getActivity(), ReviewListDataSource.ReviewSectionType.VehicleHistory.getTitle(), paintMeterTitle, true, allEditable, vehicleHistoryReviewDataList, this, Readback.ReadbackSection.VEHICLEHISTORY, conflictSectionAdded);
            sectionAdapter.addSection(REVIEW_VEHICLE_HISTORY_SECTION, vehicleHistoryReviewDataSection);
        } else {
            List<Readback> vehicleHistoryReviewDataList = reviewListDataSource.getDataModelsFromReadback().get(ReviewListDataSource.ReviewSectionType.VehicleHistory);
            sectionPositions.put(Readback.ReadbackSection.VEHICLEHISTORY, sectionPosition);
            sectionPosition = sectionPosition + vehicleHistoryReviewDataList.size() + 1;
            CommonReviewDataSection vehicleHistoryReviewDataSection = new CommonReviewDataSection(getActivity(), ReviewListDataSource.ReviewSectionType.VehicleHistory.getTitle(), paintMeterTitle, true, allEditable, vehicleHistoryReviewDataList, this, Readback.ReadbackSection.VEHICLEHISTORY);
            sectionAdapter.addSection(REVIEW_VEHICLE_HISTORY_SECTION, vehicleHistoryReviewDataSection);
        }


        // Condition sections are appended after history, each counted as a header plus its rows.
        // The conflict flag is applied here because it is known only after the first pass.
        if (sharedScratchpad.isUsingNewVersion()) {
            // Each section is given its page title as its adapter tag and is counted as one header
            // plus its list items.
            for (Pair<VehicleConditionReviewDataSectionV1, String> pair : conditionReportSections) {
                VehicleConditionReviewDataSectionV1 vehicleConditionReviewDataSectionV1 = pair.first;
                vehicleConditionReviewDataSectionV1.setConflict(conflictSectionAdded);
                sectionAdapter.addSection(pair.second, vehicleConditionReviewDataSectionV1);
                sectionPositions.put(vehicleConditionReviewDataSectionV1.getReadbackSection(), sectionPosition);
                sectionPosition = sectionPosition + vehicleConditionReviewDataSectionV1.getListItems().size() + 1;
            }
        } else {

            // Old-version condition report: HeaderYesNo indexes 0, 1 and 2 become the wear and
            // tear, mechanical and accident sections, and any further indexes are ignored. Rows
            // are listed only when the question was answered Yes.
            for (int i = 0; i < reviewListDataSource.getConditionReportQuestionnaire().getHeaderYesNos().size(); i++) {
                List<Header> hnoList;
                HeaderYesNo hno = reviewListDataSource.getConditionReportQuestionnaire().getHeaderYesNos().get(i);

                HeaderStateDetails.HeaderTitleSelectionType wearTearConditionType = HeaderStateDetails.HeaderTitleSelectionType.NoneSelect;
                if (hno.isAnswered()) {
                    if (hno.isAnswer()) {
                        wearTearConditionType = HeaderStateDetails.HeaderTitleSelectionType.YesButtonSelect;
                    } else {
                        wearTearConditionType = HeaderStateDetails.HeaderTitleSelectionType.NoButtonSelect;
                    }
                }

                if (wearTearConditionType == HeaderStateDetails.HeaderTitleSelectionType.YesButtonSelect) {
                    hnoList = hno.getHeaders();
                } else {
                    hnoList = new ArrayList<>();
                }

                if (i == 0) {
                    // Vehicle Condition Wear Tear Section
                    VehicleConditionReviewDataSection vehicleConditionWearTearReviewDataSection = new VehicleConditionReviewDataSection(getActivity(), ReviewListDataSource.ReviewSectionType.WearTear.getTitle(), null, true, allEditable, hnoList, this, Readback.ReadbackSection.WEARTEAR);
                    sectionAdapter.addSection(REVIEW_VEHICLE_WEARTEAR_CONDITION_SECTION, vehicleConditionWearTearReviewDataSection);
                    sectionPositions.put(Readback.ReadbackSection.WEARTEAR, sectionPosition);
                    sectionPosition = sectionPosition + vehicleConditionWearTearReviewDataSection.getListItems().size() + 1;

                } else if (i == 1) {
                    // Vehicle Condition Mechanical Section
                    VehicleConditionReviewDataSection vehicleConditionMechanicalReviewDataSection = new VehicleConditionReviewDataSection(getActivity(), ReviewListDataSource.ReviewSectionType.MechanicalCondition.getTitle(), null, true, allEditable, hnoList, this, Readback.ReadbackSection.MECHANICALCONDITION);
                    sectionAdapter.addSection(REVIEW_VEHICLE_MECHANICALCONDITION_CONDITION_SECTION, vehicleConditionMechanicalReviewDataSection);
                    sectionPositions.put(Readback.ReadbackSection.MECHANICALCONDITION, sectionPosition);
                    sectionPosition = sectionPosition + vehicleConditionMechanicalReviewDataSection.getListItems().size() + 1;
                } else if (i == 2) {
                    // Vehicle Condition Accident Section
                    VehicleConditionReviewDataSection vehicleConditionAccidentReviewDataSection = new VehicleConditionReviewDataSection(getActivity(), ReviewListDataSource.ReviewSectionType.Accident.getTitle(), null, true, allEditable, hnoList, this, Readback.ReadbackSection.ACCIDENT);
                    sectionAdapter.addSection(REVIEW_VEHICLE_ACCIDENT_CONDITION_SECTION, vehicleConditionAccidentReviewDataSection);
                    sectionPositions.put(Readback.ReadbackSection.ACCIDENT, sectionPosition);
                    sectionPosition = sectionPosition + vehicleConditionAccidentReviewDataSection.getListItems().size() + 1;
                }
            }
        }

        // Because && binds tighter than ||, the replacement section appears either for a customer
        // offer with stored contact information or for any DashboardOffer.
        if (sharedScratchpad.getCustomerContactInformation() != null && sharedScratchpad.isOfferIsForCustomer() || reviewListDataSource.getOffer() instanceof DashboardOffer) {
            List<Readback> replacementVehicleReadbacks;
            if (reviewListDataSource.getDataModelsFromReadback().containsKey(ReviewListDataSource.ReviewSectionType.ReplacementVehicle)) {
                replacementVehicleReadbacks = reviewListDataSource.getDataModelsFromReadback().get(ReviewListDataSource.ReviewSectionType.ReplacementVehicle);
            } else {
                replacementVehicleReadbacks = new ArrayList<>();
            }
            sectionPositions.put(Readback.ReadbackSection.REPLACEMENTVEHICLE, sectionPosition);
            sectionPosition = sectionPosition + replacementVehicleReadbacks.size() + 1;

            // Editing the replacement vehicle ignores allEditable. It is allowed only when the
            // review started in the funnel before submit, has not since reached the after-submit
            // state, and the scratchpad says a replacement vehicle is accepted.
            boolean isAcceptsReplacementAvailable = initialState == ReviewTableState.FromFunnelBeforeSubmit && currentState != ReviewTableState.FromFunnelAfterSubmit && sharedScratchpad.isAcesptsReplacementVehicleAnswer();
            CommonReviewDataSection replacementVehicleDataSection = new CommonReviewDataSection(getActivity(), ReviewListDataSource.ReviewSectionType.ReplacementVehicle.getTitle(), null, true, isAcceptsReplacementAvailable, replacementVehicleReadbacks, this, Readback.ReadbackSection.REPLACEMENTVEHICLE);
            sectionAdapter.addSection(REVIEW_REPLACEMENT_VEHICLE_SECTION, replacementVehicleDataSection);
        }
        // Additional Information Section
        additionalInfo = reviewListDataSource.getAdditionalComments();
        // This is the last section, so sectionPosition is not advanced. Whether it can be edited
        // comes from the data source flag set in setupUIForState, not from the false passed beside
        // it.
        sectionPositions.put(Readback.ReadbackSection.ADDITIONALINFO, sectionPosition);
        AdditionalInfoReviewDataSection additionalInfoReviewDataSection = new AdditionalInfoReviewDataSection(getActivity(), ReviewListDataSource.ReviewSectionType.AdditionalInformation.getTitle(), null, true, false, additionalInfo, this, Readback.ReadbackSection.ADDITIONALINFO, reviewListDataSource.isEditAdditionalComments());
        sectionAdapter.addSection(REVIEW_ADDITIONAL_INFORMATION_SECTION, additionalInfoReviewDataSection);

    }

    /**
     * Adds ConditionReviewData entries for one area and returns how many answers it placed. The
     * mech path reads the tree in a fixed order (warning lights, brakes, other system parts, frame
     * structural) and returns as soon as every answer is used. Any exception is printed, and the
     * count so far is returned.
     */
    private Integer addAreaAnswers(JSONObject areaJSONObject, String areaTitle, List<ConditionReviewData> pageDatas, Boolean isMech, Boolean isRearWindow, String area, String areaCode) {
        Integer answeredAdd = 0;
        // This is never reassigned, so top-level mech items always pass false and get their title
        // as the area title.
        Boolean isGroupedSubTitleUsed = false;
        try {
            if (isMech) {
                MechQuestions mechQuestions = new Gson().fromJson(areaJSONObject.toString(), MechQuestions.class);
                MechQuestions.QuestionItem warringLightQuestionItem = mechQuestions.getWarningLights();
                answeredAdd += addAnswerForMech(warringLightQuestionItem, pageDatas, true, null, isGroupedSubTitleUsed);
                if (noRemainingAnswers(answeredAdd)) {
                    return answeredAdd;
                }

                MechQuestions.QuestionItem brakeQuestionItem = mechQuestions.getBrakes();
                answeredAdd += addAnswerForMech(brakeQuestionItem, pageDatas, true, null, isGroupedSubTitleUsed);
                if (noRemainingAnswers(answeredAdd)) {
                    return answeredAdd;
                }

                for (MechQuestions.QuestionItem item : mechQuestions.getOtherSystemParts().getQuestionItems()) {
                    if (item.getQuestionItems() != null) {
                        // Inside a grouped item, the first sub-item with question ids gets the
                        // group title as its area title and its own title as a subtitle; later
                        // sub-items get only a subtitle. For example, group "G" with sub-items A
                        // and B gives A titled "G" with subtitle A, then B with subtitle only.
                        Boolean setSubTitleUsed = isGroupedSubTitleUsed;
                        for (MechQuestions.QuestionItem subItem : item.getQuestionItems()) {
                            if (subItem.getQuestionIds() != null && subItem.getQuestionIds().size() > 0) {
                                answeredAdd += addAnswerForMech(subItem, pageDatas, true, (setSubTitleUsed ? null : item.getTitle()), true);
                                setSubTitleUsed = true;

                                if (noRemainingAnswers(answeredAdd)) {
                                    // This break leaves only the inner loop; the check after it
                                    // then returns from the method.
                                    break;
                                }
                            }
                        }
                    } else {
                        answeredAdd += addAnswerForMech(item, pageDatas, true, null, isGroupedSubTitleUsed);
                    }

                    if (noRemainingAnswers(answeredAdd)) {
                        return answeredAdd;
                    }
                }


                for (MechQuestions.QuestionItem item : mechQuestions.getFrameStructural().getQuestionItems()) {

                    if (item.getQuestionItems() != null) {
                        for (MechQuestions.QuestionItem subItem : item.getQuestionItems()) {
                            if (subItem.getQuestionIds() != null && subItem.getQuestionIds().size() > 0) {
                                // Frame structural sub-items always show their title as a subtitle
                                // and never carry a group title.
                                answeredAdd += addAnswerForMech(subItem, pageDatas, true, null, true);

                                if (noRemainingAnswers(answeredAdd)) {
                                    break;
                                }
                            }
                        }

                    } else {
                        answeredAdd += addAnswerForMech(item, pageDatas, true, null, isGroupedSubTitleUsed);
                    }

                    if (noRemainingAnswers(answeredAdd)) {
                        break;
                    }

                }
            } else {
                List<String> categories = ConditionReportUtils.GetListValuesFromJsonObject(areaJSONObject, "areacodes");
                // The area key is upper-cased to a PageSections constant; an unknown key makes
                // valueOf throw, which the outer catch handles.
                categories = ConditionReportUtils.GetFormatAreaCodes(categories, PageSections.valueOf(area.toUpperCase()), areaCode);
                String conditionAreaTitle = areaTitle;
                for (String condtionAreaCode : categories) {
                    JSONObject conditionAreaCodeObject = areaJSONObject.getJSONObject(condtionAreaCode);
                    List<String> conditionAreaCodeQuestionIds = ConditionReportUtils.GetListValuesFromJsonObject(conditionAreaCodeObject, "ids");

                    List<Object> currentAnswers = getSelectedAnswers(conditionAreaCodeQuestionIds);

                    // An area code with no answered questions adds nothing and keeps the area
                    // title for the next code that does have answers.
                    if (currentAnswers.size() == 0) {
                        continue;
                    }

                    answeredAdd += currentAnswers.size();
                    ConditionReviewData conditionReviewData = new ConditionReviewData();
                    conditionReviewData.setAreaTitle(conditionAreaTitle);
                    conditionReviewData.setQuestions(currentAnswers);
                    // On the rear area, the molding code's answers are split into a "REAR" group,
                    // holding the two molding question references, and a "ROOF" group, holding
                    // everything else. Only SimplePresence answers go into either group; other
                    // answer types stay only in the full question list.
                    if (isRearWindow && "molding".equals(condtionAreaCode)) {
                        HashMap<String, List<Object>> groupNameAnswersMap = new HashMap<>();
                        Collection<Object> withMolding = Collections2.filter(currentAnswers, new Predicate<Object>() {
                            @Override
                            public boolean apply(@javax.annotation.Nullable Object input) {
                                if (input instanceof SimplePresence) {
                                    SimplePresence s = ((SimplePresence) input);

                                    return (s.getNode().getqRef().equals(ConditionReportConstants.MOLDING_QUESTIONS[0]) || s.getNode().getqRef().equals(ConditionReportConstants.MOLDING_QUESTIONS[1]));


                                }

                                return false;
                            }
                        });
                        Collection<Object> withoutMolding = Collections2.filter(currentAnswers, new Predicate<Object>() {
                            @Override
                            public boolean apply(@javax.annotation.Nullable Object input) {
                                if (input instanceof SimplePresence) {
                                    SimplePresence s = ((SimplePresence) input);

                                    return (s.getNode().getqRef().equals(ConditionReportConstants.MOLDING_QUESTIONS[0]) == false && s.getNode().getqRef().equals(ConditionReportConstants.MOLDING_QUESTIONS[1]) == false);
                                }

                                return false;
                            }
                        });

                        if (withoutMolding != null && withoutMolding.size() > 0) {
                            groupNameAnswersMap.put("Roof".toUpperCase(), new ArrayList<Object>(withoutMolding));
                        }
                        if (withMolding != null && withMolding.size() > 0) {
                            groupNameAnswersMap.put("Rear".toUpperCase(), new ArrayList<Object>(withMolding));
                        }

                        conditionReviewData.setGroupNameAnswersMap(groupNameAnswersMap);
                    }


                    // Side windows are split into front, middle and rear groups using the first
                    // three question ids of the left or right array. The JSON groupnames list
                    // therefore needs at least three titles, used by position.
                    if ("sidewindowsleft".equals(condtionAreaCode) || "sidewindowsright".equals(condtionAreaCode)) {
                        HashMap<String, List<Object>> groupNameAnswersMap = new HashMap<>();
                        String[] ids = "sidewindowsleft".equals(condtionAreaCode) ? ConditionReportWinFragment.QUESTION_IDS_WINDOWS_SIDES_LEFT : ConditionReportWinFragment.QUESTION_IDS_WINDOWS_SIDES_RIGHT;
                        List<Object> frontGroup = getGroupQuestions(currentAnswers, Arrays.asList(ids[0]));
                        List<Object> middleGroup = getGroupQuestions(currentAnswers, Arrays.asList(ids[1]));
                        List<Object> rearGroup = getGroupQuestions(currentAnswers, Arrays.asList(ids[2]));
                        List<String> groupTitles = ConditionReportUtils.GetListValuesFromJsonObject(conditionAreaCodeObject, "groupnames");
                        if (frontGroup.isEmpty() == false) {
                            groupNameAnswersMap.put(groupTitles.get(0), frontGroup);
                        }
                        if (middleGroup.isEmpty() == false) {
                            groupNameAnswersMap.put(groupTitles.get(1), middleGroup);
                        }
                        if (rearGroup.isEmpty() == false) {
                            groupNameAnswersMap.put(groupTitles.get(2), rearGroup);
                        }
                        conditionReviewData.setIgnoreHeaderName(true);
                        conditionReviewData.setGroupNameAnswersMap(groupNameAnswersMap);
                        String subTitle = conditionAreaCodeObject.getString("text");
                        conditionReviewData.setSubTitle(subTitle);
                    }

                    // Mirrors are split into two groups by two fixed question ids, titled by the
                    // first two groupnames entries.
                    if ("mirrors".equals(condtionAreaCode)) {
                        HashMap<String, List<Object>> groupNameAnswersMap = new HashMap<>();
                        List<Object> sideGroup = getGroupQuestions(currentAnswers, Arrays.asList("qc/60316"));
                        List<Object> rearGroup = getGroupQuestions(currentAnswers, Arrays.asList("qc/60324"));
                        List<String> groupTitles = ConditionReportUtils.GetListValuesFromJsonObject(conditionAreaCodeObject, "groupnames");
                        if (sideGroup.isEmpty() == false) {
                            groupNameAnswersMap.put(groupTitles.get(0), sideGroup);
                        }
                        if (rearGroup.isEmpty() == false) {
                            groupNameAnswersMap.put(groupTitles.get(1), rearGroup);
                        }
                        conditionReviewData.setIgnoreHeaderName(true);
                        conditionReviewData.setGroupNameAnswersMap(groupNameAnswersMap);
                    }

                    pageDatas.add(conditionReviewData);

                    // After each area code that added data, the walk stops if every answer is
                    // used; otherwise the title is cleared so it appears only on the first entry
                    // of the area.
                    if (noRemainingAnswers(answeredAdd)) {
                        break;
                    }

                    conditionAreaTitle = null;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return answeredAdd;
    }

    /**
     * True once the count reaches the number of answered questions. With no answers at all, it is
     * true at once, since 0 <= 0; with 5 answers and a count of 5, it is also true.
     */
    private Boolean noRemainingAnswers(Integer answeredAdd) {
        return questionIdAnsweredNodeMap.size() <= answeredAdd;
    }

    /**
     * Keeps the SimplePresence answers whose question reference is in the id list, in their
     * original order. The Guava filter result is a live view, so it is copied into a new list
     * before being returned.
     */
    private List<Object> getGroupQuestions(List<Object> answers, List<String> questionIds) {
        Collection<Object> results = Collections2.filter(answers, new Predicate<Object>() {
            @Override
            public boolean apply(@javax.annotation.Nullable Object input) {
                if (input instanceof SimplePresence) {
                    SimplePresence s = ((SimplePresence) input);
                    return questionIds.contains(s.getNode().getqRef());
                }

                return false;
            }
        });
        if (results == null) {
            return new ArrayList<>();
        }

        return new ArrayList<>(results);
    }

    /**
     * Every call site passes isGrouped as true, so an item with no answers adds nothing and
     * returns 0. A group title makes the item title a subtitle under that group; without one,
     * showSubTitle decides whether the item title is shown as a subtitle or as the area title.
     */
    private Integer addAnswerForMech(MechQuestions.QuestionItem mechQuestions, List<ConditionReviewData> pageDatas, Boolean isGrouped, String groupTitle, Boolean showSubTitle) {
        List<Object> warningLightsCurrentAnswers = getSelectedAnswers(mechQuestions.getQuestionIds());
        if (isGrouped && warningLightsCurrentAnswers.size() == 0) {
            return 0;
        }
        ConditionReviewData warningLightConditionReviewData = new ConditionReviewData();
        if (groupTitle != null) {
            warningLightConditionReviewData.setAreaTitle(groupTitle);
            warningLightConditionReviewData.setSubTitle(mechQuestions.getTitle());
        } else {
            if (showSubTitle) {
                warningLightConditionReviewData.setSubTitle(mechQuestions.getTitle());
            } else {
                warningLightConditionReviewData.setAreaTitle(mechQuestions.getTitle());
            }
        }

        warningLightConditionReviewData.setQuestions(warningLightsCurrentAnswers);
        warningLightConditionReviewData.setIgnoreHeaderName(true);
        pageDatas.add(warningLightConditionReviewData);
        return warningLightsCurrentAnswers.size();
    }


    // EditClickListener method(s)
    @Override
    public void onEditButtonClick(Readback.ReadbackSection selectedSection) {
        this.selectedSection = selectedSection;
        if (sharedScratchpad.getDealershipInformation() == null) {
            showLoading();
            presenter.getDealershipInfo();
        } else {
            if (selectedSection == Readback.ReadbackSection.CONTACTINFORMATION) {
                // Contact answers are read from the raw data source, and no rebuild is flagged
                // here; userDidEdit decides that when the page reports back.
                List<AnswerNode> customerInfoNodes = reviewDataSource.answersForType(AvailableQuestionnaires.QuestionnaireType.CUSTOMERINFO);
                listener.setOfferEditListener(this);
                listener.goToContactInfoPage(customerInfoNodes);
            } else if (selectedSection == Readback.ReadbackSection.VEHICLEINFORMATION) {
                if (reviewListDataSource.getOffer() != null && reviewListDataSource.getOffer().vehicleInformation() != null) {
                    listener.setVehicleInformation(reviewListDataSource.getOffer().vehicleInformation());
                    listener.setOfferEditListener(this);
                    listener.openVehicleLandingPage(true);
                }

            } else if (selectedSection == Readback.ReadbackSection.OPTIONS) {
                if (reviewListDataSource.getOffer() != null && reviewListDataSource.getOffer().vehicleInformation() != null) {
                    // Options are fetched first; the page opens from onGetOptionsSuccess, which
                    // also flags the rebuild.
                    presenter.getOptions(String.valueOf(reviewListDataSource.getOffer().vehicleInformation().getVehicleId()), false);
                }

            } else if (selectedSection == Readback.ReadbackSection.AFTERMARKETEQUIPMENT) {
                if (reviewListDataSource.getAftermarketOptionsQuestionnaire() != null) {
                    listener.setAftermarketOptionsQuestionnaire(reviewListDataSource.getAftermarketOptionsQuestionnaire());
                    listener.setOfferEditListener(this);
                    listener.openAfterMarketPage(true);
                    isUpdateReviewDataModel = true;
                }
            } else if (selectedSection == Readback.ReadbackSection.PAINTMETER) {
                if (reviewListDataSource.getPaintMeterQuestionnaire() != null) {
                    listener.setPaintMeterQuestionnaire(reviewListDataSource.getPaintMeterQuestionnaire());
                    listener.setOfferEditListener(this);
                    listener.openPaintMeterPage(true);
                    isUpdateReviewDataModel = true;
                }
            } else if (selectedSection == Readback.ReadbackSection.VEHICLEHISTORY) {
                if (reviewListDataSource.getVehicleHistoryQuestionnaire() != null) {
                    listener.setVehicleHistoryQuestionnaire(reviewListDataSource.getVehicleHistoryQuestionnaire());
                    listener.setOfferEditListener(this);
                    listener.openVehicleHistoryPage(true);
                    isUpdateReviewDataModel = true;
                }
            } else if (selectedSection == Readback.ReadbackSection.WEARTEAR || selectedSection == Readback.ReadbackSection.MECHANICALCONDITION || selectedSection == Readback.ReadbackSection.ACCIDENT) {
                // Old-version condition sections all open the condition report on its exterior
                // page.
                if (reviewListDataSource.getConditionReportQuestionnaire() != null) {
                    listener.setConditionReportQuestionnaire(reviewListDataSource.getConditionReportQuestionnaire());
                    listener.setOfferEditListener(this);
                    listener.openConditionReportPage(true, ConditionReportPages.EXTERIOR);
                    isUpdateReviewDataModel = true;
                }
            } else if (selectedSection == Readback.ReadbackSection.REPLACEMENTVEHICLE) {
                if (reviewListDataSource.getReplacementVehicleDataSource() != null) {
                    listener.setReplacementVehicleDataSource(reviewListDataSource.getReplacementVehicleDataSource());
                    listener.setOfferEditListener(this);
                    listener.openReplacementVehiclePage(true);
                    isUpdateReviewDataModel = true;
                }
            } else if (selectedSection == Readback.ReadbackSection.Exterior || selectedSection == Readback.ReadbackSection.Interior || selectedSection == Readback.ReadbackSection.Win | selectedSection == Readback.ReadbackSection.Tires | selectedSection == Readback.ReadbackSection.Mech) {
                if (reviewListDataSource.getConditionReportQuestionnaire() != null) {
                    listener.setConditionReportQuestionnaire(reviewListDataSource.getConditionReportQuestionnaire());
                    listener.setOfferEditListener(this);
                    listener.setVehicleInformation(reviewListDataSource.getOffer().vehicleInformation());
                    ConditionReportPages currentPage = ConditionReportPages.EXTERIOR;
                    if (selectedSection == Readback.ReadbackSection.Interior) {
                        currentPage = ConditionReportPages.INTERIOR;
                    } else if (selectedSection == Readback.ReadbackSection.Win) {
                        currentPage = ConditionReportPages.WINDSHIELD;
                    } else if (selectedSection == Readback.ReadbackSection.Tires) {
                        currentPage = ConditionReportPages.TIRES_WHEELS;
                    } else if (selectedSection == Readback.ReadbackSection.Mech) {
                        currentPage = ConditionReportPages.MECH;
                    }

                    listener.openConditionReportPage(true, currentPage);
                    isUpdateReviewDataModel = true;
                }
            }
        }
    }

    @Override
    public void userDidEdit(Readback.ReadbackSection readbackSection, boolean isMakeChange, Object object) {
        if (readbackSection == Readback.ReadbackSection.CONTACTINFORMATION) {
            if (object != null && object instanceof ConfirmConditionContactInfo) {
                if (reviewListDataSource.getOffer() instanceof OfferReview) {
                    OfferReview offerReview = (OfferReview) reviewListDataSource.getOffer();
                    DashboardOffer dashboardOffer = offerReview.getDashboardOffer();
                    if (dashboardOffer != null) {
                        dashboardOffer.setConfirmConditionContactInfo((ConfirmConditionContactInfo) object);
                    }

                    isUpdateReviewDataModel = true;
                }
            } else {
                isUpdateReviewDataModel = isMakeChange;
            }
        } else {
            ReviewTableState stateBeforeEdit = currentState;
            shouldConfirmConditionOnSubmit = false;
            currentState = ReviewTableState.AfterEditing;
            if (readbackSection == Readback.ReadbackSection.VEHICLEINFORMATION) {
                // A VIN string restores the initial state after storing the VIN, while a true
                // Boolean (nothing changed) keeps the state the review had before.
                if (object != null && object instanceof String) {
                    String vin = (String) object;
                    currentState = initialState;
                    reviewListDataSource.getOffer().vehicleInformation().setVinNumber(vin);
                } else if (object != null && object instanceof Boolean) {
                    // A Boolean false leaves the state at AfterEditing with confirm-on-submit off.
                    shouldConfirmConditionOnSubmit = (Boolean) object;
                    currentState = shouldConfirmConditionOnSubmit ? stateBeforeEdit : currentState;
                }
            }

            if (readbackSection == Readback.ReadbackSection.OPTIONS) {
                // When options were left unchanged, they are requested again with the second
                // argument true.
                if (isMakeChange == false) {
                    if (reviewListDataSource.getOffer() != null && reviewListDataSource.getOffer().vehicleInformation() != null) {
                        presenter.getOptions(String.valueOf(reviewListDataSource.getOffer().vehicleInformation().getVehicleId()), true);
                    }

                }

            }
            isUpdateReviewDataModel = true;
        }

        listener.resetAllData();

    }

    @Override
    public void onAdditionalInfoChanged(String additionalInfo) {
        // Text changes are ignored while the current state does not allow editing.
        if (!currentState.allowsEditing()) {
            return;
        }

        // Empty text, or text equal to what is already stored, is saved without changing state, so
        // the button keeps its current text.
        if ("".equals(additionalInfo) || additionalInfo.equals(this.additionalInfo)) {
            this.additionalInfo = additionalInfo;
            return;
        }

        // New non-empty text moves the review to AfterEditing; setupUIForState then updates the
        // Done button for that state.
        this.additionalInfo = additionalInfo;
        if (additionalInfo != null && additionalInfo.length() > 0) {
            currentState = ReviewTableState.AfterEditing;
        } else {
            currentState = initialState;
        }
        setupUIForState();
    }

    @Override
    public void onAdditionaInfoScrolling() {
        // Stops the list from taking over touch events so the comment field can scroll itself.
        reviewSectionsView.requestDisallowInterceptTouchEvent(true);
    }

    /**
     * Needs a WIP id and PROCESSCONTROL section values; without either it returns silently. The
     * process-control answers are built together with the current additional comments, and a
     * missing VIN stops the submit with an alert. Otherwise the chain starts:
     * onSubmitAnswersSuccess submits the WIP, and onSubmitWipSuccess starts the review calls.
     */
    private void submitWip() {
        submitResponse = null;
        ReviewReturnObject processControlReturnObject = reviewListDataSource.getOffer().sectionValues().get(AvailableQuestionnaires.QuestionnaireType.PROCESSCONTROL);
        if (sharedScratchpad.getWip() == null || processControlReturnObject == null) {
            return;
        }

        ProcessControlQuestionnaire processControlQuestionnaire = new ProcessControlQuestionnaire(getActivity(), processControlReturnObject.getQuestionnaire(), processControlReturnObject.getAnswers());
        List<AnswerNode> answersForSubmission = processControlQuestionnaire.answersForSubmission(additionalInfo);
        if (reviewListDataSource.getOffer().vehicleInformation().getVinNumber() == null || reviewListDataSource.getOffer().vehicleInformation().getVinNumber().length() == 0) {
            // Scrolls to fixed adapter position 2 rather than to a position looked up in
            // sectionPositions.
            reviewSectionsView.scrollToPosition(2);
            AlertDetails details = new AlertDetails(AlertDetails.ErrorInfo.VIN_EMPTY);
            AlertManager.pushAlert(getActivity(), details);

        } else {
            showLoading();
            List<Object> answerForSubmissionObjects = new ArrayList<>();
            // The answers are copied into a List<Object> to match the presenter's parameter type.
            answerForSubmissionObjects.addAll(answersForSubmission);
            presenter.submitAnswers(sharedScratchpad.getWip(), AvailableQuestionnaires.QuestionnaireType.PROCESSCONTROL.toString(), answerForSubmissionObjects);
        }
    }

    // CommonCreateOfferContract.View methods
    @Override
    public void onSubmitAnswersSuccess(boolean success, List<AnswerSubmitResponse> answerSubmitResponse, String questionnaireType) {

        // Only success together with a null response list counts as success; a returned list, even
        // with success true, shows the submission error.
        if (success && answerSubmitResponse == null) {
            presenter.submitWip(sharedScratchpad.getWip());
        } else {
            hideLoading();
            AlertDetails details = new AlertDetails(AlertDetails.ErrorInfo.SUBMISSION_ERROR);
            AlertManager.pushAlert(getActivity(), details);
        }
    }

    @Override
    public void onReviewSuccess(ReviewReturnObject reviewReturnObject) {
        // only a NONE questionnaire review triggers loading of the section values

        if (reviewReturnObject.getQuestionnaireType().toString().equals(AvailableQuestionnaires.QuestionnaireType.NONE.toString())) {
            // The NONE review result is kept until its section values and data pack arrive in the
            // next two callbacks.
            tempOfferReview = reviewReturnObject.getOfferReview();
            List<AvailableQuestionnaires.QuestionnaireType> types = new ArrayList<>();
            types.add(AvailableQuestionnaires.QuestionnaireType.HISTORY);
            types.add(AvailableQuestionnaires.QuestionnaireType.CONDITIONS);
            types.add(AvailableQuestionnaires.QuestionnaireType.CUSTOMERINFO);
            types.add(AvailableQuestionnaires.QuestionnaireType.PROCESSCONTROL);
            types.add(AvailableQuestionnaires.QuestionnaireType.PAINTMETER);
            types.add(AvailableQuestionnaires.QuestionnaireType.REPLACEMENTVEHICLE);

            presenter.reviewForMultipleQuestions(types, sharedScratchpad.getWip());
        } else {

            // Any other questionnaire type ends reload mode without touching the list.
            isRefreshOfferReview = false;
        }

    }

    @Override
    public void onReviewSuccessForMultipleQuestions(Map<AvailableQuestionnaires.QuestionnaireType, ReviewReturnObject> response) {
        // This relies on tempOfferReview having been set by the NONE review earlier in the same
        // chain.
        tempOfferReview.setSectionValues(response);
        presenter.dataPack("qrv/datapack");
    }

    @Override
    public void onDataPackSuccess(DataPack dataPack) {
        hideLoading();
        // The data pack is stored under the replacement vehicle questionnaire type on the new
        // review.
        tempOfferReview.getDataPacks().put(AvailableQuestionnaires.QuestionnaireType.REPLACEMENTVEHICLE, dataPack);
        // The rebuild happens only when the shown offer is an OfferReview. Otherwise the new
        // review is left in tempOfferReview, but reload mode still ends below.
        if (reviewListDataSource.getOffer() instanceof OfferReview) {
            OfferReview currentOfferReview = (OfferReview) reviewListDataSource.getOffer();
            // The current dashboard offer is copied onto the new review so the confirm flow and
            // contact edits still find it after the rebuild.
            tempOfferReview.setDashboardOffer(currentOfferReview.getDashboardOffer());
            refreshList(tempOfferReview);
            tempOfferReview = null;
            // A submit chain ends on the offer details page, while a reload chain stays on the
            // rebuilt list.
            if (isRefreshOfferReview == false) {
                currentState = ReviewTableState.FromFunnelAfterSubmit;
                isFromOfferReview = false;
                listener.openOfferDetailsPage(this.submitResponse);
            }
        }

        isRefreshOfferReview = false;
    }

    @Override
    public void onSubmitWipSuccess(boolean success, List<AnswerSubmitResponse> answerSubmitResponse, OfferSubmitResponse submitResponse) {
        // On failure, a response with id 12 shows the offer_already_processed message, and one
        // with id 11 moves the review to FromDashboardEligible and shows nothing_changed. Any
        // other failure only hides the loading indicator.
        if (success == false) {
            hideLoading();
            if (answerSubmitResponse != null) {
                Collection<AnswerSubmitResponse> results = Collections2.filter(answerSubmitResponse, new Predicate<AnswerSubmitResponse>() {
                    @Override
                    public boolean apply(@javax.annotation.Nullable AnswerSubmitResponse input) {
                        return input.getId() == 12;
                    }
                });
                if (results != null && results.size() > 0) {
                    showSubmitAnswerError(getResources().getString(R.string.offer_already_processed));
                    return;
                }

                results = Collections2.filter(answerSubmitResponse, new Predicate<AnswerSubmitResponse>() {
                    @Override
                    public boolean apply(@javax.annotation.Nullable AnswerSubmitResponse input) {
                        return input.getId() == 11;
                    }
                });
                if (results != null && results.size() > 0) {
                    // Moving to FromDashboardEligible also turns confirm-on-submit back on in
                    // setupUIForState, so the next Done press confirms conditions instead of
                    // submitting.
                    currentState = ReviewTableState.FromDashboardEligible;
                    setupUIForState();
                    showSubmitAnswerError(getResources().getString(R.string.nothing_changed));
                    return;
                }
            }
        } else {
            // The response is kept for the details page, and the review chain starts with reload
            // mode off, so it ends by opening that page.
            this.submitResponse = submitResponse;
            presenter.review(AvailableQuestionnaires.QuestionnaireType.NONE, sharedScratchpad.getWip());
        }


    }

    @Override
    public void onConfirmSuccess(String message) {
        hideLoading();

        if (listener != null) {
            if (listener instanceof OffersActivity) {
                listener.goToOfferDashboard(true);
            } else {
                startActivity(new Intent(getActivity(), OffersActivity.class));
            }
        }
    }

    @Override
    public void onGetDealershipInfo(DealershipInformation dealershipInformation) {
        hideLoading();
        sharedScratchpad.setDealershipInformation(dealershipInformation);
        onEditButtonClick(selectedSection);
    }

    @Override
    public void onFailure(ApiError error, Throwable t) {
        isRefreshOfferReview = false;
        super.onFailure(error, t);
    }

    @Override
    public void onGetOptionsSuccess(List<GeneralOption> generalOptions) {
        listener.setVehicleInformation(reviewListDataSource.getOffer().vehicleInformation());
        List<VehicleOption> optionList = reviewListDataSource.getOffer().vehicleInformation().getOptions();
        List<VehicleOption> choosenOptions = optionList;

        for (VehicleOption vehicleOption : choosenOptions) {

            for (GeneralOption generalOption : generalOptions) {
                if (vehicleOption.getVehicleOptionId() == generalOption.getOptionId()) {
                    vehicleOption.setOptionGroupName("");
                    vehicleOption.setHasOptionRelationships(generalOption.isHasOptionRelationships());
                }
            }
        }

        listener.setOfferEditListener(this);
        listener.openOptionsPage(true);
        isUpdateReviewDataModel = true;
    }

    @Override
    public void onResetOriginalOptions(List<GeneralOption> generalOptions) {
        List<VehicleOption> optionList = reviewListDataSource.getOffer().vehicleInformation().getOptions();
        List<VehicleOption> choosenOptions = optionList;
        for (VehicleOption vehicleOption : choosenOptions) {
            for (GeneralOption generalOption : generalOptions) {
                if (vehicleOption.getVehicleOptionId() == generalOption.getOptionId()) {
                    vehicleOption.setOptionGroupName("");
                    vehicleOption.setHasOptionRelationships(generalOption.isHasOptionRelationships());
                }
            }
        }
    }

    /**
     * Builds one group for each VehicleOptionGroupType in enum order. It passes false for engine,
     * transmission and drivetrain and true for the rest, and skips groups that
     * filterVehicleOptions returns as null.
     */
    private List<VehicleOptionGroupDetails> fillVehicleOptionGroupList() {

        List<VehicleOptionGroupDetails> vehicleOptionsDataModels = new ArrayList<>();

        List<VehicleOptionGroupDetails.VehicleOptionGroupType> werarTearConditionQuestionTypes = new ArrayList<>(EnumSet.allOf(VehicleOptionGroupDetails.VehicleOptionGroupType.class));
        for (VehicleOptionGroupDetails.VehicleOptionGroupType vehicleOptionGroupType : werarTearConditionQuestionTypes) {
            boolean isExpanded = true;
            if (vehicleOptionGroupType == VehicleOptionGroupDetails.VehicleOptionGroupType.ENGINE || vehicleOptionGroupType == VehicleOptionGroupDetails.VehicleOptionGroupType.TRANSMISSION || vehicleOptionGroupType == VehicleOptionGroupDetails.VehicleOptionGroupType.DRIVETRAIN) {
                isExpanded = false;
            }

            VehicleOptionGroupDetails details = filterVehicleOptions(vehicleOptionGroupType, isExpanded);
            if (details != null) {
                vehicleOptionsDataModels.add(details);
            }

        }
        return vehicleOptionsDataModels;

    }

    /**
     * Returns null when there are no vehicle options, or when the group's filtered options produce
     * no display text. The range is inclusive, so with bounds 100 and 199 both 100 and 199 are
     * kept.
     */
    private VehicleOptionGroupDetails filterVehicleOptions(VehicleOptionGroupDetails.VehicleOptionGroupType vehicleOptionGroupType, boolean isCollapsable) {
        if (reviewListDataSource == null || reviewListDataSource.getOffer() == null || reviewListDataSource.getOffer().vehicleInformation() == null
                || reviewListDataSource.getOffer().vehicleInformation().getOptions() == null
                || reviewListDataSource.getOffer().vehicleInformation().getOptions().size() == 0) {

            return null;
        }

        // Works on a copy of the current-trim options, so the lazy Guava filter view reads a list
        // that nothing else changes.
        List<VehicleOption> vehicleOptions = new ArrayList<>(reviewListDataSource.getOffer().vehicleInformation().getOptionsForCurrentTrim());
        Collection<VehicleOption> filteredVehicleOptionList = Collections2.filter(vehicleOptions, new Predicate<VehicleOption>() {
            @Override
            public boolean apply(@javax.annotation.Nullable VehicleOption input) {
                return input.getSortOrder() >= vehicleOptionGroupType.getLowerRange() && input.getSortOrder() <= vehicleOptionGroupType.getUpperRange();
            }
        });

        if (filteredVehicleOptionList.size() > 0) {
            VehicleOptionGroupDetails vehicleOptionsDataModel = new VehicleOptionGroupDetails(isCollapsable, vehicleOptionGroupType);
            List<VehicleOption> vehicleOptionList = new ArrayList<>(filteredVehicleOptionList);
            // Options within a group are sorted by display name, ignoring case.
            Collections.sort(vehicleOptionList, new Comparator<VehicleOption>() {
                @Override
                public int compare(VehicleOption o1, VehicleOption o2) {
                    return o1.getDisplayName().compareToIgnoreCase(o2.getDisplayName());
                }
            });
            vehicleOptionsDataModel.setVehicleOptions(vehicleOptionList);
            CCSContainer cc = vehicleOptionsDataModel.getSpanText(null);
            String str = null;
            if (cc != null) {
                str = cc.getFullString();
            }

            if (str != null && str.length() > 0) {
                return vehicleOptionsDataModel;
            }
        }
        return null;
    }


    /**
     * Adds simple presences answered Yes and countable presences with a value above zero, keyed by
     * question reference. A later entry with the same reference replaces the earlier one, so the
     * map size counts distinct references.
     */
    private void buildQuestionIdAnswerdNodeMap() {

        for (SimplePresence presence : reviewListDataSource.getConditionReportQuestionnaire().getAllSimplePresences()) {
            if (presence.isAnswer()) {
                questionIdAnsweredNodeMap.put(presence.getNode().getqRef(), presence);
            }
        }

        for (CountablePresence presence : reviewListDataSource.getConditionReportQuestionnaire().getAllCountablePresences()) {
            if (presence.getValue() > 0) {
                questionIdAnsweredNodeMap.put(presence.getNode().getqRef(), presence);
            }
        }

    }

    /**
     * Returns the answers for the given ids in id order and skips ids without an answer; an id
     * listed twice adds the same answer twice.
     */
    private List<Object> getSelectedAnswers(List<String> conditionAreaCodeQuestionIds) {
        List<Object> currentAnswers = new ArrayList<>();
        for (String questionId : conditionAreaCodeQuestionIds) {
            Object answer = questionIdAnsweredNodeMap.get(questionId);
            if (answer != null) {
                currentAnswers.add(answer);
            }
        }

        return currentAnswers;
    }

    /**
     * Links each of the five page keys to its section title and readback section;
     * onEditButtonClick maps those readback sections back to condition report pages.
     */
    private void buildConditionReportSectionInfo() {
        ConditionReportSectionInfo exterioConditionReportSectionInfo = new ConditionReportSectionInfo(ReviewListDataSource.ReviewSectionType.Exterior.getTitle(), Readback.ReadbackSection.Exterior);
        sectionPageInfoMap.put(REVIEW_VEHICLE_EXTERIOR_CONDITION_SECTION, exterioConditionReportSectionInfo);

        ConditionReportSectionInfo interiorConditionReportSectionInfo = new ConditionReportSectionInfo(ReviewListDataSource.ReviewSectionType.Interior.getTitle(), Readback.ReadbackSection.Interior);
        sectionPageInfoMap.put(REVIEW_VEHICLE_INTERIOR_CONDITION_SECTION, interiorConditionReportSectionInfo);

        ConditionReportSectionInfo windshieldConditionReportSectionInfo = new ConditionReportSectionInfo(ReviewListDataSource.ReviewSectionType.Win.getTitle(), Readback.ReadbackSection.Win);
        sectionPageInfoMap.put(REVIEW_VEHICLE_WINDSHIELD_CONDITION_SECTION, windshieldConditionReportSectionInfo);

        ConditionReportSectionInfo tiresConditionReportSectionInfo = new ConditionReportSectionInfo(ReviewListDataSource.ReviewSectionType.Tires.getTitle(), Readback.ReadbackSection.Tires);
        sectionPageInfoMap.put(REVIEW_VEHICLE_TIRES_CONDITION_SECTION, tiresConditionReportSectionInfo);

        ConditionReportSectionInfo mechConditionReportSectionInfo = new ConditionReportSectionInfo(ReviewListDataSource.ReviewSectionType.Mech.getTitle(), Readback.ReadbackSection.Mech);
        sectionPageInfoMap.put(REVIEW_VEHICLE_MECHAICAL_CONDITION_SECTION, mechConditionReportSectionInfo);
    }

    /**
     * Holds the title and readback section for one condition report page. The constructor does not
     * set pageSection, and the shown code reads only the title and readback section.
     */
    class ConditionReportSectionInfo {
        private String title;
        private String pageSection;
        private Readback.ReadbackSection readbackSection;

        public ConditionReportSectionInfo(String title, Readback.ReadbackSection readbackSection) {
            this.title = title;
            this.readbackSection = readbackSection;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPageSection() {
            return pageSection;
        }

        public void setPageSection(String pageSection) {
            this.pageSection = pageSection;
        }

        public Readback.ReadbackSection getReadbackSection() {

            return readbackSection;
        }

        public void setReadbackSection(Readback.ReadbackSection readbackSection) {
            this.readbackSection = readbackSection;
        }
    }
}
