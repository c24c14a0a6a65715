package lib.core.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The running application and the small app-wide jobs that need it: manifest meta-data, the soft
 * keyboard, the dialer. The application is the one Android's ActivityThread holds, so no one has
 * to hand it in.
 */
public class AppContext {

    private static final AppContext INSTANCE = new AppContext();

    private static Application application;

    private AppContext() {
    }

    public static AppContext getInstance() {
        return INSTANCE;
    }

    /**
     * The current application; throws IllegalStateException before the application exists.
     */
    public static Application getApplication() {
        if (application == null) {
            try {
                application = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            if (application == null) {
                throw new IllegalStateException("the application is not created yet");
            }
        }
        return application;
    }

    public static Context getApplicationContext() {
        return getApplication().getApplicationContext();
    }

    /** Throws IllegalStateException while there is no application. */
    public static void checkInitialized() {
        getApplication();
    }

    /** A meta-data value of the application's manifest entry as text; null when absent. */
    public String getMetaData(String key) {
        try {
            ApplicationInfo info = getApplicationContext().getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object value = meta == null ? null : meta.get(key);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public String getMetaValue(String key) {
        return getMetaData(key);
    }

    public String getPackageName() {
        return getApplicationContext().getPackageName();
    }

    /** The versionName of the installed package; "" when it cannot be read. */
    public String getVersionName() {
        try {
            String name = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Focuses the view and opens the soft keyboard for it. */
    public void showKeyboard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public void showSoftInput(View view) {
        showKeyboard(view);
    }

    /** Closes the soft keyboard of the activity's focused view, if any. */
    public void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public void hideSoftInput(Activity activity) {
        hideKeyboard(activity);
    }

    /** Closes the soft keyboard that the view's window shows. */
    public void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Opens the dialer with the number filled in; the user places the call. */
    public void dial(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void callPhone(Context context, String phone) {
        dial(context, phone);
    }
}
