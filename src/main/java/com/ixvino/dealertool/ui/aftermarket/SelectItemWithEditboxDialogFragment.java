/*
 * Hosts SelectItemWithEditboxAdapter over a header's SimplePresence list in a retained dialog with
 * Cancel and Done buttons. Taps toggle answers directly on the header's own items. Explanations
 * collect in the adapter's position map until Done copies them onto the items and notifies the
 * callback. Cancel instead replays the snapshot over every item. setCallback must be called before
 * Done is pressed, since Done invokes the callback without a null check.
 */
package com.ixvino.dealertool.ui.aftermarket;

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
import com.ixvino.dealertool.data.models.conditionreport.Header;
import com.ixvino.dealertool.data.models.conditionreport.SimplePresence;

import java.util.HashMap;
import java.util.Map;

/**
 * Dialog for choosing a header's SimplePresence options. Toggles are written straight onto the
 * items, and Cancel restores the snapshot taken in setHeader. setHeader must be called before the
 * view is created, or the dialog closes.
 */
public class SelectItemWithEditboxDialogFragment extends DialogFragment {
    public static final String DIALOG_FRAGMENT_TAG = "SSD_Fragment";

    private TextView headerText;
    private Header header;
    RecyclerView recyclerView;

    private SelectItemWithEditboxAdapter adapter;
    /**
     * Each item that was selected when setHeader ran, mapped to its explanation at that time. Keys
     * are the item objects, so HashMap lookups go through SimplePresence's equals and hashCode.
     */
    private Map<SimplePresence, String> selectedItemDetails;
    private Callback callback;
    private Button cancelButton;
    private Button doneButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retaining the instance keeps header, snapshot and callback across configuration changes,
        // since they are set only through setters and not saved in a bundle.
        setRetainInstance(true);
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A dialog that the system recreates after process death has no header, so it closes.
        if (header == null) {
            dismiss();
            return;
        }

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

        headerText = view.findViewById(R.id.dialog_header);
        headerText.setText(header.getName());

        recyclerView = view.findViewById(R.id.recylcerview);
        // The adapter gets the header's live list, so its toggles change the header's items
        // directly.
        adapter = new SelectItemWithEditboxAdapter(getActivity(), header.getSimplePresences());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void onCancelButtonClicked() {
        // Snapshot items get answer true and their saved explanation back, and every other item is
        // unselected. For example, with snapshot {A:"x"}, if the user deselects A and selects B,
        // Cancel sets A to true with "x" and B to false.
        for (SimplePresence item : header.getSimplePresences()) {
            if (selectedItemDetails.containsKey(item)) {
                item.setAnswer(true);
                item.setExplanation(selectedItemDetails.get(item));
            }
            else {
                item.setAnswer(false);
            }
        }

        // Once the snapshot is cleared, a second Cancel without a fresh setHeader would unselect
        // every item.
        selectedItemDetails.clear();
        dismiss();
    }

    private void onDoneButtonClicked() {
        if (adapter != null) {
            // Map keys are positions in the same header list the adapter shows, so index i here
            // matches adapter position i.
            Map<Integer, String> updatedOptionExplanations = adapter.getOptionExplanations();
            if (updatedOptionExplanations != null && updatedOptionExplanations.size() > 0) {
                for (int i = 0; i < header.getSimplePresences().size(); i++) {
                    // Only positions with an entry are copied. Rows never shown with an edit box
                    // keep their existing explanation.
                    if (updatedOptionExplanations.containsKey(i)) {
                        header.getSimplePresences().get(i).setExplanation(updatedOptionExplanations.get(i));
                    }
                }
            }
        }

        // Answer flags were already written by the row taps, so only explanations needed copying
        // before notifying.
        callback.onDoneButtonClicked();
        dismiss();
    }

    public Header getHeader() {
        return header;
    }

    /**
     * Must be called before the view is created. The existing map is reused, so a repeated call
     * replaces the snapshot rather than adding to it.
     */
    public void setHeader(Header header) {
        this.header = header;
        if (selectedItemDetails == null) {
            selectedItemDetails = new HashMap<>();
        } else {
            selectedItemDetails.clear();
        }

        for (SimplePresence item : header.getSimplePresences()) {
            if (item.isAnswer()) {
                selectedItemDetails.put(item, item.getExplanation());
            }
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onDoneButtonClicked();
    }
}
