/*
 * Supplies one section of a sectioned RecyclerView: a header followed by one row per Readback, and
 * each row shows the item's caption and response. The adapter gets the row count from
 * getContentItemsTotal, creates holders through getItemViewHolder and getHeaderViewHolder, and
 * fills them through the two bind methods. Header content comes from the constructor values plus
 * the mutable isShowEditButton flag. That flag is read at each header bind, so a change appears
 * only after the header is bound again. Tapping the edit button reports this section's
 * readbackSection to the EditClickListener.
 */
package com.ixvino.dealertool.ui.reviewoffer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.data.models.review.Readback;
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.SectionParameters;
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.StatelessSection;

import java.lang.ref.WeakReference;
import java.util.List;

public class CommonReviewDataSection extends StatelessSection {
    private final Context  context;
    private final String   sectionTitleInfo;
    private final String   sectionDataInfo;
    private final boolean  isShowTopDivider;
    /**
     * Not final, unlike the other settings: setShowEditButton can change it after construction,
     * and updateHeaderViewState reads it when the header is bound.
     */
    private       boolean  isShowEditButton;
    private final List<Readback> listItems;
    private final EditClickListener listener;
    private final Readback.ReadbackSection readbackSection;

    public boolean isShowEditButton() {
        return isShowEditButton;
    }

    public void setShowEditButton(final boolean showEditButton) {
        isShowEditButton = showEditButton;
    }

    /**
     * Implemented by the screen that hosts the section; the header's edit button calls
     * onEditButtonClick with this section's readbackSection.
     */
    public interface EditClickListener {
        void onEditButtonClick(Readback.ReadbackSection readbackSection);
        void onAdditionalInfoChanged(String info);
        void onAdditionaInfoScrolling();
    }

    public CommonReviewDataSection(final Context context, final String sectionTitleInfo, final String sectionDataInfo, final boolean isShowTopDivider, final boolean isShowEditButton, final List<Readback> listItems, final EditClickListener listener, final Readback.ReadbackSection readbackSection) {
        // Rows inflate review_data_section_item and the header inflates
        // review_header_section_title; no footer layout is given.
        super(new SectionParameters.Builder(R.layout.review_data_section_item)
                      .headerResourceId(R.layout.review_header_section_title)
                      .build());

        this.context = context;
        this.sectionTitleInfo = sectionTitleInfo;
        this.sectionDataInfo = sectionDataInfo;
        this.isShowTopDivider = isShowTopDivider;
        this.isShowEditButton = isShowEditButton;
        this.listItems = listItems;
        this.listener = listener;
        this.readbackSection = readbackSection;
    }

    @Override
    public int getContentItemsTotal() {
        // One content row per Readback; listItems must be non-null here because size() is called
        // on it directly.
        return listItems.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(final View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final ItemViewHolder itemHolder = (ItemViewHolder)viewHolder;
        Readback item = listItems.get(position);

        // A failure while filling one row is logged and swallowed so the bind does not crash, and
        // that row may keep text from the item it showed before.
        try {
            itemHolder.updateViewState(item, position);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(final View view) {
        return new SectionHeaderViewHolder(view, listener);
    }

    @Override
    public void onBindHeaderViewHolder(final RecyclerView.ViewHolder viewHolder) {
        final SectionHeaderViewHolder headerHolder = (SectionHeaderViewHolder)viewHolder;
        try {
            headerHolder.updateHeaderViewState();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView questionName;
        private TextView selectedAnswer;

        public ItemViewHolder(final View itemView) {
            super(itemView);

            questionName = itemView.findViewById(R.id.questionname);
            selectedAnswer = itemView.findViewById(R.id.selectedanswer);
        }

        public void updateViewState(final Readback item, final int position) throws Exception {
            // A null caption or response becomes an empty string, so a recycled row never shows
            // text left over from another item.
            if (item.getCaption() != null) {
                questionName.setText(item.getCaption());
            }
            else {
                questionName.setText("");
            }
            if (item.getResponse() != null) {
                selectedAnswer.setText(item.getResponse());
            }
            else {
                selectedAnswer.setText("");
            }
        }
    }

    class SectionHeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView sectionTitle;
        private View topDivider;
        private TextView sectionInfo;
        private TextView noneSpecified;
        private Button editButton;
        /**
         * Weak, so this holder alone does not keep the listener alive, though the section's
         * listener field still holds it strongly while the section exists; null when no listener
         * was passed.
         */
        private WeakReference<EditClickListener> listenerRef;

        public SectionHeaderViewHolder(final View itemView, final EditClickListener listener) {
            super(itemView);

            if (listener != null) {
                listenerRef = new WeakReference<EditClickListener>(listener);
            }
            else {
                listenerRef = null;
            }
            topDivider = itemView.findViewById(R.id.rowdivider);
            sectionInfo = itemView.findViewById(R.id.sectioninfo);
            sectionTitle = itemView.findViewById(R.id.sectionTitle);
            noneSpecified = itemView.findViewById(R.id.nonespecified);
            editButton = itemView.findViewById(R.id.editbutton);
        }

        public void updateHeaderViewState() {

            // GONE removes the divider and its space rather than only hiding it.
            topDivider.setVisibility(isShowTopDivider? View.VISIBLE : View.GONE);

            // The info text appears only when a value was given; null hides the view entirely.
            if (sectionDataInfo != null) {
                sectionInfo.setText(sectionDataInfo);
                sectionInfo.setVisibility(View.VISIBLE);
            }
            else {
                sectionInfo.setVisibility(View.GONE);
            }
            // The none-specified label appears when the list is null or empty, so a section built
            // with zero readbacks shows only its header and that label.
            if (listItems != null && listItems.size() != 0) {
                noneSpecified.setVisibility(View.GONE);
            }
            else {
                noneSpecified.setVisibility(View.VISIBLE);
            }


            if (sectionTitle != null) {
                sectionTitle.setVisibility(View.VISIBLE);
                sectionTitle.setText(sectionTitleInfo);
            }
            else {
                sectionTitle.setVisibility(View.INVISIBLE);
            }
            // INVISIBLE rather than GONE keeps the button's space, so the header layout does not
            // shift when editing is turned off.
            editButton.setVisibility(isShowEditButton? View.VISIBLE : View.INVISIBLE);
            // A new click listener replaces the old one on every bind; it resolves the weak
            // reference only at click time, so a tap after the listener is collected does nothing.
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if(listenerRef != null) {
                        EditClickListener locListener = listenerRef.get();
                        if (locListener != null) {
                            locListener.onEditButtonClick(readbackSection);
                        }
                    }
                }
            });
        }
    }
}
