package com.ixvino.dealertool.ui.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * RecyclerView adapter made of sections, shown in the order they were added. Each section takes
 * (header ? 1 : 0) + getContentItemsTotal() + (footer ? 1 : 0) rows, and counts are read anew on
 * every call, so after a section's data changes a notify call is enough.
 */
public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_FOOTER = 1;
    private static final int VIEW_TYPE_ITEM = 2;
    private static final int VIEW_TYPE_QTY = 3;

    private final Map<String, StatelessSection> sections = new LinkedHashMap<>();
    /**
     * First view type of each section's block. Every added section gets a new block from a counter
     * that never goes back, so a holder is never reused for another section, even one with the same
     * layouts.
     */
    private final Map<String, Integer> sectionViewTypeNumbers = new HashMap<>();
    private int viewTypeCount = 0;

    /**
     * Adds the section under a new unique tag and returns that tag.
     */
    public String addSection(StatelessSection section) {
        String tag = UUID.randomUUID().toString();
        addSection(tag, section);
        return tag;
    }

    /**
     * Adds the section at the end. A section added under a tag already present replaces the old
     * one in its place.
     */
    public void addSection(String tag, StatelessSection section) {
        sections.put(tag, section);
        sectionViewTypeNumbers.put(tag, viewTypeCount);
        viewTypeCount += VIEW_TYPE_QTY;
    }

    public void removeSection(String tag) {
        sections.remove(tag);
        sectionViewTypeNumbers.remove(tag);
    }

    public void removeAllSections() {
        sections.clear();
        sectionViewTypeNumbers.clear();
    }

    /**
     * Returns a copy of the sections by tag, in display order.
     */
    public Map<String, StatelessSection> getSectionsMap() {
        return new LinkedHashMap<>(sections);
    }

    /**
     * Returns the adapter position of the section's first row (its header if it has one).
     */
    public int getSectionPosition(String tag) {
        int currentPos = 0;
        for (Map.Entry<String, StatelessSection> entry : sections.entrySet()) {
            if (entry.getKey().equals(tag)) {
                return currentPos;
            }
            currentPos += entry.getValue().getSectionItemsTotal();
        }
        throw new IllegalArgumentException("Invalid tag: " + tag);
    }

    /**
     * Turns the adapter position of an item row into its index within the section's content.
     */
    public int getPositionInSection(int position) {
        String tag = getSectionTagForPosition(position);
        return position - getSectionPosition(tag) - (sections.get(tag).hasHeader() ? 1 : 0);
    }

    /**
     * @param positionInSection index within the section's content, as onBindItemViewHolder gets it
     */
    public void notifyItemChangedInSection(String tag, int positionInSection) {
        StatelessSection section = sections.get(tag);
        notifyItemChanged(getSectionPosition(tag) + (section.hasHeader() ? 1 : 0) + positionInSection);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (StatelessSection section : sections.values()) {
            count += section.getSectionItemsTotal();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        String tag = getSectionTagForPosition(position);
        return sectionViewTypeNumbers.get(tag) + getSectionItemViewType(tag, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        for (Map.Entry<String, Integer> entry : sectionViewTypeNumbers.entrySet()) {
            int firstViewType = entry.getValue();
            if (viewType >= firstViewType && viewType < firstViewType + VIEW_TYPE_QTY) {
                StatelessSection section = sections.get(entry.getKey());
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                switch (viewType - firstViewType) {
                    case VIEW_TYPE_HEADER:
                        View header = inflater.inflate(section.headerResourceId, parent, false);
                        return section.getHeaderViewHolder(header);
                    case VIEW_TYPE_FOOTER:
                        View footer = inflater.inflate(section.footerResourceId, parent, false);
                        return section.getFooterViewHolder(footer);
                    default:
                        View item = inflater.inflate(section.itemResourceId, parent, false);
                        return section.getItemViewHolder(item);
                }
            }
        }
        throw new IllegalArgumentException("Invalid viewType: " + viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String tag = getSectionTagForPosition(position);
        StatelessSection section = sections.get(tag);
        switch (getSectionItemViewType(tag, position)) {
            case VIEW_TYPE_HEADER:
                section.onBindHeaderViewHolder(holder);
                break;
            case VIEW_TYPE_FOOTER:
                section.onBindFooterViewHolder(holder);
                break;
            default:
                section.onBindItemViewHolder(holder, getPositionInSection(position));
                break;
        }
    }

    private String getSectionTagForPosition(int position) {
        int currentPos = 0;
        for (Map.Entry<String, StatelessSection> entry : sections.entrySet()) {
            int sectionTotal = entry.getValue().getSectionItemsTotal();
            if (position >= currentPos && position < currentPos + sectionTotal) {
                return entry.getKey();
            }
            currentPos += sectionTotal;
        }
        throw new IndexOutOfBoundsException("Invalid position: " + position);
    }

    /**
     * Returns VIEW_TYPE_HEADER, VIEW_TYPE_FOOTER or VIEW_TYPE_ITEM for a position inside the
     * tagged section.
     */
    private int getSectionItemViewType(String tag, int position) {
        StatelessSection section = sections.get(tag);
        int positionInSection = position - getSectionPosition(tag);
        if (section.hasHeader() && positionInSection == 0) {
            return VIEW_TYPE_HEADER;
        }
        if (section.hasFooter() && positionInSection == section.getSectionItemsTotal() - 1) {
            return VIEW_TYPE_FOOTER;
        }
        return VIEW_TYPE_ITEM;
    }
}
