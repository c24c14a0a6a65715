/*
 * Checks the payment result screen: given order_id o8 it requests accountPaySuc with id=o8 and
 * shows the status and consignee from the answer. It builds the answer's buttons into ll_btn, and
 * the View order button opens OrderDetailActivity for the same order.
 */
package com.rt.market.fresh.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rt.market.fresh.FreshServer;

import lib.res.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PaymentSuccessActivityTest {

    private FreshServer server;

    @Before
    public void setUp() throws Exception {
        server = new FreshServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void thePaidOrderIsShownAndItsButtonOpensTheOrder() {
        server.answer("accountPaySuc", "{\"statusInfo\":{\"value\":\"Paid\",\"notice\":\"on its way\"},"
                + "\"userInfo\":{\"name\":\"Ann\",\"mobile\":\"138****5678\",\"address\":\"1 Road\"},"
                + "\"btns\":[{\"type\":6,\"value\":\"View order\",\"textColor\":\"#333333\",\"bgColor\":\"#ffffff\",\"edgeColor\":\"#cccccc\"}]}");
        // as the payment pages start it once an order is paid (or paid by cash card)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentSuccessActivity.class).putExtra("order_id", "o8");
        PaymentSuccessActivity activity = Robolectric.buildActivity(PaymentSuccessActivity.class, intent).setup().get();
        server.waitFor(1);
        // The request names the order as id=o8, not orderId.
        assertTrue(server.call("accountPaySuc").contains("id=o8"));
        assertEquals("Paid", ((TextView) activity.findViewById(R.id.tv_order_status)).getText().toString());
        assertEquals("Ann", ((TextView) activity.findViewById(R.id.tv_consignee_name)).getText().toString());
        assertEquals("1 Road", ((TextView) activity.findViewById(R.id.tv_consignee_address)).getText().toString());

        // The answer has one btns entry, so it is child 0 of ll_btn.
        TextView button = (TextView) ((LinearLayout) activity.findViewById(R.id.ll_btn)).getChildAt(0);
        assertEquals("View order", button.getText().toString());
        button.performClick();
        Intent order = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        // The detail is keyed by OrderDetailActivity.ORDER_ID rather than by the order_id extra
        // this screen received.
        assertEquals("o8", order.getStringExtra(OrderDetailActivity.ORDER_ID));
    }
}
