/*
 * Reads the bundled library XML resource into a list of book entries, one per book element, with
 * every field taken from that element's attributes. parseLibrary positions the parser on the root
 * library tag, and readLibrary walks each remaining event and passes each book start tag to
 * readBook. The parser is closed whether parsing succeeds or fails.
 */
package com.solrevan.stoico.library;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.solrevan.stoico.R;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LibraryParser {

    /**
     * A null namespace makes each require call match the tag name in any namespace.
     */
    private static final String ns = null;

    //inner class to represent a book
    class BookEntry {

        long id;
        String title;
        String author;
        String about;
        String datafile;
        String coverfile;
        String color;

        BookEntry(long bookId, String bookTitle, String bookAuthor, String bookAbout, String bookDataFile, String bookCoverFile, String bookColor){
            id = bookId;
            title = bookTitle;
            author = bookAuthor;
            about = bookAbout;
            datafile = bookDataFile;
            coverfile = bookCoverFile;
            color = bookColor;
        }

        public String toString() {
            return id + ": " + title + ", " + author + ", " + datafile;
        }

    }

    private BookEntry readBook(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, "book");
        // Long.valueOf throws NumberFormatException when the id attribute is missing or not
        // numeric; other missing attributes simply become null fields.
        long bookId = Long.valueOf(parser.getAttributeValue(null, "id"));
        String bookTitle = parser.getAttributeValue(null, "title");
        String bookAuthor = parser.getAttributeValue(null, "author");
        String bookAbout = parser.getAttributeValue(null, "about");
        String bookDataFile = parser.getAttributeValue(null, "datafile");
        String bookCoverFile = parser.getAttributeValue(null, "coverfile");
        String bookColor = parser.getAttributeValue(null, "color");
        BookEntry bookEntry = new BookEntry(bookId, bookTitle, bookAuthor, bookAbout, bookDataFile, bookCoverFile, bookColor);
        return bookEntry;
    }

    private ArrayList<BookEntry> readLibrary(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, "library");
        ArrayList<BookEntry> books = new ArrayList<BookEntry>();

        // Runs to the end of the document, so book tags are collected at any depth, in document
        // order.
        while (parser.next() != XmlPullParser.END_DOCUMENT)  {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;
            String name = parser.getName();
            if (name.equals("book"))
                books.add(readBook(parser));
        }
        return books;
    }

    public ArrayList<BookEntry> parseLibrary(Context context) throws XmlPullParserException, IOException {
        XmlResourceParser parser = context.getResources().getXml(R.xml.library);
        try {
            // The two next calls must leave the parser on the library start tag, or the require in
            // readLibrary throws.
            parser.next();
            parser.next();
            return readLibrary(parser);
        }
        catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        finally {
            parser.close();
        }
    }
}
