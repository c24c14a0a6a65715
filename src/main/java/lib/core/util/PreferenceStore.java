/*
 * Stores key/value pairs in a private SharedPreferences file named after the application package.
 * For each type, the commit variants write synchronously and return whether the write succeeded,
 * while the put variants use apply(), which returns at once and writes in the background with no
 * result. String variants can route the value through Crypto.encrypt on write and Crypto.decrypt
 * on read when their flag is set. Each call fetches the SharedPreferences object again by name, so
 * no state is held in this class beyond the file name.
 */
package lib.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import lib.core.security.Crypto;

public class PreferenceStore {

    private PreferenceStore() {
    }

    private static class InstanceHolder {
        private static final PreferenceStore INSTANCE = new PreferenceStore();
    }

    public static final PreferenceStore getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Evaluated when this class is first initialized, so AppContext must already hold the
     * Application by the first getInstance() call.
     */
    private static final String PREFERENCE_NAME = AppContext.getApplication().getPackageName();

    public final boolean commitString(String key, String value) {
        SharedPreferences.Editor editor = AppContext.getApplicationContext()
                .getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // commit() blocks until the write is done, so this suits cases where the caller needs the
        // boolean result before going on.
        return editor.commit();
    }
    public final boolean commitEncryptedString(String key, String value, boolean needEncode) {
        SharedPreferences.Editor editor = AppContext.getApplicationContext()
                .getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        // With needEncode false this behaves exactly like commitString; the same flag must be
        // passed as true on read for the stored value to be decrypted.
        editor.putString(key, needEncode ? Crypto.encrypt(value) : value);
        return editor.commit();
    }
    public final void putString(String key, String value) {
        SharedPreferences.Editor editor = AppContext.getApplicationContext()
                .getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // apply() gives no success result; the value is visible to later reads in this process
        // right away.
        editor.apply();
    }
    public final void putEncryptedString(String key, String value, boolean needEncode) {
        SharedPreferences.Editor editor = AppContext.getApplicationContext()
                .getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, needEncode ? Crypto.encrypt(value) : value);
        editor.apply();
    }

    public final String getString(String key) {
        // A missing key gives null.
        return getString(key, null);
    }
    public final String getEncryptedString(String key, boolean needDecode) {
        // The default is null, and when needDecode is set that default also goes through
        // Crypto.decrypt.
        return readString(key, null, needDecode);
    }

    public final String getString(String key, String value) {
        return readString(key, value, false);
    }
    public final String readString(String key, String value, boolean needDecode) {
        SharedPreferences share = AppContext.getApplicationContext()
                .getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Decoding happens after lookup, so a supplied default is decrypted just like a stored
        // value.
        String stored = share.getString(key, value);
        return needDecode ? Crypto.decrypt(stored) : stored;
    }

    public final boolean commitInt(String key, int num) {
        SharedPreferences.Editor editor = AppContext.getApplicationContext()
                .getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(key, num);
        return editor.commit();
    }
    public final void putInt(String key, int num) {
        SharedPreferences.Editor editor = AppContext.getApplicationContext()
                .getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(key, num);
        editor.apply();
    }

    public final int getInt(String key) {
        // A missing key gives -1, which cannot be told apart from a stored -1.
        return getInt(key, -1);
    }
    public final int getInt(String key, int value) {
        SharedPreferences share = AppContext.getApplicationContext()
                .getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return share.getInt(key, value);
    }

    public final boolean commitLong(String key, long num) {
        SharedPreferences.Editor editor = AppContext.getApplicationContext()
                .getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        editor.putLong(key, num);
        return editor.commit();
    }
    public final void putLong(String key, long num) {
        SharedPreferences.Editor editor = AppContext.getApplicationContext()
                .getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        editor.putLong(key, num);
        editor.apply();
    }

    public final long getLong(String key) {
        // A missing key gives -1.
        return getLong(key, -1);
    }
    public final long getLong(String key, long value) {
        SharedPreferences share = AppContext.getApplicationContext()
                .getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return share.getLong(key, value);
    }

    public final boolean commitFloat(String key, float num) {
        SharedPreferences.Editor editor = AppContext.getApplicationContext()
                .getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        editor.putFloat(key, num);
        return editor.commit();
    }
    public final void putFloat(String key, float num) {
        SharedPreferences.Editor editor = AppContext.getApplicationContext()
                .getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        editor.putFloat(key, num);
        editor.apply();
    }

    public final float getFloat(String key) {
        // A missing key gives -1.0f.
        return getFloat(key, -1);
    }
    public final float getFloat(String key, float value) {
        SharedPreferences share = AppContext.getApplicationContext()
                .getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return share.getFloat(key, value);
    }

    public final boolean commitBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = AppContext.getApplicationContext()
                .getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }
    public final void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = AppContext.getApplicationContext()
                .getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public final boolean getBoolean(String key) {
        // A missing key gives false.
        return getBoolean(key, false);
    }

    public final boolean getBoolean(String key, boolean value) {
        SharedPreferences share = AppContext.getApplicationContext()
                .getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return share.getBoolean(key, value);
    }
}
