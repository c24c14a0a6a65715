package com.calmebex.market.order.activity;

import android.os.Message;

import com.calmebex.market.base.FNBaseActivity;

/**
 * 查询预售订单
 */

public class AdvanceSaleQueryActivity extends FNBaseActivity{

	@Override
	protected int exInitLayout() {
		// Every hook here only defers to FNBaseActivity, so layout, bundle, view and message
		// handling are the base class defaults.
		return super.exInitLayout();
	}

	@Override
	protected void exInitBundle() {
		super.exInitBundle();
	}

	@Override
	protected void exInitView() {
		super.exInitView();
	}

	@Override
	protected void exInitAfter() {
		super.exInitAfter();
	}

	@Override
	protected void exMessage(int what, Message msg) {
		super.exMessage(what, msg);
	}

}
