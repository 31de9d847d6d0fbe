/*
 * Supplies one section of the review list for a group of after-market questions: a header row,
 * then one content row for each question that has an answer. The constructor filters the given
 * Header list once, keeping only entries whose selected-answer display text is non-empty. The row
 * count, item binding and the header's none-specified label all read that filtered list, so
 * unanswered questions never get a row. Header edit clicks go through a weak reference to the
 * shared EditClickListener and pass this section's readback section.
 */
package com.ixvino.dealertool.ui.reviewoffer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.data.models.conditionreport.Header;
import com.ixvino.dealertool.data.models.review.Readback;
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.SectionParameters;
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.StatelessSection;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Section class for displaying the after market sections on the review/submit page
 */

public class AfterMarketReviewDataSection extends StatelessSection {
    private final String sectionTitleInfo;
    private final String sectionDataInfo;
    private final boolean isShowTopDivider;
    private boolean isShowEditButton;
    private Context context;
    /**
     * Holds only answered headers, fixed at construction; getListItems exposes this filtered list
     * rather than the input.
     */
    private final List<Header> listItems;
    private final CommonReviewDataSection.EditClickListener listener;
    private final Readback.ReadbackSection readbackSection;

    public AfterMarketReviewDataSection(Context context, String sectionTitleInfo, String sectionDataInfo,
                                        boolean isShowTopDivider, boolean isShowEditButton, List<Header> itemList,
                                        CommonReviewDataSection.EditClickListener listener, Readback.ReadbackSection readbackSection) {
        // Content rows use the question/answer item layout and the header uses the shared review
        // title layout.
        super(new SectionParameters.Builder(R.layout.review_data_section_item)
                .headerResourceId(R.layout.review_header_section_title)
                .build());

        this.context = context;
        this.sectionTitleInfo = sectionTitleInfo;
        this.sectionDataInfo = sectionDataInfo;
        this.isShowTopDivider = isShowTopDivider;
        this.isShowEditButton = isShowEditButton;
        // Example: given three headers of which only the second has answer text, listItems holds
        // that one header and the section shows one content row.
        this.listItems = getSelectedHeader(itemList);
        this.listener = listener;
        this.readbackSection = readbackSection;
    }

    public List<Header> getListItems() {
        return listItems;
    }

    public boolean isShowEditButton() {
        return isShowEditButton;
    }

    public void setShowEditButton(boolean showEditButton) {
        isShowEditButton = showEditButton;
    }

    /**
     * Returns a new list and never null; a null or empty input gives an empty list. Each entry is
     * asked for getSelectedAnswersDisplayText(false), so entries must be non-null and the text
     * itself must not be null.
     */
    private List<Header> getSelectedHeader(List<Header> itemList) {
        List<Header> selectedHeaderItems = new ArrayList<>();
        if (itemList != null && itemList.size() > 0) {
            for (Header aitem : itemList) {
                if (aitem.getSelectedAnswersDisplayText(false).length() > 0)
                    selectedHeaderItems.add(aitem);
            }
        }
        return selectedHeaderItems;
    }

    @Override
    public int getContentItemsTotal() {
        // The filtered size, so a section with no answered questions has zero content rows and
        // only its header.
        return listItems.size();
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new SectionHeaderViewHolder(view, listener);
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        AfterMarketReviewDataSection.ItemViewHolder itemHolder = (AfterMarketReviewDataSection.ItemViewHolder) holder;
        // The position is relative to this section, so it indexes straight into the filtered list.
        Header item = listItems.get(position);
        // Bind errors are printed and swallowed, so a failure leaves this row partly bound instead
        // of ending the list bind.
        try {
            itemHolder.updateViewState(item, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        AfterMarketReviewDataSection.SectionHeaderViewHolder headerHolder = (AfterMarketReviewDataSection.SectionHeaderViewHolder) holder;
        try {
            headerHolder.updateHeaderViewState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class SectionHeaderViewHolder extends RecyclerView.ViewHolder {
        private WeakReference<CommonReviewDataSection.EditClickListener> listenerRef;

        private View topDivider;
        private TextView sectionTitle;
        private TextView sectionInfo;
        private TextView noneSpecified;
        private Button editButton;

        public SectionHeaderViewHolder(View rootView, CommonReviewDataSection.EditClickListener listener) {
            super(rootView);
            if (listener != null) {
                this.listenerRef = new WeakReference<>(listener);
            } else {
                listenerRef = null;
            }

            topDivider = rootView.findViewById(R.id.rowdivider);

            sectionInfo = rootView.findViewById(R.id.sectioninfo);
            sectionTitle = rootView.findViewById(R.id.sectionTitle);
            noneSpecified = rootView.findViewById(R.id.nonespecified);
            editButton = rootView.findViewById(R.id.editbutton);
        }

        /**
         * Redrawn on every bind from the section's fields, so the header always matches the
         * current state of the section.
         */
        public void updateHeaderViewState() {
            topDivider.setVisibility(isShowTopDivider ? View.VISIBLE : View.GONE);
            if (sectionDataInfo != null) {
                sectionInfo.setText(sectionDataInfo);
                sectionInfo.setVisibility(View.VISIBLE);
            } else {
                sectionInfo.setVisibility(View.GONE);
            }
            // With no answered questions the header shows the none-specified label in place of
            // content rows.
            if (listItems == null || listItems.size() == 0) {
                noneSpecified.setVisibility(View.VISIBLE);
            } else {
                noneSpecified.setVisibility(View.GONE);
            }
            if (sectionTitle != null) {
                sectionTitle.setVisibility(View.VISIBLE);
                sectionTitle.setText(sectionTitleInfo);
            } else {
                sectionTitle.setVisibility(View.INVISIBLE);
            }
            // INVISIBLE rather than GONE keeps the button's space, so the header layout does not
            // shift when editing is turned off.
            editButton.setVisibility(isShowEditButton ? View.VISIBLE : View.INVISIBLE);
            // The click handler is set again on each bind and does nothing once the listener is
            // absent or collected.
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listenerRef != null && listenerRef.get() != null) {
                        listenerRef.get().onEditButtonClick(readbackSection);
                    }
                }
            });
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private final View rootView;
        private TextView questionName;
        private TextView selectedAnswer;

        public ItemViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;

            questionName = itemView.findViewById(R.id.questionname);
            selectedAnswer = itemView.findViewById(R.id.selectedanswer);
        }

        /**
         * Fills one row: the question name on the left and its selected answers as display text.
         */
        public void updateViewState(Header item, int position) throws Exception {
            questionName.setText(item.getName());

            // Uses the same display-text call as the filter; the else branch still clears any text
            // left over from a recycled row.
            String selectedAnswerText = item.getSelectedAnswersDisplayText(false);
            if (selectedAnswerText.length() > 0)
                selectedAnswer.setText(selectedAnswerText);
            else
                selectedAnswer.setText("");
        }
    }
}
