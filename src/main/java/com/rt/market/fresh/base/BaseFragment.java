/*
 * Base fragment whose isLoaded, when the network is unavailable, covers the content view with a
 * child page whose refresh removes that page, calls loadData and forwards to the subclass
 * refresher. showDataFragment does the same with a second page whose refresh runs a given
 * ImageLoader and hides the page on success. Both pages are created once, kept in fields and
 * re-added to rootView through the child fragment manager. Subclasses supply a nullable refresher
 * through getRefresher, which is also the presenter. Once onDestroy sets destroyed, the page
 * helpers do nothing.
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

import lib.core.bean.TitleBar;
import lib.core.callback.Refreshable;
import lib.core.request.SimpleHttpListener;
import lib.core.util.AppContext;
import com.torsano.lib.core.app.DeviceInfo;
import lib.core.util.Logger;
import lib.core.util.ViewUtil;
import lib.ui.R;

/**
 * 基类Fragment
 * 
 */
public class BaseFragment extends lib.core.BaseFragment {

    /** 是否已经销毁 */
    public boolean destroyed = false;

    /** 无网络时显示的页面 */
    private TabFragmentOne contentFragment;

    /**
     * Read when a load succeeds, so the success hides whatever page this field holds at that
     * moment.
     */
    private TabFragmentTwo dataFragment;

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
     * Subclass hook; null is allowed and every caller checks for it, in which case no loading
     * state is shown and refresh is not forwarded.
     */
    protected AbstractRefreshable getRefresher() {
        return null;
    }

    /**
     * Offline: shows the retry page, hides the refresher's loading state and returns true. Online:
     * calls the refresher's onResume and returns false. The refresher is read once and captured,
     * so the retry forwards to that same instance.
     */
    @Override
    protected boolean isLoaded() {
        final AbstractRefreshable refresher = getRefresher();
        // 无网络时显示无网络页面，点击刷新后移除
        if (!DeviceInfo.isNetworkAvailable()) {
            // If contentFragment already exists, addFragment re-adds it and this new refreshable
            // is not used; the retry reads contentFragment when tapped, not when created.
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
    protected void initView(View rootView) {

    }

    /**
     * Runs after the parent's setup, adding a back icon and coloring the toolbar shadow with the
     * line color.
     */
    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.setNavigationIcon(R.drawable.menu_back);
        titleBar.getToolbarShadow().setBackgroundColor(getResources().getColor(R.color.color_line));
    }

    @Override
    public void onResume() {
        super.onResume();
        LibMgrOfUMAnalytics.getInstance().onResume();
    }

    /**
     * Pauses analytics and dismisses any loading dialog tied to this fragment.
     */
    @Override
    public void onPause() {
        super.onPause();
        LibMgrOfUMAnalytics.getInstance().onPause();
        LoadingDialogManager.getInstance().dismissForFragment(this, false);
    }

    /**
     * Set after the parent's teardown; the page helpers check it and return early from then on.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    /**
     * Inflates the toolbar input layout without a parent, installs it as the title bar's custom
     * view and returns its four views in a SearchBar. It calls getActivity() directly, so the
     * fragment must be attached.
     */
    protected SearchBar createSearchBar(TitleBar titleBar) {
        SearchBar searchBar = new SearchBar();
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewGroup toolbarInput = (ViewGroup) inflater.inflate(R.layout.toolbar_input, null);
        final ClearEditText searchEdit = (ClearEditText) toolbarInput.findViewById(R.id.searchEdit);
        final LinearLayout searchTipFrame = (LinearLayout) toolbarInput.findViewById(R.id.searchTipFrame);
        final TextView searchTip = (TextView) toolbarInput.findViewById(R.id.searchTip);
        searchTip.setText("搜搜看");
        // Slides the frame left by half the width difference while the hint fades over the same
        // 300 ms; a toolbar of 600 px and a frame of 200 px give -200, moving a frame centered at
        // x 200 to x 0.
        searchTipFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.e(((toolbarInput.getWidth() - searchTipFrame.getWidth()) / 2) + "");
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
        titleBar.setCustomView(getContext(), toolbarInput);
        searchBar.setToolbarInput(toolbarInput);
        searchBar.setSearchTipFrame(searchTipFrame);
        searchBar.setSearchEdit(searchEdit);
        searchBar.setSearchTip(searchTip);
        return searchBar;
    }

    /**
     * Hides contentView and adds the retry page to rootView, reusing the existing page if there is
     * one; returns null and changes nothing after destruction.
     */
    private TabFragmentOne addFragment(AbstractRefreshable refreshable) {
        if (destroyed) {
            return null;
        }

        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }

        if (contentFragment == null) {
            contentFragment = (TabFragmentOne) FragmentSwitcher.getInstance().createFragment(1, refreshable);
        }

        FragmentSwitcher.getInstance().addFragment(R.id.rootView, getChildFragmentManager(), contentFragment);

        return contentFragment;
    }

    /**
     * Reverses addFragment: shows contentView, has FragmentSwitcher hide the page if there is one,
     * then calls loadData so each retry reloads the screen.
     */
    private void removeFragment(TabFragmentOne fragment) {
        if (destroyed) {
            return;
        }

        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }

        if (fragment != null) {
            FragmentSwitcher.getInstance().hideFragment(getChildFragmentManager(), fragment);
        }

        loadData();
    }

    /**
     * Hides contentView, shows the loading state and adds the data page. The page and its
     * refreshable are made on the first call only, so later calls re-add a page still bound to the
     * first call's loader and refresher.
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

        final AbstractRefreshable dataRefreshable = new AbstractRefreshable() {
            @Override
            public void refresh() {
                // A new callback is set before each execute: success hides the page and resumes
                // the refresher, failure shows the loading state again.
                loader.setCallback(new SimpleHttpListener() {
                    @Override
                    public void onSucceed(int what, Object resultObject) {
                        super.onSucceed(what, resultObject);

                        // 显示视图
                        hideDataFragment(dataFragment);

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

        if (dataFragment == null) {
            dataFragment = (TabFragmentTwo) FragmentSwitcher.getInstance().createFragment(2, dataRefreshable);
        }
        FragmentSwitcher.getInstance().addFragment(R.id.rootView, getChildFragmentManager(), dataFragment);
        return dataFragment;
    }

    private void hideDataFragment(TabFragmentTwo fragment) {
        if (destroyed) {
            return;
        }

        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }

        if (fragment != null) {
            FragmentSwitcher.getInstance().hideFragment(getChildFragmentManager(), fragment);
        }
    }
}
