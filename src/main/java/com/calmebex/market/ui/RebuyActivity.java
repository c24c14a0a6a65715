/*
 * Shows merchandise in a sticky-header list grouped by time strings, with add-to-cart, detail
 * navigation and a cart badge. onResume (when a reload is needed) and scrolling to the bottom call
 * the shared RebuyList to fetch asynchronously. RebuyList then notifies update(), which dismisses
 * the loading indicator and calls fillRebuyData. That method flattens the groups into parallel
 * lists for RebuyAdapter, and updateViewVisibility then picks the list, empty or network-error
 * view. The activity also observes the shared ShopcartModel to refresh the badge, and it removes
 * both observers in onDestroy.
 */
package com.calmebex.market.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmebex.market.view.customshapeview.meg7.widget.CustomShapeImageView;
import com.calmebex.market.R;
import com.calmebex.market.account.model.RebuyList;
import com.calmebex.market.adapter.RebuyAdapter;
import com.calmebex.market.anim.search_list.FlyAnimator;
import com.calmebex.market.common.api.ApiObservable;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.shopcart.api.AddToCartRequest;
import com.calmebex.market.shopcart.model.ShopcartModel;
import com.calmebex.market.track.news.Track;
import com.calmebex.market.track.olds.TrackObject;
import com.calmebex.market.track.olds.TrackUtils;
import com.calmebex.market.unused.helper.AccountHelper;
import com.calmebex.market.utils.CartCountHelper;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.ViewSetupUtils;
import com.wellavia.datamodel.valuebean.bean.Merchandise;
import com.wellavia.datamodel.valuebean.bean.RebuyGroup;
import com.wellavia.datamodel.valuebean.bean.myself.MobileMySelf;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class RebuyActivity extends BaseActivity implements View.OnClickListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		RebuyAdapter.OnMerchandiseActionListener, Observer {

	private com.lidroid.xutils.BitmapUtils bitmapUtils;

	private static final String TAG = RebuyActivity.class.getName();

	/**
	 * Request code for opening the detail screen; onActivityResult clears needReload for any
	 * result, so coming back from detail reuses the rows already loaded.
	 */
	public static int merDetailRequestCode = 3842;

	private TextView backView;// 返回按钮
	private TextView titleView;// 标题
	private LinearLayout noDataLayout;// 空列表提示
	private StickyListHeadersListView rebuyListView;// 列表
	private View footerView;// listview脚布局
	private View footerLoadingView;// 加载提示布局
	private View footerNoDataView;// 到底标示布局
	private RebuyAdapter rebuyAdapter;// 适配器
	/**
	 * Copied from rebuyList on every fill; once true, scrolling no longer requests pages and the
	 * footer shows the end marker.
	 */
	private boolean isEnd = false;
	/**
	 * True for a fresh instance and after onNewIntent; onResume refetches only while it is true,
	 * and onPause and updateViewVisibility clear it.
	 */
	private boolean needReload = true;
	/**
	 * Set when a page request starts from scrolling and cleared in update when RebuyList notifies,
	 * so a second idle scroll cannot start a parallel request.
	 */
	private boolean isLoadingMore = false;
	private TextView shoppingView;// 去逛一逛
	private View floatShopcartView;// 悬浮的购物车
	private TextView shopcartNumView;// 购物车数量
	ImageView shopcartIcon;// 购物车
	/**
	 * Static, so the value outlives this instance; updateViewVisibility reads 1 as empty data and
	 * 2 as network error when the adapter has no rows.
	 */
	private static int listState = 0;// 列表状态
	private RebuyList rebuyList;// 后台数据
	CustomShapeImageView shopcartAnimView;// 购物车动画
	/**
	 * Cached by the first cart animation; 0 means not yet computed.
	 */
	private int windowTopOffset;
	private View netErrorView;// 网络异常

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rebuy);

		ViewSetupUtils.setup((ViewGroup) findViewById(R.id.root), this);

		bitmapUtils = Utils
				.createBitmapUtils(this, "com.calmebex.market.ui.RebuyActivity");

		initViews();

		// Same page id that onResume sends with its track event.
		pageId = "70";

		TrackObject trackObject = new TrackObject();
		trackObject.setTagName("5025").setTrackType("1");

		TrackUtils.trackOnCreate(trackObject);

	}

	// 初始化控件
	private void initViews() {
		// 返回
		backView = (TextView) this.findViewById(R.id.text_back);
		backView.setOnClickListener(this);
		// 标题
		titleView = (TextView) this.findViewById(R.id.rebuy_title);
		titleView.setText(R.string.rebuy_title);
		// 空列表提示
		noDataLayout = (LinearLayout) this
				.findViewById(R.id.rebuy_list_no_data_layout);
		// 去逛一逛按钮
		shoppingView = (TextView) findViewById(R.id.shopping);
		shoppingView.setOnClickListener(this);

		floatShopcartView = this.findViewById(R.id.float_shopcart);
		floatShopcartView.setOnClickListener(this);
		shopcartNumView = (TextView) this
				.findViewById(R.id.good_list_shopping_cart_num);
		shopcartIcon = (ImageView)findViewById(R.id.good_list_shopping_cart);
		
		netErrorView = this.findViewById(R.id.net_error_label);
		// 列表
		rebuyListView = (StickyListHeadersListView) this.findViewById(R.id.rebuy_list);
		rebuyListView.setOnItemClickListener(this);
		rebuyListView.setOnScrollListener(this);

		footerView = getLayoutInflater().inflate(
				R.layout.listview_footer_loading, null);
		// Added as not selectable so item clicks never land on the footer; kept GONE until a page
		// load starts or the end is reached.
		rebuyListView.addFooterView(footerView, null, false);
		footerView.setVisibility(View.GONE);
		footerLoadingView = footerView.findViewById(R.id.item_loading_layout);
		footerNoDataView = footerView.findViewById(R.id.list_no_data_layout);
		// 适配器
		rebuyAdapter = new RebuyAdapter(this, bitmapUtils);
		rebuyListView.setAdapter(rebuyAdapter);
		rebuyAdapter.setOnMerchandiseActionListener(this);
		// 后台数据
		rebuyList = RebuyList.oneInstance();
		rebuyList.addObserver(this);
		// 动画购物车
		shopcartAnimView = (CustomShapeImageView) this
				.findViewById(R.id.iv_shopcart_anim);
		
		// Cart count changes arrive in update(); this observer and the RebuyList one are removed
		// in onDestroy because both models outlive the activity.
		ShopcartModel.oneInstance().addObserver(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_back:
			// Empties the shared list so the next opening does not show stale rows.
			rebuyList.clear();
			back();
			break;
		case R.id.shopping:
			Intent intent2 = new Intent(this, MainActivity.class);
			intent2.putExtra("flag", 2);
			startActivity(intent2);
			break;
		case R.id.float_shopcart:
			Intent intent4 = new Intent(this, CartActivity.class);
			if (!"6".equals("0")) {
				intent4.putExtra("fromType", "5");
			}
			startActivity(intent4);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		Track track = new Track(1);
		track.setPage_id("70").setPage_col("6067").setTrack_type("1");
		com.calmebex.market.track.news.TrackUtils.onTrack(track);

		// Reload path: clear old rows, show the loading indicator, and fetch; the result comes
		// back through update(). Otherwise the current rows are only redisplayed.
		if (needReload) {
			rebuyAdapter.clear();
			AccountHelper.showLoading(this, true);
			rebuyList.asyncGetRebuylist();
		} else {
			updateViewVisibility();
		}
		// Runs on every resume so a cart changed on another screen is reflected here.
		updateCartBadge();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		needReload = false;

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent to the existing instance forces the next onResume to refetch.
		needReload = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen keeps the loaded rows for the next resume unless onNewIntent sets the
		// flag again.
		needReload = false;
	}

	@Override
	public void onBackPressed() {
		// Same shared-list reset as the back button, for the system back key.
		rebuyList.clear();
		super.onBackPressed();
	}

	/**
	 * 填充适配器
	 */
	private void fillRebuyData() {
		// Hides the loading footer first; updateViewVisibility shows it again only when the end is
		// reached.
		footerView.setVisibility(View.GONE);
		isEnd = rebuyList.getIsEnd();
		String rebuyurl = rebuyList.getPicUrlBase();
		ArrayList<RebuyGroup> rebuyGroup = rebuyList.getRebuyGroup();
		// Builds three lists of equal length, one entry per merchandise: the item, its group time,
		// and its header index. A new time gets the last item's index plus one; a time already
		// seen reuses the last index. Example: groups A(2 items), B(1), B(2) give titles
		// [A,A,B,B,B] and positions [0,0,1,1,1]. A group with no items adds nothing and uses no
		// index.
		if (rebuyGroup != null && rebuyGroup.size() > 0) {
			ArrayList<String> headTitleArray = new ArrayList<String>();
			ArrayList<Integer> headPosArray = new ArrayList<Integer>();
			ArrayList<Merchandise> merchandiseList = new ArrayList<Merchandise>();
			for (RebuyGroup rebuy : rebuyGroup) {
				ArrayList<Merchandise> array = rebuy.getMerchandise();
				if (array != null) {
					merchandiseList.addAll(array);
				}
				String time = rebuy.getTime();
				int lastpos = -1;
				boolean needAdd;
				if(headPosArray.size()>0){
					int size = headPosArray.size();
					lastpos = headPosArray.get(size-1);
				}
				if (headTitleArray.contains(time)) {
					needAdd = false;
				} else {
					needAdd = true;
				}
				if (array != null && array.size() > 0) {
					for (int i = 0; i < array.size(); i++) {
						headTitleArray.add(time);
						if (needAdd) {
							headPosArray.add(lastpos+1);
						} else {
							headPosArray.add(lastpos);
						}
					}
				}
			}
			// Passes the picture URL base with the parallel lists; the adapter reads header
			// grouping from the position list.
			updateAdapter(rebuyurl, headTitleArray, headPosArray,
					merchandiseList);
		} else {
			// No groups means only the state changes and the adapter keeps its rows, so a later
			// page that comes back empty still leaves the list shown.
			listState = 1;
		}
		updateViewVisibility();
	}

	/**
	 * 更新适配器
	 * 
	 * @param headTitleArray
	 * @param headPosArray
	 * @param merchandiseList
	 */
	private void updateAdapter(String rebuyurl,
			ArrayList<String> headTitleArray,
			ArrayList<Integer> headPosArray,
			ArrayList<Merchandise> merchandiseList) {
		if (rebuyAdapter != null) {
			rebuyAdapter.setData(rebuyurl,headTitleArray, headPosArray, merchandiseList);
			rebuyAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 更新空列表提示等
	 */
	private void updateViewVisibility() {
		// Any display of data counts as loaded, so the next onResume skips the fetch.
		needReload = false;
		// Rows present always win over listState: the list and floating cart show and both notices
		// hide.
		if (rebuyAdapter != null && rebuyAdapter.getCount() > 0) {
			netErrorView.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.GONE);
			titleView.setText(R.string.rebuy_title);
			rebuyListView.setVisibility(View.VISIBLE);
			floatShopcartView.setVisibility(View.VISIBLE);
		} else {
			floatShopcartView.setVisibility(View.GONE);
			// With no rows, listState picks the empty notice (1) or the network-error view (2);
			// any other value leaves visibilities as they were.
			if (listState == 1) {
				rebuyListView.setVisibility(View.GONE);
				netErrorView.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
				titleView.setText(R.string.rebuy_title);
			} else if (listState == 2) {
				rebuyListView.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.GONE);
				titleView.setText(R.string.rebuy_title);
				netErrorView.setVisibility(View.VISIBLE);
			}
		}

		// Only turns the end marker on; fillRebuyData hides the footer before each fill, so a
		// false value needs no branch here.
		if (isEnd) {
			footerView.setVisibility(View.VISIBLE);
			footerLoadingView.setVisibility(View.GONE);
			footerNoDataView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 刷新购物车角标
	 */
	public void updateCartBadge() {
		// A zero local count hides the badge and asks ShopcartModel for a fresh count. That
		// notification reaches update(), which shows the badge only if the count is above zero.
		int count = CartCountHelper.getInstance(this).getCartCount();
		if (count > 0) {
			shopcartNumView.setVisibility(View.VISIBLE);
			shopcartNumView.setText(Utils.formatCount(count));
		} else {
			shopcartNumView.setVisibility(View.GONE);
			ShopcartModel.oneInstance().asyncCount();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Converts the zero-based last position to a count so it compares with getCount, which
		// includes the footer. Example: 20 rows plus footer give getCount 21; last visible
		// position 20 becomes 21, which triggers a load.
		int lastVisibleItem = view.getLastVisiblePosition() + 1;
		int totalItemCount = view.getCount();
		// Checked only when scrolling stops, so a fling fires at most one request.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (!isLoadingMore && lastVisibleItem >= totalItemCount && !isEnd) {
				isLoadingMore = true;
				footerView.setVisibility(View.VISIBLE);
				rebuyList.asyncGetRebuylist();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The adapter-set tag under tag_second must hold the row's Merchandise, or this cast
		// fails.
		String merchandiseId = ((Merchandise) view.getTag(R.id.tag_second))
				.getSm_seq();
		int saleType = ((Merchandise) view.getTag(R.id.tag_second))
				.getSaleType();
		Intent intent3 = new Intent(this, MerDetailActivity.class);
		intent3.putExtra("saleType", saleType);
		intent3.putExtra("merchandiseId", merchandiseId);
		// Unlike onMerchandiseClick, this path also sends the current badge text.
		intent3.putExtra("buyNum", shopcartNumView.getText().toString());
		startActivityForResult(intent3, merDetailRequestCode);
	}

	// 添加购物车
	@Override
	public void onAddToCartClick(ImageView merImage, Merchandise merchandise) {
		Track track = new Track(1);
		track.setPage_id("70").setPage_col("3010").setTrack_type("2")
				.setCol_pos_content(merchandise.getSm_seq());
		com.calmebex.market.track.news.TrackUtils.onTrack(track);
		// The callback gets this activity and the tapped image.
		AddToCartRequest.build(5, merchandise.getSm_seq()).execute(getSupportFragmentManager(),
				new AddToCartCallback(this, merImage));
	}

	// 跳转到详情
	@Override
	public void onMerchandiseClick(Merchandise merchandise) {
		String merchandiseId = merchandise.getSm_seq();
		int saleType = merchandise.getSaleType();
		Intent intent3 = new Intent(this, MerDetailActivity.class);
		intent3.putExtra("saleType", saleType);
		intent3.putExtra("merchandiseId", merchandiseId);
		startActivityForResult(intent3, merDetailRequestCode);
	}

	/**
	 * Clears the alpha, rotation and scale a previous flight left on the shared animation view.
	 */
	private void restore() {
		com.nineoldandroids.view.ViewHelper.setAlpha(shopcartAnimView, 1f);
		com.nineoldandroids.view.ViewHelper.setRotation(shopcartAnimView, 0f);
		com.nineoldandroids.view.ViewHelper.setScaleX(shopcartAnimView, 1f);
		com.nineoldandroids.view.ViewHelper.setScaleY(shopcartAnimView, 1f);
	}

	private void startShopcartAnim(ImageView merImage) {
		restore();

		// Computed once as the visible frame top plus the content view's top, e.g. 50 + 96 = 146.
		// Both positions below are shifted by it so they are relative to the animation area.
		if (windowTopOffset == 0) { // 计算动画区域在窗口中的顶部偏移
			Rect frame = new Rect();
			merImage.getWindowVisibleDisplayFrame(frame);
			int top = findViewById(R.id.rebuy_content).getTop();
			windowTopOffset = frame.top + top;
		}

		int fromWidth = merImage.getWidth();
		int fromHeight = merImage.getHeight();
		int[] fromPos = new int[2];
		merImage.getLocationInWindow(fromPos);// 大图在窗口中的位置
		fromPos[1] = fromPos[1] - windowTopOffset;// 减去偏移量，相对于动画区域位置

		int toWidth = shopcartIcon.getWidth();
		int toHeight = shopcartIcon.getHeight();
		int[] toPos = new int[2];
		shopcartIcon.getLocationInWindow(toPos); // 购物车在窗口中的位置
		// Shifts the target by half the size difference so the copy's center lands on the icon's
		// center, e.g. a 200-wide image and 40-wide icon move the x target 80 to the left.
		toPos[0] = toPos[0] - ((fromWidth - toWidth) / 2);// 位置修正
		toPos[1] = toPos[1] - (windowTopOffset + ((fromHeight - toHeight) / 2));// 最终的位置需要考虑偏移量
		// The tapped image must hold a BitmapDrawable; its bitmap is wrapped in a new drawable for
		// the flying view.
		shopcartAnimView.setImageDrawable(new SoftReference<Drawable>(
				new BitmapDrawable(getResources(),
						((BitmapDrawable) merImage.getDrawable()).getBitmap()))
				.get());

		// Starts the flight at the source image's size and position.
		shopcartAnimView.setLayoutParams(new FrameLayout.LayoutParams(
				fromWidth, fromHeight));
		com.nineoldandroids.view.ViewHelper.setX(shopcartAnimView, fromPos[0]);
		com.nineoldandroids.view.ViewHelper.setY(shopcartAnimView, fromPos[1]);

		FlyAnimator.animate(
				new RestoreAnimListener(this), fromPos[0], toPos[0],
				fromPos[1], toPos[1], -15, 15, 0, 360, 1f, 0.3f, 1.0f, 1.2f,
				1f, 0.5f, 500, 500, 300, 500, 500, 300, 500);
	}

	@Override
	public void update(Observable observable, Object data) {
		// This error code from any ApiObservable goes to handleApiError and skips the other
		// branches.
		if (observable instanceof ApiObservable) {
			if (((ApiObservable) observable).getErrorCode() == 9000) {
				handleApiError();
				return;
			}
		}

		// Only a positive count is stored and shown; zero leaves the badge as updateCartBadge set
		// it.
		if (observable == ShopcartModel.oneInstance()) {
			int cartnum = ShopcartModel.oneInstance().getCount();
			if (cartnum > 0) {
				MobileMySelf.get().storeCartNum(cartnum);
				shopcartNumView.setText(Utils.formatCount(cartnum));
				shopcartNumView.setVisibility(View.VISIBLE);
			}
		}

		if (observable instanceof RebuyList) {
			AccountHelper
					.dismissLoading(this);
			// Every RebuyList notification ends the loading state, success or not, then refills
			// the view.
			isLoadingMore = false;
			fillRebuyData();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Utils.releaseBitmapUtils(bitmapUtils);
		bitmapUtils = null;
		
		// Unregisters from both shared models so they stop calling into a destroyed activity.
		ShopcartModel.oneInstance().deleteObserver(this);
		rebuyList.deleteObserver(this);
	}

}
