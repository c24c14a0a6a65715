/*
 * Asks for a phone number and agreement to a protocol, then requests a registration captcha for
 * that number and opens AuthCodeActivity. The register button is enabled only while both the
 * agreement flag and the phone check passed to setActionEnabled are true. The protocol toggle
 * calls setActionEnabled, and PhoneTextWatcher is also handed this activity. isRequesting blocks
 * repeat taps, and requestCaptcha passes the number to CaptchaCallback. gotoAuthCode opens the
 * next step and finishes this screen.
 */
package com.calmebex.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calmebex.market.R;
import com.calmebex.market.application.BaseApplication;
import com.calmebex.market.track.olds.TrackObject;
import com.calmebex.market.track.olds.TrackUtils;
import com.calmebex.market.unused.helper.AccountHelper;
import com.calmebex.market.utils.NetworkUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.ViewSetupUtils;
import com.calmebex.market.view.ClearEditText;
import com.wellavia.net.RequestManager;
import com.wellavia.datamodel.valuebean.request.captcha.AuthCodeRequest;
import com.wellavia.datamodel.valuebean.type.main.GetCaptchaActionType;

/**
 * 注册流程(1.输入手机号码 2.获取手机验证码)
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleView;
	private TextView backView;
	private TextView registerButton;
	private ClearEditText phoneEdit;
	private ImageView agreeIconView;
	private TextView agreeLabelView;

	private com.lidroid.xutils.BitmapUtils bitmapUtils;

	private final String TAG = RegisterActivity.class.getName();

	/**
	 * Starts true, so at first only the phone number gates the button; toggled by the protocol
	 * icon.
	 */
	private boolean agreeProtocol = true;
	/**
	 * Set before a captcha request starts; within this class it is cleared only on the no-network
	 * path.
	 */
	boolean isRequesting = false;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		pageId = "31";
		setContentView(R.layout.register_layout);
		bitmapUtils = Utils.createBitmapUtils(this, TAG);

		// Registered with the application's activity list and removed again in onDestroy.
		BaseApplication.getInstance().addActivity(this);

		ViewSetupUtils.setup((ViewGroup) findViewById(R.id.root), this);
		titleView = (TextView) this.findViewById(R.id.title);
		titleView.setText(R.string.register);

		backView = (TextView) this.findViewById(R.id.back);
		backView.setOnClickListener(this);

		registerButton = (TextView) this.findViewById(R.id.register_action);
		registerButton.setOnClickListener(this);
		// Stays disabled until setActionEnabled sees a valid number with agreement.
		registerButton.setEnabled(false);

		phoneEdit = (ClearEditText) this.findViewById(R.id.phone_number);

		phoneEdit.setOnTextWatcher(new PhoneTextWatcher(this));

		agreeIconView = (ImageView) this.findViewById(R.id.agree_protocol);
		agreeIconView.setOnClickListener(this);
		agreeLabelView = (TextView) this
				.findViewById(R.id.agree_protocol_label);
		agreeLabelView.setOnClickListener(this);

		TrackObject trackObject = new TrackObject();
		trackObject.setEventID("36");
		TrackUtils.trackOnCreate(trackObject);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Both the agreement flag and the caller's check must hold; either one false disables the
	 * button.
	 */
	final void setActionEnabled(boolean enabled) {
		if (agreeProtocol && enabled) {
			registerButton.setEnabled(true);
		} else {
			registerButton.setEnabled(false);
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back:
			back();
			break;
		case R.id.agree_protocol_label: {
			Intent intent = new Intent(this, NormalWebActivity.class);
			intent.putExtra("Type", 2);
			startActivity(intent);
		}
			break;
		case R.id.agree_protocol:
			if (agreeProtocol) {
				agreeIconView.setImageResource(R.drawable.check_normal);
				agreeProtocol = false;
			} else {
				agreeIconView.setImageResource(R.drawable.protocol_checked);
				agreeProtocol = true;
			}
			// Rechecks the current text, so ticking the box again re-enables the button when the
			// number is already valid.
			setActionEnabled(Utils.isPhoneNumber(phoneEdit
					.getText().toString()));
			break;
		case R.id.register_action: {
			// Ignores taps while a request is in progress.
			if(!isRequesting){
				isRequesting = true;
				requestCaptcha(phoneEdit.getText().toString());
			}

		}
			break;
		}

	}

	/**
	 * Finishes after starting the code screen, so back from there does not return to this form.
	 */
	final void gotoAuthCode(String phone) {
		Intent intent = new Intent(this, AuthCodeActivity.class);
		intent.putExtra("UserName", phone);
		intent.putExtra("Type", 0);
		startActivity(intent);
		finish();
	}

	private void requestCaptcha(String mobile) {
		// With no network, shows a toast and clears isRequesting so the user can tap again.
		if (!NetworkUtils.isNetworkAvailable(RegisterActivity.this)) {
			Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT).show();
			isRequesting = false;
			return;
		}
		GetCaptchaActionType actionType = GetCaptchaActionType.REGISTER;
		AccountHelper.showProgress(this);
		AuthCodeRequest authCodeRequest = new AuthCodeRequest(actionType,
				null, mobile);
		RequestManager.getInstance().execute(authCodeRequest, new CaptchaCallback(this,
				mobile));
	}

	@Override
	protected void onDestroy() {
		// Releases the bitmap cache and leaves the application's activity list before the
		// superclass teardown.
		Utils.releaseBitmapUtils(bitmapUtils);
		bitmapUtils = null;
		BaseApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		TrackUtils.trackOnResume("36");
	}

	@Override
	public void onPause() {
		super.onPause();
		
		TrackUtils.trackOnPause("36");
	}
}
