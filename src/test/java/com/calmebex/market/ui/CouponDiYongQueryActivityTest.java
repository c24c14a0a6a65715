/*
 * Opens the cash coupon screen as a logged-in user and checks two things. When the point answer
 * has an empty detail list, the screen shows the no-data layout and hides the list. The point
 * query it sent carries pointType 1. The answer comes back off the main thread, so the test polls
 * the main looper until the empty state shows.
 */
package com.calmebex.market.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.calmebex.market.R;
import com.calmebex.market.account.AccountServer;
import com.calmebex.market.application.FNApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The cash coupons' screen asks for the point answer of its kind and shows the empty state when it holds no details. */
@RunWith(RobolectricTestRunner.class)
public class CouponDiYongQueryActivityTest {

    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        server = new AccountServer().start();
        // Logs in first, so the screen makes its point query as a signed-in account.
        FNApplication.getInstance().getAccountInfo().loginByCredentials("13812345678", "abc123", "t9", "g1", true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aPointAnswerWithoutDetailsShowsTheEmptyState() {
        // Zero pages and an empty detailList are what should lead to the empty state.
        server.answer("miscGetpointdetail", "{\"errorCode\":0,\"errorDesc\":\"\",\"elapsedTime\":\"1\",\"body\":{\"remain\":\"0\",\"totalPageCount\":0,\"detailList\":[]}}");
        CouponDiYongQueryActivity activity = Robolectric.buildActivity(CouponDiYongQueryActivity.class).setup().get();
        server.waitFor("miscGetpointdetail");
        // Tries up to 20 times: run main-thread work, then wait 100 ms. That allows about two
        // seconds for the answer to be applied.
        for (int i = 0; i < 20 && activity.findViewById(R.id.no_data_layout).getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }

        // On failure, the message lists every request the server saw.
        assertEquals(server.seen.toString(), View.VISIBLE, activity.findViewById(R.id.no_data_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.list_layout).getVisibility());
        String sent = server.sent("miscGetpointdetail");
        // This screen asks for point type 1.
        assertTrue(sent, sent.contains("\"pointType\":1"));
    }

    /**
     * Turns an interruption into an unchecked exception so the polling loop stays free of checked
     * exceptions.
     */
    private static void sleep() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
