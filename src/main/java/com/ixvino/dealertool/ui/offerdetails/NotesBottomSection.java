/*
 * Provides one section of a sectioned RecyclerView, with a header showing a title and a single
 * item holding an editable text field for a note. The field starts from the note's text. Each edit
 * updates additionalInfo and is passed to EditClickListener, and read-only mode disables the
 * field. The section keeps the current text itself, so rebinding the item shows the latest edit
 * rather than the note's original text.
 */
package com.ixvino.dealertool.ui.offerdetails;

import android.content.Context;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.data.models.Note;
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.SectionParameters;
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.StatelessSection;

import java.lang.ref.WeakReference;

public class NotesBottomSection extends StatelessSection {

    private final boolean isReadOnly;
    private final Note note;
    private final EditClickListener listener;
    /**
     * Not final because the TextWatcher overwrites it on every edit; updateViewState reads it when
     * the item binds.
     */
    private String additionalInfo;
    private final String sectionTitle;
    private final Context context;

    public interface EditClickListener {
        void onAdditionalInfoChanged(String additionalInfo);
    }

    public NotesBottomSection(Context context, Note note, EditClickListener listener, boolean isReadOnly, String sectionTitle){

        super(new SectionParameters.Builder(R.layout.notes_bottom_section_item)
                .headerResourceId(R.layout.header_section_title)
                .build());

        this.context = context;
        this.note = note;
        this.listener = listener;
        this.isReadOnly = isReadOnly;
        // Reads the note at construction, so a null note throws here.
        this.additionalInfo =  note.getNoteText();
        this.sectionTitle = sectionTitle;

    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(final View view) {
        return new SectionHeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(final RecyclerView.ViewHolder holder) {
        SectionHeaderViewHolder headerHolder = (SectionHeaderViewHolder) holder;
        // A null title is shown as empty text so a reused header view does not keep a previous
        // title.
        if(sectionTitle != null) {
            headerHolder.sectionTitle.setText(sectionTitle);
        } else {
            headerHolder.sectionTitle.setText("");
        }
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(final View view) {
        // Each new item holder gets its own watcher, but all of them write to the same section
        // field and report to the same listener.
        return new ItemViewHolder(view, new CustomEditTextListener(), listener);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ItemViewHolder itemHolder = (ItemViewHolder) holder;
        // Exceptions from binding are printed and swallowed, so a failure leaves the item in
        // whatever state it had.
        try {
            itemHolder.updateViewState();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getContentItemsTotal() {
        // The section always has exactly one content item, the text field.
        return 1;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextInputEditText optionalComment;
        private WeakReference<EditClickListener> listenerRef;
        private CustomEditTextListener customEditTextListener;

        public ItemViewHolder(final View view, CustomEditTextListener editTextListener, EditClickListener listener) {
            super(view);

            this.customEditTextListener = editTextListener;

            if(listener != null) {
                listenerRef = new WeakReference<>(listener);
            } else {
                listenerRef = null;
            }

            optionalComment = itemView.findViewById(R.id.additional_comment);
            // The watcher is added once when the holder is created, so rebinding does not stack
            // extra watchers.
            optionalComment.addTextChangedListener(editTextListener);
        }

        public void updateViewState() throws Exception {
            // Setting the text fires the watcher, so each bind also stores the same text back and
            // passes it to the listener.
            optionalComment.setText(additionalInfo);
            optionalComment.setEnabled(!isReadOnly);
        }
    }

    class SectionHeaderViewHolder extends RecyclerView.ViewHolder {

        private final TextView sectionTitle;

        public SectionHeaderViewHolder(final View view) {
            super(view);
            sectionTitle = view.findViewById(R.id.sectionTitle);
        }
    }

    private class CustomEditTextListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Stores the full current text, not just the changed part, so the listener always
            // receives the complete note text.
            additionalInfo = editable.toString();
            if (listener != null) {
                listener.onAdditionalInfoChanged(additionalInfo);
            }
        }
    }
}
