/*
 * Checks how SectionedRecyclerViewAdapter lays sections out as flat rows. A static section adds
 * one row, and the notes section adds a header, one row per note and a footer. Positions, offsets
 * within a section and view types all follow from that order. Adding a note to the list afterwards
 * changes the count without adding the section again, and removing a section by its tag moves
 * later sections up.
 */
package com.ixvino.dealertool.ui.sectionedrecyclerviewadapter;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.data.models.Note;
import com.ixvino.dealertool.ui.conditionreport.common.dialog.StaticSection;
import com.ixvino.dealertool.ui.offerdetails.OfferDetailsNotesSection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SectionedRecyclerViewAdapterTest {

    @Test
    public void rowsOfHeadersItemsAndFootersFollowTheSections() {
        List<Note> notes = new ArrayList<>(Arrays.asList(new Note(), new Note()));
        SectionedRecyclerViewAdapter adapter = new SectionedRecyclerViewAdapter();
        adapter.addSection("top", new StaticSection(R.layout.progress_dialog_layout));
        adapter.addSection("notes", new OfferDetailsNotesSection(RuntimeEnvironment.getApplication(), "Notes", notes, index -> { }));
        // Without a tag, addSection returns one, and that tag finds the section below.
        String last = adapter.addSection(new StaticSection(R.layout.progress_dialog_layout));

        // top item, notes header, two notes, notes footer, last item
        assertEquals(6, adapter.getItemCount());
        assertEquals(1, adapter.getSectionPosition("notes"));
        // 5 = 1 top row + 1 header + 2 notes + 1 footer.
        assertEquals(5, adapter.getSectionPosition(last));
        // Row 2 is the first note, so its position in the notes section is 0, and row 3 is 1. The
        // header is not counted.
        assertEquals(0, adapter.getPositionInSection(2));
        assertEquals(1, adapter.getPositionInSection(3));
        // header, item and footer of the notes, and the two static sections, each have their own type
        assertEquals(5, new HashSet<>(Arrays.asList(adapter.getItemViewType(0), adapter.getItemViewType(1),
                adapter.getItemViewType(2), adapter.getItemViewType(4), adapter.getItemViewType(5))).size());
        assertEquals(adapter.getItemViewType(2), adapter.getItemViewType(3));

        notes.add(new Note());
        assertEquals(7, adapter.getItemCount());
        // With three notes, the last section moves to 1 + 1 + 3 + 1 = 6.
        assertEquals(6, adapter.getSectionPosition(last));

        adapter.removeSection("notes");
        assertEquals(2, adapter.getItemCount());
        // Only the top row and the last row remain, so the last section is at 1.
        assertEquals(1, adapter.getSectionPosition(last));
    }
}
