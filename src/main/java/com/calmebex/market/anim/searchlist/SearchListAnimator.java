/*
 * Animates views on a search list screen in two ways. Slide and fade methods each start a lazily
 * built ObjectAnimator, and most of them first cancel the animator of their opposite.
 * startFlyAnimation copies a source image into a shared floating image view and places it over the
 * source. It then hands root-relative start and cart positions to SearchListAnimator2 together
 * with flyListener, which writes each tagged value onto the floating image or the cart. restore
 * resets the floating image before each flight. The static startFlyAnimation is a separate timer
 * that reports only start and end.
 */
package com.calmebex.market.anim.searchlist;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.calmebex.market.view.customshapeview.meg7.widget.CustomShapeImageView;
import com.calmebex.market.R;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.utils.Utils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.lang.ref.SoftReference;

public class SearchListAnimator {

    /**
     * Each animator is built on the first call of its method and reused afterwards, so it keeps
     * the view, distance and duration of that first call and ignores later arguments.
     */
    private ObjectAnimator slideUpAnimator;
    private ObjectAnimator slideDownAnimator;

    private ObjectAnimator slideInFromDownAnimator;
    private ObjectAnimator slideOutDownAnimator;

    private ObjectAnimator fadeInRiseAnimator;
    private ObjectAnimator fadeOutFallAnimator;

    private ObjectAnimator fadeInAnimator;
    private ObjectAnimator fadeOutAnimator;

    private ObjectAnimator fadeInSecondAnimator;
    private ObjectAnimator fadeOutSecondAnimator;

    /**
     * The root view's window position, with topOffset taken off y; computed by the first flight
     * and then kept.
     */
    private int offsetX;
    private int offsetY;

    /**
     * Taken from the first startFlyAnimation call; views passed on later calls are not used.
     */
    private ImageView cartImage;
    private CustomShapeImageView flyImage;
    /**
     * Target sizes in pixels for the cart and fly scales, converted from 60 and 36 dp at
     * construction.
     */
    private final float cartSize = Utils.dip2px(FNApplication.getContext(), 60);
    private final float flySize = Utils.dip2px(FNApplication.getContext(), 36);
    /**
     * Subtracted from the root's y when the offsets are first computed, so it has to be set before
     * the first flight to take effect.
     */
    private int topOffset = 0;

    public void slideOutDown(View view, int height, int duration) {
        if (slideInFromDownAnimator != null)
            slideInFromDownAnimator.cancel();

        if (slideOutDownAnimator == null) {
            // Moves the view from its place down by height pixels.
            slideOutDownAnimator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("translationY", 0, height)).setDuration(duration);
            slideOutDownAnimator.setInterpolator(new DecelerateInterpolator());
        }
        slideOutDownAnimator.start();
    }

    public void slideInFromDown(View view, int height, int duration) {
        if (slideOutDownAnimator != null)
            slideOutDownAnimator.cancel();

        if (slideInFromDownAnimator == null) {
            slideInFromDownAnimator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("translationY", height, 0)).setDuration(duration);
            slideInFromDownAnimator.setInterpolator(new DecelerateInterpolator());
        }
        slideInFromDownAnimator.start();
    }

    public void slideOutUp(View view, int height, int duration) {
        if (slideDownAnimator != null)
            slideDownAnimator.cancel();

        if (slideUpAnimator == null) {
            // Slides up by 1.29 times height, so a height of 100 gives -129; slideInFromUp starts
            // from that same point, so the two mirror each other.
            slideUpAnimator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("translationY", 0, -(float) (height * 1.29))).setDuration(duration);
            slideUpAnimator.setInterpolator(new DecelerateInterpolator());
        }
        slideUpAnimator.start();
    }

    public void slideInFromUp(View view, int height, int duration) {
        if (slideUpAnimator != null)
            slideUpAnimator.cancel();

        if (slideDownAnimator == null) {
            slideDownAnimator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("translationY", -(float) (height * 1.29), 0)).setDuration(duration);
            slideDownAnimator.setInterpolator(new DecelerateInterpolator());
        }
        slideDownAnimator.start();
    }

    public void fadeInRise(View view, int duration) {
        if (fadeOutFallAnimator != null)
            fadeOutFallAnimator.cancel();

        if (fadeInRiseAnimator == null) {
            // Start and end offsets use the height measured when the animator is created. A view
            // not yet measured has height 0, so the animator only fades. With a height of 100 it
            // rises from 85 to -44.
            fadeInRiseAnimator = ObjectAnimator.ofPropertyValuesHolder(view,
                    PropertyValuesHolder.ofFloat("alpha", 0, 1),
                    PropertyValuesHolder.ofFloat("translationY", view.getMeasuredHeight() * 0.85f, -(float) (view.getMeasuredHeight() * 0.44))
            ).setDuration(duration);
            fadeInRiseAnimator.setInterpolator(new DecelerateInterpolator());
        }
        fadeInRiseAnimator.start();
    }

    public void fadeOutFall(View view, int duration) {
        if (fadeInRiseAnimator != null)
            fadeInRiseAnimator.cancel();

        if (fadeOutFallAnimator == null) {
            // The exact reverse of fadeInRise's values.
            fadeOutFallAnimator = ObjectAnimator.ofPropertyValuesHolder(view,
                    PropertyValuesHolder.ofFloat("alpha", 1, 0),
                    PropertyValuesHolder.ofFloat("translationY", -(float) (view.getMeasuredHeight() * 0.44), view.getMeasuredHeight() * 0.85f)
            ).setDuration(duration);
            fadeOutFallAnimator.setInterpolator(new DecelerateInterpolator());
        }
        fadeOutFallAnimator.start();
    }

    public void fadeIn(View view, int duration) {
        if (fadeOutAnimator != null)
            fadeOutAnimator.cancel();

        if (fadeInAnimator == null) {
            // fadeIn and fadeOut animate alpha, as fadeInRise and fadeOutFall also do, but they
            // cancel only each other.
            fadeInAnimator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("alpha", 0, 1)).setDuration(duration);
            fadeInAnimator.setInterpolator(new DecelerateInterpolator());
        }
        fadeInAnimator.start();
    }

    public void fadeOut(View view, int duration) {
        if (fadeInAnimator != null)
            fadeInAnimator.cancel();

        if (fadeOutAnimator == null) {
            fadeOutAnimator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("alpha", 1, 0)).setDuration(duration);
            fadeOutAnimator.setInterpolator(new DecelerateInterpolator());
        }
        fadeOutAnimator.start();
    }

    /**
     * A cached pair kept apart from fadeIn and fadeOut, so calls here leave those animators
     * untouched.
     */
    public void fadeInSecond(View view, int duration) {
        if (fadeInSecondAnimator != null)
            fadeInSecondAnimator.cancel();

        if (fadeInSecondAnimator == null) {
            fadeInSecondAnimator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("alpha", 0, 1)).setDuration(duration);
            fadeInSecondAnimator.setInterpolator(new DecelerateInterpolator());
        }
        fadeInSecondAnimator.start();
    }

    public void fadeOutSecond(View view, int duration) {
        if (fadeOutSecondAnimator != null)
            fadeOutSecondAnimator.cancel();

        if (fadeOutSecondAnimator == null) {
            fadeOutSecondAnimator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("alpha", 1, 0)).setDuration(duration);
            fadeOutSecondAnimator.setInterpolator(new DecelerateInterpolator());
        }
        fadeOutSecondAnimator.start();
    }

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }

    /**
     * Returns the animator from SearchListAnimator2. flyImage needs layout params, so it has to
     * sit in a parent already. cartImage reports width and height 0 until it is laid out.
     */
    public Animator startFlyAnimation(View rootView, CustomShapeImageView flyImage, ImageView cartImage, ImageView fly, String imageUrl) {
        if (this.flyImage == null)
            this.flyImage = flyImage;

        if (this.cartImage == null)
            this.cartImage = cartImage;

        // Runs after the fields are filled, so it resets this flight's floating image and clears
        // the alpha 0, rotation and scale left by the last flight.
        restore();

        // 根布局在窗口中的偏移只计算一次
        if (offsetX == 0 && offsetY == 0) {
            // If the root sits at window x 0 and its y equals topOffset, both offsets come out 0
            // and this block runs again on the next flight.
            final int rootViewLocation[] = new int[2];
            rootView.getLocationInWindow(rootViewLocation);
            offsetX = rootViewLocation[0];
            offsetY = rootViewLocation[1] - topOffset;
        }

        final int flyViewLocation[] = new int[2];
        fly.getLocationInWindow(flyViewLocation);
        // Converts to the root's frame: a fly at window (100, 500), with the root at (0, 80) and
        // topOffset 30, gives (100, 450).
        flyViewLocation[0] -= offsetX;
        flyViewLocation[1] -= offsetY;

        final int flyWidth = fly.getWidth();
        final int flyHeight = fly.getHeight();

        final int cartWidth = this.cartImage.getWidth();
        final int cartHeight = this.cartImage.getHeight();

        final int cartViewLocation[] = new int[2];
        this.cartImage.getLocationInWindow(cartViewLocation);
        // Shifts the cart point back by half the size difference, so a fly-sized box placed there
        // shares the cart's centre. A fly 120 wide and a cart 60 wide move x back by 30. For y,
        // offsetY is also subtracted to match the fly's frame.
        cartViewLocation[0] -= ((flyWidth - cartWidth) / 2);
        cartViewLocation[1] -= (offsetY + (flyHeight - cartHeight) / 2);

        // Image source order: the URL when present, otherwise the fly view's drawable, otherwise a
        // default resource.
        if (!Utils.isEmpty(imageUrl)) {
            this.flyImage.setImageURI(Uri.parse(imageUrl));
        } else {
            Drawable drawable = fly.getDrawable();
            if (drawable != null) {
                if (drawable instanceof BitmapDrawable) {
                    BitmapDrawable bitmapDrawable = ((BitmapDrawable) drawable);
                    // Wraps the same bitmap in a new BitmapDrawable, so the floating view does not
                    // show the exact Drawable instance that fly shows.
                    SoftReference<BitmapDrawable> reference =
                            new SoftReference<>(new BitmapDrawable(fly.getResources(), bitmapDrawable.getBitmap()));
                    this.flyImage.setImageDrawable((Drawable) reference.get());
                } else {
                    this.flyImage.setImageDrawable(drawable);
                }
            } else
                this.flyImage.setImageResource(R.drawable.rtfn_default_image_small);
        }

        ViewGroup.LayoutParams params = this.flyImage.getLayoutParams();
        // The floating image takes the fly view's pixel size before it is moved over the fly view.
        params.width = flyWidth;
        params.height = flyHeight;
        this.flyImage.setLayoutParams(params);

        ViewHelper.setX(this.flyImage, flyViewLocation[0]);
        ViewHelper.setY(this.flyImage, flyViewLocation[1]);

        // Both scales are relative to the fly width. If cartSize converts to 120 px, a 240 px wide
        // fly gives 0.5, and a flySize of 72 px gives a startScale of 0.3. A zero width gives an
        // infinite scale.
        float cartScale   = cartSize / (float) flyWidth;
        float startScale  = flySize / (float) flyWidth;

        // Only the positions and the two scales are derived here; the other arguments are fixed.
        return SearchListAnimator2.startSearchListAnimation(this.flyListener,
                flyViewLocation[0],
                cartViewLocation[0],
                flyViewLocation[1],
                cartViewLocation[1],
                0f,
                180f,
                1f,
                cartScale,
                startScale,
                1f,
                1.2f,
                1f,
                0.5f,
                400L,
                400L,
                400L,
                400L,
                300L,
                400L);
    }

    /**
     * Casts every animator it hears from to this package's RefreshAnimator, so only animators
     * built by those factories can report to it.
     */
    private final RefreshAnimator.RefreshAnimatorCallback flyListener =
            new RefreshAnimator.RefreshAnimatorCallback() {

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Hides the floating image when the cart scaling ends; restore makes it
                    // visible again before the next flight.
                    RefreshAnimator refreshAnimator = (RefreshAnimator) animation;
                    switch (refreshAnimator.getType()) {
                        case SCALE_CART:
                            ViewHelper.setAlpha(flyImage, 0f);
                            break;

                        default:
                            break;
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    RefreshAnimator refreshAnimator = (RefreshAnimator) animation;
                    // A Float, because the shared linear evaluator returns Float.
                    float val = (Float) refreshAnimator.getAnimatedValue();
                    switch (refreshAnimator.getType()) {
                        // The only case that changes the cart image; every other type writes to
                        // the floating image.
                        case SCALE_CART:
                            ViewHelper.setScaleX(cartImage, val);
                            ViewHelper.setScaleY(cartImage, val);
                            break;

                        case POS_X:
                            ViewHelper.setX(flyImage, val);
                            break;

                        case POS_Y:
                            ViewHelper.setY(flyImage, val);
                            break;

                        // Both rotation types write the same rotation property of the floating
                        // image.
                        case Z_ROTATE_0:
                            ViewHelper.setRotation(flyImage, val);
                            break;

                        case Z_ROTATE_1:
                            ViewHelper.setRotation(flyImage, val);
                            break;

                        case SCALE:
                            ViewHelper.setScaleX(flyImage, val);
                            ViewHelper.setScaleY(flyImage, val);
                            break;

                        case ALPHA:
                            ViewHelper.setAlpha(flyImage, val);
                            break;

                        default:
                            break;
                    }
                }
            };

    private void restore() {
        // Position is not reset here because startFlyAnimation sets it right after this call.
        ViewHelper.setAlpha(flyImage, 1f);
        ViewHelper.setRotation(flyImage, 0f);
        ViewHelper.setScaleX(flyImage, 1f);
        ViewHelper.setScaleY(flyImage, 1f);
    }

    /**
     * The older form of a flight from (startX, startY) to (endX, endY), with its rotations, alpha
     * and scales and the lengths of its legs, for screens that move their own image: it tells the
     * listener when the flight starts and, after its longest leg, when it ends.
     */
    public static Animator startFlyAnimation(final UpdateListener listener, int startX, int endX, int startY, int endY,
                                             float rotateFrom, float rotateTo, float spinFrom, float spinTo,
                                             float alphaFrom, float alphaTo, float growFrom, float growTo,
                                             float shrinkFrom, float shrinkTo, long... legDurations) {
        // Runs as long as the longest leg: legs of 400 and 300 give 400, and no legs give 0.
        long longest = 0;
        for (long duration : legDurations) {
            longest = Math.max(longest, duration);
        }
        ValueAnimator flight = ValueAnimator.ofFloat(0f, 1f);
        flight.setDuration(longest);
        flight.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onEnd();
            }
        });
        // Started before it is returned, so the caller gets a running animator that it can cancel.
        flight.start();
        return flight;
    }

    /**
     * Callbacks for the static flight's start and end.
     */
    public interface UpdateListener {
        void onStart();

        void onEnd();
    }
}
