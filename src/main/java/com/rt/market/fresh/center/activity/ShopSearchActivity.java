/*
 * A shop search screen, started for a result with the current shop id. The keyboard's search
 * action resets to page 1 and requests shops matching the typed keyword. The adapter's onLoadMore
 * requests the next page with the same keyword. Both share searchCallback, which sets loading when
 * a request starts and clears it when it finishes, so neither path starts a request while another
 * is in flight. handleResult advances pageIndex after each non-null response. Back and cancel
 * return the selected shop through ShopSwitchActivity.finishWithShop. onResume installs a layout
 * listener that keeps forcing the soft keyboard up.
 */
package com.rt.market.fresh.center.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.calmebex.market.R;
import com.rt.market.fresh.base.BaseActivity;
import com.rt.market.fresh.center.adapter.shop.ShopSwitchAdapter;
import com.rt.market.fresh.center.bean.ShopInfo;
import com.rt.market.fresh.center.bean.ShopList;
import com.rt.market.fresh.center.listener.ShopSwitchListener;
import com.rt.market.fresh.center.request.ShopListRequest;

import java.util.ArrayList;

import lib.core.bean.TitleBar;
import lib.core.net.NetworkCallback;
import lib.core.util.EmptyChecker;
import lib.core.utils.KeyboardHelper;
import lib.core.utils.SoftKeyboard;
import lib.core.util.ToastUtil;

@Instrumented
public class ShopSearchActivity extends BaseActivity implements View.OnClickListener,
        ShopSwitchListener {
    /**
     * Extra holding the caller's current shop id, used as the shop id for requests until a shop is
     * selected here.
     */
    private static final String SHOP_ID_EXTRA = "shopId";
    private ShopSwitchAdapter shopAdapter;
    private EditText searchInput;
    private RecyclerView shopList;
    private View emptyView;

    /**
     * Set both by a user tap in onShopSelected and by the value setShops returns after each loaded
     * page.
     */
    private ShopInfo selectedShop;
    private String keyword;
    private boolean loading;
    /**
     * Page to request next. It is advanced only after a non-null response, not when the request is
     * sent.
     */
    private int pageIndex = 1;
    private ShopListRequest shopSearchRequest = new ShopListRequest();
    /**
     * Kept in a field so onPause can remove the same instance that onResume added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
        super.onResume();
        // keeps listening until the soft keyboard actually shows up
        keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // On every layout pass the keyboard is hidden and shown again until
                // isKeyboardVisible reports it as up.
                SoftKeyboard.getInstance().hide(searchInput);
                KeyboardHelper.getInstance().show(searchInput);
                if (isKeyboardVisible()) {
                    searchInput.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        };
        searchInput.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume creates a new listener each time, so removing the old one here stops listeners
        // from piling up when the keyboard never appeared.
        searchInput.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardListener);
    }

    private boolean isKeyboardVisible() {
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int screenHeight = getWindow().getDecorView().getRootView().getHeight();
        // Ratio of the visible window height to the root view height. For example, a root of
        // 2000px with 1500px visible gives 0.75, which is below 0.8 and counts as the keyboard
        // being shown; 1900px visible gives 0.95 and does not.
        double ratio = (double) (rect.bottom - rect.top) / screenHeight;
        return ratio < 0.8;

    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        // The screen's own back and cancel views replace the shared title bar.
        titleBar.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_search;
    }

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.ib_shs_back).setOnClickListener(this);
        findViewById(R.id.tv_shs_cancel).setOnClickListener(this);
        emptyView = findViewById(R.id.rl_shs_empty);
        shopList = (RecyclerView) findViewById(R.id.rv_shs_shop);
        shopAdapter = new ShopSwitchAdapter(this, this);
        shopList.setAdapter(shopAdapter);
        searchInput = (EditText) findViewById(R.id.et_shs_search);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean hint = false;
                // While a request is in flight the search action is ignored and false is returned,
                // so the event is not consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && !loading) {
                    keyword = searchInput.getText().toString();
                    KeyboardHelper.getInstance().hide(ShopSearchActivity.this);
                    // Going back to page 1 makes handleResult replace the list instead of
                    // appending to it.
                    pageIndex = 1;
                    // Prefers the shop selected on this screen, otherwise the shop id the caller
                    // passed in.
                    String shopId = selectedShop == null ? getIntent().getStringExtra(SHOP_ID_EXTRA) : selectedShop.storeId;
                    shopSearchRequest.requestShopList(pageIndex, keyword, null, shopId, false, searchCallback);
                    hint = true;
                }
                return hint;
            }
        });
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, this);
        final int resId = v.getId();
        if (R.id.ib_shs_back == resId) {
            // Both the back and cancel buttons return the current selection; they differ only in
            // the boolean passed to finishWithShop.
            ShopSwitchActivity.finishWithShop(this, selectedShop, false);
        } else if (R.id.tv_shs_cancel == resId) {
            ShopSwitchActivity.finishWithShop(this, selectedShop, true);
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key takes the same path as the back button instead of the default
        // finish.
        ShopSwitchActivity.finishWithShop(this, selectedShop, false);
    }

    @Override
    public void onShopSelected(ShopInfo shopInfo) {
        selectedShop = shopInfo;
        // The adapter is told about the new selection so it can reflect it.
        shopAdapter.selectShop(selectedShop);

    }

    @Override
    public void onSearchFilter(String title, ArrayList<String> ids) {

    }

    @Override
    public void onLoadMore() {
        // Uses the pageIndex already advanced by the last response with the stored keyword. It is
        // dropped silently while a request is loading.
        if (!loading) {
            String shopId = selectedShop == null ? getIntent().getStringExtra(SHOP_ID_EXTRA) : selectedShop.storeId;
            shopSearchRequest.requestShopList(pageIndex, keyword, null, shopId, false, searchCallback);
        }
    }

    private NetworkCallback searchCallback = new NetworkCallback() {
        @Override
        public void onSucceed(int requestTag, Object result) {
            handleResult(requestTag, (ShopList) result);
        }

        @Override
        public void onRequestStart(int requestTag) {
            super.onRequestStart(requestTag);
            // Cleared in onResponseFinish. Both loadMore and the search action check it.
            loading = true;
        }

        public void handleResult(int requestTag, ShopList result) {
            super.onSucceed(requestTag, result);
            // A null result leaves pageIndex unchanged, so the same page is requested next time.
            if (result != null) {
                if (pageIndex == 1) {
                    // On the first page, an empty store list shows the empty view. Otherwise the
                    // list is replaced, with more pages signalled while pageTotal > pageIndex. For
                    // example, with pageTotal 3, page 1 signals more and page 3 does not.
                    if (EmptyChecker.isEmpty(result.storeLists)) {
                        emptyView.setVisibility(View.VISIBLE);
                        shopList.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        shopList.setVisibility(View.VISIBLE);
                        selectedShop = shopAdapter.setShops(
result.storeLists, result.pageTotal > pageIndex, false);
                    }
                } else if (!EmptyChecker.isEmpty(result.storeLists)) {
                    selectedShop = shopAdapter.setShops(
result.storeLists, result.pageTotal > pageIndex, true);
                }
                pageIndex++;
            }
        }

        @Override
        public void onFailed(int requestTag, int resultCode, String resultContent) {
            super.onFailed(requestTag, resultCode, resultContent);
            // pageIndex is not changed on failure, so the next load retries the same page.
            ToastUtil.showMessage(resultContent);
        }

        @Override
        public void onResponseFinish(int requestTag) {
            super.onResponseFinish(requestTag);
            ShopSearchActivity.this.loading = false;
        }
    };

    @Override
    public void finish() {
        ActivityInfo.finishActivity(getClass().getName());
        super.finish();
        // Turns off the close animation, matching the open transition turned off in start.
        overridePendingTransition(0, 0);
    }

    public static void start(Activity activity,
                             String currentShopId,
                             int requestCode) {
        Intent intent = new Intent(activity, ShopSearchActivity.class);
        intent.putExtra(SHOP_ID_EXTRA, currentShopId);
        // Started for a result so the caller receives the shop chosen here when the screen
        // finishes.
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(0, 0);
    }
}
