/*
 * Opens MerAddressSelectActivity for goods 1000001 and picks province, city and district by name,
 * one page at a time. Before each pick waitForList waits until the server's answer has filled the
 * page now shown. After the third pick the chooser finishes, and AddressManager holds the chosen
 * city name and area code. idle() advances the main looper 100 ms and also sleeps the test thread
 * 100 ms, giving work on other threads real time to arrive.
 */
package com.calmebex.market.detail.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.calmebex.market.R;
import com.calmebex.market.common.location.AddressManager;
import com.calmebex.market.detail.address.activity.MerAddressSelectActivity;
import com.calmebex.market.detail.address.view.CitySelectView;
import com.calmebex.market.host.StartApp;

import java.time.Duration;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The detail's delivery-area chooser against the server stand-in: province, city, district. */
@Category(StartApp.WholeApp.class)
@RunWith(StartApp.HostRunner.class)
public class MerAddressSelectActivityTest {

    @Test
    public void choosingShanghaiLevelByLevelKeepsItAsTheDeliveryArea() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MerAddressSelectActivity.class)
                .putExtra("itNo", "1000001").putExtra("smSeq", "1000001");
        Activity chooser = Robolectric.buildActivity(MerAddressSelectActivity.class, intent).setup().get();
        // The three names are in the order of the pages: province, then city, then district.
        for (String name : new String[] {"上海市", "上海", "徐汇区"}) {
            ListView list = waitForList(chooser);
            int at = 0;
            // Unbounded search by name, so each name must be among the page's items.
            while (!name.equals(((com.calmebex.market.detail.address.bean.LocalCityInfo) list.getItemAtPosition(at)).getCityInfo().getName())) {
                at++;
            }
            // The position doubles as the row id, and the clicked view is the child at that
            // position, which holds while the row lies on the first laid-out screen.
            list.performItemClick(list.getChildAt(at), at, at);
        }
        idle();
        assertTrue(chooser.isFinishing());
        assertEquals("上海市", AddressManager.getInstance().getCityName());
        // The area code that AddressManager stores for the chosen district, compared as a whole
        // string.
        assertEquals("CS000016-310000-310104-0", AddressManager.getInstance().getAreaCode());
    }

    /** The shown page's list once the stand-in's answer has filled it. */
    private static ListView waitForList(Activity chooser) throws InterruptedException {
        // At most 50 rounds of idle, about 5 seconds of sleeping, before giving up with an
        // AssertionError.
        for (int i = 0; i < 50; i++) {
            idle();
            CitySelectView pages = chooser.findViewById(R.id.page_container);
            ListView list = pages == null ? null : (ListView) pages.getCurrentView();
            // All three checks are needed: the adapter has items, rows are laid out, and the first
            // item has its region data filled.
            if (list != null && list.getCount() > 0 && list.getChildCount() > 0
                    && ((com.calmebex.market.detail.address.bean.LocalCityInfo) list.getItemAtPosition(0)).getCityInfo() != null) {
                return list;
            }
        }
        throw new AssertionError("no regions shown");
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(100);
    }
}
