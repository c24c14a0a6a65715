/*
 * Lets the user write a comment for each product in an order, attach images, and submit.
 * `initData` loads a `CommentBean` for the order id. The bean is bound to the adapter, with this
 * activity serving as both the image-action listener and the submit listener. The bean's `content`
 * list is the shared state. Image picks and browse results write back into the entry whose index
 * was saved in `currentPosition` or `browsePosition` when the picker or browser was opened. Submit
 * sends `content` and, on success, opens the success page with the returned product ids and closes
 * this one. The back key and the layout's own back button both go through an exit confirmation
 * dialog.
 */
package com.rt.market.fresh.center.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.calmebex.market.R;
import com.rt.market.fresh.base.BaseActivity;
import com.rt.market.fresh.center.adapter.comment.CommentAdapter;
import com.rt.market.fresh.center.adapter.comment.holder.CommentImageCallbacks;
import com.rt.market.fresh.center.adapter.comment.holder.CommentSubmitCallbacks;
import com.rt.market.fresh.center.api.CommentApi;
import com.rt.market.fresh.center.bean.CommentAddSuccessBean;
import com.rt.market.fresh.center.bean.CommentBean;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import java.util.ArrayList;

import lib.core.bean.TitleBar;
import lib.core.net.NetworkCallback;
import lib.core.util.EmptyChecker;
import lib.core.util.ToastUtil;

/***************************************************************
 * 评论编辑页面
 ***************************************************************/
@Instrumented
public class CommentEditActivity extends BaseActivity implements CommentImageCallbacks.ImageActionListener, CommentSubmitCallbacks.CommentSubmitListener {

    /**
     * These request codes tell the two kinds of returned result apart in `onActivityResult`.
     */
    private static final int REQUEST_SELECT_IMAGE = 1;
    private static final int REQUEST_BROWSE_IMAGE = 2;
    private String orderId;
    private RecyclerView recyclerView;
    private CommentAdapter commentAdapter;
    /**
     * This is the layout's own back button, needed because the title bar is hidden in
     * `initTitleBar`.
     */
    private ImageView backButton;
    /**
     * Holds the index into `comment.content` for the item whose picker is open; `onAddImage` sets
     * it and the select-image result reads it.
     */
    private int currentPosition;
    /**
     * Holds the index into `comment.content` for the item whose image browser is open;
     * `onPreviewImage` sets it and the browse result reads it.
     */
    private int browsePosition;
    /**
     * Stays null until `loadComment` succeeds with a non-empty bean; image handling and submit
     * dereference it.
     */
    private CommentBean comment;

    public static void start(Context context, String orderId) {
        Intent intent = new Intent(context, CommentEditActivity.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);
        if (!EmptyChecker.isEmpty(intent)) {
            orderId = intent.getStringExtra("orderId");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment_edit;
    }

    @Override
    protected void initView() {
        super.initView();
        recyclerView = (RecyclerView) findViewById(R.id.rv_comment_edit);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemViewCacheSize(100);
        commentAdapter = new CommentAdapter(this);
        recyclerView.setAdapter(commentAdapter);

        backButton = (ImageView) findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, CommentEditActivity.class);
                // The on-screen back button asks for confirmation, the same as the hardware back
                // key.
                showExitDialog();
            }
        });

        Track track = new Track();
        track.setTrack_type("1").setPage_id("73").setPage_col("112003");
        TrackReporter.send(track);
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        // The shared title bar is hidden; this page draws its own header with `img_back`.
        titleBar.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        super.initData();
        loadComment();
    }

    private void loadComment() {
        CommentApi.getInstance().getComment(orderId, this, new NetworkCallback() {
            @Override
            public void onSucceed(int reqType, Object result) {
                handleSuccess(reqType, (CommentBean) result);
            }

            @Override
            public void onRequestStart(int reqType) {
                super.onRequestStart(reqType);
                LoadingDialogManager.getInstance().show(CommentEditActivity.this, 0);
            }

            public void handleSuccess(int reqType, CommentBean commentBean) {
                super.onSucceed(reqType, commentBean);
                if (!EmptyChecker.isEmpty(commentBean)) {
                    comment = commentBean;
                    // The activity is passed twice, once for each interface it implements, so
                    // image taps and the submit action come back here.
                    commentAdapter.bindComment(comment, CommentEditActivity.this, CommentEditActivity.this);
                }
            }

            @Override
            public void onFailed(int errType, int errCode, String errDesc) {
                super.onFailed(errType, errCode, errDesc);
                ToastUtil.show(errDesc);
            }

            @Override
            public void onResponseFinish(int reqType) {
                super.onResponseFinish(reqType);
                LoadingDialogManager.getInstance().dismissForActivity(CommentEditActivity.this, false);
            }
        });
    }

    private void submitComment() {
        // Submits the per-product entries as edited in place by the adapter and the image results.
        CommentApi.getInstance().addComment(orderId, comment.content, new NetworkCallback() {
            @Override
            public void onSucceed(int reqType, Object result) {
                handleSuccess(reqType, (CommentAddSuccessBean) result);
            }

            @Override
            public void onRequestStart(int reqType) {
                super.onRequestStart(reqType);
                LoadingDialogManager.getInstance().show(CommentEditActivity.this, 0);
            }

            public void handleSuccess(int reqType, CommentAddSuccessBean commentAddSuccessBean) {
                super.onSucceed(reqType, commentAddSuccessBean);
                if (!EmptyChecker.isEmpty(commentAddSuccessBean)) {
                    // Opens the success page with the product ids from the response.
                    CommentSubmitSuccessActivity.startWithGoodIds(CommentEditActivity.this, commentAddSuccessBean.goodIds);

                    // Finishing after starting the success page keeps this form out of the back
                    // stack.
                    finish();
                }
            }

            @Override
            public void onFailed(int errType, int errCode, String errDesc) {
                super.onFailed(errType, errCode, errDesc);
                ToastUtil.show(errDesc);
            }

            @Override
            public void onResponseFinish(int reqType) {
                super.onResponseFinish(reqType);
                LoadingDialogManager.getInstance().dismissForActivity(CommentEditActivity.this, false);
            }
        });
    }

    @Override
    public void onCommentSubmit() {
        // Sends a track record for the submit tap before the request starts.
        Track track = new Track();
        track.setTrack_type("2").setPage_id("73").setPage_col("112004");
        TrackReporter.send(track);
        submitComment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers or browsers, and results with no data, leave the comment unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQUEST_SELECT_IMAGE) {
                // A missing type reads as -1, which matches no case; the item is still refreshed
                // below.
                int imgSelectType = data.getIntExtra("img_select_type", -1);
                switch (imgSelectType) {
                    case 257:
                        String extraImagePath = data.getStringExtra("path");
                        String extLocalImagePath = data.getStringExtra("localImage");
                        // For the 257 result, the uploaded path and its local path are each
                        // appended to the same item's lists.
                        comment.content.get(currentPosition).imgsAddOnePath(extraImagePath);
                        comment.content.get(currentPosition).localImgsAddOnePath(extLocalImagePath);
                        break;
                    case 258:
                        ArrayList<String> selectedImgList = data.getStringArrayListExtra("image");
                        ArrayList<String> extraLocalImageList = data.getStringArrayListExtra("localImages");
                        // For the 258 result, the server image lists (`addImg`, `addImgBad`,
                        // `addImgGood`) are cleared and rebuilt one path at a time from the
                        // returned list. For example, an item with 2 images and a returned list of
                        // 3 ends with exactly those 3 added through `imgsAddOnePath`.
                        comment.content.get(currentPosition).localImgsAddPathList(extraLocalImageList);
                        comment.content.get(currentPosition).addImg.clear();
                        comment.content.get(currentPosition).addImgBad.clear();
                        comment.content.get(currentPosition).addImgGood.clear();
                        for (int i = 0; i < selectedImgList.size(); i++) {
                            comment.content.get(currentPosition).imgsAddOnePath(selectedImgList.get(i));
                        }
                        break;
                }
                // Only the item that opened the picker is redrawn.
                commentAdapter.refreshItem(currentPosition);
            } else if (requestCode == REQUEST_BROWSE_IMAGE) {
                ArrayList<String> browseImageList = data.getStringArrayListExtra("image_list");
                ArrayList<String> browseLocalImageList = data.getStringArrayListExtra("local_image_list");
                // The browser returns its current server and local image lists, which are written
                // back to the item it was opened for.
                comment.content.get(browsePosition).localImgsAddPathList(browseLocalImageList);
                comment.content.get(browsePosition).imgsAddPathList(browseImageList);
                commentAdapter.refreshItem(browsePosition);
            }
        }
    }

    @Override
    public void onAddImage(int goodPosition, ArrayList<String> localImgsAddPath) {
        // The index is saved now because the picked images arrive later, in `onActivityResult`,
        // which has no other way to know the item.
        currentPosition = goodPosition;
        Intent imageListIntent = new Intent(CommentEditActivity.this, UserImgSelectActivity.class);
        imageListIntent.putExtra("type", 4);
        // The item's current local images are passed so the picker starts from what is already
        // attached.
        imageListIntent.putExtra("image", comment.content.get(goodPosition).addLocalImg);
        startActivityForResult(imageListIntent, REQUEST_SELECT_IMAGE);
    }

    @Override
    public void onPreviewImage(int goodPosition, int imgPosition) {
        browsePosition = goodPosition;
        // The browser opens at `imgPosition` and returns its edited lists under
        // `REQUEST_BROWSE_IMAGE`.
        BrowseBigImageActivity.start(this, comment.content.get(goodPosition).addImg, comment.content.get(goodPosition).addLocalImg, imgPosition,

                REQUEST_BROWSE_IMAGE);
    }

    @Override
    public void onBackPressed() {
        // `super` is not called, so the back key never closes the page directly; it only shows the
        // dialog.
        showExitDialog();
    }

    private void showExitDialog() {
        // The positive button only dismisses the dialog and keeps editing, while the negative
        // button finishes the page without submitting.
        new MaterialDialog.Builder(this)
                .title((CharSequence) getString(R.string.comment_dialog_uncomplete_title))
                .content(R.string.comment_dialog_uncomplete_content)
                .positiveText(R.string.comment_dialog_continu)
                .negativeText(R.string.comment_dialog_cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        finish();
                    }
                })
                .show();
    }
}
