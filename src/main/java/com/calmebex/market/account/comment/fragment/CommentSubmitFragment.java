/*
 * Runs one product review form inside CommentActivity, in one of three modes: a new review, a new
 * review with shop ratings, or a follow-up to an existing review. initListeners fetches the page
 * data once, and onSuccess hands it to fillCommentInfo. For non-follow-up reviews, fillCommentInfo
 * then overlays a locally stored draft keyed by order detail id. Star, tag, text, reason and photo
 * changes all feed updateSubmitState, which pushes the button state to the activity; the
 * activity's submit press comes back as a broadcast handled by onReceive. Submitting compresses
 * and uploads photos on worker threads and posts the review once every upload URL is back, while
 * saveComment stores drafts, copying photos to a cache directory first when asked.
 */
package com.calmebex.market.account.comment.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.LogManager;
import com.torsano.lib.core.app.ResourceUtils;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.app.ThreadManager;
import com.torsano.lib.core.app.ToastManager;
import com.torsano.lib.core.app.UploadManager;
import com.torsano.lib.core.archive.image.ImageCache;
import com.torsano.lib.core.callback.ExUploadFileCallback;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiveIble;
import com.calmebex.market.R;
import com.calmebex.market.account.activity.UserImgSelectActivity;
import com.calmebex.market.account.comment.activity.CommentActivity;
import com.calmebex.market.account.comment.activity.NegativeReasonActivity;
import com.calmebex.market.account.comment.adapter.FeedPhotoAdapter;
import com.calmebex.market.account.comment.bean.NegativeReason;
import com.calmebex.market.account.comment.bean.NetCommentAdd;
import com.calmebex.market.account.comment.bean.NetCommentInfo;
import com.calmebex.market.account.comment.request.CommentRequest;
import com.calmebex.market.account.comment.request.RefererRequest;
import com.calmebex.market.account.comment.view.CommentBigStarView;
import com.calmebex.market.account.comment.view.CommentTagView;
import com.calmebex.market.anim.effect.ViewAnimHelper;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.common.bean.NetUpdateImage;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.detail.adapter.LabelAdapter;
import com.calmebex.market.detail.bean.detail.Tag;
import com.calmebex.market.storage.bean.TBComment;
import com.calmebex.market.utils.DialogHelper;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.FNNavigationBar;
import com.calmebex.market.view.LabelView;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Handles its own clicks, network results, broadcasts, photo removal, shop star changes and tag
 * selection. The goods star gets a separate anonymous listener in bindViews because it also
 * toggles the negative-reason row.
 */
public class CommentSubmitFragment extends BaseFragment implements View.OnClickListener, ExNetIble, ExReceiveIble,
        FeedPhotoAdapter.OnPhotoRemoveListener, CommentBigStarView.OnStarStatusChangedListener, CommentTagView.OnTagItemListener {

    private View submitRootView;    // 根布局
    private ImageView goodsPic;    // 商品图片
    private LinearLayout priceLayout;    // 标题的价格所在的布局
    private LabelView preNameLabel;    // 用于标题的前缀名
    private TextView goodsNameView;    // 商品名称
    private TextView priceView;    // 商品现价
    private TextView oldPriceView;    // 商品原价
    private View evaluationView;    // 评价（包含商品星级和图片语）
    private CommentBigStarView goodsStar;    // 商品评分控件
    private View impressionView;    // 印象标签
    private CommentTagView impressionTags;    // 印象标签
    private EditText commentEdit;    // 评论输入框
    private TextView textNumView;    // 评论剩余字数
    private TextView addImgView;    // 添加图片（普通 - 5张）
    private GridView photoGrid;    // 添加的图片（普通 - 5张）
    private LinearLayout negativeLayout;    // 差评选择（带容器）
    private TextView negativeReasonView;    // 差评选择
    private View shopLayout;    // 商家评分容器（默认隐藏）
    private ImageView shopLogo;    // 商家logo
    private TextView shopNameView;    // 商家名称
    private CommentBigStarView shopServiceStar;    // 商家服务评分
    private CommentBigStarView shopSpeedStar;    // 商家发货速度评分
    private CommentBigStarView shopGoodsStar;    // 商家商品质量评分
    // 图片加载
    private BitmapUtils bitmapUtils;
    // 本地图片路径集合
    private ArrayList<String> mList = new ArrayList<>();
    // 图片适配器
    private FeedPhotoAdapter photoAdapter;

    /**
     * Static, so every instance sees the tag from the most recent initData. It names the bitmap
     * loader in fillCommentInfo and the draft photo subdirectory in copyImages.
     */
    private static String activityTag = "";

    // 评价的类型（新增评价、新增带商家的评价、追加评论）
    private int mType;
    public static final int TYPE_NEW = 1;
    /**
     * initListeners has no case for this value. fillCommentInfo switches a TYPE_NEW form to it
     * when the page data carries a shop id, and from then on submitComment, updateSubmitState and
     * saveComment take the shop branch.
     */
    public static final int TYPE_NEW_WITH_SHOP = 2;
    public static final int TYPE_APPEND = 3;

    private CommentActivity commentActivity;
    // 评价列表页传递过来的信息
    private String smSeq;        // 订单ID
    private String goodsId;       // 商品ID
    private String shopId;       // 店铺ID
    private String orderId;      // 子订单ID
    private String orderDetailId;    // 订单详情ID
    private String packageId;        // 订单分组ID
    private String commentId;      // 追加评价传入的评论ID
    // 是否匿名
    private int anonymity;

    /**
     * launch sends this action, and onInitReceive registers it for onReceive; KEY_ANONYMITY
     * carries the anonymity flag in the same bundle.
     */
    private static final String ACTION_SUBMIT_COMMENT = "submit_comment_now";    // 提交评论的动作
    private static final String KEY_ANONYMITY = "is_anonymity";                         // 是否匿名

    /**
     * 3 and 4 are request codes for startActivityForResult, matched in onActivityResult. 5 and 6
     * are network flags passed to request and matched in onInitNet and onSuccess.
     */
    private static final int REQUEST_NEGATIVE_REASON = 3;
    private static final int REQUEST_SELECT_IMAGE = 4;
    private static final int REQUEST_COMMENT_INFO = 5;
    private static final int REQUEST_SUBMIT = 6;

    // 负面评价列表
    private ArrayList<NegativeReason> badReasons = new ArrayList<>();
    // 是否可以提交评论
    private Boolean canSubmit = false;
    // 当星级很低的情况下，用户是否填写了不满意原因
    private Boolean reasonFilled = false;
    // 上传成功的图片URL
    private ArrayList<String> uploadedUrls = new ArrayList<>();
    // 草稿中保存的本地图片路径
    private String uploadedImages;
    // 商品信息
    private NetCommentInfo commentInfo;
    // 是否显示不满意原因
    private Boolean showNegativeReason = false;
    /**
     * Measured once on the first expand and then reused for every later expand and collapse
     * animation; 0 means the row has not been measured yet.
     */
    private int negativeHeight = 0;
    // 选择的不满意原因
    private NegativeReason selectedNegativeReason;
    /**
     * Kept so initListeners can retitle the bar if setupNavigationBar has already run.
     */
    private FNNavigationBar submitNavigationBar;
    // 草稿
    private TBComment savedComment;

    // 更新标题
    private static final int MSG_TITLE_STAR = 1;
    // 开始上传图片并提交
    private static final int MSG_SUBMIT_START = 2;
    /**
     * The only message imageHandler acts on; copyImages sends it with the joined path string as
     * its object.
     */
    public static final int MSG_IMAGES_READY = 4352;

    /**
     * Built with the no-argument constructor, so it runs on the thread that created the fragment.
     * Submitting goes through MSG_SUBMIT_START here rather than calling uploadImages inline, and
     * MSG_TITLE_STAR reruns updateTitle.
     */
    Handler submitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TITLE_STAR:
                    updateTitle();
                    break;

                case MSG_SUBMIT_START:
                    uploadImages();
                    break;

                default:
                    break;
            }
        }
    };

    // 评论文字变化的监听器，更新剩余字数和提交状态
    private TextWatcher commentTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Counter example: with 120 characters typed, 500 - 120 = 380 is formatted into the
            // string resource. Nothing here clamps at zero, so text longer than 500 gives a
            // negative number, and updateSubmitState then refuses to submit.
            int remaining = 500 - commentEdit.getText().toString().length();
            textNumView.setText(Html.fromHtml(String.format(getString(R.string.rtfn_comment_edit_num), remaining + "")));
            updateSubmitState();
        }
    };

    /**
     * The bundle keys this fragment reads are listed in initData.
     */
    public static CommentSubmitFragment newInstance(Bundle args) {
        CommentSubmitFragment fragment = new CommentSubmitFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Lets the host activity trigger a submit without holding this fragment: the broadcast reaches
     * onReceive, which reads the anonymity flag from the same bundle before checking the action.
     */
    public static void launch(Context context, int isAnonymity) {
        Bundle params = new Bundle();
        params.putInt(KEY_ANONYMITY, isAnonymity);
        ResourceUtils.getInstance().sendBroadcastAction(context, ACTION_SUBMIT_COMMENT, params);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_fragment_comment_submit;
    }

    @Override
    protected void initData() {
        // If there are no arguments, every id stays null and mType stays 0. No case in
        // initListeners matches 0, so no page request is sent.
        super.initData();

        setCallbacks(this, this, null);
        Bundle args = getArguments();
        if (args != null) {
            activityTag = args.getString("activity_tag");
            mType = args.getInt(CommentActivity.KEY_LAYOUT_TYPE, 0);
            smSeq = args.getString("sm_seq");
            goodsId = args.getString("goods_id");
            shopId = args.getString("shop_id");
            orderId = args.getString("order_id");
            orderDetailId = args.getString("order_detail_id");
            packageId = args.getString("package_id");
            commentId = args.getString("comment_Id");
        }
    }

    @Override
    protected void bindViews(View view) {
        submitRootView = view.findViewById(R.id.ll_comment_submit_root);
        // The form stays hidden until a REQUEST_COMMENT_INFO response with a body arrives in
        // onSuccess.
        submitRootView.setVisibility(View.GONE);

        goodsPic = ((ImageView) view.findViewById(R.id.img_goods_pic));
        priceLayout = ((LinearLayout) view.findViewById(R.id.ll_title_price));
        preNameLabel = (LabelView) view.findViewById(R.id.label_pre_name);
        goodsNameView = ((TextView) view.findViewById(R.id.tv_goods_name));

        priceView = ((TextView) view.findViewById(R.id.tv_price));
        oldPriceView = (TextView) view.findViewById(R.id.tv_old_price);
        evaluationView = view.findViewById(R.id.evaluation);
        impressionView = view.findViewById(R.id.impression);

        shopLayout = view.findViewById(R.id.shop_layout);
        shopLogo = (ImageView) view.findViewById(R.id.img_shop_logo);
        shopNameView = (TextView) view.findViewById(R.id.tv_shop_name);

        impressionTags = (CommentTagView) view.findViewById(R.id.ll_impression);
        commentEdit = (EditText) view.findViewById(R.id.edit_evaluation);
        commentEdit.addTextChangedListener(commentTextWatcher);
        textNumView = (TextView) view.findViewById(R.id.tv_text_num);
        // The edit box starts empty, so the counter starts at the full 500.
        textNumView.setText(Html.fromHtml(String.format(getString(
                R.string.rtfn_comment_edit_num), "500")));

        addImgView = (TextView) view.findViewById(R.id.tv_add_img);
        addImgView.setOnClickListener(this);
        photoGrid = (GridView) view.findViewById(R.id.gv_photos);
        // refreshPhotoGrid shows the grid once mList holds at least one path.
        photoGrid.setVisibility(View.GONE);

        negativeLayout = (LinearLayout) view.findViewById(R.id.negative_comment);
        // setNegativeShown expands this row with an animation; draft restore in fillCommentInfo
        // makes it visible directly.
        negativeLayout.setVisibility(View.GONE);
        negativeReasonView = (TextView) view.findViewById(R.id.negative_reason);
        negativeReasonView.setOnClickListener(this);

        goodsStar = (CommentBigStarView) view.findViewById(R.id.ll_goods_star);
        // Each star control has five positions. Position 0 means unrated, and updateSubmitState
        // and hasUnsavedContent read 0 as not filled.
        goodsStar.setSize(5);
        goodsStar.setSelectedPosition(0);

        shopServiceStar = (CommentBigStarView) view.findViewById(R.id.ll_shop_service_star);
        shopServiceStar.setSize(5);
        shopSpeedStar = (CommentBigStarView) view.findViewById(R.id.ll_shop_speed_star);
        shopSpeedStar.setSize(5);
        shopGoodsStar = (CommentBigStarView) view.findViewById(R.id.ll_shop_product_star);
        shopGoodsStar.setSize(5);

        goodsStar.setOnStarStatusChangedListener(new CommentBigStarView.OnStarStatusChangedListener() {
            @Override
            public void onStarChanged(int star) {
                // A goods rating of 1 or 2 requires a negative reason; 0 and 3 to 5 hide the row.
                // updateSubmitState runs afterwards because this changes whether a reason is
                // needed.
                if (star == 1 || star == 2) {
                    setNegativeShown(true);
                } else {
                    setNegativeShown(false);
                }
                updateSubmitState();
            }
        });
        shopServiceStar.setOnStarStatusChangedListener(this);
        shopSpeedStar.setOnStarStatusChangedListener(this);
        shopGoodsStar.setOnStarStatusChangedListener(this);
    }

    @Override
    protected void initListeners() {
        // isActivityAttached only checks this field, so if the host is not a CommentActivity the
        // field stays null and every activity call guarded by that check is skipped.
        if (activity instanceof CommentActivity) {
            commentActivity = (CommentActivity) activity;
        }

        // Only the first-review and follow-up modes fetch page data. Both use flag
        // REQUEST_COMMENT_INFO and the same response class, and onSuccess then branches on mType
        // inside fillCommentInfo.
        switch (mType) {
            case TYPE_NEW:
                if (submitNavigationBar != null) {
                    submitNavigationBar.setTitle(R.string.rtfn_comment_to_do);
                }

                evaluationView.setVisibility(View.VISIBLE);
                impressionView.setVisibility(View.VISIBLE);
                if (isActivityAttached()) {
                    commentActivity.setAnonymityVisibility(View.VISIBLE);
                }

                shopLayout.setVisibility(View.GONE);
                // This blocking progress dialog is dismissed by the fadeOut calls in onSuccess and
                // onError.
                ProgressDialogUtils.showDialog(activity, false);
                Map<String, String> params = CommentRequest.getInstance().requestCommentInfo(smSeq, goodsId, shopId, orderId, orderDetailId, packageId);
                request(FNConstants.ApiConfig.getNetConfig().wirelessAPI.commentAddPage, params, REQUEST_COMMENT_INFO, true, NetCommentInfo.class);
                break;

            case TYPE_APPEND:
                if (submitNavigationBar != null) {
                    submitNavigationBar.setTitle(R.string.rtfn_comment_to_append);
                }

                priceLayout.setVisibility(View.VISIBLE);
                evaluationView.setVisibility(View.GONE);
                impressionView.setVisibility(View.GONE);
                if (isActivityAttached()) {
                    commentActivity.setAnonymityVisibility(View.GONE);
                }

                shopLayout.setVisibility(View.GONE);
                ProgressDialogUtils.showDialog(activity, false);
                // Follow-up parameters come from CommentRequest.deleteComment with the order
                // sequence and the incoming comment id; fillCommentInfo later replaces commentId
                // with the one the server returns.
                Map<String, String> appendParams = CommentRequest.getInstance().deleteComment(smSeq, commentId);
                request(FNConstants.ApiConfig.getNetConfig().wirelessAPI.commentAppendPage, appendParams, REQUEST_COMMENT_INFO, true, NetCommentInfo.class);
                break;
        }
    }

    /**
     * 配置标题栏
     */
    @Override
    public void setupNavigationBar(FNNavigationBar navigationBar) {
        // The title depends on mType as read from the arguments; the switch to TYPE_NEW_WITH_SHOP
        // happens later, and no title case matches it.
        showNavigationBar();

        submitNavigationBar = navigationBar;
        switch (mType) {
            case TYPE_NEW:
                navigationBar.setTitle(R.string.rtfn_comment_to_do);
                break;

            case TYPE_APPEND:
                navigationBar.setTitle(R.string.rtfn_comment_to_append);
                break;
        }
        // Clicks on the bar's left view are sent to onClick.
        navigationBar.getLeftView().setOnClickListener(this);
    }

    /**
     * 返回加载状态回调
     *
     * @return LoadingController.Callback
     */
    @Override
    public LoadingController.Callback getLoadingState() {
        // show and hide do nothing; a retry only redisplays the default content and sends no new
        // request.
        return new LoadingController.Callback() {
            @Override
            public void show() {

            }

            @Override
            public void hide() {

            }

            @Override
            public void onRetry() {
                showDefaultContent();
            }
        };
    }

    /**
     * The two visibility checks make repeated calls with the same status do nothing: expand only
     * runs from a non-visible row, and collapse only from a non-gone row. The flag is stored first
     * because updateSubmitState and submitComment read it.
     */
    private void setNegativeShown(boolean status) {
        showNegativeReason = status;
        if (negativeLayout.getVisibility() != View.VISIBLE && showNegativeReason) {
            expandView(negativeLayout);
        }

        if (negativeLayout.getVisibility() != View.GONE && !showNegativeReason) {
            ViewAnimHelper.collapseHeight(negativeLayout, negativeHeight);
        }
    }

    private void expandView(final View view) {
        view.setVisibility(View.VISIBLE);
        // On the first expand the row's height is not known yet, so the read is posted to run
        // after layout. negativeHeight is then cached so later expands and collapses skip the
        // measurement.
        if (negativeHeight == 0) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    negativeHeight = negativeLayout.getHeight();
                    ViewAnimHelper.expandHeight(view, negativeHeight);
                }
            });
        } else {
            ViewAnimHelper.expandHeight(view, negativeHeight);
        }
    }

    private void fillCommentInfo(NetCommentInfo comment) {
        // Created lazily here because onDestroyView releases it and sets it to null; the shop logo
        // and photo adapter below depend on this instance.
        if (bitmapUtils == null) {
            bitmapUtils = Utils.createBitmapUtils(activity, activityTag);
        }
        if (!StringUtils2.getInstance().isEmpty(comment.img)) {
            bitmapUtils.display(goodsPic, comment.img);
        }

        // A TYPE_NEW form is switched to shop mode only when the shop object exists and has a
        // non-empty id, so a shop entry without an id keeps the plain form.
        if (mType == TYPE_NEW && !StringUtils2.getInstance().isNull(comment.shop)) {
            if (!StringUtils2.getInstance().isEmpty(comment.shop.id)) {
                // 如果有商家相关信息，则走TYPE_NEW_WITH_SHOP的逻辑
                mType = TYPE_NEW_WITH_SHOP;
            }
        }

        // 查找草稿
        TBComment draft = null;
        // The draft is looked up with orderDetailId from the arguments, because the switch below
        // overwrites orderDetailId with the server value only afterwards. Follow-up reviews never
        // restore a draft.
        if (mType != TYPE_APPEND) {
            draft = com.calmebex.market.storage.CommentManager.getInstance().findCommentById(orderDetailId);
        }

        switch (mType) {
            case TYPE_APPEND:
                // The server's comment id replaces the incoming one; submitComment and the
                // follow-up success broadcast use it.
                commentId = comment.comment_id;
                ArrayList<Tag> tags = comment.tag;
                if (tags != null) {
                    preNameLabel.setDividerWidth(JsonConverter.getInstance().dip2px(activity, 4.0F));
                    // submitHandler is passed to the adapter, and that handler's MSG_TITLE_STAR
                    // case reruns updateTitle.
                    LabelAdapter mAdapter = new LabelAdapter(activity, tags, submitHandler);
                    preNameLabel.setAdapter(mAdapter);
                }
                // updateTitle reads commentInfo.title, so onSuccess must store commentInfo before
                // calling this method.
                updateTitle();
                String origin = String.format(getResources().getString(R.string.rtfn_comment_price), comment.price);
                SpannableString span = new SpannableString(origin);
                // Size split example: if the formatted string is "12.50", characters 0 to 2 ("12")
                // get 16sp and characters 2 to 5 (".50") get 12sp. Without a dot no span is
                // applied.
                if (origin.contains(".")) {
                    span.setSpan(new AbsoluteSizeSpan(JsonConverter.getInstance().sp2px(activity, 16.0F)),
                            0, origin.indexOf("."), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.setSpan(new AbsoluteSizeSpan(JsonConverter.getInstance().sp2px(activity, 12.0F)),
                            origin.indexOf("."), origin.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                priceView.setText(span);
                Utils.setPriceTextDefault(priceView, comment.price, 3);
                Utils.setPriceTextDefault(oldPriceView, comment.show_price, 5);
                break;

            case TYPE_NEW:
                // Server ids replace the argument ids; submitComment, saveComment and the success
                // broadcast all use these later values.
                orderId = comment.order_id;
                orderDetailId = comment.order_detail_id;
                packageId = comment.package_id;

                // 商品的评分
                goodsStar.setSelectedPosition(comment.star);
                // 商品印象标签
                if (!StringUtils2.getInstance().isEmpty(comment.impression)) {
                    // Tags are added only when the server sends some; otherwise impressionTags
                    // keeps no tags and the draft tag restore below is skipped.
                    addImpressionTags(comment.impression);
                }
                break;

            case TYPE_NEW_WITH_SHOP:
                orderId = comment.order_id;
                orderDetailId = comment.order_detail_id;
                packageId = comment.package_id;

                shopLayout.setVisibility(View.VISIBLE);

                // 商品的评分
                goodsStar.setSelectedPosition(comment.star);
                // 商品印象标签
                if (!StringUtils2.getInstance().isEmpty(comment.impression)) {
                    addImpressionTags(comment.impression);
                }

                // 商家相关
                shopId = comment.shop.id;
                // bitmapUtils is non-null here because it is created at the top of this method.
                bitmapUtils.display(shopLogo, comment.shop.img);
                shopNameView.setText(comment.shop.name);
                shopServiceStar.setSelectedPosition(comment.shop.service_star);
                shopSpeedStar.setSelectedPosition(comment.shop.speed_star);
                shopGoodsStar.setSelectedPosition(comment.shop.goods_star);
                break;
        }

        // 如果有草稿则直接使用草稿中的信息填充
        if (!Utils.isEmpty(draft)) {
            // 商品评分
            savedComment = draft;
            // Draft values overwrite the server-provided ratings set in the switch above.
            // savedComment is kept so deleteDraft can remove this exact record.
            goodsStar.setSelectedPosition(draft.getStar());

            // 差评
            if (draft.getStar() > 0 && draft.getStar() < 3) {
                // Same 1-to-2 rule as the goods star listener, but the row is made visible without
                // animation. The reason lookup needs badReasons, which onSuccess fills before
                // calling this method. A saved id not found in the list leaves the label and
                // selectedNegativeReason unchanged.
                showNegativeReason = true;
                negativeLayout.setVisibility(View.VISIBLE);
                if (draft.getBadReason() > 0) {
                    for (NegativeReason temp : badReasons) {
                        if (temp.getId() == draft.getBadReason()) {
                            negativeReasonView.setText(temp.getCauseText());
                            selectedNegativeReason = temp;
                            break;
                        }
                    }
                }
            }

            // 印象
            if (!Utils.isEmpty(draft.getImpression()) && !Utils.isEmpty(comment.impression)) {
                // Position 0 is selected before the matches are added. hasUnsavedContent treats a
                // selection of only position 0 as no impression chosen.
                impressionTags.setSelectedByPosition(0);
                ArrayList<Integer> ids = new ArrayList<>();
                List<String> savedTags = Arrays.asList(draft.getImpression().split(","));
                for (int i = 0; i < comment.impression.size(); i++) {
                    // Matching splits the comma-joined draft text from joinTags into whole tags.
                    // A tag is selected when its text equals one of those tags.
                    if (savedTags.contains(comment.impression.get(i))) {
                        ids.add(i);
                    }
                }
                if (!Utils.isEmpty(ids)) {
                    impressionTags.setSelectedByPositionList(ids);
                }
            }

            // 文字内容
            commentEdit.setText(draft.getComment());
            // Places the cursor after the restored text.
            commentEdit.setSelection(draft.getComment().length());

            // 图片
            if (!Utils.isEmpty(draft.getImg())) {
                // Only paths still on disk survive. For example, "a.jpg,c1;b.jpg" keeps a.jpg if
                // it exists, or else c1 if that exists, and keeps b.jpg only if it exists.
                mList = this.parseImagePaths(draft.getImg());
                refreshPhotoGrid();
                // The adapter is created here only if onActivityResult has not already made one.
                if (photoAdapter == null) {
                    photoAdapter = new FeedPhotoAdapter(activity, mList, bitmapUtils);
                    photoAdapter.setOnDeleteListener(this);
                    photoGrid.setAdapter(photoAdapter);
                }
                photoAdapter.notifyDataSetChanged();
            }

            // 商家评价
            shopServiceStar.setSelectedPosition(draft.getShopService());
            // Shop ratings are restored whatever the form type; plain TYPE_NEW drafts never write
            // these fields in saveComment.
            shopSpeedStar.setSelectedPosition(draft.getShopSpeed());
            shopGoodsStar.setSelectedPosition(draft.getShopGoods());
        }
    }

    private void updateTitle() {
        // Pads the goods name with spaces so the text starts after the prefix labels. Example: at
        // density 3.0, (3.0 + 0.1) * 3.4 = 10.54, which casts to 10, so a 120-pixel label width
        // gives 12 leading spaces.
        float density = activity.getResources().getDisplayMetrics().density;
        // 用空格为标题前的标签留出位置
        int space = preNameLabel.getLabelWidth() / (int) ((density + 0.1f) * 3.4);
        StringBuilder preSpace = new StringBuilder();
        for (int i = 0; i < space; i++) {
            preSpace.append(" ");
        }
        String goodsName = preSpace.append(commentInfo.title).toString();
        goodsNameView.setText(goodsName);
    }

    // 添加印象标签
    private void addImpressionTags(ArrayList<String> tags) {
        // Old tags are removed first, so calling this again does not duplicate them. Each tag's id
        // is its list index, which is what the draft restore and hasUnsavedContent compare
        // positions against.
        if (impressionTags != null) {
            impressionTags.setVisibility(View.VISIBLE);
            impressionTags.removeAllViews();
            impressionTags.setSelectable(true);
            impressionTags.setOnTagItemListener(this);
            for (int i = 0; i < tags.size(); i++) {
                impressionTags.addTag(i, tags.get(i));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 选择图片
            case R.id.tv_add_img:
                // The five-photo limit is checked here and also enforced by refreshPhotoGrid
                // disabling the button.
                if (mList.size() < 5) {
                    // The picker opens either right away, when the permission check returns true,
                    // or from the dialog's positive button. Both paths pass the current mList so
                    // the picker starts from the chosen photos.
                    boolean attached = DialogHelper.getInstance()
                            .checkCameraPermission(getActivity(), new DialogHelper.DialogCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    Intent intent = new Intent(activity, UserImgSelectActivity.class);
                                    intent.putExtra("type", 2);
                                    intent.putExtra("image", mList);
                                    startActivityForResult(intent, REQUEST_SELECT_IMAGE);
                                }

                                @Override
                                public void onNegative(MaterialDialog dialog) {
                                }
                            });
                    if (attached) {
                        Intent intent = new Intent(activity, UserImgSelectActivity.class);
                        intent.putExtra("type", 2);
                        intent.putExtra("image", mList);
                        startActivityForResult(intent, REQUEST_SELECT_IMAGE);
                    }
                }
                break;

            // 选择差评理由
            case R.id.negative_reason:
                // -100 tells the reason picker that nothing has been chosen yet.
                int selectedReason = -100;
                if (selectedNegativeReason != null) {
                    selectedReason = selectedNegativeReason.getId();
                }
                NegativeReasonActivity.start(this, commentActivity, badReasons, REQUEST_NEGATIVE_REASON, selectedReason);
                break;

            case R.id.tv_left:
                commentActivity.back();
                break;
        }
    }

    // 开启多线程进行上传
    private void uploadImages() {
        // 初始化图片缓存
        ImageCache.getInstance().init(activity, 200 * 1024);
        // The image cache is set up on every submit because compressFile below and clearCache in
        // onSuccess both rely on it.
        ImageCache.getInstance().setPath(FNConstants.AppPaths.tempCachePath);

        // 清空上传成功的图片
        uploadedUrls.clear();

        // 当图片数量大于0的时候进行图片上传
        if (mList.size() > 0) {
            // 图片压缩
            ThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ArrayList<String> compressedFiles = new ArrayList<>();
                    for (int i = 0; i < mList.size(); i++) {
                        // Compression runs on a worker thread. The size check only succeeds at the
                        // last item, when every file has compressed. For example, with three
                        // photos the upload starts after the third. A null result stops the loop,
                        // dismisses the progress dialog and sends nothing.
                        File compressed = ImageCache.getInstance().compressFile(mList.get(i));
                        if (compressed != null) {
                            compressedFiles.add(compressed.getPath());
                            if (compressedFiles.size() == mList.size()) {    // 全部压缩完成之后进行上传
                                // uploadImageFiles is called on this worker thread; its callbacks
                                // move to the UI thread before touching state.
                                uploadImageFiles(compressedFiles);
                            }
                        } else {
                            if (isActivityAttached()) {
                                commentActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ProgressDialogUtils.fadeOut();
                                    }
                                });
                            }
                            return;
                        }
                    }
                }
            });
        } else {    // 没有图片的时候直接进行评价提交
            // With no photos the review goes out right away, and uploadedUrls is left empty by the
            // clear above.
            submitComment();
        }
    }

    /**
     * 上传图片
     *
     * @param imagePaths 图片的本地路径
     */
    private void uploadImageFiles(final ArrayList<String> imagePaths) {
        // Every upload starts at once without waiting for the others, so uploadedUrls fills in the
        // order responses arrive, not the order photos were chosen.
        for (int i = 0; i < imagePaths.size(); i++) {
            UploadManager.getInstance().uploadFile(
                    "userfile",
                    imagePaths.get(i),
                    FNConstants.ApiConfig.getNetConfig().wirelessAPI.toolUpimg,
                    RefererRequest.getInstance().getRefererComment(),
                    new ExUploadFileCallback() {


                        @Override
                        public void initUpload(long fileSize) {
                            LogManager.getInstance().e("test ====> uploadFile initUpload fileSize = " + fileSize);
                        }

                        @Override
                        public void onUploadProcess(long currentSize) {
                        }

                        @Override
                        public void onUploadSuccess(int statusCode, String response) {
                            LogManager.getInstance().e("test ====> uploadFile onUploadSuccess message = " + response);

                            final NetUpdateImage updateImageResult = JsonConverter.getInstance().fromJson(response, NetUpdateImage.class);
                            if (isActivityAttached()) {
                                commentActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Each good response adds its URL, and the review is
                                        // submitted when the count reaches the number of files.
                                        // For example, the third of three successes calls
                                        // submitComment. After any failed response the count can
                                        // no longer reach the total, so no submit happens.
                                        if (updateImageResult.errorCode == 0 && updateImageResult.body != null) {
                                            String url = updateImageResult.body.img;
                                            uploadedUrls.add(url);

                                            // 如果全部图片都上传成功了，则进行评论的上传
                                            if (uploadedUrls.size() == imagePaths.size()) {
                                                submitComment();
                                            }
                                        } else {
                                            ProgressDialogUtils.fadeOut();

                                            switch (updateImageResult.errorCode) {
                                                // 1000 shows the server message and 9000 shows the
                                                // kick-out dialog; any other error code only
                                                // dismisses the progress dialog.
                                                case 1000:
                                                    ToastManager.getInstance().showShort(activity, updateImageResult.errorDesc);
                                                    break;

                                                case 9000:
                                                    commentActivity.showKickoutDialog(updateImageResult.errorDesc);
                                                    break;
                                            }
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onUploadError(int statusCode, String response) {
                            LogManager.getInstance().e("test ====> uploadFile onUploadError message = " + response);
                            // A transport error only dismisses the dialog. This file starts no
                            // retry, and with one URL missing the review is not submitted.
                            if (isActivityAttached()) {
                                commentActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ProgressDialogUtils.fadeOut();
                                    }
                                });
                            }
                        }
                    }
            );
        }
    }

    private boolean isActivityAttached() {
        // Only checks whether the host was cast to CommentActivity in initListeners; it does not
        // track whether the fragment is still added.
        return commentActivity != null;
    }

    // 提交评论
    private void submitComment() {
        String content = commentEdit.getText().toString();
        ArrayList<String> impressionList = new ArrayList<>();
        // Selected tag texts, as opposed to the positions used in hasUnsavedContent.
        if (impressionTags != null) {
            impressionList = impressionTags.getSelectedList();
        }
        String noticeTmp = "";
        // The reason id is sent only while the negative row is shown; otherwise an empty string
        // goes out.
        if (showNegativeReason) {
            noticeTmp = selectedNegativeReason.getId() + "";
        }

        // Both first-review modes post to commentAdd; the shop mode also adds three shop ratings.
        // Follow-ups send only text and photo URLs to commentAddAppend. All three use flag
        // REQUEST_SUBMIT.
        switch (mType) {
            case TYPE_NEW:
                int star = goodsStar.getSelectedPosition();
                Map<String, String> params = CommentRequest.getInstance()
                        .submitComment(shopId, orderId, orderDetailId, packageId, anonymity, star, impressionList, content, uploadedUrls, noticeTmp);
                request(FNConstants.ApiConfig.getNetConfig().wirelessAPI.commentAdd, params, REQUEST_SUBMIT, true, NetCommentAdd.class);
                break;

            case TYPE_NEW_WITH_SHOP:
                int goodsStar = this.goodsStar.getSelectedPosition();
                int serviceStar = shopServiceStar.getSelectedPosition();
                int speedStar = shopSpeedStar.getSelectedPosition();
                int goodsStar1 = shopGoodsStar.getSelectedPosition();
                Map<String, String> params1 = CommentRequest.getInstance().submitCommentWithScores(
                        shopId, orderId, orderDetailId, packageId, anonymity, goodsStar, impressionList, content, uploadedUrls,
                        serviceStar, speedStar, goodsStar1, noticeTmp);
                request(FNConstants.ApiConfig.getNetConfig().wirelessAPI.commentAdd, params1, REQUEST_SUBMIT, true, NetCommentAdd.class);
                break;

            case TYPE_APPEND:
                Map<String, String> params2 = CommentRequest.getInstance()
                        .appendComment(smSeq, commentId, content, uploadedUrls);
                request(FNConstants.ApiConfig.getNetConfig().wirelessAPI.commentAddAppend, params2, REQUEST_SUBMIT, true, NetCommentAdd.class);
                break;
        }
    }

    // 刷新图片区域
    private void refreshPhotoGrid() {
        // With no photos the grid hides; the add button stays enabled below five photos, so
        // removing one re-enables it.
        if (mList.size() == 0) {
            photoGrid.setVisibility(View.GONE);
        } else if (photoGrid.getVisibility() != View.VISIBLE) {
            photoGrid.setVisibility(View.VISIBLE);
        }
        if (mList.size() < 5) {
            addImgView.setEnabled(true);
        } else {
            addImgView.setEnabled(false);
        }
    }

    /**
     * 根据必填项填写情况决定提交按钮的状态
     */
    private void updateSubmitState() {
        // Example: text "   " has a length of 3 but a trimmed length of 0, so it cannot be
        // submitted. Text must be 1 to 500 characters with at least one non-blank character.
        int contentLength = commentEdit.getText().toString().length();
        int contentLengthValid = commentEdit.getText().toString().trim().length();    // 只含有空白字符视为没有输入

        // Whether a reason is filled is judged from the reason label's text, which
        // onActivityResult and draft restore set. With no low rating, the reason counts as filled.
        if (showNegativeReason) {    // 差评的时候，判断有没有填写过不满意，没有则不允许提交
            String negativeContent = negativeReasonView.getText().toString();
            reasonFilled = !StringUtils2.getInstance().isEmpty(negativeContent);
        } else {
            reasonFilled = true;
        }

        // canSubmit is recalculated only when the host is a CommentActivity; otherwise it keeps
        // its previous value.
        if (isActivityAttached()) {
            switch (mType) {
                case TYPE_NEW:
                    int goodsStar = 0;
                    if (this.goodsStar != null) {
                        goodsStar = this.goodsStar.getSelectedPosition();
                    }
                    if (contentLength >= 1 && contentLength <= 500 && contentLengthValid > 0 && goodsStar != 0) {
                        canSubmit = true;
                    } else {
                        canSubmit = false;
                    }
                    break;

                // Shop mode needs all four ratings non-zero; follow-ups check only the text.
                case TYPE_NEW_WITH_SHOP:    // 商品、服务、物流、商品质量均不能为0
                    int scoreGoods = 0;
                    int scoreService = 0;
                    int scoreSpeed = 0;
                    int scoreProduct = 0;
                    if (this.goodsStar != null && shopServiceStar != null && shopSpeedStar != null && shopGoodsStar != null) {
                        scoreGoods = this.goodsStar.getSelectedPosition();
                        scoreService = shopServiceStar.getSelectedPosition();
                        scoreSpeed = shopSpeedStar.getSelectedPosition();
                        scoreProduct = shopGoodsStar.getSelectedPosition();
                    }
                    if (contentLength >= 1 && contentLength <= 500 && contentLengthValid > 0 && scoreGoods != 0
                            && scoreService != 0 && scoreSpeed != 0 && scoreProduct != 0) {
                        canSubmit = true;
                    } else {
                        canSubmit = false;
                    }
                    break;

                case TYPE_APPEND:
                    if (contentLength >= 1 && contentLength <= 500 && contentLengthValid > 0) {
                        canSubmit = true;
                    } else {
                        canSubmit = false;
                    }
                    break;
            }
        }

        // 两个条件一起限制提交按钮的状态
        commentActivity.setSubmitButtonState(canSubmit && reasonFilled);
    }

    @Override
    public Map<String, String> onInitNet(int flag) {
        // Both flags get a fresh parameter map from ApiRequestManager; any other flag gets null.
        switch (flag) {
            case REQUEST_COMMENT_INFO:
            case REQUEST_SUBMIT:
                return ApiRequestManager.getInstance().newParams();
        }
        return null;
    }

    @Override
    public void onSuccess(int flag, Object response, boolean isFromCache, String currentTime) {
        // The progress dialog is dismissed before any check, so even an empty response clears it.
        ProgressDialogUtils.fadeOut();

        if (StringUtils2.getInstance().isNull(response)) {
            return;
        }

        switch (flag) {
            case REQUEST_COMMENT_INFO:
                if (response instanceof NetCommentInfo) {
                    final NetCommentInfo commentAddPage = (NetCommentInfo) response;

                    // Page data is stored before fillCommentInfo runs, because updateTitle reads
                    // commentInfo and draft restore reads badReasons.
                    if (!handleResponseError(flag, commentAddPage) && commentAddPage.body != null) {
                        if (submitRootView.getVisibility() == View.GONE)
                            submitRootView.setVisibility(View.VISIBLE);
                        commentActivity.showCommentBar();
                        commentInfo = commentAddPage.body;
                        badReasons = commentAddPage.getBody().bad_reasons;
                        fillCommentInfo(commentInfo);
                    } else if (commentAddPage.errorCode == 9000) {
                        ((CommentActivity) getActivity()).showKickoutDialog(commentAddPage.errorDesc);
                    }
                }
                break;

            case REQUEST_SUBMIT:
                if (response instanceof NetCommentAdd) {
                    NetCommentAdd add = (NetCommentAdd) response;
                    // On success, the image cache is cleared only when photos were uploaded. The
                    // list screen is notified through a broadcast, either a new review or a
                    // follow-up, and then the host activity is finished.
                    if (add.errorCode == 0 && add.body != null) {
                        if (uploadedUrls.size() > 0) {
                            ImageCache.getInstance().clearCache();
                        }
                        String toastMessage;
                        if (mType != TYPE_APPEND) {
                            toastMessage = add.errorDesc;
                            MeCommentListFragment.sendCommentSuccessBroadcast(activity, orderId, goodsId, packageId);
                        } else {
                            toastMessage = getResources().getString(R.string.rtfn_comment_append_success);
                            CommentedListFragment.sendAppendSuccessBroadcast(activity, commentId);
                        }
                        ToastManager.getInstance().showShort(activity, toastMessage);
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    } else {
                        switch (add.errorCode) {
                            // 1008 shows the server message in a dialog and keeps the form open.
                            case 1008:
                                String message = add.errorDesc;
                                if (!StringUtils2.getInstance().isEmpty(message) && getActivity() != null && (getActivity() instanceof CommentActivity)) {
                                    ((CommentActivity) getActivity()).showMessageDialog(message);
                                }
                                break;

                            // 5001 takes the same path as success: broadcast, toast with the
                            // server text and finish. The image cache is not cleared.
                            case 5001:
                                String msg2Show;
                                if (mType != TYPE_APPEND) {
                                    msg2Show = add.errorDesc;
                                    MeCommentListFragment.sendCommentSuccessBroadcast(activity, orderId, goodsId, packageId);
                                } else {
                                    msg2Show = add.errorDesc;
                                    CommentedListFragment.sendAppendSuccessBroadcast(activity, commentId);
                                }
                                ToastManager.getInstance().showShort(activity, msg2Show);
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                                break;

                            case 9000:
                                ((CommentActivity) getActivity()).showKickoutDialog(add.errorDesc);
                                break;

                            default:
                                // Any other code shows the server text as a toast if there is one,
                                // and the form stays editable.
                                if (!StringUtils2.getInstance().isEmpty(add.errorDesc)) {
                                    ToastUtils.showShortToast(add.errorDesc);
                                }
                                break;
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onError(int flag, int errorCode, String message, String currentTime) {
        // Network failures only dismiss the dialog; the form keeps its input for another try.
        ProgressDialogUtils.fadeOut();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The intent's flags field carries the picker's mode. With 1, the returned list replaces
        // mList in place, so an existing adapter still sees it. With 2, a single path is appended.
        if (requestCode == REQUEST_SELECT_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            switch (data.getFlags()) {
                case 1:    // 选择了多张图片
                    ArrayList<String> localList = data.getStringArrayListExtra("image");
                    mList.clear();
                    for (int i = 0; i < localList.size(); i++) {
                        mList.add(localList.get(i));
                    }
                    break;

                case 2:    // 单张图片
                    String localPath = data.getStringExtra("path");
                    mList.add(localPath);
                    break;
            }
            // The grid and add button are refreshed, and the adapter is created on the first
            // result if fillCommentInfo has not made one.
            refreshPhotoGrid();
            if (photoAdapter == null) {
                photoAdapter = new FeedPhotoAdapter(activity, mList, bitmapUtils);
                photoAdapter.setOnDeleteListener(this);
                photoGrid.setAdapter(photoAdapter);
            }
            photoAdapter.notifyDataSetChanged();
        }

        // A reason is read whenever data comes back, whatever the result code; the label text set
        // here is what updateSubmitState checks.
        if (requestCode == REQUEST_NEGATIVE_REASON && data != null) {
            selectedNegativeReason = data.getParcelableExtra(NegativeReasonActivity.REASON_SELECT_KEY);
            negativeReasonView.setText(selectedNegativeReason.getCauseText());
            updateSubmitState();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // fillCommentInfo recreates the loader on the next page load.
        Utils.releaseBitmapUtils(bitmapUtils);
        bitmapUtils = null;
    }

    // 处理删除图片
    @Override
    public void onDeleteClick(int position) {
        // Removes the photo from the shared list before refreshing, so the adapter and the add
        // button's limit both see the new count.
        mList.remove(position);
        photoAdapter.notifyDataSetChanged();
        refreshPhotoGrid();
    }

    @Override
    public void onTagSelectionChanged() {
        // Tag changes rerun the submit check, though updateSubmitState reads no tag state.
        updateSubmitState();
    }

    @Override
    public String[] onInitReceive() {
        // Registers the single action that launch broadcasts.
        return new String[]{ACTION_SUBMIT_COMMENT};
    }

    @Override
    public void onReceive(Intent intent) {
        String action = intent.getAction();
        Bundle b = intent.getExtras();
        // The anonymity flag is read before the action is checked, so it is stored even on a
        // refused submit.
        anonymity = b.getInt(KEY_ANONYMITY);
        if (action.equals(ACTION_SUBMIT_COMMENT)) {
            // Submitting needs both flags. When one is missing, the toast tells which: missing
            // text or ratings, with different wording for follow-ups, or a missing negative
            // reason.
            if (canSubmit && reasonFilled) {
                ProgressDialogUtils.showDialog(activity, false);
                // 有图片的话先上传图片，上传完毕之后再提交
                submitHandler.obtainMessage(MSG_SUBMIT_START, b).sendToTarget();
            } else if (!canSubmit) {
                if (mType != TYPE_APPEND) {
                    ToastManager.getInstance().show(mContext, R.string.rtfn_comment_toast);
                } else {
                    ToastManager.getInstance().show(mContext, R.string.rtfn_comment_toast_append);
                }
            } else {
                ToastManager.getInstance().show(mContext, R.string.rtfn_comment_toast_no_reason);
            }
        }
    }

    // 商家评分变更
    @Override
    public void onStarChanged(int curStar) {
        // Any shop rating change reruns the four-rating check.
        updateSubmitState();
    }

    // ********************************************************** 草稿相关 **************************************************************
    /**
     * 判断页面是否有过填写内容<br><br>
     * 商品评分、印象标签、评论文字、评论图片，以及带商家时的服务评分、发货速度评分、商品质量评分，
     * 其中任意一项有填写，则认为页面有填写内容
     * @return 是否有过填写内容
     */
    public boolean hasUnsavedContent() {

        boolean hasContent = false;
        // All controls are read in every mode, so this method needs bindViews to have run.
        int goodsStar = this.goodsStar.getSelectedPosition();

        ArrayList<Integer> impressionPosition = impressionTags.getSelectedPositionList();
        int commentTextLength = commentEdit.getText().toString().length();
        int shopServiceStar = this.shopServiceStar.getSelectedPosition();
        int shopSpeedStar = this.shopSpeedStar.getSelectedPosition();
        int shopGoodsStar = this.shopGoodsStar.getSelectedPosition();

        boolean hasImg = !Utils.isEmpty(mList);
        boolean hasGoodsStar = goodsStar > 0;
        // Example: positions [0] count as no impression, because fillCommentInfo pre-selects 0
        // during draft restore, while [0, 2] or [3] count as chosen.
        boolean hasImpression = !Utils.isEmpty(impressionPosition) && (impressionPosition.get(0) != 0 || impressionPosition.size() != 1);
        boolean hasCommentText = commentTextLength > 0;
        boolean hasShopService = shopServiceStar > 0;
        boolean hasShopSpeed = shopSpeedStar > 0;
        boolean hasShopGoods = shopGoodsStar > 0;

        switch (mType) {
            case TYPE_NEW:
                // 商品评分、印象标签、评价文字、评价图片、
                hasContent = hasGoodsStar || hasImpression || hasCommentText || hasImg;
                break;

            case TYPE_NEW_WITH_SHOP:
                // 商品评分、印象标签、评价文字、评价图片、
                // 商家服务评分、商家发货速度评分、商家商品质量评分
                hasContent = hasGoodsStar || hasImpression || hasCommentText || hasImg || hasShopService || hasShopSpeed || hasShopGoods;
                break;

            // Follow-ups never count as having unsaved content.
            case TYPE_APPEND:
                break;
        }

        return hasContent;
    }

    /**
     * True from a saveComment(true) call with photos until the draft is stored after copying.
     */
    private boolean pendingSubmit = false;

    public boolean isPendingSubmit() {
        return pendingSubmit;
    }

    /**
     * With pending set and photos present, saving takes two steps: copyImages copies the photos on
     * a worker thread, then imageHandler stores the path string and calls this again with false to
     * write the draft. Otherwise the draft is written immediately and the host activity is
     * finished.
     */
    public void saveComment(boolean pending) {
        int goodsStar = this.goodsStar.getSelectedPosition();
        ArrayList<String> impression = impressionTags.getSelectedList();
        String commentText = commentEdit.getText().toString();
        int shopServiceStar = this.shopServiceStar.getSelectedPosition();
        int shopSpeedStar = this.shopSpeedStar.getSelectedPosition();
        int shopGoodsStar = this.shopGoodsStar.getSelectedPosition();
        boolean hasImage = !Utils.isEmpty(mList);
        // 0 means no reason; draft restore only looks up reasons when the saved value is above 0.
        int disapproveReason = 0;
        if (showNegativeReason && !Utils.isEmpty(selectedNegativeReason)) {
            disapproveReason = selectedNegativeReason.getId();
        }

        if (pending) {
            pendingSubmit = true;
        }

        ArrayList<String> imagePaths = mList;

        if (hasImage && pending) {
            copyImages(imagePaths);
        } else {
            // 保存草稿
            TBComment draft = new TBComment();
            // Follow-up drafts get no id, rating or tags here, only the text, images and deadline
            // set below.
            switch (mType) {
                case TYPE_NEW:
                    draft.setCommentId(orderDetailId);
                    draft.setStar(goodsStar);
                    draft.setImpression(joinTags(impression));
                    draft.setBadReason(disapproveReason);
                    break;

                case TYPE_NEW_WITH_SHOP:
                    draft.setCommentId(orderDetailId);
                    draft.setStar(goodsStar);
                    draft.setImpression(joinTags(impression));
                    draft.setBadReason(disapproveReason);
                    draft.setShopService(shopServiceStar);
                    draft.setShopSpeed(shopSpeedStar);
                    draft.setShopGoods(shopGoodsStar);
                    break;
            }
            draft.setComment(commentText);
            // The image string is whatever copyImages last delivered; it stays null if no copy has
            // run in this fragment.
            draft.setImg(uploadedImages);
            draft.setDeadline(commentInfo.endTime);
            // 存储新草稿
            com.calmebex.market.storage.CommentManager.getInstance().saveComment(draft);
            // The flag is cleared after the draft is stored, and the host is finished.
            pendingSubmit = false;
            commentActivity.finish();
        }
    }

    public void deleteDraft() {
        // Only a draft restored in fillCommentInfo can be deleted; drafts written by saveComment
        // are not kept in savedComment.
        if (!Utils.isEmpty(savedComment)) {
            com.calmebex.market.storage.CommentManager.getInstance().deleteComment(savedComment);
        }
    }

    /**
     * 印象标签转String存储
     *
     * @param impression 印象标签列表
     * @return 印象标签String
     */
    private String joinTags(ArrayList<String> impression) {
        // Example: ["good", "fast"] becomes "good,fast" once the trailing comma is removed; an
        // empty or null list gives "". fillCommentInfo splits on the same comma.
        if (Utils.isEmpty(impression)) {
            return "";
        }
        StringBuilder tags = new StringBuilder();
        for (String temp : impression) {
            tags.append(temp).append(",");
        }
        tags.deleteCharAt(tags.length() - 1);
        return tags.toString();
    }

    // 历史图片的路径，过滤出本地仍存在的图片
    private ArrayList<String> parseImagePaths(String historyImages) {
        // Reads the format copyImages writes, with entries separated by ";" and each entry as
        // "original,cache". Two-part entries use the original if it exists, or else the cache if
        // it exists. A single path is kept only if it exists, and entries with more parts are
        // dropped.
        String[] path = historyImages.split(";");
        ArrayList<String> downloadList = new ArrayList<>();
        for (String temp : path) {
            String[] originAndCache = temp.split(",");
            if (originAndCache.length == 2) {    // 原图存在则用原图，否则用缓存
                File origin = new File(originAndCache[0]);
                File cache = new File(originAndCache[1]);
                if (origin.exists()) {
                    downloadList.add(originAndCache[0]);
                }
                if (!origin.exists() && cache.exists()) {
                    downloadList.add(originAndCache[1]);
                }
            } else if (originAndCache.length == 1) {    // 只有一个路径的，则需要判断文件是否存在
                File cache = new File(originAndCache[0]);
                if (cache.exists()) {
                    downloadList.add(originAndCache[0]);
                }
            }
        }
        return downloadList;
    }

    /**
     * Runs on a worker thread and reports back through imageHandler. The directory is created
     * under the image cache path in a subfolder named by activityTag.
     */
    private void copyImages(final ArrayList<String> images) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                File cacheDir = new File(FNConstants.AppPaths.imageCachePath + "/" + activityTag);
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }
                StringBuilder result = new StringBuilder();
                for (int i = 0; i < images.size(); i++) {
                    String path = images.get(i);
                    File origin = new File(path);
                    // The cache file takes the original name without its last extension, so
                    // "IMG_1.jpg" is cached as "IMG_1"; two originals that differ only in
                    // extension share one cache file.
                    String name = origin.getName().lastIndexOf('.') < 0 ?
                            origin.getName() : origin.getName().substring(0, origin.getName().lastIndexOf('.'));
                    File cache = new File(cacheDir, name);
                    // An existing cache file is reused without copying. A failed copy leaves the
                    // photo out of the result, so parseImagePaths never sees it.
                    if (cache.exists()) {
                        result.append(path).append(",").append(cache.getAbsolutePath()).append(";");
                    } else {
                        if (copyFile(origin, cache)) {
                            result.append(path).append(",").append(cache.getAbsolutePath()).append(";");
                        }
                    }
                }
                // Removes the trailing ";" so the last entry has no empty segment after it.
                if (result.length() > 0) {
                    result.deleteCharAt(result.length() - 1);
                }
                // The result goes to imageHandler, so the draft is written on that handler's
                // thread.
                imageHandler.obtainMessage(MSG_IMAGES_READY, result.toString()).sendToTarget();
            }
        });
    }

    /**
     * Copies with one channel transfer and returns true only when the transfer and every close
     * succeed. A failed close sets the result back to false.
     */
    private boolean copyFile(File src, File dst) {
        FileInputStream resource = null;
        FileOutputStream destination = null;
        FileChannel inputChannel = null;
        FileChannel outChannel = null;
        boolean result = false;

        try {
            resource = new FileInputStream(src);
            inputChannel = resource.getChannel();
            destination = new FileOutputStream(dst);
            outChannel = destination.getChannel();
            // Copies from offset 0 for the source's full size, as measured at this moment.
            inputChannel.transferTo(0, inputChannel.size(), outChannel);
            result = true;
        } catch (IOException e) {
            // 复制失败，返回false
        } finally {
            try {
                if (resource != null) {
                    resource.close();
                }
                if (inputChannel != null) {
                    inputChannel.close();
                }
                if (destination != null) {
                    destination.close();
                }
                if (outChannel != null) {
                    outChannel.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
                result = false;
            }
        }

        return result;
    }

    /**
     * Receives the joined "original,cache" string from copyImages and completes the two-step save
     * by calling saveComment(false).
     */
    Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_IMAGES_READY:
                    uploadedImages = (String) msg.obj;
                    saveComment(false);
                    break;
            }
        }
    };
}
