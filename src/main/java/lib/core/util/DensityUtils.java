package lib.core.util;

/**
 * ByteStreamSource's dp conversions under the name some screens use.
 */
public class DensityUtils extends ByteStreamSource {

    private static final DensityUtils INSTANCE = new DensityUtils();

    private DensityUtils() {
    }

    public static DensityUtils getInstance() {
        return INSTANCE;
    }
}
