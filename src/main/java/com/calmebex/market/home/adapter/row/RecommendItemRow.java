/*
 * Shows up to two recommended products side by side in one home row, using matching left and right
 * sets of views. The row holds its own merchandise list, an image host, the abtest value and the
 * list position of its left product. addMerchandise fills the list up to two entries.
 * bindViewHolder sends entry 0 to the left half at startPosition and entry 1 to the right half at
 * startPosition + 1, both through bindMerchandise. bindMerchandise fills one half and then hands
 * its root and cart button to the listener.
 */
package com.calmebex.market.home.adapter.row;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.common.bean.newbean.MTag;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.home.adapter.listener.HomeRowListener;
import com.calmebex.market.home.bean.HomeBlock;
import com.calmebex.market.utils.AppCleaner;
import com.calmebex.market.utils.Utils;
import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public class RecommendItemRow extends BaseHomeRow {

    /**
     * Held by reference from the caller. addMerchandise appends to it, so the list must accept
     * add.
     */
    private List<Merchandise> merchandises;

    private String imageHost;

    /**
     * The list position reported for the left product; the right product uses the next position.
     */
    private int startPosition;
    private String abtest;

    public static RecommendItemRow create(Context context, HomeBlock block, HomeRowListener listener, List<Merchandise> merchandises, String imageHost, int startPosition, String abtest) {
        return new RecommendItemRow(context, block, listener, merchandises, imageHost, startPosition,abtest);
    }

    public RecommendItemRow(Context context, HomeBlock block, HomeRowListener clickListener, List<Merchandise> merchandises, String imageHost, int startPosition, String abtest) {
        super(context, block, clickListener);
        this.merchandises = merchandises;
        this.imageHost = imageHost;
        this.startPosition = startPosition;
        this.abtest = abtest;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        inflateLayout(R.layout.rtfn_home_recommend_item, parent);
        return new RecommendHolder(rootView);
    }


    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (null == holder || !(holder instanceof RecommendHolder) || !bindEnabled) {
            return;
        }
        final RecommendHolder rHolder = (RecommendHolder) holder;
        // Both halves and both tag icons start hidden. A recycled holder that showed two products
        // therefore has no stale right half when this row holds only one.
        rHolder.leftRoot.setVisibility(View.GONE);
        rHolder.rightRoot.setVisibility(View.GONE);
        rHolder.leftTagIcon.setVisibility(View.GONE);
        rHolder.rightTagIcon.setVisibility(View.GONE);

        if (!StringUtils2.getInstance().isEmpty(merchandises)) {
            int size = merchandises.size();
            // Every entry is stamped with the row's abtest, but only indexes 0 and 1 are drawn.
            // For example, with startPosition 6 the left product is reported as 6 and the right
            // one as 7.
            for (int i = 0; i < size; i++) {
                Merchandise merchandise = merchandises.get(i);
                merchandise.setAbtest(abtest);
                switch (i) {
                    case 0:
                        rHolder.leftRoot.setVisibility(View.VISIBLE);
                        rHolder.leftTagIcon.setVisibility(View.VISIBLE);
                        bindMerchandise(rHolder, merchandise, false, startPosition);
                        break;
                    case 1:
                        rHolder.rightRoot.setVisibility(View.VISIBLE);
                        rHolder.rightTagIcon.setVisibility(View.VISIBLE);
                        bindMerchandise(rHolder, merchandise, true, startPosition + 1);
                        break;
                }
            }
        }
    }

    @Override
    public int getViewType() {
        return Type.HOME_HOME_RECOMMEND_ITEM.getValue();
    }

    private void bindMerchandise(RecommendHolder rHolder, final Merchandise merchandise, boolean isRight, final int
            position) {
        // Starts with the left views and swaps the whole set for the right ones, so the same body
        // below fills either half.
        LinearLayout rootView = rHolder.leftRoot;
        SimpleDraweeView tagIcon = rHolder.leftTagIcon;
        SimpleDraweeView picView = rHolder.leftPic;
        TextView nameView = rHolder.leftName;
        TextView priceView = rHolder.leftPrice;
        TextView oldPriceView = rHolder.leftPriceRef;
        ImageView cartButton = rHolder.leftCartButton;
        ImageView hotIcon = rHolder.leftHotIcon;
        TextView activityTag = rHolder.leftActivityTag;

        if (isRight) {
            rootView = rHolder.rightRoot;
            tagIcon = rHolder.rightTagIcon;
            picView = rHolder.rightPic;
            nameView = rHolder.rightName;
            priceView = rHolder.rightPrice;
            oldPriceView = rHolder.rightPriceRef;
            cartButton = rHolder.rightCartButton;
            hotIcon = rHolder.rightHotIcon;
            activityTag = rHolder.rightActivityTag;
        }

        // The hot icon shows only when getIsHot is exactly 1.
        if (merchandise.getIsHot() == 1) {
            //爆款
            hotIcon.setVisibility(View.VISIBLE);
        } else {
            hotIcon.setVisibility(View.GONE);
        }

        // The label text is cleared as well as hidden, so a recycled view carries no old text.
        if (!StringUtils2.getInstance().isEmpty(merchandise.getActivityDesc())) {
            //显示商品活动标签
            activityTag.setVisibility(View.VISIBLE);
            activityTag.setText(merchandise.getActivityDesc());
        } else {
            activityTag.setVisibility(View.GONE);
            activityTag.setText("");
        }

        ArrayList<MTag> type_tags = merchandise.getType_tags();
        // With type tags, the name goes through AppCleaner.applyTagsBeforeText together with the
        // tags. Without them, the plain name is set.
        if (Utils.isEmpty(type_tags)) {
            nameView.setText(merchandise.getSm_name());
        } else {
            //名称前显示类型标签
            AppCleaner.applyTagsBeforeText(nameView.getContext(), nameView, type_tags, merchandise.getSm_name());
        }

        bindPrice(priceView, merchandise);
        // Both urls are built with imageHost. An empty picture url only clears the picture, which
        // stays visible, while an empty tag-icon url also hides the icon.
        showImage(picView, merchandise.getSm_picAbs(imageHost), false);
        showImage(tagIcon, merchandise.getIcon_picAbs(imageHost), true);

        // The reference price is shown unless it is empty or exactly "0". For example, "0" hides
        // it, but "0.00" or "59.9" would still be shown.
        if (!Utils.isEmpty(merchandise.getIt_mprice()) && !"0".equals(merchandise.getIt_mprice())) {
            oldPriceView.setVisibility(View.VISIBLE);
            Utils.setPriceTextDefault(oldPriceView, merchandise.getIt_mprice(), 5);
        } else {
            oldPriceView.setVisibility(View.GONE);
        }
        // The listener gets the half's root through onMerchandiseClick and the cart button through
        // onMerchandiseLongClick, each with this product's list position.
        clickListener.onMerchandiseClick(rootView, merchandise, position);
        clickListener.onMerchandiseLongClick(cartButton, merchandise, position);
    }

    private void bindPrice(TextView priceView, Merchandise merchandise) {
        Utils.setPriceTextDefault(priceView, merchandise.getSm_price(), 2);
    }

    /**
     * hideOnError only acts on an empty url: the image is cleared and, when the flag is set, the
     * view is hidden. A non-empty url is loaded with the view visible.
     */
    private void showImage(SimpleDraweeView iv, String url, boolean hideOnError) {
        iv.setVisibility(View.VISIBLE);
        if (!StringUtils.isEmpty(url)) {
            loadImage(iv, url);
        } else {
            clearImage(iv);
            if (hideOnError) {
                iv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Appends only while the row holds fewer than two products, and in that case also replaces
     * startPosition with the given value; a call on a full row changes nothing. For example, a row
     * holding product A that receives (B, 12) then reports A at 12 and B at 13.
     */
    public void addMerchandise(Merchandise merchandise, int startPosition) {
        if (getSize() < 2) {
            this.startPosition = startPosition;
            merchandises.add(merchandise);
        }
    }

    public int getSize() {
        return merchandises.size();
    }

    private static class RecommendHolder extends RecyclerView.ViewHolder {
        public LinearLayout leftRoot;
        public SimpleDraweeView leftTagIcon;
        public SimpleDraweeView leftPic;
        public TextView leftName;
        public TextView leftPrice;
        public TextView leftPriceRef;
        public ImageView leftCartButton;
        public ImageView leftHotIcon;
        public TextView leftActivityTag;

        public LinearLayout rightRoot;
        public SimpleDraweeView rightTagIcon;
        public SimpleDraweeView rightPic;
        public TextView rightName;
        public TextView rightPrice;
        public TextView rightPriceRef;
        public ImageView rightCartButton;
        public ImageView rightHotIcon;
        public TextView rightActivityTag;

        public RecommendHolder(View itemView) {
            super(itemView);
            leftRoot = (LinearLayout) itemView.findViewById(R.id.left_layout_root);
            leftTagIcon = (SimpleDraweeView) itemView.findViewById(R.id.left_iv_tag);
            leftPic = (SimpleDraweeView) itemView.findViewById(R.id.left_iv_pic);
            leftName = (TextView) itemView.findViewById(R.id.left_tv_name);
            leftPrice = (TextView) itemView.findViewById(R.id.left_tv_price);
            leftPriceRef = (TextView) itemView.findViewById(R.id.left_tv_price_ref);
            leftCartButton = (ImageView) itemView.findViewById(R.id.left_btn_rec_add2shopcart);
            leftHotIcon = (ImageView) itemView.findViewById(R.id.left_iv_baokuan);
            leftActivityTag = (TextView) itemView.findViewById(R.id.left_tv_tag);

            rightRoot = (LinearLayout) itemView.findViewById(R.id.right_layout_root);
            rightTagIcon = (SimpleDraweeView) itemView.findViewById(R.id.right_iv_tag);
            rightPic = (SimpleDraweeView) itemView.findViewById(R.id.right_iv_pic);
            rightName = (TextView) itemView.findViewById(R.id.right_tv_name);
            rightPrice = (TextView) itemView.findViewById(R.id.right_tv_price);
            rightPriceRef = (TextView) itemView.findViewById(R.id.right_tv_price_ref);
            rightCartButton = (ImageView) itemView.findViewById(R.id.right_btn_rec_add2shopcart);
            rightHotIcon = (ImageView) itemView.findViewById(R.id.right_iv_baokuan);
            rightActivityTag = (TextView) itemView.findViewById(R.id.right_tv_tag);

            // Each picture's height is half of the screen width minus 4dp, computed once per
            // holder. For example, a 1080 px screen where 4dp is 12 px gives (1080 − 12) / 2 = 534
            // px.
            int width = (Utils.getScreenWidth() - JsonConverter.getInstance().dip2px(FNApplication.getContext(), 4.0F)) / 2;
            leftPic.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, width));
            rightPic.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, width));
        }
    }
}
