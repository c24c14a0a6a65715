package lib.component.ptr.header;

import android.widget.FrameLayout;

/**
 * A pull-to-refresh header that draws itself in a frame and follows the pull offset and the
 * refresh states: prepare (pull starts), release (refresh starts), complete, reset.
 */
public interface RefreshHeader {

    void onCreateHeader(FrameLayout frame);

    void onPositionChange(int offset);

    void onPrepare();

    void onRelease();

    void onComplete();

    void onReset();
}
