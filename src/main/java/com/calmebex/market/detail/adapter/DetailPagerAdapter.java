/*
 * Feeds a ViewPager from a replaceable list of fragments. Each new set of fragments gets fresh
 * item ids, so after a swap the pager builds new pages instead of reusing old ones.
 */
package com.calmebex.market.detail.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class DetailPagerAdapter extends FragmentPagerAdapter {

    public ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * Offset added to every item id. It only grows, so ids from an earlier fragment set are never
     * handed out again.
     */
    private long baseId = 0;

    public DetailPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragments(ArrayList<Fragment> items) {

        // Adding the old count before clearing moves the ids past the old range. Three fragments
        // used ids 0 to 2, so after the swap baseId is 3 and the new pages start at id 3.
        baseId += fragments.size();
        fragments.clear();
        fragments.addAll(items);
        notifyDataSetChanged();

    }

    @Override
    public Fragment getItem(int index) {
        return fragments.get(index);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public long getItemId(int position) {
        return baseId + position;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE: pages are recreated on notifyDataSetChanged
        return -2;
    }

}
