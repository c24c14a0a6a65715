package com.calmebex.market.request;

import android.net.Uri;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.IOException;
import java.io.InputStream;

/**
 * Gives web views the images that the app's image pipeline already holds on disk (Fresco's main and
 * small-image caches, keyed as Utils.initFresco configures them).
 */
public class FileCache {

    private static final FileCache INSTANCE = new FileCache();

    public static FileCache getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the cached copy of the image at url, or returns null when no disk cache holds it (or the
     * image pipeline is not set up), so that the caller loads it from the network.
     */
    public InputStream openStream(String url) throws IOException {
        ImagePipelineFactory factory;
        try {
            factory = ImagePipelineFactory.getInstance();
        } catch (NullPointerException e) {
            return null;
        }
        CacheKey key = DefaultCacheKeyFactory.getInstance()
                .getEncodedCacheKey(ImageRequest.fromUri(Uri.parse(url)), null);
        BinaryResource resource = factory.getMainFileCache().getResource(key);
        if (resource == null) {
            resource = factory.getSmallImageFileCache().getResource(key);
        }
        return resource == null ? null : resource.openStream();
    }
}
