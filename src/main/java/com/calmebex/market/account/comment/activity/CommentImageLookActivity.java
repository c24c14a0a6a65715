/*
 * Shows a full-screen pager over the images of a list of comments passed in the launch Bundle,
 * with a counter, the author's name and avatar, and collapsible comment text. launch packs the
 * type, comment list, chosen image index and comment id. initData reads these back, and
 * initListeners calls init(). init() flattens each comment's images and then its appended images
 * into one ImageItem list, turning the per-comment index into a position in that flat list.
 * updateAdapter feeds the adapter. updateCurrentPage refreshes the counter on every page and the
 * user row and text only when the page belongs to a different comment. The activity registers
 * itself for network callbacks in initData.
 */
package com.calmebex.market.account.comment.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsano.lib.core.app.ActivityStack;
import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.calmebex.market.R;
import com.calmebex.market.account.comment.adapter.PhotoPagerAdapter;
import com.calmebex.market.account.comment.request.CommentListRequest;
import com.calmebex.market.account.comment.view.PhotoViewPager;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.detail.comments.bean.NetDetailCommentList;
import com.calmebex.market.utils.Utils;
import com.image.CircleUserImageView;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommentImageLookActivity extends FNBaseActivity implements ExNetIble {

    public static final String TAG = CommentImageLookActivity.class.getName();

    /**
     * Every extra key is prefixed with the full class name.
     */
    public static final String KEY_COMMENT_ID = TAG + "comment_id";

    public static final String KEY_COMMENT_TYPE = TAG + "comment_type";

    public static final String KEY_COMMENT_LIST = TAG + "comment_list";

    public static final String KEY_SELECT_IMAGE_INDEX = TAG + "comment_select_image_index";

    /**
     * Tells whether the chosen index counts into comment_img (1) or append_comment_img (2);
     * addCommentImages compares it with mType.
     */
    private static final int TYPE_COMMENT = 1;

    private static final int TYPE_APPEND_COMMENT = 2;

    private static final int TYPE_SHOW_MODE = 3;

    /**
     * Request code that onInitNet answers with base parameters from ApiRequestManager.
     */
    private static final int TYPE_IMAGE = 1;

    private int mType;

    @ViewInject(R.id.rl_comment_user)
    private RelativeLayout userLayout;

    @ViewInject(R.id.tv_comment_user)
    private TextView userNameView;

    @ViewInject(R.id.tv_comment_user_img)
    private CircleUserImageView userAvatarView;

    @ViewInject(R.id.tv_comment_content)
    private TextView commentTextView;

    @ViewInject(R.id.tv_comment_image_count)
    private TextView imageCountView;

    @ViewInject(R.id.pvp_content)
    private PhotoViewPager photoViewPager;

    private PhotoPagerAdapter imageAdapter;

    private BitmapUtils bitmapUtils;

    private String commentId;

    /**
     * Comment whose user and text are on screen. updateCurrentPage compares against it to skip
     * reloading when paging between images of the same comment.
     */
    private String currentCommentId;

    /**
     * Starts as an index within one comment's image list; addCommentImages rewrites it to the
     * matching position in the flat pager list.
     */
    private int selectedImageIndex;

    private long pageCursor = 0;

    private int pageIndex = 0;

    private boolean needAdapterReset;

    private boolean loadPending;

    private int lastPosition;

    private List<NetDetailCommentList.NetDetailComment> comments;

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_comment_image_list;
    }

    /**
     * 读取商品评论图片
     */
    public static void start(Activity context, String commentId, int imageIndex, ArrayList<NetDetailCommentList.NetDetailComment>
            comments) {
        launch(context, commentId, imageIndex, TYPE_COMMENT, comments);
    }

    /**
     * 读取用户补评图片
     */
    public static void startAppend(Activity context, String commentId, int imageIndex, ArrayList<NetDetailCommentList.NetDetailComment>
            comments) {
        launch(context, commentId, imageIndex, TYPE_APPEND_COMMENT, comments);
    }

    public static void launch(Activity context, String commentId, int imageIndex, int type, ArrayList<NetDetailCommentList.NetDetailComment>
            comments) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_COMMENT_TYPE, type);

        bundle.putParcelableArrayList(KEY_COMMENT_LIST, comments);
        bundle.putInt(KEY_SELECT_IMAGE_INDEX, imageIndex);
        bundle.putString(KEY_COMMENT_ID, commentId);

        ActivityStack.getInstance().startActivityWithBundle(context, CommentImageLookActivity.class, bundle);
    }

    @Override
    protected void initData() {
        super.initData();
        setCallbacks(this, null, null);

        Intent intent = getIntent();
        if (null != intent) {
            // A missing type defaults to TYPE_COMMENT and a missing index to the first image.
            mType = intent.getIntExtra(KEY_COMMENT_TYPE, TYPE_COMMENT);
            commentId = intent.getStringExtra(KEY_COMMENT_ID);
            selectedImageIndex = intent.getIntExtra(KEY_SELECT_IMAGE_INDEX, 0);
            // May be null; init returns early on a null or empty list.
            comments = intent.getParcelableArrayListExtra(KEY_COMMENT_LIST);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        bitmapUtils = Utils.createBitmapUtils(mContext, FNConstants.AppPaths.imageCachePath);

        photoViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Runs for every page change, refreshing the counter and, when the comment
                // changes, the user row and text.
                updateCurrentPage(position);
            }
        });

    }

    @Override
    protected void initListeners() {
        super.initListeners();

        // Builds the pager here, after initData has loaded the extras and initViews has created
        // bitmapUtils.
        init();
    }

    @Override
    protected void handleResult(int tag, Message msg) {
        super.handleResult(tag, msg);
    }


    @Override
    public Map<String, String> onInitNet(int what) {
        // Any request code other than TYPE_IMAGE gets null parameters.
        Map<String, String> data = null;

        switch (what) {
            case TYPE_IMAGE:
                data = ApiRequestManager.getInstance().newParams();
                break;
        }

        return data;
    }

    @Override
    public void onSuccess(int what, Object response, boolean isCached, String msg) {
        if (StringUtils2.getInstance().isEmptyObject(response)) {
            return;
        }
    }

    @Override
    public void onError(int what, int errorCode, String msg, String netTag) {

    }


    @Override
    public void onDestroy() {

        // Releases the image loader before the base class tears down, and clears the field so
        // nothing uses the released instance.
        Utils.releaseBitmapUtils(bitmapUtils);
        bitmapUtils = null;

        super.onDestroy();
    }


    private void init(boolean clearAdapter) {

        if (clearAdapter) {
            pageCursor = 0;
            pageIndex = 0;
            needAdapterReset = true;
        }

        loadPending = true;
        CommentListRequest.getInstance().queryCommentConfig();
    }

    /**
     * 构造页面
     */
    private void init() {
        if (StringUtils2.getInstance().isEmpty(comments)) {
            return;
        }

        ArrayList<PhotoPagerAdapter.ImageItem> imgItems = new ArrayList<>();
        // Keeps comment order, with each comment's own images before its appended ones. For
        // example, A with two images and one appended, then B with one image, gives A0, A1, Aa0,
        // B0.
        for (NetDetailCommentList.NetDetailComment comment : comments) {
            addCommentImages(imgItems, comment.comment_img, comment, TYPE_COMMENT);
            addCommentImages(imgItems, comment.append_comment_img, comment, TYPE_APPEND_COMMENT);
        }

        updateAdapter(imgItems);
        // Cleared so the first updateCurrentPage fills the user row and text rather than matching
        // a stale id.
        currentCommentId = "";
        // Called directly because setCurrentItem does not report a selection when the item is
        // already current, as with position 0 on a new adapter.
        updateCurrentPage(selectedImageIndex);
        photoViewPager.setCurrentItem(selectedImageIndex);
    }

    /**
     * 添加数据item
     */
    private void addCommentImages(List<PhotoPagerAdapter.ImageItem> imgItems, List<String> commentImgs, NetDetailCommentList.NetDetailComment
            comment, int type) {
        if (StringUtils2.getInstance().isEmpty(commentImgs)) {
            return;
        }

        // 当前评论
        boolean isCurrentCommentImg = true;
        // Position inside this one list, compared with the caller's per-comment index.
        int imgIndex = 0;
        for (String img : commentImgs) {
            PhotoPagerAdapter.ImageItem imgItem = new PhotoPagerAdapter.ImageItem();

            // Example: A has two images, and B (id c2) has one image and two appended images.
            // Opened by startAppend with c2 and index 1, the flat list is A0, A1, B0, Ba0, Ba1.
            // When Ba1 is reached, imgItems.size() is 4, so selectedImageIndex becomes 4. If
            // nothing matches, the index is left as given and used as a flat position.
            if (commentId.equals(comment.comment_id)
                    && selectedImageIndex == imgIndex
                    && mType == type && isCurrentCommentImg) {
                selectedImageIndex = imgItems.size();
                // Blocks a second match in this call, since selectedImageIndex now holds a flat
                // position that a later imgIndex could equal.
                isCurrentCommentImg = false;
            }

            imgItem.imagePath = img;
            imgItem.comment = comment;
            imgItems.add(imgItem);
            imgIndex++;
        }

    }

    /**
     * 更新数据, 结束加载状态
     *
     * @param data
     */
    private void updateAdapter(List<PhotoPagerAdapter.ImageItem> data) {
        // An empty list leaves the adapter, loadPending and pageIndex untouched.
        if (StringUtils2.getInstance().isEmpty(data)) {
            return;
        }

        // A new adapter is built on first use or when needAdapterReset is set, and the flag is
        // cleared once it is attached.
        if (imageAdapter == null || this.needAdapterReset) {
            imageAdapter = new PhotoPagerAdapter(activity, this.bitmapUtils);
            photoViewPager.setAdapter(imageAdapter);
            needAdapterReset = false;
        }

        imageAdapter.setData(data);

        // Only a load marked pending advances pageIndex, and only once per load.
        if (loadPending) {
            pageIndex++;
            loadPending = false;
        }
    }

    /**
     * 设置页码与文字内容, 用户名
     *
     * @param position
     */
    private void updateCurrentPage(int position) {
        if (imageAdapter == null) {
            return;
        }

        // One-based counter; position 4 of 5 items shows "5/5".
        String counter = (position + 1) + "/" + imageAdapter.getCount();
        imageCountView.setText(counter);

        PhotoPagerAdapter.ImageItem item = imageAdapter.getItemAt(position);
        if (null == item || null == item.comment) {
            return;
        }

        // Paging between images of the same comment leaves the name, avatar, text and listener as
        // they are.
        if (currentCommentId.equals(item.comment.comment_id)) {
            return;
        }

        currentCommentId = item.comment.comment_id;

        if (null != item.comment.user) {
            userNameView.setText(item.comment.user.name);
            bitmapUtils.display(userAvatarView, item.comment.user.avatars);
        }

        // Each newly shown comment starts collapsed to three lines.
        adjustContentMargin(3);
        commentTextView.setMaxLines(3);
        commentTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the full comment text, set below together with the text.
                String contents = commentTextView.getTag().toString();
                int maxLines = 3;
                // Below API 16, getMaxLines is unavailable, so exactly three laid-out lines is
                // treated as collapsed. Otherwise the current max line count decides the toggle
                // between three and unlimited.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    maxLines = commentTextView.getMaxLines() == 3 ? Integer.MAX_VALUE : 3;
                } else {
                    maxLines = commentTextView.getLineCount() == 3 ? Integer.MAX_VALUE
                            : 3;
                }
                adjustContentMargin(maxLines);
                commentTextView.setMaxLines(maxLines);
                // Sets the text again after changing the line limit.
                commentTextView.setText(contents);
            }
        });

        commentTextView.setText(item.comment.comment);
        commentTextView.setTag(item.comment.comment);
    }

    /**
     * 调整描述位置
     */
    private void adjustContentMargin(final int maxLines) {
        // Posted so getLineCount reflects the text after layout rather than before it.
        commentTextView.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) commentTextView.getLayoutParams();
                // Collapsed text longer than two lines gets a bottom margin of toPixels(-6); all
                // other cases get toPixels(22).
                if (commentTextView.getLineCount() > 2 && maxLines == 3) {
                    lp.setMargins(0, 0, 0, JsonConverter.getInstance().toPixels(mContext, -6));
                } else {
                    lp.setMargins(0, 0, 0, JsonConverter.getInstance().toPixels(mContext, 22));
                }
                commentTextView.setLayoutParams(lp);
            }
        });
    }
}
