/*
 * Shows the success screen after a login or payment password is set or changed, and picks its
 * title and message from an int type passed in the launching Intent. start packs the type into the
 * extras, and initData reads it back, falling back to TYPE_PWD_SET. setupNavigationBar then
 * applies the matching texts, and initListeners logs the user out for the two login-password
 * types. Both the back text and the hardware back key route to the home screen rather than
 * finishing.
 */
package com.calmebex.market.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torsano.lib.core.app.ActivityStack;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.calmebex.market.R;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.view.FNNavigationBar;

public class PwdChangeSucessActivity extends FNBaseActivity implements View.OnClickListener {

    /**
     * 登录设置、
     * 管理登录密码
     */
    public static final int TYPE_PWD_SET = 0;
    public static final int TYPE_LOGIN_KEY_CHANGE = 1;
    public static final int TYPE_PAY_PWD_SET = 2;
    public static final int TYPE_PAY_KEY_CHANGE = 3;

    /**
     * Extras key shared by start and initData; the type only arrives if both sides use this same
     * key.
     */
    public static final String EXTRA_PWD_CHANGE_TYPE = "pwd_change_sucess_type";

    @ViewInject(R.id.pwd_change_center_text)
    private TextView tvCenterText;
    @ViewInject(R.id.tv_pwd_change_back)
    private TextView tvBack;

    /**
     * Stays TYPE_PWD_SET when the Intent is empty or carries no type, so that case gets the
     * login-set texts and a logout.
     */
    private int type = TYPE_PWD_SET;

    /**
     * Wraps the type in a Bundle and launches through ActivityStack instead of calling
     * startActivity on the caller.
     */
    public static void start(Activity activity, int type) {
        Intent intent = new Intent(activity, PwdChangeSucessActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_PWD_CHANGE_TYPE, type);
        intent.putExtras(bundle);
        ActivityStack.getInstance().startIntent(activity, intent);
    }

    @Override
    public void setupNavigationBar(FNNavigationBar fnNavigationBar) {
        super.setupNavigationBar(fnNavigationBar);
        showNavigationBar();
        // Login-key-change title set first as a fallback; applyTitleForType overwrites it for each
        // of the four known types, while an unknown type keeps this title and leaves the center
        // text as the layout defines it.
        fnNavigationBar.setTitle(getString(R.string.rtfn_personal_login_key_change));
        applyTitleForType(fnNavigationBar);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_set_password_success;
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        if (!Utils.isEmpty(intent)) {
            type = intent.getIntExtra(EXTRA_PWD_CHANGE_TYPE, TYPE_PWD_SET);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        tvBack.setOnClickListener(this);
    }

    /**
     * 根据type初始化title
     *
     * @param fnNavigationBar
     */
    private void applyTitleForType(FNNavigationBar fnNavigationBar) {
        if (!Utils.isEmpty(fnNavigationBar)) {
            // Reads whatever type holds at this moment, so the texts match the Intent only if
            // initData has already run.
            switch (type) {
                case TYPE_PWD_SET:
                    fnNavigationBar.setTitle(getString(R.string.rtfn_login_password_set));
                    tvCenterText.setText(R.string.rtfn_login_psw_set_success);
                    break;
                case TYPE_LOGIN_KEY_CHANGE:
                    fnNavigationBar.setTitle(getString(R.string.rtfn_personal_login_key_change));
                    tvCenterText.setText(R.string.rtfn_login_psw_change_success);
                    break;
                case TYPE_PAY_PWD_SET:
                    fnNavigationBar.setTitle(getString(R.string.rtfn_pay_password_set));
                    tvCenterText.setText(R.string.rtfn_pay_psw_set_success);
                    break;
                case TYPE_PAY_KEY_CHANGE:
                    fnNavigationBar.setTitle(getString(R.string.rtfn_personal_pay_key_change));
                    tvCenterText.setText(R.string.rtfn_pay_psw_change_success);
                    break;
            }
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Only the login-password outcomes end the session; both payment-password outcomes leave
        // the user signed in.
        if (type == TYPE_LOGIN_KEY_CHANGE || type == TYPE_PWD_SET) {
            logout();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pwd_change_back:
                returnToMain();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key does not simply pop this screen; it goes through
        // MainActivity.startHome like the back text.
        returnToMain();
    }

    private void returnToMain() {
        MainActivity.startHome(this);
    }
}
