/*
 * Runs a feedback form with free text of up to 500 characters, a contact field, a feedback type
 * picked from a list fetched from the server, and up to five images. Picker results and delete
 * clicks edit the shared path list mList, which drives the photo grid, the add-image area and the
 * commit button background. Submitting goes through submitFeedback, which compresses images off
 * the UI thread, then uploadImages, which collects one url map per uploaded file, then
 * commitFeedback, which sends everything once all uploads have reported success. Server replies
 * for the type list and the commit both come back through onSuccess, routed by request code. The
 * host activity must implement FeedbackErrorCallback, because bindViews casts it.
 */
package com.calmebex.market.account.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.archive.image.ImageCache;
import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.LogManager;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.app.ThreadManager;
import com.torsano.lib.core.app.ToastManager;
import com.torsano.lib.core.app.UploadManager;
import com.torsano.lib.core.callback.ExUploadFileCallback;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiveIble;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.calmebex.market.R;
import com.calmebex.market.account.activity.UserImgSelectActivity;
import com.calmebex.market.account.bean.FeedCommitbean;
import com.calmebex.market.account.bean.FeedTypeBean;
import com.calmebex.market.account.comment.adapter.FeedPhotoAdapter;
import com.calmebex.market.account.comment.request.FeedbackRequest;
import com.calmebex.market.account.comment.request.RefererRequest;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.common.bean.NetUpdateImage;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.DialogHelper;
import com.calmebex.market.utils.NetworkUtils;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * 类描述：反馈
 * 类名称：FeedbackFragment
 */
public class FeedbackFragment extends BaseFragment implements View.OnClickListener, ExNetIble, ExReceiveIble, FeedPhotoAdapter.OnPhotoRemoveListener {

    /**
     * Also serves as the key for the BitmapUtils instance made in bindViews and as the prefix of
     * the commit log line.
     */
    public static final String TAG = FeedbackFragment.class.getName();

    @ViewInject(R.id.tv_feed_commint)
    private TextView commitButton;
    @ViewInject(R.id.tv_feed_back_type)
    private TextView feedTypeView;
    @ViewInject(R.id.iv_feed_back_more)
    private ImageView moreImageView;
    @ViewInject(R.id.et_feed_content)
    private EditText contentEdit;
    @ViewInject(R.id.tv_feed_text_num)
    private TextView textNumView;
    @ViewInject(R.id.feed_add_image)
    private RelativeLayout addImageLayout;
    @ViewInject(R.id.gv_feed_photos)
    private GridView photoGridView;
    @ViewInject(R.id.tv_feed_add_text)
    private TextView addImageText;
    @ViewInject(R.id.et_feed_contact)
    private EditText contactEdit;
    @ViewInject(R.id.feed_text_left)
    private TextView leftCountView;
    /**
     * Both are recomputed on every text change by updateCommitButton and read by the commit click
     * check; for the text "  ab  " they are 6 and 2.
     */
    private int contentLength, trimmedContentLength;

    /**
     * One-based type id sent with the commit, set in commitFeedback as selectedTypeIndex + 1.
     */
    private int feedTypeId;

    /**
     * Activity result code for the image picker; the next two codes are network request codes that
     * onInitNet and onSuccess switch on.
     */
    private static final int REQUEST_CODE_IMAGE = 4;
    private static final int REQUEST_CODE_FEED_TYPE = 5;
    private static final int REQUEST_CODE_COMMIT = 6;

    /**
     * Host activity cast in bindViews; receives errorDesc when an image upload answers with error
     * code 9000.
     */
    private FeedbackErrorCallback errorCallback;

    /**
     * Same value as Activity.RESULT_OK, compared with the picker's resultCode.
     */
    private final int RESULT_OK = -1;

    //feed grid view
    private ArrayList<String> mList = new ArrayList<String>();
    /**
     * Created lazily on the first picker result and bound to the same mList instance, so edits to
     * mList show after notifyDataSetChanged.
     */
    private FeedPhotoAdapter photoAdapter;
    /**
     * One map per successfully uploaded image with keys imageUrl and picNumber; cleared at the
     * start of each submit and filled on the UI thread from upload callbacks.
     */
    private ArrayList<Map<String, String>> uploadedImages = new ArrayList<>();
    private BitmapUtils bitmapUtils;

    /**
     * Body of the latest type-list reply; feedCommitBean below holds the commit reply body whose
     * message is toasted.
     */
    private FeedTypeBean feedTypeBean;
    private FeedCommitbean feedCommitBean;

    /**
     * Zero-based index of the chosen type; defaults to 0, so a user who never opens the dialog
     * submits type 1, and the dialog pre-checks this item.
     */
    private int selectedTypeIndex = 0;
    /**
     * Array copy of typeDescList handed to the dialog as item labels, rebuilt on every type-list
     * reply.
     */
    private String[] typeNames;
    private ArrayList<String> typeDescList = new ArrayList<String>();

    /**
     * Reset for each upload batch and raised once per file in initUpload; the failure toast fires
     * only when it equals the file count minus one.
     */
    public int uploadedCount = 0;

    /**
     * The arguments bundle is empty; the fragment reads no arguments.
     */
    public static FeedbackFragment newInstance() {
        FeedbackFragment fragment = new FeedbackFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_fragment_feedback_experience;
    }

    @Override
    protected void initData() {
        super.initData();
        setCallbacks(this, this, null);
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        // Released again in onDestroy and shared with the photo adapter for thumbnails.
        bitmapUtils = Utils.createBitmapUtils(activity, TAG);
        // Only the background changes with input; the button stays clickable and the real
        // validation runs in onClick.
        commitButton.setBackgroundResource(R.drawable.rtfn_feedback_commit_not);
        commitButton.setOnClickListener(this);
        moreImageView.setOnClickListener(this);
        contentEdit.addTextChangedListener(contentWatcher);
        // The counter starts at 500 remaining and is updated by contentWatcher.
        textNumView.setText(Html.fromHtml(String.format(getString(R.string.rtfn_feed_text_num), "500")));
        addImageLayout.setEnabled(true);
        addImageLayout.setOnClickListener(this);
        photoGridView.setVisibility(View.GONE);
        feedTypeView.setOnClickListener(this);

        // Throws ClassCastException if the host activity does not implement FeedbackErrorCallback.
        errorCallback = (FeedbackErrorCallback) getActivity();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }

    @Override
    protected void handleResult(int msg_id, Message msg) {
        super.handleResult(msg_id, msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker tells which kind of result it sent through the intent flags: 1 replaces the
        // whole selection with the "image" list, 2 appends the single "path" extra, any other
        // value leaves mList as it was.
        if (requestCode == REQUEST_CODE_IMAGE && resultCode == RESULT_OK && data != null) {
            String path;
            switch (data.getFlags()) {
                case 1:
                    ArrayList<String> list = data.getStringArrayListExtra("image");
                    // mList is refilled in place instead of reassigned because the adapter holds
                    // this same list object.
                    mList.clear();
                    for (int i = 0; i < list.size(); i++) {
                        mList.add(list.get(i));
                    }
                    break;
                case 2:
                    path = data.getStringExtra("path");
                    mList.add(path);

                    break;
                default:
                    break;
            }

            // Runs before the adapter exists on the first result; it touches only the grid
            // visibility, the add-image area and the button.
            updateImageViews();

            if (photoAdapter == null) {
                photoAdapter = new FeedPhotoAdapter(activity, mList, bitmapUtils);
                photoAdapter.setOnDeleteListener(this);
                photoGridView.setAdapter(photoAdapter);
            }
            photoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public Map<String, String> onInitNet(int requestCode) {
        // Only the feed-type and commit codes get base parameters from ApiRequestManager; any
        // other code returns null.
        Map<String, String> map = null;
        switch (requestCode) {
            case REQUEST_CODE_FEED_TYPE:
            case REQUEST_CODE_COMMIT:
                map = ApiRequestManager.getInstance().newParams();
                break;
            default:
                break;
        }
        return map;
    }

    @Override
    public void onSuccess(int requestCode, Object result, boolean isCache, String msg) {
        // The loading dialog is dismissed before any checks, so it closes even when the result is
        // empty.
        ProgressDialogUtils.dismissIfSameContext(activity);
        if (StringUtils2.getInstance().isEmpty(result)) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_FEED_TYPE:
                if (result instanceof FeedTypeBean) {
                    FeedTypeBean bean = (FeedTypeBean) result;

                    if (handleResponseError(requestCode, bean))
                        return;

                    if (bean.body == null)
                        return;

                    // The reply carries its payload in a body field of the same type.
                    feedTypeBean = bean.body;

                    if (feedTypeBean != null) {
                        // typeDescList was cleared in onClick before this request, so inserting at
                        // index i fills it in order from 0, one desc per type.
                        for (int i = 0; i < feedTypeBean.getList().size(); i++)
                            typeDescList.add(i, feedTypeBean.getList().get(i).getDesc());

                        typeNames = new String[typeDescList.size()];
                        typeNames = typeDescList.toArray(typeNames);
                    }
                    // The choice dialog opens only when the reply's errorCode is 0.
                    if (bean.errorCode == 0)
                        showFeedTypeDialog();

                }
                break;
            case REQUEST_CODE_COMMIT:
                if (result instanceof FeedCommitbean) {
                    FeedCommitbean bean = (FeedCommitbean) result;

                    if (handleResponseError(requestCode, bean))
                        return;
                    if (bean.body == null)
                        return;

                    feedCommitBean = bean.body;

                    if (feedCommitBean != null)
                        LogManager.getInstance().i(TAG + "code==" + feedCommitBean);

                    if (bean.errorCode == 0) {
                        // On a successful commit the host activity is closed and the server's
                        // message is toasted.
                        activity.finish();
                        ToastUtils.showShortToast(feedCommitBean.getMsg());
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(int requestCode, int errorCode, String msg, String result) {
        // Failures only close the loading dialog; no message is shown from here.
        ProgressDialogUtils.dismissIfSameContext(activity);
    }

    @Override
    public void onDestroy() {
        // The bitmap cache is released before super.onDestroy and the field cleared.
        Utils.releaseBitmapUtils(bitmapUtils);
        bitmapUtils = null;
        super.onDestroy();
    }

    /**
     * Sets the childFragmentManager variable to null when onDetach is called.
     */
    @Override
    public void onDetach() {
        // Clears the support Fragment's private child manager field by reflection before
        // super.onDetach; if the field is missing or not writable, the exception is rethrown as a
        // RuntimeException and detaching crashes.
        try {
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_feed_back_type:
            case R.id.iv_feed_back_more:
                // Cleared so the incoming reply rebuilds the labels instead of appending to the
                // previous ones.
                typeDescList.clear();

                Track track = new Track(1);
                track.setPage_id("97").setPage_col("6175").setTrack_type("2");
                TrackUtils.onTrack(track);

                // Closed again in onSuccess or onError for REQUEST_CODE_FEED_TYPE.
                ProgressDialogUtils.showLoading(activity);
                Map<String, String> typeMap = FeedbackRequest.getInstance().getFeedbackConfig();
                // The reply is parsed into FeedTypeBean and delivered to onSuccess with
                // REQUEST_CODE_FEED_TYPE, which then shows the choice dialog.
                request(FNConstants.ApiConfig.getInstance().wirelessAPI.feedbackType, typeMap, REQUEST_CODE_FEED_TYPE, true, FeedTypeBean.class);

                break;
            case R.id.tv_feed_commint:

                // These three checks form an if/else chain. Images alone allow submitting with
                // empty text. Text over 500 characters only shows the too-long toast.
                if (trimmedContentLength == 0 && mList.size() == 0)
                    ToastUtils.showShortToast(getResources().getString(R.string.rtfn_feed_contnent_none));
                else if (contentLength > 500) {
                    ToastUtils.showShortToast(getResources().getString(R.string.rtfn_feed_content_more));
                } else
                    // Length is checked untrimmed here.
                    submitFeedback();

                /*页面编号：97</br>
                控件编号：6112</br>*/
                Track track2 = new Track(1);
                // Tracked after validation whatever its outcome; col_pos_content is the one-based
                // type, so index 2 is sent as "3".
                track2.setPage_col("6112").setPage_id("97").setTrack_type("2")
                        .setCol_position(v.getId() == R.id.title_right ? "1" : "2").setCol_pos_content("" + (selectedTypeIndex + 1));
                TrackUtils.onTrack(track2);

                break;
            case R.id.feed_add_image:
                // Nothing happens at five or more images; the picker gets the current selection
                // under "image" so it can show what is already chosen.
                if (mList.size() < 5) {
                    // The picker opens directly when the check returns true, otherwise from the
                    // dialog's positive callback; the negative callback does nothing.
                    if (DialogHelper.getInstance().checkCameraPermission(getActivity(), new DialogHelper.DialogCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            Intent selectIntent = new Intent(activity, UserImgSelectActivity.class);
                            selectIntent.putExtra("type", 3);
                            selectIntent.putExtra("image", mList);
                            startActivityForResult(selectIntent, REQUEST_CODE_IMAGE);
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {

                        }
                    })) {
                        Intent intent = new Intent(activity, UserImgSelectActivity.class);
                        intent.putExtra("type", 3);
                        intent.putExtra("image", mList);
                        startActivityForResult(intent, REQUEST_CODE_IMAGE);
                    }
                }
                break;
        }
    }

    /**
     * 提交
     */
    public void submitFeedback() {

        // When offline only a toast is shown and no loading dialog is opened.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.showShortToastRes(R.string.rtfn_net_error);
        } else {
            ProgressDialogUtils.showLoading(activity);
            // The image cache is configured here because the worker thread below calls
            // compressFile on it.
            ImageCache.getInstance().init(activity, 200 * 1024);
            ImageCache.getInstance().setPath(FNConstants.AppPaths.imageCachePath);
            // Cleared so a repeated submit does not mix in maps from an earlier attempt.
            uploadedImages.clear();
            // Without images the commit is sent at once on the UI thread.
            if (mList.size() > 0) {
                ThreadManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<String> compressedFile = new ArrayList<String>();
                        // Compression runs off the UI thread. Uploading starts only when every
                        // selected path has produced a compressed file. If any compressFile call
                        // returns null, the loading dialog is dismissed and uploadImages is not called.
                        for (int i = 0; i < mList.size(); i++) {//压缩文件处理
                            File f = ImageCache.getInstance().compressFile(mList.get(i));
                            if (f != null) {
                                compressedFile.add(f.getPath());
                                // Checked inside the loop so the upload starts right after the
                                // last file is compressed; with 3 paths it fires when the third
                                // succeeds, still on the worker thread.
                                if (compressedFile.size() == mList.size()) {
                                    uploadImages(compressedFile);
                                }
                            } else {
                                dismissLoadingOnUiThread(true);
                                return;
                            }
                        }
                    }
                });
            } else {
                commitFeedback();
            }
        }
    }

    public void uploadImages(final ArrayList<String> filePaths) {
        // Reset so the last-file check counts only this batch.
        uploadedCount = 0;
        for (int i = 0; i < filePaths.size(); i++) {
            // Each file is sent separately under the form field "userfile", with referer
            // parameters built from its index i; the final order comes from picNumber sorting in
            // collectImageUrls, not from callback order.
            UploadManager.getInstance().uploadFile("userfile", filePaths.get(i), FNConstants.ApiConfig.getInstance().wirelessAPI.toolUpimg, RefererRequest.getInstance().getFeedbackPicConfig(i), new ExUploadFileCallback() {
                @Override
                public void initUpload(long fileSize) {
                    // Counts uploads that have started, not ones that finished.
                    uploadedCount++;
                    LogManager.getInstance().e("test ====> uploadFile initUpload fileSize = " + fileSize);
                }

                @Override
                public void onUploadProcess(long uploadSize) {

                }

                @Override
                public void onUploadSuccess(int errorCode, String message) {
                    LogManager.getInstance().e("test ====> uploadFile onUploadSuccess message = " + message);
                    final NetUpdateImage netImage = JsonConverter.getInstance().fromJson(message, NetUpdateImage.class);
                    // Results arriving after the fragment has lost its activity are dropped.
                    if (getActivity() == null)
                        return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Each success adds a map; the commit starts only when the map count
                            // equals the file count, so with 3 files the third success triggers
                            // commitFeedback.
                            if (netImage.errorCode == 0 && netImage.body != null) {
                                //上传文件成功后，返回domain+path
                                String url = netImage.body.img;
                                String picNumber = netImage.body.picNumber;
                                HashMap<String, String> tempMap = new HashMap<String, String>();
                                tempMap.put("imageUrl", url);
                                tempMap.put("picNumber", picNumber);
                                uploadedImages.add(tempMap);
                                if (uploadedImages.size() == filePaths.size()) {
                                    commitFeedback();
                                } else {
                                    //最后一个文件提交失败，提示失败
                                    if (uploadedCount == filePaths.size() - 1) {
                                        ToastManager.getInstance().showLong(getActivity(), R.string.rtfn_toast_net_error_tip);
                                    }
                                }
                            } else {
                                // On a failed reply the dialog is closed; code 1000 toasts
                                // errorDesc, 9000 hands it to the host activity, and other codes
                                // show nothing.
                                ProgressDialogUtils.dismissIfSameContext(activity);
                                switch (netImage.errorCode) {
                                    case 1000:
                                        ToastManager.getInstance().showShort(activity, netImage.errorDesc);
                                        break;
                                    case 9000:
                                        errorCallback.showError(netImage.errorDesc);
                                        break;
                                }
                            }
                        }
                    });
                }

                @Override
                public void onUploadError(int errorCode, String message) {
                    LogManager.getInstance().e("test ====> uploadFile onUploadError message = " + message);
                    // The dialog is closed without the generic tip; the offline toast takes
                    // precedence over the last-file tip.
                    dismissLoadingOnUiThread(false);
                    if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                        ToastManager.getInstance().showLong(getActivity(), R.string.rtfn_net_error);
                    } else {
                        //最后一个文件提交失败，提示失败
                        if (uploadedCount == filePaths.size() - 1) {
                            ToastManager.getInstance().showLong(getActivity(), R.string.rtfn_toast_net_error_tip);
                        }

                    }
                }
            });
        }
    }

    /**
     * 提交接口调用
     */
    public void commitFeedback() {
        // The feedback body text is what goes into the parameter named userName.
        String userName = contentEdit.getText().toString();
        // The device model string is sent as deviceToken.
        String deviceToken = Build.MODEL;
        String userMobile = contactEdit.getText().toString();
        feedTypeId = selectedTypeIndex + 1;
        // Two uploaded images give a value such as "/pic/a.jpg;/pic/b.jpg"; with no images it is
        // an empty string.
        String imgUrls = joinWithSemicolon(collectImageUrls());
        String osValues = "ANDROID " + Build.VERSION.RELEASE;
        // The flag is 2 when Utils.isRtChannel returns true for the activity, 1 otherwise.
        int oemFlag = Utils.isRtChannel(getActivity()) ? 2 : 1;
        Map<String, String> commitMap = FeedbackRequest.getInstance().submitFeedback(imgUrls, userName, deviceToken, userMobile, feedTypeId, osValues, oemFlag);
        // The reply is parsed into FeedCommitbean and comes back to onSuccess under
        // REQUEST_CODE_COMMIT, which closes the activity on errorCode 0.
        request(FNConstants.ApiConfig.getInstance().wirelessAPI.addFeedback, commitMap, REQUEST_CODE_COMMIT, true, FeedCommitbean.class);
    }

    public ArrayList<String> collectImageUrls() {
        ArrayList<String> imgUrls = new ArrayList<>();
        // Sorting happens in place on uploadedImages; picNumber values are compared as strings, so
        // the order is lexicographic, and "10" comes before "2".
        if (uploadedImages.size() != 0) {
            //对日志的图组进行排序
            Collections.sort(uploadedImages, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return comparePicNumber((Map<String, String>) lhs, (Map<String, String>) rhs);
                }

                public int comparePicNumber(Map<String, String> lhs, Map<String, String> rhs) {
                    return lhs.get("picNumber").compareTo(rhs.get("picNumber"));
                }
            });
            //把排序后的图片地址添加到imgUrls里面
            for (int i = 0; i < uploadedImages.size(); i++) {
                String imageUrl = uploadedImages.get(i).get("imageUrl");
                // Keeps the url from the first "/pic" onward, so a url ending in "/pic/x.jpg"
                // becomes "/pic/x.jpg"; a url without "/pic" makes substring throw
                // StringIndexOutOfBoundsException.
                String repalceUrl = imageUrl.substring(imageUrl.indexOf("/pic"));
                imgUrls.add(i, repalceUrl);
            }
        }
        return imgUrls;
    }

    /**
     * 拼接字符串，加分号
     */
    public static String joinWithSemicolon(ArrayList<String> array) {
        // A null list gives null and an empty list gives an empty string.
        if (array == null)
            return null;

        StringBuilder sb = new StringBuilder();
        // The flag becomes true after the first element, so a separator goes before each later
        // element: [a, b, c] gives "a;b;c".
        boolean isFirst = false;

        for (String s : array) {
            if (isFirst)
                sb.append(";");
            else
                isFirst = true;
            sb.append(s);
        }

        return sb.toString();
    }

    /**
     * Callable from worker threads: the work is posted to the UI thread and skipped when the
     * fragment has no activity; showTip adds the generic network tip toast.
     */
    private void dismissLoadingOnUiThread(final boolean showTip) {
        final Activity host = getActivity();
        if (host == null)
            return;
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtils.dismissIfSameContext(activity);
                if (showTip)
                    ToastManager.getInstance().showLong(host, R.string.rtfn_toast_net_error_tip);
            }
        });
    }

    /**
     * Lists typeNames with the current index pre-checked; picking an item updates the label and
     * selectedTypeIndex at once, and returning true accepts the choice.
     */
    private void showFeedTypeDialog() {
        new MaterialDialog.Builder(getActivity()).title(getResources().getString(R.string.rtfn_feed_type_select))
                .titleGravity(GravityEnum.CENTER)
                .items(typeNames)
                .itemsCallbackSingleChoice(selectedTypeIndex, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        feedTypeView.setText(text);
                        selectedTypeIndex = which;
                        return true;
                    }
                }).positiveText(getResources().getString(R.string.rtfn_positive_button))
                .positiveColor(getResources().getColor(R.color.rtfn_color_cyan_07bfb5))
                .show();
    }

    @Override
    public void onDeleteClick(int position) {
        mList.remove(position);
        photoAdapter.notifyDataSetChanged();
        updateImageViews();
    }

    @Override
    public String[] onInitReceive() {
        // An empty array means no broadcast actions are registered, so onReceive has nothing to
        // handle.
        return new String[0];
    }

    @Override
    public void onReceive(Intent intent) {

    }

    /**
     * Sets the background from the text alone: "abc" turns it active, while empty text or 600
     * characters turns it inactive; images are handled by updateImageViews.
     */
    private void updateCommitButton(int leftLength) {
        contentLength = contentEdit.getText().toString().length();
        trimmedContentLength = contentEdit.getText().toString().trim().length();
        if (trimmedContentLength == 0 || contentLength > 500)
            commitButton.setBackgroundResource(R.drawable.rtfn_feedback_commit_not);

        if (contentLength > 0 && contentLength <= 500)
            commitButton.setBackgroundResource(R.drawable.rtfn_feedback_commit);
    }

    /**
     * With no images the grid hides, the add text resets and the button goes inactive only if the
     * text is also empty; with 1 to 5 images the grid shows, the button goes active and the add
     * text shows the slots left, e.g. 2 images show "3".
     */
    private void updateImageViews() {
        if (mList.size() == 0) {
            photoGridView.setVisibility(View.GONE);
            addImageLayout.setEnabled(true);
            if (Utils.isEmpty(contentEdit.getText().toString()))
                commitButton.setBackgroundResource(R.drawable.rtfn_feedback_commit_not);
            addImageText.setText(getResources().getString(R.string.rtfn_feed_add_image));
        } else if (mList.size() > 5) {
            addImageLayout.setEnabled(false);
        } else {
            if (photoGridView.getVisibility() != View.VISIBLE && mList.size() > 0 && mList.size() <= 5)
                photoGridView.setVisibility(View.VISIBLE);
            addImageLayout.setEnabled(true);
            commitButton.setBackgroundResource(R.drawable.rtfn_feedback_commit);
            addImageText.setText(Html.fromHtml(String.format(getString(R.string.rtfn_feedback_buy_add_image), (5 - mList.size()) + "")));
        }

        // This last step sets whether adding is allowed, overriding the earlier branches: only
        // below five images.
        if (mList.size() < 5) {
            addImageLayout.setEnabled(true);
        } else {
            addImageLayout.setEnabled(false);
        }
    }

    /**
     * Shows 500 minus the current length, so 480 typed characters show 20 and longer text shows a
     * negative number.
     */
    private TextWatcher contentWatcher = new TextWatcher() {
        private int num = 500;
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            int leftCount = num - editable.length();
            textNumView.setText(Html.fromHtml(String.format(getString(R.string.rtfn_feed_text_num), leftCount + "")));
            updateCommitButton(leftCount);
        }
    };

    /**
     * The host activity implements this to show upload errors that carry code 9000.
     */
    public interface FeedbackErrorCallback {
        public void showError(String toastMsg);
    }
}
