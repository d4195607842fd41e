package com.solrevan.stoico.reading;

import java.util.ArrayList;

/**
 * A book as BookParser reads it: sections in order, each a list of verse strings.
 */
public class BookModel {

    public static class Book {

        private long mId;
        private String mTitle;
        private ArrayList<Section> mSections;

        Book(String title, ArrayList<Section> sections) {
            mTitle = title;
            mSections = sections;
        }

        public long getId() {
            return mId;
        }

        void setId(long id) {
            mId = id;
        }

        /**
         * The text of the id as ReadingPrefsHelper puts it in its keys.
         */
        public String getStringId() {
            return String.valueOf(mId);
        }

        ArrayList<Section> getSections() {
            return mSections;
        }

        Section getSectionAt(int index) {
            return mSections.get(index);
        }

        /**
         * -1 for a section that is not among this book's, such as the favourites section.
         */
        public int indexOf(Section section) {
            return mSections.indexOf(section);
        }
    }

    public static class Section {

        private String mTitle;
        private ArrayList<String> mVerses;

        Section(String title, ArrayList<String> verses) {
            mTitle = title;
            mVerses = verses;
        }

        String getTitle() {
            return mTitle;
        }

        ArrayList<String> getVerses() {
            return mVerses;
        }

        int getTotalVerses() {
            return mVerses.size();
        }
    }
}
