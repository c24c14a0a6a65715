package com.calmebex.market.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The phone's soft keyboard: while the app has asked to show it (InputMethodManager.showSoftInput, until a hide),
 * it covers the bottom of the screen, so a window's visible frame (which Robolectric takes from the display's
 * rect size) ends a keyboard's height higher.
 */
@Implements(Display.class)
public class HostKeyboard extends ShadowDisplay {
    /** A phone keyboard's height: 260dp. */
    static final int KEYBOARD_DP = 260;

    @RealObject
    private Display display;

    @Implementation
    protected void getRectSize(Rect outSize) {
        reflector(DisplayReflector.class, display).getRectSize(outSize);
        InputMethodManager keyboard = (InputMethodManager) RuntimeEnvironment.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (((ShadowInputMethodManager) Shadow.extract(keyboard)).isSoftInputVisible()) {
            outSize.bottom -= Math.round(KEYBOARD_DP * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density);
        }
    }

    /**
     * The activity's focused view is its window's, as on Android (Robolectric's answers only a view that a test set),
     * so that the app closes the keyboard of the view that has the focus.
     */
    @Implements(Activity.class)
    public static class Focus extends ShadowActivity {
        @RealObject
        private Activity activity;

        @Implementation
        protected View getCurrentFocus() {
            return super.getCurrentFocus() != null || activity.getWindow() == null ? super.getCurrentFocus() : activity.getWindow().getCurrentFocus();
        }
    }

    @ForType(Display.class)
    interface DisplayReflector {
        @Direct
        void getRectSize(Rect outSize);
    }
}
