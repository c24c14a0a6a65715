/*
 * Drives a phone-number verification screen in three modes chosen by the "typePhoneBind" extra: 0
 * binds a phone, 1 unbinds the current one, and 2 binds a new one using a token from the unbind
 * step. onCreate reads the extras, sets the texts for the mode and starts the countdown. The
 * retrieve button calls requestAuthCode and the next button calls verifyAuthCode; each sends an
 * ApiRequest through RequestSender with its own callback object for each mode. handleBindResult
 * then either shows a success dialog or, after an unbind, relaunches this screen in mode 2.
 */
package com.calmebex.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calmebex.market.R;
import com.calmebex.market.application.BaseApplication;
import com.calmebex.market.net.ApiRequest;
import com.calmebex.market.net.ApiUrls;
import com.calmebex.market.net.ParamEncoder;
import com.calmebex.market.net.RequestSender;
import com.calmebex.market.parser.TypeWrapper;
import com.calmebex.market.track.olds.TrackObject;
import com.calmebex.market.track.olds.TrackUtils;
import com.calmebex.market.utils.Constant;
import com.calmebex.market.utils.CountDownHelper;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.ViewSetupUtils;
import com.calmebex.market.view.ClearEditText;
import com.calmebex.market.view.CustomToast;
import com.calmebex.market.view.LoadingDialog;
import com.wellavia.datamodel.valuebean.bean.BindPhoneEntity;
import com.wellavia.datamodel.valuebean.bean.EmptyEntity;

import java.util.HashMap;

/**
 * TextWatcher is used only for the auth-code field, and OnClickListener for the next, back and
 * retrieve-code views wired in onCreate.
 */
public class BindPhoneActivity extends BaseActivity implements
		TextWatcher,
		View.OnClickListener,
		Thread.UncaughtExceptionHandler {

	private TextView hintView;
	private TextView labelView;
	private ClearEditText cellPhoneEdit;
	private ClearEditText authCodeEdit;
	private Button nextStepButton;
	private TextView backView;
	private TextView actionView;
	Button retrieveAuthCodeButton;
	private TextView titleView;
	/**
	 * cellPhone, bindType and bindToken come from the launching intent and are passed into each
	 * request; cellPhone is the stored number used in mode 1, while modes 0 and 2 read the edit
	 * field instead.
	 */
	private String cellPhone;
	private int bindType;
	private String bindToken;
	/**
	 * Holds at most one LoadingDialog; showProgress and dismissProgress set it back to null
	 * whenever no dialog is meant to be shown.
	 */
	private LoadingDialog progressDialog;
	CountDownHelper countdownHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		pageId = "57";
		setContentView(R.layout.bind_phone_layout);

		BaseApplication.getInstance().addActivity(this);

		ViewSetupUtils.setup((ViewGroup) findViewById(R.id.root), this);

		cellPhone = getIntent().getStringExtra("cellPhone");
		// A missing "typePhoneBind" extra falls back to 0, the bind mode; missing string extras
		// stay null.
		bindType = getIntent().getIntExtra("typePhoneBind", 0);
		bindToken = getIntent().getStringExtra("bindToken");

		ImageView divilineView = (ImageView) findViewById(R.id.bottom_line);
		divilineView.setBackgroundDrawable(null);
		divilineView.setBackgroundColor(getResources().getColor(R.color.green_D5D5D5));

		hintView = (TextView) findViewById(R.id.hint_bind_phone);
		labelView = (TextView) findViewById(R.id.cell_phone_label);
		cellPhoneEdit = (ClearEditText) findViewById(R.id.cell_phone_edit);
		authCodeEdit = (ClearEditText) findViewById(R.id.auth_code);
		authCodeEdit.addTextChangedListener(this);
		nextStepButton = (Button) findViewById(R.id.next_step);
		nextStepButton.setOnClickListener(this);
		backView = (TextView) findViewById(R.id.back);
		backView.setOnClickListener(this);
		actionView = (TextView) findViewById(R.id.action);
		actionView.setVisibility(View.GONE);
		retrieveAuthCodeButton = (Button) findViewById(R.id.retrieve_auth_code);
		retrieveAuthCodeButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);

		// The button starts disabled because the code field is empty; afterTextChanged enables it
		// once the user types.
		setupForType(bindType, cellPhone);
		updateNextButton(false);

		// The countdown starts as soon as the screen opens, before any code has been requested,
		// and is stopped in onDestroy.
		countdownHelper = new CountDownHelper(59, new BindPhoneCountDownListener(this));
		countdownHelper.start();
		TrackObject obj = new TrackObject();
		obj.setEventID("39");
		TrackUtils.trackOnCreate(obj);
	}

	/**
	 * Only mode 1 fills the phone field, with the masked number, and locks it so it can be neither
	 * edited nor cleared; modes 0 and 2 leave it editable. Any other type keeps the layout's
	 * default texts.
	 */
	private void setupForType(int type, String cellPhone)
	{
		switch (type) {
		case 0: // 绑定手机
			labelView.setText(R.string.label_bind_phone);
			titleView.setText(R.string.title_bind_phone);
			hintView.setText(R.string.hint_bind_phone);
			cellPhoneEdit.setEnabled(true);
			cellPhoneEdit.setClearEnable(true);
			break;
		case 1: // 解绑手机
			titleView.setText(R.string.title_unbind_phone);
			labelView.setText(R.string.label_phone_binding);
			hintView.setText(R.string.hint_phone_binding);
			cellPhoneEdit.setText(Utils.maskPhone(cellPhone));
			cellPhoneEdit.setEnabled(false);
			cellPhoneEdit.setClearEnable(false);
			break;
		case 2: // 更换新手机号
			titleView.setText(R.string.title_bind_new_phone);
			labelView.setText(R.string.label_bind_new_phone);
			hintView.setText(R.string.hint_bind_new_phone);
			cellPhoneEdit.setEnabled(true);;
			cellPhoneEdit.setClearEnable(true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {

		// Routes the hardware back key through the same back() handler as the on-screen back view.
		back();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.next_step:
			verifyAuthCode(bindType, bindToken, cellPhone);
			break;
		case R.id.back:
			back();
			break;
		case R.id.retrieve_auth_code:
			requestAuthCode(cellPhone, bindType, bindToken);
			break;
		}
	}

	/**
	 * The branches differ in endpoint and fields. Mode 1 sends the stored number as "username" to
	 * the unbind endpoint. Modes 0 and 2 send the typed number to the bind endpoint with isCheck
	 * 0, and mode 2 also adds the bind token. Each response is parsed as EmptyEntity.
	 */
	public void requestAuthCode(final String cellphone, final int type, final String mbindToken) {
		final HashMap<String, Object> params = new HashMap<String, Object>();
		String url;
		if (type == 1) { // 获取解绑验证码
			url = ApiUrls.SEND_UNBIND_CAPTCHA;
			params.put("username", cellphone);
			ApiRequest sender = new ApiRequest(
					BindPhoneActivity.this,
					url,
					ParamEncoder.encode(BindPhoneActivity.this, params),
					new TypeWrapper(EmptyEntity.class));
			new RequestSender().send(this,
							false,
					sender,
					new UnbindCaptchaCallback(this));
		} else if (type == 0) { // 获取绑定验证码
			url = ApiUrls.BIND_CELLPHONE;
			// A typed number that fails Utils.isPhoneNumber only produces a toast, and no request
			// is sent.
			if (Utils.isPhoneNumber(cellPhoneEdit.getText().toString())) {
				params.put("cellphone", cellPhoneEdit.getText().toString());
				params.put("isCheck", 0);
				ApiRequest sender = new ApiRequest(
						BindPhoneActivity.this,
						url,
						ParamEncoder.encode(BindPhoneActivity.this, params),
						new TypeWrapper(EmptyEntity.class));
				new RequestSender().send(this,
	                            false,
						sender,
						new BindCaptchaCallback(this));
			} else {
				CustomToast.makeText(
						this,
						R.string.msg_please_input_correct_phone_number,
						Toast.LENGTH_SHORT).show();
			}
		} else if (type == 2) { // 绑定验证码
			url = ApiUrls.BIND_CELLPHONE;
			if (Utils.isPhoneNumber(cellPhoneEdit.getText().toString())) {
				params.put("bindtoken", mbindToken);
				params.put("cellphone", cellPhoneEdit.getText().toString());
				params.put("isCheck", 0);
				ApiRequest sender = new ApiRequest(
						BindPhoneActivity.this,
						url,
						ParamEncoder.encode(BindPhoneActivity.this, params),
						new TypeWrapper(EmptyEntity.class));
				new RequestSender().send(this,
	                            false,
						sender,
						new NewPhoneCaptchaCallback(this));
			} else {
				CustomToast.makeText(
						this,
						R.string.msg_please_input_correct_phone_number,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Empty code input shows a hint toast and sends nothing. Otherwise each mode posts the captcha
	 * to the bind endpoint: mode 1 uses the stored number and isCheck 2, modes 0 and 2 use the
	 * typed number and isCheck 1, and mode 2 also sends the token. For example, mode 0 with code
	 * "1234" sends cellphone, captcha=1234 and isCheck=1, and the response is parsed as
	 * BindPhoneEntity.
	 */
	private void verifyAuthCode(final int type, final String bindToken,
								final String cellPhone) {

		String authCode = authCodeEdit.getText().toString();
		if (authCode == null || authCode.equals("")) {
			CustomToast
					.makeText(this, R.string.auth_code_hint,
							Toast.LENGTH_SHORT)
					.show();

		} else {
			final HashMap<String, Object> params = new HashMap<String, Object>();
			String url;
			if (type == 1) { // 验证解绑验证码
				params.put("captcha", authCode);
				url = ApiUrls.BIND_CELLPHONE;
				params.put("cellphone", cellPhone);
				params.put("isCheck", 2);
				ApiRequest sender = new ApiRequest(
						BindPhoneActivity.this,
						url,
						ParamEncoder.encode(BindPhoneActivity.this, params),
						new TypeWrapper(BindPhoneEntity.class));
				new RequestSender().send(this,
						false,
						sender,
						new UnbindVerifyCallback(this));
			} else if (type == 0) { // 验证绑定验证码
				params.put("captcha", authCode);
				url = ApiUrls.BIND_CELLPHONE;
				params.put("cellphone", cellPhoneEdit.getText().toString());
				params.put("isCheck", 1);
				ApiRequest sender = new ApiRequest(
						BindPhoneActivity.this,
						url,
						ParamEncoder.encode(BindPhoneActivity.this, params),
						new TypeWrapper(BindPhoneEntity.class));
				new RequestSender().send(this,
						false,
						sender,
						new BindVerifyCallback(this));
			} else if (type == 2) { // 验证绑定新手机号 的验证码
				params.put("captcha", authCode);
				params.put("bindtoken", bindToken);
				url = ApiUrls.BIND_CELLPHONE;
				params.put("cellphone", cellPhoneEdit.getText().toString());
				params.put("isCheck", 1);
				ApiRequest sender = new ApiRequest(
						BindPhoneActivity.this,
						url,
						ParamEncoder.encode(BindPhoneActivity.this, params),
						new TypeWrapper(BindPhoneEntity.class));
				new RequestSender().send(this,
						false,
						sender,
						new NewPhoneVerifyCallback(this));
			}
		}
	}

	/**
	 * Modes 0 and 2 show a non-cancelable success dialog whose single button is handled by a
	 * callback specific to that mode. Mode 1 hands the token to restartForNewPhone instead. User
	 * info is refreshed afterwards in every case, including an unknown type.
	 */
	final void handleBindResult(int type, String bindToken) {

		if (type == 0) {
			new MaterialDialog.Builder(this)
					.cancelable(false)
					.content(getString(R.string.msg_bind_phone_success))
					.positiveText(getString(R.string.label_bind_phone_success_positive_button))
					.positiveColorRes(R.color.color_blue_009688)
					.callback(new BindSuccessDialogCallback(this))
					.show();
		} else if (type == 1) {
			restartForNewPhone(bindToken);
		} else if (type == 2) {
			new MaterialDialog.Builder(this)
					.cancelable(false)
					.content(getString(R.string.msg_bind_phone_success))
					.positiveText(getString(R.string.label_bind_phone_success_positive_button))
					.positiveColorRes(R.color.color_blue_009688)
					.callback(new NewPhoneSuccessDialogCallback(this))
					.show();
		}

		Utils.refreshUserInfo();
	}

	/**
	 * The new instance starts in mode 2 with an empty number and the returned token; finishing
	 * this one keeps back navigation from returning to the unbind screen.
	 */
	private void restartForNewPhone(String bindToken) {

		Intent intent = new Intent(this, BindPhoneActivity.class);
		intent.putExtra("bindToken", bindToken);
		intent.putExtra("cellPhone", "");
		intent.putExtra("typePhoneBind", 2);
		startActivity(intent);
		finish();
	}

	final void showProgress() {

		// Dismissing first means a repeated call replaces the old dialog rather than leaving it on
		// screen without a reference.
		dismissProgress();
		progressDialog = new LoadingDialog(this);
		progressDialog.show();
	}

	final void dismissProgress() {

		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		// The field is cleared even when the dialog was already hidden, so the next showProgress
		// always builds a fresh one.
		progressDialog = null;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void afterTextChanged(Editable s) {

		// Any text enables the button; deleting back to an empty field disables it again.
		updateNextButton(s.length() > 0);
	}

	private void updateNextButton(boolean enable) {

		if (enable) {
			nextStepButton.setEnabled(true);
			nextStepButton
					.setBackgroundResource(R.drawable.shape_button_enable_selector);
		} else {
			nextStepButton.setEnabled(false);
			nextStepButton
					.setBackgroundResource(R.drawable.shape_button_style_disabled);
		}
	}


	@Override
	public void uncaughtException(Thread t, Throwable e) {

		// Any throwable delivered to this handler is passed to Constant.handleUncaughtException
		// with this activity as the context.
		Constant.handleUncaughtException(this, e);
	}

	@Override
	public void onStop() {

		super.onStop();
	}

	@Override
	protected void onDestroy() {

		// Stops the countdown started in onCreate and removes the activity from the application
		// list it joined there.
		countdownHelper.stop();
		BaseApplication.getInstance().removeActivity(this);
		super.onDestroy();

	}

	@Override
	protected void onResume() {

		super.onResume();
		// Resume and pause report the same event id that onCreate uses.
		TrackUtils.trackOnResume("39");
	}

	@Override
	protected void onPause() {

		super.onPause();
		TrackUtils.trackOnPause("39");
	}

}
