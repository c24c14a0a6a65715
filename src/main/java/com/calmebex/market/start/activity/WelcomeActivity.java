/*
 * Runs the launch screen. initData starts a 100 ms polling loop on a main-looper Handler,
 * schedules a 500 ms fallback timer, and fetches the API and remote configurations. When the API
 * config arrives or the timer fires, a logged-in account goes straight to loadData, while others
 * first need a non-empty network token from fetchNetToken. loadData requests the welcome ads,
 * preloads their images and records in SharedPrefs ("adShowLevel", "splashImageUrl_now",
 * "imgPaths_now") what loaded; forceAdvance then lets the polling loop leave. buildNextIntent
 * reads those stored values to pick the splash, slide or main screen. The flags navigated,
 * adFinished and shouldCheckToken are shared by all these steps, and a token failure halts the
 * flow behind a retry-or-exit dialog.
 */
package com.calmebex.market.start.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.SharedPrefs;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.app.ThreadManager;
import com.torsano.lib.core.callback.ExRequestCallback;
import com.torsano.lib.core.a.Request2;
import com.torsano.lib.ext.volley.Request;
import com.calmebex.market.R;
import com.calmebex.market.account.bean.NetToken;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.application.RequestManager;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.ResponseParser;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.location.BaseModel;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.home.activity.MainActivity;
import com.wellavia.datamodel.valuebean.response.ResponseData;
import com.calmebex.market.start.bean.WelcomItem;
import com.calmebex.market.start.model.VvipStatusModel;
import com.calmebex.market.start.model.WelcomeModel;
import com.calmebex.market.start.model.WelcomeResponInfo;
import com.calmebex.market.storage.CommentManager;
import com.calmebex.market.track.NewLogUtils;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.FileUtils;
import com.calmebex.market.utils.Utils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.application.AppConfig2;
import com.rt.market.fresh.application.ImageLoader;
import com.rt.market.fresh.welcome.bean.APIConfigBean;

import java.util.ArrayList;
import java.util.List;

import lib.core.request.SimpleHttpListener;
import lib.core.util.PreferenceStore;

/**
 * The launcher activity: checks the network, fetches the API configuration and a network token,
 * preloads the welcome ads and then moves on to the next screen.
 */
public class WelcomeActivity extends FNBaseActivity {
    public static final String WELCOME_LOAD = "welcomeLoad";
    public static final String GUILD_LOADED_FLAG = "guild_is_loaded_2.2.9";

    /**
     * SharedPrefs key holding the System.currentTimeMillis() value of the last VVIP status
     * refresh, compared against one day in loadData.
     */
    private static final String UPDATE_VVIP_TIME_KEY = "updateVvipStatusTime";

    // Handler message IDs
    public static final int MSG_CHECK_AD = 0x01;
    /**
     * Sent to the base class mHandler and handled in handleResult, while MSG_CHECK_AD goes to the
     * local handler, so the two IDs are dispatched separately.
     */
    public static final int MSG_TIMEOUT = 1000;

    // Track whether ad display is complete
    private boolean adFinished = false;
    // Track startup start time
    private long startTime = 0;
    // Prevent double navigation
    private boolean navigated = false;
    // whether the token check still has to run
    private boolean shouldCheckToken = true;
    // single token request handle
    private Request netTokenRequest;

    // ── Handler ──
    final Handler handler = new Handler(Looper.getMainLooper()) {

        // Runs on the main looper, so the navigation checks and startActivity calls happen on the
        // UI thread even when a message is posted from another thread.
        @Override
        public void handleMessage(Message msg) {
            // During maintenance the message is dropped without a repost, so the polling loop ends
            // and no navigation comes from it.
            if (RequestManager.getDefaultInstance().isMaintenance()) {
                return;
            }
            switch (msg.what) {
                // ── Ad check: wait for the ads (up to 3s), then navigate ──
                case MSG_CHECK_AD:
                    // A screen that already navigated, or that is blocked behind the token dialog,
                    // lets the loop die here; forceAdvance posts a fresh check to restart it.
                    if (navigated) return;
                    if (MainActivity.firstRun) {
                        finish();
                        return;
                    }
                    // Measured from the startTime set in initData.
                    long elapsedTime = System.currentTimeMillis() - startTime;
                    // Polls every 100 ms until the ads report finished or three seconds pass.
                    // Example: if forceAdvance runs at 1.2 s, the next check navigates; if it
                    // never runs, the check at about 3 s navigates anyway.
                    if (!adFinished && elapsedTime < 3000) {
                        Message msgAd = handler.obtainMessage(MSG_CHECK_AD);
                        handler.sendMessageDelayed(msgAd, 100);
                    } else {
                        // Only reachable when adFinished is already true, since any time under 500
                        // ms is also under 3000. Example: ads done at 200 ms still wait for the
                        // check at or after 500 ms.
                        if (elapsedTime < 500) {
                            // Ensure minimum welcome page display time
                            Message msgAd = handler.obtainMessage(MSG_CHECK_AD);
                            handler.sendMessageDelayed(msgAd, 100);
                        } else {
                            // Clears any other queued checks, such as one posted by forceAdvance,
                            // before leaving.
                            handler.removeMessages(MSG_CHECK_AD);
                            goToNextScreen();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * When MainActivity.firstRun is set, the welcome flow is skipped. A launch URI is forwarded to
     * MainActivity as "pushPayload"; without one nothing is started. The activity then finishes
     * and returns true instead of the base class result.
     */
    @Override
    protected boolean handleSavedState(Bundle savedInstanceState) {
        if (MainActivity.firstRun) {
            Uri data = getIntent().getData();
            Intent intent = new Intent(this, MainActivity.class);
            if (data != null) {
                intent.putExtra("pushPayload", "" + data.toString());
                startActivity(intent);
            }
            finish();
            return true;
        }
        return super.handleSavedState(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_welcome_main;
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected void initData() {
        // Set before the first check is posted so the elapsed time counts from here.
        startTime = System.currentTimeMillis();
        navigated = false;

        // The first check goes out at once and keeps reposting itself every 100 ms until
        // navigation.
        Message msg = handler.obtainMessage(MSG_CHECK_AD);
        handler.sendMessage(msg);

        Utils.addDesktopShortcut(this);
        FileUtils.ensureDirectory(NewLogUtils.getInstence().getLogFileDir());
        // Sent to mHandler rather than handler and handled in handleResult. After 500 ms it
        // starts the login or token step even if the API config callback has not arrived yet.
        mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, 500);

        initRequests();
        trackStartup();

        CommentManager.getInstance().deleteExpiredComments();

        // The base initData runs last, after the loop, the timer and the requests are already
        // started.
        super.initData();
    }

    @Override
    protected void handleResult(int what, Message msg) {
        super.handleResult(what, msg);
        switch (what) {
            case MSG_TIMEOUT:
                // shouldCheckToken is cleared only after a token success in fetchNetToken, so
                // until then either this timer or the API config callback can start
                // decideNextStep.
                if (shouldCheckToken) {
                    decideNextStep();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // block back press to prevent removing splash
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only warns; the requests and the polling loop keep running, and the warning repeats on
        // every resume while offline.
        if (!StringUtils2.getInstance().isNetworkConnected(mContext)) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.rtfn_net_error),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling and clearing the handle makes the token onSuccess, which returns when
        // netTokenRequest is null, ignore a reply that lands after destruction.
        if (netTokenRequest != null) {
            netTokenRequest.cancel();
            netTokenRequest = null;
        }
        super.onDestroy();
    }

    // ═══════════════════════════════════════
    // Requests
    // ═══════════════════════════════════════

    private void initRequests() {
        // Load API configuration
        FNConstants.ApiConfig.fetchConfig(new ExRequestCallback() {
            @Override
            public void requestResult(int timestamp, String jsonData, int errCode) {
                // The config result is moved to the UI thread because it touches navigation flags,
                // starts further requests and may show a dialog.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Success takes the normal path; the shouldCheckToken guard skips it if a
                        // token was already obtained after the 500 ms timer.
                        if (errCode == 0) {
                            if (shouldCheckToken) {
                                decideNextStep();
                            }
                        } else {
                            // On a config error, a logged-in account loads ads with whatever
                            // config is held and resets navigated so the polling loop can leave
                            // again.
                            if (FNApplication.getInstance().getAccountInfo().isLogin()) {
                                navigated = false;
                                loadData();
                            } else {
                                // A logged-out user still tries for a token if any config is
                                // present; with none, the token dialog is the only way on.
                                if (!FNConstants.ApiConfig.isEmpty()) {
                                    fetchNetToken();
                                } else {
                                    showTokenErrorDialog();
                                }
                            }
                        }
                    }
                });
            }
        });
        // Load remote configuration, then the category type configuration
        AppConfig2.getInstance().fetchConfig(new SimpleHttpListener() {
            @Override
            public void onSucceed(int what, Object result) {
                // Only success continues to loadApiConfig; no failure handler is given for the
                // remote config.
                loadApiConfig();
            }
        });
    }

    /**
     * After API config is loaded, decide whether to fetch token or load data.
     */
    private void decideNextStep() {
        // Login decides whether a network token is needed first; both branches end in loadData
        // when they succeed.
        if (FNApplication.getInstance().getAccountInfo().isLogin()) {
            loadData();
        } else {
            fetchNetToken();
        }
    }

    /**
     * Requests a network token, then loads data.
     */
    private void fetchNetToken() {
        // Without a token endpoint in the config, no request is made and the retry dialog is shown
        // at once.
        if (StringUtils2.getInstance().isEmpty(FNConstants.ApiConfig.getNetConfig().wirelessAPI.miscGettoken)) {
            showTokenErrorDialog();
            return;
        }

        // The handle is kept so onDestroy can cancel it; while it is non-null, the reply is still
        // acted on.
        netTokenRequest = ApiRequestManager.getInstance().requestAccountDefault(new RequestCallback() {
            @Override
            public void onSuccess(int what, ApiResponse response, boolean fromCache, String source) {
                if (netTokenRequest == null) return;
                // Both the operation flag and a body are required, and the cast to NetToken
                // depends on the account request returning that type.
                if (response.isOperationSuccessful() && response.getBody() != null) {
                    NetToken netToken = ((NetToken) response).getBody();
                    // An empty token is treated like a network error.
                    if (StringUtils2.getInstance().isEmpty(netToken.token)) {
                        showTokenErrorDialog();
                        return;
                    }
                    // Clearing shouldCheckToken stops the 500 ms timer or a late config success
                    // from running decideNextStep again. Resetting navigated lets the polling loop
                    // navigate after loadData.
                    shouldCheckToken = false;
                    navigated = false;
                    loadData();
                } else {
                    showTokenErrorDialog();
                }
            }

            @Override
            public void onError(int what, int errorCode, String errorMessage, String source) {
                showTokenErrorDialog();
            }
        });
    }

    /**
     * Marks the ads as finished and re-runs the navigation check.
     */
    private void forceAdvance() {
        // adFinished is never reset, so from here on the next check either waits for the 500 ms
        // minimum or navigates.
        adFinished = true;
        // A fresh message is needed because the loop may have stopped while navigated was true.
        Message msg = handler.obtainMessage(MSG_CHECK_AD);
        handler.sendMessage(msg);
    }

    /**
     * Loads the welcome ad data.
     * Also updates the VVIP status once a day.
     */
    private void loadData() {
        // Update VVIP status once per day
        long lastRefreshTime = SharedPrefs.getInstance(FNApplication.getContext()).getLong(UPDATE_VVIP_TIME_KEY);
        long currentTime = System.currentTimeMillis();
        // Refreshes at most once per DAY_IN_MILLIS (86,400,000 ms). Example: last refresh at T and
        // now T + 90,000,000 gives a gap over a day, so asyncUpdate runs and now is stored; at T +
        // 3,600,000 nothing happens.
        if (DateUtils.DAY_IN_MILLIS <= (currentTime - lastRefreshTime)) {
            VvipStatusModel.oneInstance().asyncUpdate();
            // The time is stored as soon as the update is started, not when it completes.
            SharedPrefs.getInstance(FNApplication.getContext()).putLong(UPDATE_VVIP_TIME_KEY, currentTime);
        }

        Uri data = getIntent().getData();
        // A launch URI bypasses the ads entirely: MainActivity gets it as "pushPayload", and
        // navigated is set so the polling loop stops.
        if (data != null) {
            String payload = data.toString();
            Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
            intent.putExtra("pushPayload", "" + payload);
            navigated = true;
            startActivity(intent);
            finish();
            return;
        }

        // Targets the startAdvertise endpoint from the API config and uses the header set from
        // buildBodyParams.
        Request2.Builder builder = Request2.newMessage(1,
                FNConstants.ApiConfig.getNetConfig().wirelessAPI.startAdvertise, 0);
        builder.setHeaders(ApiRequestManager.getInstance().buildBodyParams());
        RequestManager.getDefaultInstance().addRequest(builder.build(), new ExRequestCallback() {
            @Override
            public void requestResult(int timestamp, final String jsonData, int status) {
                // Parsing and image setup are handed to ThreadManager; only the JSON body is used,
                // and the status argument is not consulted.
                ThreadManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        WelcomeResponInfo info;
                        ResponseParser<WelcomeResponInfo> parser;
                        ResponseData data = null;
                        try {
                            parser = new ResponseParser<WelcomeResponInfo>(WelcomeResponInfo.class);
                            data = (ResponseData) parser.parseResponse(jsonData);

                            // A missing response or a non-zero error code resets adShowLevel to 0,
                            // so buildNextIntent falls back to MainActivity. An exception leaves
                            // info null without touching the stored level.
                            if (data != null && data.getErrorCode() == 0) {
                                info = (WelcomeResponInfo) data.getBody();
                            } else {
                                SharedPrefs.getInstance(FNApplication.getContext()).putInt("adShowLevel", 0);
                                info = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            info = null;
                        }
                        // forceAdvance runs as soon as the image loads are started, not when they
                        // finish. The screen chosen therefore reads whichever adShowLevel the
                        // prefs hold at navigation time, which may have been written by an earlier
                        // launch.
                        showWelcomeAds(info);
                        forceAdvance();
                    }
                });
            }
        });
    }

    private void showWelcomeAds(WelcomeResponInfo info) {
        // Needs at least one item; otherwise nothing is stored and the prefs keep their previous
        // values.
        if (info == null || info.getItem() == null || info.getItem().size() == 0) {
            return;
        }
        if (info.getItem().size() > 0) {
            for (WelcomItem wi : info.getItem()) {
                String urlr = "www2fn://" + "OpenUrl?url=" + wi.getUrl();
                wi.setUrl(urlr);
            }
        }
        WelcomeModel.onInstance().setWelcomeResponInfo(info);

        final BitmapUtils bitmapUtils = new BitmapUtils(FNApplication.getContext());
        if (null == bitmapUtils) {
            return;
        }
        // One item means a single splash image and more than one means a slide show, matching
        // adShowLevel 1 and 2 in buildNextIntent.
        if (info.getItem().size() == 1) {
            final String imageUrl = info.getItem().get(0).getImg();
            final String imgbg = info.getItem().get(0).getImgbg();

            // The view only gives the loader a target; it is never added to a layout and is hidden
            // after loading.
            final ImageView imageView = new ImageView(mContext);
            bitmapUtils.display(imageView, imageUrl,
                    new BitmapLoadCallBack<ImageView>() {
                        @Override
                        public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig callBackInfo, BitmapLoadFrom from) {
                            imageView.setImageBitmap(bitmap);
                            imageView.setVisibility(View.GONE);
                            Utils.releaseBitmapUtils(bitmapUtils);
                            // Level 1 and the URL are written only on success, so buildNextIntent
                            // sees the splash path only after the image has loaded.
                            SharedPrefs.getInstance(FNApplication.getContext()).putInt("adShowLevel", 1);
                            SharedPrefs.getInstance(FNApplication.getContext()).putString("splashImageUrl_now",
                                    imageUrl);
                        }

                        @Override
                        public void onLoadFailed(ImageView container, String uri, Drawable drawable) {

                        }
                    });

            // The background image is optional and must pass isValidUrl; its success also sets
            // level 1 but does not record its URL.
            if (StringUtils2.getInstance().isValidUrl(imgbg)) {
                bitmapUtils.display(new ImageView(mContext), imgbg, // a view of its own: a second picture asked of the same view drops the first one's load
                        new BitmapLoadCallBack<ImageView>() {
                            @Override
                            public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig callBackInfo, BitmapLoadFrom from) {
                                SharedPrefs.getInstance(FNApplication.getContext()).putInt("adShowLevel", 1);
                            }

                            @Override
                            public void onLoadFailed(ImageView container, String uri, Drawable drawable) {

                            }
                        });
            }
        } else if (info.getItem().size() > 1) {
            // The background and main images of every item are flattened into one ordered list,
            // saved as JSON for the slide screen.
            final ArrayList<String> imgPaths = collectImageUrls(info.getItem());
            // save now image paths:
            SharedPrefs.getInstance(FNApplication.getContext()).putString("imgPaths_now",
                    JsonConverter.getInstance().toJson(imgPaths));

            // If no item has a valid URL, the list is empty, no load starts and adShowLevel stays
            // as it was.
            for (final String iPath : imgPaths) {
                ImageView img = new ImageView(mContext);
                bitmapUtils.display(img, iPath,
                        new BitmapLoadCallBack<ImageView>() {
                            @Override
                            public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig callBackInfo, BitmapLoadFrom from) {
                                // The counter lives in the WelcomeModel singleton and counts only
                                // successes. Example: two items, each with a valid imgbg and img,
                                // give four paths, and level 2 is written on the fourth
                                // completion.
                                WelcomeModel.onInstance().count++;
                                if (WelcomeModel.onInstance().count == imgPaths.size()) {
                                    // All loaded successfully
                                    Utils.releaseBitmapUtils(bitmapUtils);
                                    SharedPrefs.getInstance(FNApplication.getContext()).putInt("adShowLevel", 2);
                                    // Reset only after a full set; a failed image leaves the count
                                    // short, so level 2 is not written for this batch.
                                    WelcomeModel.onInstance().count = 0;
                                }
                            }

                            @Override
                            public void onLoadFailed(ImageView container, String uri, Drawable drawable) {

                            }
                        });
            }
        }
    }

    // ═══════════════════════════════════════
    // Navigate to the next screen
    // ═══════════════════════════════════════

    private void goToNextScreen() {
        // Same guard as in the polling loop: with firstRun set, the activity finishes without
        // starting anything.
        if (MainActivity.firstRun) {
            finish();
            return;
        }

        // Set before starting the next screen so any queued check returns early.
        navigated = true;
        Intent intent = buildNextIntent();
        startActivity(intent);
        finish();
    }

    private Intent buildNextIntent() {
        SharedPrefs sp = SharedPrefs.getInstance(FNApplication.getContext());
        Intent intent;
        // Example: level 1 opens SplashImageActivity with "splashImageUrl_now", level 2 opens
        // SlideImageActivity with the JSON list from "imgPaths_now", and 0 or any other value
        // opens MainActivity.
        int adLevel = sp.getInt("adShowLevel");
        if (adLevel == 1) {
            intent = new Intent(mContext, SplashImageActivity.class);
            String imgPath = sp.getString("splashImageUrl_now");
            intent.putExtra("EXTRA_SPLASH_IMAGE_URL", imgPath);
        } else if (adLevel == 2) {
            intent = new Intent(this, SlideImageActivity.class);
            intent.putExtra("EXTRA_SLIDE_IMAGE_PATHS",
                    sp.getString("imgPaths_now"));
        } else {
            intent = new Intent(this, MainActivity.class);
        }

        // The launch URI travels with whichever screen is chosen, under the same "pushPayload" key
        // used in loadData.
        Uri data = getIntent().getData();
        if (data != null) {
            intent.putExtra("pushPayload", "" + data.toString());
        }
        return intent;
    }

    // ═══════════════════════════════════════
    // Track
    // ═══════════════════════════════════════

    private void trackStartup() {
        // "1" is sent when the launch intent carries no scheme and "5" when it does.
        String arguement = TextUtils.isEmpty(getIntent().getScheme()) ? "1" : "5";
        TrackUtils.trackBegin(arguement);
    }

    // ═══════════════════════════════════════
    // Static helpers
    // ═══════════════════════════════════════

    public static ArrayList<String> collectImageUrls(List<WelcomItem> items) {
        ArrayList<String> imgUrls = new ArrayList<String>();
        // Each item contributes its background URL before its main URL, and invalid ones are
        // skipped. Example: A with both valid and B with only img valid give [A.imgbg, A.img,
        // B.img].
        for (WelcomItem item : items) {
            if (StringUtils2.getInstance().isValidUrl(item.getImgbg())) {
                imgUrls.add(item.getImgbg());
            }
            if (StringUtils2.getInstance().isValidUrl(item.getImg())) {
                imgUrls.add(item.getImg());
            }
        }
        return imgUrls;
    }

    /**
     * Only BaseModel instances are inspected; null or any other type gives false. Example: codes
     * -1 and 1000 give true, while 0 and 1 give false.
     */
    public boolean isErrorResponse(Object responseObject) {
        boolean reuslt = false;
        if (responseObject == null) {
            return reuslt;
        }
        if (responseObject instanceof BaseModel) {
            BaseModel ecModel = (BaseModel) responseObject;
            if (ecModel.getErrorCode() == 1000
                    || ecModel.getErrorCode() < 0) {
                reuslt = true;
            }
        }
        return reuslt;
    }

    private void showTokenErrorDialog() {
        // Setting navigated stops the polling loop, and removing MSG_TIMEOUT keeps the timer from
        // calling decideNextStep behind the dialog.
        navigated = true;
        mHandler.removeMessages(MSG_TIMEOUT);
        // The dialog is not cancelable, so retry and exit are the only ways out.
        new MaterialDialog.Builder(mActivity)
                .content((CharSequence) mContext.getResources().getString(R.string.rtfn_toast_get_token_fail))
                .positiveText(mContext.getResources().getString(R.string.rtfn_retry))
                .negativeText(mContext.getResources().getString(R.string.rtfn_exit))
                .cancelable(false)
                .positiveColorRes(R.color.rtfn_color_blue_009688)
                .negativeColorRes(R.color.rtfn_color_blue_009688)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // With still no token endpoint, both configuration requests are restarted;
                        // the 500 ms timer is not posted again.
                        if (StringUtils2.getInstance().isEmpty(FNConstants.ApiConfig.getNetConfig().wirelessAPI.miscGettoken)) {
                            initRequests();
                        } else {
                            // With an endpoint present, retry repeats the step that failed: a
                            // logged-in account reloads the ads and a logged-out one asks for a
                            // token again.
                            if (FNApplication.getInstance().getAccountInfo().isLogin()) {
                                navigated = false;
                                loadData();
                            } else {
                                fetchNetToken();
                            }
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        finish();
                        // System.exit(0) ends the whole process after finishing, not only this
                        // activity.
                        System.exit(0);
                    }
                })
                .show();
    }

    /**
     * Loads the remote API configuration and stores the category type.
     */
    private void loadApiConfig() {
        // Targets the categoryType endpoint and asks for the reply as APIConfigBean.
        ImageLoader.ImageLoadRequest request = new ImageLoader.ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.categoryType);
        request.setResponseClass(APIConfigBean.class);
        request.setListener(new SimpleHttpListener() {
            @Override
            public void onSucceed(int what, Object result) {
                applyConfig(what, (APIConfigBean) result);
            }

            // Calls the base onSucceed first. The stored flag is true only for the exact string
            // "1"; a null categoryType gives false.
            public void applyConfig(int what, APIConfigBean result) {
                super.onSucceed(what, result);
                PreferenceStore.getInstance().putBoolean("CATEGORY_TYPE", "1".equals(result.categoryType));
            }
        });
        request.build().execute();
    }
}
