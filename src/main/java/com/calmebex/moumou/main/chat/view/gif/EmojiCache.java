/*
 * Shared cache for emoji rendering with three stores: GifDecoders keyed by emoji id and held only
 * through weak references, prepared SpannableStrings keyed by their text, and named bitmaps in a
 * size-bounded LRU. Because decoders are held weakly, the cache alone does not keep them alive.
 */
package com.calmebex.moumou.main.chat.view.gif;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.SpannableString;

import com.calmebex.moumou.main.chat.clipboard.ChatTimeHelper;
import com.calmebex.moumou.main.chat.clipboard.EmoticonParser;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class EmojiCache {
    private static final EmojiCache instance = new EmojiCache();
    // no initializer: the constructor above fills it during class initialization
    private static LruCache<String, Bitmap> bitmapCache;
    Map<Integer, WeakReference<GifDecoder>> gifRefs = new HashMap<>();
    Map<String, SpannableString> spanCache = new HashMap<>();

    public static EmojiCache getInstance() {
        return instance;
    }

    public EmojiCache() {
        if (bitmapCache == null) {
            // Available memory in MB times 1024 gives KB, floored at 2048 KB, and an eighth
            // becomes the capacity: 64 MB gives 65536 KB and a capacity of 8192 KB.
            int memSize = EmoticonParser.getAvailableMemoryMb() * 1024;
            memSize = Math.max(memSize, 2048);
            bitmapCache = new LruCache<String, Bitmap>(memSize / 8) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // Sizes are counted in KB to match the capacity: a 100x100 ARGB_8888 bitmap
                    // has 400-byte rows, 40000 bytes in all, and counts as 39.
                    return value.getRowBytes() * value.getHeight() / 1024;
                }
            };
        }
    }

    public void putGif(Integer emoji, GifDecoder decoder) {
        gifRefs.put(emoji, new WeakReference<>(decoder));
    }

    public GifDecoder getGif(Integer emoji) {
        return  ChatTimeHelper.ReferenceHelper.unwrap(gifRefs.get(emoji));
    }

    public void putSpan(String content, SpannableString frames) {
        spanCache.put(content, frames);
    }

    public SpannableString getSpan(String content) {
        return spanCache.get(content);
    }

    public void putBitmap(String name, Bitmap bitmap) {
        bitmapCache.put(name, bitmap);
    }

    public Bitmap getBitmap(String name) {
        return bitmapCache.get(name);
    }
}
