/*
 * Called after each decoded frame with its count, and with -1 when decoding ends.
 */
package com.calmebex.moumou.main.chat.view.gif;

public interface DecodeListener
{
    void onDecoded(boolean success, int currentCount, GifDecoder decoder);
}
