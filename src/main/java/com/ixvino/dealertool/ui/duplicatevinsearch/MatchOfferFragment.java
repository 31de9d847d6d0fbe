/*
 * Shows a read-only summary of a duplicate offer, with buttons to go back or open the offers
 * dashboard. The DuplicateOfferModel passed to newInstance is stored in the arguments and read
 * back in onCreate. bindingData then writes it into labelled text views once the view exists.
 */
package com.ixvino.dealertool.ui.duplicatevinsearch;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.data.models.duplicatevinsearch.DuplicateOfferModel;
import com.ixvino.dealertool.ui.BaseFragment;
import com.ixvino.dealertool.ui.viewoffers.OffersActivity;
import com.ixvino.dealertool.utils.DateFormatter;
import com.ixvino.dealertool.utils.MileageFormatter;
import com.ixvino.dealertool.utils.UsPhoneNumberFormatter;

public class MatchOfferFragment extends BaseFragment implements View.OnClickListener {

    public final static String FRAGMENT_TAG = "Matching_Offer_Fragment";
    private static final String ARG_DUPLICATE_OFFER = "duplicate_offer";

    private Button goToDashboardButton;
    private Button backButton;
    private TextView offerDate;
    private TextView offerStatus;
    private TextView email;
    private TextView name;
    private TextView phone;
    private TextView ymmt;
    private TextView vin;
    private TextView miles;
    private TextView dealerRep;
    private TextView dealership;

    /**
     * Set from the arguments in onCreate and read only in bindingData, which assumes it is not
     * null.
     */
    private DuplicateOfferModel duplicateOfferModel;

    public MatchOfferFragment() {
    }


    /**
     * The model is kept in the arguments bundle, so a recreated instance has it too; bindingData
     * dereferences it directly.
     */
    public static MatchOfferFragment newInstance(DuplicateOfferModel duplicateOfferModel) {
        MatchOfferFragment matchOfferFragment = new MatchOfferFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_DUPLICATE_OFFER, duplicateOfferModel);
        matchOfferFragment.setArguments(args);
        return matchOfferFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments from newInstance; with the bare constructor getArguments() is null.
        setDuplicateOfferModel((DuplicateOfferModel) getArguments().getSerializable(ARG_DUPLICATE_OFFER));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_matching_offer, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The host must be an AppCompatActivity with a support action bar for the title and close
        // icon set next.
        super.onViewCreated(view, savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.matching_offer_title);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.close);

        goToDashboardButton = view.findViewById(R.id.go_to_dashboard_button);
        goToDashboardButton.setOnClickListener(this);

        backButton = view.findViewById(R.id.backbutton);
        backButton.setOnClickListener(this);

        // Binding runs after onCreate has loaded the model, so each new view is filled from the
        // same model.
        bindingData(view);

    }

    /**
     * A model set here before onCreate is replaced by the one from the arguments.
     */
    public void setDuplicateOfferModel(DuplicateOfferModel duplicateOfferModel) {
        this.duplicateOfferModel = duplicateOfferModel;
    }

    @Override
    public void onClick(View view) {
        // Ids other than the two buttons fall through without action.
        switch (view.getId()){
            case R.id.backbutton:
                handleBackButton();
                break;
            case R.id.go_to_dashboard_button:
                handleGoToDashboardButton();
                break;
        }
    }

    private void handleBackButton(){
        // Only pops when the stack has an entry; otherwise the tap is ignored.
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    private void handleGoToDashboardButton(){
        // A plain intent without flags opens the offers screen on top of the current activity,
        // which is not finished here.
        startActivity(new Intent(getActivity(), OffersActivity.class));
    }

    private void bindingData(View view){

        offerDate = view.findViewById(R.id.offer_date);
        offerStatus = view.findViewById(R.id.offer_status);
        email = view.findViewById(R.id.email);
        name = view.findViewById(R.id.name);
        phone = view.findViewById(R.id.phone);
        ymmt= view.findViewById(R.id.ymmt);
        vin = view.findViewById(R.id.vin);
        miles = view.findViewById(R.id.miles);
        dealerRep = view.findViewById(R.id.dealer_rep);
        dealership = view.findViewById(R.id.dealership);

        // The creation date goes to DateFormatter with a two-digit month/day/year pattern and is
        // shown after an "Offer Date:" label.
        offerDate.setText(String.format("Offer Date: %s", DateFormatter.getFormatDateTime(duplicateOfferModel.getDateCreated(), "MM/dd/yy")));
        offerStatus.setText(String.format("Offer Status: %s", duplicateOfferModel.getStatus()));
        email.setText(duplicateOfferModel.getClientEmail());
        // String.format prints a null part as the word null, so a missing last name shows as, for
        // example, "Jo null".
        String fullName = String.format("%s %s",
                duplicateOfferModel.getClientFirstName(),
                duplicateOfferModel.getClientLastName()
        );
        name.setText(fullName);
        // The stored phone is first reduced with getDomesticPhone, and that result is formatted
        // for display.
        phone.setText(UsPhoneNumberFormatter.formatUSANumber(UsPhoneNumberFormatter.getDomesticPhone(duplicateOfferModel.getClientPhone())));

        // Year, make, model and body are joined with ", ". String.valueOf turns the year into text
        // first, and a null text part prints as null.
        String ymmtFormat = String.format("%s, %s, %s, %s",
                String.valueOf(duplicateOfferModel.getYear()),
                duplicateOfferModel.getMake(),
                duplicateOfferModel.getModel(),
                duplicateOfferModel.getBody());
        ymmt.setText(ymmtFormat);

        vin.setText(duplicateOfferModel.getVin());

        // Mileage is turned into a string before MileageFormatter formats it, and " Miles" is
        // appended to the result.
        String mileages = (String.format("%s Miles", MileageFormatter.getFormattedMileage( String.valueOf(duplicateOfferModel.getMileage()) )));


        miles.setText(mileages);
        // Rep and dealership names get fixed English labels; a null name prints as null.
        dealerRep.setText(String.format("Dealer rep: %s", duplicateOfferModel.getDealerRepName()));
        dealership.setText(String.format("Dealership: %s", duplicateOfferModel.getDealerShip()));

    }
}
