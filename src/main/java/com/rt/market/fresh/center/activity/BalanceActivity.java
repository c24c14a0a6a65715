/*
 * Shows the user's balance records in a paged RecyclerView, with a title strip that appears once
 * the first row scrolls away and an empty-state view when there are no records. List loads and the
 * activation check all go through RemainderRequester with the shared responseCallback, which
 * branches on request type: 1001 for the first page from initData, 1002 for later pages from
 * deactivate, 1003 for the check from activate. List responses record explainUrl and withdrawalUrl
 * in the BalanceInfo singleton, which openWithdrawal and the activation success path read later.
 */
package com.rt.market.fresh.center.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.rt.market.fresh.account.activity.BindPhoneActivity;
import com.rt.market.fresh.account.activity.SetPayPwdActivity;
import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.base.BaseActivity;
import com.rt.market.fresh.center.balance.BalanceAdapter;
import com.rt.market.fresh.center.api.RemainderRequester;
import com.rt.market.fresh.center.bean.Activation;
import com.rt.market.fresh.center.bean.BalanceList;
import com.rt.market.fresh.center.listener.ActivationCallback;
import com.rt.market.fresh.center.view.BalanceMorePopup;
import com.rt.market.fresh.common.activity.FMWebActivity;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;
import com.rt.market.fresh.common.view.price.PriceFormatter;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import java.text.DecimalFormat;

import lib.core.bean.TitleBar;
import lib.core.request.SimpleHttpListener;
import lib.core.util.ByteStreamSource;
import lib.core.util.StringUtils2;
import lib.core.util.ToastUtil;
import lib.resource.R;

public class BalanceActivity extends BaseActivity implements ActivationCallback {

    private View titleBarLayout;
    private RecyclerView balanceList;
    private BalanceAdapter balanceAdapter;
    private ViewStub emptyStub;
    private BalanceMorePopup moreMenu;

    /**
     * Page value sent with each list request. It starts at 1 and takes the response's next field
     * only after a non-empty page, so an empty page leaves it unchanged and the same page is
     * requested again.
     */
    private int mIndex = 1;

    /**
     * Sends every request for this screen and is cleared in onDestroy.
     */
    RemainderRequester balancePresenter = new RemainderRequester(this);
    /**
     * One listener serves all three request types, so each callback below switches on requestType.
     */
    private SimpleHttpListener responseCallback = new SimpleHttpListener() {
        @Override
        public void onRequestStart(int requestType) {
            super.onRequestStart(requestType);

            // Paging loads (1002) show no loading dialog, which is why onResponseFinish dismisses
            // it only for 1001 and 1003.
            if (requestType != 1002) {
                LoadingDialogManager.getInstance().show(BalanceActivity.this, 0);
            }

        }

        @Override
        public void onSucceed(int requestType, Object object) {
            super.onSucceed(requestType, object);
            switch (requestType) {
                case 1001:
                    BalanceList data = (BalanceList) object;
                    // The URLs are saved before the empty check, so withdrawal stays reachable
                    // even when the first page is empty.
                    BalanceInfo.getInstance().explain = data.explainUrl;
                    BalanceInfo.getInstance().withdrawalUrl = data.withdrawalUrl;
                    // An empty first page shows the empty-state view; a non-empty one replaces the
                    // adapter data, advances mIndex and shows the list.
                    if (StringUtils2.isEmpty(data.list)) {
                        showEmptyBalance(data);
                    } else {
                        balanceAdapter.replaceData(data);
                        mIndex = data.next;
                        balanceList.setVisibility(View.VISIBLE);
                    }

                    break;
                case 1002:
                    BalanceList moreData = (BalanceList) object;
                    // An empty later page is ignored, leaving the adapter data and mIndex as they
                    // were.
                    if (!StringUtils2.isEmpty(moreData.list)) {
                        balanceAdapter.appendData(moreData);
                        mIndex = moreData.next;
                    }
                    break;
                case 1003:
                    final Activation activation = (Activation) object;
                    // Code 0 opens the stored withdrawal URL directly; any other code goes to
                    // showActivationDialog, which acts only on 1, 2 and 3.
                    switch (activation.code) {
                        case 0:
                            Intent intent = new Intent(BalanceActivity.this, FMWebActivity.class);
                            intent.putExtra("URL", BalanceInfo.getInstance().withdrawalUrl);
                            startActivity(intent);
                            break;
                        default:
                            showActivationDialog(activation.code);
                            break;
                    }
                    break;
            }

        }

        @Override
        public void onFailed(int requestType, int errCode, String errMsg) {
            // Shows the failure message as a short toast.
            super.onFailed(requestType, errCode, errMsg);
            ToastUtil.showShortToast(errMsg);
        }

        @Override
        public void onFailed(int requestType, int errCode, String errMsg, Object object) {
            // Error 3006 is handled as an empty balance: its payload is read as a BalanceList for
            // the URLs and usable balance. Every other error goes to the superclass handler.
            if (errCode == 3006) {
                BalanceList emptyList = (BalanceList) object;
                BalanceInfo.getInstance().explain = emptyList.explainUrl;
                BalanceInfo.getInstance().withdrawalUrl = emptyList.withdrawalUrl;
                showEmptyBalance(emptyList);
            } else {
                super.onFailed(requestType, errCode, errMsg, object);
            }
        }

        @Override
        public void onResponseFinish(int requestType) {
            super.onResponseFinish(requestType);
            // Removes each finished request from the requester by its endpoint. Both list types
            // share remainderList; 1002 skips the dialog dismissal because no dialog was shown for
            // it.
            switch (requestType) {
                case 1001:
                    LoadingDialogManager.getInstance().dismissForActivity(BalanceActivity.this, false);
                    balancePresenter.removeRequest(ApiEnvironment.getInstance().wirelessAPI.remainderList);
                    break;
                case 1002:
                    balancePresenter.removeRequest(ApiEnvironment.getInstance().wirelessAPI.remainderList);
                    break;
                case 1003:
                    LoadingDialogManager.getInstance().dismissForActivity(BalanceActivity.this, false);
                    balancePresenter.removeRequest(ApiEnvironment.getInstance().wirelessAPI.checkActivation);
                    break;
            }

        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_balance;
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);

        trackPage("100152", "1");
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitle(R.string.balance_title);
        addMoreButton(titleBar);
    }

    @Override
    protected void initView() {
        super.initView();

        titleBarLayout = findViewById(R.id.ll_balance_title);
        // The title strip starts hidden and is toggled afterwards only by the scroll listener.
        titleBarLayout.setVisibility(View.GONE);
        balanceList = (RecyclerView) findViewById(R.id.rv_balance);
        // The activity fills both constructor arguments; it implements ActivationCallback, so the
        // adapter can reach activate and deactivate through it.
        balanceAdapter = new BalanceAdapter(this, this);
        balanceList.setAdapter(balanceAdapter);

        // The stub is inflated only by showEmptyBalance.
        emptyStub = (ViewStub) findViewById(R.id.vs_no_balance);


        initScrollListener();
    }

    @Override
    protected void initData() {
        super.initData();

        // The first load uses type 1001 with mIndex still at its starting value of 1.
        loadBalanceList(1001);
    }

    private void initScrollListener() {
        balanceList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Read once when the listener is created, so the RecyclerView must already have a
            // LinearLayoutManager when initScrollListener runs; initView sets none, and any other
            // manager type fails this cast.
            LinearLayoutManager layoutManager = (LinearLayoutManager) balanceList.getLayoutManager();

            // Starts at NO_POSITION (-1), which counts as below 1 in the checks, so the first
            // scroll past row 0 can show the strip.
            int lastFirstPosition = RecyclerView.NO_POSITION;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Example: with positive dy, the first visible row going from 0 to 1 shows the
                // strip; with negative dy, going from 1 back to 0 hides it. The visibility checks
                // stop repeated events from setting the same state again.
                int newFirstPostion = layoutManager.findFirstVisibleItemPosition();
                //向上滑动且第一项滑出屏幕时显示标题栏
                if (lastFirstPosition < 1 && newFirstPostion >= 1 && dy > 0 && titleBarLayout.getVisibility() == View.GONE) {
                    titleBarLayout.setVisibility(View.VISIBLE);

                }
                //向下滑动且第一项重新可见时隐藏标题栏
                if (newFirstPostion < 1 && lastFirstPosition >= 1 && dy < 0 && titleBarLayout.getVisibility() == View.VISIBLE) {
                    titleBarLayout.setVisibility(View.GONE);

                }
                // Updated on every event so the next call compares against this scroll step.
                lastFirstPosition = newFirstPostion;
            }

        });
    }

    /**
     * Adds a 44dp square ImageButton at the right end of the title bar. The BalanceMorePopup is
     * created on the first tap, anchored to the button, and reused for later taps.
     */
    private void addMoreButton(ViewGroup container) {
        int size = ByteStreamSource.getInstance().dip2px(this, 44.0F);
        Toolbar.LayoutParams menuLayoutParams = new Toolbar.LayoutParams(size, size);
        menuLayoutParams.gravity = Gravity.RIGHT;
        ImageButton ib = new ImageButton(this);
        ib.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ib.setImageResource(R.drawable.toolbar_more);
        //设置显示系统自定义Ripple效果
        TypedValue outValue = new TypedValue();
        getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.selectableItemBackgroundBorderless, outValue, true);
        ib.setBackgroundResource(outValue.resourceId);
        container.addView(ib, menuLayoutParams);
        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils2.isNull(moreMenu)) {
                    moreMenu = new BalanceMorePopup(BalanceActivity.this, v);
                }
                moreMenu.show();
            }
        });
    }

    /**
     * On confirm, code 1 opens SetPayPwdActivity with type 1, code 2 opens BindPhoneActivity with
     * is_set_payword 1, and code 3 opens SetPayPwdActivity with type 0, each tagged as coming from
     * the balance screen. Other codes, and cancel, start nothing.
     */
    private void showActivationDialog(final int errorCode) {
        new MaterialDialog.Builder(this)
                .content(R.string.balance_dlg_hint)
                .positiveText(R.string.balance_activation)
                .positiveColor(ContextCompat.getColor(this, R.color.color_main))
                .negativeText(R.string.cancel)
                .negativeColor(ContextCompat.getColor(this, R.color.color_main))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        switch (errorCode) {
                            case 1:
                                Bundle bundle1 = new Bundle();
                                bundle1.putInt("type", 1);
                                bundle1.putString("from", SetPayPwdActivity.FROM_BALANCE);
                                SetPayPwdActivity.start(BalanceActivity.this, bundle1);
                                break;
                            case 2:
                                Bundle bundle2 = new Bundle();
                                bundle2.putInt("is_set_payword", 1);
                                bundle2.putString("from", BindPhoneActivity.ORIGIN_BALANCE);
                                BindPhoneActivity.start(BalanceActivity.this, bundle2);
                                break;
                            case 3:
                                Bundle bundle3 = new Bundle();
                                bundle3.putInt("type", 0);
                                bundle3.putString("from", SetPayPwdActivity.FROM_BALANCE);
                                SetPayPwdActivity.start(BalanceActivity.this, bundle3);
                                break;
                        }

                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);

                    }
                }).show();
    }

    @Override
    public void activate() {
        balancePresenter.requestActivationCheck(Activation.class, responseCallback);

        trackPage("100153", "2");
    }

    @Override
    public void deactivate() {
        loadBalanceList(1002);
    }

    private void loadBalanceList(int requestType) {
        balancePresenter.loadList(requestType, mIndex, BalanceList.class, responseCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        balancePresenter.clear();
    }

    /**
     * Inflates the empty-state stub, shows usableBalance with two decimals after a yen sign, and
     * hides the list. Example: 12.5 formats as "12.50", so the spannable text is the yen sign
     * followed by 12.50.
     */
    private void showEmptyBalance(BalanceList emptyList) {

        View emptyView = emptyStub.inflate();
        TextView bndValueTextView = (TextView) emptyView.findViewById(R.id.tv_bnd_account);

        PriceFormatter priceFormatter = new PriceFormatter(this);
        DecimalFormat decimalFormat = new DecimalFormat("0.00", ApiEnvironment.decimalFormatSymbols);
        final String price = decimalFormat.format(emptyList.usableBalance);
        bndValueTextView.setText(priceFormatter.buildPriceSpannable(String.valueOf(priceFormatter.getYenSign()) + price, 0xFFD7064B, 0, 2));

        balanceList.setVisibility(View.GONE);
    }

    private BalanceList parseBalanceList(String jsonString) {
        // Parses a JSON string into a BalanceList with fastjson.
        return JSON.parseObject(jsonString, BalanceList.class);
    }

    /**
     * Every track from this screen uses page id 37; only the column and type vary.
     */
    private void trackPage(String pageCol, String trackType) {
        Track track = new Track();
        track.setPage_id("37").setPage_col(pageCol).setTrack_type(trackType);
        TrackReporter.send(track);
    }

    /**
     * Holds the URLs from the latest list response for the whole process. The nested holder class
     * creates the single instance on the first getInstance call, and class initialization runs
     * that creation once. Both fields start empty and keep their values after this activity is
     * gone.
     */
    public static class BalanceInfo {
        private static class ConfigHolder {
            private final static BalanceInfo INSTANCE = new BalanceInfo();
        }

        public static BalanceInfo getInstance() {
            return ConfigHolder.INSTANCE;
        }
        public String withdrawalUrl = "";
        public String explain = "";
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, BalanceActivity.class);
        context.startActivity(intent);
    }

    /**
     * If a BalanceActivity is already in the task, the activities above it are closed instead of a
     * new copy being stacked on top.
     */
    public static void startClearTop(Context context){
        Intent intent = new Intent(context, BalanceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Relies on a list response having filled BalanceInfo; before that, or when the server sent no
     * withdrawal URL, the call does nothing.
     */
    public static void openWithdrawal(Context context) {
        if (!StringUtils2.isEmpty(BalanceInfo.getInstance().withdrawalUrl)) {
            Intent intent = new Intent(context, FMWebActivity.class);
            intent.putExtra("URL", BalanceInfo.getInstance().withdrawalUrl);
            context.startActivity(intent);
        }
    }
}
