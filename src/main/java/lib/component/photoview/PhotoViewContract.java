package lib.component.photoview;

import com.photoview.PhotoViewAttacher;

/**
 * The photo view's tap callback under the name some screens implement.
 */
public final class PhotoViewContract {

    private PhotoViewContract() {
    }

    /** A single tap on the photo, as PhotoViewAttacher.OnPhotoTapListener. */
    public interface OnPhotoTapListener extends PhotoViewAttacher.OnPhotoTapListener {
    }
}
