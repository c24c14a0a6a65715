/*
 * Checks that PaySuccessActivity shows the order id, item count and total it receives as string
 * extras, each inside fixed wording read back from its TextView.
 */
package com.calmebex.market.order.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.calmebex.market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaySuccessActivityTest {

    @Test
    public void showsTheOrderTheCountAndTheTotalItWasGiven() {
        Activity activity = Robolectric.buildActivity(PaySuccessActivity.class, new Intent()
                .putExtra("order_id", "12345").putExtra("merchandise_num", "2")
                .putExtra("merchandise_total", "30.00")).setup().get();
        // Each expected string wraps the extra in fixed wording, so any change to that wording
        // fails these assertions.
        assertEquals("订单号：12345", text(activity, R.id.pay_success_orderid));
        assertEquals("共2件商品", text(activity, R.id.pay_success_num));
        assertEquals("实付金额：￥30.00", text(activity, R.id.pay_success_total));
    }

    /**
     * The view found by id is cast to TextView, so every id passed in must name a TextView in the
     * activity.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
