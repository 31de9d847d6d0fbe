/*
 * Drives the first step of creating a vehicle offer. The user identifies a vehicle by licence
 * plate lookup, camera VIN scan or a typed VIN, the presenter decodes it, and the user then
 * completes model, style, colour and mileage. Clicks go through onClick to handler methods that
 * call the presenter, and the presenter answers through the VehicleLandingContract.View callbacks
 * implemented here, such as onPlateLookupSuccess, onVinDecodeSuccess, onDuplicateOffers,
 * onVehicleExtraSuccess, onSubmitAnswersSuccess and onFailure. The vehicle being edited and the
 * flags that decide which fields are shown or locked live in a VLStateManager. For a new offer,
 * Next runs a duplicate-offer search, then a vehicle-extra check, then submits answers and opens
 * the options page; in review mode, edits go back to the review page instead.
 */
package com.ixvino.dealertool.ui.vehiclelanding;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.dagger.IcoApplication;
import com.ixvino.dealertool.data.calls.ApiError;
import com.ixvino.dealertool.data.models.AvailableQuestionnaires;
import com.ixvino.dealertool.data.models.OptionAnswerQueue;
import com.ixvino.dealertool.data.models.Scratchpad;
import com.ixvino.dealertool.data.models.VehicleInformation;
import com.ixvino.dealertool.data.models.VehicleModel;
import com.ixvino.dealertool.data.models.VehicleOption;
import com.ixvino.dealertool.data.models.VehicleTrim;
import com.ixvino.dealertool.data.models.VinResponse;
import com.ixvino.dealertool.data.models.contactinfo.AnswerSubmitResponse;
import com.ixvino.dealertool.data.models.contactinfo.ContactInformation;
import com.ixvino.dealertool.data.models.duplicatevinsearch.DuplicateOfferModel;
import com.ixvino.dealertool.data.models.duplicatevinsearch.DuplicateVinSearchRequest;
import com.ixvino.dealertool.data.models.duplicatevinsearch.DuplicateVinSearchResponse;
import com.ixvino.dealertool.data.models.review.Readback;
import com.ixvino.dealertool.data.models.vehiclelanding.USState;
import com.ixvino.dealertool.data.models.vehiclelanding.VehicleExtraInfo;
import com.ixvino.dealertool.managers.AlertManager;
import com.ixvino.dealertool.managers.ExceptionManager;
import com.ixvino.dealertool.ui.BaseFragment;
import com.ixvino.dealertool.ui.common.SelectItemBaseClass;
import com.ixvino.dealertool.ui.common.SelectItemDialogFragment;
import com.ixvino.dealertool.ui.createoffer.OnCreateOfferInteractionListener;
import com.ixvino.dealertool.ui.reviewoffer.OfferEditListener;
import com.ixvino.dealertool.ui.viewoffers.OffersActivity;
import com.ixvino.dealertool.ui.vinscan.IcoCaptureActivity;
import com.ixvino.dealertool.utils.AdobeAnalytics;
import com.ixvino.dealertool.utils.AlertDetails;
import com.ixvino.dealertool.utils.CCSContainer;
import com.ixvino.dealertool.utils.Constants;
import com.ixvino.dealertool.utils.CustomClickableSpan;
import com.ixvino.dealertool.utils.DateFormatter;
import com.ixvino.dealertool.utils.UsPhoneNumberFormatter;
import com.ixvino.dealertool.utils.VinTextFieldController;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterables;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link VehicleLandingFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class VehicleLandingFragment extends BaseFragment implements View.OnClickListener, VinTextFieldController.updateUI,VehicleLandingContract.View {

    private static String LPN = "license_plate_num";
    private static String MILEAGE = "mileage";
    private static String VIN = "vin";

    public static String FRAGMENT_TAG = "VehicleLandingFragment_tag";

    /**
     * Host activity, set in onAttach and cleared in onDetach; most uses check it for null because
     * presenter callbacks and dialog actions can arrive while the fragment is detached.
     */
    private OnCreateOfferInteractionListener listener;

    private Button backButton;
    private Button nextButton;
    private Button findVinButton;
    private TextView dealerName;
    private TextView dealerPhoneNumber;
    private TextInputEditText licensePlateNum;
    private Spinner stateNameSpinner;
    /**
     * Attaches the custom VIN keyboard to the VIN field and reports its opening and closing back
     * through vinKeyboardOpened and vinKeyboardClosed.
     */
    private VinTextFieldController controller;
    private TextInputEditText enterVin;
    private Button scanVinButton;
    private TextInputEditText year;
    private TextInputEditText make;
    private TextInputEditText model;
    private TextInputEditText style;
    private TextInputEditText color;
    private TextInputEditText mileage;
    private LinearLayout ymmContainer;
    private ImageView licensePlateInfo;
    private ScrollView scrollView;

    /**
     * Created in onCreate with this fragment as its view; every request made through it is
     * answered by one of the View callbacks further down.
     */
    private VehicleLandingContract.Actions presenter;
    /**
     * Injected in onCreate; holds session-wide data read here: login credentials, dealership and
     * customer contact information, the wip identifier, the current Pacific date-time string and
     * the customer-offer flag.
     */
    @Inject
    Scratchpad sharedScratchpad;

    /**
     * Set by onActivityResult when a scan returns a VIN, so the decode runs from onResume instead
     * of from the result callback; onResume clears it before fetching.
     */
    private boolean isCallVinFetchAPI;
    /**
     * Index picked in the multiple-VIN dialog; showVinList resets it to 0 so it matches the item
     * the dialog checks first.
     */
    private int selectedVin;
    private Button howItWorksButton;

    /**
     * When true, the next vinKeyboardClosed skips its VIN decode. onClick sets it so that tapping
     * a button, which also closes the keyboard, does not start a decode; vinKeyboardClosed,
     * dismissVinKeyboard and vinKeyboardOpened reset it.
     */
    private boolean ignoreVinDecodeCall;
    private TextView newOfferDesc;

    /**
     * Holds the vehicle information under edit plus the YMMT-visible, VYMMT-locked and
     * arrived-with-no-VIN flags; created in onCreate, so it survives view re-creation while the
     * fragment is on the back stack.
     */
    private VLStateManager vlStateManager;
    /**
     * A single request object reused for every duplicate search; handleVinSearchRequest overwrites
     * its fields before each presenter call.
     */
    private DuplicateVinSearchRequest duplicateVinSearchRequest;
    public VehicleLandingFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param cameForReview true if the page is opened to edit an offer under review
     * @return A new instance of fragment VehicleLandingFragment.
     */
    public static VehicleLandingFragment newInstance(boolean cameForReview) {
        // The review flag is stored in the arguments under "is_for_review" so it is kept when the
        // fragment is re-created.
        VehicleLandingFragment fragment = new VehicleLandingFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_for_review",cameForReview);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come first, because the last step of this method already reads
        // sharedScratchpad.
        IcoApplication.getAppComponent().inject(this);
        this.isCallVinFetchAPI = false;
        this.ignoreVinDecodeCall = false;
        presenter = new VehicleLandingPresenter(this);
        vlStateManager = new VLStateManager();
        this.duplicateVinSearchRequest = new DuplicateVinSearchRequest();
        // Clears the option-page history so a new landing starts with no option state from an
        // earlier vehicle.
        this.sharedScratchpad.resetOptionsStateHistory();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vehicle_landing, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.new_offer);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.close);

        scrollView = view.findViewById(R.id.newofferscrollview);

        howItWorksButton = view.findViewById(R.id.howitworks);
        howItWorksButton.setOnClickListener(this);
        backButton = view.findViewById(R.id.backbutton);
        backButton.setOnClickListener(this);
        nextButton = view.findViewById(R.id.nextbutton);
        nextButton.setOnClickListener(this);
        findVinButton = view.findViewById(R.id.findvin);
        findVinButton.setOnClickListener(this);
        scanVinButton = view.findViewById(R.id.scanvin);
        scanVinButton.setOnClickListener(this);
        licensePlateInfo = view.findViewById(R.id.licenseplateinfo);
        licensePlateInfo.setOnClickListener(this);

        dealerName = view.findViewById(R.id.dealername);
        dealerPhoneNumber = view.findViewById(R.id.dealerphone);
        licensePlateNum = view.findViewById(R.id.licenseplatenum);
        stateNameSpinner = view.findViewById(R.id.statename);
        enterVin = view.findViewById(R.id.newoffervin);
        year = view.findViewById(R.id.year);
        // Year and make are read-only; they are only ever filled from decode results.
        year.setEnabled(false);
        make = view.findViewById(R.id.make);
        make.setEnabled(false);

        // Model, style and colour are chosen from pick lists opened by onClick, not typed.
        model = view.findViewById(R.id.model);
        model.setOnClickListener(this);
        style = view.findViewById(R.id.style);
        style.setOnClickListener(this);
        color = view.findViewById(R.id.color);
        color.setOnClickListener(this);
        mileage = view.findViewById(R.id.mileage);
        ymmContainer = view.findViewById(R.id.ymmcontainer);
        newOfferDesc = view.findViewById(R.id.newofferdesc);

        // The description text gets one clickable phrase; the three lists are matched by position,
        // so the phrase at index 0 uses the link and span type at index 0.
        CCSContainer consumerOfferInformationContainer = new CCSContainer(getString(R.string.new_offer_info)
                , new ArrayList<String>(Arrays.asList("here."))
                , new ArrayList<String>(Arrays.asList("http://www.terms.example/company/terms-of-service/#termsAndConditions"))
                , new ArrayList<CustomClickableSpan.CustomClickableSpanType>(
                Arrays.asList(CustomClickableSpan.CustomClickableSpanType.ForNewOfferPage))
                , true);

        CustomClickableSpan.setCustomSpannableString(getActivity(), newOfferDesc, consumerOfferInformationContainer);
        // Binds the custom keyboard to the VIN field using the activity window; keyboard events
        // come back to this fragment as the VinTextFieldController.updateUI callbacks.
        controller = new VinTextFieldController(getActivity().getWindow(), enterVin, this);

        // Watchers and the initial Find VIN state are set before the spinner gets its adapter;
        // configStateSpinner adds an item listener that re-runs the same button check.
        setTextWatcher();
        updateFindVinButtonStatus();
        updateDealerInfo();
        configStateSpinner();

        // Runs only while local state is empty, so vehicle information from the host (an existing
        // offer, or one handed over by goToOptionOrReviewPage) is loaded once, and the VIN, plate,
        // state, model and style fields are locked with the decoded fields shown.
        if (vlStateManager.getVehicleInformation() == null && listener != null && listener.getVehicleInformation() != null) {
            vlStateManager.setVehicleInformation(new VehicleInformation(listener.getVehicleInformation()));
            vlStateManager.setVYMMTLocked(true);
            vlStateManager.setYMMTVisible(true);
            disableFields();
        }

        // Review mode configures its own buttons and fields; otherwise Next is enabled only when
        // the decoded fields are visible.
        if (this.cameForReview) {
            setupForReview();
        } else {
            updateNextButtonState(vlStateManager.isYMMTVisible());

            if (vlStateManager.isVYMMTLocked())
                disableFields();
        }

        boolean enableNext = this.cameForReview;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is cleared before fetching so a later resume does not decode the same VIN
        // again.
        if (isCallVinFetchAPI) {
            isCallVinFetchAPI = false;
            fetchVehicleByVin(enterVin.getText().toString(), false);
        }

        // Sends an analytics event on each resume, tagged with the logged-in username and the
        // current wip.
        AdobeAnalytics.callAction(
                "idm_ico_lp",
                "",
                "",
                "DMB",
                sharedScratchpad.getLoginCredentials().getUsername(),
                "atc_create",
                sharedScratchpad.getWip());
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnCreateOfferInteractionListener; any other host fails at attach
        // time instead of at the first callback.
        if (context instanceof OnCreateOfferInteractionListener) {
            this.listener = (OnCreateOfferInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        // Closes the VIN keyboard without a length check, so no decode starts while detaching; it
        // also leaves ignoreVinDecodeCall false.
        dismissVinKeyboard(false, false);
        this.listener = null;
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        // Set before the keyboard is hidden, so the keyboard close caused by this tap does not
        // trigger a VIN decode in vinKeyboardClosed.
        this.ignoreVinDecodeCall = true;
        if(this.listener != null)
            this.listener.hideKeyboard();
        switch (view.getId()) {
            case R.id.howitworks:
                handleHowItWorks();
                break;
            case R.id.backbutton:
                handleBackButton();
                break;
            case R.id.model:
                showMTCList(R.id.model);
                break;
            case R.id.style:
                showMTCList(R.id.style);
                break;
            case R.id.color:
                showMTCList(R.id.color);
                break;
            case R.id.nextbutton:
                handleNextButton();
                break;
            case R.id.findvin:
                handleFindVin();
                break;
            case R.id.scanvin:
                handleScanViin();
                break;
            case R.id.licenseplateinfo:
                handleLicensePlateInfo();
                break;
        }
    }

    /**
     * In review mode, plate lookup and Back are unavailable. The VIN is editable only when the
     * offer arrived without one, and Next starts enabled only when a VIN already exists.
     */
    private void setupForReview() {
        nextButton.setText(getString(R.string.review));
        backButton.setVisibility(View.INVISIBLE);
        licensePlateNum.setEnabled(false);
        stateNameSpinner.setEnabled(false);
        findVinButton.setVisibility(View.INVISIBLE);
        enterVin.setEnabled(vlStateManager.isArrivedWithNoVIN());
        scanVinButton.setVisibility(vlStateManager.isArrivedWithNoVIN() ? View.VISIBLE : View.INVISIBLE);
        updateNextButtonState(!vlStateManager.isArrivedWithNoVIN());
        // Shown after updateNextButtonState, because that call hides this container when it
        // disables Next.
        ymmContainer.setVisibility(View.VISIBLE);
        // Text is cleared and then refilled from vlStateManager, so the fields show only what the
        // stored vehicle information holds.
        resetFields();
        fillFieldValues();

        // When the offer has no VIN, the VIN field is tinted red after a 500 ms delay to mark it
        // as the value still required.
        if(this.vlStateManager.isArrivedWithNoVIN())
            this.enterVin.postDelayed(new Runnable() {
                                          @Override
                                          public void run() {
                                              VehicleLandingFragment.this.enterVin.getBackground().setColorFilter(0xFFFF0000, PorterDuff.Mode.SRC_ATOP);
                                          }
                                      }, 500);
    }

    /**
     * Colour and mileage stay editable, so in locked mode only those two values can change, which
     * is what hasChangedColorOrMileage compares.
     */
    private void disableFields() {
        licensePlateNum.setEnabled(false);
        stateNameSpinner.setEnabled(false);
        findVinButton.setVisibility(View.INVISIBLE);
        enterVin.setEnabled(false);
        scanVinButton.setVisibility(View.INVISIBLE);
        model.setEnabled(false);
        style.setEnabled(false);
    }

    /**
     * Clears only the displayed text; the values held in vlStateManager are unchanged.
     */
    private void resetFields() {
        year.setText("");
        make.setText("");
        model.setText("");
        style.setText("");
        color.setText("");
        mileage.setText("");
    }

    /**
     * Only the first year and make are shown. Mileage goes through String.valueOf, so 45000
     * becomes "45000", and the mileage watcher then reformats it to "45,000".
     */
    private void fillFieldValues() {
        if (vlStateManager.getVehicleInformation() != null) {
            enterVin.setText(vlStateManager.getVehicleInformation().getVinNumber());
            if (vlStateManager.getVehicleInformation().getYears() != null && vlStateManager.getVehicleInformation().getYears().size() > 0)
                year.setText(String.valueOf(vlStateManager.getVehicleInformation().getYears().get(0)));
            if (vlStateManager.getVehicleInformation().getMakes() != null && vlStateManager.getVehicleInformation().getMakes().size() > 0)
                make.setText(vlStateManager.getVehicleInformation().getMakes().get(0));
            model.setText(vlStateManager.getVehicleInformation().getSelectedModelValue());
            style.setText(vlStateManager.getVehicleInformation().getSelectedTrimValue());
            color.setText(vlStateManager.getVehicleInformation().getExteriorColor());
            mileage.setText(String.valueOf(vlStateManager.getVehicleInformation().getMileage()));
        }
    }

    /**
     * States come from the host; if it returns null the spinner gets no adapter, its selected
     * position stays below 1, and Find VIN stays disabled.
     */
    private void configStateSpinner() {
        List<USState> states = this.listener.getStates(true);
        if (states == null)
            return;

        ArrayAdapter<USState> stateArrayAdapter = new ArrayAdapter<USState>(
                getActivity(),
                R.layout.spinner_item,
                states) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view;
                // Position 0 is a placeholder shown in the closed spinner but rendered as a
                // zero-height, gone view in the drop-down, so it cannot be picked;
                // updateFindVinButtonStatus treats position 0 as no state chosen.
                if (position == 0) {
                    TextView textSafe = new TextView(getContext());
                    view = textSafe;
                    textSafe.setHeight(0);
                    textSafe.setVisibility(View.GONE);
                } else {
                    // convertView is passed as null so a recycled zero-height placeholder is never
                    // reused for a real state row.
                    view = super.getDropDownView(position, null, parent);
                }
                parent.setVerticalScrollBarEnabled(false);

                return view;
            }
        };

        stateArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        stateNameSpinner.setAdapter(stateArrayAdapter);
        stateNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateFindVinButtonStatus();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // On the first touch, both keyboards are closed before the drop-down opens; returning
        // false lets the spinner still handle the touch and open.
        stateNameSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dismissVinKeyboard(false, false);
                    if (listener != null) {
                        listener.hideKeyboard();
                    }
                }

                return false;
            }
        });
    }

    /**
     * The dealer phone is reformatted into US style; with no dealership information, both labels
     * are blanked.
     */
    private void updateDealerInfo() {
        if (sharedScratchpad.getDealershipInformation() != null) {
            dealerName.setText(sharedScratchpad.getDealershipInformation().getDealershipName());
            dealerPhoneNumber.setText(UsPhoneNumberFormatter
                    .formatToUSANumberFromOtherFormat(sharedScratchpad.getDealershipInformation().getPhone()));
        } else {
            dealerName.setText("");
            dealerPhoneNumber.setText("");
        }
    }

    /**
     * Opens a single-choice pick list for model, style or colour, but only after a decode has
     * revealed the fields. Choosing a value clears everything that depends on it: a new model
     * clears style, colour and mileage; a new style clears colour and mileage.
     */
    private void showMTCList(int id) {
        if (!vlStateManager.isYMMTVisible())
            return;

        SelectItemDialogFragment ssdFragment = null;

        switch (id) {

            case R.id.model: {

                // Model and style cannot be changed once the vehicle is locked; colour can.
                if (vlStateManager.isVYMMTLocked())
                    break;

                // The list opens only when there is more than one model; with exactly one,
                // onVinDecodeSuccess has already selected it, so tapping does nothing.
                if (vlStateManager.getVehicleInformation().getVehicleModels().size() > 1) {

                    ssdFragment = new SelectItemDialogFragment();
                    ssdFragment.setPropertyForSingleSelection(
                            this.vlStateManager.getVehicleInformation().getVehicleModels(),
                            this.vlStateManager.getVehicleInformation().getSelectedModelId(),
                            R.string.please_choose);

                    ssdFragment.setCallback(new SelectItemDialogFragment.Callback() {
                        @Override
                        public void onDoneButtonClicked(List<SelectItemBaseClass> result) {
                            if (result != null && result.size() > 0) {
                                VehicleModel model = (VehicleModel) result.get(0);
                                VehicleLandingFragment.this.model.setText(model.getValue());
                                vlStateManager.getVehicleInformation().setSelectedModelId(model.getModelId());
                                vlStateManager.getVehicleInformation().setSelectedModelValue(model.getValue());

                                VehicleLandingFragment.this.style.setText("");
                                vlStateManager.getVehicleInformation().setSelectedTrimId(0);
                                vlStateManager.getVehicleInformation().setSelectedTrimValue(null);

                                VehicleLandingFragment.this.color.setText("");
                                vlStateManager.getVehicleInformation().setExteriorColorId(0);
                                vlStateManager.getVehicleInformation().setExteriorColor(null);

                                VehicleLandingFragment.this.mileage.setText("");
                                vlStateManager.getVehicleInformation().setMileage(0);

                                // Collections2.filter returns a live view whose predicate reads
                                // the selected model id each time it is evaluated, so it reflects
                                // the model just stored above.
                                Collection<VehicleTrim> filtered = Collections2.filter(vlStateManager.getVehicleInformation().getTrims(), new Predicate<VehicleTrim>() {
                                    @Override
                                    public boolean apply(VehicleTrim trim) {
                                        return trim.getModelId() == vlStateManager.getVehicleInformation().getSelectedModelId();
                                    }
                                });

                                // When exactly one trim belongs to the chosen model, it is
                                // selected automatically and its options computed; with several,
                                // style stays empty for the user to pick.
                                if (filtered != null && filtered.size() == 1) {
                                    VehicleTrim trim = Iterables.get(filtered, 0);
                                    vlStateManager.getVehicleInformation().setVehicleId(trim.getVehicleId());
                                    vlStateManager.getVehicleInformation().setSelectedTrimId(trim.getTrimId());
                                    vlStateManager.getVehicleInformation().setSelectedTrimValue(trim.getValue());
                                    VehicleLandingFragment.this.style.setText(trim.getValue());

                                    callUpdateOptionsApi();
                                }
                            }
                        }
                    });
                }
            }
            break;

            case R.id.style: {

                if (vlStateManager.isVYMMTLocked())
                    break;

                // With no model chosen yet, no trim list is shown.
                if (vlStateManager.getVehicleInformation().getSelectedModelId() <= 0)
                    return;

                Collection<VehicleTrim> filtered = Collections2.filter(this.vlStateManager.getVehicleInformation().getTrims(), new Predicate<VehicleTrim>() {
                    @Override
                    public boolean apply(VehicleTrim trim) {
                        return trim.getModelId() == vlStateManager.getVehicleInformation().getSelectedModelId();
                    }
                });

                // A dialog opens only for more than one trim; a single trim was already
                // auto-selected when the model was chosen.
                if (filtered.size() > 1) {
                    ssdFragment = new SelectItemDialogFragment();
                    ssdFragment.setPropertyForSingleSelection(
                            new ArrayList<>(filtered),
                            this.vlStateManager.getVehicleInformation().getVehicleId(),
                            R.string.please_choose);

                    ssdFragment.setCallback(new SelectItemDialogFragment.Callback() {
                        @Override
                        public void onDoneButtonClicked(List<SelectItemBaseClass> result) {
                            if (result != null && result.size() > 0) {
                                VehicleTrim trim = (VehicleTrim) result.get(0);
                                vlStateManager.getVehicleInformation().setVehicleId(trim.getVehicleId());
                                vlStateManager.getVehicleInformation().setSelectedTrimId(trim.getTrimId());
                                vlStateManager.getVehicleInformation().setSelectedTrimValue(trim.getValue());
                                VehicleLandingFragment.this.style.setText(trim.getValue());

                                VehicleLandingFragment.this.color.setText("");
                                vlStateManager.getVehicleInformation().setExteriorColorId(0);
                                vlStateManager.getVehicleInformation().setExteriorColor(null);


                                VehicleLandingFragment.this.mileage.setText("");
                                vlStateManager.getVehicleInformation().setMileage(0);

                                callUpdateOptionsApi();
                            }
                        }
                    });
                }
            }
            break;

            case R.id.color:

                // Colour can be picked only after a trim is selected.
                if (this.vlStateManager.getVehicleInformation().getSelectedTrimId() <= 0)
                    return;

                ssdFragment = new SelectItemDialogFragment();
                ssdFragment.setPropertyForSingleSelection(this.vlStateManager.getVehicleInformation().getExteriorColors(),
                        this.vlStateManager.getVehicleInformation().getExteriorColorId(),
                        R.string.please_choose);

                ssdFragment.setCallback(new SelectItemDialogFragment.Callback() {
                    @Override
                    public void onDoneButtonClicked(List<SelectItemBaseClass> result) {
                        if (result != null && result.size() > 0) {
                            VehicleOption option = (VehicleOption) result.get(0);
                            VehicleLandingFragment.this.color.setText(option.getDisplayName());
                            vlStateManager.getVehicleInformation().setExteriorColor(option.getDisplayName());
                            vlStateManager.getVehicleInformation().setExteriorColorId(option.getVehicleOptionId());
                        }
                    }
                });

                break;
        }

        // The dialog is not cancelable, so back and outside touches do not dismiss it; the
        // selection only applies through the done callback.
        if (ssdFragment != null) {
            ssdFragment.setCancelable(false);
            ssdFragment.show(getActivity().getSupportFragmentManager(), "SSD_Fragment");
        }
    }

    private void setTextWatcher() {
        // Each plate edit re-checks whether Find VIN can be enabled.
        licensePlateNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateFindVinButtonStatus();
            }
        });

        this.mileage.addTextChangedListener(new TextWatcher() {
            // setText inside onTextChanged fires this watcher again; the flag makes that nested
            // call return at once, so formatting runs only once per user edit.
            boolean  isManualChange = false;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            if(this.isManualChange)
            {
                this.isManualChange = false;
                return;
            }

                // Commas are stripped, the digits reversed, a comma added after every third digit
                // except the last, then reversed back. Example: "1234567" reversed is "7654321",
                // becomes "765,432,1", and reverses to "1,234,567".
                String str = s.toString().replace(",", "");

                // Re-insert thousands separators, counting digits from the right
                try {
                    String orig = new StringBuilder(str).reverse().toString();
                    StringBuilder builder = new StringBuilder();
                    for (int i = 1; i <= orig.length(); i++) {
                        builder.append(orig.charAt(i-1));
                        if (i % 3 == 0 && i != orig.length() && i > 0)
                            builder.append(",");

                    }

                    this.isManualChange = true;
                    // The cursor is moved to the end because replacing the text would otherwise
                    // leave it at the start.
                    mileage.setText(builder.reverse());
                    mileage.setSelection(builder.length());
                } catch (Exception e) {}
            }


            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void updateFindVinButtonStatus() {
        // Find VIN is usable only with a non-empty plate and a real state (position above the
        // placeholder); background and text colour follow the enabled state.
        if (licensePlateNum.getText().length() > 0 && stateNameSpinner.getSelectedItemPosition() > 0) {
            findVinButton.setEnabled(true);
            findVinButton.setClickable(true);
            findVinButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dashboardbuttonshape));
            findVinButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorcontrolactivated));
        } else {
            findVinButton.setEnabled(false);
            findVinButton.setClickable(false);
            findVinButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.disablefindvinbuttonshape));
            findVinButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colordisablefindvin));
        }
    }

    /**
     * Every check runs even after a failure, so all empty fields are tinted red together. Model is
     * not checked separately because style can only be filled after a model is chosen.
     */
    private boolean validateForm() {
        boolean isValid = true;

        if (enterVin.getText().toString().isEmpty()) {
            isValid = false;
            enterVin.getBackground().setColorFilter(0xFFFF0000, PorterDuff.Mode.SRC_ATOP);
        }

        if (style.getText().toString().isEmpty()) {
            isValid = false;
            style.getBackground().setColorFilter(0xFFFF0000, PorterDuff.Mode.SRC_ATOP);
        }

        if (color.getText().toString().isEmpty()) {
            isValid = false;
            color.getBackground().setColorFilter(0xFFFF0000, PorterDuff.Mode.SRC_ATOP);
        }

        if (mileage.getText().toString().isEmpty()) {
            isValid = false;
            mileage.getBackground().setColorFilter(0xFFFF0000, PorterDuff.Mode.SRC_ATOP);
        } else {
            // Commas from the watcher are removed before parsing; "0" or "0,000" parses to 0 and
            // triggers the invalid-mileage alert.
            int miles = Integer.valueOf(mileage.getText().toString().replace(",", ""));

            if (miles <= 0) {
                isValid = false;
                mileage.getBackground().setColorFilter(0xFFFF0000, PorterDuff.Mode.SRC_ATOP);

                AlertDetails alertDetails = new AlertDetails(AlertDetails.ErrorInfo.INVALID_MILEAGE);
                AlertManager.pushAlert(getActivity(), alertDetails);
            }
        }

        return isValid;
    }

    /**
     * Compares the edited mileage and colour with the host's copy. A null listener gives false; a
     * host without vehicle information or colour gives true, so the answers are always submitted.
     * Example: host 30000 miles and "Red", local 30000 and "Red" gives false.
     */
    private boolean hasChangedColorOrMileage() {

        if (this.listener == null)
            return false;

        if (this.listener.getVehicleInformation() != null && this.listener.getVehicleInformation().getExteriorColor() != null) {
            boolean changed = false;

            if (vlStateManager.getVehicleInformation().getMileage() != this.listener.getVehicleInformation().getMileage())
                changed = true;

            if (!vlStateManager.getVehicleInformation().getExteriorColor().equals(
                    this.listener.getVehicleInformation().getExteriorColor()))
                changed = true;

            return changed;

        }

        return true;
    }

    private void handleHowItWorks() {
        if (this.listener != null)
            this.listener.openHowItWorksPage();
    }

    /**
     * Pops only when the back stack has an entry; otherwise the click does nothing.
     */
    private void handleBackButton() {
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0)
            getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Validation failure scrolls down and stops. Mileage is written into the vehicle information
     * only here, because the watcher only formats the text.
     */
    private void handleNextButton() {

        if (!validateForm()) {
            scrollToVinEditText();
            return;
        }

        String strMilage = mileage.getText().toString().replace(",", "");
        vlStateManager.getVehicleInformation().setMileage(Integer.valueOf(strMilage));

        // A new offer first checks for duplicates and continues in onDuplicateOffers. In review, a
        // VIN added to an offer that had none runs the vehicle-extra check; otherwise the answers
        // are resubmitted only when colour or mileage changed, else the review page is told there
        // is no change.
        if (!cameForReview) {
            handleVinSearchRequest();
            presenter.duplicateOfferVinSearch(this.duplicateVinSearchRequest);
        } else {
            if( vlStateManager.isArrivedWithNoVIN())
            {
                goToVehicleExtra();

            }
            else
            if (hasChangedColorOrMileage())
                submitInfo();
            else
                returnToReviewPage(false, true);
        }
    }

    private void handleFindVin() {
        // Needs a real state selection; the state abbreviation and plate text go to the presenter,
        // and the answer arrives in onPlateLookupSuccess or onFailure.
        if (stateNameSpinner.getSelectedItemPosition() > 0) {
            USState state = (USState) stateNameSpinner.getSelectedItem();
            showLoading();
            Map<String, String> params = new HashMap<>();
            params.put("stateCode", state.getAbbreviation());
            params.put("plateNumber", licensePlateNum.getText().toString());
            presenter.plateLookup(params);
        }
    }

    private void handleScanViin() {

        AdobeAnalytics.callAction(
                "idm_ico_scn_vin",
                "idm_ico_lp");
        // The VIN keyboard is closed without triggering a decode before the camera opens.
        if (this.controller != null && this.controller.isVinKeyboardOpen())
            dismissVinKeyboard(false, false);

        // Without camera permission a request is made instead, and onRequestPermissionsResult
        // opens the scanner if it is granted.
        if (ActivityCompat.checkSelfPermission(this.getActivity(),
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openVinScanner();
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, Constants.PERMISSION_REQUEST_CAMERA);
        }
    }

    private void handleLicensePlateInfo() {
        LicensePlateDialogFragment dialogFragment = new LicensePlateDialogFragment();
        dialogFragment.show(getActivity().getSupportFragmentManager(), "LP_Fragment");
    }

    private void openVinScanner() {
        // The VIN is cleared first so a cancelled scan leaves no stale VIN; the result comes back
        // in onActivityResult under REQ_VIN_CAPTURE.
        this.enterVin.setText("");
        Intent captureIntent = new Intent(getActivity(), IcoCaptureActivity.class);
        captureIntent.putExtra("com.vauto.vinwrapper.CAPTURE_ACTIVITY_SERVER", "scanner.example");
        startActivityForResult(captureIntent, Constants.REQ_VIN_CAPTURE);
    }

    private final void scrollToVinEditText() {
        // After a 350 ms delay it scrolls to the scroll view's bottom coordinate, not to the VIN
        // field itself.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, scrollView.getBottom());
            }
        }, 350);
    }

    private void updateNextButtonState(boolean enable) {
        // Enabling Next also shows the year/make/model container and disabling hides it; in review
        // mode the button has no arrow drawable.
        nextButton.setEnabled(enable);
        if (enable) {
            ymmContainer.setVisibility(View.VISIBLE);
            nextButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colornextbuttonenable));
            if (cameForReview) {
                nextButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                nextButton.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getActivity(), R.drawable.next_enabled), null);
            }
        } else {
            ymmContainer.setVisibility(View.GONE);
            nextButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colornextbuttondisable));
            if (cameForReview) {
                nextButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                nextButton.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getActivity(), R.drawable.next_disabled), null);
            }
        }
    }

    private void fetchVehicleByVin(String vin, boolean isFromPlateLookup) {
        showLoading();
        // The Pacific date-time string is recorded only once, on the first fetch of the session.
        if (this.sharedScratchpad.getCurrentPDT() == null) {
            sharedScratchpad.setCurrentPDT(DateFormatter.currentPacificDateTimeString(true));
        }

        String zipCode;
        if (sharedScratchpad.getCustomerContactInformation() != null && sharedScratchpad.isOfferIsForCustomer()) {
            zipCode = sharedScratchpad.getCustomerContactInformation().getZipCode();
        } else {
            zipCode = sharedScratchpad.getDealershipInformation().getZipCode();
        }

        // For a new offer, Next and the decoded fields are hidden until the decode answers.
        if (!cameForReview) {
            updateNextButtonState(false);
            vlStateManager.setYMMTVisible(false);
        }

        // A typed or scanned VIN clears the plate and state so they cannot describe a different
        // vehicle; a VIN from plate lookup keeps them.
        if (!isFromPlateLookup) {
            licensePlateNum.setText("");
            stateNameSpinner.setSelection(0);
        }

        // Loading stays shown until onVinDecodeSuccess or onFailure hides it.
        presenter.vinDecode(vin);
    }

    private void showVinList(final CharSequence[] vins) {

        // Cancel does nothing, and OK decodes the chosen VIN as a plate lookup result, so the
        // plate and state stay filled.
        selectedVin = 0;

        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle("Multiple VINs Found")
                .setSingleChoiceItems(vins, selectedVin, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedVin = which;
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        enterVin.setText(vins[selectedVin]);
                        fetchVehicleByVin(vins[selectedVin].toString(), true);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setCancelable(false)
                .create();

        alertDialog.show();

        // Buttons are styled after show() because AlertDialog creates them only when the dialog is
        // shown; the null checks cover the case where a button does not exist.
        Button trueBtn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (trueBtn != null)
            trueBtn.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorcontrolactivated));

        Button falseBtn = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (falseBtn != null)
            falseBtn.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorcontrolactivated));
    }

    /**
     * Works locally with no presenter call: it keeps only the options of the selected trim and
     * stores them as the actual options, so the loading indicator is shown and hidden within the
     * same call.
     */
    private void callUpdateOptionsApi() {

        showLoading();

        Collection<VehicleOption> removedTrims = Collections2.filter(vlStateManager.getVehicleInformation().getTotalOptions(), new Predicate<VehicleOption>() {
            @Override
            public boolean apply(VehicleOption option) {
                return option.getTrimId() == vlStateManager.getVehicleInformation().getSelectedTrimId();
            }
        });

        List<VehicleOption> actualOptions = new ArrayList<>(removedTrims);

        hideLoading();
        this.vlStateManager.getVehicleInformation().setActualOptions(actualOptions);
    }

    private void submitInfo() {
        this.showLoading();
        OptionAnswerQueue options = new OptionAnswerQueue(this.vlStateManager.getVehicleInformation());

        // The answers are built from the vehicle information under the basic questionnaire type;
        // the new-version format is used only outside review mode. The result arrives in
        // onSubmitAnswersSuccess.
        presenter.submitAnswers(this.sharedScratchpad.getWip(), AvailableQuestionnaires.QuestionnaireType.BASIC.toString(),
                OptionAnswerQueue.getFormattedAnswers("qb/config",options, this.sharedScratchpad.isUsingNewVersion() && !cameForReview));
    }

    /**
     * Reports the edit to the review page and pops back to it. When a VIN has now been entered for
     * an offer that arrived without one, that VIN replaces answeredValue. With no listener,
     * nothing happens.
     */
    private void returnToReviewPage(boolean send200, Object answeredValue) {
        if (this.listener != null) {
            OfferEditListener editListener = this.listener.getOfferEditListener();

            if (editListener != null) {
                if(this.vlStateManager.isArrivedWithNoVIN() && this.vlStateManager.getVehicleInformation().getVinNumber() != null && this.vlStateManager.getVehicleInformation().getVinNumber().length() > 0)
                    editListener.userDidEdit(Readback.ReadbackSection.VEHICLEINFORMATION, send200, this.vlStateManager.getVehicleInformation().getVinNumber());
                else
                editListener.userDidEdit(Readback.ReadbackSection.VEHICLEINFORMATION, send200, answeredValue);
            }

            if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0)
                getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    private void goToOptionOrReviewPage(boolean send200, Object answeredValue) {
        if (cameForReview) {
            returnToReviewPage(send200, answeredValue);
        } else {
            if (this.listener != null) {
                // The vehicle information is handed to the host and local state cleared, so when
                // the user comes back, onViewCreated reloads it from the host and locks the
                // decoded fields.
                this.listener.setVehicleInformation(this.vlStateManager.getVehicleInformation());
                this.vlStateManager.setVehicleInformation(null);
                this.listener.openOptionsPage(false);
            }
        }
    }

    public void dismissVinKeyboard(boolean checkVinLength, boolean ignoreNextVINDecode) {
        if (controller != null)
            controller.dismissVinKeyboard();

        // Unlike a keyboard close, this sets the ignore flag straight to the caller's value.
        this.ignoreVinDecodeCall = ignoreNextVINDecode;

        // With a length check, a VIN of exactly 17 characters is decoded; any other length hides
        // the decoded fields of a new offer and tints the VIN field red after 150 ms.
        if (checkVinLength) {
            if (enterVin.getText().length() == 17) {
                fetchVehicleByVin(enterVin.getText().toString(), false);
            } else {
                if (!cameForReview) {
                    updateNextButtonState(false);
                    vlStateManager.setYMMTVisible(false);
                }
                enterVin.postDelayed(new Runnable() {
                                         @Override
                                         public void run() {
                                             enterVin.getBackground().setColorFilter(0xFFFF0000, PorterDuff.Mode.SRC_ATOP);
                                         }
                                     }, 150
                );

            }
        }
        enterVin.clearFocus();
    }

    /**
     * Forwards the event to the host; when the flag is true, pending decodes are no longer ignored
     * and the view scrolls down.
     */
    @Override
    public void vinKeyboardOpened(boolean nazuraEnabled) {

        if (listener != null)
            listener.vinKeyboardOpened(nazuraEnabled);

        if (nazuraEnabled) {
            this.ignoreVinDecodeCall = false;
            scrollToVinEditText();
        }
    }

    @Override
    public void vinKeyboardClosed() {
        // A 17-character VIN is decoded unless a click just suppressed it; any other length hides
        // the decoded fields of a new offer and marks the VIN red.
        if (enterVin.getText().length() == 17) {
            if (!this.ignoreVinDecodeCall)
                fetchVehicleByVin(enterVin.getText().toString(), false);
        } else {
            if (!cameForReview) {
                updateNextButtonState(false);
                vlStateManager.setYMMTVisible(false);
            }

            enterVin.postDelayed(new Runnable() {
                                     @Override
                                     public void run() {
                                         enterVin.getBackground().setColorFilter(0xFFFF0000, PorterDuff.Mode.SRC_ATOP);
                                     }
                                 }, 150
            );

        }

        // Cleared after every close, so a suppression covers only one close.
        this.ignoreVinDecodeCall = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {
        // Only the camera request is handled; a cancelled request yields empty result arrays, so
        // nothing opens.
        switch (requestCode) {
            case Constants.PERMISSION_REQUEST_CAMERA: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openVinScanner();
                }
                return;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == Constants.REQ_VIN_CAPTURE) {
            if (resultCode == Activity.RESULT_OK) {
                // A successful scan clears the plate and state, puts the scanned VIN in the field
                // with the cursor at its end, and leaves the decode to onResume through
                // isCallVinFetchAPI.
                licensePlateNum.setText("");
                stateNameSpinner.setSelection(0);
                this.enterVin.setText(data.getStringExtra("com.vauto.vinwrapper.CAPTURE_ACTIVITY_VIN"));
                this.enterVin.setSelection(this.enterVin.getText().length());
                this.isCallVinFetchAPI = true;
                return;
            } else {
                // A cancelled or failed scan leaves the VIN empty (openVinScanner cleared it), so
                // a new offer's decoded fields are hidden.
                if (!cameForReview) {
                    updateNextButtonState(false);
                    vlStateManager.setYMMTVisible(false);
                }
            }
        }
    }

    @Override
    public void onPlateLookupSuccess(VinResponse vinResponse) {
        // Zero VINs shows an alert, one is decoded at once while loading stays on, and several
        // open a picker after loading is hidden.
        if (vinResponse.getData().getVins().size() == 0) {
            hideLoading();
            AlertDetails alertDetails = new AlertDetails(AlertDetails.ErrorInfo.NO_VIN_FOUND);
            AlertManager.pushAlert(getActivity(), alertDetails);
        } else if (vinResponse.getData().getVins().size() == 1) {
            enterVin.setText(vinResponse.getVinAt(0).getVin());
            fetchVehicleByVin(vinResponse.getVinAt(0).getVin(), true);
        } else {
            hideLoading();
            showVinList(vinResponse.getAllVins());
        }
    }

    /**
     * Only in review mode with an OffersActivity host; finishing that activity leaves the current
     * offer so a new one can be started.
     */
    private void startNewOffer() {
        if (this.listener != null && cameForReview) {
            if (this.listener instanceof OffersActivity)
                ((OffersActivity) this.listener).finish();
        }
    }

    @Override
    public void onVinDecodeSuccess(VehicleInformation vehicleInformation) {

        if (this.listener != null)
            this.listener.hideKeyboard();

        // A null result means no offer can be made; a vehicle id of 0 means the VIN was not
        // recognised. Both stop with an alert.
        if (vehicleInformation == null) {
            hideLoading();
            AlertDetails alertDetails = new AlertDetails(AlertDetails.ErrorInfo.CAN_NOT_CREATE_OFFER);
            AlertManager.pushAlert(getActivity(), alertDetails);
            return;
        }

        if (vehicleInformation.getVehicleId() == 0) {
            hideLoading();
            AlertDetails alertDetails = new AlertDetails(AlertDetails.ErrorInfo.INVALID_VIN);
            AlertManager.pushAlert(getActivity(), alertDetails);
            return;
        }

        // For an offer that arrived without a VIN, the decode does not replace the stored vehicle;
        // it only checks that one of the decoded trims has the stored vehicle id.
        if (this.vlStateManager.isArrivedWithNoVIN()) {
            this.hideLoading();
            Collection<VehicleTrim> filtered = Collections2.filter(vehicleInformation.getTrims(), new Predicate<VehicleTrim>() {
                @Override
                public boolean apply(VehicleTrim trim) {
                    return trim.getVehicleId() == vlStateManager.getVehicleInformation().getVehicleId();
                }
            });

            if( filtered != null && filtered.size() > 0) {
                // On a match, the VIN is saved locally and on the host, the VIN and scan controls
                // are locked, and Next is enabled.
                this.vlStateManager.getVehicleInformation().setVinNumber(enterVin.getText().toString());

                if( this.listener != null && this.listener.getVehicleInformation() != null)
                {
                    this.listener.getVehicleInformation().setVinNumber(enterVin.getText().toString());
                    enterVin.setEnabled(false);
                    scanVinButton.setEnabled(false);
                    updateNextButtonState(true);
                }
            }
            else
            {
                // On no match, the alert offers to start a new offer, which finishes the host
                // through startNewOffer, or to try another VIN.
                AlertDetails alertDetails = new AlertDetails(AlertDetails.ErrorInfo.VIN_DOES_NOT_MATCH);
                alertDetails.setPositiveButtonTitle( getString(R.string.start_new_offer));
                alertDetails.setNegativeButtonTitle(getString(R.string.try_again));
                alertDetails.setPositiveAction(() -> startNewOffer());
                AlertManager.pushAlert(getActivity(), alertDetails);
            }
            return;
        }

        // A normal decode replaces the stored vehicle, clears the old field text and shows the
        // fields with Next enabled.
        this.vlStateManager.setVehicleInformation(vehicleInformation);
        resetFields();
        updateNextButtonState(true);
        this.vlStateManager.setYMMTVisible(true);
        if (vlStateManager.getVehicleInformation().getYears() != null && vlStateManager.getVehicleInformation().getYears().size() > 0)
            year.setText(String.valueOf(vlStateManager.getVehicleInformation().getYears().get(0)));
        if (vlStateManager.getVehicleInformation().getMakes() != null && vlStateManager.getVehicleInformation().getMakes().size() > 0)
            make.setText(vlStateManager.getVehicleInformation().getMakes().get(0));

        // Auto-selection depends on the result: one trim selects the first model and that trim and
        // computes options; several trims under a single model select only the model; otherwise
        // the user picks both. Example: two models give no auto-selection.
        if (vlStateManager.getVehicleInformation().getTrims().size() == 1) {
            VehicleModel vehicleModel = vlStateManager.getVehicleInformation().getVehicleModels().get(0);
            vlStateManager.getVehicleInformation().setSelectedModelId(vehicleModel.getModelId());
            vlStateManager.getVehicleInformation().setSelectedModelValue(vehicleModel.getValue());
            model.setText(vehicleModel.getValue());

            VehicleTrim trim = vlStateManager.getVehicleInformation().getTrims().get(0);
            vlStateManager.getVehicleInformation().setSelectedTrimId(trim.getTrimId());
            vlStateManager.getVehicleInformation().setSelectedTrimValue(trim.getValue());
            style.setText(trim.getValue());

            callUpdateOptionsApi();
        } else if (vlStateManager.getVehicleInformation().getVehicleModels().size() == 1) {
            hideLoading();
            VehicleModel vehicleModel = vlStateManager.getVehicleInformation().getVehicleModels().get(0);
            vlStateManager.getVehicleInformation().setSelectedModelId(vehicleModel.getModelId());
            vlStateManager.getVehicleInformation().setSelectedModelValue(vehicleModel.getValue());
            model.setText(vehicleModel.getValue());
        } else {
            hideLoading();
        }

        scrollToVinEditText();

        // Options depend on the vehicle, so the option history is cleared after each successful
        // decode.
        this.sharedScratchpad.resetOptionsStateHistory();
    }

    @Override
    public void onVehicleExtraSuccess(VehicleExtraInfo response) {
        // When no offer can be given for this vehicle, an alert is shown and nothing is submitted.
        if( !response.getCanGiveICO() ) {
            hideLoading();

                AlertDetails alertDetails = new AlertDetails(AlertDetails.ErrorInfo.VEHICLE_FILTERING);
                AlertManager.pushAlert(getActivity(), alertDetails);
                return;
            }

        // Excluded options are stored only when the response has at least one, so an empty list
        // leaves earlier values in place.
        if( response.getExcludedOptions() != null && response.getExcludedOptions().size() > 0){
            this.vlStateManager.getVehicleInformation().setExcludedOptions(response.getExcludedOptions());
        }

        // Loading stays shown here because submitInfo shows it again and hides it only when the
        // answers come back.
        submitInfo();
    }

    @Override
    public void onSubmitAnswersSuccess(boolean isSuccess, List<AnswerSubmitResponse> responses) {
        this.hideLoading();

        String errorMessage = null;
        // On failure, all descriptions are joined with newlines, with a generic message when none
        // are present.
        if (!isSuccess) {
            for (AnswerSubmitResponse response : responses) {
                errorMessage = errorMessage == null ? response.getDescription() : errorMessage + "\n" + response.getDescription();
            }

            if (errorMessage == null || errorMessage.isEmpty())
                errorMessage = getResources().getString(R.string.submission_error_message);

            showSubmitAnswerError(errorMessage);
            return;
        }

        // With responses present, any id 422 shows that response's extended message; otherwise any
        // id 420 continues to the next page, and anything else shows all extended messages joined.
        // Example: ids 422 and 420 give the 422 error. With no responses, the flow continues.
        if (responses != null) {
            Collection<AnswerSubmitResponse> filtered = Collections2.filter(responses, new Predicate<AnswerSubmitResponse>() {
                @Override
                public boolean apply(AnswerSubmitResponse response) {
                    return response.getId() == 422;
                }
            });

            if (filtered != null && filtered.size() > 0) {
                errorMessage = Iterables.get(filtered, 0).getExtendedMessage();
                if (errorMessage == null || errorMessage.isEmpty())
                    errorMessage = getResources().getString(R.string.submission_error_message);
                showSubmitAnswerError(errorMessage);
                return;
            }

            boolean isNonResponseBased = true;
            filtered = Collections2.filter(responses, new Predicate<AnswerSubmitResponse>() {
                @Override
                public boolean apply(AnswerSubmitResponse response) {
                    return response.getId() == 420;
                }
            });
            if (filtered != null && filtered.size() > 0)
                isNonResponseBased = false;

            if (!isNonResponseBased && isSuccess)
                goToOptionOrReviewPage(true, false);
            else {
                errorMessage = null;
                for (AnswerSubmitResponse response : responses) {
                    errorMessage = errorMessage == null ? response.getExtendedMessage() : errorMessage + "\n" + response.getExtendedMessage();
                }

                if (errorMessage == null || errorMessage.isEmpty())
                    errorMessage = getResources().getString(R.string.submission_error_message);
                showSubmitAnswerError(errorMessage);
            }
        } else
            goToOptionOrReviewPage(true, false);
    }

    @Override
    public void onFailure(ApiError apiError, Throwable throwable) {
        hideLoading();
        // An API error is mapped to an alert by its code; if the mapping gives null, nothing is
        // shown beyond hiding the loading indicator.
        if (apiError != null) {
            AlertDetails alertDetails = ApiError.getErrorByCode(apiError);
            if (alertDetails != null) {
                ExceptionManager.handle(getActivity(), alertDetails, "New Offer Failed");
            }
        } else if (throwable != null) {
            // Timeouts and unknown host or service errors share one network alert; any other
            // throwable is passed on with its own message.
            if (throwable instanceof SocketTimeoutException ||
                    throwable instanceof UnknownHostException ||
                    throwable instanceof UnknownServiceException) {
                ExceptionManager.handle(getActivity()
                        , new AlertDetails(AlertDetails.ErrorInfo.NETWORK_TIMEOUT)
                        , "New Offer Failed");
            } else {
                ExceptionManager.handle(getActivity(), throwable, throwable.getMessage());
            }
        }
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    @Override
    public void showLoading() {
        super.showLoading();
    }


    @Override
    public void onDuplicateOffers (DuplicateVinSearchResponse response) {

        // Only the first duplicate is used: if its open-offer option is enabled the go-to-offer
        // page opens, otherwise the match page; with no duplicates the flow continues to the
        // vehicle-extra check.
        if( !response.getDuplicateOffers().isEmpty()) {
           DuplicateOfferModel model =  response.getDuplicateOffers().get(0);

           if( model.isOpenOfferEnabled())
               this.listener.openGoToOfferPage(model);
           else
               this.listener.openMatchOfferPage(model);
        }
        else {
            this.goToVehicleExtra();
        }
    }

    private void goToVehicleExtra(){

        this.showLoading();
        // The check uses the decoded vehicle id, and its result arrives in onVehicleExtraSuccess
        // or onFailure.
        this.presenter.vehicleExtra(this.vlStateManager.getVehicleInformation().getVehicleId());
    }

    private void handleVinSearchRequest() {

        VehicleInformation vehicleInformation = vlStateManager.getVehicleInformation();
        this.duplicateVinSearchRequest.setVin(vehicleInformation.getVinNumber());
        this.duplicateVinSearchRequest.setMakeId(vehicleInformation.getMakeId());
        this.duplicateVinSearchRequest.setModelId(vehicleInformation.getSelectedModelId());
        // The year comes from the first decoded year and the body id is the vehicle id; email and
        // phone are added only for customer offers.
        this.duplicateVinSearchRequest.setYearId(vehicleInformation.getYears().get(0));
        this.duplicateVinSearchRequest.setBodyId(vehicleInformation.getVehicleId());
        this.duplicateVinSearchRequest.setConsumerOffer(this.sharedScratchpad.isOfferIsForCustomer());

        if(this.sharedScratchpad.isOfferIsForCustomer())
        {
            ContactInformation contactInformation = this.sharedScratchpad.getCustomerContactInformation();
            this.duplicateVinSearchRequest.setEmail(contactInformation.getEmailAddress());
            this.duplicateVinSearchRequest.setPhone(contactInformation.getPhoneNumber());
        }
    }

}
