/*
 * Shows one offer's details as stacked sections in a RecyclerView and starts the presenter call
 * chain that ends on the review page. On the first resume it asks the presenter for the offer's
 * condition details, keyed by the submit response if one was set, else by the offer. The success
 * callback builds or updates the Offer, may fetch notes, and then rebuilds every section through
 * refreshUI. When the screen came from the dashboard or a duplicated offer, the done button runs
 * goForReview, which feeds a chain of presenter success callbacks before an OfferReview is handed
 * to the host listener. The sections call back here for notes, the lock switch and phone calls.
 */
package com.ixvino.dealertool.ui.offerdetails;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.dagger.IcoApplication;
import com.ixvino.dealertool.data.calls.soap.SoapResponse.VinDecodeResponseInfo;
import com.ixvino.dealertool.data.models.AnswerNode;
import com.ixvino.dealertool.data.models.AvailableQuestionnaires;
import com.ixvino.dealertool.data.models.AvailableQuestionnaires.QuestionnaireType;
import com.ixvino.dealertool.data.models.DealerDetail;
import com.ixvino.dealertool.data.models.Note;
import com.ixvino.dealertool.data.models.Offer;
import com.ixvino.dealertool.data.models.Scratchpad;
import com.ixvino.dealertool.data.models.VehicleInformation;
import com.ixvino.dealertool.data.models.VehicleModel;
import com.ixvino.dealertool.data.models.VehicleOption;
import com.ixvino.dealertool.data.models.VehicleTrim;
import com.ixvino.dealertool.data.models.contactinfo.ContactInformation;
import com.ixvino.dealertool.data.models.offerdetails.OfferDetails;
import com.ixvino.dealertool.data.models.review.DataPack;
import com.ixvino.dealertool.data.models.review.DealerRepInformation;
import com.ixvino.dealertool.data.models.review.OfferReview;
import com.ixvino.dealertool.data.models.review.OfferSubmitResponse;
import com.ixvino.dealertool.data.models.review.Readback;
import com.ixvino.dealertool.data.models.review.ReviewListDataSource;
import com.ixvino.dealertool.data.models.review.ReviewReturnObject;
import com.ixvino.dealertool.ui.createoffer.BaseCommonCreateOfferFragment;
import com.ixvino.dealertool.ui.createoffer.CommonCreateOfferContract;
import com.ixvino.dealertool.ui.createoffer.CommonCreateOfferPresenter;
import com.ixvino.dealertool.ui.createoffer.CreateOfferActivity;
import com.ixvino.dealertool.ui.createoffer.OnCreateOfferInteractionListener;
import com.ixvino.dealertool.ui.reviewoffer.ReviewTableState;
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import com.ixvino.dealertool.ui.viewoffers.OffersActivity;
import com.ixvino.dealertool.utils.AdobeAnalytics;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Implements the click and callback interfaces of its own sections, so each section reports user
 * actions straight to this fragment.
 */
public class OfferDetailsFragment extends BaseCommonCreateOfferFragment
        implements View.OnClickListener, OfferDetailsNotesSection.ClickListener, OfferDetailsBottomSection.SwitcherSlideListener, OfferDetailsInfoSection.onMakePhoneCallListener, OfferDetailsWebviewSection.onWebViewScroll {

    public static String FRAGMENT_TAG = "OfferDetailsFragment_tag";
    /**
     * Keys under which addSections registers each section with the adapter; refreshUI clears all
     * of them before they are added again.
     */
    public static String OFFER_DETAILS_OFFER_SUMMARY_SECTION = "offer_details_offer_summary_section";
    public static String OFFER_DETAILS_OFFER_INFO_SECTION = "offer_details_offer_info_section";
    public static String OFFER_DETAILS_NOTE_SECTION = "offer_details_note_section";
    public static String OFFER_DETAILS_BOTTOM_SECTION = "offer_details_bottom_section";
    public static String OFFER_DETAILS_TOP_SECTION = "offer_details_top_section";
    public static String OFFER_DETAILS_WEBVIEW_SECTION = "offer_details_webview_section";

    /**
     * Request code matched in onRequestPermissionsResult so a call held back for the permission
     * prompt can be placed afterwards.
     */
    private static final int REQUEST_CODE_CALL = 9;

    /**
     * Created in onCreate; every network step goes through it and comes back through one of the
     * on...Success callbacks below.
     */
    private CommonCreateOfferContract.Actions presenter;
    /**
     * Set only when the host context implements the listener interface and cleared in onDetach, so
     * every use checks it for null first.
     */
    private OnCreateOfferInteractionListener listener;
    /**
     * Either supplied by the caller through setOffer or built from the dashboard offer in
     * onGetKBBConditionSuccess when none was supplied.
     */
    private Offer offer;
    private Note selectedNote;
    private String searchType;
    /**
     * Condition details returned by the presenter; goForReview and the later review callbacks read
     * the dashboard offer held inside it.
     */
    private OfferDetails offerDetails;
    private List<Note> notes;
    /**
     * True after the note page is opened for a new note; the next resume then reloads notes and
     * scrolls instead of only redrawing.
     */
    private boolean unwindFromNotes = false;
    /**
     * Number kept while the call permission prompt is open, so the call can be placed once
     * permission is granted.
     */
    private String savedPhoneNumber;
    private OfferReview offerReview;
    private RecyclerView offerDetailsList;
    private SectionedRecyclerViewAdapter sectionAdapter;

    /**
     * Together with isFromDuplicationOffer, turns the done button into a review button; on its own
     * it also adds the info and notes sections.
     */
    private boolean isFromDashboard;
    private boolean isFromDuplicationOffer;
    private OfferSubmitResponse offerSubmitResponse;
    private boolean isExpired;
    private Button backButton;
    private Button doneButton;
    /**
     * Makes the condition fetch run on the first resume of this instance only; later resumes just
     * reload notes or redraw.
     */
    private boolean isGotOfferDetails = false;

    /**
     * Injected in onCreate and shared with other screens; holds the WIP value, channel ID, dealer
     * rep list and review flags set here.
     */
    @Inject
    Scratchpad sharedScratchpad;
    private String vechicleID;
    private String choosenKBBCondition;

    public OfferDetailsFragment() {
    }

    /**
     * Stores the review flag in the argument bundle so it survives the framework recreating the
     * fragment.
     */
    public static OfferDetailsFragment newInstance(boolean isForReview) {
        OfferDetailsFragment fragment = new OfferDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_for_review", isForReview);
        fragment.setArguments(bundle);
        return fragment;
    }


    public OfferSubmitResponse getOfferSubmitResponse() {
        return offerSubmitResponse;
    }

    public void setOfferSubmitResponse(OfferSubmitResponse offerSubmitResponse) {
        this.offerSubmitResponse = offerSubmitResponse;
    }

    public Offer getOffer() {
        return offer;
    }

    public void setOffer(Offer offer) {
        this.offer = offer;
    }

    public boolean isFromDashboard() {
        return isFromDashboard;
    }

    public void setFromDashboard(boolean fromDashboard) {
        isFromDashboard = fromDashboard;
    }

    public boolean isFromDuplicationOffer() {
        return isFromDuplicationOffer;
    }

    public void setFromDuplicationOffer(boolean fromDuplicationOffer) {
        isFromDuplicationOffer = fromDuplicationOffer;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IcoApplication.getAppComponent().inject(this);

        presenter = new CommonCreateOfferPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offer_details, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.instant_cash_offer);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.close);

        backButton = view.findViewById(R.id.backbutton);
        backButton.setOnClickListener(this);

        doneButton = view.findViewById(R.id.donebutton);
        doneButton.setOnClickListener(this);

        offerDetailsList = view.findViewById(R.id.offerdetails_list);

        // Any offer opened from the dashboard or duplicated is sent on to review, so the done
        // button is relabelled and a CreateOfferActivity host is marked as coming for review.
        if (isFromDashboard || isFromDuplicationOffer){
            doneButton.setText(R.string.review);
            if(listener instanceof CreateOfferActivity) {
                ((CreateOfferActivity)listener).cameForReview = true;
            }
        }

        // The adapter starts empty; sections are only added in refreshUI, once offer data has
        // arrived.
        sectionAdapter = new SectionedRecyclerViewAdapter();

        offerDetailsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        offerDetailsList.setAdapter(sectionAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        addAnalytics();

        if (!isGotOfferDetails) {
            isGotOfferDetails = true;
            // A submit response takes priority over an offer set by the caller; if neither is set,
            // the first resume loads nothing.
            if (offerSubmitResponse != null) {
                showLoading();
                presenter.getKBBCondition(offerSubmitResponse.getOfferID(), offerSubmitResponse.getEmail());
            } else if (offer != null) {
                showLoading();
                presenter.getKBBCondition(offer.getOfferGuid(), offer.getUserEmail());
            }
        } else {
            // Back from adding a new note, notes are fetched again and onRequestNotesSuccess
            // redraws and scrolls; any other return only redraws from the current offer.
            if (unwindFromNotes && offer.getOfferGuid() != null) {
                showLoading();
                presenter.requestNotes(offer.getOfferGuid());
            } else {
                refreshUI();
            }
        }
    }

    /**
     * A null WIP is sent as an empty string. Dashboard visits and offer creation report under
     * different action names.
     */
    private void addAnalytics() {
        String wipValue = sharedScratchpad.getWip() != null ? sharedScratchpad.getWip() : "";
        if (isFromDashboard) {
            AdobeAnalytics.callAction("idm_ico_offer_dtl", "",  "", "DMB",
                    sharedScratchpad.getLoginCredentials().getUsername(), "atc_edit", wipValue);
        } else {
            AdobeAnalytics.callAction("idm_ico_offer_conf", "",  "", "DMB",
                    sharedScratchpad.getLoginCredentials().getUsername(), "atc_create", wipValue);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnCreateOfferInteractionListener) {
            listener = (OnCreateOfferInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backbutton:
                handleBackButton();
                break;
            case R.id.donebutton:
                handleDoneButton();
                break;
        }
    }

    /**
     * Short-circuit order matters: isOfferEligible returns false for a null offer, so
     * offer.getExpired() is only reached when offer is set.
     */
    private boolean showPriceAdvisorView(){
        if (isOfferEligible() && showPriceAdvisor() && !offer.getExpired()){
                return true;
        }
        return false;
    }

    /**
     * Case-insensitive match of the offer status against a fixed set of status titles; a null
     * offer or null status gives false.
     */
    private boolean isOfferEligible(){
        if ((offer != null && offer.getStatus() != null) && (offer.getStatus().equalsIgnoreCase(OfferStatus.Eligible.getTitle())
                || offer.getStatus().equalsIgnoreCase(OfferStatus.AtAuction.getTitle()) || offer.getStatus().equalsIgnoreCase(OfferStatus.Auctioning.getTitle())
                || offer.getStatus().equalsIgnoreCase(OfferStatus.Confirmed.getTitle()) || offer.getStatus().equalsIgnoreCase(OfferStatus.Grounded.getTitle())
                || offer.getStatus().equalsIgnoreCase(OfferStatus.Inventory.getTitle()) || offer.getStatus().equalsIgnoreCase(OfferStatus.SoldAtAuction.getTitle())
                || offer.getStatus().equalsIgnoreCase(OfferStatus.Auctioned.getTitle()) || offer.getStatus().equalsIgnoreCase(OfferStatus.RECEIVED.getTitle())
                || offer.getStatus().equalsIgnoreCase(OfferStatus.SOLD.getTitle()) || offer.getStatus().equalsIgnoreCase(OfferStatus.CLEARED.getTitle()))){
            return true;
        }
        return false;
    }

    /**
     * A null offer or status gives true. An Eligible offer with chosen condition "poor", in any
     * letter case (e.g. "POOR"), gives false; otherwise the offer's own flag decides.
     */
    private boolean showPriceAdvisor() {
        if (offer == null || offer.getStatus() == null) {
            return true;
        }
        if (offer.getStatus().equalsIgnoreCase(OfferStatus.Eligible.getTitle()) && offer.getChoosenKBBCondition().equalsIgnoreCase("poor")){
            return false;
        }
        return offer.getShowPriceAdvisor();
    }

    /**
     * Pops only when there is a back-stack entry; with an empty back stack the tap does nothing.
     */
    private void handleBackButton() {
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * The tap is ignored while detached. Offers from the dashboard or a duplicate go to review;
     * the rest return to the dashboard.
     */
    private void handleDoneButton() {
        if (listener == null) {
            return;
        }

        if (isFromDashboard || isFromDuplicationOffer) {
            goForReview();
        } else {
            listener.goToDashBoard(false);
        }
    }

    /**
     * Needs both an offer GUID and a status, and does nothing unless the condition details hold a
     * dashboard offer with dealer rep information.
     */
    private void goForReview() {
        if(offer.getOfferGuid() == null || offer.getStatus() == null){
            return;
        }
        if (offerDetails != null && offerDetails.getDashboardOffer() != null && offerDetails.getDashboardOffer().getDealerRepInformation() != null) {
            DealerRepInformation info = offerDetails.getDashboardOffer().getDealerRepInformation();
            // A rep ID of 0 is replaced by the first rep in the scratchpad's dealer rep list, so
            // that list must hold at least one DealerDetail.
            if (info.getDealerRepID() == 0) {
                info.setDealerRepID(((DealerDetail) sharedScratchpad.getDealerRepList().get(0)).getDealerRepID());
            }

            List<Readback> readbackList = offerDetails.getDashboardOffer().readbacks();
            if (readbackList != null) {
                // Copies the response of every readback with this reference into the scratchpad
                // channel ID; if several match, the last one wins.
                for (Readback readback : readbackList) {
                    if ("cr/vd/ChannelID".equals(readback.getaRef())) {
                        sharedScratchpad.setChannelID(readback.getResponse());
                    }
                }
            }
            // Eligible, DealerInspection and Expired offers first get a WIP from createModifyWip
            // and go through the questionnaire callbacks; any other status fills the review
            // straight from the dashboard offer.
            if (offer.getStatus().equalsIgnoreCase(OfferStatus.Eligible.getTitle())
                    || offer.getStatus().equalsIgnoreCase(OfferStatus.DealerInspection.getTitle())
                    || offer.getStatus().equalsIgnoreCase(OfferStatus.Expired.getTitle())) {
                showLoading();
                presenter.createModifyWip(offer.getOfferGuid(), offerDetails.getDashboardOffer().getDealerRepInformation().getDealerRepID());
            } else {
                showLoading();
                presenter.populateDashboardDetails(offerDetails.getDashboardOffer());
            }
        }
    }

    /**
     * Sections are added in display order: top, optional web view, summary, dashboard-only info
     * and notes, then bottom. getPositionInSection and the scroll target depend on this order.
     */
    private void addSections() {
        OfferDetailsTopSection offerDetailsTopSection = new OfferDetailsTopSection(getActivity(), offer);
        sectionAdapter.addSection(OFFER_DETAILS_TOP_SECTION, offerDetailsTopSection);

        if (showPriceAdvisorView()) {
            OfferDetailsWebviewSection offerDetailsWebviewSection = new OfferDetailsWebviewSection(getActivity(), offer,
                    this, new OfferDetailsWebviewSection.Callback() {
                @Override
                public void requestDisallowInterceptTouchEvent(boolean disallow) {
                    if (offerDetailsList != null) {
                        offerDetailsList.requestDisallowInterceptTouchEvent(disallow);
                    }
                }
            });

            sectionAdapter.addSection(OFFER_DETAILS_WEBVIEW_SECTION, offerDetailsWebviewSection);
        }

        OfferDetailsSummarySection offerDetailsSummarySection = new OfferDetailsSummarySection(getActivity(), offer);
        sectionAdapter.addSection(OFFER_DETAILS_OFFER_SUMMARY_SECTION, offerDetailsSummarySection);

        if (isFromDashboard) {
            OfferDetailsInfoSection offerDetailsInfoSection = new OfferDetailsInfoSection(getActivity(), offer,
                    getString(R.string.ico_details), this);
            sectionAdapter.addSection(OFFER_DETAILS_OFFER_INFO_SECTION, offerDetailsInfoSection);

            OfferDetailsNotesSection offerDetailsNotesSection = new OfferDetailsNotesSection(getActivity(),
                    getString(R.string.notes), offer.getNotes(), this);
            sectionAdapter.addSection(OFFER_DETAILS_NOTE_SECTION, offerDetailsNotesSection);
        }

        OfferDetailsBottomSection offerDetailsBottomSection = new OfferDetailsBottomSection(getActivity(), this, offer,
                searchType, isFromDashboard);
        sectionAdapter.addSection(OFFER_DETAILS_BOTTOM_SECTION, offerDetailsBottomSection);
    }

    /**
     * Without CALL_PHONE permission, the number is saved and permission is requested; the result
     * callback calls this method again. Failures starting the call are printed and otherwise
     * ignored.
     */
    private void makePhoneCall(String phoneNumber) {
        int permissionCheck = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            this.savedPhoneNumber = phoneNumber;
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_CALL);
        } else {
            try {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + phoneNumber));
                startActivity(callIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_CALL:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && this.savedPhoneNumber != null) {
                    makePhoneCall(this.savedPhoneNumber);
                }
                break;
        }
    }

    @Override
    public void onAddNoteButtonClick(int position) {
        if (listener != null) {
            Note selectedNote = null;
            unwindFromNotes = true;

            if (position >= 0) {
                position = sectionAdapter.getPositionInSection(position);

                if (position < offer.getNotes().size()) {
                    selectedNote = offer.getNotes().get(position);
                    unwindFromNotes = false;
                }
            }

            listener.openNewNotePage(offer, selectedNote);
        }
    }

    @Override
    public void onSwitcherClick(boolean isLock) {
        showLoading();
        presenter.lockOffer(offer.getOfferGuid(), isLock);
    }

    @Override
    public void onPhoneCall(String phoneNumber) {
        makePhoneCall(phoneNumber);
    }

    @Override
    public void onReviewSuccess(ReviewReturnObject result) {
        if (result.getQuestionnaireType().toString().equals(QuestionnaireType.NONE.toString())) {
            offerReview = result.getOfferReview();
            List<AnswerNode> nodes = offerReview.answersForType(QuestionnaireType.CUSTOMERINFO);
            ContactInformation contactInformation = new ContactInformation(nodes);

            sharedScratchpad.setCustomerContactInformation(contactInformation);

            List<QuestionnaireType> secondaryValues = new ArrayList<>();
            secondaryValues.add(QuestionnaireType.HISTORY);
            secondaryValues.add(QuestionnaireType.CONDITIONS);
            secondaryValues.add(QuestionnaireType.CUSTOMERINFO);
            secondaryValues.add(QuestionnaireType.PROCESSCONTROL);
            secondaryValues.add(QuestionnaireType.PAINTMETER);
            secondaryValues.add(QuestionnaireType.REPLACEMENTVEHICLE);
            presenter.reviewForMultipleQuestions(secondaryValues, sharedScratchpad.getWip());
        }
    }

    @Override
    public void onReviewSuccessForMultipleQuestions(Map<QuestionnaireType, ReviewReturnObject> results) {
        offerReview.setSectionValues(results);
        DataPack dataPack = offerReview.getDataPacks().get(QuestionnaireType.REPLACEMENTVEHICLE);
        presenter.dataPack("qrv/datapack");
    }

    @Override
    public void onDataPackSuccess(DataPack result) {
        offerReview.getDataPacks().put(QuestionnaireType.REPLACEMENTVEHICLE, result);
        offerReview.setDashboardOffer(offerDetails.getDashboardOffer());

        // The falsified list is created on demand so the adds below never run on null.
        if (offerReview.getFalsifiedInformation() == null) {
            offerReview.setFalsifiedInformation(new ArrayList<ReviewListDataSource.FalsifiableFields>());
        }

        if (offer.getWasEmailAddressFalsified()) {
            offerReview.getFalsifiedInformation().add(ReviewListDataSource.FalsifiableFields.EMAILED);
        }

        if (offer.getWasPhoneNumberFalsified()) {
            offerReview.getFalsifiedInformation().add(ReviewListDataSource.FalsifiableFields.PHONE);
        }

        hideLoading();

        if (listener != null) {
            listener.setOfferReview(offerReview);
            ReviewTableState state;

            // Example: an Eligible, expired offer gives FromDashboardExpiredWasntResubmitted.
            // Eligible or DealerInspection with expired false gives FromDashboardEligible.
            // DealerInspection with expired true falls through to FromDashboardAllOthers.
            if (offer.getStatus().equalsIgnoreCase(OfferStatus.Eligible.getTitle()) && offer.getExpired()) {
               state = ReviewTableState.FromDashboardExpiredWasntResubmitted;
            } else if ((offer.getStatus().equalsIgnoreCase(OfferStatus.Eligible.getTitle()) && !offer.getExpired())
                    || (offer.getStatus().equalsIgnoreCase(OfferStatus.DealerInspection.getTitle())) && !offer.getExpired()) {
                state = ReviewTableState.FromDashboardEligible;
            } else if ((offer.getStatus().equalsIgnoreCase(OfferStatus.DealerInspection.getTitle())) && !offer.getExpired()) {
                state = ReviewTableState.FromDashboardPendingReview;
            } else {
                state = ReviewTableState.FromDashboardAllOthers;
            }
            // An OffersActivity host always gets the computed state and false. Other hosts get the
            // computed state only for duplicated offers, otherwise FromFunnelBeforeSubmit,
            // together with cameForReview.
            if(listener instanceof OffersActivity) {
                listener.openReviewPage(state, false);
            } else {
                listener.openReviewPage(isFromDuplicationOffer ? state :
                        ReviewTableState.FromFunnelBeforeSubmit, cameForReview);
            }
        }
    }

    @Override
    public void onRequestNotesSuccess(List<Note> result) {
        this.offer.setNotes(result);
        hideLoading();
        refreshUI();

        if (unwindFromNotes) {
            unwindFromNotes = false;
            // The scroll is posted with a delay rather than run directly, so it happens after the
            // rebuilt sections have been handed to the list.
            offerDetailsList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    offerDetailsList.smoothScrollToPosition(10);
                }
            }, 250);
        }
    }

    @Override
    public void onGetKBBConditionSuccess(OfferDetails result) {
        this.offerDetails = result;
        if (offer == null) {
            offer = new Offer();
            offer.setOfferGuid(offerDetails.getDashboardOffer().getOfferID());
            offer.setUserEmail(offerDetails.getDashboardOffer().getEmail());
            offer.setExpiration(offerDetails.getDashboardOffer().getExpirationDate());
            offer.setZip(offerDetails.getDashboardOffer().getZipCode());
            offer.setOfferPrice(offerDetails.getDashboardOffer().getOfferAmount());
            offer.setChoosenKBBCondition(offerDetails.getDashboardOffer().getChosenKelleyCondition());
            offer.setExpired(offerDetails.getDashboardOffer().isExpired());
            offer.setSelectionOptions(getOptionID(offerDetails.getDashboardOffer().getVehicleConfig().getVehicleOptions()));
            offer.setStatus(offerDetails.getDashboardOffer().getStatus());
            offer.setShowPriceAdvisor(offerDetails.getDashboardOffer().isShowPriceAdvisor());
            List<VinDecodeResponseInfo> info = new ArrayList<VinDecodeResponseInfo>();
            info.add(offerDetails.getDashboardOffer().getVehicleConfig());
            offer.setVehicleInformation(new VehicleInformation(info, false));
            if (offer.getVehicleInformation().getVehicleModels() != null && offer.getVehicleInformation().getVehicleModels().size() > 0) {
                VehicleModel vehicleModel = offer.getVehicleInformation().getVehicleModels().get(0);
                offer.setModel(vehicleModel.getValue());
            }
            if (offer.getVehicleInformation().getTrims() != null && offer.getVehicleInformation().getTrims().size() > 0) {
                VehicleTrim vehicleTrim = offer.getVehicleInformation().getTrims().get(0);
                offer.setBody(vehicleTrim.getValue());
            }

            // A new offer fetches notes whenever it has a GUID; onRequestNotesSuccess then
            // redraws, so both branches end in refreshUI.
            if (offer.getOfferGuid() != null) {
                presenter.requestNotes(offer.getOfferGuid());
            } else {
                refreshUI();
            }
        } else {
            List<VinDecodeResponseInfo> info = new ArrayList<VinDecodeResponseInfo>();
            info.add(offerDetails.getDashboardOffer().getVehicleConfig());
            offer.setVehicleInformation(new VehicleInformation(info, false));

            offer.setChoosenKBBCondition(offerDetails.getDashboardOffer().getChosenKelleyCondition());
            offer.setExpired(offerDetails.getDashboardOffer().isExpired());
            offer.setShowPriceAdvisor(offerDetails.getDashboardOffer().isShowPriceAdvisor());
            offer.setSelectionOptions(getOptionID(offerDetails.getDashboardOffer().getVehicleConfig().getVehicleOptions()));
            offer.getVehicleInformation().setVehicleId(offerDetails.getDashboardOffer().getVehicleConfig().getVehicleId());

            // An expiration the caller already set is kept; only a null or empty value is replaced
            // by the dashboard date.
            if (offer.getExpiration() == null || offer.getExpiration().isEmpty()) {
                offer.setExpiration(offerDetails.getDashboardOffer().getExpirationDate());
            }

            offer.setOfferPrice(offerDetails.getDashboardOffer().getOfferAmount());
            offer.setDealerRepPhone(offerDetails.getDashboardOffer().getDealerRepInformation().getDealerRepPhone());

            // An existing offer fetches notes only when its note count is above zero; otherwise it
            // redraws at once with the notes it already has.
            if (offer.getOfferGuid() != null && offer.getNoteCount() > 0) {
                presenter.requestNotes(offer.getOfferGuid());
            } else {
                refreshUI();
            }
        }
    }

    /**
     * Clears every section before adding them again, so repeated calls never stack duplicate
     * sections; the full data-set change makes the list rebind.
     */
    private void refreshUI() {
        hideLoading();
        sectionAdapter.removeAllSections();
        addSections();
        sectionAdapter.notifyDataSetChanged();
    }

    /**
     * Joins the IDs of selected options with commas in list order, or returns an empty string if
     * none is selected. Example: options 12 (selected), 15 (not) and 20 (selected) give "12,20".
     * Guava's filter rejects a null list.
     */
    private String getOptionID(List<VehicleOption> selectedOptions) {
        String selectedIDs = "";
        Collection<VehicleOption> filtered = Collections2.filter(selectedOptions, new Predicate<VehicleOption>() {
            @Override
            public boolean apply(VehicleOption vehicleOption) {
                return vehicleOption.isSelected();
            }
        });
        for (VehicleOption vehicleOption : filtered) {
            if (selectedIDs.length() == 0) {
                selectedIDs = String.valueOf(vehicleOption.getVehicleOptionId());
            } else {
                selectedIDs = selectedIDs + "," + String.valueOf(vehicleOption.getVehicleOptionId());
            }
        }
        return selectedIDs;
    }

    @Override
    public void onCreateModifyWipSuccess(String wip) {
        sharedScratchpad.setWip(wip);
        sharedScratchpad.setSelectedDealerRepIndexFromId(offerDetails.getDashboardOffer().getDealerRepInformation().getDealerRepID());
        sharedScratchpad.setConditionReportHasBeenSubmitted(true);
        presenter.wipIsForCustomerState(wip);
    }

    @Override
    public void onWipIsForCustomerStateSuccess(AvailableQuestionnaires result) {
        if (result == null) {
            hideLoading();
            return;
        }
        List<AnswerNode> answers = result.getAnswers();

        // Only the first answer whose reference contains "offerforcustomer" is used; its value
        // must be a String and counts as true only for "True" in any case. Without such an answer,
        // the scratchpad flag keeps its old value.
        for (AnswerNode answer : answers) {
            if (answer.getQRef() != null && answer.getQRef().contains("offerforcustomer")) {
                boolean offerForCustomer = answer.getValue() != null && ((String) answer.getValue()).equalsIgnoreCase("True");
                sharedScratchpad.setOfferIsForCustomer(offerForCustomer);
                break;
            }
        }

        // Starts the review chain, whose result arrives in onReviewSuccess.
        presenter.review(QuestionnaireType.NONE, sharedScratchpad.getWip());
    }

    @Override
    public void setWebViewScroll(WebView view) {

    }

    @Override
    public void onLockOfferSuccess(boolean isLock) {
        hideLoading();
        offer.setInProgressLock(isLock);
    }

    @Override
    public void onPopulateDashboardDetailsSuccess(Map<QuestionnaireType, ReviewReturnObject> results) {
        hideLoading();

        if (offerDetails.getDashboardOffer().getFalsifiedInformation() == null) {
            offerDetails.getDashboardOffer().setFalsifiedInformation(new ArrayList<ReviewListDataSource.FalsifiableFields>());
        }

        if (offer.getWasEmailAddressFalsified()
                && !offerDetails.getDashboardOffer().getFalsifiedInformation().contains(ReviewListDataSource.FalsifiableFields.EMAILED)) {
            offerDetails.getDashboardOffer().getFalsifiedInformation().add(ReviewListDataSource.FalsifiableFields.EMAILED);
        }

        if (offer.getWasPhoneNumberFalsified()
                && !offerDetails.getDashboardOffer().getFalsifiedInformation().contains(ReviewListDataSource.FalsifiableFields.PHONE)) {
            offerDetails.getDashboardOffer().getFalsifiedInformation().add(ReviewListDataSource.FalsifiableFields.PHONE);
        }

        if (listener != null) {
            listener.setOfferReview(offerDetails.getDashboardOffer());
            ReviewTableState state;

            // Same state rules as onDataPackSuccess, but the page is always opened with
            // cameForReview, whatever the host is.
            if (offer.getStatus().equalsIgnoreCase(OfferStatus.Eligible.getTitle()) && offer.getExpired()) {
                state = ReviewTableState.FromDashboardExpiredWasntResubmitted;
            } else if ((offer.getStatus().equalsIgnoreCase(OfferStatus.Eligible.getTitle()) && !offer.getExpired())
                    || (offer.getStatus().equalsIgnoreCase(OfferStatus.DealerInspection.getTitle()) && !offer.getExpired())) {
                state = ReviewTableState.FromDashboardEligible;
            } else if (offer.getStatus().equalsIgnoreCase(OfferStatus.DealerInspection.getTitle()) && !offer.getExpired()) {
                state = ReviewTableState.FromDashboardPendingReview;
            } else {
                state = ReviewTableState.FromDashboardAllOthers;
            }

            listener.openReviewPage(state, cameForReview);
        }
    }
}
