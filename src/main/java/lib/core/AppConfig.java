package lib.core;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import lib.core.util.AppContext;

/**
 * The folders of the fresh module's own libraries, resolved from the running application.
 */
public class AppConfig {

    private AppConfig() {
    }

    private static Context context() {
        return AppContext.getApplicationContext();
    }

    /** The app's folder on external storage (its files dir when none is mounted). */
    public static final String APP_DIR = appDir();

    /** The disk cache of requests and pages. */
    public static final String CACHE_DIR = new File(context().getCacheDir(), "http").getAbsolutePath();

    /** The app-internal cache of mock and side data. */
    public static final String APP_IN_DIR = new File(context().getFilesDir(), "cache").getAbsolutePath();

    /** Where crash reports are written. */
    public static final String CRASH_LOG_DIR = APP_DIR + "/crash";

    private static String appDir() {
        File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? context().getExternalFilesDir(null) : null;
        return (dir != null ? dir : context().getFilesDir()).getAbsolutePath();
    }
}
