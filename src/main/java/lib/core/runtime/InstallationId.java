/*
 * Produces a per-install identifier for the app, cached in static fields. getAppID derives it from
 * the Android ID when that value passes its checks. Otherwise it falls back to a random UUID kept
 * in preferences and, when external storage can be used, in a file at the external storage root.
 */
package lib.core.runtime;

import android.os.Environment;

import java.util.UUID;

import lib.core.AppConfig;
import com.torsano.lib.core.app.DeviceInfo;
import lib.core.util.FileUtil;
import lib.core.util.PreferenceStore;
import lib.core.util.StringUtils2;

public class InstallationId {

    private final static String KEY_INSTALLATION = "INSTALLATION";
    private static final String INSTALLATION_FILE = Environment.getExternalStorageDirectory() + "/" + KEY_INSTALLATION + ".ng";

    private static String uuid;
    private static String appId;


    public static String getAppID() {
        return StringUtils2.isEmpty(appId) ? generateAppId() : appId;
    }

    private static String generateAppId() {
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        String id = deviceInfo.getAndroidId();
        // Null IDs, IDs of 15 characters or fewer, and the one listed value fall back to the UUID.
        // Otherwise four 4-character slices are appended: 0123456789abcdef becomes
        // 0123456789abcdef-4567-0123-cdef-89ab.
        if (id == null || id.length() <= 15 || id.equals("9774d56d682e549c")) {
            appId = getUUID();
        } else {
            try {
                appId = id + "-" + id.substring(4, 8) + "-" + id.substring(0, 4) + "-" + id.substring(12, 16) + "-" + id.substring(8, 12);
            } catch (Exception e) {
                e.printStackTrace();
                appId = id;
            }
        }
        return appId;
    }

    private static String getUUID() {
        return StringUtils2.isEmpty(uuid) ? loadOrCreateUuid() : uuid;
    }

    /**
     * Looks in preferences, then in the external file, and only then makes a new random UUID. A
     * value from the file, or a new one, is stored in preferences, and a new one is also written
     * to the file when storage is available; every result is cached.
     */
    private static synchronized String loadOrCreateUuid() {
        String uuid = PreferenceStore.getInstance().getString(KEY_INSTALLATION);
        if (StringUtils2.isEmpty(uuid)) {
            boolean externalStorageAvailable = FileUtil.getInstance().createExternalFile(AppConfig.APP_DIR);
            if (externalStorageAvailable) {
                uuid = FileUtil.getInstance().readFile(INSTALLATION_FILE);
                if (StringUtils2.isEmpty(uuid)) {
                    uuid = UUID.randomUUID().toString();
                    FileUtil.getInstance().writeTextFile(INSTALLATION_FILE, uuid);
                }
                InstallationId.uuid = uuid;
                PreferenceStore.getInstance().putString(KEY_INSTALLATION, uuid);
            } else {
                uuid = UUID.randomUUID().toString();
                InstallationId.uuid = uuid;
                PreferenceStore.getInstance().putString(KEY_INSTALLATION, uuid);
            }
        } else {
            InstallationId.uuid = uuid;
        }
        return uuid;
    }

}
