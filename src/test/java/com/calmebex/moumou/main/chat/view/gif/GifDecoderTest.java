package com.calmebex.moumou.main.chat.view.gif;

import static org.junit.Assert.assertTrue;

import com.calmebex.moumou.AppResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chat's animated emoji: the loader decodes each one with a decoder that has no listener. */
@RunWith(RobolectricTestRunner.class)
public class GifDecoderTest {

    @Test
    public void anEmojiGifDecodesWithoutAListener() {
        GifDecoder decoder = new GifDecoder();
        decoder.setInput(RuntimeEnvironment.getApplication().getResources().openRawResource(AppResources.drawable.b51));
        decoder.run();
        assertTrue(decoder.isDone());
        assertTrue(decoder.getFrameCount() > 0);
    }
}
