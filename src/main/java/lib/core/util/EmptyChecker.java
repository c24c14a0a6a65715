package lib.core.util;

/**
 * Short names for the checks of StringUtils2.
 */
public class EmptyChecker {

    private EmptyChecker() {
    }

    /** True for null, an empty text, collection or map, and an array of length 0. */
    public static boolean isEmpty(Object value) {
        return StringUtils2.isEmpty(value);
    }

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }
}
