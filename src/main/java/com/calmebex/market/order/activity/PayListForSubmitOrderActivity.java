/*
 * Drives order submission from the payment list through optional VVIP card verification and
 * password dialogs. The right text button and the pay button each set pageCol and start a chain of
 * callback objects; every chain that reaches the end goes through submitWithPayPassword, which
 * writes the pay code and password into the order data from the intent and calls submitOrder. In
 * the verification-code dialog, the send button asks the presenter for a code, and its answer in
 * onPresenterResult writes needPassword, ogno and ogseq into shared state that the later confirm
 * step reads. The nested static classes hold the activity and work only through its fields and
 * package-private methods. The countdown runs on a main-looper Handler and is stopped when the
 * dialog is dismissed.
 */
package com.calmebex.market.order.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.utils.ParseUtil;
import com.calmebex.market.R;
import com.calmebex.market.order.adapter.submitorder.data.SubmitOrderVVIPData;
import com.calmebex.market.order.adapter.submitorder.row.SubmitOrderCouponCardRow;
import com.calmebex.market.order.adapter.submitorder.row.SubmitOrderVVIPRow;
import com.calmebex.market.order.bean.VVIPCheckAvailableVerificationCodeBean;
import com.calmebex.market.order.model.VvipCheckVerificationCodeModel;
import com.calmebex.market.order.presenter.BasePresenter;
import com.calmebex.market.order.presenter.VVIPCheckAvailableVerificationCodeDataPresenter;
import com.calmebex.market.order.type.PayCode;
import com.calmebex.market.order.view.ViewBase;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.togglebar.ToggleButton;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class PayListForSubmitOrderActivity extends PayListActivity implements ViewBase.PresenterCallback {

  /**
   * Read from the intent in initData and filled in step by step (verification code, ogno/ogseq,
   * VVIP password, pay code, pay password) before submitOrder sends it. It is null if the extra is
   * missing; submitWithPayPassword checks for that, but loadSubmitData and the verification
   * handlers dereference it directly.
   */
  PaymentBaseActivity.SubmitOrderData submitOrderData;
  SubmitOrderCouponCardRow.ShopCardStatus shopCardStatus;
  /**
   * A null value means there is no VVIP state: verifyVvipCard then skips straight to onVerified
   * and no password is required.
   */
  SubmitOrderVVIPData.VVIPShopCardStatus vvipCardStatus;

  /**
   * Built while the activity is being constructed, with this activity as its callback; its answers
   * come back through onPresenterResult.
   */
  private BasePresenter presenter = new VVIPCheckAvailableVerificationCodeDataPresenter(this);

  @Override protected void initData() {
    super.initData();
    submitOrderData = (PaymentBaseActivity.SubmitOrderData) getIntent().getSerializableExtra("submit_order_data");
    vvipCardStatus = (SubmitOrderVVIPData.VVIPShopCardStatus) getIntent().getSerializableExtra("vvip_card_status");
    shopCardStatus = (SubmitOrderCouponCardRow.ShopCardStatus) getIntent().getSerializableExtra("shop_card_status");
  }

  @Override public void onClick(View v) {
    // With no payment selected, clicks do nothing, so pay_code is never read from null.
    if (selectedPayment == null) return;
    int code = selectedPayment.getPay_code();
    if (v == getRightTextButton()) {
        // pageCol depends on the button and on whether the pay code equals
        // PayCode.PAY_HUODAOFUKUAN, and it is set before the chain starts.
        pageCol = code == PayCode.PAY_HUODAOFUKUAN.getValue() ? "5027":"5025";
        // Right text button: verify the VVIP card (code, then maybe a password), then ask for the
        // shop card password or submit.
        verifyVvipCard(new VvipVerifyCallback(PayListForSubmitOrderActivity.this));
    } else if (v.getId() == R.id.pay) {
        pageCol = code == PayCode.PAY_HUODAOFUKUAN.getValue() ? "5028":"5026";
        // Pay button: ask for the VVIP password at once without a verification code, then continue
        // along the same path as a verified card.
        showVvipPasswordDialog(new VvipPasswordCallback(PayListForSubmitOrderActivity.this));
    }
  }

  /**
   * Hands the error description back to the caller under "showAddrChangeDialogueDesc" with
   * RESULT_OK and closes this screen.
   */
  @Override protected void onSubmitError(String des) {
    Intent intent = new Intent();
    intent.putExtra("showAddrChangeDialogueDesc", des);
    setResult(RESULT_OK, intent);
    finish();
  }

  private void verifyVvipCard(SubmitOrderVVIPRow.VerifiedCallback verifyCallback) {
    // A verification code is requested only when a VVIP card state exists and is a VVIP card
    // and selected. Otherwise the callback skips straight on.
    if (vvipCardStatus != null && vvipCardStatus.isVvip() && vvipCardStatus.isSelected()) {
      requestVerificationCode(verifyCallback);
    } else {
      verifyCallback.onVerified();
    }
  }

  /**
   * The last step of every chain. It does nothing when there is no order data, and it overwrites
   * payCode and pay_pwd on each call. An empty pwd means no shop card password.
   */
  final void submitWithPayPassword(String pwd) {
    if (submitOrderData != null) {
      // Falls back to 0 when no payment is selected.
      int code = selectedPayment != null ? selectedPayment.getPay_code() : 0;
      submitOrderData.payCode = code;
      submitOrderData.pay_pwd = pwd;
      submitOrder("23", submitOrderData);
    }
  }

  @Override public void onPresenterResult(BasePresenter.PresenterResult result) {
    // Only verification answers are handled here. Every result, including these, is still passed
    // to the superclass afterwards.
    if (result instanceof VVIPCheckAvailableVerificationCodeDataPresenter.BodyHolder) {
      handleVerificationResult((VVIPCheckAvailableVerificationCodeDataPresenter.BodyHolder) result);
    }
    super.onPresenterResult(result);
  }

  private void handleVerificationResult(VVIPCheckAvailableVerificationCodeDataPresenter.BodyHolder response) {
    if (response.isSuccess()) {
      final VVIPCheckAvailableVerificationCodeBean bean = response.getVvipCheckAvailableVerificationCode();
      if (bean != null) {
        // needPassword decides, in VerifyCardCallback.onConfirm, whether the VVIP password dialog
        // follows the code.
        if (vvipCardStatus != null) vvipCardStatus.setNeedPassword(
            ParseUtil.getInstance().parseBoolean(bean.getIs_paypwd()));
        // ogno and ogseq from the answer are kept on the order data so the later submission
        // carries them.
        submitOrderData.ogno = bean.getOgno();
        submitOrderData.ogseq = bean.getOgseq();
      }
    } else {
      // On failure, every value the verification could have set is reset, so a stale code,
      // password requirement or ogno/ogseq cannot reach the submission.
      submitOrderData.verificationCode = "";
      if (vvipCardStatus != null) vvipCardStatus.setNeedPassword(false);
      submitOrderData.ogno = "";
      submitOrderData.ogseq = "";
      ToastUtils.showLongToast(response.getErrorDesc());
    }
  }

  /**
   * Requires non-null submitOrderData and consignee; a missing vvipCardStatus sends an empty card
   * number.
   */
  final void loadSubmitData() {
    ProgressDialogUtils.showDialog(mContext, false);
    final VvipCheckVerificationCodeModel.CheckParams request =
        new VvipCheckVerificationCodeModel.CheckParams(vvipCardStatus == null ? "" : vvipCardStatus.getVvipCardNum(),
            submitOrderData.isSeperate, submitOrderData.consignee.getZip(),
            submitOrderData.isOverseas, submitOrderData.shopPoint, submitOrderData.cardUsed,
            submitOrderData.useScore, submitOrderData.groupId, submitOrderData.groupActId,
            submitOrderData.voucher);
    // The request must be set before LOAD_DATA, which loads with whatever request was set last.
    presenter.execute(BasePresenter.Command.SET_REQUEST_DATA, request);
    presenter.execute(BasePresenter.Command.LOAD_DATA, false);
  }

  private void requestVerificationCode(SubmitOrderVVIPRow.VerifiedCallback verifyCallback) {
    // With a step of 1 second and 60 steps, the send button counts 60, 59 … 1 once per second. The
    // main-looper Handler keeps those updates on the UI thread.
    showVerificationDialog(1, TimeUnit.MINUTES.toSeconds(1), new Handler(Looper.getMainLooper()),
        new VerifyCardCallback(PayListForSubmitOrderActivity.this, verifyCallback));
  }

  private void showVerificationDialog(long count, long downSecondTick, final Handler handler,
      SubmitOrderVVIPRow.VerificationDialogCallback callback) {
    final int layoutID = R.layout.rtfn_vvip_verification;
    // Not cancelable, so the dialog is left only through its cancel and confirm buttons. Either
    // way the dismiss listener stops the countdown.
    new MaterialDialog.Builder(mContext).customView(layoutID, false)
        .showListener((new VerificationDialogCallback(PayListForSubmitOrderActivity.this, downSecondTick,
            handler, callback, count)))
        .dismissListener(new VerificationCancelCallback(PayListForSubmitOrderActivity.this, callback, handler))
        .cancelable(false)
        .show();
  }

  public void showShopCardPasswordDialog() {
    // Shop card password prompt. Because the input callback is always called, the card state
    // follows every keystroke, and the positive button reads the password back from it. Empty
    // input is not allowed, so the positive button stays disabled until something is typed.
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

  private void showVvipPasswordDialog(SubmitOrderVVIPRow.PasswordCallback call) {
    final int layoutID = R.layout.rtfn_vvip_password;
    // Not cancelable, so only its own cancel or confirm buttons close it. Cancel does nothing
    // further in either password callback, which ends the chain without a submission.
    new MaterialDialog.Builder(mActivity).customView(layoutID, false)
        .showListener((new PasswordInputCallback(PayListForSubmitOrderActivity.this, call)))
        .cancelable(false)
        .show();
  }

  /**
   * Used after the verification code when the server requires a password. Confirming stores the
   * password and then resumes verifyCallback.
   */
  public void onVerifyCard(SubmitOrderVVIPRow.VerifiedCallback verifyCallback) {
    showVvipPasswordDialog((new VerifyCardCallbackImpl(PayListForSubmitOrderActivity.this, verifyCallback)));
  }

  /**
   * After the VVIP card is verified (or needs no verification): with the shop card checked its
   * pay password is asked first, otherwise the order goes out with an empty password.
   */
  static final class VvipVerifyCallback implements SubmitOrderVVIPRow.VerifiedCallback {
    private final PayListForSubmitOrderActivity activity;

    VvipVerifyCallback(PayListForSubmitOrderActivity activity) {
      this.activity = activity;
    }

    /**
     * A checked shop card needs its own password first; the submission then happens from the
     * dialog's positive button.
     */
    @Override public void onVerified() {
      if (activity.shopCardStatus != null && activity.shopCardStatus.isChecked()) {
        activity.showShopCardPasswordDialog();
      } else {
        activity.submitWithPayPassword("");
      }
    }
  }

  /**
   * VVIP password asked from the pay button: the password goes with the order, which then
   * follows the same path as a verified card.
   */
  static final class VvipPasswordCallback extends VerifyCardCallbackImpl {
    VvipPasswordCallback(PayListForSubmitOrderActivity activity) {
      super(activity, new VvipVerifyCallback(activity));
    }
  }

  /**
   * VVIP password asked after the verification code: stored before the verified callback runs,
   * so the submission that follows carries it.
   */
  static class VerifyCardCallbackImpl implements SubmitOrderVVIPRow.PasswordCallback {
    private final PayListForSubmitOrderActivity activity;
    private final SubmitOrderVVIPRow.VerifiedCallback verifyCallback;
    private String password;

    VerifyCardCallbackImpl(PayListForSubmitOrderActivity activity,
        SubmitOrderVVIPRow.VerifiedCallback verifyCallback) {
      this.activity = activity;
      this.verifyCallback = verifyCallback;
    }

    /**
     * The toggle passes the input view and whether its text should be masked.
     */
    @Override public void onPasswordVisibilityChanged(View passwordInput, boolean masked) {
      showPassword((EditText) passwordInput, masked);
    }

    @Override public void onPasswordChanged(CharSequence sequence) {
      password = "" + sequence;
    }

    @Override public void onCancel() {
    }

    /**
     * Calls verifyCallback only after VVIPPwd is stored.
     */
    @Override public void onConfirm() {
      activity.submitOrderData.VVIPPwd = password;
      verifyCallback.onVerified();
    }
  }

  /**
   * Used by the VVIP password dialog's toggle.
   */
  static void showPassword(EditText passwordInput, boolean masked) {
    // Masked shows password dots, unmasked the characters as typed.
    passwordInput.setTransformationMethod(masked ? PasswordTransformationMethod.getInstance()
        : HideReturnsTransformationMethod.getInstance());
    // Redraws the field so the new transformation shows at once.
    passwordInput.postInvalidate();
  }

  /**
   * The verification code dialog's steps: sending asks the server for a code, the tips name the
   * card's masked phone, confirming keeps the code and asks the VVIP password when the server
   * wants one.
   */
  static final class VerifyCardCallback implements SubmitOrderVVIPRow.VerificationDialogCallback {
    private final PayListForSubmitOrderActivity activity;
    private final SubmitOrderVVIPRow.VerifiedCallback verifyCallback;
    private String verificationCode;

    VerifyCardCallback(PayListForSubmitOrderActivity activity,
        SubmitOrderVVIPRow.VerifiedCallback verifyCallback) {
      this.activity = activity;
      this.verifyCallback = verifyCallback;
    }

    @Override public void onSendClicked(View sendButton) {
      // The button stays disabled until onCountdownFinished re-enables it, which keeps codes from
      // being requested while a countdown runs.
      sendButton.setEnabled(false);
      // Asks the server for a code. Its answer returns through onPresenterResult.
      activity.loadSubmitData();
    }

    @Override public void updateTips(boolean isCountingDown, View tips, View first, View second) {
      // The masked telephone from the card state is masked again, so a number longer than 7
      // characters shows only its first 3 and last 4.
      String phone = CardNumberMasker.getInstance().maskCardNumber(
          activity.vvipCardStatus == null ? "" : activity.vvipCardStatus.getMaskTelephone());
      // Different tips while counting down and after. Both take the masked phone as the format
      // argument.
      String string = activity.getString(isCountingDown
          ? R.string.rtfn_vvip_input_verification_code_dialog_tips_1
          : R.string.rtfn_vvip_input_verification_code_dialog_tips_0, phone);
      // As many characters as fit the tips' width go to the first view, the rest to the second.
      int counted = ((TextView) first).getPaint().breakText(string, true, tips.getWidth(), null);
      ((TextView) first).setText(string.subSequence(0, counted));
      // The second view is hidden when the whole string fits on the first line, and shown
      // otherwise. For example, if 20 of 30 characters fit, characters 20–29 go to the second
      // view.
      second.setVisibility(string.length() == counted ? View.GONE : View.VISIBLE);
      ((TextView) second).setText(string.subSequence(counted, string.length()));
    }

    @Override public void onCodeChanged(CharSequence text) {
      // Keeps the latest typed code until confirm copies it to the order data.
      verificationCode = "" + text;
    }

    /**
     * Bold marks a running countdown. The first number is shown at once rather than after one
     * step.
     */
    @Override public void onCountdownStart(View sendButton, long countdown) {
      ((TextView) sendButton).setTypeface(Typeface.DEFAULT_BOLD);
      onCountdownTick(sendButton, countdown);
    }

    @Override public void onCountdownTick(View sendButton, long countdown) {
      ((TextView) sendButton).setText(
          activity.getString(R.string.rtfn_vvip_card_verification_count_down, countdown + ""));
    }

    /**
     * Undoes onCountdownStart: normal font, the send caption, and the button usable again. This
     * happens both when the count ends and on dismiss.
     */
    @Override public void onCountdownFinished(View sendButton, boolean resetTimer) {
      ((TextView) sendButton).setTypeface(Typeface.SANS_SERIF);
      ((TextView) sendButton).setText(
          activity.getString(R.string.rtfn_vvip_input_verification_code_dialog_button_caption));
      sendButton.setEnabled(true);
    }

    @Override public void onCancel() {
    }

    @Override public void onConfirm() {
      // The code goes on the order data before any password dialog, so both later branches submit
      // with it.
      activity.submitOrderData.verificationCode = verificationCode;
      // needPassword was set by the latest verification answer.
      if (activity.vvipCardStatus != null && activity.vvipCardStatus.isNeedPassword()) {
        activity.onVerifyCard(verifyCallback);
      } else {
        verifyCallback.onVerified();
      }
    }
  }

  /**
   * Wires the verification dialog: the send button starts a countdown of downSecondTick steps of
   * count seconds each on the handler, confirm is enabled while a code is typed.
   */
  static final class VerificationDialogCallback implements DialogInterface.OnShowListener {
    /**
     * remaining is shared between the tick runnable and the send button, and it persists across
     * sends while the dialog is open.
     */
    private final PayListForSubmitOrderActivity activity;
    private final long downSecondTick;
    private final Handler handler;
    private final SubmitOrderVVIPRow.VerificationDialogCallback callback;
    private final long count;
    private long remaining;
    private Runnable tick;

    VerificationDialogCallback(PayListForSubmitOrderActivity activity, long downSecondTick,
        Handler handler, SubmitOrderVVIPRow.VerificationDialogCallback callback, long count) {
      this.activity = activity;
      this.downSecondTick = downSecondTick;
      this.handler = handler;
      this.callback = callback;
      this.count = count;
      this.remaining = downSecondTick;
    }

    @Override public void onShow(final DialogInterface di) {
      if (callback == null || !(di instanceof MaterialDialog)) return;
      View customView = ((MaterialDialog) di).getCustomView();
      if (customView == null) return;
      final View tipsView = customView.findViewById(R.id.tv_verification_tips);
      final View firstTipsView = customView.findViewById(R.id.tv_verification_tips_top);
      final View secondTipsView = customView.findViewById(R.id.tv_verification_tips_bottom);
      final View sendButton = customView.findViewById(R.id.tv_send_verification);
      // With remaining = 60: each run shows the current value, decrements it and reschedules
      // itself. After the run that shows 1, the next run finds 0, resets remaining to 60, restores
      // the button and switches to the idle tips.
      tick = new Runnable() {
        @Override public void run() {
          if (remaining > 0) {
            callback.onCountdownTick(sendButton, remaining--);
            // The delay is count seconds, so count is the step length and downSecondTick the
            // number of steps.
            handler.postDelayed(this, TimeUnit.SECONDS.toMillis(count));
          } else {
            // Reset here so the next send starts a full countdown again.
            remaining = downSecondTick;
            callback.onCountdownFinished(sendButton, true);
            callback.updateTips(false, tipsView, firstTipsView, secondTipsView);
          }
        }
      };
      // The dismiss listener reads the pending tick from the tag.
      customView.setTag(tick);
      sendButton.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          callback.onSendClicked(v);
          callback.updateTips(true, tipsView, firstTipsView, secondTipsView);
          // Removing any pending tick first keeps a second send from running two tick chains that
          // would each decrement remaining.
          handler.removeCallbacks(tick);
          // With time left, the countdown restarts from the current remaining; with none, the
          // button is only restored.
          if (remaining > 0) {
            callback.onCountdownStart(v, remaining);
            handler.post(tick);
          } else {
            callback.onCountdownFinished(v, false);
          }
        }
      });
      // The tips are laid out once in their idle form when the dialog opens.
      callback.updateTips(false, tipsView, firstTipsView, secondTipsView);
      customView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // Dismiss comes before onCancel, so the dismiss listener has already stopped the
          // countdown.
          di.dismiss();
          callback.onCancel();
        }
      });
      final View confirm = customView.findViewById(R.id.tv_confirm);
      // Confirm starts disabled and is enabled only while the code field is non-empty.
      confirm.setEnabled(false);
      confirm.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          di.dismiss();
          callback.onConfirm();
        }
      });
      final EditText codeInput = (EditText) customView.findViewById(R.id.et_verification);
      codeInput.addTextChangedListener(new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override public void afterTextChanged(Editable s) {
          confirm.setEnabled(!StringUtils.isEmpty(s));
          callback.onCodeChanged(s);
        }
      });
      // Focuses the code field's keyboard so the code can be typed straight away.
      showKeyboard(activity, codeInput);
    }
  }

  /**
   * Closing the verification dialog stops its countdown and resets the send button.
   */
  static final class VerificationCancelCallback implements DialogInterface.OnDismissListener {
    private final PayListForSubmitOrderActivity activity;
    private final SubmitOrderVVIPRow.VerificationDialogCallback callback;
    private final Handler handler;

    VerificationCancelCallback(PayListForSubmitOrderActivity activity,
        SubmitOrderVVIPRow.VerificationDialogCallback callback, Handler handler) {
      this.activity = activity;
      this.callback = callback;
      this.handler = handler;
    }

    /**
     * Mirrors onShow's guards. When onShow bailed out, nothing was started, and the same checks
     * skip cleanup.
     */
    @Override public void onDismiss(DialogInterface di) {
      if (callback == null || !(di instanceof MaterialDialog)) return;
      View customView = ((MaterialDialog) di).getCustomView();
      if (customView != null) {
        // The tag holds the tick runnable stored by onShow, so a countdown still pending after the
        // dialog closes is removed.
        if (handler != null) handler.removeCallbacks((Runnable) customView.getTag());
        // false tells the callback this is a dismissal, not the natural end of the count.
        callback.onCountdownFinished(customView.findViewById(R.id.tv_send_verification), false);
      }
    }
  }

  /**
   * Wires the VVIP password dialog: cancel and confirm, a clear icon, confirm enabled while a
   * password is typed, and the toggle between shown and masked text.
   */
  static final class PasswordInputCallback implements DialogInterface.OnShowListener {
    private final PayListForSubmitOrderActivity activity;
    private final SubmitOrderVVIPRow.PasswordCallback call;

    PasswordInputCallback(PayListForSubmitOrderActivity activity,
        SubmitOrderVVIPRow.PasswordCallback call) {
      this.activity = activity;
      this.call = call;
    }

    /**
     * Same guards as the verification dialog: without a callback or a MaterialDialog custom view,
     * nothing is wired.
     */
    @Override public void onShow(final DialogInterface di) {
      if (call == null || !(di instanceof MaterialDialog)) return;
      View customView = ((MaterialDialog) di).getCustomView();
      if (customView == null) return;
      customView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          di.dismiss();
          call.onCancel();
        }
      });
      final View confirm = customView.findViewById(R.id.tv_confirm);
      confirm.setEnabled(false);
      confirm.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          di.dismiss();
          call.onConfirm();
        }
      });
      final EditText passwordInput = (EditText) customView.findViewById(R.id.et_password);
      final ImageView clear = (ImageView) customView.findViewById(R.id.iv_clear);
      // The clear icon is shown only while the field has text, which the watcher below keeps in
      // sync.
      clear.setVisibility(View.GONE);
      clear.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          passwordInput.setText("");
        }
      });
      passwordInput.addTextChangedListener(new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // One watcher keeps the clear icon, confirm's enabled state and the stored password in
        // step with the field.
        @Override public void afterTextChanged(Editable s) {
          boolean isEmpty = StringUtils.isEmpty(s);
          clear.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
          confirm.setEnabled(!isEmpty);
          call.onPasswordChanged(s);
        }
      });
      ((ToggleButton) customView.findViewById(R.id.tb_switch)).setOnToggleChanged(
          new ToggleButton.OnToggleChanged() {
            @Override public void onToggle(boolean isOpen) {
              // Open means the text is shown, so masked is its inverse.
              call.onPasswordVisibilityChanged(passwordInput, !isOpen);
            }
          });
      // Opens the keyboard on the password field after the dialog shows.
      showKeyboard(activity, passwordInput);
    }
  }

  static void showKeyboard(final Context context, final EditText input) {
    // The keyboard comes up a little after the dialog.
    input.postDelayed(new Runnable() {
      @Override public void run() {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
            .showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
      }
    }, 250);
  }

  /**
   * The back key closes the shop card password dialog.
   */
  static final class PasswordDialogCancelCallback implements DialogInterface.OnKeyListener {
    private final PayListForSubmitOrderActivity activity;

    PasswordDialogCancelCallback(PayListForSubmitOrderActivity activity) {
      this.activity = activity;
    }

    @Override public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
      // Only the key-up of back is acted on and consumed. Every other key event returns false, so
      // the dialog handles it as usual.
      if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
        dialog.dismiss();
        return true;
      }
      return false;
    }
  }

  /**
   * The typed shop card password is kept on the card's state as it changes.
   */
  static final class PasswordDialogHintCallback implements MaterialDialog.InputCallback {
    private final PayListForSubmitOrderActivity activity;

    PasswordDialogHintCallback(PayListForSubmitOrderActivity activity) {
      this.activity = activity;
    }

    @Override public void onInput(MaterialDialog dialog, CharSequence input) {
      // Without a shop card state the input is dropped, and the positive button then submits an
      // empty password.
      if (activity.shopCardStatus != null) activity.shopCardStatus.setPassword("" + input);
    }
  }

  /**
   * Confirming the shop card password submits the order with it.
   */
  static final class PasswordDialogShowCallback implements MaterialDialog.SingleButtonCallback {
    private final PayListForSubmitOrderActivity activity;

    PasswordDialogShowCallback(PayListForSubmitOrderActivity activity) {
      this.activity = activity;
    }

    @Override public void onClick(MaterialDialog dialog, DialogAction which) {
      // Reads back the password that the input callback kept on the card state.
      activity.submitWithPayPassword(
          activity.shopCardStatus == null ? "" : activity.shopCardStatus.getPassword());
    }
  }

  /**
   * Cancelling the shop card password closes its dialog.
   */
  static final class PasswordDialogDismissCallback implements MaterialDialog.SingleButtonCallback {
    private final PayListForSubmitOrderActivity activity;

    PasswordDialogDismissCallback(PayListForSubmitOrderActivity activity) {
      this.activity = activity;
    }

    @Override public void onClick(MaterialDialog dialog, DialogAction which) {
      // Only closes the dialog, so no order is submitted.
      dialog.dismiss();
    }
  }

  /**
   * A single shared instance that replaces the middle characters of a string with asterisks.
   */
  static final class CardNumberMasker {
    private static final CardNumberMasker INSTANCE = new CardNumberMasker();

    /**
     * One builder is reused across calls and cleared before each use; callers get a new String
     * from toString.
     */
    private final StringBuilder builder = new StringBuilder("");

    private CardNumberMasker() {
    }

    public static CardNumberMasker getInstance() {
      return INSTANCE;
    }

    /**
     * For "12345678901" (length 11), indices 3 to 6 become '*', giving "123****8901". Strings of 7
     * characters or fewer come back unchanged, and null or empty input gives "".
     */
    public String maskCardNumber(String number) {
      if (!StringUtils.isEmpty(number)) {
        final char[] chars = number.toCharArray();
        if (chars.length > 7)
          Arrays.fill(chars, 3, chars.length - 4, '*');
        return builder.delete(0, builder.length()).append(String.valueOf(chars)).toString();
      }
      return "";
    }
  }
}
