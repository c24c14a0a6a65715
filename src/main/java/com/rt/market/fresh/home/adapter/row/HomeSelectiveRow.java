/*
 * Renders a home-page module as a 2×2 grid of goods cells, each with an image, a name, a yen price
 * and an optional slash-and-unit label. The constructor fixes the row height from the screen
 * width. onCreateViewHolder inflates the grid and gives that height to the layout's first two
 * children, and GoodsViewHolder caches the twenty child views once. onBindViewHolder first blanks
 * every cell, then fills cells from module.goodsList, so a list of fewer than four goods leaves
 * the trailing cells empty.
 */
package com.rt.market.fresh.home.adapter.row;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rt.market.fresh.common.view.price.PriceFormatter;
import com.rt.market.fresh.home.bean.HomeGoods;
import com.rt.market.fresh.home.bean.HomeModule;

import com.torsano.lib.core.app.DeviceInfo;
import lib.core.util.StringUtils2;
import lib.res.R;

/**
 * 首页：2*2模块
 * @see com.rt.market.fresh.home.bean.HomeGoods
 *
 */
public class HomeSelectiveRow extends BaseHomeRow {

    /**
     * Created in the constructor, after the super call, and reused by every bindPriceView call to
     * build the yen price text.
     */
    private PriceFormatter priceBuilder = null;

    public static HomeSelectiveRow create(Context context, HomeModule module, RowActionListener listener) {
        return new HomeSelectiveRow(context, module, listener);
    }

    private HomeSelectiveRow(Context context, HomeModule module, RowActionListener listener) {
        super(context, module, listener);
        priceBuilder = new PriceFormatter(mContext);
        setAdjustHeight(true);
        // Height is 224/750 of the screen width. Multiplying by 1.0f first keeps the math in float
        // so the fraction is not truncated; a 1080 px screen gives 1080 × 224 / 750 = 322.56 px.
        setHeightPx(DeviceInfo.getInstance().getScreenWidth() * 1.0f * 224 / 750);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The layout root is cast to ViewGroup here, so it must be one; only its first two
        // children get the row height.
        inflateContent(R.layout.view_home_selective_2_2, parent);
        applyHeight(((ViewGroup) contentView).getChildAt(0));
        applyHeight(((ViewGroup) contentView).getChildAt(1));
        return new GoodsViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder pvh, int position) {
        GoodsViewHolder viewHolder = null;
        if (pvh != null && pvh instanceof GoodsViewHolder) {
            viewHolder = (GoodsViewHolder) pvh;
        } else {
            return;
        }

        // Every cell is reset before filling because RecyclerView reuses holders: without this, a
        // cell not reached by a shorter goodsList would keep the image, name and price from an
        // earlier bind. A null unit also hides the slash and unit views.
        clearImage(viewHolder.topLeftImage);
        setTextOrHide(viewHolder.topLeftName, null);
        bindPriceView(viewHolder.topLeftPrice, null,viewHolder.topLeftSlash,viewHolder.topLeftUnit,null);
        clearImage(viewHolder.topRightImage);
        setTextOrHide(viewHolder.topRightName, null);
        bindPriceView(viewHolder.topRightPrice, null,viewHolder.topRightSlash,viewHolder.topRightUnit,null);
        clearImage(viewHolder.bottomLeftImage);
        setTextOrHide(viewHolder.bottomLeftName, null);
        bindPriceView(viewHolder.bottomLeftPrice, null,viewHolder.bottomLeftSlash,viewHolder.bottomLeftUnit,null);
        clearImage(viewHolder.bottomRightImage);
        setTextOrHide(viewHolder.bottomRightName, null);
        bindPriceView(viewHolder.bottomRightPrice, null,viewHolder.bottomRightSlash,viewHolder.bottomRightUnit,null);

        // The index picks the cell: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right.
        // Entries past index 3 fall to default and are ignored, so a list of six goods shows only
        // the first four.
        int count = module.goodsList.size();
        for (int i = 0; i < count; ++i) {
            HomeGoods goods = module.goodsList.get(i);
            switch (i) {
            case 0:
                loadImage(viewHolder.topLeftImage, goods.imgUrl);
                setTextOrHide(viewHolder.topLeftName, goods.title);
                bindPriceView(viewHolder.topLeftPrice, goods.price,viewHolder.topLeftSlash,viewHolder.topLeftUnit,goods.unit);
                // The image view, the goods link and the code "100060" go to the listener; all
                // four cells use the same code.
                listener.onLinkClicked(viewHolder.topLeftImage, goods.linkUrl,"100060");
                break;

            case 1:
                loadImage(viewHolder.topRightImage, goods.imgUrl);
                setTextOrHide(viewHolder.topRightName, goods.title);
                bindPriceView(viewHolder.topRightPrice, goods.price,viewHolder.topRightSlash,viewHolder.topRightUnit,goods.unit);
                listener.onLinkClicked(viewHolder.topRightImage, goods.linkUrl,"100060");
                break;

            case 2:
                loadImage(viewHolder.bottomLeftImage, goods.imgUrl);
                setTextOrHide(viewHolder.bottomLeftName, goods.title);
                bindPriceView(viewHolder.bottomLeftPrice, goods.price,viewHolder.bottomLeftSlash,viewHolder.bottomLeftUnit,goods.unit);
                listener.onLinkClicked(viewHolder.bottomLeftImage, goods.linkUrl,"100060");
                break;

            case 3:
                loadImage(viewHolder.bottomRightImage, goods.imgUrl);
                setTextOrHide(viewHolder.bottomRightName, goods.title);
                bindPriceView(viewHolder.bottomRightPrice, goods.price,viewHolder.bottomRightSlash,viewHolder.bottomRightUnit,goods.unit);
                listener.onLinkClicked(viewHolder.bottomRightImage, goods.linkUrl,"100060");
                break;

            default:
                break;
            }

        }
    }

    /**
     * Empty content, as judged by StringUtils2.isEmpty, hides the view with GONE but leaves its
     * old text in place. Non-empty content sets VISIBLE again, which undoes a hide left on a
     * reused holder.
     */
    private void setTextOrHide(TextView target, String content) {
        if (!StringUtils2.isEmpty(content)) {
            target.setVisibility(View.VISIBLE);
            target.setText(content);
        } else {
            target.setVisibility(View.GONE);
        }
    }

    /**
     * Price and unit are handled independently. An empty price hides only the price view, and an
     * empty unit hides both the slash and unit views, so a goods with a unit but no price still
     * shows the slash and unit.
     */
    private void bindPriceView(TextView target, String content,TextView slash,TextView unitTv,String unit) {
        if (!StringUtils2.isEmpty(content)) {
            target.setVisibility(View.VISIBLE);
            // The text is the yen sign from priceBuilder followed by the price, drawn in black.
            // The 4 and 0 are passed to buildPriceSpannable as they stand.
            target.setText(priceBuilder.buildPriceSpannable(priceBuilder.getYenSign() + content,
                    mContext.getResources().getColor(R.color.color_black), 4, 0));
        } else {
            target.setVisibility(View.GONE);
        }
        if(StringUtils2.isEmpty(unit)){
            slash.setVisibility(View.GONE);
            unitTv.setVisibility(View.GONE);
        }else{
            slash.setVisibility(View.VISIBLE);
            unitTv.setVisibility(View.VISIBLE);
            unitTv.setText(unit);
        }
    }

    @Override
    public int getViewType() {
        return Type.HOME_SELECTIVE_2_2.getValue();
    }

    /**
     * Looks up the five views of each cell once per inflated layout, so binding calls no
     * findViewById. An id missing from view_home_selective_2_2 leaves its field null.
     */
    private static class GoodsViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView topLeftImage;
        TextView topLeftName;
        TextView topLeftPrice;
        TextView topLeftSlash;
        TextView topLeftUnit;
        SimpleDraweeView topRightImage;
        TextView topRightName;
        TextView topRightPrice;
        TextView topRightUnit;
        TextView topRightSlash;
        SimpleDraweeView bottomLeftImage;
        TextView bottomLeftName;
        TextView bottomLeftPrice;
        TextView bottomLeftUnit;
        TextView bottomLeftSlash;
        SimpleDraweeView bottomRightImage;
        TextView bottomRightName;
        TextView bottomRightPrice;
        TextView bottomRightUnit;
        TextView bottomRightSlash;
        public GoodsViewHolder(View itemView) {
            super(itemView);

            topLeftImage = (SimpleDraweeView) itemView.findViewById(R.id.sdv_top_left_img);
            topLeftName = (TextView) itemView.findViewById(R.id.tv_top_left_name);
            topLeftPrice = (TextView) itemView.findViewById(R.id.tv_top_left_price);
            topLeftSlash = (TextView) itemView.findViewById(R.id.tv_top_left_slash);
            topLeftUnit = (TextView) itemView.findViewById(R.id.tv_top_left_unit);

            topRightImage = (SimpleDraweeView) itemView.findViewById(R.id.sdv_top_right_img);
            topRightName = (TextView) itemView.findViewById(R.id.tv_top_right_name);
            topRightPrice = (TextView) itemView.findViewById(R.id.tv_top_right_price);
            topRightSlash = (TextView) itemView.findViewById(R.id.tv_top_right_slash);
            topRightUnit = (TextView) itemView.findViewById(R.id.tv_top_right_unit);

            bottomLeftImage = (SimpleDraweeView) itemView.findViewById(R.id.sdv_bottom_left_img);
            bottomLeftName = (TextView) itemView.findViewById(R.id.tv_bottom_left_name);
            bottomLeftPrice = (TextView) itemView.findViewById(R.id.tv_bottom_left_price);
            bottomLeftSlash = (TextView) itemView.findViewById(R.id.tv_bottom_left_slash);
            bottomLeftUnit = (TextView) itemView.findViewById(R.id.tv_bottom_left_unit);

            bottomRightImage = (SimpleDraweeView) itemView.findViewById(R.id.sdv_bottom_right_img);
            bottomRightName = (TextView) itemView.findViewById(R.id.tv_bottom_right_name);
            bottomRightPrice = (TextView) itemView.findViewById(R.id.tv_bottom_right_price);
            bottomRightSlash = (TextView) itemView.findViewById(R.id.tv_bottom_right_slash);
            bottomRightUnit = (TextView) itemView.findViewById(R.id.tv_bottom_right_unit);
        }
    }
}
