/*
 * View that strokes a grey ring, 3 dp wide, inscribed in its padded area, and draws only the
 * leading fraction of it given by progress. onSizeChanged builds and measures the ring, and onDraw
 * cuts the segment to draw. The lazily made PathAnimator drives progress from 0 to 1, and both
 * stop and detaching from the window set it back to 1.
 */
package com.calmebex.svg;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * Loading mark that draws a ring path progressively: the ring inscribed in the view is traced
 * from 0 to its full length while the PathAnimator runs.
 */
public class PathView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final Path segment = new Path();
    private final PathMeasure measure = new PathMeasure();
    /**
     * Starts at 1, so the full ring shows whenever no animation is running.
     */
    private float progress = 1f;
    private PathAnimator pathAnimator;

    public PathView(Context context) {
        this(context, null);
    }

    public PathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFF999999);
    }

    public PathAnimator getPathAnimator() {
        if (pathAnimator == null) {
            pathAnimator = new PathAnimator();
        }
        return pathAnimator;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        path.reset();
        float stroke = paint.getStrokeWidth();
        // The stroke width is subtracted so the outer half of the stroke stays inside the padding:
        // a 100 by 80 view with padding 10 and stroke 6 gives (min(80, 60) - 6) / 2, a radius of
        // 27 centred at (50, 40).
        float radius = (Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom()) - stroke) / 2f;
        // A view too small for the stroke leaves the path empty, so its measured length is 0 and
        // nothing is drawn.
        if (radius > 0) {
            path.addCircle(getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight()) / 2f,
                    getPaddingTop() + (h - getPaddingTop() - getPaddingBottom()) / 2f, radius, Path.Direction.CW);
        }
        measure.setPath(path, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        segment.reset();
        // Takes the path from its start to its length times progress, beginning with a move so
        // that the segment can be drawn on its own.
        measure.getSegment(0, measure.getLength() * progress, segment, true);
        canvas.drawPath(segment, paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (pathAnimator != null) {
            pathAnimator.stop();
        }
        super.onDetachedFromWindow();
    }

    /** Traces the path from nothing to full; stop leaves the path drawn in full. */
    public class PathAnimator {

        private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);

        PathAnimator() {
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progress = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }

        public void setDuration(int duration) {
            animator.setDuration(duration);
        }

        public void setInterpolator(Interpolator interpolator) {
            animator.setInterpolator(interpolator);
        }

        public void repeatInfinitely() {
            animator.setRepeatCount(ValueAnimator.INFINITE);
        }

        public void start() {
            animator.start();
        }

        public void stop() {
            animator.cancel();
            // cancel does not deliver a final update, so progress is set to 1 here to leave the
            // ring complete.
            progress = 1f;
            invalidate();
        }
    }
}
