package com.rt.market.fresh.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

/** The fresh module's avatar cutter: the market's clip view. */
public class ClipImageView extends com.calmebex.market.view.ClipImageView {

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Bitmap getClippedBitmap() {
        return clip();
    }
}
