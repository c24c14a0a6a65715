/*
 * Builds one fragment page per PromotionDetail and chooses between two fragment types by which
 * listener has been set. Each setter replaces the list, the flags and its listener, increments
 * generation and notifies. getItemId and getItemPosition then make the pager discard its existing
 * fragments and request new ones from getItem, instead of reusing the cached ones.
 */
package com.calmebex.market.detail.adapter;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calmebex.market.detail.bean.detail.PromotionDetail;
import com.calmebex.market.detail.fragment.PromotionDetailFragment;
import com.calmebex.market.detail.fragment.PromotionFragment;

import java.util.ArrayList;

public class PromotionPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<PromotionDetail> list = new ArrayList<>();
    private boolean showAll = false;
    private String sm_seqMain;
    private PromotionDetailFragment.OnDetailChangeListener fragmentListenerA;
    private PromotionFragment.PromotionListener fragmentListenerM;
    private Handler mHandler;
    private long generation = 0;

    public PromotionPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setPromotionsWithA(ArrayList<PromotionDetail> list, boolean showAll, String sm_seqMain, PromotionDetailFragment.OnDetailChangeListener fragmentListener) {
        this.list.clear();
        this.list.addAll(list);
        this.showAll = showAll;
        this.sm_seqMain = sm_seqMain;
        this.fragmentListenerA = fragmentListener;
        // Incrementing generation changes every page id returned by getItemId, so fragments cached
        // under old ids are not reused for the new data.
        generation++;
        notifyDataSetChanged();
    }

    public void setPromotionsWithM(ArrayList<PromotionDetail> list, boolean showAll, String sm_seqMain, PromotionFragment.PromotionListener fragmentListener) {
        this.list.clear();
        this.list.addAll(list);
        this.showAll = showAll;
        this.sm_seqMain = sm_seqMain;
        this.fragmentListenerM = fragmentListener;
        generation++;
        notifyDataSetChanged();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return list.get(position).getName();
    }

    @Override
    public Fragment getItem(int position) {
        // Once fragmentListenerA is set it takes precedence, even after setPromotionsWithM,
        // because neither setter clears the other listener. The handler from setHandler is passed
        // only to PromotionDetailFragment, and only if setHandler is called before the page is
        // created.
        if (fragmentListenerA != null) {
            return PromotionDetailFragment.newInstance(list.get(position), showAll, sm_seqMain, fragmentListenerA, mHandler);
        } else {
            return PromotionFragment.newInstance(list.get(position), showAll, sm_seqMain, fragmentListenerM);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter tags its cached fragments by this id, so generation is placed in
        // the high 32 bits and the position in the low bits. For example, generation 1 at position
        // 2 gives 4294967296 + 2 = 4294967298.
        return (generation << 32) + position;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting POSITION_NONE for every object makes the pager remove all current pages on
        // each notifyDataSetChanged and call getItem again.
        return POSITION_NONE;
    }

    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }
}
