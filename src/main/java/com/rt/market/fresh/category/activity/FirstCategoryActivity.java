/*
 * Presents one first-level product category as a three-pane browser: second-level categories on
 * the left, a horizontal strip of third-level categories, and a product list that pages through
 * third-level categories in both directions. At startup it either loads the full first-level list
 * and then the chosen entry's children, or, when the CMS flag is set, loads the children directly.
 * ChildCategoryCallback then selects the first child, and showSecondCategory requests its
 * products. ProductLoadCallback merges each page into bottomItems, adds section rows at category
 * boundaries, and drops responses whose second-level category is no longer selected. The paging
 * counters, searchInfo and the two anchors are shared state, reset on every category change.
 */
package com.rt.market.fresh.category.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nineoldandroids.animation.Animator;
import com.rt.market.fresh.base.BaseActivity;
import com.rt.market.fresh.category.adapter.FirstCategoryBottomAdapter;
import com.rt.market.fresh.category.adapter.FirstCategoryTitleAdapter;
import com.rt.market.fresh.category.adapter.PullRefreshHeader;
import com.rt.market.fresh.category.adapter.SecondCategoryAdapter;
import com.rt.market.fresh.category.adapter.ThirdCategoryAdapter;
import com.rt.market.fresh.category.api.CategoryApi;
import com.rt.market.fresh.category.bean.ChildCategoryResponse;
import com.rt.market.fresh.category.bean.FirstCatBottomBean;
import com.rt.market.fresh.category.bean.NewFirstCategory;
import com.rt.market.fresh.category.bean.NewFirstCategoryResponse;
import com.rt.market.fresh.category.bean.SecondCategory;
import com.rt.market.fresh.category.bean.ThirdCategory;
import com.rt.market.fresh.common.cart.CartAddListenerAdapter;
import com.rt.market.fresh.common.cart.CartQuantityManager;
import com.rt.market.fresh.common.cart.GlobalAddCartFragment;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;
import com.rt.market.fresh.common.web.WebBridge;
import com.rt.market.fresh.detail.activity.DetailActivity;
import com.rt.market.fresh.search.activity.SearchActivity;
import com.rt.market.fresh.search.anim.RefreshAnimationHelper;
import com.rt.market.fresh.search.bean.Merchandise;
import com.rt.market.fresh.search.bean.SearchInfo;
import com.rt.market.fresh.shopcart.activity.CartActivity;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import lib.core.bean.TitleBar;
import lib.core.request.SimpleHttpListener;
import lib.core.util.ByteStreamSource;
import com.torsano.lib.core.app.DeviceInfo;
import lib.core.util.StringUtils2;
import lib.res.R;

/**
 * Implements Observer so that CartQuantityManager can push quantity changes. The observer is
 * registered in initData and removed in onDestroy.
 */
public class FirstCategoryActivity extends BaseActivity implements Observer {

    /**
     * Intent keys written by start and read back by readIntentExtras. The category is read with
     * getSerializableExtra, so whatever is put here must be Serializable.
     */
    public static final String EXTRA_FIRST_CATEGORY = "FIRST_CATEGORY";
    public static final String EXTRA_IS_FROM_CMS = "IS_FROM_CMS";
    /**
     * Largest count the cart badge shows as digits. Any higher quantity is rendered as this number
     * followed by "+".
     */
    public static final int MAX_BADGE_COUNT = 99;
    /**
     * Last accepted product response, empty ones included. Its totalPageCount drives paging in
     * loadMoreProducts and resolves topPage after a jump to a previous category. It is null after
     * every category tap and after each previous-page load, which turns off page-count paging.
     */
    private SearchInfo searchInfo = null;
    private FrameLayout cartContainer;
    private RecyclerView leftCategoryList;
    private RecyclerView rightTopList;
    private PullToRefreshRecyclerView rightBottomList;
    private SimpleDraweeView bannerImage;
    private TextView retryButton;
    private View netErrorLayout;
    private LinearLayout contentLayout;
    private LinearLayoutManager bottomLayoutManager;
    private FirstCategoryBottomAdapter productAdapter;
    private SecondCategoryAdapter secondCatAdapter;
    private ThirdCategoryAdapter thirdCatAdapter;

    /**
     * 左列选中的二级分类
     */
    private SecondCategory secondCategory;

    /**
     * 右上列选中的三级分类
     */
    private ThirdCategory thirdCategory;
    /**
     * Created in initView and recreated lazily in the add-to-cart callback if it is missing.
     */
    private RefreshAnimationHelper flyAnimHelper;
    private SimpleDraweeView flyAnimImage;
    private FrameLayout.LayoutParams cartCountLayoutParams;
    private LinearLayout titleBarLayout;
    /**
     * Most recent fly-to-cart animation. While it is running, further cart taps are ignored.
     */
    private Animator flyAnimator;
    private Toast addCartToast;
    private TextView titleText;
    private ImageView titleImage;
    private ImageView searchButton;
    private ImageView cartButton;
    private TextView cartCountText;
    private RecyclerView firstCatList;
    private LinearLayout firstCatPanelLayout;
    private View coverView;
    private LinearLayout rightEmptyLayout;
    private LinearLayout contentEmptyLayout;
    private LinearLayout rightLayout;

    /**
     * 是否来自cms
     */
    private boolean fromCms = false;

    private FirstCategoryTitleAdapter firstCatAdapter;
    /**
     * 下拉刷新头
     */
    private PullRefreshHeader refreshHeader;
    /**
     * bottomPage is the page most recently requested while paging downward in the current
     * category, and it restarts at 1 for each new section. topPage does the same for upward
     * paging. There, -1 marks a jump to another category's last page, and the previous-page
     * callback resolves it from totalPageCount.
     */
    public int bottomPage = 1;
    public int topPage = 1;
    private LinearLayoutManager leftLayoutManager;
    /**
     * 刷新头中的文字和进度条
     */
    private TextView refreshLabel;
    private ProgressBar refreshProgress;
    /**
     * Current first-level category. It comes from the intent and is replaced when a panel entry is
     * picked. Its name feeds the title and the navigation tracking text.
     */
    private NewFirstCategory firstCategory;

    /**
     * 展示一级分类
     */
    public static void start(Activity activity, NewFirstCategory firstCategory) {
        // Defaults to the non-CMS path, which loads the whole first-level list so that the title
        // panel can switch categories.
        start(activity, firstCategory, false);
    }

    /**
     * 展示一级分类
     *
     * @param fromCms 是否是从cms跳转过来的
     */
    public static void start(Activity activity, NewFirstCategory firstCategory, boolean fromCms) {
        Intent intent = new Intent(activity, FirstCategoryActivity.class);
        intent.putExtra(EXTRA_FIRST_CATEGORY, firstCategory);
        intent.putExtra(EXTRA_IS_FROM_CMS, fromCms);
        activity.startActivity(intent);
    }

    @Override
    protected void readIntentExtras(Bundle savedInstanceState, Intent intent) {
        super.readIntentExtras(savedInstanceState, intent);
        // Extras are read from getIntent(). If the category extra is absent, firstCategory stays
        // null; the title setup and the first-level load then skip their category-specific steps.
        if (getIntent() != null) {
            this.firstCategory = (NewFirstCategory) getIntent().getSerializableExtra(EXTRA_FIRST_CATEGORY);
            this.fromCms = getIntent().getBooleanExtra(EXTRA_IS_FROM_CMS, false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_first_category;
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        // The base title bar is hidden because this screen draws its own title row with search and
        // cart buttons.
        titleBar.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        // Every view is bound before the init helpers below run, because those helpers attach
        // listeners and adapters to these fields.
        titleBarLayout = (LinearLayout) findViewById(R.id.layout_title_bar);
        titleText = (TextView) findViewById(R.id.tv_title_text);
        titleImage = (ImageView) findViewById(R.id.iv_title_img);
        searchButton = (ImageView) findViewById(R.id.iv_title_search);
        cartButton = (ImageView) findViewById(R.id.iv_title_cart);
        cartCountText = (TextView) findViewById(R.id.tv_title_cart_num);
        cartContainer = (FrameLayout) findViewById(R.id.layout_title_cart);

        leftCategoryList = (RecyclerView) findViewById(R.id.rv_left);
        rightTopList = (RecyclerView) findViewById(R.id.rv_right_top);
        rightBottomList = (PullToRefreshRecyclerView) findViewById(R.id.rv_right_bottom);
        bannerImage = (SimpleDraweeView) findViewById(R.id.sdv_banner);

        retryButton = (TextView) findViewById(R.id.tv_net_error_refresh);
        netErrorLayout = findViewById(R.id.layout_first_category_net_error);
        contentLayout = (LinearLayout) findViewById(R.id.layout_content_list);

        firstCatPanelLayout = (LinearLayout) findViewById(R.id.layout_title_and_cover);
        firstCatList = (RecyclerView) findViewById(R.id.rv_first_cat);
        coverView = findViewById(R.id.view_cover);

        rightEmptyLayout = (LinearLayout) findViewById(R.id.layout_right_nodata);
        contentEmptyLayout = (LinearLayout) findViewById(R.id.layout_content_nodata);
        rightLayout = (LinearLayout) findViewById(R.id.layout_right);
        flyAnimHelper = new RefreshAnimationHelper();
        flyAnimImage = (SimpleDraweeView) findViewById(R.id.iv_anim_pic);

        // Must run after cartCountText is bound, because the badge code reads the view's text
        // length and layout params.
        refreshCartBadge();

        // Being offline at this point switches to the error view. initData repeats the check and,
        // when online, puts the content area back.
        if (!DeviceInfo.isNetworkAvailable()) {
            showNetError();
        }

        // initTitleAndActions creates firstCatAdapter, which the title click and the first-level
        // response in loadFirstCategories both use.
        initTitleAndActions();
        initLeftCategoryList();
        initRightLists();
    }

    protected boolean isSlidingEnabled() {
        return false;
    }

    @Override
    protected void initData() {
        // Both branches below still send their category request. The network check only decides
        // which of the two layouts is visible.
        if (!DeviceInfo.isNetworkAvailable()) {
            showNetError();
        } else {
            netErrorLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);

        }

        if (fromCms) {
            //通过cms跳转过来的，直接请求子分类
            loadChildCategories(firstCategory.type, firstCategory.categorySeq, new ChildCategoryCallback());
        } else {
            //通过一级分类跳转过来的，需要将所有一级分类都取出来
            loadFirstCategories();
        }

        //加入数量变化的观察者
        CartQuantityManager.getInstance().addObserver(this);
    }

    /**
     * 初始化右侧三级分类列表和商品列表
     */
    private void initRightLists() {
        // The third-level strip scrolls horizontally. Its layout manager is captured by the tap
        // listener to decide whether to nudge the strip after a tap.
        LinearLayoutManager topLayoutManager = new LinearLayoutManager(this);
        topLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rightTopList.setLayoutManager(topLayoutManager);

        thirdCatAdapter = new ThirdCategoryAdapter(this);
        thirdCatAdapter.setOnItemClickListener(new ThirdCategoryAdapter.ThirdCategoryClickListener() {
            @Override
            public void onItemClick(int position, View view, ThirdCategory category) {
                //点击三级分类
                thirdCategory = category;
                // A tapped third-level category starts a fresh paging session. Both counters
                // return to 1, and searchInfo and both anchors are cleared, so paging state from
                // the previous category cannot drive load-more or pull-to-refresh.
                bottomPage = 1;
                topPage = 1;
                searchInfo = null;
                loadMoreAnchorCategory = null;
                refreshAnchorCategory = null;

                // Exactly the entries whose categorySeq matches the tapped one are marked checked;
                // every other entry is unchecked.
                if (thirdCatAdapter.list != null && thirdCatAdapter.list.size() > 0) {
                    for (ThirdCategory item : thirdCatAdapter.list) {
                        if (item.categorySeq.equals(thirdCategory.categorySeq)) {
                            item.hasChecked = true;
                        } else {
                            item.hasChecked = false;
                        }
                    }
                }

                thirdCatAdapter.notifyDataSetChanged();
                // Requests page 1 with direction "down" and showEmptyState true, so an empty
                // category shows the empty layout instead of falling through to the next child.
                // The request carries the current second-level seq so the callback can drop it if
                // the left selection changes first.
                loadProducts(thirdCategory.categoryName, thirdCategory.gcSeq, thirdCategory.categorySeq, thirdCategory.gcSeq, thirdCategory.type, 3, "down", 1, new ProductLoadCallback(ProductLoadCallback.TYPE_REFRESH, thirdCategory, thirdCategory.categorySeq, true, secondCategory.categorySeq));
                // If the tapped item sits at the right edge, the strip scrolls one item further to
                // reveal the next one. Example: with 6 items, last completely visible index 3 and
                // a tap on index 3, 3 + 1 < 6 holds, so the strip scrolls to position 4. A tap on
                // a partially visible last item works the same way using
                // findLastVisibleItemPosition.
                int lastCompletelyVisibleItemPosition = topLayoutManager.findLastCompletelyVisibleItemPosition();
                int lastVisibleItemPosition = topLayoutManager.findLastVisibleItemPosition();
                int childCount = thirdCatAdapter.getItemCount();

                //如果点击的是完整显示的item
                if (lastCompletelyVisibleItemPosition == position && lastCompletelyVisibleItemPosition + 1 < childCount) {
                    rightTopList.scrollToPosition(lastCompletelyVisibleItemPosition + 1);
                } else if (position == lastVisibleItemPosition && lastVisibleItemPosition + 1 < childCount) {
                    rightTopList.scrollToPosition(lastVisibleItemPosition + 1);
                }

                //埋点：中间列表的点击
                Track track = new Track();
                track.setTrack_type("2").setPage_id("12").setPage_col("104018").
                        setCol_pos_content(thirdCategory.categoryName);
                TrackReporter.send(track);
            }
        });
        rightTopList.setAdapter(thirdCatAdapter);


        // Shared with the scroll listener and with loadMoreProducts, which read the first and last
        // visible positions from it.
        bottomLayoutManager = new LinearLayoutManager(this);

        //设置下拉刷新的监听
        refreshHeader = new PullRefreshHeader();
        // Pulling down loads earlier products rather than reloading the list. The label and
        // progress views are looked up from the header layout on the first pull.
        // loadPreviousProducts then decides whether an earlier page or category exists.
        refreshHeader.setOnRefreshListener(new PullRefreshHeader.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (refreshLabel == null) {
                    refreshLabel = (TextView) rightBottomList.getHeaderLayout().findViewById(R.id.label);
                }

                if (refreshProgress == null) {
                    refreshProgress = (ProgressBar) rightBottomList.getHeaderLayout().findViewById(R.id.progress);

                }

                boolean success = loadPreviousProducts();
                // When nothing earlier exists, the refresh state is closed at once and the label
                // switches to the top-of-list text. Otherwise the spinner and loading text stay
                // until ProductLoadCallback closes the header.
                if (!success) {
                    //如果没有上一页，立即关闭刷新动画
                    if (rightBottomList.isRefreshing()) {
                        rightBottomList.onRefreshComplete();
                    }

                    refreshHeader.setRefreshing(false);
                    refreshProgress.setVisibility(View.GONE);
                    refreshLabel.setText(getResources().getString(R.string.label_top));
                } else {
                    refreshProgress.setVisibility(View.VISIBLE);
                    refreshLabel.setText(getResources().getString(R.string.label_loading));
                }
            }
        });
        //添加下拉刷新头
        rightBottomList.setCustomHead(refreshHeader);
        //只需要下拉刷新
        rightBottomList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The library's own refresh listener is left empty, so loading is driven only by the
        // custom header's listener above.
        rightBottomList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {

            }
        });
        //默认隐藏
        rightBottomList.setVisibility(View.GONE);

        // The product list stays hidden until a non-empty response makes it visible in
        // onProductsLoaded. The footer type starts at 1; a second-level tap sets it to 0, and
        // every product response sets it back to 1.
        productAdapter = new FirstCategoryBottomAdapter(this);
        productAdapter.setFooterType(1);
        productAdapter.notifyDataSetChanged();
        rightBottomList.getRefreshableView().setAdapter(productAdapter);
        rightBottomList.getRefreshableView().setLayoutManager(bottomLayoutManager);

        productAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Views without a tag are ignored. A tagged view carries the Merchandise whose
                // sm_seq opens the detail page and is also sent as tracking content.
                Object obj = v.getTag();
                if (obj != null) {
                    Merchandise merchandise = (Merchandise) obj;
                    DetailActivity.startDetail(FirstCategoryActivity.this, merchandise.sm_seq);

                    //埋点：点击商品
                    Track track = new Track();
                    track.setTrack_type("2").setPage_id("12").setPage_col("104019").
                            setCol_pos_content(merchandise.sm_seq);
                    TrackReporter.send(track);
                }
            }
        });

        rightBottomList.getRefreshableView().setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Keeps the strip's highlight in step with the product list. When the first
                // visible row belongs to a different third-level category than thirdCategory, that
                // category becomes current and checked, and the strip scrolls to it. Rows from
                // second-level-only loads carry a null thirdCate and are skipped.
                if (secondCategory != null && secondCategory.child != null && secondCategory.child.size() > 0) {

                    //得到当前第一个显示
                    if (productAdapter.getData() != null && productAdapter.getData().size() > 0) {
                        int firstVisiblePosition = bottomLayoutManager.findFirstVisibleItemPosition();

                        //判断左右联动的显示
                        FirstCatBottomBean bottomItem = productAdapter.getItem(firstVisiblePosition);
                        if (bottomItem != null && bottomItem.thirdCate != null) {

                            // Because thirdCategory moves here too, later page requests in
                            // loadMoreProducts and loadPreviousProducts use the category the user
                            // has scrolled to.
                            if (thirdCategory != null && !bottomItem.thirdCate.equals(thirdCategory.categorySeq)) {
                                //第一个显示改变了
                                for (int i = 0; i < secondCategory.child.size(); i++) {
                                    ThirdCategory child = secondCategory.child.get(i);
                                    if (child.categorySeq.equals(bottomItem.thirdCate)) {
                                        child.hasChecked = true;
                                        thirdCategory = child;

                                        rightTopList.scrollToPosition(i);
                                    } else {
                                        child.hasChecked = false;
                                    }
                                }
                                thirdCatAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }

            }
        });

        productAdapter.setCartClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                //如果正在播放动画，忽略点击
                if (flyAnimator != null && flyAnimator.isRunning()) {
                    return;
                }

                // The tag holds a MerchandiseInfo that pairs the product with its image view. That
                // image view is the start point of the fly animation.
                FirstCategoryBottomAdapter.MerchandiseInfo info = (FirstCategoryBottomAdapter.MerchandiseInfo) v.getTag();
                final Merchandise merchandise = info.merchandise;
                final GlobalAddCartFragment fragment = GlobalAddCartFragment.newInstance(3, merchandise.sm_seq, merchandise);
                fragment.showDialog(getSupportFragmentManager(), new CartAddListenerAdapter() {

                    @Override
                    public void onAdded(final boolean success) {
                        // The fly animation plays whether or not the add succeeded; only the toast
                        // at its end depends on success. The animator is stored so that taps
                        // during the flight are ignored.
                        if (flyAnimHelper == null) {
                            flyAnimHelper = new RefreshAnimationHelper();
                        }
                        flyAnimator = flyAnimHelper.startFly(1,
                                rightBottomList.getRefreshableView(),
                                flyAnimImage,
                                cartButton,
                                info.image,
                                merchandise.sm_pic);
                        flyAnimator.addListener(new Animator.AnimatorListener() {

                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (success) {
                                    // The toast is built once with a custom layout, centered, and
                                    // reused for every later successful add.
                                    if (addCartToast == null) {
                                        addCartToast = new Toast(FirstCategoryActivity.this);
                                        addCartToast.setGravity(Gravity.CENTER, 0, 0);
                                        addCartToast.setDuration(Toast.LENGTH_SHORT);
                                        addCartToast.setView(LayoutInflater.from(FirstCategoryActivity.this).inflate(R.layout.view_toast_add_cart_success, null));
                                    }
                                    addCartToast.show();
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

                //埋点：加入购物车
                Track track = new Track();
                // This event is sent as soon as the add-to-cart dialog opens, not when the add
                // completes.
                track.setTrack_type("2").setPage_id("12").setPage_col("100028").
                        setCol_pos_content(merchandise.sm_seq);
                TrackReporter.send(track);
            }
        });
    }

    /**
     * 初始化左分类列表
     */
    private void initLeftCategoryList() {

        leftLayoutManager = new LinearLayoutManager(this);
        leftCategoryList.setLayoutManager(leftLayoutManager);

        secondCatAdapter = new SecondCategoryAdapter(this);
        leftCategoryList.setAdapter(secondCatAdapter);
        secondCatAdapter.setOnItemClickListener(new SecondCategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, SecondCategory category) {
                // Tapping a second-level category hides the empty layout here and, further down,
                // the whole right pane. The right pane stays hidden until a product callback makes
                // it visible again.
                rightEmptyLayout.setVisibility(View.GONE);

                if (secondCatAdapter.list != null && secondCatAdapter.list.size() > 0) {
                    //变更左分类选中项
                    for (SecondCategory item : secondCatAdapter.list) {
                        if (item.categorySeq.equals(category.categorySeq)) {
                            item.hasChecked = true;
                        } else {
                            item.hasChecked = false;
                        }
                    }

                    secondCategory = category;
                    secondCatAdapter.notifyDataSetChanged();

                    rightLayout.setVisibility(View.GONE);
                    //清空数据，让其避免响应旧的监听
                    loadMoreAnchorCategory = null;
                    thirdCategory = null;
                    refreshAnchorCategory = null;
                    // Paging state is cleared before showSecondCategory sends the new request.
                    // Callbacks still in flight for the old category are then dropped, because
                    // their parentCategorySeq no longer matches.
                    bottomPage = 1;
                    topPage = 1;
                    searchInfo = null;
                    // Footer type 0 applies only while the new category loads; onProductsLoaded
                    // sets it back to 1 on the first response.
                    productAdapter.setFooterType(0);

                    showSecondCategory();

                    //埋点：点击二级分类
                    Track track = new Track();
                    track.setTrack_type("2").setPage_id("12").setPage_col("104016").
                            setCol_pos_content(secondCategory.categoryName);
                    TrackReporter.send(track);

                    //埋点：导航链接
                    Track track2 = new Track();
                    // The navigation event carries "first/second" category names. Here the column
                    // position is "2"; ChildCategoryCallback sends the same column with "1" when
                    // it selects the first entry itself.
                    track2.setTrack_type("1").setPage_id("12").setPage_col("104013").
                            setCol_position("2").setCol_pos_content(firstCategory.categoryName + "/" + secondCategory.categoryName);
                    TrackReporter.send(track2);

                }
            }
        });
    }

    private void initTitleAndActions() {
        //初始化标题
        if (firstCategory != null) {
            titleText.setText(firstCategory.categoryName);
        }

        // The CMS path has no first-level list, so the arrow image is hidden and the title is not
        // clickable. Otherwise, tapping the title toggles the first-level panel.
        if (fromCms) {
            //从cms跳转过来的，不需要展示一级分类
            titleImage.setVisibility(View.GONE);
            titleBarLayout.setOnClickListener(null);
        } else {
            //从一级分类跳转过来的，要支持点击一级分类标题，弹出分类panel
            titleImage.setVisibility(View.VISIBLE);
            titleBarLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps while offline do nothing.
                    if (!DeviceInfo.isNetworkAvailable()) {
                        return;
                    }
                    //显示或隐藏一级分类panel
                    if (firstCatPanelLayout.getVisibility() != View.VISIBLE) {
                        firstCatPanelLayout.setVisibility(View.VISIBLE);
                        //滚动列表到当前一级分类
                        if (firstCatAdapter.list != null && firstCatAdapter.list.size() > 0) {
                            // Scrolls to the selected first-level entry. The loop does not stop at
                            // a match, so the last selected entry decides the final position.
                            for (int i = 0; i < firstCatAdapter.list.size(); i++) {
                                if (firstCatAdapter.list.get(i).isSelected) {
                                    firstCatList.scrollToPosition(i);
                                }
                            }
                        }
                    } else {
                        firstCatPanelLayout.setVisibility(View.GONE);
                    }

                    //埋点：点击一级分类
                    Track track = new Track();
                    track.setTrack_type("2").setPage_id("12").setPage_col("104014");
                    TrackReporter.send(track);
                }
            });
        }

        //为panel的cover绑定点击监听
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the cover view outside the list closes the panel; onBackPressed does the
                // same.
                firstCatPanelLayout.setVisibility(View.GONE);
            }
        });

        //绑定各个按钮
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.startSimple(FirstCategoryActivity.this);

                // The slide-in transition is applied right after the search screen is started.
                overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.self);

                //埋点：搜索按钮
                Track track = new Track();
                track.setTrack_type("2").setPage_id("12").setPage_col("104015");
                TrackReporter.send(track);
            }
        });
        cartContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CartActivity.start(FirstCategoryActivity.this);

                //埋点：某分类页面的购物车按钮点击事件
                Track track = new Track();
                track.setTrack_type("2").setPage_id("12").setPage_col("104021");
                TrackReporter.send(track);
            }
        });

        // The first-level panel list is vertical. firstCatAdapter stays empty until the
        // first-level response arrives in loadFirstCategories.
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        firstCatAdapter = new FirstCategoryTitleAdapter(this);
        firstCatList.setLayoutManager(manager);
        firstCatList.setAdapter(firstCatAdapter);

        firstCatAdapter.setOnItemClickListener(new FirstCategoryTitleAdapter.FirstCategoryClickListener() {
            @Override
            public void onItemClick(View view, NewFirstCategory category) {

                //变更一级分类选中项
                if (firstCatAdapter.list != null && firstCatAdapter.list.size() > 0) {
                    for (NewFirstCategory item : firstCatAdapter.list) {
                        if (item.categorySeq.equals(category.categorySeq)) {
                            item.isSelected = true;
                        } else {
                            item.isSelected = false;
                        }
                    }
                }

                // Only the child categories are requested here. Paging restarts at page 1; the
                // anchors are left as they are.
                firstCategory = category;
                bottomPage = 1;
                topPage = 1;

                //修改标题
                titleText.setText(firstCategory.categoryName);

                // The panel closes before the child request is sent. ChildCategoryCallback then
                // replaces the left list and selects its first entry.
                firstCatPanelLayout.setVisibility(View.GONE);
                firstCatAdapter.notifyDataSetChanged();

                //请求二级分类数据
                loadChildCategories(firstCategory.type, firstCategory.categorySeq, new ChildCategoryCallback());

            }
        });
    }

    /**
     * 显示网络错误视图
     */
    private void showNetError() {
        // Swaps the content area for the error view. The retry button acts only once the network
        // is back, and then reloads through loadFirstCategories.
        netErrorLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DeviceInfo.isNetworkAvailable()) {
                    netErrorLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);

                    loadFirstCategories();
                }
            }
        });
    }

    /**
     * One request object serves the first-level, child-category and product requests.
     */
    private CategoryApi categoryRequest = new CategoryApi();

    private void loadFirstCategories() {
        categoryRequest.requestFirstCategory(new SimpleHttpListener() {
            @Override
            public void onSucceed(int actionId, Object data) {
                NewFirstCategoryResponse response = (NewFirstCategoryResponse) data;
                super.onSucceed(actionId, response);
                // An empty or missing tree leaves the screen unchanged.
                if (response.categoryTree == null || response.categoryTree.size() < 1) {
                    return;
                }

                contentLayout.setVisibility(View.VISIBLE);

                //设置一级分类相关数据
                if (firstCategory != null) {
                    // The entry whose categorySeq matches the current firstCategory is flagged as
                    // selected, and the scan stops at the first match. Without a current category,
                    // the panel is not filled and no child request is made.
                    for (int i = 0; i < response.categoryTree.size(); i++) {
                        NewFirstCategory item = response.categoryTree.get(i);
                        if (item.categorySeq.equals(firstCategory.categorySeq)) {
                            response.categoryTree.get(i).isSelected = true;

                            break;
                        }
                    }

                    //设置一级分类对象
                    firstCatAdapter.setData(response.categoryTree);
                    // The children are then requested with the type and seq of firstCategory
                    // itself, not those of the matching tree entry.
                    firstCatAdapter.notifyDataSetChanged();

                    //请求二级分类
                    loadChildCategories(firstCategory.type, firstCategory.categorySeq, new ChildCategoryCallback());
                }


            }

            @Override
            public void onFailed(int actionId, int status, String message) {
                super.onFailed(actionId, status, message);
            }

            @Override
            public void onRequestStart(int actionId) {
                super.onRequestStart(actionId);
            }

            @Override
            public void onResponseFinish(int actionId) {
                super.onResponseFinish(actionId);
            }

        });
    }

    /**
     * 执行子分类加载，加载回调为callback
     */
    private void loadChildCategories(int type, String categorySeq, ChildCategoryCallback callback) {
        categoryRequest.requestChildCategories(type, categorySeq, callback);
    }

    /**
     * 请求分类下的商品，searchName不参与请求
     */
    private void loadProducts(String searchName, String gcSeq, String categorySeq, String parentGcSeq, int parentType, int searchType, String direction, int target, ProductLoadCallback callback) {
        // searchName is dropped; every other argument goes to requestSearchByCategory in order.
        // Call sites pass searchType 3 with a third-level category's fields and 2 with the
        // second-level category's. They always pass the same gcSeq for both gcSeq and parentGcSeq.
        categoryRequest.requestSearchByCategory(gcSeq, categorySeq, parentGcSeq, parentType, searchType, direction, target, callback);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only notifications from CartQuantityManager update the badge.
        if (observable == CartQuantityManager.getInstance()) {
            refreshCartBadge();
        }
    }

    /**
     * Chooses one of three badge widths from the quantity and resizes only when the current text
     * length shows another width is in use. Examples: 150 shows "99+" and widens if the old text
     * had fewer than 3 characters. 42 switches to medium unless the old text had 2 characters. 5
     * switches to small if the old text was longer. A quantity of 0 or less hides the badge.
     */
    public void refreshCartBadge() {
        int quantity = CartQuantityManager.getInstance().getQuantity();

        if (quantity > 0) {
            if (quantity > MAX_BADGE_COUNT) {
                if (cartCountText.length() < 3) {
                    //加宽
                    setCartBadgeWide();
                }

                cartCountText.setText(MAX_BADGE_COUNT + "+");
            } else if (quantity > 9) {
                if (cartCountText.length() != 2) {
                    setCartBadgeMedium();
                }

                cartCountText.setText(quantity + "");
            } else {
                if (cartCountText.length() > 1) {
                    setCartBadgeSmall();
                }

                cartCountText.setText(quantity + "");
            }

            if (cartCountText.getVisibility() != View.VISIBLE) {
                cartCountText.setVisibility(View.VISIBLE);
            }

        } else {
            cartCountText.setVisibility(View.GONE);
        }
    }

    /**
     * Widest badge, 24dp with no right margin, for the capped text. The layout params are read
     * from the view on the first call of any of the three setters and then shared by all of them.
     */
    private void setCartBadgeWide() {
        if (cartCountLayoutParams == null) {
            cartCountLayoutParams = (FrameLayout.LayoutParams) cartCountText.getLayoutParams();
        }

        cartCountLayoutParams.width = ByteStreamSource.getInstance().dpToPx(this, 24.0F);
        cartCountLayoutParams.rightMargin = 0;

        cartCountText.setLayoutParams(cartCountLayoutParams);
    }


    /**
     * Medium badge, 18dp wide with a 2dp right margin, for two-digit counts.
     */
    private void setCartBadgeMedium() {
        if (cartCountLayoutParams == null) {
            cartCountLayoutParams = (FrameLayout.LayoutParams) cartCountText.getLayoutParams();
        }

        cartCountLayoutParams.width = ByteStreamSource.getInstance().dpToPx(this, 18.0F);
        cartCountLayoutParams.rightMargin = ByteStreamSource.getInstance().dpToPx(this, 2.0F);

        cartCountText.setLayoutParams(cartCountLayoutParams);
    }

    /**
     * Small badge, 12dp wide with a 4dp right margin, for single digits.
     */
    private void setCartBadgeSmall() {
        if (cartCountLayoutParams == null) {
            cartCountLayoutParams = (FrameLayout.LayoutParams) cartCountText.getLayoutParams();
        }

        cartCountLayoutParams.width = ByteStreamSource.getInstance().dpToPx(this, 12.0F);
        cartCountLayoutParams.rightMargin = ByteStreamSource.getInstance().dpToPx(this, 4.0F);

        cartCountText.setLayoutParams(cartCountLayoutParams);
    }

    /**
     * 显示二级分类相关数据
     */
    private void showSecondCategory() {
        //初始化顶部背景
        if (secondCategory.banner != null && !StringUtils2.isEmpty(secondCategory.banner.imgUrl)) {
            // The banner shows only when the selected second-level category has a non-empty image
            // URL. Its click handler reads secondCategory at tap time, so it opens the link of
            // whichever category is current then.
            bannerImage.setVisibility(View.VISIBLE);
            bannerImage.setImageURI(secondCategory.banner.imgUrl);

            bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new WebBridge().handleUrl(secondCategory.banner.linkUrl);

                    //埋点：点击顶部广告图
                    Track track = new Track();
                    track.setTrack_type("2").setPage_id("12").setPage_col("104017").
                            setCol_pos_content(secondCategory.banner.linkUrl);
                    TrackReporter.send(track);
                }
            });
        } else {
            bannerImage.setVisibility(View.GONE);
        }

        //初始化顶部三级分类、底部商品列表
        if (secondCategory.child != null && secondCategory.child.size() > 0) {
            // The first third-level child becomes current and checked. The strip is shown, and the
            // other children unchecked, only when there are at least two children. With a single
            // child, neither the strip nor a section row (see the size check in onProductsLoaded)
            // appears.
            thirdCategory = secondCategory.child.get(0);
            thirdCategory.hasChecked = true;

            if (secondCategory.child.size() > 1) {
                rightTopList.setVisibility(View.VISIBLE);

                int size = secondCategory.child.size();
                for (int i = 1; i < size; i++) {
                    ThirdCategory item = secondCategory.child.get(i);
                    if (item != null) {
                        item.hasChecked = false;
                    }

                }
            } else {
                //没有多余的要显示的三级分类，顶部列表隐藏
                rightTopList.setVisibility(View.GONE);
            }

            thirdCatAdapter.setData(secondCategory.child);
            thirdCatAdapter.notifyDataSetChanged();

        } else {
            //连一个三级分类也没有，隐藏顶部列表
            rightTopList.setVisibility(View.GONE);
            // Without third-level children, thirdCategory is null. Products are then requested for
            // the second-level category itself with searchType 2.
            thirdCategory = null;
        }

        // The adapter is emptied at once so that old products do not show while the new request
        // runs. bottomItems itself is cleared only when the refresh response arrives.
        displayedItems.clear();
        productAdapter.setData(displayedItems);
        productAdapter.notifyDataSetChanged();

        //设置底部具体商品数据
        if (thirdCategory != null) {
            // Requests page 1 with direction "start" and showEmptyState false. If the first child
            // turns out empty, the callback moves on to the next child instead of showing the
            // empty layout.
            loadProducts(thirdCategory.categoryName, thirdCategory.gcSeq, thirdCategory.categorySeq, thirdCategory.gcSeq, thirdCategory.type, 3, "start", 1, new ProductLoadCallback(ProductLoadCallback.TYPE_REFRESH, thirdCategory, thirdCategory.categorySeq, secondCategory.categorySeq));
        } else {
            loadProducts(null, secondCategory.gcSeq, secondCategory.categorySeq, secondCategory.gcSeq, secondCategory.type, 2, "start", 1, new ProductLoadCallback(ProductLoadCallback.TYPE_REFRESH, null, null, secondCategory.categorySeq));
        }

    }

    /**
     * 在三级分类范围内，查找categorySeq对应的下一个三级分类对象
     */
    private ThirdCategory findNextCategory(String categorySeq) {
        // Returns the child after the one with categorySeq. It returns null if that child is last
        // or absent, or if the seq is empty. Example: with children [A, B, C], B gives C and C
        // gives null. The loop does not break, so the last match decides. The caller checks
        // secondCategory and its children beforehand; this method does not.
        ThirdCategory next = null;

        if (StringUtils2.isEmpty(categorySeq)) {
            return next;
        }

        for (int i = 0; i < secondCategory.child.size(); i++) {
            ThirdCategory item = secondCategory.child.get(i);
            if (item.categorySeq.equals(categorySeq)) {
                if (i < secondCategory.child.size() - 1) {
                    next = secondCategory.child.get(i + 1);
                }
            }
        }

        return next;
    }

    /**
     * 在三级分类范围内，查找categorySeq对应的上一个三级分类对象
     */
    private ThirdCategory findPreviousCategory(String categorySeq) {
        // Mirror of findNextCategory: with [A, B, C], B gives A and A gives null. It also returns
        // null when there is no second-level category or it has no children.
        ThirdCategory prev = null;

        if (StringUtils2.isEmpty(categorySeq) || secondCategory == null || secondCategory.child == null || secondCategory.child.size() <= 0) {
            return prev;
        }

        for (int i = 0; i < secondCategory.child.size(); i++) {
            ThirdCategory item = secondCategory.child.get(i);
            if (item.categorySeq.equals(categorySeq)) {
                if (i - 1 >= 0) {
                    prev = secondCategory.child.get(i - 1);
                }
            }
        }

        return prev;
    }


    /**
     * 列表商品单元的数据记录
     */
    private List<FirstCatBottomBean> bottomItems = new ArrayList<>();

    /**
     * bottomItems accumulates rows across pages and sections. displayedItems is the list handed to
     * the adapter, refilled as a copy of bottomItems after each accepted non-empty response. Type
     * 1 rows hold a category name and seq with no product; type 2 rows hold one product tagged
     * with its category seq.
     */
    private List<FirstCatBottomBean> displayedItems = new ArrayList<>();

    /**
     * 创建展示的单元对象
     */
    private FirstCatBottomBean createBottomBean(int type, String categoryName, Merchandise merchandise, String thirdCate) {
        return new FirstCatBottomBean(type, categoryName, merchandise, thirdCate);
    }

    /**
     * 查询分类商品的回调
     */
    private class ProductLoadCallback extends SimpleHttpListener {
        /**
         * The type decides how rows are merged: a refresh replaces them, a previous page prepends
         * and a next page appends. thirdCategory is non-null when the request may start a section,
         * which is when a type 1 row can be added. parentCategorySeq is the second-level seq at
         * request time.
         */
        public static final int TYPE_REFRESH = 1;
        public static final int TYPE_PREV_PAGE = 2;
        public static final int TYPE_NEXT_PAGE = 3;
        //支持刷新、上一页、下一页
        private int type = -1;
        private ThirdCategory thirdCategory;
        private String categorySeq;
        private String parentCategorySeq;
        /**
         * Set only through the five-argument constructor, which the third-level tap uses.
         */
        private boolean showEmptyState = false;

        public ProductLoadCallback(int type, ThirdCategory thirdCategory, String categorySeq, String parentCategorySeq) {
            this.type = type;
            this.thirdCategory = thirdCategory;
            this.categorySeq = categorySeq;
            this.parentCategorySeq = parentCategorySeq;
        }

        public ProductLoadCallback(int type, ThirdCategory thirdCategory, String categorySeq, boolean showEmptyState, String parentCategorySeq) {
            this.type = type;
            this.thirdCategory = thirdCategory;
            this.showEmptyState = showEmptyState;
            this.categorySeq = categorySeq;
            this.parentCategorySeq = parentCategorySeq;
        }

        @Override
        public void onSucceed(int actionId, Object data) {
            SearchInfo searchInfo = (SearchInfo) data;
            onProductsLoaded(actionId, searchInfo);
        }

        public void onProductsLoaded(int actionId, SearchInfo searchInfo) {
            super.onSucceed(actionId, searchInfo);

            // The footer type is reset before the staleness check, so even a dropped response
            // changes it.
            productAdapter.setFooterType(1);

            // Example: the user taps another second-level category while a page of the old one is
            // loading. The late response's parentCategorySeq no longer matches, and nothing below
            // runs.
            if (!secondCategory.categorySeq.equals(parentCategorySeq)) {
                //取消掉，因为二级分类已经改变
                return;
            }

            // Stored even when the response is empty, so that loadMoreProducts sees its
            // totalPageCount.
            FirstCategoryActivity.this.searchInfo = searchInfo;

            if (!StringUtils2.isEmpty(searchInfo.MerchandiseList)) {
                //有数据，列表正常展示
                rightEmptyLayout.setVisibility(View.GONE);
                rightBottomList.setVisibility(View.VISIBLE);

                productAdapter.setHasMore(true);

                switch (type) {
                    case ProductLoadCallback.TYPE_REFRESH://首次查询

                        // A refresh rebuilds bottomItems: first a section row when the strip is
                        // shown, then one row per product. Both anchors then point at this
                        // category, and bottomPage returns to 1.
                        bottomItems.clear();
                        //需要展示分隔控件
                        if (!StringUtils2.isNull(thirdCategory) && secondCategory.child.size() > 1) {
                            FirstCatBottomBean separateBean = createBottomBean(1, thirdCategory.categoryName, null, thirdCategory.categorySeq);
                            bottomItems.add(separateBean);
                        }
                        for (Merchandise merchandise : searchInfo.MerchandiseList) {
                            FirstCatBottomBean item = createBottomBean(2, null, merchandise, categorySeq);
                            bottomItems.add(item);
                        }

                        loadMoreAnchorCategory = thirdCategory;
                        refreshAnchorCategory = thirdCategory;
                        bottomPage = 1;

                        // The highlight follows the activity's current thirdCategory, and the
                        // strip scrolls to it.
                        if (secondCategory.child != null && secondCategory.child.size() > 0 && thirdCatAdapter.list != null && thirdCatAdapter.list.size() > 0) {
                            //变更三级分类选中项
                            int len = thirdCatAdapter.list.size();
                            for (int i = 0; i < len; i++) {
                                ThirdCategory item = thirdCatAdapter.list.get(i);
                                if (item.categorySeq.equals(FirstCategoryActivity.this.thirdCategory.categorySeq)) {
                                    item.hasChecked = true;
                                    rightTopList.scrollToPosition(i);
                                } else {
                                    item.hasChecked = false;
                                }
                            }
                            thirdCatAdapter.notifyDataSetChanged();
                        }

                        break;
                    case ProductLoadCallback.TYPE_PREV_PAGE:
                        ((RecyclerView) rightBottomList.getRefreshableView()).scrollToPosition(0);

                        // Products are inserted at index 0 in reverse, so the page keeps its
                        // response order above the existing rows. Example: [p1, p2, p3] is
                        // inserted as p3, then p2, then p1, giving p1, p2, p3 followed by the old
                        // rows.
                        for (int i = searchInfo.MerchandiseList.size() - 1; i >= 0; i--) {
                            FirstCatBottomBean item = createBottomBean(2, null, searchInfo.MerchandiseList.get(i), categorySeq);
                            bottomItems.add(0, item);
                        }

                        // With a section category, the -1 set by loadPreviousProducts is replaced
                        // by the response's totalPageCount. A section row is prepended only when
                        // topPage is 1 or less. Example: the previous category has 3 pages, so
                        // topPage becomes 3 and no row is added. The next two pulls load page 2
                        // without a row and then page 1 with one.
                        if (!StringUtils2.isNull(thirdCategory)) {
                            //需要显示分隔控件
                            if (topPage == -1) {
                                //从上一个三级分类的最后一页开始
                                topPage = FirstCategoryActivity.this.searchInfo.totalPageCount;
                            }

                            if (topPage <= 1) {
                                //没有更上一页，应该添加三级分类
                                FirstCatBottomBean separateBean = createBottomBean(1, thirdCategory.categoryName, null, thirdCategory.categorySeq);
                                bottomItems.add(0, separateBean);
                            }

                            // The current category and the refresh anchor move to the prepended
                            // category. The next pull therefore pages within it or steps to the
                            // category before it.
                            FirstCategoryActivity.this.thirdCategory = thirdCategory;
                            refreshAnchorCategory = thirdCategory;

                            //变更三级分类选中项
                            if (thirdCatAdapter.list != null && thirdCatAdapter.list.size() > 0) {
                                int len = thirdCatAdapter.list.size();
                                for (int i = 0; i < len; i++) {
                                    ThirdCategory item = thirdCatAdapter.list.get(i);
                                    if (item.categorySeq.equals(FirstCategoryActivity.this.thirdCategory.categorySeq)) {
                                        item.hasChecked = true;
                                        rightTopList.scrollToPosition(i);
                                    } else {
                                        item.hasChecked = false;
                                    }
                                }
                                thirdCatAdapter.notifyDataSetChanged();
                            }
                        }

                        //使“没有更多”失效
                        FirstCategoryActivity.this.searchInfo = null;
                        // With searchInfo null, the next loadMoreProducts call cannot page by
                        // count. It can only step to the child after loadMoreAnchorCategory.
                        break;
                    case ProductLoadCallback.TYPE_NEXT_PAGE:
                        //如果是查询下一页，既有可能是同二级下的下一页，又有可能是下一个三级下的第一页，取决于是否分页查询
                        if (!StringUtils2.isNull(thirdCategory)) {
                            //thirdCategory非空，说明查询的是下一个三级分类
                            //需要展示分隔控件
                            bottomPage = 1;
                            // A non-null thirdCategory means this page opens the next section.
                            // bottomPage restarts at 1, a section row is appended, and the
                            // load-more anchor and current category move to the new category. The
                            // strip highlight is updated here only when that row is the sole row;
                            // otherwise the scroll listener updates it as rows come into view.
                            FirstCatBottomBean separateBean = createBottomBean(1, thirdCategory.categoryName, null, thirdCategory.categorySeq);
                            bottomItems.add(separateBean);
                            FirstCategoryActivity.this.thirdCategory = thirdCategory;
                            loadMoreAnchorCategory = thirdCategory;

                            //变更三级分类选中项
                            if (bottomItems.size() <= 1 && thirdCatAdapter.list != null && thirdCatAdapter.list.size() > 0) {
                                int len = thirdCatAdapter.list.size();
                                for (int i = 0; i < len; i++) {
                                    ThirdCategory item = thirdCatAdapter.list.get(i);
                                    if (item.categorySeq.equals(FirstCategoryActivity.this.thirdCategory.categorySeq)) {
                                        item.hasChecked = true;

                                        rightTopList.scrollToPosition(i);
                                    } else {
                                        item.hasChecked = false;
                                    }
                                }
                                thirdCatAdapter.notifyDataSetChanged();
                            }
                        }

                        //继续填充到列表中
                        for (Merchandise merchandise : searchInfo.MerchandiseList) {
                            FirstCatBottomBean item = createBottomBean(2, null, merchandise, categorySeq);
                            bottomItems.add(item);
                        }
                        break;
                }

                // displayedItems is refilled as a full copy rather than appended to, and the
                // adapter is told the whole data set changed.
                displayedItems.clear();
                displayedItems.addAll(bottomItems);

                productAdapter.setData(displayedItems);
                productAdapter.notifyDataSetChanged();

                switch (type) {
                    case ProductLoadCallback.TYPE_REFRESH://首次查询
                        // After a refresh that returned products, the list returns to the top.
                        if (searchInfo.MerchandiseList != null && searchInfo.MerchandiseList.size() > 0) {
                            ((RecyclerView) rightBottomList.getRefreshableView()).scrollToPosition(0);
                        }
                        break;
                    case ProductLoadCallback.TYPE_PREV_PAGE:
                        if (searchInfo.MerchandiseList != null && searchInfo.MerchandiseList.size() > 0) {
                            // After prepending, the list jumps past the inserted rows toward the
                            // rows seen before. The offset is the page size plus the old last
                            // visible index, plus one more when topPage is 1 or less, the case
                            // that also prepended a section row. Example: with 10 products and
                            // last visible index 4, the target is 14 with the row and 13 without.
                            if (topPage <= 1) {
                                ((RecyclerView) rightBottomList.getRefreshableView()).scrollToPosition(searchInfo.MerchandiseList.size() + bottomLayoutManager.findLastVisibleItemPosition());

                            } else {
                                ((RecyclerView) rightBottomList.getRefreshableView()).scrollToPosition(searchInfo.MerchandiseList.size() - 1 + bottomLayoutManager.findLastVisibleItemPosition());

                            }
                        }
                        break;
                }
            } else {

                // showEmptyState is true only for a third-level tap. The early return skips the
                // right-pane, dialog and refresh-header steps at the end of this method.
                if (showEmptyState) {//是否展示空界面
                    //显示空提示，不展示列表
                    rightEmptyLayout.setVisibility(View.VISIBLE);
                    rightBottomList.setVisibility(View.GONE);
                    return;
                } else {
                    //对各种类型做特殊处理
                    switch (type) {
                        case ProductLoadCallback.TYPE_REFRESH://首次查询
                            // An empty refresh clears the rows and falls through to the next-page
                            // case, since there is no break. An empty first child therefore
                            // continues with the following child.
                            bottomItems.clear();
                            if (productAdapter != null) {
                                productAdapter.setFooterType(0);
                            }
                            //继续尝试加载下一个三级分类
                        case ProductLoadCallback.TYPE_NEXT_PAGE:
                            if (productAdapter != null) {
                                // The anchor moves to this callback's category, which is null for
                                // plain page requests. loadMoreProducts(false) then tries the next
                                // page or the next child, so empty categories are skipped one
                                // after another. When nothing remains, existing rows get the
                                // no-more state; with no rows at all, the empty layout is shown.
                                loadMoreAnchorCategory = this.thirdCategory;

                                boolean success = loadMoreProducts(false);
                                if (!success) {
                                    if (productAdapter.getData() != null && productAdapter.getData().size() > 0) {
                                        //没有更多数据
                                        productAdapter.setHasMore(false);
                                        ((RecyclerView) rightBottomList.getRefreshableView()).scrollToPosition(0);
                                    } else {
                                        //没有商品，展示空布局，不展示列表
                                        rightEmptyLayout.setVisibility(View.VISIBLE);
                                        rightBottomList.setVisibility(View.GONE);
                                    }
                                }
                            }

                            break;
                        case ProductLoadCallback.TYPE_PREV_PAGE:
                            if (productAdapter != null) {
                                // An empty previous page moves the refresh anchor to this
                                // callback's category and asks for whatever comes before it, so
                                // empty categories are skipped upward as well.
                                refreshAnchorCategory = this.thirdCategory;

                                FirstCategoryActivity.this.loadPreviousProducts();
                            }
                            break;
                    }
                }
            }

            // Runs for every response that passed the staleness check, except the empty-state
            // return. It shows the right pane again, dismisses the loading dialog and closes the
            // refresh header.
            rightLayout.setVisibility(View.VISIBLE);

            LoadingDialogManager.getInstance().dismissForActivity(FirstCategoryActivity.this, false);
            //刷新完就关刷新头
            if (rightBottomList.isRefreshing()) {
                rightBottomList.onRefreshComplete();
            }
            refreshHeader.setRefreshing(false);

        }


        @Override
        public void onFailed(int actionId, int status, String message) {
            // A failed request also shows the right pane and closes the refresh header.
            rightLayout.setVisibility(View.VISIBLE);
            super.onFailed(actionId, status, message);
            //刷新完就关刷新头
            if (rightBottomList.isRefreshing()) {
                rightBottomList.onRefreshComplete();
            }
            refreshHeader.setRefreshing(false);
        }

        @Override
        public void onRequestStart(int actionId) {
            super.onRequestStart(actionId);
            // Only refresh requests show the loading dialog. Its timeout callback just dismisses
            // it.
            if (type == ProductLoadCallback.TYPE_REFRESH) {
                LoadingDialogManager.getInstance().showWithCallback(FirstCategoryActivity.this, 1, new LoadingDialogManager.DialogTimeoutCallback() {
                    @Override
                    public void onTimeout(MaterialDialog dialog) {
                        LoadingDialogManager.getInstance().dismissForActivity(FirstCategoryActivity.this, false);
                    }
                });
            }
        }

        @Override
        public void onResponseFinish(int actionId) {
            // Repeats the cleanup done at the end of onProductsLoaded: right pane, refresh header
            // and dialog dismissal.
            rightLayout.setVisibility(View.VISIBLE);
            super.onResponseFinish(actionId);
            //刷新完就关刷新头
            if (rightBottomList.isRefreshing()) {
                rightBottomList.onRefreshComplete();
            }
            refreshHeader.setRefreshing(false);

            LoadingDialogManager.getInstance().dismissForActivity(FirstCategoryActivity.this, false);
        }
    }

    /**
     * 记录上一次进行加载更多指向的三级分类
     */
    private ThirdCategory loadMoreAnchorCategory;

    /**
     * Tries to append more rows. It returns true when a further page or a next child was found.
     * Paging in the current category wins while bottomPage + 1 is within
     * searchInfo.totalPageCount; otherwise the child after loadMoreAnchorCategory is requested
     * from its start. Example: with totalPageCount 3, bottomPage 1 requests page 2, and bottomPage
     * 3 looks for the next child. When autoTriggerByScroll is true and the last visible row beyond
     * the first has view type 1000, nothing happens and false is returned.
     */
    public boolean loadMoreProducts(boolean autoTriggerByScroll) {

        boolean canLoadMore = false;
        ThirdCategory nextCategory = null;

        //滚动触发且最后可见项为footer时不加载
        boolean invalidScroll = bottomLayoutManager != null && productAdapter != null
                && productAdapter.getData().size() > 0 && bottomLayoutManager.findLastVisibleItemPosition() < productAdapter.getData().size()
                && bottomLayoutManager.findLastVisibleItemPosition() > 0
                && productAdapter.getItemViewType(bottomLayoutManager.findLastVisibleItemPosition()) == 1000
                && autoTriggerByScroll
                ;

        if (!invalidScroll) {


            if (searchInfo != null && bottomPage + 1 <= searchInfo.totalPageCount) {
                canLoadMore = true;
            } else if (secondCategory != null && !StringUtils2.isEmpty(secondCategory.child) && loadMoreAnchorCategory != null) {
                //如果当前分页无效，则需要查找加载更多的点所在三级分类
                nextCategory = findNextCategory(loadMoreAnchorCategory.categorySeq);
                if (nextCategory != null) {
                    canLoadMore = true;
                }
            }

            // nextCategory is set only when the page-count check failed. The first branch below
            // therefore handles the step to the next child, and the else branch handles the next
            // page.
            if (canLoadMore) {
                //触发加载更多
                if (nextCategory != null && (searchInfo == null || (searchInfo != null && bottomPage + 1 >= searchInfo.totalPageCount))) {
                    //不用分页加载，而是说加载一条新的三级分类，相当于第一次加载
                    loadProducts(nextCategory.categoryName, nextCategory.gcSeq, nextCategory.categorySeq, nextCategory.gcSeq, nextCategory.type, 3, "start", -1, new ProductLoadCallback(ProductLoadCallback.TYPE_NEXT_PAGE, nextCategory, nextCategory.categorySeq, secondCategory.categorySeq));
                } else {
                    //分页加载更多即可
                    if (thirdCategory != null) {
                        // Page requests pass no section category, so no row is added and the
                        // anchor stays where it is. The target is the incremented bottomPage, with
                        // no direction.
                        bottomPage++;
                        loadProducts(thirdCategory.categoryName, thirdCategory.gcSeq, thirdCategory.categorySeq, thirdCategory.gcSeq, thirdCategory.type, 3, null, bottomPage, new ProductLoadCallback(ProductLoadCallback.TYPE_NEXT_PAGE, null, thirdCategory.categorySeq, secondCategory.categorySeq));
                    } else if (secondCategory != null && bottomPage + 1 <= searchInfo.totalPageCount) {
                        // Without a current third-level category, the second-level category itself
                        // is paged with searchType 2.
                        bottomPage++;

                        loadProducts(secondCategory.categoryName, secondCategory.gcSeq, secondCategory.categorySeq, secondCategory.gcSeq, secondCategory.type, 2, null, bottomPage, new ProductLoadCallback(ProductLoadCallback.TYPE_NEXT_PAGE, null, null, secondCategory.categorySeq));
                    }
                }
            }

        }

        return canLoadMore;
    }

    /**
     * 记录上一次进行下拉刷新指向的三级分类
     */
    private ThirdCategory refreshAnchorCategory;

    /**
     * 如果成功的话，说明有更上一页，返回true
     */
    public boolean loadPreviousProducts() {
        // Earlier pages of the current category come first while topPage is above 1. At page 1 it
        // steps to the child before refreshAnchorCategory. A true result means a request was sent,
        // which keeps the pull-to-refresh spinner running.
        boolean loadSuccess = false;
        ThirdCategory nextCategory = null;
        //查询上一页数据
        if (topPage - 1 > 0) {
            loadSuccess = true;
        } else if (secondCategory != null && secondCategory.child != null && secondCategory.child.size() > 0 && refreshAnchorCategory != null) {
            nextCategory = findPreviousCategory(refreshAnchorCategory.categorySeq);
            if (nextCategory != null) {
                loadSuccess = true;
            }
        }

        if (loadSuccess) {
            // Stepping back asks the previous child for its "end" with target -1 and marks topPage
            // as -1. The callback then replaces -1 with that child's totalPageCount.
            if (nextCategory != null && topPage - 1 <= 0) {
                //去查上一个三级分类的末尾
                topPage = -1;

                loadProducts(nextCategory.categoryName, nextCategory.gcSeq, nextCategory.categorySeq, nextCategory.gcSeq, nextCategory.type, 3, "end", -1, new ProductLoadCallback(ProductLoadCallback.TYPE_PREV_PAGE, nextCategory, nextCategory.categorySeq, secondCategory.categorySeq));
            } else {
                topPage--;

                // Page 1 passes thirdCategory so the callback prepends the section row; higher
                // pages pass null and add only products. Example: topPage 3 requests page 2
                // without a row, then page 1 with one.
                if (topPage == 1) {
                    loadProducts(thirdCategory.categoryName, thirdCategory.gcSeq, thirdCategory.categorySeq, thirdCategory.gcSeq, thirdCategory.type, 3, null, topPage, new ProductLoadCallback(ProductLoadCallback.TYPE_PREV_PAGE, thirdCategory, thirdCategory.categorySeq, secondCategory.categorySeq));
                } else {
                    loadProducts(thirdCategory.categoryName, thirdCategory.gcSeq, thirdCategory.categorySeq, thirdCategory.gcSeq, thirdCategory.type, 3, null, topPage, new ProductLoadCallback(ProductLoadCallback.TYPE_PREV_PAGE, null, thirdCategory.categorySeq, secondCategory.categorySeq));
                }

            }
        }

        return loadSuccess;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Follows the platform's default order: onUserInteraction on ACTION_DOWN, then the window,
        // then onTouchEvent if the window did not consume the event. super.dispatchTouchEvent is
        // not called, so any override in BaseActivity is bypassed.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            onUserInteraction();
        }
        return getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
    }

    /**
     * 获取子目录的回调
     */
    private class ChildCategoryCallback extends SimpleHttpListener {
        @Override
        public void onSucceed(int actionId, Object data) {
            ChildCategoryResponse categoryResponse = (ChildCategoryResponse) data;
            onChildCategoriesLoaded(actionId, categoryResponse);
        }

        public void onChildCategoriesLoaded(int actionId, ChildCategoryResponse categoryResponse) {
            super.onSucceed(actionId, categoryResponse);
            // With no children, both category adapters are emptied and the whole content area is
            // swapped for the full-screen empty layout.
            if (StringUtils2.isEmpty(categoryResponse.categoryTree)) {
                //隐藏内容展示区域，展示没有分类的全屏提示
                secondCatAdapter.setData(null);
                secondCatAdapter.notifyDataSetChanged();

                thirdCatAdapter.setData(null);
                thirdCatAdapter.notifyDataSetChanged();
                contentLayout.setVisibility(View.GONE);
                contentEmptyLayout.setVisibility(View.VISIBLE);
            } else {
                contentLayout.setVisibility(View.VISIBLE);
                contentEmptyLayout.setVisibility(View.GONE);

                // Otherwise the first second-level entry becomes current and checked.
                // showSecondCategory then fills the banner, strip and products for it.
                secondCategory = categoryResponse.categoryTree.get(0);
                secondCategory.hasChecked = true;

                secondCatAdapter.setData(categoryResponse.categoryTree);
                secondCatAdapter.notifyDataSetChanged();

                //显示左、中、底部部分的内容
                showSecondCategory();

                //埋点：导航链接
                Track track = new Track();
                // Column position "1" here versus "2" in the left-list tap records which path
                // chose the second-level category.
                track.setTrack_type("1").setPage_id("12").setPage_col("104013").
                        setCol_position("1").setCol_pos_content(firstCategory.categoryName + "/" + secondCategory.categoryName);
                TrackReporter.send(track);
            }
        }

        @Override
        public void onFailed(int actionId, int status, String message) {
            super.onFailed(actionId, status, message);
        }

        @Override
        public void onRequestStart(int actionId) {
            super.onRequestStart(actionId);

        }

        @Override
        public void onResponseFinish(int actionId) {
            super.onResponseFinish(actionId);
        }
    }

    @Override
    public void onBackPressed() {
        //处理一级分类的返回
        if (firstCatPanelLayout.getVisibility() == View.VISIBLE) {
            // Back closes an open first-level panel first; only the next press leaves the screen.
            firstCatPanelLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        //移除数量变化的观察者
        CartQuantityManager.getInstance().deleteObserver(this);

        // The observer registered in initData is removed before the base teardown runs.
        super.onDestroy();
    }

    /**
     * A public single-View method, usable as a layout onClick handler. It goes through
     * onBackPressed, so an open panel is closed first.
     */
    public void back(View v) {
        onBackPressed();
    }
}
