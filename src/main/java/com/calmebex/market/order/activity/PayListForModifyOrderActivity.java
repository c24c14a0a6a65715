/*
 * Handles paying for an existing order from a list of payment methods, on top of PayListActivity's
 * payment list and submission helpers. Clicks on the pay button or the title bar's right button
 * first send a tracking event, then take one of three routes: an order command followed by a
 * payment start for PAY_HUODAOFUKUAN, a card/balance submission when isSeparate is 3, or a regular
 * order payment. The card/balance route runs through submitBalancePayment, verifyPasswordThenPay
 * and requestPayPassword, whose presenter answer comes back through onPresenterResult into
 * handleShopCardPassword and then opens showPasswordDialog. Toggling the card or account checkbox
 * rebuilds the payment parameters from both shared flags and reloads the payment data.
 */
package com.calmebex.market.order.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.app.JsonConverter;
import com.calmebex.market.R;
import com.calmebex.market.account.activity.ChangePayWordActivity;
import com.calmebex.market.common.command.ExecutableTask;
import com.calmebex.market.order.bean.Consignee;
import com.calmebex.market.order.bean.ShopCardPassword;
import com.calmebex.market.order.bean.SubmitOrderPayment;
import com.calmebex.market.order.model.PaymentListDataModel;
import com.calmebex.market.order.presenter.BasePresenter;
import com.calmebex.market.order.presenter.RequestPayDataPresenter;
import com.calmebex.market.order.presenter.ShopCardPasswordDataPresenter;
import com.calmebex.market.order.type.PayCode;
import com.calmebex.market.order.view.ViewBase;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;

/**
 * 在OrderModify中调用的付款
 */
public class PayListForModifyOrderActivity extends PayListActivity implements ViewBase.PresenterCallback {
    /**
     * Password-status presenter that reports to this activity; its answers arrive in
     * onPresenterResult, and requestPayPassword is the only method that drives it.
     */
    private BasePresenter presenter2 = new ShopCardPasswordDataPresenter(this);
    /**
     * Mirrors the card checkbox so that toggling the account checkbox can resend the card
     * selection too; it only ever holds true or false, so unboxing in the if checks cannot fail.
     */
    private Boolean cardChecked = false;
    /**
     * Mirrors the account balance checkbox so that toggling the card checkbox can resend the
     * balance selection.
     */
    private Boolean accountChecked = false;


    @Override
    protected void initData() {
        super.initData();
        // Set after super.initData so the countdown stays on whatever the intent carried.
        showCountdown = true;
    }

    /**
     * Two separate checks run on every click: the payment part needs a selected payment, while the
     * checkbox part runs whether or not one is selected.
     */
    @Override
    public void onClick(View v) {
        if (selectedPayment != null) {
            int payCode = selectedPayment.getPay_code();
            // The bottom pay button and the title bar's right button start the same payment and
            // differ only in the pageCol they report.
            if (v.getId() == R.id.pay || v.getId() == getRightTextButton().getId()) {
                Track track = new Track(1);
                // pageCol depends on both the payment method and the button; for example
                // PAY_HUODAOFUKUAN through the right button gives "5027", and any other method
                // through the pay button gives "5026".
                if (payCode == PayCode.PAY_HUODAOFUKUAN.getValue()) {
                    if (v.getId() == R.id.pay) {

                        pageCol = "5028";
                    } else {

                        pageCol = "5027";
                    }
                } else {
                    if (v.getId() == R.id.pay) {
                        pageCol = "5026";
                    } else {
                        pageCol = "5025";
                    }
                }
                track.setPage_id(pageId).
                        setTrack_type("2");
                track.setPage_col(pageCol);
                TrackUtils.onTrack(track);

                // The progress dialog is closed inside the task, so it stays up until
                // runOrderCommand calls execute, and only then does startPayment run.
                if (payCode == PayCode.PAY_HUODAOFUKUAN.getValue()) {
                    ProgressDialogUtils.showDialog(this, false);
                    runOrderCommand(orderId, payCode, new ExecutableTask() {
                        @Override
                        public void execute() {
                            ProgressDialogUtils.fadeOut();
                            startPayment(payCode, orderId);
                        }
                    });
                    reportPayType("2", orderId);
                } else {
                    // When isSeparate is 3 the card/balance flow runs; otherwise a finished
                    // countdown (mIsFinished) shows the timeout dialog instead of starting a
                    // payment.
                    if (isSeparate == 3) {
                        submitBalancePayment(payCode);
                    } else {
                        if (mIsFinished) {
                            showPaymentTimeoutDialog(null, orderId);
                        } else {
                            startOrderPayment(payCode, orderId, null, selectedPayment);
                        }
                    }

                    reportPayType("1", orderId);
                }
            }
        }
        if (v.getId() == R.id.icon_right){
            // The tag must be a String, because switching on a null String throws
            // NullPointerException; only the tags "card" and "account" do anything.
            String payTag =(String) v.getTag();
            switch (payTag){
                case "card":
                    CheckBox checkBox = (CheckBox) v;
                    if (checkBox.isChecked()){
                        cardChecked = true;
                        // Checking the card while the account is already checked sends both
                        // selections, for example card 1 with value_used and account 1 with
                        // balanceValueUsed.
                        PaymentListDataModel.PaymentParams params = new PaymentListDataModel.PaymentParams();
                        params.setCardSelected(1);
                        params.setCardSelectedValue(value_used);
                        if (accountChecked){
                            params.setAccountBalanceSelected(1);
                            params.setAccountBalanceSelectedValue(balanceValueUsed);
                        }
                        reloadPaymentData(params);
                    }else {
                        cardChecked = false;
                        // Unchecking the card sends card 0 with the amount "0" but keeps the
                        // balance selection when accountChecked is set.
                        PaymentListDataModel.PaymentParams params = new PaymentListDataModel.PaymentParams();
                        params.setCardSelected(0);
                        params.setCardSelectedValue("0");
                        if (accountChecked){
                            params.setAccountBalanceSelected(1);
                            params.setAccountBalanceSelectedValue(balanceValueUsed);
                        }
                        reloadPaymentData(params);
                    }
                    break;
                case "account":
                    CheckBox account_checkBox = (CheckBox) v;
                    if (account_checkBox.isChecked()){
                        accountChecked = true;
                        // Mirror of the card case: the balance selection is sent, plus the card
                        // selection when cardChecked is set.
                        PaymentListDataModel.PaymentParams params = new PaymentListDataModel.PaymentParams();
                        params.setAccountBalanceSelected(1);
                        params.setAccountBalanceSelectedValue(balanceValueUsed);
                        if (cardChecked){
                            params.setCardSelected(1);
                            params.setCardSelectedValue(value_used);
                        }
                        reloadPaymentData(params);
                    }else {
                        accountChecked = false;
                        // Unchecking the account sends balance 0 with "0" and keeps any card
                        // selection.
                        PaymentListDataModel.PaymentParams params = new PaymentListDataModel.PaymentParams();
                        params.setAccountBalanceSelected(0);
                        params.setAccountBalanceSelectedValue("0");
                        if (cardChecked){
                            params.setCardSelected(1);
                            params.setCardSelectedValue(value_used);
                        }
                        reloadPaymentData(params);
                    }
                    break;
            }
        }
    }

    /**
     * An amount counts only when its checkbox is checked, its string is non-empty and it parses
     * above zero; a non-numeric string makes Double.valueOf throw NumberFormatException. For
     * example, card checked with "0" and balance checked with "12.5" reaches only the balance
     * branch, which calls verifyPasswordThenPay(payCode, "12.5", null).
     */
    private void submitBalancePayment(int payCode) {
        if (cardQuanList != null) {
            boolean cardEmpty = StringUtils.isEmpty(value_used);
            boolean balanceEmpty = StringUtils.isEmpty(balanceValueUsed);
            // card and balance together are checked first, otherwise the single cases would always take over
            if (cardCheckBox.isChecked() && !cardEmpty && Double.valueOf(value_used) > 0 &&
                    balanceCheckBox.isChecked() && !balanceEmpty && Double.valueOf(balanceValueUsed) > 0) {
                verifyPasswordThenPay(payCode, balanceValueUsed, value_used);
            } else if (cardCheckBox.isChecked() && !cardEmpty && Double.valueOf(value_used) > 0) {
                verifyPasswordThenPay(payCode, null, value_used);
            } else if (balanceCheckBox.isChecked() && !balanceEmpty && Double.valueOf(balanceValueUsed) > 0) {
                verifyPasswordThenPay(payCode, balanceValueUsed, null);
            } else {
                startPreSalePayment(payCode, preSaleType, orderId, null, null, null,
                        null, null);
            }
        } else {
            // With no cardQuanList the checkboxes are not read at all, and the payment starts
            // without a password or amounts.
            startPreSalePayment(payCode, preSaleType, orderId, null, null, null,
                    null, null);
        }
    }

    /**
     * Asynchronous: the callback runs only after the presenter answers and handleShopCardPassword
     * hands over the flags. A set password opens the input dialog with error code 0, which shows
     * the plain input layout.
     */
    private void verifyPasswordThenPay(final int payCode, final String balanceAmount, final String cardAmount) {
        requestPayPassword(new SubmitOrderActivity.PasswordCheckCallback() {
            @Override
            public void onPasswordChecked(boolean pwd, boolean mobile) {
                if (pwd) {
                    showPasswordDialog(0, null, payCode, balanceAmount, cardAmount);
                } else {
                    // 6 is the request code for the result.
                    ChangePayWordActivity.startActivityForResult(mActivity, 6, 0);
                }
            }
        });
    }

    @Override
    public void onPresenterResult(BasePresenter.PresenterResult result) {
        // super runs first so the base class still handles its own presenter results; only
        // password-status results are handled here.
        super.onPresenterResult(result);
        if (result instanceof ShopCardPasswordDataPresenter.BodyHolder) {
            handleShopCardPassword((ShopCardPasswordDataPresenter.BodyHolder) result);
        }
    }

    @Override
    public void finishWithPayment(SubmitOrderPayment payment, Consignee consignee) {
        refreshPayButtons();
    }

    private void reportPayType(String type, String ordercode) {
    }

    /**
     * The order matters: DEPOSIT stores the callback under "pwdAction" before LOAD_DATA starts the
     * request, so handleShopCardPassword can read it back from the result under the same key. The
     * progress dialog shown here is closed in handleShopCardPassword.
     */
    public void requestPayPassword(SubmitOrderActivity.PasswordCheckCallback callback) {
        ProgressDialogUtils.showDialog(this, false);
        presenter2.execute(BasePresenter.Command.DEPOSIT, "pwdAction", callback);
        presenter2.execute(BasePresenter.Command.LOAD_DATA, false);
    }

    /**
     * The progress dialog is closed on every path, including failure. The callback fires only when
     * the result succeeded and both the password data and the stored callback exist; otherwise the
     * flow stops with no further dialog.
     */
    private void handleShopCardPassword(ShopCardPasswordDataPresenter.BodyHolder body) {
        if (body != null && body.isSuccess()) {
            ShopCardPassword shopCardPassword = body.getShopCardPassword();
            SubmitOrderActivity.PasswordCheckCallback callback =
                    (SubmitOrderActivity.PasswordCheckCallback) body.get("pwdAction");
            if (shopCardPassword != null && callback != null) {
                // Both flags come from the response through JsonConverter.parseBoolean.
                boolean pwd = JsonConverter.getInstance().parseBoolean(shopCardPassword.getIs_set_pay_pwd());
                boolean mobile = JsonConverter.getInstance().parseBoolean(shopCardPassword.getIs_bind_phone());
                callback.onPasswordChecked(pwd, mobile);
            }
        }
        ProgressDialogUtils.fadeOut();
    }

    /**
     * Called with errorCode 0 for a first attempt, and again from submitCallback with the server's
     * error code and text after a failed submission. Code 3012 switches the dialog to the
     * change-password layout, while 3011 with a non-empty message shows that message above the
     * input.
     */
    public void showPasswordDialog(int errorCode, String errorString, int payCode, String balanceAmount, String cardAmount) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        new MaterialDialog.Builder(mActivity)
                .customView(R.layout.rtfn_dlg_submit_order_password_input, false)
                .showListener(new DialogInterface.OnShowListener() {

                    // One listener serves all four dialog buttons and tells them apart by view id.
                    private View.OnClickListener buttonListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.tv_cancel:
                                    if (materialDialog != null && materialDialog.isShowing()) {
                                        materialDialog.dismiss();
                                    }
                                    break;
                                case R.id.tv_confirm:
                                    if (passwordEdit != null) {
                                        // An empty password shows an error in the memo line and
                                        // leaves the dialog open without submitting.
                                        if (passwordEdit.getText().toString().length() == 0) {
                                            memoText.setTextColor(0xffdb384c);
                                            memoText.setText(R.string.rtfn_password_input_dialog_empty_error);
                                        } else {
                                            String password = passwordEdit.getText().toString();
                                            // submitCallback is passed along so the payment result
                                            // comes back to this dialog's listener.
                                            startPreSalePayment(payCode, preSaleType, orderId, null, submitCallback, password, balanceAmount, cardAmount);
                                        }
                                    }
                                    break;
                                // The forget and change buttons both open the change-password
                                // screen with plain startActivity, so no result comes back, and
                                // then they close the dialog.
                                case R.id.btn_forget:
                                    openChangePayWord();
                                    if (materialDialog != null && materialDialog.isShowing()) {
                                        materialDialog.dismiss();
                                    }
                                    break;
                                case R.id.btn_change_pass:
                                    openChangePayWord();
                                    if (materialDialog != null && materialDialog.isShowing()) {
                                        materialDialog.dismiss();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    };

                    // These views and the dialog reference are set only in onShow, which is why
                    // the listeners check them for null before use.
                    private TextView confirmButton;

                    private EditText passwordEdit;

                    private TextView memoText;

                    private MaterialDialog materialDialog;

                    // On any result the dialog closes and the keyboard is hidden. A failed body
                    // opens a fresh dialog with the same payCode and amounts; for example error
                    // 3011 with a description shows the input again with that text.
                    private PaymentBaseActivity.SubmitCallback submitCallback = new PaymentBaseActivity.SubmitCallback() {
                        @Override
                        public void onSubmitResult(RequestPayDataPresenter.BodyHolder body) {
                            if (materialDialog != null && materialDialog.isShowing()) {
                                materialDialog.dismiss();
                                if (passwordEdit != null) {
                                    imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
                                }
                            }
                            if (body != null && !body.isSuccess()) {
                                showPasswordDialog(body.getErrorCode(), body.getErrorDesc(), payCode, balanceAmount, cardAmount);
                            }
                        }
                    };

                    @Override
                    public void onShow(DialogInterface dialog) {
                        // The views are looked up from the MaterialDialog's custom view, so
                        // nothing is wired up unless the shown dialog is a MaterialDialog.
                        if (dialog instanceof MaterialDialog) {
                            materialDialog = (MaterialDialog) dialog;
                            View view = materialDialog.getCustomView();
                            View layoutInput = view.findViewById(R.id.layout_input);
                            View layoutChangePass = view.findViewById(R.id.layout_change_pass);
                            View layoutPosNeg = view.findViewById(R.id.layout_pos_neg);
                            memoText = (TextView) view.findViewById(R.id.tv_memo);
                            // In change-password mode only the change button gets a listener; the
                            // input, confirm and cancel views stay hidden and unbound.
                            if (errorCode == 3012) {
                                memoText.setTextColor(0xff696969);
                                layoutInput.setVisibility(View.GONE);
                                layoutChangePass.setVisibility(View.VISIBLE);
                                layoutPosNeg.setVisibility(View.GONE);
                                memoText.setText(errorString);
                                TextView btnChange = (TextView) view.findViewById(R.id.btn_change_pass);
                                btnChange.setOnClickListener(buttonListener);
                            } else {
                                memoText.setTextColor(0xffdb384c);
                                layoutInput.setVisibility(View.VISIBLE);
                                layoutChangePass.setVisibility(View.GONE);
                                layoutPosNeg.setVisibility(View.VISIBLE);
                                passwordEdit = (EditText) view.findViewById(R.id.et_password);
                                passwordEdit.setFocusable(true);
                                passwordEdit.setFocusableInTouchMode(true);
                                passwordEdit.requestFocus();
                                // The keyboard is toggled after the input takes focus, using the
                                // InputMethodManager captured from the enclosing method.
                                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                TextView btnForget = (TextView) view.findViewById(R.id.btn_forget);
                                btnForget.setOnClickListener(buttonListener);
                                if (errorCode == 3011 && !Utils.isEmpty(errorString)) {
                                    memoText.setText(errorString);
                                }
                                confirmButton = (TextView) view.findViewById(R.id.tv_confirm);
                                confirmButton.setOnClickListener(buttonListener);
                                TextView cancelButton = (TextView) view.findViewById(R.id.tv_cancel);
                                cancelButton.setOnClickListener(buttonListener);
                            }
                        }
                    }
                })
                .autoDismiss(true)
                .show();
    }

    /**
     * Starts the change-password screen without a request code, unlike verifyPasswordThenPay,
     * which waits for a result.
     */
    private void openChangePayWord() {

        Intent intent = new Intent(this, ChangePayWordActivity.class);
        startActivity(intent);
    }


}
