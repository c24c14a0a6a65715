/*
 * Feeds a ViewPager from a list of ready fragment instances through FragmentStatePagerAdapter.
 * setFragments copies the new list into the field and notifies. Since getItemPosition always
 * answers POSITION_NONE, the pager drops every current page on each change and asks getItem again,
 * so the pages follow the new list.
 */
package com.calmebex.market.account.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentPagerListAdapter extends FragmentStatePagerAdapter {

    /**
     * Public and mutable; setFragments is the path that also notifies the pager.
     */
    public ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    public FragmentPagerListAdapter(FragmentManager fm) {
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
        return fragments.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }
}
