/*
 * Shows the dealer rep list from the injected Scratchpad in a select dialog built on
 * ThreeLayerTextViewAdapter, and hands the chosen list positions to the host. newInstance stores
 * the mode and the initial positions as arguments. onCreate reads them once and injects the
 * Scratchpad, and onViewCreated builds the adapter. Because the instance is retained, a recreated
 * view copies the old adapter's selection before replacing it. Done reports positions rather than
 * items, and only when the host implements onSelectItemDialogFragmentListener.
 */
package com.ixvino.dealertool.ui.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.dagger.IcoApplication;
import com.ixvino.dealertool.data.models.Scratchpad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class ThreeLayerTextViewDialogFragment extends DialogFragment {
    public static final String DIALOG_FRAGMENT_TAG = "SSD_Fragment";

    /**
     * These Bundle keys link what newInstance writes with what onCreate reads.
     */
    private static final String ARG_IS_MULTI_SELECT = "ismultiselect";
    private static final String ARG_SELECTED_INDECES = "selectedIndeces";

    @Inject
    Scratchpad sharedScratchpad;

    RecyclerView mRecyclerView;
    private ThreeLayerTextViewAdapter mAdapter;
    private Button cancelButton, doneButton;
    private boolean isForMultiSelect;
    private ArrayList<Integer> selectedItemIndices;
    private onSelectItemDialogFragmentListener listener;

    /**
     * Factory method to create fragment with arguments
     */
    public static ThreeLayerTextViewDialogFragment newInstance(boolean isForMultiSelect, ArrayList<Integer> selectedIndeces) {
        // selectedIndeces must be non-null, though it may be empty. onViewCreated iterates it, and
        // a null stored in the arguments comes back as null.
        ThreeLayerTextViewDialogFragment fragment = new ThreeLayerTextViewDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_MULTI_SELECT, isForMultiSelect);
        args.putIntegerArrayList(ARG_SELECTED_INDECES, selectedIndeces);
        fragment.setArguments(args);
        return fragment;
    }

    public interface onSelectItemDialogFragmentListener {
        void onDoneButtonClicked(List<Integer> selectedIndexes);
    }

    // -----------------------------------------------------------------------------------------------------------------
    // dialog fragment implementation
    // -----------------------------------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // keep members variables around on rotation
        setRetainInstance(true);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog);

        // These defaults apply when the fragment was built without arguments.
        selectedItemIndices = new ArrayList<>();
        isForMultiSelect = false;
        if (getArguments() != null) {
            isForMultiSelect = getArguments().getBoolean(ARG_IS_MULTI_SELECT);
            selectedItemIndices = getArguments().getIntegerArrayList(ARG_SELECTED_INDECES);
        }

        // Injection runs here, before onViewCreated reads sharedScratchpad.
        IcoApplication.getAppComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_item_dialog, container);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cancelButton = view.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelButtonClicked();
            }
        });

        doneButton = view.findViewById(R.id.done_button);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDoneButtonClicked();
            }
        });

        mRecyclerView = view.findViewById(R.id.recylcerview);
        // On a recreated view, the previous adapter still holds the user's clicks, so its
        // selection replaces the initial positions. For example, rows 1 and 3 ticked before a
        // rotation come back as {1=1, 3=3}.
        if (mAdapter != null) {
            selectedItemIndices = new ArrayList<>(mAdapter.getSelectedItemIndeces());
        }
        Map<Integer, Integer> hashTable = new HashMap<>();
        for (Integer val : selectedItemIndices) {
            hashTable.put(val, val);
        }
        // The rows come from the shared Scratchpad each time the view is created, not from the
        // arguments.
        mAdapter = new ThreeLayerTextViewAdapter(getActivity(), sharedScratchpad.getDealerRepList(), isForMultiSelect, hashTable);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Results go only to a host context that implements the interface; otherwise Done just
        // dismisses the dialog.
        if (context instanceof onSelectItemDialogFragmentListener) {
            this.listener = (onSelectItemDialogFragmentListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The listener is cleared so the fragment keeps no reference to the detached host.
        listener = null;
    }

    private void onCancelButtonClicked() {
        dismiss();
    }

    private void onDoneButtonClicked() {
        if (mAdapter != null && listener != null) {
            // In single mode this list can hold -1 when no row was chosen.
            listener.onDoneButtonClicked(mAdapter.getSelectedItemIndeces());
        }
        dismiss();
    }
}
