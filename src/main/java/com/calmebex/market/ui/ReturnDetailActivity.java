/*
 * Shows the refund records of one return, with per-return amounts and the goods returned in each.
 * onCreate reads the order and return ids from the intent and calls loadDetail. loadDetail renders
 * at once from a static in-memory cache when an entry exists, then always sends a fresh
 * ReturnDetailRequest whose callback gets the same cache key. renderReturnItems rebuilds the list
 * from detailResponse and is called again in onResume, so the screen can be redrawn at any time
 * from the current field.
 */
package com.calmebex.market.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.track.olds.TrackObject;
import com.calmebex.market.track.olds.TrackUtils;
import com.calmebex.market.unused.helper.AccountHelper;
import com.calmebex.market.unused.activity.CalmebexActivityWithBack;
import com.calmebex.market.utils.Constant;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.ViewSetupUtils;
import com.wellavia.request.RequestManager;
import com.wellavia.datamodel.valuebean.api.returns.ReturnDetailRequest;
import com.wellavia.datamodel.valuebean.bean.MerchandiseDetail;
import com.wellavia.datamodel.valuebean.bean.ReturnDetail;
import com.wellavia.datamodel.valuebean.bean.ReturnDetailResponse;
import com.wellavia.datamodel.valuebean.bean.ShipDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ReturnDetailActivity extends CalmebexActivityWithBack implements
		Thread.UncaughtExceptionHandler {
	
	/**
	 * Shared by every instance of this activity and keyed by "orderId#returnId#pick_seq"; reads in
	 * this class are made inside lock.
	 */
	protected static Map<String,ReturnDetailResponse> cache = new HashMap<String,ReturnDetailResponse>();
	static Object lock = new Object();
	
	private String returnId = "";
	private String orderId;
	private String pick_seq;
	ReturnDetailResponse detailResponse = null;
	/**
	 * Set when no cached detail was found, so onResume knows to show the loading indicator again
	 * while detailResponse is still null.
	 */
	private boolean loadFailed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		orderId = this.getIntent().getStringExtra("EXTRA_ORDER_ID");
		returnId = this.getIntent().getStringExtra("rId");
		// Runs before setContentView, so the cache lookup and the network request start as early
		// as possible.
		loadDetail();
		setContentView(R.layout.activity_return_detail);
		ScrollView scrollView = (ScrollView) findViewById(R.id.mSV);
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.setHorizontalScrollBarEnabled(false);
		ViewSetupUtils.setupViews((LinearLayout)findViewById(R.id.rootLL), this);
		initTitleBar();

		TrackObject tObj = new TrackObject() ;
		tObj.setEventID("57") ;
		TrackUtils.trackOnCreate(tObj);
	}
	
	protected ReturnDetailResponse getCachedDetail(String _orderId,String _returnId, String _pick_seq){
		// String concatenation turns a null part into "null": orderId "A1", returnId "R2" and a
		// null pick_seq give "A1#R2#null".
		String key = _orderId + "#" + _returnId+ "#" + _pick_seq;
		return cache.get(key);
	}
	
	final void renderReturnItems(){
		// Skips rendering when there is no data yet or the activity is no longer active.
		if (detailResponse == null || !isActive()) {
			return;
		}
		ArrayList<ReturnDetail> returnDetailList = detailResponse.getReturnDetailList();
		if(returnDetailList==null){
			return;
		}
		LinearLayout mLL = (LinearLayout) findViewById(R.id.return_item_container);
		// Clears earlier rows first, because this method runs from loadDetail, from onResume and
		// possibly again after new data arrives; without this, rows would be duplicated.
		mLL.removeAllViews();
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for(int i=0;i<returnDetailList.size();i++){
			View returnItemView = createReturnItemView(mInflater, mLL, returnDetailList.get(i));
			// Null entries in the list give a null view and are skipped.
			if (returnItemView!=null) {
				mLL.addView(returnItemView);	
			}
		}
	}

	/** 先展示缓存内容，再发请求获取最新数据 */
	private void loadDetail() {
		if (isActive()) {
			// The loading indicator is only shown while the activity is active.
			AccountHelper.showLoading(this, true);	
		}
		// It must match the format used by getCachedDetail so the callback can store or look up
		// the same entry.
		final String key = orderId + "#" + returnId + "#"+ pick_seq ;
		ReturnDetailResponse cached = null;
		synchronized (lock) {
			cached = getCachedDetail(orderId,returnId,pick_seq);
		}
		if (cached != null) {
			detailResponse = cached;
			// 展示内容
			renderReturnItems();
		} else {
			// With no cached copy the screen has nothing to show until the request returns.
			loadFailed = true;
		}
		
		ReturnDetailRequest request = new ReturnDetailRequest(orderId, returnId, pick_seq);
		// The request is always sent, even on a cache hit, so cached content is replaced by fresh
		// data when it arrives.
		request.setCacheable(true);
		RequestManager.getInstance().send(request,new ReturnDetailCallback(this, key));
		
	}

	private void initTitleBar() {
		setTitle(R.string.return_detail_title);
		getRedLine().setBackgroundColor(getResources().getColor(R.color.sep_line_color));
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		Constant.handleCrash(this, e);
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		// Re-renders after the layout exists, covering a cache hit in loadDetail that ran before
		// setContentView.
		renderReturnItems();
		if ((isActive())) {
			// The loading indicator is shown again only when there is still no data and no cached
			// copy was found.
			if (detailResponse == null) {
				if (loadFailed) {
					AccountHelper.showLoading(this, true);
				}
			}
		} 
		
		TrackUtils.trackOnResume("57");
	}
	
	@Override
    public void onPause() {
        super.onPause();
        TrackUtils.trackOnPause("57");
    }
	
	/**
	 * 创建一条退货明细视图
	 */
	@SuppressWarnings("deprecation")
	private View createReturnItemView(LayoutInflater mInflater,
			LinearLayout parent, ReturnDetail returnDetail) {  
		if (returnDetail == null) {
			return null;
		}
		LinearLayout v = (LinearLayout) mInflater.inflate(
				R.layout.return_detail_item, parent, false);
		((TextView) v.findViewById(R.id.txt_order_id)).setText(detailResponse.getOrderId());
		// The total refund is shown as the currency sign followed by the server's string as-is.
		TextView return_price = ((TextView) v.findViewById(R.id.return_price));
		return_price.setText("￥" + returnDetail.getTotalReturn()) ;
		((TextView) v.findViewById(R.id.return_to)).setText(returnDetail.getReturnTo());
		TextView quanTv = ((TextView) v.findViewById(R.id.return_quan));
		// The coupon and card amounts are parsed only to choose a message; the original strings
		// are what get displayed.
		float coupon = Utils.toFloat(returnDetail.getCouponReturn()) ;
		float card = Utils.toFloat(returnDetail.getCardReturn()) ;
		// Chooses the message by which amounts are positive. For example, coupon "5" and card "0"
		// use return_detail_quan_1 with the coupon amount only, and when both are zero or less the
		// line is hidden.
		if(coupon > 0 && card > 0){
			quanTv.setText(getResources().getString(R.string.return_detail_quan, returnDetail.getCouponReturn(),returnDetail.getCardReturn()));
		}else if(coupon >0 && card <=0){
			quanTv.setText(getResources().getString(R.string.return_detail_quan_1, returnDetail.getCouponReturn()));
		}else if(coupon <=0 && card > 0 ){
			quanTv.setText(getResources().getString(R.string.return_detail_quan_2, returnDetail.getCardReturn()));
		}else{
			quanTv.setVisibility(View.GONE) ;
		}
		
		LinearLayout scoreLayout = (LinearLayout) v.findViewById(R.id.return_score_layout);
		TextView scoreText = ((TextView) v.findViewById(R.id.return_score));
		
		String returnScore = returnDetail.getScoreReturn(); 
		float fs = Utils.toFloat(returnScore);
		// A score of zero or less hides both the score text and its row; otherwise the raw string
		// is shown with the 点 suffix.
		if(fs <=0){
			scoreText.setVisibility(View.GONE);
			scoreLayout.setVisibility(View.GONE);
		}else{
			scoreText.setText(returnScore+"点");
		}
		ArrayList<MerchandiseDetail> mList = returnDetail.getmList();
		LinearLayout mLL = (LinearLayout) v.findViewById(R.id.container);
		// Each goods entry is added to this return's own container, so each return card lists only
		// its own goods.
		for(int i=0;i<mList.size();i++){
			View returnView = createMerchandiseView(mInflater, mLL, mList.get(i));
			if (returnView!=null) {
				mLL.addView(returnView);
			}
		}
		return v;
	}

	@SuppressWarnings("deprecation")
	private void renderShipDetails(LayoutInflater mInflater,
			LinearLayout parent, ArrayList<ShipDetail> shipDetails){
		// Builds a timeline row for each shipment entry, in list order.
		for (int i = 0; i < shipDetails.size(); i++) {
			LinearLayout v = (LinearLayout) mInflater.inflate(
					R.layout.return_delivery_item, parent, false);
			TextView date = ((TextView) v.findViewById(R.id.date));
			date.setText(shipDetails.get(i).getShipTime());
			// The first entry is treated as the newest. Its date, text and center icon are
			// highlighted, and its top connector is hidden.
			if (i == 0) {
				date.setTextColor(getResources().getColor(R.color.blue_66));
			}
			TextView desc = ((TextView) v.findViewById(R.id.desc));
			String shipDesc = shipDetails.get(i).getShipDesc();
			// Four spaces separate the description from the site, and only the description part
			// gets the 20dip size span. The span end is shipDesc.length(), so it covers exactly
			// that prefix.
			String txt = shipDesc+"    "+shipDetails.get(i).getShipSite();
			SpannableString ss = new SpannableString(txt);
			AbsoluteSizeSpan  ab = new AbsoluteSizeSpan(20,true) ;
			ss.setSpan(ab,0,shipDesc.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			desc.setText(ss);
			if (i == 0) {
				desc.setTextColor(getResources().getColor(R.color.blue_66));
			}

			if (i == 0) {
				((ImageView) v.findViewById(R.id.ship_center))
						.setImageResource(R.drawable.icon_wl2);
				v.findViewById(R.id.ship_top).setVisibility(View.INVISIBLE);
			}

			// The bottom connector is hidden on the last row, so a one-entry list hides both
			// connectors.
			if (i == shipDetails.size() - 1) {
				v.findViewById(R.id.ship_bottom)
						.setVisibility(View.INVISIBLE);
			}

			parent.addView(v);
		}
	}
	
	/**
	 * 创建一条退货商品视图
	 */
	@SuppressWarnings("deprecation")
	private View createMerchandiseView(LayoutInflater mInflater,
			LinearLayout parent, MerchandiseDetail merchandise) {
		// A null entry gives no view, and the caller then skips it.
		if (merchandise == null) {
			return null;
		}
		View v = mInflater.inflate(R.layout.return_item, parent, false);
		((TextView) v.findViewById(R.id.name)).setText(merchandise.getItname());
		((TextView) v.findViewById(R.id.return_detail_count)).setText(getResources().getString(R.string.str_return_detail_count)+merchandise.getQty()+" 件");
		((TextView) v.findViewById(R.id.return_detail_price)).setText(getResources().getString(R.string.str_return_detail_price)+"￥"+merchandise.getTotal_return());
		return v;
	}
}
