/*
 * Lists merchandise the user can buy again, grouped under sticky time headers, with add-to-cart
 * and a floating cart. Data comes from a RebuyList observable: onResume, retry, scroll-to-bottom
 * paging and address changes all call asyncGetRebuylist. The results arrive in update, which
 * flattens the groups into parallel lists for RebuyAdapter and switches between the empty, list
 * and footer views. needRefresh decides whether onResume reloads or only redraws, and isLoading
 * with isEnd gates paging. The observers registered in initData are removed in onDestroy.
 */
package com.calmebex.market.account.activity;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmebex.market.view.customshapeview.meg7.widget.CustomShapeImageView;
import com.calmebex.market.R;
import com.calmebex.market.account.adapter.RebuyAdapter;
import com.calmebex.market.account.bean.RebuyGroup;
import com.calmebex.market.account.model.RebuyList;
import com.calmebex.market.anim.searchlist.SearchListAnimator;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.common.location.AddressManager;
import com.calmebex.market.common.location.BaseModel;
import com.calmebex.market.common.secKill.activity.SeckillActivity;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.shopcart.a.FloatCartFragment;
import com.calmebex.market.shopcart.a.ShopcartDialog;
import com.calmebex.market.shopcart.callback.DefaultCartCallback;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.AppCleaner;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.FNNavigationBar;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class RebuyActivity extends FNBaseActivity implements View.OnClickListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		RebuyAdapter.OnMerchandiseActionListener, Observer {

	private static final String TAG = "com.calmebex.market.ui.RebuyActivity";

	/**
	 * Request code for detail screens opened from a list item; any activity result, whatever its
	 * code, stops the next onResume from reloading.
	 */
	public static int REQUEST_MER_DETAIL = 3842;

	private View contentView;// 页面内容
	private TextView shoppingButton;
	private LinearLayout noDataLayout;// 无数据layout
	private StickyListHeadersListView listView;// 重买列表
	private View footerView;// 列表尾部
	private View footerNoDataLayout;// 尾部无更多数据layout

	private View footerLoadingLayout;// 尾部正在加载Layout
	private RebuyAdapter adapter;// listView适配器
	private com.lidroid.xutils.BitmapUtils requestHelper;
	private RebuyList rebuyList;// 重买列表数据
	private boolean isEnd = false;// 是否列表尾部
	/**
	 * Starts true so the first onResume loads; cleared by onPause, onActivityResult and every
	 * redraw, and set again only by onNewIntent.
	 */
	private boolean needRefresh = true;// 已进入界面是否需要刷新数据
	private View floatCartView;// 购物车悬浮view
	private FloatCartFragment floatCartFragment;// 悬浮浮购物车Fragment
	private CustomShapeImageView cartAnimImage;//加购物车动画view
	
	private SearchListAnimator animHelper;
	private com.nineoldandroids.animation.Animator cartAnimator = null;// 加购物车动画
	/**
	 * Set when scroll paging starts a request and cleared in update when RebuyList reports back,
	 * so only one page request runs at a time.
	 */
	private boolean isLoading = false;// 是否正在加载

	@Override
	protected int getLayoutId() {
		return R.layout.rtfn_activity_rebuy;
	}

	@Override
	protected void initViews() {
		super.initViews();
		requestHelper = Utils.createBitmapUtils(this, TAG);
		setupViews();
		pageId = "70";
	}

	private void setupViews() {
		noDataLayout = (LinearLayout) findViewById(R.id.rebuy_list_no_data_layout);
		shoppingButton = (TextView) findViewById(R.id.shopping);
		shoppingButton.setOnClickListener(this);

		this.floatCartView = findViewById(R.id.float_shopcart);
		this.floatCartFragment = FloatCartFragment.newInstance(null, null);// 悬浮购物车Fragment

		// 购物车悬浮view
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.float_shopcart, floatCartFragment);
		// commitAllowingStateLoss avoids the IllegalStateException that commit throws once state
		// has been saved; older platforms fall back to plain commit.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
			ft.commitAllowingStateLoss();
		else
			ft.commit();
		contentView = findViewById(R.id.rebuy_content);
		
		listView = (StickyListHeadersListView) findViewById(R.id.rebuy_list);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		footerView = getLayoutInflater().inflate(
				R.layout.rtfn_listview_footer_loading, null);
		// Footer is added as non-selectable before setAdapter; it counts toward the item count
		// that onScrollStateChanged compares against.
		listView.addFooterView(footerView, null, false);
		footerView.setVisibility(View.GONE);
		footerLoadingLayout = footerView.findViewById(R.id.item_loading_layout);
		footerNoDataLayout = footerView.findViewById(R.id.list_no_data_layout);

		adapter = new RebuyAdapter(this, requestHelper);

		listView.setAdapter(adapter);
		adapter.setListener(this);
		cartAnimImage = (CustomShapeImageView) findViewById(R.id.iv_shopcart_anim);
	}

	@Override
	protected void initData() {
		super.initData();
		rebuyList = RebuyList.oneInstance();
		rebuyList.addObserver(this);
		AddressManager.getInstance().addObserver(this);
	}

	@Override
	public void setupNavigationBar(FNNavigationBar fnNavigationBar) {
		super.setupNavigationBar(fnNavigationBar);
		showNavigationBar();
		getNavigationBar().getLeftView().setOnClickListener(this);
		getNavigationBar().getTitleView().setText(R.string.rtfn_rebuy_title);
	}

	@Override
	public LoadingController.Callback getLoadingState() {
		return new LoadingController.Callback() {

			@Override
			public void show() {

			}

			@Override
			public void hide() {

			}

			// Retry hides the content and reloads; the reply comes back through update, which
			// dismisses the progress dialog.
			@Override
			public void onRetry() {
				setContentVisible(false);
				ProgressDialogUtils.showLoading(RebuyActivity.this);
				rebuyList.asyncGetRebuylist();
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shopping:
			startActivity(new Intent(this, SeckillActivity.class));
			break;
		// Left view of the navigation bar; it clears the list data before leaving, the same as
		// onBackPressed does.
		case R.id.tv_left:
			if (rebuyList != null) {
				rebuyList.clear();
			}
			back();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 重买列表PV
		Track track = new Track(1);
		track.setPage_id("70")
				.setPage_col("6067")
				.setTrack_type("1");
		TrackUtils.onTrack(track);

		// The tracking event above is sent even when the views or data are not ready and the
		// method returns here.
		if (adapter == null || listView == null || rebuyList == null) {
			return;
		}

		// A reload clears the adapter and shows a progress dialog, and update fills the list when
		// data arrives; otherwise the current data is only redrawn.
		if (needRefresh) {
			adapter.clear();
			ProgressDialogUtils.showLoading(this);
			rebuyList.asyncGetRebuylist();
		} else {
			updateListVisibility();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 从详情返回不刷新列表数据
		needRefresh = false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		needRefresh = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		needRefresh = false;
	}

	@Override
	public void onBackPressed() {
		if (rebuyList != null) {
			rebuyList.clear();
		}
		super.onBackPressed();
	}

	private void handleRebuyData() {
		footerView.setVisibility(View.GONE);
		// Footer is hidden first and shown again only by updateListVisibility when isEnd is true.
		isEnd = rebuyList.getIsEnd();
		String picUrlBase = rebuyList.getPicUrlBase();
		ArrayList<RebuyGroup> rebuyGroup = rebuyList.getRebuyGroup();
		if (rebuyGroup != null && rebuyGroup.size() > 0) {
			ArrayList<String> times = new ArrayList<String>();
			ArrayList<Integer> sections = new ArrayList<Integer>();
			ArrayList<Merchandise> merchandises = new ArrayList<Merchandise>();
			// Builds three lists of equal length, one entry per merchandise: the item, its group
			// time and a section index. The index rises by one only when a group's time has not
			// been seen before, so groups A with 2 items, B with 1 and A with 1 give times
			// [A,A,B,A] and sections [0,0,1,1]. A group with no merchandise adds nothing, not even
			// its time.
			for (RebuyGroup group : rebuyGroup) {

				ArrayList<Merchandise> merchandise = group.getMerchandise();
				if (merchandise != null) {
					merchandises.addAll(merchandise);
				}

				String time = group.getTime();// 此次上报时间
				int lastSection;// section
				if (sections.size() > 0) {
					lastSection = sections.get(sections.size() - 1);
				} else {
					lastSection = -1;
				}

				boolean hasTime = times.contains(time);
				int sectionInc = (hasTime ? 0 : 1);

				if (merchandise != null && merchandise.size() > 0) {
					for (int i = 0; i < merchandise.size(); i++) {
						times.add(time);
						if (sectionInc != 0) {
							sections.add(lastSection + 1);
						} else {
							sections.add(lastSection);
						}
					}
				}
			}
			setAdapterData(picUrlBase, times, sections, merchandises);
		}
		updateListVisibility();
	}

	private void setAdapterData(String picUrlBase, ArrayList<String> times,
			ArrayList<Integer> sections, ArrayList<Merchandise> merchandises) {
		if (adapter != null) {
			adapter.setData(picUrlBase, times, sections, merchandises);
			adapter.notifyDataSetChanged();
		}
	}

	private void updateListVisibility() {
		// Cleared here so a later onResume only redraws, unless onNewIntent sets it again.
		needRefresh = false;
		if (adapter != null && adapter.getCount() > 0) {
			noDataLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			floatCartView.setVisibility(View.VISIBLE);
		} else {
			floatCartView.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
		}

		// Once the data reports its end, the footer switches to its no-more-data layout.
		if (isEnd) {
			footerView.setVisibility(View.VISIBLE);
			footerLoadingLayout.setVisibility(View.GONE);
			footerNoDataLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Position is made one-based to compare with the count, which includes the footer. With 20
		// items plus the footer the count is 21; when the footer at position 20 is visible, 21 >=
		// 21 starts the next page once scrolling stops.
		int lastVisibleItemPosition = view.getLastVisiblePosition() + 1;
		int totalCount = view.getCount();
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& !isLoading && lastVisibleItemPosition >= totalCount
				&& !isEnd) {
			isLoading = true;
			footerView.setVisibility(View.VISIBLE);
			rebuyList.asyncGetRebuylist();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Merchandise comes from the row view's tag; a row without that tag does nothing.
		final Merchandise merchandise = (Merchandise) view
				.getTag(R.id.rtfn_tag_second);
		if (merchandise != null) {
			String lsm_seq = merchandise.getSm_seq();

			int saleType = merchandise.getSaleType();

			Intent it = new Intent(this, MerDetailActivity.class);
			it.putExtra("saleType", saleType);
			it.putExtra("merchandiseId", lsm_seq);
			startActivityForResult(it, RebuyActivity.REQUEST_MER_DETAIL);

			// 重买-商品点击PV
			Track track = new Track(1);
			track.setPage_id("70").setPage_col("223003")
					.setTrack_type("2");
			TrackUtils.onTrack(track);
		}
	}

	@Override
	public void onAddToCart(final ImageView v, final Merchandise merchandise) {
		// Taps are ignored while a previous fly-to-cart animation is still running.
		if (cartAnimator == null || !cartAnimator.isRunning()) {
			int saleType = merchandise.getSaleType();
			// Sale types 1, 9, 11 and 13 skip the cart dialog and open the detail screen; all
			// others go through ShopcartDialog.
			if (!(1 == saleType || 9 == saleType || 11 == saleType || 13 == saleType)) {
				final String imageUrl = merchandise.getSm_picAbs(rebuyList
						.getPicUrlBase());
				ShopcartDialog.newInstance(5,
						merchandise.getSm_seq()).showWithListener(getSupportFragmentManager(),
						new DefaultCartCallback() {
							@Override
							public void onSuccess(final boolean isCombineSku) {
								if (animHelper == null) {
									animHelper = new SearchListAnimator();
								}
								// Animation starts only after the dialog reports success and flies
								// the image from the tapped view to the floating cart icon. The
								// animator is kept so the running check above can see it.
								cartAnimator = animHelper.startFlyAnimation(contentView, cartAnimImage,
												floatCartFragment.getCartIcon(),
												v, imageUrl);
							}

							@Override
							public void onProgress(int code) {
							}

							@Override
							public void onError(int code, String message) {
							}
						});
				// 重买-加购物车按钮PV
				Track track = new Track(1);
				track.setPage_id("70")
						.setPage_col("3010")
						.setTrack_type("2")
						.setCol_pos_content(merchandise.getSm_seq());
				TrackUtils.onTrack(track);
			} else {
				Intent it = new Intent(this, MerDetailActivity.class);
				it.putExtra("merchandiseId", merchandise.getSm_seq());
				startActivity(it);
			}
		}
	}

	@Override
	public void onItemAction(Merchandise merchandise) {
		String lsm_seq = merchandise.getSm_seq();

		int saleType = merchandise.getSaleType();

		Intent it = new Intent(this, MerDetailActivity.class);
		it.putExtra("saleType", saleType);
		it.putExtra("merchandiseId", lsm_seq);
		startActivityForResult(it, RebuyActivity.REQUEST_MER_DETAIL);
	}

	@Override
	public void update(Observable observable, Object data) {
		// A BaseModel error code of 9000 takes priority over all other handling and shows the
		// kickout dialog with its description.
		if (observable instanceof BaseModel
				&& ((BaseModel) observable).getErrorCode() == 9000) {// 用于显示错误信息
			showKickoutDialog(((BaseModel) observable).getErrorDesc());
		} else {
			if (observable instanceof RebuyList) {
				ProgressDialogUtils.dismiss();
				isLoading = false;
				handleRebuyData();
			}
			// Checked separately from the RebuyList case; an address change clears the list and
			// refetches, and the reply then arrives as a RebuyList update.
			if (observable instanceof AddressManager) {
				adapter.clear();
				rebuyList.asyncGetRebuylist();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the bitmap loader created in initViews, and drops both observers added in
		// initData so later notifications no longer reach this activity.
		Utils.releaseBitmapUtils(requestHelper);
		requestHelper = null;
		if (rebuyList != null) {
			rebuyList.deleteObserver(this);
		}
		AddressManager.getInstance().deleteObserver(this);
		AppCleaner.clearTextLineCache();
	}
}
