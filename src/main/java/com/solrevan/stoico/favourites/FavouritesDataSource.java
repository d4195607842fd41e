package com.solrevan.stoico.favourites;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

/**
 * Thin wrapper over the favourites table. open() must be called before any insert or query, since
 * database stays null until then.
 */
public class FavouritesDataSource {

    // Database fields
    private SQLiteDatabase database;
    private FavouritesSQLiteHelper dbHelper;
    private String[] allColumns = { FavouritesSQLiteHelper.COLUMN_ID,
            FavouritesSQLiteHelper.COLUMN_BOOK, FavouritesSQLiteHelper.COLUMN_SECTION,
            FavouritesSQLiteHelper.COLUMN_VERSE };

    public FavouritesDataSource(Context context) {
        dbHelper = new FavouritesSQLiteHelper(context);
    }

    /**
     * getWritableDatabase runs the helper's onCreate on first use, so the table exists once this
     * returns.
     */
    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * book and section go into text-affinity columns, so SQLite stores them as text; getLong and
     * getInt convert them back when read.
     */
    public void createFavourite(long book_id, int section, String verse_id) {
        // pair the book, section and verse (given as arguments) with their columns and insert them into the database
        ContentValues values = new ContentValues();
        values.put(FavouritesSQLiteHelper.COLUMN_BOOK, book_id);
        values.put(FavouritesSQLiteHelper.COLUMN_SECTION, section);
        values.put(FavouritesSQLiteHelper.COLUMN_VERSE, verse_id);
        // insert returns -1 when the row could not be written.
        long insertId = database.insert(FavouritesSQLiteHelper.TABLE_FAVOURITES, null,
                values);
        Log.d("DEBUG", "Favourite added with id: " + insertId);

        // use a cursor to query the database for the newly inserted row, fetching allColumns
        Cursor cursor = database.query(FavouritesSQLiteHelper.TABLE_FAVOURITES, allColumns,
                FavouritesSQLiteHelper.COLUMN_ID + " = " + insertId, null, null, null, null);
        // move to the beginning of the table
        cursor.moveToFirst();

        // create a new Favourite object with the current parsed values from database
        cursorToFavourite(cursor);
        // close the cursor
        cursor.close();
    }

    /**
     * Matches on verse alone, so this verse id is removed from every book at once.
     */
    public void deleteFavourite(String verse_id) {
        String whereClause = FavouritesSQLiteHelper.COLUMN_VERSE + " = ?";
        String[] whereArgs = { verse_id };
        database.delete(FavouritesSQLiteHelper.TABLE_FAVOURITES, whereClause, whereArgs);
    }

    // get all the favourites associated with the *book* parameter
    public ArrayList<String> getAllFavouriteVerses(long book_id) {
        ArrayList<String> allFavourites = new ArrayList<String>();
        // cursor to iterate through the returned query
        Cursor cursor = database.rawQuery("select * from " + FavouritesSQLiteHelper.TABLE_FAVOURITES + " where "
                        + FavouritesSQLiteHelper.COLUMN_BOOK + " = ?",
                new String[] { String.valueOf(book_id) });

        // On an empty result isAfterLast is already true, so the loop is skipped and an empty list
        // is returned.
        cursor.moveToFirst();
        // add the verse of every row fetched by the query to the returned list
        while (!cursor.isAfterLast()) {
            // Index 3 is the verse column, since select * returns columns in the declared order {
            // id, book, section, verse }.
            allFavourites.add(cursor.getString(3));
            cursor.moveToNext();
        }
        // close the cursor and return the list
        cursor.close();
        return allFavourites;
    }

    private FavouriteModel cursorToFavourite(Cursor cursor) {
        // Remember favourites_db columns order { id, book, section, verse }
        FavouriteModel favourite = new FavouriteModel(cursor.getLong(0), cursor.getLong(1), cursor.getInt(2), cursor.getString(3));
        favourite.setId(cursor.getLong(0));
        return favourite;
    }

    /**
     * Builds the full verse list just to count it; gives 0 for a book with no favourites.
     */
    public int getFavouritesNumber(long book_id) {
        return getAllFavouriteVerses(book_id).size();
    }

    /**
     * True only when no book has any favourite.
     */
    public boolean isEmpty() {
        String queryString = "SELECT * FROM " + FavouritesSQLiteHelper.TABLE_FAVOURITES;
        Cursor cursor = database.rawQuery(queryString, null);
        if(cursor.moveToFirst()) {
        	  // Record(s) found
            if(cursor != null) cursor.close();
        	  return false;
        }
        if(cursor != null) cursor.close();
        // No records
        return true;
    }


    /**
     * Matches on verse alone, so a verse favourited under any book counts.
     */
    public boolean isVerseFavourite(String verse_id) {
    	String queryString = "select * from " + FavouritesSQLiteHelper.TABLE_FAVOURITES + " where "
                + FavouritesSQLiteHelper.COLUMN_VERSE + " = ?";
    	Cursor cursor = database.rawQuery(queryString,new String[] { verse_id });
    	if(cursor.moveToFirst()) {
    		if(cursor != null) cursor.close();
    	    return true;
    	}
    	if(cursor != null) cursor.close();
    	return false;
    }

}
