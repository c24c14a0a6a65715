/*
 * Shown while the system is under maintenance. It lists the SystemMaintenance object from the
 * intent in a pull-to-refresh list, and both the back key and the navigation icon are disabled.
 * Pulling down or onReload calls refresh, which reconfigures the API environment and fetches the
 * app config. On success it ends the pull animation, opens MainActivity and closes this screen.
 * onNewIntent also ends a running pull animation.
 */
package com.rt.market.fresh.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.application.AppConfig2;
import com.rt.market.fresh.base.BaseActivity;
import com.rt.market.fresh.common.adapter.SystemMaintenanceAdapter;
import com.rt.market.fresh.common.bean.SystemMaintenance;
import com.rt.market.fresh.common.view.ptr.TextLoadingView;
import com.rt.market.fresh.home.activity.MainActivity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import lib.core.bean.TitleBar;
import lib.core.request.SimpleHttpListener;
import lib.res.R;

public class SystemMaintenanceActivity extends BaseActivity {
    public PullToRefreshRecyclerView refreshLayout;
    private SystemMaintenance systemMaintenance;
    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.setTitle(getResources().getString(R.string.app_name));
        // With no navigation icon and onBackPressed doing nothing, a successful refresh is the
        // only way shown to leave this screen.
        titleBar.setNavigationIcon(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_system_maintenance;
    }

    @Override
    protected void initView() {
        super.initView();
        refreshLayout = (PullToRefreshRecyclerView) findViewById(R.id.pullToRefresh);
        // Refresh can only be triggered by pulling down from the top, and the list stays
        // scrollable while refreshing.
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshLayout.setScrollingWhileRefreshingEnabled(true);
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                refresh();
            }
        });
        refreshLayout.setCustomHead(new TextLoadingView());

        RecyclerView recyclerView = refreshLayout.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets whatever parseIntent stored in systemMaintenance by this point. It is
        // given once and not replaced on refresh.
        SystemMaintenanceAdapter maintenanceAdapter = new SystemMaintenanceAdapter(this, systemMaintenance);
        recyclerView.setAdapter(maintenanceAdapter);
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);
        systemMaintenance = (SystemMaintenance) intent.getSerializableExtra("systemMaintenance");
    }

    private void refresh() {
        // 重新配置URL
        ApiEnvironment.configure(null);
        // 获取硬性配置
        AppConfig2.getInstance().fetchConfig(new SimpleHttpListener() {
            @Override
            public void onSucceed(int requestCode, Object baseBean) {
                // Ended only if a pull is in progress, because refresh also runs from onReload
                // without one.
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.onRefreshComplete();
                }
                final Intent intent = new Intent(SystemMaintenanceActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onReload() {
        super.onReload();
        refresh();
    }

    @Override
    public void onBackPressed() {
        // 维护期间屏蔽返回键
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //此处需要手动关闭下拉刷新动画
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.onRefreshComplete();
        }
    }
}
