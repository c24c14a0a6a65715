/*
 * Lets the user crop an image into an avatar and upload it. The source path and rotation arrive as
 * the extras "path" and "rotation", read in initListeners and onNewIntent, and onResume loads them
 * into the ClipImageView. Confirming clips the bitmap on a worker thread, writes it as a PNG to
 * clipImagePath, uploads that file, and then submits the returned image name through AccountApi.
 * The static flags PersonalActivity.isPhotoSet and AccountCenterFragment.isUpdateUserImg are set
 * true once the file is written, and cleared when the upload fails or the submit request answers.
 */
package com.calmebex.market.account.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.LogManager;
import com.torsano.lib.core.app.ThreadManager;
import com.torsano.lib.core.app.ToastManager;
import com.torsano.lib.core.app.UploadManager;
import com.torsano.lib.core.callback.ExUploadFileCallback;
import com.calmebex.market.R;
import com.calmebex.market.account.api.AccountApi;
import com.calmebex.market.account.fragment.AccountCenterFragment;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.bean.NetUpdateImage;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.monitor.BridgeProvider;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.utils.ImageLoader;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.ClipImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class UserImgEditActivity extends FNBaseActivity implements View.OnClickListener {

	/**
	 * A single fixed file in the image cache. Each save deletes and rewrites it.
	 */
	public static final String clipImagePath = FNConstants.AppPaths.imageCachePath + "clip.png";

	private TextView tvBack, tvTitle, tvAction;
	private ClipImageView clipImageView;
	private ImageButton btnOk;
	private String imagePath;
	/**
	 * Defaults to "0" but is overwritten by the "rotation" extra, which may be null.
	 */
	private String imageRotation = "0";


	@Override
	protected int getLayoutId() {
		return R.layout.rtfn_activity_userimg_edit;
	}

	@Override
	protected void initListeners() {
		// The extras are read here so that they are set before onResume uses them to load the
		// image.
		this.imagePath = getIntent().getStringExtra("path");
		this.imageRotation = getIntent().getStringExtra("rotation");
	}

	@Override
	protected void initViews() {
		tvBack = (TextView) findViewById(R.id.back);
		tvBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setText("编辑头像");
		tvAction = (TextView) findViewById(R.id.action);
		tvAction.setVisibility(View.GONE);

		clipImageView = (ClipImageView) findViewById(R.id.edit_user_img);
		btnOk = (ImageButton) findViewById(R.id.img_edit_ok);
		btnOk.setOnClickListener(this);
	}

	@Override
	protected void initData() { }

	@Override
	protected void onResume() {
		super.onResume();
		// An image is loaded only for a non-empty path. It is loaded without cache, so a reused
		// path shows the current file.
		if (imagePath != null && imagePath.length() > 0) {

			Map<String, String> params = new HashMap<>();
			params.put("path", imagePath);
			params.put("rotation", imageRotation);
			ImageLoader.getInstance(3, ImageLoader.Type.FIFO).displayImageNoCache(params, clipImageView);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.img_edit_ok:
			saveAvatarAndReturn();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the fields are updated here; the onResume that follows reloads the new image.
		this.imagePath = intent.getStringExtra("path");
		this.imageRotation = intent.getStringExtra("rotation");
	}

	/**
	 * Starts the background save, disables OK against a second tap, and returns to
	 * PersonalActivity with CLEAR_TOP and flag 1. The save keeps running on the worker thread
	 * after this activity finishes.
	 */
	private void saveAvatarAndReturn() {
		saveClippedImage(clipImagePath);
		btnOk.setEnabled(false);
		Intent intent = new Intent(UserImgEditActivity.this, PersonalActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("flag", 1);
		startActivity(intent);
		finish();
	}

	private void saveClippedImage(final String filePath) {
		ThreadManager.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				Bitmap bitmap = clipImageView.clip();
				// If clipping yields no bitmap, nothing is written or uploaded and the flags stay
				// as they were.
				if (bitmap != null) {
					BufferedOutputStream os = null;
					try {
						File file = new File(filePath);
						if (file.exists())
							file.delete();
						os = new BufferedOutputStream(new FileOutputStream(file));
						// PNG is lossless, so the quality value 100 has no effect on the output.
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
						os.flush();
						os.close();
						// These steps run only after the file has been flushed and closed, so the
						// upload reads a complete PNG.
						PersonalActivity.launch(UserImgEditActivity.this);
						BridgeProvider.getInstance().notifyCartUpdate();
						PersonalActivity.isPhotoSet = true;
						AccountCenterFragment.isUpdateUserImg = true;
						uploadImage(clipImagePath);
					} catch (IOException e) {
						e.printStackTrace();
						if (os != null) {
							try {
								os.close();
							} catch (IOException ignored) {
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Both outcomes clear the two flags. A response that reports failure also shows its errorDesc
	 * as a toast.
	 */
	private void submitAvatar(final String imgName) {
		AccountApi.getInstance().requestAvatarUpdate(imgName, new RequestCallback() {
			@Override
			public void onSuccess(int taskId, ApiResponse response, boolean resultOK, String listId) {
				PersonalActivity.isPhotoSet = false;
				AccountCenterFragment.isUpdateUserImg = false;
				if (!response.isOperationSuccessful()) {
					ToastManager.getInstance().showShort(UserImgEditActivity.this, response.errorDesc);
				}
			}

			@Override
			public void onError(int taskId, int errorType, String errorCode, String errorMessage) {
				PersonalActivity.isPhotoSet = false;
				AccountCenterFragment.isUpdateUserImg = false;
			}
		});
	}

	private void uploadImage(String imgPath) {
		// Sends the file as the multipart field "userfile" to the toolUpimg endpoint, along with
		// the common body params from ApiRequestManager.
		UploadManager.getInstance().uploadFile("userfile", imgPath, FNConstants.ApiConfig.getNetConfig().wirelessAPI.toolUpimg, ApiRequestManager.getInstance().buildBodyParams(), new ExUploadFileCallback() {

			@Override
			public void initUpload(long fileSize) {
				LogManager.getInstance().e("test ====> uploadFile initUpload fileSize = " + fileSize);
			}

			@Override
			public void onUploadProcess(long uploadSize) { }

			@Override
			public void onUploadSuccess(int statusCode, String content) {
				LogManager.getInstance().e("test ====> uploadFile onUploadSuccess message = " + content);
				final NetUpdateImage updateImage = JsonConverter.getInstance().fromJson(content, NetUpdateImage.class);
				// The result is handled on the UI thread, because it may show toasts or dialogs
				// and go on to the submit request.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// errorCode 0 with a body submits body.img as the new avatar. Any other
						// result fades out the progress dialog and clears the flags. Code 1000
						// shows a toast, 9000 shows the kickout dialog, and other codes give no
						// message.
						if (updateImage.errorCode == 0 && updateImage.body != null) {
							String img = updateImage.body.img;
							submitAvatar(img);
						} else {
							ProgressDialogUtils.fadeOut();
							PersonalActivity.isPhotoSet = false;
							AccountCenterFragment.isUpdateUserImg = false;
							switch (updateImage.errorCode) {
								case 1000:
									ToastManager.getInstance().showShort(UserImgEditActivity.this, updateImage.errorDesc);
									break;
								case 9000:
									showKickoutDialog(updateImage.errorDesc);
									break;
								default:
									break;
							}
						}
					}
				});
			}

			@Override
			public void onUploadError(int statusCode, String errorMsg) {
				LogManager.getInstance().e("test ====> uploadFile onUploadError message = " + errorMsg);
				PersonalActivity.isPhotoSet = false;
				AccountCenterFragment.isUpdateUserImg = false;
			}

		});
	}

}
