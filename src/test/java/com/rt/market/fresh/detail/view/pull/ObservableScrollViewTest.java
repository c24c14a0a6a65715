/*
 * Tests ObservableScrollView's two callbacks, scroll changes and pulls at the top. laidOut()
 * builds a 100 by 100 scroll view over 1000 pixels of content, so it can scroll down by up to 900.
 * One test scrolls by code and checks the reported view and positions. The other two feed touch
 * events at x 50 and check that a downward drag at the top reports its distance, and that release
 * or cancel ends with reset.
 */
package com.rt.market.fresh.detail.view.pull;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ObservableScrollViewTest {

    /**
     * Content of 1000 inside a 100-pixel view gives a scroll range of 900, enough for the 300
     * scroll below.
     */
    private ObservableScrollView laidOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ObservableScrollView scrollView = new ObservableScrollView(activity);
        View content = new View(activity);
        // A minimum height is what makes the plain child 1000 pixels tall when measured.
        content.setMinimumHeight(1000);
        scrollView.addView(content);
        scrollView.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        // The view starts at scroll 0, which is the top where a pull can begin.
        scrollView.layout(0, 0, 100, 100);
        return scrollView;
    }

    /**
     * Every event is at x 50, the horizontal middle, and only y varies.
     */
    private static MotionEvent event(int action, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 50, y, 0);
    }

    @Test
    public void scrollingReportsTheViewAndBothPositions() {
        ObservableScrollView scrollView = laidOut();
        final List<int[]> seen = new ArrayList<>();
        final List<ObservableScrollView> views = new ArrayList<>();
        scrollView.setOnScrollChangeListener(new ObservableScrollView.ScrollChangeListener() {
            @Override
            public void onScrollChange(ObservableScrollView scroll, int x, int y, int oldx, int oldy) {
                views.add(scroll);
                seen.add(new int[]{x, y, oldx, oldy});
            }
        });

        // Scrolling to 300 is inside the 900 range, so it is not clamped.
        scrollView.scrollTo(0, 300);

        // A single scrollTo call gives exactly one callback.
        assertEquals(1, seen.size());
        assertEquals(scrollView, views.get(0));
        // The new y is 300 and the old y is 0, reported as y and oldy.
        assertEquals(300, seen.get(0)[1]);
        assertEquals(0, seen.get(0)[3]);
    }

    @Test
    public void aDownwardDragAtTheTopIsAPullThatReleaseResets() {
        ObservableScrollView scrollView = laidOut();
        final List<String> calls = new ArrayList<>();
        scrollView.setOnPullListener(new ObservableScrollView.PullListener() {
            @Override
            public void onPull(int offset) {
                calls.add("pull " + offset);
            }

            @Override
            public void reset() {
                calls.add("reset");
            }
        });

        // The down at y 10 is the base that pull offsets are measured from.
        scrollView.onTouchEvent(event(MotionEvent.ACTION_DOWN, 10));
        // 40 minus 10 gives a pull of 30.
        scrollView.onTouchEvent(event(MotionEvent.ACTION_MOVE, 40));
        // 50 minus 10 gives 40, so each offset is from the down point, not from the last move.
        scrollView.onTouchEvent(event(MotionEvent.ACTION_MOVE, 50));
        // Lifting the finger ends the pull with reset.
        scrollView.onTouchEvent(event(MotionEvent.ACTION_UP, 50));

        // Exactly two pulls and one reset were reported, in that order.
        assertEquals("[pull 30, pull 40, reset]", calls.toString());
    }

    @Test
    public void aPullThatAParentTakesOverIsResetToo() {
        ObservableScrollView scrollView = laidOut();
        final List<String> calls = new ArrayList<>();
        scrollView.setOnPullListener(new ObservableScrollView.PullListener() {
            @Override
            public void onPull(int offset) {
                calls.add("pull " + offset);
            }

            @Override
            public void reset() {
                calls.add("reset");
            }
        });

        scrollView.onTouchEvent(event(MotionEvent.ACTION_DOWN, 10));
        scrollView.onTouchEvent(event(MotionEvent.ACTION_MOVE, 40));
        // ACTION_CANCEL is what a view gets when a parent takes over the gesture, and it must
        // reset the pull the same way lifting does.
        scrollView.onTouchEvent(event(MotionEvent.ACTION_CANCEL, 40));

        assertEquals("[pull 30, reset]", calls.toString());
    }
}
