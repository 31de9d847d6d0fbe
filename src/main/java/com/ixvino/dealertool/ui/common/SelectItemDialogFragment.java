/*
 * Hosts SelectItemAdapter in a dialog with a header and Cancel and Done buttons, converting
 * between item ids and list positions at both ends. A caller first calls one of the setProperty
 * methods, which turn the selected ids into positions. onViewCreated then builds the adapter from
 * those positions, and Done turns the adapter's positions back into items for the Callback. The
 * instance is retained across configuration changes, and onDestroyView copies the live selection
 * into selectedItemIndices, so the next setupAdapter starts from what the user had chosen.
 */
package com.ixvino.dealertool.ui.common;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixvino.dealertool.R;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Generic Select Item Dialog fragment class
public class SelectItemDialogFragment extends DialogFragment {

    public  static final String     DIALOG_FRAGMENT_TAG = "SSD_Fragment";

    protected RecyclerView          recyclerView;
    protected TextView              header;
    protected Button                cancelButton, doneButton;

    protected int                   headerStringId;
    protected Callback              callback;
    protected List<? extends SelectItemBaseClass>   listItems;
    protected SelectItemAdapter     adapter;
    /**
     * Holds list positions, not ids. The setProperty methods fill it, and onDestroyView refreshes
     * it from the adapter.
     */
    protected ArrayList<Integer>    selectedItemIndices;
    protected boolean               isForMultiSelect;

    // -----------------------------------------------------------------------------------------------------------------
    // adapter setup
    // -----------------------------------------------------------------------------------------------------------------

    public void setPropertyForSingleSelection(List<? extends SelectItemBaseClass> si, int selectedIdOrIndex, int headerStringId) {
        listItems = si;
        isForMultiSelect = false;
        this.headerStringId = headerStringId;
        this.selectedItemIndices = new ArrayList<>();
        // Iterables.indexOf gives the first position whose id matches, or -1 if none does; for
        // example, ids [10, 20, 30] with selectedIdOrIndex 20 give 1.
        int pos = Iterables.indexOf(si, new Predicate<SelectItemBaseClass>() {
            @Override
            public boolean apply(SelectItemBaseClass input) {
                return input.getIdForSelection() == selectedIdOrIndex;
            }
        });
        // An unmatched id leaves the list empty, and the adapter then falls back to its default
        // index 0.
        if (pos >= 0) {
            selectedItemIndices.add(pos);
        }
    }

    public void setPropertyForMultiSelection(List<? extends SelectItemBaseClass> si, final ArrayList<Integer> selectedIdOrIndices, int headerStringId) {
        listItems = si;
        isForMultiSelect = true;
        this.headerStringId = headerStringId;
        selectedItemIndices = new ArrayList<>();
        for (int i = 0; i < selectedIdOrIndices.size(); i++) {
            // The loop index is copied into an effectively final variable so the anonymous
            // Predicate can capture it.
            final int finalI = i;
            int pos = Iterables.indexOf(si, new Predicate<SelectItemBaseClass>() {
                @Override
                public boolean apply(SelectItemBaseClass input) {
                    // The Integer from the list is unboxed, so ids are compared by value.
                    return input.getIdForSelection() == selectedIdOrIndices.get(finalI);
                }
            });
            // Ids with no matching item are dropped. A repeated id adds the same position twice,
            // and setupAdapter's map collapses the two into one entry.
            if (pos >= 0) {
                selectedItemIndices.add(pos);
            }
        }
    }

    // -----------------------------------------------------------------------------------------------------------------
    // dialog fragment implementation
    // -----------------------------------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // keep members variables around on rotation
        setRetainInstance(true);
        // setStyle takes effect only before the dialog is created, and onCreate runs before that.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.alert_dialog);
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
    public void onDestroyView() {
        // Keep the current selection so that a recreated view (e.g. on rotation) shows it.
        if (adapter != null) {
            selectedItemIndices = new ArrayList<>(adapter.getSelectedItemIndexes());
        }
        super.onDestroyView();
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

        header = view.findViewById(R.id.dialog_header);
        // A value of 0 means no header text, since getString would throw for a missing resource
        // id.
        header.setText(headerStringId != 0 ? getString(headerStringId) : "");

        recyclerView = view.findViewById(R.id.recylcerview);
        setupAdapter();
    }

    protected void setupAdapter() {
        // Each position maps to itself, which is the shape SelectItemAdapter expects. Because a
        // fresh map is built on each call, the adapter's clicks change only this map.
        Map<Integer,Integer> hashTable = new HashMap<>();
        for (Integer val:selectedItemIndices) {
            hashTable.put(val, val);
        }
        // This needs one of the setProperty methods to have run first, because listItems and
        // selectedItemIndices are read here.
        adapter = new SelectItemAdapter(getActivity(), listItems, isForMultiSelect, hashTable);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    protected void onCancelButtonClicked() {
        dismiss();
    }

    protected void onDoneButtonClicked() {
        if (adapter != null) {
            if (callback != null) {
                // Positions are turned back into items in the order the adapter reports them. The
                // dialog dismisses itself in every case, including when no callback is set.
                List<Integer> selectedIndices = adapter.getSelectedItemIndexes();
                List<SelectItemBaseClass> si = new ArrayList<>();
                for (int i = 0; i < selectedIndices.size(); i++) {
                    si.add(Iterables.get(listItems, selectedIndices.get(i)));
                }
                callback.onDoneButtonClicked(si);
            }
        }

        dismiss();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onDoneButtonClicked(List<SelectItemBaseClass> selectedItems);
    }
}
