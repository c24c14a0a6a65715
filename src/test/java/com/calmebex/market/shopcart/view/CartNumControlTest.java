/*
 * Drives CartNumControl through its child views and through its text field, and records every
 * listener callback as a string in the order it fires. Each test starts with limits 1 to 3 and a
 * count of 2. The listener is registered after setNum, so the starting count adds no event. Each
 * test then compares the whole event list, which pins both which callbacks fire and their order.
 */
package com.calmebex.market.shopcart.view;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CartNumControlTest {

    private CartNumControl control;
    /**
     * One entry per callback, such as "changed 3 row1"; onNumChanged also records the tag given
     * with the listener.
     */
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() {
        control = new CartNumControl(RuntimeEnvironment.getApplication());
        control.setMinlimit(1);
        control.setMaxlimit(3);
        control.setNum(2);
        // Registered last, so the events list starts empty for every test.
        control.setOnNumChangeListener(new CartNumControl.OnNumChangeListener() {
            @Override public void onNumChanged(int num, Object tag) { events.add("changed " + num + " " + tag); }
            @Override public void onReachMax(int num) { events.add("max " + num); }
            @Override public void onIncrease(int num) { events.add("inc " + num); }
            @Override public void onDecrease(int num) { events.add("dec " + num); }
            @Override public void onEmpty() { events.add("empty"); }
        }, "row1");
    }

    /**
     * Child 0 is the minus button and child 2 the plus button, going by how the tests use them.
     */
    private void click(int index) {
        ((ViewGroup) control).getChildAt(index).performClick();
    }

    @Test
    public void plusAndMinusStayWithinTheLimits() {
        click(2); // + : 2 -> 3
        click(2); // + at the max: stays 3
        assertEquals(3, control.getNum());
        click(0); // - : 3 -> 2
        click(0); // - : 2 -> 1
        click(0); // - at the min: nothing
        assertEquals(1, control.getNum());
        // Reaching the limit gives changed, inc and then max. A press at either limit adds no
        // event at all. Stepping down gives changed and dec, even when the count lands on the
        // minimum of 1.
        assertEquals("[changed 3 row1, inc 3, max 3, changed 2 row1, dec 2, changed 1 row1, dec 1]", events.toString());
    }

    @Test
    public void typedCountsOverTheMaxAreCutBackAndAnEmptyFieldIsReported() {
        // Typing 9 when the maximum is 3 sets the count to 3 and fires changed and max, but no
        // inc.
        control.getEditNum().setText("9");
        assertEquals(3, control.getNum());
        // An empty field makes getNum return 0 and fires only onEmpty.
        control.getEditNum().setText("");
        assertEquals(0, control.getNum());
        assertEquals("[changed 3 row1, max 3, empty]", events.toString());
    }

    @Test
    public void aTypedCountUnderTheMinIsNoValidCount() {
        // Typing 0 when the minimum is 1 gives a count of 0 and only onEmpty; no changed event
        // fires.
        control.getEditNum().setText("0");
        assertEquals(0, control.getNum());
        assertEquals("[empty]", events.toString());
    }
}
