/*
 * Builds the library screen: LibraryParser reads the book list, a BooksAdapter shows it in the
 * books_list RecyclerView, and an IAPHelper serves the donate menu item. startReadingActivity
 * copies all seven fields of a BookEntry into extras of an intent for ReadingActivity. A card tap
 * in LibraryActivityTest yields exactly this intent.
 */
package com.solrevan.stoico.library;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.solrevan.stoico.R;
import com.solrevan.stoico.helpers.IAPHelper;
import com.solrevan.stoico.reading.ReadingActivity;

import java.util.ArrayList;

/**
 * Launcher: lists the books of R.xml.library and opens the one tapped in ReadingActivity.
 */
public class LibraryActivity extends AppCompatActivity {

    private BooksAdapter mBooksAdapter;
    private IAPHelper mIAPHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library);

        // Starts as an empty list, so a failed parse still gives the adapter a list and the screen
        // shows no cards instead of crashing.
        ArrayList<LibraryParser.BookEntry> books = new ArrayList<>();
        try {
            books = new LibraryParser().parseLibrary(this);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        mBooksAdapter = new BooksAdapter(this, books);
        ((RecyclerView) findViewById(R.id.books_list)).setAdapter(mBooksAdapter);
        mIAPHelper = new IAPHelper(this);
    }

    /**
     * Cards are bound again on every return, as favourites and progress may have changed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mBooksAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_library_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the donate item is handled here; every other item goes to the superclass and
        // returns its result.
        if (item.getItemId() == R.id.action_donate) {
            mIAPHelper.startInAppPurchase();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each extra carries one BookEntry field under ReadingActivity's matching key, and
     * ReadingActivity reads the book back from these keys alone.
     */
    void startReadingActivity(LibraryParser.BookEntry book) {
        Intent intent = new Intent(this, ReadingActivity.class);
        intent.putExtra(ReadingActivity.BOOK_ID, book.id);
        intent.putExtra(ReadingActivity.BOOK_DATAFILE, book.datafile);
        intent.putExtra(ReadingActivity.BOOK_TITLE, book.title);
        intent.putExtra(ReadingActivity.BOOK_AUTHOR, book.author);
        intent.putExtra(ReadingActivity.BOOK_ABOUT, book.about);
        intent.putExtra(ReadingActivity.BOOK_COLOR, book.color);
        intent.putExtra(ReadingActivity.BOOK_COVERFILE, book.coverfile);
        startActivity(intent);
    }
}
