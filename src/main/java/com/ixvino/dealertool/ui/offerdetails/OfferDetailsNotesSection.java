/*
 * Lists an offer's notes under a titled header, one row per note, with a footer button for adding
 * a note. Each row shows the author, the formatted creation date, the note text and a
 * comma-separated summary of the contact types recorded on the note. Both the footer button and a
 * tap on a row report through ClickListener.onAddNoteButtonClick: -1 for the footer, and the row's
 * adapter position for a note.
 */
package com.ixvino.dealertool.ui.offerdetails;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.data.models.Note;
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.SectionParameters;
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.StatelessSection;
import com.ixvino.dealertool.utils.DateFormatter;

import java.util.List;

public class OfferDetailsNotesSection extends StatelessSection {

    private final Context context;
    private final ClickListener listener;
    private final String sectionTitle;
    /**
     * Held as the constructor receives it; a null list gives an empty section rather than an
     * error.
     */
    private List<Note> notes;

    public interface ClickListener {
        void onAddNoteButtonClick(int itemIndex);
    }

    public OfferDetailsNotesSection(Context context, String title, List<Note> notesList, ClickListener listener){
        super(new SectionParameters.Builder(R.layout.offer_details_note_section_item)
                .headerResourceId(R.layout.header_section_title)
                .footerResourceId(R.layout.offer_details_note_footer)
                .build());

        this.context = context;
        this.sectionTitle = title;
        notes = notesList;
        this.listener = listener;
    }

    @Override
    public int getContentItemsTotal() {
        // A null list counts as zero rows, so onBindItemViewHolder, which indexes notes directly,
        // is never asked for a row.
        return notes != null ? this.notes.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new SectionHeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder) {
        SectionHeaderViewHolder headerViewHolder = (SectionHeaderViewHolder) viewHolder;

        if (sectionTitle != null){
            headerViewHolder.sectionTitle.setText(sectionTitle);
        }else{
            headerViewHolder.sectionTitle.setText("");
        }
    }


    // Footer view binding
    @Override
    public RecyclerView.ViewHolder getFooterViewHolder(View view) {
        return new SectionFooterViewHolder(view);
    }

    @Override
    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder) {
        SectionFooterViewHolder footerViewHolder = (SectionFooterViewHolder) holder;

        // A new click listener is set on every bind, replacing the one from a recycled footer's
        // previous bind.
        footerViewHolder.addNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // -1 marks the footer click, while item clicks send their adapter position
                // instead.
                if (listener != null) listener.onAddNoteButtonClick(-1);
            }
        });
    }


    // Item view binding
    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {

        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        // position is used directly as an index into notes, matching the row count from
        // getContentItemsTotal.
        Note note = this.notes.get(position);

        try {
            itemHolder.updateViewState(note);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class SectionHeaderViewHolder extends RecyclerView.ViewHolder {

        private final TextView sectionTitle;


        public SectionHeaderViewHolder(View view) {
            super(view);
            sectionTitle = view.findViewById(R.id.sectionTitle);
        }
    }

    class SectionFooterViewHolder extends RecyclerView.ViewHolder {

        private Button addNote;

        public SectionFooterViewHolder(View view) {
            super(view);
            addNote = view.findViewById(R.id.addnotebutton);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView userName;
        private TextView date;
        private TextView contactType;
        private TextView comments;

        public ItemViewHolder(View view) {
            super(view);
            userName = itemView.findViewById(R.id.username);
            date = itemView.findViewById(R.id.date_value);
            contactType = itemView.findViewById(R.id.contact_type);
            comments = itemView.findViewById(R.id.additional_comment);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null){
                        // getAdapterPosition counts rows across the whole adapter, including
                        // headers and other sections, so this value is not an index into notes.
                        Integer position = ItemViewHolder.this.getAdapterPosition();
                        listener.onAddNoteButtonClick(position);
                    }
                }
            });
        }

        public void updateViewState(Note note) throws Exception {
            userName.setText(note.getUserName());
            // Formatting of the raw creation date is left entirely to DateFormatter.
            date.setText(DateFormatter.noteDateFormattedString(note.getDateCreated()));
            comments.setText(note.getNoteText());

            // "0001-01-01T00:00:00" marks a contact type that never happened
            String contactStr = "";
            // Recorded contacts are added in a fixed order (Called, Messaged, Emailed, Spoke
            // With), with a comma before every one but the first. Example: called and emailed set,
            // messaged and spoke-with null or the placeholder, gives "Called, Emailed".
            if (note.getCalled() != null && !note.getCalled().equalsIgnoreCase("0001-01-01T00:00:00")){
                contactStr = "Called";
            }
            if (note.getMessaged() != null && !note.getMessaged().equalsIgnoreCase("0001-01-01T00:00:00")){
                if (contactStr.length() > 0){
                    contactStr = contactStr + ", Messaged";
                }else{
                    contactStr = "Messaged";
                }
            }
            if (note.getEmailed() != null && !note.getEmailed().equalsIgnoreCase("0001-01-01T00:00:00")){
                if (contactStr.length() > 0){
                    contactStr = contactStr + ", Emailed";
                }else{
                    contactStr = "Emailed";
                }
            }
            if (note.getSpokeWith() != null && !note.getSpokeWith().equalsIgnoreCase("0001-01-01T00:00:00")){
                if (contactStr.length() > 0){
                    contactStr = contactStr + ", Spoke With";
                }else{
                    contactStr = "Spoke With";
                }
            }
            // With no contact recorded, the view is hidden rather than shown empty.
            if (contactStr.length() > 0){
                contactType.setText(contactStr);
                contactType.setVisibility(View.VISIBLE);
            }else{
                contactType.setVisibility(View.GONE);
            }
        }
    }
}
