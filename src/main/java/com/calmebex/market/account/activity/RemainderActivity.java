/*
 * Shows the account balance and a paged list of balance entries, and starts the withdrawal flow.
 * Each page of 20 entries is requested through `loadPage`, and the reply arrives in `onSuccess` or
 * `onError` because `initData` registers this activity as the network callback. `showRemainder`
 * then updates the header and the list. The fields `currentPage`, `totalPages`, `mList` and
 * `remainderInfo` are shared by the scroll listener, the network callbacks and the click handlers.
 * The withdraw button first asks the server whether the account is activated. The answer either
 * opens the withdrawal page directly, or leads through a pay-password or phone-binding screen
 * whose result in `onActivityResult` then opens it.
 */
package com.calmebex.market.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.app.ToastManager;
import com.torsano.lib.core.ible.ExNetIble;
import com.calmebex.market.R;
import com.calmebex.market.account.adapter.RemainderListAdapter;
import com.calmebex.market.account.api.MessageListApi;
import com.calmebex.market.account.bean.NetActivation;
import com.calmebex.market.account.bean.NetRemainderInfo;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.activity.BindPhoneNewActivity;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.FNNavigationBar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;

public class RemainderActivity extends FNBaseActivity implements View.OnClickListener, ExNetIble {

    /**
     * Task keys passed to `request` and echoed back as `taskKey` in `onInitNet`, `onSuccess` and
     * `onError`.
     */
    private static final int REQUEST_REMAINDER_INFO = 0x01; //获取账户余额信息
    private static final int REQUEST_CHECK_ACTIVATION = 0x02; //检查是否激活

    /**
     * Request codes for `startActivityForResult`. They reuse the values 1 and 2 of the task keys,
     * but they are only compared in `onActivityResult`, so the two sets never meet.
     */
    private static final int REQUEST_PAY_WORD = 0x01; //修改支付密码
    private static final int REQUEST_BIND_PHONE = 0x02; //绑定手机号

    private View detailTitleLayout;
    private ListView detailList;
    private TextView tvAvailableMoney;
    private TextView tvWithdraw;
    private View viewGreyLine;
    private TextView tvEmptyTip;
    private View listHeaderView;
    private RemainderListAdapter listAdapter;
    /**
     * The adapter is built over this same list, and each loaded page is appended to it. It is
     * emptied only in `onNewIntent`.
     */
    private ArrayList<NetRemainderInfo.RemainderList> mList = new ArrayList<>();
    private View listFooterView;
    private View loadingLayout;
    private View noDataLayout;
    private PopupWindow morePopup;
    private NetRemainderInfo remainderInfo;

    /**
     * Pages are 1-based. `currentPage` is raised before a next-page request and lowered again if
     * that request fails. `totalPages` stays 0 until the first balance reply reaches
     * `showRemainder`.
     */
    private int currentPage = 1;
    private int pageSize = 20;
    private int totalPages;

    @Override
    public void setupNavigationBar(FNNavigationBar navigationBar) {
        super.setupNavigationBar(navigationBar);
        showNavigationBar();
        navigationBar.setTitle(R.string.rtfn_account_remainder_title);
        navigationBar.getIvRightDefault().setImageResource(R.drawable.rtfn_icon_more);
        navigationBar.getIvRightDefault().setVisibility(View.VISIBLE);
        // Tapping the more icon toggles the popup: it is dismissed if it is showing and shown
        // otherwise.
        navigationBar.getIvRightDefault().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (morePopup != null && morePopup.isShowing()) {
                    morePopup.dismiss();
                } else {
                    showMorePopup();
                }
            }
        });

        // Builds the popup once, so that `showMorePopup` and the toggle above have an instance to
        // work with.
        initMorePopup();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_remainder;
    }

    @Override
    protected void initData() {
        super.initData();
        // Registers this activity as the network callback, so requests made later report back to
        // `onInitNet`, `onSuccess` and `onError`.
        setCallbacks(this, null, null);
    }

    @Override
    protected void initViews() {
        super.initViews();
        bindViews();
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        // The full-screen loader shown here is faded out in `onSuccess` or `onError`, and only
        // while `currentPage` is still 1.
        ProgressDialogUtils.showLoading(mContext);
        currentPage = 1;
        loadPage(currentPage);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-entering with a new intent empties the list and notifies the adapter so old rows
        // disappear at once, then reloads from page 1. `totalPages` is recomputed when the reply
        // arrives.
        if (mList != null) {
            mList.clear();
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        } else {
            mList = new ArrayList<>();
        }

        ProgressDialogUtils.showLoading(mContext);
        currentPage = 1;
        loadPage(currentPage);
    }

    private void bindViews() {
        detailTitleLayout = findViewById(R.id.rl_detail_title);
        detailList = (ListView) findViewById(R.id.detail_list);

        View listViewHeader = LayoutInflater.from(this).inflate(R.layout.rtfn_layout_remainder_header, null);
        tvAvailableMoney = (TextView) listViewHeader.findViewById(R.id.tv_available_money);
        tvWithdraw = (TextView) listViewHeader.findViewById(R.id.tv_withdraw);
        tvWithdraw.setOnClickListener(this);
        // Withdraw stays disabled until `showRemainder` sees a non-zero usable balance.
        tvWithdraw.setEnabled(false);
        viewGreyLine = listViewHeader.findViewById(R.id.v_grey_line);
        tvEmptyTip = (TextView) listViewHeader.findViewById(R.id.tv_empty_tip);
        tvEmptyTip.setVisibility(View.GONE);
        // Two header views are added, the balance block and the list title row. The scroll
        // listener subtracts 2 for them.
        detailList.addHeaderView(listViewHeader);

        listHeaderView = LayoutInflater.from(this).inflate(R.layout.rtfn_layout_remainder_list_header, null);
        detailList.addHeaderView(listHeaderView);

        listFooterView = View.inflate(mContext, R.layout.rtfn_listview_footer_loading_coupon, null);
        loadingLayout = listFooterView.findViewById(R.id.item_loading_layout);
        loadingLayout.setVisibility(View.VISIBLE);
        noDataLayout = listFooterView.findViewById(R.id.list_no_data_layout);
        TextView textView = (TextView) listFooterView.findViewById(R.id.item_no_data_tv);
        textView.setText(R.string.rtfn_account_remainder_no_more);
        noDataLayout.setVisibility(View.GONE);
        // The footer is added and then hidden. It becomes visible while a next page loads or to
        // show "no more".
        detailList.addFooterView(listFooterView);
        listFooterView.setVisibility(View.GONE);

        listAdapter = new RemainderListAdapter(this, mList);
        detailList.setAdapter(listAdapter);

        detailList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Example with `pageSize` 20 on page 1: the headers sit at positions 0–1, the 20
                // rows at 2–21 and the footer at 22. When position 22 is the last visible one,
                // `last` is 20, which equals 20 × 1, so the next page is requested. The check uses
                // equality, so it fires only when the scroll stops exactly there.
                int last = absListView.getLastVisiblePosition() - 2; //减去两个头部视图所占的位置
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && (last == pageSize * currentPage)) {
                    // No request is made past the last page computed in `showRemainder`.
                    if (currentPage >= totalPages) {
                        return;
                    }
                    currentPage += 1;
                    listFooterView.setVisibility(View.VISIBLE);
                    loadPage(currentPage);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int first, int i1, int i2) {
                // The pinned title strip appears once the balance header has scrolled off, that
                // is, when the first visible position is 1 or more.
                if (first >= 1) {
                    detailTitleLayout.setVisibility(View.VISIBLE);
                } else {
                    detailTitleLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    private void showRemainder(NetRemainderInfo.Remainder remainder) {
        // Integer division plus one. 45 items gives 45/20+1 = 3 pages. 40 items also gives 3, and
        // that third page comes back empty and shows "no more". 0 items gives 1.
        totalPages = remainder.TotalItems / pageSize + 1;

        // `compareTo` ignores scale, so a balance of 0, 0.0 or 0.00 counts as zero and keeps
        // withdraw disabled.
        BigDecimal minMoney = new BigDecimal(0.00);

        if (StringUtils2.getInstance().isNull(remainder.usableBalance)
                || (remainder.usableBalance.compareTo(minMoney)) == 0) {
            tvWithdraw.setEnabled(false);
        } else {
            tvWithdraw.setEnabled(true);
        }

        // A null balance is displayed as "0".
        Utils.setPriceTextFlag(tvAvailableMoney, remainder.usableBalance == null ? "0" : remainder.usableBalance + "", 1, false);

        // An empty first page means there is no history at all: the empty tip is shown and the
        // list title header and footer are removed, leaving only the balance block. An empty later
        // page only switches the footer to "no more".
        if (StringUtils2.getInstance().isEmpty(remainder.list)) {
            if (currentPage == 1) {
                viewGreyLine.setVisibility(View.GONE);
                tvEmptyTip.setVisibility(View.VISIBLE);
                detailTitleLayout.setVisibility(View.GONE);

                detailList.removeHeaderView(listHeaderView);
                detailList.removeFooterView(listFooterView);
            } else {
                listFooterView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // The page is appended to `mList`. `setList` receives that same list before the
            // notify.
            appendList(remainder.list);

            listFooterView.setVisibility(View.GONE);

            if (listAdapter != null) {
                listAdapter.setList(mList);
                listAdapter.notifyDataSetChanged();
            }

            // On the last page the footer changes from loading to "no more". Example: 45 items, 3
            // pages, shown once page 3 arrives.
            if (currentPage == totalPages) {
                listFooterView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public Map<String, String> onInitNet(int taskKey) {
        // Both task keys start from the same base parameter map. Any other key yields null.
        Map<String, String> params = null;
        switch (taskKey) {
            case REQUEST_REMAINDER_INFO:
            case REQUEST_CHECK_ACTIVATION:
                params = ApiRequestManager.getInstance().newParams();
                break;
        }
        return params;
    }

    @Override
    public void onSuccess(int taskKey, Object response, boolean simpleAdapter, String rspString) {
        // Fades the loader shown for first-page loads. While `currentPage` is 1, an
        // activation-check reply also passes through here.
        if (currentPage == 1) {
            ProgressDialogUtils.fadeOut();
        }
        switch (taskKey) {
            case REQUEST_REMAINDER_INFO:
                if (response instanceof NetRemainderInfo) {
                    NetRemainderInfo info = (NetRemainderInfo) response;
                    // The body is used only when `handleResponseError` returns false.
                    if (!this.handleResponseError(taskKey, info)) {
                        if (info.body != null) {
                            remainderInfo = info.body;
                            // The reply is stored even when it has no `data`. The withdraw paths
                            // read its URLs later.
                            if (!StringUtils2.getInstance().isNull(remainderInfo.data)) {
                                showRemainder(info.body.data);
                            }
                            // This `break` leaves the switch after a body was handled, so the
                            // toast below runs only when there is no body or the error check
                            // returned true.
                            break;
                        }
                    }

                    // Error code 1000 shows the server's `errorDesc` as a toast.
                    if (info.errorCode == 1000) {
                        ToastManager.getInstance().showShort(mContext, info.errorDesc);
                    }
                }
                break;
            case REQUEST_CHECK_ACTIVATION:
                if (response instanceof NetActivation) {
                    NetActivation info = (NetActivation) response;
                    if (!this.handleResponseError(taskKey, info)) {
                        if (info.body != null) {
                            NetActivation activation = info.body;
                            // Codes 1 to 3 call for a setup step, which the dialog explains. Code
                            // 0 opens the withdrawal page. Other codes do nothing.
                            switch (activation.code) {
                                case 1:
                                case 2:
                                case 3:
                                    showActivationDialog(activation.code);
                                    break;
                                case 0: //可以提现
                                    Intent intent = new Intent(mContext, AppWebActivity.class);
                                    // `remainderInfo` comes from the last balance reply. The
                                    // button that leads here is enabled only in `showRemainder`,
                                    // which runs after `remainderInfo` has been set.
                                    intent.putExtra("content", remainderInfo.withdrawalUrl);
                                    startActivity(intent);
                                    break;
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onError(int taskKey, int httpCode, String message, String rspString) {
        // A failed later page rolls `currentPage` back, so the next scroll to the bottom requests
        // the same page again, and hides the loading footer.
        if (currentPage == 1) {
            ProgressDialogUtils.fadeOut();
        } else if (taskKey == REQUEST_REMAINDER_INFO) {
            currentPage -= 1;
            listFooterView.setVisibility(View.GONE);
        }
    }

    private void initMorePopup() {
        View popupView = LayoutInflater.from(this).inflate(R.layout.rtfn_layout_remainder_more, null);
        // The `true` argument makes the popup focusable. Together with the background drawable and
        // outside-touchable set in `showMorePopup`, a tap outside or the back key dismisses it.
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
            // The popup's left edge is aligned with the icon, and its top sits at the icon's top
            // plus half its height plus 12dp. Example: an icon at y=50 with height 48 gives 50 +
            // 24 + 12dp.
            morePopup.showAtLocation(getNavigationBar().getIvRightDefault(), Gravity.NO_GRAVITY, location[0],
                    location[1] + (getNavigationBar().getIvRightDefault().getHeight() / 2)
                            + JsonConverter.getInstance().dip2px(mContext, 12));
        }
    }

    private void loadPage(int currentPage) {
        // The parameter `currentPage` shadows the field. Callers pass the field's value after
        // adjusting it.
        Map<String, String> map = MessageListApi.getInstance().buildPageParams(pageSize, currentPage);
        request(FNConstants.ApiConfig.getNetConfig().wirelessAPI.remainderInfo,
                map, REQUEST_REMAINDER_INFO, true, NetRemainderInfo.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.back();
                break;
            // Toggles the popup, like the more icon in the navigation bar.
            case R.id.search:
                if (morePopup != null && morePopup.isShowing()) {
                    morePopup.dismiss();
                } else {
                    showMorePopup();
                }
                break;
            case R.id.go_home:
                if (morePopup != null && morePopup.isShowing()) {
                    morePopup.dismiss();
                }
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.putExtra("flag", 2);
                startActivity(intent);
                // This activity is closed after opening the main screen with flag 2.
                finish();
                break;
            case R.id.tv_withdraw:
                //统计
                Track track = new Track(1);
                track.setPage_col("6094").setPage_id("90").setTrack_type("2");
                TrackUtils.onTrack(track);

                // The check takes no parameters of its own. Its reply is handled in `onSuccess`
                // under `REQUEST_CHECK_ACTIVATION`.
                Map<String, String> map = MessageListApi.getInstance().buildEmptyParams();
                request(FNConstants.ApiConfig.getNetConfig().wirelessAPI.checkActivation,
                        map, REQUEST_CHECK_ACTIVATION, true, NetActivation.class);
                break;
            case R.id.go_explain:
                //统计
                Track track1 = new Track(1);
                track1.setPage_col("6093").setPage_id("90").setTrack_type("2");
                TrackUtils.onTrack(track1);

                //跳转提现说明页
                if (remainderInfo != null && !StringUtils2.getInstance().isEmpty(remainderInfo.withdrawalInfoUrl)) {
                    if (morePopup != null && morePopup.isShowing()) {
                        morePopup.dismiss();
                    }
                    Intent intentWithdraw = new Intent(mContext, AppWebActivity.class);
                    intentWithdraw.putExtra("content", remainderInfo.withdrawalInfoUrl);
                    startActivity(intentWithdraw);
                }
                break;
        }
    }

    private void showActivationDialog(final int code) {
        // After the positive button, the flow continues in `onActivityResult` with the request
        // codes above.
        new MaterialDialog.Builder(this)
                .content(R.string.rtfn_account_remainder_activation_tip)
                .positiveText(R.string.rtfn_account_remainder_activation)
                .negativeText(R.string.rtfn_cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        //统计
                        Track track = new Track(1);
                        track.setPage_col("6095").setPage_id("90").setTrack_type("2");
                        TrackUtils.onTrack(track);

                        // Codes 1 and 3 open the pay-password screen with `pwd_set_type` 0. Code 2
                        // opens phone binding with `typePhoneBind` 0.
                        switch (code) {
                            case 1:
                            case 3:
                                Intent payWordIntent = new Intent(mContext, ChangePayWordActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("pwd_set_type", 0);
                                payWordIntent.putExtras(bundle);
                                startActivityForResult(payWordIntent, REQUEST_PAY_WORD);
                                break;
                            case 2:
                                Intent intent = new Intent(mContext, BindPhoneNewActivity.class);
                                intent.putExtra("typePhoneBind", 0);
                                startActivityForResult(intent, REQUEST_BIND_PHONE);
                                break;
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        //统计
                        Track track = new Track(1);
                        track.setPage_col("6096").setPage_id("90").setTrack_type("2");
                        TrackUtils.onTrack(track);
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For the pay password, `RESULT_OK` alone is not enough: the result must carry `cancel`
        // set to false. A missing extra defaults to true and counts as cancelled.
        if (requestCode == REQUEST_PAY_WORD && resultCode == Activity.RESULT_OK) {
            if (!data.getBooleanExtra("cancel", true)) {
                if (remainderInfo != null && remainderInfo.withdrawalUrl != null) {
                    Intent intentWithdraw = new Intent(mContext, AppWebActivity.class);
                    intentWithdraw.putExtra("content", remainderInfo.withdrawalUrl);
                    startActivity(intentWithdraw);
                }
            }
        }
        // Phone binding needs only `RESULT_OK`, and then opens the withdrawal page when a URL is
        // known.
        if (requestCode == REQUEST_BIND_PHONE && resultCode == Activity.RESULT_OK) {
            if (remainderInfo != null && remainderInfo.withdrawalUrl != null) {
                Intent intentWithdraw = new Intent(mContext, AppWebActivity.class);
                intentWithdraw.putExtra("content", remainderInfo.withdrawalUrl);
                startActivity(intentWithdraw);
            }
        }
    }

    private void appendList(ArrayList<NetRemainderInfo.RemainderList> remainderList) {
        // Null inputs are ignored, so a page without a list adds nothing.
        if (mList != null && remainderList != null) {
            mList.addAll(remainderList);
        }
    }

    @Override
    public LoadingController.Callback getLoadingState() {
        // The loading callback does nothing on show or hide. Retry falls back to
        // `showDefaultContent`.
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
}
