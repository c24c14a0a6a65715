/*
 * Checks the invoice list for one order against the test server's canned answers to the
 * invoice-list call. One test lists the answered invoices. Another shows the server's error text
 * on the empty page. The last taps download twice while a PDF download is running and expects one
 * request and a saved file. Each test opens the list as the order detail does, with the order id
 * extra.
 */
package com.calmebex.market.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.TestShopServer;
import com.calmebex.market.ViewFinder;
import com.calmebex.market.application.FNConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class InvoiceListActivityTest {

    /**
     * A fresh server per test, so call counts start at zero.
     */
    private TestShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestShopServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the list as the order detail's invoice row does. */
    private Activity open() {
        return Robolectric.buildActivity(InvoiceListActivity.class,
                new Intent().putExtra(InvoiceListActivity.EXTRA_ORDER_ID, "201612140001")).setup().get();
    }

    @Test
    public void theOrdersElectronicInvoicesAreListed() {
        server.answer("orderGetdzinvoicelist", "{\"invoiceCount\":2,\"invoiceList\":[{\"binvnr\":\"INV-1\",\"inv_url\":\"http://localhost/1.pdf\"},"
                + "{\"binvnr\":\"INV-2\",\"inv_url\":\"http://localhost/2.pdf\"}]}");
        Activity activity = open();
        server.waitFor("orderGetdzinvoicelist", 1);
        // The request body must carry the order id passed in the intent.
        assertTrue(server.calls("orderGetdzinvoicelist").get(0).contains("\"orderId\":\"201612140001\""));
        View list = ViewFinder.laidOut(activity.findViewById(R.id.adi_lv_content));
        // With invoices present, the list itself is shown.
        assertEquals(View.VISIBLE, list.getVisibility());
        String shown = TestShopServer.texts(list);
        assertTrue(shown, shown.contains("INV-1") && shown.contains("INV-2"));
    }

    @Test
    public void noInvoiceYetShowsTheServersWordOnTheEmptyPage() {
        // An answer with an error code and no invoices.
        server.answer("orderGetdzinvoicelist", "{\"errorCode\":1000,\"errorDesc\":\"Invoice not issued yet\",\"body\":{}}");
        Activity activity = open();
        server.waitFor("orderGetdzinvoicelist", 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adi_rl_empty).getVisibility());
        // The tip shows the answer's errorDesc text exactly.
        assertEquals("Invoice not issued yet", ((TextView) activity.findViewById(R.id.adi_tv_tip)).getText().toString());
    }

    @Test
    public void aSecondTapWhileTheDownloadRunsLetsTheDownloadFinish() {
        // Marks external storage as mounted and gives it 1000 free blocks, so the download has a
        // target.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        // Builds the PDF address from the invoice-list API address by swapping the last name. The
        // download then reaches the same test server, which records it under "INV-1.pdf".
        String pdf = FNConstants.ApiConfig.getNetConfig().wirelessAPI.orderGetdzinvoicelist.replace("orderGetdzinvoicelist", "INV-1.pdf");
        server.answer("orderGetdzinvoicelist", "{\"invoiceCount\":1,\"invoiceList\":[{\"binvnr\":\"INV-1\",\"inv_url\":\"" + pdf + "\"}]}");
        Activity activity = open();
        server.waitFor("orderGetdzinvoicelist", 1);
        View list = ViewFinder.laidOut(activity.findViewById(R.id.adi_lv_content));
        // The only row's download button, the first match in the laid-out list.
        View download = list.findViewById(R.id.iil_tv_down);

        // the second tap, while the first download runs, only shows the tip
        download.performClick();
        download.performClick();
        server.waitFor("INV-1.pdf", 1);
        // Exactly one request reached the server for the two taps.
        assertEquals(1, server.calls("INV-1.pdf").size());
        // The file is written under Download_FN in external storage, named after the invoice.
        assertTrue(new java.io.File(Environment.getExternalStorageDirectory(), "Download_FN/INV-1.pdf").exists());
    }
}
