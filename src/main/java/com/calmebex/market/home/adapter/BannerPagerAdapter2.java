/*
 * Serves a fixed list of pre-built page views to a ViewPager and forwards flag values to an
 * optional banner indicator. Each page view doubles as its own key: instantiateItem attaches it
 * and returns it, isViewFromObject compares by identity, and destroyItem detaches it again.
 */
package com.calmebex.market.home.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.calmebex.market.home.view.HomeBannerIndicatorView;

import java.util.ArrayList;

public class BannerPagerAdapter2  extends PagerAdapter {
	
	private ArrayList<View> views = null;
	
	private HomeBannerIndicatorView indicator;
	
	public BannerPagerAdapter2(ArrayList<View> views,HomeBannerIndicatorView indicator){
		this.views = views;
		this.indicator = indicator;
	}
	
	public void setIndicator(HomeBannerIndicatorView indicator){
		this.indicator = indicator;
	}
	
	public void setViews(ArrayList<View> list){
		views = list;
	}
	
	public void setIndicatorFlags(int flags){
		if(indicator != null)
			indicator.setFlags(flags);
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages, so the pager shows nothing rather than failing.
		return (views != null) ? views.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}    
	
	@Override
    public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
    	container.addView(views.get(position));
    	return views.get(position);
    }

}
