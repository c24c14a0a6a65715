/*
 * Runs the payment list that creates the order at checkout. With pay code 0 nothing is selected,
 * so the first submit only shows the select tip and sends no accountCreateOrder. After the one way
 * is tapped, submit sends accountCreateOrder with the store, address and pay code, then accountPay
 * for the new order o5. The unpaid answer ends on the order list for o5.
 */
package com.rt.market.fresh.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.rt.market.fresh.FreshServer;
import com.rt.market.fresh.order.bean.CreateOrderBean;

import lib.res.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentListForSubmitPayActivityTest {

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
    public void checkoutWithAChosenPaymentCreatesTheOrderAndAnUnpaidPaymentShowsTheOrder() {
        server.answer("accountPaymentList", "{\"total_price\":\"30.00\",\"paymentList\":[{\"pay_code\":11,\"name\":\"ali\"}]}");
        // The bean carries the same store and address as the extras; the create request is checked
        // for both s1 and a1.
        CreateOrderBean order = new CreateOrderBean();
        order.store_id = "s1";
        order.addrId = "a1";
        // as checkout starts it when the chosen payment is unknown (pay code 0)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentListForSubmitPayActivity.class)
                .putExtra("store_id", "s1").putExtra("addr_id", "a1").putExtra("real_pay", "30.00")
                .putExtra("create_order_data", order).putExtra("selected_pay_code", 0).putExtra("hide_bottom", false);
        PaymentListForSubmitPayActivity activity = Robolectric.buildActivity(PaymentListForSubmitPayActivity.class, intent).setup().get();
        // At this point only the payment list request has been made.
        server.waitFor(1);

        activity.findViewById(R.id.tv_submit).performClick();
        assertEquals(activity.getString(R.string.pay_list_select_tip), ShadowToast.getTextOfLatestToast());
        // No create call was recorded, so call returns null for it.
        assertNull(server.call("accountCreateOrder"));

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.lv_pay_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Tapping the first row's ll_pay_type selects pay code 11, the list's only entry.
        list.getChildAt(0).findViewById(R.id.ll_pay_type).performClick();
        // Both answers are queued after the selection and before the submit that needs them.
        server.answer("accountCreateOrder", "{\"orderId\":\"o5\"}");
        server.answer("accountPay", "{\"auth_url\":\"order=o5\"}");
        activity.findViewById(R.id.tv_submit).performClick();
        // Three requests by now: the payment list, the create and the pay.
        server.waitFor(3);
        String create = server.call("accountCreateOrder");
        assertTrue(create, create.contains("s1") && create.contains("a1") && create.contains("11"));
        assertTrue(server.call("accountPay").contains("o5"));
        String shown = ShadowToast.getTextOfLatestToast();
        assertTrue(shown, activity.getString(R.string.pay_failed).equals(shown) || activity.getString(R.string.pay_cancelled).equals(shown));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("o5", next.getStringExtra("orderId"));
    }
}
