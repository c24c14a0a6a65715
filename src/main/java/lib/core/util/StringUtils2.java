package lib.core.util;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import java.io.File;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Empty and null checks for any value (text, collections, maps, arrays), plus the phone and
 * e-mail helpers the screens use. Every method is static; getInstance is kept for the callers that
 * go through an instance.
 */
public class StringUtils2 {

    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    private static final StringUtils2 INSTANCE = new StringUtils2();

    protected StringUtils2() {
    }

    public static StringUtils2 getInstance() {
        return INSTANCE;
    }

    /**
     * True for null, an empty text, collection or map, and an array of length 0. Any other
     * object is not empty.
     */
    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() == 0;
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        if (value.getClass().isArray()) {
            return Array.getLength(value) == 0;
        }
        return false;
    }

    public static boolean isNull(Object value) {
        return value == null;
    }

    public static boolean isNullOrEmpty(Object value) {
        return isEmpty(value);
    }

    public static boolean isEmptyObject(Object value) {
        return isEmpty(value);
    }

    public static boolean isNullObject(Object value) {
        return value == null;
    }

    public static boolean isEmptyText(CharSequence text) {
        return isEmpty(text);
    }

    public static boolean isEmptyBytes(byte[] bytes) {
        return isEmpty(bytes);
    }

    /** A missing file or a file of length 0 is empty. */
    public static boolean isFileEmpty(File file) {
        return file == null || !file.exists() || file.length() == 0;
    }

    /** An eleven-digit mainland mobile number starting with 1. */
    public static boolean isPhoneNumber(String phone) {
        return !isEmpty(phone) && PHONE.matcher(phone).matches();
    }

    public static boolean isEmail(String email) {
        return !isEmpty(email) && EMAIL.matcher(email).matches();
    }

    /** 13812345678 becomes 138****5678; anything that is not a phone number comes back as is. */
    public static String maskPhone(String phone) {
        if (!isPhoneNumber(phone)) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /** 13812345678 becomes "138 1234 5678"; anything that is not a phone number comes back as is. */
    public static String formatPhone(String phone) {
        if (!isPhoneNumber(phone)) {
            return phone;
        }
        return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
    }

    public static String formatPhoneNumber(String phone) {
        return maskPhone(phone);
    }

    /** Hides the middle of the name before '@': abcdef@x.example becomes ab****@x.example. */
    public static String formatEmail(String email) {
        if (!isEmail(email)) {
            return email;
        }
        int at = email.indexOf('@');
        String name = email.substring(0, at);
        String shown = name.length() > 2 ? name.substring(0, 2) : name.substring(0, 1);
        return shown + "****" + email.substring(at);
    }

    /** Returns the text, or "" for null. */
    public static String checkText(String text) {
        return text == null ? "" : text;
    }

    /** Dims the activity's window behind a popup: 1 is clear, 0.5 half dark. */
    public static void setBackgroundAlpha(Context context, float alpha) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }
}
