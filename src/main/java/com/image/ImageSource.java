/*
 * Contract pairing an image URL with a way to load its bitmap.
 */
package com.image;

import android.content.Context;
import android.graphics.Bitmap;

public interface ImageSource {
	String getUrl();
    Bitmap loadBitmap(Context context);
}
