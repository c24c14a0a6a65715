/*
 * Builds a CouponCardData with two coupons, V1 and V2, for merchandise M1 of shop S1, and opens
 * CouponCardsActivity with it in coupon_data. It lays the RecyclerView out by hand so both cards
 * exist as child views. Clicking the second card must send a couponGet request carrying V2's id as
 * va_seq, together with the goods and shop ids. A fresh test server surrounds the test.
 */
package com.calmebex.market.detail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calmebex.market.R;
import com.calmebex.market.TestShopServer;
import com.calmebex.market.detail.bean.CustomBean;
import com.calmebex.market.detail.bean.coupon.Coupon;
import com.calmebex.market.detail.bean.coupon.MerCoupon;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The detail page's coupon cards: each coupon shows as a card, and a click on one asks to receive it. */
@RunWith(RobolectricTestRunner.class)
public class CouponCardsActivityTest {

    private TestShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestShopServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aClickOnACardAsksForThatCouponOfTheMerchandise() {
        ArrayList<Coupon> coupons = new ArrayList<>();
        for (String id : new String[]{"V1", "V2"}) {
            Coupon coupon = new Coupon();
            coupon.setId(id);
            // Each title carries its coupon's id, so each card can be told apart by its text.
            coupon.setTitle("满99减10 " + id);
            coupons.add(coupon);
        }
        MerCoupon merCoupon = new MerCoupon();
        merCoupon.setCouponList(coupons);
        CustomBean.CouponCardData data = new CustomBean.CouponCardData();
        data.setMerCoupon(merCoupon);
        data.setMerchandiseId("M1");
        data.setShopId("S1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponCardsActivity.class).putExtra("coupon_data", data);
        CouponCardsActivity activity = Robolectric.buildActivity(CouponCardsActivity.class, intent).setup().get();

        RecyclerView cards = (RecyclerView) activity.findViewById(R.id.recycler);
        // The list is 1080 wide exactly and at most 1920 tall. Without this measure and layout
        // pass, it would have no child views to inspect or click.
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        cards.layout(0, 0, 1080, 1920);
        // Both coupons fit in 1920 pixels, so both cards are laid out as children.
        assertEquals(2, cards.getChildCount());
        assertTrue(TestShopServer.texts(cards.getChildAt(1)).contains("满99减10 V2"));

        // The click goes to the card's root view, the second child, which holds V2.
        cards.getChildAt(1).performClick();
        server.waitFor("couponGet", 1);
        String sent = server.calls("couponGet").get(0);
        // va_seq comes from the coupon's id, sm_seq from the merchandise id and merchant_id from
        // the shop id.
        assertTrue(sent, sent.contains("\"va_seq\":\"V2\"") && sent.contains("\"sm_seq\":\"M1\"") && sent.contains("\"merchant_id\":\"S1\""));
        // Draining the main looper lets the reply's handling run before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
