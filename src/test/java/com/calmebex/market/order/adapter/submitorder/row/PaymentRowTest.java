/*
 * Rebinds one PaymentRow view with three responses built from JSON. It checks that the campaign
 * and voucher containers end with exactly the counts of the last response, with nothing left from
 * earlier binds.
 */
package com.calmebex.market.order.adapter.submitorder.row;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.calmebex.market.R;
import com.calmebex.market.order.activity.PayListForSubmitChooseActivity;
import com.calmebex.market.order.adapter.submitorder.data.PaymentData;
import com.calmebex.market.order.bean.SubmitOrderResponseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The checkout's amount lines: each new answer lists its own campaigns and vouchers. */
@RunWith(RobolectricTestRunner.class)
public class PaymentRowTest {

    /**
     * Builds a response with the amount module open, a fixed goods total, and the given numbers of
     * campaigns and vouchers, each with discount 1.00. For (2, 1) this gives total_camp with C0
     * and C1, and voucher_discount_info with V0.
     */
    private static SubmitOrderResponseInfo answer(int camps, int vouchers) {
        StringBuilder c = new StringBuilder();
        StringBuilder v = new StringBuilder();
        // A comma is prepended from the second item on, so each array stays valid JSON, and a
        // count of zero gives an empty array.
        for (int i = 0; i < camps; i++) c.append(i > 0 ? "," : "").append("{\"camp_name\":\"C").append(i).append("\",\"discount\":\"1.00\"}");
        for (int i = 0; i < vouchers; i++) v.append(i > 0 ? "," : "").append("{\"voucher_name\":\"V").append(i).append("\",\"discount\":\"1.00\"}");
        return JSON.parseObject("{\"open_modules\":{\"open_amount\":1},\"amount\":{\"goods_total\":\"9.00\",\"price_show\":\"0.00\",\"total_camp\":[" + c
                + "],\"voucher_discount_info\":[" + v + "]}}", SubmitOrderResponseInfo.class);
    }

    @Test
    public void campaignsThatShrinkThenGrowBesideVouchersAreListedAgain() {
        Activity activity = Robolectric.buildActivity(PayListForSubmitChooseActivity.class).setup().get();
        PaymentRow row = new PaymentRow(activity, new PaymentData(0, 1), false, null);
        View view = null;
        // Campaigns go 2, 1, 2 while vouchers go 1, 1, 2. The container that held two campaigns,
        // then one, must hold two again, while the vouchers grow beside it. Rows kept from earlier
        // binds would show up as extra children.
        for (int[] counts : new int[][]{{2, 1}, {1, 1}, {2, 2}}) {
            row.getModel().setResponseInfo(answer(counts[0], counts[1]));
            view = row.bindView(view, 0, activity);
        }
        // Two children each: the last answer's two campaigns and its two vouchers.
        assertEquals(2, ((ViewGroup) view.findViewById(R.id.marketing_activities)).getChildCount());
        assertEquals(2, ((ViewGroup) view.findViewById(R.id.tlVoucher)).getChildCount());
    }
}
