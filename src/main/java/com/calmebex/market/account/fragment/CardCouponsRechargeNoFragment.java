/*
 * Collects a recharge card number, a phone number and an SMS code, then submits a card recharge
 * through the hosting CardCouponsRechargeNewActivity. The type argument chooses which notice or
 * protocol link is shown and which loginType is sent. One TextWatcher enables the OK button only
 * while all three fields are filled. Requesting an SMS code checks the phone number, restarts the
 * resend countdown and records whether the server knows the user, which turns loginType 3 into 4.
 * A successful recharge response may log the user in or save the phone, depending on resCode, and
 * then replaces this form with CardCouponsRechargeYesFragment.
 */
package com.calmebex.market.account.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.torsano.lib.core.app.LogManager;
import com.torsano.lib.core.app.ResourceUtils;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.app.ToastManager;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.calmebex.market.R;
import com.calmebex.market.account.activity.CardCouponsRechargeNewActivity;
import com.calmebex.market.account.activity.NormalWebActivity;
import com.calmebex.market.account.api.CardRechargeApi;
import com.calmebex.market.account.model.NetCardCouponRecharge;
import com.calmebex.market.account.model.NetReachargeCaptcha;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.common.bean.NetUserInfo;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.utils.CountdownHelper;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.ClearEditText;

public class CardCouponsRechargeNoFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = CardCouponsRechargeNoFragment.class.getName();

    /**
     * Shows the protocol link and hides the not-bound notice; on submit it sends loginType 3, or 4
     * once the SMS request reported the user as unknown.
     */
    public static final int TYPE_NOT_REGISTERED = 1;

    /**
     * Shows the not-bound notice, hides the protocol link and always sends loginType 2.
     */
    public static final int TYPE_BOUND = 2;

    /**
     * Read once in initData; when the key is absent, the page falls back to TYPE_NOT_REGISTERED.
     */
    public static final String ARG_TYPE = TAG + "_type";

    public static CardCouponsRechargeNoFragment newInstance(int type) {
        CardCouponsRechargeNoFragment fragment = new CardCouponsRechargeNoFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

     //页面类型
    private int mType;

     //未绑定手机号提示文本
    @ViewInject(R.id.tv_no_not_bind_phone)
    private TextView notBindPhoneText;

    /**
     * Divider that initView shows and hides together with notBindPhoneText.
     */
    @ViewInject(R.id.tv_no_not_bind_phone_line)
    private View notBindPhoneLine;

     //充值卡编号输入框
    @ViewInject(R.id.cet_no_recharge_no)
    private ClearEditText rechargeNoEdit;

     //手机号输入框
    @ViewInject(R.id.cet_no_phone)
    private ClearEditText phoneEdit;

     //验证码输入框
    @ViewInject(R.id.cet_no_auth_code)
    private ClearEditText authCodeEdit;

     //重新获取验证码按钮
    @ViewInject(R.id.tv_no_retrieve_auth_code)
    private TextView retrieveCodeButton;

     //确定按钮
    @ViewInject(R.id.tv_no_ok)
    private TextView okButton;

     //用户注册协议
    @ViewInject(R.id.tv_no_register_protocol)
    private TextView protocolText;

    /**
     * Set only when the host is CardCouponsRechargeNewActivity. The OK path calls it without a
     * null check, so the fragment has to be hosted by that activity.
     */
    private CardCouponsRechargeNewActivity rechargeActivity;

    /**
     * Built in bindViews, started in initListeners, restarted on each SMS request, cancelled when
     * that request fails, and stopped in onDestroy.
     */
    private CountdownHelper countDownHelper;

     //用户是否不存在
    private boolean userNotExist = false;

    /**
     * Shared by all three inputs. Each change rechecks every field, so the button follows their
     * combined state; for example, clearing only the code field disables OK again.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!StringUtils2.getInstance().isEmpty(rechargeNoEdit.getText().toString()) &&
                        !StringUtils2.getInstance().isEmpty(phoneEdit.getText().toString()) &&
                        !StringUtils2.getInstance().isEmpty(authCodeEdit.getText().toString())) {
                    okButton.setEnabled(true);
                } else {
                    okButton.setEnabled(false);
                }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_fragment_card_coupons_recharge_no;
    }

    @Override
    protected void initData() {
        super.initData();
        // getArguments() is non-null only for fragments made through newInstance; without
        // arguments this call throws.
        mType = getArguments().getInt(ARG_TYPE, TYPE_NOT_REGISTERED);
        if (activity instanceof CardCouponsRechargeNewActivity) {
            rechargeActivity = (CardCouponsRechargeNewActivity) activity;
        }
    }

    @Override
    protected void bindViews(View rootView) {
        super.bindViews(rootView);
        // Html.fromHtml renders the markup inside the string resource, so the protocol text keeps
        // its styling.
        protocolText.setText(Html.fromHtml(getString(R.string.rtfn_login_phone_read_protocol)));
        okButton.setEnabled(false);
        // A TransformationMethod changes only how the text is drawn. getText() still returns the
        // digits as typed, and those are sent in the request.
        rechargeNoEdit.setTransformationMethod(new CardCouponsRechargeNewActivity.MaskTransformationMethod(true));
        rechargeNoEdit.addTextChangedListener(inputWatcher);
        phoneEdit.addTextChangedListener(inputWatcher);
        authCodeEdit.addTextChangedListener(inputWatcher);
        retrieveCodeButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        protocolText.setOnClickListener(this);
        // The helper starts from 59. onTick puts the remaining count before the resend label and
        // disables the button. onExpired and onStopped re-enable it with two different labels.
        countDownHelper = new CountdownHelper(59, new CountdownHelper.CountdownListener() {
            @Override
            public void onExpired() {
                retrieveCodeButton.setEnabled(true);
                retrieveCodeButton.setText(R.string.rtfn_recharge_layout_recharge_get_sms_code_hint);
                retrieveCodeButton.setTextColor(ResourceUtils.getInstance().getResources2(mContext).getColor(R.color.rtfn_app_color_primary));
            }

            @Override
            public void onTick(int time) {
                retrieveCodeButton.setEnabled(false);
                String formatString = String.format("%d%s", time,
                        ResourceUtils.getInstance().getString2(mContext,R.string.rtfn_text_bt_refresh_auth_code));
                retrieveCodeButton.setText(formatString);
                retrieveCodeButton.setTextColor(ResourceUtils.getInstance().getResources2(mContext).getColor(R.color.rtfn_text_click_black_gray));
            }

            @Override
            public void onStopped() {
                retrieveCodeButton.setEnabled(true);
                retrieveCodeButton.setText(R.string.rtfn_retrieve_authcode);
                retrieveCodeButton.setTextColor(ResourceUtils.getInstance().getResources2(mContext).getColor(R.color.rtfn_app_color_primary));
            }
        });
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Depends on countDownHelper having been created in bindViews. The countdown starts on
        // entry, before this screen has sent any SMS request.
        countDownHelper.startCountdown();
        // Applies the visibility and hint that depend on the page type.
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_no_retrieve_auth_code:
                //  获取验证码按钮
                String phone = phoneEdit.getText().toString();
                if (StringUtils2.getInstance().isEmpty(phone)) {
                    ToastManager.getInstance().show(mContext, R.string.rtfn_recharge_toast_phone_not_empty);
                    return;
                }
                // Only the length is checked, not whether the characters are digits. A
                // 10-character entry shows the invalid-phone toast, and no request is sent or
                // countdown restarted.
                if (phone.length() != 11) {
                    ToastManager.getInstance().show(mContext, R.string.rtfn_recharge_toast_phone_not_is);
                    return;
                }
                // The countdown is restarted before the request so the button stays locked while
                // it is pending. The failure branches below cancel it, which re-enables the
                // button.
                countDownHelper.restartCountdown();
                //  向服务器请求验证码
                ProgressDialogUtils.showLoading(activity);
                CardRechargeApi.getInstance().requestRechargeCaptcha(phone,new RequestCallback() {
                    @Override
                    public void onSuccess(int isFromCache, ApiResponse response, boolean isHuoPin, String serverDate) {
                        ProgressDialogUtils.fadeOut();
                        // When handleResponseError returns true, the countdown is cancelled so the
                        // user can ask for a code again. Otherwise errorDesc is shown and the
                        // user-existence flag is updated.
                        if(handleResponseError(isFromCache,response))
                            countDownHelper.cancelCountdown();
                        else {
                            ToastManager.getInstance().showShort(mContext, response.errorDesc);
                            if (response instanceof NetReachargeCaptcha){
                                // Only the value 1 keeps userNotExist false. Any other value, for
                                // example 0, sets it to true, and a not-registered submit then
                                // sends loginType 4.
                                int isUserExist = ((NetReachargeCaptcha) response.getBody()).isUserExist;
                                if (isUserExist == 1)
                                    userNotExist = false;
                                else
                                    userNotExist = true;
                            }
                        }
                    }

                    @Override
                    public void onError(int isFromCache, int errorType, String message, String huoPinMiaoShaMessage) {
                        ProgressDialogUtils.fadeOut();
                        // A network error also unlocks the resend button at once.
                        countDownHelper.cancelCountdown();
                    }
                });
                break;
            case R.id.tv_no_ok:
                //  确定按钮
                String no = rechargeNoEdit.getText().toString();
                String phone2 = phoneEdit.getText().toString();
                String code = authCodeEdit.getText().toString();
                // Repeats the watcher's conditions in the order card, phone, code; the toast for
                // the first empty field is shown.
                if (StringUtils2.getInstance().isEmpty(no)) {
                    ToastManager.getInstance().show(mContext, R.string.rtfn_recharge_toast_recharge_no_not_empty);
                    return;
                }
                if (StringUtils2.getInstance().isEmpty(phone2)) {
                    ToastManager.getInstance().show(mContext, R.string.rtfn_recharge_toast_phone_not_empty);
                    return;
                }
                if (StringUtils2.getInstance().isEmpty(code)) {
                    ToastManager.getInstance().show(mContext, R.string.rtfn_recharge_toast_code_not_empty);
                    return;
                }
                // Worked values: not-registered with userNotExist false gives 3, with it true
                // gives 4, and bound gives 2. Any other mType leaves 0, and the request below is
                // skipped.
                int loginType = 0;
                switch (mType) {
                    case TYPE_NOT_REGISTERED:
                        if (!userNotExist)
                            loginType = 3;
                        else
                            //用户不存在，此字段值为4
                            loginType = 4;
                        break;
                    case TYPE_BOUND:
                        loginType = 2;
                        break;
                }
                //  向服务器请求充值
                if (loginType != 0) {
                    // Passes 2 in the fourth argument, where the Yes fragment passes 1. Every
                    // outcome of both callbacks calls ProgressDialogUtils.fadeOut.
                    rechargeActivity.recharge(no, phone2, code, 2, loginType, new RequestCallback() {
                        @Override
                        public void onSuccess(int isFromCache, ApiResponse response, boolean isHuoPin, String serverDate) {
                            ProgressDialogUtils.fadeOut();
                            if (response != null && response.errorCode == 0) {
                                if (response instanceof NetCardCouponRecharge) {
                                    NetCardCouponRecharge body = (NetCardCouponRecharge) response.getBody();
                                    // A null body returns here, so no fragment switch happens.
                                    if (StringUtils2.getInstance().isNull(body)) {
                                        return;
                                    }
                                    // Starts as the entered card number and is cleared only for
                                    // resCode 0. After a success the Yes fragment therefore opens
                                    // empty. With resCode 2 it opens prefilled with the number
                                    // just typed.
                                    String bonusSn = no;
                                    switch (body.resCode) {
                                        case 0:
                                            //  成功
                                            rechargeActivity.onRechargeSuccess(body);
                                            // 保存登录信息
                                            if (mType == TYPE_NOT_REGISTERED) {
                                                // Only the not-registered type logs in on success;
                                                // the bound type keeps the current session and only
                                                // saves the phone.
                                                NetUserInfo loginDatas = body.loginDatas;
                                                FNApplication.getInstance().getAccountInfo().login(loginDatas);
                                            }
                                          //  保存手机号
                                            FNApplication.getInstance().getAccountInfo().saveRegVerPhone(phone2);
                                            bonusSn = "";
                                            break;
                                        // resCodes 1 and 3 log in with the returned data whatever
                                        // the page type. resCode 2 only saves the phone.
                                        case 1:
                                        case 3:
                                            ToastManager.getInstance().showShort(mContext, body.notice_msg);
                                           //  登录账户
                                            NetUserInfo loginDatas = body.loginDatas;
                                            FNApplication.getInstance().getAccountInfo().login(loginDatas);
                                            FNApplication.getInstance().getAccountInfo().saveRegVerPhone(phone2);
                                            break;
                                        case 2:
                                            ToastManager.getInstance().showShort(mContext, body.notice_msg);
                                           //  保存手机号
                                            FNApplication.getInstance().getAccountInfo().saveRegVerPhone(phone2);
                                            break;
                                        default:
                                            //  其他错误
                                            ToastManager.getInstance().showShort(mContext, body.notice_msg);
                                            break;
                                    }
                                    // Reached for every resCode, including the default branch, so
                                    // a parsed body always replaces this form with the Yes
                                    // fragment.
                                    rechargeActivity.showFragment(CardCouponsRechargeYesFragment.newInstance(bonusSn));
                                }
                            } else {
                                if (response == null) {
                                    LogManager.getInstance().e("isError ====> 操作失败：net == null");
                                } else {
                                    switch (response.errorCode) {
                                        // Error code 4003 goes to the activity's
                                        // handleErrorMessage instead of a toast. Both branches
                                        // then log the code and description.
                                        case 4003:
                                            rechargeActivity.handleErrorMessage(response.errorDesc);
                                            break;
                                        default:
                                            ToastManager.getInstance().showShort(mContext, response.errorDesc);
                                            break;
                                    }
                                    LogManager.getInstance().e("isError ====> 操作失败：status:{" + response.errorCode + "}/message:{" + response.errorDesc + "}");
                                }
                            }
                        }

                        @Override
                        public void onError(int isFromCache, int errorType, String message, String huoPinMiaoShaMessage) {
                            // A network error only hides the dialog; the form keeps its input for
                            // another try.
                            ProgressDialogUtils.fadeOut();
                        }
                    });
                }
                break;
            case R.id.tv_no_register_protocol:
                Intent intent = new Intent(activity, NormalWebActivity.class);
                // Opens NormalWebActivity with the extra "Type" set to 2.
                intent.putExtra("Type", 2);
                startActivity(intent);
                break;
        }
    }

    /**
     * A type other than the two constants matches no case, which leaves the visibility and hints
     * from the layout.
     */
    private void initView() {
        switch (mType) {
            case TYPE_NOT_REGISTERED:
                notBindPhoneText.setVisibility(View.GONE);
                notBindPhoneLine.setVisibility(View.GONE);
                protocolText.setVisibility(View.VISIBLE);
                phoneEdit.setHint(R.string.rtfn_recharge_layout_recharge_phone_no_register_hint);
                break;
            case TYPE_BOUND:
                notBindPhoneText.setVisibility(View.VISIBLE);
                notBindPhoneLine.setVisibility(View.VISIBLE);
                protocolText.setVisibility(View.GONE);
                phoneEdit.setHint(R.string.rtfn_recharge_layout_recharge_phone_no_hint);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The null guard covers destruction before bindViews ran. Stopping before super.onDestroy
        // keeps further countdown callbacks from updating views.
        if (countDownHelper != null) {
            countDownHelper.stopCountdown();
        }
        super.onDestroy();
    }
}
