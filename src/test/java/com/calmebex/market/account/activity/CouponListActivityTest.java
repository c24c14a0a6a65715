/*
 * Robolectric test for the coupon picker opened during order submission, against a local
 * AccountServer with a signed-in account. The screen is built with order flags and an empty
 * selection, and it lists the one usable coupon from the answer. Tapping the coupon sends a
 * useinfo check. The confirm button then finishes the screen and hands the selection back in the
 * same coupon_selected extra.
 */
package com.calmebex.market.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.calmebex.market.R;
import com.calmebex.market.TestShopServer;
import com.calmebex.market.ViewFinder;
import com.calmebex.market.account.AccountServer;
import com.calmebex.market.account.bean.CouponRequestMutexData;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.order.bean.Amount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The order's coupon choice (CouponListActivity from SubmitOrderActivity, request 3): a coupon is picked and handed back. */
@RunWith(RobolectricTestRunner.class)
public class CouponListActivityTest {

    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        server = new AccountServer().start();
        FNApplication.getInstance().getAccountInfo().loginByCredentials("13812345678", "abc123", "t9", "g1", true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aTappedCouponIsCheckedAndHandedBackToTheOrder() {
        // One usable self coupon V1 and no unusable ones.
        server.answer("getVoucherLists", "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{\"pointList\":{\"useCount\":1,\"noUseCount\":0,"
                + "\"useVouchers\":{\"selfVoucher\":[{\"voucher_id\":\"V1\",\"voucher_name\":\"10 off 99\",\"discount\":\"10\","
                + "\"merchantName\":\"Self\",\"type\":1,\"typeName\":\"Self coupon\",\"voucherColor\":\"#FF5500\",\"value\":\"10\","
                + "\"canUse\":\"99\",\"threshold\":\"over 99\",\"scope_description\":\"All goods\",\"display_status\":\"0\","
                + "\"effectdt\":\"2026-12-01 00:00:00\",\"deadline\":\"2026-12-31 23:59:59\"}]}}}}");
        CouponRequestMutexData selected = new CouponRequestMutexData();
        // The incoming selection is empty, so the one entry read back below comes from the tap.
        selected.setmSelected(new ArrayList<Amount.VoucherDiscount>());
        CouponListActivity activity = Robolectric.buildActivity(CouponListActivity.class, new Intent()
                .putExtra("isSeperate", 0).putExtra("has_agent_bundle", false).putExtra("is_overseas", 0)
                .putExtra("isFast", false).putExtra("coupon_selected", selected)).setup().get();
        server.waitFor("getVoucherLists");
        String asked = server.sent("getVoucherLists");
        // The voucher list is asked for with pointType 2, as a number rather than a string.
        assertTrue(asked, asked.contains("\"pointType\":2"));

        RecyclerView list = ViewFinder.laidOut((RecyclerView) activity.findViewById(R.id.recycler_view));
        assertTrue(TestShopServer.texts(list), TestShopServer.texts(list).contains("Self coupon"));
        // The last laid-out child is the coupon row; tapping it checks the coupon.
        list.getChildAt(list.getChildCount() - 1).performClick();
        // The tap sends a useinfo request naming V1; check is tested for null in case nothing was
        // recorded.
        server.waitFor("useinfo");
        String check = server.sent("useinfo");
        assertTrue(String.valueOf(check), check != null && check.contains("V1"));

        // tv_to_ues confirms the choice and closes the screen with RESULT_OK.
        activity.findViewById(R.id.tv_to_ues).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result uses the same extra name as the input.
        CouponRequestMutexData back = (CouponRequestMutexData) shadowOf(activity).getResultIntent().getSerializableExtra("coupon_selected");
        assertEquals(1, back.getmSelected().size());
        assertEquals("V1", back.getmSelected().get(0).getVoucher_id());
    }
}
