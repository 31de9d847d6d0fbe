/*
 * Pairs a contact kind with a date string for a note and compares two such pairs. Equality needs
 * the same enum constant and an equal date string, while ordering looks at the date string alone.
 */
package com.ixvino.dealertool.data.models;

public class NoteContact {

    public enum NoteContactType {
        NONE("None"),
        CALLED("Called"),
        MESSAGED("Messaged"),
        EMAILED("Emailed"),
        /**
         * Each constant carries the text that toString returns; only SPOKEWITH has text that
         * differs from its display form.
         */
        SPOKEWITH("SpokeWith");

        private final String text;

        NoteContactType(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }

        /**
         * Inserts a space for the one constant whose text joins two words; every other constant
         * displays its text unchanged.
         */
        public String displayString() {
            if (text.equals("SpokeWith"))
                return "Spoke With";
            return text;
        }
    }

    private NoteContactType noteContactType;
    private String dateString;

    public NoteContact(NoteContactType noteContactType, String dateString) {
        this.noteContactType = noteContactType;
        this.dateString = dateString;
    }

    public NoteContactType getNoteContactType() {
        return noteContactType;
    }

    public void setNoteContactType(NoteContactType noteContactType) {
        this.noteContactType = noteContactType;
    }

    public String getDateString() {
        return dateString;
    }

    public void setDateString(String dateString) {
        this.dateString = dateString;
    }

    public Boolean isEqualTo(NoteContact noteContact) {
        if (noteContact == null) {
            return false;
        }
        return this.noteContactType == noteContact.noteContactType && this.dateString.equals(noteContact.dateString);
    }

    /**
     * A null argument yields false, the same answer as for an equal or later date.
     */
    public Boolean isLessThan(NoteContact noteContact) {
        if (noteContact == null) {
            return false;
        }
        // Ordering is lexicographic through String.compareTo, so it follows time order only when
        // the stored strings sort the same way as the times they stand for.
        return this.dateString.compareTo(noteContact.dateString) < 0;
    }
}
