/*
 * Drives the animated pull-to-refresh indicator: init inflates the loading layout into the wrapper
 * frame and keeps its HandsomeView, and onPull turns the pull distance into a progress value for
 * that view. The refreshing flag, set by onRefreshing and cleared by onPullToRefresh, picks which
 * half of the progress range is used. onPull does nothing until init has run with a non-null
 * wrapper.
 */
package com.rt.market.fresh.common.view.ptr;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import lib.component.ptr.loading.LoadingHandler;
import lib.res.R;

/**
 * 可爱的加载view
 */
public class HandsomeLoadingView implements LoadingHandler {

	private FrameLayout layout;
	private HandsomeView handsomeView;

	private boolean refreshing = false;

	@Override
	public void init(final FrameLayout wrapper) {
		if (null != wrapper) {
			layout = wrapper;

			final Context context = wrapper.getContext();
			final LayoutInflater inflater = LayoutInflater.from(context);
			inflater.inflate(R.layout.layout_ptr_loading_handsome, wrapper);
			handsomeView = (HandsomeView) wrapper.findViewById(R.id.handsomeView);
		}
	}

	@Override
	public void onPull(final int scrollY) {
		if (null != handsomeView) {
			// Pull distance as a share of the wrapper height; abs makes upward and downward scroll
			// the same, e.g. scrollY -60 in a 120 px frame gives 0.5.
			float progress = (float) Math.abs(scrollY) / layout.getHeight();

			// check range
			if (progress < 0) {
				progress = 0;
			} else if (progress > 1) {
				progress = 1;
			}

			// While refreshing, progress runs from 1 down to 0.5, otherwise from 0 up to 0.5; a
			// 0.5 pull gives 0.75 while refreshing and 0.25 otherwise.
			if (refreshing) {
				handsomeView.setProgress(1 - 0.5f * progress);
			} else {
				handsomeView.setProgress(0.5f * progress);
			}
		}
	}

	@Override
	public void onPullToRefresh() {
		refreshing = false;
	}

	@Override
	public void onRefreshing() {
		refreshing = true;
	}

	@Override
	public void onRefreshComplete() {
	}

	@Override
	public void onReleaseToRefresh() {
	}
}
