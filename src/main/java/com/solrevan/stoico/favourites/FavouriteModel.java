package com.solrevan.stoico.favourites;

/**
 * One row of the favourites table: { id, book, section, verse }.
 */
public class FavouriteModel {

    private long mId;
    private long mBook;
    private int mSection;
    private String mVerse;

    FavouriteModel(long id, long book, int section, String verse) {
        mId = id;
        mBook = book;
        mSection = section;
        mVerse = verse;
    }

    void setId(long id) {
        mId = id;
    }
}
