/*
 * Stateless conversions reached through one shared instance: JSON goes through fastjson's JSON
 * class, number parsing falls back to a caller default, dp and sp scale by the given context's
 * display metrics, and bitmaps convert to and from bytes and drawables. Many methods only forward
 * to another, so a change in toJson, fromJson, fromJsonList, parseInt, dip2px or streamToString
 * reaches every alias of it. The protected constructor lets DensityUtils inherit all of it.
 */
package com.torsano.lib.core.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * JSON through fastjson, number parsing with defaults, dp/sp to pixels, and bitmap conversions.
 */
public class JsonConverter {

    private static final JsonConverter INSTANCE = new JsonConverter();

    protected JsonConverter() {
    }

    public static JsonConverter getInstance() {
        return INSTANCE;
    }

    public String toJson(Object value) {
        return JSON.toJSONString(value);
    }

    public String toJsonString(Object value) {
        return toJson(value);
    }

    /** Null for empty or malformed text. */
    public <T> T fromJson(String json, Class<T> type) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return JSON.parseObject(json, type);
        } catch (Exception e) {
            // The trace goes only to standard error; the caller sees the same null as for empty
            // text and cannot tell the two apart.
            e.printStackTrace();
            return null;
        }
    }

    /** Null for empty or malformed text. */
    public <T> List<T> fromJsonList(String json, Class<T> type) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return JSON.parseArray(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public <T> List<T> parseList(String json, Class<T> type) {
        return fromJsonList(json, type);
    }

    /** True when the text parses as an object of the type. */
    public boolean isValidJson(String json, Class<?> type) {
        // Any text that fastjson turns into null also counts as invalid.
        return fromJson(json, type) != null;
    }

    /** Only 1 is true. */
    public boolean parseBoolean(int value) {
        // For example 2 and -1 are false.
        return value == 1;
    }

    public int parseInt(String text, int defaultValue) {
        try {
            // Trimming accepts " 42 " as 42; null text, "4.2" or a value past Integer.MAX_VALUE
            // throws inside and yields the default.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public int toInt(String text, int defaultValue) {
        return parseInt(text, defaultValue);
    }

    public double parseDouble(String text, double defaultValue) {
        try {
            // Null text throws a NullPointerException here, which is caught, so it yields the
            // default.
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /** Pixels for a length in dp, rounded to the nearest pixel. */
    public int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px,
        // while 10 dp gives 15.5, so 15.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public int toPixels(Context context, float dp) {
        return dip2px(context, dp);
    }

    /** Pixels for a text size in sp. */
    public int sp2px(Context context, float sp) {
        // scaledDensity follows the user's font size setting as well as the screen, so the same sp
        // can give different pixels on one device; 14 sp at 2.0 gives 28.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /** Reads the stream to its end as UTF-8 and closes it; null on a read error. */
    public String streamToString(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding once after all chunks are joined keeps a multi-byte character split across
            // two reads intact.
            return new String(out.toByteArray(), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed on every path, so callers must not read it afterwards; a
            // failing close is ignored.
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    public String convertStreamToString(InputStream in) {
        return streamToString(in);
    }

    /** PNG bytes of the bitmap; null for null. */
    public byte[] fromBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public Bitmap toBitmap(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** Draws the drawable at its own size into a new bitmap; null for null. */
    public Bitmap fromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            // Returns the drawable's own bitmap rather than a new one, so recycling it affects the
            // drawable.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without a size report -1, and createBitmap needs positive sizes, so such
        // drawables render into one pixel per side.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // This changes the drawable's bounds for anyone else drawing it.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    @SuppressWarnings("deprecation")
    public Drawable toDrawable(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDrawable(bitmap);
    }
}
