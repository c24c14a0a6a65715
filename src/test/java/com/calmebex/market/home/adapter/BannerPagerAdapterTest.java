/*
 * Tests of the banner carousel adapter built the same way the home builds it: one page for a
 * single banner, otherwise 100000 pages looping over the real banners. The dots view is attached
 * to the adapter. The test checks the page count, how page positions map back to banners, and
 * whether the dots show.
 */
package com.calmebex.market.home.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.calmebex.market.home.view.HomeBannerIndicatorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The home banner carousel as BannerRow builds it: 1 page for one banner, else 100000 pages. */
@RunWith(RobolectricTestRunner.class)
public class BannerPagerAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Each banner gets a distinct picture URL and a null first argument. The page count follows
     * the home's rule: 1 for one banner, otherwise 100000.
     */
    private BannerPagerAdapter adapterOf(int banners) {
        ArrayList<BannerPagerAdapter.BannerItem> items = new ArrayList<>();
        for (int i = 0; i < banners; i++) {
            items.add(new BannerPagerAdapter.BannerItem(null, "http://img.example/" + i + ".jpg"));
        }
        return new BannerPagerAdapter(1 == banners ? 1 : 100000, items, LayoutInflater.from(context));
    }

    @Test
    public void severalBannersLoopOverTheirPagesAndShowTheDots() {
        BannerPagerAdapter adapter = adapterOf(3);
        HomeBannerIndicatorView dots = new HomeBannerIndicatorView(context);
        dots.setCount(adapter.getRealCount());
        adapter.setIndicatorView(dots);

        assertEquals(100000, adapter.getCount());
        // With 3 banners, page 3 maps to banner 0 and page 7 to banner 1, as position modulo 3
        // gives.
        assertEquals(0, adapter.getRealPosition(3));
        assertEquals(1, adapter.getRealPosition(7));
        assertEquals(View.VISIBLE, dots.getVisibility());
    }

    @Test
    public void aSingleBannerHasOnePageAndNoDots() {
        BannerPagerAdapter adapter = adapterOf(1);
        HomeBannerIndicatorView dots = new HomeBannerIndicatorView(context);
        // A single banner hides the dots even though no count is set on them.
        adapter.setIndicatorView(dots);

        assertEquals(1, adapter.getCount());
        assertEquals(0, adapter.getRealPosition(0));
        assertEquals(View.GONE, dots.getVisibility());
    }
}
