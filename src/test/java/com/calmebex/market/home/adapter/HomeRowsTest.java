/*
 * Creates home rows through their static create factories and drives them the way a list adapter
 * would, calling createViewHolder and then bindViewHolder, inside an activity that Robolectric
 * builds. Each test passes if its calls don't throw and its few asserts hold.
 */
package com.calmebex.market.home.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.calmebex.market.R;
import com.calmebex.market.home.adapter.fast.EmptyFastRow;
import com.calmebex.market.home.adapter.row.PairPriceRow;
import com.calmebex.market.home.adapter.row.ShopRecRow;
import com.calmebex.market.home.bean.HomeBanner;
import com.calmebex.market.home.bean.HomeBlock;
import com.calmebex.market.home.bean.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** Home rows bound the way the home lists bind them. */
@RunWith(RobolectricTestRunner.class)
public class HomeRowsTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own activity and parent
     * layout, and children added to parent don't carry over.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout parent = new FrameLayout(activity);

    @Test
    public void theFastMatchFooterCanSitInTwoHoldersAtOnce() {
        EmptyFastRow row = EmptyFastRow.create(activity, null, null);
        // Android's addView throws when a view already has a parent, so the second add only
        // succeeds if each createViewHolder call inflates its own item view.
        parent.addView(row.createViewHolder(parent).itemView);
        parent.addView(row.createViewHolder(parent).itemView);

        assertEquals(2, parent.getChildCount());
    }

    @Test
    public void aShopBlockWithMissingStoresStillBinds() {
        HomeBlock block = new HomeBlock();
        // Four null stores. There is no assert, so the test checks only that binding position 0
        // with them doesn't throw.
        block.setStore(new ArrayList<Store>(Arrays.asList((Store) null, null, null, null)));
        ShopRecRow row = ShopRecRow.create(activity, block, null);

        row.bindViewHolder(row.createViewHolder(parent), 0);
    }

    @Test
    public void aSecondPairPriceHolderShowsTheBanners() {
        HomeBlock block = new HomeBlock();
        block.setBannerList(new ArrayList<HomeBanner>(Arrays.asList(new HomeBanner())));
        PairPriceRow row = PairPriceRow.create(activity, block, null);
        row.bindViewHolder(row.createViewHolder(parent), 0);
        // A second holder is bound at position 1 after the first at 0, and its inner list must
        // still get an adapter and a layout manager.
        RecyclerView.ViewHolder second = row.createViewHolder(parent);
        row.bindViewHolder(second, 1);

        RecyclerView list = (RecyclerView) second.itemView.findViewById(R.id.rlv_content);
        assertNotNull(list.getAdapter());
        assertNotNull(list.getLayoutManager());
    }
}
