/*
 * Dialog that lists vehicle options through VehicleOptionItemAdapter and then keeps or rolls back
 * the user's changes. setupAdapter injects the shared Scratchpad, requires the host activity to
 * implement OnCreateOfferInteractionListener, and builds the adapter from the inherited list and
 * selection state. Done writes the adapter's option state history into the Scratchpad. Cancel
 * restores the selected flag of the current trim's options from the snapshot the adapter kept
 * before outside changes. Both then hand off to the superclass handlers.
 */
package com.ixvino.dealertool.ui.vehicleoptions;

import android.support.v7.widget.LinearLayoutManager;
import android.util.SparseArray;

import com.ixvino.dealertool.dagger.IcoApplication;
import com.ixvino.dealertool.data.models.Scratchpad;
import com.ixvino.dealertool.data.models.VehicleOption;
import com.ixvino.dealertool.data.models.vindecode.OptionStateHistory;
import com.ixvino.dealertool.ui.common.SelectItemDialogFragment;
import com.ixvino.dealertool.ui.createoffer.OnCreateOfferInteractionListener;
import com.google.common.collect.Collections2;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

public class VehicleOptionDialogFragment extends SelectItemDialogFragment {

    public int TrimId;
    @Inject
    Scratchpad sharedScratchpad;
    private OnCreateOfferInteractionListener listener;

    @Override
    protected void setupAdapter() {
        // sharedScratchpad stays null until this runs, and onDoneButtonClicked depends on it.
        IcoApplication.getAppComponent().inject(this);

        // Failing here, with a message that names the activity, guards the cast below and the
        // listener calls in resetOptionsChanged.
        if (!(getActivity() instanceof OnCreateOfferInteractionListener)) {
            throw new RuntimeException(String.format("%s must implement OnCreateOfferInteractionListener", getActivity().toString()));
        }
        listener = (OnCreateOfferInteractionListener) getActivity();

        // Each index maps to itself, so the map serves as a lookup set and duplicates collapse;
        // for example, [2, 5, 2] becomes {2=2, 5=5}.
        HashMap<Integer, Integer> selectedItemsSet = new HashMap<>();
        for (Integer selectedItemIndex : selectedItemIndices) {
            selectedItemsSet.put(selectedItemIndex, selectedItemIndex);
        }

        adapter = new VehicleOptionItemAdapter(getActivity(),
                listItems, isForMultiSelect, selectedItemsSet);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * update adapter.getOptionsState() to Scratchpad
     */
    @Override
    protected void onDoneButtonClicked() {
        // The cast holds because setupAdapter builds a VehicleOptionItemAdapter.
        LinkedList<OptionStateHistory> historiesForPlusOne = ((VehicleOptionItemAdapter) this.adapter).getOptionsState();
        sharedScratchpad.setOptionsStateHistory(historiesForPlusOne);
        // The Scratchpad is updated before the superclass runs, so anything the superclass
        // triggers sees the new history.
        super.onDoneButtonClicked();
    }

    /**
     * reset all external changed OptionsGroup in current trim
     */
    @Override
    protected void onCancelButtonClicked() {
        SparseArray<OptionStateHistory> beforeChangedExternalOptions = ((VehicleOptionItemAdapter) this.adapter).getBeforeChangedExternalOptions();
        this.resetOptionsChanged(beforeChangedExternalOptions);
        super.onCancelButtonClicked();
    }

    /**
     * Only options whose ID is a key in the snapshot are touched, and every other option keeps its
     * current state; for example, a snapshot {1005: not selected} clears option 1005 even if it is
     * now selected.
     */
    private void resetOptionsChanged(SparseArray<OptionStateHistory> beforeChangedExternalOptions) {
        final List<VehicleOption> optionsForCurrentTrim = listener.getVehicleInformation().getOptionsForCurrentTrim();
        // Guava's filter returns a live view, not a copy; the loop below changes only selected
        // flags, so the view stays the same while it is iterated.
        Collection<VehicleOption> filteredOptions = Collections2.filter(optionsForCurrentTrim, p -> beforeChangedExternalOptions.indexOfKey(p.getVehicleOptionId()) >= 0);

        for (VehicleOption optionForCurrentTrim : filteredOptions) {
            int vehicleOptionId = optionForCurrentTrim.getVehicleOptionId();
            optionForCurrentTrim.setSelected((beforeChangedExternalOptions.get(vehicleOptionId)).isSelected());
        }
    }

}
