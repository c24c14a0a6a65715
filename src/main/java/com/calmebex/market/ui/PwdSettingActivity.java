/*
 * Collects a password in one of two flows, chosen by the "Type" extra: registration when it is 0,
 * and password reset for any other value. Both use the "AuthCode" captcha and "UserName" passed in
 * from an earlier step. The confirm button calls submitRegistration or submitNewPassword. Each one
 * checks the network, validates the password with Utils.checkPassword, and sends an encoded
 * request; an anonymous ResponseCallback handles the result. The activity registers itself with
 * BaseApplication, and back or the back button calls BaseApplication.exit instead of finishing
 * only this screen.
 */
package com.calmebex.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calmebex.market.R;
import com.calmebex.market.application.BaseApplication;
import com.calmebex.market.network.ApiRequest;
import com.calmebex.market.network.ApiUrls;
import com.calmebex.market.network.ParamEncoder;
import com.calmebex.market.network.RequestSender;
import com.calmebex.market.network.ResponseCallback;
import com.calmebex.market.parser.TypeWrapper;
import com.calmebex.market.track.olds.TrackObject;
import com.calmebex.market.track.olds.TrackUtils;
import com.calmebex.market.utils.Constant;
import com.calmebex.market.utils.NetworkUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.ViewSetupUtils;
import com.calmebex.market.view.ClearEditText;
import com.calmebex.market.view.LoadingDialog;
import com.calmebex.market.view.PromptDialog;
import com.wellavia.datamodel.valuebean.bean.EmptyEntity;
import com.wellavia.datamodel.valuebean.bean.IEntity;
import com.wellavia.datamodel.valuebean.bean.LoginBean;
import com.togglebar.ToggleButton;

import java.util.HashMap;

/**
 * 密码相关设置activity
 */
public class PwdSettingActivity extends BaseActivity implements View.OnClickListener, Thread.UncaughtExceptionHandler{
	/**
	 * 0 selects registration. 1 also hides the protocol controls and relabels the screen. Any
	 * non-zero value submits a reset.
	 */
	private int flowType;
	/**
	 * Sent as "userType" on reset only when non-zero, and used to pick the dialog action after a
	 * registration error.
	 */
	private int userType;
	private TextView titleView;
	private TextView backButton;
	private TextView actionButton;
	private ToggleButton passwordToggle;
	ClearEditText passwordInput;
	private TextView confirmButton;
	private TextView agreeLabel;
	private ImageView agreeIcon;
	/**
	 * Captcha from the earlier verification step, sent as "captcha" in both flows.
	 */
	private String authCode = null;
	String userName = null;
	/**
	 * Starts true, so confirm works without touching the protocol checkbox; unchecking it disables
	 * confirm.
	 */
	private boolean protocolAgreed = true;
	private LoadingDialog loadingDialog;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.phone_register_layout);
	    // Paired with removeActivity in onDestroy, so BaseApplication.exit can close this screen.
	    BaseApplication.getInstance().addActivity(this);
	    ViewSetupUtils.setup((ViewGroup) findViewById(R.id.root), this);
	    flowType = getIntent().getIntExtra("Type",0);
	    userType = getIntent().getIntExtra("UserType", 0);
	    authCode = getIntent().getStringExtra("AuthCode");
	    userName = getIntent().getStringExtra("UserName");
	    backButton = (TextView)findViewById(R.id.back);
	    backButton.setOnClickListener(this);
	    actionButton = (TextView)findViewById(R.id.action);
	    actionButton.setVisibility(View.GONE);
	    titleView = (TextView)findViewById(R.id.title);
	    titleView.setText(R.string.register);
	    passwordToggle = (ToggleButton)findViewById(R.id.switch_password);
	    passwordToggle.setOnClickListener(this);
	    passwordToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged(){
			@Override
			public void onToggle(boolean on) {
				// Switches between visible and masked password input, then moves the cursor back
				// to the end of any typed text.
				if(on){
            		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            	}else{
            		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            	}
            	if(passwordInput.getText().length()>0)
            		passwordInput.setSelection(passwordInput.getText().length());
				
			}
	    });
	    agreeLabel = (TextView)findViewById(R.id.agree_protocol_label);
	    agreeLabel.setOnClickListener(this);
	    agreeIcon = (ImageView)findViewById(R.id.agree_protocol);
	    agreeIcon.setOnClickListener(this);
	    confirmButton = (TextView)findViewById(R.id.confirm);
	    confirmButton.setOnClickListener(this);
	    passwordInput = (ClearEditText)findViewById(R.id.password);
	    // The reset flow has no protocol to accept, so those controls hide and the title, button
	    // and hint change.
	    if(flowType==1){
	    	agreeIcon.setVisibility(View.GONE);
	 	    agreeLabel.setVisibility(View.GONE);
	 	    titleView.setText(R.string.forget_password);
	 	    confirmButton.setText(R.string.next_step);
	 	    passwordInput.setHint(R.string.input_new_password);
	    }
	    TrackObject track = new TrackObject();
	    track.setEventID("55");
	    TrackUtils.trackOnCreate(track);
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		TrackUtils.trackOnResume("55");
	}

	@Override
	public void onPause() {
		super.onPause();
		TrackUtils.trackOnPause("55");
	}

	@Override
    public void onBackPressed() {
		// Marks the navigation as a back event for tracking, then exits through BaseApplication
		// instead of returning to the previous screen.
		TrackUtils.isBack = true;
	    BaseApplication.getInstance().exit();
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			TrackUtils.isBack = true;
			BaseApplication.getInstance().exit();
			break;
		case R.id.switch_password:
			ToggleButton switchToggle = (ToggleButton)v;
			// A tap flips the switch itself, and the cursor is then put back at the end of the
			// text.
			switchToggle.toggle();
			if(passwordInput.getText().length()>0)
				passwordInput.setSelection(passwordInput.getText().length());
			break;
		case R.id.confirm:
			// Only 0 registers; every other flowType resets the password.
			if(flowType==0)
				submitRegistration();
			else
				submitNewPassword();
			break;
		case R.id.agree_protocol_label:
			Intent intent = new Intent(PwdSettingActivity.this, NormalWebActivity.class);
            intent.putExtra("Type", 2);
            startActivity(intent);
			break;
		case R.id.agree_protocol:
			// The checkbox flips protocolAgreed and enables or disables confirm to match, swapping
			// the button between the gray and red backgrounds.
			if(protocolAgreed){
				agreeIcon.setImageResource(R.drawable.check_normal);
				protocolAgreed = false;
				confirmButton.setEnabled(false);
				confirmButton.setBackgroundResource(R.drawable.round_corner_gray);
			}else{
				agreeIcon.setImageResource(R.drawable.protocol_checked);
				protocolAgreed = true;
				confirmButton.setEnabled(true);
				confirmButton.setBackgroundResource(R.drawable.round_corner_red);
			}
			break;
		default:
			break;
		}
		
	}

	/**
	 * checkPassword results 1 and 2 are rejected with a toast, and any other result is sent. On
	 * success the server message is shown and the screen moves to LoginActivity.
	 */
	private void submitNewPassword() {
		String password = passwordInput.getText().toString();
		// 先检查网络,再验证密码格式
		if(!NetworkUtils.isNetworkAvailable(this)){
			Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT).show();
		}else{
			if(Utils.checkPassword(password)==1||Utils.checkPassword(password)==2){
				Toast.makeText(this, R.string.input_password_error_toast, Toast.LENGTH_SHORT).show();
			}else{
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("username",userName);
				if(userType!=0)
					map.put("userType", userType);
				// No old password is sent; the reset goes through with the captcha and the new
				// password.
				map.put("password", "");
				map.put("newPassword", password);
				map.put("captcha",authCode);
				String param = ParamEncoder.encode(this, map);
				ApiRequest entity = new ApiRequest(this,
						ApiUrls.RESET_PASSWORD, param, new TypeWrapper(EmptyEntity.class ));
				RequestSender sender = new RequestSender();
				sender.send(this, true, entity, new ResponseCallback() {
					@Override
					public void onErrors(String message) {
						dismissLoading();
						Toast.makeText(PwdSettingActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponseSuccess(IEntity entity, String originalData, String msg) {
						dismissLoading();
						Toast.makeText(PwdSettingActivity.this, msg, Toast.LENGTH_SHORT).show();
						Utils.gotoActivity(PwdSettingActivity.this, LoginActivity.class,true);
					}

					@Override
					public void onResponseFal(IEntity entity, String originalData, String msg) {
						dismissLoading();
						Toast.makeText(PwdSettingActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void onResponseError(final IEntity entity, final String originalData, final String msg) {
						dismissLoading();
						// An auth-error state starts re-authorisation. Other states show the
						// message unless LoginBean.hasCorrectError accepts the code. A missing
						// entity always shows the message.
						if (entity != null) {
							String code = entity.getResponseState();
							if(EmptyEntity.hasAuthError(code)){
								// 重新授权
								EmptyEntity.toAuth(PwdSettingActivity.this, entity);
							}else if(!LoginBean.hasCorrectError(code))
								Toast.makeText(PwdSettingActivity.this, msg, Toast.LENGTH_SHORT).show();
						}else
							Toast.makeText(PwdSettingActivity.this, msg, Toast.LENGTH_SHORT).show();
					}

				});
			}
		}
	}
	
	/**
	 * Validates the same way as the reset. It sends the token, the UMENG_CHANNEL manifest
	 * meta-data value, the username, captcha, password and osType 1, and parses the reply as a
	 * LoginBean.
	 */
	private void submitRegistration() {
		String password = passwordInput.getText().toString();
		// 先检查网络,再验证密码格式是否正确
		if(!NetworkUtils.isNetworkAvailable(this)){
			Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT).show();
		}else{
			if(Utils.checkPassword(password)==1||Utils.checkPassword(password)==2){
				Toast.makeText(this, R.string.input_password_error_toast, Toast.LENGTH_SHORT).show();
			}else{
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("token", Utils.getToken(this));
				map.put("channel", Utils.getMetaValue(this, "UMENG_CHANNEL"));
				map.put("username",userName);
				map.put("captcha",authCode);
				map.put("password",password);
				map.put("osType",1);
				String param = ParamEncoder.encode(this, map);
				ApiRequest entity = new ApiRequest(this,
						ApiUrls.REGISTER, param, new TypeWrapper(LoginBean.class ));
				RequestSender sender = new RequestSender();
				sender.send(this, true, entity, new ResponseCallback() {
					@Override
					public void onErrors(String message) {
						dismissLoading();
						Toast.makeText(PwdSettingActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponseSuccess(IEntity entity, String originalData, String msg) {
						dismissLoading();
						((LoginBean)entity).save(PwdSettingActivity.this);
						Toast.makeText(PwdSettingActivity.this, R.string.welcome_to_calmebex, Toast.LENGTH_SHORT).show();
						((LoginBean)entity).toPersonInfoCompletion(PwdSettingActivity.this);
					}

					@Override
					public void onResponseFal(IEntity entity, String originalData, String msg) {
						dismissLoading();
						Toast.makeText(PwdSettingActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void onResponseError(final IEntity entity, final String originalData, final String msg) {
						dismissLoading();
						if (entity != null) {
							String code = entity.getResponseState();
							if(EmptyEntity.hasAuthError(code)){
								// 重新授权
								EmptyEntity.toAuth(PwdSettingActivity.this, entity);
							}else if(!LoginBean.hasCorrectError(code)){
								showConfirmDialog(userType,LoginBean.REGISTER_CHECK,msg);
							}else
								Toast.makeText(PwdSettingActivity.this, msg, Toast.LENGTH_SHORT).show();
						}else
							Toast.makeText(PwdSettingActivity.this, msg, Toast.LENGTH_SHORT).show();
					}

				});
			}
		}
	}
	
	final void showLoading() {
		// Any earlier dialog is closed first, so only one is shown.
		dismissLoading();
		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
	}

	final void dismissLoading() {
		// Dismisses only a dialog that is showing, but always drops the reference.
		if(loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog = null;
	}



	@Override
    public void uncaughtException(Thread thread, Throwable ex) {
		// Hands every uncaught exception to the shared handler.
		Constant.handleException(this, ex);
    }
	@Override
    protected void onDestroy() {
		// Unregisters from BaseApplication so exit no longer tracks this finished activity.
		BaseApplication.getInstance().removeActivity(this);
	    super.onDestroy();
    }
	
	/**
	 * Shows a dialog that cannot be cancelled, with the server message. LoginBean picks the action
	 * button's label and target activity from jumpType and btnType, and tapping it goes to that
	 * activity.
	 */
	final void showConfirmDialog(final int jumpType,final int btnType,String hintMsg) {
		PromptDialog dialog = new PromptDialog(this);
		dialog.show();
		dialog.setTitle(null);
		dialog.setContent(hintMsg);
		dialog.setCancelable(false);
		dialog.setConfirmButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		dialog.setActionButton(LoginBean.getQueryBtnName(jumpType,btnType), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.gotoActivity(PwdSettingActivity.this, LoginBean.getActivityName(jumpType, btnType), true);
			}
		});
	}
}
