/*
 * Renders a one-row section showing the note's author and creation date. In read-only mode the
 * stored creation date is reformatted through DateFormatter before display. For a new note the
 * fragment has already stored a formatted string, so it is shown as is.
 */
package com.ixvino.dealertool.ui.offerdetails;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.data.models.Note;
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.SectionParameters;
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.StatelessSection;
import com.ixvino.dealertool.utils.DateFormatter;

public class NotesTopSection extends StatelessSection {

    private final Context context;
    private final Note note;
    private final boolean isReadOnly;

    public NotesTopSection(Context context, Note note, boolean isReadOnly) {
        super(new SectionParameters.Builder(R.layout.notes_top_section_item).build());
        this.context = context;
        this.note = note;
        this.isReadOnly = isReadOnly;
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        // Binding exceptions are printed and dropped, leaving the fields as they were.
        try {
            itemHolder.updateViewState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getContentItemsTotal() {
        // One fixed row, so the position passed to onBindItemViewHolder is not used.
        return 1;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView userNameField;
        private TextView createdDateField;

        public ItemViewHolder(View itemView) {
            super(itemView);
            userNameField = itemView.findViewById(R.id.username);
            createdDateField = itemView.findViewById(R.id.createddate);
        }

        public void updateViewState() throws Exception {
            userNameField.setText(note.getUserName());
            // Only an existing note's stored date goes through the formatter; a new note's date
            // was already formatted when the fragment created the note.
            if (isReadOnly) {
                createdDateField.setText(DateFormatter.noteDateFormattedString(note.getDateCreated()));
            } else {
                createdDateField.setText(note.getDateCreated());
            }
        }
    }
}
