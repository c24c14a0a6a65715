/*
 * Logs in with a phone number and an SMS code, handing both to
 * LoginActivity.loginWithPhoneCaptcha. The phone field is prefilled with a masked number while the
 * phone field of the class keeps the full value. A key listener, a touch listener and PhoneWatcher
 * together clear or replace the masked text once the user starts editing. The get-code button
 * requests an SMS and then runs a 60-second countdown through CountdownManager, and the counting
 * flag blocks a new request until the countdown ends or the request fails. The agreement text and
 * its link are fetched from the server when the view is set up.
 */
package com.rt.market.fresh.account.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.rt.market.fresh.account.activity.LoginActivity;
import com.rt.market.fresh.account.api.CaptchaApi;
import com.rt.market.fresh.account.bean.LoginRegisterProtocolBean;
import com.rt.market.fresh.account.bean.SmsCaptchaBean;
import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.application.AppConfig2;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.application.ImageLoader;
import com.rt.market.fresh.base.BaseFragment;
import com.rt.market.fresh.common.activity.FMWebActivity;
import com.rt.market.fresh.common.view.ClearEditText;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import java.lang.reflect.Field;

import lib.core.request.SimpleHttpListener;
import lib.core.util.AppContext;
import lib.core.util.CountdownManager;
import lib.core.util.CountdownTask;
import lib.core.util.StringUtils2;
import lib.core.util.ToastUtil;
import lib.res.R;

/**手机验证码登录
 * */
public class LoginPhoneFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Also the base of the countdown task key, TAG + "time".
     */
    private static final String TAG = LoginPhoneFragment.class.getName();

    public ClearEditText phoneEdit;
    public TextView getCodeButton;
    public ClearEditText codeEdit;
    public TextView protocolText;
    public TextView loginButton;

    /**
     * The full number used for requests and login; the field may show a masked form of it instead.
     */
    private String phone = "";
    private String smsCode = "";

    private CountdownTask countdownTimer;
    private CountdownManager timerManager;
    /**
     * True from a get-code tap until the countdown reaches zero or the request fails.
     */
    private boolean counting = false;

    /**
     * Set by the touch listener and consumed by PhoneWatcher the next time the text changes while
     * masked.
     */
    private boolean phoneTouched = false;

    /**
     * Empty until loadProtocol succeeds; passed as the "URL" extra when the agreement text is
     * tapped.
     */
    private String agreementUrl = "";

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        initView();
    }

    @Override
    protected boolean isLoaded(){
        return false;
    }

    private void initView(){
        phoneEdit = (ClearEditText)contentView.findViewById(R.id.edt_login_phone);
        getCodeButton = (TextView)contentView.findViewById(R.id.tv_login_get_sscode);
        codeEdit = (ClearEditText)contentView.findViewById(R.id.edt_login_sscode);
        protocolText = (TextView) contentView.findViewById(R.id.tv_login_protocol);
        loginButton = (TextView)contentView.findViewById(R.id.tv_login);

        loginButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);

        phoneEdit.setOnTextWatcher(new PhoneWatcher());
        // The activity's regPhone wins; otherwise getInitialPhone supplies a session number or "".
        // The field shows the masked form while phone keeps the full value.
        if (!StringUtils2.isEmpty(((LoginActivity)getActivity()).regPhone)) {
        	phone = ((LoginActivity)getActivity()).regPhone;
        } else {
        	phone = getInitialPhone();
        }
        phoneEdit.setText(StringUtils2.maskPhone(phone));
        
		// Any key event while the text contains '*' empties the field, so typing into a masked
		// number starts from blank. Returning false lets the key be handled normally.
		phoneEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				String str = phoneEdit.getText().toString();
				if (!StringUtils2.isEmpty(str) && str.contains("*")) {
					phoneEdit.setText("");
				}
				return false;
			}
		});
		
        // count counts every motion event, not every tap. phoneTouched is set only when count is
        // exactly 2, and later touches never set it again.
        phoneEdit.setOnTouchListener(new View.OnTouchListener() {
        	int count = 0;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	count++;
				if (count == 2) {
					phoneTouched = true;
				}
                return false;
            }
        });
        phoneTouched = false;

        codeEdit.setOnTextWatcher(new SscodeWatcher());
        protocolText.setOnClickListener(this);
        timerManager = CountdownManager.getInstance();
        loadProtocol();
    }

    @Override
    protected void loadData() {
        super.loadData();
    }

    private void startCountdown() {
        // 60000 is the total time. Each tick passes the remaining time: 59500 shows "59" plus the
        // suffix text, and anything under 1000 gives 0 and resets the button.
        countdownTimer = timerManager.addTask(TAG + "time", 60000L);
        countdownTimer.setTimeListener(new CountdownTask.TimeListener() {
            @Override
            public void onTimeChanged(long time) {
                if (time / 1000 == 0) {
                    resetCountdown();
                    return;
                } else {
                    counting = true;
                    long timeText = time / 1000;
                    String text = String.format("%d%s", timeText, getResources().getString(R.string.login_refresh_auth_sscode));
                    getCodeButton.setText(text);
                    getCodeButton.setTextColor(getResources().getColor(R.color.color_light_grey));
                }

            }
        });
        countdownTimer.resume();
    }
    
    private void resetCountdown() {
    	counting = false;
    	getCodeButton.setText(R.string.login_btn_get_captcha);
    	getCodeButton.setTextColor(getResources().getColor(R.color.color_main));
    }
    

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_login_phone;
    }

    public static LoginPhoneFragment newInstance() {
        LoginPhoneFragment fragment = new LoginPhoneFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onDetach() {
		try {
			// Clears the support Fragment's private mChildFragmentManager by reflection before the
			// normal detach. If the field does not exist or cannot be set, detaching throws a
			// RuntimeException.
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
    public void onDestroy() {
        super.onDestroy();
		// Removing the task stops ticks from reaching this fragment's views after destruction.
		if (!StringUtils2.isNull(timerManager) && !StringUtils2.isNull(countdownTimer)) {
			timerManager.removeTask(countdownTimer);
		}
		AppContext.getInstance().hideKeyboard(getActivity());
	}

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Uses the stored phone and smsCode, not the field text, and does no checking here.
        if (id == R.id.tv_login) {
            ((LoginActivity)getActivity()).loginWithPhoneCaptcha(phone, smsCode);
        } else if (id == R.id.tv_login_get_sscode) {
            // Only the field text is checked, and only for emptiness; the request is sent with
            // phone, which differs from the text while it is masked.
            String phoneStr = phoneEdit.getText().toString().trim();
            if (StringUtils2.isEmpty(phoneStr)) {
                ToastUtil.showLongToast(getResources().getString(R.string.login_please_input_right_tel));
                phoneEdit.requestFocus();
            } else {
                if (counting) {
                	ToastUtil.showLongToast(getResources().getString(R.string.sms_code_ver_toast));
                } else {
                	// Set before the request goes out, so repeat taps while it is in flight only
                	// show a toast; a failure clears it again.
                	counting = true;
                	requestSmsCode(phone);
                }
            }
        } else if (id == R.id.tv_login_protocol) {  // 跳转到协议页
            Intent intent = new Intent(getActivity(), FMWebActivity.class);
            intent.putExtra("URL", agreementUrl);
            startActivity(intent);
        }
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Enabled only when both fields are non-empty; the text is not trimmed, so spaces count as
     * content.
     */
    private void updateSubmitState() {
        final String phoneStr = phoneEdit.getText().toString();
        final String codeStr = codeEdit.getText().toString();
        boolean enable = true;
        if (StringUtils2.isEmpty(phoneStr) || StringUtils2.isEmpty(codeStr)) {
            enable = false;
        }
        loginButton.setEnabled(enable);
    }

    /**
     * Takes this.phone first and then the session phone. Any value that fails isPhoneNumber
     * becomes "".
     */
    private String getInitialPhone() {
        String phone;
        if (!StringUtils2.isEmpty(this.phone)) {
            phone = this.phone;
        } else {
            phone = AppSession.getInstance().getPhone();
        }
        if (!StringUtils2.isPhoneNumber(phone)) {
            phone = "";
        }
        return phone;
    }

    /**
     * beforeTextChanged saves the edit start and the inserted length ("after") so afterTextChanged
     * can cut out just what the user typed.
     */
    private class PhoneWatcher implements ClearEditText.TextChangeListener {

        private int start = 0;
        private int count = 0;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            this.start = start;
            this.count = after;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSubmitState();
            
    		String phoneString = phoneEdit.getText().toString().trim();
    		// Text without '*' is taken as the real number and copied into phone.
    		if (!phoneString.contains("*")) {
    			phone = phoneEdit.getText().toString().trim();
    		} else {
    			// Masked text after a touch: the part past phone's length is taken as new input.
    			// For example, if phone has 11 characters and typing "5" at the end makes the
    			// field 12, the suffix is "5", so the field becomes "5". That setText runs this
    			// watcher again, and since "5" has no '*', phone becomes "5".
    			if (phoneTouched) {
            		String temp = phoneEdit.getText().toString().trim();
            		String phoneStr = "";
            		if (phone.length() < temp.length()) {
            			phoneStr = temp.substring(phone.length());
            		}
            		if (phoneStr.trim().contains("*")) {
            			phoneEdit.setText("");
            		} else if (!StringUtils2.isEmpty(phoneStr)) {
	    				String text = temp.substring(start, start + count);
	    				phoneEdit.setText(text);
	    				phoneEdit.setSelection(phoneStr.length());
            		} 
            		// Consumed after one masked edit; because the touch counter never hits 2
            		// again, later masked edits are not handled here.
            		phoneTouched = false;
            	} 		
    		}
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
            updateSubmitState();
            // Stored after the button check; updateSubmitState reads the field text directly, so
            // the order does not matter.
            smsCode = s.toString();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible logs a page view unless the app is built in; becoming hidden closes the
        // keyboard.
        if (isVisibleToUser) {
        	if (!AppConfig2.getInstance().isBuiltIn()) {
	        	Track track = new Track();
	        	track.setTrack_type("1").setPage_id("29").setPage_col("100137").setCol_position("1");
	        	TrackReporter.send(track);
        	}
        } else {
        	AppContext.getInstance().hideKeyboard(getActivity());
        }
    }

    /**
     * Each success on an open page starts a fresh 60 s countdown. A failure shows any server message and resets
     * the button.
     */
    private void requestSmsCode(String phone) {
        SimpleHttpListener callback = new SimpleHttpListener<SmsCaptchaBean>(){
            @Override
            public void onSucceed(int what, SmsCaptchaBean result) {
                super.onSucceed(what, result);
                // A page closed before the answer has no button left to count down on.
                if (isAdded()) {
                    startCountdown();
                }
            }

            @Override
            public void onFailed(int what, int status, String error) {
                super.onFailed(what, status, error);
                if (!StringUtils2.isEmpty(error)) {
                    ToastUtil.showLongToast(error);
                }
                resetCountdown();
            }
        };
        // The phone passed in is sent as is; the callback starts or resets the countdown.
        CaptchaApi.getInstance().getSmsCaptcha(phone, 1, callback);
    }

    private void loadProtocol() {
        SimpleHttpListener callback = new SimpleHttpListener<LoginRegisterProtocolBean>() {
            @Override
            public void onSucceed(int what, LoginRegisterProtocolBean result) {
                super.onSucceed(what, result);
                if (!StringUtils2.isNull(result)) {
                    // loginMsg is rendered as HTML, and its agreementUrl is kept for the agreement
                    // tap.
                    protocolText.setText(Html.fromHtml(result.loginMsg));
                    agreementUrl = result.agreementUrl;
                }
            }

            @Override
            public void onFailed(int what, int status, String error) {
                super.onFailed(what, status, error);
                if (!StringUtils2.isEmpty(error)) {
                    ToastUtil.showLongToast(error);
                }
            }
        };
        // The response is parsed as LoginRegisterProtocolBean and delivered to the callback above.
        ImageLoader.ImageLoadRequest request = new ImageLoader.ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.loginRegistMsg);
        request.setResponseClass(LoginRegisterProtocolBean.class);
        request.setListener(callback);
        request.build().execute();
    }
}
