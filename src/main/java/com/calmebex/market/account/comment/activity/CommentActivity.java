/*
 * Hosts the screen for writing, viewing or whole-order commenting. The static start methods put a
 * layout type and a set of order or comment identifiers into a Bundle and launch this activity
 * through ActivityStack. initData reads that Bundle back into mType and arguments. initListeners
 * then adds either WholeOrderCommentFragment (for TYPE_PRODUCT_COMMENT) or CommentSubmitFragment
 * (for every other type) into fl_content. The activity owns the bottom bar's anonymity box and
 * submit button, and a submit click hands the anonymity flag to the fragment class in use. Both
 * back paths run handleExit, which asks a CommentSubmitFragment whether leaving is allowed or a
 * draft should be offered.
 */
package com.calmebex.market.account.comment.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.app.ActivityStack;
import com.calmebex.market.R;
import com.calmebex.market.account.comment.fragment.CommentSubmitFragment;
import com.calmebex.market.account.comment.fragment.WholeOrderCommentFragment;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.storage.CommentManager;
import com.calmebex.market.utils.Utils;

/**
 * 评论发表Activity
 */
public class CommentActivity extends FNBaseActivity implements View.OnClickListener {
    public static final String SM_SEQ = "sm_seq";

    public static final String COMMENT_ID = "comment_Id";

    private static final String TAG = CommentActivity.class.getName();

    /**
     * The key is the full class name followed by layout_type.
     */
    public static final String KEY_LAYOUT_TYPE = TAG + "layout_type";

    /**
     * Only TYPE_PRODUCT_COMMENT selects the whole-order fragment and broadcast submit. Every other
     * value, including 0 when the extra is missing, goes to CommentSubmitFragment.
     */
    public final static int TYPE_NEW_COMMENT = 1;
    public final static int TYPE_EDIT_COMMENT = 2;
    public final static int TYPE_VIEW_COMMENT = 3;
    public final static int TYPE_PRODUCT_COMMENT = 4;

    // 当前界面的类型
    private int mType;

    public static final String KEY_GOODS_ID = "goods_id";

    public static final String KEY_SHOP_ID = "shop_id";

    public static final String KEY_ORDER_DETAIL_ID = "order_detail_id";

    public static final String KEY_PACKAGE_ID = "package_id";

    public static final String ORDER_ID = "order_id";

    public static final String KEY_ACTIVITY_TAG = "activity_tag";

    public static final String SEPARATOR_COMMA = ",";
    public static final String SEPARATOR_SEMICOLON = ";";

    /**
     * Created in initListeners. handleExit and the draft dialog cast it to CommentSubmitFragment
     * only when mType is not TYPE_PRODUCT_COMMENT, which matches the choice made there.
     */
    BaseFragment contentFragment;

    private FragmentManager fragmentManager;

    /**
     * The launching intent's extras, tagged with KEY_ACTIVITY_TAG in initData and handed to the
     * fragment's newInstance.
     */
    private Bundle arguments;

    private TextView anonymityCheckView;

    private TextView commentSubmitView;

    private View commentBarView;

    /**
     * 1 while the anonymity box is selected, 0 otherwise. It starts at 0, matching the box being
     * deselected in initViews.
     */
    private int anonymityFlag;


    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_comment;
    }

    /**
     * 新评论
     *
     * @param orderId       订单ID
     * @param orderDetailId orderDetail Id
     * @param packageId     包裹ID
     */
    public static void start(Activity context, String smSeq, String goodsId, String shopId,
                             String orderId, String orderDetailId, String packageId) {
        // Carries all six identifiers. The view and whole-order entry points below put only a
        // subset into the Bundle, so the fragment gets null from getString for the keys they leave
        // out.
        launch(context, TYPE_NEW_COMMENT, smSeq, goodsId, shopId, orderId, orderDetailId,
                packageId);
    }

    /**
     * 通过smSeq和commentId进入评论界面
     */
    public static void startWithSmSeq(Activity context, String smSeq, String commentId) {
        // Opens in TYPE_VIEW_COMMENT with only the smSeq and comment id, so CommentSubmitFragment
        // is the fragment shown.
        launchWithSmSeq(context, TYPE_VIEW_COMMENT, smSeq, commentId);
    }

    /**
     * 带订单Id进入 总评的界面
     */
    public static void startWithOrder(Activity context, String orderId, String
            orderDetailId, String packageId) {
        // The only entry point here that uses TYPE_PRODUCT_COMMENT, and so the only one that
        // reaches WholeOrderCommentFragment.
        launchOrder(context, TYPE_PRODUCT_COMMENT, orderId, orderDetailId, packageId);
    }

    /**
     * 新评论
     */
    private static void launch(Activity context, int layoutType, String smSeq, String goodsId,
                               String shopId, String orderId, String orderDetailId, String
                                       packageId) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_LAYOUT_TYPE, layoutType);
        bundle.putString(SM_SEQ, smSeq);
        bundle.putString(KEY_GOODS_ID, goodsId);
        bundle.putString(KEY_SHOP_ID, shopId);
        bundle.putString(ORDER_ID, orderId);
        bundle.putString(KEY_ORDER_DETAIL_ID, orderDetailId);
        bundle.putString(KEY_PACKAGE_ID, packageId);
        ActivityStack.getInstance().startActivityWithBundle(context, CommentActivity.class,
                bundle);
    }

    private static void launchOrder(Activity context, int layoutType, String orderId, String
            orderDetailId, String packageId) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_LAYOUT_TYPE, layoutType);
        bundle.putString(ORDER_ID, orderId);
        bundle.putString(KEY_ORDER_DETAIL_ID, orderDetailId);
        bundle.putString(KEY_PACKAGE_ID, packageId);
        ActivityStack.getInstance().startActivityWithBundle(context, CommentActivity.class,
                bundle);
    }

    /**
     * 通过smSeq和commentId进入评论界面
     */
    private static void launchWithSmSeq(Activity context, int layoutType, String smSeq, String
            commentId) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_LAYOUT_TYPE, layoutType);
        bundle.putString(SM_SEQ, smSeq);
        bundle.putString(COMMENT_ID, commentId);
        ActivityStack.getInstance().startActivityWithBundle(context, CommentActivity.class,
                bundle);
    }

    @Override
    protected void initData() {
        super.initData();

        Intent intent = getIntent();
        // getExtras is used without a null check, so the activity must be started with a Bundle
        // such as those built by the launch methods.
        arguments = intent.getExtras();
        // Writes into the same Bundle object, so the activity tag reaches the fragment together
        // with the launch extras.
        arguments.putString(KEY_ACTIVITY_TAG, TAG);
        // A missing type reads as 0, which takes the CommentSubmitFragment branch everywhere mType
        // is tested.
        mType = intent.getIntExtra(KEY_LAYOUT_TYPE, 0);

    }

    @Override
    protected void initViews() {
        super.initViews();

        fragmentManager = getSupportFragmentManager();

        anonymityCheckView = (TextView) findViewById(R.id.check_anonymity);
        anonymityCheckView.setSelected(false);
        anonymityCheckView.setOnClickListener(this);

        commentSubmitView = (TextView) findViewById(R.id.tv_to_comment);
        commentSubmitView.setOnClickListener(this);
        // The button starts with the disabled colour. setSubmitButtonState only changes its
        // background; clicks reach onClick in either state.
        setSubmitButtonState(false);

        commentBarView = findViewById(R.id.ll_commentbar);
        // Stays hidden until showCommentBar is called.
        commentBarView.setVisibility(View.GONE);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        CommentManager.getInstance().deleteExpiredComments();
        // Uses fragmentManager from initViews and mType and arguments from initData, so those must
        // have run first.
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        //根据界面类型选择评论页面
        if (mType == TYPE_PRODUCT_COMMENT) {
            contentFragment = WholeOrderCommentFragment.newInstance(arguments);
        } else {
            contentFragment = CommentSubmitFragment.newInstance(arguments);
        }

        transaction.add(R.id.fl_content, contentFragment);
        transaction.commit();

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.check_anonymity://匿名选择框
                // Toggles the box's selected state and keeps anonymityFlag in step with it, 1 for
                // selected and 0 for not.
                if (anonymityCheckView.isSelected()) {
                    anonymityCheckView.setSelected(false);
                    anonymityFlag = 0;
                } else {
                    anonymityCheckView.setSelected(true);
                    anonymityFlag = 1;
                }
                break;
            case R.id.tv_to_comment://晒单或评论保存按钮
                // The whole-order screen gets the flag through a broadcast helper; the other types
                // pass this activity and the flag to CommentSubmitFragment.launch.
                if (mType == TYPE_PRODUCT_COMMENT) {
                    WholeOrderCommentFragment.sendSubmitBroadcast(this, anonymityFlag);
                } else {
                    CommentSubmitFragment.launch(this, anonymityFlag);
                }
                break;
            default:
                break;
        }
    }


    /**
     * 匿名框是否可见
     *
     * @param visibility
     */
    public void setAnonymityVisibility(int visibility) {
        // Only VISIBLE and GONE are applied, so INVISIBLE or any other value is ignored. The
        // parent is changed as well, which shows or hides the whole row around the box.
        if (visibility != View.VISIBLE && visibility != View.GONE) {
            return;
        }
        anonymityCheckView.setVisibility(visibility);
        ((View) anonymityCheckView.getParent()).setVisibility(visibility);
    }


    /**
     * 显示底部测评栏
     */
    public void showCommentBar() {
        // Calling it again while the bar is already visible changes nothing.
        if (commentBarView.getVisibility() == View.GONE) {
            commentBarView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置提交按钮的背景颜色
     */
    public void setSubmitButtonState(Boolean enabled) {
        // The Boolean is unboxed here, so a null argument throws NullPointerException.
        if (enabled) {
            commentSubmitView.setBackgroundColor(mContext.getResources().getColor(R.color.rtfn_app_color_primary));
        } else {
            commentSubmitView.setBackgroundColor(mContext.getResources().getColor(R.color.rtfn_color_dedede));
        }
    }

    /**
     * 自定义提示框
     */
    public void showMessageDialog(String message) {
        // Not cancelable, so it closes only through the confirm button, whose callback dismisses
        // it.
        new MaterialDialog.Builder(this).cancelable(false).title(R.string.rtfn_alert)
                .content(message).positiveText(R.string.rtfn_confirm)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive( MaterialDialog dialog) {
                        super.onPositive(dialog);
                        dialog.dismiss();

                    }
                }).show();

    }

    @Override
    public void onBackPressed() {
        // The system back key goes through the same checks as the toolbar back.
        handleExit();
    }


    @Override
    public void back() {
        // handleExit finishes the screen itself, so the pending-submit and draft checks still
        // apply.
        trackBackClick();
        handleExit();
    }

    private void handleExit() {
        // For non-whole-order types the order of checks matters. A pending submit returns first,
        // so neither the dialog nor finish runs. Unsaved content then opens the draft dialog
        // instead of finishing, and only an empty form finishes at once.
        if (TYPE_PRODUCT_COMMENT != mType) {
            CommentSubmitFragment commentFragment = (CommentSubmitFragment) contentFragment;
            if (commentFragment.isPendingSubmit()) {//当处于提交时禁止返回
                return;
            }
            if (commentFragment.hasUnsavedContent()) {//如有内容弹出提示框
                showSaveDraftDialog();
            } else {
                finish();
            }
        } else {
            finish();
        }

    }

    /**
     * 保存草稿框
     */
    public void showSaveDraftDialog() {
        // The positive button calls saveComment(true) and does not call finish itself. The
        // negative button deletes the draft and then finishes.
        new MaterialDialog.Builder(this)
                .content(R.string.rtfn_my_comment_save)
                .positiveText(R.string.rtfn_my_comment_save_do)
                .negativeText(R.string.rtfn_my_comment_save_not).callback
                        (new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive( MaterialDialog dialog) {
                                super.onPositive(dialog);
                                if (TYPE_PRODUCT_COMMENT != mType) {
                                    CommentSubmitFragment commentFragment = (CommentSubmitFragment) contentFragment;
                                    commentFragment.saveComment(true);
                                }
                            }

                            @Override
                            public void onNegative( MaterialDialog dialog) {
                                super.onNegative(dialog);
                                if (TYPE_PRODUCT_COMMENT != mType) {

                                    //如果不保存草稿则删除草稿
                                    CommentSubmitFragment commentFragment = (CommentSubmitFragment) contentFragment;
                                    commentFragment.deleteDraft();
                                }
                                // Runs for every type on the negative button, after the draft is
                                // deleted when a CommentSubmitFragment is shown.
                                finish();
                            }
                        }).show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down, the focused view's keyboard is hidden when Utils judges the touch to
        // be outside the EditText. The event is then dispatched as usual either way.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (Utils.isTouchOutsideEditText(view, ev)) {
                Utils.hideSoftKeyBoard(view);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
