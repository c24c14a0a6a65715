/*
 * Runs the settings screen: it shows the cache size and can clear the cache, opens the
 * login-password and pay-password screens and the about screen, and logs the user out. initView
 * finds the views, and bindViews then wires the clicks and reads the cache size on PooledExecutor.
 * initListener starts loadPage, whose SettingBean response fills bindPhone and the two password
 * flags. onClick reads those fields to work out the "type" extra it passes to the password
 * screens, so a tap made before the response arrives uses the defaults false and null. Logout asks
 * for confirmation, calls LoginOutService, and on a non-null result hands over to MainActivity and
 * finishes this screen.
 */
package com.rt.market.fresh.center.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rt.market.fresh.account.activity.SetLoginPwdActivity;
import com.rt.market.fresh.account.activity.SetPayPwdActivity;
import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.application.AppConfig;
import com.rt.market.fresh.application.AppConfig2;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.application.ImageLoader.ImageLoadRequest;
import com.rt.market.fresh.base.FMBaseAccountActivity;
import com.rt.market.fresh.center.api.LoginOutService;
import com.rt.market.fresh.center.bean.LoginOutBean;
import com.rt.market.fresh.center.bean.SettingBean;
import com.rt.market.fresh.common.AbstractRefreshable;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;
import com.rt.market.fresh.home.activity.MainActivity;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import lib.core.bean.TitleBar;
import lib.core.callback.Callback;
import lib.core.callback.Refreshable;
import lib.core.callback.Task;
import lib.core.request.SimpleHttpListener;
import lib.core.runtime.PooledExecutor;
import lib.core.util.PreferenceStore;
import lib.core.util.StringUtils2;
import lib.core.util.ToastUtil;
import lib.res.R;

/**
 * 设置类
 *
 */
public class SettingActivity extends FMBaseAccountActivity implements View.OnClickListener {
    public View clearCacheView;
    public TextView picCacheText;
    public View changeLoginPwdView;
    public TextView loginPwdText;
    public View changePayPwdView;
    public TextView payPwdText;
    public RelativeLayout aboutView;
    public TextView appVersionText;
    public TextView loginOutText;
    public View loginPwdLine;
    public View payPwdLine;

    /**
     * These three fields stay at their defaults until loadPage succeeds with a non-null bean; a
     * failed request leaves them unchanged.
     */
    private boolean isSetLoginPassword = false;
    private boolean isSetPayPassword = false;
    private String bindPhone;

    @Override
    protected Refreshable createPresenter() {
        // getRefresher here only delegates to super, so the presenter is the base class's
        // refresher.
        return getRefresher();
    }

    public static void start(Activity activity) {
        Intent i = new Intent(activity, SettingActivity.class);
        activity.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected AbstractRefreshable getRefresher() {
        return super.getRefresher();
    }

    protected boolean shouldCheckLogin() {
        return false;
    }

    @Override
    protected void initView() {
        super.initView();
        clearCacheView = findViewById(R.id.rl_setting_clear_cache);
        picCacheText = (TextView) findViewById(R.id.tv_setting_pic_cache);
        changeLoginPwdView = findViewById(R.id.rl_setting_change_login_pwd);
        loginPwdText = (TextView) findViewById(R.id.tv_setting_login_pwd);
        changePayPwdView = findViewById(R.id.rl_setting_change_pay_pwd);
        payPwdText = (TextView) findViewById(R.id.tv_setting_pay_pwd);
        aboutView =  (RelativeLayout) findViewById(R.id.rl_setting_about);
        appVersionText = (TextView) findViewById(R.id.tv_setting_app_version);
        loginOutText = (TextView) findViewById(R.id.tv_login_out);
        loginPwdLine = findViewById(R.id.view_line_login_pwd);
        payPwdLine = findViewById(R.id.view_line_pay_pwd);
        bindViews();
    }


    private void bindViews(){
        // A built-in configuration hides both password rows and their divider lines; the listeners
        // below are still attached, but the rows cannot be tapped while GONE.
        if(AppConfig2.getInstance().isBuiltIn()) {
            changeLoginPwdView.setVisibility(View.GONE);
            changePayPwdView.setVisibility(View.GONE);
            loginPwdLine.setVisibility(View.GONE);
            payPwdLine.setVisibility(View.GONE);
        }

        aboutView.setOnClickListener(this);
        loginOutText.setOnClickListener(this);
        changeLoginPwdView.setOnClickListener(this);
        changePayPwdView.setOnClickListener(this);
        appVersionText.setText(AppConfig.buildVersionName);
        clearCacheView.setOnClickListener(this);

        // The cache size is read off the UI thread. If getCacheSize throws, the label falls back
        // to "0 M", the exact literal clearCache compares against, so a failed read also turns the
        // clear action into a no-op.
        PooledExecutor.getInstance().executeTask(new Task() {
            @Override
            public Object execute() {
                String rfnCache = "0 M";
                try{
                    rfnCache = AppSession.getInstance().getCacheSize();
                }catch(Exception e){
                    e.printStackTrace();
                }
                return rfnCache;
            }
        }, new Callback() {
            @Override
            public void callback(Object data) {
                // Null-checked because the callback can arrive after the view fields were set.
                if(picCacheText!=null){
                    picCacheText.setText((String) data);
                }

            }
        });
        // Reported from bindViews, so this page event goes out once per initView rather than on
        // every resume.
        Track track = new Track();
        track.setTrack_type("1").setPage_id("47").setPage_col("100160");
        TrackReporter.send(track);
    }

    @Override
    protected void setupTitleBar(TitleBar bar) {
        super.setupTitleBar(bar);
        bar.setTitle(getString(R.string.setting_titile));
    }

    @Override
    protected void initListener() {
        super.initListener();
        // loadPage runs after super.initListener; its success path writes into loginPwdText and
        // payPwdText, which initView has already looked up.
        loadPage();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // A fresh Bundle is made on every click, though only the two password branches fill it.
        Bundle bundle = new Bundle();
        if (vId == R.id.rl_setting_about) {
            trackClick("2", "100161", "5");
            AboutActivity.start(this);
        } else if (vId == R.id.tv_login_out) {
            trackClick("2", "100161", "6");
            confirmLoginOut();
        } else if (vId == R.id.rl_setting_change_login_pwd) {
            trackClick("2", "100161", "2");
            // Login type: 0 when no password is set, 1 when one is set and bindPhone is non-empty,
            // and 2 when one is set but no phone is bound.
            int time = 0;
            if (isSetLoginPassword) {
                time = StringUtils2.isEmpty(bindPhone) ? 2 : 1;
            }
            bundle.putInt("type", time);
            bundle.putString("bindPhone", bindPhone);
            SetLoginPwdActivity.start(this, bundle);

        } else if (vId == R.id.rl_setting_change_pay_pwd) {
            trackClick("2", "100161", "3");
            // Pay type with a phone bound is 2 if a pay password is set and 0 if not; without a
            // phone it is 3 if set and 1 if not.
            int time = 0;
            if (!StringUtils2.isEmpty(bindPhone)) {
                time = isSetPayPassword ? 2 : 0;
            } else {
                time = isSetPayPassword ? 3 : 1;
            }
            bundle.putInt("type", time);
            bundle.putString("bindPhone", bindPhone);
            // FROM_SET tells SetPayPwdActivity it was opened from settings, alongside the type and
            // phone.
            bundle.putString("from", SetPayPwdActivity.FROM_SET);
            SetPayPwdActivity.start(this, bundle);

        } else if (vId == R.id.rl_setting_clear_cache) {
            trackClick("2", "100161", "1");
            clearCache();
        }
    }

    private void loadPage() {
        ApiEnvironment apiEnvironment = ApiEnvironment.getInstance();
        // Targets the setIndex endpoint, and the response is parsed into SettingBean and delivered
        // to the listener below.
        ImageLoadRequest imageLoadRequest = new ImageLoadRequest(apiEnvironment.wirelessAPI.setIndex);
        imageLoadRequest.setResponseClass(SettingBean.class);
        imageLoadRequest.setListener(new SimpleHttpListener() {

            @Override
            public void onRequestStart(int requestId) {
                super.onRequestStart(requestId);
                // This shows the loading dialog; onResponseFinish dismisses it for this activity
                // whichever of the success or failure paths ran.
                LoadingDialogManager.getInstance().show(SettingActivity.this, 0);
            }

            @Override
            public void onSucceed(int requestId, Object data) {
                handleSucceed(requestId, (SettingBean) data);
            }

            public void handleSucceed(int requestId, SettingBean bean) {
                super.onSucceed(requestId, bean);
                // A null bean skips both updates, so bindPhone and the flags keep their earlier
                // values.
                if (!StringUtils2.isNull(bean)) {
                    bindPhone = bean.bindPhone;
                    updatePasswordState(bean);
                }
            }

            @Override
            public void onFailed(int requestId, int errorCode, String errorMsg, Object o) {
                handleFailed(requestId, errorCode, errorMsg, (SettingBean) o);
            }

            public void handleFailed(int requestId, int errorCode, String errorMsg, SettingBean bean) {
                super.onFailed(requestId, errorCode, errorMsg, bean);
                // On failure the user only sees a toast, and only when a message came back; the
                // password labels are not touched.
                if (!StringUtils2.isEmpty(errorMsg)) {
                    ToastUtil.showLongToast(errorMsg);
                }
            }

            @Override
            public void onResponseFinish(int requestId) {
                super.onResponseFinish(requestId);
                LoadingDialogManager.getInstance().dismissForActivity(SettingActivity.this, false);
            }
        });
        imageLoadRequest.build().execute();
    }

    private void updatePasswordState(final SettingBean data) {
        // Only the exact string "1" counts as set. For null, "0" or any other value, the flag is
        // false and the label shows the "set" text.
        if ("1".equals(data.isSetLoginPassword)) {
            isSetLoginPassword = true;
            loginPwdText.setText(getString(R.string.text_change));
        } else {
            isSetLoginPassword = false;
            loginPwdText.setText(getString(R.string.text_set));
        }
        if ("1".equals(data.isSetPayPassword)) {
            isSetPayPassword = true;
            payPwdText.setText(getString(R.string.text_change));
        } else {
            isSetPayPassword = false;
            payPwdText.setText(getString(R.string.text_set));
        }
    }

    /**
     * 清空缓存
     */
    private void clearCache() {

        // The dialog opens only when the label is not exactly "0 M", so a click while it shows "0
        // M" does nothing.
        if (!"0 M".equals(picCacheText.getText().toString())) {
            new MaterialDialog.Builder(SettingActivity.this)
                    .title(getString(R.string.hint))
                    .content((CharSequence) getString(R.string.setting_confirm_clear_cache))
                    .positiveText(getString(R.string.confirm))
                    .negativeText(getString(R.string.cancel))
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {

                            PooledExecutor.getInstance().executeTask(new Task() {
                                @Override
                                public Object execute() {
                                    // The loading dialog is opened as the task starts, and the
                                    // callback closes it when the task returns.
                                    LoadingDialogManager.getInstance().show(SettingActivity.this, 0);
                                    try{
                                        AppSession.getInstance().clearCache();
                                    }catch(Exception e){
                                        e.printStackTrace();
                                    }

                                    return null;
                                }
                            }, new Callback() {
                                @Override
                                public void callback(Object data) {
                                    LoadingDialogManager.getInstance().dismissForActivity(SettingActivity.this, false);
                                    // The label is reset to "0 M" even if clearCache threw,
                                    // because that exception is swallowed above; later clicks then
                                    // do nothing until the size is read again.
                                    picCacheText.setText("0 M");
                                }
                            });
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * 退出登录
     */
    private void confirmLoginOut() {
        new MaterialDialog.Builder(SettingActivity.this)
                .title(getString(R.string.hint))
                .content((CharSequence) getString(R.string.content_loginout))
                .positiveText(getString(R.string.confirm))
                .negativeText(getString(R.string.cancel))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // The logout request's listener shows the loading dialog on start and
                        // dismisses it in onResponseFinish, the same pairing loadPage uses.
                        LoginOutService.getInstance().logout(new SimpleHttpListener() {
                            @Override
                            public void onRequestStart(int requestId) {
                                super.onRequestStart(requestId);
                                LoadingDialogManager.getInstance().show(SettingActivity.this, 0);
                            }

                            @Override
                            public void onSucceed(int requestId, Object data) {
                                handleSucceed(requestId, (LoginOutBean) data);
                            }

                            public void handleSucceed(int requestId, LoginOutBean bean) {
                                super.onSucceed(requestId, bean);
                                // With a null bean the screen stays open and nothing changes
                                // locally.
                                if (!StringUtils2.isNull(bean)) {
                                    // The returned token goes to recordAccountEvent before the
                                    // screen switches to MainActivity's center tab.
                                    recordAccountEvent(bean.token);
                                    MainActivity.startCenterTab(SettingActivity.this);
                                    // Resets the "app_show_coupon_window" preference to 0 as part
                                    // of logging out.
                                    PreferenceStore.getInstance().putInt("app_show_coupon_window", 0);
                                    // Finishing here keeps the settings screen off the back stack
                                    // once the main screen is shown.
                                    SettingActivity.this.finish();
                                }
                            }

                            @Override
                            public void onFailed(int requestId, int errorCode, String errorMsg) {
                                super.onFailed(requestId, errorCode, errorMsg);
                                if (!StringUtils2.isEmpty(errorMsg)) {
                                    ToastUtil.showLongToast(errorMsg);
                                }
                            }

                            @Override
                            public void onResponseFinish(int requestId) {
                                super.onResponseFinish(requestId);
                                LoadingDialogManager.getInstance().dismissForActivity(SettingActivity.this, false);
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
     * Each click event is tagged with page id "47", and the caller supplies the type, column and
     * position.
     */
    private void trackClick(String type, String pageCol, String colPosition) {
        Track track = new Track();
        track.setTrack_type(type).setPage_id("47").setPage_col(pageCol).setCol_position(colPosition);
        TrackReporter.send(track);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
