/*
 * Drives LibraryActivity through AppTestCase. It checks each card against the parsed library, the
 * intent that a tap sends and the favourites and progress shown when the activity returns. It also
 * checks the log left by the donate flow.
 */
package com.solrevan.stoico.library;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import com.solrevan.stoico.R;
import com.solrevan.stoico.reading.AppTestCase;
import com.solrevan.stoico.reading.ReadingActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LibraryActivityTest extends AppTestCase {

    @Test
    public void showsEveryBookOfTheLibrary() throws Exception {
        // Parsed separately from the same resource the activity reads, so expected titles and
        // authors come from the data rather than from copies in the test.
        ArrayList<LibraryParser.BookEntry> books = new LibraryParser().parseLibrary(RuntimeEnvironment.getApplication());
        startLibrary();
        assertEquals(2, books.size());
        for (int i = 0; i < books.size(); i++) {
            assertEquals(books.get(i).title, text(card(i), R.id.title_text));
            assertEquals(books.get(i).author, text(card(i), R.id.title_author));
            // With no favourites stored, every card hides its favourites layout.
            assertEquals(View.GONE, card(i).findViewById(R.id.favourites_lavout).getVisibility());
        }
    }

    @Test
    public void tappingACardStartsReadingWithAllSevenExtras() {
        startLibrary();
        // Card 1 is the second book, whose id in the test library is 2.
        card(1).performClick();
        Intent intent = shadowOf(library.get()).getNextStartedActivity();
        assertEquals(ReadingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2L, intent.getLongExtra(ReadingActivity.BOOK_ID, -1));
        assertEquals("book_time", intent.getStringExtra(ReadingActivity.BOOK_DATAFILE));
        assertEquals("Letters on Time", intent.getStringExtra(ReadingActivity.BOOK_TITLE));
        assertEquals("A Friend in the City", intent.getStringExtra(ReadingActivity.BOOK_AUTHOR));
        assertTrue(intent.getStringExtra(ReadingActivity.BOOK_ABOUT).startsWith("Brief letters"));
        assertEquals("#8D4E1F", intent.getStringExtra(ReadingActivity.BOOK_COLOR));
        assertEquals("cover_time", intent.getStringExtra(ReadingActivity.BOOK_COVERFILE));
    }

    @Test
    public void cardsShowFavouritesAndProgressWhenTheLibraryComesBack() {
        // Opens the second book, marks its first verse with the heart, then moves one verse on.
        open(1);
        click(R.id.fab_favourite);
        turnTo(1);
        // Back finishes the reading screen; the library then goes through restart, start and
        // resume so its onResume rebinds the cards.
        reading.get().onBackPressed();
        assertTrue(reading.get().isFinishing());
        reading.pause().stop();
        library.restart().start().resume();
        idle();
        assertEquals(View.VISIBLE, card(1).findViewById(R.id.favourites_lavout).getVisibility());
        assertEquals("1", text(card(1), R.id.favourites_text));
        // one verse past the first of 3 + 4 readable steps: 100 / 7, truncated
        assertEquals(14, ((ProgressBar) card(1).findViewById(R.id.progress_bar)).getProgress());
        // Nothing was marked in the first book, so its layout stays hidden.
        assertEquals(View.GONE, card(0).findViewById(R.id.favourites_lavout).getVisibility());
    }

    @Test
    public void donateRunsThePurchaseFlowForDonationAndEndsUnpaid() {
        startLibrary();
        // clickMenuItem goes through onOptionsItemSelected and so starts IAPHelper's purchase
        // flow; idle lets its posted callbacks run.
        shadowOf(library.get()).clickMenuItem(R.id.action_donate);
        idle();
        // All IAPHelper messages are joined into one string, which also serves as the assertion
        // message, so a failure prints the whole log.
        String log = ShadowLog.getLogsForTag("IAPHelper").stream().map(l -> l.msg).collect(Collectors.joining("\n"));
        assertTrue(log, log.contains("[IAP] Setup successful. Querying inventory."));
        // Under the test environment the purchase with request code 10001 ends as not made, and no
        // success line follows.
        assertTrue(log, log.contains("[IAP] Error purchasing: IabResult: Purchase of donation (request 10001) not made"));
        assertFalse(log, log.contains("Purchase successful"));
    }
}
