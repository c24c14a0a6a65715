/*
 * Singleton that decodes each gif once. A hit in EmojiCache answers immediately on the caller's
 * thread. Otherwise the first request for an icon starts a decode on a background thread, and
 * later requests for the same icon join its waiting list. When the decode ends, the decoder goes
 * into the cache, and the list is removed and notified on the main thread.
 */
package com.calmebex.moumou.main.chat.view.gif;

import android.os.Handler;
import android.os.Looper;

import com.calmebex.moumou.main.chat.clipboard.EmoticonParser;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes the animated emoji (gif resources) off the main thread, once per emoji while it is in
 * use, and hands the decoder to the waiting listeners on the main thread.
 */
public class ImageLoader2 {
    private static final ImageLoader2 instance = new ImageLoader2();
    /**
     * One thread, so decodes run one at a time in the order they were requested.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, CallbackList<GifDecoder>> pending = new HashMap<Integer, CallbackList<GifDecoder>>();

    public static ImageLoader2 getInstance() {
        return instance;
    }

    public void load(final int icon, ResultListener listener) {
        GifDecoder cached = EmojiCache.getInstance().getGif(icon);
        if (cached != null) {
            listener.onResult(cached);
            return;
        }
        // The lookup and the put share one lock, so two callers cannot both start a decode for the
        // same icon.
        synchronized (pending) {
            CallbackList<GifDecoder> waiting = pending.get(icon);
            if (waiting != null) {
                waiting.addListener(listener);
                return;
            }
            pending.put(icon, new CallbackList<GifDecoder>(listener));
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final GifDecoder decoder = new GifDecoder();
                decoder.setInput(EmoticonParser.getContext().getResources().openRawResource(icon));
                decoder.run();
                // The cache is filled before the pending entry is removed, so a request arriving
                // in between can be answered from the cache instead of starting a second decode.
                EmojiCache.getInstance().putGif(icon, decoder);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        CallbackList<GifDecoder> waiting;
                        synchronized (pending) {
                            waiting = pending.remove(icon);
                        }
                        if (waiting != null) {
                            waiting.notifyListeners(decoder);
                        }
                    }
                });
            }
        });
    }
}
