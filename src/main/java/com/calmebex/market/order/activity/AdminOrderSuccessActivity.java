/*
 * Shows the screen reached after an order is submitted or paid. It reads an order id or a
 * serialized OrderAdminInfo, a nonzero type and a fast-mode flag from the launch intent, fetches
 * the order detail by id, and gives the result to OrderSuccessAdapter as a header row. Once the
 * header is shown, the order's item sequence string drives a second request, and the first
 * recommendation group it returns is appended below the header. The adapter reports clicks through
 * the listener methods here, which log Track events keyed by the type and then open order detail,
 * home, web pages, merchandise detail or the cart dialog. The fast flag picks the theme and which
 * home and cart entry points are used.
 */
package com.calmebex.market.order.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calmebex.market.R;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.common.bean.NetRecommendList;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.common.bean.newbean.RecResponse;
import com.calmebex.market.common.bean.newbean.RecommendInfo;
import com.calmebex.market.common.bigdata.ApiRequestBuilder;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.oldBase.CalmebexActivityWithBack;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.home.activity.MainFastMatchActivity;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.calmebex.market.order.adapter.ordersuccess.OrderSuccessAdapter;
import com.calmebex.market.order.adapter.ordersuccess.row.RecommendItemRow;
import com.calmebex.market.order.api.OrderRequestApi;
import com.calmebex.market.order.bean.OrderAdminInfo;
import com.calmebex.market.shopcart.a.ShopcartDialog;
import com.calmebex.market.shopcart.callback.DefaultCartCallback;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.view.FNNavigationBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Adapter click listener for the success list; it also handles the back-to-top button through
 * View.OnClickListener.
 */
public class AdminOrderSuccessActivity extends CalmebexActivityWithBack
		implements View.OnClickListener, OrderSuccessAdapter.OrderSuccessListener {

	private static final String TAG = "com.calmebex.market.order.activity.AdminOrderSuccessActivity";
	/**
	 * Key shared by startWithOrderInfo and initData, so the two sides always agree on it.
	 */
	private static final String EXTRA_ORDER_RESPONSE_INFO = "OrderResoponIfno";
	private static final String EXTRA_TYPE = "type";
	private static final String EXTRA_ORDER_ID = "orderId";
	private static final String EXTRA_FAST = "fast";
	/**
	 * Read from the launch intent in handleSavedState; it selects the fast theme, the fast adapter
	 * mode and the fast-mode navigation targets.
	 */
	private boolean isFast = false;

	/** 提交订单成功 */
	public static final int TYPE_SUBMIT_SUCCESS = 1;
	/** 支付成功 */
	public static final int TYPE_PAY_SUCCESS = 2;

	public static final int TYPE_SUBMIT_ALT = 1;

	private ListView listView;
	/**
	 * Bitmap loader created in initViews and handed to the adapter; onDestroy releases it and sets
	 * it to null.
	 */
	private com.lidroid.xutils.BitmapUtils pageResource;

	private ImageView backTopView;
	/**
	 * Set only while an add-to-cart dialog is open. onActivityResult gives the next result to it
	 * and clears it, so a non-null value means the result is the dialog's and not the web page's.
	 */
	private ShopcartDialog shopcartDialog;

	/**
	 * Assigned only from a successful detail response (initData reads the intent's copy into a
	 * local), so until then onGoOrderClick and onNoticeImageClick do nothing.
	 */
	private OrderAdminInfo orderAdminInfo;
	private OrderSuccessAdapter adapter;

	/**
	 * Built when recommendations arrive, holding the response's abtest value under "rmd"; null
	 * before that, and attached to every tracked recommendation click.
	 */
	private Map<String, String> abtestParams;

	private String orderId;
	private int type;

	/**
	 * Launches by order id; type must be nonzero or initData finishes the activity at once.
	 */
	public static void startWithOrderId(Context context, String orderId,
			int type, boolean fast) {
		Intent t = new Intent(context, AdminOrderSuccessActivity.class);
		t.putExtra(EXTRA_TYPE, type);
		t.putExtra(EXTRA_ORDER_ID, orderId);
		t.putExtra(EXTRA_FAST, fast);
		context.startActivity(t);
	}

	/**
	 * Passes the order as a Serializable extra; initData only takes its order id, which is then
	 * used to fetch a fresh detail.
	 */
	public static void startWithOrderInfo(Context context,
			OrderAdminInfo orderAdminInfo, int type, boolean fast) {
		Intent t = new Intent(context, AdminOrderSuccessActivity.class);
		t.putExtra(EXTRA_TYPE, type);
		t.putExtra(EXTRA_ORDER_RESPONSE_INFO, orderAdminInfo);
		t.putExtra(EXTRA_FAST, fast);
		context.startActivity(t);

	}

	@Override
	protected int getLayoutId() {
		return R.layout.rtfn_activity_pay_ondeliver_submit_ok;
	}

	@Override
	protected boolean handleSavedState(Bundle savedInstanceState) {
		// The fast flag is read and its theme applied before calling super, because setTheme only
		// affects views inflated after it.
		isFast = getIntent().getBooleanExtra(EXTRA_FAST, false);
		if (isFast) {
			setTheme(R.style.rtfn_FastTheme);
		} else {
			setTheme(R.style.rtfn_AppTheme);
		}
		return super.handleSavedState(savedInstanceState);
	}

	@Override
	protected void initData() {
		super.initData();
		OrderAdminInfo orderAdminInfo = (OrderAdminInfo) getIntent()
				.getSerializableExtra(EXTRA_ORDER_RESPONSE_INFO);
		// An absent type comes back as 0, which the check below treats as invalid.
		type = getIntent().getIntExtra(EXTRA_TYPE, 0);
		orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);

		// When launched with an object, the id is taken from it, so both launchers end up with an
		// id whenever the object carries one.
		if (orderId == null) {
			if (orderAdminInfo != null) {
				orderId = orderAdminInfo.getOrderId();
			}
		}

		// Needs a nonzero type and either an id or an object; for example startWithOrderId("A", 2,
		// false) passes, while a missing type gives 0 and finishes.
		if ((orderAdminInfo == null && orderId == null) || type == 0) {
			finish();
		}

	}

	@Override
	protected void initViews() {
		// Submit success gets page id "29" and any other type "126"; onKeyDown reuses pageId for
		// its back-key event.
		if (type == TYPE_SUBMIT_SUCCESS) {
			pageId = "29";
		} else {
			pageId = "126";
		}
		pageResource = Utils
				.createBitmapUtils(this,
						"com.calmebex.market.order.activity.AdminOrderSuccessActivity");
		backTopView = (ImageView) findViewById(R.id.img_backTop);
		backTopView.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.success_list);
		adapter = new OrderSuccessAdapter(this, type, isFast, pageResource, this);
		listView.setAdapter(adapter);
		// The back-to-top button is shown only while the first visible row is a recommendation
		// row, that is, after scrolling past the header.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				if (adapter != null) {
					if (adapter.getItem(firstVisibleItem) instanceof RecommendItemRow) {
						backTopView.setVisibility(View.VISIBLE);
					} else {
						backTopView.setVisibility(View.GONE);
					}
				}
			}
		});

		// The detail is fetched whenever an id is known, also when an OrderAdminInfo was passed
		// in.
		if (orderId != null) {

			OrderRequestApi.getInstance().sendOrderDetail(orderId,
					new RequestCallback() {
						@Override
						public void onSuccess(int requestCode,
								ApiResponse response, boolean isfromCache,
								String responseString) {

							if (response.isOperationSuccessful()) {
								OrderAdminInfo orderInfo = (OrderAdminInfo) response
										.getBody();
								if (orderInfo != null) {
									orderAdminInfo = orderInfo;
									String tuanMessage = orderAdminInfo
											.getTuan_url();
									// When the order has a tuan url, that page opens with request
									// code 1 instead of the header, so no recommendations load;
									// coming back from it with no cart dialog open sends the user
									// home via onActivityResult.
									if (!Utils.isEmpty(tuanMessage)) {
										AppWebActivity.startForResult(activity, tuanMessage, 1);
									} else {
										showOrderInfo(orderAdminInfo);
									}
									// The alert notice dialog is shown in both branches above.
									if (!Utils.isEmpty(orderInfo
											.getAlertNotice())) {
										showAlertDialog(orderInfo
												.getAlertNotice());
									}
								}
							} else {
								// A failed operation shows the server's error text and leaves the
								// list empty.
								ToastUtils.showShortToast(response.errorDesc);
							}
						}

						@Override
						public void onError(int requestCode, int errorCode,
								String errorDesc, String responseString) {
							ToastUtils.showShortToast(errorDesc);

						}

					});
		}
		// Exceptions from tracking are ignored so they cannot stop initViews.
		try {
			Track track = new Track(2);
			track.setEventID("62");
			TrackUtils.onTrack(track);
		} catch (Exception ex) {
			// swallowed
		}
	}

	/**
	 * The header is added before recommendations are requested, so recommendation rows always land
	 * below it.
	 */
	private void showOrderInfo(OrderAdminInfo orderInfo) {

		adapter.addHeader(orderInfo);
		adapter.notifyDataSetChanged();

		loadRecommendations(orderInfo);

	}

	private void loadRecommendations(OrderAdminInfo orderInfo) {
		String itemSeqs = orderInfo.getItemSeqs();
		// An empty item sequence string sends no request and the list keeps only the header;
		// request errors are ignored too.
		if (!Utils.isEmpty(itemSeqs)) {
			ApiRequestBuilder.getInstance().buildBuyAgainRequest(itemSeqs, new RequestCallback() {
				@Override
				public void onSuccess(int requestCode, ApiResponse response,
									  boolean isfromCache, String responseString) {
					// abtestParams is filled before showRecommendations runs so the adapter
					// receives it with the items.
					NetRecommendList netInfo = (NetRecommendList) response;
					RecResponse recResponse = netInfo.getBody();
					abtestParams = new HashMap<String, String>();
					abtestParams.put("rmd", netInfo.abtest);
					showRecommendations(recResponse);
				}

				@Override
				public void onError(int requestCode, int errorCode, String errorDesc, String responseString) {

				}
			});
		}

	}

	private void showRecommendations(RecResponse recResponse) {
		if (recResponse != null) {
			ArrayList<RecommendInfo> list = recResponse.getRecommendList();
			// Only the first recommendation group's merchandise is shown; a null response or empty
			// list adds nothing.
			if (!Utils.isEmpty(list)) {
				ArrayList<Merchandise> merchandiseList = list.get(0)
						.getMerchandiseList();
				adapter.addRecommendations(merchandiseList, abtestParams);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * A single close button; pressing it only dismisses the dialog.
	 */
	private void showAlertDialog(String content) {
		new MaterialDialog.Builder(this).content(content)
				.positiveText(R.string.rtfn_close)
				.callback(new MaterialDialog.ButtonCallback() {

					@Override
					public void onPositive(MaterialDialog dialog) {
						super.onPositive(dialog);
					}

				}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A pending cart dialog takes any result first; otherwise request code 1, used for the
		// tuan web page, leads home.
		if (shopcartDialog != null) {
			shopcartDialog.onActivityResult(requestCode, resultCode, data);
			shopcartDialog = null;
		} else {
			if (requestCode == 1) {

				MainActivity.startHome(activity);

			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Logs a page view on every resume with page and column ids chosen by type; orderId + ""
		// becomes "null" when there is no id.
		try {
			//统计
			if(type == TYPE_SUBMIT_SUCCESS){
				Track track = new Track(1);
				track.setPage_id("29").setPage_col("5039").setTrack_type("1").
						setEntry_method("1").setCol_pos_content(orderId + "");
				TrackUtils.onTrack(track);
			}else if(type == TYPE_PAY_SUCCESS){
				Track track = new Track(1);
				track.setPage_id("126").setPage_col("5064").setTrack_type("1")
						.setCol_pos_content(orderId + "");
				TrackUtils.onTrack(track);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the loader that was shared with the adapter.
		Utils.releaseBitmapUtils(pageResource);
		pageResource = null;
	}

	@Override
	public void setupNavigationBar(FNNavigationBar titlebarView) {
		super.setupNavigationBar(titlebarView);
		showNavigationBar();
		// Other type values keep the default title.
		if (type == TYPE_SUBMIT_SUCCESS) {
			setTitle(R.string.rtfn_order_success_title_submit_success);
		} else if (type == TYPE_PAY_SUCCESS) {
			setTitle(R.string.rtfn_order_success_title_pay_success);
		}
		getNavigationLine().setBackgroundColor(
				getResources().getColor(R.color.rtfn_sep_line_color));
		// Fast mode opens the fast cart; otherwise MainActivity is started with flag 1 and
		// CLEAR_TOP, which finishes activities above an existing MainActivity.
		getLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isFast) {
					MainFastMatchActivity.launchCart(AdminOrderSuccessActivity.this);
				} else {
					Intent intent = new Intent(AdminOrderSuccessActivity.this,
							MainActivity.class);
					intent.putExtra("flag", 1);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}


			}
		});

		getNavigationBar().showTitleBarRight();

		// The go-home icon logs a type-specific event and then always goes to the normal home,
		// even in fast mode.
		getNavigationBar().getIvGoHomeTitleBar().setVisibility(View.VISIBLE);
		getNavigationBar().getIvGoHomeTitleBar().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					//统计
					if(type == TYPE_SUBMIT_SUCCESS){
						Track track = new Track(1);
						track.setPage_id("29").setPage_col("5077").setTrack_type("2");
						TrackUtils.onTrack(track);
					}else if(type == TYPE_PAY_SUCCESS){
						Track track = new Track(1);
						track.setPage_id("126").setPage_col("5077").setTrack_type("2");
						TrackUtils.onTrack(track);
					}
				} catch (Exception e) {
				}

				MainActivity.startHome(activity);
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key logs an event, then navigates like the left button; returning true consumes
		// the key, so the default finish is skipped.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Track track = new Track(1);
			track.setPage_col("7").setTrack_type("2").setPage_id(pageId);
			TrackUtils.onTrack(track);

			if (isFast) {
				MainFastMatchActivity.launchCart(AdminOrderSuccessActivity.this);
			} else {
				Intent intent = new Intent(AdminOrderSuccessActivity.this,
						MainActivity.class);
				intent.putExtra("flag", 1);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onGoOrderClick() {
		// Does nothing until the detail response has set orderAdminInfo.
		if (orderAdminInfo != null) {
			if (isFast) {
				OrderDetailActivity.startOperateAsFast(activity, orderAdminInfo.getOrderId());
			} else {
				OrderDetailActivity.startWithOrder(activity, orderAdminInfo.getOrderId());
			}
		}

	}

	@Override
	public void onGoHomeClick() {
		if (isFast) {
			MainFastMatchActivity.launchHome(activity);
		} else {
			MainActivity.startHome(activity);
		}
	}

	@Override
	public void onWarningLinkClick(String link) {
		// Links that Utils.isUrl rejects are ignored.
		if (Utils.isUrl(link)) {
			AppWebActivity.startWithContent(activity, link);
		}
	}

	@Override
	public void onItemClick(Merchandise data, int pos) {
		String smSeq = data.getSm_seq();
		int saleType = data.getSaleType();
		// The click is tracked only when sm_seq is non-empty, with column ids chosen by type; the
		// navigation below runs either way.
		if (!Utils.isEmpty(smSeq)) {
			if (type == TYPE_SUBMIT_SUCCESS) {
				Track track = new Track(1);
				track.setPage_id("29").setPage_col("TJMC0017")
						.setTrack_type("2").setCol_position(pos + "")
						.setCol_pos_content(smSeq).setAbtest(abtestParams);
				TrackUtils.onTrack(track);
			} else {
				Track track = new Track(1);
				track.setPage_id("126").setPage_col("TJMC0036")
						.setTrack_type("2").setCol_position(pos + "")
						.setCol_pos_content(smSeq).setAbtest(abtestParams);
				TrackUtils.onTrack(track);
			}
		}

		// Merchandise detail reads saleType and merchandiseId; fast mode routes the same intent
		// through startFastDetail.
		Intent intent = new Intent(activity, MerDetailActivity.class);

		intent.putExtra("saleType", saleType);
		intent.putExtra("merchandiseId", smSeq);
		if (isFast) {
			MerDetailActivity.startFastDetail(activity, intent);
		} else {
			startActivity(intent);
		}
	}

	@Override
	public void onUploadIdCardClick(String idCardNo) {
		UploadIdCardActivity.start(this, idCardNo);
	}

	@Override
	public void onAddToCartClick(Merchandise data, int pos) {
		// Kept in a field so onActivityResult can give it the results it starts.
		shopcartDialog = ShopcartDialog.newInstance(18,
				data.getSm_seq());
		shopcartDialog.setMerchandise(data);
		// Passes the screen's fast flag on to the dialog.
		if (isFast) {
			shopcartDialog.setFast(true);
		} else {
			shopcartDialog.setFast(false);
		}
		shopcartDialog.showWithListener(getSupportFragmentManager(),
				new DefaultCartCallback() {
					@Override
					public void onError(int errorCode, String errorMsg) {

					}

					@Override
					public void onProgress(int count) {

					}

					@Override
					public void onSuccess(boolean sucess) {
					}
				});
	}

	@Override
	public void onExtraClick() {
		// Same as the left button's normal path, and used even in fast mode.
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("flag", 1);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void onNoticeImageClick() {
		try {
			//统计
			if(type == TYPE_SUBMIT_SUCCESS){
				Track track = new Track(1);
				track.setPage_id("29").setPage_col("5081").setTrack_type("2");
				TrackUtils.onTrack(track);
			}else if(type == TYPE_PAY_SUCCESS){
				Track track = new Track(1);
				track.setPage_id("126").setPage_col("5081").setTrack_type("2");
				TrackUtils.onTrack(track);
			}
		} catch (Exception e) {
		}
		if (orderAdminInfo != null) {
			// Link type 0 opens inside the app's web view; any other value goes to whichever app
			// handles ACTION_VIEW for that URI.
			if (orderAdminInfo.getNotice_msg_image_link_type() == 0) {
				AppWebActivity.startWithContent(activity, orderAdminInfo.getNotice_msg_image_link());
			} else {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(orderAdminInfo.getNotice_msg_image_link());
				intent.setData(content_url);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_backTop:
				if (listView != null) {
					// Scrolls the list back to its first row, the header.
					listView.setSelection(0);
				}
				break;
		}

	}
}
