package lib.core.util;

/**
 * ByteStreamSource's conversions under the name some screens use.
 */
public class ConvertUtils extends ByteStreamSource {

    private static final ConvertUtils INSTANCE = new ConvertUtils();

    private ConvertUtils() {
    }

    public static ConvertUtils getInstance() {
        return INSTANCE;
    }
}
