/*
 * Checks that the seckill page for already-taken goods offers similar goods and opens the one
 * tapped. The test server is primed with a similar-items reply, and the page is launched with a
 * parsed SeckillMerchandise in its "mer" extra. The test then checks that the outgoing request
 * names that goods' sm_seq as items_id. It lays the list out, climbs from the "相似B" text up to its
 * ll_c_2 slot, and checks that clicking the slot starts MerDetailActivity for M9. A fresh server
 * is started before each test and stopped after it.
 */
package com.calmebex.market.common.secKill.activity;

import static com.calmebex.market.ViewFinder.find;
import static com.calmebex.market.ViewFinder.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calmebex.market.R;
import com.calmebex.market.TestShopServer;
import com.calmebex.market.common.secKill.bean.SeckillMerchandise;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Seckill goods already taken: the page offers goods like them, and a tapped one opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class SeckillTakeUpActivityTest {

    private TestShopServer server;

    @Before
    public void setUp() throws Exception {
        // Fresco is initialized before the activity is built, so any Fresco image views the page
        // inflates for the goods' pictures can load.
        Fresco.initialize(RuntimeEnvironment.getApplication());
        server = TestShopServer.start();
    }

    @After
    public void tearDown() {
        // Stopping the server here means the next test starts from a fresh server with no leftover
        // replies or recorded calls.
        server.stop();
    }

    @Test
    public void similarGoodsAreOfferedAndOpenTheirDetail() {
        // The reply holds one recommendList group with two goods, M8 and M9. The test taps the
        // second one, so picking the wrong entry would fail the M9 check below.
        server.answer("bigDataCartsimilaritems", "{\"recommendList\":[{\"MerchandiseList\":["
                + "{\"sm_seq\":\"M8\",\"sm_name\":\"相似A\",\"sm_price\":\"2.00\",\"sm_pic\":\"http://img.shop.example/m8.jpg\"},"
                + "{\"sm_seq\":\"M9\",\"sm_name\":\"相似B\",\"sm_price\":\"3.00\",\"sm_pic\":\"http://img.shop.example/m9.jpg\"}]}]}");
        // the seckill list hands over the taken goods (button_type 1)
        SeckillMerchandise taken = JSON.parseObject("{\"sm_seq\":\"S1\",\"sm_name\":\"鲜牛奶\",\"sm_price\":\"1.00\","
                + "\"sm_pic\":\"http://img.shop.example/s1.jpg\",\"act_seq\":\"240\",\"button_type\":1}", SeckillMerchandise.class);
        // The parsed goods reaches the page only through the "mer" extra; its act_seq is 240 and
        // its sm_seq is S1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeckillTakeUpActivity.class).putExtra("mer", taken);
        SeckillTakeUpActivity activity = Robolectric.buildActivity(SeckillTakeUpActivity.class, intent).setup().get();
        // The test blocks until the server has recorded one similar-items call, so the request
        // checks below never read an empty call list.
        server.waitFor("bigDataCartsimilaritems", 1);
        String sent = server.calls("bigDataCartsimilaritems").get(0);
        // items_id must carry the taken goods' sm_seq (S1), not its act_seq (240). The failure
        // message prints the whole request.
        assertTrue(sent, sent.contains("\"items_id\":\"S1\""));

        // A RecyclerView creates no child views until it is laid out, so the text search below
        // would find nothing before this.
        RecyclerView list = laidOut((RecyclerView) activity.findViewById(R.id.rv_list));
        View slot = find(list, TextView.class, "相似B");
        // If "相似B" is not found, the failure message lists every text in the list.
        assertNotNull(TestShopServer.texts(list), slot);
        // The click handler is on the slot container ll_c_2, not on the TextView, so the loop
        // walks up the parents until it reaches that id.
        while (slot.getId() != R.id.ll_c_2) {
            slot = (View) slot.getParent();
        }
        slot.performClick();
        // Robolectric records activity starts instead of launching them, so the detail intent is
        // read back from the activity's shadow.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MerDetailActivity.class.getName(), detail.getComponent().getClassName());
        // M9 is the sm_seq of "相似B", the second goods in the reply.
        assertEquals("M9", detail.getStringExtra(MerDetailActivity.KEY_MERCHANDISE_ID));
    }
}
