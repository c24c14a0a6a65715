/*
 * Lists the messages of one category, one server page at a time, in a ListView. A footer shows a
 * loading state, a "no more" state or a tap-to-retry state. The next page loads when scrolling
 * stops at the bottom and the adapter holds fewer items than the server total. If the category
 * arrived with unread messages, the server's unread count is reset and a refresh event is posted.
 * A long press deletes a message after confirmation. A failed delete clears the list and reloads
 * from page one through the isReloading flag. A tap sends tracking data and hands the message's
 * jumpUrl to H5WebViewClient.
 */
package com.calmebex.market.account.message.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.a.Message2;
import com.torsano.lib.core.app.ActivityStack;
import com.torsano.lib.core.app.EventManager;
import com.torsano.lib.core.app.LogManager;
import com.torsano.lib.core.app.ToastManager;
import com.calmebex.market.R;
import com.calmebex.market.account.message.adapter.MessageListAdapter;
import com.calmebex.market.account.message.bean.NetMessageCategory;
import com.calmebex.market.account.message.bean.NetMessageList;
import com.calmebex.market.account.message.request.MessageRequest;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.request2.GenericRequest;
import com.calmebex.market.html5.util.H5WebViewClient;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.FNNavigationBar;

import java.util.List;
import java.util.Map;

/**
 * Description : 消息列表
 */
public class MessageListActivity extends FNBaseActivity {
    public static final int DEFAULT_PAGE_TYPE = 1;
    public static final int DEFAULT_PAGE_INDEX = 1;

    private static final String TAG = MessageListActivity.class.getSimpleName();
    /**
     * The keys are prefixed with the simple class name, so EXTRA_TITLE is
     * "MessageListActivitytitle".
     */
    public static final String EXTRA_TITLE = TAG + "title";
    public static final String EXTRA_TYPE = TAG + "type";
    // 该类的未读消息条数
    public static final String EXTRA_NEW_MSG_COUNT = TAG + "new_msg_count";
    private MessageListAdapter adapter;
    private String title;
    /**
     * Derived from EXTRA_TYPE, with -1 passed to convert when the extra is missing.
     */
    private NetMessageCategory.CategoryType categoryType;
    private int newMsgCount;
    private View footerView;
    private View loadingView;
    private View noMoreView;
    private View clickToLoadView;
    /**
     * Set by the scroll trigger and cleared by both page callbacks. It stops repeated idle-scroll
     * events from sending duplicate page requests.
     */
    private boolean isLoadingMore = false;
    // 列表清空后重新加载第一页
    private boolean isReloading;
    private String trackPageId;
    private String trackPageCol;

    public static void start(Activity activity, String title, int type, int newMsgCount) {
        Intent intent = new Intent(activity, MessageListActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_NEW_MSG_COUNT, newMsgCount);
        ActivityStack.getInstance().startIntent(activity, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_account_message_detail_list;
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        // The title may already have been read in setupNavigationBar, whichever of the two runs
        // first.
        if (title == null) {
            title = intent.getStringExtra(EXTRA_TITLE);
        }
        categoryType = NetMessageCategory.CategoryType.convert(intent.getIntExtra(EXTRA_TYPE, -1));
        // A default of 0 means loadFirstPage sends no reset request.
        newMsgCount = intent.getIntExtra(EXTRA_NEW_MSG_COUNT, 0);
    }

    @Override
    protected void initViews() {
        super.initViews();
        initView();
    }

    @Override
    public void setupNavigationBar(FNNavigationBar bar) {
        super.setupNavigationBar(bar);
        showNavigationBar();
        if (title == null) {
            title = getIntent().getStringExtra(EXTRA_TITLE);
        }
        getNavigationBar().setTitle(title);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The first page is requested as soon as the listeners are installed.
        loadFirstPage();
    }

    @Override
    public LoadingController.Callback getLoadingState() {
        return new LoadingController.Callback() {
            @Override
            public void show() {
            }

            @Override
            public void onRetry() {
                // This only restores the default content view; it does not request data again.
                showDefaultContent();
            }

            @Override
            public void hide() {
            }
        };
    }

    private void initView() {
        ListView lvDetailList = (ListView) findViewById(R.id.lv_message_detail_list);
        footerView = View.inflate(this, R.layout.rtfn_message_list_footer, null);
        loadingView = footerView.findViewById(R.id.rl_loading_layout);
        noMoreView = footerView.findViewById(R.id.rl_no_more_layout);
        clickToLoadView = footerView.findViewById(R.id.rl_click_to_loading_layout);
        clickToLoadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.setVisibility(View.VISIBLE);
                clickToLoadView.setVisibility(View.GONE);
                noMoreView.setVisibility(View.GONE);
                loadNextPage();
            }
        });
        // The footer is added as not selectable and stays hidden until the first page response
        // arrives.
        lvDetailList.addFooterView(footerView, null, false);
        footerView.setVisibility(View.GONE);

        // categoryType must already have been set by initData, because the adapter is constructed
        // with it.
        adapter = new MessageListAdapter(this, categoryType);
        lvDetailList.setAdapter(adapter);
        lvDetailList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 滑动到底部时加载下一页
                int lastItem = view.getLastVisiblePosition() + 1;
                // getCount includes the footer. With 20 messages the count is 21, and when the
                // footer (position 20) is visible, lastItem is 21, so 21 >= 21 passes.
                int count = view.getCount();
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (!isLoadingMore && lastItem >= count
                            && adapter.getCount() < adapter.getTotalCount()) {
                        isLoadingMore = true;
                        loadNextPage();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        lvDetailList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openMessageDetail((NetMessageList.MsgDetail) adapter.getItem(position), position);
            }
        });
        lvDetailList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                confirmDelete(position, ((NetMessageList.MsgDetail) adapter.getItem(position)).messageID);
                // 消费该Touch Event不传递
                return true;
            }
        });
    }

    /**
     * 加载第一页
     */
    private void loadFirstPage() {
        // The blocking dialog appears only for the first page, but fadeOut runs in the callbacks
        // of every page.
        ProgressDialogUtils.showLoading(this);
        loadNextPage();

        // The reset request is sent only when the category arrived with unread messages. Because
        // reloadMessages calls this method too, a reload resends it.
        if (newMsgCount > 0) {
            // 更新服务器端未读消息条数
            resetUnreadCount();
        }
    }

    /**
     * 加载下一页
     */
    private void loadNextPage() {
        int totalPage;
        int nextPageIndex;
        if (isReloading) {
            // 重新加载第一页
            totalPage = 0;
            nextPageIndex = DEFAULT_PAGE_INDEX;
        } else {
            totalPage = adapter.getTotalPage();
            nextPageIndex = adapter.getNextPageIndex();
        }

        // With 3 total pages and a next index of 4, no request is sent. When the total is still 0,
        // before any page has loaded, the request always goes out.
        if (totalPage > 0 && nextPageIndex > totalPage) {
            // no more data
            return;
        }

        Map<String, String> params = MessageRequest.getInstance().getMessageList(categoryType.getType(), nextPageIndex);
        new GenericRequest(FNConstants.ApiConfig.getNetConfig().wirelessAPI.messageGetMessageList, params, new NetMessageList(), new RequestCallback() {
            @Override
            public void onSuccess(int statusCode, ApiResponse response, boolean useLocalCache, String requestUrl) {
                // 消息列表加载完毕
                isLoadingMore = false;
                ProgressDialogUtils.fadeOut();
                LogManager.getInstance().e("Exception " + TAG + "--onSuccess--" + response);
                if (response == null || !(response instanceof NetMessageList)) {
                    return;
                }

                NetMessageList msg = (NetMessageList) response;
                if (msg.getData() != null) {
                    // isReloading is cleared only when data arrives, so a response with no data
                    // keeps the next load on page one.
                    adapter.appendPage(msg);
                    // 重新加载完毕鸟
                    isReloading = false;
                }

                footerView.setVisibility(View.VISIBLE);
                // Once the adapter holds every item, for example 45 of 45, the footer switches
                // from loading to "no more".
                if (adapter.getCount() >= adapter.getTotalCount()) {
                    noMoreView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(int statusCode, int errorCode, String strErrorMsg, String requestUrl) {
                isLoadingMore = false;
                ProgressDialogUtils.fadeOut();

                // Only error code -2 shows the tap-to-retry footer; any other error leaves the
                // footer as it was.
                if (errorCode == -2) {
                    // 加载下一页失败
                    footerView.setVisibility(View.VISIBLE);
                    clickToLoadView.setVisibility(View.VISIBLE);
                    noMoreView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                }
            }
        }).newRequest();
    }

    /**
     * 重置未读消息条数
     */
    private void resetUnreadCount() {
        Map<String, String> params = MessageRequest.getInstance().getMessagesByType(categoryType.getType());
        new GenericRequest(FNConstants.ApiConfig.getNetConfig().wirelessAPI.messageResetMessage, params, new ApiResponse<>(), new RequestCallback() {
            @Override
            public void onSuccess(int statusCode, ApiResponse response, boolean useLocalCache, String requestUrl) {
                LogManager.getInstance().e("Exception " + TAG + "--onSuccess--" + response);
                // 刷新未读消息条数
                EventManager.getInstance().post(new Message2(MessageCenterActivity.ACTION_REFRESH_MSG_COUNT, 2));
            }

            @Override
            public void onError(int statusCode, int errorCode, String strErrorMsg, String requestUrl) {
            }
        }).newRequest();
    }

    /**
     * 对话框确认删除
     */
    private void confirmDelete(final int position, final String messageId) {
        new MaterialDialog.Builder(this)
                .title("提示")
                .content("确定要删除这条消息吗？")
                .positiveText("确定")
                .negativeText("取消")
                .positiveColorRes(R.color.rtfn_color_blue_009688)
                .negativeColorRes(R.color.rtfn_color_blue_009688)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // The server delete is sent only if the local removal reports success. The
                        // row therefore disappears at once, and a failure is repaired by
                        // reloadMessages.
                        if (adapter != null && adapter.removeMessage(position)) {
                            // 先removeItem, 再执行删除操作
                            deleteMessage(messageId);
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                    }
                }).show();
    }

    /**
     * 删除消息
     */
    private void deleteMessage(String messageId) {
        ProgressDialogUtils.showLoading(this);
        Map<String, String> params = MessageRequest.getInstance().getMessageDetail(messageId);
        new GenericRequest(FNConstants.ApiConfig.getNetConfig().wirelessAPI.messageDeleteMessage, params, new ApiResponse<>(), new RequestCallback() {
            @Override
            public void onSuccess(int statusCode, ApiResponse response, boolean useLocalCache, String requestUrl) {
                ProgressDialogUtils.fadeOut();
                LogManager.getInstance().e("Exception " + TAG + "--onSuccess--" + response);
                if (response == null || !(response instanceof ApiResponse)) {
                    return;
                }
                ApiResponse msg = response;
                // The row is already gone locally, so a rejected delete triggers a full reload to
                // bring the list back in line with the server.
                if (msg.isOperationSuccessful()) {
                    ToastManager.getInstance().showShort(MessageListActivity.this, "消息删除成功！");
                } else {
                    reloadMessages();
                }
            }

            @Override
            public void onError(int statusCode, int errorCode, String strErrorMsg, String requestUrl) {
                ProgressDialogUtils.fadeOut();
                reloadMessages();
            }
        }).newRequest();
    }

    /**
     * 清空列表并重新加载第一页
     */
    private void reloadMessages() {
        if (adapter != null) {
            // If the adapter returns no list, nothing is cleared and no reload happens.
            List<NetMessageList.MsgDetail> msgList = adapter.getMessages();
            if (msgList != null) {
                msgList.clear();
                // The flag must be set before loadFirstPage so that loadNextPage requests page one
                // rather than the adapter's next index.
                isReloading = true;
                adapter.notifyDataSetChanged();
                loadFirstPage();
            }
        }
    }

    /**
     * 点击跳转
     */
    private void openMessageDetail(NetMessageList.MsgDetail msgDetail, int position) {
        // Categories other than these four keep whatever tracking values were set before, which
        // are null on the first tap.
        if (categoryType == NetMessageCategory.CategoryType.ASSET) {
            trackPageCol = "6169";
            trackPageId = "109";
        } else if (categoryType == NetMessageCategory.CategoryType.MEMBER) {
            trackPageCol = "6170";
            trackPageId = "110";
        } else if (categoryType == NetMessageCategory.CategoryType.MERCHANDISE) {
            trackPageCol = "6171";
            trackPageId = "111";
        } else if (categoryType == NetMessageCategory.CategoryType.DELIVERY) {
            trackPageCol = "6172";
            trackPageId = "112";
        }

        // A message with message_type 3 and url_type 6 is reported as "3-6".
        String colPosName = msgDetail.message_type + "-" + msgDetail.url_type;
        Track track = new Track(1);
        track.setPage_col(trackPageCol).setPage_id(trackPageId)
                .setCol_position("" + (position + 1))
                .setCol_pos_content(colPosName)
                .setTrack_type("2");
        TrackUtils.onTrack(track);

        // 参照H5的处理
        H5WebViewClient client = new H5WebViewClient(this);
        // The jump URL is passed with a null WebView, and the client decides where to navigate.
        client.shouldOverrideUrlLoading(null, msgDetail.jumpUrl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result of RESULT_CANCELED for request code 1 clears the list and reloads it from page
        // one.
        if (requestCode == 1 && resultCode == RESULT_CANCELED) {
            // 刷新列表数据
            reloadMessages();
        }
    }

    /**
     * 消息中心跳转类型
     */
    public enum JumpType {
        /**
         * The codes run from 0 to 9, then 11 and 12; there is no constant with code 10, and
         * UNKNOWN uses -1.
         */
        WEB_PAGE(0),
        SCORE(1),
        HOME(2),
        COUPON(3),
        GIFT(4),
        VIP(5),
        MER_DETAIL(6),
        ORDER_DETAIL(7),
        NO_EVALUATION(8),
        EVALUATIONED(9),
        UNKNOWN(-1),
        REMAINDER(11),
        SHOPCART(12);

        private int type;

        JumpType(int type) {
            this.type = type;
        }

        /**
         * fromType does a linear search over all constants and returns UNKNOWN for any code with
         * no match, such as 10.
         */
        public static JumpType fromType(int type) {
            JumpType[] allTypes = values();
            for (JumpType jumpType : allTypes) {
                if (jumpType.getType() == type) {
                    return jumpType;
                }
            }
            return UNKNOWN;
        }

        public int getType() {
            return type;
        }
    }
}
