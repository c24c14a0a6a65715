/*
 * Stores strings and byte arrays in a single disk-backed LRU cache shared through a lazily created
 * singleton. Each entry keeps its payload at value index 0; reads wrap that index's source so
 * closing the buffer also closes the snapshot, and writes replace any existing entry before
 * opening an editor. Every public operation catches IOException, prints it and returns a fallback
 * instead of throwing. buildKey derives hashed keys from URL paths plus a parameter string.
 */
package lib.core.cache;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import lib.core.AppConfig;
import lib.core.crypto.CryptoUtils;
import okhttp3.internal.io.FileSystem;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class DiskCache2 {

    private DiskLruCache2 diskLruCache;
    /**
     * Used as the value index for every read and write, since entries are opened with a value
     * count of 1.
     */
    private static final int ZERO_VALUE = 0; // 常值：0

    /**
     * 静态内部类持有单例
     */
    private static class DiskCacheHolder {
        private static final DiskCache2 INSTANCE = new DiskCache2();
    }
    /**
     * The holder class is initialised only on the first call here, so the cache directory is
     * opened lazily and exactly once by the JVM's class-initialisation rules.
     */
    public static DiskCache2 getInstance() {
        return DiskCacheHolder.INSTANCE;
    }
    
    private DiskCache2() {
        if (diskLruCache == null || diskLruCache.isClosed()) {
            // The size argument is 10 * 1024 * 1024 = 10,485,760 bytes.
            diskLruCache = DiskLruCache2.open(FileSystem.SYSTEM, new File(AppConfig.APP_IN_DIR), -1, 1, 10 * 1024 * 1024); // 10M
        }
    }

    public void setExpiry(long expiry) {
        diskLruCache.setExpiry(expiry);
    }

    /**
     * Returns an empty string both on a cache miss and on any read failure, so callers cannot tell
     * the two apart.
     */
    public String getString(final String key) {

        String ret = "";
        BufferedSource source = null;
        
        try {

            final DiskLruCache2.Snapshot snapshot = diskLruCache.get(key);
            if (snapshot == null) return ret;

            Source sourceTmp = snapshot.getSource(ZERO_VALUE);
            // Closing the buffered source also closes the snapshot, so the finally block below
            // releases both with one close call.
            source = Okio.buffer(new ForwardingSource(sourceTmp) {
                @Override
                public void close() throws IOException {
                    snapshot.close();
                    super.close();
                }
            });
            
            ret = source.readUtf8();
            
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            
            try {
                if (source != null) source.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * Unlike getString, a miss or read failure yields null rather than an empty value.
     */
    public byte[] getBytes(final String key) {

        byte[] ret = null;
        BufferedSource source = null;

        try {
            
            DiskLruCache2.Snapshot snapshot = diskLruCache.get(key);
            if (null == snapshot) return ret;

            Source tmpSource = snapshot.getSource(ZERO_VALUE);
            final DiskLruCache2.Snapshot finalSnapshot = snapshot;
            source = Okio.buffer(new ForwardingSource(tmpSource) {
                @Override
                public void close() throws IOException {
                    finalSnapshot.close();
                    super.close();
                }
            });
            
            ret = source.readByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            
            try {
                if (source != null) source.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public String buildKey(String key, String param) {
        try {
            URL url = new URL(key);
            key = url.getFile();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return CryptoUtils.encrypt(key + param);
    }

    public void putString(String key, String value) {

        // Removes any existing entry first, so a failed write leaves no entry under this key
        // rather than the old value.
        removeCache(key);

        DiskLruCache2.Editor editor = null;
        BufferedSink sink = null;
        
        try {
            
            editor = diskLruCache.edit(key);
            sink = Okio.buffer(editor.newSink(ZERO_VALUE));
            
            sink.writeUtf8(value);
            
            sink.flush();
            // The sink is flushed before commit so all buffered bytes reach the file; on
            // IOException the editor is aborted instead.
            editor.commit();
        } catch (IOException e) {
            try {
                if (editor != null) editor.abort();
            } catch (IOException ie) {
                ie.printStackTrace();
            }
            e.printStackTrace();
        } finally {
            
            try {
                if (sink != null) sink.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same remove, write, flush and commit sequence as putString, but writes raw bytes.
     */
    public void putBytes(String key, byte[] value) {

        removeCache(key);

        DiskLruCache2.Editor editor = null;
        BufferedSink sink = null;
        
        try {
            
            editor = diskLruCache.edit(key);
            sink = Okio.buffer(editor.newSink(ZERO_VALUE));
            
            sink.write(value);
            
            sink.flush();
            editor.commit();
        } catch (IOException e) {
            try {
                if (editor != null) editor.abort();
            } catch (IOException ie) {
                ie.printStackTrace();
            }
            e.printStackTrace();
        } finally {
            
            try {
                if (sink != null) sink.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Failures are only printed, so callers cannot tell whether removal succeeded.
     */
    public void removeCache(String key) {
        try {
            diskLruCache.remove(key);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
