/*
 * Collects a phone number, order id, goods name, goods link, price and up to three screenshots,
 * then submits them as a payment application. A submit tap reads and trims the five fields and
 * validates them in a fixed order. It then compresses the screenshots on a worker thread and
 * uploads each one. Once every upload has returned an image URL, it sends the order request with
 * id 1, whose reply arrives in onSuccess or onError. The screenshot list is shared with the grid
 * adapter and keeps a PLACEHOLDER entry as the add tile while fewer than three images are chosen.
 * isUploading and the identity of uploadedImageUrls keep stray taps and late callbacks from
 * starting or finishing a second round.
 */
package com.calmebex.market.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.app.ActivityStack;
import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.LogManager;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.app.ThreadManager;
import com.torsano.lib.core.app.ToastManager;
import com.torsano.lib.core.app.UploadManager;
import com.torsano.lib.core.archive.image.ImageCache;
import com.torsano.lib.core.callback.ExUploadFileCallback;
import com.torsano.lib.core.ible.ExNetIble;
import com.calmebex.market.R;
import com.calmebex.market.account.activity.UserImgSelectActivity;
import com.calmebex.market.account.comment.request.RefererRequest;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.bean.NetUpdateImage;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.home.adapter.ScreenshotAdapter;
import com.calmebex.market.home.bean.NetApplicationForPaymentResult;
import com.calmebex.market.home.request.OrderRequest;
import com.calmebex.market.utils.DialogHelper;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.FNNavigationBar;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * Acts as its own click listener, network callback (ExNetIble) and screenshot grid listener, so
 * every event this screen reacts to lands in one of the methods below.
 */
public class ApplicationForPaymentActivity extends FNBaseActivity implements View.OnClickListener, ExNetIble, ScreenshotAdapter.ScreenshotListener {
    public static final String TAG = ApplicationForPaymentActivity.class.getName();

    /**
     * Compared with the flags of the picker's result Intent: MODE_MULTIPLE rebuilds the whole list
     * from the returned "image" array, while MODE_SINGLE appends the one "path" extra.
     */
    public static final int MODE_MULTIPLE = 1;
    public static final int MODE_SINGLE = 2;
    /**
     * Marker entry in screenshotPaths that stands for the add tile. It is stripped before
     * uploading and re-added whenever fewer than three entries remain.
     */
    public static final String PLACEHOLDER = "NONE";

    //图片加载
    private BitmapUtils bitmapUtils;
    //订单号
    private EditText orderIdEdit;
    /**
     * Marks this field red on a failed check and remembers that state, so validationWatcher knows
     * which fields to re-check.
     */
    private FieldHighlighter orderIdHighlighter;
    /**
     * Trimmed text saved at the last submit tap. It is sent in the order params and compared with
     * the live text to clear the red mark.
     */
    private String orderIdText = "";

    //商品名称
    private EditText goodsNameEdit;
    private FieldHighlighter goodsNameHighlighter;
    private String goodsNameText = "";

    //手机号
    private EditText telephoneEdit;
    private FieldHighlighter telephoneHighlighter;
    private String telephoneText = "";

    //商品链接
    private EditText goodsUrlEdit;
    private FieldHighlighter goodsUrlHighlighter;
    private String goodsUrlText = "";

    //商品价格
    private EditText goodsPriceEdit;
    private FieldHighlighter goodsPriceHighlighter;
    private String goodsPriceText = "";

    //商品截图
    private GridView screenshotGrid;
    private ScreenshotAdapter screenshotAdapter;
    /**
     * Holds the grid's entries: real image paths plus at most one PLACEHOLDER. For example, one
     * picked image gives [path, NONE], and three give [a, b, c] with no add tile.
     */
    private ArrayList<String> screenshotPaths;
    /**
     * Real paths for the current submit, copied from screenshotPaths without the placeholder.
     */
    private ArrayList<String> uploadPaths;
    /**
     * Image URLs returned by the server for the current submit. Each submit replaces this with a
     * new list, so callbacks from an older round can tell by identity that they are stale.
     */
    private ArrayList<String> uploadedImageUrls;
    /**
     * Set while a submit is compressing, uploading or sending, so another tap is ignored.
     */
    private boolean isUploading = false;

    /**
     * Opens this screen from the given activity through the shared ActivityStack.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, ApplicationForPaymentActivity.class);
        ActivityStack.getInstance().startIntent(activity, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_application_for_payment;
    }

    @Override
    protected void initData() {
        super.initData();
        // Passes this activity, which implements ExNetIble, as the first callback; the other two
        // slots are left null.
        setCallbacks(this, null, null);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Handed to the screenshot adapter in initListeners and released in onDestroy.
        bitmapUtils = Utils.createBitmapUtils(this.mActivity, TAG);

        ((TextView) this.findViewById(R.id.tv_telephone)).setText(Html.fromHtml(this.getString(R.string.rtfn_application_for_payment_telephone)));

        ((TextView) this.findViewById(R.id.tv_order_id)).setText(Html.fromHtml(this.getString(R.string.rtfn_application_for_payment_order_id)));

        ((TextView) this.findViewById(R.id.tv_goods_name)).setText(Html.fromHtml(this.getString(R.string.rtfn_application_for_payment_goods_name)));

        ((TextView) this.findViewById(R.id.tv_goods_url)).setText(Html.fromHtml(this.getString(R.string.rtfn_application_for_payment_goods_url)));

        ((TextView) this.findViewById(R.id.tv_goods_price)).setText(Html.fromHtml(this.getString(R.string.rtfn_application_for_payment_goods_price)));

        ((TextView) this.findViewById(R.id.tv_goods_screenshot)).setText(Html.fromHtml(this.getString(R.string.rtfn_application_for_payment_goods_screenshot)));

        // Each field gets its own highlighter and the same shared watcher, which clears a field's
        // red mark once its text differs from what was submitted.
        telephoneEdit = this.findViewById(R.id.edit_telephone);
        telephoneHighlighter = new FieldHighlighter(telephoneEdit);
        telephoneEdit.addTextChangedListener(validationWatcher);
        orderIdEdit = this.findViewById(R.id.edit_order_id);
        orderIdHighlighter = new FieldHighlighter(orderIdEdit);
        orderIdEdit.addTextChangedListener(validationWatcher);
        goodsNameEdit = this.findViewById(R.id.edit_goods_name);
        goodsNameHighlighter = new FieldHighlighter(goodsNameEdit);
        goodsNameEdit.addTextChangedListener(validationWatcher);
        goodsUrlEdit = this.findViewById(R.id.edit_goods_url);
        goodsUrlHighlighter = new FieldHighlighter(goodsUrlEdit);
        goodsUrlEdit.addTextChangedListener(validationWatcher);
        goodsPriceEdit = this.findViewById(R.id.edit_goods_price);
        goodsPriceHighlighter = new FieldHighlighter(goodsPriceEdit);
        goodsPriceEdit.addTextChangedListener(validationWatcher);

        screenshotGrid = this.findViewById(R.id.gv_goods_scrrenshot);

        TextView submitText = this.findViewById(R.id.tv_submit);
        // The submit text is the only view whose clicks onClick handles.
        submitText.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // screenshotPaths starts as just the PLACEHOLDER, so the grid first shows a single add
        // tile.
        uploadPaths = new ArrayList<>();
        uploadedImageUrls = new ArrayList<>();
        screenshotPaths = new ArrayList<>();
        screenshotPaths.add(PLACEHOLDER);
        screenshotAdapter = new ScreenshotAdapter(this.mContext, screenshotPaths, this, bitmapUtils);
        screenshotGrid.setAdapter(screenshotAdapter);
    }

    @Override
    public void setupNavigationBar(FNNavigationBar navigationBar) {
        super.setupNavigationBar(navigationBar);
        this.showNavigationBar();
        navigationBar.setTitle(R.string.rtfn_application_for_payment_title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                // Fields are read before the isUploading check. Each tap therefore refreshes the
                // saved texts that validationWatcher compares against, even a tap that is ignored
                // while a submit is running.
                telephoneText = telephoneEdit.getText().toString().trim();
                orderIdText = orderIdEdit.getText().toString().trim();
                goodsNameText = goodsNameEdit.getText().toString().trim();
                goodsUrlText = goodsUrlEdit.getText().toString().trim();
                goodsPriceText = goodsPriceEdit.getText().toString().trim();
                // Only validation and upload start happen here; the order request itself is sent
                // later from uploadImages once every screenshot URL is back.
                if (!isUploading && validateInput()) {
                    uploadScreenshots();
                }
                break;
        }
    }

    private void submitApplication() {
        // Runs on the UI thread after the last upload succeeds; the dialog it shows is dismissed
        // in onSuccess or onError.
        ProgressDialogUtils.showLoading(this);
        // uploadedImageUrls holds one URL per screenshot, in the order the uploads finished rather
        // than the order in the grid.
        Map<String, String> paramMap = OrderRequest.getInstance().buildOrderParams(orderIdText, goodsNameText, telephoneText, goodsUrlText, goodsPriceText, uploadedImageUrls);
        // Request id 1 ties this call to the id 1 cases in onInitNet, onSuccess and onError.
        request(FNConstants.ApiConfig.getNetConfig().wirelessAPI.applypaymoney, paramMap, 1, false, NetApplicationForPaymentResult.class);
    }

    private boolean validateInput() {
        boolean isLegal = false;
        if (telephoneText.length() != 11) {
            ToastUtils.showShortToastRes(R.string.rtfn_application_for_payment_telephone_errorDesc);
            telephoneHighlighter.setError(true);
        } else if (orderIdText.length() == 0) {
            ToastUtils.showShortToastRes(R.string.rtfn_application_for_payment_order_id_errorDesc);
            orderIdHighlighter.setError(true);
        } else if (goodsNameText.length() == 0) {
            ToastUtils.showShortToastRes(R.string.rtfn_application_for_payment_goods_name_errorDesc);
            goodsNameHighlighter.setError(true);
        } else if (goodsUrlText.length() == 0) {
            ToastUtils.showShortToastRes(R.string.rtfn_application_for_payment_goods_url_empty_errorDesc);
            goodsUrlHighlighter.setError(true);
        } else if (!goodsUrlText.startsWith("http://") && !goodsUrlText.startsWith("https://")) {
            ToastUtils.showShortToastRes(R.string.rtfn_application_for_payment_goods_url_form_errorDesc);
            goodsUrlHighlighter.setError(true);
        } else if (goodsPriceText.length() == 0) {
            ToastUtils.showShortToastRes(R.string.rtfn_application_for_payment_goods_price_errorDesc);
            goodsPriceHighlighter.setError(true);
        } else if (screenshotPaths != null && screenshotPaths.size() == 1) {
            ToastUtils.showShortToastRes(R.string.rtfn_application_for_payment_screenshot_none);
        } else {
            isLegal = true;
        }
        return isLegal;
    }

    /**
     * Compression runs on a worker thread. Uploading starts only after every selected path has
     * been compressed or kept as it is.
     */
    private void uploadScreenshots() {
        // Sets up the shared image cache with this activity, the value 204800 and the temp cache
        // folder before any compressFile call.
        ImageCache.getInstance().init(mActivity, 204800);
        ImageCache.getInstance().setPath(FNConstants.AppPaths.tempCachePath);

        // A fresh list marks a new round; callbacks still pending from an earlier round hold the
        // old list and do nothing.
        uploadedImageUrls = new ArrayList<>();
        if (uploadPaths != null) {
            uploadPaths.clear();
        } else {
            uploadPaths = new ArrayList<>();
        }
        // Removing PLACEHOLDER leaves only real file paths to compress and upload; remove drops
        // the first match, and the list holds at most one.
        uploadPaths.addAll(screenshotPaths);
        if (uploadPaths.contains(PLACEHOLDER)) {
            uploadPaths.remove(PLACEHOLDER);
        }

        // With no real paths nothing starts and isUploading stays false.
        if (uploadPaths.size() > 0) {
            isUploading = true;
            // The worker gets its own copy, so later changes to uploadPaths on the UI thread
            // cannot alter its loop.
            final ArrayList<String> paths = new ArrayList<>(uploadPaths);
            ThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ArrayList<String> compressImagePaths = new ArrayList<>();
                    for (int i = 0; i < paths.size(); i++) {
                        File compressFile = ImageCache.getInstance().compressFile(paths.get(i));
                        // A path that yields no compressed file is uploaded as it is.
                        compressImagePaths.add(compressFile != null ? compressFile.getPath() : paths.get(i));
                        // Fires once, on the iteration where the last file is handled.
                        if (compressImagePaths.size() == paths.size()) {
                            // uploadImages therefore starts on this worker thread; its result
                            // handlers switch to the UI thread with runOnUiThread before touching
                            // fields.
                            uploadImages(compressImagePaths);
                        }
                    }
                }
            });
        }
    }

    /**
     * Starts one upload per compressed file under the form field "userfile". roundUrls captures
     * the current round's list, and any callback whose round is no longer current returns without
     * effect. The order is submitted when the number of URLs equals the number of files; for
     * example, three files need three successes.
     */
    private void uploadImages(final ArrayList<String> compressImagePaths) {
        final ArrayList<String> roundUrls = uploadedImageUrls;
        for (int i = 0; i < compressImagePaths.size(); i++) {
            UploadManager.getInstance().uploadFile("userfile", compressImagePaths.get(i),
                    FNConstants.ApiConfig.getNetConfig().wirelessAPI.toolUpimg, RefererRequest.getInstance().getRefererComment(),
                    new ExUploadFileCallback() {
                        @Override
                        public void initUpload(long fileLength) {
                            LogManager.getInstance().e("test ====> uploadFile initUpload fileSize = " + fileLength);
                        }

                        @Override
                        public void onUploadProcess(long uploadSize) {

                        }

                        @Override
                        public void onUploadSuccess(int statusCode, String responseMsg) {
                            LogManager.getInstance().e("test ====> uploadFile onUploadSuccess message = " + responseMsg);
                            // The reply is parsed before switching to the UI thread, and only the
                            // parsed object is used there.
                            final NetUpdateImage netUpdateImage = JsonConverter.getInstance().fromJson(responseMsg, NetUpdateImage.class);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (roundUrls != uploadedImageUrls) {
                                        return;
                                    }
                                    // A non-zero errorCode or a missing body ends the round: the
                                    // dialog is dismissed and isUploading cleared, so submit can
                                    // be tapped again. Code 9000 shows the kickout dialog with
                                    // errorDesc, 1000 toasts errorDesc, and other codes end
                                    // silently.
                                    if (netUpdateImage.errorCode != 0 || netUpdateImage.body == null) {
                                        ProgressDialogUtils.dismiss();
                                        isUploading = false;
                                        switch (netUpdateImage.errorCode) {
                                            case 9000:
                                                showKickoutDialog(netUpdateImage.errorDesc);
                                                break;
                                            case 1000:
                                                ToastManager.getInstance().showShort(mActivity, netUpdateImage.errorDesc);
                                                break;
                                            default:
                                                break;
                                        }
                                        return;
                                    }
                                    String imageUrl = netUpdateImage.body.img;
                                    uploadedImageUrls.add(imageUrl);
                                    // compressImagePaths.size() is this round's file count, so
                                    // only the last success triggers the order request.
                                    if (uploadedImageUrls.size() == compressImagePaths.size()) {
                                        submitApplication();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onUploadError(int statusCode, String responseMsg) {
                            LogManager.getInstance().e("test ====> uploadFile onUploadError message = " + responseMsg);
                            final String message = responseMsg;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Same stale-round check as for successes: a callback from a
                                    // replaced round is dropped.
                                    if (roundUrls != uploadedImageUrls) {
                                        return;
                                    }
                                    // An upload error ends the round, so a new tap restarts it
                                    // from compression.
                                    ProgressDialogUtils.dismiss();
                                    isUploading = false;
                                    if (!StringUtils2.getInstance().isEmpty(message)) {
                                        ToastUtils.showShortToast(message);
                                    }
                                }
                            });
                        }
                    });
        }
    }

    /**
     * Shared by all five fields and not told which one changed, so it re-checks every marked
     * field. A mark clears once that field's trimmed text differs from the value saved at the last
     * submit. For example, after submitting phone "123" and typing "1234", the phone turns normal;
     * typing back to "123" does not re-mark it.
     */
    private TextWatcher validationWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (telephoneHighlighter.hasError) {
                if (telephoneText != null && !telephoneText.equals(telephoneEdit.getText().toString().trim())) {
                    telephoneHighlighter.setError(false);
                }
            }
            if (orderIdHighlighter.hasError) {
                if (orderIdText != null && !orderIdText.equals(orderIdEdit.getText().toString().trim())) {
                    orderIdHighlighter.setError(false);
                }
            }
            if (goodsNameHighlighter.hasError) {
                if (goodsNameText != null && !goodsNameText.equals(goodsNameEdit.getText().toString().trim())) {
                    goodsNameHighlighter.setError(false);
                }
            }
            if (goodsUrlHighlighter.hasError) {
                if (goodsUrlText != null && !goodsUrlText.equals(goodsUrlEdit.getText().toString().trim())) {
                    goodsUrlHighlighter.setError(false);
                }
            }
            if (goodsPriceHighlighter.hasError) {
                if (goodsPriceText != null && !goodsPriceText.equals(goodsPriceEdit.getText().toString().trim())) {
                    goodsPriceHighlighter.setError(false);
                }
            }
        }
    };

    /**
     * Pairs one EditText with its error flag; setError swaps the background between the red and
     * normal drawables and records hasError for validationWatcher.
     */
    private class FieldHighlighter {
        private EditText editText;
        private boolean hasError = false;

        private FieldHighlighter(EditText editText) {
            this.editText = editText;
        }

        private void setError(boolean isError) {
            hasError = isError;
            if (editText != null) {
                if (isError) {
                    editText.setBackgroundResource(R.drawable.rtfn_bg_edit_red_rectangle);
                } else {
                    editText.setBackgroundResource(R.drawable.rtfn_bg_edit_normal_rectangle);
                }
            }
        }
    }

    /**
     * Handles only request code 2, the picker started from onAddClick. On success the placeholder
     * is removed, and the list is rebuilt or appended according to the result Intent's flags. The
     * placeholder is re-added if fewer than three paths remain; for example, picking two images in
     * multiple mode yields [a, b, NONE]. Any other code-2 result, such as a cancel, only restores
     * the placeholder.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {
            if (screenshotPaths.contains(PLACEHOLDER)) {
                screenshotPaths.remove(PLACEHOLDER);
            }
            switch (data.getFlags()) {
                case MODE_MULTIPLE:
                    // The list is cleared and rebuilt from the returned "image" array; the picker
                    // was given the current selection under the same key in onAddClick.
                    ArrayList<String> paths = data.getStringArrayListExtra("image");
                    screenshotPaths.clear();
                    for (int i = 0; i < paths.size(); i++) {
                        screenshotPaths.add(paths.get(i));
                    }
                    break;
                case MODE_SINGLE:
                    String path = data.getStringExtra("path");
                    // Appended without a size check; the limit of three comes from onAddClick
                    // opening the picker only below three.
                    screenshotPaths.add(path);
                    break;
            }
            if (screenshotPaths.size() < 3) {
                screenshotPaths.add(PLACEHOLDER);
            }
            if (screenshotAdapter != null) {
                // The adapter is given the list again and then refreshed.
                screenshotAdapter.setList(screenshotPaths);
                screenshotAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 2) {
            restorePlaceholder();
        }
    }

    /**
     * Re-adds the add tile that onAddClick removed when no image came back. The contains check
     * keeps it from appearing twice.
     */
    private void restorePlaceholder() {
        if (screenshotPaths.size() < 3 && !screenshotPaths.contains(PLACEHOLDER)) {
            screenshotPaths.add(PLACEHOLDER);
        }
        if (screenshotAdapter != null) {
            screenshotAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The adapter's position is passed straight to remove(int). Removing an image from a full list
     * brings the add tile back; for example, deleting b from [a, b, c] gives [a, c, NONE].
     */
    @Override
    public void onDeleteClick(int position) {
        if (!StringUtils2.getInstance().isEmpty(screenshotPaths)) {
            screenshotPaths.remove(position);
        }
        if (screenshotPaths.size() < 3 && !screenshotPaths.contains(PLACEHOLDER)) {
            screenshotPaths.add(PLACEHOLDER);
        }
        if (screenshotAdapter != null) {
            screenshotAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes the placeholder first, so the picker receives only real paths, and opens the picker
     * only when fewer than three remain. If checkCameraPermission returns true, the picker starts
     * at once. Otherwise the dialog callback starts it on positive or restores the placeholder on
     * negative. Both routes use type 4 and request code 2.
     */
    @Override
    public void onAddClick() {
        if (screenshotPaths.contains(PLACEHOLDER)) {
            screenshotPaths.remove(PLACEHOLDER);
        }
        if (screenshotPaths.size() < 3) {
            final ArrayList<String> selectedImages = screenshotPaths;
            if (DialogHelper.getInstance().checkCameraPermission(this, new DialogHelper.DialogCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    Intent intent = new Intent(mActivity, UserImgSelectActivity.class);
                    intent.putExtra("type", 4);
                    intent.putExtra("image", selectedImages);
                    startActivityForResult(intent, 2);
                }

                @Override
                public void onNegative(MaterialDialog dialog) {
                    restorePlaceholder();
                }
            })) {
                Intent intent = new Intent(mActivity, UserImgSelectActivity.class);
                intent.putExtra("type", 4);
                intent.putExtra("image", selectedImages);
                startActivityForResult(intent, 2);
            }
        }
    }

    @Override
    public void onImageClick(String path) {
        ShowScreenshotActivity.launch(mActivity, path);
    }

    /**
     * Supplies the base parameters for request id 1; any other id gets null.
     */
    @Override
    public Map<String, String> onInitNet(int id) {
        Map<String, String> map = null;
        switch (id) {
            case 1:
                map = ApiRequestManager.getInstance().newParams();
                break;
        }
        return map;
    }

    /**
     * Handles the reply to the order request. The dialog and isUploading are reset first, so any
     * outcome allows another submit. If handleResponseError does not take the reply and body.field
     * is set, its message is toasted and the matching input is marked red. The field values phone,
     * orderId, smName, picLinks and othersPrice map to the five inputs. With no field, the message
     * is toasted and the screen closes via back().
     */
    @Override
    public void onSuccess(int id, Object info, boolean isCache, String url) {
        ProgressDialogUtils.dismiss();
        isUploading = false;
        switch (id) {
            case 1:
                if (info instanceof NetApplicationForPaymentResult) {
                    NetApplicationForPaymentResult netResult = (NetApplicationForPaymentResult) info;
                    if (!handleResponseError(id, netResult)) {
                        if (netResult.body != null) {
                            NetApplicationForPaymentResult body = netResult.body;
                            String field = body.field;
                            if (!StringUtils2.getInstance().isEmpty(field)) {
                                if (!StringUtils2.getInstance().isEmpty(body.message)) {
                                    ToastUtils.showShortToast(body.message);
                                }
                                if ("phone".equals(field)) {
                                    telephoneHighlighter.setError(true);
                                } else if ("orderId".equals(field)) {
                                    orderIdHighlighter.setError(true);
                                } else if ("smName".equals(field)) {
                                    goodsNameHighlighter.setError(true);
                                } else if ("picLinks".equals(field)) {
                                    goodsUrlHighlighter.setError(true);
                                } else if ("othersPrice".equals(field)) {
                                    goodsPriceHighlighter.setError(true);
                                }
                            } else {
                                if (!StringUtils2.getInstance().isEmpty(body.message)) {
                                    ToastUtils.showShortToast(body.message);
                                }
                                back();
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * The dialog is dismissed for any id, but only id 1 clears isUploading and shows the message.
     */
    @Override
    public void onError(int id, int errorCode, String msg, String url) {
        ProgressDialogUtils.dismiss();
        if (id == 1) {
            isUploading = false;
            if (!StringUtils2.getInstance().isEmpty(msg)) {
                ToastUtils.showShortToast(msg);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Bitmap resources are released and the field nulled before the base class teardown runs.
        Utils.releaseBitmapUtils(bitmapUtils);
        bitmapUtils = null;
        super.onDestroy();
    }

}
