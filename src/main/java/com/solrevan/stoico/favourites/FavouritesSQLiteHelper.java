/*
 * Defines and creates the single SQLite table that holds favourite verses, with an autoincrement
 * id plus non-null book, section and verse text columns. The public name constants are what
 * FavouritesDataSource uses to build its inserts and queries.
 */
package com.solrevan.stoico.favourites;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class FavouritesSQLiteHelper extends SQLiteOpenHelper {

    public static final String TABLE_FAVOURITES = "favourites_db";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_BOOK = "book";
    public static final String COLUMN_SECTION = "section";
    public static final String COLUMN_VERSE = "verse";

    public static final String DATABASE_NAME = "habits.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Column order id, book, section, verse is relied on by readers that fetch by position, such
     * as getString(3) for the verse.
     */
    private static final String DATABASE_CREATE = "create table " + TABLE_FAVOURITES + "(" + COLUMN_ID + " integer primary key autoincrement, " + COLUMN_BOOK + " text not null, " + COLUMN_SECTION + " text not null, " + COLUMN_VERSE + " text not null);";

    public FavouritesSQLiteHelper(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db){
        db.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
        Log.w(FavouritesSQLiteHelper.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        // Dropping and recreating erases every stored favourite whenever DATABASE_VERSION is
        // raised.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVOURITES);
        onCreate(db);
    }
}
