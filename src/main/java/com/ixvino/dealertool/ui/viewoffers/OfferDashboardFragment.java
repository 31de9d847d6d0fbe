/*
 * Shows the offer dashboard. Two toggle buttons choose between "incoming" and "inprogress"
 * searches, and the resulting offers are listed through OfferAdapter or replaced by a "no offers"
 * message. Refine parameters come from the fragment arguments, or from the host activity's
 * listener when it returns some. They drive handleShowOfferData, which marks the active button and
 * asks the presenter for either a plain or an advanced search. The presenter reports back through
 * the OfferContract.View callbacks, which fill the adapter or route errors to ExceptionManager.
 * The host must implement OnViewOfferInteractionListener, which onAttach enforces before
 * onViewCreated uses it.
 */
package com.ixvino.dealertool.ui.viewoffers;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
import com.ixvino.dealertool.data.calls.ApiError;
import com.ixvino.dealertool.data.models.Offer;
import com.ixvino.dealertool.data.models.OfferRefineParams;
import com.ixvino.dealertool.data.models.Scratchpad;
import com.ixvino.dealertool.managers.ExceptionManager;
import com.ixvino.dealertool.ui.BaseFragment;
import com.ixvino.dealertool.utils.AlertDetails;
import com.google.gson.JsonObject;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Fragment listing offers.
 * Use the {@link OfferDashboardFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class OfferDashboardFragment extends BaseFragment implements OfferContract.View, View.OnClickListener {

    public static String FRAGMENT_TAG =  "OfferDashboardFragment_tag";

    private OnViewOfferInteractionListener listener;
    private OfferContract.Actions presenter;

    /**
     * Current search filters. Button clicks change them, and handleShowOfferData reads them.
     */
    private OfferRefineParams refineParams;

    private Button incomingButton;
    private Button inprogressButton;
    private TextView noOffersFoundTextView;

    private RecyclerView offersRecyclerView;
    private OfferAdapter offerAdapter; // Object responsible for displaying items list

    /**
     * Set during onCreate by the application component's inject call, through
     * OfferDashboardFragment_MembersInjector.
     */
    @Inject
    Scratchpad sharedScratchpad;

    /**
     * The params are stored as a Serializable under "PARAMS" and read back in onCreate, so they
     * come back with the arguments bundle when the system recreates the fragment.
     */
    public static OfferDashboardFragment newInstance(OfferRefineParams refineParams) {
        OfferDashboardFragment fragment = new OfferDashboardFragment();
        Bundle args = new Bundle();
        args.putSerializable("PARAMS", refineParams);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates the presenter immediately and passes this fragment as its view; the framework uses
     * this no-argument form when it recreates the fragment.
     */
    public OfferDashboardFragment() {
        // Required public no-argument constructor
        this.presenter = new OfferPresenter(OfferDashboardFragment.this);
    }

    public void setRefineParams(OfferRefineParams params) {
        this.refineParams = params;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Dependency injection
        IcoApplication.getAppComponent().inject(this);


        // Arguments are absent when the fragment is built directly rather than through
        // newInstance; empty params are used then.
        Bundle bundle = getArguments();
        if(bundle != null) {
            refineParams = (OfferRefineParams) bundle.getSerializable("PARAMS");
        } else {
            refineParams = new OfferRefineParams();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_offer_dashboard, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // After the super call, the host is cast to AppCompatActivity so that its support action
        // bar gets the dashboard title and a back-arrow indicator.
        super.onViewCreated(view, savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.offer_dashboard_title);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_arrow); // show back arrow in title

        // Initialize View
        this.incomingButton = view.findViewById(R.id.incomingbutton);
        this.incomingButton.setOnClickListener(this);
        this.inprogressButton = view.findViewById(R.id.inprogressbutton);
        this.inprogressButton.setOnClickListener(this);
        this.noOffersFoundTextView = view.findViewById(R.id.offernooffersfound);

        // Hidden until a result with zero offers arrives.
        noOffersFoundTextView.setVisibility(View.GONE);

        //Initialize Offer list adapter
        this.offersRecyclerView = view.findViewById(R.id.offerrecylcerview);
        // The adapter gets the listener captured in onAttach, so row clicks go straight to the
        // host activity.
        this.offerAdapter = new OfferAdapter(getActivity(), this.listener);
        this.offersRecyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        this.offersRecyclerView.setAdapter(this.offerAdapter);

        //Refine params are passed to this from outside of this fragment. call made from activity
        if(listener != null) {
            // Non-null params from the activity override those from the arguments, so a refine
            // made elsewhere applies whenever the view is rebuilt.
            OfferRefineParams params = listener.getOfferRefineParams();
            if(params != null) {
                this.refineParams = params;
            }
        }
        //View Creation and initialization completed

        this.handleShowOfferData();
    }

    /**
     * Pushes the search type to the adapter, then styles the buttons. The selected one gets the
     * filled shape and white text and is made unclickable, so it cannot re-run the same search.
     * The other button is restored to the deselected look. A type other than these two leaves both
     * buttons untouched.
     */
    private void buttonManagement(String search) {

        if (offerAdapter != null) {
            this.offerAdapter.setSearchType(search);
        }

        if ("incoming".equals(search)) {

            this.incomingButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.selectedbuttonshape));
            this.incomingButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorWhite));
            this.incomingButton.setClickable(false);

            this.inprogressButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.deselectedbuttonshape));
            this.inprogressButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorcontrolactivated));
            this.inprogressButton.setClickable(true);

        } else if ("inprogress".equals(search)) {

            this.inprogressButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.selectedbuttonshape));
            this.inprogressButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorWhite));
            this.inprogressButton.setClickable(false);

            this.incomingButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.deselectedbuttonshape));
            this.incomingButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorcontrolactivated));
            this.incomingButton.setClickable(true);

        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with a RuntimeException when the host does not implement the listener
        // interface.
        if (context instanceof OnViewOfferInteractionListener) {
            this.listener = (OnViewOfferInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnViewOfferInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        // Cleared so that a later handleShowOfferData call skips the fetch.
        this.listener = null;
        super.onDetach();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Only the search type changes on the existing params, so other refine conditions carry
        // over into the new fetch.
        switch(view.getId()) {
            case R.id.incomingbutton:
                refineParams.setSearchType("incoming");
                this.handleShowOfferData();
                break;

            case R.id.inprogressbutton:
                refineParams.setSearchType("inprogress");
                this.handleShowOfferData();
                break;
        }
    }

    /**
     * Entry point for the activity to apply new params and fetch again.
     */
    public void handleShowOfferData(OfferRefineParams refineParams) {
        this.refineParams = refineParams;
        this.handleShowOfferData();
    }

    private void handleShowOfferData() {
        // Button state is updated before the listener and presenter checks, so it changes even
        // when no fetch is made.
        this.buttonManagement(refineParams.getSearchType());
        if(listener != null) {
            if (presenter != null && refineParams != null) {
                JsonObject obj = refineParams.toJson();

                if(refineParams.isAdvancedSearch()) {
                    //  refine condition more than search type including
                    presenter.getOffersByAdvanceSearch(obj);
                    // The label count is the number of JSON fields minus one. For example,
                    // {searchType, make, year} gives 2.
                    listener.updateRefineButtonLabel(obj.size()-1);
                } else {
                    presenter.getOffers(refineParams.getSearchType());
                    // A plain search resets the refine label count to 0.
                    listener.updateRefineButtonLabel(0);
                }
            }
        }
    }

    /**
     * Display offers list on handle success.
     *
     * @param offerList Array list of offers
     */
    @Override
    public void onGetOffersSuccess(ArrayList<Offer> offerList) {
        // An empty list shows the message; a non-empty or null list hides it.
        if(offerList != null && offerList.size() == 0) {
            noOffersFoundTextView.setVisibility(View.VISIBLE);
        } else {
            noOffersFoundTextView.setVisibility(View.GONE);
        }
        // setItems does not notify, so notifyDataSetChanged is needed to redraw every row.
        this.offerAdapter.setItems(offerList);
        this.offerAdapter.notifyDataSetChanged();
    }

    /**
     * Display offers list on handle success.
     *
     * @param offerList Array list of offers
     */
    @Override
    public void onGetOffersByAdvanceSearchSuccess(ArrayList<Offer> offerList) {
        // Same handling as the plain-search result.
        if(offerList != null && offerList.size() == 0) {
            noOffersFoundTextView.setVisibility(View.VISIBLE);
        } else {
            noOffersFoundTextView.setVisibility(View.GONE);
        }
        this.offerAdapter.setItems(offerList);
        this.offerAdapter.notifyDataSetChanged();
    }

    /**
     * Display Failure response of API Call
     *
     * @param apiError  Api Error Object
     * @param throwable Exception Object
     */
    @Override
    public void onFailure(ApiError apiError, Throwable throwable) {

        // Three outcomes. A server error is mapped to AlertDetails. Timeout, unknown-host and
        // unknown-service exceptions become a network-timeout alert. Any other throwable is passed
        // on with its message. When both arguments are null, nothing is shown.
        AlertDetails alertDetails = null;
        if (apiError != null) {// Api calls failure due to server error due to internal errors like Token expired etc
            // When getErrorByCode returns null, no alert is raised.
            alertDetails = ApiError.getErrorByCode(apiError);
            if (alertDetails != null) {
                ExceptionManager.handle(getActivity(), alertDetails, "Offer dopwnload Failed");
            }
        } else if (throwable != null) { // Api calls failure even before reaching api server
            if ((throwable instanceof SocketTimeoutException) || (throwable instanceof UnknownHostException) || (throwable instanceof UnknownServiceException)) { // if server time out or interner connection failure
                alertDetails = new AlertDetails(AlertDetails.ErrorInfo.NETWORK_TIMEOUT);
                ExceptionManager.handle(getActivity(), alertDetails, "Offer dopwnload Failed");
            } else {// specific exception due to connection failure
                ExceptionManager.handle(getActivity(), throwable, throwable.getMessage());
            }
        }
    }

    /**
     * Both loading methods just delegate to BaseFragment; the presenter calls them around each
     * request.
     */
    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    @Override
    public void showLoading() {
        super.showLoading();
    }
}
