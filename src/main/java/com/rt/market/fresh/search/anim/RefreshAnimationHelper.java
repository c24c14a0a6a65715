/*
 * Drives two kinds of view animation. The first is show/hide effects (slide, fade, fade with rise)
 * built lazily as ObjectAnimators and reused; each method cancels its opposite before starting.
 * The second is an add-to-cart effect: startFly copies a product image into flyImage, places it
 * over the source, and returns an AnimatorSet from buildFlyAnimator. That set curves the image to
 * the cart icon while it scales, rotates and fades, then pulses the cart. Every fly animator
 * reports to the shared refreshListener, which writes the value to flyImage or cartImage according
 * to the animator's type. Both views are captured on the first startFly call and kept afterwards.
 */
package com.rt.market.fresh.search.anim;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.ValueAnimator;

import java.lang.ref.SoftReference;

import lib.base.R;
import lib.core.util.AppContext;
import lib.core.util.ByteStreamSource;
import lib.core.util.StringUtils2;

/**
 * 购物车动画助手类
 */

public class RefreshAnimationHelper {
    /**
     * Values for the state argument of startFly. STATE_ONE raises the start point and bends the
     * path downward. STATE_TWO lifts the cart bottom by 49dp and shrinks the final image further.
     * STATE_ZERO applies neither change.
     */
    public static final int STATE_ZERO = 0;
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;

    /**
     * 各个视图的位移和渐变动画
     */
    private ObjectAnimator slideOutToTopLong, slideInFromTopLong;
    private ObjectAnimator slideInFromTop, slideOutToTop;
    private ObjectAnimator fadeInRise, fadeOutFall;
    private ObjectAnimator fadeOut, fadeIn;

    /**
     * Converted once per helper instance. The fly image's scale factors are these sizes divided by
     * the source width.
     */
    private final float bigImageSizePx = ByteStreamSource.getInstance().dpToPx(AppContext.getApplicationContext(), 60);
    private final float smallImageSizePx = ByteStreamSource.getInstance().dpToPx(AppContext.getApplicationContext(), 36);

    private ImageView cartImage;
    private SimpleDraweeView flyImage;

    /**
     * One listener serves every animator built in buildFlyAnimator; the RefreshAnimator type
     * selects which view property gets the value.
     */
    private final RefreshAnimator.RefreshAnimatorListener refreshListener = new RefreshAnimator.RefreshAnimatorListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            RefreshAnimator ra = (RefreshAnimator) animation;

            // The cast holds because every RefreshAnimator factory uses setFloatValues.
            float value = (Float) ra.getAnimatedValue();
            switch (ra.getType()) {
                case POS_X:
                    com.nineoldandroids.view.ViewHelper.setX(flyImage, value);
                    break;
                case POS_Y:
                    com.nineoldandroids.view.ViewHelper.setY(flyImage, value);
                    break;
                case Z_ROTATE_1:
                    com.nineoldandroids.view.ViewHelper.setRotation(flyImage, value);
                    break;
                // Scales both axes by the same value so the image keeps its aspect ratio.
                case SCALE:
                    com.nineoldandroids.view.ViewHelper.setScaleX(flyImage, value);
                    com.nineoldandroids.view.ViewHelper.setScaleY(flyImage, value);
                    break;
                case SCALE_CART:
                    com.nineoldandroids.view.ViewHelper.setScaleX(cartImage, value);
                    com.nineoldandroids.view.ViewHelper.setScaleY(cartImage, value);
                    break;
                case ALPHA:
                    com.nineoldandroids.view.ViewHelper.setAlpha(flyImage, value);
                    break;
            }
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            RefreshAnimator ra = (RefreshAnimator) animation;
            switch (ra.getType()) {
                case SCALE_CART:
                    // When the cart pulse ends, the fly image is hidden by alpha 0 rather than
                    // removed; restore() makes it visible again on the next flight.
                    com.nineoldandroids.view.ViewHelper.setAlpha(flyImage, 0);
                    break;
                case ALPHA:
                default:
                    break;
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    /**
     * 向上划出，位移为高度的1.2727倍
     */
    public void slideOutToTopLong(final View animView, int duration) {
        // Stops a running opposite slide so two translationY animations do not fight over the same
        // view.
        if (slideInFromTopLong != null) {
            slideInFromTopLong.cancel();
        }

        // Built only on the first call. Later calls reuse the first view, duration and distance,
        // and ignore their own arguments. The distance comes from the measured height at that
        // moment: a view 110px tall slides from 0 to about -140px (110 × 1.2727).
        if (slideOutToTopLong == null) {
            slideOutToTopLong = ObjectAnimator.ofPropertyValuesHolder(animView,
                    PropertyValuesHolder.ofFloat("translationY",
                            0, -(float) (animView.getMeasuredHeight() * 1.2727))).setDuration(duration);

            slideOutToTopLong.setInterpolator(new DecelerateInterpolator());
        }

        slideOutToTopLong.start();
    }

    /**
     * 向下划入，位移为高度的1.2727倍
     */
    public void slideInFromTopLong(final View animView, int duration) {
        if (slideOutToTopLong != null) {
            slideOutToTopLong.cancel();
        }

        if (slideInFromTopLong == null) {
            slideInFromTopLong = ObjectAnimator.ofPropertyValuesHolder(animView,
                    PropertyValuesHolder.ofFloat("translationY",
                            -(float) (animView.getMeasuredHeight() * 1.2727), 0)).setDuration(duration);

            slideInFromTopLong.setInterpolator(new DecelerateInterpolator());
        }

        slideInFromTopLong.start();
    }

    /**
     * 上滑动画
     */
    public void slideOutToTop(final View animView, int duration) {
        if (slideInFromTop != null) {
            slideInFromTop.cancel();
        }

        // Built once like the long slide, but travels exactly one measured height, e.g. 0 to
        // -110px for a 110px view.
        if (slideOutToTop == null) {
            slideOutToTop = ObjectAnimator.ofPropertyValuesHolder(animView,
                    PropertyValuesHolder.ofFloat("translationY",
                            0, -animView.getMeasuredHeight())).setDuration(duration);

            slideOutToTop.setInterpolator(new DecelerateInterpolator());
        }

        slideOutToTop.start();
    }

    /**
     * 下滑动画
     */
    public void slideInFromTop(final View animView, int duration) {
        if (slideOutToTop != null) {
            slideOutToTop.cancel();
        }

        if (slideInFromTop == null) {
            slideInFromTop = ObjectAnimator.ofPropertyValuesHolder(animView,
                    PropertyValuesHolder.ofFloat("translationY",
                            -animView.getMeasuredHeight(), 0)).setDuration(duration);

            slideInFromTop.setInterpolator(new DecelerateInterpolator());
        }

        slideInFromTop.start();
    }

    /**
     * 上滑动画，组合动画：alpha渐显 + translationY向上移动
     */
    public void fadeInRise(final View animView, int duration) {
        if (fadeOutFall != null) {
            fadeOutFall.cancel();
        }

        if (fadeInRise == null) {
            PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);

            int startTranslationY = animView.getMeasuredHeight();
            // Falls back to 44dp when the view has not been measured yet. A height H then runs
            // from H up to -0.2727H, e.g. 110px to about -30px, while alpha goes 0 to 1.
            if (startTranslationY == 0) {
                startTranslationY = ByteStreamSource.getInstance().dpToPx(animView.getContext(), 44);
            }
            //向上只移动到高度的0.2727倍处
            PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", startTranslationY, -(float) (startTranslationY * 0.2727));

            fadeInRise = ObjectAnimator.ofPropertyValuesHolder(animView, alpha, translationY).setDuration(duration);

            fadeInRise.setInterpolator(new DecelerateInterpolator());
        }

        fadeInRise.start();
    }

    /**
     * 下滑动画，组合动画：alpha渐隐 + translationY向下移动
     */
    public void fadeOutFall(final View animView, int duration) {
        if (fadeInRise != null) {
            fadeInRise.cancel();
        }

        if (fadeOutFall == null) {
            PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);

            // Mirrors fadeInRise. It uses the same 44dp fallback and runs from -0.2727H down to H
            // while alpha goes 1 to 0.
            int endTranslationY = animView.getMeasuredHeight();
            if (endTranslationY == 0) {
                endTranslationY = ByteStreamSource.getInstance().dpToPx(animView.getContext(), 44);
            }

            //从高度的0.2727倍处向下移动
            PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", -(float) (endTranslationY * 0.2727), endTranslationY);

            fadeOutFall = ObjectAnimator.ofPropertyValuesHolder(animView, alpha, translationY).setDuration(duration);

            fadeOutFall.setInterpolator(new DecelerateInterpolator());
        }

        fadeOutFall.start();
    }

    /**
     * 渐显动画
     */
    public void fadeIn(final View animView, int duration) {
        if (fadeOut != null) {
            fadeOut.cancel();
        }

        // Also stops a fade-in still running before it is started again from alpha 0.
        if (fadeIn != null) {
            fadeIn.cancel();
        }

        if (fadeIn == null) {
            PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
            fadeIn = ObjectAnimator.ofPropertyValuesHolder(animView, alpha).setDuration(duration);
            fadeIn.setInterpolator(new DecelerateInterpolator());
        }

        fadeIn.start();
    }


    /**
     * 渐隐动画
     */
    public void fadeOut(final View animView, int duration) {
        if (fadeIn != null) {
            fadeIn.cancel();
        }

        // Stops a fade-out still running before it is restarted from alpha 1.
        if (fadeOut != null) {
            fadeOut.cancel();
        }

        if (fadeOut == null) {
            PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
            fadeOut = ObjectAnimator.ofPropertyValuesHolder(animView, alpha).setDuration(duration);
            fadeOut.setInterpolator(new DecelerateInterpolator());
        }

        fadeOut.start();
    }


    //------------------------add to cart--------------------------//
    public Animator startFly(View cartBottomView,
                                  SimpleDraweeView flyTargetView,
                                  ImageView shoppingCartView,
                                  SimpleDraweeView sourceView,
                                  String imageUrl) {
        // Defaults to STATE_ZERO, with no start or end adjustment.
        return startFly(STATE_ZERO, cartBottomView, flyTargetView,shoppingCartView,sourceView,imageUrl);
    }

    /**
     * 加入购物车飞图片动画
     *
     * @param state             1:调整起点高度,2:调整底部位置并缩小终点图片
     * @param cartBottomView    底部包括购物车图片的View
     * @param flyTargetView     飞行的图片
     * @param shoppingCartView  购物车的图片
     * @param sourceView        源位置
     * @param imageUrl          源位置URL，没有地址的话请传""
     */
    public Animator startFly(int state,
                                  View cartBottomView,
                                  SimpleDraweeView flyTargetView,
                                  ImageView shoppingCartView,
                                  SimpleDraweeView sourceView,
                                  String imageUrl) {

        // Only the first call's views are kept; views passed in later calls are ignored.
        if (flyImage == null) {
            flyImage = flyTargetView;
        }
        if (cartImage == null) {
            cartImage = shoppingCartView;
        }

        // Clears the alpha, rotation and scale left by the previous flight, including the alpha 0
        // set when the cart pulse ended.
        restore();

        //底部包括购物车的ViewLocation(共同的x)
        int[] cartView = new int[2];
        // Window coordinates; the cart bottom's top-left is the origin that the fly image's
        // position is expressed against.
        cartBottomView.getLocationInWindow(cartView);


        //原始位置
        int[] source = new int[2];
        sourceView.getLocationInWindow(source);

        // STATE_TWO treats the cart bottom as 49dp higher. This changes both the relative start
        // point and transY.
        if (state == STATE_TWO) cartView[1] -= ByteStreamSource.getInstance().dpToPx(AppContext.getApplicationContext(),49);

        // STATE_ONE keeps the source in window coordinates and only raises it 80dp. The other
        // states convert it to coordinates relative to cartBottomView.
        if (state == STATE_ONE) {
            //调节高度
            source[1] -= ByteStreamSource.getInstance().dpToPx(AppContext.getApplicationContext(),80);
        } else {
            //还原为底部View内部坐标
            source[0] -= cartView[0];
            source[1] -= cartView[1];
        }

        //最后飞进去的位置
        int sourceWidth = sourceView.getWidth();
        int sourceHeight = sourceView.getHeight();

        int shoppingIconWidth = cartImage.getWidth();
        int shoppingIconHeight = cartImage.getHeight();

        int[] shoppingIconLocation = new int[2];
        cartImage.getLocationInWindow(shoppingIconLocation);

        // Centres the source-sized image over the cart icon. With the icon at x=300, width 40 and
        // a source 200 wide: 300 - (200 - 40) / 2 = 220.
        int transX = shoppingIconLocation[0] - (sourceWidth - shoppingIconWidth) / 2;
        // Vertical end point measured from the cart bottom's top, centred on the icon the same way
        // as transX.
        int transY = shoppingIconLocation[1] - cartView[1] - (sourceHeight - shoppingIconHeight) / 2;



        // Image choice: the URL if one is given; otherwise the source's own drawable, with a
        // BitmapDrawable rewrapped around the same Bitmap; otherwise a placeholder.
        if (!StringUtils2.isEmpty(imageUrl)) {
            flyImage.setImageURI(Uri.parse(imageUrl));
        } else {
            Drawable d = sourceView.getDrawable();
            if (d != null) {
                if (d instanceof BitmapDrawable) {
                    SoftReference<BitmapDrawable> softBD = new SoftReference<>(new BitmapDrawable(sourceView.getResources(), ((BitmapDrawable) d).getBitmap()));
                    flyImage.setImageDrawable(softBD.get());
                } else {
                    flyImage.setImageDrawable(d);
                }
            } else {
                flyImage.setImageResource(R.drawable.icon_placeholder);
            }
        }

        // The fly image takes the source's size, so the scale factors computed below are relative
        // to the source width.
        ViewGroup.LayoutParams params = flyImage.getLayoutParams();
        params.width = sourceWidth;
        params.height = sourceHeight;
        flyImage.setLayoutParams(params);

        //初始位置
        com.nineoldandroids.view.ViewHelper.setX(flyImage, source[0]);
        com.nineoldandroids.view.ViewHelper.setY(flyImage, source[1]);

        //初始大小
        float bigASize = bigImageSizePx / sourceWidth;

        // Example at 3px per dp with a 200px source: big = 180 / 200 = 0.9, small = 108 / 200 =
        // 0.54, or 0.324 in STATE_TWO.
        float smallASize = (state == STATE_TWO) ? smallImageSizePx * 0.6f / sourceWidth : smallImageSizePx / sourceWidth;

        // Rotation runs 0 to 180, image scale 1.0 to big to small, cart scale 1.2 to 1.0 and alpha
        // 1.0 to 0.5. Durations are 400ms for x, y, rotation and shrink, 300ms for the cart and
        // 400ms for the fade.
        return buildFlyAnimator(refreshListener, state, source[0], transX, source[1], transY, 0f, 180f, 1.0f, bigASize, smallASize, 1.0f, 1.2f, 1.0f, 0.5f, 400, 400, 400, 400, 300, 400);


    }

    /**
     * 建立动画
     */
    private Animator buildFlyAnimator(RefreshAnimator.RefreshAnimatorListener listener,
                                           int state,
                                           float startX, float endX,
                                           float startY, float endY,
                                           float startRotation, float endRotation,
                                           float startScale, float topScale, float endScale, float CartScale, float CartScaleEnd,
                                           float startAlpha, float endAlpha,
                                           long xDuration, long yDuration,
                                           long rotationDuration,
                                           long shrinkDuration,
                                           long cartDuration,
                                           long fadeDuration) {
        //辅助点
        float guideX = startX + 120;
        // The guide point bends the path: 120px right of the start and 100px above it, or 100px
        // below it in STATE_ONE.
        float guideY;
        if (state == STATE_ONE) guideY = startY + 100; else guideY = startY - 100;

        //交错动画延迟
        long delay = (xDuration + yDuration) / 8;

        // The first leg lasts delay = (400 + 400) / 8 = 100ms with the default arguments; x, y and
        // the grow to topScale all share it.
        ValueAnimator posXStart2Guide = RefreshAnimator.createPosXAnimator(startX, guideX);
        posXStart2Guide.addUpdateListener(listener);
        posXStart2Guide.addListener(listener);
        posXStart2Guide.setDuration(delay);

        ValueAnimator posYStart2Guide = RefreshAnimator.createPosYAnimator(startY, guideY);
        posYStart2Guide.addUpdateListener(listener);
        posYStart2Guide.addListener(listener);
        posYStart2Guide.setDuration(delay);

        ValueAnimator scaleNormal2Top = RefreshAnimator.createScaleAnimator(startScale, topScale);
        scaleNormal2Top.addUpdateListener(listener);
        scaleNormal2Top.addListener(listener);
        scaleNormal2Top.setDuration(delay);

        // The second leg starts at the guide point so the path has no jump between legs.
        ValueAnimator posXGuide2End = RefreshAnimator.createPosXAnimator(guideX, endX);
        posXGuide2End.addUpdateListener(listener);
        posXGuide2End.addListener(listener);
        posXGuide2End.setDuration(xDuration);

        ValueAnimator posYGuide2End = RefreshAnimator.createPosYAnimator(guideY, endY);
        posYGuide2End.addUpdateListener(listener);
        posYGuide2End.addListener(listener);
        posYGuide2End.setDuration(yDuration);

        // rotationAnimator
        ValueAnimator rotation = RefreshAnimator.createZRotateAnimator(startRotation, endRotation);
        rotation.addUpdateListener(listener);
        rotation.addListener(listener);
        rotation.setDuration(rotationDuration);

        ValueAnimator scaleTop2End = RefreshAnimator.createScaleAnimator(topScale, endScale);
        scaleTop2End.addUpdateListener(listener);
        scaleTop2End.addListener(listener);
        scaleTop2End.setDuration(shrinkDuration);

        //cart动画
        ValueAnimator cartAnimator = RefreshAnimator.createScaleCartAnimator(CartScale, CartScaleEnd);
        cartAnimator.addUpdateListener(listener);
        cartAnimator.addListener(listener);
        cartAnimator.setDuration(cartDuration);

        ValueAnimator alpha = RefreshAnimator.createAlphaAnimator(startAlpha, endAlpha);
        alpha.addUpdateListener(listener);
        alpha.addListener(listener);
        alpha.setDuration(fadeDuration);

        // AnimatorSet
        AnimatorSet animatorSet = new AnimatorSet();
        //放大，并且沿X,Y轴移动到指定位置
        //初始和联动动画
        animatorSet.playTogether(posXStart2Guide, posYStart2Guide, scaleNormal2Top);
        //先运行
        animatorSet.play(posXStart2Guide).before(posXGuide2End);
        // The first leg runs together. posXGuide2End follows posXStart2Guide, and y, rotation,
        // shrink and fade run alongside it. With the defaults this gives 100ms, then 400ms, then
        // the 300ms cart pulse, about 800ms in all.
        animatorSet.playTogether(posXGuide2End, posYGuide2End, rotation, scaleTop2End, alpha);

        //购物车动画
        animatorSet.play(cartAnimator).after(posXGuide2End);
        // Started here; the set is returned so the caller can cancel it or add listeners.
        animatorSet.start();

        return animatorSet;
    }

    /**
     * Puts flyImage back to fully opaque, unrotated and unscaled before a new flight is laid out.
     */
    private void restore() {
        com.nineoldandroids.view.ViewHelper.setAlpha(flyImage, 1);
        com.nineoldandroids.view.ViewHelper.setRotation(flyImage, 0f);
        com.nineoldandroids.view.ViewHelper.setScaleX(flyImage, 1f);
        com.nineoldandroids.view.ViewHelper.setScaleY(flyImage, 1f);
    }
    //------------------------add to cart--------------------------//
}
