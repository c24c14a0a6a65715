/*
 * Shows a static screen with a fixed header title and a back button that calls back(). Each
 * lifecycle step logs a statistics event under page id 60: a page-create event on creation, a
 * pause on pause, and a page event with code 8888 on resume.
 */
package com.calmebex.market.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.utils.StatisticsUtils;
import com.calmebex.market.utils.ViewSetupUtils;

public class SeckillSecretsActivity extends BaseActivity implements View.OnClickListener  {
	/** 获取商品信息url */
	public String merchandiseUrl = "http://api.shop.example/merchandise/GetMerchandise";

	private TextView titleView;
	private LinearLayout backButton;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the header back container is handled; clicks from any other view fall through to
		// the empty default.
		case R.id.ctn_header_back:
			back();
			break;

		default:
			break;
		}

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seckill_secrets);
		ViewSetupUtils.setupRootView((ViewGroup) findViewById(R.id.view_root), this);
		
		//初始标题
		titleView = (TextView) findViewById(R.id.tv_header_title);
		titleView.setText("秒杀秘籍");
		backButton = (LinearLayout) findViewById(R.id.ctn_header_back);
		backButton.setOnClickListener(this);
		StatisticsUtils.logPageCreate(this, null, null, null, null, null, null, null,
				"60", new Object[0]);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatisticsUtils.logPagePause("60");
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsUtils.logPageEvent(this, "60", "8888",
				new Object[0]);
	}

}
