/*
 * Shows a list of strings in a dialog with Cancel and Done buttons and single selection, and sends
 * the chosen string to a callback. The caller sets the list, the preselected string, the header id
 * and the callback before the view is created. onViewCreated builds the adapter from them. The
 * list, the current selection and the header id are written to the saved state and read back in
 * onCreate. Retention also keeps them, along with the callback, across activity recreation.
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
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import java.util.ArrayList;

/**
 * A dialog fragment with a list of selectable strings (single select)
 */
public class SelectStringDialogFragment extends DialogFragment {

    public static final String DIALOG_FRAGMENT_TAG = "SelectStatusDialogFragment";

    private Button cancelButton;
    private Button doneButton;
    private TextView header;
    
    private int selectedIndex = -1;

    RecyclerView recyclerView;
    private SelectStringAdapter adapter;

    private int headerStringId;


     // A list of items to select from
    private ArrayList<String> listItems;

    /**
     * Matches with equals and keeps the first hit. For example, with "red", "blue", "red" and
     * selectedItem "red", the index is 0. With no match, the earlier selectedIndex stays.
     */
    public void setProprtyForSingleSelection(ArrayList<String> listItems, final String selectedItem, int headerStringId) {

        this.listItems = listItems;
        this.headerStringId = headerStringId;

        // Find selectedIndex
        int selectedIndex = Iterables.indexOf(listItems, new Predicate<String>() {
            @Override
            public boolean apply(String model) {
                return model.equals(selectedItem);
            }
        });
        if (selectedIndex >= 0)
            this.selectedIndex = selectedIndex;

    }

    /**
     * A public no-argument constructor lets the framework re-create the fragment.
     */
    public SelectStringDialogFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // A retained instance still has its list, so the Bundle is read only when the fields are
        // empty. The defaults -1 and 0 match the field defaults for nothing selected and no
        // header.
        if (savedInstanceState != null && listItems == null) {
            listItems = savedInstanceState.getStringArrayList(STATE_LIST_ITEMS);
            selectedIndex = savedInstanceState.getInt(STATE_SELECTED_INDEX, -1);
            headerStringId = savedInstanceState.getInt(STATE_HEADER_STRING_ID, 0);
        }

        // setRetainInstance keeps this fragment's fields, including the callback, when the
        // activity is recreated. The list, selection and header id are also saved to the Bundle;
        // the callback is not.
        setRetainInstance(true);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.alert_dialog);

    }

    /**
     * Bundle keys shared by onSaveInstanceState and onCreate; renaming one breaks restoring the
     * saved state.
     */
    private static final String STATE_LIST_ITEMS = "listItems";
    private static final String STATE_SELECTED_INDEX = "selectedIndex";
    private static final String STATE_HEADER_STRING_ID = "headerStringId";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(STATE_LIST_ITEMS, listItems);
        // Saves the adapter's live selection when a view exists. For example, if row 3 was tapped,
        // 3 is saved, read back into selectedIndex, and then seeds the new adapter's checkmark.
        outState.putInt(STATE_SELECTED_INDEX, adapter != null ? adapter.getSelectedItemIndex() : selectedIndex);
        outState.putInt(STATE_HEADER_STRING_ID, headerStringId);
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
        // A header id of 0 shows empty text instead of looking up a string resource.
        header.setText(headerStringId != 0 ? getString(headerStringId) : "");

        recyclerView = view.findViewById(R.id.recylcerview);
        // The adapter is rebuilt for each new view, starting from selectedIndex.
        adapter = new SelectStringAdapter(getActivity(), selectedIndex, listItems);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

    }


    private void onCancelButtonClicked() {
        SelectStringDialogFragment.this.dismiss();
    }

    /**
     * If nothing is checked (-1) or no callback is set, the dialog only dismisses; otherwise the
     * callback gets the string at the checked position first.
     */
    private void onDoneButtonClicked() {
        if (adapter!=null && callback != null) {
            int selectedIndex = adapter.getSelectedItemIndex();
            if (selectedIndex >= 0) {
                callback.onDoneButtonClicked(listItems.get(selectedIndex));
            }
        }

        SelectStringDialogFragment.this.dismiss();
    }


    /**
     * Kept only in memory: the Bundle does not store it, so only retention carries it over.
     */
    private Callback callback;

    /**
     * Set the callback notified with the selected string when done is clicked
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }


    public interface Callback {
        void onDoneButtonClicked(String selectedItem);
    }

}
