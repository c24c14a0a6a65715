/*
 * Lets the user edit an avatar. It reads an image path and rotation from the intent, and reads
 * them again in onNewIntent. It loads the image into a ClipImageView on every resume. On OK it
 * submits an upload of the fixed clipImagePath file on TaskExecutor, then opens MainActivity and
 * finishes without waiting for the upload. UploadListener, on a successful task whose response
 * carries info, logs the image URL and sends it in an UpdateAvatarRequest.
 */
package com.calmebex.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.track.olds.LogUtils;
import com.calmebex.market.utils.ImageLoader;
import com.calmebex.market.utils.ViewSetupUtils;
import com.calmebex.market.view.ClipImageView;
import com.wellavia.datamodel.valuebean.bean.UploadResponse;
import com.wellavia.datamodel.valuebean.request.avatar.UpdateAvatarRequest;
import com.wellavia.net.RequestManager;
import com.sdk.net.upload.UploadCallback;
import com.sdk.net.upload.UploadTask;
import com.sdk.storage.FileDirs;
import com.sdk.task.TaskExecutor;

import java.util.HashMap;
import java.util.Map;

public class UserImgEditActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Computed once, when the class loads, from the cache directory.
     */
    public static final String clipImagePath = FileDirs.getInstance().getCacheDir() + "clip.png";
    private ImageButton okButton;
    private TextView backButton,titleText,actionText;
    private String imagePath;
    /**
     * Replaced by the intent extra in onCreate, so it is null when that extra is absent.
     */
    private String rotation = "0";
    ClipImageView clipImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userimg_edit);
        ViewGroup root = (ViewGroup) findViewById(R.id.root);
        ViewSetupUtils.setup(root, this);
        imagePath = getIntent().getStringExtra("path");
        rotation = getIntent().getStringExtra("rotation");
        initView();
    }

    private void initView(){
        backButton = (TextView) findViewById(R.id.back);
        backButton.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.title);
        titleText.setText("编辑头像");

        actionText = (TextView) findViewById(R.id.action);
        actionText.setVisibility(View.GONE);

        clipImageView = (ClipImageView) findViewById(R.id.edit_user_img);
        okButton = (ImageButton) findViewById(R.id.img_edit_ok);
        okButton.setOnClickListener(this);
    }

    @Override
    protected void onResume(){
        super.onResume();

        // Loading is skipped when there is no path. Because it runs on every resume, values stored
        // by onNewIntent are shown when the activity returns.
        if (imagePath != null && imagePath.length() > 0) {
            Map<String, String> imageArgs = new HashMap<>();
            imageArgs.put("path", imagePath);
            imageArgs.put("rotation", rotation);
            ImageLoader.getInstance(3, ImageLoader.Type.FIFO).loadImage(imageArgs, clipImageView);
        }
    }

    @Override public void onClick(View view){
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.img_edit_ok:
                submitEdit();
                break;
        }
    }

    @Override protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // Only stores the new values; the following onResume displays them.
        imagePath = intent.getStringExtra("path");
        rotation = intent.getStringExtra("rotation");
    }

    private void submitEdit(){
        // Uploads the fixed clip file, not imagePath. The button is disabled afterwards, and the
        // activity then leaves at once while the upload runs in the background.
        uploadImage(clipImagePath);
        okButton.setEnabled(false);

        Intent intent = new Intent(UserImgEditActivity.this,MainActivity.class);
        intent.putExtra("flag",3);
        startActivity(intent);
        finish();
    }

    private void uploadImage(String imagePath){
        TaskExecutor.getInstance().submit(new AvatarUploadTask(this, imagePath));
    }

    private void saveAvatar(String imageUrl){
        // AvatarUpdateCallback handles the server's reply to the new avatar URL.
        RequestManager.getInstance().execute(new UpdateAvatarRequest(imageUrl), new AvatarUpdateCallback(this));
    }

    class UploadListener implements UploadCallback {

        @Override public void onProgress(UploadTask task, long cur, long total){
            LogUtils.d("Upload progress:" + cur + "/" + total);
        }

        @Override public void onComplete(UploadTask task, UploadResponse uploadResponse){
            // Needs a successful task, a response, and response info before it saves. A failed
            // task or a null response is logged, but missing response info is silently ignored.
            if (task.isSuccess() && uploadResponse != null) {
                if (null != uploadResponse.getResponseInfo()) {
                    String imageUrl = uploadResponse.getResponseInfo().getImg();
                    LogUtils.d("Upload success imgUrl:" + imageUrl);
                    saveAvatar(imageUrl);
                }
            }
            else {
                LogUtils.d("Upload error:" + task.getError());

            }
        }

        @Override public void onStart(UploadTask task){

        }
    }
}
