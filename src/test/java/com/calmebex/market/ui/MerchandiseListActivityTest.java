/*
 * Opens the cart's merchandise list from a ShopCartResponInfo passed as the "shopInfo" extra. Each
 * line must show its name, its count and its subtotal, followed by its gifts. A second test runs
 * the screen through its whole lifecycle and checks that it leaves the thread's default uncaught
 * exception handler as it found it.
 */
package com.calmebex.market.ui;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calmebex.market.R;
import com.calmebex.market.TestShopServer;
import com.wellavia.datamodel.valuebean.bean.MerchandiseMain;
import com.wellavia.datamodel.valuebean.bean.ShopCartResponInfo;
import com.wellavia.datamodel.valuebean.bean.ShopcartItem;
import com.wellavia.datamodel.valuebean.bean.detail.MerchandiseDetail;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cart's merchandise list: each line with its count and amount, then its gifts. */
@RunWith(RobolectricTestRunner.class)
public class MerchandiseListActivityTest {

    @Test
    public void aCartLineShowsWithItsGift() {
        // One line with a count of 2 and a subtotal of "25.60", plus one gift with a count of 1.
        MerchandiseMain main = new MerchandiseMain();
        main.setSm_name("鲜牛奶");
        main.setQty(2);
        main.setSubtotal("25.60");
        MerchandiseDetail gift = new MerchandiseDetail();
        gift.setItname("保温杯");
        gift.setQty(1);
        ArrayList<MerchandiseDetail> gifts = new ArrayList<>();
        gifts.add(gift);
        ShopcartItem line = new ShopcartItem();
        line.setMain(main);
        line.setGift(gifts);
        ArrayList<ShopcartItem> lines = new ArrayList<>();
        lines.add(line);
        ShopCartResponInfo cart = new ShopCartResponInfo();
        cart.setShopcartList(lines);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MerchandiseListActivity.class).putExtra("shopInfo", cart);
        MerchandiseListActivity activity = Robolectric.buildActivity(MerchandiseListActivity.class, intent).setup().get();
        // Gathers the texts of the list's rows in order. The count is shown after an X, and the
        // subtotal after the ￥ sign.
        String shown = TestShopServer.texts(activity.findViewById(R.id.lv_merchandise_list));
        // The gift's row shows only its name and count, without an amount.
        assertTrue(shown, shown.contains("鲜牛奶 | X2 | ￥25.60") && shown.contains("保温杯 | X1"));
    }

    @Test
    public void aClosedListNoLongerHandlesTheAppsCrashes() {
        ShopCartResponInfo cart = new ShopCartResponInfo();
        // An empty cart is enough here, since only the lifecycle matters.
        cart.setShopcartList(new ArrayList<ShopcartItem>());
        // Keeps the handler in place before the screen opens, for comparison once it is destroyed.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MerchandiseListActivity.class).putExtra("shopInfo", cart);
        // Runs the screen from setup through pause and stop to destroy.
        Robolectric.buildActivity(MerchandiseListActivity.class, intent).setup().pause().stop().destroy();
        // After destroy the default handler must be the very same object as before.
        assertSame(before, Thread.getDefaultUncaughtExceptionHandler());
    }
}
