/*
 * Binds each library book entry to a card in a RecyclerView list, showing its title, author,
 * cover, favourite count and reading progress tinted in the book's color. The favourite count and
 * progress come from ReadingPrefsHelper on every bind rather than from the entry, so rows show the
 * saved preferences whenever they are rebound. Tapping a card hands the entry back to the hosting
 * LibraryActivity, which must be the context given to the constructor.
 */
package com.solrevan.stoico.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrevan.stoico.R;
import com.solrevan.stoico.helpers.CoverHelper;
import com.solrevan.stoico.helpers.ReadingPrefsHelper;

import java.util.ArrayList;

public class BooksAdapter extends RecyclerView.Adapter<BooksAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Backing list shared with the caller; getItemCount and the bound positions refer directly to
     * it.
     */
    private ArrayList<LibraryParser.BookEntry> mBooks;

    /**
     * Caches the child views found once per inflated card, so binding avoids repeated lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        View mCardView;
        ImageView mBookCover;
        TextView mTextTitle;
        TextView mTextAuthor;
        TextView mTextFavourites;
        LinearLayout mLayoutFavourites;
        ProgressBar mBarProgress;

        ViewHolder(View view) {
            super(view);
            mCardView = view;
            mBookCover = view.findViewById(R.id.book_icon);
            mTextTitle = view.findViewById(R.id.title_text);
            mTextAuthor = view.findViewById(R.id.title_author);
            mTextFavourites = view.findViewById(R.id.favourites_text);
            mLayoutFavourites = view.findViewById(R.id.favourites_lavout);
            mBarProgress = view.findViewById(R.id.progress_bar);
        }
    }

    BooksAdapter(Context context, ArrayList<LibraryParser.BookEntry> books) {
        mContext = context;
        mBooks = books;
    }

    @Override
    public int getItemCount() {
        return mBooks.size();
    }

    @Override
    public void onBindViewHolder(final BooksAdapter.ViewHolder viewHolder, int i){

        // set book properties to views
        final LibraryParser.BookEntry currentBook = mBooks.get(i);
        viewHolder.mTextTitle.setText(currentBook.title);
        viewHolder.mTextAuthor.setText(currentBook.author);

        // set favourites to views, hide layout if there's none
        int numFav = ReadingPrefsHelper.getFavouritesNumber(mContext, currentBook.id);
        // Both branches set visibility because holders are recycled; a row first bound with
        // favourites would otherwise keep showing them for a book with none.
        if(numFav != 0) {
            viewHolder.mTextFavourites.setText(String.valueOf(numFav));
            viewHolder.mLayoutFavourites.setVisibility(View.VISIBLE);
        }
        else
            viewHolder.mLayoutFavourites.setVisibility(View.GONE);

        // set reading progress to views
        int progress = ReadingPrefsHelper.getReadingProgress(mContext, currentBook.id);
        viewHolder.mBarProgress.setProgress(progress);
        // Color.parseColor throws IllegalArgumentException when the entry's color string is not a
        // recognised format, so every library entry needs a valid color.
        viewHolder.mBarProgress.getProgressDrawable().setColorFilter(Color.parseColor(currentBook.color), PorterDuff.Mode.SRC_IN);

        // get the book icon
        viewHolder.mBookCover.setImageBitmap(CoverHelper.getCover(mContext, currentBook.coverfile, currentBook.color));

        // start the reading activity through the library activity
        viewHolder.mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((LibraryActivity)mContext).startReadingActivity(currentBook);
            }
        });
    }

    @Override
    public BooksAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.book_entry_view, viewGroup, false);
        BooksAdapter.ViewHolder viewHolder = new BooksAdapter.ViewHolder(layoutView);
        return viewHolder;
    }


}
