/*
 * Stores each entry as valueCount files named key.index in one folder, and tracks entry lengths in
 * an access-ordered map that iterates from least to most recently used. open rebuilds that map
 * from the files on disk. Editor writes key.index.tmp files, and commit renames them into place,
 * then evicts the oldest entries while the total exceeds maxSize. Snapshot reads the committed
 * files directly, and every method that touches the map or size locks the cache.
 */
package com.torsano.lib.ext.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * A disk cache of entries with valueCount files each, kept in one folder and dropped least
 * recently used first beyond maxSize bytes. Keys are [a-z0-9_-]{1,120}; a value shows only once
 * its editor commits.
 */
public final class DiskLruCache {

    private static final Pattern KEY = Pattern.compile("[a-z0-9_-]{1,120}");

    private final File directory;
    private final int valueCount;
    private final long maxSize;
    private long size;
    private boolean closed;
    /**
     * With accessOrder true, get and put move a key to the end, so the first key in iteration is
     * the next to be evicted.
     */
    private final LinkedHashMap<String, Long> entries = new LinkedHashMap<String, Long>(16, 0.75f, true);

    private DiskLruCache(File directory, int valueCount, long maxSize) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    /**
     * Opens the cache in the folder; the entries already there count, oldest first. The app
     * version is not checked.
     */
    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        if (maxSize <= 0 || valueCount <= 0) {
            throw new IllegalArgumentException("maxSize and valueCount must be positive");
        }
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        DiskLruCache cache = new DiskLruCache(directory, valueCount, maxSize);
        List<File> files = new ArrayList<File>();
        File[] listed = directory.listFiles();
        if (listed != null) {
            for (File f : listed) {
                // Temporary files are deleted rather than counted.
                if (f.getName().endsWith(".tmp")) {
                    f.delete();
                } else {
                    files.add(f);
                }
            }
        }
        // Sorting by modification time before the puts makes the oldest files the least recently
        // used in the map.
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : files) {
            // The key is the name before the last dot, so value files a.0 and a.1 add their
            // lengths into one entry a; a name with no dot, or whose only dot comes first, is
            // skipped.
            int dot = f.getName().lastIndexOf('.');
            if (dot > 0) {
                String key = f.getName().substring(0, dot);
                Long old = cache.entries.get(key);
                cache.entries.put(key, (old == null ? 0 : old) + f.length());
                cache.size += f.length();
            }
        }
        return cache;
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    /** The bytes the entries take. */
    public synchronized long size() {
        return size;
    }

    /** The entry's values, or null when it is absent. */
    public synchronized Snapshot get(String key) throws IOException {
        checkKey(key);
        // An entry counts as present only when it is tracked and its value 0 file exists.
        if (!entries.containsKey(key) || !file(key, 0).exists()) {
            return null;
        }
        // The result is unused; under access order this lookup marks the entry as most recently
        // used.
        entries.get(key);
        return new Snapshot(key);
    }

    /** An editor for the entry. */
    public synchronized Editor edit(String key) throws IOException {
        checkKey(key);
        if (closed) {
            throw new IllegalStateException("cache is closed");
        }
        return new Editor(key);
    }

    public synchronized boolean remove(String key) throws IOException {
        checkKey(key);
        Long length = entries.remove(key);
        // Value files are deleted even for an untracked key, but only a tracked key changes size
        // and returns true.
        for (int i = 0; i < valueCount; i++) {
            file(key, i).delete();
        }
        if (length == null) {
            return false;
        }
        size -= length;
        return true;
    }

    /** Values are written straight to their files, so there is nothing to flush. */
    public synchronized void flush() throws IOException {
        if (closed) {
            throw new IllegalStateException("cache is closed");
        }
    }

    /** Closes the cache and deletes all its files. */
    public synchronized void delete() throws IOException {
        // Once closed, edit and flush throw; get and remove do not check this flag.
        closed = true;
        File[] files = directory.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        entries.clear();
        size = 0;
    }

    private synchronized void completeEdit(String key, boolean success) {
        // Abort only discards the temporary files; the committed values and the map stay as they
        // were.
        if (!success) {
            for (int i = 0; i < valueCount; i++) {
                tmpFile(key, i).delete();
            }
            return;
        }
        Long old = entries.remove(key);
        if (old != null) {
            size -= old;
        }
        long length = 0;
        for (int i = 0; i < valueCount; i++) {
            File tmp = tmpFile(key, i);
            File clean = file(key, i);
            // An index with no temporary file keeps its earlier committed file, and its length
            // still counts; with valueCount 2 and only index 0 written, index 1 stays as before.
            if (tmp.exists()) {
                clean.delete();
                tmp.renameTo(clean);
            }
            length += clean.length();
        }
        // Removing and then putting the key places it last, as the most recently used.
        entries.put(key, length);
        size += length;
        Iterator<Map.Entry<String, Long>> it = entries.entrySet().iterator();
        // Evicts from the least recently used end. Example: maxSize 100 with a=40 and b=30;
        // committing c=50 gives 120, so a goes and size becomes 80. An entry larger than maxSize
        // on its own is reached last and removed as well.
        while (size > maxSize && it.hasNext()) {
            Map.Entry<String, Long> eldest = it.next();
            it.remove();
            size -= eldest.getValue();
            for (int i = 0; i < valueCount; i++) {
                file(eldest.getKey(), i).delete();
            }
        }
    }

    private File file(String key, int index) {
        return new File(directory, key + "." + index);
    }

    private File tmpFile(String key, int index) {
        return new File(directory, key + "." + index + ".tmp");
    }

    private static void checkKey(String key) {
        if (!KEY.matcher(key).matches()) {
            throw new IllegalArgumentException("keys must match [a-z0-9_-]{1,120}: \"" + key + "\"");
        }
    }

    /** Read access to one entry's values. */
    public final class Snapshot {
        private final String key;

        private Snapshot(String key) {
            this.key = key;
        }

        public InputStream getInputStream(int index) throws FileNotFoundException {
            return new FileInputStream(file(key, index));
        }
    }

    /** Write access to one entry's values; nothing shows until commit. */
    public final class Editor {
        private final String key;

        private Editor(String key) {
            this.key = key;
        }

        public OutputStream newOutputStream(int index) throws FileNotFoundException {
            return new FileOutputStream(tmpFile(key, index));
        }

        public void commit() throws IOException {
            completeEdit(key, true);
        }

        public void abort() throws IOException {
            completeEdit(key, false);
        }
    }
}
