/*
 * Scans codes from the camera preview, from a gallery image or from typed input, and sends each
 * code to a ScanUrlModel, which reports back through update because this activity observes it.
 * update then acts on the result type: type 1 opens a web page, type 2 opens a result page or a
 * product detail page, and type 3 opens the scan-login page according to the login state. Types 1
 * and 2 also record the scan in history. Spotting is switched off as soon as a code is taken and
 * is switched back on when the flow returns to scanning. The camera runs from onStart to onStop,
 * and the model lives from initData to onDestroy.
 */
package com.calmebex.market.common.codeScan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;

import com.afollestad.materialdialogs.MaterialDialog;
import com.codescan.base.QRCodeView;
import com.codescan.zbar.ZBarView;
import com.calmebex.market.R;
import com.calmebex.market.account.activity.UserImgSelectActivity;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.common.codeScan.bean.ScanUrl;
import com.calmebex.market.common.codeScan.model.ScanUrlModel;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.calmebex.market.storage.ScanHistoryManager;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.DialogHelper;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;

import java.util.Observable;
import java.util.Observer;

/**
 * Description: 扫描二维码
 */
public class CodeScanActivity extends FNBaseActivity implements View.OnClickListener, QRCodeView.OnScanListener, Observer {

	/**
	 * Passed to Utils.checkLoginForResult. On RESULT_OK, onActivityResult sends the last scanned
	 * content to the model again.
	 */
	public static final int REQUEST_CODE_LOGIN = 1003;
	public static final int REQUEST_CODE_PHOTO = 1002;
	private static final String LIGHT_ON = "1";// 补光灯开
	private static final String LIGHT_OFF = "0";// 补光灯关
	private ZBarView scanPreview;// 二维码预览
	private View notifyScanning;// 提示扫码框
	private View btnBack, btnPhoto, btnInput, btnHistory;// 返回、从相册、手动输入、历史记录
	private ImageButton btnLight;// 手电筒
	/**
	 * Holds the state last applied by setFlashlight; onClick toggles the light from this value.
	 */
	private boolean lightOn;// 是否打开补光灯
	/**
	 * Created and observed in initData, then detached and nulled in onDestroy, so anything called
	 * after destruction must null-check it.
	 */
	private ScanUrlModel scanUrlModel = null;

	/**
	 * Runs when the model notifies, after a call to async. The progress dialog from handleScanCode
	 * is dismissed first. On an error or an empty body, spotting is restarted so the user can scan
	 * again.
	 */
	@Override public void update(Observable observable, Object data) {
		ProgressDialogUtils.dismissIfSameContext(this);
		if (observable != null && observable instanceof ScanUrlModel) {
			ScanUrlModel model = (ScanUrlModel) observable;
			if (model.getErrorCode() != 0) {
				ToastUtils.showShortToast("" + model.getErrorDesc());
				setSpotScanning(true);
			} else {
				ScanUrl body = model.getBody();
				if (body == null) {
					ToastUtils.showShortToastRes(R.string.rtfn_load_data_failed);
					setSpotScanning(true);
				} else {
					// Type 1 content is treated as a URL: it is opened in the web page and stored
					// as text history.
					if (body.getType() == 1) {
						openWebPage(body.getContent());
						ScanHistoryManager.getInstance().addTextScanHistory(body.getContent());
					} else if (body.getType() == 2) {
						// With no matching goods, spotting stays off until the user confirms the
						// dialog.
						if (Utils.isEmpty(body.getGoodsList())) {
							showConfirmDialog(R.string.rtfn_code_scan_error_no_matches, new MaterialDialog.ButtonCallback() {
								@Override public void onPositive(MaterialDialog materialDialog) {
									setSpotScanning(true);
									materialDialog.dismiss();
								}
							});
						} else {
							// Only the first item of the goods list is used, both for navigation
							// and for the history entry.
							Merchandise merchandise = body.getGoodsList().get(0);
							// An isToDetail of 0 shows the scan result page; any other value goes
							// straight to the detail page of the first item.
							if (body.getIsToDetail() == 0) {
								openScanResult(body);
							} else {
								goToMerchandiseDetail(merchandise);
							}
							ScanHistoryManager.getInstance()
								.addProductScanHistory(body.getContent(), merchandise.getSm_name(), merchandise.getSm_pic());
						}
					}else if(body.getType() == 3){
						// 按登录状态打开扫码登录页
						if(body.loginState == 2){
							// Login state 2 needs a logged-in user. If checkLoginForResult returns
							// true, page type 0 opens at once. Otherwise the outcome arrives in
							// onActivityResult under REQUEST_CODE_LOGIN, which queries the model
							// again.
							if(Utils.checkLoginForResult(context, REQUEST_CODE_LOGIN)){
								startLoginActivity(0, body);
							}
						}else if(body.loginState == 1){
							// States 1 and 4 open page type 1, and state 3 opens page type 0. Any
							// other state does nothing, and spotting stays off until onStart runs
							// again.
							startLoginActivity(1, body);
						}else if (body.loginState == 3){
							startLoginActivity(0, body);
						}else if (body.loginState == 4){
							startLoginActivity(1, body);
						}
					}
				}
			}
		}
	}

	/**
	 * 打开扫码登录页
	 */
	private void startLoginActivity(int type, ScanUrl body) {
		// The login page gets the raw scanned code as "QR_CODE" and the page type as "PAGE_TYPE".
		Intent intent = new Intent(this, ScanLoginActiivty.class);
		intent.putExtra("QR_CODE", body.getContent());
		intent.putExtra("PAGE_TYPE", type);
		startActivity(intent);
	}

	// 从相册选择二维码
	private ZBarView.BitmapDecodeCallback decodeCallback = new ZBarView.BitmapDecodeCallback() {

		// A code decoded from a gallery image takes the same path as a camera scan. This callback
		// is nulled in onDestroy.
		@Override public void onBitmapDecodeSuccess(String code) {
			handleScanCode(code);
		}

		@Override public void onBitmapDecodeFailed(String msg) {
			ToastUtils.showShortToastRes(R.string.rtfn_code_scan_error_from_gallary);
		}
	};

	@Override protected int getLayoutId() {
		return R.layout.rtfn_activity_code_scan;
	}

	@Override protected void initViews() {
		// On API 19 and above the status bar is translucent, so content draws under it. The root's
		// top padding is raised by the status bar height to keep the controls below it. If the
		// height lookup fails, getStatusBarHeight returns 0 and the padding is left unchanged.
		if (Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			View rootView = findViewById(R.id.rootFrame);
			rootView.setPadding(rootView.getPaddingLeft(), getStatusBarHeight(this) + rootView.getPaddingTop(),
				rootView.getPaddingRight(), rootView.getPaddingBottom());

		}
		notifyScanning = findViewById(R.id.notifyScanning);
		btnBack = findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		btnLight = (ImageButton) findViewById(R.id.btnLight);
		btnLight.setOnClickListener(this);
		btnHistory = findViewById(R.id.btnHistory);
		btnHistory.setOnClickListener(this);
		btnPhoto = findViewById(R.id.btnPhoto);
		btnPhoto.setOnClickListener(this);
		btnInput = findViewById(R.id.btnInput);
		btnInput.setOnClickListener(this);
		scanPreview = (ZBarView) findViewById(R.id.scanPreview);
		scanPreview.setOnScanListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		pageId = "113";
		scanUrlModel = new ScanUrlModel();
		// Registers this activity so update receives every async result from the model.
		scanUrlModel.addObserver(this);
	}
	@Override protected void onStart() {
		super.onStart();
		// If the camera cannot start, a toast is shown and the activity finishes. finish does not
		// return early, so the two calls below still run.
		try {
			scanPreview.startCamera();
		} catch (Exception e) {
			ToastUtils.showShortToastRes(R.string.rtfn_permission_toast_camara);
			finish();
		}
		// Each time the activity becomes visible, spotting restarts and the flashlight is forced
		// off, whatever state was left before.
		setSpotScanning(true);
		setFlashlight(false);
	}

	@Override protected void onStop() {
		// Spotting is stopped before the camera is stopped, and the light is reset so it is not
		// left on while the activity is in the background.
		setSpotScanning(false);
		scanPreview.stopCamera();
		setFlashlight(false);
		super.onStop();
	}

	@Override protected void onDestroy() {
		ProgressDialogUtils.dismissIfSameContext(this);
		if (scanUrlModel!=null) {
			// Observers are removed first, so a pending result cannot call update on a destroyed
			// activity.
			scanUrlModel.deleteObservers();
			scanUrlModel.clear();
			scanUrlModel=null;
		}
		decodeCallback = null;
		scanPreview.onDestroy();
		super.onDestroy();

	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker returns the chosen image's path in the "path" extra, and that image is
		// decoded with decodeCallback.
		if (requestCode == REQUEST_CODE_PHOTO)
			if (resultCode == Activity.RESULT_OK) {
				String uri = data.getStringExtra("path");
				scanPreview.decodeBitmapFromFile(uri, decodeCallback);
			}
		if(requestCode == REQUEST_CODE_LOGIN){
			if (resultCode == Activity.RESULT_OK){  //登录后需再调一次接口
				// The instanceof test also rules out a null body. The content from the earlier
				// reply is resent so the server can answer with the state after login.
				if(scanUrlModel != null && scanUrlModel.getBody() instanceof ScanUrl) {
					ScanUrl scanUrl = scanUrlModel.getBody();
					scanUrlModel.async(scanUrl.getContent());
				}
			}
		}
	}





	/**
	 * 展示扫码结果
	 */
	public void openScanResult(ScanUrl body) {
		ScanResultActivity.start(this, body);
	}

	/**
	 * 打开商品详情
	 */
	public void goToMerchandiseDetail(Merchandise mer) {
		MerDetailActivity.startDetail(this, mer.getSm_seq());
	}

	/**
	 * 打开网页
	 */
	public void openWebPage(String url) {
		AppWebActivity.startWithContent(this, url);
	}
	

	/**
	 * 处理扫码结果
	 */
	private void handleScanCode(String code) {
		// The progress dialog stays up until update dismisses it.
		ProgressDialogUtils.showDialog(this, false);
		scanUrlModel.async(code);
	}

	@Override public void onScanQRCodeSuccess(String code) {
		// Spotting stops as soon as a code is read, so no further decodes fire while the request
		// is pending.
		setSpotScanning(false);
		handleScanCode(code);
	}

	@Override public void onScanQRCodeOpenCameraError() {
		ToastUtils.showShortToastRes(R.string.rtfn_permission_toast_camara);
		finish();
	}

	/**
	 * 设置是否开启扫码
	 */
	private void setSpotScanning(boolean enable) {
		// While enabled, the scanning hint is shown; while disabled, it is hidden. A startSpot
		// failure is handled like a camera failure: a toast, then finish.
		if (scanPreview != null) {
			if (enable) {
				try {
					scanPreview.startSpot();
				} catch (Exception e) {
					ToastUtils.showShortToastRes(R.string.rtfn_permission_toast_camara);
					finish();
				}
				notifyScanning.setVisibility(View.VISIBLE);
			} else {
				scanPreview.stopSpot();
				notifyScanning.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 设置是否打开补光灯
	 */
	private void setFlashlight(boolean isOn) {
		// The button icon and the hardware light change together. lightOn is set last, so it
		// always matches the most recent request.
		if (isOn) {
			btnLight.setImageResource(R.drawable.rtfn_ic_scan_light);
			scanPreview.openFlashlight();
		} else {
			btnLight.setImageResource(R.drawable.rtfn_ic_scan_offlight);
			scanPreview.closeFlashlight();
		}
		lightOn = isOn;
	}

	@Override public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnInput:
			setSpotScanning(false);
			showInputDialog();
			trackClick("2016", null);
			break;
		case R.id.btnBack:
			back();
			trackClick("2013", null);
			break;
		case R.id.btnLight:
			if (scanPreview != null) {
				setFlashlight(!lightOn);
			}
			// The track is sent after the toggle, so it reports the new state: "1" for on, "0" for
			// off.
			trackClick("2014",lightOn?"1":"0");
			break;
		case R.id.btnHistory:
			startActivity(new Intent(this, ScanHistoryActivity.class));
			trackClick("2014", null);
			break;
		case R.id.btnPhoto:
			// If checkCameraPermission returns true, the picker opens directly. Otherwise the
			// picker opens only from the dialog's positive button. Both paths send the same extras
			// and REQUEST_CODE_PHOTO.
			if(DialogHelper.getInstance().checkCameraPermission(this,new DialogHelper.DialogCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
					Intent intent = new Intent(context, UserImgSelectActivity.class);
					intent.putExtra("type", 1);
					intent.putExtra("desc", true);
					startActivityForResult(intent, REQUEST_CODE_PHOTO);
                }

                @Override
                public void onNegative(MaterialDialog dialog) {

                }

            })){
				Intent intent = new Intent(context, UserImgSelectActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("desc",true);
				startActivityForResult(intent, REQUEST_CODE_PHOTO);
			}
			trackClick("2015", null);
			break;
		}
	}

	/**
	 * 显示手动输入框
	 */
	public void showInputDialog() {
		// The custom view's children exist only once the dialog is shown, so the input field and
		// buttons are wired in onShow. Cancelling with back or a touch outside also calls
		// onInputResult(true, ""), which restarts spotting.
		new MaterialDialog.Builder(context).customView(R.layout.rtfn_dlg_codescan_barcode_input, false).showListener(new DialogInterface.OnShowListener() {
			private MaterialDialog mDialog;
			private EditText etInput;
			private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {
				@Override public void onClick(View v) {
					switch (v.getId()) {
					case R.id.btnCancel:
						onInputResult(true, "");
						mDialog.dismiss();
						trackClick("2018", null);
						break;
					case R.id.btnConfirm:
						// Empty input leaves the dialog open and shows a toast, so an empty code
						// is never sent to the model.
						String accessCode = etInput.getText().toString();
						if (!Utils.isEmpty(accessCode)) {
							onInputResult(false, accessCode);
							mDialog.dismiss();
						} else {
							ToastUtils.showShortToastRes(R.string.rtfn_code_scan_dlg_msg_empty);
						}
						trackClick("2017", null);
						break;
					default:
						trackClick("2018", null);
						break;
					}
				}
			};

			@Override public void onShow(DialogInterface dialog) {
				if (dialog instanceof MaterialDialog) {
					mDialog = (MaterialDialog) dialog;
					etInput = (EditText) mDialog.findViewById(R.id.etInput);
					etInput.setText("");
					mDialog.findViewById(R.id.btnConfirm).setOnClickListener(clickListener);
					mDialog.findViewById(R.id.btnCancel).setOnClickListener(clickListener);
				}
			}
		}).cancelListener(new DialogInterface.OnCancelListener() {
			@Override public void onCancel(DialogInterface dialog) {
				onInputResult(true, "");
			}
		}).cancelable(true).show();
	}

	/**
	 * 显示扫码错误框
	 *
	 * @param strResId
	 */
	public void showConfirmDialog(int strResId, MaterialDialog.ButtonCallback callback) {
		new MaterialDialog.Builder(this).content(strResId).positiveText(R.string.rtfn_confirm).positiveColorRes(R.color.rtfn_color_blue_009688).callback(callback)
			.show();
	}

	/**
	 * Reads the status bar height through reflection on the internal dimen class, then converts it
	 * to pixels. Any exception on the way leaves the result at 0.
	 */
	public static int getStatusBarHeight(Context context) {
		int statusBarHeight = 0;
		try {
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object object = clazz.newInstance();
			int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(height);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}

	/**
	 * 输入页回调
	 *
	 * @param cancel false:确认 true:取消
	 * @param content 用户输入内容
	 */
	public void onInputResult(boolean cancel, String content) {
		// On cancel, spotting restarts. On confirm, the content goes down the same request path as
		// a scan, and spotting stays off until update decides.
		if (cancel) {
			setSpotScanning(true);
		} else {
			handleScanCode(content);
		}
	}

	/**
	 * 统计
	 */
	private void trackClick(String col, String posContent) {
		// Tracks the click under page "113" with track type "2". posContent is attached only when
		// it is not empty, as for the light state.
		Track track = new Track(1);
		track.setPage_col(col).setPage_id("113").setTrack_type("2");
		if (!Utils.isEmpty(posContent)) {
			track.setCol_pos_content(posContent);
		}
		TrackUtils.onTrack(track);
	}
}
