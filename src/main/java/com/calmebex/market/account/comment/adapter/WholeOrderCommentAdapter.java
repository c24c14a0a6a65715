/*
 * Drives the whole-order review screen. A flat list of VOs, each tagged by type as a shop title, a
 * goods comment or a shop rating, is mapped through the ViewType values to one of three row
 * layouts. Binding copies VO fields into the row and installs listeners that write edits back into
 * the same VOs. saveComment copies stars, tags and text from a holder into its VO; it runs when a
 * row detaches, before the add-image action, and for every attached row in collectComments. After
 * each text, star or reason change, updateCommentValidity recomputes two flags over all goods
 * comments and reports them to the OnItemChildClickListener.
 */
package com.calmebex.market.account.comment.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.account.comment.bean.WholeOrderCommentVO;
import com.calmebex.market.account.comment.view.CommentBigStarView;
import com.calmebex.market.account.comment.view.CommentTagView;
import com.calmebex.market.anim.effect.ViewAnimHelper;
import com.calmebex.market.common.adapter.HeaderFooterAdapter;
import com.calmebex.market.utils.Utils;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

/**
 * 整单评论适配器
 */
public class WholeOrderCommentAdapter extends HeaderFooterAdapter {
    /**
     * Values of WholeOrderCommentVO.type; they differ from the ViewType values, e.g.
     * TYPE_SHOP_TITLE 3 maps to ViewType.ShopTitle 2.
     */
    public static final int TYPE_SHOP = 1;
    public static final int TYPE_COMMENT = 2;
    public static final int TYPE_SHOP_TITLE = 3;
    private OnItemChildClickListener listener;
    private ArrayList<WholeOrderCommentVO> comments;

    private Activity mActivity;
    private BitmapUtils bitmapUtils;
    /**
     * updateCommentValidity overwrites both flags before each listener call, so the reported
     * values cover every goods comment, not only the edited one.
     */
    private Boolean allCommentsValid = true;
    private Boolean allReasonsValid = true;
    /**
     * Set in onAttachedToRecyclerView; collectComments and showNegativeReason read it, so they
     * work only after the adapter has been attached.
     */
    private RecyclerView recyclerView;
    /**
     * Height of the negative-reason layout, measured the first time any row expands it. All goods
     * rows then share this one value for expanding and collapsing.
     */
    private int expandedHeight = 0;


    public WholeOrderCommentAdapter(Activity activity, ArrayList<WholeOrderCommentVO> vos, BitmapUtils bitmapUtils) {
        comments = vos;
        this.bitmapUtils = bitmapUtils;
        mActivity = activity;
    }


    /**
     * Header and footer counts are 0, so these header and footer hooks only return placeholders.
     */
    @Override
    protected int getHeaderViewType(int position) {
        return 0;
    }

    @Override
    protected int getFooterViewType(int position) {
        return 0;
    }

    /**
     * A VO type outside the three constants yields 0. That equals ViewType.Header and matches no
     * content layout, so onCreateContentViewHolder returns null for it.
     */
    @Override
    protected int getContentViewType(int position) {
        if (TYPE_SHOP_TITLE == comments.get(position).type) {
            return ViewType.ShopTitle.value;
        } else if (TYPE_SHOP == comments.get(position).type) {
            return ViewType.Shop.value;
        } else if (TYPE_COMMENT == comments.get(position).type) {
            return ViewType.Comment.value;
        }
        return 0;
    }

    @Override
    protected int getHeaderCount() {
        return 0;
    }

    @Override
    protected int getFooterCount() {
        return 0;
    }

    @Override
    protected int getContentItemCount() {
        // A null list counts as empty.
        return comments == null ? 0 : comments.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == ViewType.ShopTitle.value) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rtfn_comment_shop_head_title, parent, false);
            holder = new ShopTitleViewHolder(view);
        } else if (viewType == ViewType.Comment.value) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rtfn_comment_item_goods, parent, false);
            holder = new GoodsViewHolder(view);
        } else if (viewType == ViewType.Shop.value) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rtfn_comment_shop, parent, false);
            view.setVisibility(View.VISIBLE);
            holder = new ShopViewHolder(view);
        }
        return holder;
    }

    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected void onBindContentViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The type is recomputed from the VO and the holder's class is also checked, so a holder
        // is only cast to the class its branch expects.
        WholeOrderCommentVO vo = comments.get(position);
        int type = getContentViewType(position);
        if (type == ViewType.ShopTitle.value && holder instanceof ShopTitleViewHolder) {
            WholeOrderCommentVO.ShopTitle title = vo.shopTitle;
            ShopTitleViewHolder titleViewHolder = (ShopTitleViewHolder) holder;
            bitmapUtils.display(((ShopTitleViewHolder) holder).shopIcon, title.shop_def_img);
            titleViewHolder.shopName.setText(title.shop_name);
        }
        if (type == ViewType.Comment.value && holder instanceof GoodsViewHolder) {
            final GoodsViewHolder goodsHolder = (GoodsViewHolder) holder;
            final WholeOrderCommentVO.GoodsComment comment = vo.goodsComment;

            if (Utils.isUrl(comment.img_goods)) {
                bitmapUtils.display(goodsHolder.goodsImage, comment.img_goods);
            }
            // Removes the watcher left from the previous bind. Without this, edits in a recycled
            // row would also write into the VO of the position it showed before.
            if (goodsHolder.commentWatcher != null) {
                goodsHolder.commentEdit.removeTextChangedListener(goodsHolder.commentWatcher);
            }
            // The watcher captures this bind's position and holder, so it writes into the VO the
            // row currently shows.
            goodsHolder.commentWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    int length = s.toString().length();
                    int realLenght = s.toString().trim().length();
                    // Valid text has 1 to 500 characters and is not only whitespace; e.g. "  " has
                    // length 2 but trimmed length 0, so have_content becomes 0.
                    if (length < 1 || length > 500 || realLenght <= 0) {
                        comments.get(position).goodsComment.have_content = 0;
                        // updateCommentValidity recomputes this flag straight after, so only
                        // have_content decides the value reported.
                        allCommentsValid = false;
                    } else {
                        comments.get(position).goodsComment.have_content = 1;
                        allCommentsValid = true;
                    }

                    // Shows 500 minus the length; e.g. 480 characters typed shows 20.
                    goodsHolder.textCount.setText(Html.fromHtml(
                            String.format(mActivity.getString(R.string.rtfn_comment_edit_num), (500 - length) + "")));
                    updateCommentValidity();
                    listener.onCommentChanged(position, allCommentsValid, allReasonsValid);
                }
            };
            // The watcher is attached before setText, so loading the saved text runs
            // afterTextChanged once, refreshing have_content and notifying the listener during the
            // bind.
            goodsHolder.commentEdit.addTextChangedListener(goodsHolder.commentWatcher);
            goodsHolder.commentEdit.setText(comment.comment);
            // comment.comment must not be null here, because its length is read.
            goodsHolder.textCount.setText(Html.fromHtml(String.format(mActivity.getString(R.string.rtfn_comment_edit_num), (500 - comment.comment.length()) + "")));
            goodsHolder.addImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saves the row's stars, tags and text first, so the listener sees a VO that
                    // matches what the row shows.
                    saveComment(position, holder);
                    listener.onViewActionClicked(v, position, holder);
                }
            });

            if (comment.img_local.size() != 0) {
                if (goodsHolder.photoGrid.getVisibility() != View.VISIBLE) {
                    goodsHolder.photoGrid.setVisibility(View.VISIBLE);
                }
                // the grid keeps its adapter as tag so it is reused on rebind
                Object adapterTag = goodsHolder.photoGrid.getTag();
                final FeedPhotoAdapter photoAdapter;
                // One FeedPhotoAdapter is kept per grid view; later binds only give it the new
                // list, so a recycled row reuses it across positions.
                if (adapterTag == null) {
                    photoAdapter = new FeedPhotoAdapter(mActivity, comment.img_local, bitmapUtils);
                    goodsHolder.photoGrid.setTag(photoAdapter);
                } else {
                    photoAdapter = (FeedPhotoAdapter) adapterTag;
                    photoAdapter.setList(comment.img_local);
                }
                // Replaced on every bind so that it captures this row's position and photo
                // adapter.
                photoAdapter.setOnDeleteListener(new FeedPhotoAdapter.OnPhotoRemoveListener() {
                    @Override
                    public void onDeleteClick(int deleteBits) {
                        comments.get(position).goodsComment.img_local.remove(deleteBits);
                        // Removing the last photo saves the row and rebinds it, which hides the
                        // grid. Otherwise only the grid refreshes, and the add button is
                        // re-enabled once fewer than five photos remain.
                        if (comments.get(position).goodsComment.img_local.size() == 0) {
                            saveComment(position, holder);
                            notifyItemChanged(position);
                        } else {
                            photoAdapter.notifyDataSetChanged();
                            setImpressionEnabled(comment.img_local, goodsHolder.addImageButton);
                        }
                    }
                });
                goodsHolder.photoGrid.setAdapter(photoAdapter);
                photoAdapter.notifyDataSetChanged();
            } else {
                goodsHolder.photoGrid.setVisibility(View.GONE);
            }
            // The add-image button is enabled for 0 to 4 photos and disabled at 5 or more.
            setImpressionEnabled(comment.img_local, goodsHolder.addImageButton);

            // Five stars; the VO's saved star value selects the initial position.
            goodsHolder.goodsStar.setSize(5);
            goodsHolder.goodsStar.setSelectedPosition(comment.star);
            goodsHolder.goodsStar.setOnStarStatusChangedListener(new CommentBigStarView.OnStarStatusChangedListener() {
                @Override
                public void onStarChanged(int star) {
                    // One or two stars require a negative reason. The flag feeds
                    // updateCommentValidity and shows or hides the reason layout with an
                    // animation; e.g. going from 4 to 2 stars expands it.
                    if (star == 1 || star == 2) {
                        comment.is_have_reason = true;
                    } else {
                        comment.is_have_reason = false;
                    }

                    updateCommentValidity();
                    listener.onCommentChanged(position, allCommentsValid, allReasonsValid);
                    toggleLayoutVisibility(goodsHolder.negativeLayout, comment.is_have_reason);
                }
            });

            if (!StringUtils2.getInstance().isEmpty(comment.impression_all)) {
                fillImpressionTags(comment.impression_all, goodsHolder.impressionTags);
                // The saved tag selection is restored only when both the position list and the
                // value list are non-empty.
                if (comment.impression_position.size() != 0 && comment.impression.size() != 0) {
                    goodsHolder.impressionTags.setSelectedByPositionList(comment.impression_position);
                }
            }

            // On bind the visibility is set directly with no animation; only star changes animate
            // it.
            if (comment.is_have_reason) {
                goodsHolder.negativeLayout.setVisibility(View.VISIBLE);
            } else {
                goodsHolder.negativeLayout.setVisibility(View.GONE);
            }
            // Shows the reason bean's text when one is set, otherwise the stored bad_reason
            // string.
            goodsHolder.negativeReasonView.setText(comment.mReasonBean != null
                    ? comment.mReasonBean.getCauseText() : comment.bad_reason);
            goodsHolder.negativeReasonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onViewActionClicked(v, position, holder);
                }
            });
        }
        if (type == ViewType.Shop.value && holder instanceof ShopViewHolder) {
            ShopViewHolder shopViewHolder = (ShopViewHolder) holder;
            final WholeOrderCommentVO.Shop shop = vo.shop;
            // Each of the three shop ratings uses five stars, preselected from the VO's values
            // below.
            shopViewHolder.serviceStar.setSize(5);
            shopViewHolder.speedStar.setSize(5);
            shopViewHolder.productStar.setSize(5);
            shopViewHolder.shopLayout.setVisibility(View.VISIBLE);

            if (!StringUtils2.getInstance().isEmpty(shop.img)) {
                bitmapUtils.display(shopViewHolder.shopLogo, shop.img);
            }

            shopViewHolder.shopNameView.setText(shop.name);
            shopViewHolder.serviceStar.setSelectedPosition(shop.shop_service);
            shopViewHolder.speedStar.setSelectedPosition(shop.shop_speed);
            shopViewHolder.productStar.setSelectedPosition(shop.shop_goods);
        }
    }

    /**
     * Expands only when the layout is not visible and should be shown, and collapses only when it
     * is not GONE and should be hidden, so repeating the same value does nothing.
     */
    private void toggleLayoutVisibility(final LinearLayout layout, final boolean visible) {
        if (layout.getVisibility() != View.VISIBLE && visible) {
            expandView(layout);
        }

        if (layout.getVisibility() != View.GONE && !visible) {
            // Collapses from the shared expandedHeight, then resets the height to WRAP_CONTENT
            // once the animation ends.
            ViewAnimHelper.collapseHeight(layout, expandedHeight, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    ViewGroup.LayoutParams lp = layout.getLayoutParams();
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layout.setLayoutParams(lp);
                }
            });
        }
    }

    private void expandView(final View view) {
        view.setVisibility(View.VISIBLE);

        if (expandedHeight == 0) {
            // measure the height once the view has been laid out
            view.post(new Runnable() {
                @Override
                public void run() {
                    // The height is cached in the adapter field, so this first measured height is
                    // used for every goods row later.
                    expandedHeight = view.getHeight();
                    ViewAnimHelper.expandHeight(view, expandedHeight);
                }
            });
        } else {
            ViewAnimHelper.expandHeight(view, expandedHeight);
        }
    }

    /**
     * ANDs the flags across all goods comments; e.g. have_content values 1, 1, 0 give all = 0, so
     * allCommentsValid is false. Only comments with is_have_reason contribute have_reason, so a
     * 5-star comment without a reason does not make the reasons invalid. With no goods comments,
     * both flags are true.
     */
    private void updateCommentValidity() {
        int all = 1;
        int reasons = 1;

        for (int i = 0; i < comments.size(); i++) {

            if (comments.get(i).type == TYPE_COMMENT) {
                WholeOrderCommentVO.GoodsComment c = comments.get(i).goodsComment;
                all &= c.have_content;

                if (c.is_have_reason) {
                    reasons &= c.have_reason;
                }
            }
        }
        allCommentsValid = all == 1 ? true : false;
        allReasonsValid = reasons == 1 ? true : false;

    }

    /**
     * Five photos is the limit: the button is enabled below 5 and disabled at 5 or more.
     */
    private void setImpressionEnabled(ArrayList<String> images, TextView textView) {
        if (images.size() < 5) {
            textView.setEnabled(true);
        } else {
            textView.setEnabled(false);
        }
    }

    public enum ViewType {
        Header(0), Footer(1), ShopTitle(2), Comment(3), Shop(4);
        public final int value;

        private ViewType(int value) {
            this.value = value;
        }

        /**
         * Returns null when no constant has the value, e.g. fromValue(5).
         */
        public static ViewType fromValue(int value) {
            for (ViewType vt : ViewType.values()) {
                if (vt.value == value) {
                    return vt;
                }
            }
            return null;
        }

    }

    public interface OnItemChildClickListener {
        public void onViewActionClicked(View view, int position, RecyclerView.ViewHolder holder);

        void onCommentChanged(int position, Boolean allCommentsValid, Boolean allReasonsValid);
    }


    public void setActionListener(OnItemChildClickListener listener) {
        this.listener = listener;
    }

    /**
     * Clears any existing tags before adding, so rebinding a recycled row does not duplicate them.
     * Each tag is added with its list index.
     */
    private void fillImpressionTags(ArrayList<String> tags, CommentTagView view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.removeAllViews();
            view.setSelectable(true);
            for (int i = 0; i < tags.size(); i++) {
                view.addTag(i, tags.get(i));
            }
        }
    }

    private class ShopTitleViewHolder extends RecyclerView.ViewHolder {
        public ImageView shopIcon;
        public TextView shopName;

        public ShopTitleViewHolder(View view) {
            super(view);
            shopIcon = (ImageView) view.findViewById(R.id.iv_shop_icon);
            shopName = (TextView) view.findViewById(R.id.tv_shop_name);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Copies the holder's view state into the VO at the position holder.getAdapterPosition() returns.
        saveComment(holder.getAdapterPosition(), holder);
    }

    /**
     * Only replaces the list reference and does not notify, so the caller must refresh the
     * RecyclerView.
     */
    public void setData(ArrayList<WholeOrderCommentVO> vos) {
        comments = vos;
    }

    /**
     * Saves only the rows currently attached. Rows scrolled away were already saved when they
     * detached, and rows never shown keep their original VO values.
     */
    public ArrayList<WholeOrderCommentVO> collectComments() {
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View childAt = recyclerView.getChildAt(i);
            RecyclerView.ViewHolder childViewHolder = recyclerView.getChildViewHolder(childAt);
            saveComment(childViewHolder.getAdapterPosition(), childViewHolder);
        }
        return comments;
    }

    /**
     * position must be in range, and holder must be the class that matches the VO's type, because
     * it is cast by that type. Shop title rows have nothing to save.
     */
    private void saveComment(int position, RecyclerView.ViewHolder holder) {
        WholeOrderCommentVO vo = comments.get(position);
        if (vo.type == TYPE_COMMENT) {
            GoodsViewHolder goodsHolder = (GoodsViewHolder) holder;
            WholeOrderCommentVO.GoodsComment comment = vo.goodsComment;
            if (comment.is_have_reason && comment.mReasonBean != null) {
                // Stores the reason id as text, e.g. id 12 becomes "12".
                comment.bad_reason = comment.mReasonBean.getId() + "";
            }
            comment.star = goodsHolder.goodsStar.getSelectedPosition();
            if (goodsHolder.impressionTags != null) {
                comment.impression = goodsHolder.impressionTags.getSelectedList();
                comment.impression_position = goodsHolder.impressionTags.getSelectedPositionList();
            }
            comment.comment = goodsHolder.commentEdit.getText().toString();
        } else if (vo.type == TYPE_SHOP) {
            ShopViewHolder shopViewHolder = (ShopViewHolder) holder;
            WholeOrderCommentVO.Shop shop = vo.shop;
            shop.shop_service = shopViewHolder.serviceStar.getSelectedPosition();
            shop.shop_speed = shopViewHolder.speedStar.getSelectedPosition();
            shop.shop_goods = shopViewHolder.productStar.getSelectedPosition();
        }
    }

    /**
     * The row must be on screen, because findViewHolderForAdapterPosition only returns laid-out
     * rows. The caller must set mReasonBean on the VO before calling. Marking have_reason 1 lets
     * the reason count as valid in updateCommentValidity.
     */
    public void showNegativeReason(int position) {
        GoodsViewHolder holder = (GoodsViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        holder.negativeReasonView.setText(comments.get(position).goodsComment.mReasonBean.getCauseText());

        comments.get(position).goodsComment.have_reason = 1;

        updateCommentValidity();
        listener.onCommentChanged(position, allCommentsValid, allReasonsValid);
    }


    private class GoodsViewHolder extends RecyclerView.ViewHolder {
        public ImageView goodsImage;
        public View impressionLayout;
        public CommentTagView impressionTags;
        public EditText commentEdit;
        public TextView textCount; // 文字提示
        public GridView photoGrid;// 九宫格
        public TextView addImageButton;
        public View evaluationLayout;
        public CommentBigStarView goodsStar;// 商品评价星级
        public LinearLayout negativeLayout;
        public TextView negativeReasonView;
        /**
         * The watcher currently attached to commentEdit, kept so the next bind can remove it.
         */
        public TextWatcher commentWatcher;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            goodsImage = (ImageView) itemView.findViewById(R.id.img_goods_pic);
            impressionLayout = itemView.findViewById(R.id.impression);
            impressionTags = (CommentTagView) itemView.findViewById(R.id.ll_impression);
            commentEdit = (EditText) itemView.findViewById(R.id.edit_evaluation);
            textCount = (TextView) itemView.findViewById(R.id.tv_text_num);
            photoGrid = (GridView) itemView.findViewById(R.id.gv_photos);
            addImageButton = (TextView) itemView.findViewById(R.id.tv_add_img);
            evaluationLayout = itemView.findViewById(R.id.evaluation);
            goodsStar = (CommentBigStarView) itemView.findViewById(R.id.ll_goods_star);
            negativeLayout = (LinearLayout) itemView.findViewById(R.id.negative_comment);
            negativeReasonView = (TextView) itemView.findViewById(R.id.negative_reason);
        }
    }

    /**
     * Holder for a shop rating row, with three separate star bars that saveComment reads back into
     * the VO.
     */
    private class ShopViewHolder extends RecyclerView.ViewHolder {
        public View shopLayout;
        public ImageView shopLogo;
        public TextView shopNameView;
        public CommentBigStarView serviceStar;
        public CommentBigStarView speedStar;
        public CommentBigStarView productStar;

        public ShopViewHolder(View itemView) {
            super(itemView);
            shopLayout = itemView.findViewById(R.id.shop_layout);
            shopLogo = (ImageView) itemView.findViewById(R.id.img_shop_logo);
            shopNameView = (TextView) itemView.findViewById(R.id.tv_shop_name);
            serviceStar = (CommentBigStarView) itemView.findViewById(R.id.ll_shop_service_star);
            speedStar = (CommentBigStarView) itemView.findViewById(R.id.ll_shop_speed_star);
            productStar = (CommentBigStarView) itemView.findViewById(R.id.ll_shop_product_star);
        }
    }


}
