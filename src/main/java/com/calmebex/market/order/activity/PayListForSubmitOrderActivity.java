package com.calmebex.market.order.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import cn.trinea.android.common.util.StringUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.utils.ParseUtil;
import com.calmebex.market.R;
import com.calmebex.market.ui.toast.ToastHelper;
import com.calmebex.market.order.adapter.submitorder.data.SubmitOrderVVIPData;
import com.calmebex.market.order.adapter.submitorder.row.SubmitOrderCouponCardRow;
import com.calmebex.market.order.adapter.submitorder.row.SubmitOrderCallbacks;
import com.calmebex.market.order.bean.VVIPCheckAvailableVerificationCodeBean;
import com.calmebex.market.order.model.SubmitOrderModel;
import com.calmebex.market.order.presenter.BasePresenter;
import com.calmebex.market.order.presenter.SubmitOrderPresenter;
import com.calmebex.market.order.type.PayCode;
import com.calmebex.market.order.view.submitorder.SubmitOrderView;
import com.calmebex.market.utils.progress.ProgressDialogUtils;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * Payment list opened while submitting an order. It reads the submit data and the VVIP and shop
 * card states from intent extras, verifies the VVIP card and submits with a pay password.
 */
public class PayListForSubmitOrderActivity extends PayListActivity implements SubmitOrderView {

  PaymentBaseActivity.SubmitOrderData submitOrderData;
  SubmitOrderCouponCardRow.ShopCardStatus shopCardStatus;
  SubmitOrderVVIPData.VVIPShopCardStatus vvipCardStatus;

  private BasePresenter presenter = new SubmitOrderPresenter(this);

  @Override protected void initData() {
    super.initData();
    submitOrderData = (PaymentBaseActivity.SubmitOrderData) getIntent().getSerializableExtra("submit_order_data");
    vvipCardStatus = (SubmitOrderVVIPData.VVIPShopCardStatus) getIntent().getSerializableExtra("vvip_card_status");
    shopCardStatus = (SubmitOrderCouponCardRow.ShopCardStatus) getIntent().getSerializableExtra("shop_card_status");
  }

  @Override public void onClick(View v) {
    // Clicks do nothing until a payment method is selected.
    if (mItemSelected == null) return;
    int code = mItemSelected.getPay_code();
    switch (v.getId()) {
      case R.id.right:
        // The tracking code depends on whether the selected code is PAY_HUODAOFUKUAN.
        trackEventCode = code == PayCode.PAY_HUODAOFUKUAN.getValue() ? "5027":"5025";
        verifyVvipCard(new VvipVerifyCallback(PayListForSubmitOrderActivity.this));
        break;
      case R.id.pay:
        trackEventCode = code == PayCode.PAY_HUODAOFUKUAN.getValue() ? "5028":"5026";
        showVvipPasswordDialog(new VvipPasswordCallback(PayListForSubmitOrderActivity.this));
        break;
    }
  }

  /**
   * Hands the address-change description back to the caller with RESULT_OK and closes.
   */
  @Override protected void finishWithAddrChangeDesc(String des) {
    Intent intent = new Intent();
    intent.putExtra("showAddrChangeDialogueDesc", des);
    setResult(RESULT_OK, intent);
    finish();
  }

  private void verifyVvipCard(SubmitOrderCallbacks.VerifyCallback verifyCallback) {
    // A verification code is requested only when a VVIP card state exists and is both verifiable
    // and selected. Otherwise the callback skips straight on.
    if (vvipCardStatus != null && vvipCardStatus.isVerifiable() && vvipCardStatus.isSelected()) {
      requestVerificationCode(verifyCallback);
    } else {
      verifyCallback.onSkip();
    }
  }

  final void submitWithPayPassword(String pwd) {
    if (submitOrderData != null) {
      // With no selected method, pay code 0 is submitted.
      int code = mItemSelected != null ? mItemSelected.getPay_code() : 0;
      submitOrderData.payCode = code;
      submitOrderData.pay_pwd = pwd;
      submitOrder("23", submitOrderData);
    }
  }

  @Override public void onPresenterResult(BasePresenter.PresenterResult result) {
    // Verification responses are handled here first and are still passed on to the superclass.
    if (result instanceof SubmitOrderPresenter.VerificationResponse) {
      handleVerificationResult((SubmitOrderPresenter.VerificationResponse) result);
    }
    super.onPresenterResult(result);
  }

  private void handleVerificationResult(SubmitOrderPresenter.VerificationResponse response) {
    if (response.isSuccess()) {
      final VVIPCheckAvailableVerificationCodeBean bean = response.getBean();
      if (bean != null) {
        // is_paypwd from the server decides whether the VVIP card needs a password.
        if (vvipCardStatus != null) vvipCardStatus.setPasswordRequired(
            ParseUtil.getInstance().parseBoolean(bean.getIs_paypwd()));
        submitOrderData.ogno = bean.getOgno();
        submitOrderData.ogseq = bean.getOgseq();
      }
    } else {
      // On failure, the verification code, ogno, ogseq and the password requirement are all reset.
      // This keeps values from an earlier attempt out of the next submit.
      submitOrderData.verificationCode = "";
      if (vvipCardStatus != null) vvipCardStatus.setPasswordRequired(false);
      submitOrderData.ogno = "";
      submitOrderData.ogseq = "";
      ToastHelper.showErrorToast(response.getErrorDesc());
    }
  }

  final void loadSubmitData() {
    ProgressDialogUtils.showDialog(mContext, false);
    // An empty card number is sent when there is no VVIP card state.
    final SubmitOrderModel.SubmitRequest request =
        new SubmitOrderModel.SubmitRequest(vvipCardStatus == null ? "" : vvipCardStatus.getCardNumber(),
            submitOrderData.isSeperate, submitOrderData.consignee.getZip(),
            submitOrderData.isOverseas, submitOrderData.shopPoint, submitOrderData.cardUsed,
            submitOrderData.useScore, submitOrderData.groupId, submitOrderData.groupActId,
            submitOrderData.voucher);
    // The request must be set before LOAD_DATA is dispatched, because the load uses it.
    presenter.dispatch(BasePresenter.Command.SET_REQUEST_DATA, request);
    presenter.dispatch(BasePresenter.Command.LOAD_DATA, false);
  }

  private void requestVerificationCode(SubmitOrderCallbacks.VerifyCallback verifyCallback) {
    // The countdown is 60 seconds (one minute). The handler runs on the main looper, so its ticks
    // can touch the dialog.
    showVerificationDialog(1, TimeUnit.MINUTES.toSeconds(1), new Handler(Looper.getMainLooper()),
        new VerifyCardCallback(PayListForSubmitOrderActivity.this, verifyCallback));
  }

  private void showVerificationDialog(long count, long downSecondTick, final Handler handler,
      SubmitOrderCallbacks.VerificationCodeCallback callback) {
    final int layoutID = R.layout.vvip_verification;
    new MaterialDialog.Builder(mContext).customView(layoutID, false)
        .showListener((new VerificationDialogCallback(PayListForSubmitOrderActivity.this, downSecondTick,
            handler, callback, count)))
        .dismissListener(new VerificationCancelCallback(PayListForSubmitOrderActivity.this, callback, handler))
        .cancelable(false)
        .show();
  }

  public void showShopCardPasswordDialog() {
    new MaterialDialog.Builder(this).title(R.string.submit_order_shop_card_password_dlg_title)
        .titleColorRes(R.color.color_grey_696969)
        .keyListener(new PasswordDialogCancelCallback(PayListForSubmitOrderActivity.this))
        .cancelable(true)
        .inputType(144)
        .negativeText(R.string.submit_order_shop_card_password_dlg_btn_negative_caption)
        .negativeColorRes(R.color.color_grey_009688)
        .positiveText(R.string.submit_order_shop_card_password_dlg_btn_positive_caption)
        .positiveColorRes(R.color.color_grey_009688)
        .alwaysCallInputCallback()
        .onPositive(new PasswordDialogShowCallback(PayListForSubmitOrderActivity.this))
        .onNegative(new PasswordDialogDismissCallback(PayListForSubmitOrderActivity.this))
        .input(R.string.submit_order_shop_card_password_dlg_hint, 0, false,
            new PasswordDialogHintCallback(PayListForSubmitOrderActivity.this))
        .show();
  }

  private void showVvipPasswordDialog(SubmitOrderCallbacks.PasswordCallback call) {
    final int layoutID = R.layout.vvip_password;
    new MaterialDialog.Builder(mActivity).customView(layoutID, false)
        .showListener((new PasswordInputCallback(PayListForSubmitOrderActivity.this, call)))
        .cancelable(false)
        .show();
  }

  public void onVerifyCard(SubmitOrderCallbacks.VerifyCallback verifyCallback) {
    showVvipPasswordDialog((new VerifyCardCallbackImpl(PayListForSubmitOrderActivity.this, verifyCallback)));
  }

  /**
   * Masks the middle of a card number and keeps the first three and last four characters. For
   * example, "1234567890123456" becomes "123*********3456". Input must be at least 7 characters,
   * or Arrays.fill rejects the range. Exactly 7 characters come back unmasked.
   */
  static final class CardNumberMasker {
    private static final CardNumberMasker INSTANCE = new CardNumberMasker();

    /**
     * This builder is shared by every call and cleared before each use, so calls must not overlap
     * across threads.
     */
    private final StringBuilder builder = new StringBuilder("");

    private CardNumberMasker() {
    }

    public static CardNumberMasker getInstance() {
      return INSTANCE;
    }

    public String maskCardNumber(String number) {
      // Null or empty input returns an empty string.
      if (!StringUtils.isEmpty(number)) {
        final char[] chars = number.toCharArray();
        Arrays.fill(chars, 3, chars.length - 4, '*');
        return builder.delete(0, builder.length()).append(String.valueOf(chars)).toString();
      }
      return "";
    }
  }
}
