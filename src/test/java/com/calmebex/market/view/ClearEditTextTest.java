/*
 * Checks ClearEditText's right-hand clear icon: absent without focus, shown once the field has
 * focus and text, switched off and on by setClearEnable, and a tap inside it empties the field and
 * hides the icon. The text listener records the text after each change and the focus listener each
 * focus change, so the test can see exactly which changes happened.
 */
package com.calmebex.market.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.SystemClock;
import android.text.Editable;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClearEditTextTest {

    @Test
    public void clearIconFollowsFocusTextAndSwitchAndATapOnItEmptiesTheInput() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ClearEditText edit = new ClearEditText(activity);
        // Putting the view in an activity's window lets requestFocus succeed.
        activity.setContentView(edit);
        final StringBuilder seen = new StringBuilder();
        edit.setOnTextWatcher(new ClearEditText.OnTextChangedListener() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) {
                seen.append('[').append(s).append(']');
            }
        });
        final StringBuilder focus = new StringBuilder();
        edit.setFocusChangeListener(new ClearEditText.FocusChangeListener() {
            @Override public void onFocusChange(boolean hasFocus) {
                focus.append(hasFocus);
            }
        });

        edit.setText("13800");
        // Index 2 of the compound drawables is the right-hand one, where the clear icon sits.
        assertNull("no icon without focus", edit.getCompoundDrawables()[2]);
        edit.requestFocus();
        // Exactly one callback with true, since setText alone does not change focus.
        assertEquals("true", focus.toString());
        assertNotNull(edit.getCompoundDrawables()[2]);

        edit.setClearEnable(false);
        assertNull(edit.getCompoundDrawables()[2]);
        edit.setClearEnable(true);
        assertNotNull(edit.getCompoundDrawables()[2]);

        // Gives the view a 400 px width and 80 px height so the tap can be placed against its
        // right edge.
        edit.layout(0, 0, 400, 80);
        long now = SystemClock.uptimeMillis();
        // getTotalPaddingRight covers the icon and its padding, so half of it in from the right
        // edge lands inside the icon.
        float onIcon = 400 - edit.getTotalPaddingRight() / 2f;
        // A down and up at the same point, y 40 being the middle of the 80 px height, make one
        // tap.
        edit.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, onIcon, 40, 0));
        edit.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, onIcon, 40, 0));
        assertEquals("", edit.getText().toString());
        assertNull(edit.getCompoundDrawables()[2]);
        // Two afterTextChanged calls: one from setText("13800") and one from the clear, which also
        // shows that setText reached the listener set before it.
        assertEquals("[13800][]", seen.toString());
    }
}
