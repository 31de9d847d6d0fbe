/*
 * Shows the makes in a dialog with Cancel and Done buttons and single selection. The caller calls
 * setProprtyForSingleSelection and setCallback before the view is created, because onViewCreated
 * builds the header and adapter from the list, starting index and header id stored there. Done
 * passes the chosen make to the callback and dismisses; Cancel only dismisses. The fragment is
 * retained, and these fields are not saved to a Bundle, so they survive activity recreation only
 * through retention.
 */
package com.ixvino.dealertool.ui.viewoffers;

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
import com.ixvino.dealertool.data.models.Makes;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import java.util.ArrayList;

/**
 * A dialog fragment with a list of selectable makes (single select)
 */
public class SelectOfferMakeDialogFragment extends DialogFragment {

    public static final String DIALOG_FRAGMENT_TAG = "SelectStatusDialogFragment";

    private Button cancelButton;
    private Button doneButton;
    private TextView header;
    
    /**
     * Stays -1 unless a make with the requested id is found; it seeds the adapter's checkmark.
     */
    private int selectedIndex = -1;

    RecyclerView recyclerView;
    private SelectOfferMakeAdapter adapter;

    /**
     * Zero means no header string; the header then shows empty text.
     */
    private int headerStringId;


     // A list of items to select from
    private ArrayList<Makes.Make> listItems;

    /**
     * Finds the first make whose id equals selectedItemId. For example, with ids A, B, C and
     * selectedItemId "B", indexOf returns 1 and selectedIndex becomes 1. With no match, indexOf
     * returns -1 and the guard leaves the earlier value in place.
     */
    public void setProprtyForSingleSelection(ArrayList<Makes.Make> listItems, final String selectedItemId, int headerStringId) {

        this.listItems = listItems;
        this.headerStringId = headerStringId;

        // Find selectedIndex
        int selectedIndex = Iterables.indexOf(listItems, new Predicate<Makes.Make>() {
            @Override
            public boolean apply(Makes.Make make) {
                return make.getMakeId().equals(selectedItemId);
            }
        });
        if (selectedIndex >= 0)
            this.selectedIndex = selectedIndex;

    }

    /**
     * The framework re-creates fragments through a public no-argument constructor, so data arrives
     * through setters instead of constructor parameters.
     */
    public SelectOfferMakeDialogFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Retention keeps the list, starting index, header id and callback when the activity is
        // recreated.
        setRetainInstance(true);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.alert_dialog);

    }

    @Override
    public void onDestroyView() {
        // A retained dialog would otherwise be dismissed when its view is torn down on rotation.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_select_item_dialog, container);

        return view;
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
        header.setText(headerStringId != 0 ? getString(headerStringId) : "");

        recyclerView = view.findViewById(R.id.recylcerview);
        // A new adapter is built each time the view is created, seeded from the stored list and
        // selectedIndex.
        adapter = new SelectOfferMakeAdapter(getActivity(), selectedIndex, listItems);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

    }


    private void onCancelButtonClicked() {
        SelectOfferMakeDialogFragment.this.dismiss();
    }

    /**
     * Example: with makes A, B, C and row 1 checked, the callback receives B. If nothing is
     * checked (-1) or no callback is set, the dialog only dismisses.
     */
    private void onDoneButtonClicked() {
        if (adapter!=null && callback != null) {
            int selectedIndex = adapter.getSelectedItemIndex();
            if (selectedIndex >= 0) {
                callback.onDoneButtonClicked(listItems.get(selectedIndex));
            }
        }

        SelectOfferMakeDialogFragment.this.dismiss();
    }


    /**
     * Set through setCallback and never written to a Bundle.
     */
    private Callback callback;

    /**
     * Set the callback notified with the selected make when done is clicked
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }


    public interface Callback {
        void onDoneButtonClicked(Makes.Make selectedItem);
    }

}
