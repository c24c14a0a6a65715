/*
 * Shows one campaign's merchandise in a paged grid, with the campaign name and HTML description in
 * a header. The next page loads when the user stops scrolling at the end of the grid. Paging and
 * view state live in static fields (pageIndex, totalPageCount, pageState, needsReload), so they
 * outlast any single instance. initListeners and onNewIntent reset them, onResume decides whether
 * to reload, and requestCampaign hands results to a callback object bound to this activity. Items
 * can be opened for detail or added to the cart, and a direct add is paired with an image that
 * flies toward the floating cart button.
 */
package com.calmebex.market.home.activity;

import android.content.Intent;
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
import com.calmebex.market.request.ApiRequest;
import com.calmebex.market.request.RequestLoader;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.base.ResponseParser;
import com.calmebex.market.common.bean.newbean.CampMain;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.common.bean.newbean.MerchandiseMain;
import com.calmebex.market.common.bean.newbean.PromotionalEntity;
import com.calmebex.market.common.bean.newbean.ShopcartItem;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.detail.activity.SpecificationActivity;
import com.calmebex.market.home.adapter.MerchandiseAdapter;
import com.calmebex.market.shopcart.activity.CartActivity;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.CartManager;
import com.calmebex.market.utils.ViewSetupUtils;
import com.calmebex.market.utils.NetworkUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.HeaderGridView;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 活动专场页
 */
public class PromotionalActivity extends FNBaseActivity implements View.OnClickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, MerchandiseAdapter.MerchandiseListener {

    /**
     * Used as the key when creating the bitmap helper in initViews.
     */
    private static final String TAG = "com.calmebex.market.ui.PromotionalActivity";

    private static final int PAGE_SIZE = 10;
    private static final int CAMPAIGN_MODE_DEFAULT = 0;

    /**
     * Static, so a value left by an earlier instance would leak into a new one; initListeners and
     * onNewIntent set it back to false. false makes the next onResume reload from page 1, and
     * onResume sets it to true afterwards.
     */
    private static boolean needsReload = false;
    // 0: 正常, 1: 无数据, 2: 网络错误
    static int pageState = 0;
    public static int REQUEST_CODE_DETAIL = 0xF01;
    public static int REQUEST_CODE_SPEC = 0xF02;


    /**
     * Holds the last page number requested. buildRequestParams pre-increments it, so 0 leads to a
     * request for page 1, and the offline path in requestCampaign decrements it again.
     */
    static int pageIndex = 0;
    /**
     * Taken from the response's total and compared with pageIndex to stop requesting further
     * pages.
     */
    private static int totalPageCount = 0;
    /**
     * Starts at -1 and is set to 0 in initListeners; onBackPressed only leaves the page when it is
     * 0 and otherwise moves focus back to the grid.
     */
    private int focusState = -1;

    private LinearLayout backButton;
    private View emptyView;

    private TextView titleText;

    private View netErrorView;
    private View headerView;
    private TextView promoTitle, promoDescription;
    /**
     * Set when a next-page request starts so further idle scroll events at the bottom don't send
     * duplicates; the offline path in requestCampaign clears it.
     */
    boolean loadingMore = false;
    private HeaderGridView merchandiseGrid;
    private MerchandiseAdapter merchandiseAdapter;
    /**
     * The same list object is given to the adapter, so adding or clearing items here followed by
     * notifyDataSetChanged updates the grid.
     */
    private ArrayList<Merchandise> merchandiseList;

    private View floatWindow;
    TextView cartCountText;
    private BitmapUtils requestHandle;
    /**
     * 购物车商品数量变更监听
     */
    private CartManager.CartCallback cartAddCallback = new CartAddCallback(this);
    /**
     * Registered with the cart manager in initListeners, while cartAddCallback is passed to each
     * addToCart call.
     */
    private CartManager.CartCallback cartCallback = new CartChangeCallback(this);

    View loadingFooter;

    ImageView productImage;

    private ViewGroup animationLayer;

    private String campSeq;

    @Override
    protected void initData() {
        super.initData();
        // Empty-intent launches leave campSeq null, and it is sent as is in the request
        // parameters.
        campSeq = getIntent().getStringExtra("campSeq");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_promotional;
    }

    @Override
    protected void initViews() {
        super.initViews();

        ViewSetupUtils.setupRootView((ViewGroup) findViewById(R.id.root),this);
        requestHandle = Utils.createBitmapUtils(this, TAG);
        backButton = (LinearLayout) findViewById(R.id.back);
        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(getString(R.string.campaign_title));
        backButton.setOnClickListener(new BackClickListener(this));
        emptyView = findViewById(R.id.merch_empty_view);
        netErrorView = findViewById(R.id.net_error_label);
        merchandiseGrid = (HeaderGridView) findViewById(R.id.merchandise_list);
        merchandiseGrid.setOnScrollListener(this);
        //****************************动态加载Footer和Header
        loadingFooter = getLayoutInflater().inflate(R.layout.listview_footer_loading, null);
        headerView = getLayoutInflater().inflate(R.layout.gridview_header, null);
        promoTitle = (TextView) headerView.findViewById(R.id.promo_title);
        promoDescription = (TextView) headerView.findViewById(R.id.description);
        // Header and footer are added as non-selectable entries, so they don't act as merchandise
        // items.
        merchandiseGrid.addHeaderView(headerView, null, false);
        merchandiseGrid.addFooterView(loadingFooter, null, false);
        // Hidden until a next-page request starts; handleCampaignData and the offline path hide it
        // again.
        loadingFooter.setVisibility(View.GONE);
        merchandiseList = new ArrayList<Merchandise>();
        merchandiseAdapter = new MerchandiseAdapter(this, merchandiseList);
        merchandiseGrid.setAdapter(merchandiseAdapter);
        merchandiseGrid.setOnItemClickListener(this);
        merchandiseAdapter.setListener(this);

        floatWindow = findViewById(R.id.floatwindow);
        // The cart button stays hidden until updateViewStates finds items in the list.
        floatWindow.setVisibility(View.GONE);
        floatWindow.setOnClickListener(this);
        cartCountText = (TextView) findViewById(R.id.good_list_shopping_cart_num);

    }

    @Override
    protected void initListeners() {
        super.initListeners();
        focusState = 0;
        needsReload = false;
        pageState = 0;
        //初始化购物车数据监听
        CartManager.getInstance(this).addCartListener(this, cartCallback);
    }

    @Override
    protected void onDestroy() {
        // Releases the bitmap helper before the base teardown.
        Utils.releaseBitmapUtils(requestHandle);
        requestHandle = null;
        super.onDestroy();
    }

    /**
     * 重置分页数据
     */
    private void resetPaging() {
        pageIndex = 0;
        merchandiseList.clear();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Clearing needsReload makes the onResume that follows this call reload the grid for the
        // new campSeq.
        super.onNewIntent(intent);
        needsReload = false;
        pageState = 0;
        campSeq = intent.getStringExtra("campSeq");
        titleText.setText(getString(R.string.campaign_title));
    }

    private void refreshList() {
        merchandiseAdapter.notifyDataSetChanged();
        updateViewStates();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!needsReload) {
            resetPaging();
            refreshList();
            requestCampaign(buildRequestParams(campSeq), true);
        } else {

            updateViewStates();
        }
        needsReload = true;
        //更新购物车数字
        updateCartCount();
        //发送TRAC统计
        Track track = new Track(Track.UM);
        track.setEventID("8");
        TrackUtils.onTrack(track);

    }

    /**
     * Any loaded items show the grid and cart button regardless of pageState. With an empty list,
     * 1 shows the empty view and 2 the error view, and 0 leaves visibility as it was.
     */
    final void updateViewStates() {
        //有数据
        if (merchandiseList != null && merchandiseList.size() > 0) {
            netErrorView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            merchandiseGrid.setVisibility(View.VISIBLE);
            floatWindow.setVisibility(View.VISIBLE);
            return;
        }
        //无数据
        floatWindow.setVisibility(View.GONE);
        if (pageState == 1) {
            merchandiseGrid.setVisibility(View.GONE);
            netErrorView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else if (pageState == 2) {
            merchandiseGrid.setVisibility(View.GONE);
            netErrorView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Advances pageIndex as a side effect, so every call moves to the next page even if the
     * request later fails. For example, pageIndex 2 sends 3 and stays at 3.
     */
    private HashMap<String, Object> buildRequestParams(String seq){
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cityCode", FNApplication.getInstance().getAccountInfo().cityCode);
        params.put("token", FNApplication.getInstance().getAccountInfo().token);
        params.put("campSeq", seq);
        params.put("onePageSize", PAGE_SIZE);
        params.put("pageIndex", ++pageIndex);

        return params;
    }

    /**
     * needDialog is true for a first-page load and false for scroll-triggered loads; it is passed
     * to the callback together with this activity.
     */
    private void requestCampaign(HashMap<String, Object> params, boolean needDialog) {

        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT).show();
            // Undoes the increment made by buildRequestParams, so the next attempt asks for the
            // same page again.
            pageIndex--;
            loadingMore = false;
            loadingFooter.setVisibility(View.GONE);
            pageState = 2;
            updateViewStates();
            return;
        }

        String requestUrl = FNConstants.ApiConfig.getNetConfig().wirelessAPI.merchandiseCamplist;

        String requestParams = ApiRequestManager.getInstance().toJsonString(params);

        ApiRequest task = new ApiRequest(PromotionalActivity.this, requestUrl, requestParams, new ResponseParser(PromotionalEntity.class));

        RequestLoader executor = new RequestLoader();
        executor.load(this, false, task, new CampaignRequestCallback(this, needDialog));
    }

    private void appendMerchandise(ArrayList<Merchandise> newList) {

        // An empty page only marks the state as no-data; the view update is left to the caller.
        if (newList == null || newList.size() == 0) {
            pageState = 1;
        } else {
            merchandiseList.addAll(newList);
            refreshList();
        }

    }

    /**
     * Even when a later page comes back empty and sets pageState to 1, updateViewStates keeps the
     * grid visible because the list already holds items. The progress dialog is dismissed on every
     * path.
     */
    void handleCampaignData(PromotionalEntity properties, boolean needDialog) {

        loadingFooter.setVisibility(View.GONE);
        if (properties != null) {
            totalPageCount = properties.getTotal();
            ArrayList<CampMain> camps = properties.getCamp_main();
            if (camps != null && camps.size() > 0) {
                bindCampaignHeader(camps);
            }

            ArrayList<Merchandise> newList = properties.getMerchandiseList();
            if (newList != null && newList.size() > 0) {
                //图片地址拼接
                for (Merchandise item : newList) {
                    // Prefixes each picture path with the response's base address; for example,
                    // base B and path p.jpg become Bp.jpg.
                    item.setSm_pic(String.format("%s%s", properties.getPicUrlBase(), item.getSm_pic()));
                }

                appendMerchandise(newList);

            } else {
                pageState = 1;
                refreshList();
            }
        } else {
            pageState = 1;
        }
        ProgressDialogUtils.dismiss();
    }

    /**
     * Only the first campaign entry is shown; its description is HTML and is rendered as styled
     * text.
     */
    private void bindCampaignHeader(ArrayList<CampMain> camps) {
        CampMain camp = camps.get(0);
        promoTitle.setText(camp.getCamp_name());
        promoDescription.setText(Html.fromHtml(camp.getHtml_descr()));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.floatwindow:
                Intent intent = new Intent(PromotionalActivity.this, CartActivity.class);
                startActivity(intent);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Setting this before onResume runs stops onResume from reloading. Only a result from the
        // detail screen that carries data restarts paging from page 1 here.
        needsReload = true;
        if (data != null) {
            if (requestCode == REQUEST_CODE_DETAIL) {
                resetPaging();
                requestCampaign(buildRequestParams(campSeq), true);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps a pending progress dialog from staying on screen after the page is left.
        ProgressDialogUtils.dismiss();
    }

    @Override
    public void onBackPressed() {

        if (focusState != 0) {
            focusState = 0;
            merchandiseGrid.setFocusable(true);
            merchandiseGrid.setFocusableInTouchMode(true);
            merchandiseGrid.requestFocus();
            merchandiseGrid.requestFocusFromTouch();
        } else {
            // Clears the static page counter and list so a later instance doesn't inherit them.
            resetPaging();
            super.onBackPressed();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        int parentViewId = ((GridView) parent).getId();
        if (parentViewId == R.id.merchandise_list) {
            // The clicked item's Merchandise is read from the item view's tag. The current cart
            // badge text is passed as buyNum, even while the badge is hidden.
            String seq = ((Merchandise) v.getTag()).getSm_seq();
            int saleType = ((Merchandise) v.getTag()).getSaleType();
            Intent itemDetailActivity = new Intent(PromotionalActivity.this, MerDetailActivity.class);
            itemDetailActivity.putExtra("saleType", saleType);
            itemDetailActivity.putExtra("merchandiseId", seq);
            itemDetailActivity.putExtra("buyNum", cartCountText.getText().toString());
            startActivityForResult(itemDetailActivity, REQUEST_CODE_DETAIL);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The position is made one-based so it can be compared with the count. For example, last
        // position 11 with count 12 gives 12 >= 12 and counts as reaching the end.
        int lastIndex = view.getLastVisiblePosition() + 1;
        int count = view.getCount();

        // Loads only when scrolling has stopped, no load is running, the end is visible and the
        // last requested page isn't the reported total.
        if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) && !loadingMore && lastIndex >= count
                && pageIndex != totalPageCount) {
            loadingMore = true;
            loadingFooter.setVisibility(View.VISIBLE);
            //请求下一页数据
            requestCampaign(buildRequestParams(campSeq), false);

        }
    }

    //-----------加入购物车动效-------------//

    /**
     * 创建动画层
     */
    private ViewGroup createAnimationLayer() {
        decorView = (ViewGroup) this.getWindow().getDecorView();
        LinearLayout animLayer = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        animLayer.setLayoutParams(lp);
        animLayer.setId(Integer.MAX_VALUE);
        animLayer.setBackgroundResource(android.R.color.transparent);
        decorView.addView(animLayer);
        return animLayer;
    }

    ViewGroup decorView;
    View animatedView;

    int[] startLocation;

    /**
     * 将要执行动画的view 添加到动画层
     *
     * @param vg   动画层
     * @param view 要执行动画的view
     * @return 一个执行完动画后，回调处理layout
     */
    private View layoutAnimatedView(ViewGroup vg, View view, int[] animVal) {
        int x = animVal[0];
        int y = animVal[1];

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);

        return view;
    }

    /**
     * 开始动画
     */
    void startAddToCartAnimation(View productImg, int[] startLocation) {

        animationLayer = null;
        animationLayer = createAnimationLayer();
        animationLayer.addView(productImg);
        final View view = layoutAnimatedView(animationLayer, productImg, startLocation);
        final int[] endLocation = new int[2];
        floatWindow.getLocationInWindow(endLocation);

        int distanceX = endLocation[0] - startLocation[0];
        int distanceY = endLocation[1] - startLocation[1];

        //         控制动画运动形式--从左上到右下
        Animation xAnim = new TranslateAnimation(0, distanceX, 0, 0);
        xAnim.setInterpolator(new LinearInterpolator());
        // 不重复执行
        xAnim.setRepeatCount(0);
        xAnim.setDuration(600);
        xAnim.setFillAfter(true);
        // 控制动画变化
        Animation yAnim;
        yAnim = new TranslateAnimation(0, 0, 0, distanceY);
        yAnim.setInterpolator(new AccelerateInterpolator());
        yAnim.setRepeatCount(0);
        yAnim.setDuration(600);
        yAnim.setFillAfter(true);
        Animation anim = new ScaleAnimation(1.0f, 0.4f, 1.0f, 0.4f, -1, 0.5f,
                -1, 0.5f);
        // 不重复执行
        anim.setRepeatCount(0);
        // 时长
        anim.setDuration(600);
        anim.setFillAfter(true);

        // false lets each child keep its own interpolator. Linear horizontal motion combined with
        // accelerating vertical motion makes the image fall along a curve.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(yAnim);
        set.addAnimation(xAnim);
        view.startAnimation(set);
        set.setAnimationListener(new CartAnimationListener(this, productImg));
    }

    @Override
    public void onAddToCart(View productView, Merchandise mer, int[] startLocation) {
        this.animatedView = productView;
        this.startLocation = startLocation;

        int is_spec = mer.getIs_spec();
        int is_color = mer.getIs_color();
        String sm_seq = mer.getSm_seq();
        int is_orgi_item = mer.getIs_orgi_item();
        int shipType = mer.getShipType();
        //如果没有规格或颜色 添加到购物车；如果有则跳转到规格商品选择界面选中规格加入购物车
        if (is_spec == 0 && is_color == 0) {
            CartManager manager = CartManager.getInstance(PromotionalActivity.this);
            ShopcartItem item = new ShopcartItem();
            MerchandiseMain main = new MerchandiseMain();
            main.setSm_seq(sm_seq);
            main.setIs_orgi_item(is_orgi_item);
            //默认数量为1
            main.setQty(1);
            item.setMain(main);
            manager.addToCart(PromotionalActivity.this, item, cartAddCallback, 0, shipType);
        } else {
            //跳转到规格选择界面
            Intent i = new Intent(PromotionalActivity.this, SpecificationActivity.class);
            i.putExtra("sm_seqMain", sm_seq);
            startActivity(i);
        }

    }


    /**
     * Hides the badge at zero; otherwise it shows the count as formatted by the badge helper.
     */
    public void updateCartCount() {
        int count = CartManager.getInstance(PromotionalActivity.this).getCartNumber();
        if (count > 0) {
            cartCountText.setVisibility(View.VISIBLE);
            cartCountText.setText(Utils.formatBadgeCount(count));
        } else {
            cartCountText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemDetail(Merchandise mer) {
        String seq = mer.getSm_seq();
        int saleType = mer.getSaleType();
        Intent itemDetailActivity = new Intent(PromotionalActivity.this, MerDetailActivity.class);
        itemDetailActivity.putExtra("saleType", saleType);
        itemDetailActivity.putExtra("merchandiseId", seq);
        startActivityForResult(itemDetailActivity, REQUEST_CODE_DETAIL);
    }
}
