/*
 * Base fragment that wraps a subclass layout in a shared container holding a hidden navigation bar
 * and a child-fragment area, and swaps that area between the content and the loading, list or
 * network-failure pages. createView builds the views. It then either shows the content, which runs
 * initLayout, or shows the loading page first when getLoadingState gives a callback and there is
 * no network. A statistics listener is registered with BridgeProvider in onViewCreated and removed
 * in onDestroy, and pause and resume are forwarded to the analytics manager. The destroyed flag,
 * set in onDestroy, turns later page switches into no-ops.
 */
package com.calmebex.market.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.torsano.lib.core.ExBaseFragment;
import com.torsano.lib.core.NetworkRequestManager;
import com.torsano.lib.core.app.LogManager;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.app.ToastManager;
import com.calmebex.market.R;
import com.calmebex.market.application.RequestManager;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.common.category.NetworkFailFragment;
import com.calmebex.market.common.lib.LibMgrOfUMAnalytics;
import com.calmebex.market.common.monitor.BridgeProvider;
import com.calmebex.market.common.monitor.defaults.DefaultFNMonitor;
import com.calmebex.market.view.FNNavigationBar;
import com.calmebex.market.wxapi.WXEntryActivity;

public class BaseFragment extends ExBaseFragment implements FNBaseCallback{

    private FrameLayout fragmentContainer;
    private View contentView;
    private FNNavigationBar navigationBar;
    private BaseFragment2 currentFragment;
    /**
     * This is initialized while the base class is constructed, before any subclass field
     * initializers run, so an override of createStatisticsListener cannot rely on subclass fields.
     */
    private DefaultFNMonitor statisticsListener = createStatisticsListener();

    /**
     * Starts false and changes only through onHiddenChanged, which the framework calls on show or
     * hide. A fragment that was never hidden or shown reads as visible, so shouldRefresh
     * defaults to true.
     */
    public boolean hidden = false;
    /**
     * Set once in onDestroy. The page-switch methods check it and return early, so no fragment
     * transaction starts after destruction.
     */
    public boolean destroyed = false;

    public BaseFragment() {
        super();
        // Runs before the subclass constructor body, so subclass fields still hold their defaults
        // here.
        preInit();
    }

    protected void preInit() {
    }

    @Override
    protected boolean handleSavedState(Bundle bundle) {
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
    protected void bindViews(View view) {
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
    protected void createView(LayoutInflater inflater) {
        View fnBaseView = inflater.inflate(R.layout.rtfn_calmebex_base_container, null);
        // The view is inflated without a parent, so the XML root's layout params are dropped and
        // match-parent params are set by hand.
        fnBaseView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        ));
        navigationBar = (FNNavigationBar) fnBaseView.findViewById(R.id.fn_navigation);
        fragmentContainer = (FrameLayout) fnBaseView.findViewById(R.id.fn_container);
        // The bar starts hidden, and subclasses call showNavigationBar to reveal it.
        navigationBar.setVisibility(View.GONE);
        // getLayoutId returns 0 in this class, so each concrete subclass overrides it with its own
        // layout.
        contentView = inflater.inflate(getLayoutId(), null);
        fragmentContainer.addView(contentView);
        setRootView(fnBaseView);

        // With a loading callback and no network, the loading page covers the content and
        // initLayout waits until setContentVisible(true) runs. In every other case the content is
        // shown and initLayout runs now.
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

        // Called last, after the content or the loading page is already in place.
        setupNavigationBar(navigationBar);

    }

    @Override
    public void setupNavigationBar(FNNavigationBar navigationBar) {}

    @Override
    public boolean handleResponseError(int requestID, ApiResponse net) {

        // Example: errorCode 0 gives false. errorCode 5 toasts errorDesc, logs both values and
        // gives true. A null response only logs and gives true.
        boolean isError;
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
        // Checks the host activity held by the base class, not this fragment itself.
        return activity instanceof WXEntryActivity;
    }

    @Override
    public LoadingController.Callback getLoadingState() {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Paired with unregisterStatistics in onDestroy.
        registerStatistics();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        destroyed = true;

        unregisterStatistics();

    }

    @Override
    public void onPause() {

        super.onPause();

        LibMgrOfUMAnalytics.getInstance().onPause();

    }

    @Override
    public void onResume() {

        super.onResume();

        LibMgrOfUMAnalytics.getInstance().onResume();

    }
    @Override
    public void onHiddenChanged(boolean visible) {

        // The framework passes true when the fragment becomes hidden, so this stores the hidden
        // state that isVisibleToUser negates.
        hidden = visible;

        super.onHiddenChanged(visible);

    }
    @
    Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Fragment has no such framework callback, so this runs only if a caller forwards key events.
     * False reports the key as not consumed.
     */
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        return false;
    }

    public boolean isVisibleToUser() {
        return !hidden;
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

    /**
     * 是否需要刷新，由每个继承类各自判断
     * 默认使用fragment可见的condition判断
     *
     * @return true表示需要刷新，false表示不需要刷新
     */
    protected boolean shouldRefresh() {
        return isVisibleToUser();
    }

    /**
     * 默认为空实现，子类按需重写
     */
    protected void onPageShow() {
    }

    protected FNNavigationBar getNavigationBar() {
        return navigationBar;
    }

    protected void hideNavigationBar() {
        // navigationBar is assigned in createView, so these helpers need the view to exist first.
        navigationBar.setVisibility(View.GONE);
    }

    protected void showNavigationBar() {
        navigationBar.setVisibility(View.VISIBLE);
    }

    /**
     * 数据获取时的页面
     */
    protected void onPresenterResult(LoadingController.Callback s) {
        // Hides the content and asks FragmentSwitcher for page 1, passing the current page. The
        // result gets the retry callback when it is a LoadingController and is added to
        // fn_container through the child fragment manager.
        if (destroyed) return;

        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
        currentFragment = FragmentSwitcher.getInstance().selectFragment(1,
                getChildFragmentManager(), currentFragment);
        if (currentFragment instanceof LoadingController) {
            ((LoadingController) currentFragment).setRetryListener(s);
        }
        FragmentSwitcher.getInstance().addFragment(R.id.fn_container, getChildFragmentManager(), currentFragment);
    }

    protected void showListPage() {
        // Also returns early when the host is an FNBaseActivity that has already been destroyed.
        if (destroyed || (activity instanceof FNBaseActivity && ((FNBaseActivity) activity).destroyed)) return;
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
        // Page 2 replaces currentFragment with no listener attached.
        currentFragment = FragmentSwitcher.getInstance().selectFragment(2,
                getChildFragmentManager(), currentFragment);
        FragmentSwitcher.getInstance().addFragment(R.id.fn_container, getChildFragmentManager(), currentFragment);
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
                getChildFragmentManager(), currentFragment);
        if (currentFragment instanceof NetworkFailFragment) {
            ((NetworkFailFragment) currentFragment).setRetryListener(retryListener);
        }
        FragmentSwitcher.getInstance().addFragment(R.id.fn_container, getChildFragmentManager(), currentFragment);
    }

    /**
     * 网络正常的情况下,恢复布局视图
     */
    protected void setContentVisible(boolean isInitLayout) {
        if (destroyed) return;
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
        // The overlay is hidden but kept in currentFragment, so the next selectFragment call
        // receives it.
        if (currentFragment != null) {
            FragmentSwitcher.getInstance().hideFragment(getChildFragmentManager(), currentFragment);
        }
        // Passing false only restores visibility and does not rebuild the layout.
        if (isInitLayout) {
            initLayout();
        }
    }

    protected void showDefaultContent() {
        setContentVisible(true);
    }


}
