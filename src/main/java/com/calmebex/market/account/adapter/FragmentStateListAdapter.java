/*
 * Same list-backed FragmentStatePagerAdapter as the pager variant. setFragments replaces the held
 * fragments and notifies, and POSITION_NONE makes the pager rebuild every page on each change.
 */
package com.calmebex.market.account.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import java.util.ArrayList;

public class FragmentStateListAdapter extends FragmentStatePagerAdapter {

    public ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    public FragmentStateListAdapter(FragmentManager fm) {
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
        // The null check covers the public field being reassigned to null from outside.
        return fragments == null ? 0 : fragments.size();
    }
    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }
}
