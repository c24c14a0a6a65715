/*
 * Exercises FileUtils on a fresh temporary directory: creating nested directories, writing,
 * overwriting and reading a file, emptying a directory while keeping it, then deleting it
 * entirely.
 */
package com.calmebex.market.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Test
    public void cacheFilesAreWrittenReadAndCleared() throws Exception {
        File root = Files.createTempDirectory("fncache").toFile();
        String logDir = new File(root, "fnLog/sub").getPath();
        // Both fnLog and sub are missing, so ensureDirectory has to create the parent as well.
        assertTrue(FileUtils.ensureDirectory(logDir));

        File file = new File(logDir, "track_1.txt");
        assertFalse(FileUtils.isFileExist(file.getPath()));
        FileUtils.writeFile(file, "[{\"page_id\":\"9\"}]");
        // Reading back only this text shows that a second write replaces the file's content rather
        // than appending.
        FileUtils.writeFile(file, "城市");
        assertEquals("城市", FileUtils.readFile(file));

        // Empties root but keeps root itself, as the next two checks show.
        FileUtils.deleteFileContents(root);
        assertTrue(root.isDirectory());
        assertEquals(0, root.listFiles().length);
        FileUtils.deleteRecursively(root);
        assertFalse(root.exists());
    }
}
