package com.ixvino.dealertool.ui.conditionreport.common.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.SectionParameters;
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.StatelessSection;

/**
 * Section of one fixed row: the given layout, shown as it is and never bound.
 */
public class StaticSection extends StatelessSection {

    public StaticSection(int layoutRes) {
        super(new SectionParameters.Builder(layoutRes).build());
    }

    @Override
    public int getContentItemsTotal() {
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Static content: nothing to bind.
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        ItemViewHolder(View view) {
            super(view);
        }
    }
}
