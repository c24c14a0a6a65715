/*
 * Builds a ShopcartItemRow for a checked main goods r1 with one suggested goods r2, taps its check
 * box, and inspects the rows sent to the CartView listener. The listener is a dynamic proxy that
 * records the argument of each refreshRows call and returns null for every method. The first batch
 * recorded must hold two rows, the second being r2 with isCheck 0. Unchecking the main goods thus
 * unchecks its supplementary goods too.
 */
package com.calmebex.market.shopcart.adapter.rows;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.calmebex.market.R;
import com.calmebex.market.common.bean.newbean.ShopcartRow;
import com.calmebex.market.shopcart.bean.ShopcartItem;
import com.calmebex.market.shopcart.bean.ShopcartMerchandiseMain;
import com.calmebex.market.shopcart.callback.CartView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The rows a cart goods row sends when its check box is tapped. */
@RunWith(RobolectricTestRunner.class)
public class ShopCartBaseRowTest {

    @Test
    public void uncheckingAMainGoodsAlsoUnchecksItsSupplementaryGoods() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<ArrayList<ShopcartRow>> sent = new ArrayList<>();
        CartView listener = (CartView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CartView.class}, (proxy, method, args) -> {
                    if (method.getName().equals("refreshRows")) {
                        sent.add((ArrayList<ShopcartRow>) args[0]);
                    }
                    // A null result suits void methods. Returning null from a proxied method with
                    // a primitive result type would throw NullPointerException.
                    return null;
                });
        ShopcartMerchandiseMain main = new ShopcartMerchandiseMain();
        main.setRowid("r1");
        // r1 starts checked, so the tap unchecks it.
        main.setIs_check(1);
        main.setSm_pic("http://localhost/goods.png");
        ShopcartMerchandiseMain supp = new ShopcartMerchandiseMain();
        supp.setRowid("r2");
        ShopcartItem item = new ShopcartItem();
        item.setMain(main);
        item.setSuggested(Collections.singletonList(supp));
        ShopcartItemRow row = new ShopcartItemRow(activity, ShopCartBaseRow.Type.SHOPCART, item, null, listener);
        View view = row.getView(0, null, new FrameLayout(activity));

        view.findViewById(R.id.cb_check).performClick();

        // Only the first refreshRows batch is read. The main row comes first, so index 1 is r2.
        ArrayList<ShopcartRow> rows = sent.get(0);
        assertEquals(2, rows.size());
        assertEquals("r2", rows.get(1).getRowid());
        assertEquals(0, rows.get(1).getIsCheck());
    }
}
