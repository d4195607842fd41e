/*
 * Drives ReadingActivity on the two test books. It checks where the activity opens, what turning a
 * page stores, the next button, the drawer, the options menu and sharing. The asserted numbers
 * follow the books' sizes: the first has sections of 5, 4 and 4 verses, the second sections of 4
 * and 5.
 */
package com.solrevan.stoico.reading;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.view.SubMenu;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.solrevan.stoico.R;
import com.solrevan.stoico.helpers.ReadingPrefsHelper;
import com.solrevan.stoico.library.LibraryActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReadingActivityTest extends AppTestCase {

    /**
     * Start of the first verse of the first book, used both for the first opening and for going to
     * the beginning.
     */
    private static final String FIRST_VERSE = "Before the day begins, sort what waits for you into two heaps:";

    private String counter(SubMenu sections, int index) {
        return ((TextView) sections.getItem(index).getActionView()).getText().toString();
    }

    @Test
    public void opensAtTheFirstSectionThenAtTheLastRead() {
        ReadingActivity activity = open(0);
        // The subtitle holds the book title and the title the current section.
        assertEquals("Morning Exercises", activity.getSupportActionBar().getSubtitle());
        assertEquals("On What Is Ours", activity.getSupportActionBar().getTitle());
        assertEquals(0, activity.mViewPager.getCurrentItem());
        assertTrue(verse().startsWith(FIRST_VERSE));
        // Verses are justified when the activity first opens.
        assertEquals(Layout.JUSTIFICATION_MODE_INTER_WORD, ((TextView) page().findViewById(R.id.verse_text)).getJustificationMode());
        // Moves to section 1, page 2, so the second opening can show they were stored.
        nav(1);
        turnTo(2);
        // Destroyed, so the second open builds a new activity that must read the section and verse
        // back from preferences.
        reading.pause().stop().destroy();

        activity = open(0);
        assertEquals("On Others", activity.getSupportActionBar().getTitle());
        assertEquals(2, activity.mViewPager.getCurrentItem());
        assertTrue(verse().startsWith("Do a kindness"));
    }

    @Test
    public void turningAPageStoresTheVerseAndMovesProgressAndCounters() {
        ReadingActivity activity = open(0);
        // VersePageTransformer: a quarter drag shrinks the buttons and fades the text
        activity.mViewPager.beginFakeDrag();
        // A quarter of the width to the left gives 1 - 0.25 = 0.75 for both the buttons' scale and
        // the text's alpha.
        activity.mViewPager.fakeDragBy(-activity.mViewPager.getWidth() / 4f);
        assertEquals(0.75f, page().findViewById(R.id.fab_share).getScaleX(), 0.01f);
        assertEquals(0.75f, page().findViewById(R.id.verse_text).getAlpha(), 0.01f);
        activity.mViewPager.endFakeDrag();

        turnTo(2);
        // Page 2 is stored as verse 3: the stored number is 1-based, under book id 1 and section
        // 0.
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(activity).getInt("1_last_read_verse_in_section_0", 0));
        ProgressBar bar = activity.findViewById(R.id.sectionProgress);
        // Max 50 and progress 30 match 5 verses and verse 3, each times 10.
        assertEquals(50, bar.getMax());
        assertEquals(30, bar.getProgress());
        SubMenu sections = activity.mNavigationView.getMenu().findItem(R.id.nav_sections).getSubMenu();
        // The drawer counter shows current verse over total.
        assertEquals("3/5", counter(sections, 0));
        // 2 of the 4 + 3 + 3 steps past each section's first verse
        assertEquals(20, ReadingPrefsHelper.getReadingProgress(activity, 1));
        nav(1);
        turnTo(1);
        // Page 1 of section 1 adds one step: (2 + 1) of 10 steps gives 30.
        assertEquals(30, ReadingPrefsHelper.getReadingProgress(activity, 1));
    }

    @Test
    public void nextShowsTheNextVerseAndDoesNothingOnTheLast() {
        ReadingActivity activity = open(0);
        // From page 0, next moves exactly one page.
        click(R.id.fab_next);
        assertEquals(1, activity.mViewPager.getCurrentItem());
        turnTo(4);
        // On page 4, the last of five, next leaves the pager where it is.
        click(R.id.fab_next);
        assertEquals(4, activity.mViewPager.getCurrentItem());
    }

    @Test
    public void drawerShowsTheBookAndOpensSectionsAboutAndLibrary() {
        ReadingActivity activity = open(1);
        TextView title = activity.findViewById(R.id.navSubTitle);
        assertEquals("Letters on Time", title.getText());
        // navTitle holds the author and navSubTitle the book title, on a background of the book's
        // colour extra.
        assertEquals("A Friend in the City", text(activity.getWindow().getDecorView(), R.id.navTitle));
        assertEquals(Color.parseColor("#8D4E1F"), ((ColorDrawable) activity.findViewById(R.id.navLayout).getBackground()).getColor());
        SubMenu sections = activity.mNavigationView.getMenu().findItem(R.id.nav_sections).getSubMenu();
        assertEquals(2, sections.size());
        assertEquals("First Letter", sections.getItem(0).getTitle());
        assertEquals("Second Letter", sections.getItem(1).getTitle());
        // The unread second section shows 1/5, as a missing stored verse reads as 1.
        assertEquals("1/5", counter(sections, 1));

        nav(1);
        turnTo(3);
        // Each section keeps its own last verse: returning to section 1 finds page 3, shown as
        // 4/5.
        nav(0);
        assertEquals("First Letter", activity.getSupportActionBar().getTitle());
        nav(1);
        assertEquals("Second Letter", activity.getSupportActionBar().getTitle());
        assertEquals(3, activity.mViewPager.getCurrentItem());
        assertEquals("4/5", counter(sections, 1));

        nav(R.id.nav_about);
        // About shows the book's about text in a dialog.
        assertTrue(text(dialog().getWindow().getDecorView(), android.R.id.message).startsWith("Brief letters"));
        nav(R.id.nav_back_to_library);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LibraryActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void optionsMenuGoesToTheEndTheBeginningAndThePickedVerse() {
        ReadingActivity activity = open(0);
        shadowOf(activity).clickMenuItem(R.id.action_go_end);
        idle();
        // Go-to-end lands on page 4, the last of five.
        assertEquals(4, activity.mViewPager.getCurrentItem());
        shadowOf(activity).clickMenuItem(R.id.action_go_verse);
        idle();
        AlertDialog dialog = (AlertDialog) dialog();
        NumberPicker picker = dialog.findViewById(R.id.numberPicker);
        // The picker starts at the current verse as a 1-based number, 5 for page 4, within 1 to 5.
        assertEquals(5, picker.getValue());
        assertEquals(1, picker.getMinValue());
        assertEquals(5, picker.getMaxValue());
        picker.setValue(3);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Picking 3 goes to page 2.
        assertEquals(2, activity.mViewPager.getCurrentItem());
        assertTrue(verse().startsWith("When a plan fails"));
        shadowOf(activity).clickMenuItem(R.id.action_go_beginning);
        idle();
        assertTrue(verse().startsWith(FIRST_VERSE));
    }

    @Test
    public void shareSendsTheVerseAsPlainText() {
        ReadingActivity activity = open(0);
        click(R.id.fab_share);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        // The shared text is the whole verse of the current page.
        assertEquals(verse(), intent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
