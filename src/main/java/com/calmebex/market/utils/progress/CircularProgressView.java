/*
 * Draws a spinner: a circle drawable spinning around the view's center and a logo drawable
 * centered on top whose alpha pulses. The constructor reads the logo size and both drawables from
 * styled attributes. The base constructor calls setupAnimators, which registers two
 * PropertyAnimators under string keys and plays them together, each update invalidating the view.
 * drawContent looks those animators up by key and uses their current values. Drawing geometry is
 * cached in onWindowFocusChanged, so until the first focus change all sizes are zero.
 */
package com.calmebex.market.utils.progress;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

import com.calmebex.market.R;

import java.util.concurrent.TimeUnit;

public class CircularProgressView extends ProgressView {
    private static final String ANIMATION_CIRCLE_KEY = "animation_circle";
    private static final String ANIMATION_LOGO_KEY = "animation_logo";
    private final Drawable circleDrawable;
    private final Drawable logoDrawable;
    private int width;
    private int height;
    private int logoWidth;
    private int logoHeight;
    private int centerX;
    private int centerY;
    private int logoLeft;
    private int logoTop;
    private int logoRight;
    private int logoBottom;


    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressView);

        // getDimension yields float pixels, and adding 0.5 before truncating rounds to nearest,
        // e.g. 47.6 becomes 48; an absent attribute gives 0.
        logoWidth = (int) (attributes.getDimension(R.styleable.CircularProgressView_rtfn_logo_width, 0) + 0.5f);
        logoHeight = (int) (attributes.getDimension(R.styleable.CircularProgressView_rtfn_logo_height, 0) + 0.5f);
        circleDrawable = attributes.getDrawable(R.styleable.CircularProgressView_rtfn_circular_circle);
        logoDrawable = attributes.getDrawable(R.styleable.CircularProgressView_rtfn_circular_logo);
        // Recycled only after every read, since the TypedArray must not be used afterwards.
        attributes.recycle();
    }

    /**
     * Runs from ProgressView's constructor before this class's constructor body, so circleDrawable
     * and logoDrawable are still null here; only the constant keys and base helpers are used.
     */
    @Override
    protected void setupAnimators(AnimatorSet animatorSet) {
        PropertyAnimator animator = new PropertyAnimator(ANIMATION_LOGO_KEY, Property.ALPHA);
        animator.setFloatValues(1.0f, 0.1f);
        // sin(pi/2 * t) eases out: at t = 0.5 the fraction is about 0.707, so alpha is 1 + (0.1 -
        // 1) * 0.707, about 0.36, already most of the way down.
        animator.setInterpolator(new Interpolator() {
            private final double halfPi = Math.PI / 2.0d;

            @Override
            public float getInterpolation(float input) {
                return (float) Math.sin(halfPi * input);
            }
        });
        // Infinite count with REVERSE fades the logo out over one second and back in over the
        // next, forever.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setDuration(TimeUnit.MILLISECONDS.toMillis(1000));
        animator.addUpdateListener(this);
        addAnimator(animator);

        // One full linear turn per 1500 ms; on repeat the value jumps from 360 to 0, which looks
        // identical, so the spin is seamless.
        PropertyAnimator circleAnimator = new PropertyAnimator(ANIMATION_CIRCLE_KEY, Property.ROT);
        circleAnimator.setFloatValues(0.0f, 360.0f);
        circleAnimator.setInterpolator(new Interpolator() {

            @Override
            public float getInterpolation(float input) {
                return input;
            }
        });
        circleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        circleAnimator.setDuration(TimeUnit.MILLISECONDS.toMillis(1500));
        circleAnimator.addUpdateListener(this);
        addAnimator(circleAnimator);

        animatorSet.addListener(this);
        animatorSet.playTogether(animator, circleAnimator);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // Clears the whole canvas to transparent so the previous frame does not show through.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);

        // Takes the first animator under the key, as setupAnimators registers exactly one per key.
        PropertyAnimator animator = getAnimators(ANIMATION_CIRCLE_KEY).get(0);
        circleDrawable.setBounds(0, 0, width, height);
        // save/restore confines the rotation to the circle, so the logo below is drawn upright.
        canvas.save();
        canvas.rotate((Float) animator.getAnimatedValue(), centerX, centerY);
        circleDrawable.draw(canvas);
        canvas.restore();

        animator = getAnimators(ANIMATION_LOGO_KEY).get(0);
        logoDrawable.setBounds(logoLeft, logoTop, logoRight, logoBottom);
        // Scales the 0.1 to 1.0 alpha value to 0..255 with rounding: 0.1 * 255 + 0.5 = 26.0 gives
        // 26, and 1.0 gives 255.
        logoDrawable.setAlpha((int) ((Float) animator.getAnimatedValue() * 255 + 0.5f));
        logoDrawable.draw(canvas);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Geometry is recomputed on every focus change, from whatever size the view has at that
        // moment.
        width = getWidth();
        height = getHeight();
        // Rounded half-pixel center: a width of 101 gives 50.5 + 0.5 = 51.
        centerX = (int) (width / 2.0f + 0.5f);
        centerY = (int) (height / 2.0f + 0.5f);
        // Centers the logo box: width 200 and logoWidth 48 give left 76 and right 124.
        logoLeft = (int) (((width - logoWidth) / 2.0f) + 0.5f);
        logoTop = (int) (((height - logoHeight) / 2.0f) + 0.5f);
        logoRight = (int) (((width + logoWidth) / 2.0f) + 0.5f);
        logoBottom = (int) (((height + logoHeight) / 2.0f) + 0.5f);
    }
}
