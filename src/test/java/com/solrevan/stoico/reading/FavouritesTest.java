/*
 * Checks the heart button on verse pages. It covers adding and removing favourites per book, the
 * favourites section that lists them, and the confirming dialog shown before a removal there.
 * assertHeart checks four places that must agree after each tap: the heart icon, the snackbar
 * text, the count kept by ReadingPrefsHelper and the counter on the drawer's favourites item.
 */
package com.solrevan.stoico.reading;

import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.solrevan.stoico.R;
import com.solrevan.stoico.favourites.FavouritesDataSource;
import com.solrevan.stoico.helpers.ReadingPrefsHelper;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class FavouritesTest extends AppTestCase {

    private void assertHeart(int icon, String snackbar, int count, long book) {
        ReadingActivity activity = reading.get();
        ImageView fab = page().findViewById(R.id.fab_favourite);
        // getCreatedFromResId tells which drawable the icon was loaded from: the filled heart for
        // a favourite, the outline otherwise.
        assertEquals(icon, shadowOf(fab.getDrawable()).getCreatedFromResId());
        // The snackbar is searched in the whole window, by the material library's own text id.
        assertEquals(snackbar, text(activity.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text));
        assertEquals(count, ReadingPrefsHelper.getFavouritesNumber(activity, book));
        TextView counter = (TextView) activity.mNavigationView.getMenu().findItem(R.id.nav_favourites).getActionView();
        assertEquals(String.valueOf(count), counter.getText().toString());
    }

    @Test
    public void heartAddsAndRemovesTheVerse() {
        open(0);
        click(R.id.fab_favourite);
        // The first book has id 1; marking its first verse makes its count 1.
        assertHeart(R.drawable.ic_action_action_favorite, "Added to favourites", 1, 1);
        turnTo(1);
        click(R.id.fab_favourite);
        assertHeart(R.drawable.ic_action_action_favorite, "Added to favourites", 2, 1);
        click(R.id.fab_favourite);
        // A second tap on the same verse removes it and brings the count back to 1.
        assertHeart(R.drawable.ic_action_action_favorite_outline, "Removed from favourites", 1, 1);
        reading.pause().stop();

        // The second book has id 2, and its count starts at 0, apart from the first book's.
        open(1);
        click(R.id.fab_favourite);
        assertHeart(R.drawable.ic_action_action_favorite, "Added to favourites", 1, 2);
        // The first book still counts 1, so the counts are kept per book id.
        assertEquals(1, ReadingPrefsHelper.getFavouritesNumber(reading.get(), 1));
    }

    @Test
    public void favouritesOpenAsASectionAndAskBeforeRemoving() {
        ReadingActivity activity = open(1);
        nav(R.id.nav_favourites);
        assertEquals("Favourites", activity.getSupportActionBar().getTitle());
        // With nothing saved for this book, the favourites section has no pages.
        assertEquals(0, activity.mVersesPagerAdapter.getCount());

        // Back to section 0 to mark two verses.
        nav(0);
        click(R.id.fab_favourite);
        turnTo(1);
        String second = verse();
        click(R.id.fab_favourite);
        nav(R.id.nav_favourites);
        // Opening favourites stores FAVOURITES_INDEX as the last read section under book 2's key.
        assertEquals(ReadingActivity.FAVOURITES_INDEX, PreferenceManager.getDefaultSharedPreferences(activity).getInt("2_last_read_section", 0));
        assertEquals(2, activity.mVersesPagerAdapter.getCount());

        // In the favourites section the heart asks before removing instead of removing at once.
        click(R.id.fab_favourite);
        AlertDialog dialog = (AlertDialog) dialog();
        assertEquals("Remove this verse from your favourites?", text(dialog.getWindow().getDecorView(), android.R.id.message));
        // Cancelling keeps both pages.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(2, activity.mVersesPagerAdapter.getCount());

        // The current page still holds the first favourite, the one removed next.
        String first = verse();
        click(R.id.fab_favourite);
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, activity.mVersesPagerAdapter.getCount());
        assertEquals(second, verse());
        FavouritesDataSource favourites = new FavouritesDataSource(activity);
        favourites.open();
        // Only the second verse stays stored for book 2, and the first is no longer a favourite
        // under any book.
        assertEquals(Arrays.asList(second), favourites.getAllFavouriteVerses(2));
        assertFalse(favourites.isVerseFavourite(first));
        favourites.close();
    }

    @Test
    public void removingAFavouriteThereShowsThePreviousOne() {
        open(0);
        // Marks the first three verses of the first section.
        for (int i = 0; i < 3; i++) {
            turnTo(i);
            click(R.id.fab_favourite);
        }
        nav(R.id.nav_favourites);
        String first = verse();
        // Removes the middle one of three favourites; afterwards the pager shows the first, the
        // page before it.
        turnTo(1);
        click(R.id.fab_favourite);
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, reading.get().mVersesPagerAdapter.getCount());
        assertEquals(first, verse());
    }
}
