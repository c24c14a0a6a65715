/*
 * Shows the message-centre offers one page at a time, with state shared between the scroll
 * listener and the request callback. initData reads the type and calls loadPage. Each good reply
 * appends its messages, stores totalPage and advances pageIndex. A scroll that stops at the end
 * calls loadPage again, and the loading flag and page limit decide whether a request goes out. The
 * adapter reads the messages list directly, and after every reply the empty view is shown only
 * while that list is still empty.
 */
package com.calmebex.market.account.message.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torsano.lib.core.app.ActivityStack;
import com.torsano.lib.core.app.StringUtils2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.account.message.bean.MsgPreferentialInfo;
import com.calmebex.market.account.message.request.MessageRequest;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.request2.GenericRequest;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.FNNavigationBar;

import java.util.ArrayList;
import java.util.Map;

/**
 * The "preferential" category of the message centre: offers with a picture, title, text and time,
 * ten a page; scrolling to the end loads the next page; an offer still running opens its page.
 */
public class MessagePreferentialActivity extends FNBaseActivity {

    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_NEW_MSG_COUNT = "new_msg_count";

    private int type;
    /**
     * The next page to ask for, starting at 1. totalPage stays 0 until the first reply, and 0
     * means no limit is known yet.
     */
    private int pageIndex = 1;
    private int totalPage;
    /**
     * True from the moment a request is sent until either callback runs.
     */
    private boolean loading;
    /**
     * The adapter's backing list. It only grows, because each page is appended and nothing removes
     * entries.
     */
    private final ArrayList<MsgPreferentialInfo.MsgPreferential> messages =
            new ArrayList<MsgPreferentialInfo.MsgPreferential>();
    private PreferentialAdapter adapter;
    private View noDataView;

    /**
     * Puts the type and the new-message count into the intent and starts it through ActivityStack.
     */
    public static void start(Activity activity, int type, int newMsgCount) {
        Intent intent = new Intent(activity, MessagePreferentialActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_NEW_MSG_COUNT, newMsgCount);
        ActivityStack.getInstance().startIntent(activity, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_message_preferential;
    }

    @Override
    public void setupNavigationBar(FNNavigationBar navigationBar) {
        super.setupNavigationBar(navigationBar);
        showNavigationBar();
        navigationBar.setTitle(R.string.rtfn_message_preferential_title);
        navigationBar.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        noDataView = findViewById(R.id.ll_message_no_data);
        ListView listView = (ListView) findViewById(R.id.lv_message_preferential);
        adapter = new PreferentialAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes messages directly; this holds because the list has no header
                // rows and the adapter shows messages in list order.
                MsgPreferentialInfo.MsgPreferential message = messages.get(position);
                // An offer opens only when isPast is not 1 and jumpUrl is not empty; otherwise the
                // click does nothing. isPast == 1 also makes the row show its "past" label.
                if (message.isPast != 1 && !StringUtils2.getInstance().isEmpty(message.jumpUrl)) {
                    AppWebActivity.startWithContent(MessagePreferentialActivity.this, message.jumpUrl);
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // With an empty list, getCount() is 0 and the last visible position is -1, so this
                // test passes and loadPage's own checks must stop a needless call.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() >= view.getCount() - 1) {
                    loadPage();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // initData runs before initViews: the type is read here, before the first page is asked for
        type = getIntent().getIntExtra(EXTRA_TYPE, 6);
        loadPage();
    }

    /**
     * Loads the next page unless one is loading or the last page is in.
     */
    private void loadPage() {
        // For example, with totalPage 3, the reply for page 3 leaves pageIndex at 4, and 4 > 3
        // stops all further requests. Before the first reply totalPage is 0, so the first request
        // always goes through.
        if (loading || (totalPage > 0 && pageIndex > totalPage)) {
            return;
        }
        // Set before the request is sent, so a second scroll to the end during the request returns
        // early instead of asking for the same page twice.
        loading = true;
        ProgressDialogUtils.showLoading(this);
        Map<String, String> params = MessageRequest.getInstance().getMessageList(type, pageIndex);
        new GenericRequest(FNConstants.ApiConfig.getNetConfig().wirelessAPI.messageGetMessageList, params,
                new MsgPreferentialInfo(), new RequestCallback() {
            @Override
            public void onSuccess(int requestCode, ApiResponse response, boolean isFromCache, String content) {
                // Cleared in both callbacks; if it stayed set, no later scroll could load again.
                loading = false;
                ProgressDialogUtils.fadeOut();
                if (response instanceof MsgPreferentialInfo) {
                    MsgPreferentialInfo page = ((MsgPreferentialInfo) response).getBody();
                    // When the body or its data is null, pageIndex does not move, so the next
                    // loadPage asks for the same page again.
                    if (page != null && page.getData() != null) {
                        messages.addAll(page.getData());
                        // totalPage is replaced by each reply's value, so the limit follows the
                        // latest page.
                        totalPage = page.totalPage;
                        pageIndex++;
                        adapter.notifyDataSetChanged();
                    }
                }
                // The empty view depends on everything loaded so far, not on this page alone. A
                // later page that brings nothing keeps the earlier messages on screen.
                noDataView.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(int requestCode, int errorCode, String msg, String content) {
                loading = false;
                ProgressDialogUtils.fadeOut();
                // pageIndex is left unchanged on error, so the next scroll to the end retries the
                // same page.
                noDataView.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }).newRequest();
    }

    private class PreferentialAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Rows are reused, so every view in the row is set again on each call, including the
            // ones that get hidden.
            if (view == null) {
                view = LayoutInflater.from(MessagePreferentialActivity.this)
                        .inflate(R.layout.rtfn_item_message_preferential, parent, false);
            }
            MsgPreferentialInfo.MsgPreferential message = messages.get(position);
            ((TextView) view.findViewById(R.id.tv_message_time)).setText(message.messageTime);
            ((TextView) view.findViewById(R.id.tv_message_title)).setText(message.title);
            ((TextView) view.findViewById(R.id.tv_message_content)).setText(message.content);
            SimpleDraweeView picture = (SimpleDraweeView) view.findViewById(R.id.sdv_message_pic);
            // A recycled row may still show an earlier picture, so an empty URL must hide the view
            // explicitly rather than skip it.
            if (!StringUtils2.getInstance().isEmpty(message.activity_pic)) {
                picture.setVisibility(View.VISIBLE);
                picture.setImageURI(Uri.parse(message.activity_pic));
            } else {
                picture.setVisibility(View.GONE);
            }
            // Set on every call for the same reason: a reused row could otherwise keep the "past"
            // label of an expired offer.
            view.findViewById(R.id.tv_message_past).setVisibility(message.isPast == 1 ? View.VISIBLE : View.GONE);
            return view;
        }
    }
}
