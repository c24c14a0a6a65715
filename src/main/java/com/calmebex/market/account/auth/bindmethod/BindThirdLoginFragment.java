/*
 * Lets a user bind a pending third-party identity to an existing account by signing in with a
 * username and password. The openId, unionId, bindType and phone are copied from the hosting
 * BindThirdActivity, and the phone pre-fills the username. Submitting sends a check-user request.
 * Each reply with an error or no body raises loginFailCount, and from the third such reply on a
 * captcha row is shown and an image is fetched with a second request code. Both replies return
 * through onSuccess and onError and are told apart by request code. A reply with isBindSuccess of
 * 1 logs the returned user into the application's account info and asks the activity to show the
 * success fragment.
 */
package com.calmebex.market.account.auth.bindmethod;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.app.ToastManager;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.calmebex.market.R;
import com.calmebex.market.account.auth.activity.BindThirdActivity;
import com.calmebex.market.account.auth.activity.ResetPwdActivity;
import com.calmebex.market.account.auth.watcher.BaseTextWatcher;
import com.calmebex.market.account.auth.request.AuthRequestFactory;
import com.calmebex.market.account.bean.NetThirdAuthCode;
import com.calmebex.market.account.bean.NetThirdLoginUser;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.ClearEditText;
import com.lidroid.xutils.BitmapUtils;

import java.util.HashMap;
import java.util.Map;

public class BindThirdLoginFragment extends BaseFragment implements
        View.OnClickListener, ExNetIble {

    /**
     * Also used as the key when the captcha BitmapUtils is created in bindViews.
     */
    public static final String TAG = BindThirdLoginFragment.class.getName();
    /**
     * Request codes passed to request() and switched on in onInitNet, onSuccess and onError; they
     * only need to differ from each other.
     */
    private static final int REQUEST_LOGIN      = 1;
    private static final int REQUEST_AUTH_CODE  = 2;

    @ViewInject(R.id.fbtml_cet_username)
    private ClearEditText    usernameEdit;
    @ViewInject(R.id.fbtml_cet_password)
    private ClearEditText    passwordEdit;
    @ViewInject(R.id.fbtml_tv_forget_pwd)
    private TextView         forgetPwdView;
    /**
     * authCodeLine and authCodeContent are made visible together by showAuthCodeSection;
     * LoginFormWatcher checks authCodeContent's visibility to decide whether the captcha field is
     * required.
     */
    @ViewInject(R.id.fbtml_ll_auth_code_line)
    private LinearLayout     authCodeLine;
    @ViewInject(R.id.fbtml_rl_auth_code_content)
    private RelativeLayout   authCodeContent;
    @ViewInject(R.id.fbtml_iv_change_code)
    private ImageView        changeCodeView;
    @ViewInject(R.id.fbtml_iv_auth_code_img)
    private ImageView        authCodeImage;
    @ViewInject(R.id.fbtml_cet_auth_code_edit)
    private ClearEditText    authCodeEdit;
    @ViewInject(R.id.fbtml_tv_success)
    private TextView         successButton;

    /**
     * Third-party identity being bound, filled in initData only when the host is
     * BindThirdActivity; otherwise these stay null or 0 and are sent that way.
     */
    private String           openId;
    private String           unionId;
    private int              bindType;
    private String           mPhone;                   // 传递过来的手机号码

    /**
     * Reset to 0 in initListeners and only ever incremented, so once the count reaches 3 the
     * captcha section stays visible for the rest of this fragment's life.
     */
    private int              loginFailCount;   //登录失败的次数
    /**
     * Created in bindViews with memory and disk caches switched off, so each fetched captcha URL
     * is loaded again rather than served from a cache; released and nulled in onDestroy.
     */
    private BitmapUtils      captchaImageLoader;    //验证码图片

    /**
     * The arguments Bundle is empty; every input this fragment uses comes from the host activity
     * instead.
     */
    public static BindThirdLoginFragment newInstance() {
        BindThirdLoginFragment fragment = new BindThirdLoginFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_fragment_bind_third_method_login;
    }

    @Override
    protected void initData() {
        super.initData();
        // Passes this fragment as the first callback, the ExNetIble whose onInitNet, onSuccess and
        // onError handle the replies to request().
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

        // The loader is tied to this fragment's TAG and is reused for every captcha image.
        captchaImageLoader = Utils.createBitmapUtils(mContext, TAG);
        captchaImageLoader.configDiskCacheEnabled(false);
        captchaImageLoader.configMemoryCacheEnabled(false);

        if (activity instanceof BindThirdActivity) {
            activity.setTitle(R.string.rtfn_bind_title_calmebex_account);
        }

        // The phone is set before any watcher is attached, so this text does not run
        // LoginFormWatcher and the button stays disabled until some field is edited.
        usernameEdit.setText(mPhone);
        forgetPwdView.setOnClickListener(this);
        changeCodeView.setOnClickListener(this);
        // Submit starts disabled; only LoginFormWatcher enables it once the required fields are
        // non-empty.
        successButton.setEnabled(false);
        successButton.setOnClickListener(this);

        // Three separate watcher instances hold no state; each one re-checks the whole form on any
        // edit.
        usernameEdit.setOnTextWatcher(new LoginFormWatcher());
        passwordEdit.setOnTextWatcher(new LoginFormWatcher());
        authCodeEdit.setOnTextWatcher(new LoginFormWatcher());

        // Sends the activity's back button clicks to onClick, where the abt_tv_back case shows the
        // leave-bind dialog.
        if (activity instanceof BindThirdActivity) {
            ((BindThirdActivity) activity).setBackClickListener(BindThirdLoginFragment.this);
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Starts the failure count from zero each time listeners are set up.
        loginFailCount = 0;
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
            case REQUEST_LOGIN:
            case REQUEST_AUTH_CODE:
                params = ApiRequestManager.getInstance().newParams();
                break;
        }
        return params;
    }

    @Override
    public void onSuccess(int requestCode, Object result, boolean cache, String msg) {

        // The dialog is faded out for every reply, including captcha loads started with
        // isShowStatu false that never showed one.
        ProgressDialogUtils.fadeOut();

        // A null result stops the captcha spinner but does not count as a login failure.
        if (StringUtils2.getInstance().isNull(result)) {
            if (requestCode == REQUEST_AUTH_CODE)
                changeCodeView.clearAnimation();
            return;
        }

        switch (requestCode) {
            case REQUEST_LOGIN:  //普通登录
                if (result instanceof NetThirdLoginUser) {
                    NetThirdLoginUser loginUser = (NetThirdLoginUser) result;
                    // An error reply or a missing body counts as a failure; for example, the third
                    // one makes loginFailCount 3, which disables submit and reveals the captcha.
                    if (handleResponseError(requestCode,
                            loginUser) || null == loginUser.body) {
                        loginFailCount++;
                        showAuthCodeSection();
                        break;
                    }

                    // 绑定成功
                    if (1 == loginUser.body.isBindSuccess) {
                        //更新全局登录数据
                        if (null != loginUser.body.userInfo) {
                            // Reached only when isBindSuccess is 1. Any other value does nothing:
                            // no failure is counted and the screen stays as it is.
                            FNApplication.getInstance().getAccountInfo()
                                    .login(loginUser.body.userInfo);
                        }
                        // The success fragment is shown even when userInfo was null and no login
                        // took place.
                        if (activity instanceof BindThirdActivity) {
                            ((BindThirdActivity)activity).showFragment(BindThirdSuccessFragment.newInstance());
                        }
                    }
                }
                break;

            case REQUEST_AUTH_CODE:
                if (result instanceof NetThirdAuthCode) {
                    NetThirdAuthCode authCode = (NetThirdAuthCode) result;
                    // The spinner is stopped before the error check, so it stops on error replies
                    // too.
                    changeCodeView.clearAnimation();

                    if (handleResponseError(requestCode,
                            authCode) || null == authCode.body) {
                        break;
                    }

                    //更新验证码
                    if (!StringUtils2.getInstance().isEmpty(authCode.body.captchaUrl)) {
                        // Both placeholders are set again before each display; the loader is
                        // configured only here.
                        captchaImageLoader
                                .configDefaultLoadingImage(R.drawable.rtfn_auth_code_default);
                        captchaImageLoader
                                .configDefaultLoadFailedImage(R.drawable.rtfn_auth_code_default);
                        captchaImageLoader
                                .display(authCodeImage,
                                        authCode.body.captchaUrl);
                    } else {
                        // A body with an empty captchaUrl leaves the old image in place and shows
                        // a failure toast.
                        ToastManager.getInstance()
                                .show(mContext,
                                        R.string.rtfn_update_auth_code_fail_toast);
                    }
                }
                break;

        }
    }

    @Override
    public void onError(int requestCode, int statuCode, String Msg,
                        String errorMsg) {
        // The progress dialog is closed, and the captcha spinner is stopped. Network errors never
        // raise loginFailCount, so they alone never bring up the captcha.
        ProgressDialogUtils.fadeOut();
        if (requestCode == REQUEST_AUTH_CODE)
            changeCodeView.clearAnimation();
    }


    @Override
    public void onDetach() {

        // 通过反射清空子 FragmentManager
        try {
            // Clears the support Fragment's private child FragmentManager field before
            // super.onDetach. If the field is not found or cannot be set, the error is rethrown
            // unchecked and the detach fails.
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
    public void onDestroy() {
        // Runs before super.onDestroy. Nulling the field drops the released loader.
        Utils.releaseBitmapUtils(captchaImageLoader);
        captchaImageLoader = null;
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.abt_tv_back:
                // Leave-bind confirmation. The positive button only dismisses and keeps the user
                // here; only the negative button ends the flow through close().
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

            // A user-triggered reload also shows the progress dialog, unlike the automatic load in
            // showAuthCodeSection.
            case R.id.fbtml_iv_change_code:  //重新加载验证码
                loadCaptcha(true);
                break;

            case R.id.fbtml_tv_success:  //提交登录
                submitLogin(true);
                break;

            case R.id.fbtml_tv_forget_pwd:  //跳转忘记密码
                // Leaves this flow's state untouched; the reset screen is a separate activity.
                ResetPwdActivity.start(activity);
                break;

        }
    }

    /**
     * 显示caption
     */
    private void showAuthCodeSection() {
        // Counts below 3 do nothing. At exactly 3 the button is disabled because the newly
        // required captcha field is still empty. Any count at or above 3 shows the rows and
        // fetches a new captcha, so each later failed login brings a fresh image.
        if (loginFailCount < 3)
            return;
        if (loginFailCount == 3)
            successButton.setEnabled(false);
        authCodeLine.setVisibility(View.VISIBLE);
        authCodeContent.setVisibility(View.VISIBLE);
        loadCaptcha(false);
    }

    /**
     * 重新下载caption
     */
    private void loadCaptcha(boolean isShowStatu) {
        // This spinner on the change-code icon is cleared when an auth code reply reaches
        // onSuccess or onError.
        changeCodeView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.rtfn_circle_progress));
        // No phone is passed here, unlike the register fragment, which passes mPhone.
        Map<String, String> params = AuthRequestFactory.getInstance().buildRequestSourceParams(null);
        if (isShowStatu) {
            ProgressDialogUtils.showLoading(activity);
        }
        request(FNConstants.ApiConfig.getNetConfig().wirelessAPI.thirdGetCaptcha,
                params,
                REQUEST_AUTH_CODE, true, NetThirdAuthCode.class);
    }

    /**
     * 检查用户是否存在
     */
    private void submitLogin(boolean isShowStatu) {

        // The captcha text is read and sent even while its row is hidden.
        String username = usernameEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        String authCode = authCodeEdit.getText().toString();

        // Password strength values 1 and 2 are rejected with a toast before any request is sent;
        // any other value passes.
        if(Utils.getPasswordStrength(password) == 1 || Utils.getPasswordStrength(password) == 2){
            ToastManager.getInstance().show(mContext,R.string.rtfn_input_password_error_toast);
            return;
        }

        // The username comes from the editable field, so the user may bind an account other than
        // the pre-filled phone.
        Map<String, String> params = AuthRequestFactory.getInstance().buildThirdBindParams(openId, unionId, bindType, username,password, authCode);
        if (isShowStatu) {
            ProgressDialogUtils.showLoading(activity);
        }
        request(FNConstants.ApiConfig.getNetConfig().wirelessAPI.thirdCheckUser,
                params,
                REQUEST_LOGIN, true, NetThirdLoginUser.class);
    }

    /**
     * Keeps the submit button in step with the form: two fields are required while the captcha is
     * hidden, and three once it is visible.
     */
    class LoginFormWatcher extends BaseTextWatcher  {

        @Override
        public void afterTextChanged(Editable s) {
            // Fields are trimmed, so whitespace-only text counts as empty. For example, a username
            // with a password of "   " leaves submit disabled.
            if (authCodeContent.getVisibility() != View.VISIBLE) {
                if (StringUtils2.getInstance().isEmpty(usernameEdit.getText().toString().trim())
                        || StringUtils2.getInstance().isEmpty(passwordEdit.getText().toString().trim())) {
                    successButton.setEnabled(false);
                } else {
                    successButton.setEnabled(true);
                }
            } else {
                if (StringUtils2.getInstance().isEmpty(usernameEdit.getText().toString().trim())
                        || StringUtils2.getInstance().isEmpty(passwordEdit.getText().toString().trim())
                        || StringUtils2.getInstance().isEmpty(authCodeEdit.getText().toString().trim())) {
                    successButton.setEnabled(false);
                } else {
                    successButton.setEnabled(true);
                }
            }
        }
    }

}
