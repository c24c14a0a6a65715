/*
 * Builds a package of twelve goods, each with one extra good. Even-numbered goods carry theirs as
 * a gift and odd-numbered goods as a suggested good. The test opens the package's goods screen
 * with this package and scrolls the list until the last good's extra appears. The test passes only
 * if that extra row can be reached.
 */
package com.calmebex.market.order.activity;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.ViewFinder;
import com.calmebex.market.order.bean.Commodity;
import com.calmebex.market.order.bean.PackageWithTimeInfo;
import com.calmebex.market.order.bean.ShopCartInfo;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A package's goods: items with a gift and items with a suggested good scroll through to the last. */
@RunWith(RobolectricTestRunner.class)
public class DetailOfGoodInOrderActivityTest {

    @Test
    public void aPackageOfGoodsWithGiftsAndSuggestedGoodsScrollsToItsLastGood() {
        // Fresco must be initialized before the screen inflates its image views.
        Fresco.initialize(RuntimeEnvironment.getApplication());
        ArrayList<ShopCartInfo> items = new ArrayList<ShopCartInfo>();
        // Index 11 is odd, so "Extra 11" is the last good's suggested good and the bottom-most
        // row.
        for (int i = 0; i < 12; i++) {
            ShopCartInfo item = new ShopCartInfo();
            item.setMain(goods("Goods " + i));
            ArrayList<Commodity> extra = new ArrayList<Commodity>();
            extra.add(goods("Extra " + i));
            if (i % 2 == 0) {
                item.setGift(extra);
            } else {
                item.setCart_suggested(extra);
            }
            items.add(item);
        }
        PackageWithTimeInfo pkg = new PackageWithTimeInfo("F1", "1");
        pkg.setItems(items);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailOfGoodInOrderActivity.class)
                .putExtra("EXTRA_PACKAGE_NO", 1).putExtra("EXTRA_PACKAGE_ICON", "").putExtra("EXTRA_PACKAGE_INFO", pkg);
        RecyclerView list = (RecyclerView) Robolectric.buildActivity(DetailOfGoodInOrderActivity.class, intent).setup().get()
                .findViewById(R.id.rv_pkg_list);
        // Scrolls up to 30 times by 300 px, about 9000 px in all, and stops as soon as the row is
        // found.
        for (int i = 0; i < 30 && ViewFinder.find(list, TextView.class, "Extra 11") == null; i++) {
            // Lays the list out again before each scroll so newly bound rows are searched.
            ViewFinder.laidOut(list).scrollBy(0, 300);
        }
        assertNotNull(ViewFinder.find(list, TextView.class, "Extra 11"));
    }

    /**
     * Every good has the same price, quantity and picture; only the name differs.
     */
    private static Commodity goods(String name) {
        Commodity goods = new Commodity();
        goods.setSm_name(name);
        goods.setSm_price("1.00");
        goods.setQty(1);
        goods.setSm_pic("goods.jpg");
        return goods;
    }
}
