/*
 * Shows a list of merchandise SKUs passed in by the caller as a full-width, bottom-aligned
 * dialog-style screen, and returns the chosen one. onCreate reads skuList, the caller's list
 * position and the pre-selected SKU from the intent, then setupAdapter builds the list. Tapping a
 * row returns the row's item number, picture, the unchanged list position and the tapped index
 * with RESULT_OK, then finishes. While it is alive, the activity also serves as the process
 * default uncaught-exception handler, and onDestroy restores the earlier handler.
 */
package com.calmebex.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calmebex.market.R;
import com.calmebex.market.adapter.MerchandiseSkuAdapter;
import com.calmebex.market.utils.DeviceUtils;
import com.calmebex.market.utils.StatisticsUtils;
import com.wellavia.datamodel.valuebean.bean.detail.MerchandiseDetail;

import java.util.ArrayList;

public class SelectMerActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		Thread.UncaughtExceptionHandler {
	/** 商品集合 */
	private ArrayList<MerchandiseDetail> merchandises;
	private MerchandiseSkuAdapter adapter;
	private ListView listView;

	/** 当前秒杀商品在列表中的位置 */
	private int listPosition;// merchandise_listPosition
	/**
	 * Index of the SKU to highlight; -1, the default when the extra is absent, leaves the adapter
	 * with no selection.
	 */
	private int selectedSku;// merchandise_listSkuSelect
	/**
	 * The default handler in place before onCreate, put back in onDestroy.
	 */
	private Thread.UncaughtExceptionHandler previousHandler;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent();
		// position indexes merchandises directly, which lines up because the adapter is built on
		// the same list; listPosition is returned unchanged, so the result carries the caller's
		// own row index back.
		i.putExtra("merchandise_skuId", merchandises.get(position).getItno());
		i.putExtra("merchandise_skuLogoUrl", merchandises.get(position).getIt_pic());
		i.putExtra("merchandise_listPosition", listPosition);
		// This is the same key onCreate reads, so passing the result back in on a later launch
		// highlights this row.
		i.putExtra("merchandise_listSkuSelect", position);
		setResult(RESULT_OK, i);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		// This replaces the process-wide default handler until onDestroy, so uncaught exceptions on
		// any thread go to uncaughtException below.
		previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		
		setContentView(R.layout.activity_seckill_selectmer_dialoghost); 
		//设置dialog(其实是全屏的activity)的宽度、位置
		WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
		
		p.width = WindowManager.LayoutParams.MATCH_PARENT;    //宽度为全屏 
		p.gravity = Gravity.BOTTOM; //设置位置 
		
		getWindow().setAttributes(p);  
		 
		//接收数据
		merchandises = (ArrayList<MerchandiseDetail>) getIntent().getSerializableExtra("skuList");
		listPosition = getIntent().getIntExtra("merchandise_listPosition", 0);
		selectedSku = getIntent().getIntExtra("merchandise_listSkuSelect", -1);
		findViews();
		setupAdapter();

		StatisticsUtils
				.logPageCreate(this, null, null, null, null, null, null, null, "61", new Object[0]);

	}

	protected void findViews() {
		listView = (ListView) findViewById(R.id.lv_sku);
	}

	protected void setupAdapter() {
		// With no skuList extra, the list gets no adapter and no click listener, so nothing can be
		// chosen.
		if (merchandises != null) {
			adapter = new MerchandiseSkuAdapter(this, merchandises);
			if (selectedSku >= 0) {
				adapter.setSelectedIndex(selectedSku);
			}
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
		StatisticsUtils.logPagePause("61");
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsUtils.logPageResume(this, "61");
	}

	@Override
	protected void onDestroy() {
		// The old handler is restored only if this activity is still the default; a handler set by
		// other code in the meantime is left in place.
		if (Thread.getDefaultUncaughtExceptionHandler() == this) {
			Thread.setDefaultUncaughtExceptionHandler(previousHandler);
		}
		super.onDestroy();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Every uncaught exception in the process goes to DeviceUtils.handleCrash with this
		// activity, and the previous handler is not called.
		DeviceUtils.handleCrash(this, ex);
	}
}
