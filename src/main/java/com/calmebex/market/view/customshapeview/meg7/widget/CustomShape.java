package com.calmebex.market.view.customshapeview.meg7.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Mask drawn from a drawable resource stretched over the view; null without a resource.
 */
public class CustomShape {

    public static Bitmap getBitmap(Context context, int width, int height, int maskResId) {
        if (maskResId == 0) {
            return null;
        }
        Drawable drawable = context.getResources().getDrawable(maskResId);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
