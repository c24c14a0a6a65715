/*
 * Shows one description page in an ObservableWebView set up with JavaScript, zoom, a cache mode
 * chosen by network type, and the app user agent appended. Its WebViewClient routes clicks: www2fn
 * protocol URLs open a product or an in-app web page, and http(s) links open AppWebActivity, with
 * links to the sale host tracked first. tel links dial after a permission check, and links
 * containing isAttribute=1 load in place and mark the page as the attribute view until
 * goBackWebView. Image requests are served from FileCache when it yields a stream, and the web
 * view fetches them otherwise. Scroll position is reported to a MerDetailFragment two levels up,
 * and a missing URL or a load error swaps the page for an error view.
 */
package com.calmebex.market.detail.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.common.ObservableWebView;
import com.calmebex.market.R;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.calmebex.market.request.FileCache;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.DialogHelper;
import com.calmebex.market.utils.NetworkUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

/**
 * Inputs arrive through the argument constructor into fields, not a Bundle; an instance built with
 * the empty constructor has a null url, tabType 0 and isFast false.
 */
@SuppressLint("ValidFragment")
public class DescriptionWebFragment extends BaseFragment {

    private LinearLayout errorLayout;
    private TextView errorTipView;
    private Button errorHomeButton;

    private ObservableWebView webView;
    private String url;
    /**
     * Only 0 and 2 are used: 2 after navigating to a URL containing ATTRIBUTE_PARAM, and 0 again
     * after goBackWebView steps back.
     */
    private int pageState = 0;
    private int tabType;
    private boolean isFast = false;//是否是快配商品详情

    private static final String HTTP_PREFIX = "http://";
    private static final String HTTPS_PREFIX = "https://";
    private static final String TEL_SCHEME = "tel";
    private static final String ATTRIBUTE_PARAM = "isAttribute=1";
    private static final String SALE_HOST = "sale.calmebex.com";

    private static final String FUNC_GET_MERCHANDISE = "GetMerchandise";
    private static final String FUNC_OPEN_URL = "OpenUrl";

    //Tag值，TYPE_DETAIL为商品描述，TYPE_SERVICE为服务保障
    private static final int TYPE_DETAIL = 0;
    private static final int TYPE_SERVICE = 2;

    public DescriptionWebFragment(String url, int tabType, boolean isFast) {
        this.url = url;
        this.tabType = tabType;
        this.isFast = isFast;
    }

    public DescriptionWebFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_fragment_description;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void bindViews(View view) {
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            errorLayout = (LinearLayout) view.findViewById(R.id.ll_load_error_view);
            errorTipView = (TextView) view.findViewById(R.id.tv_mer_error_tip);
            errorHomeButton = (Button) view.findViewById(R.id.btn_mer_error_go_home);
            webView = (ObservableWebView) view.findViewById(R.id.webView);
            final WebSettings settings = webView.getSettings();
            String ua = settings.getUserAgentString();
            // Network type 1 keeps the default cache mode; every other value, 2 and 3 included,
            // uses cached content first and the network only when nothing is cached.
            switch (NetworkUtils.getNetworkType(activity)) {
                case 1:
                    settings.setCacheMode(WebSettings.LOAD_DEFAULT);
                    break;
                case 2:
                case 3:
                default:
                    settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                    break;
            }
            settings.setDomStorageEnabled(true);
            settings.setDatabaseEnabled(true);
            // The app cache is off, while DOM storage and the web database stay on for page
            // scripts.
            settings.setAppCacheEnabled(false);
            settings.setJavaScriptEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            // Overview mode with wide viewport fits wide pages to the screen width, and built-in
            // zoom allows pinching without on-screen buttons.
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);
            //去掉放大缩小按钮
            settings.setDisplayZoomControls(false);
            // Keeps the platform agent and appends the app's own token after a space.
            settings.setUserAgentString(ua + " " + Utils.getUserAgent(activity));
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, int errorCode,
                                            String description, String failingUrl) {
                    // Any error reported through this callback hides the web view and shows the
                    // error layout.
                    showLoadError();
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // A certificate error cancels that load instead of proceeding.
                    if (handler != null) {
                        handler.cancel();
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    try {
                        // Shows the loading dialog only while the host MerDetailActivity reports
                        // it is at the top; a host of another type throws in isMerDetailReady, and
                        // that exception is caught and printed here.
                        if (getContext() != null && isMerDetailReady()) {
                            ProgressDialogUtils.showLoading(getContext());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Fades out on every finish, whether or not the dialog was shown.
                    ProgressDialogUtils.fadeOut();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true keeps this web view from loading the URL itself. Example: an
                    // https link on the sale host is tracked, opened in AppWebActivity and returns
                    // true, so this page stays put; a link containing isAttribute=1 returns false
                    // and loads here.
                    boolean canLoadUrl = false;
                    HashMap<String, Object> params = Utils.parseProtocolUrl(url);
                    if (params != null) {
                        String protocol = (String) params.get("Protocol");
                        // Only GetMerchandise and OpenUrl, matched case-insensitively, are
                        // consumed; other function names fall through to the URL checks below.
                        if (protocol != null && protocol.equalsIgnoreCase("www2fn")) {
                            String functionName = (String) params.get("FunctionName");
                            HashMap<String, String> parameters = (HashMap<String, String>) params.get("Parameters");
                            if (functionName.equalsIgnoreCase(FUNC_GET_MERCHANDISE)) {
                                openMerchandise(parameters.get("sm_seq"));
                                return true;
                            } else if (functionName.equalsIgnoreCase(FUNC_OPEN_URL)) {
                                openInAppWeb(parameters.get("url"));
                                return true;
                            }
                        }
                    }

                    // Tested before the http branches, so an http link with the attribute marker
                    // loads inside this view instead of opening a new screen.
                    if (url.contains(ATTRIBUTE_PARAM)) {
                        pageState = 2;
                    } else if (isHttpUrl(url) && url.contains(SALE_HOST)) {
                        trackAndOpenSaleUrl(url);
                        canLoadUrl = true;
                    } else if (isHttpUrl(url)) {
                        openInAppWeb(url);
                        canLoadUrl = true;
                    } else if (url.toLowerCase().startsWith(TEL_SCHEME + ":")) {
                        trackAndDial(url);
                        canLoadUrl = true;
                    } else {
                        canLoadUrl = super.shouldOverrideUrlLoading(view, url);
                    }
                    return canLoadUrl;
                }

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                    // A null result lets the web view fetch the resource normally.
                    return getInterceptedResponse(url);
                }

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    // WebResourceRequest exists from API 21, and there its URL goes through the
                    // same image lookup as the string overload.
                    if (Build.VERSION.SDK_INT >= 21) {
                        return getInterceptedResponse(request.getUrl().toString());
                    } else {
                        return super.shouldInterceptRequest(view, request);
                    }
                }

                // Returns null unless the URL path ends in a known image extension and the cache
                // yields a stream. Example: /a/B.JPG lowercases to /a/b.jpg and is served as
                // image/jpeg, but /a/b.jpg?w=1 does not match because getFile keeps the query. The
                // return in finally yields null after a malformed URL.
                private WebResourceResponse getInterceptedResponse(String url) {
                    WebResourceResponse res = null;
                    try {
                        URL urlObj = new URL(url);
                        String fileName = urlObj.getFile().toLowerCase();
                        if (!StringUtils2.getInstance().isEmpty(fileName)) {
                            if (fileName.endsWith(".webp")) {
                                res = loadImageResponse(url, "image/webp", ".webp");
                            } else if (fileName.endsWith(".jpg") || fileName.endsWith(".jpeg")) {
                                res = loadImageResponse(url, "image/jpeg", ".jpg");
                            } else if (fileName.endsWith(".png")) {
                                res = loadImageResponse(url, "image/png", ".png");
                            } else if (fileName.endsWith(".gif")) {
                                res = loadImageResponse(url, "image/gif", ".gif");
                            }
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } finally {
                        return res;
                    }
                }

                private WebResourceResponse loadImageResponse(String url, String mimeType, String fileExtension) {
                    WebResourceResponse res = null;
                    try {

                        // Any exception from the cache is printed and leaves res null, so the web
                        // view falls back to the network.
                        InputStream fis = FileCache.getInstance().openStream(url);
                        if (!StringUtils2.getInstance().isNull(fis)) {
                            res = new WebResourceResponse(mimeType, "UTF-8", fis);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return res;

                }
            });
            webView.setVerticalScrollbarOverlay(false);
            // With no URL the error view appears at once and cookies are not synced.
            if (Utils.isEmpty(url)) {
                showLoadError();
            } else {
                webView.loadUrl(url);
            }
            //同步cookie信息
            if (!Utils.isEmpty(url)) {
                NetworkUtils.syncH5Cookies(activity);
            }

            webView.setOnScrollChangeListener(new ObservableWebView.OnScrollChangedCallback() {
                @Override
                public void onScrollChanged(ObservableWebView webView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Expects this fragment to sit inside the tabs fragment, whose parent may be a
                    // MerDetailFragment; that fragment is told whether the page is scrolled to its
                    // very top.
                    if (getParentFragment().getParentFragment() instanceof MerDetailFragment) {
                        ((MerDetailFragment) getParentFragment().getParentFragment()).setPageTwoScrollTop(DescriptionWebFragment.this.webView.getScrollY() == 0);
                    }
                }
            });

        }
    }

    private boolean isHttpUrl(String url) {
        return url.startsWith(HTTP_PREFIX) || url.startsWith(HTTPS_PREFIX);
    }

    private void trackAndOpenSaleUrl(String url) {
        Track track = new Track(1);
        // Records the sale link click, with the merchandise id from the host intent, before
        // opening it.
        track.setPage_id("9").setPage_col("3057").setTrack_type("2")
                .setCol_pos_content(getActivity().getIntent().getStringExtra("merchandiseId"));
        TrackUtils.onTrack(track);
        openInAppWeb(url);
    }

    /**
     * Records the call click, then dials only when checkCallPhonePermission returns true; both
     * dialog callbacks do nothing. ACTION_DIAL opens the dialer with the tel URI filled in.
     */
    private void trackAndDial(String url) {
        Track track = new Track(1);
        track.setPage_id("9").setPage_col("6086").setTrack_type("2");
        TrackUtils.onTrack(track);
        DialogHelper helper = DialogHelper.getInstance();
        if (helper.checkCallPhonePermission(getActivity(), new DialogHelper.DialogCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {

            }

            @Override
            public void onNegative(MaterialDialog dialog) {

            }
        })) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
        }
    }

    private void openMerchandise(String sm_seq) {
        // Does nothing when detached or when sm_seq is empty; the fast flag picks which detail
        // screen starts.
        if (getActivity() != null && !Utils.isEmpty(sm_seq)) {
            if (isFast) {
                Intent intent = new Intent(getActivity(), MerDetailActivity.class);
                intent.putExtra("merchandiseId", sm_seq);
                MerDetailActivity.startFastDetail(getActivity(), intent);
            } else {
                MerDetailActivity.startDetail(getActivity(), sm_seq);
            }
        }
    }


    /**
     * Does nothing before bindViews has found the views. Each call sets a fresh click listener
     * that opens MainActivity with flag 2.
     */
    private void showLoadError() {
        if (webView != null && errorLayout != null) {
            webView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            errorHomeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity != null) {
                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.putExtra("flag", 2);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    protected void initListeners() {

    }


    private void openInAppWeb(String url) {
        // AppWebActivity receives the URL in the content extra; an empty URL is ignored.
        if (!Utils.isEmpty(url)) {
            Intent intent = new Intent(mContext, AppWebActivity.class);
            intent.putExtra("content", url);
            startActivity(intent);
        }

    }

    public boolean isAttributePage() {
        return pageState == 2;
    }

    public void goBackWebView() {
        // pageState clears only when a back step happens; with no history it stays as it is.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            pageState = 0;
        }
    }


    /**
     * webview去除原始的放大缩小按钮
     */
    private void setZoomControlGone(View mWebView) {
        // Replaces WebView's private mZoomButtonsController through reflection with a controller
        // whose zoom controls are gone; any reflection failure is printed and ignored.
        Field mZoomButtonsController;
        try {
            mZoomButtonsController = WebView.class
                    .getDeclaredField("mZoomButtonsController");
            mZoomButtonsController.setAccessible(true);
            ZoomButtonsController mZoomButtonsControllerDate = new ZoomButtonsController(
                    mWebView);
            mZoomButtonsControllerDate.getZoomControls().setVisibility(
                    View.GONE);
            try {
                mZoomButtonsController.set(mWebView,
                        mZoomButtonsControllerDate);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

    }

    @Override
    public Context getContext() {
        // Falls back to the application instance once the fragment is detached, so the web
        // callbacks still get a context; it returns null only when neither exists.
        if (getActivity() != null) {
            return getActivity();
        } else if (FNApplication.getInstance() != null) {
            return FNApplication.getInstance();
        }
        return null;

    }

    public void scrollToTop() {
        if (webView != null) {
            webView.scrollTo(0, 0);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the cache, disk files included, before destroying the view; the web view must not
        // be used after destroy.
        if (webView != null) {
            webView.clearCache(true);
            webView.removeAllViews();
            webView.destroy();
        }
    }

    private boolean isMerDetailReady() {
        if (getActivity() != null) {
            // Casts the host to MerDetailActivity, so any other host throws a ClassCastException
            // here.
            return ((MerDetailActivity) getActivity()).isAtTop();
        }

        return false;
    }

}
