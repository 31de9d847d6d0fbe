/*
 * A dialog fragment that lists condition-report presence items in sectioned rows and lets the user
 * keep or roll back their edits. Callers set it up before it is shown: setHeader or setItems
 * supply the data and take a snapshot of the current answers, optional extra items and a custom
 * section add rows above and below, and setCallback receives the done event. onViewCreated builds
 * a SectionedRecyclerViewAdapter from that state, using the Header's sub-headers when a header is
 * set and the SectionItem list otherwise. Cancel writes the snapshotted answers back into the
 * presence objects before dismissing, while Done leaves them as they are and only notifies the
 * callback.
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
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.StatelessSection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConditionReportListItemDialogFragmentV1 extends DialogFragment implements CRListItemSectionV1.Callback {

    /**
     * In header mode this holds the snapshots added by setHeader; in list mode it holds both the
     * rows and their snapshots. setHeader appends, so two calls leave two snapshots, and cancel
     * replays them in order, the later one winning.
     */
    private List<SectionItem> sectionItems = new ArrayList<>();
    private TextView headerText;
    private Button cancelButton;
    private Button doneButton;
    private Callback callback;
    private Header header;
    private List<CRListItemExtraSection.Item> headerSectionItems;
    private List<CRListItemExtraSection.Item> footerSectionItems;
    public static final String DIALOG_FRAGMENT_TAG = "CRD_Fragment";
    /**
     * Prefix for the adapter tags of data sections; an index is appended, e.g. "data_section0".
     */
    public static String DATA_SECTION = "data_section";
    private StatelessSection customHeaderSection;
    public void setCustomHeaderSection(StatelessSection customHeaderSection) {
        this.customHeaderSection = customHeaderSection;
    }

    RecyclerView recyclerView;

    /**
     * Shown as the dialog heading only when no header is set.
     */
    private String dialogTitle = "";

    /**
     * One data section for list mode: its rows in items, plus the answers and presence lists that
     * cancel restores.
     */
    public static class SectionItem {
        // Snapshot of the answers at the time the section was created, used to restore them on cancel
        private Map<SimplePresence, String> simplePresenceSelectedItems = new HashMap<>();
        private Map<CountablePresence, Integer> countablePresenceSelectedItems = new HashMap<>();
        private List<SimplePresence> allSelectedSimplePresences = new ArrayList<>();
        private List<CountablePresence> allSelectedCountablePresences = new ArrayList<>();
        public String title;
        private List<Object> items = new ArrayList<>();

        public SectionItem() {
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Builds a section directly from presence lists; title may be null.
         */
        public SectionItem(List<SimplePresence> simplePresences, List<CountablePresence> countablePresences, String title) {
            this();
            this.title = title;
            setItems(simplePresences, countablePresences);
        }

        /**
         * Captures answered simple presences from the whole header but countable values from
         * getCountablePresences only. The all-selected lists record the same presences.
         */
        public SectionItem(Header header, String title) {
            this();
            this.title = title;
            if (header.getItems() != null)
                items.addAll(header.getItems());
            for (SimplePresence presence : header.getAllSimplePresences()) {
                allSelectedSimplePresences.add(presence);
                if (presence.isAnswer())
                    simplePresenceSelectedItems.put(presence, presence.getExplanation());
            }

            for (CountablePresence presence : header.getCountablePresences()) {
                allSelectedCountablePresences.add(presence);
                countablePresenceSelectedItems.put(presence, presence.getValue());
            }
        }

        /**
         * Clears the snapshots and the all-selected lists but not items, so the new presences are
         * appended after whatever items already holds.
         */
        public void setItems(List<SimplePresence> simplePresences, List<CountablePresence> countablePresences) {
            allSelectedCountablePresences.clear();
            allSelectedSimplePresences.clear();
            simplePresenceSelectedItems.clear();
            countablePresenceSelectedItems.clear();

            // Unanswered simple presences are left out of the map; on cancel, that absence is what
            // sets their answer back to false.
            for (SimplePresence presence : simplePresences) {
                if (presence.isAnswer()) {
                    simplePresenceSelectedItems.put(presence, presence.getExplanation());
                }
                items.add(presence);
            }

            // Every countable presence is recorded with its current value, whether or not it has
            // one.
            for (CountablePresence presence : countablePresences) {
                countablePresenceSelectedItems.put(presence, presence.getValue());
                items.add(presence);
            }


            // In list mode these lists decide which presences cancel visits.
            allSelectedSimplePresences.addAll(simplePresences);
            allSelectedCountablePresences.addAll(countablePresences);
        }


    }

    private SectionedRecyclerViewAdapter sectionAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The data arrives only through setters and is not stored in a Bundle, so keeping the
        // instance across recreation is what keeps header, sectionItems and callback alive.
        setRetainInstance(true);
        setStyle(DialogFragment.STYLE_NORMAL,
                R.style.alert_dialog);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_condition_report_list_item_dialog, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cancelButton = view.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConditionReportListItemDialogFragmentV1.this.onCancelButtonClicked();
            }
        });
        doneButton = view.findViewById(R.id.done_button);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConditionReportListItemDialogFragmentV1.this.onDoneButtonClicked();
            }
        });

        headerText = view.findViewById(R.id.dialog_header);
        headerText.setText(header != null ? header.getName() : dialogTitle);

        // Sections are added in display order: custom header, header extras, data sections, footer
        // extras.
        sectionAdapter = new SectionedRecyclerViewAdapter();
        if (customHeaderSection != null) {
            sectionAdapter.addSection(customHeaderSection);
        }
        if (headerSectionItems != null && headerSectionItems.size() > 0) {
            sectionAdapter.addSection(new CRListItemExtraSection(getActivity(), headerSectionItems, true));
        }
        // List mode: one untitled-or-titled section per SectionItem, each showing that item's
        // rows.
        if (header == null) {
            if (sectionItems != null) {
                for (SectionItem sectionItem : sectionItems) {
                    CRListItemSectionV1 section = new CRListItemSectionV1(getActivity(), sectionItem.title, sectionItem.items, false, this);
                    sectionAdapter.addSection(section);
                }
            }
        } else {
            // A header with no sub-headers becomes a single untitled section tagged
            // "data_section1"; with sub-headers the tags start at 0, so for two sub-headers they
            // are "data_section0" and "data_section1".
            if (header.getHeaders() == null || header.getHeaders().size() == 0) {
                CRListItemSectionV1 section = new CRListItemSectionV1(getActivity(), null, header.getItems(), false, this);
                String tag = ConditionReportListItemDialogFragmentV1.DATA_SECTION + 1;
                sectionAdapter.addSection(tag, section);
            } else {
                for (int i = 0; i < header.getHeaders().size(); i++) {
                    Header header1 = header.getHeaders().get(i);
                    CRListItemSectionV1 section = new CRListItemSectionV1(getActivity(), header1.getName(), header1.getItems(), false, this);
                    String tag = ConditionReportListItemDialogFragmentV1.DATA_SECTION + i;
                    sectionAdapter.addSection(tag, section);
                }
            }
        }
        if (footerSectionItems != null && footerSectionItems.size() > 0) {
            sectionAdapter.addSection(new CRListItemExtraSection(getActivity(), footerSectionItems, true));
        }
        recyclerView = view.findViewById(R.id.recylcerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(sectionAdapter);
    }

    public void setHeaderSectionItems(List<CRListItemExtraSection.Item> headerSectionItems) {
        this.headerSectionItems = headerSectionItems;
    }

    public void setFooterSectionItems(List<CRListItemExtraSection.Item> footerSectionItems) {
        this.footerSectionItems = footerSectionItems;
    }

    /**
     * Rolls the presences back to the snapshot. In header mode it visits the header's full
     * presence lists; in list mode it visits each section's own lists. For example, a presence
     * answered with explanation "scratch" at snapshot time and cleared in the dialog gets answer
     * true and "scratch" back.
     */
    private void onCancelButtonClicked() {
        for (SectionItem sectionItem : sectionItems) {
            List<SimplePresence> allSp = header == null ? sectionItem.allSelectedSimplePresences : header.getAllSimplePresences();
            List<CountablePresence> allCp = header == null ? sectionItem.allSelectedCountablePresences : header.getAllCountablePresences();
            for (SimplePresence sp : allSp) {
                if (sectionItem.simplePresenceSelectedItems.containsKey(sp)) {
                    sp.setAnswer(true);
                    sp.setExplanation(sectionItem.simplePresenceSelectedItems.get(sp));
                } else
                    sp.setAnswer(false);
            }
            for (CountablePresence cp : allCp) {
                cp.setValue(sectionItem.countablePresenceSelectedItems.get(cp));
            }
        }
        dismiss();
    }

    /**
     * No rollback here: presence objects keep whatever the rows changed, and the callback is
     * optional.
     */
    private void onDoneButtonClicked() {
        if (callback != null)
            callback.onDoneButtonClicked();
        dismiss();
    }

    public Header getHeader() {
        return header;
    }

    /**
     * Must be called before the view is created for the header to drive the sections, and header
     * must not be null. The snapshot is taken now, so cancel undoes only changes made after this
     * call.
     */
    public void setHeader(Header header) {
        this.header = header;
        SectionItem sectionItem = new SectionItem();
        for (SimplePresence sp : header.getAllSimplePresences())
            if (sp.isAnswer())
                sectionItem.simplePresenceSelectedItems.put(sp, sp.getExplanation());
        for (CountablePresence cp : header.getAllCountablePresences())
            sectionItem.countablePresenceSelectedItems.put(cp, cp.getValue());
        sectionItems.add(sectionItem);
    }

    /**
     * Copies the given list into the fragment's own list; null leaves it empty. These sections are
     * used only when no header is set.
     */
    public void setItems(List<SectionItem> sectionItems, String title) {
        this.dialogTitle = title;
        this.sectionItems.clear();
        if (sectionItems != null)
            this.sectionItems.addAll(sectionItems);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Called by the data sections; it depends on the adapter, which exists only after
     * onViewCreated.
     */
    @Override
    public void refreshList() {
        sectionAdapter.notifyDataSetChanged();
    }


    /**
     * Notified when the user confirms with Done.
     */
    public interface Callback {
        void onDoneButtonClicked();
    }
}
