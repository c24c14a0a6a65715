/*
 * Shows the user's favorite merchandise as a pull-to-refresh list, with a horizontal filter bar, a
 * sliding category panel, an edit mode for removing several items at once, a floating shop cart
 * and a back-to-top button. The list data lives in the shared FavoriteMerList instance. This
 * fragment asks it to fetch with an action code (refresh, filter, load more or category), then
 * redraws in update() when it notifies, using that action to choose between the no-data and
 * no-result layouts. Removals go through a CancelFavoriteMerchandise model that also notifies
 * update(), which either drops the pending row locally or fetches the list again. Filter
 * categories come from a separate network request handled in onSuccess, and both observers are
 * registered in initListeners and removed in onDestroy.
 */
package com.calmebex.market.account.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calmebex.market.view.customshapeview.meg7.widget.CustomShapeImageView;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.app.ToastManager;
import com.torsano.lib.core.ible.ExNetIble;
import com.calmebex.market.R;
import com.calmebex.market.account.activity.FavoriteActivity;
import com.calmebex.market.account.adapter.CategoryFilterAdapter;
import com.calmebex.market.account.adapter.FavoriteFilterAdapter;
import com.calmebex.market.account.adapter.FavoriteMerListSwipeAdapter;
import com.calmebex.market.account.api.FavoriteApi;
import com.calmebex.market.account.bean.FavoriteMerCate;
import com.calmebex.market.account.bean.NetFavoriteMerFilter;
import com.calmebex.market.account.model.CancelFavoriteMerchandise;
import com.calmebex.market.account.model.FavoriteMerList;
import com.calmebex.market.account.view.MeasureItemGridLayoutManager;
import com.calmebex.market.anim.account.SlideAnimator;
import com.calmebex.market.anim.searchlist.SearchListAnimator;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.common.location.BaseModel;
import com.calmebex.market.common.secKill.activity.SeckillActivity;
import com.calmebex.market.detail.activity.ArrivalNoticeActivity;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.detail.activity.PriceNoticeActivity;
import com.calmebex.market.search.activity.SimilarListActivity;
import com.calmebex.market.search.view.VerticalSlidingLayout;
import com.calmebex.market.shopcart.a.FloatCartFragment;
import com.calmebex.market.shopcart.a.ShopcartDialog;
import com.calmebex.market.shopcart.callback.DefaultCartCallback;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Acts as click listener for its own buttons, as network callback for the filter request, and as
 * Observer of both the favorite list model and the cancel model.
 */
public class FavoriteMerListFragment extends BaseFragment implements View.OnClickListener,
        ExNetIble, Observer {
    /**
     * Also serves as the sentinel stored in pendingCancelPosition when no single-row cancel is
     * waiting, and as the position passed for selection-based cancels.
     */
    public static final int NO_SELECTION = -1;//A Constant of an unselected state.
    public static final int SIMILAR_LIST_TYPE = 5;
    /**
     * Each filter cell spans this many grid columns, and the filter grid's span count is set to
     * item count times this value, so all filters share one row equally.
     */
    public static final int MODE_TWO = 2;//A Constant of a span count is two.
    private static final int MER_DETAIL_REQUEST_CODE = 13;//A Constant of a Merchandise Detail Activity request code.
    private static final int PRICE_NOTICE_REQUEST_CODE = 11;//A Constant of a Price Notice Activity request code.
    private static final int ARRIVAL_NOTICE_REQUEST_CODE = 12;//A Constant of a Arrival Notice Activity request code.
    private static final int FILTER_REQUEST_CODE = 10;//A Constant of the Filter Category request id.
    /**
     * Message code posted to mHandler while a pull-to-refresh is in progress; when it arrives,
     * handleResult stops the refresh indicator even if no data came back.
     */
    private static final int REFRESH_TIMEOUT_MSG = 1003;//A Constant of a Refresh Timeout Msg what.
    private static final int REFRESH_TIMEOUT_MILLIS = 15000;//A Constant of a Refresh Timeout Millis.
    public static final int ACTION_REFRESH = 1;//A Constant of a List Action is Refresh.
    public static final int ACTION_FILTER = 2;//A Constant of a List Action is Filter.
    /**
     * Load-more fetches are started from the adapter's OnLoadMoreListener, only while the shared
     * list reports a next page.
     */
    public static final int ACTION_LOAD_MORE = 3;//A Constant of a List Action is Load More.
    /**
     * When a category fetch returns an empty list, the no-result layout is shown instead of the
     * no-data layout, and the activity's right content stays visible.
     */
    public static final int ACTION_CATEGORY = 4;//A Constant of a List Action is Category.
    public static final int ACTION_NONE = 0;
    public static final int ACTION_SINGLE = 1;
    public static final int ANIM_DURATION = 300;//A Constant of an Animation Duration.
    private LinearLayout filterLayout;//The List Filter Layout.
    private GridLayoutManager filterLayoutManager;//A Layout Manager of Filter List.
    private FavoriteFilterAdapter filterAdapter;//The Adapter for Filter List.
    private VerticalSlidingLayout categorySlidingLayout;//The Category List Sliding Layout.
    private CategoryFilterAdapter categoryAdapter;//The Adapter for Category List.
    private PullToRefreshRecyclerView refreshList;//The PullToRefresh RecyclerView.
    private LinearLayout noResultLayout;//A Layout of No Result.
    private LinearLayout noDataLayout;//A Layout of No Data.
    private RecyclerView favoriteRecyclerView;//A RecyclerView for Favorite List.
    private FavoriteMerListSwipeAdapter favoriteAdapter;//The Adapter for Favorite List.
    private LinearLayout cancelCollectLayout;//A Layout of Cancel Merchandise Collection.
    private TextView selectedCountView;//A TextView for display Merchandise selection count.
    private TextView cancelCollectButton;//A Button of Cancel Merchandise Collection.
    private View floatShopCartView;//The Shop Cart of Floating.
    private CustomShapeImageView shopCartAnimView;//A Shape of ImageView for Shop Cart Animation.
    private View backTopView;//A View for BackTop.
    /**
     * Read by showBackTop, update() and the item click listener, so it must be updated before the
     * adapter is told to switch modes.
     */
    private int editMode = 0;//Edit mode: 0 is Normal (default), 1 is Edit.
    private SearchListAnimator searchListAnimator;//The Animator of Searching List Item.
    /**
     * Holds the last fly-to-cart animation so onCartClick can ignore new cart taps while it is
     * still running.
     */
    private com.nineoldandroids.animation.Animator runningAnim = null;//Currently running animation.
    private SlideAnimator accountAnimator;//The Animator of Account List Action.
    /**
     * Guards showBackTop and hideBackTop so repeated scroll callbacks do not restart the show or
     * hide animations, and tells the edit-mode methods whether to restore the back-to-top view.
     */
    private boolean backTopShown = false;//Is BackTo be shown.
    /**
     * Set by cancelByIds and read by update() when a single-item cancel succeeds with action 1;
     * reset to NO_SELECTION after every cancel notification, whether or not it succeeded.
     */
    private int pendingCancelPosition = NO_SELECTION;//The index of cancellation position.
    private FloatCartFragment shopCartFragment;//The Fragment of Floating Shop Cart.
    /**
     * Created once in initListeners and observed by this fragment, so every cancel request reports
     * back through update().
     */
    private CancelFavoriteMerchandise cancelMerchandise;//An instance of cancel Merchandise.

    @Override protected int getLayoutId() {
        return R.layout.rtfn_fragment_favorite_mer_list;
    }

    @Override protected void initData() {
        // Passes this fragment as the first callback to the base class, which then reaches it
        // through the ExNetIble methods onInitNet, onSuccess and onError.
        setCallbacks(this, null, null);
    }

    /*
    * Create a loading view callback.
    */
    @Override public LoadingController.Callback getLoadingState() {
        // Only retry does anything: it falls back to the base class's default content, and show
        // and hide are left empty.
        return new LoadingController.Callback() {
            @Override public void onRetry() {
                showDefaultContent();
            }

            @Override public void show() {
            }

            @Override public void hide() {
            }
        };
    }

    @Override
    protected void bindViews(View view) {
        filterLayout = (LinearLayout) view.findViewById(R.id.layout_filter);
        RecyclerView filterRecyclerView = (RecyclerView) view.findViewById(R.id.rv_filter);
        noResultLayout = (LinearLayout) view.findViewById(R.id.layout_search_no_result);
        refreshList = (PullToRefreshRecyclerView) view.findViewById(R.id.prv_favorite_list);
        favoriteRecyclerView = refreshList.getRefreshableView();
        categorySlidingLayout = (VerticalSlidingLayout) view.findViewById(R.id.vsl_category_filter_layout);
        RecyclerView categoryRecyclerView = (RecyclerView) view.findViewById(R.id.rv_category_filter);
        noDataLayout = (LinearLayout) view.findViewById(R.id.layout_list_no_data);
        View gotoHomepageButton = view.findViewById(R.id.btn_goto_homepage);
        cancelCollectLayout = (LinearLayout) view.findViewById(R.id.layout_cancel_collect);
        selectedCountView = (TextView) view.findViewById(R.id.tv_selected_mer_count);
        cancelCollectButton = (TextView) view.findViewById(R.id.btn_cancel_collect);

        gotoHomepageButton.setOnClickListener(this);
        cancelCollectButton.setOnClickListener(this);

        // Only pulling from the top is allowed, because loading further pages is triggered by the
        // adapter rather than by pulling up.
        refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshList.setScrollingWhileRefreshingEnabled(true);
        refreshList.setHeadTime();

        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {

            @Override public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Starts a refresh fetch, then replaces any pending timeout with a new one 15
                // seconds out, so only one timeout is ever queued and the spinner cannot stay up
                // forever.
                FavoriteMerList.oneInstance().asyncGetFavoriteList(ACTION_REFRESH);
                if (mHandler.hasMessages(REFRESH_TIMEOUT_MSG)) {
                    mHandler.removeMessages(REFRESH_TIMEOUT_MSG);
                }
                mHandler.sendEmptyMessageDelayed(REFRESH_TIMEOUT_MSG, REFRESH_TIMEOUT_MILLIS);
            }
        });

        // Starts with 10 columns; onSuccess resets the span count once the filter list is known.
        filterLayoutManager = new GridLayoutManager(getContext(), 10);
        filterRecyclerView.setLayoutManager(filterLayoutManager);
        filterLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return MODE_TWO;
            }
        });
        filterRecyclerView.setHasFixedSize(true);
        ((android.support.v7.widget.SimpleItemAnimator) filterRecyclerView.getItemAnimator()).setSupportsChangeAnimations(true);

        filterAdapter = new FavoriteFilterAdapter(getContext());
        filterAdapter.setOnFilterClickListener(new FavoriteFilterAdapter.OnFilterClickListener() {
            @Override
            public void onFilterClick(FavoriteMerCate cate, boolean isSelected, int position) {
                // A click on an already selected filter only opens or closes the category panel:
                // it opens with that filter's categories when hidden and closes otherwise.
                if (isSelected) {
                    if (VerticalSlidingLayout.State.HIDE == categorySlidingLayout.getState()) {
                        categoryAdapter.setCategory(cate);
                        categorySlidingLayout.show();
                    } else {
                        categorySlidingLayout.hide();
                    }
                } else {
                    // A cateType of -1 reloads the whole list with the filter action and selects
                    // that cell; any other unselected filter is toggled, its selection copied into
                    // the shared list, and a category fetch started behind a loading dialog.
                    if (cate.cateType == -1) {
                        refreshFavoriteList();
                        filterAdapter.selectCategory(position);
                        categoryAdapter.notifyDataSetChanged();
                    } else {
                        filterAdapter.toggleCategory(position);
                        FavoriteMerList.oneInstance().setFilterData(filterAdapter.getData());
                        FavoriteMerList.oneInstance().asyncGetFavoriteList(ACTION_CATEGORY);
                        ProgressDialogUtils.showLoading(getContext());
                    }
                    // Hiding the panel triggers the sliding layout callback, which refreshes the
                    // filter adapter itself, so a direct notify is only needed when the panel is
                    // already hidden.
                    if (VerticalSlidingLayout.State.SHOW == categorySlidingLayout.getState()) {
                        categorySlidingLayout.hide();
                    } else {
                        filterAdapter.notifyDataSetChanged();
                    }
                }
                Track track = new Track(1);
                track.setPage_id("69").setPage_col("6180").setTrack_type("2").setCol_pos_content(cate.kindName);
                TrackUtils.onTrack(track);
            }
        });
        // The filter adapter draws its cells from the panel's state, so it is synced here and
        // again from the sliding layout callbacks.
        filterAdapter.setSliderState(categorySlidingLayout.getState());
        filterRecyclerView.setAdapter(filterAdapter);

        categoryRecyclerView.setLayoutManager(new MeasureItemGridLayoutManager(getContext(), 2));
        categoryRecyclerView.setHasFixedSize(true);
        ((android.support.v7.widget.SimpleItemAnimator) categoryRecyclerView.getItemAnimator()).setSupportsChangeAnimations(true);

        categoryAdapter = new CategoryFilterAdapter(getContext());
        categoryRecyclerView.setAdapter(categoryAdapter);

        categoryAdapter.setOnCategoryClickListener(new CategoryFilterAdapter.OnCategoryClickListener() {
            @Override
            public void onCategoryClick(FavoriteMerCate category, int position) {
                // Ignores clicks with no category or an empty sub-category list, which also keeps
                // the get(position) below from running on an empty list.
                if (category == null || Utils.isEmpty(category.cates)) {
                    return;
                }
                // Choosing a new sub-category selects it, mirrors it in the filter bar, sends the
                // updated filter data to the shared list and fetches; clicking the one already
                // selected just closes the panel.
                if (!category.cates.get(position).isSelected) {
                    categoryAdapter.selectCategory(position);
                    filterAdapter.updateSelection(category);
                    FavoriteMerList.oneInstance().setFilterData(filterAdapter.getData());
                    FavoriteMerList.oneInstance().asyncGetFavoriteList(ACTION_CATEGORY);
                    ProgressDialogUtils.showLoading(getContext());
                    categorySlidingLayout.hide();
                    categoryAdapter.notifyDataSetChanged();
                } else {
                    categorySlidingLayout.hide();
                }
            }
        });

        // Both the refresh-data and click events resync the filter bar with the panel's new show
        // or hide state.
        categorySlidingLayout.setCallback(new VerticalSlidingLayout.OnSlidingLayoutListener() {
            @Override public void onVerticalSlidingLayoutRefreshData(View view) {
                refreshFilterState();
            }

            @Override public void onVerticalSlidingLayoutClickListener(View view) {
                refreshFilterState();
            }
        });

        // use a linear layout manager since the list is vertically scrollable
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false);
        favoriteRecyclerView.setLayoutManager(layoutManager);

        favoriteAdapter = new FavoriteMerListSwipeAdapter(getContext(), new FavoriteMerListSwipeAdapter.OnLoadMoreListener() {
            @Override
            public boolean loadMore() {
                boolean isLoadMore = false;
                // Returns true only when a further page exists and a load-more fetch was started,
                // so the adapter knows whether more rows are coming.
                if (FavoriteMerList.oneInstance().hasNextPage()) {
                    isLoadMore = true;
                    FavoriteMerList.oneInstance().asyncGetFavoriteList(ACTION_LOAD_MORE);
                }
                return isLoadMore;
            }
        });
        favoriteAdapter.setOnCancelListener(new FavoriteMerListSwipeAdapter.OnCancelListener() {
            @Override
            public boolean onCancel(Merchandise merchandise, int position) {
                // A swipe cancel removes the item right away, with no confirmation dialog, then
                // closes any swiped-open rows.
                if (merchandise != null) {
                    cancelFavorite(position, merchandise.getFavorite_id());
                    favoriteAdapter.closeOpenItems();
                }
                return true;
            }
        });
        favoriteAdapter.setOnItemActionListener(new SwipeItemListener());

        favoriteRecyclerView.setAdapter(favoriteAdapter);
        favoriteRecyclerView.addOnScrollListener(new ListScrollListener());
        // Stays hidden until update() receives a non-empty list.
        favoriteRecyclerView.setVisibility(View.GONE);

        floatShopCartView = view.findViewById(R.id.layout_float_shop_cart);
        // Fills the floating cart container with a cart fragment; its cart icon later serves as
        // the target of the fly-to-cart animation.
        shopCartFragment = FloatCartFragment.newInstance("69", null);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.layout_float_shop_cart, shopCartFragment);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // commitAllowingStateLoss avoids the exception that commit throws if the activity has
            // already saved its state.
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }

        shopCartAnimView = (CustomShapeImageView) view.findViewById(R.id.shape_iv_shop_cart_anim);

        backTopView = view.findViewById(R.id.iv_back_top);
        backTopView.setOnClickListener(this);
    }

    /**
     * Called whenever the category panel changes state, so the filter cells redraw against the
     * current show or hide state.
     */
    private void refreshFilterState() {
        filterAdapter.setSliderState(categorySlidingLayout.getState());
        filterAdapter.notifyDataSetChanged();
    }

    @Override protected void initListeners() {
        // The observer is added before the first fetch, so the first notification from the shared
        // list is not missed.
        FavoriteMerList.oneInstance().addObserver(this);
        loadFavoriteData();
        // The cancel model is created only once, so calling this again does not replace the
        // instance this fragment observes.
        if (cancelMerchandise == null) {
            cancelMerchandise = new CancelFavoriteMerchandise();
        }
        cancelMerchandise.addObserver(this);
    }

    @Override
    protected void handleResult(int msgWhat, Message msg) {
        // The base class handles the message first; this fragment only reacts to the refresh
        // timeout.
        super.handleResult(msgWhat, msg);

        switch (msgWhat) {
            case REFRESH_TIMEOUT_MSG:
                finishRefresh();
                break;
            default:
                break;
        }
    }

    /**
     * Stops the pull-to-refresh indicator when the refresh timeout fires.
     */
    private void finishRefresh() {
        // Checks that the refresh list exists before completing it, and clears any remaining
        // timeout message so a stale one cannot fire later.
        if (!StringUtils2.getInstance().isEmpty(refreshList)) {
            refreshList.onRefreshComplete();
            mHandler.removeMessages(REFRESH_TIMEOUT_MSG);
        }
    }

    public int getEditMode() {
        return editMode;
    }

    /*
     * Enter the Favorite Merchandise List Edit Mode.
     */
    public void enterEditMode() {
        // The mode is set first because the adapter and the item click listener read it to decide
        // between selecting and opening items.
        editMode = 1;
        if (accountAnimator == null) {
            accountAnimator = new SlideAnimator();
        }
        // When the filter bar is showing, the list slides up by the bar's height while the bar
        // fades out, so the list fills the freed space.
        if (filterLayout.getVisibility() == View.VISIBLE) {
            accountAnimator.moveUpBy(refreshList, filterLayout.getHeight(), ANIM_DURATION);
            accountAnimator.fadeOut(filterLayout, ANIM_DURATION);
        }
        // Each time edit mode opens, the selection counter shows zero and the cancel button stays
        // disabled until an item is selected.
        selectedCountView.setText(getString(R.string.rtfn_favorite_mer_list_select_str, 0));
        cancelCollectButton.setEnabled(false);
        cancelCollectLayout.setVisibility(View.VISIBLE);
        favoriteAdapter.enterEditMode();
        // The back-to-top view is made invisible rather than gone, and only when it was showing,
        // so exitEditMode can restore it.
        if (backTopShown) {
            backTopView.setVisibility(View.INVISIBLE);
        }
        floatShopCartView.setVisibility(View.INVISIBLE);
    }

    /*
    * Exit the Favorite Merchandise List Edit Mode.
    */
    public void exitEditMode() {
        // Uses the accountAnimator created in enterEditMode to reverse its slide and fade when the
        // filter bar is visible.
        editMode = 0;
        if (filterLayout.getVisibility() == View.VISIBLE) {
            accountAnimator.fadeIn(filterLayout, ANIM_DURATION);
            accountAnimator.moveDownBy(refreshList, filterLayout.getHeight(), ANIM_DURATION);
        }
        cancelCollectLayout.setVisibility(View.GONE);
        favoriteAdapter.exitEditMode();
        // The back-to-top view comes back only if scrolling had shown it before edit mode hid it.
        if (backTopShown) {
            backTopView.setVisibility(View.VISIBLE);
        }
        floatShopCartView.setVisibility(View.VISIBLE);
    }

    /*
    * Hide category VerticalSlidingLayout.
    */
    public void hideCategoryPanel() {
        // Safe to call before the views are bound, because the null check skips the hide until the
        // layout exists.
        if (categorySlidingLayout != null && categorySlidingLayout.getState() == VerticalSlidingLayout.State.SHOW) {
            categorySlidingLayout.hide();
        }
    }

    /*
    * Scroll the fav list to the top.
    */
    public void scrollListToTop() {
        // Scrolls only when the adapter has rows, since position 0 does not exist in an empty
        // list.
        if (favoriteAdapter != null && favoriteAdapter.getItemCount() > 0) {
            favoriteRecyclerView.scrollToPosition(0);
        }
    }

    /*
     * Get the current number of selected items.
     */
    public int getSelectedCount() {
        int result = 0;
        // Returns 0 before the adapter is created.
        if (favoriteAdapter != null) {
            result = favoriteAdapter.getSelectedCount();
        }
        return result;
    }

    @Override
    public Map<String, String> onInitNet(int netId) {
        // No per-request parameters are supplied here; the filter request builds its own
        // parameters in loadFilterCategories.
        return null;
    }

    private void loadFavoriteData() {
        // Fetches the list and the filter categories as two independent requests, and their
        // results may arrive in either order.
        refreshFavoriteList();
        loadFilterCategories();
    }

    public void refreshFavoriteList() {
        // Clears the shared list before fetching, so update() never merges the new result with
        // stale rows, and shows a loading dialog that update() dismisses.
        FavoriteMerList.oneInstance().clear();
        ProgressDialogUtils.showLoading(getContext());
        FavoriteMerList.oneInstance().asyncGetFavoriteList(ACTION_FILTER);
    }

    private void loadFilterCategories() {
        Map<String, String> params = FavoriteApi.getInstance().buildEmptyParams();
        // The response comes back through onSuccess with FILTER_REQUEST_CODE as netId and is
        // parsed as NetFavoriteMerFilter.
        request(FNConstants.ApiConfig.getInstance().wirelessAPI.favoriteCategory, params, FILTER_REQUEST_CODE, true, NetFavoriteMerFilter.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_top:
                // Jumps straight to the top, without smooth scrolling, and hides the button at
                // once instead of waiting for the scroll listener.
                favoriteRecyclerView.scrollToPosition(0);
                hideBackTop();
                break;
            case R.id.btn_goto_homepage:
                startActivity(new Intent(getContext(), SeckillActivity.class));
                break;
            case R.id.btn_cancel_collect:
                // Opens a confirmation for the selected items; the position and id are unused on
                // this path.
                showCancelDialog(false, NO_SELECTION, null);
                break;
            default:
                break;
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof BaseModel) {
            BaseModel baseModel = (BaseModel) observable;
            // An error code of 9000 from either model shows the activity's kickout dialog with the
            // model's error description and skips all further handling of this notification.
            if (baseModel.getErrorCode() == 9000) {
                ((FavoriteActivity) getActivity()).showKickoutDialog(((BaseModel) observable).getErrorDesc());
                return;
            }
        }
        if (observable instanceof FavoriteMerList) {
            // The action tells which request produced the data; only a refresh result ends the
            // pull-to-refresh spinner here.
            int action = FavoriteMerList.oneInstance().getUpdateAction(data);
            if (action == ACTION_REFRESH) {
                refreshList.onRefreshComplete();
            }
            ProgressDialogUtils.dismiss();
            // When no positive total count is known, it is backfilled from the list's count, so
            // cancelItems can compare selections against it.
            if (FavoriteMerList.oneInstance().getTotalCount() <= 0) {
                FavoriteMerList.oneInstance().setTotalCount(FavoriteMerList.oneInstance().getCount());
            }
            ArrayList<Merchandise> goodInfoArrayList = FavoriteMerList.oneInstance().getGoodsList();
            // On an empty result the list and cart are hidden. A filter fetch also hides the
            // filter bar, and a category fetch shows the no-result layout, while every other
            // action shows the no-data layout and hides the activity's right content.
            if (Utils.isEmpty(goodInfoArrayList)) {
                refreshList.setVisibility(View.GONE);
                if (action == ACTION_FILTER) {
                    if (filterLayout.getVisibility() == View.VISIBLE) {
                        hideFilterLayout();
                    }
                }
                if (action == ACTION_CATEGORY) {
                    noResultLayout.setVisibility(View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                }
                // Edit mode is left through the activity, since nothing remains to select.
                if (editMode == 1) {
                    ((FavoriteActivity) getActivity()).exitEditMode();
                }
                if (action != ACTION_CATEGORY) {//There is no any Merchandise in the Favorite List.
                    ((FavoriteActivity) getActivity()).hideRightContent();
                }
                backTopView.setVisibility(View.GONE);
                floatShopCartView.setVisibility(View.GONE);
            } else {
                ((FavoriteActivity) getActivity()).showRightContent();
                favoriteRecyclerView.setVisibility(View.VISIBLE);
                if (noDataLayout.getVisibility() == View.VISIBLE) {
                    noDataLayout.setVisibility(View.GONE);
                }
                if (noResultLayout.getVisibility() == View.VISIBLE) {
                    noResultLayout.setVisibility(View.GONE);
                }
                favoriteAdapter.setData(FavoriteMerList.oneInstance().getPicUrlBase(), goodInfoArrayList);
                refreshList.setVisibility(View.VISIBLE);
                if (filterLayout.getVisibility() == View.GONE) {
                    if (filterAdapter.getItemCount() > 0) {
                        showFilterLayout();
                    }
                }
                floatShopCartView.setVisibility(View.VISIBLE);
            }
            // Jumps back to the top when the result is the first page, so a refresh or new filter
            // does not leave the list scrolled partway down.
            if (favoriteAdapter.getItemCount() > 0 && FavoriteMerList.oneInstance().getPageIndex() == 1) {
                favoriteRecyclerView.scrollToPosition(0);
            }
        }
        if (observable instanceof CancelFavoriteMerchandise) {
            // Failed cancels show nothing; the pending position is still reset below.
            if (cancelMerchandise.getErrorCode() == 0) {
                int action = cancelMerchandise.getUpdateAction(data);
                // Action 1 is a single-row cancel: the row at the saved position is removed
                // locally, and both counts go down by one, but only while the count is above zero.
                // For example, count 10 and total 25 become 9 and 24.
                if (action == 1) {
                    favoriteAdapter.removeItem(pendingCancelPosition);
                    favoriteAdapter.refreshList();
                    int count = FavoriteMerList.oneInstance().getCount();
                    if (count > 0) {
                        FavoriteMerList.oneInstance().getBody().setCount(count - 1);
                        FavoriteMerList.oneInstance().setTotalCount(FavoriteMerList.oneInstance().getTotalCount() - 1);
                    }
                } else {
                    // Any other action fetches the list again; actions 2 and 4 also clear the
                    // shared list and reload the filter categories first.
                    if (action == 2 || action == 4) {
                        FavoriteMerList.oneInstance().clear();
                        loadFilterCategories();
                    }
                    FavoriteMerList.oneInstance().asyncGetFavoriteList(ACTION_FILTER);
                    ProgressDialogUtils.showLoading(getContext());
                }
                ToastManager.getInstance().showShort(getContext(), getString(R.string.rtfn_remove_collect_success));
            }
            pendingCancelPosition = NO_SELECTION;
        }
    }

    @Override
    public void onSuccess(int netId, Object result, boolean is304, String rawData) {
        ProgressDialogUtils.dismiss();
        final int REQUEST_CODE = netId;
        // Progress is dismissed before the empty check, so an empty response still closes the
        // loading dialog.
        if (StringUtils2.getInstance().isEmpty(result)) {
            return;
        }
        switch (REQUEST_CODE) {
            case FILTER_REQUEST_CODE:
                if (result instanceof NetFavoriteMerFilter) {
                    NetFavoriteMerFilter categoryFilter = (NetFavoriteMerFilter) result;
                    List<FavoriteMerCate> filterList = categoryFilter.getFilters();
                    if (!Utils.isEmpty(filterList)) {
                        filterAdapter.setData(filterList);
                        // For example, 4 filters give a span count of 8, and since each cell spans
                        // 2 columns all four fit in one row of equal width.
                        filterLayoutManager.setSpanCount(filterAdapter.getItemCount() * MODE_TWO);
                        // The filter bar shows only when the list already has goods; otherwise it
                        // stays hidden until update() shows it.
                        if (!Utils.isEmpty(FavoriteMerList.oneInstance().getGoodsList())) {
                            showFilterLayout();
                        } else {
                            hideFilterLayout();
                        }
                    } else {
                        hideFilterLayout();
                    }
                }
                break;
        }
    }

    private void showFilterLayout() {
        filterLayout.setVisibility(View.VISIBLE);
        ((FrameLayout.LayoutParams) refreshList.getLayoutParams()).topMargin = Utils.dip2px(FNApplication.getContext(), 39.5f);
    }

    private void hideFilterLayout() {
        filterLayout.setVisibility(View.GONE);
        ((FrameLayout.LayoutParams) refreshList.getLayoutParams()).topMargin = 0;
    }

    @Override
    public void onError(int netId, int code, String desc, String rawData) {
        ProgressDialogUtils.dismiss();
    }

    /**
     * isClickItem selects the path taken on confirm: a single item with its position and favorite
     * id, or all selected items, for which the position and id are not used.
     */
    private void showCancelDialog(final boolean isClickItem, final int position, final String favoriteId) {
        new MaterialDialog.Builder(getContext())
                .title("提示").content("取消收藏？")
                .positiveText("确定").negativeText("取消")
                .positiveColorRes(R.color.rtfn_color_blue_009688).negativeColorRes(R.color.rtfn_color_blue_009688)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        if (isClickItem) {
                            cancelFavorite(position, favoriteId);
                        } else {
                            confirmCancelSelected();
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {

                    }
                })
                .show();
    }

    private void cancelFavorite(int position, String favoriteId) {
        cancelItems(true, false, position, favoriteId);
    }

    private void confirmCancelSelected() {
        cancelItems(false, true, NO_SELECTION, null);
    }

    /**
     * The removal size is 1 for a clicked item or the selection count otherwise. If it equals the
     * total count, everything is cleared. If it equals the loaded count, action 2 is used. If it
     * equals the selection count, action 3 is used. Otherwise a clicked item uses action 1 and is
     * removed locally. For example, with 25 in total, 10 loaded and 3 selected, removing the
     * selection uses action 3.
     */
    private void cancelItems(boolean isClickItem, boolean isCancelSelect, int itemPosition, String itemId) {
        int totalCount;
        if (isClickItem) {
            totalCount = 1;
        } else {
            totalCount = favoriteAdapter.getSelectedCount();
        }
        if (totalCount == FavoriteMerList.oneInstance().getTotalCount()) {
            // Clearing everything skips the selection reset below; a selection-based clear leaves
            // edit mode through the activity.
            cancelMerchandise.asyncClearAll();
            if (isCancelSelect) {
                ((FavoriteActivity) getActivity()).exitEditMode();
            }
        } else {
            if (totalCount == FavoriteMerList.oneInstance().getCount()) {
                if (isClickItem) {
                    cancelByIds(2, itemPosition, itemId);
                } else {
                    cancelSelectedIds(2);
                }
            } else if (totalCount == favoriteAdapter.getSelectedCount()) {
                if (isClickItem) {
                    cancelByIds(3, itemPosition, itemId);
                } else {
                    cancelSelectedIds(3);
                }
            } else {
                // Only a clicked item can reach this branch, because a selection's size always
                // matches the selection count checked just above. Its own position and id go to
                // cancelByIds, which saves the position so update() can remove that row.
                if (isClickItem) {
                    cancelByIds(1,
                            isCancelSelect ? favoriteAdapter.getFirstSelectedPosition() : itemPosition,
                            isCancelSelect ? favoriteAdapter.getFirstSelectedValue() : itemId);
                } else {
                    cancelSelectedIds(3);
                }
            }
            // After a selection-based cancel, the selection and counter are reset and the button
            // disabled, and edit mode closes when every loaded item was removed.
            if (isCancelSelect) {
                favoriteAdapter.clearSelection();
                selectedCountView.setText(Html.fromHtml(getString(R.string.rtfn_favorite_mer_list_select_str, 0)));
                cancelCollectButton.setEnabled(false);
                if (totalCount == FavoriteMerList.oneInstance().getCount()) {
                    ((FavoriteActivity) getActivity()).exitEditMode();
                }
            }
        }
    }

    private void cancelByIds(int action, int position, String itemId) {
        // This must be set before the request starts, because update() reads it when the cancel
        // model notifies.
        pendingCancelPosition = position;//Save the index of the current item.
        cancelMerchandise.asyncCancelByIds(action, itemId);
    }

    private void cancelSelectedIds(int action) {
        // Sends the adapter's combined selected favorite ids in one request, and sends nothing
        // when the adapter returns null.
        String selectedIds = favoriteAdapter.getSelectedValues();
        if (selectedIds != null) {
            cancelMerchandise.asyncCancelByIds(action, selectedIds);
        }
    }

    /*
    * Show a backToTop Button Animation.
    */
    private void showBackTop() {
        // Returns early once shown, so a new animation does not start on every scroll event past
        // the threshold.
        if (backTopShown) {
            return;
        }
        if (accountAnimator == null) {
            accountAnimator = new SlideAnimator();
        }
        // In edit mode both views are laid out but invisible, so they still animate into place and
        // appear when exitEditMode makes them visible.
        if (editMode == 0) {
            backTopView.setVisibility(View.VISIBLE);
        } else {
            backTopView.setVisibility(View.INVISIBLE);
        }
        if (editMode == 0) {
            floatShopCartView.setVisibility(View.VISIBLE);
        } else {
            floatShopCartView.setVisibility(View.INVISIBLE);
        }
        // The cart moves up to make room while the back-to-top view fades in and rises, both over
        // 400 ms; hideBackTop reverses these with the same duration.
        accountAnimator.moveUp(floatShopCartView, 400);
        accountAnimator.fadeInAndRise(backTopView, 400);
        backTopShown = true;
    }

    /*
    * Hide a backToTop Button Animation.
    */
    private void hideBackTop() {
        // Does nothing unless the button is showing; showBackTop always creates accountAnimator
        // before setting backTopShown to true.
        if (backTopShown) {
            accountAnimator.moveDown(floatShopCartView, 400);
            accountAnimator.fadeOutAndFall(backTopView, 400);
            backTopShown = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Coming back from the detail page reloads the list with the filter action, so changes
        // made there show up.
        if (requestCode == MER_DETAIL_REQUEST_CODE) {
            FavoriteMerList.oneInstance().asyncGetFavoriteList(ACTION_FILTER);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared list outlives this fragment, so it is cleared here to keep a later screen
        // from seeing these rows.
        FavoriteMerList.oneInstance().deleteObserver(this);
        FavoriteMerList.oneInstance().clear();
        if (cancelMerchandise != null) {
            cancelMerchandise.deleteObserver(this);
        }
    }

    /**
     * Routes the adapter's per-row events: selection in edit mode, navigation to detail, similar,
     * price and stock-notice pages, removal on long press, and adding to the cart.
     */
    private class SwipeItemListener implements FavoriteMerListSwipeAdapter.OnItemActionListener {
        @Override
        public void onItemClick(Merchandise merchandise, int position) {
            // In edit mode a tap toggles the row's selection, but only for rows with a favorite
            // id; the counter and the cancel button's enabled state follow the new count.
            if (editMode == 1) {
                String favoriteId = merchandise.getFavorite_id();
                if (!Utils.isEmpty(favoriteId)) {
                    int selectedCount = favoriteAdapter.toggleSelection(position, favoriteId);
                    favoriteAdapter.notifyItemChanged(position);
                    selectedCountView.setText(getString(R.string.rtfn_favorite_mer_list_select_str, selectedCount));
                    cancelCollectButton.setEnabled(selectedCount > 0);
                }
            } else {
                // In normal mode a tap opens the detail page for a result, so onActivityResult can
                // reload the list afterwards; the tracked position is 1-based.
                String merchandiseId = merchandise.getSm_seq();
                int saleType = merchandise.getSaleType();
                Intent intent = new Intent(getContext(), MerDetailActivity.class);
                intent.putExtra("saleType", saleType);
                intent.putExtra("merchandiseId", merchandiseId);
                startActivityForResult(intent, MER_DETAIL_REQUEST_CODE);
                Track track = new Track(1);
                track.setPage_id("69").setPage_col("6181").setTrack_type("2").
                        setCol_position(String.valueOf(position + 1)).setCol_pos_content(merchandiseId);
                TrackUtils.onTrack(track);
            }
        }

        @Override
        public void onItemLongClick(Merchandise merchandise, int position) {
            // A long press always asks for confirmation before removing that single item.
            showCancelDialog(true, position, merchandise.getFavorite_id());
        }

        @Override
        public void onCartClick(Merchandise merchandise, final ImageView imageIcon, int position) {
            // Taps are ignored while a fly-to-cart animation is still running, so animations never
            // overlap.
            if (runningAnim != null && runningAnim.isRunning()) {//Anim is running.
                return;
            }
            String merchandiseId = merchandise.getSm_seq();
            if (merchandise.getSaleType() == 1) {
                Track track = new Track(1);
                track.setPage_id("69").setPage_col("6185").setTrack_type("2").
                        setCol_position(String.valueOf(position + 1)).setCol_pos_content(merchandiseId);
                TrackUtils.onTrack(track);
            }
            // these sale types open the detail page instead of adding to the cart
            if (merchandise.getSaleType() == 1
                    || merchandise.getSaleType() == 9
                    || merchandise.getSaleType() == 11
                    || merchandise.getSaleType() == 13) {
                Intent intent = new Intent(getContext(), MerDetailActivity.class);
                intent.putExtra("merchandiseId", merchandiseId);
                startActivity(intent);
            } else {
                // After the cart dialog reports success, the item image flies into the floating
                // cart icon, offset by the list's top margin so it starts from the right spot when
                // the filter bar is shown.
                final String merchandiseImgUrl = merchandise.getSm_picAbs(FavoriteMerList.oneInstance().getPicUrlBase());
                ShopcartDialog.newInstance(4, merchandiseId).showWithListener(getFragmentManager(), new DefaultCartCallback() {
                    @Override public void onSuccess(boolean select_coupon) {
                        if (searchListAnimator == null) {
                            searchListAnimator = new SearchListAnimator();
                        }
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) refreshList.getLayoutParams();
                        if (layoutParams != null) {
                            searchListAnimator.setTopOffset(layoutParams.topMargin);
                        }
                        runningAnim = searchListAnimator.startFlyAnimation(favoriteRecyclerView, shopCartAnimView,
                                shopCartFragment.getCartIcon(), imageIcon, merchandiseImgUrl);
                    }

                    @Override public void onProgress(int progress) {
                    }

                    @Override public void onError(int netId, String message) {
                    }
                });
                Track track = new Track(1);
                track.setPage_id("69").setPage_col("3010").setTrack_type("2").
                        setCol_position(String.valueOf(position + 1)).setCol_pos_content(merchandiseId);
                TrackUtils.onTrack(track);
            }
        }

        @Override
        public void onFindSimilarClick(Merchandise merchandise, int position) {
            // Opens the similar-items page for this product with a type of 2.
            SimilarListActivity.start(getActivity(), merchandise.getSm_seq(), 2);

            Track track = new Track(1);
            track.setPage_id("69").setPage_col("6182").setTrack_type("2").
                    setCol_position(String.valueOf(position + 1)).setCol_pos_content(merchandise.getSm_seq());
            TrackUtils.onTrack(track);
        }

        @Override
        public void onPriceNoticeClick(Merchandise merchandise, int position) {
            // Opens the price notice page only when the login check passes; otherwise the check is
            // given PRICE_NOTICE_REQUEST_CODE.
            if (Utils.checkLoginForResult(getActivity(), PRICE_NOTICE_REQUEST_CODE)) {
                Intent intent = new Intent(getContext(), PriceNoticeActivity.class);
                intent.putExtra("goods_image", merchandise.getSm_pic());
                intent.putExtra("goods_price", merchandise.getSm_price());
                intent.putExtra("goods_name", merchandise.getSm_name());
                intent.putExtra("sm_seq", merchandise.getSm_seq());
                // The color-size and share-url extras are passed as empty strings from this
                // screen.
                intent.putExtra("color_size", "");
                intent.putExtra("share_url", "");
                intent.putExtra("itType", merchandise.getSm_item_type());
                getContext().startActivity(intent);
                Track track = new Track(1);
                track.setPage_id("69").setPage_col("6183").setTrack_type("2").
                        setCol_position(String.valueOf(position + 1)).setCol_pos_content(merchandise.getSm_seq());
                TrackUtils.onTrack(track);
            }
        }

        @Override
        public void onInStockNoticeClick(Merchandise merchandise, int position) {
            // Opens the arrival notice page only when the login check passes; otherwise the check
            // is given ARRIVAL_NOTICE_REQUEST_CODE.
            if (Utils.checkLoginForResult(getActivity(), ARRIVAL_NOTICE_REQUEST_CODE)) {
                ArrivalNoticeActivity.start(getActivity(),
                        merchandise.getSm_pic(),
                        merchandise.getSm_name(),
                        merchandise.getSm_price(),
                        "",
                        merchandise.getSm_seq(),
                        "", merchandise.getSm_price(), merchandise.getSm_item_type()
                );

                Track track = new Track(1);
                track.setPage_id("69").setPage_col("6184").setTrack_type("2").
                        setCol_position(String.valueOf(position + 1)).setCol_pos_content(merchandise.getSm_seq());
                TrackUtils.onTrack(track);
            }
        }
    }

    /**
     * Closes swiped-open rows and shows or hides the back-to-top button as the list scrolls.
     */
    private class ListScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Any change in scroll state closes swiped-open rows, so no row stays open while the
            // list moves.
            favoriteAdapter.closeOpenItems();
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) favoriteRecyclerView.getLayoutManager();
            // For example, a first visible position of 5 shows the back-to-top button, and 4 or
            // less hides it; both calls ignore repeats through backTopShown.
            int firstItemVisible = linearLayoutManager.findFirstVisibleItemPosition();
            // show the back-to-top button once the first visible position is past 4
            if (firstItemVisible > 4) {
                showBackTop();
            } else {
                hideBackTop();
            }
        }
    }
}
