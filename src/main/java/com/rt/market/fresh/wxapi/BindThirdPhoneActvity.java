/*
 * Asks for a phone number of exactly 11 characters and uses the server's answer about it to choose
 * how a third-party account gets bound. start and readIntentExtras carry the open type, open id
 * and union id from the caller into fields. initView wires the platform icon, the clear and login
 * buttons and phoneWatcher. A login click runs checkUserExists. Its success opens
 * BindThirdRegisterActivity, and its 9005 failure opens BindThirdLoginActivity, both with the
 * phone number and the three ids. Backing out can instead cancel the whole flow through the QQ or
 * WX entry activity.
 */
package com.rt.market.fresh.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.application.ImageLoader;
import com.rt.market.fresh.base.BaseActivity;
import com.rt.market.fresh.common.bean.FMResponse;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;

import lib.core.bean.TitleBar;
import lib.core.request.SimpleHttpListener;
import lib.core.util.ToastUtil;
import lib.res.R;

/**
 * 绑定第三方 --- 输入手机号页面
 *
 */
public class BindThirdPhoneActvity extends BaseActivity implements View.OnClickListener {

    /**
     * start and readIntentExtras must share these exact strings; the phone number is not kept in a
     * field but passed on straight from the edit text.
     */
    private static final String OPEN_TYPE_KEY = "EXTRA_WEIXIN_OR_QQ";
    private static final String OPEN_ID_KEY = "EXTRA_OPEN_ID";
    private static final String UNION_ID_KEY = "ExTRA_UNION_ID";
    private int openType;
    private String openId;
    private String unionId;

    public static void start(Activity activity, int openType, String openId, String unionId) {
        Intent intent = new Intent(activity, BindThirdPhoneActvity.class);
        intent.putExtra(OPEN_TYPE_KEY, openType);
        intent.putExtra(OPEN_ID_KEY, openId);
        intent.putExtra(UNION_ID_KEY, unionId);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_third_phone;
    }

    @Override
    protected void readIntentExtras(Bundle savedInstanceState, Intent intent) {
        super.readIntentExtras(savedInstanceState, intent);
        if (intent != null) {
            // A missing open type becomes 9, which initView and back treat like any value other
            // than 1.
            openType = intent.getIntExtra(OPEN_TYPE_KEY, 9);
            openId = intent.getStringExtra(OPEN_ID_KEY);
            unionId = intent.getStringExtra(UNION_ID_KEY);
        }
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);

        titleBar.setTitle(R.string.bind_third_title);
    }

    // 第三方图标
    public View platformIcon;
    // 登录按钮
    public TextView loginButton;
    // 手机号输入框
    public EditText phoneEdit;
    // 手机号清除按钮
    public ImageView clearButton;

    @Override
    protected void initView() {
        super.initView();

        platformIcon = (View) findViewById(R.id.platform);
        // 登录按钮
        loginButton = (TextView) findViewById(R.id.loginBtn);
        // 手机号输入框
        phoneEdit = (EditText) findViewById(R.id.phoneEdit);
        // 手机号清除按钮
        clearButton = (ImageView) findViewById(R.id.phoneClear);

        // Only openType 1 gets the qq drawable; 0, 9 or any other value shows the weixin one.
        if (openType == 1) {
            platformIcon.setBackgroundResource(R.drawable.icon_thirdlogin_qq);
        } else {
            platformIcon.setBackgroundResource(R.drawable.icon_thirdlogin_weixin);
        }

        clearButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        phoneEdit.addTextChangedListener(phoneWatcher);
        // Setting empty text after the watcher is attached runs onTextChanged once, which hides
        // the clear button and disables login before any typing.
        phoneEdit.setText("");
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
            } else if (s.length() == 0) {
                clearButton.setVisibility(View.GONE);
            }
            // 手机号满 11 位才可点击
            loginButton.setEnabled(s.length() == 11 ? true : false);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    protected void back() {
        // The negative button cancels the whole binding, through QQEntryActivity for type 1 or
        // WXEntryActivity otherwise; the positive button adds nothing beyond the dialog's default
        // handling, so the user stays here.
        new MaterialDialog.Builder(this).content(R.string.bind_third_backdlg_content).negativeText(R.string.bind_third_backdlg_pos)
                .positiveText(R.string.bind_third_backdlg_neg).callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);

                        if (openType == 1) {
                            QQEntryActivity.startCancel(BindThirdPhoneActvity.this);
                        } else {
                            WXEntryActivity.startCancel(BindThirdPhoneActvity.this);
                        }
                    }
                }).show();
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by equals against the stored views, so these must be the same
        // instances initView looked up.
        if (v.equals(clearButton)) {
            // 手机号清除按钮
            phoneEdit.setText("");
        } else if (v.equals(loginButton)) {
            checkUserExists(phoneEdit.getText().toString());
        }
    }

    private void checkUserExists(final String phoneNum) {
        // Every callback branch below dismisses this loading dialog before it navigates or toasts.
        LoadingDialogManager.getInstance().show(this, 0);

        android.support.v4.util.ArrayMap<String, Object> params = new android.support.v4.util.ArrayMap<>();
        params.put("username", phoneNum);

        ImageLoader.ImageLoadRequest request = new ImageLoader.ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.thirdCheckUser);
        request.setParams(params);
        request.setResponseClass(FMResponse.class);
        request.setListener(new SimpleHttpListener() {
            @Override
            public void onSucceed(int what, Object object) {
                LoadingDialogManager.getInstance().dismissForActivity(BindThirdPhoneActvity.this, false);
                // A successful check moves on to BindThirdRegisterActivity, which requests an SMS
                // code for this same number.
                BindThirdRegisterActivity.start(BindThirdPhoneActvity.this, openType, phoneNum, openId, unionId);

            }

            @Override
            public void onFailed(int what, int responseCode, String failedMsg, Object object) {
                // 9005 is the one failure that continues the flow, to password login; any other
                // failure toasts the server message and stays on this screen.
                if (responseCode == 9005) {
                    LoadingDialogManager.getInstance().dismissForActivity(BindThirdPhoneActvity.this, false);
                    BindThirdLoginActivity.start(BindThirdPhoneActvity.this, openType, phoneNum, openId, unionId);
                } else {
                    LoadingDialogManager.getInstance().dismissForActivity(BindThirdPhoneActvity.this, true);
                    ToastUtil.showShortToast(failedMsg);
                }
            }
        });

        request.build().execute();
    }
}
