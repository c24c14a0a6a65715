/*
 * Registers a new account for the phone passed by BindThirdActivity and binds the pending
 * third-party identity to it, using a password and a code the user enters. A code is requested for
 * mPhone when listeners are set up and on each tap of the retrieve link. Each request restarts a
 * 59-tick countdown that keeps the link disabled until it expires or stops. Submitting sends the
 * password, code and identity to the register endpoint. A reply with isBindSuccess of 1 logs the
 * returned user into the application and shows the success fragment.
 */
package com.calmebex.market.account.auth.bindmethod;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.app.ResourceUtils;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.app.ToastManager;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.calmebex.market.R;
import com.calmebex.market.account.auth.activity.BindThirdActivity;
import com.calmebex.market.account.auth.watcher.BaseTextWatcher;
import com.calmebex.market.account.auth.request.AuthRequestFactory;
import com.calmebex.market.account.bean.NetThirdAuthCode;
import com.calmebex.market.account.bean.NetThirdRegisterUser;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.utils.CountdownHelper;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.ClearEditText;
import com.togglebar.ToggleButton;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 绑定流程填写密码与验证码的注册页面
 *
 */
public class BindThirdRegisterFragment extends BaseFragment implements View.OnClickListener, ExNetIble {

    /**
     * Request codes shared by onInitNet and onSuccess; they only need to differ from each other.
     */
    public static final String TAG = BindThirdRegisterFragment.class.getName();
    private static final int REQUEST_REGISTER   = 1;
    private static final int REQUEST_AUTH_CODE  = 2;

    @ViewInject(R.id.fbtmr_iv_bind_icon)
    private ImageView bindIcon;
    @ViewInject(R.id.fbtmr_tv_username)
    private TextView usernameView;  //手机号
    @ViewInject(R.id.fbtmr_cet_password)
    private ClearEditText passwordEdit;  //密码
    @ViewInject(R.id.fbtmr_tbtn_switch_password)
    private ToggleButton switchPasswordToggle;
    @ViewInject(R.id.fbtmr_cet_auth_code)
    private ClearEditText authCodeEdit;  //验证码
    @ViewInject(R.id.fbtmr_tv_retrieve_auth_code)
    private TextView retrieveAuthCodeView; //重新获取验证码按钮
    @ViewInject(R.id.fbtmr_tv_next)
    private TextView nextButton;  //下一步按钮

    /**
     * Created in bindViews, started in initListeners, restarted by every loadCaptcha and stopped
     * in onDestroy. initListeners and loadCaptcha use it without a null check, so bindViews must
     * run before them; only onDestroy checks for null.
     */
    private CountdownHelper countDownHelper;

    /**
     * Copied from BindThirdActivity in initData. mPhone is both shown and sent as the account
     * name, since this screen has no username field.
     */
    private String mPhone;  //传递过来的手机号
    private int    bindType;    //绑定类型
    private String openId;
    private String unionId;

    /**
     * The arguments Bundle is empty; every input this fragment uses comes from the host activity.
     */
    public static BindThirdRegisterFragment newInstance() {
        BindThirdRegisterFragment fragment = new BindThirdRegisterFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_fragment_bind_third_method_register;
    }

    @Override
    protected void initData() {
        super.initData();

        // Passes this fragment as the first callback, the ExNetIble that receives the replies to
        // request().
        setCallbacks(this, null, null);

        if (activity instanceof BindThirdActivity) {
            openId = ((BindThirdActivity) activity).getOpenId();
            unionId = ((BindThirdActivity) activity).getUnionid();
            bindType = ((BindThirdActivity) activity).getType();
            mPhone = ((BindThirdActivity) activity).getPhone();
        }
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);

        if (activity instanceof BindThirdActivity) {
            activity.setTitle(R.string.rtfn_bind_title_phone);
        }

        // bindType 1 selects the wechat square icon and 2 the qq square icon; any other value
        // leaves the layout's image in place.
        switch (bindType) {
            case 1:
                bindIcon.setImageResource(R.drawable.rtfn_view_bind_icon_wechat_square);
                break;
            case 2:
                bindIcon.setImageResource(R.drawable.rtfn_view_bind_icon_qq_square);
                break;
        }

        usernameView.setText(mPhone);
        // Next stays disabled until RegisterFormWatcher finds both the password and the code
        // non-empty.
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(this);
        retrieveAuthCodeView.setOnClickListener(this);
        // Clicks on the toggle go to onClick, which calls toggle(); the change of input type
        // itself happens in the OnToggleChanged callback set just below.
        switchPasswordToggle.setOnClickListener(this);
        passwordEdit.setOnTextWatcher(new RegisterFormWatcher());
        authCodeEdit.setOnTextWatcher(new RegisterFormWatcher());
        switchPasswordToggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener()  {

            @Override
            public void onToggleChanged(boolean on) {
                // On shows the password as visible text and off masks it; both keep the text input
                // class.
                if (on) {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        // onTick shows the remaining count before the refresh text. For example, second 42 gives
        // "42" followed by that string, in the grey color.
        countDownHelper = new CountdownHelper(59,
                new CountdownHelper.CountdownListener() {

                    @Override
                    public void onTick(int second) {
                        retrieveAuthCodeView.setEnabled(false);
                        String formatter = "%d%s";
                        String statuTip = String.format(formatter, second,
                                ResourceUtils.getInstance().getString2(mContext, R.string.rtfn_text_bt_refresh_auth_code));
                        retrieveAuthCodeView.setText(statuTip);
                        retrieveAuthCodeView.setTextColor(ResourceUtils.getInstance()
                                .getResources2(mContext).getColor(R.color.rtfn_text_click_black_gray));
                    }

                    @Override
                    public void onExpired() {
                        // onExpired and onStopped both restore the same enabled red retrieve
                        // label, so either way of ending the countdown lets the user ask for a new
                        // code.
                        retrieveAuthCodeView.setEnabled(true);
                        retrieveAuthCodeView.setText(R.string.rtfn_retrieve_authcode);
                        retrieveAuthCodeView.setTextColor(ResourceUtils.getInstance()
                                .getResources2(mContext).getColor(R.color.rtfn_red_db384));
                    }

                    @Override
                    public void onStopped() {
                        retrieveAuthCodeView.setEnabled(true);
                        retrieveAuthCodeView.setText(R.string.rtfn_retrieve_authcode);
                        retrieveAuthCodeView.setTextColor(ResourceUtils.getInstance()
                                .getResources2(mContext).getColor(R.color.rtfn_red_db384));
                    }
        });

        // Sends the activity's back button clicks to onClick, where the abt_tv_back case asks
        // before leaving.
        if (activity instanceof BindThirdActivity) {
            ((BindThirdActivity) activity).setBackClickListener(BindThirdRegisterFragment.this);
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The countdown starts, and then loadCaptcha(false) restarts it and requests a first code
        // without a progress dialog as soon as the screen is set up.
        countDownHelper.startCountdown();
        loadCaptcha(false);
    }
    @Override
    protected void handleResult(int actionResType, Message msg) {
        super.handleResult(actionResType, msg);
    }

    @Override
    public Map<String, String> onInitNet(int requestCode) {
        // Both request codes get a fresh base parameter map; any other code returns null.
        HashMap<String, String> params = null;
        switch (requestCode) {
            case REQUEST_REGISTER:
            case REQUEST_AUTH_CODE:
                params = ApiRequestManager.getInstance().newParams();
                break;
        }
        return params;
    }

    @Override
    public void onSuccess(int requestCode, Object result, boolean cache, String msg) {

        // Closes the dialog for every reply before the result is checked.
        ProgressDialogUtils.fadeOut();

        // A null result is dropped for both request codes.
        if (StringUtils2.getInstance().isNull(result))
            return;

        switch (requestCode) {
            case REQUEST_REGISTER:  //注册
                if (result instanceof NetThirdRegisterUser) {
                    NetThirdRegisterUser loginUser = (NetThirdRegisterUser) result;
                    // An error reply or a missing body only ends handling; there is no failure
                    // count or captcha escalation on this screen.
                    if (handleResponseError(requestCode, loginUser) || null == loginUser.body) {
                        break;
                    }
                    // 绑定成功
                    if (1 == loginUser.body.isBindSuccess) {
                        //更新全局登录数据
                        if (null != loginUser.body.userInfo) {
                            // Reached only when isBindSuccess is 1; any other value leaves the
                            // user on this screen.
                            FNApplication.getInstance().getAccountInfo()
                                    .login(loginUser.body.userInfo);
                        }
                        if (activity instanceof BindThirdActivity) {
                            ((BindThirdActivity)activity).showFragment(BindThirdSuccessFragment.newInstance());
                        }
                    }
                }
                break;

            // A code reply is only passed through the error check; its body is not read further
            // here.
            case REQUEST_AUTH_CODE:
                if (result instanceof NetThirdAuthCode) {
                    NetThirdAuthCode authCode = (NetThirdAuthCode) result;

                    if (handleResponseError(requestCode,
                            authCode) || null == authCode.body) {
                        break;
                    }
                }
                break;

        }
    }

    @Override
    public void onError(int requestCode, int statuCode, String Msg,
                        String errorMsg) {
        // Only the dialog is closed. The countdown restarted by loadCaptcha keeps running, so the
        // retrieve link stays disabled after a failed request until it expires.
        ProgressDialogUtils.fadeOut();
    }


    @Override
    public void onDetach() {

        // 通过反射清空子 FragmentManager
        try {
            // Clears the support Fragment's private child FragmentManager field before
            // super.onDetach; any lookup or access failure is rethrown unchecked and the detach
            // fails.
            java.lang.reflect.Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }

        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.abt_tv_back:
                // The positive button only dismisses the dialog. The negative button also ends the
                // flow through close().
                new MaterialDialog.Builder(activity)
                        .title(R.string.rtfn_bind_warn_title)
                        .content(R.string.rtfn_bind_warn_tip)
                        .positiveText(R.string.rtfn_bind_warn_continue)
                        .negativeText(R.string.rtfn_bind_warn_cannel)
                        .positiveColorRes(R.color.rtfn_color_blue_009688)
                        .negativeColorRes(R.color.rtfn_color_blue_009688)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                dialog.dismiss();
                            }
                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                dialog.dismiss();
                                if (activity instanceof BindThirdActivity) {
                                    ((BindThirdActivity)activity).close();
                                }
                            }
                        }).show();
                break;

            case R.id.fbtmr_tv_retrieve_auth_code:  //获取验证码
                // A manual retrieve also shows the progress dialog and restarts the countdown.
                loadCaptcha(true);
                break;

            case R.id.fbtmr_tbtn_switch_password:
                ((ToggleButton) v).toggle();
                if (passwordEdit.getText().length() > 0) {
                    passwordEdit
                            .setSelection(passwordEdit.getText().length());
                }
                break;

            case R.id.fbtmr_tv_next:  //提交注册
                submitRegister(true);
                break;
        }
    }



    /**
     * 重新下载caption
     */
    private void loadCaptcha(boolean isShowStatu) {
        // The countdown restarts before the request is sent, so every request begins a fresh
        // countdown, even one that later fails.
        countDownHelper.restartCountdown();
        // Unlike the login fragment, the source parameters carry the phone number.
        Map<String, String> params = AuthRequestFactory.getInstance().buildRequestSourceParams(mPhone);
        if (isShowStatu)
            ProgressDialogUtils.showLoading(activity);
            // The request is sent in both cases; only the progress dialog depends on isShowStatu.
            request(FNConstants.ApiConfig.getNetConfig().wirelessAPI.thirdGetCaptcha, params, REQUEST_AUTH_CODE, true, NetThirdAuthCode.class);
    }

    /**
     * 提交注册验真
     */
    private void submitRegister(boolean isShowStatu) {
        // The raw text is sent untrimmed, while RegisterFormWatcher trims only to decide whether
        // Next is enabled.
        String password = passwordEdit.getText().toString();
        String authCode = authCodeEdit.getText().toString();

        // Password strength values 1 and 2 are rejected with a toast and nothing is sent; any
        // other value passes.
        if(Utils.getPasswordStrength(password) == 1 || Utils.getPasswordStrength(password) == 2){
            ToastManager.getInstance().show(mContext,R.string.rtfn_input_password_error_toast);
            return;
        }

        // Uses buildThirdLoginParams, with mPhone as the account name, and posts the result to the
        // register endpoint.
        Map<String, String> params = AuthRequestFactory.getInstance().buildThirdLoginParams(openId, unionId, bindType, mPhone, password, authCode);
        if (isShowStatu) {
            ProgressDialogUtils.showLoading(activity);
        }
        request(FNConstants.ApiConfig.getNetConfig().wirelessAPI.thirdRegister,
                params,
                REQUEST_REGISTER, true, NetThirdRegisterUser.class);
    }



    /**
     * Only the password and code are checked, because the phone is a fixed label. Trimmed
     * whitespace-only input counts as empty.
     */
    class RegisterFormWatcher extends BaseTextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            if (!StringUtils2.getInstance().isEmpty(passwordEdit.getText().toString().trim()) && !StringUtils2.getInstance().isEmpty(authCodeEdit.getText().toString().trim())) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The null check lets onDestroy run even if bindViews never created the helper.
        if (countDownHelper != null) {
            countDownHelper.stopCountdown();
        }
        super.onDestroy();
    }
}
