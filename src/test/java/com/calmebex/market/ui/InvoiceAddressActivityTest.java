/*
 * Checks that confirming the invoice page for an order sends the invoice request. The request
 * carries the order id, the typed title, invoice type 1 and the address from the consignee passed
 * in. After a successful answer the page closes with RESULT_OK and asks its caller to refresh.
 */
package com.calmebex.market.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.calmebex.market.R;
import com.calmebex.market.TestShopServer;
import com.wellavia.datamodel.valuebean.bean.AddressItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InvoiceAddressActivityTest {

    private TestShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestShopServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anInvoiceSentToTheConsigneesAddressIsAskedForTheOrder() {
        AddressItem consignee = new AddressItem();
        consignee.setName("Li Lei");
        consignee.setAddr("Road 1");
        // OrderId and OrderAddress are the extras the page reads the order and the default address
        // from.
        Activity activity = Robolectric.buildActivity(InvoiceAddressActivity.class, new Intent()
                .putExtra("OrderId", "201612140001").putExtra("OrderAddress", consignee)).setup().get();

        ((EditText) activity.findViewById(R.id.edit_3)).setText("Li Lei Studio");
        // the older parser reads the whole envelope, elapsedTime included, as the server sends it
        server.answer("orderMakeinvoice", "{\"errorCode\":0,\"errorDesc\":\"\",\"elapsedTime\":\"1\",\"body\":{}}");
        // The answer must already be queued before confirm, because the request goes out on this
        // click.
        activity.findViewById(R.id.confirm).performClick();
        server.waitFor("orderMakeinvoice", 1);
        String sent = server.calls("orderMakeinvoice").get(0);
        // Type 1 is sent with the address taken from the consignee passed in, so nothing else
        // needs to be filled in.
        assertTrue(sent, sent.contains("\"orderId\":\"201612140001\"") && sent.contains("\"invoiceTitle\":\"Li Lei Studio\"")
                && sent.contains("\"invoiceType\":1") && sent.contains("\"addr\":\"Road 1\""));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // NeedRefresh true in the result tells the opener to reload.
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("NeedRefresh", false));
    }
}
