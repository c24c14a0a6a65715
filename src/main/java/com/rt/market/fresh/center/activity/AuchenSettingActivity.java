/*
 * Settings screen with three actions: opening the about page, logging out and clearing the cache.
 * On setup it binds the views, shows the build version, reads the cache size on the background
 * runner into the cache label, and sends a track record for the page. Each click sends its own
 * track record before acting. Clearing and logging out both go through a confirm dialog. Clearing
 * runs on the background runner and then blanks the label. A successful logout records the
 * returned token, opens the main screen's center tab and closes this one.
 */
package com.rt.market.fresh.center.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.calmebex.market.R;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.application.AppConfig;
import com.rt.market.fresh.base.FMBaseAccountActivity;
import com.rt.market.fresh.center.bean.LoginOutBean;
import com.rt.market.fresh.center.api.LoginOutService;
import com.rt.market.fresh.common.AbstractRefreshable;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;
import com.rt.market.fresh.home.activity.MainActivity;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import lib.core.callback.Refreshable;
import lib.core.base.BackgroundTask;
import lib.core.base.TaskCallback;
import lib.core.bean.TitleBar;
import lib.core.net.NetworkCallback;
import lib.core.task.BackgroundTaskRunner;
import lib.core.util.EmptyChecker;
import lib.core.util.ToastUtil;

/**
 * The activity is the single click listener for the about row, the logout text and the clear-cache
 * row, and onClick picks the action by view id.
 */
@Instrumented
public class AuchenSettingActivity extends FMBaseAccountActivity implements View.OnClickListener{

    public TextView appVersionText;
    /**
     * Besides showing the size, its text acts as state: the clear-cache dialog is offered only
     * while this text is non-empty.
     */
    public TextView picCacheText;
    public TextView loginOutText;
    public View clearCacheLayout;
    public RelativeLayout aboutLayout;
    /**
     * The presenter is whatever the base class supplies as refresher, because getRefresher below
     * only delegates to super.
     */
    @Override
    protected Refreshable createPresenter() {
        return getRefresher();
    }
    /**
     * A plain launch with no extras, so there is nothing to parse on arrival.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity,AuchenSettingActivity.class);
        activity.startActivity(intent);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_auchen;
    }

    @Override
    protected AbstractRefreshable getRefresher() {
        return super.getRefresher();
    }

    /**
     * Always returns false, whatever the other conditions.
     */
    protected boolean isFlagEnabled() {
        return false;
    }

    @Override
    protected void initView() {
        super.initView();
        clearCacheLayout = findViewById(R.id.rl_setting_clear_cache);
        picCacheText = (TextView) findViewById(R.id.tv_setting_pic_cache);
        aboutLayout = (RelativeLayout) findViewById(R.id.rl_setting_about);
        appVersionText = (TextView) findViewById(R.id.tv_setting_app_version);
        loginOutText = (TextView) findViewById(R.id.tv_login_out);
        // Called last so every field it uses has already been looked up.
        setupViews();
    }

    private void setupViews() {
        aboutLayout.setOnClickListener(this);
        loginOutText.setOnClickListener(this);
        // Shows the build version name from the app config as it stands.
        appVersionText.setText(AppConfig.buildVersionName);
        clearCacheLayout.setOnClickListener(this);
        // The cache size is read off the main thread. Any exception is printed and leaves the size
        // as the empty string, which in turn keeps the clear-cache dialog from opening.
        BackgroundTaskRunner.getInstance().execute(new BackgroundTask() {
            @Override
            public Object doInBackground() {
                String size = "";
                try {
                    size = AppSession.getInstance().getCacheSize();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return size;
            }
        }, new TaskCallback() {
            @Override
            public void onCompleted(Object result) {
                // The result is always the String returned by doInBackground above, so the cast
                // holds.
                if (picCacheText != null) {
                    picCacheText.setText((String) result);
                }
            }
        });

        // One track record is sent per setup, with type 1, page id 47 and an empty column.
        Track track = new Track();
        track.setTrack_type("1").setPage_id("47").setPage_col("");
        TrackReporter.send(track);
    }

    /**
     * Keeps the base title bar setup and only replaces the title text.
     */
    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitle(getString(R.string.setting_titile));
    }
    @Override
    protected void initData() {
        super.initData();
    }
    @Override
    public void onClick(View v) {
        // The click is reported to the crash trail first. Then one track record is sent, and then
        // the matching action runs. Ids other than the three rows are ignored.
        CrashTrail.getInstance().onClickEventEnter(v, this);
        int i = v.getId();
            if(i==R.id.rl_setting_about){
                trackClick("2","", "5");
                AboutActivity.start(this);
            }else if(i==R.id.tv_login_out){
                trackClick("2","", "6");
                showLogoutDialog();
            }else if(i==R.id.rl_setting_clear_cache){
                trackClick("2","", "1");
                showClearCacheDialog();
            }
    }

    private void showClearCacheDialog() {
        // An empty size label makes the click do nothing. The label is empty after a failed read,
        // when the cache reports an empty string, or after a clear already done on this screen.
        if (!"".equals(picCacheText.getText().toString())) {
                new MaterialDialog.Builder(this)
                        .title(getString(R.string.hint))
                        .content(getString(R.string.setting_confirm_clear_cache))
                        .positiveText(getString(R.string.confirm))
                        .negativeText(getString(R.string.cancel))
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                // Clearing runs on the background runner. The loading dialog is
                                // requested from inside doInBackground and dismissed in
                                // onCompleted.
                                BackgroundTaskRunner.getInstance().execute(new BackgroundTask() {
                                            @Override
                                            public Object doInBackground() {
                                                LoadingDialogManager.getInstance().show(AuchenSettingActivity.this, 0);
                                                try {
                                                    AppSession.getInstance().clearCache();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                return null;
                                            }
                                        }, new TaskCallback() {
                                            @Override
                                            public void onCompleted(Object result) {
                                                LoadingDialogManager.getInstance().dismissForActivity(AuchenSettingActivity.this, false);
                                                // The label is blanked after clearing, so another
                                                // click does nothing until the screen is opened
                                                // again and the size is read again.
                                                picCacheText.setText("");
                                            }
                                        }
                                );
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();
        }

    }

    private void showLogoutDialog() {
        new MaterialDialog.Builder(this)
                .title(getString(R.string.hint))
                .content(getString(R.string.content_loginout))
                .positiveText(getString(R.string.confirm))
                .negativeText(getString(R.string.cancel))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // The loading dialog's lifetime follows the request: it is shown in
                        // onRequestStart and dismissed in onResponseFinish, so it closes on
                        // success and on failure alike.
                        LoginOutService.getInstance().logout(new NetworkCallback<LoginOutBean>() {
                            @Override
                            public void onRequestStart(int requestId) {
                                super.onRequestStart(requestId);
                                LoadingDialogManager.getInstance().show(AuchenSettingActivity.this, 0);
                            }

                            @Override
                            public void onSucceed(int requestId, LoginOutBean bean) {
                                super.onSucceed(requestId, bean);
                                // An empty response is treated as nothing to do: no token is
                                // recorded and the screen stays open.
                                if(!EmptyChecker.isEmpty(bean)){
                                    // The token from the logout response goes to the base class's
                                    // account handling first. Then the main screen opens on its
                                    // center tab and this activity finishes.
                                    recordAccountEvent(bean.token);
                                    MainActivity.startCenterTab(AuchenSettingActivity.this);
                                    finish();
                                }
                            }

                            @Override
                            public void onFailed(int requestId, int errorCode, String errorInfo) {
                                super.onFailed(requestId, errorCode, errorInfo);
                                // Only a non-empty error message is toasted; otherwise the failure
                                // shows nothing beyond the closing loading dialog.
                                if(!EmptyChecker.isEmpty(errorInfo)){
                                    ToastUtil.show(errorInfo);
                                }

                            }

                            @Override
                            public void onResponseFinish(int requestId) {
                                super.onResponseFinish(requestId);
                                LoadingDialogManager.getInstance().dismissForActivity(AuchenSettingActivity.this, false);
                            }
                        });
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * The first argument becomes the track type and the third the column position, and the page id
     * is fixed at 47 as in the setup record. Example: the logout click sends type 2, an empty
     * column and position 6.
     */
    private void trackClick(String row,String col,String pos){
        Track track = new Track();
        track.setTrack_type(row).setPage_id("47").setPage_col(col).setCol_position(pos);
        TrackReporter.send(track);
    }

    /**
     * Adds nothing beyond the base class's teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
