/*
 * Renders the ImageView's normal content into an offscreen layer, then stamps the subclass's mask
 * over it. The mask is built on the first draw at a non-zero size and cached in mask. It is
 * dropped on every size change, so the next draw rebuilds it to fit.
 */
package com.calmebex.market.view.customshapeview.meg7.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view whose picture is cut to the shape of the mask that getBitmap returns: only the
 * opaque part of the mask is drawn.
 */
public abstract class ShapeImageViewBase extends ImageView {

    protected Context context;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Bitmap mask;

    public ShapeImageViewBase(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ShapeImageViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ShapeImageViewBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        // DST_IN keeps the picture already in the layer and multiplies its alpha by the mask's
        // alpha. A mask alpha of 255 keeps a pixel, 0 clears it and 128 halves it.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    /**
     * The mask for the view's current size; null draws the picture uncut.
     */
    public abstract Bitmap getBitmap();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mask = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Masking is skipped at zero size, where Bitmap.createBitmap cannot make a mask.
        if (getWidth() <= 0 || getHeight() <= 0) {
            super.onDraw(canvas);
            return;
        }
        if (mask == null) {
            mask = getBitmap();
        }
        if (mask == null) {
            super.onDraw(canvas);
            return;
        }
        // The layer stops DST_IN from clearing what lies beneath the view. restoreToCount blends
        // the cut picture back.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        canvas.drawBitmap(mask, 0, 0, maskPaint);
        canvas.restoreToCount(layer);
    }
}
