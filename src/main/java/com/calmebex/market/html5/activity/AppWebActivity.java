/*
 * Shows an H5 page in a WebView built in code and turns requests from that page into native UI
 * actions. The page reaches native code through the FNJSBridge object, registered as a JavaScript
 * interface, and through H5WebViewClient. Both are given the same MessageHandler, which runs on
 * the main thread and drives the title bar, the right-hand buttons, search mode, sharing, image
 * upload and navigation. Native results go back to the page as javascript: URLs loaded into the
 * same WebView. initViews builds the page from the static url, so initData must store that address
 * first; back handling checks a page-supplied BackButton before WebView history.
 */
package com.calmebex.market.html5.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.app.LogManager;
import com.torsano.lib.core.app.Sanitizer;
import com.torsano.lib.core.app.ActivityStack;
import com.torsano.lib.core.a.Message2;
import com.torsano.lib.core.ible.ExEventBusIble;
import com.calmebex.market.R;
import com.calmebex.market.account.activity.UserImgSelectActivity;
import com.calmebex.market.account.message.activity.MessageCenterActivity;
import com.calmebex.market.account.message.bean.NetMessageCount;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.common.bean.NetUpdateInfo;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.common.location.AddressManager;
import com.calmebex.market.common.monitor.defaults.DefaultFNMonitor;
import com.calmebex.market.common.share.activity.ShareActivity;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.home.request.HomeRequestManager;
import com.calmebex.market.html5.bean.Area;
import com.calmebex.market.html5.bean.BackButton;
import com.calmebex.market.html5.bean.JsBtnItem;
import com.calmebex.market.html5.bean.JsBtnValue;
import com.calmebex.market.html5.bean.JsNavigationBtn;
import com.calmebex.market.html5.util.FNJSBridge;
import com.calmebex.market.html5.util.H5WebViewClient;
import com.calmebex.market.html5.util.ImageUploader;
import com.calmebex.market.html5.util.WebInterface;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.AppUpdater;
import com.calmebex.market.utils.DialogHelper;
import com.calmebex.market.utils.NetworkUtils;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.ClearEditText;
import com.calmebex.market.view.FNNavigationBar;
import com.calmebex.moumou.MoumouManager;
import com.lidroid.xutils.BitmapUtils;
import com.rt.market.fresh.common.umeng.LibMgrOfUMShare;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing ExEventBusIble gives onEventMainThread, which receives message-count events.
 * Implementing RequestCallback lets the activity pass itself as the callback of the unread-count
 * request.
 */
public class AppWebActivity extends FNBaseActivity implements ExEventBusIble, RequestCallback {

    public static final String TAG = AppWebActivity.class.getName();
    /**
     * Set by initData from the "content" extra, then read by init, the channel check and tracking.
     * Because it is static, a second instance opened later overwrites it for every instance, while
     * pageUrl keeps this instance's own starting address.
     */
    public static String url;
    /**
     * True from onResume until onStop and shared by all instances through the static field.
     * startLoading shows the progress dialog only while it is true, so a reset message that
     * arrives in the background shows no dialog.
     */
    public static boolean isForeground = false;
    /**
     * Whether the page shown is trusted with the JS bridge when FNJSBridge checks it. Nothing marks
     * a page trusted, so checked bridge calls are refused.
     */
    public static boolean isInWhiteList = false;

    // region 事件的what值
    public static final int MSG_DIAL = 15; // 拨打电话
    /**
     * These what codes are read by MessageHandler.handleMessage. Together with TYPE_TOAST (4), the
     * values 1 to 27 are all taken. Any other value falls through to the default case, which
     * reloads the current URL, so a new code must get a case of its own.
     */
    public static final int MSG_SET_SEARCH_HINT = 13; //  设置搜索提示文字
    public static final int MSG_FINISH_ON_BACK = 14; //  返回时，finish
    public static final int MSG_SHOW_ERROR = 16; //  显示页面无法访问等
    public static final int MSG_SHARE_DIRECT = 17; // 直接分享
    public static final int MSG_PICK_IMAGE = 18; // 选择照片
    public static final int MSG_IMG_SEND_CALLBACK = 19; // 选择照片结束后，回调
    public static final int MSG_SHARE = 20; // 跳转到分享界面
    public static final int MSG_SET_BACK_BUTTON = 21; // 设置返回按钮
    public static final int MSG_SET_TITLE_IMAGE = 22; // 设置标题栏图片
    public static final int MSG_SELECT_AREA = 23; // 标题栏选择地址
    public static final int MSG_SET_NAV_BUTTONS = 24; // 设置多个导航按钮
    public static final int MSG_GO_BACK = 25; // 返回
    public static final int MSG_UPDATE = 26; // 检查更新
    public static final int MSG_SET_TITLE_IF_NOT_EMPTY = 27; // 仅标题栏不为空时设置

    public static final int MSG_SET_TITLE = 1; // 设置标题
    public static final int MSG_SHOW_NAV_BUTTONS_SINGLE = 2; // 设置右边单个导航按钮
    public static final int MSG_SHOW_NAV_BUTTONS_SINGLE_ALT = 3; // 设置右边单个导航按钮 替代
    public static final int MSG_LOAD_URL = 5; // 跳转另一页面
    public static final int MSG_NOTIFY_OBSERVERS = 6; // 更新默认收货地通知观察者
    public static final int MSG_RESET_PAGE = 7;  // 重置标题栏状态
    public static final int MSG_REFRESH_PAGE = 8; // 同步cookie
    public static final int MSG_DISMISS_LOADING = 9;
    public static final int MSG_SHOW_SEARCH = 10; // 切换为搜索模式
    public static final int MSG_HIDE_SEARCH = 11; // 切换为标题模式
    public static final int MSG_CHECK_CHANNEL = 12;
    // endregion

    // region Toast类型
    public static final int TYPE_TOAST = 4;
    // endregion

    // region 请求码
    public static final int REQ_RELOAD = 1001;
    /**
     * Request codes checked in onActivityResult and used for the unread-count request. The file
     * chooser uses the literal 1 instead, which does not clash with any of these values.
     */
    public static final int REQ_USER_IMG_SELECT = 1002;
    public static final int REQ_WEB_INTERFACE = 1003;
    /**
     * Passed to HomeRequestManager and matched again in onSuccess to pick out the unread-count
     * reply.
     */
    private static final int REQ_MESSAGE_COUNT = 1005;
    public static final int REQ_MESSAGE_CENTER = 1006;
    // endregion

    private static final int MSG_DEFAULT_TITLE = 1;


    /**
     * Declared before webClient and jsBridge because field initializers run top to bottom, so both
     * of them get a non-null handler. Activities are constructed on the main thread, so this
     * no-argument Handler is bound to the main looper and its messages run there.
     */
    private final MessageHandler handler = new MessageHandler();
    /**
     * Besides serving as the WebView's client, it is also called directly by back handling and by
     * nav items, which route a link string through it as if the page had followed it.
     */
    private H5WebViewClient webClient = new H5WebViewClient(this, handler);
    private ChromeClient chromeClient = new ChromeClient();
    /**
     * Callback for the older openFileChooser path. While it is non-null a chooser is pending and
     * further requests are ignored; onActivityResult delivers a result or null to it and then
     * clears it.
     */
    private ValueCallback<Uri> uploadCallback;
    /**
     * Callback for onShowFileChooser. It must always be answered, with null on cancel, or the
     * WebView will not offer another chooser; both onShowFileChooser and onActivityResult make
     * sure it is answered.
     */
    private ValueCallback<Uri[]> uploadCallbackLollipop;
    /**
     * Kept so that onDestroy can switch JavaScript off. It stays null when init found an empty url
     * and skipped initWebView.
     */
    private WebSettings webSettings;
    // 缓存路径
    private final String webCachePath = FNConstants.AppPaths.cacheRootPath + "/webViewCache";
    // 用于标记从哪里来的
    private boolean fromSeckill;
    /**
     * True while the search box has focus and the mask is shown. The back key and the back button
     * leave search mode before doing anything else.
     */
    private boolean searchMode;
    // 是否finish
    private boolean finishOnBack;
    // 来源标识，为1时无后退页则回到首页
    private int identification;
    // 是否第一次加载
    private boolean firstLoad = true;
    /**
     * 文件选择无返回数据时使用的uri
     */
    private String cameraUri;
    /**
     * Number of right-hand buttons (0, 1 or 2) from the last nav-button message.
     * setSearchMode(false) restores this layout after search mode has hidden the buttons.
     */
    private int rightBtnMode;
    // 本页面打开时的地址
    private String pageUrl;

    /**
     * Taken from the latest JsNavigationBtn and passed to ShareActivity as the string extra
     * "isAddTitle"; for example 1 becomes "1".
     */
    private int isStore = 0;

    // region 控件和他们的属性

    private FrameLayout webViewFrame;
    /**
     * Created in init rather than taken from the layout, and set to null in onDestroy, which is
     * why many callers check it for null.
     */
    private WebView webView;
    private ProgressBar progressBar;
    private TextView backView;
    private TextView closeView;
    private TextView titleView;
    private ImageView titleImage;
    private TextView confirmView;
    private ClearEditText searchEditText;
    private LinearLayout maskView;
    private LinearLayout rightBtnsLayout;
    private ImageView firstBtn;
    private TextView firstBtnMsgCount;
    private ImageView secBtn;
    private TextView secBtnMsgCount;
    /**
     * These three views form the page-error screen. init hides them and showPageError makes them
     * visible.
     */
    private ImageView niuniuView;
    private Button noOrderBtn;
    private TextView noOrderText;
    /**
     * Built by setupMoreMenu for a btn_type 3 button and shown by showMoreMenu. It stays null
     * until such a button arrives, which is why MSG_RESET_PAGE and MoreClickListener check it.
     */
    private PopupWindow morePopup;
    // endregion

    private String pendingUploadData;
    // region 使用到的js接口
    private FNJSBridge jsBridge = new FNJSBridge(handler);
    // endregion
    private BackButton backButtonConfig;

    /**
     * Server-side unread count from REQ_MESSAGE_COUNT. refreshUnreadBadge adds it to
     * MoumouManager's count, and the clear event sets it back to 0.
     */
    private int unreadCount = 0;
    private NetMessageCount messageCount;
    /**
     * These badge views are assigned only when a nav item's goto URL matches the fixed OpenPage
     * link. Until then they are null, so refreshUnreadBadge and setupMoreMenu check each one.
     */
    private TextView webMsgCountView;
    private TextView btnMsgCountView;
    private TextView rightMsgCountView;
    private ImageView msgIconView;
    /**
     * Gates refreshUnreadBadge. It is set when a button carrying the badge is built and cleared by
     * MSG_RESET_PAGE, so count updates for a page without such a button do nothing.
     */
    private boolean showMsgCount = false;

    /**
     * Created in initViews before the page loads, because nav buttons and title images that the
     * page asks for are displayed through it.
     */
    private BitmapUtils bitmapUtils;

    /**
     * Every launcher puts the page address under "content", the key initData reads. This one and
     * the next two go through ActivityStack; launch uses a plain startActivity.
     */
    public static void startWithContent(Activity activity, String content) {
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        ActivityStack.getInstance().startActivityWithBundle(activity, AppWebActivity.class, bundle);
    }

    public static void launch(Context context, String url) {
        Intent intent = new Intent(context, AppWebActivity.class);
        intent.putExtra("content", url);
        context.startActivity(intent);
    }

    /**
     * Adds the boolean extra "close" to the bundle that startForResult would build, and expects a
     * result under requestCode.
     */
    public static void startForResultClosable(Activity activity, String content, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        bundle.putBoolean("close", true);
        ActivityStack.getInstance().startActivityForResultWithBundle(activity, AppWebActivity.class, bundle, requestCode);
    }

    public static void startForResult(Activity activity, String content, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        ActivityStack.getInstance().startActivityForResultWithBundle(activity, AppWebActivity.class, bundle, requestCode);
    }

    /**
     * With identification 1, back with no WebView history opens MainActivity through startCenter
     * instead of closing the page.
     */
    public static void startWithIdentification(Activity activity, String content, int identification) {
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        bundle.putInt("Identification", identification);
        ActivityStack.getInstance().startActivityWithBundle(activity, AppWebActivity.class, bundle);
    }

    /**
     * 加载状态回调
     */
    @Override
    public LoadingController.Callback getLoadingState() {
        // The loading controller gets a callback whose show and hide do nothing. Only retry does
        // anything: it calls showDefaultContent.
        return new LoadingController.Callback() {

            @Override
            public void show() {
            }

            @Override
            public void hide() {
            }

            @Override
            public void onRetry() {
                showDefaultContent();
            }
        };
    }

    @Override
    protected DefaultFNMonitor createStatisticsListener() {
        // When the monitor reports that it is ready, the unread badge is redrawn with the current
        // counts.
        return new DefaultFNMonitor() {
            @Override
            public void onReady() {
                refreshUnreadBadge();
            }
        };
    }

    /**
     * Adds the MoumouManager count to unreadCount and updates whichever badge views exist. For
     * example, 4 + 7 = 11 shows "9+" on the wide background, 3 shows "3" on the circle, and 0
     * hides the badges. Nothing happens while showMsgCount is false.
     */
    private void refreshUnreadBadge() {
        if (showMsgCount) {
            int messageCount = MoumouManager.getInstance().getUnreadCount() + unreadCount;
            if (messageCount > 0) {
                // Counts of ten or more do not fit the circle, so they are capped to the text "9+"
                // and use the wide drawable.
                if (messageCount > 9) {
                    if (webMsgCountView != null) {
                        webMsgCountView.setText("9+");
                        webMsgCountView.setBackgroundResource(R.drawable.rtfn_msg_count_bg_wide_red_samll);
                    }
                    if (btnMsgCountView != null) {
                        btnMsgCountView.setText("9+");
                        btnMsgCountView.setBackgroundResource(R.drawable.rtfn_msg_count_bg_wide_red_samll);
                    }
                    if (rightMsgCountView != null) {
                        rightMsgCountView.setText("9+");
                        rightMsgCountView.setBackgroundResource(R.drawable.rtfn_msg_count_bg_wide_red_samll);
                    }
                } else {
                    if (webMsgCountView != null) {
                        webMsgCountView.setText(String.valueOf(messageCount));
                        webMsgCountView.setBackgroundResource(R.drawable.rtfn_msg_count_bg_circle_red_small);
                    }
                    if (btnMsgCountView != null) {
                        btnMsgCountView.setText(String.valueOf(messageCount));
                        btnMsgCountView.setBackgroundResource(R.drawable.rtfn_msg_count_bg_circle_red_small);
                    }
                    if (rightMsgCountView != null) {
                        rightMsgCountView.setText(String.valueOf(messageCount));
                        rightMsgCountView.setBackgroundResource(R.drawable.rtfn_msg_count_bg_circle_red_small);
                    }
                }
                if (webMsgCountView != null) {
                    webMsgCountView.setVisibility(View.VISIBLE);
                }
                if (btnMsgCountView != null) {
                    btnMsgCountView.setVisibility(View.VISIBLE);
                }
                if (msgIconView != null) {
                    // Adds right padding to the menu icon so the badge does not cover it. The
                    // zero-count branch does not remove this padding.
                    msgIconView.setPadding(0, 0, Utils.dip2px(this, 6.0f), 0);
                }
                if (rightMsgCountView != null) {
                    rightMsgCountView.setVisibility(View.VISIBLE);
                }
            } else {
                // Only visibility changes here; the old text stays in the hidden views and is
                // replaced on the next positive count.
                if (webMsgCountView != null) {
                    webMsgCountView.setVisibility(View.GONE);
                }
                if (btnMsgCountView != null) {
                    btnMsgCountView.setVisibility(View.GONE);
                }
                if (rightMsgCountView != null) {
                    rightMsgCountView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The base bar is shown only when there is no network, with the "cannot visit" title.
     * Otherwise it is hidden, because the layout draws its own title bar with back, close, title
     * and buttons.
     */
    @Override
    public void setupNavigationBar(FNNavigationBar bar) {
        super.setupNavigationBar(bar);
        showNavigationBar();
        if (!StringUtils2.getInstance().isNetworkConnected(mContext)) {
            bar.setTitle(R.string.rtfn_net_do_not_visit);
        } else {
            hideNavigationBar();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_app_web;
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            // Stored in the static url as well as in pageUrl, so later instances overwrite url but
            // each instance keeps its own pageUrl for REQ_RELOAD and the withdrawal check.
            url = intent.getStringExtra("content");
            pageUrl = url;
            fromSeckill = intent.getBooleanExtra("isSeckill", false);
            // Defaults to 0, which makes back with no history simply call back().
            identification = intent.getIntExtra("Identification", 0);
            setCallbacks(null, null, this);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        bitmapUtils = Utils.createBitmapUtils(this, TAG);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.rtfn_default_image_small);
        // Hidden again in case setupNavigationBar showed it; init then fills the layout's own
        // title bar.
        hideNavigationBar();
        init();
        // Requested after init so that the badge views that setup may assign exist when onSuccess
        // calls refreshUnreadBadge.
        requestMessageCount();
    }

    @Override
    public boolean onInitEventBus() {
        return true;
    }

    private void requestMessageCount() {
        // Logged-out users make no request, so unreadCount stays 0 and only MoumouManager's count
        // feeds the badge.
        if (FNApplication.getInstance().getAccountInfo().isLogin()) {
            HomeRequestManager.getInstance().requestMessageCount(REQ_MESSAGE_COUNT, this);
        }
    }

    @Override
    public void onSuccess(int requestCode, ApiResponse response, boolean fromCache, String message) {
        // The body is read only when handleResponseError returns false for this request. Any
        // request code other than REQ_MESSAGE_COUNT is ignored.
        if (!handleResponseError(requestCode, response)) {
            switch (requestCode) {
                case REQ_MESSAGE_COUNT:
                    messageCount = (NetMessageCount) response.getBody();
                    if (!StringUtils2.getInstance().isNull(messageCount)) {
                        unreadCount = messageCount.getCount();
                        refreshUnreadBadge();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onError(int requestCode, int errorCode, String message, String detail) {
    }

    /**
     * Prefers the "url" extra and falls back to "content". Only values starting with "http" are
     * loaded, so a custom-scheme string is ignored. Neither pageUrl nor the static url is updated,
     * so REQ_RELOAD still reloads the first address.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        String url = intent.getStringExtra("url");
        if (Utils.isEmpty(url)) {
            url = intent.getStringExtra("content");
        }
        if (url != null && url.startsWith("http")) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // JavaScript is switched off first so that page scripts stop calling the bridge while the
        // view is being torn down.
        if (webSettings != null) {
            webSettings.setJavaScriptEnabled(false);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        }
        dismissLoadingAndFocus();
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            // The WebView is detached from its parent before destroy. The finally block makes sure
            // destroy runs and the field is cleared even if the parent cast or the removal throws.
            try {
                ((ViewGroup) webView.getParent()).removeView(webView);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                webView.destroy();
                webView = null;
            }
        }
        if (webViewFrame != null) {
            webViewFrame.removeAllViews();
        }
    }

    @Override
    public void onEventMainThread(Message2 event) {
        // Only events with what 2 matter. A refresh action asks the server again, while a clear
        // action zeroes the server count locally without a request.
        if (event.what == 2) {
            if ("MSG_CENTER_REFRESH_MSG_COUNT".equals(event.action)) {
                requestMessageCount();
            }
            if ("MSG_CENTER_CLEAR_MSG_COUNT".equals(event.action)) {
                unreadCount = 0;
                refreshUnreadBadge();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        // Cookies are synced on every resume so the page sees the current login state after other
        // screens have changed it.
        NetworkUtils.syncH5Cookies(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The loading dialog is faded out when the page is no longer in front.
        ProgressDialogUtils.fadeOut();
    }

    @Override
    protected void onStop() {
        // Cleared before super.onStop so that a reset message handled from here on does not show a
        // dialog.
        isForeground = false;
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // finish() only marks the activity; the rest of this method still runs, so on the
            // withdrawal page or after MSG_FINISH_ON_BACK the page can still get a goBack or a JS
            // call before it closes.
            finishIfNeeded();
            if (webView != null) {
                if (searchMode) {  // 搜索模式下，后退退出搜索模式
                    setSearchMode(false);
                } else {
                    // 拦截后退键
                    if (backButtonConfig != null) {
                        // For back_type "1", the page's named function is called once. The config
                        // is then cleared, so the next back press falls through to normal history
                        // handling.
                        if ("1".equals(backButtonConfig.back_type)) {
                            String js = "javascript:" + backButtonConfig.callback + "();";
                            webView.loadUrl(js);
                            backButtonConfig = null;
                            return true;
                        } else if ("2".equals(backButtonConfig.back_type)) {

                            // For back_type "2", back_value is routed through the web client like
                            // a followed link. An empty back_value leaves the config in place and
                            // falls through to history.
                            if (!Utils.isEmpty(backButtonConfig.back_value)) {
                                webClient.shouldOverrideUrlLoading(webView, backButtonConfig.back_value);
                                backButtonConfig = null;
                                return true;
                            }
                        }
                    }

                    // 存在后退页面时后退
                    if (webView.canGoBack()) {
                        // After going back the close button becomes visible, so the user can leave
                        // the whole page without stepping back through every entry.
                        webView.goBack();
                        exitSearchMode();
                        closeView.setVisibility(View.VISIBLE);
                    } else if (identification == 1) {
                        MainActivity.startCenter(this);
                    } else {// 不存在后退页
                        back();
                    }
                }
            }
            // The back key is always consumed here, even when webView is already null, so
            // super.onKeyDown never sees it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the file chooser started by ChromeClient. Which callback is answered
        // depends on the platform level, matching the callback ChromeClient stored.
        if (requestCode == 1) {
            if (android.os.Build.VERSION_CODES.LOLLIPOP > android.os.Build.VERSION.SDK_INT) {
                Uri result = null;
                // 是否选择，没选择就不会继续
                if (resultCode == RESULT_OK) {
                    // With RESULT_OK but no pending callback there is nothing to answer, so the
                    // method returns. On cancel, result stays null and is still delivered.
                    if (null == uploadCallback)
                        return;
                    result = data.getData();
                }
                if (null != uploadCallback) {
                    uploadCallback.onReceiveValue(result);
                    uploadCallback = null;
                }
            } else {
                Uri[] results = null;
                if (resultCode == RESULT_OK) {
                    if (null == uploadCallbackLollipop) {
                        return;
                    }
                    // With no intent data, the result falls back to cameraUri; if that is null
                    // too, null is delivered.
                    if (data == null) { // 如果没有数据，那么使用图片的uri
                        if (cameraUri != null) {
                            results = new Uri[]{Uri.parse(cameraUri)};
                        }
                    } else { // 解析数据
                        String dataString = data.getDataString();
                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        }
                    }
                }
                // Answered even when results is null (cancel or no data), so the WebView is
                // released for the next chooser.
                if (null != uploadCallbackLollipop) {
                    uploadCallbackLollipop.onReceiveValue(results);
                    uploadCallbackLollipop = null;
                }
            }
        } else if (requestCode == REQ_RELOAD) {
            // Cookies are synced before reloading pageUrl so that a login done in the launched
            // screen takes effect. This runs whatever the resultCode is.
            if (webView != null) {
                NetworkUtils.syncH5Cookies(this);
                webView.loadUrl(pageUrl);
            }
        } else if (requestCode == REQ_WEB_INTERFACE && resultCode == Activity.RESULT_OK) {
            WebInterface.openCouponQueryPage(this);
        } else if (requestCode == REQ_USER_IMG_SELECT && resultCode == Activity.RESULT_OK) {
            // The picked file path comes back in the "path" extra. pendingUploadData, set by
            // pickImageForUpload, is the page's JSON containing token, uuid, ostype, ismobile and
            // userID.
            final String imagePath = data.getStringExtra("path");
            final Map<String, String> params = new HashMap<String, String>();
            try {
                // A missing key throws before the loading dialog shows, so no upload happens and
                // the page gets no callback.
                final JSONObject userInfo = new JSONObject(pendingUploadData);
                params.put("token", userInfo.getString("token"));
                params.put("uuid", userInfo.getString("uuid"));
                params.put("ostype", userInfo.getString("ostype"));
                params.put("ismobile", userInfo.getString("ismobile"));
                ProgressDialogUtils.showLoading(this);

                // The upload runs on its own thread because it does network I/O. Its JSON result
                // goes to the handler as MSG_IMG_SEND_CALLBACK, so the dialog and the JavaScript
                // call happen on the main thread. A JSONException here posts nothing and leaves
                // the dialog showing.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            String jsonResult = ImageUploader.uploadImage(new File(imagePath),
                                    Sanitizer.getInstance().getGenerateUrl(FNConstants.VersionConfig.imUploadUrl, params),
                                    userInfo.getString("userID"));
                            Message msg = new Message();
                            msg.what = MSG_IMG_SEND_CALLBACK;
                            msg.obj = jsonResult;
                            handler.sendMessage(msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQ_MESSAGE_CENTER && resultCode == Activity.RESULT_OK) {
            MessageCenterActivity.start(mActivity);
        }
    }

    // region 页面初始化

    private void init() {
        // init binds the title-bar views, wires back and close, creates the WebView in code, and
        // then shows either the error screen or the loading page.
        backView = (TextView) findViewById(R.id.back); // 后退按钮
        closeView = (TextView) findViewById(R.id.tv_close); // 关闭按钮
        titleView = (TextView) findViewById(R.id.title); // 标题栏
        titleImage = (ImageView) findViewById(R.id.iv_title); // 标题图片
        confirmView = (TextView) findViewById(R.id.sureBtn); // 确定按钮
        searchEditText = (ClearEditText) findViewById(R.id.searchView); // 搜索
        rightBtnsLayout = (LinearLayout) findViewById(R.id.ll_right_btns); // 右侧按钮布局

        firstBtn = (ImageView) findViewById(R.id.iv_fir_btn); // 第一个按钮
        secBtn = (ImageView) findViewById(R.id.iv_sec_btn); // 第二个按钮

        firstBtnMsgCount = (TextView) findViewById(R.id.tv_msg_count_fir_btn); // 第一个按钮的消息数量
        secBtnMsgCount = (TextView) findViewById(R.id.tv_msg_count_sec_btn); // 第二个按钮的消息数量

        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        // The bar starts visible at full alpha so the first progress events animate on screen.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setAlpha(1.0f);

        maskView = (LinearLayout) findViewById(R.id.mask); // 蒙层
        // 200 out of 255 makes the mask partly see-through. Tapping it leaves search mode just
        // like the back key.
        maskView.getBackground().setAlpha(200);
        maskView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setSearchMode(false);
            }
        });

        titleView.setText("");

        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                back();
            }
        });
        // Hidden until the first goBack, so a page with no history offers only back.
        closeView.setVisibility(View.GONE);

        webViewFrame = (FrameLayout) findViewById(R.id.webViewFrame);
        // Created with the activity as its context and added to the frame. onDestroy removes it
        // from this parent again.
        webView = new WebView(this);
        // 向FrameLayout添加
        webViewFrame.addView(webView);

        niuniuView = (ImageView) findViewById(R.id.iv_niuniu);
        noOrderBtn = (Button) findViewById(R.id.btn_no_order);
        noOrderText = (TextView) findViewById(R.id.tv_no_order_lineone);
        niuniuView.setVisibility(View.INVISIBLE);
        noOrderBtn.setVisibility(View.GONE);
        noOrderText.setVisibility(View.INVISIBLE);

        // With an empty url, initWebView never runs, so there are no clients, no bridge and
        // webSettings stays null.
        if (Utils.isEmpty(url)) {
            showPageError();
        } else {
            initWebView();
        }

        // For the seckill page a reset is queued; it runs after init and initViews return,
        // clearing the title bar and showing loading. The true passed as obj is not read by the
        // handler.
        if (!Utils.isEmpty(url) && url.contains("seckill/index.html")) // 秒杀界面，先重置页面状态
            handler.obtainMessage(MSG_RESET_PAGE, true).sendToTarget();

        Bundle extras = getIntent().getExtras();
        // Only when launched with a "track" extra of true. For example, "p/index.html?a=1" is
        // logged as "p/index.html", and a URL with no "?" is logged whole.
        boolean isTrack = extras.getBoolean("track", false);
        if (isTrack && !Utils.isEmpty(url)) {

            int indexExtra = url.lastIndexOf("?");
            String paramUrl;
            if (indexExtra == -1) {
                paramUrl = url;
            } else {
                paramUrl = url.substring(0, indexExtra);
            }
            Track track = new Track(Track.UM);
            track.setEventID("visit_promotions_web_activity");
            track.setParam(paramUrl);
            TrackUtils.onTrack(track);
        }


    }

    /**
     * 处理返回键
     */
    private void handleBack() {
        // On-screen counterpart of onKeyDown with the same order of checks, except that nothing is
        // returned to the framework.
        finishIfNeeded();
        if (webView != null) {
            if (searchMode) { //搜索模式下，点击返回键则回到非搜索模式
                setSearchMode(false);
            } else {
                if (backButtonConfig != null) {
                    if ("1".equals(backButtonConfig.back_type)) {
                        String js = "javascript:" + backButtonConfig.callback + "();";
                        webView.loadUrl(js);
                        backButtonConfig = null;
                        return;
                    } else if ("2".equals(backButtonConfig.back_type)) {

                        if (!Utils.isEmpty(backButtonConfig.back_value)) {
                            webClient.shouldOverrideUrlLoading(webView, backButtonConfig.back_value);
                            backButtonConfig = null;
                            return;
                        }
                    }
                }
                if (webView.canGoBack()) { //存在后退页面时后退
                    webView.goBack();
                    exitSearchMode();
                    closeView.setVisibility(View.VISIBLE);
                } else if (identification == 1) {
                    MainActivity.startCenter(this);
                } else {// 不存在后退页
                    back();
                }
            }
        }
    }

    /**
     * 初始化网页
     */
    private void initWebView() {

        // Only API 19 exactly uses a software layer; every other version keeps the default layer
        // type.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT)
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);


        // Clients and bridge are attached before loadUrl so the first page's events and script
        // calls are handled. Pages reach the bridge through the global name "FNJSBridge".
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(chromeClient);
        webView.addJavascriptInterface(jsBridge, "FNJSBridge");
        jsBridge.setContext(this);

        // 配置webView
        webSettings = webView.getSettings();
        // The stock user agent is read before any change, so the app's agent string is appended
        // exactly once, separated by a space.
        String origUA = webSettings.getUserAgentString();
        // 缓存处理
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // DOM storage, the database store and the app cache are all enabled, and the database
        // files go under the app cache root in webViewCache.
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath(webCachePath);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);// 支持缩放
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕宽度
        webSettings.setUseWideViewPort(true);
        webSettings.setUserAgentString(origUA + " " + Utils.getUserAgent(this));
        // The page is loaded only after every setting is applied, so it starts with JavaScript and
        // the custom user agent already in place.
        webView.loadUrl(url);
    }

    /**
     * 页面无法访问
     */
    private void showPageError() {
        // Replaces the WebView with the error text and button and hides the progress bar. This
        // screen is also reached through MSG_SHOW_ERROR from the web client.
        webView.setVisibility(View.GONE);
        niuniuView.setVisibility(View.VISIBLE);
        noOrderText.setVisibility(View.VISIBLE);
        noOrderBtn.setVisibility(View.VISIBLE);
        noOrderText.setText("抱歉~页面无法访问...\n让牛牛带你一起逛逛吧");
        titleView.setText("页面无法访问");
        progressBar.setVisibility(View.GONE);

        // Opens MainActivity with flag 2 and leaves this page on the back stack.
        noOrderBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent gotoHome = new Intent(AppWebActivity.this, MainActivity.class);
                gotoHome.putExtra("flag", 2);
                startActivity(gotoHome);
            }
        });
    }

    /**
     * 打开分享页面
     */
    private void startShareActivity(JsBtnValue params) {
        // Each share field of the JsBtnValue becomes an extra, and isStore is sent as text. Every
        // share path (MSG_SHARE, nav items, MoreClickListener) comes through here.
        Intent intent = new Intent(this, ShareActivity.class);
        String url = params.getShareContentUrl();
        intent.putExtra("url", url);
        intent.putExtra("imageSource", params.getShareImageUrl());
        intent.putExtra("title", params.getShareTitle());
        intent.putExtra("content", params.getShareContent());
        intent.putExtra("isAddTitle", isStore + "");
        startActivity(intent);
    }

    /**
     * 设置更多下拉按钮
     */
    private void setupMoreMenu(JsNavigationBtn click, TextView msgCount) {

        // Builds one popup row per item. A thin separator goes before every row except the first,
        // so three items give row, line, row, line, row. isFirstItem actually means that a row has
        // already been added.
        View contentView = LayoutInflater.from(this).inflate(R.layout.rtfn_layout_web_more, null);
        LinearLayout wrap = (LinearLayout) contentView.findViewById(R.id.btns);
        boolean isFirstItem = false;
        // Counts items whose goto URL is missing or not the fixed OpenPage link. If every item
        // counts (for example 3 of 3), the badge views are hidden after the loop; one matching
        // item keeps them.
        int gotoCount = 0;
        for (int idx = 0; idx < click.getList().size(); idx++) {

            JsBtnItem item = click.getList().get(idx);
            View view = View.inflate(this, R.layout.rtfn_navigation_btn_item, null);
            ImageView btnPic = (ImageView) view.findViewById(R.id.btn_pic);
            TextView btnTxt = (TextView) view.findViewById(R.id.btn_txt);
            JsBtnValue value = item.getReq_value();
            if (value != null && !Utils.isEmpty(value.getGotoUrl())) {
                // The matching row becomes the badge target, together with the button's own count
                // view, and the badge is drawn right away.
                if (value.getGotoUrl().equals("www2fn://OpenPage?id=29")) {
                    webMsgCountView = (TextView) view.findViewById(R.id.tv_msg_count_web);
                    btnMsgCountView = msgCount;
                    msgIconView = btnPic;
                    showMsgCount = true;
                    refreshUnreadBadge();
                } else {
                    gotoCount++;
                }
            } else {
                gotoCount++;
            }
            String picPath = item.getIcon_url();
            // An icon URL without ".png" gets "_3.png" appended, so "icons/a" becomes
            // "icons/a_3.png". Empty paths and ones already holding ".png" are left as they are.
            if (!Utils.isEmpty(picPath) && !picPath.contains(".png")) {
                picPath += "_3.png";
            }
            bitmapUtils.display(btnPic, picPath);
            btnTxt.setText(item.getName());
            view.setTag(item);
            view.setOnClickListener(navItemClickListener);
            TextView splitLine = new TextView(this);
            splitLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
            splitLine.setBackgroundDrawable(getResources().getDrawable(R.color.rtfn_color_d5d5d5));
            if (isFirstItem) {
                wrap.addView(splitLine);
            } else {
                isFirstItem = true;
            }
            wrap.addView(view);
        }

        // 没有消息中心按钮时隐藏消息数
        if (gotoCount >= click.getList().size()) {
            if (webMsgCountView != null) {
                webMsgCountView.setVisibility(View.GONE);
            }
            if (btnMsgCountView != null) {
                btnMsgCountView.setVisibility(View.GONE);
            }
        }
        // A focusable popup sized to its content. It replaces any earlier one; the old instance is
        // not dismissed here.
        morePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    /**
     * 显示更多按钮
     */
    private void showMoreMenu(ImageView btn) {
        // An empty BitmapDrawable background lets outside touches dismiss the popup on older
        // Android versions, which need a background for that. The popup's top-left corner is at
        // the button's left edge and vertical middle, so a button at y 100 and 48 high opens it at
        // 124.
        if (morePopup != null) {
            morePopup.setFocusable(true);
            morePopup.setOutsideTouchable(true);
            morePopup.setBackgroundDrawable(new BitmapDrawable());
            int[] pos = new int[2];
            btn.getLocationOnScreen(pos);
            morePopup.showAtLocation(btn, Gravity.NO_GRAVITY, pos[0], pos[1] + btn.getHeight() / 2);
        }
    }

    private void finishIfNeeded() {
        // Both checks can call finish(). Because the caller keeps running, the back handling that
        // follows still executes.
        if (finishOnBack)
            finish();
        // Any back action from the withdrawal page closes the activity, whatever the WebView
        // history holds.
        if (pageUrl != null && pageUrl.contains("my/balance/withdrawal.html"))
            finish();
    }
    // endregion

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    /**
     * 上传图片
     */
    private void pickImageForUpload(final String data) {
        // When checkCameraPermission returns true, the picker opens at once; otherwise it opens
        // only from the dialog's positive callback. Both paths store the page data first, so
        // onActivityResult can build the upload parameters.
        if (DialogHelper.getInstance().checkCameraPermission(this, new DialogHelper.DialogCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                pendingUploadData = data;
                Intent intent = new Intent(AppWebActivity.this, UserImgSelectActivity.class);
                intent.putExtra("type", 1);
                AppWebActivity.this.startActivityForResult(intent, REQ_USER_IMG_SELECT);
            }

            @Override
            public void onNegative(MaterialDialog dialog) {

            }
        })) {
            pendingUploadData = data;
            Intent intent = new Intent(this, UserImgSelectActivity.class);
            intent.putExtra("type", 1);
            startActivityForResult(intent, REQ_USER_IMG_SELECT);
        }
    }

    /**
     * 直接分享到朋友圈
     */
    private void shareDirectly(String data) {
        try {
            JSONObject params = new JSONObject(data);
            // Only way_to_share 1 is handled; any other value does nothing and gives the page no
            // callback. A missing key throws and is only printed.
            int type = params.getInt("way_to_share");
            if (1 == type) { //1=微信朋友圈
                shareCallbackDone = false;
                JSONObject shareParams = params.getJSONObject("req_value");
                // The value is discarded, but getString throws when "url" is absent, so that key
                // must be present for the share to run.
                shareParams.getString("url");
                String shareTitle = shareParams.getString("shareTitle");
                String shareContent = shareParams.getString("shareContent");
                String shareContentUrl = shareParams.getString("shareContentUrl");
                String shareImageUrl = shareParams.getString("shareImageUrl");
                LibMgrOfUMShare.UMShareData umShareData = new LibMgrOfUMShare.UMShareData();
                umShareData.url = shareContentUrl;
                umShareData.title = shareTitle;
                umShareData.content = shareContent;
                umShareData.isAdd = "0";
                umShareData.imageUri = shareImageUrl;

                // The page function shareDirectlyCallback receives the status as a quoted string
                // when the share finishes.
                LibMgrOfUMShare.getInstance().performShareOfWXCircle(AppWebActivity.this, umShareData, new LibMgrOfUMShare.OnShareListener() {

                    @Override
                    public void onComplete(int status) {
                        String js = "javascript:shareDirectlyCallback ('" + status + "');";
                        webView.loadUrl(js);
                        shareCallbackDone = true;
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * False from the start of a direct share until its completion callback runs.
     */
    private boolean shareCallbackDone = false;

    // region 实现父类方法

    @Override
    public void back() {
        // A page opened from seckill brings MainActivity back up before closing.
        if (fromSeckill) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    /**
     * 功能描述：显示Loading进程条
     */
    public void startLoading() {
        // The dialog is shown only while the activity is in front, so reset messages handled in
        // the background show nothing.
        if (isForeground)
            ProgressDialogUtils.showLoading(this);
    }

    /**
     * 功能描述：关闭Loading进程条、backView获取焦点
     */
    public boolean dismissLoadingAndFocus() {
        // Always returns true. Moving focus to the back view takes it away from the search box and
        // the WebView.
        ProgressDialogUtils.fadeOut();
        if (null != backView) {
            backView.requestFocus();
        }
        return true;
    }

    // endregion

    // region 搜索
    private void exitSearchMode() {
        // Also used after goBack and on MSG_HIDE_SEARCH. It ends in setSearchMode(false), which
        // restores the right-hand buttons.
        titleView.setVisibility(View.VISIBLE);
        searchEditText.setVisibility(View.GONE);
        searchEditText.setText("");
        setSearchMode(false);
    }

    /**
     * Only swaps the title for the search box. Search mode itself (mask, confirm button, hidden
     * buttons) starts when the box gains focus.
     */
    private void enterSearchMode() {
        titleView.setVisibility(View.GONE);
        searchEditText.setVisibility(View.VISIBLE);
        searchEditText.setFocusChangeListener(new ClearEditText.FocusChangeListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {
                if (hasFocus) {
                    setSearchMode(true);
                }
            }
        });
    }

    private void setSearchMode(boolean value) {
        // The confirm button is rebound as "搜索" on every call, which replaces the action set by
        // setupConfirmButton. Leaving search mode hides it whatever it was showing.
        setupSearchConfirm();
        if (value) {
            confirmView.setVisibility(View.VISIBLE);
            // Buttons are hidden without changing the rightBtnMode field, so leaving search mode
            // brings back the earlier layout; for example mode 2 shows both buttons again.
            setRightBtnMode(0);
            maskView.setVisibility(View.VISIBLE);
        } else {
            Utils.hideKeyboard(this);
            searchEditText.clearFocus();
            Utils.requestFocusable(backView);
            confirmView.setVisibility(View.GONE);
            searchEditText.setText(""); // 清空文字
            maskView.setVisibility(View.GONE);
            setRightBtnMode(rightBtnMode);
        }
        searchMode = value;
    }
    // endregion

    // region webview处理类

    /**
     * url包含channelId时清除第一次加载标记
     */
    private void checkChannelId(String url, Object flag) {
        // Clears firstLoad once the static url contains "channelId". A null url or one without it
        // leaves the flag as it is.
        if (firstLoad) {
            if (url != null && url.contains("channelId")) {
                firstLoad = false;
            }
        }
    }

    /**
     * Handles page titles, both generations of file-chooser callbacks, and the progress bar
     * animation. Chooser results come back through onActivityResult with request code 1.
     */
    class ChromeClient extends WebChromeClient {

        /**
         * Bar value at the time of each progress event, used as the start point of the next
         * animation.
         */
        private int lastProgress = 0;
        /**
         * Makes sure several 100% events cause only one fade. The fade's end listener clears it
         * for the next page load.
         */
        private boolean progressDone = false;

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            LogManager.getInstance().e(TAG + " ====> setWebChromeClient onReceivedTitle title = " + title);
            // A null title is ignored, and so is a title that is part of the current address. This
            // keeps a bare-URL title, which the WebView reports for pages without a title, off the
            // title bar.
            if (title == null || webView.getUrl().contains(title))
                return;
            setTitle(title);
        }

        // 5.0以下
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            // These overloads are not in the public WebChromeClient API; older WebViews call them
            // by name. A request made while another is pending is ignored and gets no answer.
            if (null == uploadCallback) {
                uploadCallback = uploadMsg;
                Intent chooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
                chooserIntent.addCategory(Intent.CATEGORY_OPENABLE);
                chooserIntent.setType("image/*");
                AppWebActivity.this.startActivityForResult(Intent.createChooser(chooserIntent, "完成操作需要使用"), 1);
            }
        }

        /**
         * This overload and the three-argument one both fall through to the two-argument version;
         * the accept type and capture hints are not used for the image-only chooser.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooser(uploadMsg, acceptType);
        }

        // 5.0+
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // A chooser still pending is answered with null before the new callback is stored.
            // Returning true tells the WebView the app will answer it.
            if (uploadCallbackLollipop != null)
                uploadCallbackLollipop.onReceiveValue(null);
            uploadCallbackLollipop = filePathCallback;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            AppWebActivity.this.startActivityForResult(Intent.createChooser(intent, "完成操作需要使用"), 1);
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            lastProgress = progressBar.getProgress();
            // For events 30, 80 and 100, the bar animates 0→30 and 30→80, then at 100 it is set to
            // full and faded out. A further 100 event before the fade ends goes to the else branch
            // and only animates to 100.
            if (newProgress >= 100 && !progressDone) { // 标记进度条是否完成
                progressDone = true;
                progressBar.setProgress(newProgress);
                fadeOutProgress(progressBar.getProgress());
            } else { // 改变进度条
                // Only values under 100 make the bar visible again, so a new load that starts
                // after a fade shows the bar again.
                if (newProgress < 100) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setAlpha(1.0f);
                }
                animateProgressTo(newProgress);
            }
        }

        /**
         * 平滑移动进度条
         */
        private void animateProgressTo(int value) {
            // The "progress" property goes through ProgressBar.setProgress, moving from the last
            // value to the new one over 300 ms while slowing down.
            ObjectAnimator animator = ObjectAnimator.ofInt(progressBar, "progress", lastProgress, value);
            animator.setDuration(300);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();
        }

        /**
         * 淡出进度条
         */
        private void fadeOutProgress(final int oldValue) {
            // Alpha goes from 1 to 0 over 1.5 s. At the end the bar is hidden, set to 100 and the
            // done flag is cleared.
            ObjectAnimator animator = ObjectAnimator.ofFloat(progressBar, "alpha", 1.0f, 0.0f);
            animator.setDuration(1500);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = animation.getAnimatedFraction();
                    // Fills the rest of the bar during the fade. With oldValue 60 at fraction 0.5
                    // the bar shows 80. onProgressChanged passes the value after setting it to
                    // 100, so in that path the bar stays full.
                    int leave = 100 - oldValue;
                    progressBar.setProgress((int) (value * leave + oldValue));
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    progressBar.setProgress(100);
                    progressBar.setVisibility(View.GONE);
                    progressDone = false;
                }
            });
            animator.start();
        }
    }

    /**
     * Mode 1 shows only the second button and mode 2 shows both; any other value hides the layout
     * and both buttons. The rightBtnMode field is not changed here.
     */
    private void setRightBtnMode(int mode) {
        rightBtnsLayout.setVisibility(View.VISIBLE);
        switch (mode) {
            case 1:
                firstBtn.setVisibility(View.GONE);
                secBtn.setVisibility(View.VISIBLE);
                break;
            case 2:
                firstBtn.setVisibility(View.VISIBLE);
                secBtn.setVisibility(View.VISIBLE);
                break;
            default:
                rightBtnsLayout.setVisibility(View.GONE);
                firstBtn.setVisibility(View.GONE);
                secBtn.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Only the first item of the list is used. The badge is attached when its goto URL is the
     * fixed OpenPage link and hidden otherwise. The icon gets the same "_3.png" rule as the popup,
     * and clicks go to navItemClickListener.
     */
    private void setupSingleNavBtn(ImageView btn, JsNavigationBtn click, TextView msgCount) {
        ArrayList<JsBtnItem> items = click.getList();
        if (!StringUtils2.getInstance().isEmpty(items)) {
            JsBtnItem item = items.get(0);
            JsBtnValue value = item.getReq_value();
            if (value != null && !Utils.isEmpty(value.getGotoUrl())) {
                if (value.getGotoUrl().equals("www2fn://OpenPage?id=29")) {
                    rightMsgCountView = msgCount;
                    showMsgCount = true;
                    refreshUnreadBadge();
                } else {
                    msgCount.setVisibility(View.GONE);
                }
            } else {
                msgCount.setVisibility(View.GONE);
            }
            String picUrl = item.getIcon_url();
            if (!Utils.isEmpty(picUrl) && !picUrl.contains(".png"))
                picUrl += "_3.png";
            bitmapUtils.display(btn, picUrl);
            btn.setTag(item);
            btn.setOnClickListener(navItemClickListener);
        }
    }

    /**
     * btn_type 1 hides the image and turns the first item into the text confirm button. Type 2
     * replaces the MoreClickListener and tag with those of the single item, and type 3 keeps them
     * so a click toggles the popup. Any other type leaves the button visible with the
     * MoreClickListener.
     */
    private void setupNavButtons(ImageView btn, JsNavigationBtn click, TextView msgCount) {
        if (click != null) {
            // With two buttons, the second call runs last, so its isStore value is the one used.
            isStore = click.getIsStore();
            if (click.getList() != null) {
                btn.setVisibility(View.VISIBLE);
                btn.setOnClickListener(new MoreClickListener());
                btn.setTag(click);
                switch (click.getBtn_type()) {
                    case 1:
                        btn.setVisibility(View.GONE);
                        btn.setOnClickListener(null);
                        if (click.getList() != null && click.getList().size() > 0) {
                            confirmView.setVisibility(View.VISIBLE);
                            setupConfirmButton(click);
                        }
                        break;
                    case 2:
                        setupSingleNavBtn(btn, click, msgCount);
                        break;
                    case 3:
                        btn.setImageResource(R.drawable.rtfn_detail_editor_icon);
                        setupMoreMenu(click, msgCount);
                        break;
                }
            } else {
                btn.setVisibility(View.GONE);
                btn.setOnClickListener(null);
            }
        } else {
            btn.setVisibility(View.GONE);
            btn.setOnClickListener(null);
        }
    }

    /**
     * 设置标题栏 搜索按钮
     */
    private void setupSearchConfirm() {
        // The page function to call comes from confirmView's tag, which MSG_SHOW_SEARCH sets
        // before the box can gain focus. Empty text only shows a toast.
        confirmView.setText("搜索");
        confirmView.setBackgroundColor(getResources().getColor(R.color.rtfn_transparent));
        confirmView.setTextColor(getResources().getColor(R.color.rtfn_color_black));
        confirmView.setTextSize(16);
        confirmView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String searchContent = searchEditText.getText().toString();
                if (Utils.isEmpty(searchContent)) {
                    ToastUtils.showShortToastRes(R.string.rtfn_search_tips);
                } else {
                    // 转义后作为js字符串参数
                    String escaped = searchContent.replace("\\", "\\\\").replace("'", "\\'");
                    // Backslashes are escaped before quotes, so added escapes are not doubled.
                    // With tag "doSearch" and text a'b, the call is javascript:doSearch('a\'b');
                    String js = "javascript:" + v.getTag().toString() + "('" + escaped + "');";
                    webView.loadUrl(js);
                    setSearchMode(false);
                }
            }
        });
    }

    /**
     * 安装标题栏 完成按钮
     */
    private void setupConfirmButton(final JsNavigationBtn btn) {
        // Uses only the first item: its name becomes the button text.
        confirmView.setText(btn.getList().get(0).getName());
        confirmView.setBackgroundColor(getResources().getColor(R.color.rtfn_transparent));
        confirmView.setTextColor(getResources().getColor(R.color.rtfn_color_black));
        confirmView.setTextSize(16);
        confirmView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // item_type 9 calls the named page function. Any other type loads the goto URL
                // straight into the WebView without going through the web client.
                if (btn.getList().get(0).getItem_type() == 9) {
                    webView.loadUrl("javascript:" + btn.getList().get(0).getReq_value().getGotoUrl() + "();");
                } else {
                    webView.loadUrl(btn.getList().get(0).getReq_value().getGotoUrl());
                }

            }
        });
    }
    // endregion

    /**
     * 更多按钮的方法 三种功能
     */
    class MoreClickListener implements View.OnClickListener {

        /**
         * Every click is tracked first. For btn_type 3 the popup is toggled; for type 2 an
         * item_type 9 calls a page function and anything else opens sharing; for the remaining
         * types only item_type 9 does anything.
         */
        @Override
        public void onClick(View v) {
            Track track = new Track(Track.UM);
            track.setEventID("mbook01");
            TrackUtils.onTrack(track);
            JsNavigationBtn tag = (JsNavigationBtn) v.getTag();
            int btnType = tag.getBtn_type();
            if (btnType == 3) {
                if ((morePopup != null && morePopup.isShowing())) {
                    morePopup.dismiss();
                } else {
                    showMoreMenu((ImageView) v);
                }
            } else if (btnType == 2) {
                if (tag.getList().get(0).getItem_type() == 9) {
                    String js = "javascript:" + tag.getList().get(0).getReq_value().getGotoUrl() + "();";
                    webView.loadUrl(js);
                } else {
                    startShareActivity(tag.getList().get(0).getReq_value());
                }
            } else {
                if (tag.getList().get(0).getItem_type() == 9) {
                    String js = "javascript:" + tag.getList().get(0).getReq_value().getGotoUrl() + "();";
                    webView.loadUrl(js);
                }
            }

        }

    }

    @SuppressLint("HandlerLeak")
    class MessageHandler extends Handler {

        @Override
        public void handleMessage(final Message msg) {
            // Messages come from the bridge, the web client, the upload thread and this class.
            // They all run here on the main thread, so view changes are made on the right thread.
            super.handleMessage(msg);
            switch (msg.what) {
                // obj is parsed as a URI for ACTION_DIAL, which opens the dialer without placing
                // the call. As with image upload, the dialer opens directly or from the dialog's
                // positive callback, and a launch failure on the direct path is ignored.
                case MSG_DIAL: // 拨打电话
                    if (DialogHelper.getInstance().checkCallPhonePermission(AppWebActivity.this, new DialogHelper.DialogCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(msg.obj.toString())));
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                        }
                    })) {
                        try {
                            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(msg.obj.toString())));
                        } catch (Exception e) {

                        }
                    }
                    break;
                case MSG_FINISH_ON_BACK:
                    // From now on, any back action finishes the activity as well as doing its
                    // normal step.
                    finishOnBack = true;
                    break;
                case MSG_SET_SEARCH_HINT:
                    if (msg.obj != null)
                        searchEditText.setHint(msg.obj.toString());
                    break;
                case TYPE_TOAST:
                    Toast.makeText(getBaseContext(), R.string.rtfn_sec_kill_alarm_cancel_msg, Toast.LENGTH_SHORT).show();
                    break;
                case MSG_SET_TITLE:
                case MSG_SET_TITLE_IF_NOT_EMPTY:
                    if (titleView != null) {
                        String title = "";
                        if (msg.obj != null) {
                            title = msg.obj.toString();
                            // This break leaves the whole switch, so an empty title for
                            // MSG_SET_TITLE_IF_NOT_EMPTY keeps the current text. For
                            // MSG_SET_TITLE, a null obj clears the title.
                            if ((msg.what == MSG_SET_TITLE_IF_NOT_EMPTY) && Utils.isEmpty(title)) {
                                break;
                            }
                            if (title.equals("找不到网页"))
                                title = "页面无法访问";
                        }
                        titleView.setVisibility(View.VISIBLE);
                        titleView.setText(title);
                        // The title image is hidden only when the text is non-empty, so an empty
                        // title keeps a title image set earlier.
                        if (!Utils.isEmpty(title) && titleImage != null)
                            titleImage.setVisibility(View.GONE);
                    }
                    break;
                case MSG_SHOW_NAV_BUTTONS_SINGLE_ALT:
                case MSG_SHOW_NAV_BUTTONS_SINGLE:
                    // Everything is hidden first, so an empty or missing JSON leaves no right-hand
                    // button, while rightBtnMode keeps its old value.
                    rightBtnsLayout.setVisibility(View.GONE);
                    confirmView.setVisibility(View.GONE);
                    if (msg.obj != null) {
                        String json = msg.obj.toString();
                        if (!TextUtils.isEmpty(json)) {
                            JsNavigationBtn item = JsonConverter.getInstance().fromJson(json, JsNavigationBtn.class);
                            setRightBtnMode(1);
                            rightBtnMode = 1;
                            setupNavButtons(secBtn, item, secBtnMsgCount);
                        }
                    }
                    break;
                case MSG_SET_NAV_BUTTONS:
                    confirmView.setVisibility(View.GONE);
                    rightBtnsLayout.setVisibility(View.GONE);
                    if (msg.obj != null) {
                        String json = msg.obj.toString();
                        if (!TextUtils.isEmpty(json)) {
                            // 获取按钮列表
                            List<JsNavigationBtn> btns = JsonConverter.getInstance().fromJsonList(json, JsNavigationBtn.class);
                            // The list length picks the layout. Three or more buttons still give
                            // mode 2 and only the first two are used; one button goes on the
                            // second slot; an empty list hides them all.
                            rightBtnMode = btns.size();
                            if (rightBtnMode > 1) { // 有两个按钮
                                rightBtnMode = 2;
                                setRightBtnMode(2);
                                setupNavButtons(firstBtn, btns.get(0), firstBtnMsgCount);
                                setupNavButtons(secBtn, btns.get(1), secBtnMsgCount);
                            } else if (rightBtnMode == 1) {
                                setRightBtnMode(1);
                                setupNavButtons(secBtn, btns.get(0), secBtnMsgCount);
                            } else { // 不存在导航按钮
                                setRightBtnMode(0);
                            }
                        }
                    }
                    break;
                case MSG_LOAD_URL:
                    String url = (String) msg.obj;
                    if (webView != null)
                        webView.loadUrl(url);
                    break;
                case MSG_NOTIFY_OBSERVERS: // 刷新我的收获地址
                    AddressManager.getInstance().notifyObservers();
                    break;
                case MSG_RESET_PAGE:
                    if (morePopup != null)
                        morePopup.dismiss();
                    // Other queued reset messages are dropped so a burst of resets clears the bar
                    // only once.
                    handler.removeMessages(msg.what);
                    exitSearchMode();
                    setRightBtnMode(0);
                    titleView.setVisibility(View.GONE);
                    titleImage.setVisibility(View.GONE);
                    // Badge updates stop until a new button that carries the badge is built.
                    showMsgCount = false;
                    startLoading();
                    break;
                case MSG_REFRESH_PAGE:
                    NetworkUtils.syncH5Cookies(AppWebActivity.this);
                    break;
                case MSG_DISMISS_LOADING:
                    // Drops other queued dismiss messages before fading the dialog out.
                    handler.removeMessages(msg.what);
                    dismissLoadingAndFocus();
                    break;
                case MSG_SHOW_SEARCH:
                    enterSearchMode();
                    // The object stored here is the page function name that the search confirm
                    // button calls with the typed text.
                    confirmView.setTag(msg.obj);
                    break;
                case MSG_HIDE_SEARCH:
                    exitSearchMode();
                    break;
                case MSG_CHECK_CHANNEL:
                    checkChannelId(AppWebActivity.url, msg.obj);
                    break;
                case MSG_SHOW_ERROR:
                    showPageError();
                    break;
                case MSG_SHARE_DIRECT:
                    String data = (String) msg.obj;
                    shareDirectly(data);
                    break;
                case MSG_PICK_IMAGE:
                    String uploadData = (String) msg.obj;
                    pickImageForUpload(uploadData);
                    break;
                case MSG_IMG_SEND_CALLBACK:
                    ProgressDialogUtils.fadeOut();
                    // The upload result is escaped for a single-quoted JS string; if obj is null
                    // the page receives the text "null".
                    String sendArg = String.valueOf(msg.obj).replace("\\", "\\\\").replace("'", "\\'");
                    String send = "javascript:webimSendImgCallback('" + sendArg + "');";
                    if (webView != null)
                        webView.loadUrl(send);
                    break;
                case MSG_SHARE:
                    String shareData = (String) msg.obj;
                    JsBtnValue value = JsonConverter.getInstance().fromJson(shareData, JsBtnValue.class);
                    if (value != null)
                        startShareActivity(value);
                    break;
                case MSG_SET_BACK_BUTTON:
                    if (msg.obj != null) {
                        // Kept until a back action uses it; each config is used once, and a later
                        // message replaces it.
                        backButtonConfig = (BackButton) msg.obj;
                    }
                    break;
                // Shows the image in place of the text title. A later non-empty MSG_SET_TITLE
                // hides it again.
                case MSG_SET_TITLE_IMAGE:
                    titleImage.setVisibility(View.VISIBLE);
                    bitmapUtils.display(titleImage, (String) msg.obj);
                    titleView.setVisibility(View.GONE);
                    break;
                case MSG_SELECT_AREA:
                    if (msg.obj != null) {
                        String selectAreaData = (String) msg.obj;
                        Area area = JsonConverter.getInstance().fromJson(selectAreaData, Area.class);
                        // Only the part before the first "-" is used as the city code, so "A-B-C"
                        // gives "A", while the full code is also stored.
                        String areaCode = area.areaCode.split("-")[0];
                        AddressManager.getInstance().updateCity(area.addr.province, areaCode, area.areaCode, true);
                        AddressManager.getInstance().saveAddress(area.addrId, null, null);
                    }
                    // The page function a is called even when obj is null and no area was saved.
                    webView.loadUrl("javascript:a()");
                    break;
                case MSG_GO_BACK:
                    back();
                    break;
                case MSG_UPDATE:
                    String updateData = (String) msg.obj;
                    NetUpdateInfo info = JsonConverter.getInstance().fromJson(updateData, NetUpdateInfo.class);
                    Utils.saveUpdateInfo(info.curr_time, info.appVersionNo);
                    new AppUpdater(AppWebActivity.this, 1).downloadApk(info);
                    break;
                default:
                    // Every unlisted code ends here and reloads the current page; a null webView
                    // would throw.
                    webView.loadUrl(webView.getUrl());
                    break;
            }

        }

    }

    /**
     * Handles clicks on single nav buttons and popup rows; the clicked view's tag holds the
     * JsBtnItem. Any exception, such as a missing req_value, is swallowed, so a broken item simply
     * does nothing.
     */
    View.OnClickListener navItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                JsBtnItem tag = (JsBtnItem) v.getTag();
                // 1 opens MainActivity with flag 2 and closes this page, 3 shares, 8 routes a
                // link, and 9 calls a page function. Any other type sends the item back to the
                // page.
                switch (tag.getItem_type()) {
                    case 1: // 回到首页
                        Intent gotoHome = new Intent(AppWebActivity.this, MainActivity.class);
                        gotoHome.putExtra("flag", 2);
                        startActivity(gotoHome);
                        finish();
                        break;
                    case 3: // 分享
                        startShareActivity(tag.getReq_value());
                        break;
                    case 8: // 跳转
                        JsBtnValue clickBtns = tag.getReq_value();
                        if (clickBtns != null && !Utils.isEmpty(clickBtns.getGotoUrl())) {
                            // Only the fixed OpenPage link is tracked, with the static url as the
                            // extra value. The link is routed through the web client either way.
                            if (clickBtns.getGotoUrl().equals("www2fn://OpenPage?id=29")) {
                                Track track = new Track(Track.FN);
                                track.setPage_col("6119").setAbtest(AppWebActivity.url).setTrack_type("2");
                                TrackUtils.onTrack(track);
                            }
                            webClient.shouldOverrideUrlLoading(webView, tag.getReq_value().getGotoUrl());
                        }
                        break;
                    case 9:// 调用本地js
                        String js = "javascript:" + tag.getReq_value().getGotoUrl() + "();";
                        webView.loadUrl(js);
                        break;
                    default: // 默认，把按钮信息回调给js
                        // The item is serialized to JSON and passed as a single-quoted argument to
                        // the page's setNavigationBtnCallback.
                        String event = "javascript:setNavigationBtnCallback('" + JsonConverter.getInstance().toJson(tag) + "');";
                        webView.loadUrl(event);
                        break;
                }
            } catch (Exception e) {
            }
        }
    };
}
