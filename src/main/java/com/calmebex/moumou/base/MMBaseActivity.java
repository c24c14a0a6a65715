/*
 * Base screen that wraps each subclass layout in a shared frame holding a navigation bar, an
 * empty-state panel and a content container. onCreate registers the subclass's event listener on
 * MessageBus, then calls initData, setupViews and initPresenter in that order, and onDestroy
 * unregisters it. Subclasses supply the listener, the navigation setup and the layout id, and
 * switch between content and empty state through showEmptyState. Each resume asks
 * ConnectionService to log in, and requests go through the shared MMHttpClient.
 */
package com.calmebex.moumou.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torsano.lib.core.ExBaseActivity;
import com.torsano.lib.core.NetworkRequestManager;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.moumou.AppResources;
import com.calmebex.moumou.base.api.MMHttpClient;
import com.calmebex.moumou.base.dispatch.DefaultMessageListener;
import com.calmebex.moumou.base.dispatch.MessageBus;
import com.calmebex.moumou.service.ConnectionService;
import com.calmebex.moumou.views.MMNavigation;

public abstract class MMBaseActivity extends ExBaseActivity {
    /**
     * 系统事件监听器，用于消息派发。
     */
    private DefaultMessageListener eventListener = createEventListener();

    // 可替换布局根布局
    private FrameLayout rootLayout;
    // 默认导航条
    private MMNavigation navigation;
    // 加载无数据预留布局
    private View emptyView;
    // 活动内容布局
    private View contentView;
    // 内容布局标题
    private TextView titleView;

    /**
     * onInit runs inside the constructor, before onCreate and before subclass fields are
     * initialised, so overrides cannot use a Context or their own fields yet.
     */
    public MMBaseActivity() {
        onInit();
    }

    /**
     * 创建网络请求管理器
     */
    @Override
    protected NetworkRequestManager createRequestManager() {
        // Returns the shared MMHttpClient; the first caller's context creates it and contexts
        // passed later are ignored.
        return MMHttpClient.getClient(mContext);
    }

    /**
     * 布局初始化方法：加载根布局 mm_activity_base，并将内容布局放入其中。
     */
    @Override
    protected void initViews() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 获取系统根布局
        rootLayout = (FrameLayout) inflater.inflate(AppResources.LayoutIds.mm_activity_base, null);

        // 获取导航条与无数据界面
        navigation = (MMNavigation) rootLayout.findViewById(AppResources.ViewIds.mm_base_navigation);
        emptyView = rootLayout.findViewById(AppResources.ViewIds.mm_base_frame_empty);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEmptyViewClick();
            }
        });
        titleView = (TextView) rootLayout.findViewById(AppResources.ViewIds.mm_base_title_empty);

        // 加载活动内容
        FrameLayout layout = (FrameLayout) rootLayout.findViewById(AppResources.ViewIds.mm_base_container_layout);
        // A layout id of 0 inflates nothing and leaves contentView null, so showEmptyState needs a
        // subclass with a non-zero layout id.
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            // Inflated without a parent, so the layout root's own layout_ attributes are not
            // applied; the container's default parameters are used instead.
            contentView = inflater.inflate(layoutId, null);
            layout.addView(contentView);
        }

        // setupNavigation runs after setContentView, so the navigation view is already attached to
        // the window when subclasses configure it.
        setContentView(rootLayout);
        // 初始化导航条
        setupNavigation(navigation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (eventListener != null) {
            MessageBus.getInstance().addListener(eventListener);
        }
        initData();
        setupViews();
        initPresenter();
    }

    @Override
    protected boolean saveState(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected boolean restoreState(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected void handleResult(int resultState, Message msg) {

    }

    /**
     * Called while this class's fields are initialised, before the subclass constructor runs, so
     * the override must not rely on subclass fields; returning null skips MessageBus registration
     * and removal.
     */
    protected abstract DefaultMessageListener createEventListener();

    protected abstract void setupNavigation(MMNavigation navigation);

    protected void onInit() {

    }

    /**
     * Finds and binds the screen's views, after initData.
     */
    protected void setupViews() {
    }

    /**
     * Starts the screen's first requests, after setupViews.
     */
    protected void initPresenter() {
    }

    protected void onEmptyViewClick() {

    }

    /**
     * Shows exactly one of the content view or the empty panel; the message is written to the
     * title even when the empty state is being hidden.
     */
    protected void showEmptyState(boolean show, String message) {
        contentView.setVisibility(show ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        titleView.setText(message);
    }

    protected boolean isEmptyShown() {
        return emptyView.getVisibility() == View.VISIBLE;
    }

    public void back() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // peekDecorView returns null when the window has no decor yet, and then there is no
        // keyboard to hide.
        View v = getWindow().peekDecorView();
        if (v != null) {
            InputMethodManager inputManager =
                    (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        super.onBackPressed();
    }

    protected void hideNavigation() {
        navigation.setVisibility(View.GONE);
    }

    protected void showNavigation() {
        navigation.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including a return from another screen, so login is requested
        // repeatedly over the screen's life.
        ConnectionService.getInstance().login();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so the bus stops delivering to a finishing screen;
        // the shared progress dialog is also dismissed here.
        if (eventListener != null) {
            MessageBus.getInstance().removeListener(eventListener);
        }
        ProgressDialogUtils.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
}
