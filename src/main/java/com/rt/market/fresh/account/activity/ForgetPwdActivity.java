/*
 * Starts password recovery from an account name: the next button is enabled only while the field
 * is non-empty, and tapping it asks the server whether the user exists and has a bound phone. A
 * bound phone leads to AuthCodeActivity with that phone, an unbound account gets a dialog offering
 * to call customer service, and an unknown account gets a toast. A loading dialog covers the
 * request from start to finish. A touch outside the focused EditText hides the soft keyboard.
 */
package com.rt.market.fresh.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rt.market.fresh.account.api.AccountApi;
import com.rt.market.fresh.account.bean.CheckUserBean;
import com.rt.market.fresh.base.BaseActivity;
import com.rt.market.fresh.common.AbstractRefreshable;
import com.rt.market.fresh.common.view.ClearEditText;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import lib.core.bean.TitleBar;
import lib.core.callback.Refreshable;
import lib.core.request.SimpleHttpListener;
import lib.core.util.AppContext;
import lib.core.util.StringUtils2;
import lib.core.util.ToastUtil;
import lib.res.R;

/**
 * description: 忘记密码
 */
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = ForgetPwdActivity.class.getName();

    public ClearEditText accountEdit;
    public TextView nextButton;

    @Override
    protected Refreshable createPresenter() {
        return getRefresher();
    }

    public static void start(Activity context){
        Intent intent = new Intent(context, ForgetPwdActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected AbstractRefreshable getRefresher() {
        return super.getRefresher();
    }

    @Override
    protected void initView() {
        super.initView();

        accountEdit = (ClearEditText) findViewById(R.id.edt_forget_pwd_account);
        nextButton = (TextView) findViewById(R.id.tv_forget_pwd_next);
        // Wires the click and text listeners, then reports a page-view event for this screen.
        bindViews();
    }

    private void bindViews() {
        nextButton.setOnClickListener(this);
        accountEdit.setOnTextWatcher(new ClearEditText.TextChangeListener() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on every edit, so clearing the field disables the button again.
                if(StringUtils2.isEmpty(editable.toString())){
                    nextButton.setEnabled(false);
                }else{
                    nextButton.setEnabled(true);
                }
            }
        });

        Track track = new Track();
        track.setTrack_type("1").setPage_id("32").setPage_col("100142");
        TrackReporter.send(track);
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.setTitle(getString(R.string.forget_pwd_title));
    }

    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public void onClick(View view) {
        // Clicks from any other view are ignored, and an empty account is rejected again here even
        // though the button should already be disabled.
        if (view.getId() != R.id.tv_forget_pwd_next) {
            return;
        }
        if(StringUtils2.isEmpty(accountEdit.getText().toString())){
            return;
        }
        checkAccount(accountEdit.getText().toString());
    }

    /** 根据用户名检测是否绑定过手机号 */
    private void checkAccount(final String account){
        // The server answers with string flags: "1" in isUserExist means the account exists and
        // "1" in isBindPhone means a phone is bound; any other value falls to the other branch. A
        // null result does nothing.
        AccountApi.getInstance().checkUser(account, new SimpleHttpListener<CheckUserBean>(){
            @Override
            public void onRequestStart(int what) {
                super.onRequestStart(what);
                LoadingDialogManager.getInstance().show(ForgetPwdActivity.this, 0);
            }

            @Override
            public void onSucceed(int what, CheckUserBean result) {
                super.onSucceed(what, result);
                if(!StringUtils2.isNull(result)){
                    // 是否存在
                    if("1".equals(result.isUserExist)){
                        // 是否绑定过手机
                        if("1".equals(result.isBindPhone)){
                            // Passes from_where = 1 and the bound phone to AuthCodeActivity, then
                            // finishes so back does not return to this screen.
                            Bundle extra = new Bundle();
                            extra.putInt("from_where", 1);
                            extra.putString("user_phone", result.phone);
                            AuthCodeActivity.startWithExtras(ForgetPwdActivity.this, extra);
                            finish();
                        }else{
                            showBindPhoneDialog();
                        }
                    }else{
                        ToastUtil.showLongToast(getString(R.string.account_no_exist));
                    }
                }
            }

            @Override
            public void onFailed(int what, int code, String msg) {
                // Shows the server message only when it is non-empty; the loading dialog is still
                // dismissed in onResponseFinish.
                if(!StringUtils2.isEmpty(msg)){
                    ToastUtil.showLongToast(msg);
                }
            }

            @Override
            public void onResponseFinish(int what) {
                super.onResponseFinish(what);
                LoadingDialogManager.getInstance().dismissForActivity(ForgetPwdActivity.this, false);
            }
        });
    }

    private void showBindPhoneDialog(){
        // The positive button dials the number from the customer_telephone string resource; the
        // negative button only closes the dialog.
        new MaterialDialog.Builder(this).title(getString(R.string.hint))
                .content(getString(R.string.forget_pwd_please_bind_phone))
                .positiveText(getString(R.string.link_customer))
                .negativeText(getString(R.string.confirm))
                .callback(new MaterialDialog.ButtonCallback(){
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        AppContext.getInstance().dial(ForgetPwdActivity.this, getString(R.string.customer_telephone));
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);

                    }
                }).show();
    }

    /** 点击空白区域 隐藏软键盘*/
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and the event still reaches super whether or not the
        // keyboard is hidden.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * touch点不落在EditText上
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent event) {
        // Strict bounds, so a touch exactly on the EditText's edge counts as outside and hides the
        // keyboard.
        if (v != null && v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
