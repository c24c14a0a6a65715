/*
 * Draws its text range on a rounded, colored box that is rectPadding wider on each side than the
 * text. getSize and draw use the same width, so the following text starts right after the box.
 */
package com.calmebex.market.detail.common;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class RoundedBackgroundSpan extends ReplacementSpan {

    private int bgColor = 0xffff0000;
    private int textColor = 0xffffffff;
    private float corner = 0.0f;
    /**
     * Horizontal padding in pixels on each side of the text.
     */
    private float rectPadding = 6;

    public RoundedBackgroundSpan(int bgColor, int textColor, float corner) {
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.corner = corner;
    }


    /**
     * Example: 40 px of text gives 40 + 12 = 52. The font metrics are not changed, so the line
     * height stays the same.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Reports the text width plus 2 × rectPadding, matching the box that draw widens.
        return Math.round(MeasureText(paint, text, start, end) + 2 * rectPadding);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // The box spans the full line from top to bottom, not just the glyphs.
        RectF rect = new RectF(x, top, MeasureText(paint, text, start, end) + x + 2 * rectPadding, bottom);
        paint.setColor(bgColor);
        canvas.drawRoundRect(rect, corner, corner, paint);
        // The paint passed in is left set to textColor after drawing.
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + rectPadding, y, paint);
    }

    private float MeasureText(Paint paint, CharSequence text, int start, int end) {
        return paint.measureText(text, start, end);
    }

}
