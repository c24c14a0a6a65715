package com.rt.market.fresh.shopcart;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TabWidget;

import com.calmebex.market.host.Member;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.calmebex.market.host.StartApp;
import com.rt.market.fresh.FreshMember;
import com.rt.market.fresh.home.activity.MainActivity;

import lib.res.R;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The fresh home's 购物车 tab, run from the start on the server stand-in with the data's member signed in. */
@Category(StartApp.WholeApp.class)
@RunWith(StartApp.HostRunner.class)
public class FreshCartTabHostTest {

    @Test
    public void theCartTabShowsTheGoodsTheInvalidGoodsAndTheRecommendationsAndReopens() throws Exception {
        FreshMember.signIn();
        // an orange of the first store, a yoghurt of the other store (invalid here)
        FreshMember.call("cartinsert", "item_list", "[{\"sku_id\":\"1000003\",\"qty\":1},{\"sku_id\":\"1000008\",\"qty\":1}]");
        Activity main = StartApp.run(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), new StringBuilder()).get(0);
        TabWidget tabs = (TabWidget) main.findViewById(android.R.id.tabs);
        for (int tab : new int[]{MainActivity.TAB_CART, MainActivity.TAB_HOME, MainActivity.TAB_CART}) {
            tabs.getChildTabViewAt(tab).performClick();
            Member.idle(30, () -> false);
        }
        RecyclerView list = ((PullToRefreshRecyclerView) main.findViewById(R.id.prrv_cart)).getRefreshableView();
        String cart = Member.shown(list);
        for (int i = 0; i < 2; i++) { // down to the recommendations, under the invalid goods, as they come
            list.scrollBy(0, 2000);
            Member.idle(20, () -> false);
        }
        cart += Member.shown(list);
        for (String part : new String[]{"\"橙子 脐橙 2kg\"", "\"酸奶 原味 200g*6\"", "\"徐汇店不配送该商品\"", "#tv_big_data_vertical_label \"猜你喜欢\"", "#big_data_name \"苹果 红富士 1kg\""}) {
            assertTrue(part + "\n" + cart, cart.contains(part));
        }
    }
}
