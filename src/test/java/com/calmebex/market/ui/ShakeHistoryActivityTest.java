/*
 * Checks that the shake-history screen, once set up, sends one awardShake request asking for shake
 * type 2 and page 1, then fills its RecyclerView with one row per entry of the canned reply. A
 * local TestShopServer is started before each test and stopped after it, so every test gets its
 * own answers and recorded calls.
 */
package com.calmebex.market.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calmebex.market.R;
import com.calmebex.market.TestShopServer;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Shake history: the screen asks for the shake history (shake type 2) and lists the goods won. */
@RunWith(RobolectricTestRunner.class)
public class ShakeHistoryActivityTest {

    private TestShopServer server;

    @Before
    public void setUp() throws Exception {
        Fresco.initialize(RuntimeEnvironment.getApplication());
        server = TestShopServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theGoodsWonByShakingAreListed() throws Exception {
        // The answer is registered before the activity is built so the screen's first request
        // already gets it; its two entries should give two rows.
        server.answer("awardShake", "{\"picUrlBase\":\"\",\"totalPageCount\":1,\"shakeHistory\":["
                + "{\"sm_seq\":\"M1\",\"sm_name\":\"摇到的苹果\",\"sm_price\":\"3.00\"},"
                + "{\"sm_seq\":\"M2\",\"sm_name\":\"摇到的香蕉\",\"sm_price\":\"2.00\"}]}");
        ShakeHistoryActivity activity = Robolectric.buildActivity(ShakeHistoryActivity.class).setup().get();
        // Blocks until the server has recorded one awardShake call, so the body is there to read.
        server.waitFor("awardShake", 1);
        String sent = server.calls("awardShake").get(0);
        // The body is matched as raw text, so it holds only if the JSON has no space after the
        // colons; the body itself is the failure message.
        assertTrue(sent, sent.contains("\"shakeType\":2") && sent.contains("\"pageIndex\":1"));
        // Polls up to 20 times, 50 ms apart, about one second in all, idling the main looper each
        // round so the reply's callback can fill the adapter; the loop stops once the adapter has
        // an item.
        for (int i = 0; i < 20 && ((RecyclerView) activity.findViewById(R.id.rv_content)).getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_content);
        // A RecyclerView creates child views only after measure and layout; 1080 by 1920 leaves
        // room for both rows, so the child count sees both.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getChildCount());
        assertTrue(TestShopServer.texts(list).contains("摇到的香蕉"));
    }
}
