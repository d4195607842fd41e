/*
 * Holds the library and reading activity controllers and opens a book the way a user does. open
 * taps a library card and builds ReadingActivity from the intent that the tap started. The other
 * helpers reach into the current verse page and the drawer, then step the main looper so posted
 * work has run before assertions. Subclasses call startLibrary or open first, because the helpers
 * use whichever controller those calls set.
 */
package com.solrevan.stoico.reading;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solrevan.stoico.R;
import com.solrevan.stoico.library.LibraryActivity;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as it starts itself: the library screen, then a book opened from its card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public abstract class AppTestCase {

    /**
     * Null until startLibrary runs; open reuses it when set.
     */
    protected ActivityController<LibraryActivity> library;
    protected ActivityController<ReadingActivity> reading;

    protected LibraryActivity startLibrary() {
        // setup takes the activity through create, start, post-create, resume and becoming
        // visible.
        library = Robolectric.buildActivity(LibraryActivity.class).setup();
        idle();
        return library.get();
    }

    /**
     * The index counts attached children, so only cards laid out on screen can be reached.
     */
    protected View card(int index) {
        return ((RecyclerView) library.get().findViewById(R.id.books_list)).getChildAt(index);
    }

    protected String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps the book's card in the library and starts the activity that the tap asks for. */
    protected ReadingActivity open(int index) {
        // The library is started at most once per test, so a second open taps a card of the same
        // library.
        if (library == null)
            startLibrary();
        card(index).performClick();
        Intent intent = shadowOf(library.get()).getNextStartedActivity();
        // Paused and stopped as the system would do when the reading screen covers it.
        library.pause().stop();
        reading = Robolectric.buildActivity(ReadingActivity.class, intent).setup();
        idle();
        return reading.get();
    }

    protected static void idle() {
        // Runs every task already due on the main looper without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(int millis) {
        // Moves the clock forward so delayed tasks also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The view of the verse page that the pager shows. */
    protected View page() {
        ReadingActivity activity = reading.get();
        return ((Fragment) activity.mVersesPagerAdapter.instantiateItem(activity.mViewPager,
                activity.mViewPager.getCurrentItem())).getView();
    }

    protected void turnTo(int page) {
        reading.get().mViewPager.setCurrentItem(page);
        // A second of clock time lets the pager's scroll settle and its page-change callbacks run.
        idleFor(1000);
    }

    protected String verse() {
        return text(page(), R.id.verse_text);
    }

    protected void click(int id) {
        page().findViewById(id).performClick();
        idle();
    }

    protected void nav(int id) {
        // Runs the drawer item as a tap would; for sections the tests pass the section's index as
        // the id.
        reading.get().mNavigationView.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    protected Dialog dialog() {
        // Returns the latest dialog shown, whichever activity showed it.
        return ShadowDialog.getLatestDialog();
    }
}
