package lib.core.util;

/**
 * StringUtils2's checks under the name some screens use.
 */
public final class CheckUtil extends StringUtils2 {

    private CheckUtil() {
    }
}
