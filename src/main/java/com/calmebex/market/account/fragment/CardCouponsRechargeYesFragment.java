/*
 * Shows a recharge form with a card number and an image captcha, and submits it through the
 * hosting CardCouponsRechargeNewActivity using the account's stored mobile number. An optional
 * card number passed in the arguments prefills the form. refresh sets the card field, clears the
 * code and clicks the change-code image, so every captcha load goes through the same onClick
 * request. A BitmapUtils with caching disabled displays each captcha URL; it is created in
 * bindViews and released in onDestroy. A successful recharge clears the form, and failure paths
 * fetch a new captcha.
 */
package com.calmebex.market.account.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsano.lib.core.app.LogManager;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.app.ToastManager;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.calmebex.market.R;
import com.calmebex.market.account.activity.CardCouponsRechargeNewActivity;
import com.calmebex.market.account.bean.NetCaptchaUrl;
import com.calmebex.market.account.model.NetCardCouponRecharge;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.request.AccountRequestManager;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.ClearEditText;
import com.lidroid.xutils.BitmapUtils;

public class CardCouponsRechargeYesFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = CardCouponsRechargeYesFragment.class.getName();

    /**
     * Holds the card number to prefill; the value may be empty.
     */
    public static final String KEY_BONUS_SN = TAG + "bouns_sn";

    public static CardCouponsRechargeYesFragment newInstance(String bounsSn) {
        CardCouponsRechargeYesFragment fragment = new CardCouponsRechargeYesFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_BONUS_SN, bounsSn);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Set to null in onDestroy, which is why the captcha callback checks it before displaying.
     */
    private BitmapUtils bitmapUtils;

    @ViewInject(R.id.cet_yes_recharge_no)
    private ClearEditText rechargeNoEdit;

    @ViewInject(R.id.tv_yes_ok)
    private TextView okButton;

    @ViewInject(R.id.iv_yes_change_code)
    private ImageView changeCodeImage;

    @ViewInject(R.id.iv_yes_code_img)
    private ImageView codeImageView;

    @ViewInject(R.id.cet_yes_code_edit)
    private ClearEditText codeEdit;

    private CardCouponsRechargeNewActivity rechargeActivity;

    /**
     * Remains null when the fragment has no arguments.
     */
    private String bonusSn;

    /**
     * Enables OK only while both the card number and the captcha code are filled, rechecking both
     * on every change.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!StringUtils2.getInstance().isEmpty(rechargeNoEdit.getText().toString()) &&
                        !StringUtils2.getInstance().isEmpty(codeEdit.getText().toString())) {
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
        return R.layout.rtfn_fragment_card_coupons_recharge_yes;
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle args = getArguments();
        if (!StringUtils2.getInstance().isNull(args)) {
            // The "" default applies both to a missing key and to a null value, so
            // newInstance(null) yields "".
            bonusSn = args.getString(KEY_BONUS_SN, "");
        }
        // Set only for that host activity; the OK path uses it without a null check.
        if (activity instanceof CardCouponsRechargeNewActivity)
            rechargeActivity = (CardCouponsRechargeNewActivity) activity;
    }


    @Override
    protected void bindViews(View rootView) {
        super.bindViews(rootView);
        bitmapUtils = Utils.createBitmapUtils(mContext, TAG);
        // With both caches off, each display call loads the captcha URL rather than a stored
        // bitmap.
        bitmapUtils.configDiskCacheEnabled(false);
        bitmapUtils.configMemoryCacheEnabled(false);
        okButton.setEnabled(false);
        rechargeNoEdit.setTransformationMethod(new CardCouponsRechargeNewActivity.MaskTransformationMethod(true));
        rechargeNoEdit.addTextChangedListener(inputWatcher);
        codeEdit.addTextChangedListener(inputWatcher);
        changeCodeImage.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Both branches call refresh; the else branch turns a null or empty bonusSn into "", so
        // the form opens cleared with a fresh captcha.
        if (!StringUtils2.getInstance().isEmpty(bonusSn)) {
            refresh(bonusSn);
        } else {
            refresh("");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set to null after release so that a captcha response arriving late skips display.
        Utils.releaseBitmapUtils(bitmapUtils);
        bitmapUtils = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_yes_change_code:
                //  刷新图片验证码
                changeCodeImage.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.rtfn_circle_progress));
                AccountRequestManager.getInstance().requestCaptcha(null, null, "", 10,new RequestCallback() {
                    @Override
                    public void onSuccess(int isFromCache, ApiResponse response, boolean isHuoPin, String serverDate) {
                        changeCodeImage.clearAnimation();
                        if (!handleResponseError(isFromCache,response)) {
                            // Assumes the response is a NetCaptchaUrl. An empty URL leaves the
                            // previous image in place.
                            String imgUri = ((NetCaptchaUrl) response).getBody().captchaUrl;
                            if (StringUtils2.getInstance().isNotEmpty(imgUri)) {
                                // 加载图片验证码
                                if (!StringUtils2.getInstance().isNull(bitmapUtils)) {
                                    bitmapUtils.configDefaultLoadingImage(R.drawable.rtfn_auth_code_default);
                                    bitmapUtils.configDefaultLoadFailedImage(R.drawable.rtfn_auth_code_default);
                                    bitmapUtils.display(codeImageView, imgUri);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(int isFromCache, int errorType, String message, String huoPinMiaoShaMessage) {
                        changeCodeImage.clearAnimation();
                        if (StringUtils2.getInstance().isNotEmpty(message)) {
                            ToastManager.getInstance().showShort(mContext, message);
                        }
                    }
                });
                break;
            case R.id.tv_yes_ok:
                //  确定按钮
                String no = rechargeNoEdit.getText().toString();
                String code = codeEdit.getText().toString();
                // The phone is taken from the stored account, not from an input field.
                String phone = FNApplication.getInstance().getAccountInfo().mobileNo;
                if (StringUtils2.getInstance().isEmpty(no)) {
                    ToastManager.getInstance().show(mContext, R.string.rtfn_recharge_toast_recharge_no_not_empty);
                    return;
                }
                if (StringUtils2.getInstance().isEmpty(code)) {
                    ToastManager.getInstance().show(mContext, R.string.rtfn_recharge_toast_code_not_empty);
                    return;
                }
                //   验证码验证，向服务器请求充值
                rechargeActivity.recharge(no, phone, code, 1, 1, new RequestCallback() {
                    @Override
                    public void onSuccess(int isFromCache, ApiResponse response, boolean isHuoPin, String serverDate) {
                        ProgressDialogUtils.fadeOut();
                        if (response != null && response.errorCode == 0) {
                            if (response instanceof NetCardCouponRecharge) {
                                NetCardCouponRecharge body = (NetCardCouponRecharge) response.getBody();
                                switch (body.resCode) {
                                    case 0:
                                        // 成功
                                        rechargeActivity.onRechargeSuccess(body);
                                        // After a success, refresh clears both fields and loads a
                                        // new captcha, leaving the form ready for another card.
                                        refresh("");
                                        break;
                                    default:
                                        // 其他错误
                                        ToastManager.getInstance().showShort(mContext, body.notice_msg);
                                        // A non-zero resCode shows the notice and fetches a new
                                        // captcha image.
                                        changeCodeImage.performClick();
                                        break;
                                }
                            }
                        } else {
                            if (response == null) {
                                LogManager.getInstance().e("isError ====> 操作失败：net == null");
                            } else {
                                switch (response.errorCode) {
                                    case 4003:
                                        rechargeActivity.handleErrorMessage(response.errorDesc);
                                        break;
                                    default:
                                        ToastManager.getInstance().showShort(mContext, response.errorDesc);
                                        break;
                                }
                                LogManager.getInstance().e("isError ====> 操作失败：status:{" + response.errorCode + "}/message:{" + response.errorDesc + "}");
                            }
                            // Error codes other than 0 also fetch a new captcha after reporting
                            // the error.
                            changeCodeImage.performClick();
                        }
                    }

                    @Override
                    public void onError(int isFromCache, int errorType, String message, String huoPinMiaoShaMessage) {
                        ProgressDialogUtils.fadeOut();
                        // A network error hides the dialog and reloads the captcha as well.
                        changeCodeImage.performClick();
                    }
                });
                break;
        }
    }

    /**
     * performClick runs the change-code branch of onClick, so the refresh gets the same animation
     * and captcha request as a tap.
     */
    private void refresh(String no) {
        rechargeNoEdit.setText(no);
        codeEdit.setText("");
        changeCodeImage.performClick();
    }
}
