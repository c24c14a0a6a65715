/*
 * Image view that shows a Pic in one of two ways. It loads a single URL through Fresco, or, when
 * separate normal and pressed URLs are given, fetches both as bitmaps and combines them into a
 * pressed-state drawable. The two bitmap fetches run independently, and each callback rebuilds the
 * whole drawable from both bitmap fields, so until both arrive the missing state shows the default
 * icon. A generation counter shared by all callbacks makes results from an older load return early
 * once a newer load has begun. A null pic or an empty normal URL leaves the view unchanged.
 */
package com.calmebex.market.home.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.home.bean.Pic;
import com.fresco.util.BitmapFetcher;

public class FloatButton extends SimpleDraweeView {

    /**
     * Kept from the constructor and used to build BitmapDrawables from the fetched bitmaps.
     */
    private Context context = null;
    /**
     * Shown for either state while its bitmap is null. Every constructor loads it.
     */
    private Drawable defaultDrawable;

    public FloatButton(Context context) {
        super(context);
        this.context = context;
        this.defaultDrawable = context.getResources().getDrawable(R.drawable.rtfn_homeview_icon_default);
    }

    public FloatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.defaultDrawable = context.getResources().getDrawable(R.drawable.rtfn_homeview_icon_default);
    }

    public FloatButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.defaultDrawable = context.getResources().getDrawable(R.drawable.rtfn_homeview_icon_default);
    }

    /**
     * Both fields are cleared at the start of each two-bitmap load. Each fetch callback rebuilds
     * the drawable from whatever both fields hold at that moment.
     */
    private Bitmap normalBitmap = null;
    private Bitmap pressedBitmap = null;
    // Incremented for every load that shows an image; callbacks from earlier loads are ignored.
    private int loadGeneration = 0;

    /**
     * A null pic or an empty normal URL returns before the counter moves, so callbacks from a load
     * already running still apply.
     */
    public void loadImages(Pic pic, Handler currentHandler) {
        if (pic != null) {
            if(pic.getNormal() == null || pic.getNormal().length() <= 0) {
                return;
            }
            // The counter increments before either display path, so a single-URL load also voids
            // pending bitmap callbacks. For example, after a two-bitmap load at generation 3 and
            // then a single-URL load at 4, late callbacks holding 3 return early.
            final int generation = ++loadGeneration;

            // No pressed URL: the normal image is shown for both states through Fresco.
            if(pic.getPressed() == null || pic.getPressed().length() <= 0) {
                showImageUrl(pic.getNormal());
                return;
            }

            // The same URL twice, or a normal URL ending in gif, goes through showImageUrl, which
            // enables auto-play of animations, instead of the bitmap path.
            if (pic.getNormal().equals(pic.getPressed()) || pic.getNormal().endsWith("gif")) {
                showImageUrl(pic.getNormal());
            } else {
                normalBitmap = null;
                pressedBitmap = null;
                BitmapFetcher.getInstance().fetch(pic.getNormal(), new BitmapFetcher.IFetcher() {
                    @Override
                    public void onSuccess(@Nullable Bitmap bitmap , boolean isSuccess) {
                        // Result from a load that has since been replaced; it is dropped.
                        if (generation != loadGeneration) {
                            return;
                        }
                        normalBitmap = bitmap;
                        // Built from both fields, so if the pressed bitmap has not arrived yet,
                        // the pressed state shows defaultDrawable until its own callback rebuilds
                        // the drawable.
                        FloatButton.this.setImageDrawable(buildStateDrawable(normalBitmap, pressedBitmap));

                    }

                    @Override
                    public void onFail(boolean fromNet) {
                        if (generation != loadGeneration) {
                            return;
                        }
                        // normalBitmap is cleared only when the flag is true. Otherwise the field
                        // is left as it is.
                        if (fromNet) {
                            normalBitmap = null;
                        }
                        // The drawable is rebuilt even on failure, so a state whose bitmap is
                        // still null falls back to defaultDrawable.
                        FloatButton.this.setImageDrawable(buildStateDrawable(normalBitmap, pressedBitmap));
                    }
                }, currentHandler);

                // Independent of the first fetch. The two callbacks can arrive in either order,
                // and once both have run the drawable holds both results.
                BitmapFetcher.getInstance().fetch(pic.getPressed(), new BitmapFetcher.IFetcher() {

                    @Override
                    public void onSuccess(@Nullable Bitmap bitmap , boolean isSuccess) {
                        if (generation != loadGeneration) {
                            return;
                        }
                        // A null bitmap is stored as is and shows as the default icon.
                        pressedBitmap = bitmap;
                        FloatButton.this.setImageDrawable(buildStateDrawable(normalBitmap, pressedBitmap));
                    }

                    @Override
                    public void onFail(boolean fromNet) {
                        if (generation != loadGeneration) {
                            return;
                        }
                        if (fromNet) {
                            pressedBitmap = null;
                        }
                        FloatButton.this.setImageDrawable(buildStateDrawable(normalBitmap, pressedBitmap));
                    }
                }, currentHandler);
            }
        }
    }

    /**
     * The pressed state is added first because StateListDrawable uses the first matching state
     * set, and the empty set matches any state; in the other order the pressed image would never
     * show. Each call creates new BitmapDrawables.
     */
    public StateListDrawable buildStateDrawable(Bitmap normal, Bitmap pressed) {
        StateListDrawable listDrawable = new StateListDrawable();
        listDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed == null ? defaultDrawable : new BitmapDrawable(context.getResources(), pressed));
        listDrawable.addState(new int[]{}, normal == null ? defaultDrawable : new BitmapDrawable(context.getResources(), normal));
        return listDrawable;
    }

    /**
     * Replaces the hierarchy and controller, and with them any state drawable set earlier. It uses
     * a 200 ms fade, fit-center scaling, and a small default image as placeholder and on failure.
     */
    private void showImageUrl(final String imageUrl){
        GenericDraweeHierarchy hierarchy =
                new GenericDraweeHierarchyBuilder(getResources())
                        .setFadeDuration(200)
                        .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                        .setPlaceholderImage(getContext().getResources().getDrawable(R.drawable.rtfn_default_image_small))
                        .setFailureImage(getContext().getResources().getDrawable(R.drawable.rtfn_default_image_small))
                        .build();
        setHierarchy(hierarchy);

        DraweeController controller =
                Fresco.newDraweeControllerBuilder()
                        .setUri(Uri.parse(imageUrl))
                        .setAutoPlayAnimations(true)
                        .build();
        setController(controller);
    }
}
