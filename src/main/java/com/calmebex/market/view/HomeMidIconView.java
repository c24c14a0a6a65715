/*
 * An image view for a home icon whose background is a pressed/normal StateListDrawable built from
 * two network images. setData starts two loads: the normal picture through this view, and the
 * pressed picture through a separate SmartImageView, so each has its own task and neither cancels
 * the other. Each finished load rounds the bitmap's corners by 10 and rebuilds the state drawable
 * from both fields. Whichever image arrives second therefore produces the complete pair, and until
 * then the other state holds null.
 */
package com.calmebex.market.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import com.calmebex.market.utils.PublicUtils;
import com.calmebex.market.view.image.ImageLoadListener;
import com.calmebex.market.view.image.SmartImageView;
import com.image.NetworkImageSource;
import com.calmebex.market.home.bean.HomeBanner;

public class HomeMidIconView extends SmartImageView {
    Drawable normalDrawable = null;
    Drawable pressedDrawable = null;
    private Context context;

    public HomeMidIconView(Context context) {
        super(context);
        this.context = context;
    }

    public HomeMidIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeMidIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private StateListDrawable createStateDrawable(Drawable normalDrawable,
                                                  Drawable pressedDrawable) {
        StateListDrawable sD = new StateListDrawable();
        // A StateListDrawable picks the first entry that matches, and the empty state set matches
        // everything, so the pressed entry has to be added first or it would never show.
        sD.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        sD.addState(new int[]{}, normalDrawable);

        return sD;
    }

    /**
     * A null banner leaves the view unchanged.
     */
    public void setData(HomeBanner data) {
        if (data != null) {
            final NetworkImageSource normalIc = new NetworkImageSource(
                    data.getPic().getNormal(), true);

            loadAlways(normalIc, null, null, new ImageLoadListener() {

                @Override
                public void setImage(Bitmap bitmap) {
                    normalDrawable = new BitmapDrawable(
                            PublicUtils.toRoundCornerOfProxy(bitmap, 10.0f));
                    setBackgroundDrawable(createStateDrawable(
                            normalDrawable, pressedDrawable));
                }

            });

            final NetworkImageSource pressedIc = new NetworkImageSource(
                    data.getPic().getPressed(), true);
            // The separate view only carries the pressed load; its listener writes into this
            // view's fields and background.
            SmartImageView tmp = new SmartImageView(this.getContext());
            tmp.loadAlways(pressedIc, null, null, new ImageLoadListener() {

                @Override
                public void setImage(Bitmap bitmap) {
                    pressedDrawable = new BitmapDrawable(PublicUtils.toRoundCornerOfProxy(bitmap, 10.0f));
                    setBackgroundDrawable(createStateDrawable(
                            normalDrawable, pressedDrawable));
                }

            });
        }
    }
}
