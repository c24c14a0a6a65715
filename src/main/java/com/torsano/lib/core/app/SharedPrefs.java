/*
 * Stores and reads typed key-value pairs in one Android SharedPreferences file, named from the app
 * package unless setPrefsName changes it. Every accessor first fetches that file through
 * getDefaultPreferences. When that yields null (no context or no name), reads fall back to
 * defaults and writes do nothing. String values can pass through AES on the way in and out.
 * Objects are Java-serialized, Base64-encoded and then stored through that same secure string
 * path, and each write calls commit before the method returns.
 */
package com.torsano.lib.core.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.torsano.lib.ext.utils.AES;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

/**
 * @func  SharedPreferences封装
 */
public class SharedPrefs {

    /**
     * Name of the preferences file every default accessor uses; the constructor always overwrites
     * this starting value, and setPrefsName can replace it at any time, changing which file later
     * calls read and write.
     */
    private String prefsName = "EX_PRE_MAIN";
    private Context mContext;
    /**
     * Shared instance, created lazily by getInstance.
     */
    private static SharedPrefs instance = null;
    public final static String TAG = SharedPrefs.class.getName();

    public SharedPrefs(Context ctx) {
        this.mContext = ctx;
        // For a package named com.example.app this yields EX_PRE_MAIN_COM.EXAMPLE.APP, so each app
        // package gets its own file.
        prefsName = "EX_PRE_MAIN_" + DeviceInfo.getInstance().getPackageName(ctx).toUpperCase();
    }

    public static SharedPrefs getInstance(Context ctx) {
        // Only the first call's context is kept; later calls return the existing instance and
        // ignore ctx.
        if (instance == null) {
            instance = new SharedPrefs(ctx);
        }
        return instance;
    }

    /**设置文件名称**/
    public void setPrefsName(String prefs) {
        this.prefsName = prefs;
    }

    /**读取字符串**/
    public String getString(String key) {
        return this.readString(key,"",false);
    }

    /**读取字符串**/
    public String getStringSecure(String key,boolean isSecure) {
        return this.readString(key, "", isSecure);
    }

    /**读取字符串**/
    public String readString(String key, String defValue, boolean isSecure) {
        String value = defValue;
        final SharedPreferences prefs = getDefaultPreferences();
        if (prefs != null) {
            // Missing keys read as the empty string here, so an absent key and an empty stored
            // value both fall through to defValue; readString("k", "x", true) on an absent key
            // returns "x" without calling AES.decrypt.
            String stored = prefs.getString(key, "");
            if (!StringUtils2.getInstance().isEmpty(stored)) {
                if (isSecure){ //注意后面解密
                    // The isSecure flag must match how the value was written, since a value saved
                    // with isSecure false would be handed to AES.decrypt unchanged.
                    value = AES.decrypt(this.mContext, stored);
                } else {
                    value = stored;
                }
            }
        }
        return value;
    }

    /**保存字符串**/
    public void putString(String key, String value) {
        this.saveString(key, value, false);
    }

    /** Saves the string, encrypted when isSecure, as saveString does. */
    public void putStringSecure(String key, String value, boolean isSecure) {
        this.saveString(key, value, isSecure);
    }

    /**保存字符串**/
    public void saveString(String key, String value, boolean isSecure) {
        final SharedPreferences prefs = getDefaultPreferences();
        if (prefs != null) {
            final SharedPreferences.Editor editor = prefs.edit();
            if (isSecure) {
                // The value is passed through AES.encrypt before storing, so it must be read back
                // with isSecure true to get the original text.
                value = AES.encrypt(this.mContext, value);  //注意前面加密
            }
            editor.putString(key, value);
            // commit writes synchronously; its boolean result is ignored here and in the other
            // write methods.
            editor.commit();
        }
    }

    /**读取一个Boolean值**/
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /**读取一个Boolean值,无SharedPreferences时返回false**/
    public boolean getBoolean(String key, boolean defValue) {
        final SharedPreferences prefs = getDefaultPreferences();
        if (prefs == null) {
            // Returns false rather than defValue, so getBoolean(key, true) gives false when no
            // preferences file is available.
            return false;
        }
        return prefs.getBoolean(key, defValue);
    }

    /**保存一个Boolean型数据**/
    public void putBoolean(String key, boolean value) {
        final SharedPreferences prefs = getDefaultPreferences();
        if (prefs != null) {
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    /**获取一个Int值**/
    public int getInt(String key) {
        final SharedPreferences prefs = getDefaultPreferences();
        if (prefs != null) {
            // Absent keys read as 0, the same as when no file is available.
            return prefs.getInt(key, 0);
        }
        return 0;
    }

    /**获取一个Int值**/
    public int getInt(String key, int defValue) {
        final SharedPreferences prefs = getDefaultPreferences();
        if (prefs != null) {
            return prefs.getInt(key, defValue);
        }
        // Unlike getBoolean, this fallback honours defValue.
        return defValue;
    }

    /**保存Int型数据**/
    public void putInt(String key, int value) {
        final SharedPreferences prefs = getDefaultPreferences();
        if (prefs != null) {
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, value);
            editor.commit();
        }
    }

    /**获取一个long数据**/
    public long getLong(String key) {
        final SharedPreferences prefs = getDefaultPreferences();
        if (prefs != null) {
            // Absent keys and a missing file both read as 0.
            return prefs.getLong(key, 0l);
        }
        return 0l;
    }

    /**保存long型数据**/
    public void putLong(String key, long value) {
        final SharedPreferences prefs = getDefaultPreferences();
        if (prefs != null) {
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(key, value);
            editor.commit();
        }
    }

    /**获取这个对象**/
    public Object getObject(String key) {
        Object readObject = null;
        final SharedPreferences prefs = getDefaultPreferences();
        if (prefs != null) {
            // putObject stores objects through the secure string path, so they are read back with
            // isSecure true.
            String cacheData = readString(key, "", true);
            if (!StringUtils2.getInstance().isEmpty(cacheData)) {
                ByteArrayInputStream baos = null;
                ObjectInputStream ois = null;
                try {
                    byte[] base64 = Base64.decode(cacheData, Base64.DEFAULT);
                    baos = new ByteArrayInputStream(base64);
                    ois = new ObjectInputStream(baos);
                    // Reads objects until the stream ends, and readObject keeps only the last one;
                    // with the single object putObject writes, the first read returns it and the
                    // second throws EOFException, which exits the loop.
                    while (true) {
                        readObject = ois.readObject();
                    }
                } catch (EOFException e) {
                    /**general break out of while loop**/
                } catch (StreamCorruptedException e) {
                    // On corrupt data, other I/O errors or an unknown class, the method returns
                    // whatever was read before the failure, which is null when nothing was.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (ois != null) {
                            ois.close();
                        }
                        if (baos != null) {
                            baos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return readObject;
    }

    /**保存这个对象**/
    public void putObject(String key, Object object) {
        final SharedPreferences prefs = getDefaultPreferences();
        if (prefs != null) {
            // A null object stores nothing and leaves any existing value for the key in place.
            if (object != null) {
                String strJson = "";
                ObjectOutputStream out = null;
                ByteArrayOutputStream baos = null;
                try {
                    baos = new ByteArrayOutputStream();
                    out = new ObjectOutputStream(baos);
                    out.writeObject(object);
                    // Base64.DEFAULT output may contain line breaks; getObject decodes with the
                    // same flag, so the round trip matches.
                    strJson = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                        if (baos != null) {
                            baos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Skipped if serialization threw, so the value already stored is kept. The value
                // is saved through the secure path.
                saveString(key, strJson, true);
            }
        }
    }

    /**是否包含该键值**/
    public boolean contains(String key) {
        final SharedPreferences prefs = getDefaultPreferences();
        if (prefs == null) {
            return false;
        }
        return prefs.contains(key);
    }

    /** 移除某个key值已经对应的值 **/
    public void remove(String key) {
        final SharedPreferences prefs = getDefaultPreferences();
        if (prefs != null) {
            final SharedPreferences.Editor editor = prefs.edit();
            editor.remove(key);
            editor.commit();
        }
    }

    /** 清空key-value对 **/
    public void clear() {
        // Clears whichever file prefsName names at call time.
        clearPrefs(prefsName);
    }

    /**清除指定的SharedPreferences**/
    public void clearPrefs(String prefs) {
        // Unlike the other methods, this targets the file named by the argument, not prefsName.
        final SharedPreferences prefsFile = getPreferences(prefs);
        if (prefsFile != null) {
            final SharedPreferences.Editor editor = prefsFile.edit();
            editor.clear();
            editor.commit();
        }
    }

    /**获取SharedPreferences**/
    public SharedPreferences getDefaultPreferences() {
        // Each call asks the context for the file again; accessors treat a null result as no
        // storage and fall back to their defaults.
        if (mContext != null && prefsName != null) {
            return mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        return null;
    }

    /**获取SharedPreferences**/
    public SharedPreferences getPreferences(String prefs) {
        if (mContext != null && prefs != null) {
            return mContext.getSharedPreferences(prefs, Context.MODE_PRIVATE);
        }
        return null;
    }
}
