/*
 * Shows an about screen with the installed app version, a QR code image, a description text, rows
 * that open web pages, and title-bar actions for going home and sharing. initView finds the views
 * and hands them to bindViews for listeners, then initData calls loadPage, whose response is kept
 * in aboutData. share and onClick read that field, so until a response arrives sharing does
 * nothing and the rows open an empty URL. Outside the "Online" environment, tapping the version
 * shows device and client ids, and long-pressing it opens the environment switcher.
 */
package com.rt.market.fresh.center.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.application.AppConfig2;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.application.ImageLoader;
import com.rt.market.fresh.base.FMBaseAccountActivity;
import com.rt.market.fresh.center.bean.AboutBean;
import com.rt.market.fresh.common.AbstractRefreshable;
import com.rt.market.fresh.common.AppUpdateChecker;
import com.rt.market.fresh.common.activity.ChangeEnvironmentActivity;
import com.rt.market.fresh.common.activity.FMWebActivity;
import com.rt.market.fresh.common.activity.ShareActivity;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;
import com.rt.market.fresh.home.activity.MainActivity;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import lib.core.bean.TitleBar;
import lib.core.callback.Refreshable;
import lib.core.runtime.InstallationId;
import lib.core.request.SimpleHttpListener;
import lib.core.util.Logger;
import lib.core.util.StringUtils2;
import lib.core.util.ToastUtil;
import lib.resource.R;

/**
 * 版本信息
 */
public class AboutActivity extends FMBaseAccountActivity implements View.OnClickListener {

    private SimpleDraweeView qrCodeImage;
    private TextView freshText;
    private View companyRow;
    private View merchantsRow;
    private TextView updateText;
    private TextView versionText;
    /**
     * Last successful response from loadPage; null until then and replaced only when a non-null
     * bean arrives, so every reader must handle null.
     */
    private AboutBean aboutData;



    /**
     * Returns getRefresher, which here only delegates to the superclass implementation.
     */
    @Override
    protected Refreshable createPresenter() {
        return getRefresher();
    }

    /**
     * Launches this screen from the given activity with an explicit intent and no extras.
     */
    public static void start(Activity callFrom) {
        Intent intent = new Intent(callFrom, AboutActivity.class);
        callFrom.startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    protected boolean requiresLogin() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected AbstractRefreshable getRefresher() {
        return super.getRefresher();
    }

    @Override
    protected void initView() {
        super.initView();
        versionText = (TextView)findViewById(R.id.tv_about_app_version);
        qrCodeImage = (SimpleDraweeView)findViewById(R.id.img_about_qrcode);
        companyRow = findViewById(R.id.rl_about_calmebex);
        merchantsRow = findViewById(R.id.rl_about_merchants);
        updateText = (TextView)findViewById(R.id.tv_about_update);
        freshText = (TextView)findViewById(R.id.tv_about_fresh);
        bindViews();
    }

    /**
     * Reads versionName from PackageManager for this package and formats it into the
     * about_app_version string. If getPackageInfo throws, the trace is printed and the version
     * text gets no text, click or long-click listener, but the three listeners after the catch are
     * still attached.
     */
    private void bindViews() {
        try{
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(),0);
            String versionName=packageInfo.versionName;
            versionText.setOnClickListener(this);
            versionText.setText(String.format(getResources().getString(R.string.about_app_version), versionName));
            versionText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(final View v) {
                    // The environment switcher opens only when the current environment is not
                    // "Online"; returning false marks the long press as not handled.
                    if(!"Online".equals(AppConfig2.currentEnv)) {
                        Intent intent = new Intent(AboutActivity.this, ChangeEnvironmentActivity.class);
                        startActivity(intent);
                    }
                    return false;
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
        companyRow.setOnClickListener(this);
        merchantsRow.setOnClickListener(this);
        updateText.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        loadPage();
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitle(getString(R.string.about_titile));

        // The menu is inflated here, so both items are looked up only after the title bar holds
        // them.
        titleBar.inflateMenu(R.menu.menu_about);
        Menu menu = titleBar.getMenu();
        MenuItem menuHome = menu.findItem(R.id.action_home);
        MenuItem menuShare = menu.findItem(R.id.action_share);

        menuHome.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                MainActivity.startMain(AboutActivity.this);
                return false;
            }
        });

        menuShare.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                share();


                // The tracking event is sent after share() returns, whether or not share actually
                // opened anything.
                Track track = new Track();
                track.setTrack_type("2").setPage_id("50").setPage_col("100164");
                TrackReporter.send(track);
                return false;
            }
        });
    }

    /**
     * Shares only when aboutData has a share_url beginning with "http", which also admits "https";
     * otherwise the tap does nothing. A missing share_title falls back to the about_share_title
     * string, while icon and message are passed through as received.
     */
    private void share(){
        if(null==aboutData || StringUtils2.isEmpty(aboutData.share_url) || !aboutData.share_url.startsWith("http")){
            return;
        }
        String title = aboutData.share_title;
        if(StringUtils2.isEmpty(title)){
            title=getString(R.string.about_share_title);
        }
        ShareActivity.start(this, aboutData.share_url, aboutData.share_icon, title, aboutData.share_msg, 2);
    }
    @Override
    public void onClick(View v) {
        // Dispatches by view id. For the two rows, a missing aboutData or missing section still
        // opens the web page, with an empty URL.
        int id = v.getId();
        if (id == R.id.rl_about_calmebex) {
            if(StringUtils2.isNull(aboutData)||StringUtils2.isNull(aboutData.aboutFresh)) {
                openUrl("");
            }else{
                openUrl(aboutData.aboutFresh.url);
            }
        } else if (id == R.id.rl_about_merchants) {
            if(StringUtils2.isNull(aboutData)||StringUtils2.isNull(aboutData.merchantInformation)) {
                openUrl("");
            }else{
                openUrl(aboutData.merchantInformation.url);
            }
        } else if(id==R.id.tv_about_app_version){
            // Debug ids are toasted and logged only when the environment is not "Online".
            if(!"Online".equals(AppConfig2.currentEnv)) {
                ToastUtil.showLongToast("deviceId:"+ InstallationId.getAppID()+" cid:"+ AppSession.getInstance().getClientId());
                Logger.d("deviceId:"+ InstallationId.getAppID()+" cid:"+ AppSession.getInstance().getClientId());
            }
        } else if (id == R.id.tv_about_update) {
            // A new checker is built on each tap of the update text.
            AppUpdateChecker appUpdateChecker = new AppUpdateChecker(this, 1);
            appUpdateChecker.checkUpdate();
        }
    }

    /**
     * Requests the setGetShare endpoint parsed as AboutBean. onRequestStart shows a loading dialog
     * and onResponseFinish dismisses it. onSucceed sets the QR image only for a non-empty qrCode
     * and the description only when aboutFresh exists. onFailed adds nothing to the superclass, so
     * a failure leaves aboutData as it was.
     */
    private void loadPage(){
        ImageLoader.ImageLoadRequest imageLoadRequest = new ImageLoader.ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.setGetShare);
        imageLoadRequest.setResponseClass(AboutBean.class);
        imageLoadRequest.setListener(new SimpleHttpListener(){
            @Override
            public void onSucceed(int requestType, Object object) {
                super.onSucceed(requestType, object);
                AboutBean data = (AboutBean)object;
                if(!StringUtils2.isNull(data)){
                    if(!StringUtils2.isEmpty(data.qrCode)){
                        qrCodeImage.setImageURI(Uri.parse(data.qrCode));
                    }
                    if(!StringUtils2.isNull(data.aboutFresh)){
                        freshText.setText(data.aboutFresh.desc);
                    }
                    // Stored only inside the non-null branch, so a null response never clears
                    // earlier data.
                    aboutData=data;
                }
            }

            @Override
            public void onRequestStart(int requestType) {
                super.onRequestStart(requestType);
                LoadingDialogManager.getInstance().show(AboutActivity.this, 0);
            }

            @Override
            public void onResponseFinish(int requestType) {
                super.onResponseFinish(requestType);
                LoadingDialogManager.getInstance().dismissForActivity(AboutActivity.this,false);
            }

            @Override
            public void onFailed(int requestType, int errCode, String errMsg, Object object) {
                super.onFailed(requestType, errCode, errMsg, object);
            }
        });
        imageLoadRequest.build().execute();
    }

    /**
     * Opens FMWebActivity with the address under the "URL" extra; callers may pass an empty
     * string.
     */
    private void openUrl(String url){
        Intent intent = new Intent(this, FMWebActivity.class);
        intent.putExtra("URL", url);
        startActivity(intent);
    }
}
