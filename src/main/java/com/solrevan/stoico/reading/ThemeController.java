/*
 * Stores the reader's text appearance settings (size, line spacing, side margin, typeface name and
 * colour scheme) in the default shared preferences and applies them to a verse text view and its
 * pager. The dialog's controls call the increase, decrease and set methods. Each of these commits
 * one preference and then sends a local broadcast. Listeners such as the verse fragments respond
 * by calling applyThemeSettings, which rereads every setting and pushes it onto the views, so no
 * setting is cached in a field.
 */
package com.solrevan.stoico.reading;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.solrevan.stoico.R;
import com.solrevan.stoico.view.TextViewEx;

import java.util.LinkedHashMap;

public class ThemeController {

    /**
     * Preference keys; the typeface key holds a name from the typefaces map, and the others hold
     * ints.
     */
    static final String COLOR_SCHEME = "theme_color_scheme";
    static final String TEXT_SIZE = "theme_text_size";
    static final String TEXT_TYPEFACE = "theme_text_typeface";
    static final String LINES_SPACING = "theme_lines_spacing";
    static final String LINES_MARGIN = "theme_lines_margin";

    /**
     * Size is in sp, while spacing and margin are in dp and converted to pixels in
     * applyThemeSettings; each MIN/MAX pair bounds what changeParameter can store.
     */
    static final int DEFAULT_SIZE = 18;
    static final int MIN_SIZE = 8;
    static final int MAX_SIZE = 36;

    static final int DEFAULT_SPACING = 4;
    static final int MIN_SPACING = -8;
    static final int MAX_SPACING = 16;

    static final int DEFAULT_MARGIN = 8;
    static final int MIN_MARGIN = -8;
    static final int MAX_MARGIN = 48;

    /**
     * Step per button press, so text size moves 2 sp at a time from 18 toward 8 or 36.
     */
    static final int SIZE_CHANGE_AMOUNT = 2;
    static final int SPACING_CHANGE_AMOUNT = 4;
    static final int MARGIN_CHANGE_AMOUNT = 8;

    static final String BROADCAST_INTENT = "theme_filter";

    Context mContext;
    SharedPreferences mSharedPreferences;

    /**
     * Maps display name to typeface; the insertion order (Sans, Serif, Monospace) is the order the
     * dialog's spinner lists them in.
     */
    LinkedHashMap<String, Typeface> typefaces;

    ThemeController(Context context) {
        mContext = context;
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        typefaces = new LinkedHashMap<>();
        typefaces.put("Sans", Typeface.SANS_SERIF);
        typefaces.put("Serif", Typeface.SERIF);
        typefaces.put("Monospace", Typeface.MONOSPACE);
    }

    /**
     * Reads the current value, or the default if none is stored, adds the signed step and clamps
     * to [min, max]. Size 18 + 2 gives 20, size 36 + 2 gives 38 clamped to 36, and margin -8 - 8
     * gives -16 clamped to -8. A press at a limit still writes and broadcasts.
     */
    private void changeParameter(String param, int defaultValue, int min, int max, int changeAmount) {
        int oldValue = mSharedPreferences.getInt(param, defaultValue);
        int newValue = Math.min(Math.max(oldValue  + changeAmount, min), max);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(param, newValue);
        // commit finishes the write before the broadcast below, so receivers that reread
        // preferences see the new value.
        editor.commit();
        propagateChanges();
    }

    private void propagateChanges() {
        Intent intent = new Intent(ThemeController.BROADCAST_INTENT);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    void applyThemeSettings(ViewPager mainView, TextViewEx textView) {
        int size = mSharedPreferences.getInt(TEXT_SIZE, DEFAULT_SIZE);
        int spacing = mSharedPreferences.getInt(LINES_SPACING, DEFAULT_SPACING);
        int margin = mSharedPreferences.getInt(LINES_MARGIN, DEFAULT_MARGIN);
        // The default name is Serif; a stored name that isn't a key yields a null typeface here.
        Typeface typeface = typefaces.get(getTypeface());

        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        textView.setTypeface(typeface);
        // Spacing is added as extra pixels between lines with multiplier 1, e.g. 4 dp on a
        // density-2 screen adds 8 px; negative values down to -8 dp pull lines closer.
        textView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacing, mContext.getResources().getDisplayMetrics()), 1);
        // Margin becomes equal left and right padding, rounded to whole pixels: 8 dp at density
        // 1.5 is 12 px.
        margin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin, mContext.getResources().getDisplayMetrics()));
        textView.setPadding(margin, 0, margin, 0);

        // The scheme defaults to 0 (light) when none is stored.
        changeColors(mainView, textView, mSharedPreferences.getInt(COLOR_SCHEME, 0));
    }

    void changeColors(ViewPager mainView, TextView textView, int colorScheme) {
        int backgroundColor, textColor;

        // default sits before case 0 and falls into it, so any unknown scheme number shows the
        // light colours.
        switch (colorScheme) {
            default:
            case 0:
                backgroundColor = ContextCompat.getColor(mContext, R.color.themeLightBackground);
                textColor = ContextCompat.getColor(mContext, R.color.themeLightText);
                break;
            case 1:
                backgroundColor = ContextCompat.getColor(mContext, R.color.themeDarkBackground);
                textColor = ContextCompat.getColor(mContext, R.color.themeDarkText);
                break;
            case 2:
                backgroundColor = ContextCompat.getColor(mContext, R.color.themeSepiaBackground);
                textColor = ContextCompat.getColor(mContext, R.color.themeSepiaText);
                break;
        }

        // Either view may be null; a null view is simply left unchanged.
        if (mainView != null) {
            mainView.setBackgroundColor(backgroundColor);
        }

        if (textView != null) {
            textView.setTextColor(textColor);
        }
    }

    void decreaseLinesMargin() {
        changeParameter(LINES_MARGIN, DEFAULT_MARGIN, MIN_MARGIN, MAX_MARGIN, -MARGIN_CHANGE_AMOUNT);
    }

    void decreaseLinesSpacing() {
        changeParameter(LINES_SPACING, DEFAULT_SPACING, MIN_SPACING, MAX_SPACING, -SPACING_CHANGE_AMOUNT);
    }
    void decreaseMainTextSize() {
        changeParameter(TEXT_SIZE, DEFAULT_SIZE, MIN_SIZE, MAX_SIZE, -SIZE_CHANGE_AMOUNT);
    }

    String getTypeface() {
        return mSharedPreferences.getString(TEXT_TYPEFACE, "Serif");
    }

    void increaseLinesMargin() {
        changeParameter(LINES_MARGIN, DEFAULT_MARGIN, MIN_MARGIN, MAX_MARGIN, MARGIN_CHANGE_AMOUNT);
    }

    void increaseLinesSpacing() {
        changeParameter(LINES_SPACING, DEFAULT_SPACING, MIN_SPACING, MAX_SPACING, SPACING_CHANGE_AMOUNT);
    }

    void increaseMainTextSize() {
        changeParameter(TEXT_SIZE, DEFAULT_SIZE, MIN_SIZE, MAX_SIZE, SIZE_CHANGE_AMOUNT);
    }

    /**
     * Stores the number as given without range checking; changeColors maps 0, 1 and 2 to light,
     * dark and sepia.
     */
    void setColorScheme(int newColorScheme) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(COLOR_SCHEME, newColorScheme);
        editor.commit();
        propagateChanges();
    }

    void setTypeface(String newTypefaceString) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(TEXT_TYPEFACE, newTypefaceString);
        editor.commit();
        propagateChanges();
    }
}
