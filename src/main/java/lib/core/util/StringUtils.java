package lib.core.util;

/**
 * The name some screens use for StringUtils2's checks.
 */
public final class StringUtils extends StringUtils2 {

    private StringUtils() {
    }
}
