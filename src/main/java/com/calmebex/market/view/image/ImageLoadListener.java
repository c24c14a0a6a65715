package com.calmebex.market.view.image;

import android.graphics.Bitmap;

/**
 * Told when a SmartImageView has loaded its bitmap.
 */
public interface ImageLoadListener {
    void setImage(Bitmap bitmap);
}
