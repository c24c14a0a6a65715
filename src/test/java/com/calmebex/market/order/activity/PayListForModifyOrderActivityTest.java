/*
 * Tests the pay list opened for an existing unpaid order. payWith launches
 * PayListForModifyOrderActivity, waits for its payment list request, taps the row with a given
 * channel name, sets the getpaydata reply and presses pay. The tests then check the recorded
 * request bodies and where the page went: either it closed onto OrderListActivity with a toast, or
 * it stayed open. ViewToast shadows Toast for the whole class, so the app's custom-view toasts can
 * be built, and their text is then read from R.id.tvMessage.
 */
package com.calmebex.market.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calmebex.market.R;
import com.calmebex.market.TestShopServer;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PayListForModifyOrderActivityTest.ViewToast.class)
public class PayListForModifyOrderActivityTest {

    /** The app's toasts with their own view pass no text, which Android takes and Robolectric's toast does not. */
    @Implements(Toast.class)
    public static class ViewToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            // A null text is replaced by an empty string before the call is passed to
            // ShadowToast.makeText; any non-null text is passed through unchanged.
            return ShadowToast.makeText(context, text == null ? "" : text, duration);
        }
    }

    /**
     * Three available mobile channels with pay codes 11, 23 and 200. The tests find a row by its
     * name, then check that the matching pay_code reaches getpaydata.
     */
    private static final String PAYMENTS = "{\"total_price\":\"25.50\",\"PaymentList\":["
            + "{\"name\":\"Alipay\",\"pay_code\":11,\"mobilePay\":1,\"isAvailable\":1},"
            + "{\"name\":\"UnionPay\",\"pay_code\":23,\"mobilePay\":1,\"isAvailable\":1},"
            + "{\"name\":\"WeChat\",\"pay_code\":200,\"mobilePay\":1,\"isAvailable\":1}]}";

    private TestShopServer server;

    @Before
    public void setUp() throws Exception {
        // Fresco is initialized on the Robolectric application before any activity is built.
        Fresco.initialize(RuntimeEnvironment.getApplication());
        server = TestShopServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void choosingAlipayAsksPayDataAndShowsTheUnpaidAnswer() {
        PayListForModifyOrderActivity activity = payWith("Alipay", "{\"paydata\":\"order-info\"}");
        // The first getpaymentlist request carries the id that payWith passed as the order_id
        // extra.
        assertTrue(server.calls("getpaymentlist").get(0).contains("\"orderId\":\"201612140001\""));
        String payData = server.calls("getpaydata").get(0);
        assertTrue(payData, payData.contains("\"orderId\":\"201612140001\"") && payData.contains("\"pay_code\":11"));

        // the Alipay stand-in answers cancelled: the page closes onto the order list and says so
        assertTrue(activity.isFinishing());
        // The shadow records the next started intent instead of launching it. That intent must
        // name OrderListActivity and carry the same order id under orderId.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("201612140001", next.getStringExtra("orderId"));
        // The toast's message sits in its custom view, so it is read from tvMessage rather than
        // from the toast's own text.
        TextView message = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvMessage);
        assertEquals("支付动作已取消。", message.getText().toString());
    }

    @Test
    public void unionPayAndWeChatStandInsLeaveTheOrderUnpaid() {
        // the UnionPay plugin is not installed: nothing starts, the order stays on its pay page
        PayListForModifyOrderActivity union = payWith("UnionPay", "{\"pay_id\":\"tn1\",\"mode\":\"01\"}");
        // Index 0 is this test's first getpaydata call, since each test starts with a new server.
        assertTrue(server.calls("getpaydata").get(0).contains("\"pay_code\":23"));
        assertFalse(union.isFinishing());
        assertNull(shadowOf(union).getNextStartedActivity());
        // The application shadow has recorded no toast at all by this point.
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size());

        // WeChat is not installed: the page says so, and closes onto the order list as unpaid
        PayListForModifyOrderActivity wechat = payWith("WeChat", "{\"prepayid\":\"wx1\",\"sign\":\"s\"}");
        // Both pages use the same server, so the WeChat request is the second getpaydata call
        // recorded, at index 1.
        assertTrue(server.calls("getpaydata").get(1).contains("\"pay_code\":200"));
        assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.wx_app_uninstalled)));
        assertTrue(wechat.isFinishing());
        Intent next = shadowOf(wechat).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), next.getComponent().getClassName());
        // The latest toast is the pay-failed message, so it came after the uninstalled notice that
        // was checked above.
        TextView message = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvMessage);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pay_failed), message.getText().toString());
    }

    /** Opens the pay list as the order list does for an unpaid order, picks the channel, answers its pay data. */
    private PayListForModifyOrderActivity payWith(String channel, String payData) {
        // The payment list reply is set before the activity is built, because setup can send that
        // request straight away.
        server.answer("getpaymentlist", PAYMENTS);
        Intent intent = new Intent().putExtra("order_id", "201612140001").putExtra("cart_total", "25.50")
                .putExtra("paymentCode", 0).putExtra("isOverseas", 0).putExtra("confirmed", true)
                .putExtra("protocolAdmit", true).putExtra("isFast", false);
        PayListForModifyOrderActivity activity = Robolectric.buildActivity(PayListForModifyOrderActivity.class, intent).setup().get();
        // The getpaydata count is taken before paying so that the later wait targets exactly one
        // more call. For example, the second payWith in a test starts with 1 call recorded and
        // waits for 2.
        int before = server.calls("getpaydata").size();
        server.waitFor("getpaymentlist", server.calls("getpaymentlist").size() + 1);
        ListView list = (ListView) activity.findViewById(R.id.pay_listview);
        // The list is measured and laid out by hand at 480 by 3000 pixels, so that every row
        // exists as a child for getChildAt.
        list.measure(0, 0);
        list.layout(0, 0, 480, 3000);
        int pos = 0;
        // Scans the children until one's text contains the channel name, so the name must match
        // one of the rows built from PAYMENTS.
        while (!TestShopServer.texts(list.getChildAt(pos)).contains(channel)) {
            pos++;
        }
        // performItemClick goes through the list's item click listener and selects that channel as
        // a tap would.
        list.performItemClick(list.getChildAt(pos), pos, list.getItemIdAtPosition(pos));
        // The pay data reply is set only after the channel is picked and before pay is pressed,
        // and pressing pay is what sends getpaydata.
        server.answer("getpaydata", payData);
        activity.findViewById(R.id.pay).performClick();
        server.waitFor("getpaydata", before + 1);
        return activity;
    }
}
