/*
 * Shows a picture under a square frame, lets the user pan and pinch it, and cuts out what lies
 * inside the frame. onSizeChanged sets the frame and clears placed; onDraw or clip then run place,
 * which sets minScale and resets the shared matrix. Touch moves and the scale detector change that
 * matrix, each change followed by keepCovering, and clip draws through the same matrix, so the cut
 * matches the screen.
 */
package com.calmebex.market.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The avatar cutter: a square frame in the middle of the view, the picture under it moved with one
 * finger and zoomed with two, always covering the frame; the parts outside the frame are dimmed.
 * {@link #clip()} gives the part of the picture inside the frame.
 */
public class ClipImageView extends ImageView {

    /**
     * Zoom cap relative to minScale: the picture can grow to four times the size that just covers
     * the frame.
     */
    private static final float MAX_SCALE_FACTOR = 4f;

    private final Matrix matrix = new Matrix();
    private final RectF frame = new RectF();
    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private float minScale;
    private float lastX;
    private float lastY;
    private boolean placed;

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        dimPaint.setColor(0x99000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = currentScale();
                float factor = detector.getScaleFactor();
                // Keeps the scale between minScale and four times it. Example: minScale 0.5, scale
                // 1.8 and factor 1.2 would give 2.16 > 2.0, so factor becomes 2.0 / 1.8 ≈ 1.11.
                if (scale * factor < minScale) {
                    factor = minScale / scale;
                } else if (scale * factor > minScale * MAX_SCALE_FACTOR) {
                    factor = minScale * MAX_SCALE_FACTOR / scale;
                }
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepCovering();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        placed = false;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The side is 80% of the shorter edge, centred: a 1080 x 1920 view gives side 864 and
        // frame (108, 528, 972, 1392).
        float side = Math.min(w, h) * 0.8f;
        frame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        placed = false;
    }

    /** Scales the picture to just cover the frame and centres it. */
    private void place() {
        Drawable drawable = getDrawable();
        if (drawable == null || frame.isEmpty() || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        // The larger ratio makes both sides at least the frame's. Example: a 2000 x 1000 picture
        // in that 864 frame gives max(0.432, 0.864) = 0.864, so 1728 x 864, shifted to x -324 and
        // y 528 to centre it.
        minScale = Math.max(frame.width() / dw, frame.height() / dh);
        matrix.reset();
        matrix.postScale(minScale, minScale);
        matrix.postTranslate(frame.centerX() - dw * minScale / 2, frame.centerY() - dh * minScale / 2);
        setImageMatrix(matrix);
        placed = true;
    }

    private float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // Only uniform scales and translations go into the matrix, so its x scale is the zoom.
        return values[Matrix.MSCALE_X];
    }

    /** Moves the picture back so that no edge of it lies inside the frame. */
    private void keepCovering() {
        Drawable drawable = getDrawable();
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(bounds);
        float dx = 0;
        float dy = 0;
        // As the scale never drops below minScale, the picture is at least as wide and tall as the
        // frame, so at most one side per axis can lie inside it and fixing that one is enough.
        if (bounds.left > frame.left) {
            dx = frame.left - bounds.left;
        } else if (bounds.right < frame.right) {
            dx = frame.right - bounds.right;
        }
        if (bounds.top > frame.top) {
            dy = frame.top - bounds.top;
        } else if (bounds.bottom < frame.bottom) {
            dy = frame.bottom - bounds.bottom;
        }
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null || !placed) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags only with one finger and no pinch running; the last position is still
                // updated so a drag after a pinch does not jump.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepCovering();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Follows a finger that stays down, index 1 if the first one lifted and 0
                // otherwise, so the next move is measured from it.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!placed) {
            // Placing here also covers a picture set before the view had a size.
            place();
        }
        super.onDraw(canvas);
        Path outside = new Path();
        // Even-odd filling leaves the frame, covered by both rectangles, unfilled, so only the
        // area around it is dimmed.
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.addRect(frame, Path.Direction.CW);
        canvas.drawPath(outside, dimPaint);
        canvas.drawRect(frame, borderPaint);
    }

    /** The part of the picture inside the frame, at screen size; null without a picture. */
    public Bitmap clip() {
        Drawable drawable = getDrawable();
        if (drawable == null || frame.isEmpty()) {
            return null;
        }
        if (!placed) {
            place();
        }
        Bitmap bitmap = Bitmap.createBitmap((int) frame.width(), (int) frame.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Moves the frame's corner to the bitmap's origin, then applies the on-screen matrix, so
        // the bitmap holds the framed pixels; the int casts drop any fraction of the frame size.
        canvas.translate(-frame.left, -frame.top);
        canvas.concat(matrix);
        drawable.draw(canvas);
        return bitmap;
    }
}
