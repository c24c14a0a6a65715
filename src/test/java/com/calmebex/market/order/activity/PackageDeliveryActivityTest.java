/*
 * Tests the package tracking page by launching PackageDeliveryActivity under Robolectric against a
 * test server. Each test first sets the getshipdetailmultiwaybill reply, then calls open. That
 * helper builds the launch intent, waits for the request, lays out the pager and its list, and
 * returns the pager's collected text. Tests check both the request body the server recorded and
 * the text shown. setUp gives each test a new server, and tearDown stops it.
 */
package com.calmebex.market.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.calmebex.market.R;
import com.calmebex.market.TestShopServer;
import com.calmebex.market.ViewFinder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackageDeliveryActivityTest {

    /**
     * JSON fragment added to a reply so it carries a shipDsLink entry. The entry matches the order
     * id 201612140001, suborder S1 and dsNo 1 that open puts in the intent. The third test leaves
     * it out to check that the page still opens.
     */
    private static final String LINK = "\"shipDsLink\":[{\"orderId\":\"201612140001\",\"subOrdersId\":\"S1\",\"dsNo\":1}]";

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
    public void thePackagesCarrierWaybillAndStepsAreShown() {
        server.answer("getshipdetailmultiwaybill", "{\"expInfoName\":\"Swift Express\",\"expInfoNo\":\"SW100\",\"shipList\":["
                + "{\"shipTime\":\"2016-12-15 09:00\",\"shipDesc\":\"Out for delivery\",\"shipSite\":\"Depot 3\"}]," + LINK + "}");
        String shown = open();
        String asked = server.calls("getshipdetailmultiwaybill").get(0);
        // The request must carry all three intent values, and each is checked as a separate JSON
        // pair.
        assertTrue(asked, asked.contains("\"orderId\":\"201612140001\"") && asked.contains("\"subOrdersId\":\"S1\"") && asked.contains("\"dsNo\":1"));
        assertTrue(shown, shown.contains("Swift Express") && shown.contains("SW100")
                && shown.contains("2016-12-15 09:00") && shown.contains("Out for delivery"));
    }

    @Test
    public void aPackageWithNoStepsYetSaysSo() {
        server.answer("getshipdetailmultiwaybill", "{\"expInfoName\":\"Swift Express\",\"shipList\":[]," + LINK + "}");
        String shown = open();
        String none = RuntimeEnvironment.getApplication().getString(R.string.rtfn_package_delivery_no_progress);
        // With an empty shipList the page shows the no-progress string, and the carrier name is
        // not shown even though the reply contains it.
        assertTrue(shown, shown.contains(none) && !shown.contains("Swift Express"));
    }

    @Test
    public void detailsWithoutAPackageListStillOpenThePage() {
        server.answer("getshipdetailmultiwaybill", "{\"expInfoName\":\"Swift Express\",\"shipList\":["
                + "{\"shipTime\":\"2016-12-15 09:00\",\"shipDesc\":\"Out for delivery\"}]}");
        // Without shipDsLink the page still opens, but no text at all is collected from the pager,
        // so exactly the empty string is expected.
        assertEquals("", open());
    }

    /** Opens the tracking page as the order list does for a package, and returns what its page shows. */
    private String open() {
        // The waybill number is passed empty; the first test checks that the request still carries
        // the order id, suborder and dsNo.
        Intent intent = new Intent().putExtra(PackageDeliveryActivity.ORDER_ID, "201612140001")
                .putExtra(PackageDeliveryActivity.SUBORDER_ID, "S1").putExtra(PackageDeliveryActivity.WAYBILL_NUMBER, "")
                .putExtra(PackageDeliveryActivity.DS_NO, 1);
        Activity activity = Robolectric.buildActivity(PackageDeliveryActivity.class, intent).setup().get();
        // waitFor is given a count of 1 because each test has a new server and opens the page
        // once.
        server.waitFor("getshipdetailmultiwaybill", 1);
        View pager = ViewFinder.laidOut(activity.findViewById(R.id.pager));
        // Idling the main looper lets main-thread work queued after the reply run, and the pager
        // is then laid out again so any pages added by that work are measured.
        shadowOf(Looper.getMainLooper()).idle();
        ViewFinder.laidOut(pager);
        View list = pager.findViewById(R.id.plv_content_list);
        // The content list can be absent, so the cast and its layout are skipped in that case and
        // only the pager's own text is read.
        if (list != null) {
            ViewFinder.laidOut(((com.handmark.pulltorefresh.library.PullToRefreshBase) list).getRefreshableView());
        }
        return TestShopServer.texts(pager);
    }
}
