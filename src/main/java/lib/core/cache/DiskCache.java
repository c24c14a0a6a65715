/*
 * Singleton wrapper over a DiskLruCache2 in AppConfig.CACHE_DIR that stores one string or byte
 * value per key, lowercasing every key first so keys that differ only in case share an entry.
 * Writes remove the old entry, stream through an editor and commit, aborting on failure; reads
 * stream through a snapshot. saveString and removeByPref also keep keys in PreferenceStore as a
 * '#'-joined list so that a group can be removed together. IOExceptions are printed, never thrown.
 */
package lib.core.cache;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import lib.core.AppConfig;
import lib.core.crypto.CryptoUtils;
import lib.core.util.PreferenceStore;
import lib.core.util.StringUtils2;

import okhttp3.internal.io.FileSystem;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class DiskCache {

    private DiskLruCache2 diskLruCache;
    private static final int APP_VERSION = 0;

    /**
     * Holder idiom: the JVM creates INSTANCE, and so opens the cache, only on the first
     * getInstance call, and class initialization makes that thread-safe.
     */
    private static class InstanceHolder {
        private static final DiskCache INSTANCE = new DiskCache();
    }

    public static DiskCache getInstance() {
        DiskCache diskCache = InstanceHolder.INSTANCE;
        // Every call, not just the first, passes -1 to setMaxSize on the shared cache before
        // returning it.
        diskCache.setMaxSize(-1);
        return diskCache;
    }

    private DiskCache() {
        if (diskLruCache == null || diskLruCache.isClosed()) {
            // Opened with version -1, one value per entry (index 0, used by every read and write
            // here) and an initial size cap of 10 * 1024 * 1024 = 10485760 bytes.
            diskLruCache = DiskLruCache2.open(FileSystem.SYSTEM, new File(AppConfig.CACHE_DIR), -1, 1, 10 * 1024 * 1024L);
        }
    }

    public void setMaxSize(long size) {
        diskLruCache.setMaxSize(size);
    }


    public String getString3(String key) {
        key = key.toLowerCase();

        BufferedSource bufferSource = null;
        String string = "";
        try {
            DiskLruCache2.Snapshot snapshot = diskLruCache.get(key);
            if (snapshot == null) {
                // A missing key returns "", the same result as a failed read, so callers cannot
                // tell an empty value from an absent one.
                return string;
            }
            Source source = snapshot.getSource(0);

            // Because close on the wrapper also closes the snapshot, the single close in finally
            // releases both.
            bufferSource = Okio.buffer(new ForwardingSource(source) {
                @Override
                public void close() throws IOException {
                    snapshot.close();
                    super.close();
                }
            });
            string = bufferSource.readUtf8();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferSource != null) {
                try {
                    bufferSource.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return string;
    }


    public byte[] getBytes(String key) {
        key = key.toLowerCase();

        BufferedSource bufferSource = null;
        byte[] buff = null;
        try {
            DiskLruCache2.Snapshot snapshot = diskLruCache.get(key);
            if (snapshot == null) {
                // Returns null for a missing key or a failed read.
                return buff;
            }
            Source source = snapshot.getSource(0);

            bufferSource = Okio.buffer(new ForwardingSource(source) {
                @Override
                public void close() throws IOException {
                    snapshot.close();
                    super.close();
                }
            });
            buff = bufferSource.readByteArray();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferSource != null) {
                try {
                    bufferSource.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return buff;
    }


    public String encryptKey(String url, String filter) {
        String filename = url;
        try {
            // URL.getFile keeps the path and query but drops the scheme, host and port, so a URL
            // with path /a and query x=1 contributes "/a?x=1"; a string that is not a URL is used
            // whole.
            filename = new URL(url).getFile();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return CryptoUtils.encrypt(filename + filter);
    }


    public void putString2(String key, String value) {
        key = key.toLowerCase();
        // Removing first makes the new value replace any earlier entry rather than mix with it.
        removeCache(key);

        BufferedSink bufferedSink = null;
        DiskLruCache2.Editor editor = null;
        try {
            editor = diskLruCache.edit(key);
            bufferedSink = Okio.buffer(editor.newSink(0));
            bufferedSink.writeUtf8(value);

            // Flushing before commit makes all buffered bytes reach the editor's file before the
            // entry is published.
            bufferedSink.flush();
            editor.commit();
        } catch (IOException e) {
            try {
                // Editor is still null if edit itself threw, in which case there is nothing to
                // abort.
                if (editor != null) {
                    editor.abort();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        } finally {
            if (bufferedSink != null) {
                try {
                    bufferedSink.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public void saveString(String key, String prefKey, String value) {
        key = key.toLowerCase();
        // Stores the value, then appends the lowercased key to the '#'-joined list under prefKey;
        // for example the list "a" plus key "b" becomes "a#b". A key saved again is appended
        // again.
        putString2(key, value);
        String cacheKeys = PreferenceStore.getInstance().getString(prefKey);
        if (StringUtils2.isEmpty(cacheKeys)) {
            PreferenceStore.getInstance().putString(prefKey, key);
        } else {
            PreferenceStore.getInstance().putString(prefKey, cacheKeys + "#" + key);
        }
    }


    public void putBytes(String key, byte[] value) {
        key = key.toLowerCase();
        removeCache(key);

        BufferedSink bufferedSink = null;
        DiskLruCache2.Editor editor = null;
        try {
            editor = diskLruCache.edit(key);
            bufferedSink = Okio.buffer(editor.newSink(0));
            bufferedSink.write(value);

            bufferedSink.flush();
            editor.commit();
        } catch (IOException e) {
            try {
                if (editor != null) {
                    editor.abort();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        } finally {
            if (bufferedSink != null) {
                try {
                    bufferedSink.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public void removeCache(String key) {
        key = key.toLowerCase();
        try {
            diskLruCache.remove(key);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public void removeByPref(String prefKey) {
        String cacheKeys = PreferenceStore.getInstance().getString(prefKey);

        // Splits the '#'-joined list and removes each key; a list with no '#' is a single key. The
        // preference value itself is left unchanged.
        if (!StringUtils2.isEmpty(cacheKeys) && cacheKeys.contains("#")) {
            String[] keys = cacheKeys.split("#");
            for (String key : keys) {
                removeCache(key);
            }

        } else if (!StringUtils2.isEmpty(cacheKeys)) {
            removeCache(cacheKeys);
        }
    }
}
