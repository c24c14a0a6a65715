/*
 * Fresco drawee that scales itself with a pinch: a ScaleGestureDetector multiplies a running scale
 * and applies it to the view, while update sets the aspect ratio from the image size and resets
 * the zoom.
 */
package com.calmebex.moumou.views.photodraweeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A Fresco image view that the user can zoom with two fingers (the big-picture viewer's page).
 */
public class PhotoDraweeView extends SimpleDraweeView {
    private static final float MAX_SCALE = 3f;
    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;

    public PhotoDraweeView(Context context) {
        this(context, null);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamped to the range 1 to 3: at scale 2.5 a factor of 1.4 gives 3.5, which is
                // stored as 3; pinching in never shrinks the view below 1.
                scale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    /**
     * The loaded image's size: the view takes its aspect ratio and starts unzoomed.
     */
    public void update(int imageWidth, int imageHeight) {
        if (imageWidth > 0 && imageHeight > 0) {
            // An 800 by 600 image gives a ratio of 1.333; a zero or negative side skips this step,
            // but the zoom is still reset.
            setAspectRatio((float) imageWidth / imageHeight);
        }
        scale = 1f;
        setScaleX(scale);
        setScaleY(scale);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // While a pinch is in progress the event is consumed here; otherwise the drawee's own
        // touch handling decides.
        return scaleDetector.isInProgress() || super.onTouchEvent(event);
    }
}
