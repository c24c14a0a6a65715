/*
 * Opens ShareActivity with a URL, title and content, then taps the 微信 channel word. It drains the
 * main looper so the share's outcome can post its toast, then checks the toast text and that the
 * board is still open. Tapping 取消 must then finish the board.
 */
package com.calmebex.market.common.share.activity;

import static com.calmebex.market.ViewFinder.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The share board: a channel word shares through the share service (none here, so its error shows); 取消 closes. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void aChannelSharesAndCancelClosesTheBoard() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra(ShareActivity.SHARE_URL, "http://m.example/item/1000001")
                .putExtra(ShareActivity.TITLE_KEY, "牛奶").putExtra(ShareActivity.CONTENT_KEY, "好牛奶");
        ShareActivity board = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();

        find(board.getWindow().getDecorView(), TextView.class, "微信").performClick();
        // The toast appears only after pending main-looper work has run, so the looper is drained
        // before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no share service on this host", ShadowToast.getTextOfLatestToast());
        // A failed share leaves the board open.
        assertFalse(board.isFinishing());

        find(board.getWindow().getDecorView(), TextView.class, "取消").performClick();
        // isFinishing is true right after the click, which shows that finish() was called during
        // the click handler.
        assertTrue(board.isFinishing());
    }
}
