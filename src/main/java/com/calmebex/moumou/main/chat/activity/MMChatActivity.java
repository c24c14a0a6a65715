/*
 * Runs the chat screen for one merchant or service group. The static starters either launch it
 * straight away with portal extras, or first run a chat-environment request and pass the returned
 * merchant id and name on as intent extras. On creation and on every new intent, the extras are
 * loaded into fields, the header, message list and input bar are built, and requestChatEnv fetches
 * the session environment. Its callback sets groupId, the title and status icon, the "+" panel and
 * the portal configs, then loads history. Incoming messages, send failures and status changes
 * arrive through the event listener and update the adapter and the flags that decide what the send
 * paths may do.
 */
package com.calmebex.moumou.main.chat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calmebex.moumou.R;
import com.calmebex.moumou.base.MMBaseActivity;
import com.calmebex.moumou.base.api.BaseResponse;
import com.calmebex.moumou.base.api.ResponseCallback;
import com.calmebex.moumou.base.dispatch.DefaultMessageListener;
import com.calmebex.moumou.global.MMAdminUser;
import com.calmebex.moumou.global.MMGlobal;
import com.calmebex.moumou.http.request.ChatEnvRequest;
import com.calmebex.moumou.http.bean.MMChatEnvInfo;
import com.calmebex.moumou.http.bean.MMPortalConfig;
import com.calmebex.moumou.http.response.MMInitChatEnvResponse;
import com.calmebex.moumou.main.chat.adapter.ChatMessageAdapter;
import com.calmebex.moumou.main.chat.adapter.EmojiAdapter;
import com.calmebex.moumou.main.chat.adapter.ViewListPagerAdapter;
import com.calmebex.moumou.main.chat.base.MMChatPullToReFreshListView;
import com.calmebex.moumou.main.chat.callback.ChatCallback;
import com.calmebex.moumou.main.chat.clipboard.EmoticonParser;
import com.calmebex.moumou.main.chat.send.ChatSender;
import com.calmebex.moumou.main.chat.view.ChatMoreView;
import com.calmebex.moumou.main.chat.widget.EmojiManager;
import com.calmebex.moumou.main.chat.widget.EmoticonPanelHelper;
import com.calmebex.moumou.main.chat.widget.MMEmoticonsEditText;
import com.calmebex.moumou.main.chat.widget.MMEmoticonsKeyBoard;
import com.calmebex.moumou.main.contact.activity.MMContactActivity;
import com.calmebex.moumou.main.order.activity.MMOrderListActivity;
import com.calmebex.moumou.service.MMNetReceiver;
import com.calmebex.moumou.storage.bean.MMMessageBean;
import com.calmebex.moumou.storage.merchant.MerchantStore;
import com.calmebex.moumou.storage.merchant.MessageDao;
import com.calmebex.moumou.utils.CommonUtils;
import com.calmebex.moumou.utils.ThreadUtils;
import com.calmebex.moumou.utils.ToastUtils;
import com.calmebex.moumou.views.MMNavigation;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天页面
 */
public class MMChatActivity extends MMBaseActivity implements EmojiAdapter.OnEmojiClickListener {
    /**
     * Used as the name of the bitmap cache created in setupViews.
     */
    public static final String TAG = MMChatActivity.class.getName();
    /**
     * Extra keys shared by the starters and loadIntentExtras. The merchant id travels as a String
     * and is parsed back into a long, the group id is a long, and the portal flag is a boolean.
     */
    private static final String EXTRA_PARAMS = "params";
    private static final String EXTRA_MERCHANT_ID = "merchant_id";
    private static final String EXTRA_MERCHANT_NAME = "merchant_name";
    private static final String EXTRA_MERCHANT_STATUS = "merchant_stuas";
    private static final String EXTRA_GOODS_IMAGE = "goods_image";
    private static final String EXTRA_GOODS_PRICE = "goods_price";
    private static final String EXTRA_GOODS_NAME = "goods_name";
    private static final String EXTRA_ORDER_ID = "order_id";
    private static final String EXTRA_ORDER_TIME = "order_time";
    private static final String EXTRA_FROM_PORTAL = "from_portal";
    private static final String EXTRA_GROUP_ID = "group_id";

    private MMChatPullToReFreshListView listView;
    private MMEmoticonsKeyBoard inputBar;
    /**
     * Mirrors the emoji pager position so the page indicator can follow it.
     */
    private int currentEmojiPage = 0;
    /**
     * Holds one inflated grid per emoji page, in page order; the pager adapter shows these views.
     */
    private ArrayList<View> emojiViews = new ArrayList<View>();
    private ChatMessageAdapter chatAdapter;
    private BitmapUtils bitmapUtils;
    private MMNavigation navigation;
    private TextView titleView2, newMessageHint;
    private View keyboardPanel;
    private ChatEnvRequest chatRequest;
    /**
     * mParams and the goods and order values come from the intent or from onActivityResult;
     * merchantUrl, merchantStatus and errorMessage are filled by the environment callback and the
     * event listener.
     */
    private String mParams, normalName, orderId, orderTime, goodsImage, goodsName, goodsPrice,
            errorMessage, merchantUrl, merchantStatus;
    /**
     * Both drawables stay null until the first successful environment response, so a title update
     * from the message listener before then sets no icon.
     */
    private Drawable onlineDrawable, offlineDrawable;
    private int merchantStatusCode;
    /**
     * merchantId is -1 when the extra is missing or not numeric. groupId comes from the
     * environment response and goes with every send. portalGroupId comes from the intent (default
     * -1) or from a loaded portal config.
     */
    private long merchantId, groupId, portalGroupId;
    private ImageView storeIcon;
    /**
     * While this list is non-empty, text, image, order and satisfaction actions all show a toast
     * instead of sending.
     */
    private List<MMPortalConfig> portalConfigs;
    /**
     * skipNextSend suppresses one echo of a locally added order card. chatBlocked makes text sends
     * show errorMessage instead. evaluated and merchantOnline choose how the "+" panel is built.
     */
    private boolean isNewIntent, skipNextSend, showLoadMore = true, merchantOnline = false, fromPortal, evaluated = false, chatBlocked = false;
    /**
     * State codes that sendChatState forwards to ChatSender as a custom packet on resume, stop and
     * login change.
     */
    public static final int STATE_RESUMED = 32;
    public static final int STATE_STOPPED = 33;
    /**
     * Request codes for the screens started from this activity; onActivityResult branches on them.
     */
    private static final int REQUEST_PICK_IMAGE = 1000;
    private static final int REQUEST_ORDER_LIST = 1001;
    private static final int REQUEST_SATISFACTION = 1002;
    private static final int REQUEST_BIND_ORDER = 1003;

    /**
     * Launches directly, with no environment request first. The merchant id is stored as a String
     * so that loadIntentExtras can parse it. A groupId of -1 leaves the extra out, so the reader
     * falls back to its own default of -1. The portal flag makes requestChatEnv query by group
     * instead of by params.
     */
    public static void start(Activity activity, long merchantId, String normalName, int status, long groupId) {
        Intent intent = new Intent(activity, MMChatActivity.class);
        intent.putExtra(EXTRA_MERCHANT_ID, "" + merchantId);
        intent.putExtra(EXTRA_MERCHANT_NAME, normalName);
        intent.putExtra(EXTRA_MERCHANT_STATUS, status);
        if (groupId != -1)
            intent.putExtra(EXTRA_GROUP_ID, groupId);
        intent.putExtra(EXTRA_FROM_PORTAL, true);
        activity.startActivity(intent);
    }

    /**
     * Resolves the merchant through a one-off environment request built from params before opening
     * the screen; once open, the activity runs its own environment request again. Goods image,
     * price and name are passed on, and the order fields stay null.
     */
    public static void startFromMerchant(final Context context, final String params, final String title, final String goodsImage, final String goodsPrice, final String goodsName) {
        ChatEnvRequest request = new ChatEnvRequest(new ResponseCallback() {
            @Override
            public void onSuccess(int requestFrom, BaseResponse baseResponse, boolean fromCache, String extra) {
                // Only a successful MMInitChatEnvResponse with a non-null body leads to a launch.
                // Every other outcome ends in a toast, using the server's errorDesc when it is not
                // empty and the generic network message otherwise.
                if (baseResponse != null && baseResponse instanceof MMInitChatEnvResponse) {
                    MMInitChatEnvResponse response = (MMInitChatEnvResponse) baseResponse;
                    if (response.isOperationSuccessful()) {
                        MMChatEnvInfo info = response.getBody();
                        if (info != null) {
                            startIntent(context, params, "" + info.getMerchantID(), goodsImage, goodsPrice, goodsName, null, null, info.getMerchantName());
                        } else {
                            ToastUtils.getInstance().showToast(R.string.mm_net_error);
                        }
                    } else {
                        if (!CommonUtils.isEmpty(response.errorDesc))
                            ToastUtils.getInstance().showToast(response.errorDesc);
                        else
                            ToastUtils.getInstance().showToast(R.string.mm_net_error);
                    }
                } else {
                    ToastUtils.getInstance().showToast(R.string.mm_net_error);
                }
            }

            @Override
            public void onError(int requestFrom, int errorCode, String errorMsg, String extra) {
                ToastUtils.getInstance().showToast(R.string.mm_net_error);
            }
        });
        request.fromParams(params);
        request.execute();
    }

    /**
     * Same resolve-then-launch flow as startFromMerchant, but every goods and order extra is null,
     * so no goods info or order card is shown.
     */
    public static void startFromUser(final Activity activity, final String params) {
        ChatEnvRequest request = new ChatEnvRequest(new ResponseCallback() {
            @Override
            public void onSuccess(int requestFrom, BaseResponse baseResponse, boolean fromCache, String extra) {
                if (baseResponse != null && baseResponse instanceof MMInitChatEnvResponse) {
                    MMInitChatEnvResponse response = (MMInitChatEnvResponse) baseResponse;
                    if (response.isOperationSuccessful()) {
                        MMChatEnvInfo info = response.getBody();
                        if (info != null) {
                            startIntent(activity, params, "" + info.getMerchantID(), null, null, null, null, null, info.getMerchantName());
                        } else {
                            ToastUtils.getInstance().showToast(R.string.mm_net_error);
                        }
                    } else {
                        if (!CommonUtils.isEmpty(response.errorDesc))
                            ToastUtils.getInstance().showToast(response.errorDesc);
                        else
                            ToastUtils.getInstance().showToast(R.string.mm_net_error);
                    }
                } else {
                    ToastUtils.getInstance().showToast(R.string.mm_net_error);
                }
            }

            @Override
            public void onError(int requestFrom, int errorCode, String errorMsg, String extra) {
                ToastUtils.getInstance().showToast(R.string.mm_net_error);
            }
        });
        request.fromParams(params);
        request.execute();
    }

    /**
     * Same resolve-then-launch flow, carrying goods image and price plus order id and time. A
     * non-empty order id later makes the environment callback insert an order card.
     */
    public static void startFromGoods(final Context context, final String params, final String goodsImage, final String goodsPrice, final String orderId, final String orderTime) {
        ChatEnvRequest request = new ChatEnvRequest(new ResponseCallback() {
            @Override
            public void onSuccess(int requestFrom, BaseResponse baseResponse, boolean fromCache, String extra) {
                if (baseResponse != null && baseResponse instanceof MMInitChatEnvResponse) {
                    MMInitChatEnvResponse response = (MMInitChatEnvResponse) baseResponse;
                    if (response.isOperationSuccessful()) {
                        MMChatEnvInfo info = response.getBody();
                        if (info != null) {
                            startIntent(context, params, "" + info.getMerchantID(), goodsImage, goodsPrice, null, orderId, orderTime, info.getMerchantName());
                        } else {
                            ToastUtils.getInstance().showToast(R.string.mm_net_error);
                        }
                    } else {
                        if (!CommonUtils.isEmpty(response.errorDesc))
                            ToastUtils.getInstance().showToast(response.errorDesc);
                        else
                            ToastUtils.getInstance().showToast(R.string.mm_net_error);
                    }
                } else {
                    ToastUtils.getInstance().showToast(R.string.mm_net_error);
                }
            }

            @Override
            public void onError(int requestFrom, int errorCode, String errorMsg, String extra) {
                ToastUtils.getInstance().showToast(R.string.mm_net_error);
            }
        });
        request.fromParams(params);
        request.execute();
    }

    /**
     * Same as startFromGoods, but the screen is opened with startActivityForResult using the
     * caller's request code.
     */
    public static void startForResult(final Activity context, final int requestCode, final String params, final String goodsImage, final String goodsPrice, final String orderId, final String orderTime) {
        ChatEnvRequest request = new ChatEnvRequest(new ResponseCallback() {
            @Override
            public void onSuccess(int requestFrom, BaseResponse baseResponse, boolean fromCache, String extra) {
                if (baseResponse != null && baseResponse instanceof MMInitChatEnvResponse) {
                    MMInitChatEnvResponse response = (MMInitChatEnvResponse) baseResponse;
                    if (response.isOperationSuccessful()) {
                        MMChatEnvInfo info = response.getBody();
                        if (info != null) {
                            startIntentForResult(context, requestCode, params, "" + info.getMerchantID(), goodsImage, goodsPrice, null, orderId, orderTime, info.getMerchantName());
                        } else {
                            ToastUtils.getInstance().showToast(R.string.mm_net_error);
                        }
                    } else {
                        if (!CommonUtils.isEmpty(response.errorDesc))
                            ToastUtils.getInstance().showToast(response.errorDesc);
                        else
                            ToastUtils.getInstance().showToast(R.string.mm_net_error);
                    }
                } else {
                    ToastUtils.getInstance().showToast(R.string.mm_net_error);
                }
            }

            @Override
            public void onError(int requestFrom, int errorCode, String errorMsg, String extra) {
                ToastUtils.getInstance().showToast(R.string.mm_net_error);
            }
        });
        request.fromParams(params);
        request.execute();
    }

    /**
     * Null arguments are stored as null extras, which getStringExtra returns as null later. The
     * portal flag is not set, so the activity looks itself up by params.
     */
    private static void startIntent(Context context, String params, String merchantId, String goodsImage, String goodsPrice,
                                    String goodsName, String orderId, String orderTime, String merchantName) {
        Intent intent = new Intent(context, MMChatActivity.class);
        intent.putExtra(EXTRA_PARAMS, params);
        intent.putExtra(EXTRA_MERCHANT_ID, merchantId);
        intent.putExtra(EXTRA_GOODS_IMAGE, goodsImage);
        intent.putExtra(EXTRA_GOODS_PRICE, goodsPrice);
        intent.putExtra(EXTRA_GOODS_NAME, goodsName);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        intent.putExtra(EXTRA_ORDER_TIME, orderTime);
        intent.putExtra(EXTRA_MERCHANT_NAME, merchantName);
        context.startActivity(intent);
    }

    /**
     * Mirrors startIntent except for the launch call, so both must be changed together when an
     * extra is added.
     */
    private static void startIntentForResult(Activity activity, int requestCode, String params,
                                             String merchantId, String goodsImage, String goodsPrice,
                                             String goodsName, String orderId, String orderTime, String merchantName) {
        Intent intent = new Intent(activity, MMChatActivity.class);
        intent.putExtra(EXTRA_PARAMS, params);
        intent.putExtra(EXTRA_MERCHANT_ID, merchantId);
        intent.putExtra(EXTRA_GOODS_IMAGE, goodsImage);
        intent.putExtra(EXTRA_GOODS_PRICE, goodsPrice);
        intent.putExtra(EXTRA_GOODS_NAME, goodsName);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        intent.putExtra(EXTRA_ORDER_TIME, orderTime);
        intent.putExtra(EXTRA_MERCHANT_NAME, merchantName);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Kept because initHeader replaces this navigation's layout and looks up the header views
     * inside it.
     */
    @Override
    protected void setupNavigation(MMNavigation navigation) {
        this.navigation = navigation;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mm_activity_chat;
    }

    /**
     * With isNewIntent cleared, the first environment response keeps the adapter built in
     * initListView instead of replacing it.
     */
    @Override
    protected void initData() {
        Intent intent = getIntent();
        isNewIntent = false;
        loadIntentExtras(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        isNewIntent = true;
        loadIntentExtras(intent);
        if (chatAdapter != null)
            chatAdapter.clear();
        titleView2.setText(normalName);

        newMessageHint.setVisibility(View.GONE);
        storeIcon.setVisibility(View.GONE);
        requestChatEnv();

        // Clears the unread count for the conversation now shown, keyed by the newly loaded
        // merchant id.
        MerchantStore.getInstance().clearUnreadCount("" + merchantId, MMAdminUser.get().getUserId());
        MMGlobal.getInitImpl().getBridge().onReady();
    }

    /**
     * Every field is overwritten, so an extra missing from a new intent resets its field to null,
     * -1 or false rather than keeping the old value. A null intent leaves all fields as they were.
     */
    private void loadIntentExtras(Intent intent) {
        if (intent != null) {
            mParams = intent.getStringExtra(EXTRA_PARAMS);
            normalName = intent.getStringExtra(EXTRA_MERCHANT_NAME);
            merchantStatusCode = intent.getIntExtra(EXTRA_MERCHANT_STATUS, -1);
            // Long.parseLong throws NumberFormatException for null or non-numeric text. For
            // example, "123" gives 123, while a missing or "abc" id falls back to -1.
            try {
                merchantId = Long.parseLong(intent.getStringExtra(EXTRA_MERCHANT_ID));
            } catch (Exception e) {
                merchantId = -1L;
            }
            goodsImage = intent.getStringExtra(EXTRA_GOODS_IMAGE);
            goodsPrice = intent.getStringExtra(EXTRA_GOODS_PRICE);
            goodsName = intent.getStringExtra(EXTRA_GOODS_NAME);
            orderId = intent.getStringExtra(EXTRA_ORDER_ID);
            orderTime = intent.getStringExtra(EXTRA_ORDER_TIME);
            portalGroupId = intent.getLongExtra(EXTRA_GROUP_ID, -1);
            fromPortal = intent.getBooleanExtra(EXTRA_FROM_PORTAL, false);
        }
    }

    /**
     * Builds the UI in a fixed order: the bitmap cache must exist before initListView passes it to
     * the adapter, and initHeader must run first because the list and input code do not need the
     * header but later callbacks use its views.
     */
    @Override
    protected void setupViews() {
        // Restores stored merchant data only for a real id; -1 marks a missing or unparsable
        // extra.
        if (merchantId != -1)
            MerchantStore.getInstance().restoreMerchant(MMAdminUser.get().getUserId(), "" + merchantId);
        bitmapUtils = CommonUtils.createCache(this, TAG);
        initHeader();
        initListView();
        initInputBar();
        // 清除未读消息
        MerchantStore.getInstance().clearUnreadCount("" + merchantId, MMAdminUser.get().getUserId());
        MMGlobal.getInitImpl().getBridge().onReady();
    }

    /**
     * Starts the first environment request; its callback fills the title, the panel and the
     * history.
     */
    @Override
    protected void initPresenter() {
        requestChatEnv();
    }

    /**
     * Shows the chat input again, since a message with flow result 2 hides it, and reports the
     * resumed state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (inputBar != null)
            inputBar.getChatInput().setVisibility(View.VISIBLE);
        sendChatState(STATE_RESUMED);
    }

    /**
     * Replaces the navigation layout with the chat header before looking up its views, because the
     * ids exist only in that layout. The store icon opens merchantUrl through
     * chatListener.onCopyClick, and only once the environment response has supplied a non-empty
     * URL.
     */
    private void initHeader() {
        navigation.setLayout(R.layout.mm_nav_chat);
        navigation.findViewById(R.id.mm_tv_chat_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        storeIcon = (ImageView) navigation.findViewById(R.id.mm_iv_chat_store);
        storeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (merchantUrl != null && merchantUrl.length() > 0) {
                    chatListener.onCopyClick(merchantUrl);
                }
            }
        });
        newMessageHint = (TextView) navigation.findViewById(R.id.mm_tv_chat_news);
        // Opens the contact list with an empty argument.
        ImageView recordIcon = (ImageView) navigation.findViewById(R.id.mm_iv_chat_record);
        recordIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MMContactActivity.start(MMChatActivity.this, "");
            }
        });
        titleView2 = (TextView) navigation.findViewById(R.id.mm_tv_chat_title);
        showNavigation();
    }

    /**
     * Attaches the adapter, scrolls to the latest row, and sets pull-to-load-older history along
     * with taps and drags that collapse the input panel.
     */
    private void initListView() {
        listView = (MMChatPullToReFreshListView) findViewById(R.id.lv_chat_list);
        chatAdapter = new ChatMessageAdapter(this, bitmapUtils, chatListener,
                goodsImage, goodsPrice, goodsName, merchantId, MMAdminUser.get().getUserId());
        listView.setAdapter(chatAdapter);
        scrollToBottom();

        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setHeadTime("");
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The first row's uuid is captured before loadHistory prepends older rows, so the
                // list can reselect that row afterwards and keep its place. For example, if 20
                // older rows are added, indexOfUuid returns 20.
                final String firstUuid = chatAdapter.getFirstMessageUuid();
                // showLoadMore is never reassigned after its initial value of true, so this always
                // passes false.
                chatAdapter.loadHistory(false, !showLoadMore);

                // Posted so the reselection and the end of the refresh happen after loadHistory's
                // changes.
                ThreadUtils.post2(new Runnable() {
                    @Override
                    public void run() {
                        if (firstUuid != null) {
                            listView.getRefreshableView().setSelection(chatAdapter.indexOfUuid(firstUuid));
                        }
                        listView.onRefreshComplete();
                        listView.setHeadTime("");
                    }
                });
            }
        });
        // Any tap on a row collapses the emoji or "+" panel.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                inputBar.reset();
            }
        });
        // Only the start of a finger drag resets the input bar; flings and idle states are
        // ignored.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_TOUCH_SCROLL:
                        inputBar.reset();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Builds the "+" panel from merchantOnline and evaluated, which are still false at this point.
     * updateKeyboard rebuilds it once the environment or a message supplies real values.
     */
    private void initInputBar() {
        inputBar = (MMEmoticonsKeyBoard) findViewById(R.id.mm_chat_inputbar);
        // 初始化"+"面板
        keyboardPanel = new ChatMoreView(this, portalListener, merchantOnline, evaluated);
        inputBar.setPanel(keyboardPanel);
        inputBar.getEtChat().setFocusable(true);
        inputBar.getEtChat().setFocusableInTouchMode(true);
        // When the input box changes size, for example as the soft keyboard opens, the list jumps
        // back to the newest message.
        inputBar.getEtChat().setOnSizeChangedListener(new MMEmoticonsEditText.SizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                scrollToBottom();
            }
        });
        // The send button routes through sendTextMessage, which applies all the checks before
        // anything is sent.
        inputBar.getBtnSend().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTextMessage();
            }
        });
        /*表情相关初始化*/
        initEmoticons();
    }

    /**
     * Reloads the emoji data first, because the views, the indicator count and the pager all
     * depend on the number of pages it produces.
     */
    private void initEmoticons() {
        clearEmojiCache();
        initEmojiViews();
        initEmojiIndicator();
        initEmojiPager();
    }

    /**
     * Creates one grid per emoji page, with this activity as the click listener, so selections
     * arrive in onEmojiSelected and delete.
     */
    private void initEmojiViews() {
        for (int i = 0; i < EmojiManager.getInstance().emojiPages.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.mm_chat_emoji_gridview, null);
            GridView gridView = (GridView) view.findViewById(R.id.mm_chat_emoji_gridview);
            EmojiAdapter adapter = new EmojiAdapter(this, EmojiManager.getInstance().emojiPages.get(i));
            adapter.setEmojiClickListener(this);
            gridView.setAdapter(adapter);
            emojiViews.add(view);
        }
    }

    /**
     * Returns the listener through which the base activity delivers login, message, send-failure
     * and status events to this screen.
     */
    @Override
    protected DefaultMessageListener createEventListener() {
        return new DefaultMessageListener() {

            // After a login change, the resumed state is sent again so the server knows this chat
            // is in the foreground.
            @Override
            public void onLoginChanged() {
                super.onLoginChanged();
                sendChatState(STATE_RESUMED);
            }

            @Override
            public void onMessageReceived(MMMessageBean message, String content, int groupId, boolean isFromHistory) {
                super.onMessageReceived(message, content, groupId, isFromHistory);
                if (content != null && content.equals("" + merchantId)) {
                    MerchantStore.getInstance().clearUnreadCount("" + merchantId, MMAdminUser.get().getUserId());
                    // Messages of data type 30 are dispatched by flow result. Result 0 goes only
                    // to the adapter. Result 1 also shows the input, sets the online icon and
                    // clears evaluated and chatBlocked. Result 2 hides the input and sets the
                    // offline icon. Result 3 only shows its tips as a toast. Result 4 sets the
                    // offline icon. Any other result is ignored.
                    if (message.getDatatype() == 30) {
                        switch (message.getFlowSuccess()) {
                            case 0:
                                chatAdapter.handleSendResult(message);
                                break;
                            case 1:
                                inputBar.getChatInput().setVisibility(View.VISIBLE);
                                chatAdapter.handleSendResult(message);
                                titleView2.setCompoundDrawablesWithIntrinsicBounds(onlineDrawable, null, null, null);
                                evaluated = false;
                                chatBlocked = false;
                                break;
                            case 2:
                                inputBar.getChatInput().setVisibility(View.GONE);
                                chatAdapter.handleSendResult(message);
                                titleView2.setCompoundDrawablesWithIntrinsicBounds(offlineDrawable, null, null, null);
                                break;
                            case 3:
                                ToastUtils.getInstance().showToast(message.getTips());
                                break;
                            case 4:
                                titleView2.setCompoundDrawablesWithIntrinsicBounds(offlineDrawable, null, null, null);
                                chatAdapter.handleSendResult(message);
                                break;
                        }
                    } else if (message.getDatatype() == 7) {
                        String pendingUuid = chatAdapter.getPendingUuid();
                        if (pendingUuid != null && pendingUuid.length() > 0) {
                            chatAdapter.removeMessage(pendingUuid);
                            chatAdapter.setShowOrderCard(false);
                        }
                        chatAdapter.addMessage(message);
                    } else {
                        chatAdapter.addMessage(message);
                    }
                    // For chats without a merchant id, each type-30 message also rebuilds the "+"
                    // panel: merchantOnline is true only for flow result 1.
                    if (merchantId <= 0 && message.getDatatype() == 30) {
                        if (message.getFlowSuccess() == 1) {
                            merchantOnline = true;
                        } else {
                            merchantOnline = false;
                        }
                        updateKeyboard(merchantOnline, evaluated);
                    }
                } else {
                    // The hint depends on the unread count of the conversation that received the
                    // message, not of the one on screen.
                    if (MerchantStore.getInstance().getUnreadCount(content, MMAdminUser.get().getUserId()) > 0)
                        newMessageHint.setVisibility(View.VISIBLE);
                    else
                        newMessageHint.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSendFailed(int operationId, String errorMessage) {
                super.onSendFailed(operationId, errorMessage);
                MMChatActivity.this.errorMessage = errorMessage;
                if (operationId == 2) {
                    ToastUtils.getInstance().showToast(MMChatActivity.this.errorMessage);
                    chatBlocked = true;
                }
            }

            @Override
            public void onMessageStatusChanged(String replyFromId, String replyToId, long sendTime, int status) {
                super.onMessageStatusChanged(replyFromId, replyToId, sendTime, status);
                if (status != 0) {
                    chatAdapter.updateSendState(replyFromId, sendTime, status);
                } else {
                    MMMessageBean bean = MessageDao.getInstance().queryMessage(MMAdminUser.get().getUserId(), "" + merchantId, replyFromId);
                    if (!skipNextSend)
                        chatAdapter.addMessage(bean);
                    else
                        skipNextSend = false;
                }
            }
        };
    }

    /**
     * Empties and reloads the shared emoji lists, so calling this again does not pile up duplicate
     * pages in the singleton.
     */
    public void clearEmojiCache() {
        EmojiManager.getInstance().getEmojis().clear();
        EmojiManager.getInstance().emojiPages.clear();
        EmojiManager.getInstance().loadEmojis();
    }

    /**
     * The indicator gets one dot per emoji page and starts on the first.
     */
    private void initEmojiIndicator() {
        inputBar.getChatEmojiIndicator().setTotalCount(EmojiManager.getInstance().emojiPages.size());
        inputBar.getChatEmojiIndicator().setCurrentItem(0);
    }

    /**
     * Sets the pager to the page views and resets the local position to 0. During a drag,
     * onPageScrolled reports the leftmost visible page, so the indicator follows the finger rather
     * than waiting for a settled selection.
     */
    private void initEmojiPager() {
        inputBar.getChatEmojiViewPager().setAdapter(new ViewListPagerAdapter(emojiViews));
        inputBar.getChatEmojiViewPager().setCurrentItem(0);
        currentEmojiPage = 0;
        inputBar.getChatEmojiViewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentEmojiPage = position;
                inputBar.getChatEmojiIndicator().setCurrentItem(currentEmojiPage);
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    // 点击发送消息
    public void sendTextMessage() {
        // Checks run in this order: portal configs present, network down (which also schedules a
        // job for when the network returns), empty text, sending blocked, and external link. Only
        // text that passes all of them reaches ChatSender, and the input is cleared only after
        // sending.
        if (!CommonUtils.isEmpty(portalConfigs)) {
            ToastUtils.getInstance().showToast(R.string.mm_chat_portal_title);
            return;
        }
        String text = inputBar.getEtChat().getText().toString();
        if (!CommonUtils.isNetworkAvailable(mContext)) {
            MMNetReceiver.getInstance().scheduleNetJob(this);
            ToastUtils.getInstance().showToast("啊哦，网络有些不稳定");
            return;
        }
        if (CommonUtils.isEmpty(text))
            return;
        if (chatBlocked) {
            ToastUtils.getInstance().showToast(errorMessage);
            return;
        }
        // 检查是否包含外部链接
        if (EmoticonParser.getInstance().isExternalLink(text)) {
            ToastUtils.getInstance().showToast(mContext.getResources().getString(R.string.mm_chat_not_fn_link));
            return;
        }

        skipNextSend = false;
        // Chat type 0 is used for a real merchant id above 0 and type 1 otherwise; the same rule
        // appears at every send site in this class.
        int chatType = merchantId > 0 ? 0 : 1;
        // Emoji image tags in the text are converted to their text form before sending.
        ChatSender.getInstance().sendChatMessage(EmoticonParser.getInstance().replacePngTagsWithGifText(text), "" + merchantId, chatType, groupId);
        inputBar.getEtChat().setText("");
    }

    // 发送图片消息
    public void sendImageMessage(String path) {
        if (!CommonUtils.isEmpty(portalConfigs)) {
            ToastUtils.getInstance().showToast(R.string.mm_chat_portal_title);
            return;
        }
        File mImgFile = new File(path);
        if (!mImgFile.exists()) {
            ToastUtils.getInstance().showToast("无法发送该图片");
            return;
        }
        skipNextSend = false;
        int chatType = merchantId > 0 ? 0 : 1;
        ChatSender.getInstance().sendReplyMessage(path, "" + merchantId, chatType, groupId);
    }

    /**
     * requestLayout followed by a posted selection makes the jump use the row count after the
     * pending layout, and count - 1 is the newest row.
     */
    public void scrollToBottom() {
        listView.requestLayout();
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.getRefreshableView().setSelection(listView.getRefreshableView().getCount() - 1);
            }
        });
    }

    /**
     * Integer.parseInt throws NumberFormatException for null and for non-numeric text, so for
     * example "1" gives 1, while null or "x" gives 0, which is treated as offline.
     */
    private static int parseStatus(String status) {
        try {
            return Integer.parseInt(status);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return EmoticonPanelHelper.isPanelVisible(MMChatActivity.this) ? inputBar.handleKeyEvent(event) || super.dispatchKeyEvent(event) : super.dispatchKeyEvent(event);
    }

    /**
     * 表情选中回调
     */
    @Override
    public void onEmojiSelected(String key) {
        String text = inputBar.getEtChat().getText().toString();
        if (null != text && text.length() >= 386) {
            return;
        }
        int selectionStart = inputBar.getEtChat().getSelectionStart();
        inputBar.getEtChat().getText().insert(selectionStart, EmoticonParser.getInstance().emojiToSpannable(mContext, key));
    }

    /**
     * 删除按钮回调
     */
    @Override
    public void delete() {
        EmoticonParser.getInstance().sendDeleteKey(inputBar);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null)
            return;
        switch (requestCode) {
            case REQUEST_PICK_IMAGE:
                // flags: 1 多张图片，2 单张图片
                int requestType = data.getFlags();
                if (requestType == 1) {
                    ArrayList<String> paths = data.getStringArrayListExtra("image");
                    for (String path : paths) {
                        sendImageMessage(path);
                    }
                } else if (requestType == 2) {
                    if (!CommonUtils.isNetworkAvailable(mContext)) {
                        MMNetReceiver.getInstance().scheduleNetJob(this);
                        ToastUtils.getInstance().showToast("啊哦，网络有些不稳定");
                        return;
                    }
                    sendImageMessage(data.getStringExtra("path"));
                }
                break;
            case REQUEST_ORDER_LIST:
                String goodsImage = data.getStringExtra("image");
                String orderId = data.getStringExtra("orderId");
                String price = data.getStringExtra("price");
                String orderTime = data.getStringExtra("time");
                if (!CommonUtils.isEmpty(orderId)) {
                    // Set before the card is added locally, so the status-0 echo of the order id
                    // sent next does not add a second row.
                    skipNextSend = true;
                    chatAdapter.addOrderMessage(goodsImage, orderId, price, orderTime);
                    int chatType = merchantId > 0 ? 0 : 1;
                    ChatSender.getInstance().sendChatMessage(orderId, "" + merchantId, chatType, groupId);
                }
                break;
            case REQUEST_SATISFACTION:
                // The panel is rebuilt with evaluated set, and the "+" item for satisfaction
                // returns early from now on.
                evaluated = true;
                updateKeyboard(merchantOnline, evaluated);
                skipNextSend = false;
                String msg = data.getStringExtra("satisfaction");
                int chatType2 = merchantId > 0 ? 0 : 1;
                ChatSender.getInstance().sendTypedMessage(msg, String.valueOf(merchantId), chatType2, groupId);
                break;
            case REQUEST_BIND_ORDER:
                String orderId1 = data.getStringExtra("orderId");
                String orderTime1 = data.getStringExtra("time");
                String goodsImage1 = data.getStringExtra("image");
                String goodsPrice = data.getStringExtra("price");
                if (!CommonUtils.isEmpty(orderId1)) {
                    // Stored on the fields so that the environment callback for the queue request
                    // adds the order card through its order-id branch.
                    this.orderId = orderId1;
                    this.goodsPrice = goodsPrice;
                    this.goodsImage = goodsImage1;
                    this.orderTime = orderTime1;
                    // The progress dialog is dismissed in both branches of envResponseCallback.
                    // requestQueue(null) still joins the queue when no order was chosen.
                    ProgressDialogUtils.showDialog(this, false);
                    requestQueue(orderId1);
                } else {
                    ProgressDialogUtils.showDialog(this, false);
                    requestQueue(null);
                }
                break;
        }
    }

    /**
     * The panel cannot be updated in place: it is reset and replaced with a new ChatMoreView built
     * from the given flags.
     */
    public void updateKeyboard(boolean hadOffering, boolean isHadEvaluated) {
        inputBar.resetPanel();
        keyboardPanel = new ChatMoreView(this, portalListener, hadOffering, isHadEvaluated);
        inputBar.setPanel(keyboardPanel);
    }

    /**
     * Chat type is 1 for merchant ids of 0 or below and 0 otherwise, matching the send paths.
     */
    public void sendChatState(int state) {
        ChatSender.getInstance().sendCustomPacket("" + merchantId, merchantId <= 0 ? 1 : 0, groupId, state);
    }

    @Override
    protected void onStop() {
        sendChatState(STATE_STOPPED);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommonUtils.closeCache(bitmapUtils);
        bitmapUtils = null;
        if (chatRequest != null) {
            chatRequest.destory();
        }
        EmoticonParser.getInstance().releaseEmoticons();
    }

    /**
     * One request object is created lazily and shared with requestQueue. Portal launches query by
     * merchant, group and order, while other launches use the params string. The argument 0 comes
     * back to the callback as requestFrom, which then loads the portal configs.
     */
    public void requestChatEnv() {
        if (chatRequest == null) {
            chatRequest = new ChatEnvRequest(envResponseCallback);
        }
        if (fromPortal) {
            chatRequest.fromGroup(merchantId, portalGroupId, orderId);
        } else {
            chatRequest.fromParams(mParams);
        }
        chatRequest.execute(0);
    }

    /**
     * Queues into portalGroupId with merchant -1 and the optional order id. The tag 1 makes the
     * callback clear portalConfigs, which unblocks sending.
     */
    public void requestQueue(String orderId) {
        if (chatRequest == null) {
            chatRequest = new ChatEnvRequest(envResponseCallback);
        }
        chatRequest.fromGroup(-1, portalGroupId, orderId);
        chatRequest.execute(1);
    }

    /**
     * 聊天消息列表回调
     */
    private ChatCallback chatListener = new ChatCallback() {

        // Opens the image viewer at the clicked URL's position among the adapter's images, falling
        // back to the first image when the URL is not in the list.
        @Override
        public void onLinkClick(String url) {
            ArrayList<String> list = chatAdapter.getImageList();
            int index = list.indexOf(url);
            if (index < 0)
                index = 0;
            if (index > list.size() - 1)
                index = 0;
            MMBigImageScanActivity.start(MMChatActivity.this, index, list, 1);
        }

        @Override
        public void onAvatarClick(String scoreCount) {
            int chatType = merchantId > 0 ? 0 : 1;
            ChatSender.getInstance().sendTypedMessage(scoreCount, String.valueOf(merchantId), chatType, groupId);
            evaluated = true;
            // 评分后立即隐藏卡片
            chatAdapter.setShowOrderCard(!evaluated);
            // 本地更新键盘
            updateKeyboard(merchantOnline, evaluated);
        }

        @Override
        public void onMediaInfo(String mediaKey, String secretid, int secretType, int secretLen) {
            ChatSender.getInstance().sendChatMessage(mediaKey, secretid, secretType, groupId);
        }

        @Override
        public void onCopyClick(String url) {
            if (url != null && url.length() > 0)
                MMGlobal.getInitImpl().setAppWebActivity(MMChatActivity.this, url);
        }

        @Override
        public void onRecallClick(String url) {
            MMGlobal.getInitImpl().setMerDetailActivity(MMChatActivity.this, url);
        }

        @Override
        public void onMessageUpdated(MMMessageBean bean, boolean isTextContent) {
            chatAdapter.setStateByUuid(1, bean.getUuid());
            chatAdapter.rebuildRows();
            String to = bean.getMerchantId();
            // This local groupId holds the chat type and shadows the field, so the real group id
            // is read through MMChatActivity.this.groupId.
            int groupId;
            if (to.equals("-1") || to.equals("0")) {
                groupId = 1;
            } else {
                groupId = 0;
            }
            if (isTextContent) {
                String msg = EmoticonParser.getInstance().replacePngTagsWithGifText(bean.getData());
                ChatSender.getInstance().sendChatMessageWithId(msg, to, groupId, MMChatActivity.this.groupId, bean.getUuid(), bean.getSend_time());
            } else {
                ChatSender.getInstance().sendReplyMessageWithId(bean.getData(), to, groupId, MMChatActivity.this.groupId, bean.getUuid(), bean.getSend_time());
            }
        }

        @Override
        public void onPortalConfigLoaded(MMPortalConfig config) {
            portalGroupId = config.getGroupID();
            if ("1".equals(config.getIsBindUserOrder())) {
                MMOrderListActivity.startForRefund(MMChatActivity.this, REQUEST_BIND_ORDER);
            } else {
                ProgressDialogUtils.showDialog(MMChatActivity.this, false);
                requestQueue(null);
            }
        }
    };

    /**
     * +号面板监听
     */
    private ChatMoreView.ChatMoreItemListener portalListener = new ChatMoreView.ChatMoreItemListener() {

        @Override
        public void onItemSelected(int what) {
            switch (what) {
                case 1:
                    if (!CommonUtils.isEmpty(portalConfigs)) {
                        ToastUtils.getInstance().showToast(R.string.mm_chat_portal_title);
                        return;
                    }
                    Intent intent = new Intent(MMChatActivity.this, MMImgGalleryActivity.class);
                    startActivityForResult(intent, REQUEST_PICK_IMAGE);
                    break;
                case 2:
                    if (!CommonUtils.isEmpty(portalConfigs)) {
                        ToastUtils.getInstance().showToast(R.string.mm_chat_portal_title);
                        return;
                    }
                    MMOrderListActivity.startForMerchant(MMChatActivity.this,
                            merchantId, REQUEST_ORDER_LIST);
                    break;
                case 3:
                    if (!CommonUtils.isEmpty(portalConfigs)) {
                        ToastUtils.getInstance().showToast(R.string.mm_chat_portal_title);
                        return;
                    }
                    if (evaluated)
                        return;
                    Intent satisfactionIntent = new Intent(MMChatActivity.this, MMSatisfactionActivity.class);
                    startActivityForResult(satisfactionIntent, REQUEST_SATISFACTION);
                    break;
            }
        }
    };

    /**
     * 初始化聊天环境回调
     */
    private ResponseCallback envResponseCallback = new ResponseCallback() {

        @Override
        public void onSuccess(int requestFrom, BaseResponse baseResponse, boolean fromCache, String extra) {
            // Both outcomes dismiss the progress dialog shown before requestQueue; it is dismissed
            // only if it belongs to this activity.
            ProgressDialogUtils.fadeOutIfSameContext(MMChatActivity.this);
            if (baseResponse != null) {
                if (baseResponse.isOperationSuccessful()) {
                    if (MerchantStore.getInstance().getUnreadCount("" + merchantId, MMAdminUser.get().getUserId()) <= 0)
                        newMessageHint.setVisibility(View.GONE);
                    else
                        newMessageHint.setVisibility(View.VISIBLE);
                    // The body is cast to MMChatEnvInfo without a check, and its group id is used
                    // by every later send and state packet.
                    MMChatEnvInfo env = (MMChatEnvInfo) baseResponse.getBody();
                    groupId = env.getGroupId();
                    // 新的Intent进入时重建adapter
                    if (isNewIntent) {
                        isNewIntent = false;
                        chatAdapter = new ChatMessageAdapter(MMChatActivity.this, bitmapUtils,
                                chatListener, goodsImage, goodsPrice, goodsName, merchantId, MMAdminUser.get().getUserId());
                        listView.setAdapter(chatAdapter);
                        scrollToBottom();
                        evaluated = false;
                    }
                    // Names shorter than 10 characters are shown whole. Longer ones keep the first
                    // 10 characters plus "...": a 12-character name shows 10 characters and "...",
                    // and a name of exactly 10 characters also gets "...".
                    if (env.getMerchantID() > 0) {
                        storeIcon.setVisibility(View.VISIBLE);
                        String temp = env.getMerchantName();
                        if (temp != null && temp.length() > 0) {
                            if (temp.length() < 10)
                                titleView2.setText(temp);
                            else
                                titleView2.setText(temp.substring(0, 10) + "...");
                        }
                    } else {
                        storeIcon.setVisibility(View.GONE);
                        titleView2.setText(R.string.mm_chat_title);
                    }
                    merchantUrl = env.getMerchantURL();
                    // With a real merchant, only a status that parses to 1 counts as online, and
                    // evaluated is taken from the server. Without one, the panel is rebuilt only
                    // while a chat is in progress.
                    if (env.getMerchantID() > 0) {
                        int onlineStatus = parseStatus(env.getMerchantStatus());
                        if (onlineStatus == 1) {
                            merchantOnline = true;
                        } else {
                            merchantOnline = false;
                        }
                        evaluated = env.isEvaluate();
                        updateKeyboard(merchantOnline, evaluated);
                    } else if (env.isChatting()) {
                        updateKeyboard(env.isChatting(), env.isEvaluate());
                    }
                    // 展示排队中信息
                    String queueMsg = env.getQueueMsg();
                    // A queue notice is shown as a locally built type-30 message with the server
                    // time and a fresh uuid, passed through the same handleSendResult path as
                    // pushed results.
                    if (env.isQueuing() && queueMsg != null && queueMsg.length() > 0) {
                        MMMessageBean bean = new MMMessageBean(MMAdminUser.get().getUserId(), "" + env.getMerchantID(), 30, "", "", queueMsg, 0);
                        bean.setSend_time(MMAdminUser.get().getServerTime());
                        bean.setUuid(CommonUtils.getUUID());
                        chatAdapter.handleSendResult(bean);
                    }
                    // Any unfinished complaint, ongoing chat or queue turns the default-conference
                    // flag off before it is passed to loadHistory.
                    boolean isDefaultConference = true;
                    if (env.isHasUnFinishedComplaint() || env.isChatting() || env.isQueuing())
                        isDefaultConference = false;

                    // 商家状态判空
                    merchantStatus = env.getMerchantStatus();
                    if (merchantStatus == null) {
                        merchantStatus = "0";
                    }
                    onlineDrawable = getResources().getDrawable(R.drawable.mm_chat_on_line);
                    offlineDrawable = getResources().getDrawable(R.drawable.mm_chat_off_line);
                    titleView2.setCompoundDrawablesWithIntrinsicBounds(parseStatus(merchantStatus) == 1 ? onlineDrawable : offlineDrawable, null, null, null);
                    chatAdapter.setSkuUrl(env.getSkuUrl());
                    // A non-empty order id from the intent or from an order binding adds a local
                    // order card. skipNextSend drops the first status-0 echo so the card is not
                    // shown twice.
                    if (!CommonUtils.isEmpty(orderId)) {
                        skipNextSend = true;
                        chatAdapter.addOrderMessage(goodsImage, orderId, goodsPrice, orderTime);
                    }

                    String secretId = env.getUuid();
                    // The response uuid becomes ChatSender's session id for the messages sent
                    // after this point.
                    ChatSender.getInstance().setSessionId(secretId);

                    // A request tagged 0 (from requestChatEnv) stores the server's portal configs,
                    // which block sending; a request tagged 1 (from requestQueue) clears them.
                    if (requestFrom == 0) {
                        portalConfigs = env.getConfigList();
                        chatAdapter.setPortalConfigs(portalConfigs);
                    } else if (requestFrom == 1) {
                        portalConfigs = null;
                        chatAdapter.setPortalConfigs(portalConfigs);
                    }
                    // History is loaded last, after the adapter has its sku URL and portal
                    // configs.
                    chatAdapter.loadHistory(isDefaultConference, showLoadMore);
                } else {
                    // A response that reports failure hides the store icon and shows the init
                    // error, and loads no history.
                    storeIcon.setVisibility(View.GONE);
                    ToastUtils.getInstance().showToast(mContext.getResources().getString(R.string.mm_chat_init_error));
                }
            }
        }

        @Override
        public void onError(int requestFrom, int errorCode, String errorMsg, String extra) {
            ProgressDialogUtils.fadeOutIfSameContext(MMChatActivity.this);
            chatAdapter.loadHistory(true, showLoadMore);
            ToastUtils.getInstance().showToast(mContext.getResources().getString(R.string.mm_chat_init_error));
        }
    };
}
