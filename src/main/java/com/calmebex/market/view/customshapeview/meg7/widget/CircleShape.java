/*
 * Returns a new ARGB_8888 bitmap that is transparent except for a black anti-aliased circle.
 */
package com.calmebex.market.view.customshapeview.meg7.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Mask of the largest circle centred in the view.
 */
public class CircleShape {

    public static Bitmap getBitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        // The radius is half the shorter side. At 200×100 the circle sits at (100, 50) with radius
        // 50.
        new Canvas(bitmap).drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
        return bitmap;
    }
}
