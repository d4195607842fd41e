/*
 * Stores per-book reading state in the default shared preferences. Each key is built by replacing
 * the id tag, and for verses also the section tag, in a template string. It covers the favourites
 * count, reading progress, last section index and last verse per section. Getters fall back to 0,
 * except the verse getter, which falls back to 1. Setters do nothing for a book id of -1 and write
 * with commit.
 */
package com.solrevan.stoico.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.solrevan.stoico.reading.BookModel;

public class ReadingPrefsHelper {
    private static final int INVALID_ID = -1;

    private static final String ID_TAG = "{id}";

    private static final String SECTION_TAG = "{section}";

    /**
     * For book id 7 the key becomes "7_favourites_number".
     */
    private static final String FAVOURITES_NUMBER = "{id}_favourites_number";
    public static final int getFavouritesNumber(Context context, long bookId) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        String mKey = FAVOURITES_NUMBER.replace(ID_TAG, String.valueOf(bookId));
        return sharedPref.getInt(mKey,0);
    }
    public static final void setFavouritesNumber(Context context, long bookId, int favouriteNumber) {
        // Writes for the invalid id are skipped, but the getter has no such check and returns 0
        // for it.
        if (bookId == INVALID_ID) return;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        String mKey = FAVOURITES_NUMBER.replace(ID_TAG, String.valueOf(bookId));
        editor.putInt(mKey,favouriteNumber);
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        editor.commit();
    }

    private static final String READING_PROGRESS = "{id}_progress";
    /**
     * The key is built from String.valueOf(bookId), while the setter uses book.getStringId(). The
     * stored value is found only when both give the same text.
     */
    public static final int getReadingProgress(Context context, long bookId) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        String mKey = READING_PROGRESS.replace(ID_TAG, String.valueOf(bookId));
        return sharedPref.getInt(mKey,0);
    }
    public static final void setReadingProgress(Context context, BookModel.Book book, int readingProgress) {
        if (book.getId() == INVALID_ID) return;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        String mKey = READING_PROGRESS.replace(ID_TAG, book.getStringId());
        editor.putInt(mKey,readingProgress);
        editor.commit();
    }

    private static final String LAST_SECTION_READ = "{id}_last_read_section";
    public static final int getLastReadSectionIndex(Context context, BookModel.Book book) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        String mKey = LAST_SECTION_READ.replace(ID_TAG, book.getStringId());
        return sharedPref.getInt(mKey, 0);
    }
    public static final void setLastReadSection(Context context, BookModel.Book book, BookModel.Section section) {
        if (book.getId() == INVALID_ID) return;
        // The section is stored by its position in the book, so reordering sections changes which
        // section a saved index points to.
        int sectionIndex = book.indexOf(section);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        String mKey = LAST_SECTION_READ.replace(ID_TAG, book.getStringId());
        editor.putInt(mKey,sectionIndex);
        editor.commit();
    }

    /**
     * For book id "3" and section index 2 the key becomes "3_last_read_verse_in_section_2".
     */
    private static final String LAST_VERSE_IN_SECTION_READ = "{id}_last_read_verse_in_section_{section}";
    public static final int getLastReadVerseForSection(Context context, BookModel.Book book, BookModel.Section section) {
        int index = book.indexOf(section);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        String mKey = LAST_VERSE_IN_SECTION_READ.replace(ID_TAG, book.getStringId()).replace(SECTION_TAG, String.valueOf(index));
        // Returns 1 when nothing has been stored for this section.
        return sharedPref.getInt(mKey, 1);
    }
    public static final void setLastReadVerseForSection(Context context, BookModel.Book book, BookModel.Section section, int verse) {
        if (book.getId() == INVALID_ID) return;
        int index = book.indexOf(section);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        // The key must be built exactly as in the getter, id first and then section index, or the
        // saved verse will not be read back.
        String mKey = LAST_VERSE_IN_SECTION_READ.replace(ID_TAG, book.getStringId()).replace(SECTION_TAG, String.valueOf(index));
        editor.putInt(mKey, verse);
        editor.commit();
    }

}
