/*
 * Checks that the goods screen for a coupon asks the server with the coupon's terms and then lists
 * the goods it receives. Each test starts an AccountServer, which resets the saved account and
 * points every API at itself, and then signs in. tearDown stops the server, so every test gets a
 * fresh one.
 */
package com.calmebex.market.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.calmebex.market.R;
import com.calmebex.market.TestShopServer;
import com.calmebex.market.ViewFinder;
import com.calmebex.market.account.AccountServer;
import com.calmebex.market.application.FNApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The goods a coupon can be used on (from a coupon row: ApplicableMerListActivity.startForCoupon). */
@RunWith(RobolectricTestRunner.class)
public class ApplicableMerListActivityTest {

    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        // The server must start before the sign-in, because start deletes the saved account.
        server = new AccountServer().start();
        FNApplication.getInstance().getAccountInfo().loginByCredentials("13812345678", "abc123", "t9", "g1", true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theCouponsGoodsAreAskedForByItsTermsAndListed() {
        // This answer replaces the default empty body for every merchandiseList call in this test.
        server.answer("merchandiseList", "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{\"total\":2,\"totalPageCount\":1,\"picUrlBase\":\"\","
                + "\"MerchandiseList\":[{\"sm_seq\":\"M1\",\"sm_name\":\"Mango box\",\"sm_pic\":\"m1.jpg\",\"sm_price\":\"30\"},"
                + "{\"sm_seq\":\"M2\",\"sm_name\":\"Kiwi pack\",\"sm_pic\":\"m2.jpg\",\"sm_price\":\"12\"}]}}");
        final ApplicableMerListActivity activity = Robolectric.buildActivity(ApplicableMerListActivity.class,
                startIntent("V77", "99", "c5")).setup().get();
        server.waitFor("merchandiseList");
        String sent = server.sent("merchandiseList");
        // waitFor returns eight idle rounds after the call is recorded, but the list may still be
        // hidden, so the test also waits for the no-result view to go.
        ViewFinder.idleUntil(() -> activity.findViewById(R.id.layout_search_none).getVisibility() != View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rv_content).getVisibility());
        // The coupon id and threshold from the intent must appear in the request body, which must
        // ask for the first page.
        assertTrue(sent, sent.contains("\"coupon\":\"V77\"") && sent.contains("\"doorsill\":\"99\"") && sent.contains("\"pageIndex\":1"));
        String shown = TestShopServer.texts(ViewFinder.laidOut(activity.findViewById(R.id.rv_content)));
        assertTrue(shown, shown.contains("Mango box") && shown.contains("Kiwi pack"));
    }

    /** The intent ApplicableMerListActivity.startForCoupon builds. */
    private static android.content.Intent startIntent(String coupon, String doorsill, String cate) {
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ApplicableMerListActivity.startForCoupon(caller, coupon, doorsill, cate, new ArrayList<Object>());
        // The intent comes from the real starter called on a plain activity and is removed from
        // its shadow's queue.
        return org.robolectric.Shadows.shadowOf(caller).getNextStartedActivity();
    }
}
