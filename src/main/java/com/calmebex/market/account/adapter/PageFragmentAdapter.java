/*
 * Pages fragments in a ViewPager from a list the adapter holds itself. Because getItemPosition
 * returns POSITION_NONE, each notifyDataSetChanged makes the ViewPager destroy and recreate every
 * page.
 */
package com.calmebex.market.account.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class PageFragmentAdapter extends FragmentStatePagerAdapter {
    //要填充ViewPager的fragments
    public ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    public PageFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * The elements are copied into the adapter's own list, so later changes to the argument list
     * do not reach the pager.
     */
    public void setFragments(ArrayList<Fragment> list){
        fragments.clear();
        fragments.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int index) {
        // The index must lie within the current list.
        return fragments==null?null:fragments.get(index);
    }

    @Override
    public int getCount() {
        return fragments == null?0:fragments.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);

    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
