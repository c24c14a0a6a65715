/*
 * Shows one help or notice web page in a WebView, chosen by the integer "Type" extra. loadContent
 * maps the type to a title resource and a URL. For the fixed pages it picks the RT or app page set
 * through Utils.isRtApp and sets pageId. Types 6 and 7 can instead load a URL passed in the "Url"
 * extra. The back view calls back().
 */
package com.calmebex.market.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.track.olds.TrackObject;
import com.calmebex.market.track.olds.TrackUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.ViewSetupUtils;

public class NormalWebActivity extends BaseActivity implements View.OnClickListener,
		Thread.UncaughtExceptionHandler {

	private WebView webView;

	private TextView backView;//返回键

	private TextView titleView;

	/**
	 * Pages for the RT app variant; the APP_ set below serves the other variant, chosen per type
	 * in loadContent.
	 */
	private static final String RT_COMMON_PROBLEM_URL = "http://m.shop.example/rt_about/common_problem.html";//常见问题
	private static final String RT_ABOUT_URL = "http://m.shop.example/rt_about/about_rt.html";//关于
	private static final String RT_SERVICE_ITEM_URL = "http://m.shop.example/rt_about/service_item.html";//服务协议
	private static final String RT_SPECIAL_ANNOUNCEMENT_URL = "http://m.shop.example/rt_about/special_announcement.html";//特别声明
	private static final String RT_VOUCHER_URL = "http://m.shop.example/rt_about/voucher.html";//优惠券说明
	private static final String RT_JIFEN_URL = "http://m.shop.example/rt_about/jifen.html ";//积分说明

	private static final String APP_COMMON_PROBLEM_URL = "http://m.shop.example/app_about/common_problem.html";//app常见问题
	private static final String APP_ABOUT_URL = "http://m.shop.example/app_about/about_fn.html";//app关于
	private static final String APP_SERVICE_ITEM_URL = "http://m.shop.example/app_about/service_item.html";//app服务协议
	private static final String APP_SPECIAL_ANNOUNCEMENT_URL = "http://m.shop.example/app_about/special_announcement.html";//特别声明
	private static final String APP_VOUCHER_URL = "http://m.shop.example/app_about/voucher.html";//优惠券说明
	private static final String APP_JIFEN_URL = "http://m.shop.example/app_about/jifen.html ";//积分说明

	/**
	 * Fixed urgent-notice pages, used by type 7 only when no "Url" extra is present.
	 */
	private static final String ABOUT_URGENT_URL = "http://m.shop.example/about/urgent.html";//紧急通知
	private static final String RT_URGENT_URL = "http://m.shop.example/rt_about/urgent.html";//紧急通知

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.normal_web_layout);
		ViewSetupUtils.setupViews((ViewGroup)findViewById(R.id.root), this);


		backView = (TextView) findViewById(R.id.back);
		backView.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.title);

		webView = (WebView) findViewById(R.id.webview);
		loadContent();
	}

	private void loadContent() {
		int titleResId = 0;
		String url = null;
		// A missing "Type" extra falls back to 0, the common-problem page.
		int loadType = getIntent().getIntExtra("Type", 0);
		switch (loadType) {
		case 0:// 常见问题
			titleResId = R.string.more_usual_problem;//"常见问题";
			// pageId is inherited; each fixed page type sets its own id, while types 6 and 7 leave
			// it as it was.
			pageId="59";
			if(Utils.isRtApp(this)){
				url = RT_COMMON_PROBLEM_URL;// 常见问题
			}else{
				url = APP_COMMON_PROBLEM_URL;// 常见问题
			}
			// Types 0 to 4 each report their own event id on creation; type 5 reports none.
			TrackObject obj0 = new TrackObject();
			obj0.setEventID("48");
			TrackUtils.trackOnCreate(obj0);
			break;
		case 1:// 关于
			titleResId = R.string.more_about_calmebex;//"关于";
			pageId="60";
			if(Utils.isRtApp(this)){
				url = RT_ABOUT_URL;// 关于
			}else{
				url = APP_ABOUT_URL;// 关于
			}
			TrackObject obj1 = new TrackObject();
			obj1.setEventID("49");
			TrackUtils.trackOnCreate(obj1);
			break;
		case 2:// 服务协议
			pageId="61";
			titleResId = R.string.more_service_protocol;//"服务协议";
			if(Utils.isRtApp(this)){
				url = RT_SERVICE_ITEM_URL;// 服务协议
			}else{
				url = APP_SERVICE_ITEM_URL;// 服务协议
			}
			TrackObject obj2 = new TrackObject();
			obj2.setEventID("50");
			TrackUtils.trackOnCreate(obj2);
			break;
		case 3: // 特别声明
			pageId="62";
			titleResId = R.string.more_special;//"特别声明";
			if(Utils.isRtApp(this)){
				url = RT_SPECIAL_ANNOUNCEMENT_URL;//特别声明
			}else{
				url = APP_SPECIAL_ANNOUNCEMENT_URL;//特别声明
			}
			TrackObject obj3 = new TrackObject();
			obj3.setEventID("51");
			TrackUtils.trackOnCreate(obj3);
			break;
		case 4: // 优惠券说明
			pageId="63";
			titleResId = R.string.str_coupon_desc;//"优惠券说明";
			if(Utils.isRtApp(this)){
				url = RT_VOUCHER_URL;//优惠券说明
			}else{
				url = APP_VOUCHER_URL;//优惠券说明
			}
			TrackObject obj4 = new TrackObject();
			obj4.setEventID("52");
			TrackUtils.trackOnCreate(obj4);
			break;
		case 5: // 积分说明
			pageId="64";
			titleResId = R.string.more_point_desc;//"积分说明";
			if(Utils.isRtApp(this)){
				url = RT_JIFEN_URL;//积分说明
			}else{
				url = APP_JIFEN_URL;//积分说明
			}
			break;
		case 6:
			titleResId = R.string.buy_overseas_protocol;
			// Type 6 loads a caller-supplied address, read from the "Url" extra.
			url = (String)getIntent().getSerializableExtra("Url");
			break;
		case 7:
			// Type 7 loads the "Url" extra when given, such as a link tapped in the anti-fraud
			// notice, and otherwise the fixed urgent-notice page for the app variant.
			titleResId = R.string.more_zhapian;
			if(getIntent().hasExtra("Url")){
				url = (String)getIntent().getSerializableExtra("Url");
			}else if(Utils.isRtApp(this)){
				url = RT_URGENT_URL;//紧急通知
			}else{
				url = ABOUT_URGENT_URL;//紧急通知
			}
			break;
		default:
			break;
		}

		// Title and URL are applied once after the switch, so each case only has to choose them.
		titleView.setText(titleResId);

		webView.loadUrl(url);
	}


	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back view is the only click handled here.
		case R.id.back:
			back();
			break;
		default:
			break;
		}
	}
}
