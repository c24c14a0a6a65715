/*
 * Shows one of a fixed set of information pages in a WebView, chosen by the integer "Type" intent
 * extra. initViews binds the back button, title and WebView. initListeners then calls loadContent,
 * which maps the type to a title string, a page id, a URL and sometimes a tracking event, and
 * loads that URL. Most types choose between two URLs based on Utils.isRtChannel. A page whose
 * certificate fails validation is not shown, because the client cancels the SSL error.
 */
package com.calmebex.market.account.activity;

import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.Utils;

/**
 * 一般的WebView activity
 */
public class NormalWebActivity extends FNBaseActivity implements View.OnClickListener, Thread.UncaughtExceptionHandler {
	private TextView backView;
	private TextView titleView;
	private WebView webView;

	/**
	 * Client installed before each load. On any certificate error it cancels through the handler,
	 * so the WebView stops the page instead of going on.
	 */
	private WebViewClient webViewClient = new WebViewClient() {
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// 证书有误时不继续加载
			if (handler != null) {
				handler.cancel();
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.rtfn_normal_web_layout;
	}

	@Override
	protected void initViews() {
		super.initViews();

		backView = (TextView) findViewById(R.id.back);

		backView.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		webView = (WebView) findViewById(R.id.webview);
	}

	@Override
	protected void initListeners() {
		super.initListeners();

		// loadContent is called here because it needs titleView and webView, and initViews assigns
		// them.
		loadContent();
	}

	private void loadContent() {
		// A missing extra falls back to 0, the shopping-problem page. Types 0 to 4 also send a
		// Track(2) event numbered 48 to 52. For example, type 2 gives pageId 61 and event 50.
		int type = getIntent().getIntExtra("Type", 0);
		String url = null;
		int title = 0;
		Track track = new Track(2);
		switch (type) {
		case 0://购物问题
			title = R.string.rtfn_more_usual_problem;
			pageId = "59";
			url = Utils.isRtChannel(this)? FNConstants.ApiConfig.rtCommonProblemUrl : FNConstants.ApiConfig.appCommonProblemUrl;
			track.setEventID("48");
			TrackUtils.onTrack(track);
			break;
			
		case 1: //关于
			title = R.string.rtfn_more_about_calmebex;
			pageId = "60";
			url = Utils.isRtChannel(this)? FNConstants.ApiConfig.rtAboutUrl : FNConstants.ApiConfig.appAboutUrl;
			track.setEventID("49");
			TrackUtils.onTrack(track);
			break;

		case 2://服务与协议
			pageId = "61";
			title = R.string.rtfn_more_service_protocol;
			url = Utils.isRtChannel(this)? FNConstants.ApiConfig.rtServiceItemUrl : FNConstants.ApiConfig.appServiceItemUrl;
			track.setEventID("50");
			TrackUtils.onTrack(track);
			break;

		case 3: //违规和专项
			pageId = "62";
			title = R.string.rtfn_more_special;
			url = Utils.isRtChannel(this)? FNConstants.ApiConfig.rtSpecialAnnouncementUrl : FNConstants.ApiConfig.appSpecialAnnouncementUrl;
			track.setEventID("51");
			TrackUtils.onTrack(track);
			break;

		case 4://优惠券说明
			pageId = "63";
			title = R.string.rtfn_str_coupon_desc;
			url = Utils.isRtChannel(this)? FNConstants.ApiConfig.rtVoucherUrl : FNConstants.ApiConfig.appVoucherUrl;
			track.setEventID("52");
			TrackUtils.onTrack(track);
			break;

		case 5://积分说明
			pageId = "64";
			title = R.string.rtfn_more_point_desc;
			url = Utils.isRtChannel(this)? FNConstants.ApiConfig.rtJifenUrl : FNConstants.ApiConfig.appJifenUrl;
			break;

		case 6:
			//跨境消费者保护协议
			title = R.string.rtfn_buy_overseas_protocol;
			// Type 6 has no fixed page. Its URL comes only from the "Url" extra, and no pageId is
			// set.
			url = (String) getIntent().getSerializableExtra("Url");
			break;

		case 7:
			pageId = "83";
			title = R.string.rtfn_more_zhapian;
			// A "Url" extra, such as a link tapped in the anti-fraud notice, is loaded instead of
			// the urgent-notice page.
			url = getIntent().hasExtra("Url") ? (String) getIntent().getSerializableExtra("Url")
					: Utils.isRtChannel(this)? FNConstants.ApiConfig.rtUrgentUrl : FNConstants.ApiConfig.aboutUrgentUrl;
			break;

		case 8:
			//更多-会员说明
			pageId = "87";
			title = R.string.rtfn_more_member_desc;
			url = Utils.isRtChannel(this)? FNConstants.ApiConfig.rtMemberExplainUrl : FNConstants.ApiConfig.appMemberExplainUrl;
			break;

		case 9:
			//更多-会员成长值
			pageId = "88";
			title = R.string.rtfn_more_grow_up;
			url = Utils.isRtChannel(this)? FNConstants.ApiConfig.rtGrowupUrl : FNConstants.ApiConfig.appGrowupUrl;
			break;

		// Types 10 to 13 use one URL whatever the channel, and set no pageId.
		case 10: //账户余额说明
			title = R.string.rtfn_str_account_balance_desc;
			url = FNConstants.ApiConfig.appBalanceUrl;
			break;
			
		case 11: //全国联保服务
			title = R.string.rtfn_more_warranty_service;
			url = FNConstants.ApiConfig.aboutAcppUrl;
			break;
		case 12: //门店自提
			title = R.string.rtfn_pick_up_in_shop;
			url = FNConstants.ApiConfig.aboutInStorePickupUrl;
			break;
		case 13:
			title = R.string.rtfn_more_ant_check_instalment;
			url = FNConstants.ApiConfig.appHuabeiDescUrl;
			break;
			
			

		default:
			break;
		}

		titleView.setText(title);

		// The client is set before loadUrl, so the first load already goes through the SSL
		// handler.
		webView.setWebViewClient(webViewClient); // SSL证书问题，设置WebViewClient
		webView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		// Only the back view is registered with this listener, in initViews.
		switch (v.getId()) {
		case R.id.back:
			back();
			break;
		default:
			break;
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
	}

}
