/*
 * Supplies one section of a sectioned RecyclerView that lists conflicting answers: a header, one
 * row per MultipleChoice, and a footer layout. The header wording counts the rows, using the same
 * list size the adapter gets from getContentItemsTotal. Two constructor flags toggle the header's
 * divider and its extra top text. Each row reads "question text: answer", where the answer is a
 * dollar amount for an insurance-claim question and the localized yes string otherwise. Failures
 * while binding are logged and swallowed instead of crashing the list.
 */
package com.ixvino.dealertool.ui.reviewoffer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.data.models.vehiclehistory.MultipleChoice;
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.SectionParameters;
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.StatelessSection;

import java.util.List;

public class ConflictReviewDataSection extends StatelessSection {
    private final Context context;
    /**
     * The extra text above the conflict header is shown only when this is true, and it is read at
     * each header bind.
     */
    private final boolean isShowTopHeaderText;
    private final boolean isShowTopDivider;
    private final List<MultipleChoice> listItems;

    public ConflictReviewDataSection(final Context context, final boolean showTopHeaderText ,final boolean isShowTopDivider, final List<MultipleChoice> listItems) {
        // Unlike the common review section, this one also declares a footer layout.
        super(new SectionParameters.Builder(R.layout.review_data_conflict_section_item)
                .headerResourceId(R.layout.review_header_conflict_section_title)
                .footerResourceId(R.layout.review_footer_conflict_section_item)
                .build());

        this.context = context;
        this.isShowTopHeaderText = showTopHeaderText;
        this.isShowTopDivider = isShowTopDivider;
        this.listItems = listItems;
    }

    @Override
    public int getContentItemsTotal() {
        return listItems.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(final View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final ItemViewHolder itemHolder = (ItemViewHolder)viewHolder;
        MultipleChoice item = listItems.get(position);

        try {
            itemHolder.updateViewState(item);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(final View view) {
        return new SectionHeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(final RecyclerView.ViewHolder viewHolder) {
        final SectionHeaderViewHolder headerHolder = (SectionHeaderViewHolder)viewHolder;
        try {
            // The header is given the row count, so its wording matches the number of rows below
            // it.
            headerHolder.updateViewState(listItems.size());
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView conflictQuestion;

        public ItemViewHolder(final View itemView) {
            super(itemView);

            conflictQuestion = itemView.findViewById(R.id.conflict_question);
        }

        /**
         * For example, an insurance-claim question with text "Claims" whose amount prints as 500
         * shows "Claims: $500", while any other question shows its text, a colon and the yes
         * string.
         */
        public void updateViewState(final MultipleChoice item) throws Exception {
            String text;
            if(item.isInsuranceClaimQuestion()){
                // This needs a selected answer; if the call throws, the catch in
                // onBindItemViewHolder logs it and the row's text is left unchanged.
                text = "$"+item.getSelectedAnswer().getCurrencyAmount();
            }
            else {
                text = context.getResources().getString(R.string.yes);
            }
            String conflictText = String.format("%s: %s",item.text(),text);

            conflictQuestion.setText(conflictText);
        }
    }

    class SectionHeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView conflictSectionHeader;
        private TextView topHeaderText;
        private View topDivider;

        public SectionHeaderViewHolder(View itemView) {
            super(itemView);
            conflictSectionHeader = itemView.findViewById(R.id.conflict_section_header);
            topHeaderText = itemView.findViewById(R.id.top_header_text);
            topDivider = itemView.findViewById(R.id.rowdivider);
        }

        public void updateViewState(Integer numItems) throws Exception {

            // GONE drops the divider and its space.
            topDivider.setVisibility(isShowTopDivider? View.VISIBLE : View.GONE);
            String prefix = null;
            // Counts 1 to 3 get their own word, larger counts use the number, and any other count,
            // including 0, uses "One".
            // For example, 2 gives "Two of Your Response(s) Conflict".
            switch (numItems)
            {
                case 1: prefix = "One"; break;
                case 2: prefix = "Two"; break;
                case 3: prefix = "Three"; break;
                default: prefix = numItems > 3 ? String.valueOf(numItems) : "One"; break;
            }
            String header = prefix + " of Your Response(s) Conflict";

            conflictSectionHeader.setText(header);
            // The top header text is hidden with GONE, so it takes no space when the flag is
            // false.
            topHeaderText.setVisibility(isShowTopHeaderText? View.VISIBLE : View.GONE);
        }
    }
}
