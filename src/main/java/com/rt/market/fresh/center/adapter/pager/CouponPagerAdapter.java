/*
 * Serves a list of fragments to a ViewPager; setFragments replaces the list and notifies the
 * pager. Because getItemPosition returns POSITION_NONE, the pager drops and recreates every page
 * after each such change instead of keeping the old fragments.
 */
package com.rt.market.fresh.center.adapter.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class CouponPagerAdapter extends FragmentStatePagerAdapter{

    public ArrayList<Fragment> fragments = new ArrayList<>();

    public CouponPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragments(ArrayList<Fragment> fragments) {
        this.fragments.clear();
        this.fragments.addAll(fragments);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null? 0 : fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // 刷新所有fragment
        return POSITION_NONE;
    }
}
