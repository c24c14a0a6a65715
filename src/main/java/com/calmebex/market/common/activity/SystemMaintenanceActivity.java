/*
 * Shows a maintenance message that blocks the app and lets the user pull down to check whether the
 * service is back. The message comes from the start Intent, or from a later one delivered to
 * onNewIntent, and a one-row adapter displays it in a row sized to the screen. Each pull sends the
 * home-info request and arms a 20-second timeout message on the base handler. The response or the
 * timeout, whichever comes first, ends the refresh through stopRefreshing. A successful response
 * opens the main screen and finishes this one, while Back and the navigation bar's side controls
 * are disabled.
 */
package com.calmebex.market.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsano.lib.core.app.DeviceInfo;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.calmebex.market.R;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.home.request.HomeRequestManager;
import com.calmebex.market.home.view.PullToRefreshHomeRecyclerView;
import com.calmebex.market.view.FNNavigationBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class SystemMaintenanceActivity extends FNBaseActivity {

    public static final String TAG = SystemMaintenanceActivity.class.getName();

    public static final String EXTRA_MESSAGE = TAG + "_message";

    /**
     * Handler message that ends a refresh when the request has not answered in time.
     */
    private static final int MSG_REFRESH_TIMEOUT = 1001;
    @ViewInject(R.id.plv_content)
    private PullToRefreshHomeRecyclerView pullRefreshView;
    private RecyclerView recyclerView;

    private MaintenanceAdapter adapter;

    private String message;

    public static void start(Context context, String message) {
        Intent intent = new Intent(context, SystemMaintenanceActivity.class);
        // NEW_TASK lets callers start this page from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.startActivity(intent);
    }

    /**
     * 安置导航栏 (子类实现)
     */
    @Override
    public void setupNavigationBar(FNNavigationBar navigationBar) {
        super.setupNavigationBar(navigationBar);
        showNavigationBar();
        getNavigationBar().setTitle(getResources().getString(R.string.rtfn_system_title_maintenance));
        // Both side controls are hidden, leaving only the title and no navigation out of the page.
        getNavigationBar().getLeftView().setVisibility(View.GONE);
        getNavigationBar().getTvRightDefault().setVisibility(View.GONE);
    }

    /**
     * 布局文件id
     */
    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_system_maintenance;
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        if (!StringUtils2.getInstance().isNull(intent)) {
            message = intent.getStringExtra(EXTRA_MESSAGE);
        }
    }

    /**
     * 加载视图
     */
    @Override
    protected void initViews() {
        super.initViews();
        pullRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullRefreshView.setScrollingWhileRefreshingEnabled(true);
        pullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> vrecyclerViewPullToRefreshBase) {
                requestMaintenanceStatus();
                // Clears any pending timeout first, so repeated pulls restart the 20-second window
                // instead of stacking several timeouts.
                if (mHandler.hasMessages(MSG_REFRESH_TIMEOUT)) {
                    mHandler.removeMessages(MSG_REFRESH_TIMEOUT);
                }
                // 20 秒后仍未返回则结束刷新
                mHandler.sendEmptyMessageDelayed(MSG_REFRESH_TIMEOUT, 20000);
            }
        });
        recyclerView = pullRefreshView.getRefreshableView();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new MaintenanceAdapter(mActivity);
        // The message read in initData is set before the adapter is attached, so the first bind
        // shows it.
        adapter.setMessage(message);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }

    /**
     * 处理Handler消息
     *
     * @param msgId 消息Id
     * @param msg   消息
     */
    @Override
    protected void handleResult(int msgId, Message msg) {
        super.handleResult(msgId, msg);
        switch (msgId) {
            case MSG_REFRESH_TIMEOUT:
                stopRefreshing();
                break;

            default:
                break;
        }
    }

    /**
     * Back is swallowed. Leaving depends on a successful refresh calling gotoMain.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A newer intent replaces the message and ends any refresh in progress. An empty message
        // keeps the old text on screen, and initViews runs again only if the adapter was never
        // built.
        if (!StringUtils2.getInstance().isNull(intent)) {
            message = intent.getStringExtra(EXTRA_MESSAGE);
        }
        stopRefreshing();
        if (!StringUtils2.getInstance().isEmpty(message)) {
            if (!StringUtils2.getInstance().isNull(adapter)) {
                adapter.setMessage(message);
                adapter.notifyDataSetChanged();
            } else {
                initViews();
            }
        }

    }

    private void requestMaintenanceStatus() {
        HomeRequestManager requestManager = HomeRequestManager.getInstance();
        requestManager.requestHomeInfo(new RequestCallback() {
            @Override
            public void onSuccess(int requestCode, ApiResponse response, boolean isCache, String url) {
                stopRefreshing();
                // Any successful home-info response is taken to mean the maintenance is over.
                if (response != null && response.isOperationSuccessful()) {
                    gotoMain();
                }
            }

            @Override
            public void onError(int requestCode, int errCode, String erroMsg, String url) {
                stopRefreshing();
            }
        });
    }

    private void gotoMain() {
        MainActivity.startHomeRefresh(mActivity);
        // Finishing removes the maintenance page from the stack once the main screen is opened.
        finish();
    }

    private void stopRefreshing() {
        if (!StringUtils2.getInstance().isNull(pullRefreshView)) {
            pullRefreshView.onRefreshComplete();
            // Also drops a pending timeout, so it cannot fire after the refresh has already ended.
            mHandler.removeMessages(MSG_REFRESH_TIMEOUT);
        }
    }

    public static class MaintenanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context mContext;

        private String message;

        public MaintenanceAdapter(Context context) {
            this.mContext = context;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.rtfn_item_system_maintenance, null);
            // Row height is the screen height minus the bottom tab height (for example, 1920 - 150
            // = 1770 px), so the single row fills the list. Inflating with a null parent means
            // these params must be set by hand, and the cast requires an Activity context.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , DeviceInfo.getInstance().getScreenHeight((Activity) mContext) - (int) mContext.getResources().getDimension(R.dimen.rtfn_bottom_tab_height));
            itemView.setLayoutParams(params);
            return new MessageViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder != null && holder instanceof MessageViewHolder) {
                MessageViewHolder maintenanceHolder = (MessageViewHolder) holder;

                // An empty message leaves the view's existing text.
                if (!StringUtils2.getInstance().isEmpty(message)) {
                    maintenanceHolder.messageText.setText(message);
                }
            }
        }

        @Override
        public int getItemCount() {
            // There is always exactly one row, the message.
            return 1;
        }

        private static class MessageViewHolder extends RecyclerView.ViewHolder {
            public TextView messageText;

            public MessageViewHolder(View itemView) {
                super(itemView);
                messageText = (TextView) itemView.findViewById(R.id.tv_message);
            }
        }
    }
}
