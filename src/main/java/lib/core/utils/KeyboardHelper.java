/*
 * Opens and closes the soft keyboard by handing each call to AppContext's shared instance.
 */
package lib.core.utils;

import android.app.Activity;
import android.view.View;

import lib.core.util.AppContext;

/**
 * Opens and closes the soft keyboard, through AppContext.
 */
public class KeyboardHelper {

    private static final KeyboardHelper INSTANCE = new KeyboardHelper();

    private KeyboardHelper() {
    }

    public static KeyboardHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Does nothing for a null activity or one without a focused view.
     */
    public void hide(Activity activity) {
        AppContext.getInstance().hideKeyboard(activity);
    }

    public void show(View view) {
        // The view takes focus first, then the keyboard opens for it.
        AppContext.getInstance().showKeyboard(view);
    }
}
