/*
 * Shows one section of a book at a time as swipeable verse pages, with a navigation drawer that
 * lists the sections and a favourites pseudo-section. onCreate parses the book once from the data
 * file named in the launching intent and builds the drawer from it. onResume then reopens the last
 * read section through goToSection, which rebuilds the pager. Page changes store the section's
 * one-based verse and the book's overall percentage in ReadingPrefsHelper, and the navigation and
 * menu actions move the pager from those stored positions.
 */
package com.solrevan.stoico.reading;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.solrevan.stoico.R;
import com.solrevan.stoico.favourites.FavouritesDataSource;
import com.solrevan.stoico.helpers.ReadingPrefsHelper;
import com.solrevan.stoico.library.LibraryActivity;

import java.util.ArrayList;

public class ReadingActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Intent extra keys the launching activity fills: the id and datafile drive parsing, and the
     * rest only supply labels, colors and the about text.
     */
    public static final String BOOK_ID = "book_id";
    public static final String BOOK_DATAFILE = "book_datafile";
    public static final String BOOK_TITLE = "book_title";
    public static final String BOOK_AUTHOR = "book_author";
    public static final String BOOK_ABOUT = "book_about";
    public static final String BOOK_COLOR = "book_color";
    public static final String BOOK_COVERFILE = "book_coverfile";

    /**
     * Section index that stands for the favourites section, which is built from stored favourite
     * verses instead of the parsed book.
     */
    static final int FAVOURITES_INDEX = -1;

    private Toolbar mToolbar;
    ViewPager mViewPager;
    VersePagerAdapter mVersesPagerAdapter;
    ThemeController mThemeController;
    FavouritesDataSource mFavouriteDataSource;
    NavigationView mNavigationView;

    private BookModel.Book mBook;

    private void parseBook() {
        // A missing id extra leaves the book id at -1.
        long bookId = getIntent().getLongExtra(BOOK_ID, -1);
        String bookDatafile = getIntent().getStringExtra(BOOK_DATAFILE);
        BookParser bookParser = new BookParser();
        try {
            mBook = bookParser.parse(this, bookDatafile);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        mBook.setId(bookId);
    }

    private void setupToolbar() {
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setSubtitle(getIntent().getStringExtra(BOOK_TITLE));
    }

    private void setDrawerActionViewProgress(BookModel.Section section, int progress) {

        // When indexOf reports -1 there is no drawer row for the section, so nothing is updated.
        int index = mBook.indexOf(section);
        if(index == -1)
            return;

        // Drawer rows were added at order i in setupDrawer, so the book index picks the matching
        // row in the sections submenu.
        MenuItem menuSummary = mNavigationView.getMenu().findItem(R.id.nav_sections).getSubMenu().getItem(index);
        int total = section.getTotalVerses();
        TextView countView = (TextView) menuSummary.getActionView();
        if (countView != null)
            countView.setText(progress + "/" + total);

    }

    private BookModel.Section getLastReadSection() {

        // The stored index is either a book section index or FAVOURITES_INDEX.
        int index = ReadingPrefsHelper.getLastReadSectionIndex(this, mBook);
        BookModel.Section lastSection;
        if(index != ReadingActivity.FAVOURITES_INDEX)
            lastSection = mBook.getSectionAt(index);
        else
            lastSection = getFavouritesSection();
        return lastSection;

    }

    private BookModel.Section getFavouritesSection() {
        // Opens and closes its own data source on each call, independent of the one held in
        // mFavouriteDataSource.
        FavouritesDataSource favouritesDataSource = new FavouritesDataSource(this);
        favouritesDataSource.open();
        ArrayList<String> faves = favouritesDataSource.getAllFavouriteVerses(mBook.getId());
        BookModel.Section favsSection = new BookModel.Section("Favourites", faves);
        favouritesDataSource.close();
        return favsSection;
    }

    // sets the progress bar scaled by 10, optionally animating the change
    private void setProgressBar(final ProgressBar progressBar, int progress, int max, boolean animate) {

        // A max of 0 leaves the current max in place, as the page listener does when only the
        // position changes; a 12-verse section gets max 120, and verse 4 is drawn at 40.
        if(max > 0)
            progressBar.setMax(max * 10);

        if(!animate) {
            progressBar.setProgress(progress * 10);
        } else {
            int animationDuration = 500;
            // Animates from the bar's current value, so consecutive page turns slide on from the
            // previous verse.
            ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", progressBar.getProgress(), progress * 10);
            animation.setDuration(animationDuration);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.start();
        }
    }

    private void setupDrawer() {

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Needs mToolbar, so setupToolbar must run before this method.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        mNavigationView = findViewById(R.id.nav_view);
        mNavigationView.setNavigationItemSelectedListener(this);

        // populate the nav drawer with the header and the sections
        String author = getIntent().getStringExtra(BOOK_AUTHOR);
        String title = getIntent().getStringExtra(BOOK_TITLE);
        String coverFile = getIntent().getStringExtra(BOOK_COVERFILE);
        String color = getIntent().getStringExtra(BOOK_COLOR);
        View hView = mNavigationView.getHeaderView(0);
        ((TextView)hView.findViewById(R.id.navTitle)).setText(author);
        ((TextView)hView.findViewById(R.id.navSubTitle)).setText(title);
        ImageView navImage = hView.findViewById(R.id.navImage);
        // The cover file extra names a drawable resource; the cover is tinted by multiplying with
        // the book color, and the header background uses the same color.
        Drawable navDrawable = ContextCompat.getDrawable(this, getResources().getIdentifier(coverFile, "drawable", getPackageName()));
        navDrawable.setColorFilter(Color.parseColor(color), PorterDuff.Mode.MULTIPLY);
        navImage.setImageDrawable(navDrawable);
        hView.findViewById(R.id.navLayout).setBackgroundColor(Color.parseColor(color));

        Menu menu = mNavigationView.getMenu();
        ArrayList<BookModel.Section> sections = mBook.getSections();

        // set the favourites item with an action view to contain the progress counter
        MenuItem favourites = menu.findItem(R.id.nav_favourites);
        // The action view must exist before counting, since the count is written into it and
        // skipped when it is absent.
        favourites.setActionView(R.layout.menu_counter);
        setFavouriteDrawerActionViewCount();

        // generate the sections drawer
        MenuItem sectionItems = menu.findItem(R.id.nav_sections);
        SubMenu sectionsMenu = sectionItems.getSubMenu();
        for (int i = 0; i < sections.size(); i++) {
            BookModel.Section section = sections.get(i);
            String sectionTitle = section.getTitle();
            Drawable navIcon = ContextCompat.getDrawable(this, R.drawable.ic_action_action_book);
            // Each section's item id and order equal its index in the book, which lets
            // onNavigationItemSelected pass the id straight to goToSection.
            MenuItem menuItem = sectionsMenu.add(0, i, i, sectionTitle);
            menuItem.setIcon(navIcon);
            // set the item with an action view to contain the verse counter
            menuItem.setActionView(R.layout.menu_counter);
            int progress = ReadingPrefsHelper.getLastReadVerseForSection(this, mBook, section);
            setDrawerActionViewProgress(section, progress);

        }
    }

    private void setupViewPager(BookModel.Section section) {

        // The section's book index lets the adapter tie its pages to that section of this book.
        mVersesPagerAdapter = new VersePagerAdapter(
                getSupportFragmentManager(),
                mBook.getId(),
                Color.parseColor(getIntent().getStringExtra(BOOK_COLOR)),
                mBook.indexOf(section),
                section.getVerses()
        );

        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mVersesPagerAdapter);
        mViewPager.setPageTransformer(false, new VersePageTransformer());
        // Keeps two pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(2);
        mVersesPagerAdapter.notifyDataSetChanged();

        // setup the section progress bar
        final ProgressBar sectionProgress = findViewById(R.id.sectionProgress);
        sectionProgress.getProgressDrawable().setColorFilter(Color.parseColor(getIntent().getStringExtra(BOOK_COLOR)), PorterDuff.Mode.SRC_IN);
        // A fresh section starts the bar at verse 1, with the max set from its verse count.
        setProgressBar(sectionProgress, 1, section.getTotalVerses(), false);

        // setup the page change listener
        final BookModel.Section currentSection = section;
        ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int i) {}
            public void onPageSelected(int i) {

                // Pages are zero-based and stored verses one-based, so page 0 is verse 1.
                int newVerse = i + 1;
                Context context = getApplicationContext();

                // update the drawer action view
                setDrawerActionViewProgress(currentSection, newVerse);

                // update the progress bar
                ReadingPrefsHelper.setLastReadVerseForSection(context, mBook, currentSection, newVerse);
                ReadingPrefsHelper.setReadingProgress(context, mBook, getReadingProgress());
                setProgressBar(sectionProgress, newVerse, 0, true);

            }
            public void onPageScrolled(int i, float v, int i2) {}
        };
        // goToSection calls this each time, so listeners bound to an earlier section are removed
        // first; otherwise they would keep writing progress to that section.
        mViewPager.clearOnPageChangeListeners();
        mViewPager.addOnPageChangeListener(pageListener);
    }

    /**
     * Percentage read over the whole book, counting each section from its first verse: a section
     * of n verses adds n - 1 to the maximum and its last read verse minus 1 to the read total. For
     * sections of 5 and 3 verses with verses 3 and 1 last read, sumMax is 6, sumRead is 2, and the
     * integer division 200 / 6 gives 33.
     */
    private int getReadingProgress() {

        int sumMax = 0;
        int sumRead = 0;

        for(BookModel.Section section : mBook.getSections()) {
            sumMax += section.getTotalVerses() - 1;
            int lastRead = ReadingPrefsHelper.getLastReadVerseForSection(this, mBook, section);
            sumRead += lastRead - 1;
        }

        int result = Math.round(sumRead * 100 / sumMax);
        return result;
    }

    private void showGoToVerseDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_goto_verse, null);
        final NumberPicker versePicker = layout.findViewById(R.id.numberPicker);
        // Uses the section recorded as last read, which goToSection updates whenever it rebuilds
        // the pager.
        BookModel.Section section = getLastReadSection();
        versePicker.setMinValue(1);
        versePicker.setMaxValue(section.getTotalVerses());
        versePicker.setValue(ReadingPrefsHelper.getLastReadVerseForSection(this, mBook, section));
        builder.setView(layout)
                .setPositiveButton(R.string.action_go, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        int verseNumber = versePicker.getValue();
                        // Converts the picked one-based verse into the zero-based page index.
                        goToVerse(verseNumber - 1);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {}
                });
        builder.setTitle(R.string.action_go_verse);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void setFavouriteDrawerActionViewCount() {
        // get the total amount of favourite verses for this book
        MenuItem menuSummary = mNavigationView.getMenu().findItem(R.id.nav_favourites);
        // Counts by loading the whole favourites list, so each call queries the data source.
        int total = getFavouritesSection().getTotalVerses();
        Log.d("FAV", total + "");
        TextView countView = (TextView) menuSummary.getActionView();
        if (countView != null )
            countView.setText(String.valueOf(total));

    }

    /**
     * Takes a zero-based page index, or -1 for the last page.
     */
    public void goToVerse(int position) {

        BookModel.Section lastSection = getLastReadSection();
        // The total verse count is one past the last page, and ViewPager clamps it to the last
        // page.
        if (position == -1)
            mViewPager.setCurrentItem(lastSection.getTotalVerses());
        else
            mViewPager.setCurrentItem(position);

    }

    public void goToNextVerse() {

        BookModel.Section lastSection = getLastReadSection();
        // The stored one-based verse equals the zero-based index of the next page: verse 3 stored
        // means page 3, which shows verse 4. On the last verse nothing happens.
        int offset = ReadingPrefsHelper.getLastReadVerseForSection(this, mBook, lastSection);
        if(offset != lastSection.getTotalVerses())
            goToVerse(offset);
    }

    public void goToPreviousVerse() {

        BookModel.Section lastSection = getLastReadSection();
        int offset = ReadingPrefsHelper.getLastReadVerseForSection(this, mBook, lastSection);
        // The stored verse is one-based, so the previous page is offset - 2; verse 1 stays on page 0.
        if(offset != 0)
            goToVerse(Math.max(offset - 2, 0));
        else
            goToSection(0);
    }

    public void goToSection(int index) {

        BookModel.Section section;
        if (index != FAVOURITES_INDEX)
            section = mBook.getSectionAt(index);
        else
            section = getFavouritesSection();

        // The pager is rebuilt before the section is stored as last read, and the stored verse
        // then selects the page, so the section reopens where it was left.
        setupViewPager(section);
        mToolbar.setTitle(section.getTitle());
        ReadingPrefsHelper.setLastReadSection(this, mBook, section);
        int offset = ReadingPrefsHelper.getLastReadVerseForSection(this, mBook, section);
        mViewPager.setCurrentItem(offset - 1);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, and only leaves the activity when the drawer is
        // closed.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Order matters: the drawer toggle needs the toolbar, and the book must be parsed before
        // the drawer lists its sections; the pager itself is first built in onResume.
        mThemeController = new ThemeController(this);
        setupToolbar();
        parseBook();
        setupDrawer();
        // Stays open for the activity's lifetime and is closed in onDestroy.
        mFavouriteDataSource = new FavouritesDataSource(this);
        mFavouriteDataSource.open();

    }

    @Override
    protected void onDestroy() {
        mFavouriteDataSource.close();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_reading_menu, menu);
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Starts a new LibraryActivity without finishing this one.
        if (id == R.id.nav_back_to_library) {
            Intent intent = new Intent(getBaseContext(), LibraryActivity.class);
            startActivity(intent);
        }
        else if(id == R.id.nav_favourites)
            goToSection(FAVOURITES_INDEX);
        else if (id == R.id.nav_about) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ReadingActivity.this);
            builder.setMessage(getIntent().getStringExtra(BOOK_ABOUT))
                    .setTitle(R.string.nav_about_book)
                    .setPositiveButton(R.string.label_back, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {}
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
        else
            goToSection(id);

        // Every selection, including opening the about dialog, closes the drawer afterwards.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The two jump actions return true at once; the other actions fall through to the
        // superclass.
        if (id == R.id.action_go_beginning) {
            goToVerse(0);
            return true;
        }
        else if (id == R.id.action_go_end) {
            goToVerse(-1);
            return true;

        }
        else if (id == R.id.action_go_verse)
            showGoToVerseDialog();
        else if (id == R.id.action_show_theme_dialog) {
            ThemeDialog themeDialog = ThemeDialog.newInstance(this, mThemeController);
            themeDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog);
            themeDialog.show(getSupportFragmentManager(), "ThemeDialog");
        }

        return super.onOptionsItemSelected(item);
    }

    protected void onResume() {
        super.onResume();
        int index = ReadingPrefsHelper.getLastReadSectionIndex(this, mBook);
        // Runs after onCreate and on every return to the activity, so the pager is rebuilt on the
        // last read section each time.
        goToSection(index);
    }
}
