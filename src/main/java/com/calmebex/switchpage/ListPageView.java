/*
 * Page view whose content is a ListView with no dividers and no vertical scroll bar. The adapter
 * given to it is stored and also attached to that list, and a scroll position maps to the list's
 * selection.
 */
package com.calmebex.switchpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * Custom page view that uses list view.
 * 
 */
public class ListPageView extends BasePageView {

	public ListPageView(Context context) {
		super(context);
	}

	public ListPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View createContentView(Context context) {
		return createListView(context);
	}

	private ListView listView;
	private PageAdapter adapter;

	/**
	 * listView stays null until this runs from createContentView, and setPageAdapter,
	 * setViewScrollPosition and getListView all rely on it.
	 */
	protected ListView createListView(Context context) {
		listView = new ListView(context);
		
		listView.setDividerHeight(0);
		listView.setVerticalScrollBarEnabled(false);
		
		return listView;
	}

	@Override
	public PageAdapter getPageAdapter() {
		return adapter;
	}

	@Override
	public void setPageAdapter(PageAdapter adapter) {
		this.adapter = adapter;
		listView.setAdapter(adapter);
	}

	@Override
	public void setViewScrollPosition(int position) {
		listView.setSelection(position);
	}
	
	public ListView getListView() {
		return listView;
	}
}
