/*
 * Runs the password-login page: it collects an account, a password and, when the server asks for
 * one, a phone/mail code or a picture code. Text watchers copy each box into a private field and
 * re-check which boxes are required before enabling the login button. The login click hands the
 * four stored values to the hosting activity, which must implement AccountCallback, or the cast
 * fails. A server answer passed to onUserInfoResult picks which extra code row to show. Asking for
 * a phone/mail code starts a 60-second countdown in CountdownManager, and while it runs
 * sscodeCounting blocks another request.
 */
package com.rt.market.fresh.account.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.rt.market.fresh.account.AccountCallback;
import com.rt.market.fresh.account.activity.ForgetPwdActivity;
import com.rt.market.fresh.account.api.CaptchaApi;
import com.rt.market.fresh.account.bean.MailCaptchaBean;
import com.rt.market.fresh.account.bean.PicCaptchaBean;
import com.rt.market.fresh.account.bean.SmsCaptchaBean;
import com.rt.market.fresh.account.bean.UserInfoBean;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.base.BaseFragment;
import com.rt.market.fresh.common.bean.FMResponse;
import com.rt.market.fresh.common.view.ClearEditText;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import java.lang.reflect.Field;

import lib.core.request.ParsedListener;
import lib.core.request.SimpleHttpListener;
import lib.core.util.AppContext;
import lib.core.util.CountdownManager;
import lib.core.util.CountdownTask;
import lib.core.util.StringUtils2;
import lib.core.util.ToastUtil;
import lib.res.R;

/**
 * The public view fields are null until initView(View) runs, so no method that touches them may be
 * called before the layout is built.
 */
public class LoginPwdFragment extends BaseFragment implements View.OnClickListener {
	private final static String TAG = LoginPwdFragment.class.getName();
	public View forgetPwdView;
	public ClearEditText accountEdit;
	public ClearEditText passwordEdit;
	public ImageView switchPasswordIcon;
	public View sscodeContent;
	public TextView tipStatusText;
	public ClearEditText sscodeEdit;
	public TextView sscodeButton;
	public View piccodeContent;
	public ClearEditText piccodeEdit;
	public SimpleDraweeView piccodeImage;
	public TextView loginButton;
	public View sscodeLine;
	public View piccodeLine;

	/**
	 * Starts as the raw name from AppSession, not the formatted text shown in the account box, and
	 * is replaced by the trimmed box text only after accountFromInput becomes false.
	 */
	private String userName;
	private String password;
	/**
	 * Like password and piccode, holds the untrimmed last text of its box as set by its watcher,
	 * and stays null until that box first changes.
	 */
	private String sscode;//手机/邮箱验证码
	private String piccode;//图片验证码

	/**
	 * False means the password box shows masked text; each click on the eye icon flips it after
	 * the input type is switched.
	 */
	private boolean passwordVisible = false;
	/**
	 * Set by the second touch event on the account box; the next key or text change on that box
	 * consumes it and can clear the box.
	 */
	private boolean accountTouched = false;
	/**
	 * True while the code button shows seconds left; onClick then refuses a new code request and
	 * shows a wait toast instead.
	 */
	private boolean sscodeCounting = false;
	private UserInfoBean userInfo;
	/**
	 * Nothing sets this back to true, so once the user edits the box after a touch, userName
	 * follows the box for the rest of the fragment's life.
	 */
	private boolean accountFromInput = true;//判断当前账号是通过输入获得,还是历史登陆获得

	/**
	 * The task made by the latest startCountDown, removed from the manager in onDestroy; every
	 * call uses the same key.
	 */
	private CountdownTask countDown;
	private CountdownManager countDownManager;

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
	}

	@Override
	protected boolean hasNoLayout(Bundle savedInstanceState) {
		return super.hasNoLayout(savedInstanceState);
	}

	@Override
	protected boolean isLoaded() {
		return false;
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.fragment_login_fn_pwd;
	}

	/**
	 * The views must be found first, because the private initView below attaches listeners to them
	 * and fills the account box.
	 */
	@Override
	protected void initView(View contentView) {
		super.initView(contentView);

		forgetPwdView = contentView.findViewById(R.id.tv_login_forget_pwd);
		accountEdit = ((ClearEditText) contentView.findViewById(R.id.et_login_account));
		passwordEdit = ((ClearEditText) contentView.findViewById(R.id.edt_login_pwd));
		switchPasswordIcon = ((ImageView) contentView.findViewById(R.id.iv_login_switch_password));

		sscodeContent = contentView.findViewById(R.id.ll_login_sscode_content);
		sscodeEdit = (ClearEditText) contentView.findViewById(R.id.edt_login_sscode);
		sscodeButton = (TextView) contentView.findViewById(R.id.tv_login_get_sscode);
		sscodeLine = contentView.findViewById(R.id.view_login_sscode_line);

		piccodeContent = contentView.findViewById(R.id.ll_login_piccode_content);
		piccodeEdit = (ClearEditText) contentView.findViewById(R.id.edt_login_piccode);
		piccodeImage = (SimpleDraweeView) contentView.findViewById(R.id.img_login_get_piccode);
		piccodeLine = contentView.findViewById(R.id.view_login_piccode_line);
		tipStatusText = (TextView) contentView.findViewById(R.id.tv_login_tip_status_change);

		loginButton = (TextView) contentView.findViewById(R.id.tv_login);


		initView();
	}

	/**
	 * Reads the saved user name before filling the account box, because getDefaultAccount formats
	 * this.userName.
	 */
	private void initView() {
		userName = AppSession.getInstance().getUserName();
		forgetPwdView.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		sscodeButton.setOnClickListener(this);
		piccodeImage.setOnClickListener(this);
		switchPasswordIcon.setOnClickListener(this);
		accountEdit.setOnTextWatcher(new AccountWatcher());
		passwordEdit.setOnTextWatcher(new PasswordWatcher());
		sscodeEdit.setOnTextWatcher(new SscodeWatcher());
		piccodeEdit.setOnTextWatcher(new PicCodeWatcher());
		accountEdit.setText(getDefaultAccount());
		// Any key pressed while the box holds text and accountTouched is set wipes the box.
		// Returning false lets the key still be handled normally.
		accountEdit.setOnKeyListener(new View.OnKeyListener() {//删除按钮监听
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (!StringUtils2.isEmpty(accountEdit.getText().toString()) && accountTouched) {
					accountEdit.setText("");
				}
				return false;
			}
		});
		accountEdit.setOnTouchListener(new View.OnTouchListener() {
			// Counts every touch event, and a tap sends both a down and an up. The counter is
			// never reset, so only the exact second event sets accountTouched, and that happens
			// once per listener.
			int mTouchCount = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mTouchCount++;
				if (mTouchCount == 2) {
					accountTouched = true;
				}
				return false;
			}
		});
		// Cleared after the listeners are attached so the page always starts with no pending
		// touch.
		accountTouched = false;
		countDownManager = CountdownManager.getInstance();
	}

	/**
	 * Skips the timer when the fragment is no longer attached, since getResources would then fail
	 * inside the listener.
	 */
	private void startCountDown() {// 发送短信验证码后开始计时
		// A page closed before the code's answer has no button left to count down on.
		if (!isAdded()) {
			return;
		}
		// 60 * 1000 is the length in milliseconds, and the listener receives the milliseconds
		// left.
		countDown = countDownManager.addTask(TAG + "time", 60 * 1000);
		countDown.setTimeListener(new CountdownTask.TimeListener() {
			@Override
			public void onTimeChanged(long time) {
				// Integer division gives whole seconds: 59,500 ms shows "59" plus the suffix
				// string, and anything under 1,000 ms gives 0, which restores the button.
				if (time / 1000 == 0) {
					resetCountDown();
				} else {
					sscodeCounting = true;
					sscodeButton.setText((String.format("%d%s", (time / 1000),
							getResources().getString(R.string.login_refresh_auth_sscode))));
					sscodeButton.setTextColor(getResources().getColor(R.color.color_light_grey));
				}
			}
		});
		// The task does not tick until it is resumed here.
		countDown.resume();
	}

	/**
	 * Restores the button's label and main color and clears sscodeCounting so a new code can be
	 * requested.
	 */
	private void resetCountDown() {
		sscodeCounting = false;
		sscodeButton.setText(R.string.login_btn_get_captcha);
		sscodeButton.setTextColor(getResources().getColor(R.color.color_main));
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public static LoginPwdFragment newInstance() {
		LoginPwdFragment fragment = new LoginPwdFragment();
		fragment.setArguments(new Bundle());
		return fragment;
	}

	/**
	 * Sets the support Fragment's private mChildFragmentManager field to null through reflection
	 * before the normal detach. If the support library in use has no field by that name, the
	 * checked exception is rethrown unchecked and detaching crashes.
	 */
	@Override
	public void onDetach() {
		try {
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		super.onDetach();
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; only the five views given this listener in initView
		// reach here.
		final int i = v.getId();
		if (i == R.id.tv_login_forget_pwd) {
			Track track = new Track();
			track.setTrack_type("2").setPage_id("29").setPage_col("100139");
			TrackReporter.send(track);
			ForgetPwdActivity.start(getActivity());
		} else if (i == R.id.tv_login) {
			((AccountCallback) getActivity()).loginWithPassword(userName, password, piccode, sscode);
		} else if (i == R.id.iv_login_switch_password) {
			// Chooses the new input type from the current flag, and the flag is flipped only after
			// the change at the end of the branch.
			if (!passwordVisible) {
				switchPasswordIcon.setImageDrawable(getResources().getDrawable(R.drawable.eyes_open));
				passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);//明文
			} else {
				switchPasswordIcon.setImageDrawable(getResources().getDrawable(R.drawable.eyes_closed));
				passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//密文
			}
			// Puts the cursor back at the end of the text after the input type changes; an empty
			// box needs no selection.
			if (passwordEdit.getText().length() > 0) {
				passwordEdit.setSelection(passwordEdit.getText().length());
			}
			passwordVisible = !passwordVisible;
		} else if (i == R.id.tv_login_get_sscode) {//请求手机/邮箱验证码
			// An empty or blank account shows a toast worded for phone or mail by isPhoneLogin,
			// then focuses the account box.
			if (StringUtils2.isEmpty(accountEdit.getText().toString().trim())) {
				ToastUtil.showLongToast(getResources().getString(isPhoneLogin() ? R.string.login_please_input_right_tel : R.string.login_please_input_right_mail));
				accountEdit.requestFocus();
			} else if (sscodeCounting) {
				ToastUtil.showLongToast(getResources().getString(R.string.sms_code_ver_toast));
			} else if (isPhoneLogin()) {
				// Only the phone path marks counting before the request is sent, so a second click
				// while it is pending gets the wait toast; a failed request clears it through
				// resetCountDown. Reaching this branch means isPhoneLogin found userInfo non-null.
				sscodeCounting = true;
				requestSmsCode(userInfo.phone);
			} else {
				requestMailCode(userInfo.mail);
			}
		} else if (i == R.id.img_login_get_piccode) {
			refreshPicCode();
		}
	}

	/**
	 * Checks in order: a visible code row with an empty box disables the button first, then both
	 * account and password must be non-blank. Example: with the SMS row shown and its box empty,
	 * the button stays disabled even with account and password filled. Code boxes are not trimmed,
	 * while account and password are.
	 */
	private void updateLoginButton() {
		if (sscodeContent.getVisibility() == View.VISIBLE && StringUtils2.isEmpty(sscodeEdit.getText().toString())) {
			loginButton.setEnabled(false);
		} else if (piccodeContent.getVisibility() == View.VISIBLE && StringUtils2.isEmpty(piccodeEdit.getText().toString())) {
			loginButton.setEnabled(false);
		} else if (!StringUtils2.isEmpty(accountEdit.getText().toString().trim()) && !StringUtils2.isEmpty(passwordEdit.getText().toString().trim())) {
			loginButton.setEnabled(true);
		} else {
			loginButton.setEnabled(false);
		}
	}

	/**
	 * 返回需要显示的账号,优先按手机号处理,其次按邮箱处理
	 */
	private String getDefaultAccount() {
		// Returns the display form of the saved name, trying the phone format before the email
		// format and falling back to the name unchanged.
		String userName = this.userName;
		if (StringUtils2.isPhoneNumber(userName)) {
			return StringUtils2.formatPhoneNumber(userName);
		} else if (StringUtils2.isEmail(userName)) {
			return StringUtils2.formatEmail(userName);
		}
		return userName;

	}

	/**
	 * 根据后端返回，判断是手机登陆还是邮箱登陆
	 */
	private boolean isPhoneLogin() {
		// A non-empty phone wins even when mail is also set, which matches the row chosen in
		// onUserInfoResult.
		return !StringUtils2.isNull(userInfo) && !StringUtils2.isEmpty(userInfo.phone);
	}

	/**
	 * 显示短信验证码
	 */
	private void showPhoneCodeInput() {
		piccodeContent.setVisibility(View.GONE);
		piccodeLine.setVisibility(View.GONE);
		sscodeContent.setVisibility(View.VISIBLE);
		sscodeLine.setVisibility(View.VISIBLE);
		tipStatusText.setVisibility(View.VISIBLE);
		sscodeEdit.setHint(getResources().getString(R.string.login_hint_input_ss_code));
		tipStatusText.setText(getResources().getString(R.string.login_tip_sms_authentication));
		// The newly shown code box may still be empty, so the button state is re-checked here; the
		// mail and picture variants end the same way.
		updateLoginButton();
	}

	/**
	 * 显示邮箱验证码
	 */
	private void showMailCodeInput() {
		piccodeContent.setVisibility(View.GONE);
		piccodeLine.setVisibility(View.GONE);
		sscodeContent.setVisibility(View.VISIBLE);
		sscodeLine.setVisibility(View.VISIBLE);
		tipStatusText.setVisibility(View.VISIBLE);
		sscodeEdit.setHint(getResources().getString(R.string.login_hint_input_email_code));
		tipStatusText.setText(getResources().getString(R.string.login_tip_mail_authentication));
		updateLoginButton();
	}

	/**
	 * 显示图片验证码
	 */
	private void showPicCodeInput() {
		sscodeContent.setVisibility(View.GONE);
		sscodeLine.setVisibility(View.GONE);
		piccodeContent.setVisibility(View.VISIBLE);
		piccodeLine.setVisibility(View.VISIBLE);
		tipStatusText.setVisibility(View.GONE);
		// Fetches a fresh image and clears the old typed code along with it.
		refreshPicCode();
		updateLoginButton();
	}

	/**
	 * 9003 shows the forget-password dialog and the picture-code row. 9004 with a result stores
	 * userInfo and shows the phone row if a phone is set, otherwise the mail row. Any other code,
	 * 9004 with a null result, or 9004 with neither phone nor mail leaves the rows unchanged.
	 */
	public void onUserInfoResult(int id, int errorCode, UserInfoBean result) {
		if (errorCode == 9003) {//展示图文验证码
			showForgetPwdDialog();
			showPicCodeInput();
		} else if (errorCode == 9004 && !StringUtils2.isNull(result)) {//展示手机/邮箱验证码
			userInfo = result;
			if (!StringUtils2.isEmpty(result.phone)) {//手机验证码
				showPhoneCodeInput();
			} else if (!StringUtils2.isEmpty(result.mail)) {//邮箱验证码
				showMailCodeInput();
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Becoming visible sends a page track event; becoming hidden closes the soft keyboard.
		if (isVisibleToUser) {
			Track track = new Track();
			track.setTrack_type("1").setPage_id("29").setPage_col("100137").setCol_position("2");
			TrackReporter.send(track);
		} else {
			AppContext.getInstance().hideKeyboard(getActivity());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppContext.getInstance().hideKeyboard(getActivity());
		// Removes the running task so its listener stops updating the code button after the
		// fragment is destroyed.
		if (!StringUtils2.isNull(countDownManager) && !StringUtils2.isNull(countDown)) {
			countDownManager.removeTask(countDown);
		}
	}

	/**
	 * 获取短信验证码
	 */
	private void requestSmsCode(String phone) {
		// A success casts the result to SmsCaptchaBean and only then starts the countdown. A
		// failure shows the server's text, if any, and clears the counting flag.
		CaptchaApi.getInstance().getSmsCaptcha(phone, 2, new SimpleHttpListener() {
			@Override
			public void onSucceed(int id, Object result) {
				handleSmsCaptcha(id, (SmsCaptchaBean) result);
			}

			public void handleSmsCaptcha(int id, SmsCaptchaBean result) {
				super.onSucceed(id, result);
				startCountDown();
			}

			@Override
			public void onFailed(int id, int errorCode, String description) {
				super.onFailed(id, errorCode, description);
				if (!StringUtils2.isEmpty(description)) {
					ToastUtil.showLongToast(description);
				}
				resetCountDown();

			}
		});
	}

	/**
	 * 拉取图形验证码
	 */
	private void refreshPicCode() {
		// The typed text belongs to the previous image, so it is cleared before a new one is
		// fetched.
		piccodeEdit.setText("");
		CaptchaApi.getInstance().getPicCaptcha(2, new SimpleHttpListener() {
			@Override
			public void onSucceed(int id, Object result) {
				handlePicCaptcha(id, (PicCaptchaBean) result);
			}

			// Works in two steps: the first answer supplies captchaUrl, then a second request
			// downloads that address as a Bitmap for the image view. A null first answer leaves
			// the old image in place.
			public void handlePicCaptcha(int id, PicCaptchaBean result) {
				super.onSucceed(id, result);
				if (!StringUtils2.isNull(result)) {
					String captchaUrl = result.captchaUrl;
					CaptchaApi.getInstance().sendRequestWithTimeout(captchaUrl, new ParsedListener() {
						@Override
						public void onSucceed(int id, Bitmap responseJson) {
							super.onSucceed(id, responseJson);
							piccodeImage.setImageBitmap(responseJson);
						}
					});
				}
			}

			@Override
			public void onFailed(int id, int errorCode, String description) {
				super.onFailed(id, errorCode, description);
				if (!StringUtils2.isEmpty(description)) {
					ToastUtil.showLongToast(description);
				}
			}
		});
	}

	/**
	 * 获取邮箱验证码
	 */
	private void requestMailCode(String mail) {
		// The result's string form is parsed as MailCaptchaBean JSON: errorCode 0 starts the
		// countdown and any other value restores the button. The server's errorDesc is shown as a
		// toast in both cases when present.
		CaptchaApi.getInstance().getMailCode(mail, 1, new SimpleHttpListener() {
			@Override
			public void onSucceed(int id, Object result) {
				super.onSucceed(id, result);
				if (!StringUtils2.isNull(result)) {
					FMResponse data = JSON.parseObject(result.toString(), MailCaptchaBean.class);
					if (data.errorCode == 0) {
						startCountDown();
					} else {
						resetCountDown();
					}
					if (!StringUtils2.isEmpty(data.errorDesc)) {
						ToastUtil.showLongToast(data.errorDesc);
					}
				}
			}
		});
	}

	/**
	 * The positive button opens ForgetPwdActivity; the negative button only runs the default
	 * handler.
	 */
	public void showForgetPwdDialog() {
		new MaterialDialog.Builder(getActivity())
				.title(getString(R.string.hint))
				.content((CharSequence) getResources().getString(R.string.dialog_forget_pwd))
				.positiveText(getString(R.string.dialog_find_pwd))
				.negativeText(getString(R.string.confirm))
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						ForgetPwdActivity.start(getActivity());
					}

					@Override
					public void onNegative(MaterialDialog dialog) {
						super.onNegative(dialog);
					}
				}).show();
	}

	private class AccountWatcher implements ClearEditText.TextChangeListener {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			updateLoginButton();
			if (accountTouched) {
				accountTouched = false;
				if (!StringUtils2.isEmpty(userName)) {
					accountEdit.setText("");
				}
				accountFromInput = false;
			}
			if (!accountFromInput) {
				userName = accountEdit.getText().toString().trim();//以输入框中的账号为准
			}
		}
	}

	private class PasswordWatcher implements ClearEditText.TextChangeListener {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			updateLoginButton();
			password = s.toString();
		}
	}

	private class SscodeWatcher implements ClearEditText.TextChangeListener {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			updateLoginButton();
			sscode = s.toString();
		}
	}

	private class PicCodeWatcher implements ClearEditText.TextChangeListener {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			updateLoginButton();
			piccode = s.toString();
		}
	}
}
