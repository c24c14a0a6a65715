/*
 * Finishes a third-party binding by having the user log in to the account for a phone number that
 * BindThirdPhoneActvity routed here. start packs the open type, open id, union id and phone number
 * into the Intent, and readIntentExtras copies them back into fields. initView hosts
 * LoginPwdFragment. loginWithPassword, the AccountCallback entry point, forwards the credentials
 * to submitBind, which posts them with the stored ids to the bind endpoint. A UserInfoBean on
 * success opens BindThirdSuccessActivity, while some failure codes open a blacklist dialog or are
 * handed back to the fragment.
 */
package com.rt.market.fresh.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rt.market.fresh.account.AccountCallback;
import com.rt.market.fresh.account.bean.UserInfoBean;
import com.rt.market.fresh.account.fragment.LoginPwdFragment;
import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.application.ImageLoader;
import com.rt.market.fresh.base.BaseActivity;

import lib.core.bean.TitleBar;
import lib.core.request.SimpleHttpListener;
import lib.core.util.AppContext;
import lib.core.util.StringUtils2;
import lib.core.util.ToastUtil;
import lib.res.R;

/**
 * Binds a third-party account to an existing account by password login. It hosts LoginPwdFragment
 * and receives the entered credentials through loginWithPassword.
 */
public class BindThirdLoginActivity extends BaseActivity implements AccountCallback {
	/**
	 * Response codes that handleFailure passes to the fragment, together with the UserInfoBean,
	 * instead of handling them here.
	 */
	public static final int ERROR_CODE_LOGIN_PIC = 9003;
	public static final int ERROR_CODE_LOGIN_WARN_REMOTE = 9004;

	/**
	 * start writes each extra and readIntentExtras reads it under these keys, so both must keep
	 * these exact strings, mixed case included.
	 */
	private static final String OPEN_TYPE_KEY = "EXTRA_WEIXIN_OR_QQ";
	private static final String OPEN_ID_KEY = "EXTRA_OPEN_ID";
	private static final String UNION_ID_KEY = "ExTRA_UNION_ID";
	private static final String PHONE_NUM_KEY = "ExTRA_PHONE_NUM";
	private int openType;
	private String openId;
	private String unionId;
	private String phoneNum;

	private LoginPwdFragment thirdLoginFragment;

	public static void start(Activity activity, int openType, String phoneNum, String openId, String unionId) {
		Intent intent = new Intent(activity, BindThirdLoginActivity.class);
		intent.putExtra(OPEN_TYPE_KEY, openType);
		intent.putExtra(OPEN_ID_KEY, openId);
		intent.putExtra(UNION_ID_KEY, unionId);
		intent.putExtra(PHONE_NUM_KEY, phoneNum);
		activity.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_bind_third_login;
	}

	@Override
	protected void readIntentExtras(Bundle savedInstanceState, Intent intent) {
		super.readIntentExtras(savedInstanceState, intent);
		if (intent != null) {
			// A missing open type defaults to 9; if the Intent itself is null, all four fields
			// keep their defaults of 0 and null.
			openType = intent.getIntExtra(OPEN_TYPE_KEY, 9);
			openId = intent.getStringExtra(OPEN_ID_KEY);
			unionId = intent.getStringExtra(UNION_ID_KEY);
			phoneNum = intent.getStringExtra(PHONE_NUM_KEY);
		}
	}

	@Override
	protected void setupTitleBar(TitleBar titleBar) {
		super.setupTitleBar(titleBar);

		titleBar.setTitle(R.string.bind_third_register_title);
	}

	@Override
	protected void initView() {
		super.initView();

		thirdLoginFragment = LoginPwdFragment.newInstance();
		// replace, not add, leaves only this fragment in the container; the reference is kept so
		// handleFailure can hand error codes back to it.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, thirdLoginFragment).commit();
	}

	@Override
	public void loginWithPassword(String username, String password, String passwordCaptcha, String locationCaptcha) {
		// 短信登录验证码传空
		submitBind(username, password, "", passwordCaptcha, locationCaptcha);
	}

	@Override
	protected void back() {
		// Leaving needs confirmation. Only the positive button leaves, by calling
		// BindThirdLoginActivity.super.back(), because a plain back() would reach this override
		// and show the dialog again.
		new MaterialDialog.Builder(this).content(R.string.bind_third_register_backdlg_content).negativeText(R.string.bind_third_register_backdlg_neg)
				.positiveText(R.string.bind_third_register_backdlg_pos)
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						super.onPositive(dialog);
						// 确定
						BindThirdLoginActivity.super.back();
					}

					@Override
					public void onNegative(MaterialDialog dialog) {
						super.onNegative(dialog);
					}
				}).show();
	}

	/**
	 * 提交绑定
	 */
	private void submitBind(String username, String password, String phoneLoginCaptcha, String passwordCaptcha, String locationCaptcha) {
		// The ids, credentials and captchas go into one map with the client id from AppSession;
		// the phone-login captcha is always empty here because loginWithPassword is its only
		// caller.
		android.support.v4.util.ArrayMap<String, Object> params = new android.support.v4.util.ArrayMap<>();
		params.put("openType", openType);
		params.put("openId", openId);
		params.put("unionId", unionId);
		params.put("username", username);
		params.put("password", password);
		params.put("phoneLoginCaptcha", phoneLoginCaptcha);
		params.put("passwordCaptcha", passwordCaptcha);
		params.put("locationCaptcha", locationCaptcha);
		params.put("cid", AppSession.getInstance().getClientId());

		ImageLoader.ImageLoadRequest request = new ImageLoader.ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.thirdLoginBind);
		request.setParams(params);
		request.setResponseClass(UserInfoBean.class);
		request.setListener(new SimpleHttpListener() {

			@Override
			public void onFailed(int what, int responseCode, String failedMsg, Object object) {
				handleFailure(what, responseCode, failedMsg, (UserInfoBean) object);
			}

			@Override
			public void onSucceed(int what, Object object) {
				handleSuccess(what, (UserInfoBean) object);
			}

			// Runs the listener's own onSucceed before navigating; a null response leaves the user
			// on this screen with no message.
			public void handleSuccess(int what, UserInfoBean response) {
				super.onSucceed(what, response);
				if (response != null) {
					BindThirdSuccessActivity.start(BindThirdLoginActivity.this, openType, response);
				}
			}

			public void handleFailure(int what, int responseCode, String failedMsg, UserInfoBean response) {
				// A non-empty server message is toasted first, so the branches below run in
				// addition to the toast.
				if (!StringUtils2.isEmpty(failedMsg)) {
					ToastUtil.showLongToast(failedMsg);
				}
				// 9006 opens the blacklist dialog, and 9003 or 9004 go to the fragment with the
				// possibly null response; any other code ends after the toast.
				if (responseCode == 9006) {
					// 黑名单弹窗
					showBlacklistDialog();
				} else if (responseCode == ERROR_CODE_LOGIN_PIC || responseCode == ERROR_CODE_LOGIN_WARN_REMOTE) {
					if (thirdLoginFragment != null) {
						thirdLoginFragment.onUserInfoResult(what, responseCode, response);
					}
				}
			}
		});
		request.build().execute();
	}

	/**
	 * 显示黑名单弹窗
	 */
	public void showBlacklistDialog() {
		new MaterialDialog.Builder(this).title(getString(R.string.hint))
				.content(getResources().getString(R.string.login_dialog_blacklist_content)).positiveText(getString(R.string.link_customer))
				.negativeText(getString(R.string.cancel)).callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						// The positive button dials the number in the customer_telephone string
						// through AppContext.
						AppContext.getInstance().callPhone(BindThirdLoginActivity.this, getString(R.string.customer_telephone));
					}

					@Override
					public void onNegative(MaterialDialog dialog) {
						dialog.dismiss();
					}
				}).show();
	}

}
