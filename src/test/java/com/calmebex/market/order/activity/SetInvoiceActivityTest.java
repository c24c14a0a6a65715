/*
 * Robolectric tests that drive the invoice page against a local TestShopServer stub. Each test
 * queues a canned JSON answer under a request name before the build or click that sends that
 * request, waits for the call, then checks the recorded request body and the result the page hands
 * back. setUp starts a fresh server for every test and tearDown stops it, so queued answers and
 * recorded calls stay within one test. The page is opened three ways: from the checkout's add
 * flow, with only two invoice kinds listed, and from the order detail's mend flow.
 */
package com.calmebex.market.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calmebex.market.R;
import com.calmebex.market.TestShopServer;
import com.calmebex.market.ViewFinder;
import com.calmebex.market.order.bean.InvoiceBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetInvoiceActivityTest {

    /**
     * One entry for the record's invoice kinds array, shown and carrying a remark; the tests
     * repeat it four or two times to set how many kinds the record lists.
     */
    private static final String SHOW = "{\"invoice_show\":\"1\",\"invoice_remark\":\"r\"}";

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
    public void theCheckoutsInvoiceIsSetWithAContentAndACheckedTitle() {
        // Queued before buildActivity because setup() sends invoiceGetrecordinvoice while the page
        // is created. The content array has two entries, so the radio group gets exactly the two
        // buttons counted below.
        server.answer("invoiceGetrecordinvoice", "{\"invoice\":[" + SHOW + "," + SHOW + "," + SHOW + "," + SHOW + "],"
                + "\"content\":[{\"type\":\"1\",\"name\":\"Goods detail\"},{\"type\":\"2\",\"name\":\"Office supplies\"}]}");
        // as the checkout's invoice row opens it
        Activity activity = Robolectric.buildActivity(SetInvoiceActivity.class, new Intent()
                .putExtra(SetInvoiceActivity.EXTRA_INVOICE_SHOP, InvoiceBean.InvoiceShop.NONSHOP)
                .putExtra(SetInvoiceActivity.EXTRA_INVOICE_KIND, InvoiceBean.InvoiceKind.ELECTRONIC)
                .putExtra(SetInvoiceActivity.EXTRA_INVOICE_TYPE, InvoiceBean.InvoiceType.PERSON)
                .putExtra(SetInvoiceActivity.EXTRA_INVOICE_TITLE, "个人").putExtra(SetInvoiceActivity.EXTRA_INVOICE_CONTENT, "1")
                .putExtra(SetInvoiceActivity.PAGE_TYPE, SetInvoiceActivity.PAGE_TYPE_ADD).putExtra("isFast", false)).setup().get();
        server.waitFor("invoiceGetrecordinvoice", 1);
        RadioGroup contents = (RadioGroup) activity.findViewById(R.id.rg_select_invoice_content);
        assertEquals(2, contents.getChildCount());
        // Office supplies is content type "2", so the result carries "2" even though the intent
        // passed "1".
        ViewFinder.find(contents, RadioButton.class, "Office supplies").performClick();

        ((EditText) activity.findViewById(R.id.et_invoice_title)).setText("Li Lei Studio");
        // The OK click sends the typed title to invoiceFiltercharacter first; an empty object
        // answer lets the save go on, and the page then finishes with RESULT_OK.
        server.answer("invoiceFiltercharacter", "{}");
        activity.findViewById(R.id.btn_set_invoice_ok).performClick();
        server.waitFor("invoiceFiltercharacter", 1);
        // calls returns the recorded request bodies in the order sent, so get(0) is the first
        // filter request.
        assertTrue(server.calls("invoiceFiltercharacter").get(0).contains("\"chars\":\"Li Lei Studio\""));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Li Lei Studio", result.getStringExtra(SetInvoiceActivity.EXTRA_INVOICE_TITLE));
        assertEquals("2", result.getStringExtra(SetInvoiceActivity.EXTRA_INVOICE_CONTENT));
        // The electronic kind passed in comes back unchanged, since the test never touches the
        // kind buttons.
        assertEquals(InvoiceBean.InvoiceKind.ELECTRONIC, result.getSerializableExtra(SetInvoiceActivity.EXTRA_INVOICE_KIND));
    }

    @Test
    public void withTwoInvoiceKindsTheVatInvoiceCanStillBeChosen() {
        // Only two kinds are listed here, and the check is that the VAT button can still be
        // clicked and stay checked.
        server.answer("invoiceGetrecordinvoice", "{\"invoice\":[" + SHOW + "," + SHOW + "]}");
        Activity activity = Robolectric.buildActivity(SetInvoiceActivity.class, new Intent()
                .putExtra(SetInvoiceActivity.EXTRA_INVOICE_SHOP, InvoiceBean.InvoiceShop.NONSHOP)
                .putExtra(SetInvoiceActivity.EXTRA_INVOICE_KIND, InvoiceBean.InvoiceKind.ELECTRONIC)
                .putExtra(SetInvoiceActivity.EXTRA_INVOICE_TYPE, InvoiceBean.InvoiceType.PERSON)
                .putExtra(SetInvoiceActivity.PAGE_TYPE, SetInvoiceActivity.PAGE_TYPE_ADD).putExtra("isFast", false)).setup().get();
        server.waitFor("invoiceGetrecordinvoice", 1);
        activity.findViewById(R.id.rb_invoice_value_added_tax).performClick();
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_invoice_value_added_tax)).isChecked());
    }

    @Test
    public void anInvoiceAskedAfterTheOrderIsSentForThatOrder() {
        // as the order detail opens it for an order that may still take an invoice
        Intent intent = new Intent().putExtra(SetInvoiceActivity.EXTRA_INVOICE_KIND, InvoiceBean.InvoiceKind.NEED)
                .putExtra(SetInvoiceActivity.EXTRA_INVOICE_TYPE, InvoiceBean.InvoiceType.PERSON)
                .putExtra(SetInvoiceActivity.EXTRA_INVOICE_TITLE, "").putExtra(SetInvoiceActivity.PAGE_TYPE, SetInvoiceActivity.PAGE_TYPE_MEND)
                .putExtra("orderId", "201612140001").putExtra("name", "Li Lei").putExtra("zip", "410000")
                .putExtra("province", "P").putExtra("city", "C").putExtra("area", "A").putExtra("address", "Road 1");
        server.answer("invoiceGetrecordinvoice", "{\"invoice\":[" + SHOW + "," + SHOW + "," + SHOW + "," + SHOW + "]}");
        Activity activity = Robolectric.buildActivity(SetInvoiceActivity.class, intent).setup().get();
        server.waitFor("invoiceGetrecordinvoice", 1);
        // The record request carries invoice_shop "3" even though this intent sets no shop extra,
        // unlike the add flow above.
        assertTrue(server.calls("invoiceGetrecordinvoice").get(0).contains("\"invoice_shop\":\"3\""));

        // With an empty object answer the mend request counts as sent, so the page shows the
        // success toast and finishes.
        server.answer("orderMakeinvoice", "{}");
        activity.findViewById(R.id.btn_set_invoice_ok).performClick();
        server.waitFor("orderMakeinvoice", 1);
        String sent = server.calls("orderMakeinvoice").get(0);
        // The intent's title is empty, yet the request carries the same person title that the
        // first test passes in. The "address" extra arrives as addr.
        assertTrue(sent, sent.contains("\"orderId\":\"201612140001\"") && sent.contains("\"invoiceTitle\":\"个人\"") && sent.contains("\"addr\":\"Road 1\""));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.rtfn_order_invoice_append_success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
