/*
 * Drives the material-design Switch with a synthetic tap and checks that it becomes checked and
 * reports the change exactly once, as true, to its OnCheckChangeListener.
 */
package com.gc.materialdesign.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwitchTest {

    @Test
    public void aTapTurnsTheSwitchOnAndTellsTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Switch view = new Switch(activity, Robolectric.buildAttributeSet().build());
        final StringBuilder seen = new StringBuilder();
        view.setOncheckListener(new Switch.OnCheckChangeListener() {
            @Override
            public void onCheckChanged(Switch v, boolean isChecked) {
                seen.append(isChecked);
            }
        });
        // Gives the view a size of 160 by 96 so that the touch at (40, 48) falls inside it;
        // without layout the view would have zero size.
        view.layout(0, 0, 160, 96);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time, with no move in between, make a plain tap.
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 48, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 40, 48, 0));
        assertTrue(view.isCheck());
        assertEquals("true", seen.toString());
    }
}
