/*
 * Shows a static how-it-works screen from a layout and, once its view exists, retitles the host's
 * support action bar and swaps its up arrow. A host implementing OnCreateOfferInteractionListener
 * is kept from attach to detach, and on each resume it is asked to set up back-button handling.
 */
package com.ixvino.dealertool.ui.vehiclelanding;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.ui.createoffer.OnCreateOfferInteractionListener;

public class HowItWorksFragment extends Fragment {

    private OnCreateOfferInteractionListener listener;

    public static String FRAGMENT_TAG = "HowItWorksFragment_tag";

    public HowItWorksFragment() {
        //Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager itself adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_how_it_works, container, false);
        return view;
    }

    /**
     * The host must be an AppCompatActivity with a support action bar, or the casts and calls here
     * fail; they run again each time the view is recreated.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.how_it_works);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_arrow);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnCreateOfferInteractionListener){
            listener = (OnCreateOfferInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference keeps the fragment from holding its former host after detach, and
        // onResume then skips the callback.
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(listener != null)
            listener.setBackButtonClick();
    }
}
