/*
 * Builds book cover bitmaps from drawable resources by stacking three layers: a base image tinted
 * with a given colour, a binder image, and the named cover art multiplied over both. Also resolves
 * drawable names to ids and darkens colours.
 */
package com.solrevan.stoico.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;

import com.solrevan.stoico.R;

public class CoverHelper {

    /**
     * coverColor must be a string Color.parseColor accepts, such as "#RRGGBB", or parsing throws
     * IllegalArgumentException.
     */
    public static Bitmap getCover(Context context, String coverName, String coverColor) {
        int coverId = getCoverDrawableId(context, coverName);
        Bitmap src = BitmapFactory.decodeResource(context.getResources(), coverId);
        Bitmap dstBase = BitmapFactory.decodeResource(context.getResources(), R.drawable.base);
        Bitmap dstBinder = BitmapFactory.decodeResource(context.getResources(), R.drawable.binder);
        // The result takes the base image's size, and every layer is drawn at the origin, so
        // anything outside that area is cropped.
        Bitmap result = Bitmap.createBitmap(dstBase.getWidth(), dstBase.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas resultCanvas = new Canvas(result);
        Paint dstColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // MULTIPLY scales each channel of the base by the colour, so white base pixels come out
        // exactly that colour.
        dstColorPaint.setColorFilter(new PorterDuffColorFilter(Color.parseColor(coverColor), PorterDuff.Mode.MULTIPLY));
        Paint coverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        coverPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));

        resultCanvas.drawBitmap(dstBase, 0, 0, dstColorPaint);
        resultCanvas.drawBitmap(dstBinder, 0, 0, null);
        resultCanvas.drawBitmap(src, 0, 0, coverPaint);

        return result;
    }

    public static int getCoverDrawableId(Context context, String coverName){
        Resources r = context.getResources();
        // getIdentifier returns 0 when no drawable has that name.
        return r.getIdentifier(coverName, "drawable", context.getPackageName());
    }

    public static int darkenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // A value of 0.8 becomes 0.6; hue and saturation stay unchanged.
        hsv[2] *= 0.75f; // value component
        return Color.HSVToColor(hsv);
    }

}
