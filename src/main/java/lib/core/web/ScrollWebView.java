/*
 * A WebView that reports each scroll change to an optional ScrollListener, after the base class
 * has handled the change.
 */
package lib.core.web;

import android.content.Context;
import android.webkit.WebView;

public class ScrollWebView extends WebView {

    public interface ScrollListener {
        void onScrollChanged(int x, int y, int oldX, int oldY);
    }

    private ScrollListener scrollListener;

    public ScrollWebView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        // With no listener set, scroll changes reach only the base class.
        if (scrollListener != null) {
            scrollListener.onScrollChanged(x,y,oldX,oldY);
        }
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
