/*
 * Returns a new bitmap that is transparent except for a filled black heart made of two mirrored
 * cubic curves.
 */
package com.calmebex.market.view.customshapeview.meg7.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Mask of a heart filling the view.
 */
public class HeartShape {

    public static Bitmap getBitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        Path path = new Path();
        // The left lobe runs from the notch at (w/2, 0.3h) to the tip at (w/2, h). At 100×100 that
        // is (50, 30) to (50, 100).
        path.moveTo(width / 2f, height * 0.3f);
        path.cubicTo(width * 0.15f, -height * 0.1f, -width * 0.25f, height * 0.45f, width / 2f, height);
        // This mirrors the left lobe about x = w/2, since 0.85 = 1 − 0.15 and 1.25 = 1 + 0.25. The
        // default fill style closes each open subpath.
        path.moveTo(width / 2f, height * 0.3f);
        path.cubicTo(width * 0.85f, -height * 0.1f, width * 1.25f, height * 0.45f, width / 2f, height);
        new Canvas(bitmap).drawPath(path, paint);
        return bitmap;
    }
}
