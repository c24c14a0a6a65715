package com.rt.market.fresh.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmebex.market.host.StartApp;
import com.rt.market.fresh.FreshMember;

import lib.res.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The payment result of an order, run from the start on the server stand-in with the data's member signed in. */
@RunWith(StartApp.HostRunner.class)
public class PaymentSuccessHostTest {

    @Test
    public void theResultShowsWhatTheOrderComesToAndOpensTheOrder() throws Exception {
        FreshMember.signIn();
        String id = FreshMember.order();
        String total = FreshMember.call("orderDetail", "id", id).getString("totalPay");
        StringBuilder out = new StringBuilder();
        Activity result = StartApp.run(new Intent(RuntimeEnvironment.getApplication(), PaymentSuccessActivity.class).putExtra("order_id", id), out).get(0);
        assertTrue(out.toString(), out.toString().contains("\"实付金额：¥" + total + "\""));
        assertTrue(out.toString(), ((TextView) result.findViewById(R.id.tv_real_pay)).getText().toString().matches("¥ [0-9.]+"));
        ((LinearLayout) result.findViewById(R.id.ll_btn)).getChildAt(0).performClick();
        assertEquals(OrderDetailActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }
}
