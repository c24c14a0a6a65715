package lib.core.cache;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.internal.io.FileSystem;
import okio.Sink;
import okio.Source;

/**
 * A disk cache of entries with valueCount files each, kept in one folder. Entries beyond maxSize
 * bytes are dropped least recently used first (a maxSize of 0 or less means no limit), and with
 * an expiry set, an entry older than that many milliseconds since it was written reads as absent
 * and is removed.
 */
public final class DiskLruCache2 {

    private final FileSystem fileSystem;
    private final File directory;
    private final int valueCount;
    private long maxSize;
    private long expiry;
    private long size;
    private boolean closed;
    /** Entry name to its byte size, least recently used first. */
    private final LinkedHashMap<String, Long> entries = new LinkedHashMap<String, Long>(16, 0.75f, true);

    private DiskLruCache2(FileSystem fileSystem, File directory, int valueCount, long maxSize) {
        this.fileSystem = fileSystem;
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    /**
     * Opens the cache in the folder, creating it when needed; the entries already there count,
     * oldest first. The app version is not checked.
     */
    public static DiskLruCache2 open(FileSystem fileSystem, File directory, int appVersion, int valueCount, long maxSize) {
        DiskLruCache2 cache = new DiskLruCache2(fileSystem, directory, valueCount, maxSize);
        directory.mkdirs();
        File[] files = directory.listFiles();
        if (files != null) {
            List<File> clean = new ArrayList<File>();
            for (File f : files) {
                if (f.getName().endsWith(".tmp")) {
                    f.delete();
                } else {
                    clean.add(f);
                }
            }
            java.util.Collections.sort(clean, new java.util.Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(a.lastModified(), b.lastModified());
                }
            });
            for (File f : clean) {
                String name = f.getName();
                int dot = name.lastIndexOf('.');
                if (dot > 0) {
                    String entry = name.substring(0, dot);
                    Long old = cache.entries.get(entry);
                    cache.entries.put(entry, (old == null ? 0 : old) + f.length());
                    cache.size += f.length();
                }
            }
        }
        return cache;
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    public synchronized void close() {
        closed = true;
    }

    public synchronized void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
        trimToSize();
    }

    /** Entries written more than expiry milliseconds ago read as absent; 0 or less: never. */
    public synchronized void setExpiry(long expiry) {
        this.expiry = expiry;
    }

    /** The entry's values, or null when it is absent or expired. */
    public synchronized Snapshot get(String key) throws IOException {
        String entry = entryName(key);
        if (!entries.containsKey(entry)) {
            return null;
        }
        File first = file(entry, 0);
        if (!fileSystem.exists(first)) {
            removeEntry(entry);
            return null;
        }
        if (expiry > 0 && System.currentTimeMillis() - first.lastModified() > expiry) {
            removeEntry(entry);
            return null;
        }
        entries.get(entry);
        return new Snapshot(entry);
    }

    /** An editor for the entry; its values replace the old ones on commit. */
    public synchronized Editor edit(String key) throws IOException {
        if (closed) {
            throw new IllegalStateException("cache is closed");
        }
        return new Editor(entryName(key));
    }

    public synchronized boolean remove(String key) throws IOException {
        return removeEntry(entryName(key));
    }

    private boolean removeEntry(String entry) throws IOException {
        Long length = entries.remove(entry);
        for (int i = 0; i < valueCount; i++) {
            fileSystem.delete(file(entry, i));
        }
        if (length != null) {
            size -= length;
            return true;
        }
        return false;
    }

    private void trimToSize() {
        if (maxSize <= 0) {
            return;
        }
        Iterator<Map.Entry<String, Long>> it = entries.entrySet().iterator();
        while (size > maxSize && it.hasNext()) {
            Map.Entry<String, Long> eldest = it.next();
            it.remove();
            size -= eldest.getValue();
            for (int i = 0; i < valueCount; i++) {
                try {
                    fileSystem.delete(file(eldest.getKey(), i));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private synchronized void completeEdit(String entry, boolean success) throws IOException {
        if (!success) {
            for (int i = 0; i < valueCount; i++) {
                fileSystem.delete(tmpFile(entry, i));
            }
            return;
        }
        Long old = entries.remove(entry);
        if (old != null) {
            size -= old;
        }
        long length = 0;
        for (int i = 0; i < valueCount; i++) {
            File tmp = tmpFile(entry, i);
            File clean = file(entry, i);
            if (fileSystem.exists(tmp)) {
                fileSystem.rename(tmp, clean);
            }
            if (fileSystem.exists(clean)) {
                length += fileSystem.size(clean);
            }
        }
        entries.put(entry, length);
        size += length;
        trimToSize();
    }

    private File file(String entry, int index) {
        return new File(directory, entry + "." + index);
    }

    private File tmpFile(String entry, int index) {
        return new File(directory, entry + "." + index + ".tmp");
    }

    /** Keys become MD5 hex names, so any text is a valid key. */
    private static String entryName(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Read access to one entry's values. */
    public final class Snapshot {
        private final String entry;
        private final List<Source> sources = new ArrayList<Source>();

        private Snapshot(String entry) {
            this.entry = entry;
        }

        public Source getSource(int index) throws IOException {
            Source source = fileSystem.source(file(entry, index));
            sources.add(source);
            return source;
        }

        public void close() {
            for (Source source : sources) {
                try {
                    source.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Write access to one entry's values; nothing shows until commit. */
    public final class Editor {
        private final String entry;

        private Editor(String entry) {
            this.entry = entry;
        }

        public Sink newSink(int index) throws IOException {
            return fileSystem.sink(tmpFile(entry, index));
        }

        public void commit() throws IOException {
            completeEdit(entry, true);
        }

        public void abort() throws IOException {
            completeEdit(entry, false);
        }
    }
}
