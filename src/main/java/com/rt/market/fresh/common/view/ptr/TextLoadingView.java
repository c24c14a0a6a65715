/*
 * Shows a text label that follows the pull-to-refresh state: init inflates the layout into the
 * wrapper and finds the label, and the state callbacks write the pull, release and refreshing
 * messages. The callbacks need init to have run with a non-null wrapper, since label stays null
 * otherwise.
 */
package com.rt.market.fresh.common.view.ptr;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import lib.component.ptr.loading.LoadingHandler;
import lib.res.R;

/**
 * 文字加载view
 */
public class TextLoadingView implements LoadingHandler {

	private TextView label;

	@Override
	public void init(final FrameLayout wrapper) {
		if (null != wrapper) {
			final Context context = wrapper.getContext();
			final LayoutInflater inflater = LayoutInflater.from(context);
			inflater.inflate(R.layout.layout_ptr_loading_circle, wrapper);
			label = (TextView) wrapper.findViewById(R.id.label);
		}
	}

	/**
	 * Pull distance is ignored; only state changes update the text.
	 */
	@Override
	public void onPull(final int scrollY) {
	}

	@Override
	public void onPullToRefresh() {
		label.setText("下拉刷新...");
	}

	@Override
	public void onRefreshing() {
		label.setText("正在刷新...");
	}

	@Override
	public void onRefreshComplete() {
	}

	@Override
	public void onReleaseToRefresh() {
		label.setText("释放立即刷新...");
	}
}
