/*
 * Builds and submits the comment form for a whole order inside CommentActivity. It loads the
 * order's packages and turns them into a flat list of rows that the adapter shows and edits. Type
 * 3 rows are package headers, type 2 rows are goods comments, and type 1 rows are shop ratings. A
 * submit broadcast starts a Handler-driven chain that walks the rows one index at a time. Along
 * the way it compresses and uploads each goods row's local images. Once the index passes the end,
 * it collects the rows into per-package beans and sends them. Upload progress is shared through
 * the imageList and uploadedImageUrls fields, and currentPosition links a row click to its
 * activity result.
 */
package com.calmebex.market.account.comment.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.LogManager;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.app.ThreadManager;
import com.torsano.lib.core.app.ToastManager;
import com.torsano.lib.core.app.UploadManager;
import com.torsano.lib.core.app.ResourceUtils;
import com.torsano.lib.core.archive.image.ImageCache;
import com.torsano.lib.core.callback.ExUploadFileCallback;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiveIble;
import com.calmebex.market.R;
import com.calmebex.market.account.activity.UserImgSelectActivity;
import com.calmebex.market.account.comment.activity.CommentActivity;
import com.calmebex.market.account.comment.activity.NegativeReasonActivity;
import com.calmebex.market.account.comment.adapter.WholeOrderCommentAdapter;
import com.calmebex.market.account.comment.bean.CommentsBean;
import com.calmebex.market.account.comment.bean.NegativeReason;
import com.calmebex.market.account.comment.bean.NetCommentAdd;
import com.calmebex.market.account.comment.bean.NetWholeOrderComment;
import com.calmebex.market.account.comment.bean.PackageBean;
import com.calmebex.market.account.comment.bean.WholeOrderCommentVO;
import com.calmebex.market.account.comment.request.CommentRequest;
import com.calmebex.market.account.comment.request.RefererRequest;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.common.bean.NetUpdateImage;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.utils.DialogHelper;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.FNNavigationBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 对整个订单进行评论
 */
public class WholeOrderCommentFragment extends BaseFragment implements
        View.OnClickListener,
        ExNetIble,
        ExReceiveIble,
        WholeOrderCommentAdapter.OnItemChildClickListener {
    /**
     * 获取负面原因请求码
     */
    private static final int REQUEST_NEGATIVE_REASON = 3;
    /**
     * 图片选择页面请求码
     */
    private static final int REQUEST_SELECT_IMAGE = 4;
    /**
     * 加载订单信息请求码
     */
    private static final int REQUEST_LOAD_ORDER = 5;
    /**
     * 提交评论请求码
     */
    private static final int REQUEST_SUBMIT_ORDER = 6;
    /**
     * MSG_INIT_UPLOAD starts the upload chain once. MSG_UPLOAD_NEXT carries the row index to
     * process in arg1.
     */
    private static final int MSG_INIT_UPLOAD = 2;
    private static final String ACTION_SUBMIT_WHOLE_ORDER_COMMENT = "submit_comment_whole_order";
    private static final String EXTRA_IS_ANONYMITY = "is_anonymity";
    /**
     * This field is static, so every instance shares it. initData overwrites it from the
     * arguments, and bindViews passes it to Utils.createBitmapUtils.
     */
    private static String activityTag = "";
    private static final int MSG_UPLOAD_NEXT = 1;
    private com.lidroid.xutils.BitmapUtils bitmapUtils;
    private CommentActivity commentActivity;
    /**
     * Holds the rows in display order. The adapter gets this same list reference. collectComments
     * later replaces the field with the adapter's collected list.
     */
    private ArrayList<WholeOrderCommentVO> wholeOrderComments = new ArrayList<>();
    private WholeOrderCommentAdapter adapter;
    private String orderId;
    /**
     * Maps a package id to the bean that is submitted for it. addPackage fills it while rows are
     * bound. collectComments resets and refills each bean's comments before every submit.
     */
    private Map<String, PackageBean> packageBeans = new HashMap<>();
    /**
     * Set from the submit broadcast in onReceive. It is passed unchanged to submitOrderComments.
     */
    private int isAnonymity;
    /**
     * The row whose image or reason button was last clicked. onActivityResult uses it to know
     * which row the returned images or reason belong to.
     */
    private int currentPosition;
    /**
     * Points at a row's img_local list rather than at a copy. Adding to or clearing it edits that
     * row directly.
     */
    private ArrayList<String> imageList;
    /**
     * Collects the server image URLs for the row currently uploading. When it holds one URL per
     * file it is handed to the row and reset to null, so the next row starts from empty.
     */
    private ArrayList<String> uploadedImageUrls;
    private ArrayList<NegativeReason> negativeReasons = new ArrayList<>();
    /**
     * Becomes true as soon as any row starts compressing. A successful submit then clears the
     * image cache.
     */
    private boolean isUploadingImages = false;
    /**
     * Both flags are set only by onCommentChanged, and onReceive requires both before it submits.
     */
    private boolean isReasonSelected;
    private Boolean isAgreed;
    /**
     * Drives the upload chain one message at a time. The no-argument Handler runs on the looper of
     * the thread that builds the fragment, and worker-thread results are posted back to it.
     * Example with rows [3, 2 with images, 1]: index 0 is skipped, index 1 uploads, then index 2
     * is skipped, and index 3 is past the end, so it submits.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INIT_UPLOAD:
                    startUploadLoop();
                    break;
                case MSG_UPLOAD_NEXT:
                    final int position = msg.arg1;
                    //下一个数据
                    if (position >= wholeOrderComments.size()) {
                        //如果此时已经越界说明全部处理完毕，开始提交评论
                        submitComments();
                        break;
                    }
                    // Rows that are not goods, and goods rows without local images, are skipped by
                    // posting the next index. The chain moves on without doing any upload work for
                    // them.
                    if (wholeOrderComments.get(position).type != 2
                            || wholeOrderComments.get(position).goodsComment.img_local.size() == 0) {
                        //如果该数据不是需要处理的类型则发消息给自己处理下一条
                        Message msgToSelf = handler.obtainMessage(MSG_UPLOAD_NEXT);
                        msgToSelf.arg1 = position + 1;
                        handler.sendMessage(msgToSelf);
                        break;
                    } else {
                        //上传图片
                        uploadImages(position);
                    }
                    break;
            }
        }
    };

    /**
     * 发送提交评论的请求
     *
     * @param context     上下文
     * @param isAnonymity 是否匿名
     */
    public static void sendSubmitBroadcast(Context context, int isAnonymity) {
        // Other screens call this to trigger submission. The anonymity flag travels in the bundle
        // and is read back in onReceive.
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_IS_ANONYMITY, isAnonymity);
        ResourceUtils.getInstance().sendBroadcastAction(context, ACTION_SUBMIT_WHOLE_ORDER_COMMENT, bundle);
    }

    public static WholeOrderCommentFragment newInstance(Bundle args) {

        // Arguments are read in initData and expect the keys "activity_tag" and "order_id".
        WholeOrderCommentFragment fragment = new WholeOrderCommentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_fragment_whole_order_comment;
    }

    @Override
    protected void initData() {
        super.initData();
        // Registers this fragment as both the network and the broadcast callback. That is how
        // onInitNet, onSuccess, onError, onInitReceive and onReceive get called.
        setCallbacks(WholeOrderCommentFragment.this, WholeOrderCommentFragment.this, null);
        Bundle bundle = getArguments();
        if (bundle != null) {
            activityTag = bundle.getString("activity_tag");
            orderId = bundle.getString("order_id");
            String orderDetailId = bundle.getString("order_detail_id");
            String packageId = bundle.getString("package_id");
            String comment = bundle.getString("comment_Id");
        }
        // commentActivity stays null when the host is another Activity. In that case
        // isActivityAlive returns false and the upload callbacks skip their UI work.
        if (activity instanceof CommentActivity) {
            commentActivity = (CommentActivity) activity;
        }
    }

    @Override
    protected void bindViews(View faView) {
        // Created only once per view lifetime. onDestroyView releases it and sets it back to null,
        // so a recreated view builds a new one.
        if (bitmapUtils == null)
            bitmapUtils = Utils.createBitmapUtils(activity, activityTag);
        RecyclerView recyclerView = (RecyclerView) faView.findViewById(R.id.rv_wo_comment);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter receives the same list object that bindComments fills later, so
        // notifyDataSetChanged is enough to show new rows.
        adapter = new WholeOrderCommentAdapter(commentActivity, wholeOrderComments, bitmapUtils);
        adapter.setActionListener(this);
        // 去除动画 保证更新过程中图片正常显示
        ((android.support.v7.widget.SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Adds 9dp of bottom spacing between certain rows, with no leading items skipped.
        // ItemSpacingDecoration picks the rows by their type.
        recyclerView.addItemDecoration(new ItemSpacingDecoration(Utils.dip2px(mContext, 9f), 0));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        // Loads the order as soon as listeners are set up. The non-cancellable progress dialog is
        // dismissed in onSuccess or onError.
        ProgressDialogUtils.showDialog(activity, false);
        Map<String, String> xnCAPIParams = CommentRequest.getInstance().getOrderCommentInfo(orderId);
        request(FNConstants.ApiConfig.getInstance().wirelessAPI.commentOrderPage, xnCAPIParams, REQUEST_LOAD_ORDER,
                true, NetWholeOrderComment.class
        );
    }


    @Override
    public void setupNavigationBar(FNNavigationBar navigationBar) {
        super.setupNavigationBar(navigationBar);
        navigationBar.setTitle(R.string.rtfn_comment_to_do);
        navigationBar.getLeftView().setOnClickListener(this);
    }

    @Override
    public LoadingController.Callback getLoadingState() {
        // show and hide do nothing, so the loading state is shown only by the progress dialog. A
        // retry simply shows the default content.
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
     * 绑定页面数据
     *
     * @param body 响应数据中的body
     */
    private void bindComments(NetWholeOrderComment body) {
        // Per package, adds one header row, then one goods row per item, then a shop row when the
        // shop has an id and shop_type is 2. Example: a package with two goods and shop_type 2
        // gives the rows [3, 2, 2, 1]. A null package list leaves the list unchanged and skips the
        // refresh.
        List<NetWholeOrderComment.PackagesBean> packages = body.getPackages();
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                NetWholeOrderComment.PackagesBean packagesBean = packages.get(i);
                addPackage(packagesBean);
                //包裹信息
                WholeOrderCommentVO exPackageVO = new WholeOrderCommentVO();
                exPackageVO.type = 3;
                // Each row stores its package id. collectComments and findPackage rely on it to
                // send the row to the right PackageBean.
                exPackageVO.shopTitle.package_id = packagesBean.getPackage_id();
                exPackageVO.shopTitle.shop_def_img = packagesBean.getShop_def_img();
                exPackageVO.shopTitle.shop_name = packagesBean.getShop_name();
                exPackageVO.shopTitle.shop_type = packagesBean.getShop_type();
                wholeOrderComments.add(exPackageVO);
                //如果是商品，则显示商品评论
                List<NetWholeOrderComment.PackagesBean.GoodsBean> goods = packagesBean.getGoods();
                // The goods list is read without a null check, so every package is expected to
                // carry one.
                for (int j = 0; j < goods.size(); j++) {
                    NetWholeOrderComment.PackagesBean.GoodsBean goodsBean = goods.get(j);
                    //商品评论
                    WholeOrderCommentVO exGoodsVO = new WholeOrderCommentVO();
                    exGoodsVO.type = 2;
                    exGoodsVO.goodsComment.package_id = packagesBean.getPackage_id();
                    exGoodsVO.goodsComment.order_detail_id = goodsBean.getOrder_detail_id();
                    exGoodsVO.goodsComment.img_goods = goodsBean.getImg();
                    exGoodsVO.goodsComment.star = goodsBean.getStar();
                    // The server list is cast to ArrayList, so the JSON mapper must produce that
                    // type.
                    exGoodsVO.goodsComment.impression_all = (ArrayList<String>) goodsBean.getImpression();
                    exGoodsVO.goodsComment.comment = goodsBean.getComment();
                    exGoodsVO.goodsComment.endTime = packagesBean.getEndTime();
                    //初始化印象为第一个标签
                    if (!Utils.isEmpty(goodsBean.getImpression())) {
                        exGoodsVO.goodsComment.impression.add(goodsBean.getImpression().get(0));
                    }
                    wholeOrderComments.add(exGoodsVO);
                }
                //店铺类型为2时显示店铺评论
                NetWholeOrderComment.PackagesBean.ShopBean shop = packagesBean.getShop();
                // shop_type 2 is the only case that produces a shop rating row. Other packages
                // contribute goods comments only.
                if (shop.getId() != null) {
                    if (packagesBean.getShop_type() == 2) {
                        WholeOrderCommentVO exShopVO = new WholeOrderCommentVO();
                        exShopVO.type = 1;
                        exShopVO.shop.package_id = packagesBean.getPackage_id();
                        exShopVO.shop.shop_id = shop.getId();
                        exShopVO.shop.name = shop.getName();
                        exShopVO.shop.img = shop.getImg();
                        exShopVO.shop.shop_service = shop.getService_star();
                        exShopVO.shop.shop_speed = shop.getSpeed_star();
                        exShopVO.shop.shop_goods = shop.getGoods_star();
                        wholeOrderComments.add(exShopVO);
                    }
                }
            }
            adapter.setData(wholeOrderComments);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 添加订单
     *
     * @param packagesBean 订单实体
     */
    private void addPackage(NetWholeOrderComment.PackagesBean packagesBean) {
        // Registers the package only if its id is new. When ids repeat, the first bean is kept and
        // later ones are dropped, so all rows with that id share one bean.
        PackageBean packageBean = new PackageBean();
        String packageId = packagesBean.getPackage_id();
        packageBean.setPackage_id(packageId);
        PackageBean tempPackage = findPackage(packageId);
        if (tempPackage == null) {
            packageBeans.put(packageId, packageBean);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                commentActivity.back();
                break;
            default:
                break;
        }
    }

    /**
     * 开始上传循环
     */
    private void startUploadLoop() {
        // Prepares ImageCache before any compression, because compressFile in uploadImages depends
        // on it. The chain then starts at index 0.
        ImageCache.getInstance().init(activity, 200 * 1024);
        ImageCache.getInstance().setPath(FNConstants.AppPaths.imageCachePath);
        Message message = handler.obtainMessage(MSG_UPLOAD_NEXT);
        message.arg1 = 0;
        handler.sendMessage(message);
    }

    /**
     * 上传某一个数量的图片
     *
     * @param position 图片所属的评论数据位置
     */
    private void uploadImages(final int position) {
        // Only goods rows with at least one local image do work here. Other calls return without
        // posting a next message, but the handler never sends them.
        WholeOrderCommentVO wholeOrderCommentVO = wholeOrderComments.get(position);
        if (wholeOrderCommentVO.type == 2) {
            imageList = wholeOrderCommentVO.goodsComment.img_local;
            if (imageList.size() > 0) {
                isUploadingImages = true;
                // Compression runs off the main thread. The Runnable reads a copy of the
                // imageList field taken before it is started.
                final ArrayList<String> images = new ArrayList<>(imageList);
                ThreadManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Compressed paths keep the order of the selected images. Each path that
                        // fails is skipped.
                        ArrayList<String> list = new ArrayList<>();
                        for (int i = 0; i < images.size(); i++) {
                            String imagePath = images.get(i);
                            File compressFile = ImageCache.getInstance().compressFile(imagePath);
                            if (compressFile != null) {
                                list.add(compressFile.getPath());
                            }
                        }
                        // Paths that fail to compress are left out. When none compress, the
                        // chain moves on to the next row.
                        if (list.size() > 0) {
                            uploadImageList(list, position);
                        } else {
                            // Posting through the handler sends the next step back to its looper
                            // thread, even from this worker thread.
                            Message nextMessage = handler.obtainMessage(MSG_UPLOAD_NEXT);
                            nextMessage.arg1 = position + 1;
                            handler.sendMessage(nextMessage);
                        }
                    }
                });
            }
        }
    }

    /**
     * 上传一整个数据的照片
     *
     * @param imageFiles 照片列表
     * @param position   位置
     */
    private void uploadImageList(final ArrayList<String> imageFiles, final int position) {
        // Starts one upload per compressed file, each sent as form field "userfile" to the image
        // upload endpoint. All callbacks report into the shared uploadedImageUrls.
        for (int i = 0; i < imageFiles.size(); i++) {
            UploadManager.getInstance().uploadFile(
                    "userfile",
                    imageFiles.get(i),
                    FNConstants.ApiConfig.getInstance().wirelessAPI.toolUpimg,
                    RefererRequest.getInstance().getRefererComment(),
                    new ExUploadFileCallback() {

                        @Override
                        public void initUpload(long contentLength) {
                            LogManager.getInstance().e("test ====> uploadFile initUpload fileSize = " + contentLength);
                        }

                        @Override
                        public void onUploadProcess(long l) {

                        }

                        @Override
                        public void onUploadSuccess(int responseCode, String responseMessage) {
                            LogManager.getInstance().e("test ====> uploadFile onUploadSuccess message = " + responseMessage);
                            final NetUpdateImage netUpdateImage =
                                    JsonConverter.getInstance().fromJson(responseMessage, NetUpdateImage.class);
                            // With no CommentActivity there is no thread to post to. The URL is
                            // dropped and the chain stops here.
                            if (isActivityAlive())
                                commentActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Each success adds its URL in the order the callbacks
                                        // run. Example: three files give a size of 3 after the
                                        // third success. The row's img then takes the list, the
                                        // accumulator is reset, and the next index is posted.
                                        if (netUpdateImage.errorCode == 0 && netUpdateImage.body != null) {
                                            String img = netUpdateImage.body.img;
                                            if (uploadedImageUrls == null) {
                                                uploadedImageUrls = new ArrayList<>();
                                            }
                                            uploadedImageUrls.add(img);
                                            if (uploadedImageUrls.size() != imageFiles.size()) {
                                                //图片未全部传输完毕
                                            } else {
                                                //图片全部传输完毕
                                                wholeOrderComments.get(position).goodsComment.img =
                                                        uploadedImageUrls;
                                                // Resetting here means the list now owned by the row
                                                // is not appended to by the next row's uploads.
                                                uploadedImageUrls = null;
                                                //清空本地图片数据
                                                imageList = null;
                                                Message nextMessage = handler.obtainMessage(MSG_UPLOAD_NEXT);
                                                nextMessage.arg1 = position + 1;
                                                //发送下一条消息
                                                handler.sendMessage(nextMessage);
                                            }
                                        } else {
                                            // When the server reports a failure, no next message
                                            // is sent. The chain ends, the dialog closes, and the
                                            // comments are not submitted.
                                            uploadedImageUrls = null;
                                            ProgressDialogUtils.dismiss();
                                            // Code 9000 opens the kick-out dialog and code 1000
                                            // shows the message. Any other code shows a toast only
                                            // if there is a description.
                                            switch (netUpdateImage.errorCode) {
                                                case 9000:
                                                    commentActivity.showKickoutDialog(netUpdateImage.errorDesc);
                                                    break;
                                                case 1000:
                                                    ToastManager.getInstance().showMessage(activity, netUpdateImage.errorDesc);
                                                    break;
                                                default:
                                                    if (!StringUtils2.getInstance().isEmpty(netUpdateImage.errorDesc)) {
                                                        ToastUtils.showShortToast(netUpdateImage.errorDesc);
                                                    }
                                                    break;
                                            }
                                        }
                                    }
                                });
                        }

                        @Override
                        public void onUploadError(int responseCode, String responseMessage) {
                            LogManager.getInstance().e("test ====> uploadFile onUploadError message = " + responseMessage);
                            if (isActivityAlive())
                                commentActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        uploadedImageUrls = null;
                                        ProgressDialogUtils.dismiss();
                                    }
                                });
                        }
                    });
        }
    }

    /**
     * 收集评论数据
     */
    private void collectComments() {
        // Takes the adapter's current rows so that text and stars edited in the list are included.
        // Every package's comments are cleared first, so a repeated submit does not stack
        // duplicate entries.
        wholeOrderComments = adapter.collectComments();
        for (PackageBean packageBean : packageBeans.values()) {
            packageBean.setComments(null);
        }
        for (int i = 0; i < wholeOrderComments.size(); i++) {
            WholeOrderCommentVO commentVO = wholeOrderComments.get(i);
            if (commentVO.type == 2) {
                //如果是评论则收集该商品评论到相应订单中
                WholeOrderCommentVO.GoodsComment goodsComment = commentVO.goodsComment;
                PackageBean targetPackageBean = findPackage(goodsComment.package_id);
                if (targetPackageBean != null) {
                    CommentsBean commentsBean = new CommentsBean();
                    // The reason text is sent only when the row has a reason selected. Otherwise
                    // it is an empty string.
                    commentsBean.setBad_reason(
                            goodsComment.is_have_reason ? goodsComment.bad_reason : "");
                    commentsBean.setComment(goodsComment.comment);
                    commentsBean.setOrder_detail_id(goodsComment.order_detail_id);
                    commentsBean.setStar(goodsComment.star);
                    commentsBean.setImpression(goodsComment.impression);
                    commentsBean.setImg(goodsComment.img);
                    // Comments are appended to the package's list, which is cleared at the start
                    // of each collection.
                    List<CommentsBean> beanComments = targetPackageBean.getComments();
                    if (beanComments == null) {
                        beanComments = new ArrayList<>();
                    }
                    beanComments.add(commentsBean);
                    targetPackageBean.setComments(beanComments);

                }
            }
            // A shop row copies its three star ratings and the shop id onto the package that owns
            // it.
            if (commentVO.type == 1) {
                WholeOrderCommentVO.Shop shop = commentVO.shop;
                PackageBean targetPackageBean = findPackage(shop.package_id);
                if (targetPackageBean != null) {
                    targetPackageBean.setShop_id(shop.shop_id);
                    targetPackageBean.setShop_goods(shop.shop_goods);
                    targetPackageBean.setShop_service(shop.shop_service);
                    targetPackageBean.setShop_speed(shop.shop_speed);
                }
            }
        }
    }

    /**
     * 通过id查找包裹
     *
     * @param package_id 包裹id
     * @return 该id的包裹
     */
    private PackageBean findPackage(String package_id) {
        // Returns null when the map is empty or has no entry for the id. A null id also returns
        // null unless the map holds a null key.
        return packageBeans.size() != 0 ?
                packageBeans.containsKey(package_id) ? packageBeans.get(package_id) : null
                : null;
    }

    /**
     * 判断activity是否存在
     *
     * @return boolean
     */
    private boolean isActivityAlive() {
        // Checks only that a CommentActivity was captured in initData, not whether it is
        // finishing.
        return commentActivity != null;
    }

    /**
     * 提交评论数据
     */
    private void submitComments() {
        // Has to run after every image row has finished, because collectComments copies each row's
        // uploaded img URLs.
        collectComments();
        Map<String, String> xnCAPIParams =
                CommentRequest
                        .getInstance()
                        .submitOrderComments(orderId, isAnonymity, packageBeans);
        request(FNConstants.ApiConfig.getInstance().wirelessAPI.commentAddOrder, xnCAPIParams, REQUEST_SUBMIT_ORDER,
                true, NetCommentAdd.class
        );
    }

    @Override
    public Map<String, String> onInitNet(int requestCode) {
        Map<String, String> xnParams;
        switch (requestCode) {
            case REQUEST_LOAD_ORDER:
            case REQUEST_SUBMIT_ORDER:
                xnParams = ApiRequestManager.getInstance().newParams();
                break;
            default:
                xnParams = null;
                break;
        }
        return xnParams;
    }

    @Override
    public void onSuccess(int requestCode, Object result, boolean isHttpCache, String ext) {
        // Closes the dialog before any check, so early returns never leave it open.
        ProgressDialogUtils.dismiss();

        // A null result is ignored after the dialog is closed.
        if (StringUtils2.getInstance().isNull(result)) {
            return;
        }

        switch (requestCode) {
            case REQUEST_LOAD_ORDER:
                if (result instanceof NetWholeOrderComment) {
                    NetWholeOrderComment wholeOrder = (NetWholeOrderComment) result;
                    // Any error, or a missing body, stops binding. Error 9000 also passes the
                    // description to showKickoutDialog.
                    if (handleResponseError(requestCode, wholeOrder) ||
                            (null == wholeOrder.body)) {
                        // Any error or a missing body stops the binding. Only code 9000 is
                        // surfaced here, through the activity's kick-out dialog.
                        if (wholeOrder.errorCode == 9000) {
                            CommentActivity commentActivity = (CommentActivity) getActivity();
                            commentActivity.showKickoutDialog(wholeOrder.errorDesc);
                        }
                        return;
                    }
                    // The reasons list is kept for the negative-reason picker. After that the rows
                    // are built from the body.
                    commentActivity.showCommentBar();
                    NetWholeOrderComment orderBody = wholeOrder.body;
                    negativeReasons = (ArrayList<NegativeReason>) orderBody.getBad_reasons();
                    bindComments(orderBody);
                }

                break;
            case REQUEST_SUBMIT_ORDER:

                // 提交评论返回
                if (result instanceof NetCommentAdd) {
                    NetCommentAdd netCommentAdd = (NetCommentAdd) result;
                    // A failed submit leaves the screen open except for code 5001. That code
                    // refreshes the comment list and closes the activity, as a success does.
                    if (netCommentAdd.errorCode != 0 ||
                            null == netCommentAdd.body) {
                        switch (netCommentAdd.errorCode) {
                            case 9000:
                                CommentActivity commentActivity =
                                        (CommentActivity) getActivity();
                                commentActivity.showKickoutDialog(netCommentAdd.errorDesc);
                                break;
                            case 5001:
                                MeCommentListFragment.sendRefreshBroadcast(activity);
                                ToastManager.getInstance().showMessage(activity, netCommentAdd.errorDesc);
                                getActivity().finish();
                                break;
                            case 1008:
                                // Code 1008 shows a dialog instead of a toast, and only when there
                                // is a message and the host is CommentActivity.
                                if (StringUtils2.getInstance().isEmpty(netCommentAdd.errorDesc)) {
                                    return;
                                }
                                if (getActivity() != null && getActivity() instanceof CommentActivity) {
                                    CommentActivity activity = (CommentActivity) getActivity();
                                    activity.showMessageDialog(netCommentAdd.errorDesc);
                                }
                                break;
                            default:
                                if (StringUtils2.getInstance().isEmpty(netCommentAdd.errorDesc)) {
                                    return;
                                }
                                ToastUtils.showShortToast(netCommentAdd.errorDesc);
                                break;
                        }
                        return;
                    }

                    // 图片上传成功后，清除图片缓存
                    if (isUploadingImages) {
                        ImageCache.getInstance().clearCache();
                    }

                    //发送更新orderList页面的广播
                    MeCommentListFragment.sendRefreshBroadcast(activity);
                    ToastManager.getInstance().showMessage(activity, netCommentAdd.errorDesc);
                    getActivity().finish();

                }
                break;
        }
    }

    @Override
    public void onError(int requestCode, int errorType, String message, String ext) {
        // Any network failure only closes the dialog. The load is not retried and no submit result
        // is shown.
        ProgressDialogUtils.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The image picker sets intent flags to show its result shape. Flag 1 replaces the row's
        // images with the returned list, flag 2 appends one path, and any other flag changes
        // nothing.
        if (requestCode == REQUEST_SELECT_IMAGE && resultCode == Activity.RESULT_OK
                && null != data) {
            //如果是提交多图
            switch (data.getFlags()) {
                case 1:
                    ArrayList<String> mImageArray = data.getStringArrayListExtra("image");
                    //添加新图
                    imageList = wholeOrderComments.get(currentPosition).goodsComment.img_local;
                    imageList.clear();
                    for (int i = 0; i < mImageArray.size(); i++) {
                        imageList.add(mImageArray.get(i));
                    }
                    break;
                case 2:
                    String imagePath = data.getStringExtra("path");
                    //添加新图
                    imageList = wholeOrderComments.get(currentPosition).goodsComment.img_local;
                    imageList.add(imagePath);
                    break;
                default:
                    break;
            }
            adapter.notifyItemChanged(currentPosition);
        }

        if (requestCode == REQUEST_NEGATIVE_REASON && resultCode == Activity.RESULT_OK
                && null != data) {
            // Stores the chosen reason on the clicked row and asks the adapter to show it there.
            wholeOrderComments.get(currentPosition).goodsComment.mReasonBean =
                    data.getParcelableExtra(NegativeReasonActivity.REASON_SELECT_KEY);
            adapter.showNegativeReason(currentPosition);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bitmap loader together with the view. bindViews will then create a new one
        // if the view is built again.
        Utils.releaseBitmapUtils(bitmapUtils);
        bitmapUtils = null;
    }

    @Override
    public String[] onInitReceive() {
        // Only the submit action is received, and it comes from sendSubmitBroadcast.
        return new String[]{ACTION_SUBMIT_WHOLE_ORDER_COMMENT};
    }

    @Override
    public void onReceive(Intent intent) {
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();
        // The anonymity flag is stored before the action is checked. A blocked submit still
        // updates it.
        isAnonymity = bundle.getInt(EXTRA_IS_ANONYMITY);
        if (action.equals(ACTION_SUBMIT_WHOLE_ORDER_COMMENT)) {
            // 条件不满足时不予提交，并提示原因
            if (isReasonSelected && isAgreed) {
                ProgressDialogUtils.showDialog(activity, false);
                // The bundle rides along as the message object, but the handler reads only the
                // message type.
                handler.obtainMessage(MSG_INIT_UPLOAD, bundle).sendToTarget();
            } else if (!isReasonSelected) {
                ToastManager.getInstance().show(mContext, R.string.rtfn_comment_toast);
            } else {
                ToastManager.getInstance().show(mContext, R.string.rtfn_comment_toast_no_reason);
            }
        }
    }

    @Override
    public void onViewActionClicked(View view, final int position, RecyclerView.ViewHolder holder) {
        // Records the clicked row first, because both the image and reason results come back
        // asynchronously to onActivityResult.
        currentPosition = position;
        switch (view.getId()) {
            case R.id.tv_add_img:
                final ArrayList<String> selectedImages = wholeOrderComments.get(position).goodsComment.img_local;
                // At most five images per row. If checkCameraPermission returns true the picker
                // opens at once. Otherwise it opens from the dialog's positive button.
                if (selectedImages.size() < 5)
                    if (DialogHelper.getInstance().checkCameraPermission(getActivity(), new DialogHelper.DialogCallback() {
                        @Override
                        public void onNegative(MaterialDialog dialog) {
                        }

                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            Intent intentSelectImg1 = new Intent(commentActivity, UserImgSelectActivity.class);
                            intentSelectImg1.putExtra("type", 2);
                            intentSelectImg1.putExtra("image", selectedImages);
                            startActivityForResult(intentSelectImg1, REQUEST_SELECT_IMAGE);
                        }
                    })) {
                        Intent intentSelectImg = new Intent(commentActivity, UserImgSelectActivity.class);
                        intentSelectImg.putExtra("type", 2);
                        intentSelectImg.putExtra("image", selectedImages);
                        startActivityForResult(intentSelectImg, REQUEST_SELECT_IMAGE);
                    }
                break;
            case R.id.negative_reason:
                // -100 is passed when the row has no reason yet. Otherwise the current reason's id
                // is passed so the picker can mark it.
                int bodId = -100;
                if (wholeOrderComments.get(position).goodsComment.mReasonBean != null) {
                    bodId = wholeOrderComments.get(position).goodsComment.mReasonBean.getId();
                }

                NegativeReasonActivity.start(
                        this,
                        commentActivity,
                        negativeReasons,
                        REQUEST_NEGATIVE_REASON,
                        bodId
                );
                break;
        }
    }

    @Override
    public void onCommentChanged(int position, Boolean isReasonChecked, Boolean isChecked) {
        // The adapter reports both checks on each change, and the submit button is enabled only
        // when both are true.
        this.isReasonSelected = isReasonChecked;
        this.isAgreed = isChecked;
        commentActivity.setSubmitButtonState(isReasonChecked && isChecked);
    }

    /**
     * RecyclerView Item 之间的间距衬
     */
    public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

        /**
         * Adds space below a row based on its own type and the type of the row after it.
         */
        private int bottomSpace;
        private int skipCount;

        /**
         * @param bottomSpace 底部间距
         * @param skipCount   跳过前几个ITEM
         */
        public ItemSpacingDecoration(int bottomSpace, int skipCount) {
            this.bottomSpace = bottomSpace;
            this.skipCount = skipCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // The adapter position is shifted by skipCount and then checked against the row list.
            // Positions outside it get no offset.
            int i = parent.getChildAdapterPosition(view) - skipCount;
            if (i < 0 || i >= wholeOrderComments.size()) {
                return;
            }
            // Example rows [3,2,2,1,3,2]: row 1 gets space since the next row is goods. Row 2 gets
            // none because a shop row follows. Row 3 is a shop row and not the last, so it gets
            // space. The last row and header rows get none.
            if (wholeOrderComments.get(i).type == 2
                    && i + 1 < wholeOrderComments.size()
                    && wholeOrderComments.get(i + 1).type != 1) {
                outRect.bottom = bottomSpace;
            }
            if (wholeOrderComments.get(i).type == 1
                    && i + 1 < wholeOrderComments.size()) {
                outRect.bottom = bottomSpace;
            }
        }
    }
}
