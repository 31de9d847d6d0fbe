/*
 * Screen that lists duplicate offers and lets the user open one of them or start a new offer
 * instead. The list arrives through newInstance and survives recreation through the arguments
 * bundle. In onViewCreated it is handed to EmailPhoneDuplicationAdapter together with the host
 * listener captured in onAttach. The injected Scratchpad supplies the customer contact details
 * shown with the list. The start button sends the user to the vehicle landing page through the
 * same listener.
 */
package com.ixvino.dealertool.ui.emailphoneduplication;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.dagger.IcoApplication;
import com.ixvino.dealertool.data.models.EmailPhoneDuplication;
import com.ixvino.dealertool.data.models.Scratchpad;
import com.ixvino.dealertool.data.models.contactinfo.ContactInformation;
import com.ixvino.dealertool.ui.BaseFragment;
import com.ixvino.dealertool.ui.createoffer.OnCreateOfferInteractionListener;

import java.util.ArrayList;

import javax.inject.Inject;

public class EmailPhoneDuplicationFragment extends BaseFragment implements View.OnClickListener {
    public static String FRAGMENT_TAG = "CurrentOfferFoundFragment_tag";

    private static final String PARAMS = "PARAMS";

    @Inject
    Scratchpad sharedScratchpad;

    private RecyclerView offersRecyclerView;
    private EmailPhoneDuplicationAdapter emailPhoneDuplicationAdapter;
    private ArrayList<EmailPhoneDuplication.DuplicateOffers> offers;
    private Button startNewOffer;
    private OnCreateOfferInteractionListener listener;
    private TextView repEmail;
    private TextView repName;
    private TextView repPhone;

    public EmailPhoneDuplicationFragment() {
    }

    /**
     * The list is kept in a field and in the arguments bundle, so a recreated instance has it too.
     */
    public static EmailPhoneDuplicationFragment newInstance(ArrayList<EmailPhoneDuplication.DuplicateOffers> offerList) {
        EmailPhoneDuplicationFragment fragment = new EmailPhoneDuplicationFragment();
        fragment.setOffers(offerList);
        Bundle args = new Bundle();
        args.putSerializable(PARAMS, offerList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IcoApplication.getAppComponent().inject(this);
        // A fragment built by newInstance already has the list in its field. Only an instance
        // recreated by the system, whose field starts null, reads the list back from the
        // arguments.
        if (offers == null && getArguments() != null) {
            //noinspection unchecked
            offers = (ArrayList<EmailPhoneDuplication.DuplicateOffers>) getArguments().getSerializable(PARAMS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_current_offer_found, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.currentofferfound);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.close);

        offersRecyclerView = view.findViewById(R.id.offerListRecycler);
        // Uses the listener captured in onAttach, which runs earlier. The adapter therefore gets
        // the host activity when that activity implements the interface, and null otherwise.
        emailPhoneDuplicationAdapter = new EmailPhoneDuplicationAdapter(getActivity(), listener, sharedScratchpad);
        // Items are set before the adapter is attached, so the first layout pass already sees the
        // full list without a change notification.
        emailPhoneDuplicationAdapter.setItems(offers);
        RecyclerView.LayoutManager layoutManager =
                new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        offersRecyclerView.setLayoutManager(layoutManager);
        offersRecyclerView.setAdapter(emailPhoneDuplicationAdapter);

        startNewOffer = view.findViewById(R.id.startnewoffer);
        startNewOffer.setOnClickListener(this);

        repEmail = view.findViewById(R.id.repEmail);
        repName = view.findViewById(R.id.repName);
        repPhone = view.findViewById(R.id.repPhone);

        // Contact details are filled only when the scratchpad holds customer contact information
        // and the offer is flagged as being for the customer. Otherwise the three views keep the
        // layout's own text.
        if (sharedScratchpad.getCustomerContactInformation() != null && sharedScratchpad.isOfferIsForCustomer()) {
            ContactInformation contactInfo = sharedScratchpad.getCustomerContactInformation();
            repEmail.setText(contactInfo.getEmailAddress());
            repName.setText(contactInfo.getFirstName() + " " + contactInfo.getLastName());
            repPhone.setText(contactInfo.getPhoneNumber());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves the listener null.
        if (context instanceof OnCreateOfferInteractionListener) {
            listener = (OnCreateOfferInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment keeps no reference to the activity it has left.
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Only the start-new-offer button is registered with this click listener, in
        // onViewCreated.
        if (v.getId() == R.id.startnewoffer) {
            listener.openVehicleLandingPage(false);
        }
    }

    private void setOffers(ArrayList<EmailPhoneDuplication.DuplicateOffers> offerList) {
        this.offers = offerList;
    }
}
