/*
 * Shows the result screen after a phone number has been bound to a QQ or WeChat login, picking
 * text and icon from the login type, 1 for QQ or 9 for WeChat. start puts the user in a static
 * field and only the type in the intent. On back, that user is reported as a logged-in user and
 * the matching entry activity is sent a cancel intent so it closes.
 */
package com.rt.market.fresh.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rt.market.fresh.account.bean.UserInfoBean;
import com.rt.market.fresh.application.AppStateManager;
import com.rt.market.fresh.base.BaseActivity;

import lib.core.bean.TitleBar;
import lib.res.R;

/**
 * 第三方授权登录注册手机号后，绑定到第三方功能界面
 */

public class BindThirdSuccessActivity extends BaseActivity {

    public TextView successTipView;

    public View platformView;

    /**
     * Static so start can hand the user over without an intent extra; it outlives this screen and
     * is overwritten by the next start call.
     */
    private static UserInfoBean userInfo;
    private int loginType;


    public static void start(Activity activity, int weixinOrQQ, UserInfoBean userInfo) {
        Intent intent = new Intent(activity, BindThirdSuccessActivity.class);
        intent.putExtra("weixinOrQQ", weixinOrQQ);
        BindThirdSuccessActivity.userInfo = userInfo;
        activity.startActivity(intent);
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitle(R.string.bind_third_success_title);
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);
        // A missing extra defaults to 1, so the QQ text and icon are shown.
        loginType = intent.getIntExtra("weixinOrQQ", 1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_third_success;
    }

    @Override
    protected void initView() {
        super.initView();

       platformView= findViewById(R.id.platform);
        successTipView = (TextView) findViewById(R.id.successTip);

        // Only 1 and 9 are handled; any other value leaves the layout's own text and background.
        switch (loginType) {
            case 1:
                successTipView.setText(getResources().getString(R.string.bind_third_qq_success_tip));
                platformView.setBackgroundResource(R.drawable.icon_thirdlogin_qq);
                break;
            case 9:
                successTipView.setText(getResources().getString(R.string.bind_third_weixin_success_tip));
                platformView.setBackgroundResource(R.drawable.icon_thirdlogin_weixin);
                break;
        }
    }


    public void onConfirm(View view) {
        onBackPressed();
    }

    @Override
    public void back() {
        // Code 0 is the same code the entry activities pass after a direct login succeeds.
        if (userInfo != null) {
            AppStateManager.getInstance().observeThirdLogin(0, userInfo);
        }
        // Any type other than 1 goes to the WeChat entry activity; the entry activity left open
        // during phone binding finishes when it sees IS_CANCEL.
        if (loginType == 1) {
            QQEntryActivity.startCancel(this);
        } else {
            WXEntryActivity.startCancel(this);
        }
    }
}
