/*
 * Drives password login: a text watcher keeps the login button enabled only while the form is
 * complete, and a click on it validates the fields in order, makes sure an account token exists
 * and then sends the login request. A retry count kept in Utils is raised before each request.
 * Once Utils reports the limit reached, the captcha block is shown, becomes required, and its
 * picture is reloaded after every further failure. onDestroy releases and nulls
 * captchaImageLoader, and the captcha callbacks test it so they stop touching views once the
 * fragment is gone.
 */
package com.calmebex.market.account.auth.bindmethod;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsano.lib.core.NetworkRequestManager;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.app.ToastManager;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.calmebex.market.R;
import com.calmebex.market.account.api.AccountApi;
import com.calmebex.market.account.auth.activity.LoginActivity;
import com.calmebex.market.account.auth.activity.ResetPwdActivity;
import com.calmebex.market.account.auth.watcher.BaseTextWatcher;
import com.calmebex.market.account.bean.NetCaptchaUrl;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.application.RequestManager;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.common.bean.NetUserInfo;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.request.AccountRequestManager;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.utils.NetworkUtils;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.ClearEditText;
import com.lidroid.xutils.BitmapUtils;

/**
 * The password page of LoginActivity: user name (phone, mail or account name) and password. After
 * three failed attempts (Utils' retry count, reset by LoginRequest on success) the picture
 * captcha must be filled in as well. A successful login goes to LoginActivity.handleLoginResult.
 */
public class PwdLoginFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Also passed to Utils.createBitmapUtils as the name of the captcha loader.
     */
    public static final String TAG = PwdLoginFragment.class.getName();

    @ViewInject(R.id.input_username_et)
    private ClearEditText usernameEdit;

    @ViewInject(R.id.input_pwd_et)
    private ClearEditText passwordEdit;

    @ViewInject(R.id.auth_code_container)
    private View authCodeContainer;

    @ViewInject(R.id.input_img_code_et)
    private ClearEditText authCodeEdit;

    @ViewInject(R.id.iv_img_code)
    private ImageView authCodeImage;

    @ViewInject(R.id.iv_change_code)
    private ImageView changeCodeView;

    @ViewInject(R.id.tv_forget_pwd)
    private TextView forgetPwdView;

    @ViewInject(R.id.tv_login_pwd)
    private TextView loginButton;

    private BitmapUtils captchaImageLoader;

    public static PwdLoginFragment newInstance() {
        PwdLoginFragment fragment = new PwdLoginFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_fragment_pwd_login;
    }

    @Override
    protected NetworkRequestManager createRequestManager() {
        return RequestManager.getDefaultInstance();
    }

    @Override
    protected void bindViews(View parentView) {
        super.bindViews(parentView);
        // Both caches are turned off so the captcha picture is fetched again on each display
        // instead of being taken from a memory or disk cache.
        captchaImageLoader = Utils.createBitmapUtils(mContext, TAG);
        captchaImageLoader.configDiskCacheEnabled(false);
        captchaImageLoader.configMemoryCacheEnabled(false);

        loginButton.setOnClickListener(this);
        forgetPwdView.setOnClickListener(this);
        changeCodeView.setOnClickListener(this);
        authCodeImage.setOnClickListener(this);

        // One watcher on all three fields recomputes the button state after any edit, including
        // edits to the hidden captcha field.
        BaseTextWatcher formWatcher = new BaseTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButtonState();
            }
        };
        usernameEdit.setOnTextWatcher(formWatcher);
        passwordEdit.setOnTextWatcher(formWatcher);
        authCodeEdit.setOnTextWatcher(formWatcher);

        usernameEdit.setText(Utils.getLastUserName(mContext));
        // The limit may already be reached by earlier attempts, so the captcha can appear at
        // start. Otherwise the block is hidden before updateLoginButtonState, which reads its
        // visibility.
        if (Utils.isRetryLimitReached()) {
            showAuthCode();
        } else {
            authCodeContainer.setVisibility(View.GONE);
        }
        updateLoginButtonState();
    }

    @Override
    protected void handleResult(int requestCode, Message msg) {
        super.handleResult(requestCode, msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login_pwd:
                // The keyboard is hidden before submitting, whether or not validation then passes.
                Utils.hideSoftInputState(getActivity());
                submitLogin();
                break;
            case R.id.tv_forget_pwd:
                ResetPwdActivity.start(getActivity());
                break;
            // The refresh icon and the picture itself both load a new captcha.
            case R.id.iv_change_code:
            case R.id.iv_img_code:
                refreshAuthCode();
                break;
            default:
                break;
        }
    }

    /**
     * Login is possible once user name and password are filled in, and the captcha too while it
     * is shown.
     */
    private void updateLoginButtonState() {
        // The user name is trimmed but the password is not, so a password of only spaces counts as
        // filled. The captcha is trimmed and is counted only while its block is visible.
        boolean filled = StringUtils2.getInstance().isNotEmpty(usernameEdit.getText().toString().trim())
                && StringUtils2.getInstance().isNotEmpty(passwordEdit.getText().toString());
        if (authCodeContainer.getVisibility() == View.VISIBLE) {
            filled = filled && StringUtils2.getInstance().isNotEmpty(authCodeEdit.getText().toString().trim());
        }
        loginButton.setEnabled(filled);
    }

    /**
     * Checks run in a fixed order and stop at the first miss, which shows its toast and focuses
     * that field; an empty user name and an empty password report only the user name. The network
     * check comes last, so a field error wins over a missing connection.
     */
    private void submitLogin() {
        String username = usernameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        String authCode = authCodeEdit.getText().toString().trim();
        if (StringUtils2.getInstance().isEmpty(username)) {
            ToastUtils.showShortToastRes(R.string.rtfn_input_username_toast);
            usernameEdit.requestFocus();
        } else if (StringUtils2.getInstance().isEmpty(password)) {
            ToastUtils.showShortToastRes(R.string.rtfn_input_password_toast);
            passwordEdit.requestFocus();
        } else if (authCodeContainer.getVisibility() == View.VISIBLE
                && StringUtils2.getInstance().isEmpty(authCode)) {
            ToastUtils.showShortToastRes(R.string.rtfn_input_auth_code_error_toast);
            authCodeEdit.requestFocus();
        } else if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.showShortToastRes(R.string.rtfn_net_error);
        } else {
            ensureTokenAndLogin(username, password, authCode);
        }
    }

    /**
     * The progress dialog opens here. It is closed directly when getting the token fails, and
     * otherwise by login's callbacks. When the account info has no token, the default account is
     * requested first and login runs only if that succeeds, so a token failure neither sends the
     * login nor raises the retry count.
     */
    private void ensureTokenAndLogin(final String username, final String password, final String authCode) {
        ProgressDialogUtils.showLoading(getActivity());
        if (StringUtils2.getInstance().isEmpty(FNApplication.getInstance().getAccountInfo().token)) {
            ApiRequestManager.getInstance().requestAccountDefault(new RequestCallback() {
                @Override
                public void onSuccess(int requestCode, ApiResponse response, boolean isFromCache, String content) {
                    if (response.isOperationSuccessful()) {
                        login(username, password, authCode);
                    } else {
                        ProgressDialogUtils.dismissIfSameContext(getActivity());
                        ToastUtils.showShortToastRes(R.string.rtfn_login_fail_toast);
                    }
                }

                @Override
                public void onError(int requestCode, int errorCode, String msg, String content) {
                    ProgressDialogUtils.dismissIfSameContext(getActivity());
                    ToastUtils.showShortToastRes(R.string.rtfn_login_fail_toast);
                }
            });
        } else {
            login(username, password, authCode);
        }
    }

    /**
     * Each attempt counts toward the captcha limit; LoginRequest resets the count on success.
     * requestRegister goes to the login service and sends its second argument as the password and
     * its third as the captcha.
     */
    private void login(final String username, final String password, String authCode) {
        // The count is raised before the request, so request errors count as attempts as well as
        // rejected logins.
        Utils.incrementRetryCount();
        AccountApi.getInstance().requestRegister(username, password, authCode, "", true, new RequestCallback() {
            @Override
            public void onSuccess(int requestCode, ApiResponse response, boolean isFromCache, String content) {
                // The dialog is dismissed before the activity check, and nothing else runs once
                // the fragment has no activity.
                ProgressDialogUtils.dismissIfSameContext(getActivity());
                if (getActivity() == null) {
                    return;
                }
                // Success needs both the operation flag and a body. The body is cast to
                // NetUserInfo and handed to LoginActivity only when the host is one, while the
                // last login type and refresh flag are set in either case.
                if (response.isOperationSuccessful() && response.getBody() != null) {
                    NetUserInfo info = (NetUserInfo) response.getBody();
                    if (getActivity() instanceof LoginActivity) {
                        ((LoginActivity) getActivity()).handleLoginResult(info, username, password, true, true);
                    }
                    FNApplication.getInstance().getAccountInfo().setLastLoginType(1);
                    FNApplication.getInstance().getAccountInfo().setNeedRefresh(false);
                } else {
                    // Error code 9000 with a LoginActivity host opens the kick-out dialog with the
                    // server text. Otherwise a non-empty errorDesc is shown as a long toast, or a
                    // generic failure toast when it is empty; every branch then calls
                    // onLoginFailed.
                    if (response.errorCode == 9000 && getActivity() instanceof LoginActivity) {
                        ((LoginActivity) getActivity()).showKickoutDialog(response.errorDesc);
                    } else if (!StringUtils2.getInstance().isEmpty(response.errorDesc)) {
                        ToastManager.getInstance().showLong(getActivity(), response.errorDesc);
                    } else {
                        ToastUtils.showShortToastRes(R.string.rtfn_login_fail_toast);
                    }
                    onLoginFailed();
                }
            }

            @Override
            public void onError(int requestCode, int errorCode, String msg, String content) {
                ProgressDialogUtils.dismissIfSameContext(getActivity());
                if (getActivity() == null) {
                    return;
                }
                // On a request error the message is shown only when non-empty; unlike the rejected
                // case there is no generic fallback toast.
                if (!StringUtils2.getInstance().isEmpty(msg)) {
                    ToastManager.getInstance().showLong(getActivity(), msg);
                }
                onLoginFailed();
            }
        });
    }

    /**
     * A failed attempt clears the captcha answer; from the limit on the captcha is shown and a
     * new picture loaded.
     */
    private void onLoginFailed() {
        authCodeEdit.setText("");
        if (Utils.isRetryLimitReached()) {
            // Reaching the limit the first time reveals the block, and showAuthCode loads the
            // picture. If the block is already visible, only the picture is reloaded, so one
            // failure never loads two pictures.
            if (authCodeContainer.getVisibility() != View.VISIBLE) {
                showAuthCode();
            } else {
                refreshAuthCode();
            }
        }
    }

    private void showAuthCode() {
        // Visibility is set before the button update, so the captcha is required at once and login
        // stays disabled while its field is empty.
        authCodeContainer.setVisibility(View.VISIBLE);
        updateLoginButtonState();
        refreshAuthCode();
    }

    private void refreshAuthCode() {
        // Without a network, no request is sent and the spinner does not start.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.showShortToastRes(R.string.rtfn_net_error);
            return;
        }
        // The refresh icon spins until either callback clears it.
        changeCodeView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.rtfn_circle_progress));
        AccountRequestManager.getInstance().requestCaptcha(null, null, "", 1, new RequestCallback() {
            @Override
            public void onSuccess(int requestCode, ApiResponse response, boolean isFromCache, String content) {
                // A null loader means onDestroy has already run, so the callback returns without
                // touching views or the image.
                if (captchaImageLoader == null) {
                    return;
                }
                changeCodeView.clearAnimation();
                if (response.isOperationSuccessful() && response.getBody() != null) {
                    String captchaUrl = ((NetCaptchaUrl) response.getBody()).captchaUrl;
                    if (StringUtils2.getInstance().isNotEmpty(captchaUrl)) {
                        // The default drawable shows while the picture loads and if loading fails;
                        // an empty URL leaves the current picture as it is.
                        captchaImageLoader.configDefaultLoadingImage(R.drawable.rtfn_auth_code_default);
                        captchaImageLoader.configDefaultLoadFailedImage(R.drawable.rtfn_auth_code_default);
                        captchaImageLoader.display(authCodeImage, captchaUrl);
                    }
                } else {
                    ToastUtils.showShortToastRes(R.string.rtfn_update_auth_code_fail_toast);
                }
            }

            @Override
            public void onError(int requestCode, int errorCode, String msg, String content) {
                if (captchaImageLoader == null) {
                    return;
                }
                changeCodeView.clearAnimation();
                ToastUtils.showShortToastRes(R.string.rtfn_update_auth_code_fail_toast);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Utils.hideSoftKeyBoard(getView());
        }
    }

    @Override
    public void onDestroy() {
        // The loader is released and nulled before super.onDestroy; pending captcha callbacks
        // check for this null.
        Utils.hideSoftInputState(getActivity());
        Utils.releaseBitmapUtils(captchaImageLoader);
        captchaImageLoader = null;
        super.onDestroy();
    }
}
