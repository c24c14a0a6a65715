/*
 * Shows one withdrawal record, identified by the `btaSeq` extra, as a time, an amount and a
 * timeline. `initListeners` sends a single query, and `onSuccess` keeps the first record it
 * returns and hands it to `showDetail` for rendering. The `fromH5` extra changes back navigation:
 * both the bar's back view and the back key start the balance screen instead of going back. A
 * popup menu offers the home screen and an explanation page.
 */
package com.calmebex.market.account.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.ible.ExNetIble;
import com.calmebex.market.R;
import com.calmebex.market.account.adapter.WithdrawalTimelineAdapter;
import com.calmebex.market.account.api.BtaApi;
import com.calmebex.market.account.bean.NetWithdrawalsInfo;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.FNNavigationBar;

import java.util.Map;

public class RemainderDetailActivity extends FNBaseActivity implements View.OnClickListener, ExNetIble {

    private static final String TAG = RemainderDetailActivity.class.getName();

    private TextView tvDesc;
    private TextView tvTime;
    private TextView tvMoney;
    private ListView listTime;
    private WithdrawalTimelineAdapter detailAdapter;

    private static final int REQUEST_WITHDRAWALS = 0x01; //获取某一余额明细信息

    /**
     * Both values are overwritten from the intent in `initData`. `getStringExtra` returns null
     * when no `btaSeq` was passed.
     */
    private String btaSeq = "";
    private boolean fromH5 = false;
    /**
     * Starts as an empty record, so the adapter built in `initViews` has an object before any
     * reply arrives.
     */
    private NetWithdrawalsInfo.WithdrawalsInfo withdrawalsInfo = new NetWithdrawalsInfo.WithdrawalsInfo();
    private PopupWindow morePopup;

    @Override
    public void setupNavigationBar(FNNavigationBar navigationBar) {
        super.setupNavigationBar(navigationBar);
        showNavigationBar();
        navigationBar.setTitle(R.string.rtfn_account_remainder_detail_title);
        navigationBar.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from a web page, back opens the balance screen rather than returning to
                // the previous screen.
                if (fromH5) {
                    Intent intent = new Intent(mContext, RemainderActivity.class);
                    startActivity(intent);
                } else {
                    back();
                }
            }
        });
        navigationBar.getIvRightDefault().setImageResource(R.drawable.rtfn_icon_more);
        navigationBar.getIvRightDefault().setVisibility(View.VISIBLE);
        navigationBar.getIvRightDefault().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMorePopup();
            }
        });

        // `initMorePopup` also runs in `initViews`. Each call builds a new popup and replaces the
        // field, so the one built last is the one shown.
        initMorePopup();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_remainder_detail;
    }

    @Override
    protected void initData() {
        super.initData();
        setCallbacks(this, null, null);
        Intent intent = getIntent();
        btaSeq = intent.getStringExtra("btaSeq");
        fromH5 = intent.getBooleanExtra("fromH5", false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        initMorePopup();

        tvDesc = (TextView) findViewById(R.id.tv_desc);
        // The description is always the fixed text "提现".
        tvDesc.setText("提现");
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        listTime = (ListView) findViewById(R.id.list_time);

        detailAdapter = new WithdrawalTimelineAdapter(mContext, withdrawalsInfo);
        listTime.setAdapter(detailAdapter);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        ProgressDialogUtils.showLoading(mContext);
        // Asks for page 1 with up to 10 items for this `btaSeq`. Only the first returned item is
        // used.
        Map<String, String> map = BtaApi.getInstance().buildBtaParams(1, 10, btaSeq);
        request(FNConstants.ApiConfig.getNetConfig().wirelessAPI.queryWithdrawals,
                map, REQUEST_WITHDRAWALS, true, NetWithdrawalsInfo.class);
    }

    private void showDetail() {
        // `onSuccess` replaced the record reference, so the adapter must be handed the new object
        // before being notified.
        detailAdapter.setWithdrawalsInfo(withdrawalsInfo);
        detailAdapter.notifyDataSetChanged();
        tvTime.setText(withdrawalsInfo.insDt);

        // A leading sign keeps its place and the currency mark goes right after it. Example:
        // "-12.50" becomes "-￥12.50" and "+3.00" becomes "+￥3.00". An unsigned value is left as
        // is.
        StringBuilder sb = new StringBuilder("" + withdrawalsInfo.btaPoint);
        if (sb.indexOf("-") != -1 || sb.indexOf("+") != -1) {
            sb.insert(1, "￥");
        }
        String money = sb.toString();
        SpannableStringBuilder builder = new SpannableStringBuilder(money);

        if (money.contains(".")) {
            builder.setSpan(new AbsoluteSizeSpan(JsonConverter.getInstance().sp2px(mContext, 18)), 0,
                    money.indexOf("."), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(JsonConverter.getInstance().sp2px(mContext, 14)),
                    money.indexOf("."), money.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The text is first set to "-", and the amount is passed to `buildPriceSpan` with every
        // minus sign removed. Example: "-￥12.50" is passed as "￥12.50".
        tvMoney.setText("-");
        Utils.buildPriceSpan(tvMoney, money.replace("-", ""), 0,
                getResources().getColor(R.color.rtfn_color_white_ffffff), true, false);
    }

    private void initMorePopup() {
        View popupView = LayoutInflater.from(this).inflate(R.layout.rtfn_layout_remainder_more, null);
        morePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupView.findViewById(R.id.go_home).setOnClickListener(this);
        popupView.findViewById(R.id.go_explain).setOnClickListener(this);
    }

    private void showMorePopup() {
        if (morePopup != null) {
            morePopup.setFocusable(true);
            morePopup.setOutsideTouchable(true);
            morePopup.setBackgroundDrawable(new BitmapDrawable());
            int[] location = new int[2];
            getNavigationBar().getIvRightDefault().getLocationOnScreen(location);
            morePopup.showAtLocation(getNavigationBar().getIvRightDefault(), Gravity.NO_GRAVITY, location[0],
                    location[1] + getNavigationBar().getIvRightDefault().getHeight() / 2 +
                            JsonConverter.getInstance().dip2px(mContext, 12));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.back();
                break;
            case R.id.search:
                showMorePopup();
                break;
            case R.id.go_home:
                if (morePopup != null && morePopup.isShowing()) {
                    morePopup.dismiss();
                }
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.putExtra("flag", 2);
                startActivity(intent);
                finish();
                break;
            case R.id.go_explain:
                if (morePopup != null && morePopup.isShowing()) {
                    morePopup.dismiss();
                }
                // The explanation page is `NormalWebActivity` with `Type` 10.
                Intent explainIntent = new Intent(this, NormalWebActivity.class);
                explainIntent.putExtra("Type", 10);
                startActivity(explainIntent);
                break;
        }
    }

    @Override
    public Map<String, String> onInitNet(int taskKey) {
        Map<String, String> params = null;
        switch (taskKey) {
            case REQUEST_WITHDRAWALS:
                params = ApiRequestManager.getInstance().newParams();
                break;
        }
        return params;
    }

    @Override
    public void onSuccess(int taskKey, Object response, boolean simpleAdapter, String rspString) {
        // The loader is faded on every reply, whether or not the body is usable.
        ProgressDialogUtils.fadeOut();
        switch (taskKey) {
            case REQUEST_WITHDRAWALS:
                if (response instanceof NetWithdrawalsInfo) {
                    NetWithdrawalsInfo info = (NetWithdrawalsInfo) response;
                    if (!this.handleResponseError(taskKey, info)) {
                        if (info.body != null) {
                            // With no records the method returns and the empty initial record
                            // stays on screen.
                            if (StringUtils2.getInstance().isEmpty(info.body.data)) {
                                return;
                            }
                            // Only the first record of the list is shown.
                            withdrawalsInfo = info.body.data.get(0);
                            showDetail();
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onError(int taskKey, int httpCode, String message, String rspString) {
        ProgressDialogUtils.fadeOut();
    }

    @Override
    public LoadingController.Callback getLoadingState() {
        return new LoadingController.Callback() {
            @Override
            public void show() {}
            @Override
            public void onRetry() {
                showDefaultContent();
            }
            @Override
            public void hide() {}
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is handled here, and it is consumed by returning true.
        // Repeated key events go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (fromH5) {
                Intent intent = new Intent(mContext, RemainderActivity.class);
                startActivity(intent);
            } else {
                this.back();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
