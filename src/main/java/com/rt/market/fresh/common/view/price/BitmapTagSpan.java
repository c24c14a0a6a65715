/*
 * Sizes an ImageSpan bitmap to the paint's text height while keeping its aspect ratio. It reports
 * the paint's own font metrics, so a line holding the tag is no taller than plain text.
 */
package com.rt.market.fresh.common.view.price;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * A label picture in a product's name, scaled to the text's height and centred on its line.
 */
public class BitmapTagSpan extends ImageSpan {

    public BitmapTagSpan(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        int height = metrics.descent - metrics.ascent;
        // The width keeps the ratio with integer division: ascent -30 and descent 8 give height
        // 38, and a 60x20 bitmap becomes 114x38. An intrinsic height of zero gives width 0.
        int width = drawable.getIntrinsicHeight() > 0
                ? drawable.getIntrinsicWidth() * height / drawable.getIntrinsicHeight() : 0;
        drawable.setBounds(0, 0, width, height);
        if (fm != null) {
            fm.ascent = metrics.ascent;
            fm.descent = metrics.descent;
            fm.top = metrics.top;
            fm.bottom = metrics.bottom;
        }
        return width;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        // Moving to the baseline plus the negative ascent puts the top of the bounds at the text's
        // ascent, so the picture spans from ascent to descent.
        canvas.translate(x, y + paint.getFontMetricsInt().ascent);
        drawable.draw(canvas);
        canvas.restore();
    }
}
