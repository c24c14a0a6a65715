// Replacement for PhotoView's attacher: here only the tap listener type it declares.
package com.photoview;

import android.view.View;

public class PhotoViewAttacher {

    /** Told of a tap on the photo, with the tap's place as a fraction (0..1) of the view's width and height. */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }
}
