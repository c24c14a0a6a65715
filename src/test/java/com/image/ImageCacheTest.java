/*
 * Checks that ImageCache's memory layer keys bitmaps by their whole URL, so URLs differing only in
 * punctuation get separate entries.
 */
package com.image;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

    @Test
    public void twoPicturesWhoseUrlsDifferInPunctuationAreKeptApart() {
        ImageCache cache = new ImageCache(RuntimeEnvironment.getApplication());
        Bitmap flat = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        cache.putInMemory("http://img.example.com/goods/a/b.jpg", flat);

        assertSame(flat, cache.getFromMemory("http://img.example.com/goods/a/b.jpg"));
        // The characters are the same except that one '/' becomes '.'; a key that dropped
        // punctuation would return the stored bitmap here.
        assertNull(cache.getFromMemory("http://img.example.com/goods/a.b.jpg"));
    }
}
