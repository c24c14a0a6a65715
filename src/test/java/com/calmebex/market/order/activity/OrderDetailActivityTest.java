/*
 * Runs the order detail page against canned detail JSON, covering cancel, confirm receipt,
 * shipping progress with a combo item, and buy again. Each test lets the fetch made during setup()
 * complete first. It then lays out the pull-to-refresh list's inner view, registers the detail it
 * wants, and calls onRefresh so the second fetch fills an already laid-out page. Actions go
 * through a MaterialDialog's positive button and are judged by the request bodies the server
 * recorded. Because a successful action reloads the order, the count of detail fetches is also
 * checked.
 */
package com.calmebex.market.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calmebex.market.R;
import com.calmebex.market.TestShopServer;
import com.calmebex.market.ViewFinder;
import com.calmebex.market.order.view.PullToRefreshOrderListView;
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
public class OrderDetailActivityTest {

    /**
     * orderId and og_seq differ so a test can tell which one a request carries. The other tests
     * build variants with String.replace on exact substrings of this string, so editing its
     * wording can silently turn those replacements into no-ops.
     */
    static final String DETAIL = "{\"orderDetail\":{\"orderId\":\"201612140001\",\"og_seq\":\"9001\",\"isShowCancelOrder\":1,"
            + "\"cancelOrderUrlDesc\":\"Cancel order\",\"cancelOrderMsg\":\"Cancel it?\",\"consignee\":{\"name\":\"Li Lei\",\"addr\":\"Road 1\"},\"payList\":{\"needPay\":{\"price\":\"25.50\"}},\"payBar\":{\"can_pay\":0},\"invoiceBar\":{\"is_invoice_bar\":0},"
            + "\"dsList\":[{\"ds_no\":1,\"status\":1,\"status_name\":\"Waiting for payment\",\"mList\":[{\"main\":{\"sm_name\":\"Apple box\",\"qty\":1}}]}]}}";

    private TestShopServer server;

    @Before
    public void setUp() throws Exception {
        // Fresco has to be initialised before the activity inflates any drawee view, or inflation
        // fails.
        Fresco.initialize(RuntimeEnvironment.getApplication());
        server = TestShopServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void cancellingTheOrderSendsItsNumberAndReloadsIt() {
        // as the order list opens it; the first answer is empty, the page is laid out, then pulled to refresh
        Intent intent = new Intent().putExtra("dsNo", "1").putExtra("orderId", "201612140001")
                .putExtra("fast", false).putExtra("operateAsFast", false);
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // The first fetch, made during setup(), gets no registered answer in this test.
        server.waitFor("orderGetorderdetail", 1);
        PullToRefreshOrderListView pull = (PullToRefreshOrderListView) activity.findViewById(R.id.lv_view);
        View root = pull.getRefreshableView();
        // Laid out before any data arrives so the rows built by the refresh have a parent with a
        // size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 3000);
        // Registered only now, so it is the second fetch that receives the detail.
        server.answer("orderGetorderdetail", DETAIL);
        // Calling onRefresh directly stands in for a pull gesture and triggers the second fetch.
        activity.onRefresh(pull);
        server.waitFor("orderGetorderdetail", 2);
        // Index 1 is the refresh's request, which must name the order.
        assertTrue(server.calls("orderGetorderdetail").get(1).contains("201612140001"));
        TextView cancel = (TextView) activity.findViewById(R.id.btn_cancel_order);
        assertEquals("Cancel order", cancel.getText().toString());

        // Registered again so the reload that follows a successful cancel has a detail to read.
        server.answer("orderGetorderdetail", DETAIL);
        cancel.performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        server.waitFor("cancelOrder", 1);
        // Cancel sends og_seq "9001" under the key orderId, not the order number 201612140001.
        assertTrue(server.calls("cancelOrder").get(0), server.calls("cancelOrder").get(0).contains("\"orderId\":\"9001\""));
        // A third detail fetch is the reload after cancelling: one at setup, one at refresh, one
        // after the cancel.
        server.waitFor("orderGetorderdetail", 3);
        assertEquals(3, server.calls("orderGetorderdetail").size());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.rtfn_my_order_detail_canceled), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void confirmingReceiptSendsTheOrderAndPackageAndReloadsIt() {
        // Adds ds_type, the package ids and an operation of type 3 titled "Confirm receipt" to the
        // one package; the page renders that title as a button.
        String received = DETAIL.replace("\"status_name\":\"Waiting for payment\"", "\"status_name\":\"Delivered\",\"ds_type\":1,"
                + "\"subOrdersId\":\"S1\",\"fdl_seq\":\"F1\",\"operationList\":[{\"type\":3,\"title\":\"Confirm receipt\"}]");
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("dsNo", "1").putExtra("orderId", "201612140001")).setup().get();
        server.waitFor("orderGetorderdetail", 1);
        PullToRefreshOrderListView pull = (PullToRefreshOrderListView) activity.findViewById(R.id.lv_view);
        // ViewFinder.laidOut does the same measure and layout as the first test and returns the
        // view for reuse.
        View root = ViewFinder.laidOut(pull.getRefreshableView());
        server.answer("orderGetorderdetail", received);
        activity.onRefresh(pull);
        server.waitFor("orderGetorderdetail", 2);
        // Laid out again because the refresh created new rows that have no size until another
        // pass.
        ViewFinder.laidOut(root);
        // Looked up by its text; a null result means no such button was drawn, and the message
        // lists what was.
        TextView confirm = ViewFinder.find(root, TextView.class, "Confirm receipt");
        assertTrue(TestShopServer.texts(root), confirm != null);

        server.answer("orderGetorderdetail", received);
        confirm.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        server.waitFor("orderConfirmreceived", 1);
        String sent = server.calls("orderConfirmreceived").get(0);
        // package_info carries the package's fdl_seq "F1", and the order number goes under
        // orderId.
        assertTrue(sent, sent.contains("\"type\":1") && sent.contains("\"orderId\":\"201612140001\"") && sent.contains("\"package_info\":\"F1\""));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.rtfn_my_order_confirm_received_success), ShadowToast.getTextOfLatestToast());
        server.waitFor("orderGetorderdetail", 3);
        assertEquals("the order is reloaded", 3, server.calls("orderGetorderdetail").size());
        // 100 is the result code the page sets after the order changes, read by whoever opened it.
        assertEquals("the list is told the order changed", 100, shadowOf(activity).getResultCode());

        // the server refuses: the page says so
        server.answer("orderConfirmreceived", "{\"errorCode\":1,\"errorDesc\":\"no\",\"body\":{}}");
        // The reload rebuilt the rows, so the page is laid out and the button found afresh before
        // tapping.
        ViewFinder.find(ViewFinder.laidOut(root), TextView.class, "Confirm receipt").performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Waits for the second confirm request, whose refusal should produce the failure toast.
        server.waitFor("orderConfirmreceived", 2);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.rtfn_my_order_confirm_received_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOrderWithShippingProgressAndAComboShowsThem() {
        // Adds a two-step shipList to the package and swaps the goods for a main item whose
        // productCombo lists "Apple".
        String shipped = DETAIL.replace("\"mList\":[{\"main\":{\"sm_name\":\"Apple box\",\"qty\":1}}]",
                "\"shipList\":[{\"shipState\":1,\"shipDesc\":\"Shipped\",\"shipTime\":\"12-15 09:00\"},{\"shipState\":0,\"shipDesc\":\"Placed\"}],"
                + "\"mList\":[{\"main\":{\"sm_name\":\"Fruit set\",\"qty\":1},\"productCombo\":[{\"itname\":\"Apple\",\"sm_price\":\"25.50\",\"qty\":1}]}]");
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("dsNo", "1").putExtra("orderId", "201612140001")).setup().get();
        server.waitFor("orderGetorderdetail", 1);
        PullToRefreshOrderListView pull = (PullToRefreshOrderListView) activity.findViewById(R.id.lv_view);
        View root = ViewFinder.laidOut(pull.getRefreshableView());
        server.answer("orderGetorderdetail", shipped);
        activity.onRefresh(pull);
        server.waitFor("orderGetorderdetail", 2);
        ViewFinder.laidOut(root);
        // A positive height means the progress row is shown and laid out rather than hidden.
        assertTrue(TestShopServer.texts(root), root.findViewById(R.id.deliveryProgress).getHeight() > 0);
        // The combo's inner item is rendered by name beneath its main item.
        assertTrue(TestShopServer.texts(root), ViewFinder.find(root, TextView.class, "Apple") != null);
    }

    @Test
    public void anOrderWithoutAnInvoiceBarShowsAndBuyingItAgainIsSent() {
        // Removes the invoice bar entry and adds isShowBuyAgain 1 in its place, so the page has no
        // invoice bar and does have a buy-again button.
        String plain = DETAIL.replace("\"invoiceBar\":{\"is_invoice_bar\":0},", "\"isShowBuyAgain\":1,");
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("dsNo", "1").putExtra("orderId", "201612140001")).setup().get();
        server.waitFor("orderGetorderdetail", 1);
        PullToRefreshOrderListView pull = (PullToRefreshOrderListView) activity.findViewById(R.id.lv_view);
        ViewFinder.laidOut(pull.getRefreshableView());
        server.answer("orderGetorderdetail", plain);
        activity.onRefresh(pull);
        server.waitFor("orderGetorderdetail", 2);
        // Buy again is expected to post to adminshopcart.
        activity.findViewById(R.id.btn_re_buy).performClick();
        server.waitFor("adminshopcart", 1);
        // The message lists every request seen, to show where the call went if not to the cart.
        assertTrue(server.seen.toString(), server.calls("adminshopcart").toString().contains("\"action\":11"));
    }
}
