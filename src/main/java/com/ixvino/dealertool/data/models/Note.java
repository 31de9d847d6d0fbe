/*
 * Holds a note read by Gson, including four contact-attempt date strings. getContacts turns those
 * dates into NoteContact entries in the fixed order called, messaged, emailed, spoke with, and
 * keeps only those with a real date. It caches the result in contacts, which setContacts can
 * replace.
 */
package com.ixvino.dealertool.data.models;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Note {

    @SerializedName("noteId")
    private Integer noteId;
    @SerializedName("userName")
    private String userName;
    @SerializedName("offerGuid")
    private String offerGuid;
    @SerializedName("dateCreated")
    private String dateCreated;
    @SerializedName("noteText")
    private String noteText;
    @SerializedName("called")
    private String called;
    @SerializedName("messaged")
    private String messaged;
    @SerializedName("emailed")
    private String emailed;
    @SerializedName("spokeWith")
    private String spokeWith;

    /**
     * Not annotated, yet Gson still maps a contacts key onto it by field name; if the payload
     * filled it, getContacts returns that list untouched.
     */
    private List<NoteContact> contacts;

    public List<NoteContact> getContacts(){
        // The list is built only once, and later calls to setCalled and the other date setters do
        // not refresh it. Calling setContacts(null) forces a rebuild on the next call.
        if (contacts == null) {
            contacts = new ArrayList<>();
            List<NoteContact> contactAttempts = new ArrayList<>();
            contactAttempts.add(new NoteContact(NoteContact.NoteContactType.CALLED, called));
            contactAttempts.add(new NoteContact(NoteContact.NoteContactType.MESSAGED, messaged));
            contactAttempts.add(new NoteContact(NoteContact.NoteContactType.EMAILED, emailed));
            contactAttempts.add(new NoteContact(NoteContact.NoteContactType.SPOKEWITH, spokeWith));

            // Keep only contact attempts that carry a real (non-default) date
            Collection<NoteContact> filteredContacts = Collections2.filter(contactAttempts, new Predicate<NoteContact>() {
                @Override
                public boolean apply(NoteContact input) {
                    // Only the exact text 0001-01-01T00:00:00 is dropped, so a placeholder with a
                    // time-zone suffix or fractional seconds passes. For example, with called set
                    // to that text and messaged null, only the emailed and spoke-with entries
                    // remain, if their dates are set.
                    return input.getDateString() != null && !input.getDateString().equals("0001-01-01T00:00:00");
                }
            });

            // Collections2.filter returns a live view, so addAll copies the entries that pass at
            // this moment into the cached list.
            if (filteredContacts.size() > 0) {
                contacts.addAll(filteredContacts);
            }
        }
        // Returns the cached list itself, which is never null here, so changes made by the caller
        // persist in this note.
        return contacts;
    }

    public void setContacts(List<NoteContact> contacts) { this.contacts = contacts; }


    public Integer getNoteId() {
        return noteId;
    }

    public void setNoteId(Integer noteId) {
        this.noteId = noteId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getOfferGuid() {
        return offerGuid;
    }

    public void setOfferGuid(String offerGuid) {
        this.offerGuid = offerGuid;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getNoteText() {
        return noteText;
    }

    public void setNoteText(String noteText) {
        this.noteText = noteText;
    }

    public String getCalled() {
        return called;
    }

    public void setCalled(String called) {
        this.called = called;
    }

    public String getMessaged() {
        return messaged;
    }

    public void setMessaged(String messaged) {
        this.messaged = messaged;
    }

    public String getEmailed() {
        return emailed;
    }

    public void setEmailed(String emailed) {
        this.emailed = emailed;
    }

    public String getSpokeWith() {
        return spokeWith;
    }

    public void setSpokeWith(String spokeWith) {
        this.spokeWith = spokeWith;
}

}
