/*
 * Shows a review section in a sectioned RecyclerView as one header row plus one row per
 * condition-report Header that has a selected answer. The constructor filters the incoming headers
 * once. The filtered list then sets the item count and feeds each row's binding. The header row
 * shows an optional divider, section info, the title, a "none specified" label when nothing
 * survived the filter, and an edit button whose click passes this section's readback section to
 * the listener. Exceptions thrown while binding are caught and printed, so one failing row leaves
 * the rest of the list working.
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

public class VehicleConditionReviewDataSection extends StatelessSection {

    private final String sectionTitleInfo;
    private final String sectionDataInfo;
    private final boolean isShowTopDivider;
    private boolean isShowEditButton;
    private final List<Header> listItems;
    private final CommonReviewDataSection.EditClickListener listener;
    private final Readback.ReadbackSection readbackSection;
    private Context context;

    public VehicleConditionReviewDataSection(
            Context context,
            String sectionTitleInfo,
            String sectionDataInfo,
            boolean isShowTopDivider,
            boolean isShowEditButton,
            List<Header> listItems,
            CommonReviewDataSection.EditClickListener listener,
            Readback.ReadbackSection readbackSection) {

        // The item and header layouts go to StatelessSection through its builder; the inflated
        // views come back through getItemViewHolder and getHeaderViewHolder.
        super(new SectionParameters.Builder(R.layout.review_data_section_item)
                .headerResourceId(R.layout.review_header_section_title).build());

        this.context = context;
        this.sectionTitleInfo = sectionTitleInfo;
        this.sectionDataInfo = sectionDataInfo;
        this.isShowTopDivider = isShowTopDivider;
        this.isShowEditButton = isShowEditButton;
        // Only the filtered list is stored, so getListItems, the item count and the header's empty
        // check all see answered headers only, and the field is never null.
        this.listItems = getSelectedHeader(listItems);
        this.listener = listener;
        this.readbackSection = readbackSection;
    }

    public List<Header> getListItems() {
        return listItems;
    }

    public boolean isShowEditButton() {
        return isShowEditButton;
    }

    /**
     * The flag is read only in updateHeaderViewState, so a change shows up the next time the
     * header row is bound.
     */
    public void setShowEditButton(boolean showEditButton) {
        isShowEditButton = showEditButton;
    }

    /**
     * Keeps a header only when getSelectedAnswersDisplayText(false) returns non-empty text, in
     * input order; null or empty input gives a new empty list rather than null. For example, three
     * headers where only the second has answer text give a one-element list holding that header.
     */
    private List<Header> getSelectedHeader(List<Header> listHeader) {
        List<Header> selectedHeader = new ArrayList<>();
        if (listHeader != null && listHeader.size() > 0) {
            for (Header header : listHeader) {
                if (header.getSelectedAnswersDisplayText(false).length() > 0) {
                    selectedHeader.add(header);
                }
            }
        }
        return selectedHeader;
    }

    @Override
    public int getContentItemsTotal() {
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
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        // position is the index within this section's content rows, which matches the filtered
        // list because getContentItemsTotal returns its size.
        Header data = listItems.get(position);
        try {
            itemHolder.updateViewState(data, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        SectionHeaderViewHolder headerHolder = (SectionHeaderViewHolder) holder;
        try {
            headerHolder.updateHeaderViewState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        private final View rootView;

        private TextView questionName;
        private TextView selectedAnswer;

        public ItemViewHolder(View view) {
            super(view);

            rootView = view;

            questionName = itemView.findViewById(R.id.questionname);
            selectedAnswer = itemView.findViewById(R.id.selectedanswer);
        }

        /**
         * The row text uses getSelectedAnswersDisplayText(true), while the filter used false, so
         * the shown text may differ from the text that let the header in.
         */
        public void updateViewState(final Header data, int position) throws Exception {
            questionName.setText(data.getName());

            String selectedAnswerText = data.getSelectedAnswersDisplayText(true);
            if (selectedAnswerText.length() > 0) {
                selectedAnswer.setText(selectedAnswerText);
            } else {
                // Both branches set the text, so a reused holder never keeps an earlier row's
                // answer.
                selectedAnswer.setText("");
            }
        }
    }

    class SectionHeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView sectionInfo;
        private TextView sectionTitle;
        private TextView noneSpecified;
        private Button editButton;
        private View topDivider;

        /**
         * A weak reference, so this holder does not keep the listener reachable; once it is
         * cleared, clicks are ignored.
         */
        private WeakReference<CommonReviewDataSection.EditClickListener> listenerRef;

        public SectionHeaderViewHolder(View view, CommonReviewDataSection.EditClickListener listener) {
            super(view);
            if (listener != null) {
                listenerRef = new WeakReference<>(listener);
            } else {
                listenerRef = null;
            }

            topDivider = view.findViewById(R.id.rowdivider);
            sectionInfo = view.findViewById(R.id.sectioninfo);
            sectionTitle = view.findViewById(R.id.sectionTitle);
            noneSpecified = view.findViewById(R.id.nonespecified);
            editButton = view.findViewById(R.id.editbutton);
        }

        public void updateHeaderViewState() {
            topDivider.setVisibility((isShowTopDivider) ? View.VISIBLE : View.GONE);

            if (sectionDataInfo != null) {
                sectionInfo.setText(sectionDataInfo);
                sectionInfo.setVisibility(View.VISIBLE);
            } else {
                sectionInfo.setVisibility(View.GONE);
            }

            // Because the constructor always stores a list, the label shows exactly when no header
            // had answer text.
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

            editButton.setVisibility(isShowEditButton ? View.VISIBLE : View.INVISIBLE);
            // A new click handler is set on each bind; it always reports the readbackSection given
            // to the section's constructor, not anything tied to a row.
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listenerRef != null && listenerRef.get() != null) {
                        listenerRef.get().onEditButtonClick(readbackSection);
                    }
                }
            });
        }
    }
}
