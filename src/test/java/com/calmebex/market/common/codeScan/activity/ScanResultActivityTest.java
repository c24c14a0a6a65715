/*
 * Checks paging on the scan result page. The first page of goods is handed in through the static
 * starter as a parsed scan answer, and later pages come from the local shop server. Laying out the
 * list shows its end, which asks for page 2 of the same code. The tests then check that the new
 * goods appear, or that an empty page still ends the list, and that no further request follows an
 * answer marked as the end. The first test also taps a row from page 2 and expects the detail
 * screen with that good's id.
 */
package com.calmebex.market.common.codeScan.activity;

import static com.calmebex.market.ViewFinder.find;
import static com.calmebex.market.ViewFinder.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calmebex.market.R;
import com.calmebex.market.TestShopServer;
import com.calmebex.market.common.codeScan.bean.ScanUrl;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The goods of a scanned bar code: the page lists them, fetches the next page of the code and opens the one tapped. */
@RunWith(RobolectricTestRunner.class)
public class ScanResultActivityTest {

    private TestShopServer server;

    @Before
    public void setUp() throws Exception {
        // Initialised before any page is built, so any Fresco view the page inflates finds it
        // ready.
        Fresco.initialize(RuntimeEnvironment.getApplication());
        server = TestShopServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theCodesGoodsArePagedInAndOpenTheirDetail() {
        // the scan screen's answer for a bar code with more goods than one page
        ScanUrl first = JSON.parseObject("{\"type\":2,\"isToDetail\":0,\"content\":\"6901234567890\",\"page\":1,\"end\":false,"
                + "\"goodsList\":[{\"sm_seq\":\"M1\",\"sm_name\":\"鲜牛奶\",\"sm_price\":\"9.90\",\"sm_pic\":\"http://img.shop.example/m1.jpg\"}]}", ScanUrl.class);
        // Only page 2 comes from the server; its end flag of true means the list must not ask for
        // page 3.
        server.answer("scanUrl", "{\"type\":2,\"content\":\"6901234567890\",\"page\":2,\"end\":true,"
                + "\"goodsList\":[{\"sm_seq\":\"M2\",\"sm_name\":\"酸奶\",\"sm_price\":\"5.50\",\"sm_pic\":\"http://img.shop.example/m2.jpg\"}]}");
        Activity scanner = Robolectric.buildActivity(Activity.class).setup().get();
        // The starter starts the page from the scanner. The intent is read back from the scanner's
        // shadow and used to build the page, as a real launch would.
        ScanResultActivity.start(scanner, first);
        Intent intent = shadowOf(scanner).getNextStartedActivity();
        ScanResultActivity page = Robolectric.buildActivity(ScanResultActivity.class, intent).setup().get();
        RecyclerView list = laidOut((RecyclerView) page.findViewById(R.id.rv_scan_result));
        assertNotNull(find(list, TextView.class, "鲜牛奶"));

        server.waitFor("scanUrl", 1);   // showing the list's end asks for the next page
        String sent = server.calls("scanUrl").get(0);
        assertTrue(sent, sent.contains("\"content\":\"6901234567890\"") && sent.contains("\"page\":2"));
        // Laid out again after the answer so the appended rows exist before they are searched.
        laidOut(list);
        android.view.View row = find(list, TextView.class, "酸奶");
        // On failure the message lists the texts found in the list.
        assertNotNull(TestShopServer.texts(list), row);
        // Still one call after the second layout, although the end shows again: the end flag stops
        // further requests.
        assertEquals("the last page asks no more", 1, server.calls("scanUrl").size());

        // The row click lands on the list's direct child, so climb from the text view up to it.
        while (row.getParent() != list) {
            row = (android.view.View) row.getParent();
        }
        row.performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(MerDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("M2", detail.getStringExtra("merchandiseId"));
    }

    @Test
    public void aNextPageWithoutGoodsEndsTheList() {
        ScanUrl first = JSON.parseObject("{\"type\":2,\"isToDetail\":0,\"content\":\"6901234567890\",\"page\":1,\"end\":false,"
                + "\"goodsList\":[{\"sm_seq\":\"M1\",\"sm_name\":\"鲜牛奶\",\"sm_price\":\"9.90\",\"sm_pic\":\"http://img.shop.example/m1.jpg\"}]}", ScanUrl.class);
        // Page 2 arrives without a goodsList but marked as the end.
        server.answer("scanUrl", "{\"type\":2,\"content\":\"6901234567890\",\"page\":2,\"end\":true}");
        Activity scanner = Robolectric.buildActivity(Activity.class).setup().get();
        ScanResultActivity.start(scanner, first);
        ScanResultActivity page = Robolectric.buildActivity(ScanResultActivity.class, shadowOf(scanner).getNextStartedActivity()).setup().get();
        RecyclerView list = laidOut((RecyclerView) page.findViewById(R.id.rv_scan_result));
        server.waitFor("scanUrl", 1);

        laidOut(list);
        // Page 1's good stays listed and no further page is asked for.
        assertNotNull(find(list, TextView.class, "鲜牛奶"));
        assertEquals("the last page asks no more", 1, server.calls("scanUrl").size());
    }
}
