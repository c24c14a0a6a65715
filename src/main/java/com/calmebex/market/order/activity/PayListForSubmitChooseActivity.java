/*
 * Runs the payment-selection step of order submission: reads the pending order, the shop-card
 * status, the VVIP card status and the balance used from the launching intent, then submits the
 * order when the user taps either confirm control. Before submitting it can run up to three gates
 * in order: a VVIP SMS verification dialog with a 60-step countdown, an optional VVIP card
 * password dialog, and a payment password dialog, each passing control to the next through a
 * callback. Two presenters report back through onPresenterResult. The pay-password presenter
 * carries the caller's callback inside its result, and the verification presenter writes
 * order-group data and the VVIP password flag into the shared submitOrderData and vvipCardStatus
 * objects. A failed payment-password submission reopens the password dialog with the server's
 * error.
 */
package com.calmebex.market.order.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.app.JsonConverter;
import com.calmebex.market.R;
import com.calmebex.market.account.activity.ChangePayWordActivity;
import com.calmebex.market.order.adapter.submitorder.data.SubmitOrderVVIPData;
import com.calmebex.market.order.adapter.submitorder.row.SubmitOrderCouponCardRow;
import com.calmebex.market.order.adapter.submitorder.row.SubmitOrderVVIPRow;
import com.calmebex.market.order.bean.ShopCardPassword;
import com.calmebex.market.order.bean.VVIPCheckAvailableVerificationCodeBean;
import com.calmebex.market.order.model.VvipCheckVerificationCodeModel;
import com.calmebex.market.order.presenter.AdminOrderDataPresenter;
import com.calmebex.market.order.presenter.BasePresenter;
import com.calmebex.market.order.presenter.ShopCardPasswordDataPresenter;
import com.calmebex.market.order.presenter.VVIPCheckAvailableVerificationCodeDataPresenter;
import com.calmebex.market.order.type.PayCode;
import com.calmebex.market.order.view.ViewBase;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.togglebar.ToggleButton;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * Takes the payment list from PayListActivity and adds submission gating; submitOrderData is the
 * one mutable object every dialog and presenter handler writes into before validateAndSubmit or
 * checkAndSubmitOrder sends it.
 */
public class PayListForSubmitChooseActivity extends PayListActivity implements ViewBase.PresenterCallback{

    /**
     * Shop-card state passed in by the caller; when it is checked, a payment password is demanded
     * and the typed password is also stored on it.
     */
    private SubmitOrderCouponCardRow.ShopCardStatus shopCardStatus;
    /**
     * Order being built for submission; it stays null if the intent has no "submit_order_data"
     * extra, in which case submitOrder and submitOrderWithCallback do nothing.
     */
    private PaymentBaseActivity.SubmitOrderData submitOrderData;

    /**
     * Balance amount the caller applied; any value above zero forces the payment password step
     * even without a checked shop card.
     */
    private double balanceUsed = 0.0;

    /**
     * Both presenters are built at field initialisation with this activity as their
     * PresenterCallback, so their results come back through onPresenterResult.
     */
    private BasePresenter passwordPresenter = new ShopCardPasswordDataPresenter(this);
    private BasePresenter verificationPresenter = new VVIPCheckAvailableVerificationCodeDataPresenter(this);

    /**
     * VVIP card state; only when it is both VVIP and selected does the verification dialog run,
     * and its needPassword flag is set from the verification response.
     */
    private SubmitOrderVVIPData.VVIPShopCardStatus vvipCardStatus;

    /**
     * Reads all submission state from the intent extras after the base setup; the balance defaults
     * to 0.0 and the hide flag to false, and showCountdown is forced off for this screen.
     */
    @Override
    protected void initData() {
        super.initData();
        submitOrderData = (PaymentBaseActivity.SubmitOrderData) getIntent().getSerializableExtra("submit_order_data");
        vvipCardStatus = (SubmitOrderVVIPData.VVIPShopCardStatus) getIntent().getSerializableExtra("vvip_card_status");
        shopCardStatus = (SubmitOrderCouponCardRow.ShopCardStatus) getIntent().getSerializableExtra("shop_card_status");
        balanceUsed = getIntent().getDoubleExtra("balanceUsed", 0.0);
        isPayHidden = getIntent().getBooleanExtra("hide", false);
        showCountdown = false;
    }

    /**
     * Both confirm controls share the same gate chain and differ only in the pageCol value they
     * set first.
     */
    @Override
    public void onClick(View v) {
        // Nothing is submitted until a payment method is chosen, since the pay code and pageCol
        // both depend on it.
        if (selectedPayment == null) {
            return;
        }

        // The pay code is compared against PAY_HUODAOFUKUAN to pick between two pageCol values per
        // button, for example "5027" rather than "5025" for the right text button.
        int payCode = selectedPayment.getPay_code();

        if (v.getId() == getRightTextButton().getId()) {
            if (payCode == PayCode.PAY_HUODAOFUKUAN.getValue()) {
                pageCol = "5027";
            } else {
                pageCol = "5025";
            }
            // The VVIP gate runs first; its callback fires either at once or only after the
            // verification (and maybe VVIP password) dialogs are confirmed.
            checkVvipThenRun(new SubmitOrderVVIPRow.VerifiedCallback() {
                @Override
                public void onVerified() {
                    // A password is skipped only when no shop card is checked and no balance is
                    // used; for example, an unchecked card with balanceUsed 12.5 still goes
                    // through verifyPayPassword.
                    if ((shopCardStatus == null || !shopCardStatus.isChecked())
                            && balanceUsed <= 0) {
                        submitOrder("");
                    } else {
                        verifyPayPassword();
                    }
                }
            });
        } else if (v.getId() == R.id.pay) {
            // Same flow as the right text button, with its own pair of pageCol values.
            if (payCode == PayCode.PAY_HUODAOFUKUAN.getValue()) {
                pageCol = "5028";
            } else {
                pageCol = "5026";
            }
            checkVvipThenRun(new SubmitOrderVVIPRow.VerifiedCallback() {
                @Override
                public void onVerified() {
                    if ((shopCardStatus == null || !shopCardStatus.isChecked())
                            && balanceUsed <= 0) {
                        submitOrder("");
                    } else {
                        verifyPayPassword();
                    }
                }
            });
        }
    }

    /**
     * Hands the submit error back to the caller as a RESULT_OK result carrying the description
     * under "showAddrChangeDialogueDesc", then closes this screen.
     */
    @Override
    protected void onSubmitError(String errorDesc) {
        Intent intent = new Intent();
        intent.putExtra("showAddrChangeDialogueDesc", errorDesc);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Runs the callback synchronously when there is no VVIP status, the card is not VVIP, or it is
     * not selected; otherwise the callback is deferred to the verification dialog and may never
     * run if the user cancels.
     */
    private void checkVvipThenRun(SubmitOrderVVIPRow.VerifiedCallback verifiedCallback) {
        if (vvipCardStatus == null || !vvipCardStatus.isVvip() || !vvipCardStatus.isSelected()) {
            verifiedCallback.onVerified();
            return;
        }
        showVerificationCodeDialog(verifiedCallback);
    }

    /**
     * Fills payCode and pay_pwd on the pending order and submits it without waiting for a result;
     * used when no password is needed, so pwd is "".
     */
    private void submitOrder(String pwd) {
        if (submitOrderData != null) {
            // Stays 0 when no payment is selected, and the previous submitselectedPayment is then
            // left as it was.
            int payCode = 0;
            if (selectedPayment != null) {
                payCode = selectedPayment.getPay_code();
                submitOrderData.submitselectedPayment = selectedPayment;
            }
            submitOrderData.payCode = payCode;
            submitOrderData.pay_pwd = pwd;
            validateAndSubmit("23", submitOrderData);
        }
    }

    /**
     * Same preparation as submitOrder, but routes through checkAndSubmitOrder so the password
     * dialog's orderCallback learns whether the submission failed.
     */
    private void submitOrderWithCallback(String pwd, PaymentBaseActivity.OrderCallback orderCallback) {
        if (submitOrderData != null) {
            int payCode = 0;
            if (selectedPayment != null) {
                payCode = selectedPayment.getPay_code();
                submitOrderData.submitselectedPayment = selectedPayment;
            }
            submitOrderData.payCode = payCode;
            submitOrderData.pay_pwd = pwd;
            checkAndSubmitOrder("23", submitOrderData, orderCallback);
        }
    }

    /**
     * Dispatches by result type to the two local handlers and then always forwards the same result
     * to the superclass, so the base class still sees these results too.
     */
    @Override
    public void onPresenterResult(BasePresenter.PresenterResult result) {
        if (result instanceof VVIPCheckAvailableVerificationCodeDataPresenter.BodyHolder) {
            handleVvipVerificationCode((VVIPCheckAvailableVerificationCodeDataPresenter.BodyHolder) result);
        }

        if (result instanceof ShopCardPasswordDataPresenter.BodyHolder) {
            handleShopCardPassword((ShopCardPasswordDataPresenter.BodyHolder) result);
        }

        super.onPresenterResult(result);
    }

    /**
     * Asks the server whether a payment password exists; with one, the input dialog opens with
     * error code 0 (normal input layout), without one the password-setting screen starts for
     * result with request code 6.
     */
    private void verifyPayPassword() {
        checkShopCardPassword(new SubmitOrderActivity.PasswordCheckCallback() {
            @Override
            public void onPasswordChecked(boolean isSetPwd, boolean isPhoneBound) {
                if (isSetPwd) {
                    showPasswordInputDialog(0, null);
                } else {
                    ChangePayWordActivity.startActivityForResult(mActivity, 6, 0);
                }
            }
        });
    }

    /**
     * Deposits the callback under the key "pwdAction" before loading, so handleShopCardPassword
     * can read the same callback back from the presenter's result.
     */
    public void checkShopCardPassword(SubmitOrderActivity.PasswordCheckCallback callback) {
        ProgressDialogUtils.showDialog(PayListForSubmitChooseActivity.this, false);
        // The deposit must precede LOAD_DATA; the result handler looks up "pwdAction" and invokes
        // nothing if it is absent.
        passwordPresenter.execute(BasePresenter.Command.DEPOSIT, "pwdAction", callback);
        passwordPresenter.execute(BasePresenter.Command.LOAD_DATA, false);
    }

    /**
     * Converts the server's password-set and phone-bound fields with JsonConverter.parseBoolean
     * and hands them to the deposited callback.
     */
    private void handleShopCardPassword(ShopCardPasswordDataPresenter.BodyHolder result) {
        // A failed result, a missing bean or a missing callback silently ends the flow; no dialog
        // follows.
        if (result != null && result.isSuccess()) {
            ShopCardPassword bean = result.getShopCardPassword();
            SubmitOrderActivity.PasswordCheckCallback action = (SubmitOrderActivity.PasswordCheckCallback) result.get("pwdAction");
            if (bean != null && action != null) {
                boolean isSetPwd = JsonConverter.getInstance().parseBoolean(bean.getIs_set_pay_pwd());
                boolean isPhoneBound = JsonConverter.getInstance().parseBoolean(bean.getIs_bind_phone());
                action.onPasswordChecked(isSetPwd, isPhoneBound);
            }
        }

        // The progress dialog opened by checkShopCardPassword is faded out on every path, success
        // or failure.
        ProgressDialogUtils.fadeOut();
    }

    /**
     * Applies the verification-code response to the shared state that onConfirm and submission
     * read later.
     */
    private void handleVvipVerificationCode(VVIPCheckAvailableVerificationCodeDataPresenter.BodyHolder result) {
        // On success the VVIP password requirement and the ogno and ogseq identifiers come from
        // the response; a null bean leaves them unchanged.
        if (result.isSuccess()) {
            VVIPCheckAvailableVerificationCodeBean bean = result.getVvipCheckAvailableVerificationCode();
            if (bean != null) {
                if (vvipCardStatus != null) {
                    vvipCardStatus.setNeedPassword(JsonConverter.getInstance().parseBoolean(bean.getIs_paypwd()));
                }
                submitOrderData.ogno = bean.getOgno();
                submitOrderData.ogseq = bean.getOgseq();
            }
        } else {
            submitOrderData.verificationCode = "";
            if (vvipCardStatus != null) {
                vvipCardStatus.setNeedPassword(false);
            }
            submitOrderData.ogno = "";
            submitOrderData.ogseq = "";
            ToastUtils.showLongToast(result.getErrorDesc());
        }
    }

    /**
     * Sends the VVIP card number (or "" without a status) together with the order's current
     * options so the server can check availability and send the SMS code.
     */
    private void requestVerificationCode() {
        ProgressDialogUtils.showDialog(this, false);
        // Reads several fields straight from submitOrderData, including consignee.getZip(), so the
        // pending order and its consignee must be present when the send button is tapped.
        VvipCheckVerificationCodeModel.CheckParams params = new VvipCheckVerificationCodeModel.CheckParams(
                vvipCardStatus == null ? "" : vvipCardStatus.getVvipCardNum()
                , submitOrderData.isSeperate
                , submitOrderData.consignee.getZip()
                , submitOrderData.isOverseas
                , submitOrderData.shopPoint
                , submitOrderData.cardUsed
                , submitOrderData.useScore
                , submitOrderData.groupId
                , submitOrderData.groupActId
                , submitOrderData.voucher
        );
        // Request data must be set before LOAD_DATA because the presenter loads with whatever
        // parameters it currently holds.
        verificationPresenter.execute(BasePresenter.Command.SET_REQUEST_DATA, params);
        verificationPresenter.execute(BasePresenter.Command.LOAD_DATA, false);
    }

    /**
     * Shows the verification dialog counting down 60 one-second steps on the main-thread handler;
     * confirming stores the typed code and continues to the VVIP password dialog or straight to
     * the callback, while cancelling drops the flow.
     */
    private void showVerificationCodeDialog(final SubmitOrderVVIPRow.VerifiedCallback callback) {
        // 发送后倒数60秒
        showVerificationDialog(1, 60, new Handler(Looper.getMainLooper()), new SubmitOrderVVIPRow.VerificationDialogCallback() {

            private String verificationCode;

            // The send button stays disabled until onCountdownFinished re-enables it, which blocks
            // repeated requests during a countdown.
            @Override
            public void onSendClicked(View sendButton) {
                sendButton.setEnabled(false);
                requestVerificationCode();
            }

            /**
             * 更新提示文字，修正手机号位数
             */
            @Override
            public void updateTips(boolean isCountingDown, View tips, View first, View second) {
                // The first tips line's Paint is used to measure how much of the text fits in the
                // full tips view width.
                Paint paint = ((TextView) first).getPaint();
                String string = "";
                if (isCountingDown) {
                    // Picks the counting-down wording or the initial wording; both embed the
                    // masked phone, which is "" when there is no VVIP status.
                    string = mContext.getString(
                            R.string.rtfn_vvip_input_verification_code_dialog_tips_1
                            , MaskHelper.getInstance().maskMiddle(vvipCardStatus == null ? "" : vvipCardStatus.getMaskTelephone()));
                } else {
                    string = mContext.getString(
                            R.string.rtfn_vvip_input_verification_code_dialog_tips_0
                            , MaskHelper.getInstance().maskMiddle(vvipCardStatus == null ? "" : vvipCardStatus.getMaskTelephone()));
                }
                // breakText returns how many leading characters fit; for example, a 30-character
                // tip with 22 fitting puts characters 0 to 21 in the first line and 22 to 29 in
                // the second.
                int counted = paint.breakText(string, true, tips.getWidth(), null);
                ((TextView) first).setText(string.subSequence(0, counted));
                // The second line is hidden only when the whole string fits on the first.
                second.setVisibility(string.length() == counted ? View.GONE : View.VISIBLE);
                ((TextView) second).setText(string.subSequence(counted, string.length()));
            }

            // Keeps the latest typed code, since the dialog reports it only through this callback
            // and onConfirm reads it after the dialog closes.
            @Override
            public void onCodeChanged(CharSequence code) {
                verificationCode = "" + code;
            }

            // The send button shows the remaining seconds in bold while counting down;
            // onCountdownFinished restores the normal typeface and caption.
            @Override
            public void onCountdownStart(View sendButton, long countdown) {
                ((TextView) sendButton).setTypeface(Typeface.DEFAULT_BOLD);
                ((TextView) sendButton)
                        .setText(mContext.getString(R.string.rtfn_vvip_card_verification_count_down, countdown + ""));
            }

            @Override
            public void onCountdownTick(View sendButton, long countdown) {
                ((TextView) sendButton)
                        .setText(mContext.getString(R.string.rtfn_vvip_card_verification_count_down, countdown + ""));
            }

            // Used both when the countdown runs out and when the dialog is dismissed, so the
            // button is always left enabled with its original caption.
            @Override
            public void onCountdownFinished(View sendButton, boolean initial) {
                ((TextView) sendButton).setTypeface(Typeface.SANS_SERIF);
                ((TextView) sendButton).setText(mContext.getString(R.string.rtfn_vvip_input_verification_code_dialog_button_caption));
                sendButton.setEnabled(true);
            }

            // Cancelling does nothing else, so the verified callback is never called and nothing
            // is submitted.
            @Override
            public void onCancel() {
            }

            // The code is copied into the order before the next step; needPassword reflects the
            // last verification response handled by handleVvipVerificationCode.
            @Override
            public void onConfirm() {
                submitOrderData.verificationCode = verificationCode;
                // With a required VVIP password the callback is passed on to promptVvipPassword,
                // which calls it only on that dialog's confirm.
                if (vvipCardStatus != null && vvipCardStatus.isNeedPassword()) {
                    promptVvipPassword(callback);
                } else {
                    callback.onVerified();
                }
            }
        });
    }

    /**
     * Builds a non-cancelable dialog whose countdown state lives in the show listener; tick is the
     * step in seconds and times the number of steps.
     */
    private void showVerificationDialog(final long tick, final long times,
                                        final Handler countdown, final SubmitOrderVVIPRow.VerificationDialogCallback callback) {
        // All view wiring happens in onShow because the custom view's children are only looked up
        // once the dialog is shown.
        MaterialDialog.Builder customViewDialog = new MaterialDialog.Builder(this)
                .customView(R.layout.rtfn_vvip_verification, false)
                .showListener(new DialogInterface.OnShowListener() {

                    // The start value is kept so the countdown can be reset to it once it reaches
                    // zero.
                    private final long initialSeconds = times;
                    private final Handler countdownHandler = countdown;
                    // Shared by the tick runnable and the send-button handler, so a later send
                    // resumes from the current value rather than restarting.
                    private long remainingSeconds = initialSeconds;
                    private Runnable tickRunnable;

                    // Does nothing when there is no callback or the dialog is not a
                    // MaterialDialog, leaving the dialog without listeners.
                    @Override
                    public void onShow(final DialogInterface di) {
                        // Views are looked up by id from the custom layout; the tips views feed
                        // updateTips and the send button is passed to every countdown callback.
                        if (callback != null && di instanceof MaterialDialog) {
                            View customView = ((MaterialDialog) di).getCustomView();
                            if (customView != null) {
                                final View tipsView = customView.findViewById(R.id.tv_verification_tips);
                                final View firstTipsView = customView.findViewById(R.id.tv_verification_tips_top);
                                final View secondTipsView = customView.findViewById(R.id.tv_verification_tips_bottom);
                                final View sendButton = customView.findViewById(R.id.tv_send_verification);

                                // 倒数逻辑
                                tickRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        // Reports the current value, then decrements and
                                        // reschedules; with times 60 the runs show 60 down to 1,
                                        // and the 61st run finds 0, resets to 60, finishes and
                                        // restores the initial tips.
                                        if (remainingSeconds > 0) {
                                            // The post-decrement means the button shows the value
                                            // before it drops; with tick 1 each repost is 1000 ms
                                            // later.
                                            callback.onCountdownTick(sendButton, remainingSeconds--);
                                            countdownHandler
                                                    .postDelayed(this, TimeUnit.SECONDS.toMillis(tick));
                                        } else {
                                            // Resetting here lets the next send start a full
                                            // countdown again.
                                            remainingSeconds = initialSeconds;
                                            callback.onCountdownFinished(sendButton, true);
                                            callback.updateTips(false, tipsView, firstTipsView, secondTipsView);
                                        }
                                    }
                                };

                                // NOTE: 通过Tag传递至Dismiss事件
                                ((MaterialDialog) di).getCustomView().setTag(tickRunnable);

                                // 发送验证码
                                sendButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        callback.onSendClicked(v);
                                        callback.updateTips(true, tipsView, firstTipsView, secondTipsView);

                                        // 开始或继续倒数逻辑
                                        if (countdownHandler != null) {
                                            // Pending ticks are removed first so a second click
                                            // cannot run two countdown chains at once.
                                            countdownHandler.removeCallbacks(tickRunnable);
                                            // remainingSeconds is reset to the start value when a
                                            // countdown ends, so this branch normally starts or
                                            // resumes a countdown; the else branch only restores
                                            // the button.
                                            if (remainingSeconds > 0) {
                                                callback.onCountdownStart(v, remainingSeconds);
                                                countdownHandler.post(tickRunnable);
                                            } else {
                                                callback.onCountdownFinished(v, false);
                                            }
                                        }
                                    }
                                });

                                // 初始化验证码发送提示，修正位数
                                callback.updateTips(false, tipsView, firstTipsView, secondTipsView);

                                // Cancel dismisses first, which also triggers the dismiss
                                // listener's cleanup, then notifies the callback.
                                customView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        di.dismiss();
                                        callback.onCancel();
                                    }
                                });

                                // Confirm starts disabled and is enabled by the text watcher only
                                // while the code field is non-empty.
                                final View confirm = customView.findViewById(R.id.tv_confirm);
                                confirm.setEnabled(false);
                                confirm.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        di.dismiss();
                                        callback.onConfirm();
                                    }
                                });

                                // 输入验证码
                                final EditText codeInput = ((EditText) customView.findViewById(R.id.et_verification));
                                // 验证码非空时才可确认
                                codeInput.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {
                                        // Every edit is forwarded to the callback, including
                                        // clearing the field, so the stored code always matches
                                        // the input.
                                        confirm.setEnabled(!StringUtils.isEmpty(s));
                                        callback.onCodeChanged(s);
                                    }
                                });

                                // 延迟弹出软键盘
                                codeInput.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The 250 ms delay lets the dialog finish showing before
                                        // the keyboard is requested for the code field.
                                        InputMethodManager imm = (InputMethodManager) mContext
                                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.showSoftInput(codeInput, InputMethodManager.SHOW_IMPLICIT);
                                    }
                                }, 250);
                            }
                        }
                    }
                });
        // The dismiss listener cleans up after both buttons, since the dialog cannot be closed any
        // other way.
        customViewDialog.dismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {
                if (callback != null && di instanceof MaterialDialog) {
                    View customView = ((MaterialDialog) di).getCustomView();
                    if (customView != null) {
                        // remove pending callback
                        if (countdown != null) {
                            // The tick runnable was stored as the custom view's tag in onShow;
                            // removing it stops further ticks after the dialog is gone.
                            countdown.removeCallbacks((Runnable) customView.getTag());
                        }

                        // reset send button
                        callback.onCountdownFinished(customView.findViewById(R.id.tv_send_verification), false);
                    }
                }
            }
        });
        // cancelable(false) means only the cancel and confirm buttons close the dialog, so one of
        // their callbacks always runs.
        customViewDialog.cancelable(false).show();
    }

    // 支付密码输入弹窗
    public void showPasswordInputDialog(final int errorCode, final String errorMsg) {
        // Each call builds a fresh dialog and show listener, so the dialog, input and callback
        // fields below belong to one dialog instance only; errorCode 0 gives the normal input
        // layout.
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        new MaterialDialog.Builder(mActivity)
                .customView(R.layout.rtfn_dlg_submit_order_password_input, false)
                .showListener(new DialogInterface.OnShowListener() {

                    private MaterialDialog dialog;

                    private EditText passwordInput;
                    private TextView memoView;
                    private TextView confirmButton;

                    // Dismisses this dialog and hides the keyboard when the submission returns; a
                    // failed result reopens a new dialog with the returned error code and
                    // description, so retries repeat until success or cancel.
                    private PaymentBaseActivity.OrderCallback orderCallback = new PaymentBaseActivity.OrderCallback() {
                        @Override
                        public void onOrderResult(AdminOrderDataPresenter.AdminOrderDataResult result) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                                if (passwordInput != null) {
                                    imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0); // 隐藏键盘
                                }
                            }
                            if (result != null && !result.isSuccess()) {
                                showPasswordInputDialog(result.getErrorCode(), result.getErrorDesc());
                            }
                        }
                    };

                    // One listener serves cancel, confirm, forget-password and change-password,
                    // switching on the clicked view's id.
                    private View.OnClickListener clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            switch (v.getId()) {
                                case R.id.tv_cancel:
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    break;
                                case R.id.tv_confirm:
                                    // passwordInput is null in the change-password layout (error
                                    // code 3012), so confirm does nothing there.
                                    if (passwordInput != null) {
                                        String pass = passwordInput.getText().toString();
                                        // An empty password shows a red error in the memo and
                                        // keeps the dialog open; nothing is submitted.
                                        if (pass.length() == 0) {
                                            // 密码为空处理
                                            memoView.setTextColor(0xFFDB384C);
                                            memoView.setText(R.string.rtfn_password_input_dialog_empty_error);
                                        } else {
                                            // The typed password is stored on shopCardStatus when
                                            // there is one, and is submitted with the order.
                                            if (shopCardStatus != null) {
                                                shopCardStatus.setPassword(pass);
                                            }
                                            // The dialog stays open while submitting;
                                            // orderCallback closes it once the result arrives.
                                            submitOrderWithCallback(pass, orderCallback);
                                        }
                                    }
                                    break;
                                // Both forget and change open the password screen with a plain
                                // startActivity and close this dialog, so the order is not
                                // resubmitted automatically afterwards.
                                case R.id.btn_forget:
                                    openChangePayWord();
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    break;
                                case R.id.btn_change_pass:
                                    openChangePayWord();
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    break;
                            }
                        }
                    };

                    @Override
                    public void onShow(DialogInterface di) {
                        // Only a MaterialDialog is wired up; the dialog reference stored here is
                        // what the order callback and click listener later dismiss.
                        if (di instanceof MaterialDialog) {
                            dialog = (MaterialDialog) di;
                            View customView = dialog.getCustomView();

                            View inputView = customView.findViewById(R.id.layout_input);
                            View changeView = customView.findViewById(R.id.layout_change_pass);
                            View posNegView = customView.findViewById(R.id.layout_pos_neg);
                            memoView = (TextView) customView.findViewById(R.id.tv_memo);
                            // Error code 3012 swaps in the change-password panel, showing errorMsg
                            // in grey and hiding the input and the confirm and cancel row.
                            if (errorCode == 3012) {
                                memoView.setTextColor(0xFF696969);
                                inputView.setVisibility(View.GONE);
                                changeView.setVisibility(View.VISIBLE);
                                posNegView.setVisibility(View.GONE);
                                memoView.setText(errorMsg);
                                ((TextView) customView.findViewById(R.id.btn_change_pass)).setOnClickListener(clickListener);
                            } else {
                                // Every other code shows the password input with a red memo; the
                                // keyboard is toggled on after focus is requested.
                                memoView.setTextColor(0xFFDB384C);
                                inputView.setVisibility(View.VISIBLE);
                                changeView.setVisibility(View.GONE);
                                posNegView.setVisibility(View.VISIBLE);
                                // 使输入框获取焦点
                                passwordInput = (EditText) customView.findViewById(R.id.et_password);
                                // Focus and the keyboard toggle make the field ready for typing as
                                // soon as the dialog appears.
                                passwordInput.setFocusable(true);
                                passwordInput.setFocusableInTouchMode(true);
                                passwordInput.requestFocus();
                                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                                ((TextView) customView.findViewById(R.id.btn_forget)).setOnClickListener(clickListener);
                                // Error code 3011 with a non-empty message shows that message in
                                // the memo; other codes keep the layout's default memo text.
                                if (errorCode == 3011 && !Utils.isEmpty(errorMsg)) {
                                    memoView.setText(errorMsg);
                                }

                                confirmButton = (TextView) customView.findViewById(R.id.tv_confirm);
                                confirmButton.setOnClickListener(clickListener);

                                ((TextView) customView.findViewById(R.id.tv_cancel)).setOnClickListener(clickListener);
                            }
                        }
                    }
                }).cancelable(true).show();
    }

    /**
     * Starts the payment password screen without a request code, unlike verifyPayPassword, so no
     * result comes back here.
     */
    private void openChangePayWord() {
        Intent intent = new Intent(this, ChangePayWordActivity.class);
        startActivity(intent);
    }

    // VVIP卡密码
    public void promptVvipPassword(final SubmitOrderVVIPRow.VerifiedCallback callback) {
        // Wraps the VVIP password dialog; confirming stores the password on the order and then
        // releases the verified callback, and cancelling ends the flow.
        showVvipPasswordDialog(new SubmitOrderVVIPRow.PasswordCallback() {
            private String password;

            // masked true applies PasswordTransformationMethod to hide characters, and false
            // applies HideReturnsTransformationMethod, which shows them.
            @Override
            public void onPasswordVisibilityChanged(View passwordInput, boolean masked) {
                EditText passwordInput1 = (EditText) passwordInput;
                if (masked) {
                    passwordInput1
                            .setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    passwordInput1
                            .setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                passwordInput1.postInvalidate();
            }

            @Override
            public void onPasswordChanged(CharSequence sequence) {
                password = "" + sequence;
            }

            @Override
            public void onCancel() {
            }

            // VVIPPwd is set from the last text reported by onPasswordChanged before the order
            // flow continues.
            @Override
            public void onConfirm() {
                submitOrderData.VVIPPwd = password;
                callback.onVerified();
            }
        });
    }

    /**
     * Builds a non-cancelable dialog with cancel, confirm, clear and show-password controls, all
     * wired in onShow.
     */
    private void showVvipPasswordDialog(final SubmitOrderVVIPRow.PasswordCallback callback) {
        // The custom layout must contain the ids looked up below; the dialog is left without
        // listeners when there is no callback.
        MaterialDialog.Builder customViewDialog = new MaterialDialog.Builder(this)
                .customView(R.layout.rtfn_vvip_password, false).showListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(final DialogInterface di) {
                        if (callback != null && di instanceof MaterialDialog) {
                            View customView = ((MaterialDialog) di).getCustomView();
                            if (customView != null) {
                                customView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        di.dismiss();
                                        callback.onCancel();
                                    }
                                });

                                // Confirm starts disabled and is enabled only while the password
                                // field is non-empty, so onConfirm never sees an empty password.
                                final View confirm = customView.findViewById(R.id.tv_confirm);
                                confirm.setEnabled(false);
                                confirm.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        di.dismiss();
                                        callback.onConfirm();
                                    }
                                });

                                final EditText passwordInput = (EditText) customView.findViewById(R.id.et_password);

                                // The clear icon starts hidden; clearing the text triggers the
                                // watcher, which hides the icon again and disables confirm.
                                final ImageView clear = (ImageView) customView.findViewById(R.id.iv_clear);
                                clear.setVisibility(View.GONE);
                                clear.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        passwordInput.setText("");
                                    }
                                });

                                // Every edit updates the clear icon, the confirm state and the
                                // callback's stored password.
                                passwordInput.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start,
                                            int count, int after) {
                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before,
                                            int count) {
                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {
                                        // An empty field hides the clear icon and disables
                                        // confirm; any content shows the icon and enables confirm.
                                        boolean isEmpty = StringUtils.isEmpty(s);
                                        clear.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                                        confirm.setEnabled(!isEmpty);
                                        callback.onPasswordChanged(s);
                                    }
                                });

                                // Focus changes set the clear icon by focus alone, whatever the
                                // field holds; the text watcher sets it by content, and whichever
                                // runs last decides.
                                passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                    @Override
                                    public void onFocusChange(View v, boolean hasFocus) {
                                        clear.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                                    }
                                });

                                // 明密文切换
                                ToggleButton toggleButton = (ToggleButton) customView
                                        .findViewById(R.id.tb_switch);
                                // The toggle's open state means visible text, so masked is passed
                                // as its negation.
                                toggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
                                    @Override
                                    public void onToggle(boolean isOpen) {
                                        callback.onPasswordVisibilityChanged(passwordInput,
                                                !isOpen);
                                    }
                                });

                                // 延迟弹出软键盘
                                passwordInput.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        InputMethodManager imm = (InputMethodManager) mContext
                                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.showSoftInput(passwordInput,
                                                InputMethodManager.SHOW_IMPLICIT);
                                    }
                                }, 250);
                            }
                        }
                    }
                });
        // cancelable(false) keeps the dialog open until cancel or confirm is pressed.
        customViewDialog.cancelable(false).show();
    }

    /**
     * Single shared instance whose StringBuilder is reused for each masking call, so calls must
     * not overlap.
     */
    private static final class MaskHelper {
        private static final MaskHelper instance = new MaskHelper();

        public static MaskHelper getInstance() {
            return instance;
        }

        /**
         * Cleared at the start of each maskMiddle call, so no text carries over from a previous
         * number.
         */
        private final StringBuilder builder = new StringBuilder("");

        /**
         * Returns "" for an empty or null number; otherwise it masks a copy of the characters and
         * leaves the argument itself unchanged.
         */
        public String maskMiddle(String phoneNumber) {
            String masked = "";
            if (!StringUtils.isEmpty(phoneNumber)) {
                char[] masks = phoneNumber.toCharArray();
                // Keeps the first three and last four characters and stars everything between, so
                // "12345678901" becomes "123****8901"; seven characters or fewer come back unchanged.
                if (masks.length > 7)
                    Arrays.fill(masks, 3, masks.length - 4, '*');
                // The buffer is emptied with delete before appending, so the result holds only
                // this call's masked characters.
                masked = builder.delete(0, builder.length()).append(String.valueOf(masks)).toString();
            }
            return masked;
        }
    }
}
