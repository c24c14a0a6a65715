package com.calmebex.moumou.main.chat.view.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * One frame of a decoded gif, linked to the next one.
 */
public class ImageFrame {
    public Bitmap image;
    public int delay;
    public ImageFrame nextFrame;

    public ImageFrame(Bitmap image, int delay) {
        this.image = image;
        this.delay = delay;
    }

    /**
     * A frame the decoder wrote to its disk cache as a PNG file.
     */
    public ImageFrame(String imagePath, int delay) {
        this(BitmapFactory.decodeFile(imagePath), delay);
    }
}
