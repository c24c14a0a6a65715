/*
 * Drives a RecyclerView of product comments through HeaderFooterAdapter, placing items in the
 * order fixed headers, comment rows, then an optional footer. Positions 0 and 1 are always an
 * empty header and an impression-tag header, and an externally supplied header view follows them
 * when one is set. The tag header hosts an ImpressionNameAdapter inside a CustomListView that
 * expands or collapses with animated height and an animated arrow, and its state is shared through
 * tagsExpanded and tagsState. Each comment row shows the user, rating, text, up to five images,
 * replies and a praise control. Praise clicks go to OnPraiseClickListener, and updatePraise writes
 * the result back into the row. The footer's loading text comes from FooterStateChecker.
 */
package com.calmebex.market.detail.comments.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsano.lib.core.app.JsonConverter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.account.comment.activity.CommentImageLookActivity;
import com.calmebex.market.anim.effect.ViewAnimHelper;
import com.calmebex.market.common.adapter.HeaderFooterAdapter;
import com.calmebex.market.detail.comments.bean.NetDetailCommentList;
import com.calmebex.market.detail.view.RatingBarView;
import com.calmebex.market.home.view.HomeFooterView;
import com.calmebex.market.utils.Utils;

import com.rt.market.fresh.detail.view.custom.CustomListView;

import java.util.ArrayList;
import java.util.List;

public class ListAdapter extends HeaderFooterAdapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Optional extra header supplied by the caller; when it is non-null it adds a third header
     * position after the two fixed ones.
     */
    private View headerView;
    /**
     * Also controls whether a footer row exists, because getFooterCount returns 1 only while this
     * is non-null.
     */
    private HomeFooterView footerView;
    private ArrayList<String> impressions = new ArrayList<>();
    private List<NetDetailCommentList.NetDetailComment> comments = new ArrayList<>();
    /**
     * Rebuilt on every bind of the tag header from the current impressions list.
     */
    private ImpressionNameAdapter impressionAdapter;
    private OnPraiseClickListener praiseClickListener;
    /**
     * Starts true. While it is true, a click on the arrow expands the tag list; the next click
     * collapses it and sets this back to true.
     */
    private boolean tagsExpanded = true;
    private FooterStateChecker footerStateChecker;
    /**
     * Value handed to CustomListView.setIsExpand: it is 0 at start and after a collapse click, and
     * 1 after an expand click. It lives in the adapter, so a rebound tag header restores it.
     */
    private int tagsState = 0;

    /**
     * 列表项类型
     */
    public enum ViewType {

        /**
         * List前的头
         */
        Header(0),
        /**
         * List后的尾
         */
        Footer(1),
        /**
         * View type used for every comment row.
         */
        Grid(2),
        /**
         * List前的另一个头(为空)
         */
        NullHeader(3),
        /**
         * 评论标签
         */
        ImpressHeader(4);

        public final int value;

        private ViewType(int value) {
            this.value = value;
        }

        /**
         * Linear search over all constants; an unknown value returns null rather than throwing.
         */
        public static ViewType fromValue(int value) {
            for (ViewType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * The adapter calls this with the comment's current liked flag; the boolean returned is not
     * read by the adapter.
     */
    public interface OnPraiseClickListener {
        /**
         * @param isLiked   当前商品是否被评价过了
         * @param holder    评论Item的Vh
         * @param commentID 评论的唯一标识id
         *
         * @return 是否允许赞
         */
        boolean onPraiseClick(boolean isLiked, CommentViewHolder holder, String commentID);
    }

    /**
     * Queried each time the footer is bound; the result picks between the loading view and the
     * no-more-data view.
     */
    public interface FooterStateChecker {

        /**
         * 用于在Item到了末尾的时候可以通过外部判断动态地显示 上拉加载更多(加载中) 或者 没有更多商品
         *
         * @return true 可以上拉加载下一页, false没有更多商品
         */
        boolean isEndOfList();
    }

    public ListAdapter(Context context) {
        this.context = context;

        // The inflater is created once here and used for the two fixed header layouts.
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected int getHeaderViewType(int position) {
        // Maps a header position to its type: 0 is NullHeader, 1 is ImpressHeader, and any later
        // header position is Header. Position 2 is reached only when headerView is set, since
        // getHeaderCount returns 3 in that case.
        return position == 0 ? ViewType.NullHeader.value : position == 1 ? ViewType.ImpressHeader.value : ViewType.Header.value;
    }

    public void setFooterStateChecker(FooterStateChecker footerStateChecker) {
        this.footerStateChecker = footerStateChecker;
    }

    @Override
    protected int getFooterViewType(int position) {
        return ViewType.Footer.value;
    }

    @Override
    protected int getContentViewType(int i) {
        return ViewType.Grid.value;
    }

    @Override
    protected int getHeaderCount() {
        int size = 0;
        if (headerView != null)
            size++;
        // The two fixed headers are always counted. For example, with headerView set the result is
        // 1 + 2 = 3, and without it the result is 2.
        return size + 2;
    }

    @Override
    protected int getFooterCount() {
        return footerView == null ? 0 : 1;
    }

    @Override
    public int getContentItemCount() {
        return comments.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        // Stays null for a view type that matches none of the three header types.
        RecyclerView.ViewHolder holder = null;
        if (viewType == ViewType.NullHeader.value) {

            View nullHeaderView = inflater.inflate(R.layout.rtfn_comments_detail_item_header_null, parent, false);
            HeaderViewHolder nullHeaderViewHolder = new HeaderViewHolder(nullHeaderView);
            holder = nullHeaderViewHolder;
        } else if (viewType == ViewType.ImpressHeader.value) {

            View itemHeaderView = inflater.inflate(R.layout.rtfn_comments_detail_item_header_tags, parent, false);
            TagsHeaderViewHolder tagsHeaderViewHolder = new TagsHeaderViewHolder(itemHeaderView);
            holder = tagsHeaderViewHolder;
        } else if (viewType == ViewType.Header.value) {
            // The Header type wraps the caller's view directly instead of inflating one, so only a
            // single holder can own that view.
            HeaderViewHolder headerViewHolder = new HeaderViewHolder(headerView);
            holder = headerViewHolder;
        }
        return holder;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        // Wraps the shared footerView; this is reached only while footerView is non-null, because
        // the footer count is otherwise 0.
        return new RecyclerView.ViewHolder(footerView) {
        };
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        // Comment rows are inflated with the parent's context and no root view.
        View gridView = View.inflate(parent.getContext(), R.layout.rtfn_comments_detail_contentlist_item, null);
        final ListAdapter.CommentViewHolder vh = new ListAdapter.CommentViewHolder(gridView);
        return vh;
    }

    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder vh, int position) {

        // Only the tag header needs binding; the empty header and the external header are shown as
        // created.
        if (getHeaderViewType(position) == ViewType.ImpressHeader.value) {

            final TagsHeaderViewHolder tagsHolder = (TagsHeaderViewHolder) vh;


            // Each bind creates a fresh tag adapter over the current impressions field, so a list
            // passed to setImpressions appears on the next bind.
            impressionAdapter = new ImpressionNameAdapter(context, impressions);

            tagsHolder.tagsList.setDividerHeight(Utils.dip2px(context, 10f));
            tagsHolder.tagsList.setDividerWidth(Utils.dip2px(context, 10f));
            tagsHolder.tagsList.setAdapter(impressionAdapter);
            // The arrow is made visible once the tags wrap past one line. Nothing in this method
            // hides it again.
            tagsHolder.tagsList.setGetLines(new CustomListView.LineCountListener() {
                @Override
                public void onLineCount(int lines) {
                    if (lines > 1) {
                        tagsHolder.arrowView.setVisibility(View.VISIBLE);
                    }
                }
            });
            // 默认显示1行
            tagsHolder.tagsList.setIsExpand(tagsState);
            // The down-arrow drawable is reapplied on every bind; the animated rotation supplies
            // the flipped look.
            tagsHolder.arrowView.setBackgroundResource(R.drawable.rtfn_icon_safariforward_down);

            // Each click flips the arrow by 180 degrees, stores the new tagsState in the list, and
            // animates its height between the list's min and max values.
            tagsHolder.arrowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tagsExpanded) {
                        tagsExpanded = false;

                        // Rotates from 0 to 180 on expand, and the collapse branch rotates from
                        // 180 to 360, so the arrow returns to its starting orientation.
                        animateRotation(tagsHolder.arrowView, 0, 180);

                        tagsState = 1;
                        tagsHolder.tagsList.setIsExpand(tagsState);
                        expandTags();
                    } else {
                        tagsExpanded = true;

                        animateRotation(tagsHolder.arrowView, 180, 360);
                        tagsState = 0;
                        tagsHolder.tagsList.setIsExpand(tagsState);
                        collapseTags();
                    }
                }

                // Animates the list height from its collapsed size (min) to its full size (max)
                // over 500 ms.
                private void expandTags() {
                    ValueAnimator va = ViewAnimHelper.createHeightAnimator(
                            tagsHolder.tagsList, tagsHolder.tagsList.min, tagsHolder.tagsList.max
                    );
                    va.setDuration(500);
                    va.start();
                }

                // Reverses expandTags, animating from max back to min over the same 500 ms.
                private void collapseTags() {
                    ValueAnimator va = ViewAnimHelper.createHeightAnimator(
                            tagsHolder.tagsList, tagsHolder.tagsList.max, tagsHolder.tagsList.min
                    );
                    va.setDuration(500);
                    va.start();
                }
            });
        }

    }


    /**
     * Animates the view's "rotation" property from startDegree to endDegree over 500 ms. The
     * attached listener has empty callbacks, so nothing runs when the animation ends.
     */
    private void animateRotation(TextView arrow, int startDegree, int endDegree) {

        ObjectAnimator rotation = ObjectAnimator.ofFloat(arrow, "rotation",
                new float[]{startDegree, endDegree});
        rotation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        rotation.setDuration(500);
        rotation.start();
    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder fvh, int position) {

        // A true result from isEndOfList shows the loading footer and a false result shows "no
        // more data". If no checker is set, the no-more-data view is shown.
        if (footerStateChecker != null && footerStateChecker.isEndOfList()) {
            footerView.showLoading(context);
        } else {
            footerView.showNoMoreData(context);
        }
    }

    @Override
    protected void onBindContentViewHolder(RecyclerView.ViewHolder vh, final int position) {
        // Guards against a position beyond the current list, for example while the list is being
        // replaced.
        if (position < comments.size()) {

            final CommentViewHolder commentHolder = (CommentViewHolder) vh;
            final NetDetailCommentList.NetDetailComment comment = comments.get(position);
            // The bound comment is stored on the row view so other code can read it from the view.
            commentHolder.itemView.setTag(comment);

            commentHolder.userIcon.setImageURI(Uri.parse(comment.getUser().getAvatars()));
            commentHolder.userName.setText(comment.getUser().getName());
            commentHolder.ratingBar.setRating(comment.getStar());
            commentHolder.dateText.setText(comment.getTime());

            // The essence flag toggles two views in opposite ways: essence comments show bestImage
            // and hide the blank spacer, and other comments do the reverse.
            commentHolder.blankView.setVisibility(JsonConverter.getInstance().parseBoolean(comment.getIsEssence()) ? View.GONE : View.VISIBLE);
            commentHolder.bestImage.setVisibility(JsonConverter.getInstance().parseBoolean(comment.getIsEssence()) ? View.VISIBLE : View.GONE);

            commentHolder.contentText.setText(comment.getComment());

            // Main comment images fill the first five image slots; the append images below use
            // their own container and slots.
            bindImages(commentHolder.commentImageContainer, commentHolder.commentImages, comment.getComment_small_img());

            // Counts above 9999 are capped in the label. For example, 12000 shows "9999+", while
            // 9999 shows "9999".
            commentHolder.praiseCount.setText(comment.getNice_count() > 9999 ? "9999+" : comment.getNice_count() + "");
            // A comment counts as liked only when is_liked equals 1; any other value shows the
            // unliked icon.
            commentHolder.setPraised(comment.getIs_liked() == 1);

            // Each reply line is hidden when its text is empty; otherwise it is prefixed with a
            // colored label from resources.
            bindHtmlText(commentHolder.serviceReply, context.getString(R.string.rtfn_comments_body_sertvice), comment.getService_comment());
            bindHtmlText(commentHolder.customReply, context.getString(R.string.rtfn_comments_body_custom), comment.getAppend_comment());
            bindImages(commentHolder.appendImageContainer, commentHolder.appendImages, comment.getAppend_comment_small_img());
            bindHtmlText(commentHolder.serviceAppendReply, context.getString(R.string.rtfn_comments_body_sertvice), comment.getService_append_comment());

            // The listener receives the holder so that it can update this row's views directly.
            commentHolder.praiseContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (praiseClickListener != null) {
                        praiseClickListener.onPraiseClick(comment.getIs_liked() == 1, commentHolder, comment.getComment_id());
                    }
                }
            });


            // Click listeners are attached to all five slots of both image rows. Each one opens
            // the image viewer with the comment id, the tapped slot index and the whole comment
            // list.
            for (int i = 0; i < 5; i++) {
                final int imageIndex = i;
                commentHolder.commentImages[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The context is cast to Activity, so the adapter must be built with an
                        // Activity context. The comment is read from the list at click time rather
                        // than captured at bind time.
                        CommentImageLookActivity.start((Activity) context, comments.get(position).getComment_id(), imageIndex, (ArrayList<NetDetailCommentList.NetDetailComment>) comments);
                    }
                });

                commentHolder.appendImages[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommentImageLookActivity.startAppend((Activity) context, comments.get(position).getComment_id(), imageIndex, (ArrayList<NetDetailCommentList.NetDetailComment>) comments);
                    }
                });
            }

        }
    }

    /**
     * The container is hidden when there are no URLs. All five slots are first set INVISIBLE so a
     * recycled row cannot keep showing an earlier comment's images, and INVISIBLE still reserves
     * their space.
     */
    private void bindImages(View container, SimpleDraweeView[] viewArray, List<String> imageUrls) {
        container.setVisibility(imageUrls.isEmpty() ? View.GONE : View.VISIBLE);

        for (int i = 0; i < 5; i++) {
            viewArray[i].setVisibility(View.INVISIBLE);
        }
        // Shows at most five images: for 7 URLs only indices 0 to 4 are loaded, and for 2 URLs
        // slots 2 to 4 stay invisible.
        for (int i = 0; i < imageUrls.size() && i <= 4; i++) {
            viewArray[i].setVisibility(View.VISIBLE);
            viewArray[i].setImageURI(Uri.parse(imageUrls.get(i)));
        }
    }

    private void bindHtmlText(TextView textView, String tag, String comment) {
        if (Utils.isEmpty(comment)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            // Builds HTML made of the colored tag followed by the comment text, so any markup
            // already in the comment is interpreted as well.
            textView.setText(Html.fromHtml("<font color='#c20053'> " + tag + "</font>" + comment));
        }
    }

    public void clearComments() {
        comments.clear();
        // Clearing also drops the footer, so the footer row disappears until setFooterView is
        // called again.
        footerView = null;
        notifyDataSetChanged();
    }

    public void setHeaderView(View headerView) {
        // No redraw is triggered here, so a header change shows up at the next notify.
        this.headerView = headerView;
    }

    public void setFooterView(HomeFooterView footerView) {
        this.footerView = footerView;
    }

    public HomeFooterView getFooterView() {
        return footerView;
    }

    public void setImpressions(ArrayList<String> impressions) {
        // Only stored here; the tag header picks up the list when it is next bound.
        this.impressions = impressions;
    }

    /**
     * @param commentID    评论的ID
     * @param praiseNumber 赞的数量
     */
    public void updatePraise(String commentID, int praiseNumber) {
        if (null != comments) {
            for (int i = 0; i < comments.size(); i++) {
                NetDetailCommentList.NetDetailComment comment = comments.get(i);
                if (comment.getComment_id().equals(commentID)) {

                    comment.setNice_count(praiseNumber);
                    comment.setIs_liked(1);
                    notifyContentItemChanged(i);

                    return;
                }
            }
        }
    }

    /**
     * With isNextPage true the page is appended to the current list; otherwise the given list
     * replaces the field by reference. Either way the whole adapter is redrawn.
     */
    public void setComments(List<NetDetailCommentList.NetDetailComment> comments, boolean isNextPage) {
        if (isNextPage) {
            this.comments.addAll(comments);
        } else {
            this.comments = comments;
        }

        notifyDataSetChanged();
    }

    public void setPraiseClickListener(OnPraiseClickListener praiseClickListener) {
        this.praiseClickListener = praiseClickListener;
    }

    /**
     * Plain holder for header views that need no bound fields.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * 商品评论页的Tags Header
     */
    public static class TagsHeaderViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout headerLayout;
        public TextView tagsTitle;
        public CustomListView tagsList;
        public TextView arrowView;

        public TagsHeaderViewHolder(View itemView) {
            super(itemView);
            headerLayout = (LinearLayout) itemView.findViewById(R.id.item_header);
            tagsTitle = (TextView) itemView.findViewById(R.id.item_tags_title);
            tagsList = (CustomListView) itemView.findViewById(R.id.item_tags);
            arrowView = (TextView) itemView.findViewById(R.id.tv_arrow);
        }
    }


    /**
     * Declared as an inner (non-static) class so setPraised can reach the adapter's context for
     * resources.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView userIcon;
        public TextView userName;
        public RatingBarView ratingBar;
        public TextView dateText;
        public View blankView;
        public View bestImage;
        public TextView contentText;
        public View commentImageContainer;
        /**
         * Fixed at five slots, matching the five view ids looked up in the constructor and the
         * loop limits in bindImages and onBindContentViewHolder.
         */
        public SimpleDraweeView[] commentImages = new SimpleDraweeView[5];
        public TextView praiseCount;
        public View praiseContainer;
        public ImageView praiseIcon;
        public TextView serviceReply;
        public TextView serviceAppendReply;
        public TextView customReply;
        public View appendImageContainer;
        public SimpleDraweeView[] appendImages = new SimpleDraweeView[5];

        public CommentViewHolder(View itemView) {
            super(itemView);

            userIcon = (SimpleDraweeView) itemView.findViewById(R.id.user_icon);
            userName = (TextView) itemView.findViewById(R.id.user_name);
            ratingBar = (RatingBarView) itemView.findViewById(R.id.user_rating);
            dateText = (TextView) itemView.findViewById(R.id.user_data);
            blankView = itemView.findViewById(R.id.v_blank);
            bestImage = itemView.findViewById(R.id.img_best);
            contentText = (TextView) itemView.findViewById(R.id.user_content);
            commentImageContainer = itemView.findViewById(R.id.user_com_view);
            commentImages[0] = (SimpleDraweeView) itemView.findViewById(R.id.user_com_view1);
            commentImages[1] = (SimpleDraweeView) itemView.findViewById(R.id.user_com_view2);
            commentImages[2] = (SimpleDraweeView) itemView.findViewById(R.id.user_com_view3);
            commentImages[3] = (SimpleDraweeView) itemView.findViewById(R.id.user_com_view4);
            commentImages[4] = (SimpleDraweeView) itemView.findViewById(R.id.user_com_view5);
            praiseCount = (TextView) itemView.findViewById(R.id.praise_number);
            praiseContainer = itemView.findViewById(R.id.check_praise_container);
            praiseIcon = (ImageView) itemView.findViewById(R.id.praise_img);
            serviceReply = (TextView) itemView.findViewById(R.id.service_reply1);
            serviceAppendReply = (TextView) itemView.findViewById(R.id.service_reply2);
            customReply = (TextView) itemView.findViewById(R.id.custom_reply);
            appendImageContainer = itemView.findViewById(R.id.user_reply_view);
            appendImages[0] = (SimpleDraweeView) itemView.findViewById(R.id.user_reply_view1);
            appendImages[1] = (SimpleDraweeView) itemView.findViewById(R.id.user_reply_view2);
            appendImages[2] = (SimpleDraweeView) itemView.findViewById(R.id.user_reply_view3);
            appendImages[3] = (SimpleDraweeView) itemView.findViewById(R.id.user_reply_view4);
            appendImages[4] = (SimpleDraweeView) itemView.findViewById(R.id.user_reply_view5);
        }

        /**
         * Switches the praise icon and count color between the liked and unliked resources; the
         * count text itself is not changed here.
         */
        public void setPraised(boolean praised) {
            if (praised) {
                praiseIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.rtfn_icon_zambia_on));
                praiseCount.setTextColor(context.getResources().getColor(R.color.rtfn_color_deep_purple));
            } else {
                praiseIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.rtfn_icon_zambia_off));
                praiseCount.setTextColor(context.getResources().getColor(R.color.rtfn_color_medium_grey));
            }
        }

    }
}
