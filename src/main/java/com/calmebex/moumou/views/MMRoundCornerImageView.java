/*
 * Image view that clips all of its drawing to a rounded rectangle covering the whole view.
 */
package com.calmebex.moumou.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view with rounded corners, for pictures in the chat.
 */
public class MMRoundCornerImageView extends ImageView {
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final float radius;

    public MMRoundCornerImageView(Context context) {
        this(context, null);
    }

    public MMRoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Corner radius of 6 dp turned into pixels; at density 3 it is 18 px.
        radius = 6 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip path is rebuilt on every draw from the current size, so a resize needs no extra
        // handling.
        clipPath.reset();
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // Saving and restoring around the clip keeps it from applying to anything drawn on the
        // canvas afterwards.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
