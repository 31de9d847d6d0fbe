/*
 * Supplies one section of the sectioned review list: a header row with a title, optional info
 * text, a divider and an edit button, followed by exactly one row holding a free-text field. The
 * text lives in the section's additionalInfo field. Binding copies it into the EditText, and each
 * edit copies it back and reports it through the shared EditClickListener, so the value survives
 * view recycling. Edit clicks and touches on the field reach the same listener through weak
 * references held by the view holders, while the text watcher calls it directly. Whether the field
 * accepts input follows freezingEditing at bind time.
 */
package com.ixvino.dealertool.ui.reviewoffer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.data.models.review.Readback;
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.SectionParameters;
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.StatelessSection;

import java.lang.ref.WeakReference;

/**
 * Section class for displaying the optional additional information on the review/submit page
 */

public class AdditionalInfoReviewDataSection extends StatelessSection {
    private final String sectionTitleInfo;
    private final String sectionDataInfo;
    private final boolean isShowTopDivider;
    private boolean isShowEditButton;
    private Context context;
    /**
     * Shared with the other review sections; it receives edit clicks, text changes and scroll
     * notices for this section.
     */
    private final CommonReviewDataSection.EditClickListener listener;
    /**
     * Handed back on edit clicks so the receiver knows which section to reopen.
     */
    private final Readback.ReadbackSection readbackSection;
    /**
     * Starts as the constructor value and is then overwritten by every edit through
     * CustomEditTextListener.
     */
    private String additionalInfo;
    /**
     * Passed straight to setEnabled on the text field, so true makes the field editable; a change
     * shows only after the next bind.
     */
    private boolean freezingEditing;

    public AdditionalInfoReviewDataSection(Context context, String sectionTitleInfo, String sectionDataInfo, boolean isShowTopDivider, boolean isShowEditButton,
                                           String additionalInformation, CommonReviewDataSection.EditClickListener listener, Readback.ReadbackSection readbackSection, boolean freezingEditing) {
        // Content rows use the additional-info edit layout, and the header uses the shared review
        // title layout.
        super(new SectionParameters.Builder(R.layout.additional_info_edit)
                .headerResourceId(R.layout.review_header_section_title)
                .build());

        this.context = context;
        this.sectionTitleInfo = sectionTitleInfo;
        this.sectionDataInfo = sectionDataInfo;
        this.isShowTopDivider = isShowTopDivider;
        this.isShowEditButton = isShowEditButton;
        this.additionalInfo = additionalInformation;
        this.listener = listener;
        this.readbackSection = readbackSection;
        this.freezingEditing = freezingEditing;
    }

    public boolean isShowEditButton() {
        return isShowEditButton;
    }

    public void setShowEditButton(boolean showEditButton) {
        isShowEditButton = showEditButton;
    }

    public boolean isFreezingEditing() {
        return freezingEditing;
    }

    public void setFreezingEditing(boolean freezingEditing) {
        this.freezingEditing = freezingEditing;
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new AdditionalInfoReviewDataSection.SectionHeaderViewHolder(view, listener);
    }

    @Override
    public int getContentItemsTotal() {
        // Always one content row: the single text field.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        // Each new holder gets its own TextWatcher instance, but every instance writes to this
        // section's additionalInfo.
        return new AdditionalInfoReviewDataSection.ItemViewHolder(view, new CustomEditTextListener(), listener);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        AdditionalInfoReviewDataSection.ItemViewHolder itemHolder = (AdditionalInfoReviewDataSection.ItemViewHolder) holder;
        // Bind errors are printed and swallowed, so a failure here leaves the row partly bound
        // instead of ending the list bind.
        try {
            itemHolder.updateViewState(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        AdditionalInfoReviewDataSection.SectionHeaderViewHolder headerHolder = (AdditionalInfoReviewDataSection.SectionHeaderViewHolder) holder;
        try {
            headerHolder.updateHeaderViewState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the listener only through a weak reference, so the holder does not by itself keep the
     * listener reachable.
     */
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

        public void updateHeaderViewState() {
            topDivider.setVisibility(isShowTopDivider ? View.VISIBLE : View.GONE);
            if (sectionDataInfo != null) {
                sectionInfo.setText(sectionDataInfo);
                sectionInfo.setVisibility(View.VISIBLE);
            } else {
                sectionInfo.setVisibility(View.GONE);
            }
            // Always hidden here because the text field itself is the content, even when it is
            // empty.
            noneSpecified.setVisibility(View.GONE);
            if (sectionTitle != null) {
                sectionTitle.setVisibility(View.VISIBLE);
                sectionTitle.setText(sectionTitleInfo);
            } else {
                sectionTitle.setVisibility(View.INVISIBLE);
            }
            editButton.setVisibility(isShowEditButton ? View.VISIBLE : View.INVISIBLE);
            // The click handler is set again on each bind. It does nothing if no listener was
            // given or the listener has been collected.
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
        private EditText optionalComment;
        private CustomEditTextListener customEditTextListener;
        private WeakReference<CommonReviewDataSection.EditClickListener> listenerRef;

        public ItemViewHolder(View rootView, CustomEditTextListener myCustomEditTextListener, CommonReviewDataSection.EditClickListener listener) {
            super(rootView);
            this.customEditTextListener = myCustomEditTextListener;

            if (listener != null) {
                this.listenerRef = new WeakReference<>(listener);
            } else {
                this.listenerRef = null;
            }

            optionalComment = itemView.findViewById(R.id.optionedittext);
            optionalComment.addTextChangedListener(myCustomEditTextListener);

            // Every touch tells the listener that the field is scrolling; returning false leaves
            // the event to the EditText for focus and cursor handling.
            optionalComment.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (listenerRef != null && listenerRef.get() != null)
                        listenerRef.get().onAdditionaInfoScrolling();
                    return false;
                }
            });
        }

        public void updateViewState(int position) throws Exception {
            // setText also fires the attached TextWatcher, so each bind reports the current text
            // back through onAdditionalInfoChanged.
            optionalComment.setText(additionalInfo);
            optionalComment.setEnabled(freezingEditing);
        }
    }

    /**
     * Unlike the holders, it calls the section's listener field directly, which is a strong
     * reference.
     */
    private class CustomEditTextListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The section field is updated before the listener call, so later binds show the
            // edited text.
            additionalInfo = s.toString().toString();
            if (listener != null)
                listener.onAdditionalInfoChanged(additionalInfo);
        }
    }
}
