/*
 * Maps emoticon GIF names, b01.gif to b55.gif, to drawable resource ids and hands out GifDrawable
 * instances, either from a preloaded cache or by building one on demand. A cache miss while no
 * preload has started runs preloadGifs. preloadGifs builds a drawable for every registered name on
 * a ThreadManager worker, then swaps the finished map into gifCache on the main thread.
 * releaseGifs detaches callbacks, empties the cache and rearms the preload flag, so the next miss
 * preloads again. Each drawable is scaled by getEmoticonScale, keyed on the two digits after the
 * name's first letter.
 */
package com.calmebex.moumou.main.chat.clipboard;

import com.torsano.lib.core.app.ThreadManager;
import com.calmebex.moumou.AppResources;
import com.calmebex.moumou.main.chat.view.gif.GifDrawable;
import com.calmebex.moumou.utils.CommonUtils;

import java.util.LinkedHashMap;

public class EmoticonCache {
    /**
     * Set before the background load is dispatched, so further misses while loading do not start a
     * second preload; only releaseGifs clears it.
     */
    private boolean preloadStarted = false;
    /**
     * Null until the first preload publishes its result; after that it holds every registered GIF,
     * or an empty map after a failed build or after releaseGifs.
     */
    private LinkedHashMap<String, GifDrawable> gifCache;

    private LinkedHashMap<String, Integer> gifResourceIds = new LinkedHashMap();

    /**
     * Registers 55 names, each mapped to the resource of the same name; lookups must use the exact
     * key including the .gif suffix.
     */
    public EmoticonCache() {
        gifResourceIds.put("b01.gif",AppResources.drawable.b01);
        gifResourceIds.put("b02.gif",AppResources.drawable.b02);
        gifResourceIds.put("b03.gif",AppResources.drawable.b03);
        gifResourceIds.put("b04.gif",AppResources.drawable.b04);
        gifResourceIds.put("b05.gif",AppResources.drawable.b05);
        gifResourceIds.put("b06.gif",AppResources.drawable.b06);
        gifResourceIds.put("b07.gif",AppResources.drawable.b07);
        gifResourceIds.put("b08.gif",AppResources.drawable.b08);
        gifResourceIds.put("b09.gif",AppResources.drawable.b09);
        gifResourceIds.put("b10.gif",AppResources.drawable.b10);
        gifResourceIds.put("b11.gif",AppResources.drawable.b11);
        gifResourceIds.put("b12.gif",AppResources.drawable.b12);
        gifResourceIds.put("b13.gif",AppResources.drawable.b13);
        gifResourceIds.put("b14.gif",AppResources.drawable.b14);
        gifResourceIds.put("b15.gif",AppResources.drawable.b15);
        gifResourceIds.put("b16.gif",AppResources.drawable.b16);
        gifResourceIds.put("b17.gif",AppResources.drawable.b17);
        gifResourceIds.put("b18.gif",AppResources.drawable.b18);
        gifResourceIds.put("b19.gif",AppResources.drawable.b19);
        gifResourceIds.put("b20.gif",AppResources.drawable.b20);
        gifResourceIds.put("b21.gif",AppResources.drawable.b21);
        gifResourceIds.put("b22.gif",AppResources.drawable.b22);
        gifResourceIds.put("b23.gif",AppResources.drawable.b23);
        gifResourceIds.put("b24.gif",AppResources.drawable.b24);
        gifResourceIds.put("b25.gif",AppResources.drawable.b25);
        gifResourceIds.put("b26.gif",AppResources.drawable.b26);
        gifResourceIds.put("b27.gif",AppResources.drawable.b27);
        gifResourceIds.put("b28.gif",AppResources.drawable.b28);
        gifResourceIds.put("b29.gif",AppResources.drawable.b29);
        gifResourceIds.put("b30.gif",AppResources.drawable.b30);
        gifResourceIds.put("b31.gif",AppResources.drawable.b31);
        gifResourceIds.put("b32.gif",AppResources.drawable.b32);
        gifResourceIds.put("b33.gif",AppResources.drawable.b33);
        gifResourceIds.put("b34.gif",AppResources.drawable.b34);
        gifResourceIds.put("b35.gif",AppResources.drawable.b35);
        gifResourceIds.put("b36.gif",AppResources.drawable.b36);
        gifResourceIds.put("b37.gif",AppResources.drawable.b37);
        gifResourceIds.put("b38.gif",AppResources.drawable.b38);
        gifResourceIds.put("b39.gif",AppResources.drawable.b39);
        gifResourceIds.put("b40.gif",AppResources.drawable.b40);
        gifResourceIds.put("b41.gif",AppResources.drawable.b41);
        gifResourceIds.put("b42.gif",AppResources.drawable.b42);
        gifResourceIds.put("b43.gif",AppResources.drawable.b43);
        gifResourceIds.put("b44.gif",AppResources.drawable.b44);
        gifResourceIds.put("b45.gif",AppResources.drawable.b45);
        gifResourceIds.put("b46.gif",AppResources.drawable.b46);
        gifResourceIds.put("b47.gif",AppResources.drawable.b47);
        gifResourceIds.put("b48.gif",AppResources.drawable.b48);
        gifResourceIds.put("b49.gif",AppResources.drawable.b49);
        gifResourceIds.put("b50.gif",AppResources.drawable.b50);
        gifResourceIds.put("b51.gif",AppResources.drawable.b51);
        gifResourceIds.put("b52.gif",AppResources.drawable.b52);
        gifResourceIds.put("b53.gif",AppResources.drawable.b53);
        gifResourceIds.put("b54.gif",AppResources.drawable.b54);
        gifResourceIds.put("b55.gif",AppResources.drawable.b55);
    }

    /**
     * After a failed preload or releaseGifs the cache map is empty, so this reports not ready.
     */
    public boolean isCacheReady() {
        return !CommonUtils.isEmpty(gifCache) && !CommonUtils.isEmpty(gifResourceIds);
    }

    public GifDrawable getEmoticonDrawable(String content) {
        // A hit returns the shared cached instance, so several spans for the same name share one
        // drawable.
        if (isCacheReady() && gifCache.containsKey(content)) {
            return gifCache.get(content);
        }
        // The preload is only started here, and its map is not available yet, so the drawable for
        // this call is still built directly below.
        if (!preloadStarted) {
            preloadGifs();
        }
        try {
            // "b18.gif" gives substring "18" and scale 2.0. An unregistered name makes get return
            // null, and unboxing that throws; a non-numeric substring also throws. The catch turns
            // either failure into a null result.
            GifDrawable gifDrawable = new GifDrawable(gifResourceIds.get(content),getEmoticonScale(content.substring(1,3)));
            return gifDrawable;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Builds the whole set off the main thread and publishes it in one assignment, so the main
     * thread never reads a half-filled map.
     */
    public void preloadGifs() {
        preloadStarted = true;
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final LinkedHashMap<String, GifDrawable> loaded = new LinkedHashMap();
                for (String asset : gifResourceIds.keySet()) {
                    try {
                        GifDrawable drawable = new GifDrawable(gifResourceIds.get(asset),getEmoticonScale(asset.substring(1,3)));
                        loaded.put(asset, drawable);
                    } catch (Exception e) {
                        // When any drawable fails, the ones already built lose their callbacks and
                        // the map is emptied, so the cache is all-or-nothing.
                        for (String k : loaded.keySet()) {
                            if (loaded.get(k) != null) {
                                loaded.get(k).setCallback(null);
                            }
                        }
                        loaded.clear();
                        break;
                    }
                }
                // Posting to the main thread keeps the writes to gifCache on the thread where
                // getEmoticonDrawable reads it.
                ThreadManager.getInstance().postToMain(new Runnable() {
                    @Override
                    public void run() {
                        gifCache = loaded;
                    }
                });
            }
        });
    }

    /**
     * Clears callbacks before emptying the map so released drawables no longer reference their
     * views.
     */
    public void releaseGifs() {
        preloadStarted = false;
        if (gifCache != null && gifCache.size() > 0) {
            for (String key : gifCache.keySet()) {
                if (gifCache.get(key) != null) {
                    gifCache.get(key).setCallback(null);
                }
            }
            gifCache.clear();
        }
    }

    /**
     * For "b50.gif" the code is 50. Codes below 40 get 2.0. From 40 up, 50 gets 0.6, 54 and 55 get
     * 2.0, and all others get 1.1, so "45" gives 1.1. Input that is not an integer throws
     * NumberFormatException.
     */
    public float getEmoticonScale(String number) {
        int code = Integer.parseInt(number);
        float scale;
        if (code >= 40) {
            if (code == 50)
                scale = 0.6f;
            else if (code == 54 || code == 55)
                scale = 2.0f;
            else
                scale = 1.1f;
        } else {
            scale = 2.0f;
        }
        return scale;
    }
}
