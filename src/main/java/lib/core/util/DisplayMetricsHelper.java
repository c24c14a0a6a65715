package lib.core.util;

import com.torsano.lib.core.app.DeviceInfo;

/**
 * The screen size of DeviceInfo under the name some screens use.
 */
public class DisplayMetricsHelper extends DeviceInfo {

    private static final DisplayMetricsHelper INSTANCE = new DisplayMetricsHelper();

    private DisplayMetricsHelper() {
    }

    public static DisplayMetricsHelper getInstance() {
        return INSTANCE;
    }
}
