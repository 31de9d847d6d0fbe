/*
 * Shows the dealer representatives from the injected Scratchpad in a vertical RecyclerView and
 * records which one the user taps. The selected position comes from saved state first, otherwise
 * from the arguments set by newInstance, is written back in onSaveInstanceState, and is handed to
 * the adapter when the view is built. Injection must happen in onCreate before onViewCreated reads
 * sharedScratchpad. A tap updates both the fragment's field and the Scratchpad, and a host
 * implementing OnCreateOfferInteractionListener is told on each resume.
 */
package com.ixvino.dealertool.ui.contactinfo;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.dagger.IcoApplication;
import com.ixvino.dealertool.data.models.Scratchpad;
import com.ixvino.dealertool.ui.BaseFragment;
import com.ixvino.dealertool.ui.createoffer.OnCreateOfferInteractionListener;

import javax.inject.Inject;

public class DealerListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    public DealerListFragment() {
        // Required empty public constructor
    }

    /**
     * Puts the starting selection in the arguments bundle; for example newInstance(3) gives
     * mSelectedIndex 3 on first creation, but after recreation the saved value is used instead.
     */
    public static DealerListFragment newInstance(int index) {
        DealerListFragment fragment = new DealerListFragment();
        Bundle args = new Bundle();
        args.putInt(SELECTED_DEALER_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Package-visible so the generated member injector can assign it; it stays null until the
     * inject call in onCreate.
     */
    @Inject
    Scratchpad sharedScratchpad;

    private DealerListAdapter mAdapter;
    /**
     * Position of the selected rep in the Scratchpad list; it is 0 until onCreate or a tap changes
     * it.
     */
    private int mSelectedIndex;
    RecyclerView mRecyclerView;

    private static final String SELECTED_DEALER_INDEX = "selected_dealer_index";
    public static String FRAGMENT_TAG = "DealerListFragment_tag";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before onViewCreated, which reads sharedScratchpad to build the adapter.
        IcoApplication.getAppComponent().inject(this);

        // Without saved state or arguments, mSelectedIndex keeps its default of 0 and that value is
        // passed to the adapter.
        if (savedInstanceState != null) {
            // Saved state wins over the arguments, so a selection made before a rotation is not
            // reset to the initial index; the current value is only the fallback if the key is
            // missing.
            mSelectedIndex = savedInstanceState.getInt(SELECTED_DEALER_INDEX, mSelectedIndex);
        } else if (getArguments() != null) {
            mSelectedIndex = getArguments().getInt(SELECTED_DEALER_INDEX);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SELECTED_DEALER_INDEX, mSelectedIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dealer_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.dealerlist);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_arrow);

        mRecyclerView = view.findViewById(R.id.recylcerview);

        // The adapter receives the list as Scratchpad returns it and the restored index to mark as
        // selected.
        mAdapter = new DealerListAdapter(getActivity(), sharedScratchpad.getDealerRepList(), mSelectedIndex);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        // Routes adapter taps to onItemClick.
        mAdapter.setOnItemClickListener(this);
    }

    private OnCreateOfferInteractionListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener leaves it null, and onResume then skips the
        // back-button call.
        if (context instanceof OnCreateOfferInteractionListener) {
            listener = (OnCreateOfferInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached fragment holds no reference to the old activity.
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (listener != null) {
            listener.setBackButtonClick();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The field keeps the choice for onSaveInstanceState, and the Scratchpad records it for
        // code that reads it later; nothing on screen is refreshed here.
        mSelectedIndex = position;
        sharedScratchpad.setSelectedDealerRepIndex(position);
    }
}
