/*
 * Exercises the fresh-order list and detail screens under Robolectric against a FreshServer that
 * is given one JSON answer per call name before each screen is built. Each test queues an answer
 * and builds the activity with setup() so it runs through its start. It then waits on the server
 * and checks the request text from call() and the views or the next started intent. The shared
 * PACKAGE string is spliced into both list and detail answers, and tearDown stops the server after
 * every test.
 */
package com.rt.market.fresh.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.rt.market.fresh.FreshServer;

import lib.resource.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FNOrderListActivityTest {

    /**
     * One package (ds_no 2, subOrdersId so1) used by every answer here; those two values are what
     * the list test expects to travel into the detail and delivery intents.
     */
    private static final String PACKAGE = "{\"ds_no\":2,\"subOrdersId\":\"so1\",\"status\":3,\"status_name\":\"Delivering\","
            + "\"mList\":[{\"main\":{\"sm_name\":\"Milk\",\"qty\":2}}]}";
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
    public void anOrdersPackageOpensItsDetailAndItsDelivery() {
        // A single page (totalPageCount 1) holding order o1 with that one package.
        server.answer("orderFnList", "{\"totalPageCount\":1,\"orderList\":[{\"orderId\":\"o1\",\"dsList\":[" + PACKAGE + "]}]}");
        FNOrderListActivity activity = Robolectric.buildActivity(FNOrderListActivity.class).setup().get();
        server.waitFor(1);
        // The first load must ask for page 1.
        assertTrue(server.call("orderFnList").contains("pageIndex=1"));
        RecyclerView list = (RecyclerView) ((PullToRefreshRecyclerView) activity.findViewById(R.id.order_list)).getRefreshableView();
        // Measuring and laying out with a 1080x1920 frame makes the RecyclerView create its rows;
        // without it getChildAt(0) returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Child 1 of the first row is taken as the package box; a click on the box opens the
        // detail, and a click on its last child opens the delivery screen.
        ViewGroup box = (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(1);

        box.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(FNOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("o1", detail.getStringExtra("orderId"));
        // dsNo travels as the string "2" here, while the delivery intent below carries it as an
        // int.
        assertEquals("2", detail.getStringExtra("dsNo"));

        box.getChildAt(box.getChildCount() - 1).performClick();
        Intent delivery = shadowOf(activity).getNextStartedActivity();
        assertEquals(FNPackageDeliveryActivity.class.getName(), delivery.getComponent().getClassName());
        assertEquals("so1", delivery.getStringExtra(FNPackageDeliveryActivity.EXTRA_SUBORDER_ID));
        // The default 0 keeps a missing extra apart from the expected 2.
        assertEquals(2, delivery.getIntExtra(FNPackageDeliveryActivity.EXTRA_DS_NO, 0));
    }

    @Test
    public void anUnpaidOrdersDetailShowsThePayBarWhoseButtonsShowTheServersTip() {
        // can_pay 1 makes the pay bar visible, the needPay msg is empty, and orderOperateTip is
        // the text that the pay button's dialog must show.
        server.answer("orderFnDetail", "{\"orderDetail\":{\"orderId\":\"o1\",\"dsList\":[" + PACKAGE + "],"
                + "\"payBar\":{\"can_pay\":1},\"payList\":{\"needPay\":{\"price\":\"12.50\",\"msg\":\"\"}},"
                + "\"orderOperateTip\":\"pay in the app\"}}");
        // The extras match what the list test saw the list send for this package: orderId o1 and
        // dsNo "2".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FNOrderDetailActivity.class)
                .putExtra("orderId", "o1").putExtra("dsNo", "2");
        FNOrderDetailActivity activity = Robolectric.buildActivity(FNOrderDetailActivity.class, intent).setup().get();
        server.waitFor(1);
        assertTrue(server.call("orderFnDetail").contains("orderId=o1"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.paybar).getVisibility());
        activity.findViewById(R.id.btn_pay).performClick();
        // The latest dialog is cast to MaterialDialog so that its content view, which holds the
        // tip, can be read.
        MaterialDialog tip = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("pay in the app", tip.getContentView().getText().toString());
    }

    /**
     * Starts a detail screen for order o1 without a dsNo extra, answering with the given can_pay
     * flag and needPay msg, and returns once the first request is seen; for example detail(1, "Pay
     * by 18:00") gives a visible pay bar showing that message.
     */
    private FNOrderDetailActivity detail(int canPay, String msg) {
        server.answer("orderFnDetail", "{\"orderDetail\":{\"orderId\":\"o1\",\"dsList\":[" + PACKAGE + "],"
                + "\"payBar\":{\"can_pay\":" + canPay + "},\"payList\":{\"needPay\":{\"price\":\"12.50\",\"msg\":\"" + msg + "\"}}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FNOrderDetailActivity.class).putExtra("orderId", "o1");
        FNOrderDetailActivity activity = Robolectric.buildActivity(FNOrderDetailActivity.class, intent).setup().get();
        server.waitFor(1);
        return activity;
    }

    @Test
    public void anOrderThatCanNoLongerBePaidHidesThePayBarOnRefresh() {
        FNOrderDetailActivity activity = detail(1, "");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.paybar).getVisibility());
        // The second answer replaces the first: can_pay 0 and no msg.
        server.answer("orderFnDetail", "{\"orderDetail\":{\"orderId\":\"o1\",\"dsList\":[" + PACKAGE + "],"
                + "\"payBar\":{\"can_pay\":0},\"payList\":{\"needPay\":{\"price\":\"12.50\"}}}}");
        // onRefreshOrder sends a second orderFnDetail request, so the test waits for 2 before
        // reading the bar.
        activity.onRefreshOrder();
        server.waitFor(2);
        assertEquals(View.GONE, activity.findViewById(R.id.paybar).getVisibility());
    }

    @Test
    public void thePayBarShowsTheAmountDueMessageOfAnOrderWithoutTags() {
        // PACKAGE carries no tags, so the label is expected to show the needPay msg exactly as
        // given.
        TextView info = (TextView) detail(1, "Pay by 18:00").findViewById(R.id.label_price_info);
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals("Pay by 18:00", info.getText().toString());
    }
}
