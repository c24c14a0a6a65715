/*
 * Keeps app data in a size-bounded DiskLruCache under the app's cache directory. It stores
 * strings, which are AES-encrypted by default, along with JSON, raw bytes, bitmaps and drawables.
 * It also keeps list records: a list key holds a JSON array of CacheEntry items, and each item's
 * own value is stored under its id. Every read and write first calls ensureOpen and does nothing,
 * or returns an empty or null result, when the cache can't be opened. Failures are printed and
 * swallowed rather than thrown. All operations share the single diskLruCache field, which is
 * reopened on demand.
 */
package com.torsano.lib.core.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.torsano.lib.ext.io.DiskLruCache;
import com.torsano.lib.ext.utils.AES;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiskCache {
    public static final String TAG = DiskCache.class.getName();
    /**
     * Lazily created shared instance; getInstance never replaces it once set, so the first Context
     * passed is the one kept.
     */
    private static DiskCache instance = null;
    private Context mContext = null;
    /**
     * Null when opening failed; always refresh it through ensureOpen before use, then check for
     * null.
     */
    private DiskLruCache diskLruCache;

    
    /**
     * 单例模式
     * 
     * @param context
     * @return
     */
    public static DiskCache getInstance(Context context) {
        // The check and the assignment are not synchronized, so the first getInstance call should
        // happen on one thread.
        if (instance == null) {
            instance = new DiskCache(context);
        }

        return instance;
    }
    

    /**
     * The constructor call {@link #openCache(Context context)} to create a disk
     * cache
     * 
     * @param context
     */
    public DiskCache(Context context) {
        mContext = context;
        // May leave the field null if openCache failed; later calls retry through ensureOpen.
        this.diskLruCache = openCache(mContext);
    }

    
    /**
     * To create a disk cache while perform pre-check about cache's path and so
     * on
     * 
     * @param context
     * @return
     */
    public synchronized DiskLruCache openCache(Context context) {
        try {
            // The directory is created first because the open call below needs it to exist.
            File cacheDir = FileUtils.getInstance().getCacheDir(context);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }

            // The app version code is passed as the cache version, with one value per entry and a
            // cap of 10 * 1024 * 1024 = 10,485,760 bytes; every editor and snapshot in this class
            // uses stream index 0.
            DiskLruCache diskLruCache = DiskLruCache.open(cacheDir, DeviceInfo.getInstance()
                    .getVersionCode(context), 1, 10 * 1024 * 1024);

            return diskLruCache;
        } catch (IOException e) {
            e.printStackTrace();
            // Null signals failure to callers, which then skip their work instead of throwing.
            return null;
        }
    }

    
    /**
     * Ensure the disk cache is open
     */
    public DiskLruCache ensureOpen() {
        // A closed cache, for example after delete, is reopened here, so callers never need to
        // reopen it by hand.
        if (diskLruCache == null || diskLruCache.isClosed()) {
            diskLruCache = openCache(mContext);
        }

        return diskLruCache;
    }
    

    /**
     * Put a JSONObject into cache.
     * 
     * @param key
     * @param json
     */
    public void putJson(String key, JSONObject json) {
        // Goes through the String put, so the JSON text is stored encrypted and must be read back
        // with getJson or getAsString.
        put(key, json.toString());
    }
    

    /**
     * Get a JSONObject from cache.
     * 
     * @param key
     * @return JSONObject
     */
    public JSONObject getJson(String key) {
        String text = getAsString(key);
        JSONObject json = null;

        try {
            // When the key is missing or the stored text isn't a JSON object, parsing fails and
            // null is returned.
            json = new JSONObject(text);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }


    public void putJsonArray(String key, JSONArray json) {
        put(key, json.toString());
    }
    

    public JSONArray getJsonArray(String key) {
        String text = getAsString(key);
        JSONArray json = null;

        try {
            // Same rule as getJson: a missing key or text that isn't an array yields null.
            json = new JSONArray(text);
        } catch (JSONException e) {
            e.printStackTrace();

        }

        return json;
    }
    

    /**
     * Put byte[] into cache.
     * 
     * @param key
     * @param bytes
     * @return void
     */
    public void put(final String key, final byte[] bytes) {
        DiskLruCache.Editor editor = null;
        OutputStream outputStream = null;
        // ensureOpen is called for its effect on the field, which is then checked right after.
        ensureOpen();

        if (diskLruCache == null) {
            return;
        }

        try {
            editor = diskLruCache.edit(key);
            outputStream = editor.newOutputStream(0);
            outputStream.write(bytes);

            // Commit publishes the entry and flush then persists the journal; if any step throws,
            // the edit is aborted so no half-written entry stays behind.
            editor.commit();
            diskLruCache.flush();
        } catch (Exception e) {
            e.printStackTrace();
            if (editor != null) {
                try {
                    editor.abort();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }

        } finally {
            // The stream is closed in every case, including after an abort.
            if (outputStream != null) {
                try {
                    outputStream.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }
    

    /**
     * Get a stream from cache.
     * 
     * @param key
     * @return InputStream
     */
    public InputStream getStream(String key) {
        ensureOpen();

        InputStream stream = null;

        if (diskLruCache == null) {
            return null;
        }

        DiskLruCache.Snapshot snapshot = null;

        try {
            // The snapshot is null when the key is absent, so the method returns null; the caller
            // owns and must close the returned stream.
            snapshot = diskLruCache.get(key);

            if (snapshot != null) {
                stream = snapshot.getInputStream(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return stream;
    }
    

    /**
     * Get byte[] from cache.
     * 
     * @param key
     * @return byte[]
     */
    public byte[] getBytes(final String key) {
        InputStream inputStream = null;
        try {
            // A missing key makes getStream return null, and the call on the next line then
            // throws; that is caught below and the method returns null.
            inputStream = getStream(key);

            // The array is sized from available(), and one read fills it; the bytes are returned
            // as stored, with no decryption.
            int available = inputStream.available();

            byte[] bytes = new byte[available];
            inputStream.read(bytes);

            return bytes;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }

        return null;
    }
    
    
    /************************************************************************/
    /** 基于哈希缓存 */
    /************************************************************************/

    /**
     * Saves a value under its own key and records it in the entry list
     * stored under the given list key.
     * 
     * @param string
     * @param id
     * @param value
     */
    public void putKeyValue(String string, String id, String value) {
        // A missing or unreadable list starts empty, so the first call creates the list record.
        List<CacheEntry> entries = getEntries(string);
        if (null == entries) entries = new ArrayList<>();

        boolean hasKey = false;
        int entriesSize = entries.size();

        // An existing id is updated in place, keeping its position and refreshing its timestamp.
        for (int i = 0; i < entriesSize; i++) {
            CacheEntry entry = entries.get(i);
            if (entry.key.equals(id)) {
                hasKey = true;
                entry.value = value;
                entry.time = System.currentTimeMillis();
                break;
            }
        }

        // An unknown id is appended at the end, so the list keeps insertion order. For example,
        // with the list [a], putKeyValue(list, "b", v) gives [a, b].
        if (!hasKey) {
            CacheEntry entry = new CacheEntry();
            entry.key = id;
            entry.value = KeyHasher.getInstance().hash(value);
            entry.time = System.currentTimeMillis();
            entries.add(entry);
        }

        // The whole list is rewritten under the list key, then the value itself is stored under
        // the id; both writes are encrypted.
        String jsonEntries = JsonConverter.getInstance().toJson(entries);
        put(string, jsonEntries);
        put(id, value);
    }
    

    /************************************************************************/
    /** 数据表存储 */
    /************************************************************************/

    /**
     * put a string to cache stream.
     * 
     * @param key
     * @param value
     * @return void
     */
    public void put(final String key, final String value) {
        // Always encrypts, so the text must be read back with getAsString or readString(key,
        // true).
        writeString(key, value, true);
    }


    /**
     * Write a string to cache, optionally encrypted.
     */
    public void writeString(final String key, final String value, final boolean encrypt) {
        DiskLruCache.Editor editor = null;
        BufferedWriter writer = null;
        ensureOpen();

        if (diskLruCache == null) {
            return;
        }

        try {
            editor = diskLruCache.edit(key);
            writer = new BufferedWriter(new OutputStreamWriter(editor.newOutputStream(0)));
            // AES uses the stored Context. Writing with encrypt false and then reading with
            // decrypt true would hand plain text to the decryptor, so the two flags must match.
            writer.write(encrypt ? AES.encrypt(mContext, value) : value);
            writer.flush();

            editor.commit();
            diskLruCache.flush();

        } catch (Exception e) {
            e.printStackTrace();
            if (editor != null) {
                try {
                    editor.abort();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }

        } finally {
            if (writer != null) {
                try {
                    writer.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }


    /**
     * Get a string from cache with a key.
     * 
     * @param key
     * @return String
     */
    public String getAsString(String key) {
        return readString(key, true);
    }


    /**
     * The get method to get String data from disk cache using the key
     * previously used to put.
     */
    public String readString(String key, boolean decrypt) {
        // Returns the empty string, not null, when the cache is unavailable or the key is absent.
        String text = "";
        BufferedReader reader = null;
        DiskLruCache.Snapshot snapshot = null;
        ensureOpen();

        if (diskLruCache == null) {
            return text;
        }

        try {
            snapshot = diskLruCache.get(key);
            if (snapshot != null) {
                reader = new BufferedReader(new InputStreamReader(snapshot.getInputStream(0)));
                StringBuffer buffer = new StringBuffer();
                String line = "";
                // Lines are joined without their line breaks, so a value containing newlines comes
                // back with them removed.
                while ((line = reader.readLine()) != null)
                    buffer.append(line);
                
                text = buffer.toString();
                if (decrypt){
                    // Decryption runs on the joined text only when an entry was found.
                    text = AES.decrypt(mContext, text);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return text;
    }

    
    /************************************************************************/
    /** 其他方法 */
    /************************************************************************/

    /**
     * Store a Bitmap into cache.
     * 
     * @param key
     * @param bitmap
     */
    public void put(final String key, final Bitmap bitmap) {
        // The converter's result goes to the matching put overload; getBitmap reads it back as raw
        // bytes through getBytes.
        put(key, JsonConverter.getInstance().fromBitmap(bitmap));
    }


    /**
     * Get a Bitmap object from cache.
     * 
     * @param key
     * @return Bitmap
     */
    public Bitmap getBitmap(final String key) {
        byte[] bytes = getBytes(key);

        // A missing key gives null bytes and so a null Bitmap.
        return bytes == null ? null : JsonConverter.getInstance().toBitmap(bytes);
    }


    /**
     * Store a Drawable into cache.
     * 
     * @param key
     * @param drawable
     */
    public void putDrawable(final String key, final Drawable drawable) {
        put(key, JsonConverter.getInstance().fromDrawable(drawable));
    }


    /**
     * Get a drawable from cache
     */
    public Drawable getDrawable(final String key) {
        // A missing key gives a null bitmap, which is passed on to the converter as is.
        final Bitmap bitmap = getBitmap(key);

        return JsonConverter.getInstance().toDrawable(bitmap);
    }


    /**
     * 使用key的哈希值删除缓存
     * 
     * @param key
     * @return void
     */
    public void removeHashed(final String key) {
        // Hashes the key with KeyHasher and removes the entry stored under that hash; an empty key
        // does nothing.
        if (!StringUtils2.getInstance().isEmpty(key)) {
            remove(KeyHasher.getInstance().hash(key));
        }
    }
    


    /**
     * 使用原始键删除缓存
     * 
     * @param key
     * @return void
     */
    public void remove(final String key) {
        ensureOpen();
        if (diskLruCache == null) return;
        
        // An empty key is ignored, but the cache is still opened first.
        if (StringUtils2.getInstance().isEmpty(key)) return;

        try {
            // The key is also treated as a possible list key: if its value parses as an entry
            // list, every listed id's value is removed before the key itself.
            List<CacheEntry> entries = getEntries(key);
            if (entries != null) {
                for (int i = 0, size = entries.size(); i < size; i++) {
                    CacheEntry entry = entries.get(i);
                    diskLruCache.remove(entry.key);
                }
            }
            // Removing an absent key raises no error for the caller; any exception is only
            // printed.
            diskLruCache.remove(key);

        } catch (IOException ie) {
            ie.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    

    /**
     * Remove the entry with the given id and every entry after it.
     * 
     * @param string
     * @param id
     * @return void
     */
    public void removeValue(String string, String id) {
        // An empty id or a missing list leaves everything unchanged.
        if (StringUtils2.getInstance().isEmpty(id)) return;
        int index = -1;

        List<CacheEntry> entries = getEntries(string);
        if (entries == null) return;

        // Finds the first entry whose key equals id; index stays -1 when there is none, and then
        // nothing is removed.
        for (int i = 0, size = entries.size(); i < size; i++) {
            CacheEntry entry = entries.get(i);
            if (entry.key.equals(id)) {
                index = i;
                break;
            }
        }

        if (index != -1) {
            List<CacheEntry> toRemove = new ArrayList<>();

            // Truncates from the match to the end. For example, in [a, b, c] with id b, index is
            // 1, so both b and c are removed from the cache and the list becomes [a]. Each remove
            // also clears any entry list stored under that id.
            for (int i = index, size = entries.size(); i < size; i++) {
                CacheEntry entry = entries.get(i);
                toRemove.add(entry);
                remove(entry.key);
            }

            // The entries are dropped from the list, and the trimmed list is written back to the
            // cache.
            entries.removeAll(toRemove);
            put(string, JsonConverter.getInstance().toJson(entries));
        }
    }
    

    /**
     * Get value according to key from map
     * 
     * @param string
     * @param id
     * @return
     */
    public String getValue(String string, String id) {
        // The empty string is the result for empty arguments, a missing list, or an unknown id.
        String value = "";
        if (StringUtils2.getInstance().isEmpty(string) || StringUtils2.getInstance().isEmpty(id)) return value;

        List<CacheEntry> entries = getEntries(string);

        if (entries != null) {
            CacheEntry entry = null;
            // entry is reset to null after each miss, so after the loop it is non-null only when a
            // key matched.
            for (int i = 0, size = entries.size(); i < size; i++) {
                entry = entries.get(i);
                if (entry.key.equals(id)) {
                    break;
                }
                entry = null;
            }

            if (entry != null) {
                // Returns the value recorded in the list entry, not the value stored under the
                // id's own key.
                return entry.value;
            }
        }

        return value;
    }


    /**
     * Get time by a key
     * 
     * @param string
     * @param id
     * @return
     */
    public long getTime(String string, String id) {
        // 0 is returned for empty arguments, a missing list, or an unknown id; a found time is the
        // milliseconds value set by putKeyValue.
        long time = 0;
        if (StringUtils2.getInstance().isEmpty(string) || StringUtils2.getInstance().isEmpty(id))
            return time;
        
        List<CacheEntry> entries = getEntries(string);
        if (entries != null) {
            CacheEntry entry = null;
            for (int i = 0, size = entries.size(); i < size; i++) {
                entry = entries.get(i);
                if (entry.key.equals(id)) {
                    break;
                }
                entry = null;
            }

            if (entry != null) {
                return entry.time;
            }
        }

        return time;
    }
    

    /**
     * Get entries from cache
     * 
     * @param string
     * @return
     */
    public List<CacheEntry> getEntries(String string) {
        // Null means an empty list key, nothing stored, or text that failed to decrypt or parse;
        // callers treat all of these as "no list".
        if (StringUtils2.getInstance().isEmpty(string)) return null;
        
        List<CacheEntry> entries = null;

        try {
            // The list is read through the decrypting path, matching how putKeyValue writes it.
            String entriesJson = getAsString(string);

            if (!StringUtils2.getInstance().isEmpty(entriesJson)) {
                entries = JsonConverter.getInstance().parseList(entriesJson, CacheEntry.class);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return entries;
    }


    /**
     * Wipes the whole cache; the next call that goes through ensureOpen finds it closed and
     * reopens an empty one.
     */
    public void delete() {
        ensureOpen();
        if (diskLruCache == null) return;

        try {
            // Errors are only printed, so callers can't tell whether the wipe succeeded.
            diskLruCache.delete();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Return cache's size
     */
    public long size() {
        ensureOpen();
        // Reports 0 when the cache can't be opened.
        return diskLruCache == null ? 0 : diskLruCache.size();
    }


    /**
     * 对应关系实体
     */
    private static class CacheEntry {
        /**
         * The id of the item, compared with equals by every lookup in this class.
         */
        public String key;
        /**
         * The value recorded for the item.
         */
        public String value;
        /**
         * Set with System.currentTimeMillis() each time the entry is created or updated.
         */
        public long time;
    }
}
