/*
 * Runs the store picker StoredistrictlistActivity under the whole-app host runner. The test sets
 * the current city through AddressManager and launches the picker with a district selectCode. It
 * then polls until the list has rows, checks the first store and the item count, and taps that
 * store. The picker must then finish with RESULT_OK.
 */
package com.calmebex.market.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.common.location.AddressManager;
import com.calmebex.market.host.Member;
import com.calmebex.market.host.StartApp;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The pick-up store list against the server stand-in: the stores of the chosen district's city, one picked. */
@Category(StartApp.WholeApp.class)
@RunWith(StartApp.HostRunner.class)
public class PickUpStoreTest {

    @Test
    public void aStoreOfTheCityIsListedWithItsTypeAndCanBePicked() throws Exception {
        // The city is set on the shared AddressManager before launch, using the same province and
        // district codes that the intent carries.
        AddressManager.getInstance().updateCity("上海市", "CS000016", "CS000016-310000-310104", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoredistrictlistActivity.class)
                .putExtra("name", "张三").putExtra("phone", "13800000001").putExtra("lat", "31.2").putExtra("lng", "121.4")
                .putExtra("selectCode", "CS000016-310000-310104").putExtra("province", "上海市").putExtra("provinceCode", "CS000016");
        Activity stores = Robolectric.buildActivity(StoredistrictlistActivity.class, intent).setup().get();
        RecyclerView list = null;
        // Polls for up to 50 rounds, each running Member.idle, until the RecyclerView has at least
        // two children. The list is found as the parent of the first R.id.root inside prView, and
        // stays null while no row exists.
        for (int i = 0; i < 50 && (list == null || list.getChildCount() < 2); i++) {
            Member.idle();
            list = stores.findViewById(R.id.prView).findViewById(R.id.root) == null ? null
                    : (RecyclerView) stores.findViewById(R.id.prView).findViewById(R.id.root).getParent();
        }
        // The first child is the one store row, whose title holds the store name.
        assertEquals("门店 徐汇店", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals(1, list.getAdapter().getItemCount() - 1); // 姑苏店 is in another city; the footer

        // The tap goes to the row's root view, which ends the picker with RESULT_OK.
        list.getChildAt(0).findViewById(R.id.root).performClick();
        assertTrue(stores.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(stores).getResultCode());
    }
}
