/*
 * Shows a single-field screen where the user types a username to start a password reset. onCreate
 * wires the views and keeps the next-step button disabled at first; UsernameWatcher gets this
 * activity on each text change. Tapping next sends the typed name to the check-user API, and the
 * response goes to CheckUsernameCallback. openForgetPwdAuthCode then opens
 * ForgetPwdAuthCodeActivity with the user's details. showLoading and hideLoading share one
 * loadingDialog field, and the activity adds itself to BaseApplication in onCreate and removes
 * itself in onDestroy.
 */
package com.calmebex.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.calmebex.market.utils.EmptyUtils;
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
import com.calmebex.market.utils.NetworkUtils;
import com.calmebex.market.utils.ViewSetupUtils;
import com.calmebex.market.view.ClearEditText;
import com.calmebex.market.view.LoadingDialog;
import com.wellavia.datamodel.valuebean.bean.CheckUserByUsernameEntity;

import java.util.HashMap;

public class ResetPwdActivity extends BaseActivity implements
		View.OnClickListener,Thread.UncaughtExceptionHandler {	
	private LoadingDialog loadingDialog;
	private TextView titleView;
	private TextView backView;
	private TextView actionView;
	private Button nextStepButton;
	private ClearEditText usernameInput;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_pwd_layout);
		// Registers with the application-wide activity list; onDestroy removes it, so both calls
		// must stay paired.
		BaseApplication.getInstance().addActivity(this);
		ViewSetupUtils.setupViews((ViewGroup)findViewById(R.id.root), this);
		// pageId is inherited from BaseActivity and is set before any tracking or requests run.
		pageId = "33";
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getResources().getString(R.string.reset_pwd));
		backView = (TextView) findViewById(R.id.back);
		backView.setOnClickListener(this);
		actionView= (TextView) findViewById(R.id.action);
		// The shared title bar layout has an action view that this screen hides.
		actionView.setVisibility(View.GONE);
		nextStepButton = (Button) findViewById(R.id.next_step);
		nextStepButton.setOnClickListener(this);
		// The button starts disabled before any text is typed; setNextEnabled is package-visible
		// so other classes in this package, such as the watcher, can turn it on.
		setNextEnabled(false);
		usernameInput = (ClearEditText) findViewById(R.id.username);
		// The watcher holds this activity so it can reach members like setNextEnabled when the
		// text changes.
		usernameInput.setOnTextWatcher(new UsernameWatcher(this));	
		
		// The same event id is reported in onCreate, onResume and onPause, so all three lifecycle
		// events group under one id.
		TrackObject tObj = new TrackObject() ;
		tObj.setEventID("56") ;
		TrackUtils.trackOnCreate(tObj);
	}
	@Override
	protected void onResume()
	{
		super.onResume();
        TrackUtils.trackOnResume("56");
	}

    @Override
    public void onPause() {
        super.onPause();
        TrackUtils.trackOnPause("56");
    }
	
	/**
	 * Both branches just pass the flag through to setEnabled.
	 */
	final void setNextEnabled(boolean enabled){
		if (enabled){
			nextStepButton.setEnabled(true);
		}else {
			nextStepButton.setEnabled(false);
		}		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			back();			
			break;
		case R.id.next_step:
			// The raw text is sent with no trimming or empty check here, so an empty string still
			// reaches checkUsername.
			String userName = usernameInput.getText().toString();	
			checkUsername(userName);	
			break;		
		default:
			break;
		}
	}

	/**
	 * Every value is passed as a named extra for the next screen to read; "Type" is always 1 from
	 * this screen.
	 */
	final void openForgetPwdAuthCode(String userName,String userEmail,String userCellphone,int userType){
		Intent intent = new Intent(ResetPwdActivity.this,
				ForgetPwdAuthCodeActivity.class);
		intent.putExtra("UserName", userName);
		intent.putExtra("UserEmail", userEmail);
		intent.putExtra("UserCellphone", userCellphone);
		intent.putExtra("UserType", userType);
		intent.putExtra("Type",1);
		startActivity(intent);
	}
	/**
	 * With no network it only shows a toast and sends nothing. Otherwise it encodes osType and
	 * username into request params and sends them with CheckUsernameCallback, which gets the
	 * parsed CheckUserByUsernameEntity.
	 */
	private void checkUsername(String username) {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT).show();
		} else {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("osType", 1);
			params.put("username", username);
			ApiRequest apiRequest = new ApiRequest(this,
					ApiUrls.checkUserByUsername, ParamEncoder.encode(this, params), new TypeWrapper(
							CheckUserByUsernameEntity.class));
			RequestSender sender = new RequestSender();
			sender.send(this, true, apiRequest, new CheckUsernameCallback(this));
		}
	}	
	/**
	 * True when the entity has a non-empty email or a non-empty cellphone; false only when both
	 * are empty.
	 */
	private boolean hasContactInfo(CheckUserByUsernameEntity bean){
		return !EmptyUtils.isEmpty(bean.getUserEmail())||!EmptyUtils.isEmpty(bean.getUserCellphone());
	}
	final void showLoading() {
		// Dismissing any earlier dialog first keeps at most one loading dialog on screen.
		hideLoading();
		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
	}

	final void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// The field is cleared even if the dialog was not showing, so the next showLoading always
		// builds a new dialog.
		loadingDialog = null;
	}
	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		// Passes any uncaught throwable to the app's shared crash handler together with this
		// activity.
		Constant.handleCrash(this, e);
	}

	@Override
    protected void onDestroy() {
        BaseApplication.getInstance().removeActivity(this);
		super.onDestroy();
    }
}
