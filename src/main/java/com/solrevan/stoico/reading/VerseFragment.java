/*
 * Shows one verse as a pager page with share, favourite and next buttons, styled by the activity's
 * shared ThemeController. newInstance packs the book id, colour, section index and text into
 * arguments. onCreateView reads them back, applies the current theme, checks the favourites
 * database and wires the buttons. While the fragment is started it listens for the controller's
 * local broadcast and reapplies the theme, so dialog changes reach every started page. Adding or
 * removing a favourite updates, in order, the database, the per-book count in reading preferences
 * and the activity's drawer counter.
 */
package com.solrevan.stoico.reading;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.solrevan.stoico.R;
import com.solrevan.stoico.favourites.FavouritesDataSource;
import com.solrevan.stoico.helpers.ReadingPrefsHelper;
import com.solrevan.stoico.view.TextViewEx;

public class VerseFragment extends Fragment {

    private static final String ARG_BOOK_ID = "book_id";
    private static final String ARG_SECTION_INDEX = "section_index";
    private static final String ARG_VERSE_TEXT = "verse_text";
    private static final String ARG_BOOK_COLOR = "book_color";

    private long mBookId;
    private int mSectionIndex;
    private String mVerseText;
    /**
     * True when the verse is stored as a favourite; it picks the favourite icon and decides
     * whether a tap adds or removes.
     */
    boolean mIsFavourite;

    TextViewEx mTextView;
    ScrollView mParentView;

    /**
     * Registered in onStart and unregistered in onStop, so only started fragments restyle on each
     * theme change.
     */
    BroadcastReceiver themeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            applyThemeSettings();
        }
    };

    /**
     * Saves first, then sets the flag and redraws the icon, so the button's next tap removes.
     */
    private void addFavourite(FloatingActionButton fab) {
        addFavouriteToDatabase();
        Snackbar.make(fab, R.string.added_to_favourite, Snackbar.LENGTH_SHORT).show();
        mIsFavourite = true;
        setupFavouriteButton(fab);
    }

    /**
     * The book's favourites count is reread after the insert and before close, so the stored
     * number includes the new verse.
     */
    private void addFavouriteToDatabase() {
        FavouritesDataSource datasource = new FavouritesDataSource(getActivity());
        datasource.open();
        datasource.createFavourite(mBookId, mSectionIndex, mVerseText);
        ReadingPrefsHelper.setFavouritesNumber(getActivity(), mBookId, datasource.getFavouritesNumber(mBookId));
        datasource.close();
        ((ReadingActivity)getActivity()).setFavouriteDrawerActionViewCount();
    }

    private void addOrRemoveFavourite(FloatingActionButton fab) {
        if (mIsFavourite) {
            removeFavourite(fab);
        }
        else {
            addFavourite(fab);
        }
    }

    /**
     * Passes the activity's pager so the scheme's background colour goes on the pager while this
     * page's text gets the text colour.
     */
    private void applyThemeSettings() {
        ((ReadingActivity) getActivity()).mThemeController.applyThemeSettings(((ReadingActivity) getActivity()).mViewPager, mTextView);
    }

    /**
     * Everything the page needs goes into arguments, so a fragment the system recreates gets it
     * back from getArguments.
     */
    public static VerseFragment newInstance(long bookId, int bookColor, int sectionIndex, String verseText, ViewPager mViewPager) {
        VerseFragment fragment = new VerseFragment();
        Bundle args = new Bundle();
        args.putString(ARG_VERSE_TEXT, verseText);
        args.putLong(ARG_BOOK_ID, bookId);
        args.putInt(ARG_BOOK_COLOR, bookColor);
        args.putInt(ARG_SECTION_INDEX, sectionIndex);
        fragment.setArguments(args);
        return fragment;
    }

    private void removeFavourite(FloatingActionButton fab) {
        // In the favourites section every verse counts as a favourite, so removal asks for
        // confirmation and then rebuilds the section instead of just switching the icon.
        if (mSectionIndex == ReadingActivity.FAVOURITES_INDEX) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.dialog_ask_remove_favourite)
                    .setPositiveButton(R.string.action_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            ((ReadingActivity)getActivity()).goToPreviousVerse();
                            // Steps back one verse, deletes, then reloads the favourites section.
                            removeFavouriteFromDatabase();
                            ((ReadingActivity)getActivity()).goToSection(ReadingActivity.FAVOURITES_INDEX);
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // cancel selected
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            removeFavouriteFromDatabase();
            Snackbar.make(fab, R.string.removed_from_favourite, Snackbar.LENGTH_SHORT).show();
            mIsFavourite = false;
            setupFavouriteButton(fab);
        }
    }

    private void removeFavouriteFromDatabase() {
        FavouritesDataSource datasource = new FavouritesDataSource(getActivity());
        datasource.open();
        // Deletion is keyed by verse text, the same key onCreateView uses to check favourite
        // status.
        datasource.deleteFavourite(mVerseText);
        ReadingPrefsHelper.setFavouritesNumber(getActivity(), mBookId, datasource.getFavouritesNumber(mBookId));
        datasource.close();
        ((ReadingActivity)getActivity()).setFavouriteDrawerActionViewCount();
    }

    private void setupFavouriteButton(FloatingActionButton fab) {
        // Filled icon when a favourite, outline otherwise.
        int drawable = mIsFavourite ? R.drawable.ic_action_action_favorite : R.drawable.ic_action_action_favorite_outline;
        fab.setImageDrawable(ContextCompat.getDrawable(getContext(), drawable));
        // mutate gives this button's drawable its own state, so tinting it with the book colour
        // doesn't tint other users of the same drawable.
        fab.getDrawable().mutate().setColorFilter(getArguments().getInt(ARG_BOOK_COLOR), PorterDuff.Mode.SRC_ATOP);
        // Replaces any earlier listener; the toggle checks mIsFavourite when tapped, not when the
        // listener is set.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addOrRemoveFavourite(fab);
            }
        });
    }

    private void setupNextButton(FloatingActionButton fab) {
        fab.getDrawable().mutate().setColorFilter(getArguments().getInt(ARG_BOOK_COLOR), PorterDuff.Mode.SRC_ATOP);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ReadingActivity)getActivity()).goToNextVerse();
            }
        });
    }

    private void setupShareButton(FloatingActionButton fab, final String verse) {
        fab.getDrawable().mutate().setColorFilter(getArguments().getInt(ARG_BOOK_COLOR), PorterDuff.Mode.SRC_ATOP);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent share_intent = new Intent();
                share_intent.setAction(Intent.ACTION_SEND);
                share_intent.putExtra(Intent.EXTRA_TEXT, verse);
                // A plain-text ACTION_SEND lets the system offer any app that accepts shared text.
                share_intent.setType("text/plain");
                startActivity(share_intent);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_verse, container, false);
        mParentView = rootView.findViewById(R.id.parent_view);
        mTextView = rootView.findViewById(R.id.verse_text);
        FloatingActionButton fabShare = rootView.findViewById(R.id.fab_share);
        FloatingActionButton fabFavourite = rootView.findViewById(R.id.fab_favourite);
        FloatingActionButton fabNext = rootView.findViewById(R.id.fab_next);

        // A null pointer here, raised when the activity's controller or pager isn't ready yet, is
        // swallowed; the page then keeps its layout styling until the next theme broadcast.
        try {
            applyThemeSettings();
        } catch (NullPointerException e) {
        }

        mBookId = getArguments().getLong(ARG_BOOK_ID);
        mSectionIndex = getArguments().getInt(ARG_SECTION_INDEX);
        mVerseText = getArguments().getString(ARG_VERSE_TEXT);

        FavouritesDataSource dataSource = new FavouritesDataSource(getActivity());
        dataSource.open();
        // In the favourites section this is true without a lookup; elsewhere the database is
        // checked by verse text.
        mIsFavourite = (mSectionIndex == ReadingActivity.FAVOURITES_INDEX || dataSource.isVerseFavourite(mVerseText));
        dataSource.close();

        mTextView.setText(mVerseText, true);
        setupShareButton(fabShare, mVerseText);
        setupFavouriteButton(fabFavourite);
        setupNextButton(fabNext);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        LocalBroadcastManager lbc = LocalBroadcastManager.getInstance(getActivity());
        lbc.registerReceiver(themeReceiver, new IntentFilter(ThemeController.BROADCAST_INTENT));
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager lbc = LocalBroadcastManager.getInstance(getActivity());
        lbc.unregisterReceiver(themeReceiver);
    }
}
