/*
 * Walks the view tree from the given view and gives every view except an EditText a touch listener
 * that hides the soft keyboard of the focused view.
 */
package com.calmebex.market.utils;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Sets up a screen's view tree so that touching anything but an input field hides the soft
 * keyboard.
 */
public class ViewSetupUtils {

    public static void setupRootView(View view, final Activity activity) {
        // An EditText gets no listener, so touching it does not hide the keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    View focus = activity.getCurrentFocus();
                    if (focus != null) {
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                    }
                    // Returning false leaves the touch unconsumed, so clicks and scrolling on the
                    // view still work.
                    return false;
                }
            });
        }
        // Groups get the listener too, and then each child is set up the same way by recursion.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setupRootView(group.getChildAt(i), activity);
            }
        }
    }
}
