/*
 * A section of a sectioned RecyclerView that lists Header rows. Each row shows its name, a summary
 * of its selected answers, and a checkmark when that summary is non-empty. A row click reports the
 * holder's adapter position, the section's current list and the section's index to a
 * ClickListener. The list can be swapped or emptied at runtime, as HeaderSection does on yes/no,
 * and the row count always follows the current list. One constructor adds a title header and sets
 * the index to -1; the other uses no header layout.
 */
package com.ixvino.dealertool.ui.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.data.models.conditionreport.Header;
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.SectionParameters;
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.StatelessSection;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DataSection extends StatelessSection {
    public interface ClickListener {
        void onDataSectionItemClicked(int sectionItemPosition, List<Header> allItems, int dataSectionIndex);
    }

    private Context context;
    private final ClickListener listener;
    private List<Header> listItems;
    private String sectionTitle;
    /**
     * Set from outside through setMyIndex and passed back on every click. It is -1 after the
     * titled constructor, while the untitled constructor leaves the int default of 0.
     */
    private int myIndex;
    /**
     * Passed to Header.getSelectedAnswersDisplayText to choose the summary format. It is false
     * unless set.
     */
    private boolean shouldDisplayHeaderNameWithSelectedItems;

    public DataSection(Context context, String sectionTitle, List<Header> listItems, ClickListener listener) {
        super(new SectionParameters.Builder(R.layout.data_section_item)
                .headerResourceId(R.layout.header_section_title)
                .build());

        this.context = context;
        this.sectionTitle  = sectionTitle;
        this.listItems = listItems;
        this.listener = listener;
        myIndex = -1;
        shouldDisplayHeaderNameWithSelectedItems = false;
    }

    public DataSection(Context context, List<Header> listItems, ClickListener listener) {
        // Built without a header layout, unlike the titled constructor.
        // shouldDisplayHeaderNameWithSelectedItems keeps its default false.
        super(new SectionParameters.Builder(R.layout.data_section_item).build());

        this.context = context;
        this.sectionTitle  = null;
        this.listItems = listItems;
        this.listener = listener;
    }

    public void setShouldDisplayHeaderNameWithSelectedItems(boolean shouldDisplayHeaderNameWithSelectedItems) {
        this.shouldDisplayHeaderNameWithSelectedItems = shouldDisplayHeaderNameWithSelectedItems;
    }

    public int getMyIndex() {
        return myIndex;
    }

    public void setMyIndex(int myIndex) {
        this.myIndex = myIndex;
    }

    public void resetListItems() {
        // Replaces the list with an empty one rather than null, so getContentItemsTotal returns 0
        // instead of failing.
        listItems = new ArrayList<>();
    }

    public void setListItems(List<Header> listItems) {
        // A null argument is ignored and the current list stays in place.
        if (listItems != null) {
            this.listItems = listItems;
        }
    }

    @Override
    public int getContentItemsTotal() {
        return listItems.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View itemView) {
        // Every holder gets the section's listener. The section keeps the strong final reference
        // and each holder only a weak one.
        return new DataSection.ItemViewHolder(itemView, listener);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        DataSection.ItemViewHolder itemHolder = (DataSection.ItemViewHolder) holder;
        Header item = listItems.get(position);
        try {
            itemHolder.updateViewState(item, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new DataSection.SectionHeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        DataSection.SectionHeaderViewHolder headerHolder = (DataSection.SectionHeaderViewHolder) holder;
        if (sectionTitle != null) {
            headerHolder.sectionTitle.setText(sectionTitle);
        } else {
            // Clears a recycled title view when this section has no title.
            headerHolder.sectionTitle.setText("");
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private final View rootView;
        private TextView questionName;
        private TextView selectedAnswers;
        private ImageView checkbox;
        private WeakReference<DataSection.ClickListener> listenerRef;

        public ItemViewHolder(View itemView, DataSection.ClickListener listener) {
            super(itemView);
            listenerRef = new WeakReference<>(listener);
            this.rootView = itemView;

            this.checkbox = itemView.findViewById(R.id.checkmark);
            this.questionName = itemView.findViewById(R.id.questionname);
            this.selectedAnswers = itemView.findViewById(R.id.selectedanswers);
        }

        public void updateViewState(Header header, final int index) throws Exception {
            this.questionName.setText(header.getName());

            // An empty summary hides the checkmark. INVISIBLE rather than GONE keeps its space, so
            // text stays aligned across rows.
            String displayText = header.getSelectedAnswersDisplayText(shouldDisplayHeaderNameWithSelectedItems);
            if (displayText.length() > 0) {
                this.checkbox.setVisibility(View.VISIBLE);
                this.selectedAnswers.setText(displayText);
            } else {
                this.checkbox.setVisibility(View.INVISIBLE);
                this.selectedAnswers.setText("");
            }

            // Replaced on each bind. The position, listItems and myIndex are read when the click
            // happens, so a list swapped after binding is the one reported.
            this.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listenerRef.get().onDataSectionItemClicked(getAdapterPosition(), listItems, myIndex);
                }
            });
        }
    }

    class SectionHeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView sectionTitle;

        public SectionHeaderViewHolder(View view) {
            super(view);
            sectionTitle = view.findViewById(R.id.sectionTitle);
        }
    }
}
