/*
 * Renders a note's contact entries as a titled section with one row per NoteContact, backed by the
 * list read from note.getContacts(). Each row shows a type and a date. In edit mode, tapping the
 * type or date area hands the row's section index to the ClickListener, which opens pickers and
 * writes the choice back. The add button appends an empty NONE contact or removes the row, then
 * asks the listener to redraw everything. The label set during binding decides both the button's
 * action and whether it is enabled, and binding stops offering additions once the list has four
 * rows.
 */
package com.ixvino.dealertool.ui.offerdetails;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.data.models.Note;
import com.ixvino.dealertool.data.models.NoteContact;
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.SectionParameters;
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.StatelessSection;
import com.ixvino.dealertool.utils.DateFormatter;

import java.util.List;

public class NotesMiddleSection extends StatelessSection {

    private final ClickListener listener;
    private final String sectionTitle;
    private final Context context;
    private final boolean isReadOnly;
    private Note note;
    /**
     * Source of the row count and row data; the add button's add and remove both act on this list.
     */
    private List<NoteContact> noteContacts;

    public NotesMiddleSection(Context context, String sectionTitle, Note note,
                              ClickListener listener, boolean isReadOnly) {
        super(new SectionParameters.Builder(R.layout.notes_middle_section_item)
                .headerResourceId(R.layout.header_section_title)
                .build());
        this.context = context;
        this.sectionTitle = sectionTitle;
        this.note = note;
        this.listener = listener;
        this.isReadOnly = isReadOnly;
        this.noteContacts = note.getContacts();
    }

    /**
     * Re-reads the note's contact list into the field that drives the row count and binding.
     */
    public void updatetNoteContacts() {
        this.noteContacts = note.getContacts();
    }

    @Override
    public int getContentItemsTotal() {
        return noteContacts.size();
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new SectionHeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        SectionHeaderViewHolder headerViewHolder = (SectionHeaderViewHolder) holder;
        // A null title shows as empty text, which also clears any text left on a recycled header.
        if (sectionTitle != null)
            headerViewHolder.sectionTitle.setText(sectionTitle);
        else
            headerViewHolder.sectionTitle.setText("");
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        NoteContact contact = noteContacts.get(position);
        // Binding errors are printed and swallowed, so a bad contact leaves its row partly filled
        // instead of crashing the list.
        try {
            itemHolder.updateViewState(contact, position);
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

    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView typeValue;
        private TextView dateValue;
        private Button addButton;
        LinearLayout topLayout;
        LinearLayout bottomLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            topLayout = itemView.findViewById(R.id.top_layout);
            // The type and date areas get click listeners only when editable; the add button
            // always has one, but in read-only mode onClick returns early and the button is
            // hidden.
            if (!isReadOnly) {
                topLayout.setOnClickListener(this);
            }
            bottomLayout = itemView.findViewById(R.id.bottom_layout);
            if (!isReadOnly) {
                bottomLayout.setOnClickListener(this);
            }
            typeValue = itemView.findViewById(R.id.type_value);
            dateValue = itemView.findViewById(R.id.date_value);
            addButton = itemView.findViewById(R.id.add_button);
            addButton.setOnClickListener(this);
        }

        public void updateViewState(NoteContact noteContact, int position) throws Exception {
            if (isReadOnly) {
                setReadOnlyView(noteContact, position);
            } else {
                setEditView(noteContact, position);
            }
        }

        private void setReadOnlyView(NoteContact noteContact, int position) {
            // Read-only rows show the enum's toString rather than its display string, and pass the
            // stored date through DateFormatter before showing it.
            addButton.setVisibility(View.GONE);
            typeValue.setText(noteContact.getNoteContactType().toString());
            dateValue.setText(DateFormatter.noteDateFormattedString(noteContact.getDateString()));
        }

        private void setEditView(NoteContact noteContact, int position) {
            // Text and button colour are reset first because holders are recycled and not every
            // branch below sets them.
            typeValue.setText("");
            addButton.setTextColor(ContextCompat.getColor(context, R.color.colorcontrolactivated));
            addButton.setVisibility(View.VISIBLE);
            // For a typed row, the last row shows add_another unless the list already has four
            // rows, and that label is enabled only once the row has a date; every other row shows
            // remove. Example: with two typed contacts and the second undated, row 0 gets remove
            // and row 1 a disabled add_another.
            if (noteContact.getNoteContactType() != NoteContact.NoteContactType.NONE) {
                typeValue.setText(noteContact.getNoteContactType().displayString());
                String dateString = noteContact.getDateString();
                if (dateString == null) {
                    dateString = "";
                }
                dateValue.setText(dateString);

                if (noteContacts.size() - 1 == position && noteContacts.size() != 4) {
                    addButton.setText( context.getString(R.string.add_another));
                    boolean isEnable = false;
                    if (dateString.length() > 0) {
                        isEnable = true;
                    }
                    addButton.setEnabled(isEnable);
                    if (!isEnable) {
                        addButton.setTextColor(ContextCompat.getColor(context, R.color.colorsigninbuttondisabled));
                    }
                } else {
                    addButton.setText(context.getString(R.string.remove));
                    addButton.setTextColor(ContextCompat.getColor(context, R.color.fp_warning_color));
                    addButton.setEnabled(true);
                }
            } else {
                // A row still of type NONE offers remove only when the list holds four rows;
                // otherwise it shows a disabled add_another.
                String dateString = noteContact.getDateString();
                if (dateString == null) {
                    dateString = "";
                }
                dateValue.setText(dateString);
                if (noteContacts.size() == 4) {
                    addButton.setText(context.getString(R.string.remove));
                    addButton.setTextColor(ContextCompat.getColor(context, R.color.fp_warning_color));
                    addButton.setEnabled(true);
                } else {
                    addButton.setText(context.getString(R.string.add_another));
                    addButton.setEnabled(false);
                    addButton.setTextColor(ContextCompat.getColor(context, R.color.colorsigninbuttondisabled));
                }
            }
        }

        @Override
        public void onClick(View v) {
            if (isReadOnly) {
                return;
            }
            // Only the last row opens the type picker, so earlier rows keep their types once
            // another row is added; this matches showTypeList, which excludes the types of every
            // row but the last.
            if (v.getId() == R.id.top_layout) {
                if (listener != null) {
                    Integer position = getAdapterPosition();
                    int itemPositionTemp = listener.getItemPositionInSection(position);
                    if (itemPositionTemp == noteContacts.size() - 1) {
                        listener.onTypeSelection(noteContacts, itemPositionTemp);
                    }
                }
            } else if (v.getId() == R.id.bottom_layout) {
                if (listener != null) {
                    Integer position = getAdapterPosition();
                    int itemPositionTemp = listener.getItemPositionInSection(position);
                    // The date of any row can be re-picked, not just the last one.
                    listener.onDateSelection(noteContacts, itemPositionTemp);
                }
            } else if (v.getId() == R.id.add_button) {
                if (listener != null) {
                    Integer position = getAdapterPosition();
                    int itemPositionTemp = listener.getItemPositionInSection(position);
                    // The action is chosen by comparing the label set in setEditView with the
                    // string resources, so changing either label text changes what a tap does.
                    String addButtonTxt = addButton.getText().toString();
                    if (addButtonTxt.equalsIgnoreCase(context.getString(R.string.remove))) {
                        // Removing or appending shifts the indices of other rows, so the listener
                        // redraws the whole adapter rather than one item.
                        NotesMiddleSection.this.noteContacts.remove(itemPositionTemp);
                        listener.refreshMiddleSection();
                    } else if (addButtonTxt.equalsIgnoreCase(context.getString(R.string.add_another))) {
                        NoteContact noteContact = new NoteContact(NoteContact.NoteContactType.NONE, "");
                        NotesMiddleSection.this.noteContacts.add(noteContact);
                        listener.refreshMiddleSection();
                    }
                }
            }
        }
    }

    /**
     * NotesFragment implements this. The selection calls receive the section-relative index,
     * getItemPositionInSection maps adapter positions to that index, and refreshMiddleSection
     * redraws after the list changes.
     */
    public interface ClickListener {
        void onTypeSelection(List<NoteContact> noteContacts, int position);
        void onDateSelection(List<NoteContact> noteContacts, int position);
        int getItemPositionInSection(int position);
        void refreshMiddleSection();
    }
}
