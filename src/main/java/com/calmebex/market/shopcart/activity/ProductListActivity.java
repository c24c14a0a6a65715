/*
 * Lists products for a merchant and a set of overseas parameters, with a floating cart and an
 * add-to-cart flow. The parameters arrive as intent extras and are sent with pageIndex to
 * CartApi.queryOverseasCart, and each successful page is handed to ProductListAdapter. The adapter
 * pulls further pages through isLoading, which advances pageIndex, and onError rolls that advance
 * back. A new intent only sets needReload, and onResume then restarts from page 1. Cart taps
 * either open the detail screen or show a ShopcartDialog, whose success flies the item image to
 * the floating cart icon.
 */
package com.calmebex.market.shopcart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calmebex.market.view.customshapeview.meg7.widget.CustomShapeImageView;
import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.anim.searchlist.SearchListAnimator;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.shopcart.a.FloatCartFragment;
import com.calmebex.market.shopcart.a.ShopcartDialog;
import com.calmebex.market.shopcart.adapter.ProductListAdapter;
import com.calmebex.market.shopcart.api.CartApi;
import com.calmebex.market.shopcart.bean.ProductResponse;
import com.calmebex.market.shopcart.callback.DefaultCartCallback;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.FNNavigationBar;

import java.util.ArrayList;

/**
 * Implements both adapter callbacks: item and cart taps, and the load-more check.
 */
public class ProductListActivity extends FNBaseActivity implements ProductListAdapter.ProductActionListener, ProductListAdapter.LoadingStateChecker {
    private String title;
    private String merchant_id;
    private int overseas_mode;
    private String overseas_customs;
    private String overseas_provider;
    private String export_id;
    private String exporter;
    private String overseas_provider_code;

    private ProductListAdapter productAdapter = null;
    private RecyclerView recyclerView = null;
    private LinearLayout noDataLayout;
    private View contentView;

    private FloatCartFragment shopcartFragment;
    private SearchListAnimator searchListAnimator;
    /**
     * Fly animation currently in progress; while it runs, new cart taps are ignored.
     */
    private com.nineoldandroids.animation.Animator itemAnimator = null;
    private CustomShapeImageView shopcartAnimImage;

    /**
     * 1-based page to request. isLoading increments it before each further page, and onResume
     * resets it to 1.
     */
    private int pageIndex = 1;
    /**
     * Set by onNewIntent and consumed in onResume.
     */
    private boolean needReload = false;
    /**
     * Latest page response. Its total page count drives paging, and its picture base builds the
     * fly-animation image url.
     */
    private ProductResponse productResponse;

    /**
     * The export argument is stored under the "exporter" key, which initData reads back into
     * exporter.
     */
    public static void start(Context context, String title, String merchant_id, int overseas_mode, String overseas_customs, String overseas_provider, String export, String export_id, String overseas_provider_code) {
        Intent intent = new Intent(context, ProductListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("merchant_id", merchant_id);
        intent.putExtra("overseas_mode", overseas_mode);
        intent.putExtra("overseas_customs", overseas_customs);
        intent.putExtra("overseas_provider", overseas_provider);
        intent.putExtra("exporter", export);
        intent.putExtra("export_id", export_id);
        intent.putExtra("overseas_provider_code", overseas_provider_code);

        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        super.initData();
        title = getIntent().getStringExtra("title");
        merchant_id = getIntent().getStringExtra("merchant_id");
        overseas_mode = getIntent().getIntExtra("overseas_mode", 0);
        overseas_customs = getIntent().getStringExtra("overseas_customs");
        overseas_provider = getIntent().getStringExtra("overseas_provider");
        exporter = getIntent().getStringExtra("exporter");
        export_id = getIntent().getStringExtra("export_id");
        overseas_provider_code = getIntent().getStringExtra("overseas_provider_code");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_similar_list;
    }

    @Override
    public void setupNavigationBar(FNNavigationBar navigationBar) {
        super.setupNavigationBar(navigationBar);
        showNavigationBar();
    }

    @Override
    protected void initViews() {
        super.initViews();
        initTitleAndList();
        initShopcartFragment();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        loadProducts(true);
    }

    private void loadProducts(final boolean showLoading) {

        if (showLoading) {
            ProgressDialogUtils.showLoading(ProductListActivity.this);
        }

        // showLoading is true for first loads and false for pages requested by isLoading; it
        // decides both whether the dialog shows and whether an error rolls back pageIndex.
        CartApi.getInstance().queryOverseasCart(pageIndex, merchant_id, overseas_mode, overseas_customs, overseas_provider, exporter, export_id, overseas_provider_code, new RequestCallback() {
            @Override
            public void onSuccess(int statusCode, ApiResponse response, boolean fromCache, String msg) {

                // Cached results are skipped, so when showLoading is set the dialog stays until
                // the network answer.
                if (fromCache) {
                    return;
                }

                if (showLoading) {
                    ProgressDialogUtils.fadeOut();
                }

                if (response == null || response.errorCode != 0) {
                    ToastUtils.showShortToast("数据加载失败，请稍后重试");
                    return;
                }

                // productResponse is replaced with each page's body, so later isLoading checks use
                // the newest total page count.
                productResponse = (ProductResponse) response.getBody();
                showProducts(productResponse);
            }

            @Override
            public void onError(int code, int subCode, String message, String detail) {
                if (showLoading) {
                    ProgressDialogUtils.fadeOut();
                }
                // A failed further page undoes the increment made in isLoading. For example, if
                // page 2 fails, pageIndex goes back to 1, so the next load-more asks for page 2
                // again.
                if (!showLoading && pageIndex > 1) {
                    pageIndex--;
                }
                ToastUtils.showShortToast("数据加载失败，请稍后重试");
            }
        });

    }

    private void initTitleAndList() {
        getNavigationBar().getLeftView().setVisibility(View.VISIBLE);
        getNavigationBar().getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        getNavigationBar().getTitleView().setText(title);
        noDataLayout = (LinearLayout) findViewById(R.id.layout_no_data);
        noDataLayout.setVisibility(View.GONE);
        contentView = (View) findViewById(R.id.layout_content);

        recyclerView = (RecyclerView) findViewById(R.id.rv_content);
        // A GridLayoutManager with a span of 1 lays the items out in a single column.
        productAdapter = new ProductListAdapter(this, 10);
        productAdapter.setItemActionListener(this);
        productAdapter.setLoadingStateChecker(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(productAdapter);
        recyclerView.setHasFixedSize(true);
        ((android.support.v7.widget.SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(true);
        // Hidden until the first page decides between showing the list and the no-data view.
        recyclerView.setVisibility(View.GONE);
    }

    private void initShopcartFragment() {
        shopcartFragment = FloatCartFragment.newInstance(null, null);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.float_shopcart, shopcartFragment);
        // On API 11 and above, commitAllowingStateLoss avoids an exception if the state was
        // already saved; older versions use plain commit.
        if (Build.VERSION.SDK_INT >= 11) {
            ft.commitAllowingStateLoss();
        } else {
            ft.commit();
        }
        shopcartAnimImage = (CustomShapeImageView) findViewById(R.id.iv_shopcart_anim);
    }

    /**
     * The reload is not started here. needReload defers it to onResume, which follows onNewIntent
     * in the activity lifecycle.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        merchant_id = intent.getStringExtra("merchant_id");
        overseas_mode = intent.getIntExtra("overseas_mode", 0);
        overseas_customs = intent.getStringExtra("overseas_customs");
        overseas_provider = intent.getStringExtra("overseas_provider");
        exporter = intent.getStringExtra("exporter");
        needReload = true;
    }

    private void showProducts(ProductResponse productResponse) {
        // A missing or empty merchandise list shows the no-data view in place of the list.
        if (productResponse.getMerchandiseList() == null || productResponse.getMerchandiseList().size() == 0) {
            recyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);

            productAdapter.setProductData(productResponse.getPicUrlBase(), productResponse.getMerchandiseList());
            productAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When this check fails, the method returns before clearing needReload, so a pending
        // reload runs on a later resume.
        if (!StringUtils2.getInstance().isAvailable(this)) return;
        // The reload clears the adapter, resets to page 1 and shows the list area, then fetches
        // again with the dialog.
        if (needReload) {
            pageIndex = 1;
            ProgressDialogUtils.showLoading(this);
            noDataLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            if (productAdapter != null) {
                productAdapter.setProductData("", new ArrayList<Merchandise>());
                productAdapter.notifyDataSetChanged();
            }
            loadProducts(true);
        }
        needReload = false;
    }

    @Override
    public void onItemClick(Merchandise merchandise, int position) {
        openDetail(merchandise);
    }

    public void openDetail(Merchandise merchandise) {
        Intent intent = new Intent(this, MerDetailActivity.class);
        intent.putExtra("merchandiseId", merchandise.getSm_seq());
        intent.putExtra("saleType",merchandise.getSaleType());//saleType
        startActivity(intent);
    }

    @Override
    public void onCartClick(final Merchandise merchandise, ImageView imageView, int positon) {
        // A running fly animation blocks new taps so that animations don't overlap.
        if (itemAnimator != null && itemAnimator.isRunning()) {
            return;
        }

        if (merchandise == null) {
            return;
        }

        // 这些销售类型直接进入商品详情
        if (1 == merchandise.getSaleType()
                || 9 == merchandise.getSaleType()
                || 11 == merchandise.getSaleType()
                || 13 == merchandise.getSaleType()) {
            openDetail(merchandise);
            return;
        }

        // Image url for the fly animation, built from the latest response's picture base.
        final String imageUrl = merchandise.getSm_picAbs(productResponse.getPicUrlBase());
        ShopcartDialog shopcartDialog=ShopcartDialog.newInstance(positon, merchandise.getSm_seq());
        shopcartDialog.setMerchandise(merchandise);
        // On a successful add, the animator is created on first use, and its animation is stored
        // in itemAnimator so the guard above sees it running.
        shopcartDialog.showWithListener(getSupportFragmentManager(), new DefaultCartCallback() {
            @Override
            public void onSuccess(boolean fromDetail) {
                if (searchListAnimator == null) {
                    searchListAnimator = new SearchListAnimator();
                }
                itemAnimator = searchListAnimator.startFlyAnimation(contentView,
                        shopcartAnimImage, shopcartFragment.getCartIcon(), imageView, imageUrl);
            }

            @Override
            public void onProgress(int state) {

            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    /**
     * Called by the adapter to fetch the next page. It returns true after starting a load, and
     * false when no first page has arrived yet or the last page is reached; for example, with 3
     * pages, pageIndex 1 becomes 2 and loads, while at 3 it returns false.
     */
    @Override
    public boolean isLoading() {
        if (productResponse == null) return false;
        if (pageIndex < productResponse.getTotalPageCount()) {
            pageIndex++;
            loadProducts(false);
            return true;
        } else {
            return false;
        }
    }
}
