/*
 * Checks that compressing a picture whose path points to a file that was never created returns
 * null rather than throwing.
 */
package com.torsano.lib.core.archive.image;

import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aPickedPictureThatIsGoneGivesNoFile() {
        // The file is only named inside the fresh temporary folder and is never written, so the
        // path surely does not exist.
        File gone = new File(folder.getRoot(), "gone.jpg");

        assertNull(ImageCache.getInstance().compressFile(gone.getPath()));
    }
}
