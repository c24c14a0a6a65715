/*
 * Runs the order list against a canned one-page list holding one order with one package. The first
 * test checks that the first request asks for page 1 and that the row shows the package's state,
 * then taps the row to open the detail with the order's ids. The second confirms receipt from a
 * list button and checks the request sent. It then checks that, after the success toast, the list
 * asks the server again for that order by its ono.
 */
package com.calmebex.market.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calmebex.market.R;
import com.calmebex.market.TestShopServer;
import com.calmebex.market.ViewFinder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

    /**
     * totalPageCount 1 leaves no further pages to load; the package has ds_no 1 and the state text
     * the tests look for.
     */
    static final String ORDERS = "{\"totalPageCount\":1,\"orderList\":[{\"orderId\":\"201612140001\",\"ogNo\":\"201612140001\","
            + "\"orderTime\":\"2016-12-14 10:00\",\"totalPay\":\"25.50\",\"goodsCount\":1,\"packageCount\":1,"
            + "\"dsList\":[{\"ds_no\":1,\"status\":2,\"status_name\":\"Waiting for delivery\",\"ds_name\":\"Shop delivery\"}]}]}";

    private TestShopServer server;

    @Before
    public void setUp() throws Exception {
        Fresco.initialize(RuntimeEnvironment.getApplication());
        server = TestShopServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listShowsOrdersAndATapOpensTheOrder() {
        server.answer("orderGetorderlist", ORDERS);
        OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        server.waitFor("orderGetorderlist", 1);
        // The first request asks for page 1.
        assertTrue(server.calls("orderGetorderlist").get(0).contains("\"pageIndex\":1"));
        // The window is laid out, the main looper drained so posted work such as binding the list
        // runs, then laid out again so views created by that work get a size.
        layout(activity.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idle();
        layout(activity.getWindow().getDecorView());
        // PullToRefreshBase is used raw; its inner view is the list that holds the rows.
        ViewGroup list = (ViewGroup) ((PullToRefreshBase) activity.findViewById(R.id.order_list)).getRefreshableView();
        layout(list);
        assertTrue(TestShopServer.texts(list), TestShopServer.texts(list).contains("Waiting for delivery"));

        // findViewById returns the first match, the single order's row.
        View row = list.findViewById(R.id.convertView);
        row.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("201612140001", detail.getStringExtra("orderId"));
        // dsNo is the package's ds_no 1 passed as the string "1".
        assertEquals("1", detail.getStringExtra("dsNo"));
    }

    @Test
    public void confirmingReceiptInTheListSendsItAndAsksTheOrderAgain() {
        // Inserts an ono "ON1" and gives the package a "Confirm receipt" operation with the same
        // ids as in the detail test.
        server.answer("orderGetorderlist", ORDERS.replace("\"ogNo\"", "\"ono\":\"ON1\",\"ogNo\"").replace("\"ds_name\":\"Shop delivery\"", "\"ds_name\":\"Shop delivery\",\"ds_type\":1,"
                + "\"subOrdersId\":\"S1\",\"fdl_seq\":\"F1\",\"operationList\":[{\"type\":3,\"title\":\"Confirm receipt\"}]"));
        OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        server.waitFor("orderGetorderlist", 1);
        layout(activity.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idle();
        View list = ViewFinder.laidOut(((PullToRefreshBase) activity.findViewById(R.id.order_list)).getRefreshableView());
        TextView confirm = ViewFinder.find(list, TextView.class, "Confirm receipt");
        assertTrue(TestShopServer.texts(list), confirm != null);

        confirm.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        server.waitFor("orderConfirmreceived", 1);
        String sent = server.calls("orderConfirmreceived").get(0);
        // The same request body as a confirm from the detail page: type, order number and fdl_seq
        // as package_info.
        assertTrue(sent, sent.contains("\"type\":1") && sent.contains("\"orderId\":\"201612140001\"") && sent.contains("\"package_info\":\"F1\""));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.rtfn_my_order_confirm_received_success), ShadowToast.getTextOfLatestToast());
        // the list asks the server for this order again, by its number
        int before = server.calls("orderGetorderlist").size();
        server.waitFor("orderGetorderlist", before + 1);
        // The most recent list request is the one made after confirming.
        String again = server.calls("orderGetorderlist").get(server.calls("orderGetorderlist").size() - 1);
        // The reload filters by onos, the order's ono "ON1", and not by orderId.
        assertTrue(again, again.contains("\"onos\":\"ON1\""));
    }

    /**
     * Lays out at a fixed 480x3000 so lists create and bind their rows without a real window.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 3000);
    }
}
