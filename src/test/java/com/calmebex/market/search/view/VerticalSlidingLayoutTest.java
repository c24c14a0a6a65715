/*
 * Builds a VerticalSlidingLayout inside a Robolectric activity, records its two callbacks into one
 * string, and checks in what order they fire. A show followed by a hide must leave the panel in
 * HIDE and GONE, with exactly one refresh recorded. The checks come after the main looper has been
 * idled for up to a second. A second show, followed by an ACTION_UP at (50, 300) below the
 * 40-pixel-high child, must close the panel again and add only a click.
 */
package com.calmebex.market.search.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The drop-down of the sort bar: closing it asks the list to refresh, a tap on the dimmed
 * background closes it as a click without that refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class VerticalSlidingLayoutTest {

    @Test
    public void closingRefreshesAndABackgroundTapClosesAsAClick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VerticalSlidingLayout panel = new VerticalSlidingLayout(activity);
        // The only child is 100 by 40 pixels, so the later tap at y 300 lands outside it, on the
        // panel's own background.
        panel.addView(new FrameLayout(activity), new FrameLayout.LayoutParams(100, 40));
        activity.setContentView(panel);
        // Each callback appends its own tag, so the final string shows both which callbacks ran
        // and in what order.
        final StringBuilder calls = new StringBuilder();
        panel.setCallback(new VerticalSlidingLayout.OnSlidingLayoutListener() {
            @Override
            public void onVerticalSlidingLayoutRefreshData(View view) {
                calls.append("refresh;");
            }

            @Override
            public void onVerticalSlidingLayoutClickListener(View view) {
                calls.append("click;");
            }
        });

        panel.show();
        assertEquals(VerticalSlidingLayout.State.SHOW, panel.getState());
        assertEquals(View.VISIBLE, panel.getVisibility());
        panel.hide();
        // The state, visibility and callback checks wait until up to one second of main-looper
        // work has run, so anything the hide queued there has taken effect.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(VerticalSlidingLayout.State.HIDE, panel.getState());
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals("refresh;", calls.toString());

        panel.show();
        long now = SystemClock.uptimeMillis();
        // This is a lone ACTION_UP whose down time equals its event time, with no ACTION_DOWN
        // before it. It is handed straight to onTouchEvent rather than dispatched through the
        // window.
        panel.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, 300, 0));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.GONE, panel.getVisibility());
        // The earlier refresh stays and only click is appended, so a background tap closes the
        // panel without a second refresh.
        assertEquals("refresh;click;", calls.toString());
    }
}
