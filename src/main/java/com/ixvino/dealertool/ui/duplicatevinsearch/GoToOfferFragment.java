/*
 * Shows a matching-offer screen whose main action opens the full offer details for a duplicate
 * offer, alongside a back button. newInstance stores the DuplicateOfferModel in the arguments, and
 * onCreate reads it back into duplicateOffer. A tap on the offer button converts the model with
 * getOffer into an Offer that configures a new OfferDetailsFragment. That fragment replaces the
 * content container with a back-stack entry, so going back returns here.
 */
package com.ixvino.dealertool.ui.duplicatevinsearch;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.data.models.Offer;
import com.ixvino.dealertool.data.models.duplicatevinsearch.DuplicateOfferModel;
import com.ixvino.dealertool.ui.BaseFragment;
import com.ixvino.dealertool.ui.offerdetails.OfferDetailsFragment;

public class GoToOfferFragment extends BaseFragment implements View.OnClickListener {

    public final static String FRAGMENT_TAG = "Go_To_Offer_Fragment";
    private static final String ARG_DUPLICATE_OFFER = "duplicate_offer";
    protected Button backButton;
    Button goToOfferButton;
    private DuplicateOfferModel duplicateOffer;

    public GoToOfferFragment() {
        // Required empty public constructor
    }

    /**
     * The model is kept in the arguments bundle, so a recreated instance has it when the offer
     * button is tapped; getOffer reads it without a null check.
     */
    public static GoToOfferFragment newInstance(DuplicateOfferModel duplicateOffer){
        GoToOfferFragment goToOffer = new GoToOfferFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_DUPLICATE_OFFER, duplicateOffer);
        goToOffer.setArguments(args);
        return goToOffer;
    }

    /**
     * Any value set before onCreate is overwritten there by the one from the arguments.
     */
    public void setDuplicateOffer(DuplicateOfferModel duplicateOffer) {
        this.duplicateOffer = duplicateOffer;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments from newInstance; a fragment made with the bare constructor has none,
        // and getArguments() returns null here.
        setDuplicateOffer((DuplicateOfferModel) getArguments().getSerializable(ARG_DUPLICATE_OFFER));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_go_to_offer, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The host must be an AppCompatActivity with a support action bar, or the title and close
        // icon calls that follow fail.
        super.onViewCreated(view, savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.matching_offer_title);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.close);

        goToOfferButton = view.findViewById(R.id.go_to_offer_button);
        goToOfferButton.setOnClickListener(this);

        backButton = view.findViewById(R.id.backbutton);
        backButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Both buttons share this listener and are told apart by view id; other ids do nothing.
        switch (view.getId()){
            case R.id.go_to_offer_button:
                handleGoToOfferButton();
                break;
            case R.id.backbutton:
                handleBackButton();

            default:
                break;
        }
    }

    /**
     * Both loading overrides only delegate to BaseFragment.
     */
    @Override
    public void showLoading() {
        super.showLoading();
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    private void handleBackButton() {
        // With an empty back stack the tap does nothing, and the screen stays put.
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    private void handleGoToOfferButton(){
        // The details screen gets the converted offer, no submit response and no search type. It
        // is flagged as opened from the dashboard and from a duplicate offer.
        OfferDetailsFragment offerDetailsFragment = OfferDetailsFragment.newInstance(true);
        offerDetailsFragment.setOfferSubmitResponse(null);
        offerDetailsFragment.setOffer(getOffer());
        offerDetailsFragment.setFromDashboard(true);
        offerDetailsFragment.setSearchType(null);
        offerDetailsFragment.setFromDuplicationOffer(true);

        // Replacing the content container and adding a back-stack entry lets back navigation
        // return to this fragment.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_id, offerDetailsFragment, OfferDetailsFragment.FRAGMENT_TAG)
                .addToBackStack("OfferDetailsFragment").commit();

    }

    /**
     * Builds a new Offer from duplicateOffer field by field. The offer id becomes the GUID and the
     * offer code becomes the source. Model fields with no setter call here, such as VIN and
     * mileage, are not copied.
     */
    private Offer getOffer(){
        Offer offer = new Offer();
        offer.setOfferGuid(duplicateOffer.getOfferId());
        offer.setSource(duplicateOffer.getOfferCode());
        offer.setStatus(duplicateOffer.getStatus());
        offer.setZip(duplicateOffer.getZip());
        offer.setModel(duplicateOffer.getModel());
        offer.setBody(duplicateOffer.getBody());
        offer.setCreatedDate(duplicateOffer.getDateCreated());
        offer.setFirstName(duplicateOffer.getClientFirstName());
        offer.setLastName(duplicateOffer.getClientLastName());
        offer.setUserEmail(duplicateOffer.getClientEmail());
        offer.setPhone(duplicateOffer.getClientPhone());
        offer.setDealershipName(duplicateOffer.getDealerShip());
        offer.setDealerRepresentative(duplicateOffer.getDealerRepName());
        offer.setInProgressLock(duplicateOffer.isInProgressLock());
        offer.setWasEmailAddressFalsified(duplicateOffer.isWasEmailAddressFalsified());
        offer.setWasPhoneNumberFalsified(duplicateOffer.isWasPhoneNumberFalsified());
        offer.setReplacementLookingFor(duplicateOffer.getReplacementLookingFor());
        offer.setReplacementYearFrom(duplicateOffer.getReplacementYearFrom());
        // The end year is set only when present, with a " - " prefix so it reads as a range after
        // the start year. For example, a start of "2015" and an end of "2018" give "2015" and " -
        // 2018". A null or empty end leaves setReplacementYearTo uncalled.
        if(duplicateOffer.getReplacementYearTo() != null && !duplicateOffer.getReplacementYearTo().isEmpty()){
            offer.setReplacementYearTo(" - "+ duplicateOffer.getReplacementYearTo());
        }

        // The three replacement make and model pairs are copied as they are, nulls included.
        offer.setReplacementMake1(duplicateOffer.getReplacementMake1());
        offer.setReplacementModel1(duplicateOffer.getReplacementModel1());
        offer.setReplacementMake2(duplicateOffer.getReplacementMake2());
        offer.setReplacementModel2(duplicateOffer.getReplacementModel2());
        offer.setReplacementMake3(duplicateOffer.getReplacementMake3());
        offer.setReplacementModel3(duplicateOffer.getReplacementModel3());

        return offer;
    }
}
