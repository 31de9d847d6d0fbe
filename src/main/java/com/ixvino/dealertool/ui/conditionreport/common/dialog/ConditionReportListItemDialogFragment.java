/*
 * Shows condition-report items in a sectioned list, lets the user edit them in place and puts back
 * the earlier answers on Cancel. Before the view is created, the owner calls setHeader or
 * setItems, which record the current answers, explanations and counts in two maps. The owner also
 * calls setCallback. onViewCreated then builds one section for each sub-header, or a single
 * section without a title. Edits go straight into the model objects, so Done only notifies the
 * Callback and dismisses, while Cancel writes the recorded state back.
 */
package com.ixvino.dealertool.ui.conditionreport.common.dialog;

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
import com.ixvino.dealertool.data.models.conditionreport.CountablePresence;
import com.ixvino.dealertool.data.models.conditionreport.Header;
import com.ixvino.dealertool.data.models.conditionreport.SimplePresence;
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConditionReportListItemDialogFragment extends DialogFragment implements CRListItemSection.ClickListener {
    private Button cancelButton;
    private Button doneButton;
    private TextView headerText;
    RecyclerView recyclerView;
    /**
     * Prefix for the section tags, which are built by adding a number to it.
     */
    public static String DATA_SECTION = "data_section";
    private List<Object> items;
    /**
     * Filled only by setItems. Cancel uses these lists when there is no header.
     */
    private List<SimplePresence> allSelectedSimplePresences;
    private List<CountablePresence> allSelectedCountablePresences;
    private Header header;
    /**
     * Holds each presence that was answered yes when the state was recorded, mapped to its
     * explanation. A presence missing from the map was answered no.
     */
    private Map<SimplePresence, String> simplePresenceSelectedItems;
    /**
     * Holds the value of every countable item when the state was recorded.
     */
    private Map<CountablePresence, Integer> countablePresenceSelectedItems;

    public static final String DIALOG_FRAGMENT_TAG = "CRD_Fragment";
    private String dialogTitle = "";

    private SectionedRecyclerViewAdapter sectionAdapter;
    private Callback callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps the header, items and recorded maps when the activity is
        // recreated.
        setRetainInstance(true);
        setStyle(0, R.style.alert_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_condition_report_list_item_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cancelButton = view.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCancelButtonClicked();
            }
        });

        doneButton = view.findViewById(R.id.done_button);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDoneButtonClicked();
            }
        });

        headerText = view.findViewById(R.id.dialog_header);
        // Uses the header name when a header is set, otherwise the title passed to setItems, which
        // is "" by default.
        headerText.setText(this.header != null ? this.header.getName() : dialogTitle);

        sectionAdapter = new SectionedRecyclerViewAdapter();

        //not header case
        if (header == null) {
            CRListItemSection section = new CRListItemSection(getActivity(), null, items, this);
            sectionAdapter.addSection(section);
        } else if (header.getHeaders() != null && header.getHeaders().size() != 0) {
            // Each sub-header becomes its own titled section, tagged data_section0, data_section1
            // and so on. Every entry is cast to Header.
            for (int i = 0; i < header.getHeaders().size(); i++) {
                Header headerItem = (Header) header.getHeaders().get(i);
                CRListItemSection sectionElement = new CRListItemSection(getActivity(), headerItem.getName(), headerItem.getItems(), this);
                String strSection = DATA_SECTION + i;
                sectionAdapter.addSection(strSection, sectionElement);
            }
        } else {
            // A header with no sub-headers shows its own items in one section without a title,
            // tagged data_section1.
            CRListItemSection sectionElement = new CRListItemSection(getActivity(), null, header.getItems(), this);
            String strSection = DATA_SECTION + 1;
            sectionAdapter.addSection(strSection, sectionElement);
        }

        recyclerView = view.findViewById(R.id.recylcerview);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(sectionAdapter);
    }

    /**
     * Puts back the state recorded by setHeader or setItems, undoing any edits made in the dialog.
     */
    private void onCancelButtonClicked() {
        List<SimplePresence> allSimplePresences;
        List<CountablePresence> allCountablePresences;

        if (header == null) {
            allSimplePresences = allSelectedSimplePresences;
            allCountablePresences = allSelectedCountablePresences;
        } else {
            allSimplePresences = header.getAllSimplePresences();
            allCountablePresences = header.getAllCountablePresences();
        }

        // A presence found in the map becomes yes with its recorded explanation. Any other
        // presence becomes no, including one answered yes during this dialog.
        for (SimplePresence sp : allSimplePresences) {
            if (simplePresenceSelectedItems.containsKey(sp)) {
                sp.setAnswer(true);
                sp.setExplanation(simplePresenceSelectedItems.get(sp));
            } else {
                sp.setAnswer(false);
            }
        }

        for (CountablePresence cp : allCountablePresences) {
            // Each countable item goes back to its recorded value, so the map must contain every
            // countable item in the list.
            cp.setValue(countablePresenceSelectedItems.get(cp));
        }

        dismiss();
    }

    private void onDoneButtonClicked() {
        // setCallback must have been called before Done is pressed.
        callback.onDoneButtonClicked();
        dismiss();
    }

    public Header getHeader() {
        return header;
    }

    /**
     * The header must not be null. The maps are reused and cleared, so only this latest call's
     * state is restored on Cancel.
     */
    public void setHeader(Header header) {
        this.header = header;

        if (simplePresenceSelectedItems == null) {
            simplePresenceSelectedItems = new HashMap<>();
        } else {
            simplePresenceSelectedItems.clear();
        }
        for (SimplePresence presence : header.getAllSimplePresences()) {
            if (presence.isAnswer()) {
                simplePresenceSelectedItems.put(presence, presence.getExplanation());
            }
        }

        if (countablePresenceSelectedItems == null) {
            countablePresenceSelectedItems = new HashMap<>();
        } else {
            countablePresenceSelectedItems.clear();
        }
        for (CountablePresence presence : header.getAllCountablePresences()) {
            countablePresenceSelectedItems.put(presence, presence.getValue());
        }
    }

    /**
     * Items are placed simple first, then countable. With two simple items and one countable item
     * the list is [s1, s2, c1].
     */
    public void setItems(List<SimplePresence> simplePresences, List<CountablePresence> countablePresences, String dialogTitle) {
        this.items = new ArrayList<>();

        if (simplePresenceSelectedItems == null) {
            simplePresenceSelectedItems = new HashMap<>();
        } else {
            simplePresenceSelectedItems.clear();
        }
        for (SimplePresence presence : simplePresences) {
            if (presence.isAnswer()) {
                simplePresenceSelectedItems.put(presence, presence.getExplanation());
            }
            items.add(presence);
        }

        if (countablePresenceSelectedItems == null) {
            countablePresenceSelectedItems = new HashMap<>();
        } else {
            countablePresenceSelectedItems.clear();
        }
        for (CountablePresence presence : countablePresences) {
            countablePresenceSelectedItems.put(presence, presence.getValue());
            items.add(presence);
        }

        // Kept so Cancel can restore these items when no header is set.
        allSelectedSimplePresences = simplePresences;
        allSelectedCountablePresences = countablePresences;

        this.dialogTitle = dialogTitle;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    // CRListItemSection.ClickListener realization

    @Override
    public int getItemPositionInSection(int position) {
        // Turns an adapter position into a position within its section.
        return sectionAdapter.getPositionInSection(position);
    }

    @Override
    public void refreshList() {
        // Redraws every section, so a toggled row is bound again with its new state.
        sectionAdapter.notifyDataSetChanged();
    }

    public interface Callback {
        void onDoneButtonClicked();
    }
}
