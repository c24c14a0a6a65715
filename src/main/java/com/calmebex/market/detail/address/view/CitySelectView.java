/*
 * Shows a multi-level city picker as four list pages stacked in a ViewFlipper, each with its own
 * LocalCityAdapter; only the displayed child is refreshed or queried. showCities fills the visible
 * page. A click on any page reports the position, the visible page adapter's hasNext value and the
 * tapped CityInfo to the registered OnPageItemClickListener. The view also holds shared debounce
 * state, the last click time and the clicked list's hash, so a repeat tap on the same list within
 * one second is dropped.
 */
package com.calmebex.market.detail.address.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.calmebex.market.R;
import com.calmebex.market.detail.address.adapter.LocalCityAdapter;
import com.calmebex.market.detail.address.bean.CityInfo;
import com.calmebex.market.detail.address.bean.LocalCityInfo;

import java.util.ArrayList;
import java.util.List;

public class CitySelectView extends ViewFlipper {
	private Context mContext;
	//记录最近一次点击时间和 点击控件的标记值，用于防止去重点击
	private long lastClickTime = 0;
	private int lastClickViewHash = 0;
	private List<ListView> listViews;
	private List<LocalCityAdapter> adapters;
	private OnPageItemClickListener pageItemClickListener;
	
	public interface OnPageItemClickListener{
		public void onPageItemClick(AdapterView<?> parent, View view, int position, boolean hasNext, CityInfo item);
	}
	
	public CitySelectView(Context context) {
		super(context);
		init(context);
	}
	
	public CitySelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context){
		mContext = context;
		listViews = new ArrayList<ListView>();
		adapters = new ArrayList<LocalCityAdapter>();
		// The page count is fixed at four, so getPageAdapter returns null for index 4 or above,
		// while showCities and getCurrentPageAdapter index the adapter list directly by the
		// displayed child.
		int count = 4;
		for(int i = 0 ; i < count ; i ++){
			ListView listView = createListView();
			// listViews, adapters and the flipper's children are added in the same order, so one
			// index selects the matching list, adapter and page.
			listViews.add(i, listView);
			addView(listView);
			LocalCityAdapter adapter = new LocalCityAdapter(mContext);
			adapters.add(i, adapter);
			listView.setAdapter(adapter);
		}
	}
	
	/**
	 * 创建一个ListView
	 * @return
	 */
	private ListView createListView(){
		ListView listView = new ListView(mContext);
		listView.setDividerHeight(0);
		listView.setVerticalScrollBarEnabled(false);
		listView.setBackgroundColor(getResources().getColor(R.color.rtfn_color_white));

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				//屏蔽快速点击
				long lastClickSpaceTime = System.currentTimeMillis() - lastClickTime;
				int currentClickViewHash = parent.hashCode();
				// Example: a second tap on the same list 600 ms after the first is ignored and the
				// timestamp is reset, so a burst of taps keeps extending the one-second window; a
				// tap on another list passes at once because its hash differs.
				if(lastClickViewHash == currentClickViewHash && lastClickSpaceTime < 1000){
					lastClickTime  = System.currentTimeMillis();
					return;
				}
				lastClickViewHash = currentClickViewHash;
				lastClickTime = System.currentTimeMillis();
				//屏蔽快速点击
				
				if(pageItemClickListener != null){
					
					// Uses the adapter of the displayed page rather than the parent's adapter, so
					// hasNext and the CityInfo come from the visible level.
					LocalCityAdapter adapter = getCurrentPageAdapter();
					if(adapter != null){
						pageItemClickListener.onPageItemClick(
								parent,
								view, 
								position, 
								adapter.hasNext(), 
								adapter.getCityAt(position).getCityInfo());
					} 
				}
			}
		});
		return listView;
	}
	
	/**
	 * 刷新当前页的数据列表
	 * @param cityInfoList
	 * @param selectedIndex
	 * @param hasNext
	 */
	public void showCities(List<LocalCityInfo> cityInfoList, int selectedIndex, boolean hasNext){
		final int currentIndex = getDisplayedChild();
		// Replaces data on the visible page only; the other pages keep their earlier lists.
		// selectedIndex then scrolls that list to the given row.
		adapters.get(currentIndex).setData(cityInfoList, hasNext);
		listViews.get(currentIndex).setSelection(selectedIndex);
	}
	
	public LocalCityAdapter getCurrentPageAdapter(){
		final int currentIndex = getDisplayedChild();
		return adapters.get(currentIndex);
	}
	
	public LocalCityAdapter getPageAdapter(int index){
		// Indexes past the last page return null instead of throwing; a negative index still
		// reaches ArrayList.get and throws.
		return index >= adapters.size() ? null : adapters.get(index);
	}
	
	public void setOnPageItemClickListener(OnPageItemClickListener onPageItemClickListener){
		this.pageItemClickListener = onPageItemClickListener;
	}
}
