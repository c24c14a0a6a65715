/*
 * Shows its drawable clipped to an oval inscribed in the view bounds, which is a circle when the
 * view is square. onDraw renders the drawable into an offscreen ARGB bitmap the size of the view,
 * masks it with an opaque oval from getBitmap using DST_IN, and draws the result. The masked
 * bitmap is held weakly and the mask strongly between draws. invalidate, also reached from
 * onSizeChanged, drops the cached result and recycles the mask so the next onDraw rebuilds both at
 * the current size.
 */
package com.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class CircleUserImageView extends ImageView {

    private static final Xfermode dstInXfermode = new PorterDuffXfermode(
            PorterDuff.Mode.DST_IN);

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Bitmap maskBitmap;
    private WeakReference<Bitmap> cachedBitmap;

    public CircleUserImageView(Context context) {
        super(context);
    }

    public CircleUserImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleUserImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void invalidate() {
        // Clearing the weak reference makes onDraw re-render the drawable, so any change that
        // invalidates the view is picked up.
        cachedBitmap = null;
        if (maskBitmap != null) {
            // The recycled mask stays referenced; onDraw's isRecycled check is what triggers
            // building a new one.
            maskBitmap.recycle();
        }
        super.invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        invalidate();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // Layout previews skip the bitmap work and draw as a plain ImageView.
        if (isInEditMode()) {
            super.onDraw(canvas);
            return;
        }

        // The offscreen layer is popped by restoreToCount in finally, so the canvas stays balanced
        // even when drawing throws.
        final int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(),
                null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                        | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                        | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                        | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        try {

            Bitmap bitmap = cachedBitmap != null ? cachedBitmap.get()
                    : null;
            // The garbage collector may have cleared the weak reference, in which case the masked
            // bitmap is rebuilt here.
            if (bitmap == null || bitmap.isRecycled()) {
                final Drawable drawable = getDrawable();
                if (drawable != null) {
                    // Before layout the width or height is 0, createBitmap throws, and the catch
                    // below logs the failure instead of drawing.
                    Bitmap bm = Bitmap.createBitmap(getWidth(), getHeight(),
                            Bitmap.Config.ARGB_8888);

                    final Canvas bmCanvas = new Canvas(bm);
                    // The drawable is stretched to the full view size; the view's image matrix is
                    // not applied to this canvas.
                    drawable.setBounds(0, 0, getWidth(), getHeight());
                    drawable.draw(bmCanvas);

                    if (maskBitmap == null || maskBitmap.isRecycled()) {
                        maskBitmap = getBitmap(getWidth(), getHeight());

                    }

                    mPaint.reset();
                    mPaint.setFilterBitmap(false);
                    // DST_IN keeps the drawable's pixels scaled by the mask's alpha, so everything
                    // outside the oval becomes transparent.
                    mPaint.setXfermode(dstInXfermode);

                    bmCanvas.drawBitmap(maskBitmap, 0, 0, mPaint);

                    cachedBitmap = new WeakReference<Bitmap>(bm);
                    bitmap = bm;
                }
            }

            if (bitmap != null) {
                // Clearing the xfermode draws the masked result with normal source-over blending.
                mPaint.setXfermode(null);
                canvas.drawBitmap(bitmap, 0, 0, mPaint);
            }
        } catch (Exception e) {
            System.gc();

            Log.e(CircleUserImageView.class.getSimpleName(), String.format(
                    "Failed to draw, Id :: %s. Error occurred :: %s", getId(),
                    e.toString()));
        } finally {
            canvas.restoreToCount(saveCount);
        }
    }

    /** for the mask bitmap */
    public Bitmap getBitmap(int widthBitmap, int heightBitmap) {
        Bitmap output = Bitmap.createBitmap(widthBitmap, heightBitmap,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // Only the opaque alpha matters to the DST_IN mask; the color itself never shows.
        final int color = 0xFF000000;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);

        RectF rectF = new RectF(0, 0, widthBitmap, heightBitmap);

        canvas.drawOval(rectF, paint);

        return output;
    }

}
