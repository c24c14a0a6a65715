/*
 * Lets the user attach front and back ID card images to an order and submit them. On start it
 * loads the order's existing card info through IdCardInfoModel. Both models report to this
 * activity's update(), which fills the texts and previews, sets the submit button and handles the
 * submit result. Picking an image stores a local path that replaces that side's server URL.
 * Submitting runs uploadFrontImage, then uploadBackImage, then submitIdCard, each step starting
 * only after the previous upload succeeded; a successful submit opens the order detail page and
 * closes this one.
 */
package com.calmebex.market.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.ThreadManager;
import com.torsano.lib.core.app.UploadManager;
import com.torsano.lib.core.callback.ExUploadImageCallback;
import com.calmebex.market.R;
import com.calmebex.market.account.activity.UserImgSelectActivity;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.bean.NetUpdateImage;
import com.calmebex.market.common.location.BaseModel;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.order.bean.OrderIdCardInfo;
import com.calmebex.market.order.model.IdCardInfoModel;
import com.calmebex.market.order.model.UploadIdCardModel;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.FNNavigationBar;
import com.image.RatioImageView;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

/**
 * Each side keeps a server URL and a local path. The display and submit-state logic accept either
 * one, and prefer the URL when both are set.
 */
public class UploadIdCardActivity extends FNBaseActivity implements View.OnClickListener, Observer {

    /**
     * Passed to Utils.createBitmapUtils when the image loader is built in initListeners.
     */
    private static final String TAG = "com.calmebex.market.order.activity.UploadIdCardActivity";

    private TextView tvInfo;

    private TextView tvReceiverInfo;
    private View layoutFront;

    private TextView tvFront;
    private View previewFront;
    private RatioImageView imgFront;

    private View layoutBack;
    private TextView tvBack;
    private View previewBack;
    private RatioImageView imgBack;

    private TextView tvWarning;

    private Button btnSubmit;

    /**
     * Read from the "orderId" extra; stays null when the intent carries no extras. It is passed to
     * both models and to OrderDetailActivity.
     */
    private String orderId;

    /** Loads the id card info of the order. */
    private IdCardInfoModel idCardInfoModel;

    /** Submits the uploaded id card images. */
    private UploadIdCardModel uploadModel;

    /** Request code for picking the front image. */
    public static final int REQUEST_CODE_FRONT = 1003;

    /** Request code for picking the back image. */
    public static final int REQUEST_CODE_BACK = 1004;

    /**
     * Built in initListeners with both caches turned off, and released and nulled in onDestroy.
     */
    private BitmapUtils bitmapUtils;

    /**
     * Last non-null body from IdCardInfoModel. submitIdCard compares the current URLs against its
     * picture fields.
     */
    private OrderIdCardInfo idCardInfo;

    /** Server URL of the front image. */
    private String frontPicUrl;

    /** Server URL of the back image. */
    private String backPicUrl;

    /** Local path of a newly picked front image, not yet uploaded. */
    private String frontLocalPath;

    /** Local path of a newly picked back image, not yet uploaded. */
    private String backLocalPath;

    /**
     * Opens the upload page for the given order; an empty order id is ignored.
     */
    public static void start(Activity context, String orderId) {
        if (!Utils.isEmpty(orderId)) {
            Intent i = new Intent(context, UploadIdCardActivity.class);
            i.putExtra("orderId", orderId);
            context.startActivity(i);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_upload_id_card;
    }

    @Override
    protected void initData() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            // The "" default gives an empty string instead of null when the key is missing.
            orderId = getIntent().getExtras().getString("orderId", "");
        }
    }

    @Override
    protected void initViews() {
        tvInfo = (TextView) findViewById(R.id.tv_info);
        tvReceiverInfo = (TextView) findViewById(R.id.tv_receiver_info);
        layoutFront = findViewById(R.id.layout_front);
        tvFront = (TextView) findViewById(R.id.tv_front);
        previewFront = findViewById(R.id.preview_front);
        imgFront = (RatioImageView) findViewById(R.id.img_front);
        layoutBack = findViewById(R.id.layout_back);
        tvBack = (TextView) findViewById(R.id.tv_back);
        previewBack = findViewById(R.id.preview_back);
        imgBack = (RatioImageView) findViewById(R.id.img_back);
        tvWarning = (TextView) findViewById(R.id.tv_warning);
        btnSubmit = (Button) findViewById(R.id.btn_submit);

        // Both previews get the same ratio settings, so the front and back render at equal
        // proportions.
        imgFront.setRatioBy(0);
        imgFront.setRatioHeightWidth(0.62765956F);
        imgBack.setRatioBy(0);
        imgBack.setRatioHeightWidth(0.62765956F);
    }

    @Override
    protected void initListeners() {
        // With disk and memory caches off, a display call does not reuse a bitmap cached from an
        // earlier call.
        bitmapUtils = Utils.createBitmapUtils(this, TAG);
        bitmapUtils.configDiskCacheEnabled(false);
        bitmapUtils.configMemoryCacheEnabled(false);

        bitmapUtils.configDefaultLoadingImage(R.drawable.rtfn_ic_upload_idcard_default);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.rtfn_ic_upload_idcard_default);

        layoutFront.setOnClickListener(this);
        imgFront.setOnClickListener(this);
        layoutBack.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        // All four image fields start empty, so the submit button stays disabled until both sides
        // have a URL or a path.
        frontPicUrl = null;
        backPicUrl = null;
        frontLocalPath = null;
        backLocalPath = null;

        // This dialog is hidden in update() when the load result arrives.
        ProgressDialogUtils.showDialog(this, true);
        idCardInfoModel = new IdCardInfoModel();
        idCardInfoModel.addObserver(this);
        // The load runs asynchronously; its result or error arrives in update().
        idCardInfoModel.async(orderId);

        uploadModel = new UploadIdCardModel();
        uploadModel.addObserver(this);

        // With all four fields null this disables the button.
        updateSubmitState();
    }

    @Override
    protected void onDestroy() {
        // deleteObservers removes this activity from each model, so a result that arrives later no
        // longer calls update() on the destroyed page.
        Utils.releaseBitmapUtils(bitmapUtils);
        bitmapUtils = null;
        if (uploadModel != null) {
            uploadModel.deleteObservers();
            uploadModel.clear();
            uploadModel = null;
        }
        if (idCardInfoModel != null) {
            idCardInfoModel.deleteObservers();
            idCardInfoModel.clear();
            idCardInfoModel = null;
        }
        super.onDestroy();
    }

    @Override
    public void setupNavigationBar(FNNavigationBar navigationBar) {
        super.setupNavigationBar(navigationBar);
        getNavigationBar().setTitle(R.string.rtfn_upload_idcard_title);
        showNavigationBar();
    }

    @Override
    public void trackBackClick() {
    }

    @Override
    public void update(Observable observable, Object data) {
        // The dialog is hidden on every notification from either model, whether it is a success or
        // an error.
        ProgressDialogUtils.fadeOut();

        // A non-zero error code from either model only shows its description. A failed submit
        // keeps the page open, and the fields stay unchanged.
        if (((BaseModel) observable).getErrorCode() != 0) {
            ToastUtils.showShortToast(((BaseModel) observable).getErrorDesc());

        } else if (observable instanceof IdCardInfoModel) {
            OrderIdCardInfo idCardInfo = ((IdCardInfoModel) observable).getBody();
            // A null body leaves all earlier state as it was.
            if (idCardInfo != null) {
                this.idCardInfo = idCardInfo;
                // The server URLs replace the current ones. An empty value means that side has no
                // image yet, so it gets the upload label and the button stays disabled.
                frontPicUrl = this.idCardInfo.getiDCardPic1();
                backPicUrl = this.idCardInfo.getiDCardPic2();

                updateInfoText();
                updateImageViews();
                updateSubmitState();
            }

        } else if (observable instanceof UploadIdCardModel) {
            ToastUtils.showShortToastRes(R.string.rtfn_upload_idcard_success);
            // Only a successful submit reaches this point; the detail page opens and this page
            // finishes.
            OrderDetailActivity.startWithOrder(this, orderId);
            finish();
        }
    }

    /**
     * Shows the info, receiver and warning texts of the loaded id card info.
     */
    private void updateInfoText() {
        // An empty message hides the view and clears its text, so no stale text remains.
        if (Utils.isEmpty(idCardInfo.getMsg1())) {
            tvInfo.setVisibility(View.GONE);
            tvInfo.setText("");

        } else {
            tvInfo.setText(idCardInfo.getMsg1());
            tvInfo.setVisibility(View.VISIBLE);
        }

        // An empty consignee name shows as an empty string.
        tvReceiverInfo.setText(Utils.isEmpty(idCardInfo.getConsigneeName()) ? "" : idCardInfo.getConsigneeName());

        if (Utils.isEmpty(idCardInfo.getMsg2())) {
            tvWarning.setVisibility(View.GONE);
            tvWarning.setText("");

        } else {
            tvWarning.setText(idCardInfo.getMsg2());
            tvWarning.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Updates the button texts and previews of both sides, preferring the server image over a local one.
     */
    private void updateImageViews() {
        // front side
        if (!Utils.isEmpty(frontPicUrl)) {
            tvFront.setText(R.string.rtfn_upload_idcard_change);
            previewFront.setVisibility(View.VISIBLE);
            bitmapUtils.display(imgFront, frontPicUrl);
        } else if (!Utils.isEmpty(frontLocalPath)) {
            // Reached after a new pick, because onActivityResult nulls frontPicUrl; the preview
            // then shows the local file.
            tvFront.setText(R.string.rtfn_upload_idcard_change);
            previewFront.setVisibility(View.VISIBLE);
            bitmapUtils.display(imgFront, frontLocalPath);
        } else {
            tvFront.setText(R.string.rtfn_upload_idcard_upload);
            previewFront.setVisibility(View.GONE);
        }

        // back side
        if (!Utils.isEmpty(backPicUrl)) {
            tvBack.setText(R.string.rtfn_upload_idcard_change);
            previewBack.setVisibility(View.VISIBLE);
            bitmapUtils.display(imgBack, backPicUrl);
        } else if (!Utils.isEmpty(backLocalPath)) {
            tvBack.setText(R.string.rtfn_upload_idcard_change);
            previewBack.setVisibility(View.VISIBLE);
            bitmapUtils.display(imgBack, backLocalPath);
        } else {
            tvBack.setText(R.string.rtfn_upload_idcard_upload);
            previewBack.setVisibility(View.GONE);
        }
    }

    /**
     * The button is enabled only when each side has a URL or a path. For example, a server front
     * URL plus a local back path enables it, while an empty front URL and an empty front path
     * disable it whatever the back holds.
     */
    private void updateSubmitState() {
        if ((Utils.isEmpty(frontPicUrl) && Utils.isEmpty(frontLocalPath)) || (Utils.isEmpty(backPicUrl) && Utils.isEmpty(backLocalPath))) {
            btnSubmit.setEnabled(false);
        } else {
            btnSubmit.setEnabled(true);
        }
    }

    /**
     * Uploads a newly picked front image if there is one, then continues with the back image.
     */
    private void uploadFrontImage() {
        if (!Utils.isEmpty(frontLocalPath)) {
            uploadImage(frontLocalPath, new UploadResultCallback() {
                @Override
                public void onUploadSuccess(String response) {
                    // The upload counts as successful only if the response parses, body.img is
                    // non-empty and errorCode is 0.
                    NetUpdateImage img = JsonConverter.getInstance().fromJson(response, NetUpdateImage.class);
                    if (img != null && !Utils.isEmpty(img.body.img) && img.errorCode == 0) {
                        // The returned URL becomes the front URL and the path is cleared. If a
                        // later step fails, a second submit then skips re-uploading the front.
                        frontPicUrl = img.body.img;
                        frontLocalPath = null;
                        // The back upload starts only after the front succeeds.
                        uploadBackImage();

                    } else {
                        ToastUtils.showShortToastRes(R.string.rtfn_upload_idcard_image_failed);
                        // Any failure stops the chain and hides the dialog shown in onClick. The
                        // picked path is kept, so the user can submit again.
                        ProgressDialogUtils.fadeOut();
                    }
                }

                @Override
                public void onUploadFailed(int statusCode) {
                    // A failed upload and an exception are handled exactly like a bad response.
                    ToastUtils.showShortToastRes(R.string.rtfn_upload_idcard_image_failed);
                    ProgressDialogUtils.fadeOut();
                }

                @Override
                public void onUploadException(Exception e) {
                    ToastUtils.showShortToastRes(R.string.rtfn_upload_idcard_image_failed);
                    ProgressDialogUtils.fadeOut();
                }
            });
        } else {
            uploadBackImage();
        }
    }

    /**
     * Uploads a newly picked back image if there is one, then submits both images.
     */
    private void uploadBackImage() {
        // This is reached directly when the front needed no upload, or from the front success
        // callback.
        if (!Utils.isEmpty(backLocalPath)) {
            uploadImage(backLocalPath, new UploadResultCallback() {
                @Override
                public void onUploadSuccess(String response) {
                    NetUpdateImage img = JsonConverter.getInstance().fromJson(response, NetUpdateImage.class);
                    if (img != null && !Utils.isEmpty(img.body.img) && img.errorCode == 0) {
                        // The uploaded URL replaces the path, as for the front side.
                        backPicUrl = img.body.img;
                        backLocalPath = null;
                        // The submit runs only once both URLs are known.
                        submitIdCard();

                    } else {
                        ToastUtils.showShortToastRes(R.string.rtfn_upload_idcard_image_failed);
                        ProgressDialogUtils.fadeOut();
                    }
                }

                @Override
                public void onUploadFailed(int statusCode) {
                    ToastUtils.showShortToastRes(R.string.rtfn_upload_idcard_image_failed);
                    ProgressDialogUtils.fadeOut();
                }

                @Override
                public void onUploadException(Exception e) {
                    ToastUtils.showShortToastRes(R.string.rtfn_upload_idcard_image_failed);
                    ProgressDialogUtils.fadeOut();
                }
            });
        } else {
            submitIdCard();
        }
    }

    /**
     * Submits both images; an unchanged image is sent as its backup value.
     */
    private void submitIdCard() {
        if (uploadModel != null) {
            // If the front URL still equals the one loaded from the server (the user did not
            // change it), the backup field getiDCardPic1Bak() is sent instead. A newly uploaded
            // URL is sent as it is. The back side follows the same rule on the next line.
            String iDCardPic1 = idCardInfo != null && frontPicUrl.equals(idCardInfo.getiDCardPic1()) ? idCardInfo.getiDCardPic1Bak() : frontPicUrl;
            String iDCardPic2 = idCardInfo != null && backPicUrl.equals(idCardInfo.getiDCardPic2()) ? idCardInfo.getiDCardPic2Bak() : backPicUrl;
            // The result arrives in update() as an UploadIdCardModel notification.
            uploadModel.submit(orderId, iDCardPic1, iDCardPic2);
        }
    }

    @Override
    public void onClick(View v) {
        Intent i;
        // Both the side's layout and its preview image open the picker for that side.
        switch (v.getId()) {
        case R.id.layout_front:
        case R.id.img_front:
            // pick the front image
            i = new Intent(activity, UserImgSelectActivity.class);
            i.putExtra("type", 1);
            i.putExtra("desc", true);
            i.putExtra("title", getString(R.string.rtfn_upload_idcard_image_select_title));
            // The request code tells onActivityResult which side the picked image belongs to.
            startActivityForResult(i, REQUEST_CODE_FRONT);
            break;

        case R.id.layout_back:
        case R.id.img_back:
            // pick the back image
            i = new Intent(activity, UserImgSelectActivity.class);
            i.putExtra("type", 1);
            i.putExtra("desc", true);
            i.putExtra("title", getString(R.string.rtfn_upload_idcard_image_select_title));
            startActivityForResult(i, REQUEST_CODE_BACK);
            break;

        case R.id.btn_submit:
            // The dialog stays up through the whole chain. It is hidden on any upload failure, or
            // by update() when the submit result comes back.
            ProgressDialogUtils.showDialog(this, false);
            uploadFrontImage();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK with a known request code is handled, so a cancelled pick leaves the
        // current image unchanged.
        if (requestCode == REQUEST_CODE_FRONT && resultCode == Activity.RESULT_OK) {
            String src = data.getStringExtra("path");
            if (!Utils.isEmpty(src)) {
                // Only the bounds are decoded, since the size is all that is needed here.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // Only the dimensions are filled in and no bitmap is allocated; both stay at -1 if
                // the file cannot be decoded.
                BitmapFactory.decodeFile(src, options);
                // at most 24 megapixels
                int maxLength = 6000 * 4000;
                // For example, 4000x3000 gives 12,000,000 and is accepted, while 6000x4001 gives
                // 24,006,000 and is rejected as oversize.
                int pixels = options.outWidth * options.outHeight;

                // A file that cannot be decoded shows the failure toast, and the previous image
                // stays.
                if (options.outWidth <= 0 || options.outHeight <= 0) {
                    ToastUtils.showShortToastRes(R.string.rtfn_upload_idcard_image_failed);
                } else if (pixels > maxLength) {
                    ToastUtils.showShortToastRes(R.string.rtfn_upload_idcard_oversize);
                } else {
                    // The new path replaces the server URL, so this file will be uploaded on the
                    // next submit.
                    frontLocalPath = src;
                    frontPicUrl = null;
                    updateImageViews();
                    updateSubmitState();
                }

            }
        } else if (requestCode == REQUEST_CODE_BACK && resultCode == Activity.RESULT_OK) {
            String src = data.getStringExtra("path");
            // The back image gets the same decode and size checks as the front.
            if (!Utils.isEmpty(src)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(src, options);
                // at most 24 megapixels
                int maxLength = 6000 * 4000;
                int pixels = options.outWidth * options.outHeight;

                if (options.outWidth <= 0 || options.outHeight <= 0) {
                    ToastUtils.showShortToastRes(R.string.rtfn_upload_idcard_image_failed);
                } else if (pixels > maxLength) {
                    ToastUtils.showShortToastRes(R.string.rtfn_upload_idcard_oversize);
                } else {
                    // As for the front, the accepted path replaces the back URL and refreshes the
                    // preview and button.
                    backLocalPath = src;
                    backPicUrl = null;
                    updateImageViews();
                    updateSubmitState();
                }
            }
        }
    }

    /**
     * uploadImage delivers UploadManager's results through this interface on the main thread.
     */
    private interface UploadResultCallback {

        void onUploadSuccess(String response);

        void onUploadFailed(int statusCode);

        void onUploadException(Exception e);
    }

    /**
     * Uploads the image at the given path and reports the result on the main thread.
     */
    private void uploadImage(String filePath, final UploadResultCallback callback) {
        // The file is sent as JPEG at quality 100 with a ".jpg" suffix, under the form field
        // "userfile", to the configured ID card upload URL, together with the common request body
        // parameters.
        UploadManager.getInstance().uploadImage(new File(filePath), Bitmap.CompressFormat.JPEG, ".jpg", 100, "userfile", FNConstants.ApiConfig.getNetConfig().wirelessAPI.toolUpimgIDCard,
                ApiRequestManager.getInstance().buildBodyParams(), new ExUploadImageCallback() {
                    @Override
                    public void onUploadSuccess(final String response) {
                        // Each result is posted to the main thread, so the callbacks can change
                        // views and fields directly.
                        ThreadManager.getInstance().postToMain(new Runnable() {
                            @Override
                            public void run() {
                                callback.onUploadSuccess(response);
                            }
                        });
                    }

                    @Override
                    public void onUploadFailed(final int statusCode) {
                        ThreadManager.getInstance().postToMain(new Runnable() {
                            @Override
                            public void run() {
                                callback.onUploadFailed(statusCode);
                            }
                        });
                    }

                    @Override
                    public void onUploadException(final Exception e) {
                        ThreadManager.getInstance().postToMain(new Runnable() {
                            @Override
                            public void run() {
                                callback.onUploadException(e);
                            }
                        });
                    }
                });
    }

}
