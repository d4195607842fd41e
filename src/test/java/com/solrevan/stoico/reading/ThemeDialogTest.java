/*
 * Opens the theme dialog over the first book. It checks the dialog window's placement, the font
 * spinner, the size, spacing and margin buttons with their steps, the three colour schemes and
 * that the dialog still works after rotation. Settings are read from the verse view of the current
 * page, and some again after a section change to show they carry over. dialogView caches the
 * dialog's decor view and must be looked up again whenever the dialog is shown anew.
 */
package com.solrevan.stoico.reading;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solrevan.stoico.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class ThemeDialogTest extends AppTestCase {

    private View dialogView;

    private ReadingActivity openThemeDialog() {
        ReadingActivity activity = open(0);
        shadowOf(activity).clickMenuItem(R.id.action_show_theme_dialog);
        idle();
        dialogView = dialog().getWindow().getDecorView();
        return activity;
    }

    private void press(int button, int times) {
        // All presses land before one idle, so posted updates run after the last press.
        for (int i = 0; i < times; i++)
            dialogView.findViewById(button).performClick();
        idle();
    }

    private TextView verseView() {
        return page().findViewById(R.id.verse_text);
    }

    @Test
    public void dialogSitsAtTheBottomAndTheFontSpinnerSetsTheTypeface() {
        ReadingActivity activity = openThemeDialog();
        WindowManager.LayoutParams window = dialog().getWindow().getAttributes();
        assertEquals(Gravity.BOTTOM, window.gravity);
        // Width is two thirds of the screen width, rounded, and the window does not dim the
        // activity behind it.
        assertEquals(Math.round(activity.getResources().getDisplayMetrics().widthPixels * 0.66f), window.width);
        assertEquals(0, window.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Serif is the face before any choice is made.
        assertSame(Typeface.SERIF, verseView().getTypeface());

        Spinner fonts = dialogView.findViewById(R.id.spinner_fonts);
        assertEquals("Serif", fonts.getSelectedItem());
        String[] names = {"Sans", "Serif", "Monospace"};
        Typeface[] faces = {Typeface.SANS_SERIF, Typeface.SERIF, Typeface.MONOSPACE};
        for (int i = 0; i < 3; i++) {
            // Each spinner row is drawn in its own typeface.
            TextView label = (TextView) fonts.getAdapter().getView(i, null, fonts);
            assertEquals(names[i], label.getText());
            assertSame(faces[i], label.getTypeface());
        }
        fonts.setSelection(2);
        idle();
        assertSame(Typeface.MONOSPACE, verseView().getTypeface());
        // A new section keeps the chosen face, so the choice applies to new pages too.
        activity.goToSection(1);
        idle();
        assertSame(Typeface.MONOSPACE, verseView().getTypeface());
    }

    @Test
    public void sizeSpacingAndMarginsStepWithinTheirBounds() {
        ReadingActivity activity = openThemeDialog();
        float density = activity.getResources().getDisplayMetrics().density;
        press(R.id.btn_size_up, 10);
        // Ten presses up give 36sp and one press down 34, so a step is 2sp.
        assertEquals(36 * density, verseView().getTextSize(), 0.5f);
        press(R.id.btn_size_down, 1);
        assertEquals(34 * density, verseView().getTextSize(), 0.5f);
        press(R.id.btn_spacing_down, 5);
        // Spacing steps by 4dp: five presses down reach -8 and one up gives -4.
        assertEquals(-8 * density, verseView().getLineSpacingExtra(), 0.5f);
        press(R.id.btn_spacing_up, 1);
        assertEquals(-4 * density, verseView().getLineSpacingExtra(), 0.5f);
        press(R.id.btn_margins_up, 6);
        // Margins step by 8dp: six up reach 48 and one down 40, applied as left and right padding.
        assertEquals(Math.round(48 * density), verseView().getPaddingLeft());
        press(R.id.btn_margins_down, 1);
        assertEquals(Math.round(40 * density), verseView().getPaddingRight());

        activity.goToSection(2);
        idle();
        // The size set in the dialog carries over to a new section.
        assertEquals(34 * density, verseView().getTextSize(), 0.5f);
    }

    @Test
    public void lightDarkAndSepiaColourThePageAndText() {
        ReadingActivity activity = openThemeDialog();
        int[] buttons = {R.id.btn_theme_dark, R.id.btn_theme_sepia, R.id.btn_theme_light};
        int[] backgrounds = {R.color.themeDarkBackground, R.color.themeSepiaBackground, R.color.themeLightBackground};
        int[] texts = {R.color.themeDarkText, R.color.themeSepiaText, R.color.themeLightText};
        for (int i = 0; i < 3; i++) {
            press(buttons[i], 1);
            // Each scheme sets both the pager background and the verse text colour.
            assertEquals(ContextCompat.getColor(activity, backgrounds[i]), ((ColorDrawable) activity.mViewPager.getBackground()).getColor());
            assertEquals(ContextCompat.getColor(activity, texts[i]), verseView().getCurrentTextColor());
        }
    }

    @Test
    public void dialogStaysUsableWhenTheScreenRotates() {
        ReadingActivity activity = openThemeDialog();
        float density = activity.getResources().getDisplayMetrics().density;
        float size = verseView().getTextSize();
        // +land adds landscape to the qualifiers, and recreate rebuilds the activity under them.
        RuntimeEnvironment.setQualifiers("+land");
        reading.recreate();
        idle();
        // dialog() now returns the dialog shown after recreation, so the cached view is replaced.
        dialogView = dialog().getWindow().getDecorView();
        press(R.id.btn_size_up, 1);
        // One press still adds one 2sp step to the size kept across rotation.
        assertEquals(size + 2 * density, verseView().getTextSize(), 0.5f);
    }
}
