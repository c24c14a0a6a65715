/*
 * Callbacks from BaseGroupView when it loads page2, starts scrolling to a page, or shows one.
 */
package com.calmebex.flippage;

public interface PageListener {
	/**
	 * page2加载开始时调用
	 */
	void onLoadPage2Start();

	/**
	 * 开始向page1滚动时调用
	 */
	void onScrollToPage1();
	/**
	 * 开始向page2滚动时调用
	 */
	void onScrollToPage2();

	/**
	 * page1显示时调用
	 */
	void onPage1Shown();
	/**
	 * page2显示时调用
	 */
	void onPage2Shown();
}
