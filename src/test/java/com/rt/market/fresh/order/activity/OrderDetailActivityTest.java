/*
 * Drives the order detail screen under Robolectric with a FreshServer answer for orderDetail. The
 * first test checks that the answer's btns list becomes the operation bar, in order, and that the
 * pay button hands the order id, total and payType to the payment list. The second checks that a
 * statusInfo with unfinished steps lays out the delivery progress view. Fresco is initialized in
 * setUp before any screen is built.
 */
package com.rt.market.fresh.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.rt.market.fresh.FreshServer;

import lib.resource.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

    private FreshServer server;

    @Before
    public void setUp() throws Exception {
        server = new FreshServer();
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theDetailShowsTheServersButtonsAndPayOpensThePaymentListForTheOrder() {
        // The same three colors are shared by both button entries.
        String colors = "\"textColor\":\"#ffffff\",\"bgColor\":\"#ff0000\",\"edgeColor\":\"#cccccc\"";
        // Two buttons in server order, type 2 then type 1; payType 11 is expected back later as
        // selected_pay_code.
        server.answer("orderDetail", "{\"orderId\":\"o1\",\"totalPay\":\"12.00\",\"payType\":11,"
                + "\"btns\":[{\"type\":2,\"value\":\"取消订单\"," + colors + "},{\"type\":1,\"value\":\"去付款\"," + colors + "}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderId", "o1");
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        server.waitFor(1);
        // The request text doubles as the failure message.
        assertTrue(server.call("orderDetail"), server.call("orderDetail").contains("o1"));

        LinearLayout bar = (LinearLayout) activity.findViewById(R.id.ll_od_operation_bar);
        // One bar child per btns entry, so the second entry (去付款) is child 1.
        assertEquals(2, bar.getChildCount());
        TextView pay = (TextView) bar.getChildAt(1).findViewById(R.id.tv_odob_button);
        assertEquals("去付款", pay.getText().toString());
        pay.performClick();
        Intent payment = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentListForOrderPayActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals("o1", payment.getStringExtra("order_id"));
        assertEquals("12.00", payment.getStringExtra("real_pay"));
        // 11 comes from payType in the answer; the test put no pay code into the intent.
        assertEquals(11, payment.getIntExtra("selected_pay_code", 0));
    }

    @Test
    public void aDeliveringOrderShowsItsProgress() {
        // statusInfo type 1 with three steps: status 1 done at 10:00, status 2 current at 10:30,
        // and status 0 still to come with no node time.
        server.answer("orderDetail", "{\"orderId\":\"o1\",\"totalPay\":\"12.00\",\"btns\":[],\"statusInfo\":{\"type\":1,\"unFinishInfo\":{\"steps\":["
                + "{\"status\":1,\"value\":\"已下单\",\"node\":\"10:00\"},{\"status\":2,\"value\":\"配送中\",\"node\":\"10:30\"},{\"status\":0,\"value\":\"已送达\"}]}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderId", "o1");
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        server.waitFor(1);
        View list = ((com.handmark.pulltorefresh.library.PullToRefreshRecyclerView) activity.findViewById(R.id.rv_order_detail)).getRefreshableView();
        // ViewFinder.laidOut gives the list a layout pass so child heights are set; a height above
        // zero shows the delivery progress view was bound and shown.
        com.calmebex.market.ViewFinder.laidOut(list);
        assertTrue(list.findViewById(R.id.dp_odh_delivery).getHeight() > 0);
    }
}
