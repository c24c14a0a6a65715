/*
 * Hosts a WebView page whose address comes from the launching intent's "content" extra, and lets
 * page scripts drive the native title bar. The JavaScript bridge and the web view client both hold
 * the same MessageHandler, so script and page events become messages handled on the main thread.
 * There they set the title, configure the share or edit action button, switch between title and
 * search mode, show or hide the loading indicator, load URLs or show the error page. An empty URL
 * shows the error page instead of setting up the WebView, and that page's retry button sets the
 * WebView up later. The confirm button closes the activity only after the page has sent
 * MSG_ENABLE_FINISH.
 */
package com.calmebex.market.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.calmebex.market.R;
import com.calmebex.market.application.BaseApplication;
import com.calmebex.market.common.observer.RefreshObservable;
import com.calmebex.market.model.JsBtnItem;
import com.calmebex.market.model.JsBtnValue;
import com.calmebex.market.model.JsNavigationBtn;
import com.calmebex.market.share.ShareActivity;
import com.calmebex.market.track.olds.TrackObject;
import com.calmebex.market.track.olds.TrackUtils;
import com.calmebex.market.unused.loading.LoadingHelper;
import com.calmebex.market.utils.BridgeWebViewClient;
import com.calmebex.market.utils.Constant;
import com.calmebex.market.utils.FNJSBridge;
import com.calmebex.market.utils.NetworkUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.view.ClearEditText;
import com.lidroid.xutils.BitmapUtils;

/**
 * Implements UncaughtExceptionHandler by passing each throwable, with this activity, to
 * Constant.handleException.
 */
public class AppWebActivity extends BaseActivity implements Thread.UncaughtExceptionHandler {

    private BitmapUtils bitmapUtils;

    public static final int CODE_105 = 105;
    public static final int CODE_106 = 106;
    public static final int REQUEST_REFRESH_URL = 1001;
    /**
     * These are the Message.what values that MessageHandler switches on; a what value with no case
     * there, such as CODE_101, falls to the default branch and reloads the current page.
     */
    public static final int MSG_SET_TITLE = 1; // 页面title

    public static final int MSG_SHARE_BUTTON = 2; // 分享
    public static final int MSG_SHARE_BUTTON_EDITOR = 3; // 编辑
    public static final int MSG_LOAD_URL = 5; // 修改页面URL
    public static final int MSG_NOTIFY_OBSERVERS = 6; // 通知观察者
    public static final int MSG_START_LOADING = 7; // 显示加载提示
    public static final int MSG_REFRESH_SESSION = 8;
    public static final int MSG_CANCEL_LOADING = 9; // 取消加载提示
    public static final int MSG_SHOW_SEARCH = 10; // 搜索
    public static final int MSG_SHOW_TITLE = 11; // 取消搜索
    public static final int MSG_PAGE_PARAM = 12; // 进入页面
    public static final int MSG_SET_SEARCH_HINT = 13;// 搜索 hint
    public static final int MSG_ENABLE_FINISH = 14;
    public static final int MSG_DIAL = 15;
    public static final int MSG_SHOW_ERROR = 16;

    public static final int CODE_101 = 101;
    public static final int CODE_102 = 102;
    public static final int CODE_103 = 103;
    public static final int CODE_104 = 104;
    /**
     * Shares value 4 with the message codes and is handled as one: it shows the
     * sec_kill_alarm_cancel_msg toast.
     */
    public static final int TYPE_TOAST = 4;

    /**
     * Page scripts reach jsBridge under this global name once setupWebView has registered it.
     */
    public static final String JS_BRIDGE_NAME = "FNJSBridge";
    /**
     * A Handler built with no looper binds to the constructing thread, which is the main thread
     * for an activity, so every bridge message runs on the UI thread. It must be declared before
     * the two fields below, because field initializers run in order and they capture it.
     */
    private final MessageHandler messageHandler = new MessageHandler();
    private BridgeWebViewClient webViewClient = new BridgeWebViewClient(this, messageHandler);
    private WebChromeClient chromeClient = new WebChromeClient();
    private FNJSBridge jsBridge = new FNJSBridge(messageHandler);

    WebView webView;
    private TextView titleView;
    private TextView backView;
    private ImageView actionView;
    private TextView sureButton;
    ClearEditText searchView;

    private LinearLayout maskView;

    private WebSettings webSettings;

    private String cachePath = BaseApplication.appDir + "/webViewCache ";
    private String url;
    private int type = 0;

    /**
     * Cleared by recordChannel the first time the stored URL contains channelId; after that it
     * stays false.
     */
    private boolean isFirstPage = true;
    /**
     * When true, back() opens MainActivity before finishing.
     */
    private boolean isSeckill;
    /**
     * True while the search field has focus; the back key then leaves search instead of going back
     * in history.
     */
    boolean isSearching;

    private RelativeLayout navBtnsLayout;
    private LinearLayout navBtnsContainer;
    /**
     * Copied from the latest navigation-button JSON and passed to ShareActivity as the
     * "isAddTitle" string.
     */
    private int isStore = 0;

    @SuppressLint({"JavascriptInterface", "HandlerLeak", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_web);

        bitmapUtils = new BitmapUtils(this);
        init();

    }

    /**
     * Reads the extras, binds the views, then either shows the error page or configures the
     * WebView, and finally may show a loading indicator and send a visit track event.
     */
    private void init() {
        Intent intent = getIntent();
        url = intent.getStringExtra("content");
        type = intent.getIntExtra("type", 0);
        isSeckill = intent.getBooleanExtra("isSeckill", false);
        backView = (TextView) findViewById(R.id.back);

        titleView = (TextView) findViewById(R.id.title);
        actionView = (ImageView) findViewById(R.id.action);
        sureButton = (TextView) findViewById(R.id.sureBtn);
        searchView = (ClearEditText) findViewById(R.id.searchView);
        maskView = (LinearLayout) findViewById(R.id.mask);
        navBtnsLayout = (RelativeLayout) findViewById(R.id.rl_btns);
        navBtnsContainer = (LinearLayout) findViewById(R.id.btns);
        // Alpha 200 of 255 leaves the search mask mostly opaque.
        maskView.getBackground().setAlpha(200);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishIfAllowed();
            }
        });

        actionView.setOnClickListener(new NavButtonClickListener());

        titleView.setText("");
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        webView = (WebView) findViewById(R.id.webView);
        niuniuImage = (ImageView) findViewById(R.id.iv_niuniu);
        noOrderButton = (Button) findViewById(R.id.btn_no_order);
        noOrderText = (TextView) findViewById(R.id.tv_no_order_lineone);
        // The error placeholder views start hidden; showErrorPage reveals them.
        niuniuImage.setVisibility(View.INVISIBLE);
        noOrderButton.setVisibility(View.GONE);
        noOrderText.setVisibility(View.INVISIBLE);
        // With no URL, setupWebView never runs, so webSettings stays null; the retry button and
        // onDestroy both test for that.
        if (Utils.isEmpty(url)) {
            showErrorPage();
        } else {
            setupWebView();
        }
        // 秒杀页面显示加载提示
        if (!Utils.isEmpty(url)
                && url.contains("seckill/index.html")) {
            // The message is queued and handled later on the main thread, where startLoading shows
            // the indicator only while isResumed is true.
            messageHandler.obtainMessage(MSG_START_LOADING, true).sendToTarget();
        }
        if (getIntent().getExtras().getBoolean("track", false) && !Utils.isEmpty(url)) {
            int indexOf = url.lastIndexOf("?");
            String url2 = indexOf == -1 ? url : url.substring(0, indexOf);
            TrackObject trackObject = new TrackObject();
            trackObject.setEventID("visit_promotions_web_activity").setParam(url2);
            TrackUtils.trackEvent(trackObject);
        }
    }

    private ImageView niuniuImage;
    private TextView noOrderText;
    private Button noOrderButton;

    /**
     * Replaces the WebView with the placeholder image, text and retry button, and sets the error
     * title.
     */
    private void showErrorPage() {
        webView.setVisibility(View.GONE);
        niuniuImage.setVisibility(View.VISIBLE);
        noOrderText.setVisibility(View.VISIBLE);
        noOrderButton.setVisibility(View.VISIBLE);
        noOrderText.setText("抱歉~页面无法访问...\n让牛牛带你一起逛逛吧");
        titleView.setText("页面无法访问");
        noOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The session is refreshed on every tap, but with an empty URL the placeholder
                // stays and nothing is loaded.
                NetworkUtils.refreshSession(AppWebActivity.this);
                if (Utils.isEmpty(url)) {
                    return;
                }
                webView.setVisibility(View.VISIBLE);
                niuniuImage.setVisibility(View.INVISIBLE);
                noOrderText.setVisibility(View.INVISIBLE);
                noOrderButton.setVisibility(View.GONE);
                // A null webSettings means the WebView was never configured, so the first
                // successful retry runs the full setup instead of a plain reload.
                if (webSettings == null) {
                    setupWebView();
                } else {
                    webView.loadUrl(url);
                }
            }
        });
    }

    /**
     * Wires the client, chrome client and bridge, then applies settings, all before the URL is
     * loaded.
     */
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void setupWebView() {
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
        webView.addJavascriptInterface(jsBridge, JS_BRIDGE_NAME);
        jsBridge.setContext(this);
        // Passing true also clears the disk cache, so each setup starts from an empty cache.
        webView.clearCache(true);
        webSettings = webView.getSettings();

        // The default agent string is read before it is replaced, so the app suffix is appended to
        // the platform value.
        String userAgent = webSettings.getUserAgentString();
        // On Wi-Fi the normal cache rules apply; on other networks cached copies are used even
        // when stale, and the network only for misses.
        if (NetworkUtils.getNetworkType(this) == ConnectivityManager.TYPE_WIFI) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webSettings.setDomStorageEnabled(true); // 启用DOM storage api
        webSettings.setDatabaseEnabled(true); // 启用database storage api
        webSettings.setDatabasePath(cachePath); // 设置数据库存储路径
        webSettings.setAppCacheEnabled(false); // 关闭webapp缓存

        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        // 添加自定义ua标识
        webSettings.setUserAgentString(userAgent + " " + Utils.getUserAgentSuffix(this));
        webView.loadUrl(url);
    }

    /**
     * Loads a new address into the existing page, preferring the "url" extra over "content". Only
     * values starting with "http" are loaded, which covers https too. The url field is not
     * updated, so later reloads from onActivityResult or the retry button still use the first
     * address.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        String appActivityUrl = intent.getStringExtra("url");
        if (Utils.isEmpty(appActivityUrl)) {
            appActivityUrl = intent.getStringExtra("content");
        }
        if (appActivityUrl != null && appActivityUrl.startsWith("http")) {
            webView.loadUrl(appActivityUrl);
        }
    }

    @Override
    protected void onDestroy() {
        // Pending messages are dropped first so none can reach views after the activity is torn
        // down.
        messageHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // webSettings is non-null only if setupWebView ran.
        if (webSettings != null) {
            webSettings.setJavaScriptEnabled(false);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
            cancelLoading();
        }
        if (webView != null) {
            webView.destroy();
        }
    }

    /**
     * Maps the share values from the page onto ShareActivity extras; isStore is sent as its
     * decimal text, for example "1".
     */
    private void openShare(JsBtnValue shareParams) {
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("url", shareParams.getShareContentUrl());
        intent.putExtra("imageSource", shareParams.getShareImageUrl());
        intent.putExtra("title", shareParams.getShareTitle());
        intent.putExtra("content", shareParams.getShareContent());
        intent.putExtra("isAddTitle", isStore + "");
        startActivity(intent);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Constant.handleException(this, ex);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The back key first closes the activity if the page allowed it. Otherwise, when the page has
     * history, it leaves search mode if searching, or else goes back one page and restores the
     * title bar, consuming the key. Without history the default handling applies.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishIfAllowed();
            if (webView != null && webView.canGoBack()) {
                if (isSearching) {
                    setSearchState(false);
                } else {
                    webView.goBack();
                    showTitleMode();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * False until the page sends MSG_ENABLE_FINISH; it is never reset.
     */
    private boolean canFinish;

    final void finishIfAllowed() {
        if (canFinish) {
            finish();
        }
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Static, so its value is shared by every instance of this activity.
     */
    public static boolean isResumed = false;

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        NetworkUtils.refreshSession(this);
        TrackUtils.trackOnResume("7");
    }

    @Override
    public void onPause() {
        isResumed = false;
        super.onPause();
        LoadingHelper.hideLoading(this);
        TrackUtils.trackOnPause("7");
    }

    /**
     * Always finishes; for the isSeckill case it first opens MainActivity.
     */
    @Override
    public void back() {
        TrackUtils.isBack = true;
        if (isSeckill) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    public void startLoading() {
        if (isResumed) {
            LoadingHelper.showTimedLoading(this, 5000);
        }
    }

    /**
     * Always returns true.
     */
    public boolean cancelLoading() {
        LoadingHelper.hideLoading(this);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a screen started with REQUEST_REFRESH_URL returns, the session is refreshed and
        // the original URL is reloaded, whatever the result code.
        if (requestCode == REQUEST_REFRESH_URL && webView != null) {
            NetworkUtils.refreshSession(AppWebActivity.this);
            webView.loadUrl(url);
        }
    }

    @SuppressLint("HandlerLeak")
    class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            navBtnsLayout.setVisibility(View.GONE);
            switch (msg.what) {
                case MSG_SHARE_BUTTON_EDITOR:
                case MSG_SHARE_BUTTON:
                    // A null or empty JSON payload hides the action button.
                    if (msg.obj == null) {
                        actionView.setVisibility(View.GONE);
                        break;
                    }
                    String buttonJson = msg.obj.toString();
                    if (TextUtils.isEmpty(buttonJson)) {
                        actionView.setVisibility(View.GONE);
                        break;
                    }
                    JsNavigationBtn jsNavigationBtn = JSON.parseObject(buttonJson, JsNavigationBtn.class);
                    if (jsNavigationBtn != null) {
                        // isStore is updated even when the button list turns out to be null.
                        isStore = jsNavigationBtn.getIsStore();
                        if (jsNavigationBtn.getList() == null) {
                            actionView.setVisibility(View.GONE);
                            break;
                        }
                        actionView.setVisibility(View.VISIBLE);
                        // The parsed button is kept as the view's tag so NavButtonClickListener
                        // can read its type and list.
                        actionView.setTag(jsNavigationBtn);
                        // 分享按钮设置
                        if (jsNavigationBtn.getBtn_type() == 2) {
                            actionView.setImageResource(R.drawable.detail_icon_share);
                        }
                        // 批量编辑按钮
                        if (jsNavigationBtn.getBtn_type() == 3) {
                            actionView.setImageResource(R.drawable.detail_editor_icon);
                            // Old items are removed so repeated edit messages do not stack
                            // duplicates.
                            navBtnsContainer.removeAllViews();
                            // isFirst turns true after the first item, so a one-pixel divider goes
                            // before every later item; three items give item, line, item, line,
                            // item.
                            boolean isFirst = false;
                            for (JsBtnItem item : jsNavigationBtn.getList()) {
                                View view = View.inflate(AppWebActivity.this, R.layout.navigation_btn_item, null);
                                ImageView btnPic = (ImageView) view.findViewById(R.id.btn_pic);
                                TextView btnTxt = (TextView) view.findViewById(R.id.btn_txt);
                                // The icon is loaded from the item's icon URL with "_3.png"
                                // appended.
                                bitmapUtils.display(btnPic, item.getIcon_url() + "_3.png");
                                btnTxt.setText(item.getName());
                                view.setTag(item);
                                view.setOnClickListener(navItemClickListener);
                                TextView lineView = new TextView(AppWebActivity.this);
                                lineView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1));
                                lineView.setBackgroundDrawable(AppWebActivity.this.getResources().getDrawable(R.color.color_d5d5d5));
                                if (isFirst) {
                                    navBtnsContainer.addView(lineView);
                                } else {
                                    isFirst = true;
                                }
                                navBtnsContainer.addView(view);

                            }
                        }
                    } else {
                        actionView.setVisibility(View.GONE);
                    }

                    break;
                case MSG_LOAD_URL:
                    // This local url shadows the field, so the stored page address is left
                    // unchanged.
                    String url = (String) msg.obj;
                    webView.loadUrl(url);
                    break;
                case MSG_NOTIFY_OBSERVERS:
                    RefreshObservable.getInstance().notifyObservers();
                    break;
                case MSG_START_LOADING:
                    // Dropping queued copies of the same code means a burst of start requests runs
                    // once.
                    messageHandler.removeMessages(msg.what);
                    startLoading();
                    break;
                case MSG_REFRESH_SESSION:
                    NetworkUtils.refreshSession(AppWebActivity.this);
                    break;
                case MSG_CANCEL_LOADING:
                    messageHandler.removeMessages(msg.what);
                    cancelLoading();
                    break;
                case MSG_SHOW_SEARCH:
                    showSearchMode();
                    sureButton.setTag(msg.obj);
                    break;
                case MSG_SHOW_TITLE:
                    showTitleMode();
                    break;
                case MSG_PAGE_PARAM:
                    // 检查页面是否带 channelId
                    recordChannel(AppWebActivity.this.url, msg.obj);
                    break;
                case MSG_SHOW_ERROR:
                    showErrorPage();
                    break;
                case MSG_SET_TITLE:
                    if (titleView != null) {
                        String title = "";
                        if (msg.obj != null) {
                            title = msg.obj.toString();
                            // A page title of 找不到网页 is shown as 页面无法访问, the same text
                            // showErrorPage uses.
                            if (title.equals("找不到网页")) {
                                title = "页面无法访问";
                            }
                        }
                        titleView.setVisibility(View.VISIBLE);
                        titleView.setText(title);
                    }
                    break;
                case MSG_DIAL:
                    // The object is parsed as a URI such as "tel:123"; ACTION_DIAL opens the
                    // dialer with the number filled in but does not place the call.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(msg.obj.toString())));
                    break;
                case TYPE_TOAST:
                    Toast.makeText(getBaseContext(), R.string.sec_kill_alarm_cancel_msg, Toast.LENGTH_SHORT).show();
                    break;
                case MSG_SET_SEARCH_HINT:
                    if (msg.obj != null) {
                        searchView.setHint(msg.obj.toString());
                    }
                    break;
                case MSG_ENABLE_FINISH:
                    canFinish = true;
                    break;
                default:
                    // Any unlisted code reloads the page currently shown.
                    webView.loadUrl(webView.getUrl());
                    break;
            }
        }
    }

    /**
     * Sends a track event, then acts on the button type: type 3 toggles the drop-down of edit
     * items, and type 2 opens the share screen.
     */
    class NavButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            TrackObject trackObject = new TrackObject();
            trackObject.setEventID("mbook01");
            TrackUtils.trackEvent(trackObject);
            JsNavigationBtn jsNavigationBtn = (JsNavigationBtn) v.getTag();
            if (jsNavigationBtn.getBtn_type() == 3) {
                // 编辑按钮
                if (navBtnsLayout.getVisibility() == View.GONE) {
                    navBtnsLayout.setVisibility(View.VISIBLE);
                } else {
                    navBtnsLayout.setVisibility(View.GONE);
                }
            }
            if (jsNavigationBtn.getBtn_type() == 2) {
                // 分享按钮
                openShare(jsNavigationBtn.getList().get(0).getReq_value());
            }

        }
    }

    /**
     * Each drop-down item resolves its button URL to an intent; only when one is found is it
     * started and the drop-down hidden.
     */
    View.OnClickListener navItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                JsBtnItem item = (JsBtnItem) v.getTag();
                if (item.getBtn_url() != null) {
                    Intent intent = BridgeWebViewClient.resolveIntent(AppWebActivity.this, item.getBtn_url(),
                            item.getBtn_title(), AppWebActivity.this);
                    if (intent != null) {
                        startActivity(intent);
                        AppWebActivity.this.findViewById(R.id.rl_btns).setVisibility(View.GONE);
                    }
                }
            }

        }
    };

    /**
     * Only the first call that sees channelId changes state; later calls do nothing.
     */
    private void recordChannel(String url, Object param) {
        if (isFirstPage && url != null && url.contains("channelId")) {
            isFirstPage = false;
        }
    }

    /**
     * Shows the title, hides the search field and leaves search state, which also hides the
     * keyboard and mask.
     */
    final void showTitleMode() {
        titleView.setVisibility(View.VISIBLE);
        searchView.setVisibility(View.GONE);

        setSearchState(false);
    }

    /**
     * Hides the title and action button; from then on, the search state follows the field's focus.
     */
    private void showSearchMode() {
        titleView.setVisibility(View.GONE);
        actionView.setVisibility(View.GONE);
        searchView.setVisibility(View.VISIBLE);
        searchView.setFocusChangeListener(new ClearEditText.OnFocusedChangeListener() {
            @Override
            public void onFocusedChanged(boolean isFocused) {
                setSearchState(isFocused);
            }
        });
    }

    /**
     * True shows the confirm button and mask and hides the action button. False hides the
     * keyboard, moves focus to the back view and hides the confirm button and mask, but does not
     * show the action button again.
     */
    final void setSearchState(boolean state) {
        if (state) {
            sureButton.setVisibility(View.VISIBLE);
            actionView.setVisibility(View.GONE);
            maskView.setVisibility(View.VISIBLE);
        } else {
            Utils.hideSoftInput(this);
            searchView.clearFocus();
            Utils.focusView(backView);
            sureButton.setVisibility(View.GONE);
            maskView.setVisibility(View.GONE);
        }
        isSearching = state;
    }
}
