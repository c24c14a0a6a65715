/*
 * Shows the product list for one category. It reads the category level and seq ids from the
 * launching intent and asks SearchModel for the first page. The reply fills a strip of category
 * chips, a sort bar, a right-sliding filter panel and a product grid. Chip taps, sort taps and
 * filter confirms all go through requestSearch, which sends the filter view's current state and
 * restarts from the first page, while hasNextPage appends later pages. The scroll listener and the
 * loaders share the flags declared near the end (searchBarShown, deliveryShown, autoDeliveryTips,
 * floatAnimShown) to collapse the sort bar, morph the search tip, fade the floating cart and
 * update the page indicator.
 */
package com.rt.market.fresh.search.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.GridLayoutManager.SpanSizeLookup;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.OnScrollListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.view.ViewHelper;
import com.rt.market.fresh.base.BaseActivity;
import com.rt.market.fresh.common.cart.CartAddListenerAdapter;
import com.rt.market.fresh.common.cart.GlobalAddCartFragment;
import com.rt.market.fresh.common.fragment.FloatCartFragment;
import com.rt.market.fresh.common.view.FilterView;
import com.rt.market.fresh.common.view.RightSlidingLayout;
import com.rt.market.fresh.common.view.RightSlidingLayout.SlidingListener;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager.DialogTimeoutCallback;
import com.rt.market.fresh.detail.activity.DetailActivity;
import com.rt.market.fresh.search.adapter.CategoryFilterAdapter;
import com.rt.market.fresh.search.adapter.CategoryFilterAdapter.FilterTag;
import com.rt.market.fresh.search.adapter.SearchListAdapter;
import com.rt.market.fresh.search.adapter.SearchListAdapter.MerchandiseTag;
import com.rt.market.fresh.search.adapter.SearchListAdapter.ViewType;
import com.rt.market.fresh.search.adapter.SortAdapter;
import com.rt.market.fresh.search.adapter.SortAdapter.OnSortClickListener;
import com.rt.market.fresh.search.anim.RefreshAnimationHelper;
import com.rt.market.fresh.search.bean.Merchandise;
import com.rt.market.fresh.search.bean.SearchInfo;
import com.rt.market.fresh.search.bean.SortParam;
import com.rt.market.fresh.search.query.FilterGroup;
import com.rt.market.fresh.search.query.SearchModel;
import com.rt.market.fresh.search.view.ScrollCenterRecycleView;
import com.rt.market.fresh.search.view.SpacingDecoration;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import java.util.ArrayList;
import java.util.List;

import lib.core.bean.TitleBar;
import lib.core.request.SimpleHttpListener;
import lib.core.util.ByteStreamSource;
import com.torsano.lib.core.app.DeviceInfo;
import lib.core.util.StringUtils2;
import lib.core.util.ToastUtil;
import lib.res.R;

public class FirstCategoryListActivity extends BaseActivity {

	private GridLayoutManager gridLayoutManager;
	private RefreshAnimationHelper searchAnimator;
	public SimpleDraweeView animPicView;
	private Toast addCartToast;
	private Animator addCartAnimator;
	public View titleBarLayout, secondCategoryLayout, deliveryLayout, noNetworkLayout, noDataLayout, topButton, pageCountLayout, coverView, sortLayout;
	public FrameLayout floatCartLayout;
	public ImageView searchImage;
	public ImageButton switchButton;
	public RecyclerView searchListRecyclerView, sortRecyclerView;
	public TextView searchTipText, netErrorRefreshText, noDataTipText, pageCountText, pageTotalText, deliveryTipsText;
	public ImageView noDataImage;
	public RightSlidingLayout rightSlidingLayout;
	public TextView categoryText;
	public FilterView filterView;
	public View searchTipLayout;
	public ScrollCenterRecycleView categoryRecyclerView;
	private SearchListAdapter searchListAdapter;
	private SearchModel searchModel;
	private SortAdapter sortAdapter;
	private CategoryFilterAdapter categoryAdapter;
	/**
	 * Created only while the network is available; while offline it stays null until onNewIntent
	 * or the retry text adds it.
	 */
	private FloatCartFragment floatCartFragment = null;
	/**
	 * Falls back to 1 when the launching intent carries no level extra.
	 */
	private int mLevel;
	private String siSeq;
	private String cpSeq;
	private String categoryName = null;

	/**
	 * The four extra keys written here must match the ones read in parseIntent and onNewIntent; a
	 * null seq is stored as is and later handed unchanged to setCategoryParams.
	 */
	public static Intent newIntent(Context ctx, int level, String cate_name, String siSeq, String cpSeq) {
		Intent intent = new Intent(ctx, FirstCategoryListActivity.class);
		intent.putExtra("level", level);
		intent.putExtra("cate_name", cate_name);
		intent.putExtra("si_seq", siSeq);
		intent.putExtra("cp_seq", cpSeq);
		return intent;
	}

	@Override
	protected void setupTitleBar(TitleBar tb) {
		tb.setVisibility(View.GONE);
	}

	@Override
	protected boolean isLoaded() {
		return false;
	}

	@Override
	protected void parseIntent(Bundle b, Intent intent) {
		super.parseIntent(b, intent);
		mLevel = intent.getIntExtra("level", 1);
		categoryName = intent.getStringExtra("cate_name");
		siSeq = intent.getStringExtra("si_seq");
		cpSeq = intent.getStringExtra("cp_seq");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mLevel = intent.getIntExtra("level", 1);
		categoryName = intent.getStringExtra("cate_name");
		siSeq = intent.getStringExtra("si_seq");
		cpSeq = intent.getStringExtra("cp_seq");
		resetSearchState();
		boolean hasNetwork = DeviceInfo.isNetworkAvailable();
		refreshHeaderState(hasNetwork);
		if (hasNetwork) {
			secondCategoryLayout.setVisibility(View.VISIBLE);
			sortLayout.setVisibility(View.VISIBLE);
			loadSearchData();
			if (floatCartFragment == null) {
				floatCartFragment = FloatCartFragment.newInstance();
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.add(R.id.layout_float_cart, floatCartFragment);
				// commitAllowingStateLoss avoids the exception a plain commit throws after the
				// activity state has been saved; older platforms use plain commit.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					ft.commitAllowingStateLoss();
				} else {
					ft.commit();
				}
			}
		}
	}

	/**
	 * Clears what the previous category left. The animation and delivery flags go back to their
	 * initial values, so the next first load may show delivery tips again. The sort bar, chips,
	 * filter panel and list are emptied.
	 */
	private void resetSearchState() {
		searchBarShown = false;
		deliveryShown = false;
		floatAnimShown = false;
		autoDeliveryTips = true;
		if (searchModel != null) {
			searchModel = new SearchModel(1);
		}
		// sortAdapter and categoryAdapter are used without null checks here, so this must not run
		// before initView has created them.
		sortAdapter.setData(null);
		categoryAdapter.setData(null);
		filterView.clearData();
		if (searchListAdapter != null) {
			searchListAdapter.clearAndHideFooter();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_search_list;
	}

	@Override
	protected void initView() {
		super.initView();
		rightSlidingLayout = (RightSlidingLayout) findViewById(R.id.view_right_sliding);
		titleBarLayout = findViewById(R.id.layout_title_bar);
		switchButton = (ImageButton) findViewById(R.id.img_btn_switch);
		searchTipLayout = findViewById(R.id.layout_search_tip);
		searchTipText = (TextView) findViewById(R.id.tv_search_tip);
		categoryText = (TextView) findViewById(R.id.tv_category);
		searchImage = (ImageView) findViewById(R.id.img_search);
		secondCategoryLayout = findViewById(R.id.layout_second_category);
		categoryRecyclerView = (ScrollCenterRecycleView) findViewById(R.id.rv_category);
		sortLayout = findViewById(R.id.layout_sort);
		sortRecyclerView = (RecyclerView) findViewById(R.id.rv_sort);
		deliveryLayout = findViewById(R.id.layout_delivery);
		deliveryTipsText = (TextView) findViewById(R.id.tv_delivery_tips);
		netErrorRefreshText = (TextView) findViewById(R.id.tv_net_error_refresh);
		searchListRecyclerView = (RecyclerView) findViewById(R.id.rv_search_list);
		floatCartLayout = (FrameLayout) findViewById(R.id.layout_float_cart);
		topButton = findViewById(R.id.img_btn_top);
		pageCountLayout = findViewById(R.id.layout_page_count);
		pageCountText = (TextView) findViewById(R.id.tv_page_count);
		pageTotalText = (TextView) findViewById(R.id.tv_page_total);
		animPicView = (SimpleDraweeView) findViewById(R.id.iv_anim_pic);
		noNetworkLayout = findViewById(R.id.layout_no_network);
		noDataLayout = findViewById(R.id.layout_no_data);
		noDataImage = (ImageView) findViewById(R.id.iv_no_data);
		noDataTipText = (TextView) findViewById(R.id.tv_no_data_tip);
		coverView = findViewById(R.id.v_search_cover);
		filterView = (FilterView) findViewById(R.id.search_filter_view);
		// Network is checked once here. The header is set up either way, and the no-network layout
		// is shown when offline.
		boolean hasNetwork = DeviceInfo.isNetworkAvailable();
		refreshHeaderState(hasNetwork);
		categoryAdapter = new CategoryFilterAdapter(this, null);
		categoryAdapter.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only a chip becoming checked starts work; unchecked events are ignored.
				if (isChecked) {
					Object obj = buttonView.getTag();
					if (obj != null) {
						FilterTag ftTag = (FilterTag) obj;
						// The chip's group is marked both temporarily and finally selected, so the
						// filter panel and the next search see the same choice.
						ftTag.item.setSelectedTmp(true);
						ftTag.item.setSelected(true);
						// A chip with an empty seq opens the first filter group in the panel. Any
						// other chip expands its own group and clears the other selections first.
						if (StringUtils2.isEmpty(ftTag.item.getSeq())) {
							filterView.expandFirstGroup();
						} else {
							ftTag.item.setExpand(true);
							categoryAdapter.selectAll(false);
							filterView.expandGroup(ftTag.item);
						}
						// A chip search counts as unfiltered: the sort bar's filter highlight is
						// cleared and requestSearch gets false, so an empty result shows the plain
						// no-data message.
						sortAdapter.setFilterSelected(false);
						categoryAdapter.notifyDataSetChanged();
						// Moves the tapped chip to the middle of the horizontal strip.
						categoryRecyclerView.scrollToCenter(ftTag.position);
						requestSearch(false);
						trackClick("2", "12", "100033", -1, ftTag.item.getSeq());
					}
				}
			}
		});
		setupCategoryRecycler();
		sortAdapter = new SortAdapter();
		setupSortRecycler(sortRecyclerView);
		sortAdapter.setOnSortClickListener(new OnSortClickListener() {

			@Override
			public void onSortClick(SortParam data) {
				// Types 1 to 3 are real orders. Each stores the param in the model and searches
				// again, passing on whether a panel filter is active so an empty result picks the
				// right message; the tracked column position is the sort type itself. Type -1 is
				// the entry added by setSortParams and only opens the filter panel.
				switch (data.sort_type) {
					case 1:
						searchModel.setSortParam(data);
						requestSearch(sortAdapter.isFilterSelected());
						trackClick("2", "12", "100034", 1, null);
						break;
					case 2:
						searchModel.setSortParam(data);
						requestSearch(sortAdapter.isFilterSelected());
						trackClick("2", "12", "100034", 2, null);
						break;
					case 3:
						searchModel.setSortParam(data);
						requestSearch(sortAdapter.isFilterSelected());
						trackClick("2", "12", "100034", 3, null);
						break;
					case -1:
						rightSlidingLayout.openPanel();
						trackClick("2", "12", "100035", -1, null);
					default:
						break;
				}
			}
		});
		searchAnimator = new RefreshAnimationHelper();
		searchListAdapter = new SearchListAdapter(this);
		searchListAdapter.setItemClickListener(new MerchandiseClickListener());
		searchListAdapter.setCartClickListener(new AddCartClickListener());
		// Starts as a one-column list; toggleListGrid switches between 1 and 2 columns, and each
		// position's span is taken from searchListAdapter.getSpanCount.
		gridLayoutManager = new GridLayoutManager(this, 1);
		gridLayoutManager.setSpanSizeLookup(new SpanSizeLookup() {

			@Override
			public int getSpanSize(int position) {
				return searchListAdapter.getSpanCount(position);
			}
		});
		searchListRecyclerView.setHasFixedSize(true);
		searchListRecyclerView.setLayoutManager(gridLayoutManager);
		searchListRecyclerView.setAdapter(searchListAdapter);
		searchListRecyclerView.addOnScrollListener(new ListScrollListener());
		// Tapping the dimmed cover beside the open panel closes the panel.
		coverView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				rightSlidingLayout.closePanel();
			}
		});
		rightSlidingLayout.setSlidingListener(new SlidingListener() {

			@Override
			public void onPanelSlide(float slideOffset) {
				// The cover's alpha follows the slide. Offset 0 gives 0 and hides the cover; a
				// fully open panel gives 1 × 127.5, truncated to 127 out of 255.
				setCoverAlpha(slideOffset * 127.5f);
			}

			@Override
			public void onDrawerClosed() {
				// restoreData runs on every close, whether the panel was closed by confirm, by the
				// cover or by back.
				filterView.restoreData();
			}
		});
		filterView.setOnActionListener(new FilterView.OnActionListener() {

			@Override
			public void onConfirm(FilterGroup group) {
				// A confirmed filter searches with isFilter true, so an empty result shows the
				// filter-specific no-data message. The sort bar's filter entry is highlighted only
				// when the group holds a confirmed filter.
				requestSearch(true);
				rightSlidingLayout.closePanel();
				boolean isAll = group.hasConfirmedFilter();
				sortAdapter.setFilterSelected(isAll);
			}

			@Override
			public void onReset(FilterGroup group) {
			}
		});
		filterView.setOnCheckChangeListener(new FilterView.OnCheckChangeListener() {

			@Override
			public void onCheckChanged(int groupS, boolean isChecked, FilterGroup group) {
				if (isChecked) {
					trackClick("2", "12", "100037", -1, null);
				}
			}
		});
		filterView.setPriceEditListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only records a tracking event on press. Returning false lets the price field
				// still handle the touch.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					trackClick("2", "12", "100036", -1, null);
				}
				return false;
			}
		});
		// The float cart fragment goes into layout_float_cart only when online. While offline it
		// stays null until a later online path adds it.
		if (hasNetwork) {
			floatCartFragment = FloatCartFragment.newInstance();
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.layout_float_cart, floatCartFragment);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				ft.commitAllowingStateLoss();
			} else {
				ft.commit();
			}
		}
		netErrorRefreshText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Repeats the online start-up path: it shows the chip and sort bars that
				// showNoNetwork hid, reloads the first page and adds the float cart if missing.
				// Offline, it only shows a toast.
				if (DeviceInfo.isNetworkAvailable()) {
					secondCategoryLayout.setVisibility(View.VISIBLE);
					sortLayout.setVisibility(View.VISIBLE);
					loadSearchData();
					if (floatCartFragment == null) {
						floatCartFragment = FloatCartFragment.newInstance();
						FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
						ft.add(R.id.layout_float_cart, floatCartFragment);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							ft.commitAllowingStateLoss();
						} else {
							ft.commit();
						}
					}
				} else {
					ToastUtil.showShortToast(R.string.net_error_tip);
				}
			}
		});
	}

	private void refreshHeaderState(boolean hasNetwork) {
		// The header is rebuilt on every call, both from initView and onNewIntent. The no-network
		// layout is added on top only when offline.
		setupHeaderActions();
		if (!hasNetwork) {
			showNoNetwork();
		}
	}

	private void setupHeaderActions() {
		// The tip layout starts INVISIBLE and is revealed by the scroll animations. Both the tip
		// and the search icon open SearchActivity with a slide-up transition, and each call
		// replaces the earlier listeners.
		categoryText.setVisibility(View.VISIBLE);
		categoryText.setText(categoryName);
		searchImage.setVisibility(View.VISIBLE);
		searchTipLayout.setVisibility(View.INVISIBLE);
		searchTipText.setText(R.string.search_hint);
		searchTipLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchActivity.startSimple(FirstCategoryListActivity.this);
				overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.self);
				trackClick("2", "12", "100031", -1, null);
			}
		});
		searchImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchActivity.startSimple(FirstCategoryListActivity.this);
				overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.self);
				trackClick("2", "12", "100031", -1, null);
			}
		});
		switchButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleListGrid(switchButton);
			}
		});
	}

	private void setupCategoryRecycler() {
		LinearLayoutManager mgr = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		categoryRecyclerView.setLayoutManager(mgr);
		categoryRecyclerView.setAdapter(categoryAdapter);
	}

	private void setupSortRecycler(RecyclerView rv) {
		// Four columns fit the three server sort orders plus the filter entry that setSortParams
		// appends.
		rv.setLayoutManager(new GridLayoutManager(this, 4));
		rv.setAdapter(sortAdapter);
		rv.addItemDecoration(new SpacingDecoration(this));
	}

	private void setCoverAlpha(float value) {
		// Any value above 0 shows the cover. mutate keeps the alpha change from reaching other
		// views that share the same background drawable.
		if (value > 0) {
			coverView.setVisibility(View.VISIBLE);
		} else {
			coverView.setVisibility(View.GONE);
		}
		Drawable coverBg = coverView.getBackground();
		coverBg.mutate().setAlpha((int) value);
	}

	private void showSearchResults() {
		noNetworkLayout.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.GONE);
		searchListRecyclerView.setVisibility(View.VISIBLE);
		floatCartLayout.setVisibility(View.VISIBLE);
	}

	private void showNoData(boolean isFilter) {
		noDataLayout.setVisibility(View.VISIBLE);
		setNoDataImage(isFilter);
		// INVISIBLE keeps the float cart's space in the layout. The adapter is cleared so no
		// products from the earlier result stay behind the no-data view.
		floatCartLayout.setVisibility(View.INVISIBLE);
		searchListRecyclerView.setVisibility(View.GONE);
		noNetworkLayout.setVisibility(View.GONE);
		searchListAdapter.clearData();
	}

	private void showNoNetwork() {
		// Also hides the chip and sort bars; only onNewIntent or the retry text shows them again.
		noNetworkLayout.setVisibility(View.VISIBLE);
		secondCategoryLayout.setVisibility(View.GONE);
		sortLayout.setVisibility(View.GONE);
		searchListRecyclerView.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.GONE);
	}

	private void setNoDataImage(boolean isFilter) {
		if (isFilter) {
			noDataImage.setImageResource(R.drawable.no_findgoods);
			noDataTipText.setText(R.string.search_filter_no_data);
		} else {
			noDataImage.setImageResource(R.drawable.nogoods);
			noDataTipText.setText(R.string.search_no_data);
		}
	}

	@Override
	protected void loadData() {
		super.loadData();
		// Offline, no request is made, because initView has already shown the no-network layout.
		if (DeviceInfo.isNetworkAvailable()) {
			loadSearchData();
		}
	}

	private void loadSearchData() {
		// The model is created on the first load and only has its search type reset later. Its
		// index goes back to the first page and the category params come from the intent.
		if (searchModel == null) {
			searchModel = new SearchModel(1);
		} else {
			searchModel.setSearchType(1);
		}
		searchModel.resetIndex();
		searchModel.setCategoryParams(mLevel, siSeq, cpSeq, null);
		searchModel.search(new SimpleHttpListener<SearchInfo>() {

			@Override
			public void onSucceed(int rqId, SearchInfo rs) {
				super.onSucceed(rqId, rs);
				LoadingDialogManager.getInstance().dismissForActivity(FirstCategoryListActivity.this, false);
				onSearchLoaded(rs);
			}

			@Override
			public void onFailed(int rqId, int errCode, String errMsg) {
				super.onFailed(rqId, errCode, errMsg);
				// Any failure, whatever its error code, shows the no-network layout.
				showNoNetwork();
			}

			@Override
			public void onRequestStart(int rqId) {
				super.onRequestStart(rqId);
				// The dialog can be dismissed three ways (success, response finish and the timeout
				// callback), so dismissForActivity may be called more than once for one request.
				LoadingDialogManager.getInstance().showWithCallback(FirstCategoryListActivity.this, 1,
				        new DialogTimeoutCallback() {

					        @Override
					        public void onTimeout(MaterialDialog dialog) {
						        LoadingDialogManager.getInstance().dismissForActivity(FirstCategoryListActivity.this, false);
					        }
				        });
			}

			@Override
			public void onResponseFinish(int rqId) {
				super.onResponseFinish(rqId);
				LoadingDialogManager.getInstance().dismissForActivity(FirstCategoryListActivity.this, false);
			}
		});
	}

	private void onSearchLoaded(SearchInfo rs) {
		// Header height starts at 125. With delivery tips it becomes 157. With no products and
		// with both the chip and sort adapters empty, it drops by 40 twice to 45.
		int headerHeight = 125;
		searchModel.updateSearchInfo(true, rs);
		SearchInfo info = searchModel.getSearchInfo();
		if (info != null) {
			setSortParams(info.sort_param_list);
			// Filter options are built from the reply and empty children filled in. The chips are
			// then taken from the filter view's own children list rather than from info.filter
			// directly.
			List<FilterGroup> groups = filterView.buildFilterOptions(info.filter);
			filterView.fillChildrenIfEmpty(groups);
			List<FilterGroup> list = filterView.getFilterData().getChildren();
			setCategoryFilters(list);
		}
		// The loading footer is shown before the products are set, so the list ends with it.
		searchListAdapter.showLoadingFooter();
		boolean hasMerchandise = info != null && !StringUtils2.isEmpty(info.MerchandiseList);
		if (hasMerchandise) {
			// After removeDelivery sets autoDeliveryTips to false, deliveryShown is no longer
			// taken from the reply, so the tips stay hidden on later loads until resetSearchState.
			if (autoDeliveryTips) {
				deliveryShown = !StringUtils2.isEmpty(info.delivery_tips);
			}
			if (deliveryShown) {
				deliveryLayout.setVisibility(View.VISIBLE);
				deliveryTipsText.setText(info.delivery_tips);
				searchListAdapter.setCollapsed(true);
				headerHeight += 32;
			} else {
				deliveryLayout.setVisibility(View.GONE);
				headerHeight = 125;
			}
			searchListAdapter.setHeaderHeight(headerHeight);
			searchListAdapter.setBaseUrl(info.picUrlBase);
			searchListAdapter.setData(info.MerchandiseList);
			showSearchResults();
		} else {
			// With no products, a chip or sort bar that has no entries is hidden, and the header
			// shrinks 40 for each.
			if (categoryAdapter.getItemCount() == 0) {
				headerHeight -= 40;
				secondCategoryLayout.setVisibility(View.GONE);
			}
			if (sortAdapter.getItemCount() == 0) {
				headerHeight -= 40;
				sortLayout.setVisibility(View.GONE);
			}
			searchListAdapter.setHeaderHeight(headerHeight);
			showNoData(false);
		}
		trackPageView();
	}

	private void onFilteredLoaded(SearchInfo rs, boolean isFilter) {
		// Handles replies to chip, sort and filter searches. The delivery layout is shown only if
		// it was already shown, not worked out again from the reply. An empty result collapses the
		// header and blanks both page numbers with a space.
		searchModel.updateSearchInfo(true, rs);
		SearchInfo info = searchModel.getSearchInfo();
		boolean hasMerchandise = info != null && !StringUtils2.isEmpty(info.MerchandiseList);
		if (hasMerchandise) {
			if (deliveryShown) {
				deliveryLayout.setVisibility(View.VISIBLE);
				deliveryTipsText.setText(info.delivery_tips);
				searchListAdapter.expandHeader();
				searchListAdapter.setCollapsed(true);
			}
			searchListAdapter.setData(info.MerchandiseList);
			showSearchResults();
		} else {
			deliveryLayout.setVisibility(View.GONE);
			searchListAdapter.shrinkHeader();
			searchListAdapter.setCollapsed(false);
			showNoData(isFilter);
			pageTotalText.setText(" ");
			pageCountText.setText(" ");
		}
		trackPageView();
	}

	private void onMoreLoaded(SearchInfo rs) {
		// Passes false where the first-page loaders pass true. The adapter then gets the model's
		// whole MerchandiseList, not just the items in rs. An empty reply leaves the current list
		// alone.
		searchModel.updateSearchInfo(false, rs);
		SearchInfo info = searchModel.getSearchInfo();
		boolean hasMerchandise = info != null && !StringUtils2.isEmpty(info.MerchandiseList);
		if (hasMerchandise) {
			searchListAdapter.setData(info.MerchandiseList);
		}
	}

	private void setSortParams(ArrayList<SortParam> dataList) {
		// Modifies the server list in place. Example: three sorts arrive, so the type 1 sort is
		// selected, every current order is reset to its default, and a fourth entry with sort_type
		// -1 is appended. A null or empty list leaves the previous sort data in the adapter.
		if (!StringUtils2.isEmpty(dataList)) {
			for (SortParam p : dataList) {
				if (p.sort_type == 1) {
					p.isSelect = true;
				}
				p.currentOrder = p.default_order;
			}
			if (dataList.size() == 3) {
				SortParam filter = new SortParam();
				filter.sort_name = getString(R.string.search_filter);
				filter.sort_type = -1;
				dataList.add(filter);
			}
			sortAdapter.setData(dataList);
		}
	}

	private void setCategoryFilters(List<FilterGroup> list) {
		// A pre-selected "全部" entry comes first. After it come only the groups whose type is 3, in
		// server order.
		List<FilterGroup> cateList = new ArrayList<FilterGroup>();
		FilterGroup all = new FilterGroup("全部", "");
		all.setSelected(true);
		all.setSelectedTmp(true);
		cateList.add(all);
		for (FilterGroup g : list) {
			int type = g.getType();
			if (type == 3) {
				cateList.add(g);
			}
		}
		categoryAdapter.setData(cateList);
	}

	private void requestSearch(final boolean isFilter) {
		// Sends the panel's current filter state to the model and restarts from the first page.
		// The list is cleared when the request starts. On failure, the model's earlier list is put
		// back, since only the success path updates the model's info.
		searchModel.setFilterGroup(filterView.getFilterData());
		searchModel.resetIndex();
		searchModel.search(new SimpleHttpListener<SearchInfo>() {

			@Override
			public void onSucceed(int rqId, SearchInfo rs) {
				super.onSucceed(rqId, rs);
				LoadingDialogManager.getInstance().dismissForActivity(FirstCategoryListActivity.this, false);
				onFilteredLoaded(rs, isFilter);
			}

			@Override
			public void onFailed(int rqId, int errCode, String errMsg) {
				super.onFailed(rqId, errCode, errMsg);
				SearchInfo info = searchModel.getSearchInfo();
				if (info != null) {
					searchListAdapter.setData(info.MerchandiseList);
				}
			}

			@Override
			public void onRequestStart(int rqId) {
				super.onRequestStart(rqId);
				searchListAdapter.clearData();
				LoadingDialogManager.getInstance().showWithCallback(FirstCategoryListActivity.this, 1,
				        new DialogTimeoutCallback() {

					        @Override
					        public void onTimeout(MaterialDialog dialog) {
						        LoadingDialogManager.getInstance().dismissForActivity(FirstCategoryListActivity.this, false);
					        }
				        });
			}

			@Override
			public void onResponseFinish(int rqId) {
				super.onResponseFinish(rqId);
				LoadingDialogManager.getInstance().dismissForActivity(FirstCategoryListActivity.this, false);
			}
		});
	}

	public boolean hasNextPage() {
		// Returns at once; the next page arrives later through onMoreLoaded. A failed request
		// steps the model back a page, so the next call asks for the same page again. No loading
		// dialog is shown for paging.
		boolean hasNext = searchModel.hasNextPage();
		if (hasNext) {
			searchModel.nextPage();
			searchModel.search(new SimpleHttpListener<SearchInfo>() {

				@Override
				public void onSucceed(int rqId, SearchInfo rs) {
					super.onSucceed(rqId, rs);
					onMoreLoaded(rs);
				}

				@Override
				public void onFailed(int rqId, int errCode, String errMsg) {
					super.onFailed(rqId, errCode, errMsg);
					searchModel.previousPage();
				}
			});
		}
		return hasNext;
	}

	private void showFloatCart() {
		// floatAnimShown makes the fade run once per crossing of the threshold, not on every
		// scroll event.
		if (!floatAnimShown) {
			searchAnimator.fadeIn(floatCartLayout, 400);
			if (topButton.getVisibility() != View.VISIBLE) {
				topButton.setVisibility(View.VISIBLE);
			}
			searchAnimator.slideInFromTop(topButton, 400);
			floatAnimShown = true;
		}
	}

	private void hideFloatCart() {
		if (floatAnimShown) {
			searchAnimator.fadeOut(floatCartLayout, 400);
			searchAnimator.slideOutToTop(topButton, 400);
			floatAnimShown = false;
		}
	}

	/**
	 * Reacts to list scrolling by collapsing the sort bar, morphing the search tip, toggling the
	 * float cart and updating the page indicator.
	 */
	private class ListScrollListener extends OnScrollListener {

		private boolean pageCountShown = false, sortVisible = true;
		private int lastFirstVisible = 0;

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			// Example: scrolling down until the first visible position goes from 0 to 3 hides the
			// sort bar once and records 3; scrolling up shows it again only when the first visible
			// position drops below 3. lastFirstVisible moves only in the direction of the scroll.
			int firstVisible = gridLayoutManager.findFirstVisibleItemPosition();
			if (dy > 0) {
				if (firstVisible > lastFirstVisible) {
					if (sortVisible) {
						// The title bar goes with the sort bar only while the delivery tips take
						// up header space.
						if (deliveryShown) {
							titleBarLayout.setVisibility(View.GONE);
						}
						sortLayout.setVisibility(View.GONE);
						sortVisible = false;
					}
					lastFirstVisible = firstVisible;
				}
			} else {
				if (firstVisible < lastFirstVisible) {
					if (!sortVisible) {
						if (deliveryShown) {
							titleBarLayout.setVisibility(View.VISIBLE);
						}
						sortLayout.setVisibility(View.VISIBLE);
						sortVisible = true;
					}
					lastFirstVisible = firstVisible;
				}
			}
			// A first completely visible position of 0 means the list is at its top. Leaving the
			// top morphs the tip one way, and returning reverses it. searchBarShown makes each
			// change fire once, and the animator for the other direction is cancelled first so the
			// two do not run together.
			int completeVisible = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
			if (completeVisible != 0 && !searchBarShown) {
				searchBarShown = true;
				if (showAnimator != null && showAnimator.isRunning()) {
					showAnimator.cancel();
				}
				animateSearchBar(searchTipLayout, categoryText, searchImage, true);
			}
			if (completeVisible == 0 && searchBarShown) {
				searchBarShown = false;
				if (hideAnimator != null && hideAnimator.isRunning()) {
					hideAnimator.cancel();
				}
				animateSearchBar(searchTipLayout, categoryText, searchImage, false);
			}
			int lastComVisible = gridLayoutManager.findLastCompletelyVisibleItemPosition();
			// The float cart and the top button appear once adapter position 10 or later is
			// completely visible, and hide again below that.
			if (lastComVisible >= 10) {
				showFloatCart();
			} else {
				hideFloatCart();
			}
			updatePageCount();
		}

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			if (searchAnimator == null) {
				searchAnimator = new RefreshAnimationHelper();
			}
			switch (newState) {
				case RecyclerView.SCROLL_STATE_IDLE:
					if (pageCountLayout.getVisibility() == View.VISIBLE && pageCountLayout.getAlpha() > 0) {
						pageCountShown = false;
						searchAnimator.fadeOutFall(pageCountLayout, 300);
					} else if (pageCountShown) {
						pageCountShown = false;
						searchAnimator.fadeOutFall(pageCountLayout, 300);
					}
					break;
				default:
					if (searchListAdapter != null && searchListAdapter.getContentCount() > 0) {
						if (pageCountLayout.getVisibility() == View.GONE || pageCountLayout.getAlpha() != 1f) {
							pageCountShown = true;
							pageCountLayout.setVisibility(View.VISIBLE);
							searchAnimator.fadeInRise(pageCountLayout, 300);
							updatePageCount();
						}
					}
					break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		trackPageView();
	}

	/**
	 * Takes a View so it fits the signature used by layout onClick attributes.
	 */
	public void back(View v) {
		back();
	}

	@Override
	public void onBackPressed() {
		if (!rightSlidingLayout.isClosed()) {
			rightSlidingLayout.closePanel();
		} else {
			super.onBackPressed();
		}
	}

	public void toggleListGrid(ImageButton ib) {
		// Switches between a one-column list and a two-column grid. The button gets the other
		// mode's icon, and requestLayout makes the list re-measure with the new span count.
		if (searchListAdapter.isViewType(ViewType.List)) {
			ib.setImageResource(R.drawable.icon_list_view);
			searchListAdapter.setViewType(ViewType.Grid);
			gridLayoutManager.setSpanCount(2);
		} else {
			ib.setImageResource(R.drawable.icon_grid_view);
			searchListAdapter.setViewType(ViewType.List);
			gridLayoutManager.setSpanCount(1);
		}
		searchListRecyclerView.requestLayout();
		trackClick("2", "12", "100032", -1, null);
	}

	public void removeDelivery(View v) {
		// Also sets autoDeliveryTips to false, so later first-page loads do not bring the tips
		// back until resetSearchState.
		titleBarLayout.setVisibility(View.VISIBLE);
		deliveryLayout.setVisibility(View.GONE);
		searchListAdapter.shrinkHeader();
		searchListAdapter.setCollapsed(false);
		deliveryShown = false;
		autoDeliveryTips = false;
	}

	public void backTop(View v) {
		// Jumps straight to the first position, without a smooth scroll.
		searchListRecyclerView.scrollToPosition(0);
	}

	private void updatePageCount() {
		// Pages hold 10 products. Example: one header, last visible position 25, not the footer:
		// 25 − 1 = 24, giving page 24 / 10 + 1 = 3. If the last visible item is the loading
		// footer, the count steps back one first. A negative result, when only headers are
		// visible, shows page 1.
		if (searchListAdapter.getContentCount() == 0 || searchModel == null) {
			return;
		}
		int position = gridLayoutManager.findLastVisibleItemPosition();
		// 底部加载View
		if (position == searchListAdapter.getItemCount() - 1) {
			position = position - 1;
		}
		position = position - searchListAdapter.getHeaderCount();
		pageTotalText.setText(String.valueOf(searchModel.getTotalPageCount()));
		if (position >= 0) {
			String current = position % 10 >= 0 ? position / 10 + 1 + "" : position / 10 + "";
			pageCountText.setText(current);
		} else {
			pageCountText.setText("1");
		}
	}

	/**
	 * Shared between the scroll listener, the loaders and removeDelivery. searchBarShown tracks
	 * the tip morph, deliveryShown whether the delivery bar is shown, autoDeliveryTips whether the
	 * next first load may take it from the reply, and floatAnimShown whether the float cart is
	 * faded in.
	 */
	boolean searchBarShown = false, deliveryShown = false, autoDeliveryTips = true, floatAnimShown = false;
	/**
	 * 0 means the tip and icon sizes have not been measured yet.
	 */
	float scaleX = 0, scaleY = 0;
	/**
	 * Each animator is built on its first use and then reused, so its scales, widths and pivots
	 * are fixed at that moment.
	 */
	AnimatorSet hideAnimator = null, showAnimator = null;

	private void animateSearchBar(View moveView, TextView text, ImageView image, boolean isScrolledUp) {
		// The scale is the icon's size over the tip's size. Example: an icon 40 wide and a tip 400
		// wide give scaleX 0.1. It is measured again while either value is still 0.
		if (scaleX == 0 || scaleY == 0) {
			double initialWidth = moveView.getWidth();
			double finalWidth = image.getWidth();
			double initialHeight = moveView.getHeight();
			double finalHeight = image.getHeight();
			scaleX = (float) (finalWidth / initialWidth);
			scaleY = (float) (finalHeight / initialHeight);
		}
		if (isScrolledUp) {
			hideSearchBar(moveView, text, image, 300);
		} else {
			showSearchBar(moveView, text, image, 300);
		}
	}

	/**
	 * Runs when the list leaves its top. The tip grows from icon size to full size around a pivot
	 * near its right edge, so it opens leftwards from the icon. The icon fades out in half the
	 * time, and the category text slides left by its own width and is made INVISIBLE at the end.
	 */
	public void hideSearchBar(View moveView, final TextView text, ImageView image, int duration) {
		if (hideAnimator == null) {
			ObjectAnimator scaleDown = ObjectAnimator.ofPropertyValuesHolder(moveView, PropertyValuesHolder.ofFloat("scaleX", scaleX, 1f),
			        PropertyValuesHolder.ofFloat("scaleY", scaleY, 1f)).setDuration(duration);
			ViewHelper.setPivotX(moveView, moveView.getWidth() - ByteStreamSource.getInstance().dip2px(this, 8));
			ViewHelper.setPivotY(moveView, moveView.getHeight() / 2 - ByteStreamSource.getInstance().dip2px(this, 4));
			ObjectAnimator fadeIn = ObjectAnimator.ofFloat(image, "alpha", 1f, 0f).setDuration(duration / 2);
			ObjectAnimator moveLeft = ObjectAnimator.ofFloat(text, "translationX", 0, -text.getWidth()).setDuration(duration);
			hideAnimator = new AnimatorSet();
			hideAnimator.play(scaleDown).with(fadeIn).with(moveLeft);
			hideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
			hideAnimator.addListener(new AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					text.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}
			});
		}
		// Restarting a running set cancels it first, so it starts again from its first values.
		if (hideAnimator.isRunning()) {
			hideAnimator.cancel();
		}
		moveView.setVisibility(View.VISIBLE);
		hideAnimator.start();
	}

	/**
	 * The reverse of hideSearchBar: the tip shrinks back to icon scale while the text slides back
	 * into place. The icon fades in during the second half because of the start delay, and the tip
	 * ends INVISIBLE so only the icon stays.
	 */
	private void showSearchBar(final View moveView, TextView text, ImageView image, long duration) {
		if (showAnimator == null) {
			ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(moveView, "scaleX", 1f, scaleX).setDuration(duration);
			ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(moveView, "scaleY", 1f, scaleY).setDuration(duration);
			ObjectAnimator moveLeftText = ObjectAnimator.ofFloat(text, "translationX", -text.getWidth(), 0).setDuration(duration);
			ObjectAnimator fadeOut = ObjectAnimator.ofFloat(image, "alpha", 0f, 1f).setDuration(duration / 2);
			fadeOut.setStartDelay(duration / 2);
			ViewHelper.setPivotX(moveView, moveView.getWidth() - ByteStreamSource.getInstance().dip2px(this, 8));
			ViewHelper.setPivotY(moveView, moveView.getHeight() / 2 - ByteStreamSource.getInstance().dip2px(this, 4));
			showAnimator = new AnimatorSet();
			showAnimator.play(scaleUpX).with(scaleUpY).with(moveLeftText).with(fadeOut);
			showAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
			showAnimator.addListener(new AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					moveView.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}
			});
		}
		if (showAnimator.isRunning()) {
			showAnimator.cancel();
		}
		text.setVisibility(View.VISIBLE);
		moveView.setVisibility(View.VISIBLE);
		showAnimator.start();
	}

	/**
	 * A column position of -1 and a null content mean these fields are left unset on the track.
	 */
	private void trackClick(String tt, String ppi, String pci, int cp, String cpc) {
		Track track = new Track();
		track.setTrack_type(tt).setPage_id(ppi).setPage_col(pci);
		if (cp != -1) {
			track.setCol_position(String.valueOf(cp));
		}
		if (cpc != null) {
			track.setCol_pos_content(cpc);
		}
		TrackReporter.send(track);
	}

	/**
	 * Sent on resume and after every first-page or filtered load.
	 */
	private void trackPageView() {
		Track track = new Track();
		track.setTrack_type("1");
		track.setPage_id("12").setPage_col("100030");
		TrackReporter.send(track);
	}

	/**
	 * Handles the add-to-cart button on a product row.
	 */
	private class AddCartClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Taps are ignored while a fly-to-cart animation is still running.
			if (addCartAnimator != null && addCartAnimator.isRunning()) {
				return;
			}
			// The cart button's tag is a MerchandiseTag holding the product and its picture view.
			final MerchandiseTag mTag = (MerchandiseTag) v.getTag();
			final Merchandise merchandise = mTag.merchandise;
			if (floatCartFragment != null) {
				// The float cart is hidden while the add dialog is up and shown again when the fly
				// animation ends.
				floatCartFragment.setHidden(true);
			}
			GlobalAddCartFragment.newInstance(3, merchandise.sm_seq, merchandise).showDialog(
			        getSupportFragmentManager(), new CartAddListenerAdapter() {

				        @Override
				        public void onAdded(final boolean success) {
					        // onAdded fires for success and failure alike. The fly animation from
					        // the product picture to the cart icon plays either way, but the toast
					        // shows only on success.
					        if (searchAnimator == null) {
						        searchAnimator = new RefreshAnimationHelper();
					        }
					        addCartAnimator = searchAnimator.startFly(searchListRecyclerView, animPicView,
					                floatCartFragment.getCartIcon(), mTag.picture, merchandise.sm_pic);
					        addCartAnimator.addListener(new AnimatorListener() {

						        @Override
						        public void onAnimationStart(Animator animation) {
						        }

						        @Override
						        public void onAnimationEnd(Animator animation) {
							        if (success) {
								        // The toast is built once with a custom centred view and
								        // then reused.
								        if (addCartToast == null) {
									        addCartToast = new Toast(FirstCategoryListActivity.this);
									        addCartToast.setGravity(Gravity.CENTER, 0, 0);
									        addCartToast.setDuration(Toast.LENGTH_SHORT);
									        addCartToast.setView(LayoutInflater.from(FirstCategoryListActivity.this).inflate(R.layout.view_toast_add_cart_success, null));
								        }
								        addCartToast.show();
							        }
							        if (floatCartFragment != null) {
								        floatCartFragment.setHidden(false);
							        }
						        }

						        @Override
						        public void onAnimationCancel(Animator animation) {
						        }

						        @Override
						        public void onAnimationRepeat(Animator animation) {
						        }
					        });
				        }
			        });
			trackClick("2", "12", "100028", -1, merchandise.sm_seq);
		}
	}

	private class MerchandiseClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Unlike the cart button, a row's tag is the Merchandise itself; a row without a tag
			// is ignored.
			Object tag = v.getTag();
			if (tag != null) {
				Merchandise merchandise = (Merchandise) tag;
				DetailActivity.startDetail(FirstCategoryListActivity.this, merchandise.sm_seq);
				trackClick("2", "12", "100038", -1, merchandise.sm_seq);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On touch-down it calls onUserInteraction, then gives the event to the window and falls
		// back to onTouchEvent, as Activity does by default.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			onUserInteraction();
		}
		return getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
	}
}
