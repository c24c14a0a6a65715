/*
 * Shows a product's comment summary on the detail page: the positive-rating label, the total
 * count, and comment items with up to five thumbnails each. loadComments resets both models,
 * refills the shared UserMerdise parameters and starts the score and list requests. As Observer of
 * both models, update binds the views only once both results are present, whichever arrives last.
 * The observers are registered in initListeners and removed in onDestroy. Tapping the summary
 * switches the hosting MerDetailActivity to page 2.
 */
package com.calmebex.market.detail.fragment;

import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsano.lib.core.app.JsonConverter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.account.comment.activity.CommentImageLookActivity;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.detail.bean.commentScore.MerCommentScore;
import com.calmebex.market.detail.bean.detail.Merchandise;
import com.calmebex.market.detail.comments.request.CommentListRequest;
import com.calmebex.market.detail.comments.bean.NetDetailCommentList;
import com.calmebex.market.detail.comments.bean.UserMerdise;
import com.calmebex.market.detail.model.MerCommentScoreModel;
import com.calmebex.market.detail.view.RatingBarView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class CommentFragment extends BaseFragment implements Observer {

    /**
     * Summary block, shown only when the comment list is not empty.
     */
    private View commentView;
    private View noDataView;//无评论时候的，没有数据的View
    private View moreCommentView;    // 更多评论
    private TextView markLabel;        // 好评率
    private TextView commentCountView; // 共有多少评论
    private LinearLayout commentContainer;

    /**
     * Starts true and is cleared only when a non-empty list is bound; loadComments does not set it
     * back.
     */
    private boolean loading = true;
    private CommentListRequest commentListModel = new CommentListRequest();
    private MerCommentScoreModel commentScoreModel = new MerCommentScoreModel();


    /**
     * A single instance handed to the activity in initListeners and refilled in place by every
     * loadComments, so the activity always sees the latest product's values.
     */
    private UserMerdise userParams = new UserMerdise();//评论要用的参数

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_fragment_detail_comment;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void bindViews(View view) {
        view.setBackgroundColor(getResources().getColor(android.R.color.white));
        commentView = view.findViewById(R.id.view_comment);
        noDataView = view.findViewById(R.id.view_nodata);
        moreCommentView = view.findViewById(R.id.more_comment_view);
        markLabel = (TextView) view.findViewById(R.id.mark_label);
        commentCountView = (TextView) view.findViewById(R.id.comment_counts);
        commentContainer = (LinearLayout) view.findViewById(R.id.view_body);

        // The cast requires the fragment to be hosted in MerDetailActivity.
        commentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MerDetailActivity) getActivity()).setCurrentPage(2);
            }
        });
    }


    @Override
    protected void initListeners() {
        // Both models report their results through update.
        commentScoreModel.addObserver(this);
        commentListModel.addObserver(this);

        ((MerDetailActivity) getActivity()).setUserMerdise(userParams);
        ((MerDetailActivity) getActivity()).setCommentScoreModel(commentScoreModel);
    }

    /**
     * The key is the item number for channel type 1 and sm_seq for every other type. It is used
     * for both requests and as the sm_seq parameter.
     */
    public void loadComments(Merchandise product, String expectedPrice) {
        String k = "";
        if (product.getChannelType() == 1) {
            k = product.getProductDetail().getItno();
        } else {
            k = product.getProductDetail().getSm_seq();
        }

        // Starts from the no-data state, so a product without comments never shows the previous
        // product's block.
        commentView.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);

        // Clearing both bodies stops a previous product's result from pairing with the new one in
        // bindComments.
        commentListModel.setBody(null);
        commentScoreModel.setBody(null);

        fillUserParams(k, product, expectedPrice);
        // The two requests run independently, and either may finish first.
        commentScoreModel.asyncCommentScore(k);
        commentListModel.loadCount(k);
    }

    //评论要用的参数
    private void fillUserParams(String k, Merchandise product, String expectedPrice) {
        // goods_id is always the item number, even when the key is sm_seq, and the shop id is
        // empty when there is no seller.
        userParams.setSm_seq(k);
        userParams.setIt_name(product.getProductDetail().getItname());
        userParams.setSm_price(expectedPrice);
        userParams.setType_tags(product.getType_tags());
        userParams.setGoods_id(product.getProductDetail().getItno());
        userParams.setShops_id(product.getSeller() == null ? "" : product.getSeller().getShopId());
    }

    @Override
    public void update(Observable observable, Object data) {
        // The score model is matched by type and the list model by identity. Each branch pairs the
        // fresh body with the other model's current body.
        if (observable instanceof MerCommentScoreModel) {
            commentScoreModel = (MerCommentScoreModel) observable;
            bindComments(((MerCommentScoreModel) observable).getBody(), commentListModel.getBody());
        }
        if (observable == commentListModel) {
            commentListModel = (CommentListRequest) observable;
            bindComments(commentScoreModel.getBody(), commentListModel.getBody());
        }
    }

    private void bindComments(MerCommentScore merCommentScore, NetDetailCommentList netDetailCommentList) {
        // The first result to arrive returns here because the other body is still null; the second
        // one triggers binding. An empty score also blocks binding.
        if (merCommentScore == null || merCommentScore.isEmpty() || netDetailCommentList == null)
            return;

        // An empty list keeps the same no-data state that loadComments set.
        if (netDetailCommentList.getList().isEmpty()) {
            commentView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        } else {
            loading = false;
            commentView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            bindScore(merCommentScore);
            bindCommentList(netDetailCommentList);
        }
    }

    private void bindScore(MerCommentScore merCommentScore) {
        markLabel.setText(merCommentScore.getProbability());
        // Caps the count shown, so 123456 becomes "99999+" while 420 stays "420".
        commentCountView.setText(String.format(getResources().getString(R.string.rtfn_comments_total_num)
                , merCommentScore.getNum() > 99999 ? "99999+" : "" + merCommentScore.getNum()));
    }

    private void bindCommentList(NetDetailCommentList netDetailCommentList) {
        // bindComments calls this only with a non-empty list, so the more-comments link is shown
        // in that path.
        moreCommentView.setVisibility(netDetailCommentList.getList().size() > 0 ? View.VISIBLE : View.GONE);
        // Removing earlier items stops rebinding from duplicating entries.
        if (commentContainer.getChildCount() > 0) {
            commentContainer.removeAllViews();
        }
        final List<NetDetailCommentList.NetDetailComment> comments = netDetailCommentList.getList();
        for (final NetDetailCommentList.NetDetailComment comment : comments) {
            commentContainer.addView(createCommentView(comment, comments));
        }
    }

    private View createCommentView(final NetDetailCommentList.NetDetailComment comment, final List<NetDetailCommentList.NetDetailComment> comments) {
        // Inflated without a parent; the caller adds it to the container.
        View commentItemView = View.inflate(getActivity(), R.layout.rtfn_fragment_detail_comment_item, null);
        TextView userName = (TextView) commentItemView.findViewById(R.id.user_name);
        userName.setText(comment.getUser().getName());
        RatingBarView ratingStar = (RatingBarView) commentItemView.findViewById(R.id.user_rating);
        ratingStar.setRating(comment.getStar());
        TextView userContent = (TextView) commentItemView.findViewById(R.id.user_content);
        userContent.setText(comment.getComment());
        // The essence flag is parsed by JsonConverter. When it is true, the blank spacer is hidden
        // and the best badge is shown.
        commentItemView.findViewById(R.id.v_blank).setVisibility(JsonConverter.getInstance().parseBoolean(comment.getIsEssence()) ? View.GONE : View.VISIBLE);
        commentItemView.findViewById(R.id.img_best).setVisibility(JsonConverter.getInstance().parseBoolean(comment.getIsEssence()) ? View.VISIBLE : View.GONE);

        // The whole image row is hidden when the comment has no small images.
        commentItemView.findViewById(R.id.user_com_view).setVisibility(comment.getComment_small_img().isEmpty() ? View.GONE : View.VISIBLE);

        SimpleDraweeView[] sdvs = new SimpleDraweeView[5];
        sdvs[0] = (SimpleDraweeView) commentItemView.findViewById(R.id.user_com_view1);
        sdvs[1] = (SimpleDraweeView) commentItemView.findViewById(R.id.user_com_view2);
        sdvs[2] = (SimpleDraweeView) commentItemView.findViewById(R.id.user_com_view3);
        sdvs[3] = (SimpleDraweeView) commentItemView.findViewById(R.id.user_com_view4);
        sdvs[4] = (SimpleDraweeView) commentItemView.findViewById(R.id.user_com_view5);

        //每次先将5个图片View隐藏
        for (int i = 0; i < sdvs.length; i++) {
            // INVISIBLE keeps the slots' space, so the visible thumbnails stay in fixed positions.
            sdvs[i].setVisibility(View.INVISIBLE);
        }
        // The i <= 4 bound caps the count at the five slots; a comment with 7 images shows its
        // first 5.
        for (int i = 0; i < comment.getComment_small_img().size() && i <= 4; i++) {
            sdvs[i].setVisibility(View.VISIBLE);
            sdvs[i].setImageURI(Uri.parse(comment.getComment_small_img().get(i)));
            // A final copy of the index, for the click listener to capture.
            final int finalI = i;
            sdvs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the image viewer with this comment's id, the tapped index and a new
                    // list holding all bound comments.
                    CommentImageLookActivity.start(activity, comment.getComment_id(), finalI, new ArrayList<>(comments));
                }
            });
        }
        return commentItemView;
    }

    @Override
    public void onDestroy() {
        // Unregisters from both models so late results no longer reach this fragment.
        commentScoreModel.deleteObserver(this);
        commentListModel.deleteObserver(this);
        super.onDestroy();
    }

    /**
     * True until the first non-empty comment list has been bound.
     */
    public boolean isLoading() {
        return loading;
    }
}
