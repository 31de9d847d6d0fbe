/*
 * Collects whether a new offer is for a customer or for the dealer, validates the customer's
 * contact details, and pushes them to the server through a chain of presenter calls. Each
 * presenter callback starts the next step. A work-in-progress id is created, then dealership info
 * and the states list are loaded, then the customer-info questionnaire is fetched and answered,
 * then duplicate offers are checked. A dealer offer skips the questionnaire and duplicate steps.
 * The injected Scratchpad is the shared state across screens and holds the WIP id, chosen dealer
 * rep, offer type and committed contact info. In review mode the fragment shows the saved choice,
 * locks the Yes/No buttons, and hands any edit back to the review screen.
 */
package com.ixvino.dealertool.ui.contactinfo;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.PatternsCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.dagger.IcoApplication;
import com.ixvino.dealertool.data.calls.ApiError;
import com.ixvino.dealertool.data.models.AnswerNode;
import com.ixvino.dealertool.data.models.AvailableQuestionnaires;
import com.ixvino.dealertool.data.models.DealerDetail;
import com.ixvino.dealertool.data.models.DealershipInformation;
import com.ixvino.dealertool.data.models.EmailPhoneDuplication;
import com.ixvino.dealertool.data.models.Questionnaire;
import com.ixvino.dealertool.data.models.Scratchpad;
import com.ixvino.dealertool.data.models.StateResponse;
import com.ixvino.dealertool.data.models.contactinfo.ContactInformation;
import com.ixvino.dealertool.data.models.contactinfo.ContactViewModel;
import com.ixvino.dealertool.data.models.review.ConfirmConditionContactInfo;
import com.ixvino.dealertool.data.models.review.Readback;
import com.ixvino.dealertool.managers.AlertManager;
import com.ixvino.dealertool.managers.ExceptionManager;
import com.ixvino.dealertool.ui.BaseFragment;
import com.ixvino.dealertool.ui.createoffer.OnCreateOfferInteractionListener;
import com.ixvino.dealertool.ui.reviewoffer.OfferEditListener;
import com.ixvino.dealertool.ui.reviewoffer.ReviewTableState;
import com.ixvino.dealertool.utils.AlertDetails;
import com.ixvino.dealertool.utils.CCSContainer;
import com.ixvino.dealertool.utils.CustomClickableSpan;
import com.ixvino.dealertool.utils.DateFormatter;
import com.ixvino.dealertool.utils.UsPhoneNumberFormatter;

import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;

import javax.inject.Inject;

public class ContactInfoFragment extends BaseFragment implements View.OnClickListener, ContactInfoContract.View {

    /**
     * Tag under which callers can register or find this fragment in a fragment manager.
     */
    public static String FRAGMENT_TAG = "ContactInfoFragment_tag";
    /**
     * Static, so it outlives any one fragment instance; only the two-argument newInstance and the
     * success paths that open the vehicle page write it, and it decides whether selected Yes/No
     * buttons get the enabled or the disabled background.
     */
    private static boolean isNewOffer = false;
    private TextView dealerName;
    private TextView dealerPhoneNumber;
    private Button yesButton;
    private Button noButton;
    private LinearLayout custInfo;
    private LinearLayout dealerDetailsRow;
    private LinearLayout linearLayoutYesNoButtonWrapper;
    private TextInputEditText firstName;
    private TextInputEditText lastName;
    private TextInputEditText custEmail;
    private TextInputEditText custPhone;
    private TextInputEditText custZip;
    private Button nextButton;
    private TextView privacyStatement;
    private TextView titleIsCustomerOffer;

    private OnCreateOfferInteractionListener listener;
    /**
     * Built only by validateForm when every field passes, so a non-null value holds the last valid
     * form; the async callbacks read it to choose between the customer and the dealer path.
     */
    private ContactInformation contactInformation;
    private ContactInfoContract.Actions presenter;
    /**
     * Which Yes/No choice is active; None means nothing is chosen yet, so onResume restores no
     * selection and Next stays unclickable.
     */
    private OfferType offerType;
    ReviewTableState reviewTableState;
    /**
     * Dealer rep index as of the last point where the server was in sync; Next compares it to the
     * scratchpad's current index to decide whether an existing WIP needs updateDealerRep before
     * going on.
     */
    private int prevSelectedDealerRepIndex;
    /**
     * Answer nodes handed in by the caller; review mode reads the saved contact details from them,
     * and choosing No strips contact entries out of them.
     */
    private List<AnswerNode> answerNodes;
    /**
     * Reset on every Next press and set when a rep update is sent, so returnToReview can report
     * whether the rep changed in this round.
     */
    private boolean isDealerRepUpdated;
    private static final String EXTRA_REVIEW_TABLE_STATE = "EXTRA_REVIEW_TABLE_STATE";

    /**
     * Shared scratchpad supplied by the app component in onCreate; it is null until that injection
     * runs.
     */
    @Inject
    Scratchpad sharedScratchpad;

    public void setAnswerNodes(List<AnswerNode> answerNodes) {
        this.answerNodes = answerNodes;
    }

    /**
     * Stores only the review flag, so reviewTableState stays null and the static isNewOffer keeps
     * whatever value it already had.
     */
    public static ContactInfoFragment newInstance(boolean forReview) {

        ContactInfoFragment fragment = new ContactInfoFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("is_for_review", forReview);
        fragment.setArguments(arguments);
        return fragment;
    }

    public static ContactInfoFragment newInstance(boolean forReview, ReviewTableState reviewTableState) {

        // Opening for review marks the offer as not new, which makes selected Yes/No buttons use
        // the disabled look; opening for a new offer marks it editable.
        isNewOffer = !forReview;

        ContactInfoFragment fragment = new ContactInfoFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("is_for_review", forReview);
        arguments.putSerializable(EXTRA_REVIEW_TABLE_STATE, reviewTableState);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Injection has to run first because every later step here reads sharedScratchpad. The rep
     * index snapshot becomes the baseline for detecting a rep change. Outside review mode the WIP
     * is cleared, so Next always starts a fresh offer with createWip.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        IcoApplication.getAppComponent().inject(this);
        offerType = OfferType.None;

        if (getArguments() != null) {
            reviewTableState = (ReviewTableState) getArguments().getSerializable(EXTRA_REVIEW_TABLE_STATE);
        }

        prevSelectedDealerRepIndex = sharedScratchpad.getSelectedDealerRepIndex();

        // Stamps the scratchpad with the current Pacific date-time string each time the screen is
        // created.
        sharedScratchpad.setCurrentPDT(DateFormatter.currentPacificDateTimeString(true));

        presenter = new ContactInfoPresenter(this);

        if (!cameForReview) {
            sharedScratchpad.setWip(null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact_info, container, false);
    }

    /**
     * Binds views and click handlers. Next starts unclickable and the customer section hidden
     * until a Yes/No choice is made, because onYNButtonClicked is what enables Next and shows the
     * fields. Starting a new offer also clears any vehicle info held by the listener.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.contactinfo);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.close);

        dealerDetailsRow = view.findViewById(R.id.dealerlist);
        dealerDetailsRow.setOnClickListener(this);

        dealerName = view.findViewById(R.id.dealername);
        dealerPhoneNumber = view.findViewById(R.id.dealerphone);

        yesButton = view.findViewById(R.id.yesbutton);
        yesButton.setOnClickListener(this);

        noButton = view.findViewById(R.id.noButton);
        noButton.setOnClickListener(this);

        custInfo = view.findViewById(R.id.custinfo);

        firstName = view.findViewById(R.id.firstname);
        lastName = view.findViewById(R.id.lastname);
        custEmail = view.findViewById(R.id.custemail);
        custPhone = view.findViewById(R.id.phonenumber);
        custZip = view.findViewById(R.id.custzip);

        privacyStatement = view.findViewById(R.id.privacystatement);

        nextButton = view.findViewById(R.id.nextbutton);
        nextButton.setOnClickListener(this);
        nextButton.setClickable(false);
        linearLayoutYesNoButtonWrapper = view.findViewById(R.id.linearLayoutYesNoButtonWrapper);
        titleIsCustomerOffer = view.findViewById(R.id.titleIsCustomerOffer);

        custInfo.setVisibility(View.GONE);

        setSpanner();

        // The formatter reformats the phone text as the user types, and the length checks in
        // validation run on that formatted text.
        UsPhoneNumberFormatter formatter = new UsPhoneNumberFormatter(new WeakReference<>((EditText) custPhone));
        custPhone.addTextChangedListener(formatter);
        setupTextFocusChanger();
        if (listener != null && !cameForReview){
            listener.setVehicleInformation(null);
        }

    }

    /**
     * Restores the screen from the scratchpad. When a WIP already exists the offer type is locked:
     * the customer path applies if saved contact info exists and the offer is for a customer, or
     * if the user is a dealer rep. Without a WIP the in-memory offerType is reapplied. Dealer rep
     * users always see the customer form and never see the Yes/No question.
     */
    @Override
    public void onResume() {

        super.onResume();

        if (!cameForReview) {

            DealerDetail dealerDetail = sharedScratchpad.getSelectedDealerDetail();

            if (dealerDetail != null) {
                dealerName.setText(dealerDetail.getName());
                dealerPhoneNumber.setText(dealerDetail.getPhone());
            }
            else {

                dealerName.setText("");
                dealerPhoneNumber.setText("");
            }

            if (sharedScratchpad.getWip() != null) {

                // The setClickable calls after onYNButtonClicked must stay after it, because
                // setButtonState makes the unselected button clickable again; these lines re-lock
                // it so the locked type can't be switched.
                yesButton.setClickable(false);

                if ((sharedScratchpad.getCustomerContactInformation() != null && sharedScratchpad.isOfferIsForCustomer()) || sharedScratchpad.isDealerRepUser()) {

                    onYNButtonClicked(true);
                    noButton.setClickable(false);
                    offerType = OfferType.ForCust;
                }
                else {

                    onYNButtonClicked(false);
                    yesButton.setClickable(false);
                    offerType = OfferType.ForDealer;
                }
            }
            else {

                // Dealer rep users are forced onto the customer path even when nothing was chosen
                // before, because their Yes/No row is hidden further down.
                if (offerType == OfferType.ForCust || sharedScratchpad.isDealerRepUser()) {

                    onYNButtonClicked(true);
                }
                else if (offerType == OfferType.ForDealer) {

                    onYNButtonClicked(false);
                }
            }
        }
        else {

            setupReviewMode();
        }

        if (listener != null) {
            listener.hideKeyboard();
        }

        if(sharedScratchpad.isDealerRepUser()){
            noButton.setEnabled(false);
            linearLayoutYesNoButtonWrapper.setVisibility(View.GONE);
            titleIsCustomerOffer.setVisibility(View.GONE);
        }
    }

    private boolean isEditable() {
        return isNewOffer;
    }

    private enum OfferType {
        None,
        ForDealer,
        ForCust
    }

    /**
     * Review-mode setup: fills in the dealer, reapplies the saved offer type and, for a customer
     * offer, fills the form from answerNodes. Next is relabelled as a return to review, and both
     * Yes/No buttons are disabled so the offer type can't change here.
     */
    private void setupReviewMode() {

        DealerDetail dealerDetail = sharedScratchpad.getSelectedDealerDetail();

        if (dealerDetail != null) {
            dealerName.setText(dealerDetail.getName());
            dealerPhoneNumber.setText(dealerDetail.getPhone());
        }
        else {

            dealerName.setText("");
            dealerPhoneNumber.setText("");
        }

        if (sharedScratchpad.isOfferIsForCustomer()) {
            onYNButtonClicked(true);
            offerType = OfferType.ForCust;

            if (sharedScratchpad.getCustomerContactInformation() != null) {
                // Contact fields are locked only when the review comes from the funnel before
                // submission; in the other review states they stay editable.
                populateUIFromModel(reviewTableState == ReviewTableState.FromFunnelBeforeSubmit);
            }
        }
        else {

            onYNButtonClicked(false);
            offerType = OfferType.ForDealer;
        }

        nextButton.setText(getString(R.string.review));
        nextButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colornextbuttonenable));
        nextButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        yesButton.setEnabled(false);
        noButton.setEnabled(false);
    }

    private void setEnabledWidgets(boolean enabled, View... views) {

        for (View view : views) {
            view.setEnabled(enabled);
        }
    }

    private void setClickableWidgets(boolean clickable, View... views) {

        for (View view : views) {
            view.setClickable(clickable);
        }
    }

    /**
     * Reads the values from answerNodes rather than from the scratchpad, so the form shows what
     * was actually answered. The zip field stays editable even when the other four are disabled.
     */
    private void populateUIFromModel(boolean contactFieldsDisabled) {

        ContactInformation contactInformation = new ContactInformation(answerNodes);

        firstName.setText(contactInformation.getFirstName());
        lastName.setText(contactInformation.getLastName());
        custEmail.setText(contactInformation.getEmailAddress());
        custPhone.setText(contactInformation.getPhoneNumber());
        custZip.setText(contactInformation.getZipCode());

        if (contactFieldsDisabled) {
            firstName.setEnabled(false);
            lastName.setEnabled(false);
            custEmail.setEnabled(false);
            custPhone.setEnabled(false);
        }
    }

    @Override
    public void onAttach(final Context context) {

        super.onAttach(context);

        // The host activity becomes the listener only if it implements the interface; otherwise
        // listener stays null, and every listener call in this class checks for that.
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
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    @Override
    public void onClick(final View view) {

        switch (view.getId()) {
            case R.id.dealerlist:
                onOpenDealerList();
                break;

            case R.id.noButton:
                onYNButtonClicked(false);
                break;

            case R.id.yesbutton:
                onYNButtonClicked(true);
                break;

            case R.id.nextbutton:
                handleNextButtonClick();
                break;
        }
    }

    /**
     * Validates a field when it loses focus and shows an inline error. Gaining focus returns
     * early, so errors only appear after the user leaves a field. The rules match validateForm,
     * apart from first name, which sets no error here.
     */
    private void setupTextFocusChanger() {

        View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    return;
                }

                if (firstName == v) {

                    if (firstName.getText().toString().isEmpty()) {

                    }
                    else {

                    }
                }
                else if (lastName == v) {

                    if (lastName.getText().toString().isEmpty()) {
                        lastName.setError(getString(R.string.cannot_be_empty));
                    }
                }
                else if (custEmail == v) {

                    // The whole text must match the platform's email address pattern, so an empty
                    // field also gets the error.
                    Matcher emailMatcher = PatternsCompat.EMAIL_ADDRESS.matcher(custEmail.getText().toString());

                    if (!emailMatcher.matches()) {
                        custEmail.setError(getString(R.string.invalid_email_id));
                    }
                }
                else if (custPhone == v) {

                    // The phone text must be at least 14 characters long, counting any formatting
                    // characters the attached formatter inserts; a bare 10-digit string fails this
                    // check.
                    if (custPhone.getText().toString().isEmpty() || custPhone.getText().length() < 14) {
                        custPhone.setError(getString(R.string.invalid_phone_num));
                    }
                }
                else if (custZip == v) {

                    // Only a minimum of 5 characters is enforced: "1234" fails, while "12345" and
                    // "12345-6789" both pass.
                    if (custZip.getText().toString().isEmpty() || custZip.getText().length() < 5) {
                        custZip.setError(getString(R.string.invalid_zip_code));
                    }
                }
            }
        };

        firstName.setOnFocusChangeListener(onFocusChangeListener);
        lastName.setOnFocusChangeListener(onFocusChangeListener);
        custEmail.setOnFocusChangeListener(onFocusChangeListener);
        custPhone.setOnFocusChangeListener(onFocusChangeListener);
        custZip.setOnFocusChangeListener(onFocusChangeListener);
    }

    /**
     * Opens the rep picker only when there is a listener and more than one rep to choose from.
     * With an existing WIP, the current index is saved first so a later Next can tell whether the
     * pick changed.
     */
    private void onOpenDealerList() {

        if (listener != null && sharedScratchpad.getDealerRepList() != null && sharedScratchpad.getDealerRepList().size() > 1) {
            if (sharedScratchpad.getWip() != null) {
                prevSelectedDealerRepIndex = sharedScratchpad.getSelectedDealerRepIndex();
            }
            listener.openDealerList();
        }
    }

    /**
     * Checks every field rather than stopping at the first failure, so all errors show at once.
     * The checks are the same as the focus checks, plus a required first name. The
     * contactInformation model is rebuilt only when all fields pass; a failed check leaves the
     * previous model untouched.
     */
    private boolean validateForm() {

        boolean isFormValid = true;

        if (firstName.getText().toString().isEmpty()) {

            isFormValid = false;
            firstName.setError(getString(R.string.cannot_be_empty));
        }

        if (lastName.getText().toString().isEmpty()) {

            isFormValid = false;
            lastName.setError(getString(R.string.cannot_be_empty));
        }

        Matcher emailMatcher = PatternsCompat.EMAIL_ADDRESS.matcher(custEmail.getText().toString());

        if (!emailMatcher.matches()) {

            isFormValid = false;
            custEmail.setError(getString(R.string.invalid_email_id));
        }

        if (custPhone.getText().toString().isEmpty() || custPhone.getText().length() < 14) {

            isFormValid = false;
            custPhone.setError(getString(R.string.invalid_phone_num));
        }

        if (custZip.getText().toString().isEmpty() || custZip.getText().length() < 5) {

            isFormValid = false;
            custZip.setError(getString(R.string.invalid_zip_code));
        }

        if (isFormValid) {

            contactInformation = new ContactInformation();
            contactInformation.setFirstName(firstName.getText().toString());
            contactInformation.setLastName(lastName.getText().toString());
            contactInformation.setEmailAddress(custEmail.getText().toString());
            contactInformation.setPhoneNumber(custPhone.getText().toString());
            contactInformation.setZipCode(custZip.getText().toString());
        }

        return isFormValid;
    }

    /**
     * Applies a Yes/No choice. Any choice makes Next usable. Yes shows the contact section and
     * flags the offer as for a customer. No clears the typed fields, the scratchpad contact info
     * and the contact answers in answerNodes, so a dealer offer carries no leftover customer data.
     */
    private void onYNButtonClicked(boolean yesClicked) {

        nextButton.setClickable(true);
        nextButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colornextbuttonenable));
        nextButton.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getActivity(), R.drawable.next_enabled), null);

        if (listener != null) {
            listener.hideKeyboard();
        }

        if (yesClicked) {

            offerType = OfferType.ForCust;
            setButtonState(yesButton, true);
            setButtonState(noButton, false);
            sharedScratchpad.setOfferIsForCustomer(true);
            custInfo.setVisibility(View.VISIBLE);
        }
        else {

            offerType = OfferType.ForDealer;
            resetEditTextContent();
            setButtonState(yesButton, false);
            setButtonState(noButton, true);
            custInfo.setVisibility(View.GONE);
            sharedScratchpad.setCustomerContactInformation(null);
            ContactInformation.removeAllContactInfo(answerNodes);
        }
    }

    /**
     * A selected button is made unclickable so tapping it again does nothing. Tapping No again
     * would otherwise wipe the form a second time. The deselected Yes button uses a different
     * background shape from the No button.
     */
    private void setButtonState(Button button, boolean isSelected) {

        if (isSelected) {

            button.setClickable(false);

            button.setBackground(ContextCompat.getDrawable(getActivity(), isEditable() ? R.drawable.selectedbuttonshape : R.drawable.selectedbuttonshape_disabled));
            button.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorWhite));
        }
        else {

            button.setClickable(true);
            button.setBackground(ContextCompat.getDrawable(getActivity(), button == yesButton ? R.drawable.deselectedbuttonshape_rightopen : R.drawable.deselectedbuttonshape));
            button.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorcontrolactivated));
        }
    }

    /**
     * Clears both the text and the error of each field, so stale validation messages don't remain
     * once the section is hidden.
     */
    private void resetEditTextContent() {

        firstName.setText("");
        firstName.setError(null);
        lastName.setText("");
        lastName.setError(null);
        custEmail.setText("");
        custEmail.setError(null);
        custPhone.setText("");
        custPhone.setError(null);
        custZip.setText("");
        custZip.setError(null);
    }

    /**
     * Turns the phrase in spannerStrings inside the privacy statement text into a clickable span.
     * The phrase, the address and the span type are passed as parallel single-element lists.
     */
    private void setSpanner() {

        ArrayList<String> spannerStrings = new ArrayList<String>(Arrays.asList("Privacy Statement."));

        ArrayList<String> spannerAddresses = new ArrayList<String>(Arrays.asList("http://www.dealer-portal.example/company/privacy-policy/"));

        ArrayList<CustomClickableSpan.CustomClickableSpanType> spannerTypes = new ArrayList<CustomClickableSpan.CustomClickableSpanType>(Arrays.asList(CustomClickableSpan.CustomClickableSpanType.ForForgotPasswordPage_Privacy));

        CCSContainer container = new CCSContainer(
                getString(R.string.privacy_statement),
                spannerStrings,
                spannerAddresses,
                spannerTypes,
                false);

        CustomClickableSpan.setCustomSpannableString(getActivity(), privacyStatement, container);
    }

    /**
     * Next does nothing when the scratchpad has no dealer reps. A customer offer first has to pass
     * validateForm. If a WIP exists and the rep index differs from the saved baseline, the rep
     * update is sent first and onUpdateDealerRepSuccess resumes the flow. Otherwise the matching
     * create method runs at once.
     */
    private void handleNextButtonClick() {

        if (listener != null) {
            listener.hideKeyboard();
        }

        isDealerRepUpdated = false;

        if (sharedScratchpad.getDealerRepList() == null || sharedScratchpad.getDealerRepList().size() == 0) {

            return;
        }

        if (offerType == OfferType.ForCust) {

            if (validateForm()) {

                if (sharedScratchpad.getWip() != null && prevSelectedDealerRepIndex != sharedScratchpad.getSelectedDealerRepIndex()) {

                    showLoading();
                    isDealerRepUpdated = true;
                    final DealerDetail selectedDealer = sharedScratchpad.getSelectedDealerDetail();
                    presenter.updateDealerRep(sharedScratchpad.getWip(), selectedDealer.getDealerRepID());
                }
                else {

                    createCustomerOffer();
                }
            }
        }

        else if (offerType == OfferType.ForDealer) {

            // A dealer offer drops any customer data in both the scratchpad and the local model.
            // Its content is then empty, which steers onGetStateSuccess and
            // onUpdateDealerRepSuccess onto the dealer path.
            sharedScratchpad.setCustomerContactInformation(null);
            sharedScratchpad.setOfferIsForCustomer(false);

            if (contactInformation != null) {
                contactInformation.resetContent();
            }

            if (sharedScratchpad.getWip() != null && prevSelectedDealerRepIndex != sharedScratchpad.getSelectedDealerRepIndex()) {

                showLoading();
                isDealerRepUpdated = true;
                final DealerDetail selectedDealer = sharedScratchpad.getSelectedDealerDetail();
                presenter.updateDealerRep(sharedScratchpad.getWip(), selectedDealer.getDealerRepID());
            }
            else {

                createDealerOffer();
            }
        }
    }

    /**
     * Resumable step runner: each call performs only the first missing step. The steps are WIP,
     * then dealership info, then states, then leaving the screen. Example: with a WIP and
     * dealership info but no states, only getStates is requested. Loading is hidden up front and
     * shown again only when a request goes out.
     */
    private void createDealerOffer() {

        hideLoading();

        if (sharedScratchpad.getWip() == null) {

            showLoading();
            final DealerDetail selectedDealer = sharedScratchpad.getSelectedDealerDetail();
            // The second argument is false here unless offerType is ForCust.
            presenter.createWip(selectedDealer.getDealerRepID(), offerType == OfferType.ForCust);
        }
        else if (sharedScratchpad.getDealershipInformation() == null) {

            showLoading();
            presenter.getDealershipInfo();
        }
        else if (listener != null && listener.getStates(false) == null) {
            showLoading();
            presenter.getStates();
        }
        else if (cameForReview) {

            returnToReview(isDealerRepUpdated);
        }
        else if (listener != null) {

            listener.openVehicleLandingPage(false);
        }
    }

    /**
     * Same resumable chain as createDealerOffer, with two customer steps added. The form's contact
     * info must match what the scratchpad last committed, and a duplicate search runs before
     * leaving the screen. It relies on contactInformation having been set by validateForm.
     */
    private void createCustomerOffer() {

        hideLoading();

        if (sharedScratchpad.getWip() == null) {

            showLoading();
            final DealerDetail selectedDealer = sharedScratchpad.getSelectedDealerDetail();
            presenter.createWip(selectedDealer.getDealerRepID(), offerType == OfferType.ForCust);
        }
        else if (sharedScratchpad.getDealershipInformation() == null) {

            showLoading();
            presenter.getDealershipInfo();
        }
        else if (listener != null && listener.getStates(false) == null) {

            showLoading();
            presenter.getStates();
        }
        else if (!contactInformation.equals(sharedScratchpad.getCustomerContactInformation())) {

            showLoading();
            presenter.availableQuestionaires(sharedScratchpad.getWip());
        }
        else if (cameForReview) {

            returnToReview(isDealerRepUpdated);
        }
        else if (listener != null) {

            showLoading();
            presenter.checkDuplicateOfferSearch(contactInformation.getEmailAddress(), UsPhoneNumberFormatter.giveUSPhoneNumberWithoutFormat(contactInformation.getPhoneNumber()));
        }
    }

    /**
     * Reports the contact-section edit to the review screen and pops this fragment off the back
     * stack. A changed contact object is sent only for a customer offer, or for a review from the
     * funnel before submission, and only when the field values differ from answerNodes; otherwise
     * null is passed.
     */
    private void returnToReview(boolean dealerRepChanged) {

        if (listener != null) {

            OfferEditListener offerEditListener = listener.getOfferEditListener();

            if (offerEditListener != null) {

                ConfirmConditionContactInfo changedContactInfo = null;

                ContactInformation originalCustomerInfo = sharedScratchpad.getCustomerContactInformation();

                if ((originalCustomerInfo != null) && ((reviewTableState == ReviewTableState.FromFunnelBeforeSubmit) || (sharedScratchpad.isOfferIsForCustomer()))) {

                    ConfirmConditionContactInfo confirmConditionContactInfo = new ConfirmConditionContactInfo(
                            custEmail.getText().toString(),
                            firstName.getText().toString(),
                            lastName.getText().toString(),
                            custZip.getText().toString(),
                            custPhone.getText().toString());

                    if (!confirmConditionContactInfo.equals(new ContactInformation(answerNodes))) {
                        changedContactInfo = confirmConditionContactInfo;
                    }
                }

                offerEditListener.userDidEdit(Readback.ReadbackSection.CONTACTINFORMATION, dealerRepChanged, changedContactInfo);
            }

            // Pops only when the back stack has entries, and only when a listener is attached,
            // since the whole block is guarded by it.
            if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    /**
     * The new WIP is tied to the currently selected rep, so the baseline index is moved to match
     * it. Saving the WIP id before chaining lets the create methods skip this step when they are
     * re-entered.
     */
    @Override
    public void onCreateWipSuccess(final String wip) {

        prevSelectedDealerRepIndex = sharedScratchpad.getSelectedDealerRepIndex();

        sharedScratchpad.setWip(wip);
        presenter.getDealershipInfo();
    }


    /**
     * Second link of the chain: keeps the dealership info in the scratchpad, then requests the
     * states list.
     */
    @Override
    public void onGetDealershipInfo(final DealershipInformation dealershipInfo) {

        sharedScratchpad.setDealershipInformation(dealershipInfo);
        presenter.getStates();
    }

    /**
     * Third link: the states go to the listener, so the create methods' getStates check passes on
     * re-entry. With no contact content the dealer path ends here. A review returns to the review
     * screen; a new offer clears the customer flags and opens the vehicle page. Otherwise the
     * questionnaire submission for the contact info starts.
     */
    @Override
    public void onGetStateSuccess(final StateResponse stateResponse) {

        if (listener != null) {
            listener.setStateResponse(stateResponse);
        }

        if (contactInformation == null || contactInformation.isContentEmpty()) {

            hideLoading();

            if (cameForReview) {

                returnToReview(isDealerRepUpdated);
            }
            else {

                sharedScratchpad.setCustomerContactInformation(null);
                sharedScratchpad.setOfferIsForCustomer(false);

                if (listener != null) {

                    isNewOffer = false;
                    listener.openVehicleLandingPage(false);
                }
            }

        }
        else {

            presenter.availableQuestionaires(sharedScratchpad.getWip());
        }

    }

    /**
     * Finds the questionnaire whose nickname is the customer-info type. If it is missing or has no
     * name the chain stops with a submission error alert. Otherwise its full definition is
     * requested by name.
     */
    @Override
    public void onAvailableQuestionairesSuccss(AvailableQuestionnaires availableQuestionnaires) {

        Questionnaire questionnaire = availableQuestionnaires.getQuestionnaireByNickName(AvailableQuestionnaires.QuestionnaireType.CUSTOMERINFO.toString());

        if (questionnaire == null || questionnaire.getName() == null) {
            hideLoading();

            AlertDetails alertDetails = new AlertDetails(AlertDetails.ErrorInfo.SUBMISSION_ERROR);
            AlertManager.pushAlert(getActivity(), alertDetails);
        }
        else {
            presenter.questionnaireByName(questionnaire.getName());
        }
    }

    /**
     * After a rep change the baseline is updated, so another Next won't resend it. The chain then
     * resumes along the path that matches whether contact content is present.
     */
    @Override
    public void onUpdateDealerRepSuccess() {

        prevSelectedDealerRepIndex = sharedScratchpad.getSelectedDealerRepIndex();

        if (contactInformation == null || contactInformation.isContentEmpty()) {

            createDealerOffer();
        }
        else {

            createCustomerOffer();
        }
    }

    /**
     * Maps the validated contact fields onto the questionnaire's answers and submits them against
     * the current WIP under the customer-info type.
     */
    @Override
    public void onQuestionnaireByNameSuccess(Questionnaire questionnaire) {

        ContactViewModel contactViewModel = new ContactViewModel(questionnaire, contactInformation);
        presenter.submitAnswers(sharedScratchpad.getWip(), AvailableQuestionnaires.QuestionnaireType.CUSTOMERINFO.toString(), contactViewModel.getAnswers());
    }

    /**
     * The contact info is committed to the scratchpad only here, after the server accepted it,
     * which is what lets createCustomerOffer tell unsent edits apart. A review returns straight
     * away; a new offer goes on to the duplicate check.
     */
    @Override
    public void onsubmitAnswersSuccess() {

        hideLoading();

        sharedScratchpad.setCustomerContactInformation(contactInformation);
        sharedScratchpad.setOfferIsForCustomer(true);

        if (cameForReview) {

            returnToReview(isDealerRepUpdated);
        }
        else if (listener != null) {

            isNewOffer = false;
            showLoading();
            presenter.checkDuplicateOfferSearch(contactInformation.getEmailAddress(), UsPhoneNumberFormatter.giveUSPhoneNumberWithoutFormat(contactInformation.getPhoneNumber()));
        }
    }

    /**
     * Shared failure handler for every presenter call. It ends loading, then reports only the
     * first source that is present: an API error, then a throwable, then failure text. An API
     * error with no mapped alert shows nothing. Timeout, unknown-host and unknown-service
     * exceptions all map to the network timeout alert.
     */
    @Override
    public void onFailure(ApiError apiError, Throwable throwable, String failureText) {

        hideLoading();

        if (apiError != null) {

            AlertDetails errorMessage = ApiError.getErrorByCode(apiError);

            if (errorMessage != null) {

                ExceptionManager.handle(getActivity(), errorMessage, "update Password Failed");
            }
        }
        else if (throwable != null) {

            if (throwable instanceof SocketTimeoutException || throwable instanceof UnknownHostException || throwable instanceof UnknownServiceException) {

                ExceptionManager.handle(getActivity(), new AlertDetails(AlertDetails.ErrorInfo.NETWORK_TIMEOUT), "update Password Failed");

            }
            else {

                ExceptionManager.handle(getActivity(), throwable, throwable.getMessage());
            }
        }
        else if (failureText != null) {

            new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
                    .setTitle(R.string.submission_error)
                    .setMessage(failureText)
                    .setCancelable(true)
                    .setPositiveButton(R.string.ok, null)
                    .show();
        }
    }

    /**
     * Final step for a new customer offer: the duplication page opens only when the offer is for a
     * customer and at least one duplicate was found. In every other case, including an empty list,
     * it goes straight to the vehicle landing page. Nothing happens once the listener is detached.
     */
    @Override
    public void onCheckDuplicateOfferSearch(ArrayList<EmailPhoneDuplication.DuplicateOffers> duplicateOffers) {

        hideLoading();

        if (listener != null) {
            listener.hideKeyboard();
        }

        if (listener == null) {
            return;
        }

        if (offerType == OfferType.ForCust && duplicateOffers.size() > 0) {

            listener.openEmailPhoneDuplicationPage(duplicateOffers);
        }
        else {

            listener.openVehicleLandingPage(false);
        }
    }
}
