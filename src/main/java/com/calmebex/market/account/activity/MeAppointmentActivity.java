/*
 * Shows the user's appointment list with pull-to-refresh and load-more, and shows a button that
 * opens the home screen when the list is empty. The first load and both gestures go through init,
 * which resets paging on a refresh and sends the listing request under the
 * REQUEST_APPOINTMENT_LIST id. The activity passes itself as the network callback: onInitNet
 * supplies base parameters, and onSuccess and onError close the loading dialog. showAppointments
 * either installs a new adapter or replaces its data, and advances pageIndex once per request.
 */
package com.calmebex.market.account.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.utils.ActivityUtil;
import com.torsano.lib.core.utils.CollectionUtil;
import com.torsano.lib.core.utils.LogUtil;
import com.torsano.lib.core.utils.ToastUtil;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.calmebex.market.R;
import com.calmebex.market.account.adapter.AppointmentAdapter;
import com.calmebex.market.account.manager.CouponManager;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.pulltorefresh.PullToRefreshAndLoadMoreListView;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;
import java.util.Map;

/**
 * 我的预约activity
 */
public class MeAppointmentActivity extends FNBaseActivity implements View.OnClickListener, ExNetIble,
        PullToRefreshAndLoadMoreListView.LoadMoreListener {

    public static final String TAG = MeAppointmentActivity.class.getName();

    /**
     * This id is passed to request and matched in onInitNet to build the base
     * parameters.
     */
    private static final int REQUEST_APPOINTMENT_LIST = 0x01;

    @ViewInject(R.id.plv_appointment_content)
    private PullToRefreshAndLoadMoreListView listView;

    @ViewInject(R.id.rl_empty_content)
    private RelativeLayout emptyLayout;

    @ViewInject(R.id.btn_no_appointment)
    private Button noAppointmentButton;

    private BitmapUtils bitmapUtils;

    private AppointmentAdapter adapter;

    private long lastItemId = 0;

    private int pageIndex = 0;

    private boolean isRequesting;

    private boolean reloadPending;

    private int pendingCount;

    /**
     * 我的预约跳转
     */
    public static void launch(Activity activity) {
        // The bundle is empty; the screen takes no arguments.
        Bundle mBundle = new Bundle();
        ActivityUtil.getInstance().startActivity(activity, MeAppointmentActivity.class, mBundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_me_appointment;
    }

    @Override
    protected void initData() {
        super.initData();
        // Passes this activity, an ExNetIble, as the first callback and leaves the other two null.
        setCallbacks(this, null, null);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The BitmapUtils made here is handed to each new adapter and released in onDestroy.
        bitmapUtils = Utils.createBitmapUtils(mContext, TAG);
        noAppointmentButton.setOnClickListener(this);
        listView.setOnRefreshAndOnLoadMoreListener(this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        ProgressDialogUtils.showLoading(mActivity);
        // The first load counts as a refresh, so paging starts from zero with a fresh adapter.
        init(true);
    }

    @Override
    protected void handleResult(int what, Message msg) {
        super.handleResult(what, msg);
    }

    @Override
    public Map<String, String> onInitNet(int what) {
        // Unknown request ids get null parameters. Only the appointment listing gets the base set
        // from ApiRequestManager.
        Map<String, String> parms = null;
        switch (what) {
            case REQUEST_APPOINTMENT_LIST:
                parms = ApiRequestManager.getInstance().newParams();
                break;

            default:
                parms = null;
                break;
        }

        return parms;
    }

    @Override
    public void onSuccess(int what, Object object, boolean isEncrypt, String byType) {
        // The dialog is dismissed on every success and error, including refresh and load-more
        // requests that did not show it.
        ProgressDialogUtils.dismiss();
        if (CollectionUtil.getInstance().isValid(object)) {
        }
    }

    @Override
    public void onError(int what, int code, String message, String byType) {
        ProgressDialogUtils.dismiss();
        // Only code -2 is shown to the user, as the net_error toast. Every error is logged with
        // its code, message and request id.
        if (code == -2) {
            ToastUtil.getInstance().show(mContext, R.string.net_error);
        }
        LogUtil.getInstance().e("Exception " + TAG + "=e{" + code + "}/message{" + message + "}/what{" + what + "}");
    }

    @Override
    protected void onDestroy() {
        // Released and nulled before the parent's onDestroy runs.
        Utils.releaseBitmapUtils(bitmapUtils);
        bitmapUtils = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_no_appointment:
                MainActivity.startHome(mActivity);
                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshAndLoadMoreListView pullToRefreshView) {
        init(true);
    }

    @Override
    public void onLoadMore(PullToRefreshAndLoadMoreListView pullToRefreshView) {
        init(false);
    }

    /**
     * 初始化数据
     * 
     * @param isRefresh 是否是刷新
     */
    private void init(boolean isRefresh) {
        // A refresh rewinds lastItemId and pageIndex and sets reloadPending, so the next result
        // builds a new adapter. A load-more keeps all three as they are.
        if (isRefresh) {
            lastItemId = 0;
            pageIndex = 0;
            reloadPending = true;
        }
        // Marks a request in flight, so the matching non-empty result advances pageIndex exactly
        // once.
        isRequesting = true;
        Map<String, String> mapBody = CouponManager.getInstance().getAppointmentParams();
        request(FNConstants.ApiConfig.getNetConfig().wirelessAPI.apptListing, mapBody, REQUEST_APPOINTMENT_LIST, true, null);
    }

    private void showAppointments(List list) {
        // An empty list changes nothing: no adapter swap, and pageIndex and isRequesting stay as
        // they were.
        if (!CollectionUtil.getInstance().isEmpty(list)) {
            // Trace: a refresh sets pageIndex to 0 and sets reloadPending. When ten items arrive,
            // a new adapter is installed and pageIndex becomes 1. A load-more then returns a
            // non-empty list, which goes to setData and makes pageIndex 2.
            if (adapter == null || reloadPending) {
                adapter = new AppointmentAdapter(mActivity, list);
                adapter.setBitmapUtils(bitmapUtils);
                listView.setAdapter(adapter);
                reloadPending = false;
            } else {
                adapter.setData(list);
            }
            if (isRequesting) {
                pageIndex++;
                isRequesting = false;
            }
        }
    }
}
