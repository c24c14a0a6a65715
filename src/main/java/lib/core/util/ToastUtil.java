/*
 * Static helpers that show Android Toasts using the application context. Every public method ends
 * in one of the two showToast overloads, one taking text and one taking a string resource id. The
 * show, showMessage, Res and ResToast methods are aliases that only choose between short and long
 * duration.
 */
package lib.core.util;

import android.widget.Toast;

public class ToastUtil {

    private ToastUtil() {
        // Throwing here stops instances even when the private constructor is reached by
        // reflection.
        throw new AssertionError();
    }

    public static final void showToast(CharSequence charSequence, int duration) {
        // Toast.makeText needs a thread with a Looper, so callers on background threads must post
        // to the main thread first.
        Toast.makeText(AppContext.getApplicationContext(),
                charSequence, duration).show();
    }
    /**
     * The id is looked up as a string resource, so an int meant as a number must not be passed
     * here.
     */
    public static final void showToast(int id, int duration) {
        Toast.makeText(AppContext.getApplicationContext(),
                id, duration).show();
    }

    public static final void showLongToast(CharSequence charSequence) {
        showToast(charSequence, Toast.LENGTH_LONG);
    }
    public static final void showLongToast(int id) {
        showToast(id, Toast.LENGTH_LONG);
    }
    public static final void showShortToast(CharSequence charSequence) {
        showToast(charSequence, Toast.LENGTH_SHORT);
    }
    public static final void showShortToast(int id) {
        showToast(id, Toast.LENGTH_SHORT);
    }

    /**
     * Same as showShortToast with text.
     */
    public static final void show(CharSequence charSequence) {
        showShortToast(charSequence);
    }

    public static final void showMessage(CharSequence charSequence) {
        showShortToast(charSequence);
    }

    public static final void showShortToastRes(int id) {
        showShortToast(id);
    }

    /**
     * Same as showShortToast with a resource id.
     */
    public static final void showResToast(int id) {
        showShortToast(id);
    }

    public static final void showLongToastRes(int id) {
        showLongToast(id);
    }
}
