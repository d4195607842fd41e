/*
 * Checks, without any activity, the rules the screens rest on. It covers BookParser's sections and
 * verses and ReadingPrefsHelper's key names, including its skipping of id -1. It also covers
 * ThemeController's clamping of text size, line spacing and margins, and the favourites table's
 * per-book counts and removal by verse text. All tests read the application's default preferences
 * through prefs.
 */
package com.solrevan.stoico.reading;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.core.content.ContextCompat;

import com.solrevan.stoico.R;
import com.solrevan.stoico.favourites.FavouritesDataSource;
import com.solrevan.stoico.helpers.ReadingPrefsHelper;
import com.solrevan.stoico.view.TextViewEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules that the jobs rest on: parsing a book, the preference keys, the theme bounds and the
 * favourites table.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    @Test
    public void bookParserReadsEverySectionInOrder() throws Exception {
        // book_morning is the first book's datafile name; it has 3 sections of 5, 4 and 4 verses.
        BookModel.Book book = new BookParser().parse(context, "book_morning");
        assertEquals(3, book.getSections().size());
        String[] titles = {"On What Is Ours", "On Others", "On Endings"};
        int[] verses = {5, 4, 4};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], book.getSectionAt(i).getTitle());
            assertEquals(verses[i], book.getSectionAt(i).getTotalVerses());
        }
        // Index 2 of the third section, showing that verses keep their order inside a section.
        assertEquals("Do each task as if it were your last, without haste, without pretence, and without complaint.",
                book.getSectionAt(2).getVerses().get(2));
    }

    @Test
    public void readingPrefsUseTheBookIdInTheirKeysAndIgnoreTheInvalidId() {
        BookModel.Section first = new BookModel.Section("a", new ArrayList<>(Arrays.asList("1", "2")));
        BookModel.Section second = new BookModel.Section("b", new ArrayList<>(Arrays.asList("3", "4")));
        BookModel.Book book = new BookModel.Book("", new ArrayList<>(Arrays.asList(first, second)));
        // With id -1 every setter below writes nothing, which the empty preferences then prove.
        book.setId(-1);
        ReadingPrefsHelper.setReadingProgress(context, book, 40);
        ReadingPrefsHelper.setLastReadSection(context, book, second);
        ReadingPrefsHelper.setLastReadVerseForSection(context, book, second, 2);
        ReadingPrefsHelper.setFavouritesNumber(context, -1, 3);
        // Rests on Robolectric starting each test with empty preferences.
        assertTrue(prefs.getAll().isEmpty());

        book.setId(7);
        // With nothing stored the last read verse reads as 1, not 0.
        assertEquals(1, ReadingPrefsHelper.getLastReadVerseForSection(context, book, second));
        ReadingPrefsHelper.setReadingProgress(context, book, 40);
        ReadingPrefsHelper.setLastReadSection(context, book, second);
        ReadingPrefsHelper.setLastReadVerseForSection(context, book, second, 2);
        ReadingPrefsHelper.setFavouritesNumber(context, 7, 3);
        assertEquals(40, prefs.getInt("7_progress", 0));
        // The section is stored as its index in the book, 1 for the second.
        assertEquals(1, prefs.getInt("7_last_read_section", 0));
        // The verse key adds that section index, giving 7_last_read_verse_in_section_1.
        assertEquals(2, prefs.getInt("7_last_read_verse_in_section_1", 0));
        assertEquals(3, prefs.getInt("7_favourites_number", 0));
        assertEquals(40, ReadingPrefsHelper.getReadingProgress(context, 7));
        assertEquals(1, ReadingPrefsHelper.getLastReadSectionIndex(context, book));
        assertEquals(2, ReadingPrefsHelper.getLastReadVerseForSection(context, book, second));
        assertEquals(3, ReadingPrefsHelper.getFavouritesNumber(context, 7));
    }

    @Test
    public void themeSettingsClampAtBothBoundsAndUnknownSchemesAreLight() {
        ThemeController theme = new ThemeController(context);
        // Twenty steps each way, so each stored value ends at its bound.
        for (int i = 0; i < 20; i++) {
            theme.decreaseMainTextSize();
            theme.increaseLinesSpacing();
            theme.decreaseLinesMargin();
        }
        assertEquals(ThemeController.MIN_SIZE, prefs.getInt(ThemeController.TEXT_SIZE, 0));
        assertEquals(ThemeController.MAX_SPACING, prefs.getInt(ThemeController.LINES_SPACING, 0));
        assertEquals(ThemeController.MIN_MARGIN, prefs.getInt(ThemeController.LINES_MARGIN, 0));
        // commit writes synchronously, so the cleared state is in place before the opposite walk
        // starts.
        prefs.edit().clear().commit();
        for (int i = 0; i < 20; i++) {
            theme.increaseMainTextSize();
            theme.decreaseLinesSpacing();
            theme.increaseLinesMargin();
        }
        assertEquals(ThemeController.MAX_SIZE, prefs.getInt(ThemeController.TEXT_SIZE, 0));
        assertEquals(ThemeController.MIN_SPACING, prefs.getInt(ThemeController.LINES_SPACING, 0));
        assertEquals(ThemeController.MAX_MARGIN, prefs.getInt(ThemeController.LINES_MARGIN, 0));

        // 7 is not one of the known schemes, and text then takes the light scheme's colour.
        theme.setColorScheme(7);
        TextViewEx text = new TextViewEx(context, null);
        theme.applyThemeSettings(null, text);
        assertEquals(ContextCompat.getColor(context, R.color.themeLightText), text.getCurrentTextColor());
    }

    @Test
    public void favouritesAreKeptPerBookAndRemovedByVerse() {
        FavouritesDataSource favourites = new FavouritesDataSource(context);
        favourites.open();
        // Robolectric gives each test a fresh database, so the table starts empty.
        assertTrue(favourites.isEmpty());
        favourites.createFavourite(1, 0, "a");
        favourites.createFavourite(1, 2, "b");
        // The same verse text saved under a second book.
        favourites.createFavourite(2, 0, "a");
        assertFalse(favourites.isEmpty());
        assertEquals(Arrays.asList("a", "b"), favourites.getAllFavouriteVerses(1));
        assertEquals(1, favourites.getFavouritesNumber(2));
        assertEquals(0, favourites.getFavouritesNumber(3));
        assertTrue(favourites.isVerseFavourite("b"));
        assertFalse(favourites.isVerseFavourite("c"));

        // Deleting by verse text removes it from every book: book 1 keeps only b and book 2 drops
        // to 0.
        favourites.deleteFavourite("a");
        assertEquals(Arrays.asList("b"), favourites.getAllFavouriteVerses(1));
        assertEquals(0, favourites.getFavouritesNumber(2));
        assertFalse(favourites.isVerseFavourite("a"));
        favourites.close();
    }
}
