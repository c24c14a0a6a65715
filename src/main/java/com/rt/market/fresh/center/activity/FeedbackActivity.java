/*
 * Collects one feedback entry and posts it through FeedbackService: a type picked from a
 * server-supplied list, free text of up to 500 characters, up to five attached images and a
 * contact string. Text edits and image-list changes both run updateSubmitState, which sets
 * canSubmit, and the submit click reads only that flag. With images attached, submission is a
 * chain: an upload (single or batch) fills picUrls, and only the upload's success callback calls
 * submitFeedback. A successful submit restarts the activity with its own intent, so the form is
 * rebuilt. The contact field has its own clearing rules, driven by clearContactPending, which a
 * touch listener sets and the key listener and ContactTextWatcher act on.
 */
package com.rt.market.fresh.center.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.base.FMBaseAccountActivity;
import com.rt.market.fresh.center.image.FeedbackImageAdapter;
import com.rt.market.fresh.center.api.FeedbackService;
import com.rt.market.fresh.center.bean.FeedCommitBean;
import com.rt.market.fresh.center.bean.FeedTypeBean;
import com.rt.market.fresh.center.bean.UploadImgBean;
import com.rt.market.fresh.center.bean.UploadImgsBean;
import com.rt.market.fresh.common.view.ClearEditText;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import java.io.File;
import java.util.ArrayList;

import lib.core.bean.TitleBar;
import lib.core.request.SimpleHttpListener;
import com.torsano.lib.core.app.DeviceInfo;
import lib.core.util.StringUtils2;
import lib.core.util.ToastUtil;
import lib.res.R;

/**
 * desc: 提交反馈页面
 */
@SuppressWarnings("ResourceType")
public class FeedbackActivity extends FMBaseAccountActivity implements View.OnClickListener, FeedbackImageAdapter.OnItemDeleteListener {

    /**
     * Request code for the image picker; onActivityResult handles only results carrying this code.
     */
    private static final int REQUEST_IMAGE = 1;
    public TextView submitButton;
    public TextView typeView;
    public ImageView moreButton;
    public EditText contentEdit;
    public ClearEditText contactEdit;
    public TextView textNumView;
    public GridView photoGrid;
    public TextView addTextView;
    public LinearLayout addImageLayout;
    public TextView leftTextView;

    private FeedbackImageAdapter imageAdapter;
    /**
     * Raw text length, recomputed on every updateSubmitState call; the 500 limit is checked
     * against this value.
     */
    private int contentLength;
    /**
     * Length after trim(); zero means the text is blank even when it holds spaces.
     */
    private int trimmedLength;
    /**
     * Image file paths in display order. The same list instance is handed to FeedbackImageAdapter,
     * so edits made here show in the grid after notifyDataSetChanged.
     */
    private ArrayList<String> mList = new ArrayList<>();
    private String[] typeNames;
    /**
     * Zero-based index into typeNames. It is sent as index + 1, so the first entry goes out as
     * type 1. It is also the preselected row when the dialog reopens.
     */
    private int selectedTypeIndex = 0;
    private ArrayList<String> typeDescriptions = new ArrayList<>();
    /**
     * Stays empty until an upload succeeds; after a batch upload it holds the returned URLs joined
     * by commas.
     */
    private String picUrls = "";
    /**
     * Written only by updateSubmitState. It starts false, so tapping submit before any edit or
     * image shows the "no content" toast.
     */
    private boolean canSubmit = false;
    /**
     * Set true by the second touch event on the contact field. While it is true, the delete key
     * clears the field, and the next text change clears it if a saved contact existed.
     */
    private boolean clearContactPending = false;
    /**
     * Contact loaded from AppSession. ContactTextWatcher clears the field only when this is
     * non-empty.
     */
    private String savedContact = "";

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, FeedbackActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        super.initView();

        submitButton = (TextView) findViewById(R.id.tv_feed_commint);
        typeView = (TextView) findViewById(R.id.tv_feed_back_type);
        moreButton = (ImageView) findViewById(R.id.iv_feed_back_more);
        contentEdit = (EditText) findViewById(R.id.et_feed_content);
        textNumView = (TextView) findViewById(R.id.tv_feed_text_num);
        photoGrid = (GridView) findViewById(R.id.gv_feed_photos);
        addTextView = (TextView) findViewById(R.id.tv_feed_add_text);
        contactEdit = (ClearEditText) findViewById(R.id.et_feed_contact);
        leftTextView = (TextView) findViewById(R.id.feed_text_left);
        addImageLayout = (LinearLayout) findViewById(R.id.ll_feed_add_image);


        moreButton.setOnClickListener(this);
        contentEdit.addTextChangedListener(contentWatcher);
        // Shows 500 characters remaining at start, matching the limit used in contentWatcher; the
        // string resource is formatted and then parsed as HTML.
        textNumView.setText(Html.fromHtml(String.format(getString(R.string.feed_text_num), "500")));
        addImageLayout.setEnabled(true);
        addImageLayout.setOnClickListener(this);
        // Hidden until refreshImageGrid sees at least one image.
        photoGrid.setVisibility(View.GONE);
        typeView.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        savedContact = AppSession.getInstance().getContact();
        if (!StringUtils2.isEmpty(savedContact)) {
            // This runs before ContactTextWatcher is registered, so the prefill does not go
            // through the clearing logic.
            contactEdit.setText(savedContact);
        }
        //实现监听手机回退键和退格键
        contactEdit.setOnTextWatcher(new ContactTextWatcher());
        // Returns false in both branches, so the key still gets its default handling. The back key
        // empties a non-empty contact and then goes on to its normal back behaviour.
        contactEdit.setOnKeyListener(new View.OnKeyListener() {
            /**
             * 返回键清空联系方式；触摸过两次后，删除键也会清空联系方式
             */
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                String contactText = contactEdit.getText().toString();
                // 表示按下手机的返回键
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    if (!StringUtils2.isEmpty(contactText)) {
                        contactEdit.setText("");
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DEL) {  //表示删除事件
                    if (clearContactPending) {
                        contactEdit.setText("");
                    }
                }
                return false;
            }
        });
        // 第二次触摸联系方式输入框后，标记为待清空
        contactEdit.setOnTouchListener(new View.OnTouchListener() {

            // Counts every MotionEvent delivered, not taps. One tap delivers at least a down and
            // an up event, so the flag can be set during the first tap.
            int i = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                i++;
                if (2 == i) {
                    clearContactPending = true;
                }
                return false;
            }
        });
        // Reset after all listeners are attached so the field starts in the "not pending" state.
        clearContactPending = false;

        // Page-view tracking event, sent once each time the view is built.
        Track track = new Track();
        track.setTrack_type("1")
                .setPage_id("45")
                .setPage_col("100159");
        TrackReporter.send(track);
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);

        titleBar.setTitle(getString(R.string.feed_back));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Routes on view id to the three clickable views registered in initView.
        int id = v.getId();
        if (id == R.id.tv_feed_back_type) { //type textView

            requestFeedTypes();
        } else if (id == R.id.ll_feed_add_image) { //添加照片
            // Refuses to open the picker once five paths are held. The picker receives the current
            // list under "image" and a type value of 2.
            if (!StringUtils2.isEmpty(mList) && mList.size() >= 5) {
                ToastUtil.showLongToast(getString(R.string.feed_add_image_hint));
            } else {
                Intent intent = new Intent(FeedbackActivity.this, UserImgSelectActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("image", mList);
                startActivityForResult(intent, REQUEST_IMAGE);
            }
        } else if (id == R.id.tv_feed_commint) { //提交按钮
            // With images, submission waits for the upload callback to fill picUrls; without them
            // it posts at once with picUrls empty.
            if (canSubmit) {
                if (!StringUtils2.isEmpty(mList)) {
                    uploadImagesThenSubmit();
                } else {
                    submitFeedback();
                }
            } else {
                ToastUtil.showLongToast(getString(R.string.feed_contnent_none));
            }
        }
    }

    /**
     * 反馈类型
     */
    private void requestFeedTypes() {
        // Request code 1. The listener shows the loading dialog when the request starts, dismisses
        // it when the response finishes, and toasts any non-empty failure message.
        FeedbackService.getInstance().loadFeedbackTypes(1, FeedTypeBean.class, new SimpleHttpListener() {

            @Override
            public void onSucceed(int returnCode, Object baseModel) {
                super.onSucceed(returnCode, baseModel);

                FeedTypeBean bean = (FeedTypeBean) baseModel;
                // A null bean leaves the previous types and skips the dialog. Descriptions are
                // copied in server order, so list position i becomes dialog index i and is later
                // sent as type i + 1.
                if (!StringUtils2.isNull(bean)) {
                    typeDescriptions.clear();
                    for (int i = 0; i < bean.list.size(); i++) {
                        typeDescriptions.add(i, bean.list.get(i).desc);
                    }
                    // The array is sized exactly to the list, so toArray fills it in place.
                    typeNames = new String[typeDescriptions.size()];
                    typeNames = typeDescriptions.toArray(typeNames);
                    showTypeDialog();
                }
            }

            @Override
            public void onRequestStart(int relCode) {
                super.onRequestStart(relCode);

                LoadingDialogManager.getInstance().show(FeedbackActivity.this, 0);
            }

            @Override
            public void onResponseFinish(int relCode) {
                super.onResponseFinish(relCode);

                LoadingDialogManager.getInstance().dismissForActivity(FeedbackActivity.this, false);
            }

            @Override
            public void onFailed(int relCode, int httpCode, String message) {
                super.onFailed(relCode, httpCode, message);

                if (!StringUtils2.isEmpty(message)) {
                    ToastUtil.showLongToast(message);
                }
            }

        });
    }

    private void submitFeedback() {

        // Text fields are read at call time, so a user edit made during an upload is what gets
        // sent.
        ArrayMap<String, Object> map = new ArrayMap<>();
        map.put("contact", contactEdit.getText().toString());
        map.put("content", contentEdit.getText().toString());
        map.put("phoneType", DeviceInfo.getInstance().getModel());
        map.put("picUrls", picUrls);
        map.put("osVersion", DeviceInfo.getInstance().getOsVersion());
        // With the default index 0 this sends type 1 even if the type dialog was never opened.
        map.put("type", selectedTypeIndex + 1);
        FeedbackService.getInstance().addFeedback(2, FeedCommitBean.class, map, new SimpleHttpListener() {
            @Override
            public void onSucceed(int returnCode, Object baseModel) {
                super.onSucceed(returnCode, baseModel);

                FeedCommitBean bean = (FeedCommitBean) baseModel;
                if (!StringUtils2.isNull(bean)) {
                    ToastUtil.showLongToast(bean.msg);
                    // Only a non-null success response restarts the form; on failure the entered
                    // data stays on screen.
                    restartActivity();
                }
            }

            @Override
            public void onRequestStart(int relCode) {
                super.onRequestStart(relCode);

                LoadingDialogManager.getInstance().show(FeedbackActivity.this, 0);
            }

            @Override
            public void onResponseFinish(int relCode) {
                super.onResponseFinish(relCode);

                LoadingDialogManager.getInstance().dismissForActivity(FeedbackActivity.this, false);
            }

            @Override
            public void onFailed(int relCode, int httpCode, String message) {
                super.onFailed(relCode, httpCode, message);

                if (!StringUtils2.isEmpty(message)) {
                    ToastUtil.showLongToast(message);
                }
            }
        });
    }

    /**
     * One image goes to the single-upload call (request 3) and several go to the batch call
     * (request 4). Both call submitFeedback only on success.
     */
    private void uploadImagesThenSubmit() {
        if (!StringUtils2.isEmpty(mList)) {
            if (mList.size() > 1) {
                uploadImages(FeedbackService.getInstance().toFiles(mList));
            } else {
                uploadImage(new File(mList.get(0)));
            }
        }
    }

    private void uploadImage(File imgFile) {
        FeedbackService.getInstance().uploadImage(3, UploadImgBean.class, imgFile, new SimpleHttpListener() {


            @Override
            public void onSucceed(int returnCode, Object baseModel) {
                super.onSucceed(returnCode, baseModel);
                UploadImgBean bean = (UploadImgBean) baseModel;
                if (!StringUtils2.isNull(bean)) {
                    // The single URL replaces picUrls; an earlier batch result is not kept.
                    picUrls = bean.img;
                    submitFeedback();
                }
            }

            @Override
            public void onRequestStart(int relCode) {
                super.onRequestStart(relCode);
                LoadingDialogManager.getInstance().show(FeedbackActivity.this, 0);
            }

            @Override
            public void onFailed(int relCode, int httpCode, String message) {
                super.onFailed(relCode, httpCode, message);
                if (!StringUtils2.isEmpty(message)) {
                    ToastUtil.showLongToast(message);
                }
            }

            @Override
            public void onResponseFinish(int relCode) {
                super.onResponseFinish(relCode);
                LoadingDialogManager.getInstance().dismissForActivity(FeedbackActivity.this, false);
            }
        });
    }

    private void uploadImages(File[] files) {
        FeedbackService.getInstance().uploadImages(4, UploadImgsBean.class, files, new SimpleHttpListener() {
            @Override
            public void onRequestStart(int relCode) {
                super.onRequestStart(relCode);
                LoadingDialogManager.getInstance().show(FeedbackActivity.this, 0);
            }

            @Override
            public void onSucceed(int returnCode, Object baseModel) {
                super.onSucceed(returnCode, baseModel);
                UploadImgsBean bean = (UploadImgsBean) baseModel;
                if (!StringUtils2.isNull(bean)) {
                    // An empty result list means nothing is submitted. For example, the URLs a, b
                    // and c build "a,b,c", with a comma before every entry except index 0.
                    if (bean.img.size() > 0) {
                        picUrls = "";
                        for (int i = 0; i < bean.img.size(); i++) {
                            picUrls += (i == 0 ? "" : ",") + bean.img.get(i).url;
                        }
                        submitFeedback();
                    }
                }
            }

            @Override
            public void onFailed(int relCode, int httpCode, String message) {
                super.onFailed(relCode, httpCode, message);
                if (!StringUtils2.isEmpty(message)) {
                    ToastUtil.showLongToast(message);
                }
            }

            @Override
            public void onResponseFinish(int relCode) {
                super.onResponseFinish(relCode);
                LoadingDialogManager.getInstance().dismissForActivity(FeedbackActivity.this, false);
            }
        });
    }

    private void showTypeDialog() {
        // Single-choice list preselected at selectedTypeIndex. The chosen label is shown in
        // typeView and its index is kept for submitFeedback.
        new MaterialDialog.Builder(FeedbackActivity.this)
                .title(getResources().getString(R.string.feed_type_select))
                .titleGravity(GravityEnum.CENTER)
                .items(typeNames)
                .itemsCallbackSingleChoice(selectedTypeIndex, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        typeView.setText(text);
                        selectedTypeIndex = which;
                        return true;
                    }
                })
                .positiveText(getString(R.string.confirm))
                .show();
    }

    /**
     * Decides canSubmit from text and image count. For example, 10 characters → enabled; "   " or
     * 501 characters with no images → disabled; 501 characters with one image → enabled through
     * the first branch.
     */
    private void updateSubmitState() {
        contentLength = contentEdit.getText().toString().length();
        trimmedLength = contentEdit.getText().toString().trim().length();

        // The blank or too-long case: the edit box gets its plain background, and submission
        // depends only on whether images are attached.
        if (trimmedLength == 0 || contentLength > 500) {
            contentEdit.setBackgroundResource(R.drawable.feed_back_edit);
            if (mList.size() > 0) {
                submitButton.setBackgroundResource(R.drawable.btn_feedback_enable);
                canSubmit = true;
            } else {
                submitButton.setBackgroundResource(R.drawable.btn_feedback_unenable);
                canSubmit = false;
            }
        }

        // Non-blank text of up to 500 characters enables submission whether or not images are
        // attached.
        if (trimmedLength > 0 && contentLength <= 500) {
            submitButton.setBackgroundResource(R.drawable.btn_feedback_enable);
            contentEdit.setBackgroundResource(R.drawable.feed_back_edit_focuse);
            canSubmit = true;
        }
    }

    /**
     * A field initializer, so it exists before initView registers it.
     */
    private TextWatcher contentWatcher = new TextWatcher() {
        private int num = 500;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Remaining count is 500 minus the current length and can go negative, e.g. 520
            // characters shows -20.
            int leftChars = num - s.length();
            textNumView.setText(Html.fromHtml(String.format(getString(R.string.feed_text_num), leftChars + "")));
            updateSubmitState();

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Ignores cancelled or empty results.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && data != null) {
            String path;
            // The picker's result flags choose the mode: 2 appends one path, 1 replaces the whole
            // list. Any other value leaves the list as it was but still refreshes.
            switch (data.getFlags()) {
                case 2: //添加单张图片路径
                    path = data.getStringExtra("path");
                    mList.add(path);
                    break;
                case 1: //替换为返回的整个图片列表
                    ArrayList<String> imgList = data.getStringArrayListExtra("image");
                    mList.clear();
                    for (int i = 0; i < imgList.size(); i++) {
                        mList.add(imgList.get(i));
                    }
                    break;
            }
            refreshImageGrid();
            // The adapter is created on the first result and bound to mList itself; later results
            // only notify it.
            if (imageAdapter==null){
                imageAdapter = new FeedbackImageAdapter(this, mList);
                imageAdapter.setOnItemDeleteListener(this);
                photoGrid.setAdapter(imageAdapter);
            }
            imageAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onItemDelete(int position) {
        // The position comes from the adapter and indexes mList directly, since both share the
        // list.
        mList.remove(position);
        imageAdapter.notifyDataSetChanged();
        //判断显示隐藏 GridView
        refreshImageGrid();
    }

    /**
     * Hides the grid when empty and shows it for one to five images. updateSubmitState reruns
     * because the image count can turn submission on or off.
     */
    private void refreshImageGrid() {
        if (mList.size() == 0) {
            photoGrid.setVisibility(View.GONE);
        } else if (photoGrid.getVisibility() != View.VISIBLE && mList.size() > 0 && mList.size() <= 5) {
            photoGrid.setVisibility(View.VISIBLE);
        }
        updateSubmitState();
    }

    /**
     * 当控件焦点在EditText控件上时，点击其外部区域隐藏键盘；当点击的是EditText控件时，输入法盘还在
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked. The event is always passed to super, so the tapped view
        // still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判定触屏事件是否在获得焦点的EditText控件之外
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent event) {
        // Stays false unless the focused view is an EditText, so the keyboard is hidden only when
        // leaving a focused text field.
        boolean isOutsideEditText = false;
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            // Bounds are the focused view's rectangle in window coordinates. The comparisons are
            // strict, so a touch exactly on an edge counts as outside.
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
            } else {
                isOutsideEditText = true;
            }
        }
        return isOutsideEditText;
    }

    private void hideKeyboard(IBinder token) {
        // A null token means no window to hide the keyboard from, so the call is skipped.
        if (token != null) {
            InputMethodManager imm =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void restartActivity() {
        // Reuses the launching intent; finishing first and then starting it yields a fresh
        // instance with an empty form.
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    private class ContactTextWatcher implements ClearEditText.TextChangeListener {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The flag is cleared before setText(""), so the text change that setText itself
            // triggers finds it false and does not clear again.
            if (clearContactPending && !StringUtils2.isEmpty(savedContact)) {
                clearContactPending = false;
                contactEdit.setText("");
            }
        }

    }
}
