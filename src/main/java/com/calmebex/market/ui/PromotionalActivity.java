/*
 * Shows a paged grid of merchandise for one campaign, identified by the "campSeq" intent extra,
 * under a header with the campaign name and its HTML description. Users can open a product, add it
 * to the cart with a fly-to-cart animation, or open the cart from a floating button. The first
 * resume after onCreate or onNewIntent loads page 1, and scrolling to the bottom while idle loads
 * the next page; both go through buildRequestParams, then loadPromotions, then
 * InnerResponseCallbackListener, which hands successes to onEntityLoaded. pageIndex,
 * totalPageCount, hasResumed and emptyState are static, so every instance of this activity shares
 * them.
 */
package com.calmebex.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calmebex.market.R;
import com.calmebex.market.adapter.MerchandiseGridAdapter;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.detail.activity.SpecificationActivity;
import com.calmebex.market.network.ApiRequest;
import com.calmebex.market.network.ApiUrls;
import com.calmebex.market.network.ParamEncoder;
import com.calmebex.market.network.RequestSender;
import com.calmebex.market.network.ResponseCallback;
import com.calmebex.market.parser.TypeWrapper;
import com.calmebex.market.track.olds.TrackObject;
import com.calmebex.market.track.olds.TrackUtils;
import com.calmebex.market.utils.CartCountHelper;
import com.calmebex.market.utils.Constant;
import com.calmebex.market.utils.NetworkUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.ViewSetupUtils;
import com.calmebex.market.view.HeaderGridView;
import com.calmebex.market.view.LoadingDialog;
import com.wellavia.datamodel.valuebean.bean.CampMain;
import com.wellavia.datamodel.valuebean.bean.EmptyEntity;
import com.wellavia.datamodel.valuebean.bean.IEntity;
import com.wellavia.datamodel.valuebean.bean.LoginBean;
import com.wellavia.datamodel.valuebean.bean.Merchandise;
import com.wellavia.datamodel.valuebean.bean.MerchandiseMain;
import com.wellavia.datamodel.valuebean.bean.PromotionalEntity;
import com.wellavia.datamodel.valuebean.bean.ShopcartItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 满就减/折/送的商品列表
 */
public class PromotionalActivity extends BaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		MerchandiseGridAdapter.OnMerchandiseActionListener, Thread.UncaughtExceptionHandler {

	/**
	 * Created in onCreate and handed to the grid adapter; onDestroy clears it and drops the
	 * reference.
	 */
	private com.lidroid.xutils.BitmapUtils bitmapUtils;
	private LinearLayout backButton;
	private TextView titleText;
	private View merchEmptyView;
	private View netErrorLabel;
	private HeaderGridView merchandiseList;
	private View headerView;
	private TextView promoTitleView;
	private TextView descriptionView;
	private MerchandiseGridAdapter merchandiseAdapter;
	/**
	 * Backing list shared with merchandiseAdapter; pages are appended to it and resetPaging
	 * empties it, and the adapter only sees changes after refreshList notifies it.
	 */
	private ArrayList<Merchandise> merchandiseSet;
	/**
	 * At most one dialog is held here, because showLoading dismisses any previous one before
	 * creating a new one.
	 */
	private LoadingDialog loadingDialog;

	private final static String TAG = "com.calmebex.market.ui.PromotionalActivity";
	private final static int PAGE_SIZE = 10;
	private final static int DEFAULT_MODE = 0;
	/**
	 * While false, the next onResume clears the list and reloads from page 1. onCreate and
	 * onNewIntent set it false, and onResume and onActivityResult set it true.
	 */
	private static boolean hasResumed = false;
	/**
	 * 1 means the load worked but returned no items, 2 means a network or server failure, and 0
	 * means not decided yet. It is read only when the list is empty, and 0 leaves the grid and
	 * placeholders as they are.
	 */
	static int emptyState = 0;
	/**
	 * Results with this code and a non-null data Intent make onActivityResult reload from page 1.
	 */
	public static int REFRESH_REQUEST_CODE = 0xF01;
	/**
	 * Used when opening product details; onActivityResult does not reload for it, but it sets
	 * hasResumed so the following onResume only refreshes visibility.
	 */
	public static int DETAIL_REQUEST_CODE = 0xF02;
	/**
	 * Number of the last page requested. buildRequestParams pre-increments it, every failure path
	 * decrements it, and resetPaging sets it to 0.
	 */
	private static int pageIndex = 0;
	/**
	 * Taken from the response total on each page and compared against pageIndex to stop scroll
	 * loading.
	 */
	private static int totalPageCount = 0;
	ViewGroup decorView;
	/**
	 * Full-window overlay that hosts the view flying to the cart; animateToCart creates a new one
	 * on each call.
	 */
	private ViewGroup mAnimMask;
	ImageView flyImageView;
	/**
	 * Shown only while a scroll-triggered page loads; every result path hides it again.
	 */
	View footerLoadingView;
	/**
	 * onBackPressed only restores grid focus when this differs from DEFAULT_MODE; otherwise back
	 * leaves the screen.
	 */
	private int listFocusState = -1;

	/**
	 * Sent as the "campSeq" request parameter and as the tracked page content.
	 */
	private String strCampSeq;

	/**
	 * Cart shortcut, visible only while the list has items; its window position is also the end
	 * point of the fly animation.
	 */
	private View floatwindow;
	private TextView cartNumText;

	/**
	 * Wires the views before any load starts; the first load happens in onResume, which onCreate
	 * sets up by clearing hasResumed and emptyState.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promotional);
		ViewSetupUtils.setup((ViewGroup) findViewById(R.id.root), this);
		bitmapUtils = Utils.initBitmapUtils(this, TAG);
		Intent intent = getIntent();
		strCampSeq = intent.getStringExtra("campSeq");
		backButton = (LinearLayout) findViewById(R.id.back);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(getString(R.string.campaign_title));
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Paging is cleared here before onBackPressed so a later visit starts again from
				// page 1.
				resetPaging();
				onBackPressed();
			}
		});
		// 缺省显示
		merchEmptyView = findViewById(R.id.merch_empty_view);
		netErrorLabel = findViewById(R.id.net_error_label);
		merchandiseList = (HeaderGridView) findViewById(R.id.merchandise_list);
		// 设置监听滑动
		merchandiseList.setOnScrollListener(this);
		// 设置footerView
		footerLoadingView = this.getLayoutInflater().inflate(
				R.layout.listview_footer_loading, null);
		// 初始化GridView的Header
		headerView = this.getLayoutInflater().inflate(
				R.layout.gridview_header, null);
		promoTitleView = (TextView) headerView.findViewById(R.id.promo_title);
		descriptionView = (TextView) headerView.findViewById(R.id.description);
		// Header and footer are added with isSelectable false, so they are not treated as
		// selectable grid items.
		merchandiseList.addHeaderView(headerView, null, false);
		merchandiseList.addFooterView(footerLoadingView,null,false);
		// The footer starts hidden and is shown only during scroll loads.
		footerLoadingView.setVisibility(View.GONE);
		// 初始化gridView的适配器
		merchandiseSet = new ArrayList<Merchandise>();
		merchandiseAdapter = new MerchandiseGridAdapter(this,
				bitmapUtils, merchandiseSet);
		merchandiseList.setAdapter(merchandiseAdapter);

		merchandiseList.setOnItemClickListener(this);
		merchandiseAdapter.setOnMerchandiseActionListener(this);

		floatwindow = (View) findViewById(R.id.floatwindow);
		floatwindow.setVisibility(View.GONE);
		floatwindow.setOnClickListener(this);
		cartNumText = (TextView)findViewById(R.id.good_list_shopping_cart_num);
		// Resetting the shared statics makes the coming onResume reload page 1 and start with no
		// placeholder chosen.
		listFocusState = DEFAULT_MODE;
		hasResumed = false;
		emptyState = 0;
		// Keeps the cart badge current when the cart changes through CartCountHelper.
		CartCountHelper.getInstance(this).registerCartListener(this, cartChangeListener);// 设置购物车改变的回调监听

		TrackObject page = new TrackObject();
		page.setEventID("8").setTagName("4001")
				.setResult("1")
				.setPageContent(strCampSeq);
		TrackUtils.trackOnCreate(page);
	}

	@Override
	protected void onDestroy() {
		// The bitmap cache is released before super.onDestroy, and the field is nulled so it is
		// not reused.
		Utils.clearBitmapUtils(bitmapUtils);
		bitmapUtils = null;
		super.onDestroy();
	}

	/**
	 * 将分页数据和和底层数据清空
	 */
	private void resetPaging() {
		// With pageIndex at 0, the next buildRequestParams sends page 1. The list is cleared
		// without notifying the adapter, so the grid shows the change only after refreshList or a
		// later append.
		pageIndex = 0;
		merchandiseSet.clear();
	}

	@Override
    protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	    // The onResume that follows onNewIntent then reloads from page 1 for the new campSeq.
	    hasResumed = false;
	    emptyState = 0;
	    // 获取活动编号参数
	    strCampSeq = intent.getStringExtra("campSeq");
	    titleText.setText(getString(R.string.campaign_title));

	    TrackObject page = new TrackObject();
	    page.setEventID("8").setTagName("4001")
	            .setTrackType("1")
	            .setResult("1")
				.setPageContent(strCampSeq);
	    TrackUtils.trackOnCreate(page);
    }

	/**
	 * The adapter must be notified before visibility is recomputed, because updateViewVisibility
	 * reads the size of the same list.
	 */
	private void refreshList() {
		merchandiseAdapter.notifyDataSetChanged();
		updateViewVisibility();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On a fresh start the list is emptied first. Since emptyState is 0, refreshList only
		// hides the cart button, and then page 1 is requested with a loading dialog.
		if (!hasResumed) {
			resetPaging();
			refreshList();
			HashMap<String, Object> params = buildRequestParams(strCampSeq);
			loadPromotions(params, true);
		} else {
			// When returning from another screen, the data is kept and only the placeholders are
			// re-evaluated.
			updateViewVisibility();
		}
		hasResumed = true;
		// The badge is refreshed on every resume because the cart may have changed on other
		// screens.
		updateCartBadge();

		TrackUtils.trackOnResume("8");
	}

	/**
	 * With items present, the grid and cart button show and both placeholders hide. With an empty
	 * list, the cart button hides and emptyState picks the placeholder: for example, 2 shows the
	 * network error label, and 0 changes nothing else.
	 */
	final void updateViewVisibility() {
		if (merchandiseSet != null && merchandiseSet.size() > 0) {
			// 网络良好无异常
			netErrorLabel.setVisibility(View.GONE);
			merchEmptyView.setVisibility(View.GONE);
			merchandiseList.setVisibility(View.VISIBLE);
			floatwindow.setVisibility(View.VISIBLE);
		} else {
			floatwindow.setVisibility(View.GONE);
			// 商品视图模块
			if (emptyState == 1) {
				// 显示网络良好，但是没有商品
				merchandiseList.setVisibility(View.GONE);
				netErrorLabel.setVisibility(View.GONE);
				merchEmptyView.setVisibility(View.VISIBLE);
			} else if (emptyState == 2) {
				// 显示网络错误
				merchandiseList.setVisibility(View.GONE);
				netErrorLabel.setVisibility(View.VISIBLE);
				merchEmptyView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 根据参数的类型,构建请求参数
	 *
	 * @param strCampSeq
	 */
	private HashMap<String, Object> buildRequestParams(String strCampSeq) {
		// Every page request carries the city code and token along with campSeq, a fixed page size
		// of 10, and the next page number.
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		// 公共参数设置
		String cityCode = Constant.getCityCode(this);
		String token = Utils.getToken(this);
		paramsMap.put("cityCode", cityCode);
		paramsMap.put("token", token);
		paramsMap.put("campSeq", strCampSeq);
		paramsMap.put("onePageSize", PAGE_SIZE);
		// Advances pageIndex on every call. Failure paths step it back so the page is requested again.
		// Starting from 0 it sends 1 and leaves pageIndex at 1.
		paramsMap.put("pageIndex", ++pageIndex);
		return paramsMap;
	}

	/**
	 * Any open dialog is dismissed before a new one is shown, so repeated loads never stack
	 * dialogs.
	 */
	final void showLoading() {
		if (loadingDialog != null)
			loadingDialog.dismiss();
		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
	}

	/**
	 * The reference is nulled so showLoading and onPause can both call this safely.
	 */
	final void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * 获取满就减/折/送的促销商品列表
	 *
	 * @param map
	 * @param showDialog
	 */
	private void loadPromotions(HashMap<String, Object> map, boolean showDialog) {
		// 无网络时
		if (!NetworkUtils.isNetworkAvailable(this)) {
			// Offline, nothing is sent. The loading flag and footer are cleared so scrolling can
			// try again.
			Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT).show();
			loadingMore=false;
			footerLoadingView.setVisibility(View.GONE);
			// Undoes the increment from buildRequestParams: if page 3 was requested offline,
			// pageIndex goes back to 2 and the next scroll asks for page 3 again.
			pageIndex--;
			emptyState = 2;
			updateViewVisibility();
		} else {
			// Only page-1 loads pass true; scroll loads show the footer instead of a dialog.
			if (showDialog) {
				showLoading();
			}
			// The parameter map is encoded, then sent to the campaign merchandise endpoint, and
			// the response is parsed as a PromotionalEntity.
			String params = ParamEncoder.encode(this, map);
			ApiRequest entity = new ApiRequest(this,
					ApiUrls.CAMP_MERCHANDISE, params, new TypeWrapper(PromotionalEntity.class ));
			RequestSender sender = new RequestSender();
			sender.send(this, false, entity, new InnerResponseCallbackListener(showDialog));
		}
	}

	/**
	 * 添加新获取的商品列表
	 *
	 * @param merchList
	 */
	private void appendMerchandise(ArrayList<Merchandise> merchList) {
		// An empty or null page marks the result as "no items" without notifying the adapter.
		if (merchList != null && merchList.size() != 0) {
			merchandiseSet.addAll(merchList);
			refreshList();
		} else {
			emptyState = 1;
		}
	}

	/**
	 * Runs after a successful response. It updates the page total, binds the header, prefixes
	 * image paths, and appends items. The dialog is dismissed on every branch, and the footer is
	 * hidden first.
	 */
	private void onEntityLoaded(PromotionalEntity entity, boolean showDialog) {
		footerLoadingView.setVisibility(View.GONE);
		if (entity != null) {
			// Refreshed from every page, so the stop condition in onScrollStateChanged follows the
			// latest server value.
			totalPageCount = entity.getTotal();
			// 1.活动头信息获取
			ArrayList<CampMain> headerSet = entity.getCamp_main();
			if (headerSet != null && headerSet.size() > 0) {
				// Only the first CampMain entry is shown in the header.
				bindCampaignHeader(headerSet);
			}
			// 2.商品列表的获取
			ArrayList<Merchandise> merchList = entity.getMerchandiseList();
			if (merchList != null && merchList.size() > 0) {
				for (Merchandise merchandise : merchList) {
					// Each relative picture path gets the response's base prefix: base "img/" with
					// "a.jpg" becomes "img/a.jpg".
					merchandise.setSm_pic(String.format("%s%s",
							entity.getPicUrlBase(), merchandise.getSm_pic()));
				}
				appendMerchandise(merchList);
			} else {
				// An empty page marks "no items", but if earlier pages are in the list,
				// updateViewVisibility keeps the grid visible.
				emptyState = 1;
				refreshList();
			}
		} else {
			emptyState = 1;
		}
		dismissLoading();
	}

	private void bindCampaignHeader(ArrayList<CampMain> headerSet) {
		// The caller guarantees the list is non-empty; the description is HTML and is rendered
		// through Html.fromHtml.
		CampMain header = headerSet.get(0);
		promoTitleView.setText(header.getCamp_name());
		descriptionView.setText(Html.fromHtml(header.getHtml_descr()));
	}

	/**
	 * Each result path clears loadingMore and hides the footer. Each failure path also steps
	 * pageIndex back exactly once so the same page is retried.
	 */
	private class InnerResponseCallbackListener implements
			ResponseCallback {

		private boolean showDialog;

		public InnerResponseCallbackListener(boolean show) {
			showDialog = show;
		}

		@Override
		public void onResponseSuccess(IEntity entity, String originalData,
				String message) {
			// Cleared before the entity is processed, so another bottom scroll can start the next
			// page.
			loadingMore=false;
			onEntityLoaded((PromotionalEntity) entity, showDialog);
		}

		@Override
		public void onResponseFal(IEntity entity, String originalData,
				String message) {
			loadingMore=false;
			// Server failure: the page number is undone, and the network error label shows if
			// nothing has loaded yet.
			pageIndex--;
			footerLoadingView.setVisibility(View.GONE);
			emptyState = 2;
			updateViewVisibility();
			dismissLoading();
		}

		@Override
		public void onResponseError(final IEntity entity,
				final String originalData, final String message) {
			loadingMore=false;
			footerLoadingView.setVisibility(View.GONE);
			// With an entity, the page is undone here and an auth-error state starts
			// re-authorisation. Without one, onErrors does the undo, so each path decrements only
			// once.
			if (entity != null) {
				pageIndex--;
				String response = entity.getResponseState();
				if (EmptyEntity.hasAuthError(response)) {
					// 重新授权
					LoginBean.toAuth(PromotionalActivity.this, entity);
				}
			} else {
				onErrors(message);
			}
			dismissLoading();
		}

		@Override
		public void onErrors(String message) {
			loadingMore=false;
			pageIndex--;
			footerLoadingView.setVisibility(View.GONE);
			dismissLoading();
			emptyState = 2;
			updateViewVisibility();
		}
	}

	@Override
	public void onClick(View v) {
		// The floating cart button opens CartActivity tagged with fromType "8".
		switch (v.getId()) {
		case R.id.floatwindow:
			Intent intent = new Intent(this, CartActivity.class);
			intent.putExtra("fromType", "8");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// onActivityResult runs before onResume, so setting hasResumed here stops onResume from
		// reloading on return. A REFRESH_REQUEST_CODE result with data reloads from page 1 right
		// away.
		hasResumed = true;
		if (data != null && requestCode == REFRESH_REQUEST_CODE) {
			resetPaging();
			HashMap<String, Object> params = buildRequestParams(strCampSeq);
			loadPromotions(params, true);
		}
	}

	/**
	 * onPause 将加载对话框关闭
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Closing the dialog here keeps it from staying up while the activity is not in front.
		dismissLoading();
		TrackUtils.trackOnPause("8");
	}

	@Override
	public void onBackPressed() {
		// A non-default focus state is reset and focus returned to the grid; only in the default
		// state does back clear paging and leave.
		if (listFocusState != DEFAULT_MODE) {
			listFocusState = DEFAULT_MODE;
			merchandiseList.setFocusable(true);
			merchandiseList.setFocusableInTouchMode(true);
			merchandiseList.requestFocus();
			merchandiseList.requestFocusFromTouch();
		} else {
			resetPaging();
			super.onBackPressed();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Each item view carries its Merchandise as its tag. The detail screen receives the sale
		// type, sequence, the cart badge's current text as buyNum, and fromType "8".
		int id_list = ((GridView) parent).getId();
		if (id_list == R.id.merchandise_list) {
			String merchSeq = ((Merchandise) view.getTag()).getSm_seq();
			int saleType = ((Merchandise) view.getTag()).getSaleType();
			Intent intent = new Intent(this, MerDetailActivity.class);
			intent.putExtra("saleType", saleType);
			intent.putExtra("merchandiseId", merchSeq);
			intent.putExtra("buyNum",cartNumText.getText().toString());
			intent.putExtra("fromType", "8");
			startActivityForResult(intent, DETAIL_REQUEST_CODE);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
	                     int visibleItemCount, int totalItemCount) {
		
	}
	
	/**
	 * Guards against overlapping scroll loads. It is set before a scroll request and cleared by
	 * the offline path and by every response path.
	 */
	boolean loadingMore=false;
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page loads only when the last position is visible, scrolling has stopped, no
		// load is running, and pageIndex has not reached totalPageCount; for example, with 3 pages
		// and pageIndex 3, nothing is sent.
		if(view.getLastVisiblePosition()+1>=view.getCount()&&
				scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE&&!loadingMore&& pageIndex != totalPageCount){
			loadingMore=true;
			footerLoadingView.setVisibility(View.VISIBLE);
			HashMap<String, Object> params = buildRequestParams(strCampSeq);
			loadPromotions(params, false);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Paging is cleared before the exception goes to the shared handler.
		resetPaging();
		Constant.handleException(this, ex);
	}

	private ViewGroup createAnimLayout() {
		// A transparent, full-size LinearLayout is added straight to the window's decor view, so
		// the flying view draws above all content.
		decorView = (ViewGroup) this.getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		// 调整布局ID
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		decorView.addView(animLayout);
		return animLayout;
	}

	/**
	 * Places the view at the given window coordinates through left and top margins, and returns
	 * the same view.
	 */
	private View setAnimView(final ViewGroup parent, final View view, final int[] location) {
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = x;
		layoutParams.topMargin = y;
		view.setLayoutParams(layoutParams);
		return view;
	}

	/**
	 * 将组件从起始位置飞向购物车的动画
	 *
	 * @param view
	 * @param start_location
	 */
	private void animateToCart(final View view, final int[] start_location) {
		// 在顶层控件上添加留给动画的空间
		mAnimMask=null;
		mAnimMask = createAnimLayout();
		mAnimMask.addView(view);
		// 初始化组件的位置
		View mMovingView = setAnimView(mAnimMask, view, start_location);
		int[] end_location = new int[2];
		floatwindow.getLocationInWindow(end_location);
		// 计算位移,并设置动画
		int endX = end_location[0] - start_location[0];
		int endY = end_location[1] - start_location[1];
		// Horizontal movement is linear while vertical movement accelerates, so the view follows a
		// curve that drops faster near the end.
		TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);
		translateAnimationX.setDuration(600);
		translateAnimationX.setFillAfter(true);

		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);
		translateAnimationY.setDuration(600);
		translateAnimationY.setFillAfter(true);
		ScaleAnimation scaleAnim = new ScaleAnimation(1, 0.4F, 1, 0.4F, -1, 0.5F, -1, 0.5F);
		scaleAnim.setRepeatCount(0);
		scaleAnim.setDuration(600);
		scaleAnim.setFillAfter(true);
		// With false, each child animation keeps its own interpolator, which produces the curved
		// path.
		AnimationSet set = new AnimationSet(false);
		// The set does not keep its end state; the end listener hides the view instead.
		set.setFillAfter(false);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		mMovingView.startAnimation(set);
		// 动画监听事件
		set.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
				if (flyImageView != null) {
					flyImageView.setImageBitmap(null);
					flyImageView = null;
				}
			}

		});
	}

	/**
	 * Stored by onAddToCart so addToCartCallback can animate once the add-to-cart call finishes.
	 */
	View flyingView;
	int[] flyStartLocation;

	@Override
	public void onAddToCart(View iconView, Merchandise merchandise, int[] res) {
		flyingView = iconView;
		flyStartLocation = res;
		int isSpec = merchandise.getIs_spec();
		int isColor = merchandise.getIs_color();
		String sm_seq = merchandise.getSm_seq();
		int is_orgi_item = merchandise.getIs_orgi_item();
		int shiptype = merchandise.getShipType();
		int qty = 1;
		if (isSpec == 0 && isColor == 0) {
			// 加入购物车
			CartCountHelper countHelper = CartCountHelper.getInstance(this);
			// 填充加入购物车需要的数据
			ShopcartItem shopcartItem = new ShopcartItem();
			MerchandiseMain main = new MerchandiseMain();
			main.setSm_seq(sm_seq);
			main.setIs_orgi_item(is_orgi_item);
			main.setQty(qty);
			shopcartItem.setMain(main);
			// 公共的event-id
			CartTracker.fromType= "8";
			// 加入购物车
			countHelper.addToCart(this, shopcartItem,
					addToCartCallback, DEFAULT_MODE, shiptype);
		} else {
			Intent intent = new Intent(this, SpecificationActivity.class);
			intent.putExtra("sm_seqMain", sm_seq);
			startActivity(intent);
		}
	}


	/**
	 * The fly animation runs only when the reported cart count is positive; failures leave the
	 * screen unchanged.
	 */
	private CartCountHelper.CartCallback addToCartCallback = new CartCountHelper.CartCallback() {
		@Override
		public void addToCartCallSuccess(String response, String data, String msg, boolean changePriece, int currentCart) {
			if(currentCart>0){
				animateToCart(flyingView, flyStartLocation);
			}
		}

		@Override
		public void addToCartCallFail(String response, String data, String msg) {
			// 不处理
		}
	};

	/**
	 * A positive count shows the formatted number, and zero or less hides the badge.
	 */
	public void updateCartBadge() {
		int count = CartCountHelper.getInstance(this).getCartCount();
		if (count > 0) {
			cartNumText.setVisibility(View.VISIBLE);
			cartNumText.setText(Utils.formatCartNum(count));
		} else {
			cartNumText.setVisibility(View.GONE);
		}
	}

	/**
	 * 购物车改变事件的监听
	 */
	private CartCountHelper.CartCallback cartChangeListener = new CartCountHelper.CartCallback() {
		@Override
		public void addToCartCallSuccess(String resultCode, String response, String hint, boolean noFlyAnim, int count) {
			// Same badge rule as updateCartBadge, but using the count delivered with the
			// cart-change event.
			if (count > 0) {
				cartNumText.setVisibility(View.VISIBLE);
				cartNumText.setText(Utils.formatCartNum(count));
			} else {
				cartNumText.setVisibility(View.GONE);
			}
		}
		@Override
		public void addToCartCallFail(String resultCode, String response, String hint) {
			//失败,不进行任何的处理
		}
	};

	@Override
	public void onMerchandiseClick(Merchandise merchandise) {
		String merchSeq = merchandise.getSm_seq();
		int saleType = merchandise.getSaleType();
		Intent intent = new Intent(PromotionalActivity.this,
				MerDetailActivity.class);
		intent.putExtra("saleType", saleType);
		intent.putExtra("merchandiseId", merchSeq);
		intent.putExtra("fromType", "8");
		startActivityForResult(intent, DETAIL_REQUEST_CODE);
	}
}
