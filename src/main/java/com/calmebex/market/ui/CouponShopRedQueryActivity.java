/*
 * Shop red-envelope coupon screen: a plain title bar and four CouponListFragment pages built with
 * 5 and the tab positions 0 to 3. pageId is set before super.onCreate, so it is already set while
 * the base screen is built. A "page" extra of 1 to 3 then opens that tab; 0, a missing extra or
 * any other value leaves the first tab.
 */
package com.calmebex.market.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.calmebex.market.R;
import com.calmebex.market.common.category.TitleBarFragment;

import java.util.ArrayList;

/**
 * 店铺红包查询
 */
public class CouponShopRedQueryActivity extends CouponQueryCommonActivity {

    @Override
    public Fragment getTitleFragment() {
        // Here the title bar has no add text and no click listener.
        return new TitleBarFragment(R.string.query_coupon_shopred, 0, false, null, 0, null, R.color.sep_line_color);
    }

    @Override
    public ArrayList<Fragment> getPageFragments() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new CouponListFragment(this, 5, 0));
        fragments.add(new CouponListFragment(this, 5, 1));
        fragments.add(new CouponListFragment(this, 5, 2));
        fragments.add(new CouponListFragment(this, 5, 3));
        return fragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pageId = "56";
        super.onCreate(savedInstanceState);
        int index = getIntent().getIntExtra("page", 0);
        // Example: page=2 opens the expired tab, while page=4 is ignored.
        if(index > 0 && index < 4) {
            pager.setCurrentItem(index);
        }
    }
}
