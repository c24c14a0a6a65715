/*
 * Shows the user's message categories in a vertical list and reloads them from the server on each
 * resume while the device reports a network connection. Tapping a category sends a tracking event
 * and then routes by category type to the generic message list, the preferential list or a URL.
 * The settings icon in the navigation bar opens the settings screen through this class's click
 * handler. The adapter is built during listener setup, and the load and redraw paths skip work
 * until it exists.
 */
package com.calmebex.market.account.message.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torsano.lib.core.app.ActivityStack;
import com.torsano.lib.core.app.NetworkManager;
import com.calmebex.market.R;
import com.calmebex.market.account.message.adapter.MessageCategoryAdapter;
import com.calmebex.market.account.message.bean.NetMessageCategory;
import com.calmebex.market.account.message.request.MessageRequest;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.common.monitor.defaults.DefaultFNMonitor;
import com.calmebex.market.common.request2.GenericRequest;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.MoumouHelper;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.FNNavigationBar;

import java.util.Map;

/**
 * Description : 消息中心
 */
public class MessageCenterActivity extends FNBaseActivity implements View.OnClickListener {
    private static final int DEFAULT_MAX_COUNT = 5;
    // 时间间隔, 一周
    private static final long ONE_WEEK_MILLIS = 7 * 24 * 60 * 60 * 1000L;
    public static final int RESULT_REFRESH = 0x02;
    // 刷新未读消息条数
    public static final String ACTION_REFRESH_MSG_COUNT = "MSG_CENTER_REFRESH_MSG_COUNT";
    // 清除未读消息条数
    public static final String ACTION_CLEAR_MSG_COUNT = "MSG_CENTER_CLEAR_MSG_COUNT";

    /**
     * Null until initView runs, which is why loadMessageCategories and the monitor's onReady check
     * it first.
     */
    private MessageCategoryAdapter categoryAdapter;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MessageCenterActivity.class);
        ActivityStack.getInstance().startIntent(activity, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_account_message_center;
    }

    @Override
    public void setupNavigationBar(FNNavigationBar bar) {
        super.setupNavigationBar(bar);
        showNavigationBar();
        bar.setTitle(R.string.rtfn_message_center_title);
        bar.showDefaultRight();
        bar.getIvRightDefault().setVisibility(View.VISIBLE);
        // setPadding takes raw pixel values, so this spacing does not scale with screen density.
        bar.getIvRightDefault().setPadding(12, 0, 6, 0);
        bar.getIvRightDefault().setImageResource(R.drawable.rtfn_icon_message_setting);
        // Clicks come back to onClick, which dispatches on the view id.
        bar.getIvRightDefault().setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The RecyclerView and its adapter are created here, during listener setup, not during
        // view setup.
        initView();
    }

    private void initView() {
        RecyclerView rvCategories = (RecyclerView) findViewById(R.id.rv_message_category);
        rvCategories.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        categoryAdapter = new MessageCategoryAdapter(this);
        categoryAdapter.setOnCategoryClickListener(new MessageCategoryAdapter.OnCategoryClickListener() {
            @Override
            public void onCategoryClick(NetMessageCategory.MsgCategory category, int position) {
                // The reported column position is one-based: the first row (position 0) is sent as
                // "1".
                Track track = new Track(1);
                track.setPage_col("6121").setPage_id("99")
                        .setCol_position("" + (position + 1))
                        .setCol_pos_content(category.title)
                        .setTrack_type("2");
                TrackUtils.onTrack(track);

                // MEMBER, MERCHANDISE, ASSET and DELIVERY all open the same list screen, which
                // receives the title, the raw int type and the unread count. A type with no case
                // does nothing.
                NetMessageCategory.CategoryType type = NetMessageCategory.CategoryType.convert(category.type);
                switch (type) {
                    case MEMBER:
                    case MERCHANDISE:
                    case ASSET:
                    case DELIVERY:
                        MessageListActivity.start(MessageCenterActivity.this, category.title, category.type
                                , category.newestMessageCount);
                        break;
                    case PREFERENTIAL:
                        MessagePreferentialActivity.start(MessageCenterActivity.this, category.type, category.newestMessageCount);
                        break;
                    case MOUMOU:
                        MoumouHelper.openUrl(MessageCenterActivity.this, category.url);
                        break;
                    default:
                        break;
                }
            }
        });
        rvCategories.setAdapter(categoryAdapter);
        rvCategories.setHasFixedSize(true);
        ((android.support.v7.widget.SimpleItemAnimator) rvCategories.getItemAnimator()).setSupportsChangeAnimations(true);
    }

    @Override
    public LoadingController.Callback getLoadingState() {
        return new LoadingController.Callback() {
            @Override
            public void show() {
            }

            @Override
            public void onRetry() {
                // Restores the normal content view and then fetches the categories again.
                showDefaultContent();
                loadMessageCategories();
            }

            @Override
            public void hide() {
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When offline, the previous categories stay on screen unchanged.
        if (!NetworkManager.getInstance().isConnected(this)) {
            return;
        }
        // Refetching on every resume picks up unread counts that changed on a child screen.
        loadMessageCategories();
    }

    /**
     * 加载消息首页数据
     */
    private void loadMessageCategories() {
        if (categoryAdapter == null) {
            return;
        }

        // Both callbacks dismiss this dialog, so it closes whether the request succeeds or fails.
        ProgressDialogUtils.showLoading(this);
        Map<String, String> params = MessageRequest.getInstance().getCategories();
        new GenericRequest(FNConstants.ApiConfig.getNetConfig().wirelessAPI.messageMessageHome, params, new NetMessageCategory(), new RequestCallback() {
            @Override
            public void onSuccess(int statusCode, ApiResponse response, boolean useLocalCache, String requestUrl) {
                ProgressDialogUtils.fadeOut();
                // A null or wrong-typed response is ignored and the existing rows remain.
                if (response == null || !(response instanceof NetMessageCategory)) {
                    return;
                }
                NetMessageCategory msg = (NetMessageCategory) response;
                if (msg.getData() != null) {
                    categoryAdapter.setData(msg.getData());
                }
            }

            @Override
            public void onError(int statusCode, int errorCode, String strErrorMsg, String requestUrl) {
                ProgressDialogUtils.fadeOut();
            }
        }).newRequest();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_default_right:
                // 设置按钮
                MessageSettingActivity.start(this);
                Track track = new Track(1);
                track.setPage_col("6120").setPage_id("99")
                        .setTrack_type("2");
                TrackUtils.onTrack(track);
                break;
            default:
                break;
        }
    }

    @Override
    protected DefaultFNMonitor createStatisticsListener() {
        DefaultFNMonitor monitor = new DefaultFNMonitor() {
            @Override
            public void onReady() {
                if (categoryAdapter != null) {
                    // Redraws the existing rows without refetching them.
                    categoryAdapter.notifyDataSetChanged();
                }
            }
        };
        return monitor;
    }
}
