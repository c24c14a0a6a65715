/*
 * Gives the guidance ViewPager one page per fragment in the list it was given, in list order.
 */
package com.calmebex.market.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of the guidance screen, one fragment each.
 */
public class GuidanceAdapter extends FragmentPagerAdapter {

    /**
     * Held as given; the page count follows this list's size.
     */
    private final List<Fragment> fragments;

    public GuidanceAdapter(FragmentManager manager, List<Fragment> fragments) {
        super(manager);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
