/*
 * Shows free-shipping add-on product tabs for a cart, plus a bottom bar with the cart total and
 * freight status. Two loads start together in initListeners. loadData fetches the tab list and
 * fills the pager, while the ShopcartModel fetches cart totals and reports back through update as
 * event 10. The isFast and is_fresh_package extras choose the theme, tracking ids and button
 * style, and both are passed on to the pager adapter. Fragments ask for a new cart summary through
 * onRefresh, and onDestroy detaches the observer and cancels the pending tab request.
 */
package com.calmebex.market.shopcart.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsano.lib.core.app.ActivityStack;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.ext.volley.Request;
import com.calmebex.market.R;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.bigdata.ApiRequestBuilder;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.common.category.NetworkFailFragment;
import com.calmebex.market.shopcart.a.FeeNeedFragment;
import com.calmebex.market.shopcart.adapter.PriceMapPagerAdapter;
import com.calmebex.market.shopcart.bean.FeeNeed;
import com.calmebex.market.shopcart.bean.ShopCartResponInfo;
import com.calmebex.market.shopcart.model.ShopcartModel;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.FNNavigationBar;
import com.viewpagerindicator.TabPageIndicator;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class FeeNeedActivity extends FNBaseActivity implements ViewPager.OnPageChangeListener, Observer, FeeNeedFragment.OnRefreshListener {

    /**
     * Cart model observed by this activity. It is created in initListeners and then used by the
     * back-button tracking, update, onRefresh and onDestroy.
     */
    private ShopcartModel shopcartModel;

    private ViewPager viewPager;
    private TabPageIndicator tabIndicator;
    private TextView priceText;
    private TextView descText;
    private Button backButton;
    private RelativeLayout bottomLayout;
    private RelativeLayout errorLayout;
    private TextView errorText;
    private ImageView errorImage;
    private PriceMapPagerAdapter pagerAdapter;
    /**
     * Passed in as fnContiSellFreight by start and forwarded unchanged to the free-ship request
     * and the pager adapter.
     */
    private String freight_number;
    private String smSeqs;
    private String price;
    /**
     * A value of 1 selects the fresh-food add-on flow for tracking ids. Any other value, including
     * the default 0 when the extra is missing, is the regular cart flow; the value is sent with
     * both requests.
     */
    private int is_fresh_package;
    /**
     * Kept so onDestroy can cancel the tab request if it is still in flight.
     */
    private Request request;
    /**
     * When true, the fast-delivery variant gets its own theme, page id, button background and
     * tracking remarks, and it takes precedence over is_fresh_package when the page id is chosen.
     */
    private boolean isFast = false;

    /**
     * Packs the arguments into extras under the keys read back in onCreate and initData, and
     * launches through ActivityStack rather than startActivity.
     */
    public static void start(Activity activity, String smSeqs, String fnContiSellFreight, String price, int is_fresh_package, boolean isFast) {
        Intent intent = new Intent(activity, FeeNeedActivity.class);
        intent.putExtra("smSeqs", smSeqs);
        intent.putExtra("freight_number", fnContiSellFreight);
        intent.putExtra("price", price);
        intent.putExtra("is_fresh_package", is_fresh_package);
        intent.putExtra("isFast", isFast);
        ActivityStack.getInstance().startIntent(activity, intent);
    }

    @Override
    public void setupNavigationBar(FNNavigationBar navigationBar) {
        super.setupNavigationBar(navigationBar);
        showNavigationBar();
        navigationBar.setTitle("凑单免邮");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read here as well as in initData because the theme must be chosen before super.onCreate;
        // Android applies a theme only to views inflated after setTheme.
        isFast = getIntent().getBooleanExtra("isFast",false);
        if(isFast){
            setTheme(R.style.rtfn_MerSetAndDiyThemeFast);//设置主题
        }
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_fee_need;
    }

    @Override
    protected void initData() {
        super.initData();
        smSeqs = getIntent().getStringExtra("smSeqs");
        freight_number = getIntent().getStringExtra("freight_number");
        price = getIntent().getStringExtra("price");
        is_fresh_package = getIntent().getIntExtra("is_fresh_package", 0);
        isFast = getIntent().getBooleanExtra("isFast",false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Tracking page id: fast delivery gives 143 whatever the fresh flag is; otherwise fresh
        // package 1 gives 144, and everything else gives 96.
        if (isFast) {
            pageId = "143";
        } else {
            if (is_fresh_package == 1) {//生鲜凑单
                pageId = "144";
            } else {//购物车凑单
                pageId = "96";
            }
        }

        priceText = (TextView) findViewById(R.id.txt_price);
        descText = (TextView) findViewById(R.id.txt_desc);
        backButton = (Button) findViewById(R.id.btn_back);
        bottomLayout = (RelativeLayout) findViewById(R.id.layout_bottom);

        errorLayout = (RelativeLayout) findViewById(R.id.rl_error);
        errorText = (TextView) findViewById(R.id.txt_error);
        errorImage = (ImageView) findViewById(R.id.img_error);

        if(isFast){
            backButton.setBackgroundResource(R.drawable.rtfn_bg_btn_shopcart_submit_fast_selector);
        }else {
            backButton.setBackgroundResource(R.drawable.rtfn_bg_btn_shopcart_submit_selector);
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //track
                if (!isFast && is_fresh_package != 1) {
                    Track track = new Track(1);
                    track.setPage_id(pageId).setPage_col("5051").setTrack_type("2");
                    if (shopcartModel != null && shopcartModel.getShopcartInfo() != null) {
                        track.setCol_pos_content(shopcartModel.getShopcartInfo().getTotal_price() + "");
                    }
                    TrackUtils.onTrack(track);
                }
                back();
            }
        });

        viewPager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new PriceMapPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setListener(FeeNeedActivity.this);
        viewPager.setAdapter(pagerAdapter);

        tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setOnPageChangeListener(this);
        // Logs which tab was tapped, with a 1-based position and the tab title, so tapping the
        // third tab sends position "3". Fast delivery also adds the kuaipei_flag remark.
        tabIndicator.setOnTabSelectedListener(new TabPageIndicator.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                //track凑单免邮点击
                if (pagerAdapter != null) {
                    Track track = new Track(1);
                    track.setPage_id(pageId).setTrack_type("2").setCol_position((position + 1) + "")
                            .setCol_pos_content((String) pagerAdapter.getPageTitle(position));
                    if (isFast) {
                        track.setPage_col("KP0004");
                        Map<String, String> remarks = new HashMap<>();
                        remarks.put("kuaipei_flag","1");
                        track.setRemarks(remarks);
                    } else {
                        if (is_fresh_package == 1) {//生鲜凑单
                            track.setPage_col("223206");
                        } else {//购物车凑单
                            track.setPage_col("223204");
                        }
                    }
                    TrackUtils.onTrack(track);
                }
            }
        });

        // Tabs, pager, bottom bar and error view all start hidden until loadData or the model
        // reports a result.
        bottomLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        tabIndicator.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);

        // track
        Track track = new Track(1);
        if (isFast) {
            track.setPage_id(pageId).setTrack_type("1").setPage_col("KP0003");
            Map<String, String> remarks = new HashMap<>();
            remarks.put("kuaipei_flag","1");
            track.setRemarks(remarks);
        } else {
            track.setPage_id(pageId).setTrack_type("1");
            if (is_fresh_package == 1) {
                track.setPage_col("223205");
            } else {
                track.setPage_col("223101");
            }
        }
        TrackUtils.onTrack(track);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        // The observer is registered before asyncFeeNeed is called so its result reaches update;
        // the tab request in loadData then runs alongside it.
        shopcartModel = new ShopcartModel();
        shopcartModel.setFast(isFast);
        shopcartModel.addObserver(this);
        shopcartModel.asyncFeeNeed(is_fresh_package);

        loadData();
    }

    @Override
    public LoadingController.Callback getLoadingState() {
        return new LoadingController.Callback() {
            @Override
            public void onRetry() {
                // Retry from the base loading state only restores the default content and does not
                // re-issue either request.
                showDefaultContent();
            }

            @Override
            public void show() {
            }

            @Override
            public void hide() {
            }
        };
    }

    private void loadData() {
        // The dialog stays up until a non-cached success or an error arrives, because cached
        // successes are skipped below.
        ProgressDialogUtils.showLoading(this);

        request = ApiRequestBuilder.getInstance().buildFreeShipRequest(1, price, smSeqs, "0", freight_number, is_fresh_package,  new RequestCallback() {

            @Override
            public void onSuccess(int statusCode, ApiResponse response, boolean fromCache, String msg) {
                // Cached responses are ignored entirely, so only the network result drives the UI.
                if (!fromCache) {
                    ProgressDialogUtils.fadeOut();
                    if (response != null && response.errorCode == 0) {
                        FeeNeed feeNeed = (FeeNeed) response.getBody();
                        if (feeNeed == null) {
                            showError(1);
                        }else {
                            // A body with an empty price_map is handled like a missing body and
                            // shows the error view.
                            if (!StringUtils2.getInstance().isEmpty(feeNeed.getPrice_map())) {
                                tabIndicator.setVisibility(View.VISIBLE);
                                viewPager.setVisibility(View.VISIBLE);
                                errorLayout.setVisibility(View.GONE);

                                // The server-sent keyword replaces the fixed title set in
                                // setupNavigationBar.
                                getNavigationBar().setTitle(feeNeed.getKeyword());
                                pagerAdapter.setData(feeNeed.getPrice_map(), smSeqs, freight_number, is_fresh_package, isFast);

                                // The indicator rebuilds its tabs from the adapter's new titles.
                                tabIndicator.notifyDataSetChanged();

                                // 定位当前免邮tab
                                int curIndex = 0;
                                for(FeeNeed.PriceMap priceMap : feeNeed.getPrice_map()) {
                                    if(!StringUtils2.getInstance().isNull(priceMap) && !StringUtils2.getInstance().isEmpty(priceMap.getId()) && !StringUtils2.getInstance().isEmpty(feeNeed.getCurrent_price_map()) && priceMap.getId().equals(feeNeed.getCurrent_price_map())) {
                                        curIndex = feeNeed.getPrice_map().indexOf(priceMap);
                                        break;
                                    }
                                }
                                if (curIndex != 0) {
                                    viewPager.setCurrentItem(curIndex);
                                }
                            }else{
                                showError(1);
                            }
                        }
                    }else{
                        showError(0);
                    }
                }
            }

            @Override
            public void onError(int statusCode, int code, String message, String response) {
                ProgressDialogUtils.fadeOut();
                showError(0);
            }
        });
    }

    /**
     * Retry hides the content and reruns only loadData; the cart summary from the model is not
     * requested again here.
     */
    private void showError(int type) {
        showNetworkFail(new NetworkFailFragment.FailRetryListener() {
            @Override
            public void onRetry() {
                setContentVisible(false);
                loadData();
            }

            @Override
            public void show() {
            }

            @Override
            public void hide() {

            }
        });
    }

    /**
     * Page callbacks do nothing; only the tab-selected listener set in initViews reacts to tab
     * changes.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void update(Observable observable, Object o) {
        // Any failed model call hides the bottom bar, and processing stops there.
        if (ToastUtils.showErrorIfApiFailed(observable)) {
            updateBottomInfo(null);
            return;
        }
        // Only event 10 from this activity's own model is handled; other events are ignored.
        if (observable == shopcartModel && (o instanceof Integer)) {
            int event = ((Integer) o).intValue();
            switch (event) {
                case 10:
                    updateBottomInfo(shopcartModel.getShopcartInfo());
                    break;
            }
        }
    }

    private void updateBottomInfo(ShopCartResponInfo shopcartInfo) {
        // While the error view is visible the bottom bar is left as it is, so it does not appear
        // over the error screen.
        if (errorLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        if (shopcartInfo != null) {
            bottomLayout.setVisibility(View.VISIBLE);

            // Totals and freight texts arrive as HTML and are rendered with Html.fromHtml. An
            // empty value clears the text rather than keeping the previous one.
            if (StringUtils2.getInstance().isNotEmpty(shopcartInfo.getTotal_price_info())) {
                priceText.setText(Html.fromHtml(shopcartInfo.getTotal_price_info()));
            } else {
                priceText.setText("");
            }
            if (StringUtils2.getInstance().isNotEmpty(shopcartInfo.getFreight_free_info())) {
                descText.setText(Html.fromHtml(shopcartInfo.getFreight_free_info()));
            } else {
                descText.setText("");
            }
            // The button shows only when is_freight_free is 1 and is hidden for every other value.
            if (shopcartInfo.getIs_freight_free() == 1) {
                backButton.setVisibility(View.VISIBLE);
            }else{
                backButton.setVisibility(View.GONE);
            }

        } else {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Detaching stops the model from calling update on a destroyed activity, and the pending
        // tab request is cancelled too.
        shopcartModel.deleteObserver(this);
        if (request != null) {
            request.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Called by the pager's fragments; it re-requests the cart summary, and the result again
        // arrives through update to refresh the bottom bar.
        shopcartModel.asyncFeeNeed(is_fresh_package);
    }
}
