/*
 * Shows a coupon won by shaking and drives the steps needed to claim it. A click on the claim
 * button either asks the login screen for a result or, if the user is already logged in, requests
 * account info from PaymentWordData. Account info, claim results and captcha results all come back
 * through the Observer method update. There, the state field and the coupon type decide whether to
 * bind a phone, claim at once, refuse employee accounts, or show a dialog asking for a phone
 * number and a captcha. The three observables are registered in bindViews and removed in
 * onDestroyView, and a Handler-driven 60-second countdown locks the "send code" link between
 * captcha requests.
 */
package com.calmebex.market.common.shake.prize;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.account.auth.activity.LoginActivity;
import com.calmebex.market.account.model.PaymentWordData;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.activity.BindPhoneActivity;
import com.calmebex.market.common.activity.BindPhoneNewActivity;
import com.calmebex.market.common.shake.bean.ShakeCoupon;
import com.calmebex.market.common.shake.bean.ShakeEntity;
import com.calmebex.market.common.shake.request.CouponRequest;
import com.calmebex.market.common.shake.request.CaptchaRequest;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;

import java.util.Observable;
import java.util.Observer;

@SuppressLint("ValidFragment")
public class ShakeCouponFragment extends BaseFragment implements Observer {
    private Button cartButton;
    private ShakeEntity shakeEntity;
    private ShakeCoupon coupon;
    private MaterialDialog dialog;
    private CouponRequest couponModel = new CouponRequest();
    private CaptchaRequest verifyCodeModel = new CaptchaRequest();
    /**
     * Captcha typed into the verify dialog; every coupon request sends it, and it stays empty
     * until that dialog's positive button has read a value.
     */
    private String code = "";
    /**
     * Cellphone taken from the PaymentWordData body; requestCoupon sends it, and the verify dialog
     * uses it to prefill and lock the phone field.
     */
    private String phone = "";
    private int isEmployee;
    private TextView sendCodeView;
    private static final int COUNTDOWN_SECONDS = 60;
    private static final int REQUEST_LOGIN = 1000;
    private static final int REQUEST_BIND_PHONE = 1001;
    /**
     * Seconds left in the captcha resend lock; 0 or 1 means the lock has finished.
     */
    private int countdownValue = COUNTDOWN_SECONDS;
    private boolean isCounting = false;
    private Handler handler = new Handler();
    /**
     * 0 until a claim starts, then REQUEST_LOGIN or REQUEST_BIND_PHONE; update continues the claim
     * only when this matches one of those two codes.
     */
    private int state = 0;
    /**
     * Each run counts down by one and reposts itself a second later. With countdownValue at 60,
     * the first run shows 59 and later runs go down to 1. The run that finds 1 restores the "get
     * code" label and stops, so the lock lasts about 59 seconds.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (sendCodeView != null) {
                if (countdownValue <= 1) {
                    sendCodeView.setText(getString(R.string.rtfn_get_auth_str));
                    stopCountdown();
                } else {
                    countdownValue--;
                    sendCodeView.setText(String.format(getString(R.string
                            .rtfn_account_change_pass_ver_text), countdownValue));

                    handler.postDelayed(this, 1000);
                }
            }
        }
    };

    /**
     * The value is reset to 60 only when the last countdown has finished (stopCountdown leaves it
     * at 0). The handler is recreated because onDestroyView may have set it to null.
     */
    private void startCountdown() {
        if (countdownValue <= 1) {
            countdownValue = COUNTDOWN_SECONDS;
        }
        isCounting = true;
        if (handler == null) {
            handler = new Handler();
        }
        handler.post(countdownTask);
    }

    /**
     * Setting the value to 0 makes the next startCountdown begin again from 60 instead of carrying
     * on from a partial value.
     */
    private void stopCountdown() {
        isCounting = false;
        handler.removeCallbacks(countdownTask);
        countdownValue = 0;
    }

    /**
     * With no ShakeEntity, bindViews fills nothing and attaches no claim listener.
     */
    public ShakeCouponFragment() {
        super();
    }

    public ShakeCouponFragment(ShakeEntity shakeEntity) {
        this.shakeEntity = shakeEntity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_shake_coupon_layout;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void bindViews(final View view) {
        this.getActivity().setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        cartButton = (Button) view.findViewById(R.id.btnCart);
        // Registered here and removed in onDestroyView, so update is only called while the view
        // exists; PaymentWordData is a shared instance, so it must be removed or it keeps this
        // fragment.
        couponModel.addObserver(this);
        verifyCodeModel.addObserver(this);
        PaymentWordData.oneInstance().addObserver(this);
        if (shakeEntity != null) {
            TextView couponType = (TextView) view.findViewById(R.id.tvType);
            TextView couponValue = (TextView) view.findViewById(R.id.tvValue);
            TextView couponName = (TextView) view.findViewById(R.id.tvInfo);
            TextView couponTime = (TextView) view.findViewById(R.id.tvTime);
            RelativeLayout enterShop = (RelativeLayout) view.findViewById(R.id.enterShop);
            enterShop.setVisibility(View.GONE);

            // The claim listener is attached only when coupon details exist, and every claim path
            // starts from that listener, so the later code can read coupon.
            coupon = shakeEntity.getCoupon_detail();
            if (coupon != null) {
                couponType.setText(coupon.getShow_title());
                String value = coupon.getShow_content();
                // A non-empty show_content loses its first character (for example "a20" becomes
                // "20"), and an empty one shows as "0".
                if (!StringUtils2.getInstance().isEmpty(value)) {
                    value = value.substring(1);
                } else {
                    value = "0";
                }
                Utils.setPriceText(couponValue, value, 1, getActivity().getResources()
                        .getColor(R.color.rtfn_color_white));
                couponName.setText(coupon.getInfo());
                couponTime.setText("有效期：" + coupon.getStart() + "—" + coupon.getEnd());
                // The shop entry appears only when the coupon has a shop URL, and it opens that
                // URL in AppWebActivity through the "content" extra.
                if (Utils.isEmpty(coupon.getShop_url())) {
                    enterShop.setVisibility(View.GONE);
                } else {
                    enterShop.setVisibility(View.VISIBLE);
                    enterShop.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), AppWebActivity.class);
                            intent.putExtra("content", coupon.getShop_url());
                            startActivity(intent);
                        }
                    });
                }
                cartButton.setOnClickListener(new CouponButtonListener());
            }
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }

    @Override
    public void onDestroyView() {
        // The dialog is closed and the observers removed before the view goes away, so later model
        // callbacks do not touch the removed buttons and dialog.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        verifyCodeModel.deleteObserver(this);
        couponModel.deleteObserver(this);
        PaymentWordData.oneInstance().deleteObserver(this);
        // The handler is nulled only when a countdown was running; a later startCountdown creates
        // a new one if the fragment is reused.
        if (isCounting) {
            stopCountdown();
            handler = null;
        }
        super.onDestroyView();
    }

    @Override
    public void update(Observable observable, Object data) {
        if (!Utils.isEmpty(observable)) {
            if (observable instanceof CouponRequest) {
                // State 0 from CouponRequest means the claim succeeded: the dialog is closed, and
                // the button is disabled so it cannot be claimed twice.
                if (couponModel.getState() == 0) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    Toast.makeText(this.getActivity(), "恭喜，您已成功领取！", Toast.LENGTH_SHORT).show();
                    cartButton.setText("已领取");
                    cartButton.setTextColor(Color.WHITE);
                    cartButton.setEnabled(false);
                } else {
                    // On failure the server's info message is always shown as a toast, and the
                    // dialog is closed unless the state is 5, in which case it stays open.
                    if (couponModel.getState() != 5) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                    Toast.makeText(this.getActivity(), couponModel.getBody().getInfo(), Toast
                            .LENGTH_SHORT).show();
                }
            }
            // Any CaptchaRequest notification starts the 60-second resend lock.
            if (observable instanceof CaptchaRequest) {
                // Any CaptchaRequest notification starts the 60-second resend lock.
                startCountdown();
            }
            // Account info has arrived. The phone number and employee flag are stored first,
            // because the branches below and requestCoupon read them.
            if (observable instanceof PaymentWordData) {
                PaymentWordData paymentWordData = (PaymentWordData) observable;
                phone = paymentWordData.getBody().getCellphone();
                isEmployee = paymentWordData.getBody().getIs_employee();
                if (state == REQUEST_LOGIN) {
                    // With no phone number the user must bind one first. getIsSetPassword 0 picks
                    // BindPhoneActivity and any other value picks BindPhoneNewActivity, and the
                    // result comes back to onActivityResult as REQUEST_BIND_PHONE.
                    if (Utils.isEmpty(phone)) {
                        Intent intent = new Intent(getActivity(), paymentWordData.getBody()
                                .getIsSetPassword() == 0 ? BindPhoneActivity.class :
                                BindPhoneNewActivity.class);
                        intent.putExtra("cellPhone", "");
                        intent.putExtra("typePhoneBind", 0);
                        startActivityForResult(intent, REQUEST_BIND_PHONE);
                    } else {
                        // Coupon type 3 needs a captcha and is refused for employees (is_employee
                        // 1); every other type is claimed at once.
                        if (coupon.getCoupon_type() != 3) {
                            requestCoupon();
                        } else {
                            if (isEmployee == 1) {
                                showEmployeeDialog();
                            } else {
                                showVerifyCodeDialog();
                            }
                        }
                    }
                }
                // After binding a phone, the claim goes on without checking the phone number
                // again.
                if (state == REQUEST_BIND_PHONE) {
                    if (coupon.getCoupon_type() != 3) {
                        requestCoupon();
                    } else {
                        if (isEmployee == 1) {
                            showEmployeeDialog();
                        } else {
                            showVerifyCodeDialog();
                        }
                    }
                }
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must choose. Positive returns home. Negative
     * logs out and opens login for REQUEST_LOGIN, so the claim starts over with the other account.
     */
    private void showEmployeeDialog() {
        dialog = new MaterialDialog
                .Builder(getActivity())
                .content("亲爱的用户，员工账号不能领取抵用券、购物卡、购物金哟…T T")
                .positiveText("算了，不领啦")
                .positiveColorRes(R.color.rtfn_color_blue_009688)
                .negativeText("其他账号登录")
                .cancelable(false)
                .neutralColorRes(R.color.rtfn_color_blue_009688)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        MainActivity.startHome(getActivity());
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        ((FNBaseActivity) getActivity()).logout();
                        startActivityForResult(new Intent(
                                getActivity(), LoginActivity.class), REQUEST_LOGIN);
                    }
                }).show();
    }

    /**
     * autoDismiss(false) keeps the dialog open after "OK", so an empty code or a failed claim lets
     * the user retry; the negative button has to dismiss it by hand.
     */
    private void showVerifyCodeDialog() {
        dialog = new MaterialDialog.Builder(getActivity()).title("安全验证").titleColorRes(R.color
                .rtfn_color_black)
                .customView(R.layout.rtfn_shake_verifycode_layout, false)
                .positiveText("确定")
                .positiveColorRes(R.color.rtfn_color_blue_009688)
                .negativeText("取消")
                .cancelable(false)
                .autoDismiss(false)
                .neutralColorRes(R.color.rtfn_color_blue_009688)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        View view = dialog.getCustomView();
                        if (view != null) {
                            code = ((EditText) view.findViewById(R.id.txt_code))
                                    .getText().toString();
                            // An empty code only shows a toast and sends no request.
                            if ("".equals(code)) {
                                Toast.makeText(getActivity(), "请输入验证码", Toast
                                        .LENGTH_SHORT).show();
                            } else {
                                requestCoupon();
                            }
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        dialog.dismiss();
                    }
                })
                .show();
        // The dialog must be shown before its title and custom view can be styled and filled.
        final View customView = dialog.getCustomView();
        dialog.getTitleView().setTextColor(mContext.getResources().getColor(R.color
                .rtfn_color_black));

        dialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        if (customView != null) {
            // A known account phone is filled in and locked, so the captcha goes to that number;
            // otherwise the user types a number.
            if (Utils.isEmpty(phone)) {
                ((EditText) customView.findViewById(R.id.txt_phoneNum)).setText("");
            } else {
                ((EditText) customView.findViewById(R.id.txt_phoneNum)).setText(phone);
                ((EditText) customView.findViewById(R.id.txt_phoneNum)).setEnabled(false);
            }
            sendCodeView = (TextView) customView.findViewById(R.id.txt_send);
            // When a countdown is already running from an earlier dialog, the new send link shows
            // the current remaining seconds, and countdownTask goes on updating that new view
            // through sendCodeView.
            if (isCounting) {
                if (countdownValue <= 1) {
                    sendCodeView.setText(getString(R.string.rtfn_get_auth_str));
                } else {
                    sendCodeView.setText(String.format(getString(R.string
                            .rtfn_account_change_pass_ver_text), countdownValue));
                }
            }
            customView.findViewById(R.id.txt_send).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This local phone hides the field: the captcha request uses the typed
                            // number, while requestCoupon uses the phone from account info.
                            String phone = ((EditText) customView.findViewById(R.id.txt_phoneNum)).getText()
                                    .toString();
                            // Clicks during the resend lock are ignored, and a number that fails
                            // isPhoneNumber only shows a toast.
                            if (!isCounting) {
                                if (Utils.isPhoneNumber(phone)) {
                                    ArrayMap<String, Object> params = new ArrayMap<String,
                                            Object>();
                                    params.put("coupon_id",
                                            coupon.getCoupon_id());
                                    params.put("coupon_type",
                                            coupon.getCoupon_type());
                                    params.put("phone", phone);
                                    params.put("username", phone);
                                    params.put("requestSource", 7);
                                    verifyCodeModel.requestCaptcha(params);
                                } else {
                                    Toast.makeText(getActivity(), "请输入正确的手机号", Toast
                                            .LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * The claim result arrives in update through CouponRequest; code is empty for coupons that
     * skip the captcha dialog.
     */
    private void requestCoupon() {
        ArrayMap<String, Object> params = new ArrayMap<String,
                Object>();
        params.put("coupon_id", coupon.getCoupon_id());
        params.put("coupon_type", coupon.getCoupon_type());
        params.put("code", code);
        params.put("phone", phone);
        params.put("merchant_id", coupon.getMerchant_id());
        couponModel.requestCoupon(params);
    }

    /**
     * Only successful results move on. Account info is fetched again, and state records whether it
     * follows login or phone binding, so update picks the matching branch.
     */
    @Override
    public void onActivityResult(final int requestCode,
                                 final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            PaymentWordData.oneInstance().asyncPayWord(PaymentWordData.State.GETMESSAGE);
            if (requestCode == REQUEST_LOGIN) {
                state = REQUEST_LOGIN;
            }
            if (requestCode == REQUEST_BIND_PHONE) {
                state = REQUEST_BIND_PHONE;
            }
        }

    }

    /**
     * A logged-in user goes down the same path as a user coming back from login: state is set to
     * REQUEST_LOGIN and account info is requested.
     */
    class CouponButtonListener implements
            OnClickListener {
        @Override
        public void onClick(View v) {
            if (FNApplication.getInstance().getAccountInfo().isLogin()) {
                state = REQUEST_LOGIN;
                PaymentWordData.oneInstance().asyncPayWord(PaymentWordData.State.GETMESSAGE);
            } else {
                startActivityForResult(new Intent(getActivity(),
                        LoginActivity.class), REQUEST_LOGIN);
            }
        }
    }
}
