/*
 * Lets the user narrow an offer list by status, replacement and offer vehicle make, email, VIN,
 * ZIP with distance and a date range, then hands the result to the host. Starting values come from
 * an OfferRefineParams in the fragment arguments, and onViewCreated copies each one into a
 * selected* field and its view. The list dialogs, date dialogs and VIN scanner write straight into
 * those selected* fields. Email, VIN and ZIP are typed, and their values are only copied in when
 * validation runs. Apply validates, writes every selected* field back into the same params object
 * and passes it to the listener; Reset clears everything after a confirmation dialog. List options
 * are read from the injected Scratchpad, so the injection in onCreate must happen before the view
 * is built.
 */
package com.ixvino.dealertool.ui.viewoffers;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.util.PatternsCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.dagger.IcoApplication;
import com.ixvino.dealertool.data.models.Makes;
import com.ixvino.dealertool.data.models.OfferRefineParams;
import com.ixvino.dealertool.data.models.RefineFilterData;
import com.ixvino.dealertool.data.models.RefineFilterResponse;
import com.ixvino.dealertool.data.models.Scratchpad;
import com.ixvino.dealertool.ui.BaseFragment;
import com.ixvino.dealertool.utils.AdobeAnalytics;
import com.ixvino.dealertool.utils.VinTextFieldController;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Locale;
import java.util.TimeZone;

import javax.inject.Inject;

/**
 * Handles clicks on its own views and on the reset confirmation dialog through the two onClick
 * overloads, and receives VIN keyboard events from VinTextFieldController.
 */
public class OfferRefineFragment extends BaseFragment implements
        View.OnClickListener, VinTextFieldController.updateUI, DialogInterface.OnClickListener {

    public static String FRAGMENT_TAG = "OfferDashboardFragment_tag";

    /**
     * Host activity, set in onAttach and cleared in onDetach; every use checks for null, so a
     * click after detach does nothing.
     */
    private OnViewOfferInteractionListener listener;
    private VinTextFieldController controller;

    private TextView statusTitleView;
    private TextView statusValueView;

    private TextView replacementVehicleTitleView;
    private TextView replacementVehicleValueView;

    private TextView offerVehicleTitleView;
    private TextView offerVehicleValueView;

    TextInputEditText emailValueView;

    TextInputEditText vinValueView;

    TextInputEditText zipValueView;

    private TextView locationDistanceTitleView;
    private TextInputEditText locationDistanceValueView;

    private TextView dateFromTitleView;
    private TextView dateFromValueView;

    private TextView dateToTitleView;
    private TextView dateToValueView;

    private Button applyButton;
    private Button resetButton;
    private Button scanVinButton;


    /**
     * Working copy of the filter values. Each starts as an empty string (see initValues), and
     * empty means no filter for that field. selectedOfferVehicleId holds a make id, not the
     * display name that is shown.
     */
    private String selectedStatusValue;
    private String selectedReplacementVehicleMake;
    private String selectedOfferVehicleId;
    private String selectedEmail;
    private String selectedDistanceId;
    private String selectedDateFrom;
    private String selectedDateTo;
    private String selectedZip;
    private String selectedVin;

    /**
     * Set only from the fragment arguments; onViewCreated and handleRefineApply dereference it, so
     * the fragment must be created through newInstance.
     */
    private OfferRefineParams refineParams;

    /**
     * Package-visible so OfferRefineFragment_MembersInjector can assign it; it stays null until
     * onCreate runs the injection.
     */
    @Inject
    Scratchpad sharedScratchpad;

    // create a new instance of fragment
    public static OfferRefineFragment newInstance(OfferRefineParams params) {
        // The params travel as a Serializable under the PARAMS key, which onCreate reads back, so
        // OfferRefineParams must be Serializable and the key must match in both places.
        OfferRefineFragment fragment = new OfferRefineFragment();
        Bundle args = new Bundle();
        args.putSerializable("PARAMS", params);
        fragment.setArguments(args);
        return fragment;
    }

    // create public no-argument constructor
    public OfferRefineFragment() {
        // Makes every selected* field an empty string rather than null even before onViewCreated
        // replaces them.
        initValues();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before onViewCreated, which reads the Scratchpad to resolve the offer make's
        // display name.
        IcoApplication.getAppComponent().inject(this);

        Bundle args = getArguments();
        if (args != null) {
            refineParams = (OfferRefineParams) args.getSerializable("PARAMS");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_refine_offer, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Assumes the host is an AppCompatActivity with a support action bar; the close icon
        // replaces the up arrow on this screen.
        super.onViewCreated(view, savedInstanceState);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.offer_refine_title);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.close);

        statusTitleView = view.findViewById(R.id.statustitle);
        statusTitleView.setOnClickListener(this);
        statusValueView = view.findViewById(R.id.statusvalue);
        statusValueView.setOnClickListener(this);
        // Each refineParams getter must return non-null, because isEmpty is called on the result;
        // an empty value leaves the layout's placeholder text in place.
        selectedStatusValue = refineParams.getStatus();
        if (!selectedStatusValue.isEmpty()) {
            statusValueView.setText(selectedStatusValue);
        }

        replacementVehicleTitleView = view.findViewById(R.id.replacmentvehiclemaketitle);
        replacementVehicleTitleView.setOnClickListener(this);
        replacementVehicleValueView = view.findViewById(R.id.replacmentvehiclemakevalue);
        replacementVehicleValueView.setOnClickListener(this);
        selectedReplacementVehicleMake = refineParams.getReplacementMake();
        if (!selectedReplacementVehicleMake.isEmpty()) {
            replacementVehicleValueView.setText(selectedReplacementVehicleMake);
        }

        offerVehicleTitleView = view.findViewById(R.id.offervehiclemaketitle);
        offerVehicleTitleView.setOnClickListener(this);
        offerVehicleValueView = view.findViewById(R.id.offervehiclemakevalue);
        offerVehicleValueView.setOnClickListener(this);
        // The params hold the make id, so the display name is looked up among the offer makes from
        // the Scratchpad. When no make has that id, the view keeps its placeholder but the id
        // stays selected.
        selectedOfferVehicleId = refineParams.getOfferMake();
        if (!selectedOfferVehicleId.isEmpty()) {
            // logic on how to show display name
            Collection<Makes.Make> propertyFiltered = Collections2.filter(getOfferVehicleListItems(),
                    new Predicate<Makes.Make>() {
                        public boolean apply(Makes.Make make) {
                            return make.getMakeId().equals(selectedOfferVehicleId);
                        }
                    });

            if (propertyFiltered.iterator().hasNext()) {
                offerVehicleValueView.setText(propertyFiltered.iterator().next().getDisplayName());
            }
        }

        // Email, VIN and ZIP are free text; their selected* fields are refreshed from the views
        // only by the validators in handleRefineApply.
        emailValueView = view.findViewById(R.id.offerrefineemailvalue);
        selectedEmail = refineParams.getEmail();
        if (!selectedEmail.isEmpty()) {
            emailValueView.setText(selectedEmail);
        }

        vinValueView = view.findViewById(R.id.offerrefinevinvalue);
        selectedVin = refineParams.getVin();
        if (!selectedVin.isEmpty()) {
            vinValueView.setText(selectedVin);
        }

        zipValueView = view.findViewById(R.id.locationzipvalue);
        selectedZip = refineParams.getZip();
        if (!selectedZip.isEmpty()) {
            zipValueView.setText(selectedZip);
        }

        locationDistanceTitleView = view.findViewById(R.id.locationdistancetitle);
        locationDistanceTitleView.setOnClickListener(this);
        locationDistanceValueView = view.findViewById(R.id.locationdistancevalue);
        locationDistanceValueView.setOnClickListener(this);

        // make the EditText non selectable.

        locationDistanceValueView.setCursorVisible(false);
        // With focus disabled the field never opens the keyboard, so a tap reaches onClick. The
        // distance can then change only through the list dialog or a reset.
        locationDistanceValueView.setFocusableInTouchMode(false);
        locationDistanceValueView.setFocusable(false);


        selectedDistanceId = refineParams.getDistance();
        if (!selectedDistanceId.isEmpty()) {
            locationDistanceValueView.setText(selectedDistanceId);
        }

        dateFromTitleView = view.findViewById(R.id.daterangefromtitle);
        dateFromTitleView.setOnClickListener(this);
        dateFromValueView = view.findViewById(R.id.daterangefromvalue);
        dateFromValueView.setOnClickListener(this);
        selectedDateFrom = refineParams.getDateFrom();
        if (!selectedDateFrom.isEmpty()) {
            dateFromValueView.setText(selectedDateFrom);
        }

        dateToTitleView = view.findViewById(R.id.daterangetotitle);
        dateToTitleView.setOnClickListener(this);
        dateToValueView = view.findViewById(R.id.daterangetovalue);
        dateToValueView.setOnClickListener(this);
        selectedDateTo = refineParams.getDateTo();
        if (!selectedDateTo.isEmpty()) {
            dateToValueView.setText(selectedDateTo);
        }

        applyButton = view.findViewById(R.id.refineapplybutton);
        applyButton.setOnClickListener(this);
        resetButton = view.findViewById(R.id.refineresetbutton);
        resetButton.setOnClickListener(this);

        scanVinButton = view.findViewById(R.id.scanvin);
        scanVinButton.setOnClickListener(this);

        // Created last, once vinValueView exists; until then dismissVinKeyboard has no controller
        // to call.
        controller = new VinTextFieldController(getActivity().getWindow(), vinValueView, this);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement the listener; any other context fails here at attach time rather
        // than later on a click.
        if (context instanceof OnViewOfferInteractionListener) {
            listener = (OnViewOfferInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnViewOfferInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public void onClick(View v) {

        // A field's title view and value view share one handler, so tapping either opens the same
        // picker. The date cases pass the view id on so the picker knows which end of the range to
        // fill.
        switch(v.getId()) {
            case R.id.statustitle:
            case R.id.statusvalue:
                showStatusList();
                break;
            case R.id.replacmentvehiclemaketitle:
            case R.id.replacmentvehiclemakevalue:
                showReplacementVehicleList();
                break;
            case R.id.offervehiclemaketitle:
            case R.id.offervehiclemakevalue:
                showOfferVehicleList();
                break;
            case R.id.locationdistancetitle:
            case R.id.locationdistancevalue:
                showLocationDistanceList();
                break;
            case R.id.daterangefromtitle:
            case R.id.daterangefromvalue:
            case R.id.daterangetotitle:
            case R.id.daterangetovalue:
                showDatePicker(v.getId());
                break;
            case R.id.refineapplybutton:
                handleRefineApply();
                break;
            case R.id.refineresetbutton:
                handleRefineReset();
                break;
            case R.id.scanvin:
                showVinScanner();
                break;

        }
    }


    /**
     * Lets the host deliver a scanned VIN; it sets the view and selectedVin together.
     */
    public void setVinTextFromScanner(String vinString){
        vinValueView.setText(vinString);
        selectedVin = vinString;
    }

    private void showVinScanner() {

        AdobeAnalytics.callAction("idm_ico_scn_vin", "idm_ico_h");

        // The VIN is cleared before the scanner opens, and only when a host is attached to open
        // it.
        if (listener != null) {
            selectedVin = "";
            vinValueView.setText(selectedVin);
            listener.openVinScanner();
        }
    }

    private void showDatePicker(final int id) {

        // The dialog always starts on today's date in the device time zone, not on an already
        // selected date.
        final Calendar calendar = Calendar.getInstance(TimeZone.getDefault());

        final DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month,
                                  int dayOfMonth) {

                SimpleDateFormat fromUser = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                SimpleDateFormat myFormat = new SimpleDateFormat("MMM dd, yyyy");
                String reformattedStr = "";

                try {
                    // The picker's month is zero-based, hence month+1. Year Y, month 0, day 5
                    // becomes "Y-1-5", which the yyyy-MM-dd parser accepts, and myFormat renders
                    // it as the abbreviated month, "05" and Y. This display string is also the
                    // value stored and sent in the params.
                    String dateStr = year + "-" + (month+1) + "-" + dayOfMonth;
                    reformattedStr = myFormat.format(fromUser.parse(dateStr));

                    // id was captured when the dialog opened and decides whether the from end or
                    // the to end is written. Any parse failure is logged and leaves both fields
                    // unchanged.
                    switch (id) {
                        case R.id.daterangefromtitle:
                        case R.id.daterangefromvalue:
                            dateFromValueView.setText(reformattedStr);
                            selectedDateFrom = reformattedStr;
                            break;
                        case R.id.daterangetotitle:
                        case R.id.daterangetovalue:
                            dateToValueView.setText(reformattedStr);
                            selectedDateTo = reformattedStr;
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        DatePickerDialog datePicker = new DatePickerDialog(getActivity(),
                listener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );
        datePicker.show();
    }

    private void showStatusList() {

        // An empty list comes back when the Scratchpad has no status options, and the dialog is
        // still shown with it.
        final ArrayList<String> availableItems = getStatusListItems();

        SelectStringDialogFragment selectStatusDialogFragment = new SelectStringDialogFragment();

        // The current selection is passed in so the dialog can mark it. setCancelable(false) below
        // stops a back press or an outside touch from closing the dialog.
        selectStatusDialogFragment.setProprtyForSingleSelection(availableItems,
                selectedStatusValue,
                R.string.please_choose);

        // The callback updates both the view and selectedStatusValue, keeping them in step.
        selectStatusDialogFragment.setCallback(new SelectStringDialogFragment.Callback() {
            @Override
            public void onDoneButtonClicked(String statusString) {
                statusValueView.setText(statusString);
                selectedStatusValue = statusString;
            }
        });

        selectStatusDialogFragment.setCancelable(false);
        // All four picker dialogs in this fragment use this same fragment tag.
        selectStatusDialogFragment.show(getActivity().getSupportFragmentManager(), "SelectStatusDialogFragment");
    }

    private void showReplacementVehicleList() {

        final ArrayList<String> availableItems = getReplacementVehicleListItems();

        SelectStringDialogFragment selectReplacementVehicleDialogFragment = new SelectStringDialogFragment();

        selectReplacementVehicleDialogFragment.setProprtyForSingleSelection(availableItems,
                selectedReplacementVehicleMake,
                R.string.please_choose);

        selectReplacementVehicleDialogFragment.setCallback(new SelectStringDialogFragment.Callback() {
            @Override
            public void onDoneButtonClicked(String statusString) {
                replacementVehicleValueView.setText(statusString);
                selectedReplacementVehicleMake = statusString;
            }
        });

        selectReplacementVehicleDialogFragment.setCancelable(false);
        selectReplacementVehicleDialogFragment.show(getActivity().getSupportFragmentManager(), "SelectStatusDialogFragment");
    }

    private void showLocationDistanceList() {

        final ArrayList<String> availableItems = getLocationDistanceListItems();

        SelectStringDialogFragment selectDistanceDialogFragment = new SelectStringDialogFragment();

        selectDistanceDialogFragment.setProprtyForSingleSelection(availableItems,
                selectedDistanceId,
                R.string.please_choose);

        selectDistanceDialogFragment.setCallback(new SelectStringDialogFragment.Callback() {
            @Override
            public void onDoneButtonClicked(String distanceString) {
                locationDistanceValueView.setText(distanceString);
                // Clears the missing-distance error that validateZipAndDistance may have set.
                locationDistanceValueView.setError(null);
                selectedDistanceId = distanceString;
            }
        });

        selectDistanceDialogFragment.setCancelable(false);
        selectDistanceDialogFragment.show(getActivity().getSupportFragmentManager(), "SelectStatusDialogFragment");
    }

    private void showOfferVehicleList() {

        final ArrayList<Makes.Make> availableItems = getOfferVehicleListItems();

        SelectOfferMakeDialogFragment selectOfferVehicleDialogFragment = new SelectOfferMakeDialogFragment();

        // This dialog works with Make objects; the callback stores the make id for the filter and
        // shows the display name.
        selectOfferVehicleDialogFragment.setProprtyForSingleSelection(availableItems,
                selectedOfferVehicleId,
                R.string.please_choose);

        selectOfferVehicleDialogFragment.setCallback(new SelectOfferMakeDialogFragment.Callback() {
            @Override
            public void onDoneButtonClicked(Makes.Make make) {
                offerVehicleValueView.setText(make.getDisplayName());
                selectedOfferVehicleId = make.getMakeId();
            }
        });

        selectOfferVehicleDialogFragment.setCancelable(false);
        selectOfferVehicleDialogFragment.show(getActivity().getSupportFragmentManager(), "SelectStatusDialogFragment");

    }

    private ArrayList<String> getStatusListItems() {
        ArrayList<String> items = new ArrayList<>();
        try {
            // A missing STATUS entry makes the cast value null, so getOptions throws and the catch
            // returns the empty list instead. The same holds for the two getters below.
            items = ((RefineFilterResponse) sharedScratchpad.getRefineFilters().getDataStore()
                    .get(RefineFilterData.RefineFilterType.STATUS)).getOptions();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    private ArrayList<String> getReplacementVehicleListItems() {
        ArrayList<String> items = new ArrayList<>();
        try {
            items = ((RefineFilterResponse) sharedScratchpad.getRefineFilters().getDataStore()
                    .get(RefineFilterData.RefineFilterType.REPLACEMENTVEHICLEMAKE)).getOptions();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    private ArrayList<String> getLocationDistanceListItems() {
        ArrayList<String> items = new ArrayList<>();
        try {
            items = ((RefineFilterResponse) sharedScratchpad.getRefineFilters().getDataStore()
                    .get(RefineFilterData.RefineFilterType.LOCATIONDISTANCE)).getOptions();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    private ArrayList<Makes.Make> getOfferVehicleListItems() {
        ArrayList<Makes.Make> items = new ArrayList<>();
        try {
            // The OFFERVEHICLEMAKE entry is stored as the list of makes itself, not wrapped in a
            // RefineFilterResponse; a null entry or a failing cast both end in an empty list.
            items = (ArrayList<Makes.Make>) sharedScratchpad.getRefineFilters().getDataStore().
                    get(RefineFilterData.RefineFilterType.OFFERVEHICLEMAKE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items != null ? items : new ArrayList<Makes.Make>();
    }

    private boolean validateEmail() {

        boolean isValid = false;

        // An empty email counts as valid and means no email filter. A non-empty one must match the
        // support library's email pattern; otherwise the field shows an error and selectedEmail
        // keeps its old value.
        if (!emailValueView.getText().toString().isEmpty()) {
            isValid = PatternsCompat.EMAIL_ADDRESS.matcher(emailValueView.getText().toString()).matches();

            if (!isValid) {
                //show error
                emailValueView.setError(getString(R.string.invalid_email_id));
            } else {
                selectedEmail = emailValueView.getText().toString();
            }
        } else {
            isValid = true;
            selectedEmail = emailValueView.getText().toString();
        }

        return isValid;
    }

    private boolean validateZipAndDistance() {
        boolean isValid = false;

        // ZIP and distance go together. Both empty passes without touching the selected values. A
        // five-character ZIP with a distance passes and stores both. Any other mix sets an error
        // on the offending field. Example: "1234" fails with invalid_zip_code, and a
        // five-character ZIP with no distance fails with the distance-missing error.
        if (zipValueView.getText().toString().isEmpty() && locationDistanceValueView.getText().toString().isEmpty()) {
            return true;
        }

        //validate zip
        if (!zipValueView.getText().toString().isEmpty()) {
            // Only the length is checked here, not whether the characters are digits.
            if (zipValueView.getText().toString().length() == 5) {

                //validate distance
                if (!locationDistanceValueView.getText().toString().isEmpty()) {
                    isValid = true;
                    selectedZip = zipValueView.getText().toString();
                    selectedDistanceId = locationDistanceValueView.getText().toString();
                    locationDistanceValueView.setError(null);
                } else {
                    locationDistanceValueView.setError(getString(R.string.refine_offer_error_distance_missing));
                }
            } else {
                zipValueView.setError(getString(R.string.invalid_zip_code));
            }
        } else {
            if (!locationDistanceValueView.getText().toString().isEmpty()) {
                zipValueView.setError(getString(R.string.refine_offer_error_zip_missing));
            } else {
                isValid = true;
                selectedZip = zipValueView.getText().toString();
                selectedDistanceId = "";
                locationDistanceValueView.setError(null);
            }

        }
        return isValid;
    }

    private boolean validateVin() {
        boolean isValid = false;

        if (!vinValueView.getText().toString().isEmpty()) {
            // A VIN must be exactly 17 characters or empty; selectedVin is updated only when the
            // check passes.
            if (vinValueView.getText().toString().length() == 17) {
                isValid = true;
            } else {
                //show error
                vinValueView.setError(getString(R.string.invalid_vin));
            }
        } else {
            isValid = true;
        }

        if(isValid) {
            selectedVin = vinValueView.getText().toString();
        }
        return isValid;
    }

    /**
     * OK and Cancel both route to this fragment's DialogInterface onClick; setCancelable(true)
     * lets the dialog close with nothing changed.
     */
    private void handleRefineReset() {
        // prompt user if he wants to lose all changes
        AlertDialog.Builder warningDialog = new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.refine_offer_warning_title))
                .setMessage(getString(R.string.refine_offer_warning_msg))
                .setCancelable(true)
                .setPositiveButton(getString(R.string.ok), this)
                .setNegativeButton(R.string.cancel, this);

        warningDialog.create().show();

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // Clears the selected values first, then resets the views to their placeholder
                // texts; refineParams keeps its old values until Apply.
                initValues();
                resetUIFields();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                break;
        }
        // Dismissing here covers both buttons.
        dialog.dismiss();
    }

    private void handleRefineApply() {

        // && stops at the first failing check, so an invalid email, for example, leaves the VIN
        // and ZIP fields unchecked and without error marks. Each validator also copies its text
        // into its selected* field, which must happen before those values are written below.
        if (validateEmail() && validateVin() && validateZipAndDistance()) {
            if (listener != null) {

                // Writes into the same params object that came in the arguments, then passes it to
                // the host.
                refineParams.setStatus(selectedStatusValue);
                refineParams.setReplacementMake(selectedReplacementVehicleMake);
                refineParams.setOfferMake(selectedOfferVehicleId);
                refineParams.setDistance(selectedDistanceId);
                refineParams.setDateFrom(selectedDateFrom);
                refineParams.setDateTo(selectedDateTo);
                refineParams.setZip(selectedZip);
                refineParams.setEmail(selectedEmail);
                refineParams.setVin(selectedVin);

                listener.handleRefineApply(refineParams);
            }
        } else {
            // Shown when any check fails; the individual fields carry the specific error texts.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setTitle("Error")
                    .setMessage(getString(R.string.refine_offer_error_msg))
                    .setCancelable(true)
                    .setPositiveButton(R.string.ok, null);

            builder.create().show();
        }

    }

    /**
     * Restores placeholder texts on the picker fields and blanks the typed ones, matching the
     * empty selected* values set by initValues.
     */
    private void resetUIFields() {
        statusValueView.setText(getString(R.string.review_offer_status_msg));
        replacementVehicleValueView.setText(getString(R.string.review_offer_rp_make_msg));
        offerVehicleValueView.setText(getString(R.string.review_offer_rp_make_msg));
        locationDistanceValueView.setText("");
        emailValueView.setText("");
        vinValueView.setText("");
        zipValueView.setText("");
        dateFromValueView.setText(getString(R.string.review_offer_from_msg));
        dateToValueView.setText(getString(R.string.review_offer_to_msg));
    }

    private void initValues() {
        // The chained assignment gives all nine fields the empty string; it is called by the
        // constructor and by a confirmed reset.
        selectedStatusValue =
                selectedReplacementVehicleMake =
                selectedOfferVehicleId =
                selectedDistanceId =
                selectedDateFrom =
                selectedDateTo =
                selectedZip =
                selectedEmail =
                selectedVin = "";
    }

    @Override
    public void vinKeyboardOpened(boolean isOpen){
        if(listener != null){
            listener.vinKeyboardOpened(isOpen);
        }
    }

    @Override
    public void vinKeyboardClosed() {

    }

    /**
     * Lets the host close the VIN keyboard; it does nothing until onViewCreated has created the
     * controller.
     */
    public void dismissVinKeyboard(){
        if(controller != null){
            controller.dismissVinKeyboard();
        }
    }
}
