package com.calmebex.market.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.method.ReplacementTransformationMethod;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calmebex.market.R;
import com.calmebex.market.account.api.CardRechargeApi;
import com.calmebex.market.account.fragment.CardCouponsRechargeNoFragment;
import com.calmebex.market.account.fragment.CardCouponsRechargeYesFragment;
import com.calmebex.market.account.model.NetCardCouponRecharge;
import com.calmebex.market.account.model.NetCheckUser;
import com.calmebex.market.account.view.RechargeCouponResultDialog;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.FNNavigationBar;

/**
 * Recharges a card (coupon card) onto the account. Not signed in: card number, phone and SMS code
 * (CardCouponsRechargeNoFragment, not registered). Signed in: the user check decides between the
 * card number with a picture code (phone bound, CardCouponsRechargeYesFragment) and the SMS form
 * for binding a phone (TYPE_BOUND). The fragments send the recharge through recharge().
 */
public class CardCouponsRechargeNewActivity extends FNBaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, CardCouponsRechargeNewActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void launch(Activity activity) {
        start(activity);
    }

    /**
     * Opens the screen for a result; the caller refreshes its coupons when it comes back.
     */
    public static void launch(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CardCouponsRechargeNewActivity.class), requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_card_coupons_recharge_new;
    }

    @Override
    public void setupNavigationBar(FNNavigationBar navigationBar) {
        super.setupNavigationBar(navigationBar);
        showNavigationBar();
        navigationBar.setTitle(R.string.asset_coupon_add);
        navigationBar.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        if (!FNApplication.getInstance().getAccountInfo().isLogin()) {
            showFragment(CardCouponsRechargeNoFragment.newInstance(CardCouponsRechargeNoFragment.TYPE_NOT_REGISTERED));
            return;
        }
        ProgressDialogUtils.showLoading(this);
        CardRechargeApi.getInstance().requestCheckUser(new RequestCallback() {
            @Override
            public void onSuccess(int requestCode, ApiResponse response, boolean isFromCache, String content) {
                ProgressDialogUtils.fadeOut();
                if (isFinishing()) {
                    return;
                }
                NetCheckUser user = null;
                if (response != null && response.isOperationSuccessful()) {
                    user = (NetCheckUser) response.getBody();
                } else if (response != null && response.errorCode == 9000) {
                    showKickoutDialog(response.errorDesc);
                    return;
                }
                if (user != null && user.phone_bind == 1) {
                    showFragment(CardCouponsRechargeYesFragment.newInstance(""));
                } else {
                    showFragment(CardCouponsRechargeNoFragment.newInstance(CardCouponsRechargeNoFragment.TYPE_BOUND));
                }
            }

            @Override
            public void onError(int requestCode, int errorCode, String msg, String content) {
                ProgressDialogUtils.fadeOut();
                if (!isFinishing()) {
                    showFragment(CardCouponsRechargeNoFragment.newInstance(CardCouponsRechargeNoFragment.TYPE_BOUND));
                }
            }
        });
    }

    /**
     * Replaces the page shown.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container, fragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Sends the recharge: card number (bonusSn), phone, the code typed, captchaType (1 picture
     * code, 2 SMS code) and the state of the account ("activity": 1 phone bound, 2 binding a
     * phone, 3 existing user, 4 new user). The callback gets a NetCardCouponRecharge.
     */
    public void recharge(String bonusSn, String phone, String captcha, int captchaType, int state,
                         RequestCallback callback) {
        ProgressDialogUtils.showLoading(this);
        CardRechargeApi.getInstance().requestCardRecharge(
                CardRechargeApi.getInstance().buildRechargeParams(bonusSn, captcha, captchaType, phone, state),
                callback);
    }

    /**
     * Shows the coupons the card brought.
     */
    public void onRechargeSuccess(NetCardCouponRecharge body) {
        RechargeCouponResultDialog.show(this, body);
    }

    /**
     * Error 4003 of a recharge: the server's text in a dialog.
     */
    public void handleErrorMessage(String message) {
        if (isFinishing()) {
            return;
        }
        new MaterialDialog.Builder(this)
                .content(message)
                .positiveText(R.string.rtfn_confirm)
                .show();
    }

    /**
     * Shows the typed card number in capitals when upperCase is true; the text itself stays as
     * typed.
     */
    public static class MaskTransformationMethod extends ReplacementTransformationMethod {

        private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
        private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

        private final boolean upperCase;

        public MaskTransformationMethod(boolean upperCase) {
            this.upperCase = upperCase;
        }

        @Override
        protected char[] getOriginal() {
            return upperCase ? LOWER : new char[0];
        }

        @Override
        protected char[] getReplacement() {
            return upperCase ? UPPER : new char[0];
        }
    }
}
