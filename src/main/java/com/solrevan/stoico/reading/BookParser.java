/*
 * Builds a book model from an XML resource chosen by name: a book element holding section
 * elements, each with a title attribute and verse elements of plain text. Each read method starts
 * on its element's start tag and returns with the parser on that element's end tag. That lets the
 * enclosing loop stop at its own END_TAG.
 */
package com.solrevan.stoico.reading;

import android.content.Context;
import android.content.res.XmlResourceParser;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BookParser {

    private static final String ns = null;

    private BookModel.Book readbook(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, "book");
        String title = "";
        ArrayList<BookModel.Section> sections = new ArrayList<BookModel.Section>();
        // Because readSection consumes through each section's end tag, the first END_TAG seen here
        // is the book's own.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;
            String name = parser.getName();
            if (name.equals("section")) {
                sections.add(readSection(parser));
            }
        }
        return new BookModel.Book(title, sections);
    }

    private BookModel.Section readSection(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, "section");
        String title = parser.getAttributeValue(null, "title");
        ArrayList<String> verses = new ArrayList<String>();
        while (parser.next() != XmlPullParser.END_TAG) {

            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;

            String name = parser.getName();
            if (name.equals("verse"))
                verses.add(readPart(parser));

        }
        return new BookModel.Section(title, verses);
    }

    private String readPart(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "verse");
        String verse = readText(parser);
        // Requires the verse to hold nothing but text, so markup inside a verse fails here.
        parser.require(XmlPullParser.END_TAG, ns, "verse");
        return verse;
    }

    private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        // For an empty verse element, next already returns its end tag and the verse is an empty
        // string; otherwise nextTag moves past the text onto the end tag.
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }

    public BookModel.Book parse(Context context, String resName) throws XmlPullParserException, IOException {
        // getIdentifier returns 0 for an unknown name, and getXml then throws
        // Resources.NotFoundException before the try block is reached.
        int resId = context.getResources().getIdentifier(resName, "xml", context.getPackageName());
        XmlResourceParser parser = context.getResources().getXml(resId);
        try {
            parser.next();
            parser.next();
            return readbook(parser);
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
