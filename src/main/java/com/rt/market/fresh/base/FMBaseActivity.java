/*
 * Base activity whose isLoaded, when the network is unavailable, covers the content view with a
 * retry page whose refresh hides it, calls loadData and forwards to the subclass refresher.
 * showDataFragment covers it with a data page whose refresh runs a given ImageLoader and hides
 * that page on success. Both pages are built fresh on each call and added to rootView through the
 * support fragment manager. Subclasses supply a nullable refresher through getRefresher, which is
 * also the presenter. onDestroy sets destroyed, which stops the page helpers, and cancels any task
 * given to setLoadTask.
 */
package com.rt.market.fresh.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rt.market.fresh.application.ImageLoader;
import com.rt.market.fresh.common.AbstractRefreshable;
import com.rt.market.fresh.common.FragmentSwitcher;
import com.rt.market.fresh.common.fragment.TabFragmentOne;
import com.rt.market.fresh.common.fragment.TabFragmentTwo;
import com.rt.market.fresh.common.bean.SearchBar;
import com.rt.market.fresh.common.umeng.LibMgrOfUMAnalytics;
import com.rt.market.fresh.common.view.ClearEditText;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;
import com.rt.market.fresh.track.TrackDispatcher;

import lib.core.ExActivity;
import lib.core.bean.TitleBar;
import lib.core.callback.Refreshable;
import lib.core.request.SimpleHttpListener;
import lib.core.util.AppContext;
import com.torsano.lib.core.app.DeviceInfo;
import lib.core.util.ViewUtil;
import lib.ui.R;

/**
 * 基类activity
 * 
 */
public class FMBaseActivity extends ExActivity {

    /** 数据加载 */
    private ImageLoader loadTask;

    /** 无网络时显示的页面 */
    private TabFragmentOne contentFragment;

    /**
     * Most recent data page; each showDataFragment call replaces it.
     */
    private TabFragmentTwo dataFragment;

    /** 是否已经销毁 */
    public boolean destroyed = false;

    @Override
    protected Refreshable createPresenter() {
        return getRefresher();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected boolean hasNoLayout(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected int getContentLayoutId() {
        return 0;
    }

    /**
     * Subclass hook, also used as the presenter; null is allowed and every caller checks for it.
     */
    protected AbstractRefreshable getRefresher() {
        return null;
    }

    /**
     * Offline: shows a new retry page, hides the loading state and returns true. Online: calls the
     * refresher's onResume and returns false.
     */
    @Override
    protected boolean isLoaded() {
        final AbstractRefreshable refresher = getRefresher();
        // 无网络时显示无网络页面，点击刷新后移除
        if (!DeviceInfo.isNetworkAvailable()) {
            // Every offline check makes a new page and overwrites contentFragment; the retry reads
            // the field when tapped, so it hides the newest page.
            contentFragment = addFragment(new AbstractRefreshable() {
                @Override
                public void refresh() {
                    removeFragment(contentFragment);
                    if (refresher != null) {
                        refresher.refresh();
                    }
                }
            });
            if (refresher != null) {
                refresher.hideLoading();
            }
            return true;
        }

        if (refresher != null) {
            refresher.onResume();
        }
        return false;
    }

    @Override
    protected void initView() {

    }

    /**
     * Back icon clicks go to back(), which subclasses can override; the shadow takes the line
     * color.
     */
    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.setNavigationIcon(R.drawable.menu_back);
        titleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        titleBar.getToolbarShadow().setBackgroundColor(getResources().getColor(R.color.color_line));
    }

    /**
     * Only flushes the tracking dispatcher's pending events.
     */
    @Override
    protected void trackPage() {
        TrackDispatcher.getInstance().flushPending();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        LibMgrOfUMAnalytics.getInstance().onResume();
    }

    /**
     * Pauses analytics and dismisses any loading dialog tied to this activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        LibMgrOfUMAnalytics.getInstance().onPause();
        LoadingDialogManager.getInstance().dismissForActivity(this, false);
    }

    /**
     * Sets destroyed after the parent's teardown, then cancels the task last given to setLoadTask,
     * if any.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;

        if (loadTask != null) {
            loadTask.cancel();
        }
    }

    /**
     * Inflates the toolbar input layout with no parent, sets it as the title bar's custom view and
     * returns its four views in a SearchBar.
     */
    protected SearchBar createSearchBar(TitleBar titleBar) {
        SearchBar searchBar = new SearchBar();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewGroup toolbarInput = (ViewGroup) inflater.inflate(R.layout.toolbar_input, null);
        final ClearEditText searchEdit = (ClearEditText) toolbarInput.findViewById(R.id.searchEdit);
        final LinearLayout searchTipFrame = (LinearLayout) toolbarInput.findViewById(R.id.searchTipFrame);
        final TextView searchTip = (TextView) toolbarInput.findViewById(R.id.searchTip);
        searchTip.setText("搜搜看");
        searchTipFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shift is minus half the width difference: a toolbar of 600 px and a frame of
                // 200 px give -200, moving a frame centered at x 200 to x 0.
                TranslateAnimation translateAnimation =
                        new TranslateAnimation(0, -(toolbarInput.getMeasuredWidth() - searchTipFrame.getMeasuredWidth())
                                / 2, 0, 0);
                translateAnimation.setDuration(300);
                // Fill-after keeps the end position on screen, since a view animation moves only
                // the drawing and not the view's layout.
                translateAnimation.setFillAfter(true);
                searchTipFrame.startAnimation(translateAnimation);

                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                alphaAnimation.setDuration(300);
                alphaAnimation.setFillAfter(true);
                searchTip.startAnimation(alphaAnimation);

                translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // After the slide the hint stays hidden, the frame stops taking clicks so
                        // the slide cannot replay, and the edit field is shown, focused and given
                        // the keyboard.
                        searchTip.setVisibility(View.INVISIBLE);
                        searchTipFrame.setClickable(false);
                        searchEdit.setVisibility(View.VISIBLE);
                        ViewUtil.getInstance().focusView(searchEdit);
                        AppContext.getInstance().showKeyboard(searchEdit);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
        titleBar.setCustomView(this, toolbarInput);
        searchBar.setToolbarInput(toolbarInput);
        searchBar.setSearchTipFrame(searchTipFrame);
        searchBar.setSearchEdit(searchEdit);
        searchBar.setSearchTip(searchTip);
        return searchBar;
    }

    /**
     * Creates a new page with the given refreshable on every call, hides contentView and adds the
     * page to rootView; after destruction returns null and changes nothing.
     */
    private TabFragmentOne addFragment(AbstractRefreshable refreshable) {
        if (destroyed) {
            return null;
        }

        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }

        TabFragmentOne frag = (TabFragmentOne) FragmentSwitcher.getInstance().createFragment(1, refreshable);
        FragmentSwitcher.getInstance().addFragment(R.id.rootView, getSupportFragmentManager(), frag);

        return frag;
    }


    /**
     * Shows contentView, has FragmentSwitcher hide the page if there is one, then calls loadData
     * so each retry reloads the screen.
     */
    private void removeFragment(TabFragmentOne fragment) {
        if (destroyed) {
            return;
        }

        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }

        if (fragment != null) {
            FragmentSwitcher.getInstance().hideFragment(getSupportFragmentManager(), fragment);
        }

        loadData();
    }

    /**
     * Hides contentView, shows the loading state and adds a new data page whose refresh sets a
     * callback on loader, starts it and then refreshes the refresher. Success hides this page and
     * resumes the refresher; failure shows the loading state again. Returns null after
     * destruction.
     */
    public TabFragmentTwo showDataFragment(final ImageLoader loader) {
        if (destroyed) {
            return null;
        }

        final AbstractRefreshable refresher = getRefresher();

        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }

        if (refresher != null) {
            refresher.showLoading();
        }

        // The one-element holder lets the callback reach a page assigned only after createFragment
        // returns, since a captured local must be effectively final.
        final TabFragmentTwo[] page = new TabFragmentTwo[1];
        final AbstractRefreshable dataRefreshable = new AbstractRefreshable() {
            @Override
            public void refresh() {
                loader.setCallback(new SimpleHttpListener() {
                    @Override
                    public void onSucceed(int what, Object resultObject) {
                        // The page added by this call is the one hidden, even after a later
                        // showDataFragment call.
                        super.onSucceed(what, resultObject);

                        // 显示视图
                        hideDataFragment(page[0]);
                        
                        if (refresher != null) {
                            refresher.onResume();
                        }
                    }

                    @Override
                    public void onFailed(int what, int errorCode, String message) {
                        super.onFailed(what, errorCode, message);
                        if (refresher != null) {
                            refresher.showLoading();
                        }
                    }
                });
                loader.execute();

                if (refresher != null) {
                    refresher.refresh();
                }
            }
        };

        dataFragment = (TabFragmentTwo) FragmentSwitcher.getInstance().createFragment(2, dataRefreshable);
        FragmentSwitcher.getInstance().addFragment(R.id.rootView, getSupportFragmentManager(), dataFragment);
        // Filled after the page is added; a success that came in before this line would pass null,
        // and hideDataFragment would only restore contentView.
        page[0] = dataFragment;
        return dataFragment;
    }

    /**
     * Like removeFragment but without loadData; does nothing after destruction.
     */
    private void hideDataFragment(TabFragmentTwo fragment) {
        if (destroyed) {
            return;
        }

        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }

        if (fragment != null) {
            FragmentSwitcher.getInstance().hideFragment(getSupportFragmentManager(), fragment);
        }
    }

    /** Leaves the screen (the back icon of the title bar and the screens' own back buttons). */
    protected void back() {
        finish();
    }

    /**
     * Keeps only the last task given; onDestroy cancels it, and null leaves nothing to cancel.
     */
    public void setLoadTask(ImageLoader loadTask) {
        this.loadTask = loadTask;
    }
}
