/*
 * Completes a third-party binding by registering a new account for a phone number: the user
 * requests an SMS code, enters it with a password, and submits. start and readIntentExtras carry
 * the open type, both ids and the phone number into fields that requestSmsCode and submitRegister
 * later send. A successful code request starts a 60-second countdown on codeButton through
 * CountdownManager, and the counting flag blocks new requests until stopCountDown clears it. Two
 * text watchers enable finishButton only while both fields are non-empty. A UserInfoBean from the
 * register call opens BindThirdSuccessActivity, and onDestroy removes the countdown task.
 */
package com.rt.market.fresh.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rt.market.fresh.account.bean.UserInfoBean;
import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.application.ImageLoader;
import com.rt.market.fresh.base.BaseActivity;
import com.rt.market.fresh.common.bean.FMResponse;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;

import lib.core.bean.TitleBar;
import lib.core.request.SimpleHttpListener;
import lib.core.util.CountdownManager;
import lib.core.util.CountdownTask;
import lib.core.util.ToastUtil;
import lib.res.R;

/**
 * 绑定第三方 --- 注册页面
 * 
 * 
 */
public class BindThirdRegisterActivity extends BaseActivity implements View.OnClickListener {
  /**
   * start writes the extras and readIntentExtras reads them under these exact strings, so the two
   * must stay in step.
   */
  private static final String OPEN_TYPE_KEY = "EXTRA_WEIXIN_OR_QQ";
  private static final String OPEN_ID_KEY = "EXTRA_OPEN_ID";
  private static final String UNION_ID_KEY = "ExTRA_UNION_ID";
  private static final String PHONE_NUM_KEY = "ExTRA_PHONE_NUM";
  private int openType;
  private String openId;
  private String unionId;
  private String phoneNum;

  public static void start (Activity activity, int openType, String phoneNum, String openId, String unionId) {
    Intent intent = new Intent(activity, BindThirdRegisterActivity.class);
    intent.putExtra(OPEN_TYPE_KEY, openType);
    intent.putExtra(OPEN_ID_KEY, openId);
    intent.putExtra(UNION_ID_KEY, unionId);
    intent.putExtra(PHONE_NUM_KEY, phoneNum);
    activity.startActivity(intent);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_bind_third_register;
  }

  @Override
  protected void readIntentExtras(Bundle savedInstanceState, Intent intent) {
    super.readIntentExtras(savedInstanceState, intent);
    if (intent != null) {
      // A missing open type becomes 9, which initView treats like any value other than 1.
      openType = intent.getIntExtra(OPEN_TYPE_KEY, 9);
      openId = intent.getStringExtra(OPEN_ID_KEY);
      unionId = intent.getStringExtra(UNION_ID_KEY);
      phoneNum = intent.getStringExtra(PHONE_NUM_KEY);
    }
  }

  @Override
  protected void setupTitleBar(TitleBar titleBar) {
    super.setupTitleBar(titleBar);

    titleBar.setTitle(R.string.bind_third_title);
  }

  // 第三方图标
  public View platformIcon;
  // 验证码输入框
  public EditText codeEdit;
  // 验证码清除按钮
  public ImageView codeClearButton;
  // 验证码按钮
  public TextView codeButton;
  // 密码输入框
  public EditText passwordEdit;
  // 密码清除按钮
  public ImageView passwordClearButton;
  // 密码显示文本
  public CheckBox passwordToggle;
  // 完成按钮
  public TextView finishButton;

  /**
   * countDownManager is set in initView. countDownTimer stays null until the first successful code
   * request, and onDestroy checks for that before removing it.
   */
  private CountdownManager countDownManager;// 获取验证码定时任务管理器
  private CountdownTask countDownTimer;
  /**
   * 60000 ms makes the first label 60 followed by the login_refresh_auth_sscode text.
   */
  public static final long COUNT_DOWN_MILLIS = 60000L;
  /**
   * TAG plus "time" names the countdown task registered with CountdownManager.
   */
  public static final String TAG = BindThirdRegisterActivity.class.getName();
  /**
   * True from a successful code request until the countdown reaches zero or a request fails; while
   * it is set, onClick refuses new code requests.
   */
  private boolean counting = false;

  @Override
  protected void initView() {
    super.initView();

    platformIcon = (View) findViewById(R.id.platform);
    // 验证码输入框
    codeEdit = (EditText) findViewById(R.id.codeEdit);
    // 验证码清除按钮
    codeClearButton = (ImageView) findViewById(R.id.codeClear);
    // 验证码按钮
    codeButton = (TextView) findViewById(R.id.codeBtn);
    // 密码输入框
    passwordEdit = (EditText) findViewById(R.id.passwordEdit);
    // 密码清除按钮
    passwordClearButton = (ImageView) findViewById(R.id.passwordClear);
    // 密码显示文本
    passwordToggle = (CheckBox) findViewById(R.id.passwordBtn);
    finishButton = (TextView) findViewById(R.id.finishBtn);

    // Only openType 1 shows the qq drawable; every other value shows the weixin one.
    if (openType == 1) {
      platformIcon.setBackgroundResource(R.drawable.icon_thirdlogin_qq);
    } else {
      platformIcon.setBackgroundResource(R.drawable.icon_thirdlogin_weixin);
    }

    codeEdit.addTextChangedListener(codeWatcher);
    codeClearButton.setOnClickListener(this);
    codeButton.setOnClickListener(this);
    // Clearing the field after the watcher is attached runs the watcher once, so the clear button
    // starts hidden and finishButton starts disabled.
    codeEdit.setText("");

    passwordEdit.addTextChangedListener(passwordWatcher);
    passwordClearButton.setOnClickListener(this);
    // 密码显示文本
    passwordToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
          passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
      }
    });
    // Checking and then unchecking makes the listener fire and set the hidden-password input type
    // even when the box already starts unchecked, where a single setChecked(false) would not call
    // it.
    passwordToggle.setChecked(true);
    passwordToggle.setChecked(false);
    passwordEdit.setText("");

    finishButton.setOnClickListener(this);

    countDownManager = CountdownManager.getInstance();
  }

  private void startCountDown() {
    counting = true;
    // The millisecond count divided by 1000 fills %d, and the resource text is appended through
    // %s.
    String content = String.format("%d%s", COUNT_DOWN_MILLIS / 1000,
        getResources().getString(R.string.login_refresh_auth_sscode));
    codeButton.setText(content);
    codeButton.setTextColor(getResources().getColor(R.color.color_light_grey));
    // Each call adds a task under the same name and replaces the countDownTimer reference; the
    // task begins ticking only after resume.
    countDownTimer = countDownManager.addTask(TAG + "time", COUNT_DOWN_MILLIS);
    countDownTimer.setTimeListener(new CountdownTask.TimeListener() {
      @Override
      public void onTimeChanged(long millisUntilFinished) {
        // Seconds are floored, so a tick at 45300 ms shows 45, while one at 999 ms already gives 0
        // and ends the countdown.
        if (millisUntilFinished / 1000 == 0) {
          stopCountDown();
        } else {
          counting = true;
          String content = String.format("%d%s", millisUntilFinished / 1000,
              getResources().getString(R.string.login_refresh_auth_sscode));
          codeButton.setText(content);
          codeButton.setTextColor(getResources().getColor(R.color.color_light_grey));
        }
      }
    });
    countDownTimer.resume();
  }

  // 恢复获取验证码按钮
  private void stopCountDown() {
    // Restores the get-captcha label and main colour and clears counting; the CountdownTask itself
    // is not removed here.
    counting = false;
    codeButton.setText(R.string.login_btn_get_captcha);
    codeButton.setTextColor(getResources().getColor(R.color.color_main));
  }

  private TextWatcher codeWatcher = new TextWatcher() {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      if (s.length() > 0) {
        codeClearButton.setVisibility(View.VISIBLE);
      } else {
        codeClearButton.setVisibility(View.GONE);
      }
      // Both watchers compute the same condition from both EditTexts, so the button always
      // reflects the current pair; a typed code with an empty password stays disabled.
      finishButton.setEnabled(codeEdit.length() > 0 && passwordEdit.length() > 0 ? true : false);
    }
  };

  private TextWatcher passwordWatcher = new TextWatcher() {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      if (s.length() > 0) {
        passwordClearButton.setVisibility(View.VISIBLE);
      } else {
        passwordClearButton.setVisibility(View.GONE);
      }
      finishButton.setEnabled(codeEdit.length() > 0 && passwordEdit.length() > 0 ? true : false);
    }
  };

  @Override
  protected void onDestroy() {
    // countDownTimer is null if no code was ever sent, so the task is removed only when one
    // exists.
    if (countDownTimer != null) {
      countDownManager.removeTask(countDownTimer);
    }
    super.onDestroy();
  }

  @Override
  protected void back() {
    // Leaving needs confirmation. The positive button calls
    // BindThirdRegisterActivity.super.back(), because calling back() would reach this override and
    // reopen the dialog.
    new MaterialDialog.Builder(this).content(R.string.bind_third_register_backdlg_content).negativeText(R.string.bind_third_register_backdlg_neg)
        .positiveText(R.string.bind_third_register_backdlg_pos)
        .callback(new MaterialDialog.ButtonCallback() {
          @Override
          public void onPositive(MaterialDialog dialog) {
            super.onPositive(dialog);
            // 确定
            BindThirdRegisterActivity.super.back();
          }

          @Override
          public void onNegative(MaterialDialog dialog) {
            super.onNegative(dialog);
          }
        }).show();
  }

  @Override
  public void onClick(View v) {
    // Clicks are matched by equals against the views found in initView.
    if (v.equals(codeClearButton)) {
      // 验证码清除按钮
      codeEdit.setText("");
    } else if (v.equals(passwordClearButton)) {
      // 密码清除按钮
      passwordEdit.setText("");
    } else if (v.equals(codeButton)) {
      // 验证码按钮
      if (counting) {
        // 不可点
        ToastUtil.showLongToast(getResources().getString(R.string.sms_code_ver_toast));
      } else {
        // The number comes from the Intent, not from any field on this screen.
        requestSmsCode(phoneNum);
      }
    } else if (v.equals(finishButton)) {
      // Arguments follow submitRegister's order, password before code, and both are read from the
      // fields at the moment of the tap.
      submitRegister(openType, openId, unionId, phoneNum, passwordEdit.getText().toString(), codeEdit.getText()
          .toString());
    }
  }

  private void requestSmsCode(final String phoneNumStr) {
    LoadingDialogManager.getInstance().show(this, 0);

    android.support.v4.util.ArrayMap<String, Object> params = new android.support.v4.util.ArrayMap<>();
    // mode is always sent as the fixed value 5 alongside the phone number.
    params.put("phone", phoneNumStr);
    params.put("mode", 5);

    ImageLoader.ImageLoadRequest request = new ImageLoader.ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.getPhoneCode);
    request.setParams(params);
    request.setResponseClass(FMResponse.class);
    request.setListener(new SimpleHttpListener() {
      @Override
      public void onSucceed(int what, Object object) {
        LoadingDialogManager.getInstance().dismissForActivity(BindThirdRegisterActivity.this, false);
        // The countdown starts only after the server accepts the request, so a failed request
        // leaves the button ready to tap again.
        startCountDown();
      }

      @Override
      public void onFailed(int what, int responseCode, String failedMsg, Object object) {
        LoadingDialogManager.getInstance().dismissForActivity(BindThirdRegisterActivity.this, true);
        ToastUtil.showShortToast(failedMsg);

        // Resets counting and the button label even though this request started no countdown.
        stopCountDown();
      }

    });
    request.build().execute();
  }

  /**
   * 提交注册
   */
  private void submitRegister(int openType, String openId, String wxUnionId, String phoneNum, String password,
      String code) {
    // Both handleSuccess and handleFailure dismiss this loading dialog.
    LoadingDialogManager.getInstance().show(this, 0);

    android.support.v4.util.ArrayMap<String, Object> params = new android.support.v4.util.ArrayMap<>();
    params.put("openType", openType);
    params.put("openId", openId);
    // The wxUnionId parameter carries the union id for any open type and is sent under the key
    // unionId.
    params.put("unionId", wxUnionId);
    params.put("username", phoneNum);
    params.put("password", password);
    params.put("captcha", code);
    // cid is read from AppSession at submit time, not carried in the Intent.
    params.put("cid", AppSession.getInstance().getClientId());

    ImageLoader.ImageLoadRequest request = new ImageLoader.ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.thirdRegisterBind);
    request.setParams(params);
    request.setResponseClass(UserInfoBean.class);
    request.setListener(new SimpleHttpListener() {
      @Override
      public void onSucceed(int what, Object object) {
        handleSuccess(what, (UserInfoBean) object);
      }

      public void handleSuccess(int what, UserInfoBean response) {
        LoadingDialogManager.getInstance().dismissForActivity(BindThirdRegisterActivity.this, false);
        // A null response dismisses the dialog but stays on this screen with no message.
        if (response != null) {
          // Reads the activity field, which matches the shadowing openType parameter because
          // onClick passes that field in.
          BindThirdSuccessActivity.start(BindThirdRegisterActivity.this, BindThirdRegisterActivity.this.openType, response);
        }
      }

      @Override
      public void onFailed(int what, int responseCode, String failedMsg, Object object) {
        handleFailure(what, responseCode, failedMsg, (UserInfoBean) object);
      }

      public void handleFailure(int what, int responseCode, String failedMsg, UserInfoBean response) {
        LoadingDialogManager.getInstance().dismissForActivity(BindThirdRegisterActivity.this, true);
        // Failure only toasts the server message; the entered code and password stay in place for
        // a retry.
        ToastUtil.showShortToast(failedMsg);
      }
    });
    request.build().execute();
  }
}
