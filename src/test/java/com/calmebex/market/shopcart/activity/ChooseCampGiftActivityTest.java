/*
 * Opens ChooseCampGiftActivity with the extras the cart uses: two CampGiftItem gifts under list,
 * campaign C7 under camp_seq, and isFast false. It checks that choosing the second gift sends it
 * for that campaign. The confirm button starts disabled and is enabled once a row is checked. The
 * click must send an adminshopcart request with action 8, camp_seq C7 and sm_seq G1 but not G0,
 * after which the activity is finishing.
 */
package com.calmebex.market.shopcart.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.calmebex.market.R;
import com.calmebex.market.TestShopServer;
import com.calmebex.market.shopcart.bean.CampGiftItem;
import com.calmebex.market.shopcart.bean.ShopcartMerchandiseOther;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A campaign's gifts: the checked gift is sent as the campaign's choice and the page closes. */
@RunWith(RobolectricTestRunner.class)
public class ChooseCampGiftActivityTest {

    private TestShopServer server;
    /** Closed after the test: the page watches the shared cart model. */
    private ActivityController<ChooseCampGiftActivity> controller;

    @Before
    public void setUp() throws Exception {
        Fresco.initialize(RuntimeEnvironment.getApplication());
        server = TestShopServer.start();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void theCheckedGiftIsSentForTheCampaign() {
        ArrayList<CampGiftItem> gifts = new ArrayList<CampGiftItem>();
        // The gifts get index 0 and 1, sm_seq G0 and G1, and names 赠品0 and 赠品1, so the request can
        // be checked for one and against the other.
        for (int i = 0; i < 2; i++) {
            ShopcartMerchandiseOther info = new ShopcartMerchandiseOther();
            info.setIndex(i);
            info.setSm_seq("G" + i);
            info.setSm_name("赠品" + i);
            info.setIt_saleqty(1);
            CampGiftItem item = new CampGiftItem();
            item.setCamp_gift_info(info);
            gifts.add(item);
        }
        // as the cart opens it for a campaign's gifts
        Intent intent = new Intent().putExtra("list", gifts).putExtra("camp_seq", "C7").putExtra("isFast", false);
        controller = Robolectric.buildActivity(ChooseCampGiftActivity.class, intent).setup();
        ChooseCampGiftActivity activity = controller.get();
        assertFalse("nothing chosen yet", activity.findViewById(R.id.btn_choose_gift_ok).isEnabled());

        ListView list = (ListView) activity.findViewById(R.id.list);
        list.measure(0, 0);
        // Measure and layout make the list build its rows, so getChildAt(1) is the second gift,
        // G1.
        list.layout(0, 0, 480, 2000);
        ((CheckBox) list.getChildAt(1).findViewById(R.id.cart_check_row)).performClick();
        assertTrue(activity.findViewById(R.id.btn_choose_gift_ok).isEnabled());
        activity.findViewById(R.id.btn_choose_gift_ok).performClick();
        // Waits until exactly one request has been recorded, then reads it as call 0.
        server.waitFor("adminshopcart", 1);
        String sent = server.calls("adminshopcart").get(0);
        assertTrue(sent, sent.contains("\"action\":8") && sent.contains("\"camp_seq\":\"C7\"")
                && sent.contains("\"sm_seq\":\"G1\"") && !sent.contains("\"sm_seq\":\"G0\""));
        assertTrue("the page closes once the cart took the choice", activity.isFinishing());
    }
}
