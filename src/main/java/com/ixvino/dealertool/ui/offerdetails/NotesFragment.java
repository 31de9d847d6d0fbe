/*
 * Hosts the note screen for an offer. It either shows an existing note read-only or builds a new
 * one, and lays it out as three sections (author and date, contact entries, comments) in one
 * sectioned RecyclerView. The middle and bottom sections call back into this fragment, which
 * tracks the contact row being edited in selectedPosition, opens type or date-then-time pickers,
 * writes the result into the note and redraws that row. setNote and setOffer must be called before
 * the view is created: onViewCreated decides read-only mode from the note, and onResume and saving
 * read the offer's GUID when editing. Saving hands the note to the presenter, whose
 * onSubmitNoteSuccess closes the screen.
 */
package com.ixvino.dealertool.ui.offerdetails;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.dagger.IcoApplication;
import com.ixvino.dealertool.data.models.Note;
import com.ixvino.dealertool.data.models.NoteContact;
import com.ixvino.dealertool.data.models.Offer;
import com.ixvino.dealertool.data.models.Scratchpad;
import com.ixvino.dealertool.ui.createoffer.BaseCommonCreateOfferFragment;
import com.ixvino.dealertool.ui.createoffer.CommonCreateOfferContract;
import com.ixvino.dealertool.ui.createoffer.CommonCreateOfferPresenter;
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import com.ixvino.dealertool.ui.viewoffers.SelectStringDialogFragment;
import com.ixvino.dealertool.utils.AdobeAnalytics;
import com.ixvino.dealertool.utils.DateFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import javax.inject.Inject;

public class NotesFragment extends BaseCommonCreateOfferFragment implements View.OnClickListener,
        NotesMiddleSection.ClickListener, NotesBottomSection.EditClickListener {

    public static String FRAGMENT_TAG = "NotesFragment_tag";
    /**
     * Keys under which the sections are registered in the adapter; the same strings must be passed
     * to notifyItemChangedInSection to address a section's rows.
     */
    public static String NOTES_TOP_SECTION = "notes_top_section";
    public static String NOTES_MIDDLE_SECTION = "notes_middle_section";
    public static String NOTES_BOTTOM_SECTION = "notes_bottom_section";

    private Button saveButton;
    private SectionedRecyclerViewAdapter sectionAdapter;
    private CommonCreateOfferContract.Actions presenter;
    @Inject
    Scratchpad sharedScratchpad;
    private Offer offer;
    private RecyclerView notesList;
    /**
     * True when an existing note was supplied; it decides whether sections accept edits, whether
     * analytics fire and what the save button does.
     */
    private boolean isReadOnly;
    /**
     * Date part chosen in the date picker, held until the time picker completes and joins it to
     * the time.
     */
    private String selectedDate;
    /**
     * Index into the note's contact list of the row whose type or date is being picked; it is set
     * before a dialog opens and read by that dialog's callback.
     */
    private int selectedPosition;
    /**
     * Note being shown or built; when creating, it is null until onViewCreated replaces it with a
     * fresh Note.
     */
    private Note note;

    /**
     * Puts the review flag in the arguments bundle; the note and offer are not part of the
     * arguments and arrive through setNote and setOffer.
     */
    public static NotesFragment newInstance(boolean isOfferForReview) {
        NotesFragment noteFragment = new NotesFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_for_review", isOfferForReview);
        noteFragment.setArguments(args);
        return noteFragment;
    }

    public void setOffer(Offer offer) {
        this.offer = offer;
    }

    public void setNote(Note note) {
        this.note = note;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before onViewCreated and onResume, which both read the scratchpad's
        // login credentials.
        IcoApplication.getAppComponent().inject(this);
        // The presenter receives this fragment as its view, and the submit result comes back
        // through onSubmitNoteSuccess.
        presenter = new CommonCreateOfferPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_notes, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(note != null ?
                R.string.notes : R.string.new_note);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable
                .close);
        saveButton = view.findViewById(R.id.savebutton);
        saveButton.setOnClickListener(this);
        if (note != null) {
            saveButton.setText(R.string.done);
        }

        this.notesList = view.findViewById(R.id.notes_list);
        sectionAdapter = new SectionedRecyclerViewAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        notesList.setLayoutManager(linearLayoutManager);
        notesList.setAdapter(sectionAdapter);

        // A supplied note is only displayed; otherwise a fresh note is stamped with the logged-in
        // username and the current formatted date, and given one empty NONE contact so the contact
        // section starts with an editable row.
        if (note != null) {
            isReadOnly = true;
        } else {
            isReadOnly = false;
            note = new Note();
            note.setUserName(sharedScratchpad.getLoginCredentials().getUsername());
            note.setDateCreated(DateFormatter.noteDateFormattedString());
            note.getContacts().add(new NoteContact(NoteContact.NoteContactType.NONE, ""));
        }
        // Sections are added only after the note exists, because each section captures it in its
        // constructor.
        addSections();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics fire only while composing a new note; offer must already be set here because
        // its GUID is read.
        if (!isReadOnly) {
            AdobeAnalytics.callAction("idm_ico_nts", "",
                    "DMB",
                    sharedScratchpad.getLoginCredentials().getUsername(),
                    offer.getOfferGuid());
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.savebutton) {
            handleSaveButton();
        }
    }

    private void handleSaveButton() {
        // In read-only mode the button just closes the screen, popping the back stack only if it
        // has an entry.
        if (isReadOnly) {
            if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        } else {
            // The loading indicator stays up until the presenter calls onSubmitNoteSuccess.
            showLoading();
            presenter.submitNote(offer.getOfferGuid(), note);
        }
    }

    private void addSections() {
        NotesTopSection notesTopSection = new NotesTopSection(getActivity(), note, isReadOnly);
        sectionAdapter.addSection(NOTES_TOP_SECTION, notesTopSection);

        NotesMiddleSection notesMiddleSection = new NotesMiddleSection(getActivity(),
                getString(R.string.contacts), note, this, isReadOnly);
        sectionAdapter.addSection(NOTES_MIDDLE_SECTION, notesMiddleSection);

        NotesBottomSection notesBottomSection = new NotesBottomSection(getActivity(), note, this,
                isReadOnly, getString(R.string.comments));
        sectionAdapter.addSection(NOTES_BOTTOM_SECTION, notesBottomSection);
    }

    /**
     * Starts the two-step date and time flow for the contact at selectedPosition, with today's
     * date preselected.
     */
    private void showDatePicker() {
        final Calendar mCalendar;
        // Use the current date as the default date in the picker
        mCalendar = Calendar.getInstance(TimeZone.getDefault());
        int year = mCalendar.get(Calendar.YEAR);
        int month = mCalendar.get(Calendar.MONTH);
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);
        // Show a DatePickerDialog; the chosen date is followed by a time picker
        new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // The picker's month is zero-based, hence month + 1; the day is zero-padded but
                // the month is not, so month 2 and day 5 become "3/05/" followed by the year.
                String dayString = String.valueOf(day);
                if (day < 10) {
                    dayString = '0' + String.valueOf(day);
                }
                selectedDate = String.valueOf(month + 1) + '/' + dayString +
                        '/' + String.valueOf(year);
                // The date is not stored on its own; it waits in selectedDate until the time
                // picker finishes.
                timePicker();
            }
        }, year, month, day).show();
    }

    private void timePicker() {
        final Calendar mCalendar;
        // Use the current time as the default time in the picker
        mCalendar = Calendar.getInstance(TimeZone.getDefault());
        int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = mCalendar.get(Calendar.MINUTE);

        // The false flag asks for a 12-hour picker, but onTimeSet still receives the hour as 0 to
        // 23.
        new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                String am_pm = "AM";
                // Converts to 12-hour form: 0 becomes 12 AM, 1 to 11 stay AM, 13 to 23 drop 12 and
                // become PM (15 gives 3 PM), and 12 falls to the last branch as 12 PM.
                if (hour < 12) {
                    if (hour == 0) {
                        hour = 12;
                    }
                } else if (hour >= 13 && hour < 24) {
                    hour -= 12;
                    am_pm = "PM";
                } else {
                    hour = 12;
                    am_pm = "PM";
                }
                // Minutes are zero-padded, so hour 9 and minute 5 give "9:05 AM", appended to
                // selectedDate after a space.
                String minuteValue = (minute < 10) ? "0" + minute : "" + minute;
                String timeString = hour + ":" + minuteValue + " " + am_pm;
                String dateTimeString = selectedDate + " " + timeString;
                // The combined string replaces the row's date, and only that row of the middle
                // section is redrawn.
                NoteContact noteContact = note.getContacts().get(selectedPosition);
                noteContact.setDateString(dateTimeString);
                sectionAdapter.notifyItemChangedInSection(NOTES_MIDDLE_SECTION, selectedPosition);
            }
        }, hour, minute, false).show();
    }

    /**
     * Offers only contact types not used by earlier rows. The last row is skipped because the
     * middle section opens this list only for the last row, so that row's own current type stays
     * selectable. With a single contact nothing is excluded.
     */
    private void showTypeList(String selectedType) {
        ArrayList<String> availableContacts = new ArrayList<>();
        ArrayList<NoteContact.NoteContactType> usedTypes = new ArrayList<>();
        if (note.getContacts().size() > 1) {
            for (int i = 0; i < note.getContacts().size() - 1; i++) {
                NoteContact noteContact = note.getContacts().get(i);
                usedTypes.add(noteContact.getNoteContactType());
            }
        }
        if (!usedTypes.contains(NoteContact.NoteContactType.CALLED)) {
            availableContacts.add(NoteContact.NoteContactType.CALLED.displayString());
        }
        if (!usedTypes.contains(NoteContact.NoteContactType.MESSAGED)) {
            availableContacts.add(NoteContact.NoteContactType.MESSAGED.displayString());
        }
        if (!usedTypes.contains(NoteContact.NoteContactType.EMAILED)) {
            availableContacts.add(NoteContact.NoteContactType.EMAILED.displayString());
        }
        if (!usedTypes.contains(NoteContact.NoteContactType.SPOKEWITH)) {
            availableContacts.add(NoteContact.NoteContactType.SPOKEWITH.displayString());
        }
        final SelectStringDialogFragment selectStringDialogFragment = new
                SelectStringDialogFragment();
        selectStringDialogFragment.setProprtyForSingleSelection(availableContacts, selectedType, R
                .string.select_contact_type);
        SelectStringDialogFragment.Callback callback = new SelectStringDialogFragment.Callback() {
            @Override
            public void onDoneButtonClicked(String selectedItem) {
                // The chosen string is matched case-insensitively back to an enum value; null or
                // unmatched text leaves the type unchanged, though the row is still redrawn.
                NoteContact noteContact = note.getContacts().get(selectedPosition);
                if (selectedItem != null && selectedItem.equalsIgnoreCase(NoteContact
                        .NoteContactType.CALLED.displayString())) {
                    noteContact.setNoteContactType(NoteContact.NoteContactType.CALLED);
                } else if (selectedItem != null && selectedItem.equalsIgnoreCase(NoteContact
                        .NoteContactType.MESSAGED.displayString())) {
                    noteContact.setNoteContactType(NoteContact.NoteContactType.MESSAGED);
                } else if (selectedItem != null && selectedItem.equalsIgnoreCase(NoteContact
                        .NoteContactType.EMAILED.displayString())) {
                    noteContact.setNoteContactType(NoteContact.NoteContactType.EMAILED);
                } else if (selectedItem != null && selectedItem.equalsIgnoreCase(NoteContact
                        .NoteContactType.SPOKEWITH.displayString())) {
                    noteContact.setNoteContactType(NoteContact.NoteContactType.SPOKEWITH);
                }
                sectionAdapter.notifyItemChangedInSection(NOTES_MIDDLE_SECTION, selectedPosition);
            }
        };
        selectStringDialogFragment.setCallback(callback);
        // Not cancelable, so back presses and outside taps do not dismiss the dialog.
        selectStringDialogFragment.setCancelable(false);
        selectStringDialogFragment.show(getActivity().getSupportFragmentManager(),
                "SelectStatusDialogFragment");
    }

    /**
     * Converts the adapter-wide position a middle-section holder reports into its index within
     * that section, which is the index used on the note's contact list.
     */
    @Override
    public int getItemPositionInSection(int position) {
        return sectionAdapter.getPositionInSection(position);
    }

    /**
     * Redraws the whole list rather than one row, because adding or removing a contact shifts
     * positions and changes the button on neighbouring rows.
     */
    @Override
    public void refreshMiddleSection() {
        sectionAdapter.notifyDataSetChanged();
    }

    /**
     * Remembers the row, then opens the type list with that row's current type preselected.
     */
    @Override
    public void onTypeSelection(List<NoteContact> noteContacts, int position) {
        selectedPosition = position;
        NoteContact contact = note.getContacts().get(selectedPosition);
        showTypeList(contact.getNoteContactType().displayString());
    }

    @Override
    public void onDateSelection(List<NoteContact> noteContacts, int position) {
        selectedPosition = position;
        showDatePicker();
    }

    @Override
    public void onAdditionalInfoChanged(String changedText) {
        // Comment text from the bottom section is copied straight into the note on each change.
        note.setNoteText(changedText);
    }

    @Override
    public void onSubmitNoteSuccess(boolean success) {
        // Closes the screen whenever the presenter reports back; the success flag is not consulted
        // here.
        hideLoading();
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }
}
