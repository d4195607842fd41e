/*
 * Animates verse pages during pager swipes: the page's buttons shrink and its text fades as the
 * page moves away from the centre. transformPage gets each page's offset, 0 when centred, -1 one
 * page to the left and 1 one page to the right.
 */
package com.solrevan.stoico.reading;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.solrevan.stoico.R;

public class VersePageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    /**
     * Clears every transform property first, because values set on an earlier call would otherwise
     * persist on the same view.
     */
    void onPreTransform(View page, float position) {
        page.setRotationX(0);
        page.setRotationY(0);
        page.setRotation(0);
        page.setScaleX(1);
        page.setScaleY(1);
        page.setPivotX(0);
        page.setPivotY(0);
        page.setTranslationY(0);
        page.setTranslationX(0);
        page.setAlpha(1);
}

    @Override
    public void transformPage(@NonNull View page, float position) {
        onPreTransform(page, position);

        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            page.setAlpha(1);

        } else if (position <= 0) { // [-1,0]
            // Leaving to the left: at position -0.25 the buttons scale to 0.75 and the text alpha
            // is 0.75; at -1 both reach 0.
            page.setAlpha(1);
            page.setScaleX(1);
            page.setScaleY(1);
            page.findViewById(R.id.fab_share).setScaleX(1 + position);
            page.findViewById(R.id.fab_share).setScaleY(1 + position);
            page.findViewById(R.id.fab_next).setScaleX(1 + position);
            page.findViewById(R.id.fab_next).setScaleY(1 + position);
            page.findViewById(R.id.fab_favourite).setScaleX(1 + position);
            page.findViewById(R.id.fab_favourite).setScaleY(1 + position);
            page.findViewById(R.id.verse_text).setAlpha(1 + position);
        } else if (position <= 1) { // (0,1]
            // Coming in from the right, mirrored: position 0.25 also gives 0.75, and position 1
            // gives 0.
            page.findViewById(R.id.fab_share).setScaleX(1 - position);
            page.findViewById(R.id.fab_share).setScaleY(1 - position);
            page.findViewById(R.id.fab_next).setScaleX(1 - position);
            page.findViewById(R.id.fab_next).setScaleY(1 - position);
            page.findViewById(R.id.fab_favourite).setScaleX(1 - position);
            page.findViewById(R.id.fab_favourite).setScaleY(1 - position);
            page.findViewById(R.id.verse_text).setAlpha(1 - position);
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            page.setAlpha(0);
        }
    }
}
