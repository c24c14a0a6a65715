/*
 * Text span that draws the current frame of a GifDrawable, which the span requires, and advances
 * it only when draw runs and the frame's duration has passed, so animation moves only while the
 * text is redrawn. The drawable's bounds set the span's size.
 */
package com.calmebex.moumou.main.chat.view.gif;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

public class GifSpan extends DynamicDrawableSpan {

    private Drawable		mDrawable;
    private long			lastFrameTime;

    public GifSpan (Drawable d) {
        super();

        mDrawable = d;
        lastFrameTime = System.currentTimeMillis();
    }

    @Override
    public Drawable getDrawable() {
        return ((GifDrawable)mDrawable).getDrawable();
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fm) {
        Rect d = mDrawable.getBounds();

        if (fm != null) {
            // The drawable sits wholly above the baseline: bounds bottom 48 gives ascent -48 and
            // descent 0.
            fm.ascent = -d.bottom;
            fm.descent = 0;

            fm.top = fm.ascent;
            fm.bottom = 0;
        }

        return d.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {

        advanceIfDue();

        Drawable b = getDrawable();
        if (b != null) {
            canvas.save();

            // Aligns the drawable's bottom with the line bottom, raised by the font descent for
            // baseline alignment.
            int transY = bottom - mDrawable.getBounds().bottom;
            if (mVerticalAlignment == ALIGN_BASELINE) {
                transY -= paint.getFontMetricsInt().descent;
            }

            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }
    }

    public void advanceIfDue() {
        long current = System.currentTimeMillis();
        // Strictly longer than the frame's duration: a 100 ms frame drawn at 90 and 120 ms
        // advances at 120, and the gap between draws adds to the shown delay.
        if (current - lastFrameTime > ((GifDrawable)mDrawable).getFrameDuration()) {
            ((GifDrawable)mDrawable).nextFrame();
            lastFrameTime = current;
        }
    }

}
