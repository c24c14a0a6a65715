/*
 * Profile screen for the logged-in member that shows the avatar, id, nickname, gender, bound phone
 * and password states. Each row routes to the screen that edits it. On each resume it checks the
 * network and then either requests member info or, if the user is not logged in, returns a result
 * and finishes. Responses reach onSuccess keyed by request code: account info fills the views
 * through fillAccountInfo, and a gender update triggers a fresh info request. A broadcast on
 * BIND_RESULT_ACTION makes the screen show the locally clipped avatar.
 */
package com.calmebex.market.account.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.app.ResourceUtils;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiveIble;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.account.api.AccountApi;
import com.calmebex.market.account.bean.AccountInfoBean;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.activity.BindPhoneActivity;
import com.calmebex.market.common.activity.BindPhoneNewActivity;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.order.activity.AddressBookBaseActivity;
import com.calmebex.market.order.activity.ManageAddressBookActivity;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.DialogHelper;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.FNNavigationBar;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户信息界面
 */
public class PersonalActivity extends FNBaseActivity implements View.OnClickListener, ExNetIble, ExReceiveIble {

	/**
	 * Request codes passed to request and echoed back in onInitNet and onSuccess to tell the two
	 * calls apart.
	 */
	private static final int REQUEST_ACCOUNT_INFO = 1;
	private static final int REQUEST_UPDATE_INFO = 2;
	private int flag = 0;
	public static final String TAG = PersonalActivity.class.getName();
	/**
	 * Action built from the class name. launch sends it, and onInitReceive and onReceive listen
	 * for it.
	 */
	public static final String BIND_RESULT_ACTION = TAG + "bind_result";

	@ViewInject(R.id.back)
	private TextView backView;

	@ViewInject(R.id.title)
	private TextView titleView;

	@ViewInject(R.id.tv_login_password_change)
	private TextView changePasswordView;

	@ViewInject(R.id.rl_invoice_manage)
	private View invoiceManageLayout;

	@ViewInject(R.id.search)
	private ImageView searchView;

	@ViewInject(R.id.rl_photo)
	private View photoLayout;

	@ViewInject(R.id.img_photo)
	private SimpleDraweeView photoView;

	@ViewInject(R.id.tv_user_id)
	private TextView userIdView;

	@ViewInject(R.id.rl_name)
	private View nameLayout;

	@ViewInject(R.id.tv_nickname)
	private TextView nicknameView;

	@ViewInject(R.id.rl_gender)
	private View genderLayout;

	@ViewInject(R.id.tv_gender)
	private TextView genderView;

	@ViewInject(R.id.rl_address_book)
	private View addressBookLayout;

	@ViewInject(R.id.rl_bind_phone)
	private View bindPhoneLayout;

	@ViewInject(R.id.tv_bind_phone)
	private TextView bindPhoneView;

	@ViewInject(R.id.rl_vvip)
	private View vvipLayout;

	@ViewInject(R.id.rl_login_password)
	private View loginPasswordLayout;

	@ViewInject(R.id.rl_pay_password)
	private View payPasswordLayout;

	@ViewInject(R.id.tv_pay_password_change)
	private TextView payPasswordChangeView;

	/**
	 * 支付密码状态
	 */
	private int payPasswordState = 0;
	/**
	 * 登录密码状态
	 */
	private int isSetLoginPassword = 0;
	/**
	 * Static, so it outlives any one instance. While it is true, fillAccountInfo leaves the avatar
	 * alone instead of loading the server image or the default.
	 */
	public static boolean isPhotoSet = false;

	private BitmapUtils bitmapUtils;

	@Override
	public void setupNavigationBar(FNNavigationBar tabBar) {
		super.setupNavigationBar(tabBar);
		showNavigationBar();
		tabBar.setTitle(R.string.rtfn_personal_detail);
		tabBar.getIvRightDefault().setImageResource(R.drawable.rtfn_go_home);
		tabBar.getIvRightDefault().setVisibility(View.VISIBLE);
		tabBar.getIvRightDefault().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, MainActivity.class);
				intent.putExtra("flag", 2);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.rtfn_activity_personal;
	}

	@Override
	protected void initData() {
		super.initData();
		// Registers this activity as both the network and the broadcast callback. Request
		// parameters come from onInitNet, and broadcast actions come from onInitReceive.
		setCallbacks(this, this, null);
		flag = getIntent().getIntExtra("flag", 0);
	}

	@Override
	protected void initViews() {
		super.initViews();

		pageId = "85";
		// Bitmap helper tagged with TAG. It is released in onDestroy.
		bitmapUtils = Utils.createBitmapUtils(activity, TAG);
		photoLayout.setOnClickListener(this);
		nameLayout.setOnClickListener(this);
		genderLayout.setOnClickListener(this);
		addressBookLayout.setOnClickListener(this);
		bindPhoneLayout.setOnClickListener(this);
		vvipLayout.setOnClickListener(this);
		loginPasswordLayout.setOnClickListener(this);
		payPasswordLayout.setOnClickListener(this);
		invoiceManageLayout.setOnClickListener(this);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// With no network nothing happens, and the screen keeps what it last showed. The data
		// reloads on every resume, so edits made in the name, phone or password screens appear
		// when the user returns.
		if (StringUtils2.getInstance().checkNetwork(mContext)) {
			if (FNApplication.getInstance().getAccountInfo().isLogin()) {
				loadAccountInfo();
			} else {
				Intent intent = new Intent();
				// The result Intent carries the raw flag value 103 and RESULT_OK for the caller to
				// inspect after finish.
				intent.setFlags(103);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	private void loadAccountInfo() {
		// The loading dialog stays up until onSuccess or onError calls fadeOut.
		ProgressDialogUtils.showLoading(activity);
		Map<String, String> params = AccountApi.getInstance().buildAccountInfoParams();
		request(FNConstants.ApiConfig.getNetConfig().wirelessAPI.miscMemberInfo, params, REQUEST_ACCOUNT_INFO, true, AccountInfoBean.class);
	}

	@Override
	protected void handleResult(int requestCode, Message msg) {
		super.handleResult(requestCode, msg);
	}

	@Override
	public Map<String, String> onInitNet(int requestCode) {
		// Both known request codes get a fresh base parameter map. Any other code returns null.
		HashMap<String, String> params = null;
		switch (requestCode) {
		case REQUEST_ACCOUNT_INFO:
		case REQUEST_UPDATE_INFO:
			params = ApiRequestManager.getInstance().newParams();
			break;

		default:
			break;
		}
		return params;
	}

	@Override
	public void onSuccess(int requestCode, Object parseObject, boolean isCachedData, String msg) {
		ProgressDialogUtils.fadeOut();

		// A null response only dismisses the loading dialog.
		if (StringUtils2.getInstance().isNull(parseObject)) {
			return;
		}

		switch (requestCode) {
		case REQUEST_ACCOUNT_INFO:
			if (parseObject instanceof AccountInfoBean) {
				AccountInfoBean baseBean = (AccountInfoBean) parseObject;
				// The body is shown only when handleResponseError reports no error and a body is
				// present. If the error code is 9000, the kickout dialog shows the server's
				// description. Other errors show nothing here.
				if (!handleResponseError(requestCode, baseBean) && baseBean.body != null) {
					AccountInfoBean bean = baseBean.getBody();
					if (bean != null) {
						fillAccountInfo(bean);
					}
				} else if (baseBean.errorCode == 9000) {
					showKickoutDialog(baseBean.errorDesc);
				}
			}
			break;

		case REQUEST_UPDATE_INFO:
			// A gender update has no parsed bean. Success just fetches member info again, so the
			// gender label reflects the server.
			loadAccountInfo();
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(int requestCode, int errorCode, String desc, String originContent) {
		ProgressDialogUtils.fadeOut();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			back();
			break;
		case R.id.rl_photo:
			// If checkCameraPermission returns true, the picker opens at once. Otherwise it opens
			// only if the user confirms the dialog through onPositive.
			if (DialogHelper.getInstance().checkCameraPermission(PersonalActivity.this, new DialogHelper.DialogCallback()
            {
                @Override
                public void onPositive(MaterialDialog dialog)
                {
                	Intent intent = new Intent(activity, UserImgSelectActivity.class);
    				startActivity(intent);
                }

                @Override
                public void onNegative(MaterialDialog dialog)
                {
                }
            }))
			{
				Intent intent = new Intent(activity, UserImgSelectActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.rl_name:
			if (Utils.checkLoginOrRedirect(activity)) {
				Intent nameIntent = new Intent(activity, ChangeNameActivity.class);
				startActivity(nameIntent);
			}
			break;

		case R.id.rl_gender:

			showGenderDialog();
			break;

		case R.id.rl_address_book:
			if (Utils.checkLoginOrRedirect(activity)) {
				Intent addressBookIntent = new Intent(activity, ManageAddressBookActivity.class);
				addressBookIntent.putExtra("fromWhere", AddressBookBaseActivity.FromWhere.USER_CENTER);
				startActivity(addressBookIntent);

				// Click tracking for the address book is sent only after the login check passes.
				Track track = new Track(1);
				track.setPage_id("85").setPage_col("6224").setTrack_type("2");
				TrackUtils.onTrack(track);
			}
			break;
		case R.id.rl_invoice_manage:
			// 发票管理
			if (Utils.checkLoginOrRedirect(activity)) {
				NewInvoiceManageActivity.launch(activity);
			}
			break;

		case R.id.rl_bind_phone:
			if (Utils.checkLoginOrRedirect(activity)) {
				startBindPhone();
			}
			break;

		case R.id.rl_login_password:
			if (Utils.checkLoginOrRedirect(activity)) {
				ChangePayWordActivity.startActivity(activity, 1);
			}
			break;

		case R.id.rl_pay_password:
			if (Utils.checkLoginOrRedirect(activity)) {
				ChangePayWordActivity.startActivity(activity, 0);
			}

			// The tracking column depends on the state loaded by fillAccountInfo: 6072 when a pay
			// password exists, 6071 otherwise.
			if (payPasswordState == 1) {
				// 修改支付密码
				Track track = new Track(1);
				track.setPage_col("6072").setPage_id(pageId).setTrack_type("2");
				TrackUtils.onTrack(track);
			} else {
				// 设置支付密码
				Track track = new Track(1);
				track.setPage_col("6071").setPage_id(pageId).setTrack_type("2");
				TrackUtils.onTrack(track);
			}
			break;
		case R.id.search: {
			Intent intent = new Intent(activity, MainActivity.class);
			intent.putExtra("flag", 2);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		}

		default:
			break;
		}
	}

	/**
	 * 选择性别
	 */
	private void showGenderDialog() {
		// Item index 0 or 1 picks which gender string is sent as the second parameter. The
		// response is handled under REQUEST_UPDATE_INFO, which reloads the profile.
		new MaterialDialog.Builder(this).title(R.string.rtfn_personal_change_gender).items(R.array.rtfn_gender_tab)
				.itemsCallback(new MaterialDialog.ListCallback() {
					@Override
					public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
						switch (which) {
						case 0: // 男
							Map<String, String> maleParams = AccountApi.getInstance().buildMemberInfoParams(null, "男");
							request(FNConstants.ApiConfig.getNetConfig().wirelessAPI.miscUpdatememberinfo, maleParams, REQUEST_UPDATE_INFO, true, null);
							break;

						case 1: // 女
							Map<String, String> femaleParams = AccountApi.getInstance().buildMemberInfoParams(null, "女");
							request(FNConstants.ApiConfig.getNetConfig().wirelessAPI.miscUpdatememberinfo, femaleParams, REQUEST_UPDATE_INFO, true, null);
							break;
						}
					}
				}).show();
	}

	/**
	 * 掩码后的手机号
	 */
	public String mask_telphone;
	/**
	 * 用户手机号
	 */
	public String userCellphone;

	/**
	 * 绑定手机号 bindPhoneLayout
	 */
	private void startBindPhone() {
		// A known number opens BindPhoneNewActivity in change mode with both the full and the
		// masked number. Without a number, payPasswordState picks the target: 1 opens
		// BindPhoneNewActivity, and any other value opens BindPhoneActivity, both in bind mode.
		if (!Utils.isEmpty(userCellphone)) {
			Intent intent = new Intent(activity, BindPhoneNewActivity.class);
			intent.putExtra("cellPhone", userCellphone);
			intent.putExtra("maskTelphone", mask_telphone);
			intent.putExtra("typePhoneBind", 1);// 已绑定,更改手机号
			startActivity(intent);
		} else {
			Intent intent = new Intent(activity, payPasswordState == 1 ? BindPhoneNewActivity.class: BindPhoneActivity.class);
			intent.putExtra("cellPhone", userCellphone);
			intent.putExtra("typePhoneBind", 0);// 未绑定,绑定手机号
			startActivity(intent);
		}
	}

	private void fillAccountInfo(AccountInfoBean bean) {
		// If the user logged out while the request was in flight, the response is ignored.
		if (FNApplication.getInstance().getAccountInfo().isLogin()) {
			payPasswordState = bean.issetPassword;
			isSetLoginPassword = bean.isSetLoginPassword;

			if (payPasswordState == 1) {
				payPasswordChangeView.setText(R.string.rtfn_account_change_pass_moby);
			} else {
				payPasswordChangeView.setText(R.string.rtfn_account_change_pass_set);
			}
			if (isSetLoginPassword == 1) {
				changePasswordView.setText(R.string.rtfn_personal_login_key_change);
			} else {
				changePasswordView.setText(R.string.rtfn_login_password_set);
			}
			String head_portrait = bean.head_portrait;
			photoView.setDrawingCacheEnabled(false);
			// A non-empty URL loads that image, and an empty one shows the default drawable. Both
			// are skipped while isPhotoSet is true.
			if (!StringUtils2.getInstance().isEmpty(head_portrait)) {
				if (!isPhotoSet) {
					loadPhoto(head_portrait);
				}
			} else {
				if (!isPhotoSet) {
					photoView.setImageResource(R.drawable.rtfn_account_personal_photo);
				}
			}

			userIdView.setText(bean.mem_name);
			nicknameView.setText(bean.nickname);
			String sex = bean.sex;
			// Server values "1" and "2" map to the two labels. Any other value leaves the previous
			// label.
			if ("1".equals(sex)) {
				genderView.setText("男");
			} else if ("2".equals(sex)) {
				genderView.setText("女");
			}

			mask_telphone = bean.mask_telphone;
			userCellphone = bean.userCellphone;
			// The masked number drives this label, and the full number in userCellphone drives
			// startBindPhone. Both branches leave the row clickable.
			if (!StringUtils2.getInstance().isEmpty(mask_telphone)) {
				bindPhoneView.setText(mask_telphone);
				bindPhoneLayout.setClickable(true);
			} else {
				bindPhoneView.setText(getResources().getString(R.string.rtfn_personal_click_to_bind_phone));
				bindPhoneLayout.setClickable(true);
			}

		}
	}

	private void loadLocalPhoto() {
		// The clipped image is shown only if the file exists at UserImgEditActivity.clipImagePath.
		// Otherwise the current avatar stays.
		File f = new File(UserImgEditActivity.clipImagePath);
		if (f.exists()) {
			Uri uri = Uri.parse("file://" + UserImgEditActivity.clipImagePath);
			photoView.setImageURI(uri);
		}
	}

	private void loadPhoto(String photoUrl) {
		if (photoUrl != null) {
			photoView.setImageURI(Uri.parse(photoUrl));
			// Fresco's image caches are cleared after setting the URI, so later loads of the same
			// URL are not served from the cache.
			Fresco.getImagePipeline().clearCaches();
		}
	}

	@Override
	public void onDestroy() {
		// Released before super.onDestroy, and the field is nulled so the helper is not used
		// again.
		Utils.releaseBitmapUtils(bitmapUtils);
		bitmapUtils = null;
		super.onDestroy();
	}

	public static void launch(Context context) {
		// Starts no activity. It only broadcasts BIND_RESULT_ACTION, and a live PersonalActivity
		// then reloads the local avatar in onReceive.
		ResourceUtils.getInstance().sendBroadcastAction(context, BIND_RESULT_ACTION, null);
	}

	@Override
	public String[] onInitReceive() {
		return new String[] { BIND_RESULT_ACTION };
	}

	@Override
	public void onReceive(Intent intent) {
		if (BIND_RESULT_ACTION.equals(intent.getAction())) {
			// 头像图片显示
			loadLocalPhoto();
		}
	}

	@Override
	public LoadingController.Callback getLoadingState() {
		// Retry shows the default content. show and hide do nothing.
		return new LoadingController.Callback() {
			@Override
			public void onRetry() {
				showDefaultContent();
			}

			@Override
			public void show() {

			}

			@Override
			public void hide() {

			}
		};
	}
}
