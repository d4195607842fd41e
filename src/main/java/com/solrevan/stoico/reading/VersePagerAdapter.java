/*
 * Supplies one VerseFragment per verse string of a section, passing the book id, colour and
 * section index along to each page.
 */
package com.solrevan.stoico.reading;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

class VersePagerAdapter extends FragmentStatePagerAdapter {

    ViewPager mViewPager;
    private ArrayList<String> verses;
    private int sectionIndex;
    private long book;
    private int bookColor;

    VersePagerAdapter(FragmentManager fragmentManager, long book, int bookColor, int sectionIndex, ArrayList<String> verses) {
        super(fragmentManager);
        this.book = book;
        this.bookColor = bookColor;
        this.verses = verses;
        this.sectionIndex = sectionIndex;
    }

    @Override
    public int getCount() {
        return verses.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a fresh fragment on each call; saving and restoring existing fragments is left to
        // FragmentStatePagerAdapter.
        return VerseFragment.newInstance(book, bookColor, sectionIndex, verses.get(position), mViewPager);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so a
        // changed verse list is always redisplayed.
        return POSITION_NONE;
    }
}
