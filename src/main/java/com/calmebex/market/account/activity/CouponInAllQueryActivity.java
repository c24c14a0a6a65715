/*
 * Shows the user's counts of shopping gold, gift vouchers, coupons, red envelopes and coupons
 * ready to claim, and opens the matching detail screen when a tile is tapped. Each onResume calls
 * loadCouponInfo, which asks CouponManager for the counts through a CouponInfoCallback bound to
 * this activity. renderCouponInfo writes each count into its text view and replaces large values
 * with a fixed label. The first four tiles go through openCouponPage, which requires login and
 * turns the shared extraParams map into intent extras. The new-coupon dot is hidden on pause and
 * destroy and set again from fresh data.
 */
package com.calmebex.market.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.account.bean.NetCouponInfo;
import com.calmebex.market.account.manager.CouponManager;
import com.calmebex.market.common.oldBase.CalmebexActivityWithCreate;
import com.calmebex.market.html5.util.WebInterface;
import com.calmebex.market.utils.ViewSetupUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询飞牛币，优惠券，代金券，红包数额的界面
 */
public class CouponInAllQueryActivity extends CalmebexActivityWithCreate implements View.OnClickListener {

	/**
	 * Counts at or above this value show the text_coupon_max label instead of a number. For
	 * example, 12000 shows that label while 9999 is formatted.
	 */
	private static final int MAX_DISPLAY_COUNT = 10000;//显示类最大范围
	
	// 界面控件
	private FrameLayout rootLayout;// 根View
	private FrameLayout shoppingGoldLayout;// 飞牛币
	private FrameLayout voucherLayout;// 礼品券
	private FrameLayout couponLayout;// 优惠券
	private FrameLayout shopRedLayout;// 红包
	private FrameLayout giftLayout; // 礼品卡兑换
	private TextView shoppingGoldText;// 飞牛币数额
	private TextView voucherText;// 礼品券数额
	private TextView couponText;// 优惠券数额
	private TextView shopRedText;// 红包数额
	private TextView couponTipsText; // 优惠券有新券提示
	private LinearLayout availableCouponsContainer; //即可领取容器
	private FrameLayout availableCouponsLayout; //即可领取
	private TextView availableCouponsText; //即可领取的券数
	
	//请求相关数据
	NetCouponInfo couponInfo; // 各类券信息的对象
	/**
	 * Set true in initViews and cleared by the first loadCouponInfo, so only the first load shows
	 * the loading dialog.
	 */
	private boolean isFirstLoad; //是否第一次请求

	/**
	 * Reused by every tile click and never cleared, so a key put by one tile, such as
	 * EXTRA_POINT_TYPE, is still present on later clicks.
	 */
	private Map<String,Object> extraParams;//优惠券，红包，代金券，礼品券参数
	
	@Override
	protected int getLayoutId() {
		return R.layout.layout_coupon_query;
	}

	@Override
	protected void initViews() {
		setTitle(getString(R.string.coupon_query)); // 初始化标题栏
		showNavigationBar();
		getNavigationBar().getLine().setBackgroundColor(getResources().getColor(R.color.sep_line_color));
		getRightTextButton().setText(getString(R.string.coupon_query_title_recharge));
		getRightTextButton().setVisibility(View.VISIBLE);
		pageId = "73";
		// 充值
		getRightTextButton().setOnClickListener(new RechargeClickListener(this));
		initView();//初始化
		
		// The map and the first-load flag are set here, before the parent's initViews runs.
		extraParams = new HashMap<String, Object>();
		isFirstLoad=true;
		super.initViews();
	}
	
	/**
	 * @Description 初始化界面控件
	 */
	public void initView() {
		rootLayout = (FrameLayout) findViewById(R.id.fl_root);
		
		shoppingGoldLayout = (FrameLayout) findViewById(R.id.fl_shopping_gold);
		voucherLayout = (FrameLayout) findViewById(R.id.fl_voucher);
		couponLayout = (FrameLayout) findViewById(R.id.fl_coupon);
		shopRedLayout = (FrameLayout) findViewById(R.id.fl_shopred);
		giftLayout = (FrameLayout) findViewById(R.id.fl_gift);		
		
		shoppingGoldText = (TextView) findViewById(R.id.tv_shopping_glod_amount);
		voucherText = (TextView) findViewById(R.id.tv_voucher_amount);
		couponText = (TextView) findViewById(R.id.tv_coupon_amount);
		shopRedText = (TextView) findViewById(R.id.tv_shopred_amount);
		couponTipsText = (TextView) findViewById(R.id.tv_coupon_available_tips);
		
		availableCouponsContainer = (LinearLayout) findViewById(R.id.available_coupons_linear);
		availableCouponsText = (TextView) findViewById(R.id.available_coupons_amount);
		availableCouponsLayout = (FrameLayout) findViewById(R.id.available_coupons);
		availableCouponsLayout.setOnClickListener(this);

		shoppingGoldLayout.setOnClickListener(this);
		voucherLayout.setOnClickListener(this);
		couponLayout.setOnClickListener(this);
		shopRedLayout.setOnClickListener(this);
		giftLayout.setOnClickListener(this);

		ViewSetupUtils.setupRootView(rootLayout, this);// 根View容错处理
	}

	/**
	 * @Description 加载各类优惠券代金券数量数据
	 */
	private void loadCouponInfo() {	
		if(isFirstLoad){
			ProgressDialogUtils.showLoading(this);//第一次加载时显示加载等待框，以后都不显示
			isFirstLoad=false;
		}
		CouponManager couponManager=CouponManager.getInstance();
		CouponInfoCallback callback=new CouponInfoCallback(this);
		// Runs on every resume, so returning from a detail screen fetches the counts again.
		couponManager.requestCouponInfo(callback);//请求成功后回调
	}

	/**
	 * True when nothing is stored yet, or when equals says the stored info and the new info
	 * differ.
	 */
	final boolean isInfoChanged(NetCouponInfo info){
		if(couponInfo == null || !couponInfo.equals(info)){
			return true;
		}
		return false;
	}
	/**
	 * @Description 显示各类优惠券代金券数据
	 * @param couponInfo
	 */
	final void renderCouponInfo(NetCouponInfo couponInfo){
	
		if (couponInfo != null) {
			// The claimable count has three outcomes. From 1 to 9999 the formatted number is
			// shown; at 10000 or more the max label is shown. At zero or below the container is
			// hidden, and only then is space_linear shown instead.
			int voucherQty=couponInfo.canReceive.voucherQty;
			//即可领取显示判断数值大小
			if((voucherQty ) > 0 && (voucherQty ) < MAX_DISPLAY_COUNT){
				availableCouponsText.setText(String.format(
						getString(R.string.text_shopping_gold),
						voucherQty));
				availableCouponsContainer.setVisibility(View.VISIBLE);
				findViewById(R.id.space_linear).setVisibility(View.GONE);
			}else if(voucherQty  >= MAX_DISPLAY_COUNT){
				availableCouponsText.setText(R.string.text_coupon_max);
				availableCouponsContainer.setVisibility(View.VISIBLE);
				findViewById(R.id.space_linear).setVisibility(View.GONE);
			}else{
				availableCouponsContainer.setVisibility(View.GONE);
				findViewById(R.id.space_linear).setVisibility(View.VISIBLE);
			}
			


			// The four totals below share one rule: a value below MAX_DISPLAY_COUNT is formatted
			// with its own string, and anything from it upward shows the max label. couponPoint is
			// written to voucherText and voucherPoint to couponText, each with that view's format
			// string.
			int cashPoint=couponInfo.cashPoint;
			//飞牛币
			if( cashPoint >= MAX_DISPLAY_COUNT){
				shoppingGoldText.setText(R.string.text_coupon_max);
			}else{
			shoppingGoldText.setText(String.format(
					getString(R.string.text_shopping_gold),
					cashPoint));
			}
			
			int couponPoint=couponInfo.couponPoint;
			// 礼品券
			if( couponPoint >= MAX_DISPLAY_COUNT){
				voucherText.setText(R.string.text_coupon_max);
			}else{
			voucherText.setText(String.format(
					getString(R.string.text_voucher),
					couponPoint));
			}

			int voucherPoint=couponInfo.voucherPoint;
			// 代金券
			if( voucherPoint >= MAX_DISPLAY_COUNT){
				couponText.setText(R.string.text_coupon_max);
			}else{
			couponText.setText(String.format(
					getString(R.string.text_coupon),
					voucherPoint));
			}

			int redEnvelopeCount=couponInfo.redEnvelopeCount;
			//红包
			if( redEnvelopeCount >= MAX_DISPLAY_COUNT){
				shopRedText.setText(R.string.text_coupon_max);
			}else{
			shopRedText.setText(String.format(
					getString(R.string.text_shopred),
					redEnvelopeCount));
			}

			// Any non-zero isNewVoucher shows the dot; zero hides it.
			if (couponInfo.isNewVoucher != 0) {
				showTips(); // 代金券列表有新加券，显示更新
			} else {
				hideTips();
			}
		}
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {			
		case R.id.fl_shopping_gold: // 飞牛币
			extraParams.put("tab", 1);
			extraParams.put("page", 0);
			openCouponPage(CouponActivity.class, extraParams);
			break;

		case R.id.fl_voucher: // 礼品券
			extraParams.put("tab", 1);
			extraParams.put("page", 1);
			openCouponPage(CouponActivity.class, extraParams);
			break;

		case R.id.fl_coupon: // 代金券
			// Defaults to 0 when no info is stored in the field; otherwise isNewVoucher is
			// forwarded as EXTRA_POINT_TYPE.
			int pointType = 0;
			if(couponInfo!=null){
				pointType=couponInfo.isNewVoucher;
			}
			extraParams.put("EXTRA_POINT_TYPE", pointType);
			extraParams.put("tab", 1);
			extraParams.put("page", 2);
			openCouponPage(CouponActivity.class, extraParams);
			break;

		case R.id.fl_shopred: // 红包
			extraParams.put("tab", 1);
			extraParams.put("page", 4);
			openCouponPage(CouponActivity.class, extraParams);
			break;
			
		case R.id.fl_gift: // 礼品卡兑换
			// The gift card screen opens only when Utils.checkLoginOrRedirect returns true.
			if(Utils.checkLoginOrRedirect(this)){
				Intent intent=new Intent(this, CouponGiftActivity.class);
				startActivity(intent);
			}
			break;
			
		case R.id.available_coupons:   
			WebInterface.openCouponQueryPage(this);
			break;

		default:
			break;
		}
	}
	
	/**
	 * @Description 跳转至其他券
	 * @param activityClass
	 */
	private void openCouponPage(Class<? extends Activity> activityClass,Map<String,Object> extraList){
		// Nothing is started when the login check returns false.
		if(Utils.checkLoginOrRedirect(this)){
			Intent couponIntent = new Intent(this, activityClass);
			if(extraList !=null){
				for(Map.Entry<String, Object> entry: extraList.entrySet()){
					// Each entry becomes an extra typed by the simple name of the value's runtime
					// class. Only String, Integer and Boolean are copied and other types are
					// skipped. A null value would throw NullPointerException at getClass.
					switch (entry.getValue().getClass().getSimpleName()) {
					case "String":
						couponIntent.putExtra(entry.getKey(), (String)entry.getValue());
						break;
					case "Integer":
						couponIntent.putExtra(entry.getKey(), ((Integer)entry.getValue()).intValue());
						break;
					case "Boolean":
						couponIntent.putExtra(entry.getKey(), ((Boolean)entry.getValue()).booleanValue());
						break;
					}
				}
			}
			startActivity(couponIntent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 加载数据
		loadCouponInfo();
	}

	@Override
	public void onPause() {
		// After this the dot returns only when renderCouponInfo runs again with a non-zero
		// isNewVoucher.
		hideTips();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		hideTips();
		super.onDestroy();
	}
	
	/**
	 * @Description 显示有新券红点提示
	 */
	final void showTips(){
		// Visibility is changed only when it differs, so repeated calls, here and in hideTips, do
		// nothing.
		if(couponTipsText.getVisibility()!=View.VISIBLE){
			couponTipsText.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * @Description 隐藏红点提示
	 */
	private void hideTips(){
		if(couponTipsText.getVisibility()==View.VISIBLE){
			couponTipsText.setVisibility(View.GONE);
		}
	}


}
