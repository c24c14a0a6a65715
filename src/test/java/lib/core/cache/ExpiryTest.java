/*
 * Covers two caches. ExpiringCache is an in-memory cache with a capacity and per-entry deadlines.
 * DiskLruCache2 runs on okhttp's FileSystem with a size limit and an optional age limit, checked
 * against the file's last-modified time. The write helper stores a value through edit, a sink on
 * index 0, and commit.
 */
package lib.core.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.IOException;

import okhttp3.internal.io.FileSystem;
import okio.BufferedSink;
import okio.Okio;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExpiryTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void memoryEntriesReadAsAbsentPastTheirDeadline() {
        // Capacity 2, as the comment further down relies on.
        ExpiringCache<String, Object> cache = new ExpiringCache<String, Object>(2);
        long now = System.currentTimeMillis();
        // An entry stored without a deadline stays readable.
        cache.put("kept", "a");
        cache.put("fresh", "b", now + 60000);
        assertEquals("a", cache.get("kept"));
        assertEquals("b", cache.get("fresh"));

        // A deadline one millisecond in the past already reads as absent.
        cache.put("stale", "c", now - 1);
        assertNull(cache.get("stale"));

        // room for two: the least recently used one goes
        cache.put("d", "d");
        cache.put("e", "e");
        assertNull(cache.get("fresh"));
    }

    @Test
    public void diskEntriesOlderThanTheExpiryReadAsAbsentAndAreRemoved() throws IOException {
        File dir = folder.newFolder("disk");
        DiskLruCache2 cache = DiskLruCache2.open(FileSystem.SYSTEM, dir, -1, 1, 1024 * 1024);
        write(cache, "page", "content");
        assertEquals("content", Okio.buffer(cache.get("page").getSource(0)).readUtf8());

        cache.setExpiry(60000);
        assertNotNull(cache.get("page"));
        File[] files = dir.listFiles();
        // Exactly one file is expected, so back-dating it ages the single entry.
        assertEquals(1, files.length);
        // Two minutes back is past the 60000 ms expiry set above.
        files[0].setLastModified(System.currentTimeMillis() - 120000);
        assertNull(cache.get("page"));
        // The expired read also deletes the entry's file, leaving the folder empty.
        assertEquals(0, dir.listFiles().length);
    }

    @Test
    public void diskEntriesBeyondTheSizeLimitGoLeastRecentlyUsedFirst() throws IOException {
        // Each value is 5 bytes, so a and b reach the limit of 10. Reading a makes b the least
        // recently used, and writing c pushes the total to 15, so b is expected to be evicted.
        DiskLruCache2 cache = DiskLruCache2.open(FileSystem.SYSTEM, folder.newFolder("lru"), -1, 1, 10);
        write(cache, "a", "12345");
        write(cache, "b", "12345");
        cache.get("a");
        write(cache, "c", "12345");
        assertNotNull(cache.get("a"));
        assertNull(cache.get("b"));
        assertNotNull(cache.get("c"));
    }

    private static void write(DiskLruCache2 cache, String key, String value) throws IOException {
        DiskLruCache2.Editor editor = cache.edit(key);
        BufferedSink sink = Okio.buffer(editor.newSink(0));
        sink.writeUtf8(value);
        // The sink is closed before commit, so the value is fully written when the edit is
        // committed.
        sink.close();
        editor.commit();
    }
}
