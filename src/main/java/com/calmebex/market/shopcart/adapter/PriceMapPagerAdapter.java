/*
 * Pages one FeeNeedFragment per FeeNeed.PriceMap, titled with that entry's value. Every fragment
 * also gets the same seqs string, freight number, fresh-package flag, fast flag and refresh
 * callback. setData replaces all of these, increments dataVersion and notifies. Because
 * getItemPosition reports POSITION_NONE and getItemId embeds the version, FragmentPagerAdapter
 * builds new fragments rather than reattaching ones cached under old ids. setListener only affects
 * fragments created after it is called.
 */
package com.calmebex.market.shopcart.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.shopcart.bean.FeeNeed;
import com.calmebex.market.shopcart.a.FeeNeedFragment;

import java.util.ArrayList;

public class PriceMapPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<FeeNeed.PriceMap> list;
    private String smSeqs, freight_number;
    private int is_fresh_package;
    private boolean isFast;
    private FeeNeedFragment.OnRefreshListener callback;
    /**
     * Counts setData calls and forms the upper 32 bits of every page id.
     */
    private long dataVersion;

    public PriceMapPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setListener(FeeNeedFragment.OnRefreshListener callback){
        this.callback = callback;
    }

    public void setData(ArrayList<FeeNeed.PriceMap> list, String smSeqs, String freight_number, int is_fresh_package, boolean isFast) {
        this.list = list;
        this.smSeqs = smSeqs;
        this.freight_number = freight_number;
        this.is_fresh_package = is_fresh_package;
        this.isFast = isFast;
        // For example, after the second setData, page 1 gets id (2 << 32) + 1 = 8589934593, which
        // differs from any id used earlier.
        dataVersion++;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Ids change with each setData so pages are not reused from an earlier data set
        return (dataVersion << 32) + position;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE: pages are rebuilt on every data change
        return -2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null or empty list gives an empty title; otherwise the title is the entry's value.
        return StringUtils2.getInstance().isEmpty(list) ? "" : list.get(position).getValue();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return (FeeNeedFragment) super.instantiateItem(container, position);
    }

    @Override
    public Fragment getItem(int position) {
        // Each call creates a new fragment from the current data; the pager calls it only when no
        // fragment is cached under the page's id.
        return FeeNeedFragment.newInstance(list.get(position), smSeqs, freight_number, is_fresh_package, isFast, callback);
    }

    @Override
    public int getCount() {
        return StringUtils2.getInstance().isEmpty(list) ? 0 : list.size();
    }
}
