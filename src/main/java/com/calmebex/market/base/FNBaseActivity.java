/*
 * Base activity that builds the same container as the fragment base. The container holds a hidden
 * navigation bar, a content area for the subclass layout, and overlay pages for loading, list and
 * network failure chosen through FragmentSwitcher. onStop notes when the app has gone to the
 * background, and through trackOnResume the next onResume sends a page-view record and a
 * login-state request once. showKickoutDialog, onKeyDown and onDestroy share the forcedLogout flag
 * to decide when logout runs. Statistics listeners are registered in onCreate and removed in
 * onDestroy.
 */
package com.calmebex.market.base;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.ExBaseActivity;
import com.torsano.lib.core.NetworkRequestManager;
import com.torsano.lib.core.a.Request2;
import com.torsano.lib.core.app.LogManager;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.app.ToastManager;
import com.torsano.lib.core.callback.ExRequestCallback;
import com.calmebex.market.R;
import com.calmebex.market.account.api.AccountApi;
import com.calmebex.market.account.auth.activity.LoginActivity;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.application.RequestManager;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.common.category.NetworkFailFragment;
import com.calmebex.market.common.lib.LibMgrOfUMAnalytics;
import com.calmebex.market.common.location.LocationHelper;
import com.calmebex.market.common.monitor.BridgeProvider;
import com.calmebex.market.common.monitor.defaults.DefaultFNMonitor;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.common.share.activity.ShareActivity;
import com.calmebex.market.track.NewLogUtils;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.NetworkUtils;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.FNNavigationBar;
import com.calmebex.market.wxapi.WXEntryActivity;

import java.util.List;

public class FNBaseActivity extends ExBaseActivity implements FNBaseCallback {

    /**
     * 埋点用的页面ID
     */
    public String pageId = "";
    /**
     * 埋点用的位置内容
     */
    public String colPosContent = "";
    /**
     * Set in onStop when the app goes to the background and cleared by the next onResume, so the
     * resume record is sent once per return to the foreground.
     */
    public boolean trackOnResume = false;//记录页面浏览数据
    /**
     * Set by showKickoutDialog. While it is true the back key triggers logout instead of going
     * back, and onDestroy logs out if the account still reports logged in.
     */
    public boolean forcedLogout = false;//是否为强制下线

    /**
     * 页面是否已销毁
     */
    public boolean destroyed = false;
    /**
     * Request code passed to requestPermissions; the result comes back to
     * onRequestPermissionsResult with this value.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 1;
    private static String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private FNNavigationBar navigationBar;
    private FrameLayout fragmentContainer;
    private boolean resumed;
    /**
     * Last value from onWindowFocusChanged, read through isFocused.
     */
    private boolean windowFocused;
    private View contentView;
    private BaseFragment2 currentFragment;
    /**
     * Created while this base class is constructed, before any subclass field initializers run.
     */
    private DefaultFNMonitor statisticsListener = createStatisticsListener();
    /**
     * Set only in onDestroy, together with destroyed, and read through isFinished.
     */
    private boolean finished;

    public FNBaseActivity() {
        // Runs before the subclass constructor body, so subclass fields still hold their defaults.
        preInit();
    }

    protected void preInit() {
    }

    @Override
    protected boolean initArguments(Bundle bundle) {
        return false;
    }

    @Override
    protected boolean handleSavedState(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected boolean shouldInitLayout() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void handleResult(int requestID, Message msg) {

    }

    @Override
    protected NetworkRequestManager createRequestManager() {
        return RequestManager.getInstance(mContext);
    }

    @Override
    protected void createLayout() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; setContentView later attaches it as the whole window content.
        View fnBaseView = inflater.inflate(R.layout.rtfn_calmebex_base_container, null);
        navigationBar = (FNNavigationBar) fnBaseView.findViewById(R.id.fn_navigation);
        fragmentContainer = (FrameLayout) fnBaseView.findViewById(R.id.fn_container);
        navigationBar.setVisibility(View.GONE);
        // The back arrow hides the keyboard, records the back click and then dispatches a normal
        // back press.
        navigationBar.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                View decor = getWindow().peekDecorView();
                if (decor != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(decor.getWindowToken(), 0);
                }
                trackBackClick();
                onBackPressed();
            }
        });
        // getLayoutId returns 0 in this class, so each concrete activity overrides it.
        contentView = inflater.inflate(getLayoutId(), null);
        fragmentContainer.addView(contentView);
        setContentView(fnBaseView);

        // No network plus a loading callback shows the loading page and defers initLayout.
        // Otherwise the content is shown and initLayout runs immediately.
        LoadingController.Callback s = getLoadingState();
        if (s != null) {
            if (!StringUtils2.getInstance().hasNetwork(mContext)) {
                onPresenterResult(s);
            } else {
                showDefaultContent();
            }
        } else {
            showDefaultContent();
        }
        // Called after the back-arrow listener is set, so a subclass that sets its own click
        // listener here replaces it.
        setupNavigationBar(navigationBar);
    }

    @Override
    public void setupNavigationBar(FNNavigationBar navigationBar) {
    }

    @Override
    public boolean handleResponseError(int requestID, ApiResponse net) {

        boolean isError;
        // Only a non-null response with errorCode 0 counts as success; anything else toasts where
        // possible, logs and returns true.
        if (net != null && net.errorCode == 0) {
            isError = false;
        } else {
            if (net == null) {
                LogManager.getInstance().e("isError ====> 操作失败：net == null");
            } else {
                ToastManager.getInstance().showShort(mContext, net.errorDesc);
                LogManager.getInstance().e("isError ====> 操作失败：status:{" + net.errorCode
                        + "}/message:{" + net.errorDesc + "}");
            }
            isError = true;
        }

        return isError;
    }

    @Override
    public boolean isWXEntryActivity() {
        return this instanceof WXEntryActivity;
    }

    @Override
    public LoadingController.Callback getLoadingState() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        colPosContent = "";

        super.onCreate(savedInstanceState);

        // 注册统计功能
        registerStatistics();

    }

    @Override
    protected void onResume() {

        resumed = true;

        // Runs before super.onResume. The flag is cleared first so this block fires only once per
        // return from the background.
        if (trackOnResume) {
            trackOnResume = false;
            if (NewLogUtils.canTrack) {
                //切换到前台后app要重新生成sessionid
                TrackUtils.configSessionId();
            }
            Track track = new Track(Track.FN);
            // Page column and track type are fixed codes. colPosContent is attached only for page
            // ids 9 and 8, and only when it is non-empty.
            track.setPage_col("8")
                    .setTrack_type("2")
                    .setPage_id(pageId);
            if (("9".equals(pageId)
                    || "8".equals(pageId)) && !Utils.isEmpty(colPosContent)) {
                track.setCol_pos_content(colPosContent);
            }
            TrackUtils.onTrack(track);

            // Sends request id 1 to the login-state endpoint with headers from buildBodyParams.
            // The callback ignores the result.
            Request2.Builder request = Request2.newMessage(1,
                    FNConstants.ApiConfig.getNetConfig().wirelessAPI.toolUpdateLoginState, 0);
            request.setHeaders(ApiRequestManager.getInstance().buildBodyParams());
            RequestManager.getDefaultInstance().sendRequest(request.build(),
                    new ExRequestCallback() {
                        @Override
                        public void requestResult(int requestID, String resultJson, int resultStatus) {

                        }
                    });

        }

        super.onResume();

        LibMgrOfUMAnalytics.getInstance().onResume();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        windowFocused = hasFocus;
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onPause() {

        resumed = false;
        super.onPause();

        LibMgrOfUMAnalytics.getInstance().onPause();

    }

    @Override
    protected void onStop() {
        // The decision comes from Utils.isAppInBackground, not from the private method of the same
        // name below.
        if (Utils.isAppInBackground(this)) {
            if (!(this instanceof ShareActivity)) {//分享界面不记录点击切换至后台的表按项目
                // ShareActivity is excluded, so it writes no background log and sends no resume
                // record afterwards.
                trackOnResume = true;
                TrackUtils.insertBackgroundLog(pageId, colPosContent);
            }
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        ProgressDialogUtils.dismissIfSameContext(this);

        // A kickout that was never confirmed still logs out here while the account reports logged
        // in.
        if (forcedLogout && FNApplication.getInstance().getAccountInfo().isLogin()) {
            logout();
        }

        unregisterStatistics();
        // Both flags are set before super.onDestroy, so page switches started during teardown
        // return early.
        finished = true;
        destroyed = true;
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-allows log uploads on the shared log utility each time the activity restarts after
        // being stopped.
        NewLogUtils.getInstence().canUpload = true;
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted, and only while forcedLogout is true. The flag is
        // cleared, logout runs, and returning true consumes the event so the activity stays open.
        // Any other key or state gets the default handling.
        if (!forcedLogout || keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        forcedLogout = false;
        logout();
        return true;
    }

    private boolean isAppInBackground(Context context) {
        // Looks at the top task only. It returns true when that task's top activity comes from
        // another package, and false for a null context or an empty task list.
        if (context == null) return false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public void back() {
        // Works like the navigation arrow but calls finish() directly instead of dispatching a
        // back press.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        trackBackClick();

        finish();
    }

    public void trackBackClick() {
        Track track = new Track(Track.FN);
        // Back-click record; its page column code differs from the one in the resume record.
        track.setPage_col("7")
                .setTrack_type("2")
                .setPage_id(pageId);
        TrackUtils.onTrack(track);
    }

    public void showKickoutDialog(String msg) {
        // The flag is set and logout starts before the dialog appears. The dialog cannot be
        // cancelled, so only the positive button closes it.
        forcedLogout = true;
        logout();
        new MaterialDialog.Builder(FNBaseActivity.this)
                .cancelable(false)
                .title("下线提示")
                .content((CharSequence) msg)
                .positiveText("确定")
                .positiveColorRes(R.color.rtfn_color_blue_009688)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        dialog.dismiss();
                        // Clearing the flag stops onKeyDown and onDestroy from logging out again,
                        // and the login screen then opens with isFinishToHome set.
                        forcedLogout = false;
                        Intent intent = new Intent(FNBaseActivity.this, LoginActivity.class);
                        intent.putExtra("isFinishToHome", true);
                        startActivity(intent);
                    }
                }).show();
    }

    public void logout() {
        // Does nothing unless the account is logged in, and without network it only shows a toast.
        // On success it clears stored location and address data, otherwise it toasts errorDesc.
        // Request errors are ignored.
        if (FNApplication.getInstance().getAccountInfo().isLogin()) {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                ToastUtils.showShortToastRes(R.string.rtfn_net_error);
            } else {
                AccountApi.getInstance().requestAuthStatus(new RequestCallback() {
                    @Override
                    public void onSuccess(int requestId, ApiResponse net, boolean cache, String resultStr) {
                        if (net.isOperationSuccessful()) {
                            LocationHelper.getInstance().clearAll();
                            LocationHelper.getInstance().clearAddress();
                        } else {
                            ToastUtils.showShortToast(net.errorDesc);
                        }
                    }

                    @Override
                    public void onError(int requestId, int errorStatus, String errorMsg, String resultStr) {
                    }
                });
            }
        }
    }

    protected boolean isFocused() {
        return windowFocused;
    }

    protected boolean isFinished() {
        return finished;
    }


    protected DefaultFNMonitor createStatisticsListener() {
        return null;
    }

    protected void registerStatistics() {
        BridgeProvider.getInstance().addListener(statisticsListener);
    }

    protected void unregisterStatistics() {
        BridgeProvider.getInstance().removeListener(statisticsListener);
    }

    protected FNNavigationBar getNavigationBar() {
        return navigationBar;
    }

    protected void hideNavigationBar() {
        // navigationBar exists only after createLayout has run.
        navigationBar.setVisibility(View.GONE);
    }

    protected void showNavigationBar() {
        navigationBar.setVisibility(View.VISIBLE);
    }

    protected void showListPage() {
        // These are the same page switches as the fragment base, but through this activity's
        // support fragment manager, and each returns early once destroyed is set.
        if (destroyed) return;

        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
        currentFragment = FragmentSwitcher.getInstance().selectFragment(2,
                getSupportFragmentManager(), currentFragment);
        FragmentSwitcher.getInstance().addFragment(R.id.fn_container, getSupportFragmentManager(), currentFragment);
    }

    /**
     * 数据获取时的页面
     */
    protected void onPresenterResult(LoadingController.Callback callback) {
        if (destroyed) return;

        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
        // Page 1 gets the callback as its retry listener only when it is a LoadingController.
        currentFragment = FragmentSwitcher.getInstance().selectFragment(1,
                getSupportFragmentManager(), currentFragment);
        if (currentFragment instanceof LoadingController) {
            ((LoadingController) currentFragment).setRetryListener(callback);
        }
        FragmentSwitcher.getInstance().addFragment(R.id.fn_container, getSupportFragmentManager(), currentFragment);
    }

    /**
     * 网络出错的页面
     */
    protected void showNetworkFail(NetworkFailFragment.FailRetryListener retryListener) {
        if (destroyed) return;

        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }

        // Page 3 gets the retry listener only when it is a NetworkFailFragment.
        currentFragment = FragmentSwitcher.getInstance().selectFragment(3,
                getSupportFragmentManager(), currentFragment);
        if (currentFragment instanceof NetworkFailFragment) {
            ((NetworkFailFragment) currentFragment).setRetryListener(retryListener);
        }
        FragmentSwitcher.getInstance().addFragment(R.id.fn_container, getSupportFragmentManager(), currentFragment);
    }

    /**
     * 网络正常的情况下,恢复布局视图
     */
    protected void setContentVisible(boolean isInitLayout) {
        if (destroyed) return;

        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
        // The overlay is hidden but stays in currentFragment for the next selectFragment call.
        // initLayout reruns only when isInitLayout is true.
        if (currentFragment != null) {
            FragmentSwitcher.getInstance().hideFragment(getSupportFragmentManager(), currentFragment);
        }
        if (isInitLayout) {
            initLayout();
        }
    }

    protected void showDefaultContent() {
        setContentVisible(true);
    }

    public static void requestStoragePermission(Activity activity){
        // Only the write permission is checked, but both storage permissions are requested
        // together. Nothing happens when write is already granted.
        if(ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(activity, storagePermissions, REQUEST_STORAGE_PERMISSION);
        }
    }

}
