/*
 * Every hook here only delegates to FNBaseActivity, so the layout, data, views, listeners and
 * message handling of this screen are exactly those of the base class.
 */
package com.calmebex.market.order.activity;

import android.os.Message;

import com.calmebex.market.base.FNBaseActivity;

/**
 * 查询预售订单
 */

public class AdvanceSaleQueryActivity extends FNBaseActivity{

	@Override
	protected int getLayoutId() {
		return super.getLayoutId();
	}

	@Override
	protected void initData() {
		super.initData();
	}

	@Override
	protected void initViews() {
		super.initViews();
	}

	@Override
	protected void initListeners() {
		super.initListeners();
	}

	@Override
	protected void handleResult(int what, Message msg) {
		super.handleResult(what, msg);
	}

}
