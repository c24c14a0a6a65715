/*
 * AnimationDrawable of scaled GIF frames with its own frame index, stepped by nextFrame so a host
 * such as GifSpan advances frames on draw. One constructor adds frames when ImageLoader2 delivers
 * a decoded emoji; the other decodes a stream synchronously on the calling thread.
 */
package com.calmebex.moumou.main.chat.view.gif;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.calmebex.moumou.main.chat.widget.EmojiManager;

import java.io.InputStream;

public class GifDrawable extends AnimationDrawable {

    private int frameIndex = 0;
    private FrameCallback listener;

    // frames are added once the loader delivers the decoded emoji
    public GifDrawable(int icon, final float scale) {
        Rect rect = EmojiManager.getInstance().getEmojiBounds(icon);
        // Placeholder size from the emoji bounds, replaced by the first frame's scaled size once
        // frames arrive.
        setBounds(0, 0, (int)(rect.width() * scale), (int)(rect.height() * scale));

        ImageLoader2.getInstance().load(icon, new ResultListener() {
            @Override
            public void onResult(Object result) {
                final GifDecoder decoder = (GifDecoder)result;

                addFrames(decoder);
            }

            public void addFrames(GifDecoder decoder) {
                for (int i = 0, count = decoder.getFrameCount(); i < count; i++) {
                    Bitmap bitmap = decoder.getFrameNode(i).image;
                    BitmapDrawable frame = new BitmapDrawable(bitmap);
                    frame.setBounds(0, 0, (int)(bitmap.getWidth() * scale), (int)(bitmap.getHeight() * scale));
                    addFrame(frame, decoder.getDelay(i));

                    if (i == 0) {
                        setBounds(0, 0, (int)(bitmap.getWidth() * scale), (int)(bitmap.getHeight() * scale));
                    }
                }
            }
        });
    }

    // frames are decoded directly from the stream
    public GifDrawable(final InputStream is, final float scale, FrameCallback listener) {
        this.listener = listener;

        GifDecoder decoder = new GifDecoder();
        decoder.setInput(is);
        // Blocks until the whole stream is decoded; the decoder closes the stream.
        decoder.run();
        for (int i = 0, count = decoder.getFrameCount(); i < count; i++) {
            Bitmap bitmap = decoder.getFrame(i);
            BitmapDrawable frame = new BitmapDrawable(bitmap);
            frame.setBounds(0, 0, (int)(bitmap.getWidth() * scale), (int)(bitmap.getHeight() * scale));
            addFrame(frame, decoder.getDelay(i));

            if (i == 0) {
                setBounds(0, 0, (int)(bitmap.getWidth() * scale), (int)(bitmap.getHeight() * scale));
            }
        }
    }

    // advances to the next frame and notifies the listener
    public void nextFrame() {
        // Wraps by frame count, so with three frames index 2 goes to 0; with no frames the index
        // stays 0 and the callback still runs.
        if (getNumberOfFrames() != 0) {
            frameIndex = (frameIndex + 1) % getNumberOfFrames();
        }
        if (listener != null) {
            listener.update();
        }
    }

    public int getFrameDuration() {
        return getDuration(frameIndex);
    }

    public Drawable getDrawable() {
        return getFrame(frameIndex);
    }

    public interface FrameCallback {
        void update();
        void onPlayEnd();
    }

}
