package lib.core.util;

/**
 * Debug lines under a tag, through Logger.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void log(String tag, String msg) {
        Logger.d(tag, msg);
    }
}
