package lib.core.utils;

import android.view.View;

import lib.core.util.AppContext;

/**
 * Closes the soft keyboard of a view's window, through AppContext.
 */
public class SoftKeyboard {

    private static final SoftKeyboard INSTANCE = new SoftKeyboard();

    private SoftKeyboard() {
    }

    public static SoftKeyboard getInstance() {
        return INSTANCE;
    }

    public void hide(View view) {
        AppContext.getInstance().hideSoftInput(view);
    }
}
