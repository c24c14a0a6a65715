package lib.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Byte and text conversions of the fresh module: image bytes to bitmaps, JSON through fastjson,
 * Java serialisation to Base64 text, and dp to pixels.
 */
public class ByteStreamSource {

    private static final ByteStreamSource INSTANCE = new ByteStreamSource();

    protected ByteStreamSource() {
    }

    public static ByteStreamSource getInstance() {
        return INSTANCE;
    }

    /** Decodes image bytes; null when there are none or they are no image. */
    public Bitmap parse(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public InputStream toInputStream(byte[] bytes) {
        return new ByteArrayInputStream(bytes == null ? new byte[0] : bytes);
    }

    public String toJson(Object value) {
        return JSON.toJSONString(value);
    }

    /** Null for empty or malformed text. */
    public <T> T fromJson(String json, Class<T> type) {
        if (StringUtils2.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public <T> T parseObject(String json, Class<T> type) {
        return fromJson(json, type);
    }

    public int parseInt(String text, int defaultValue) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /** Java-serialises the object into Base64 text; null if it cannot be serialised. */
    public String serialize(Serializable value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The object that serialize wrote; null for empty or unreadable text. */
    public Object deserialize(String text) {
        if (StringUtils2.isEmpty(text)) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Pixels for a length in dp, rounded to the nearest pixel. */
    public int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
