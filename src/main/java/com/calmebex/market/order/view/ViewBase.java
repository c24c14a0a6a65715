/*
 * Base for view components that hold a presenter callback and a refresh listener; notifyCallback
 * forwards a presenter's result to the callback until clearPresenterCallback removes it.
 */
package com.calmebex.market.order.view;

import com.calmebex.market.order.presenter.BasePresenter;
import com.calmebex.market.order.presenter.BasePresenter.PresenterResult;

/**
 * 视图层组件基类。
 * 
 */
public abstract class ViewBase {
	
	public static interface Refreshable {

		void refresh();
	}
	
	private PresenterCallback presenterCallback;

	private Refreshable refreshListener;

	protected ViewBase(PresenterCallback callback) {
		this.presenterCallback = callback;
	}

	public void setRefreshListener(Refreshable refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void clearRefreshListener() {
		this.refreshListener = null;
	}
	
	public void clearPresenterCallback() {
		this.presenterCallback = null;
	}

	/**
	 * Sends presenter.getResult() on to the callback; after clearPresenterCallback it does
	 * nothing.
	 */
	public void notifyCallback(BasePresenter presenter, Object data) {
		if (null != presenterCallback) {
			presenterCallback.onPresenterResult(presenter.getResult());
		}
	}
	
	public interface PresenterCallback{
		void onPresenterResult(PresenterResult result);
	}
}
