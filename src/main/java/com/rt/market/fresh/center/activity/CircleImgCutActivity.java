/*
 * Lets the user clip an image passed in by path into an avatar, then saves and uploads the clipped
 * result. `initView` decodes the image that `parseIntent` stored in `imagePath` and shows it in
 * the clip view. The confirm menu item starts a background task that writes the clipped bitmap as
 * PNG to the shared `AVATAR_PATH` file and asks the media scanner to index it. The task then hands
 * the file back to the UI thread for upload. On a non-empty upload response, the server image
 * address is returned to the caller in the "path" extra with RESULT_OK. The `isSaving` flag is
 * shared by the UI thread and the background task, and it is set before a save starts and cleared
 * on each way the save or upload ends.
 */
package com.rt.market.fresh.center.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.calmebex.market.R;
import com.rt.market.fresh.application.CacheDirs;
import com.rt.market.fresh.base.BaseActivity;
import com.rt.market.fresh.center.api.FeedbackService;
import com.rt.market.fresh.center.bean.UploadImgBean;
import com.rt.market.fresh.common.view.ClipImageView;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import lib.core.bean.TitleBar;
import lib.core.net.NetworkCallback;
import lib.core.task.BackgroundTaskRunner;
import lib.core.util.EmptyChecker;
import lib.core.util.ToastUtil;

/***************************************************************
 * 用户头像编辑
 ***************************************************************/
@Instrumented
public class CircleImgCutActivity extends BaseActivity {
    //存储图片的路径
    public static String EXTRA_IMAGE_PATH = "image_path";
    //上传给服务器用的临时头像文件路径
    public static String AVATAR_PATH = CacheDirs.ROOT_PATH + "/avatar.jpg";
    //图片的临时路径
    private String imagePath;
    private ClipImageView clipImageView;
    // 保存或上传进行中时忽略再次确认
    private volatile boolean isSaving;

    /**
     * Opens the editor for a result; the caller's onActivityResult receives `requestCode` and, on
     * RESULT_OK, the uploaded image address in the "path" extra.
     */
    public static void start(Activity activity, String path, int requestCode) {
        Intent intent = new Intent(activity, CircleImgCutActivity.class);
        intent.putExtra(EXTRA_IMAGE_PATH, path);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_circle_avatar_edit;
    }

    @Override
    protected void initView() {
        super.initView();
        clipImageView = (ClipImageView) findViewById(R.id.iv_edit_avatar);
        // The clip view is fed the half-resolution bitmap from `decodeImage`, so the clipped
        // output is cut from that reduced image, not the full file.
        Bitmap temp = decodeImage(imagePath);
        clipImageView.setImageBitmap(temp);
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);
        if (intent != null) {
            imagePath = intent.getStringExtra(EXTRA_IMAGE_PATH);
        }
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitle(getString(R.string.edit_avatar_title));
        titleBar.inflateMenu(R.menu.menu_more);
        MenuItem item = titleBar.getMenu().findItem(R.id.moreBtn);
        item.setTitle(getString(R.string.confirm));
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                CrashTrail.getInstance().onMenuItemClickEnter(item, CircleImgCutActivity.class);
                // The flag is checked and set on the UI thread before the background task is
                // queued, so repeated taps while a save or upload runs start nothing.
                if (!isSaving) {
                    isSaving = true;
                    saveAndScanImage(AVATAR_PATH);
                }
                // Returning false leaves the click unconsumed, so any other handling of the menu
                // item still runs.
                return false;
            }
        });

    }

    public static Bitmap decodeImage(String mImagePath) {
        Uri fileUri = Uri.parse(mImagePath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        return BitmapFactoryInstrumentation.decodeFile(fileUri.getPath(), options);
    }

    /**
     * 保存图片，并加入图片库
     */
    private void saveAndScanImage(final String path) {
        BackgroundTaskRunner.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The clipped bitmap is produced on the background thread, and the compression and
                // file write below run there too, off the UI thread.
                Bitmap bitmap = clipImageView.getClippedBitmap();
                if (bitmap != null) {
                    try {
                        File f = new File(path);
                        // The old avatar is removed before the new one is written, because every
                        // save reuses the same fixed path.
                        if (f.exists()) {
                            f.delete();
                        }
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream
                                (f));
                        try {
                            // PNG is lossless, so `Bitmap.compress` ignores the quality value of
                            // 80 here.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 80, bos);
                            bos.flush();
                        } finally {
                            bos.close();
                        }
                        Uri uri = Uri.fromFile(f);
                        // Asks the system media scanner to index the new file.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                        final File finalF = f;
                        // The upload is posted to the UI thread because its callbacks show and
                        // dismiss a dialog and may finish the activity.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                uploadAvatar(finalF);
                            }
                        });

                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed write deletes any partial file and clears the flag so confirm
                        // works again; the toast must be posted because this runs on the
                        // background thread.
                        new File(path).delete();
                        isSaving = false;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show("头像保存失败");
                            }
                        });
                    }
                } else {
                    // When the clip view yields no bitmap, only the flag is cleared, with no
                    // message, and the user may press confirm again.
                    isSaving = false;
                }
            }
        });
    }

    /**
     * 上传头像，返回服务器头像地址。
     */
    private void uploadAvatar(File file) {
        // Each upload sends the same shared file, so a new confirm is ignored until the current
        // upload finishes.
        FeedbackService.getInstance().uploadImage(3, UploadImgBean.class, file, new
                NetworkCallback() {
                    @Override
                    public void onSucceed(int reqType, Object result) {
                        // The network layer's result object is cast to the response class passed
                        // to `uploadImage` above.
                        handleSuccess(reqType, (UploadImgBean) result);
                    }

                    @Override
                    public void onRequestStart(int reqType) {
                        super.onRequestStart(reqType);
                        LoadingDialogManager.getInstance().show(CircleImgCutActivity.this, 0);
                    }

                    // An empty response bean leaves the activity open with no result set; only a
                    // non-empty bean returns the address and closes the page.
                    public void handleSuccess(int reqType, UploadImgBean uploadImgBean) {
                        super.onSucceed(reqType, uploadImgBean);
                        if (!EmptyChecker.isEmpty(uploadImgBean)) {
                            Intent intent = new Intent();
                            intent.putExtra("path", uploadImgBean.img);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }

                    @Override
                    public void onFailed(int errType, int errCode, String errDesc) {
                        super.onFailed(errType, errCode, errDesc);
                        // Errors without a description are not shown to the user.
                        if (!EmptyChecker.isEmpty(errDesc)) {
                            ToastUtil.show(errDesc);
                        }
                    }

                    @Override
                    public void onResponseFinish(int reqType) {
                        super.onResponseFinish(reqType);
                        // Resetting the flag here re-enables confirm after the upload ends,
                        // alongside dismissing the loading dialog opened in `onRequestStart`.
                        isSaving = false;
                        LoadingDialogManager.getInstance().dismissForActivity(
CircleImgCutActivity.this, false);
                    }
                });
    }
}
