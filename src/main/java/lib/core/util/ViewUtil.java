/*
 * Singleton helpers for views: forcing focus, measuring a view before layout, and reading its
 * position on screen. The measure methods call measure() on the view itself, so they overwrite any
 * measured size the view already had.
 */
package lib.core.util;

import android.view.View;

public class ViewUtil {

    private ViewUtil() {
    }

    private static class InstanceHolder {
        private static final ViewUtil INSTANCE = new ViewUtil();
    }

    public static final ViewUtil getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public final void focusView(View view) {
        // requestFocus() does nothing on a view that is not focusable, and touch mode needs its
        // own flag, so both are set first.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    public final int measureHeight(View view) {
        // UNSPECIFIED lets the view report the size it wants with no bound from a parent.
        return measureHeight(view, View.MeasureSpec.UNSPECIFIED);
    }
    public final int measureHeight(View view, int measureMode) {
        int result = 0;
        if(view != null) {
            // Both dimensions get size 0 with the given mode, so with EXACTLY or AT_MOST the bound
            // is zero. A null view gives 0.
            view.measure(View.MeasureSpec.makeMeasureSpec(0, measureMode)
                    , View.MeasureSpec.makeMeasureSpec(0, measureMode));
            result = view.getMeasuredHeight();
        }
        return result;
    }

    public final int measureWidth(View view) {
        return measureWidth(view, View.MeasureSpec.UNSPECIFIED);
    }
    public final int measureWidth(View view, int measureMode) {
        int result = 0;
        if(view != null) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, measureMode)
                    , View.MeasureSpec.makeMeasureSpec(0, measureMode));
            result = view.getMeasuredWidth();
        }
        return result;
    }

    public final int getScreenX(View view) {
        int[] rect = new int[2];
        // getLocationOnScreen fills index 0 with x and index 1 with y, in screen pixels.
        view.getLocationOnScreen(rect);
        return rect[0];
    }
    public final int getScreenY(View view) {
        int[] rect = new int[2];
        view.getLocationOnScreen(rect);
        return rect[1];
    }
}
