/*
 * Shows a hot-recommendation floor of up to four goods cards. Each card has an image, an optional
 * spec line, a name, a price with an optional unit, and a link on the whole card. The holder looks
 * up all four cards once, by fixed container ids. onBindViewHolder first blanks every card, then
 * fills the cards in goodsList order. bindOptionalText and bindGoodsPrice are shared by all four
 * cards, so the spec, slash and unit views follow the same visibility rule on every card.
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
import lib.core.util.StringUtils2;
import lib.res.R;

/**
 * 热门推荐
 *
 */
public class HotRecommendRow extends BaseHomeRow {

    /**
     * Built once per row in the constructor and used by bindGoodsPrice for every card.
     */
    private PriceFormatter priceFormatter = null;

    public static HotRecommendRow create(Context context, HomeModule module, RowActionListener listener) {
        return new HotRecommendRow(context, module, listener);
    }

    private HotRecommendRow(Context context, HomeModule module, RowActionListener listener) {
        super(context, module, listener);

        priceFormatter = new PriceFormatter(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        inflateContent(R.layout.view_home_hot_recommend, parent);
        return new HotRecommendHolder(contentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type are ignored, so the cast below never runs on them.
        if (holder == null || !(holder instanceof HotRecommendHolder)) {
            return;
        }

        HotRecommendHolder hrHolder = (HotRecommendHolder) holder;

        // Every card is blanked before filling because holders are recycled. With two goods, cards
        // three and four stay empty instead of keeping a previous module's data. Passing null to
        // bindOptionalText hides the spec view.
        clearImage(hrHolder.firstImage);
        bindOptionalText(hrHolder.firstSpec, null);
        hrHolder.firstName.setText(null);
        hrHolder.firstPrice.setText(null);
        // The slash is hidden and the unit text is emptied. bindGoodsPrice then sets the
        // visibility of both for each card it fills.
        hrHolder.firstUnitSlash.setVisibility(View.GONE);
        hrHolder.firstUnit.setText(null);
        clearImage(hrHolder.secondImage);
        bindOptionalText(hrHolder.secondSpec, null);
        hrHolder.secondName.setText(null);
        hrHolder.secondPrice.setText(null);
        hrHolder.secondUnitSlash.setVisibility(View.GONE);
        hrHolder.secondUnit.setText(null);
        clearImage(hrHolder.thirdImage);
        bindOptionalText(hrHolder.thirdSpec, null);
        hrHolder.thirdName.setText(null);
        hrHolder.thirdPrice.setText(null);
        hrHolder.thirdUnitSlash.setVisibility(View.GONE);
        hrHolder.thirdUnit.setText(null);
        clearImage(hrHolder.fourthImage);
        bindOptionalText(hrHolder.fourthSpec, null);
        hrHolder.fourthName.setText(null);
        hrHolder.fourthPrice.setText(null);
        hrHolder.fourthUnitSlash.setVisibility(View.GONE);
        hrHolder.fourthUnit.setText(null);

        // When goodsList is empty or missing, all four cards stay in their blanked state.
        if (!StringUtils2.isEmpty(module.goodsList)) {
            int size = module.goodsList.size();
            for (int i = 0; i < size; i++) {
                HomeGoods goods = module.goodsList.get(i);

                // The index i selects the card, and i + 1 is passed as the position, so card one
                // reports 1 and card four reports 4. Goods after the fourth match no case and are
                // skipped.
                switch (i) {
                    case 0:
                        loadImage(hrHolder.firstImage, goods.imgUrl);
                        bindOptionalText(hrHolder.firstSpec, goods.specDesc);
                        hrHolder.firstName.setText(goods.title);
                        // 价格
                        bindGoodsPrice(hrHolder.firstPrice, hrHolder.firstUnitSlash, hrHolder.firstUnit, goods);
                        // The listener receives the whole card view, the link URL, a fixed code,
                        // the 1-based position and the goods ID.
                        listener.onLinkClickedWithPosition(hrHolder.firstCard, goods.linkUrl, "104001", 1, goods.goodsID);
                        break;
                    case 1:
                        loadImage(hrHolder.secondImage, goods.imgUrl);
                        bindOptionalText(hrHolder.secondSpec, goods.specDesc);
                        hrHolder.secondName.setText(goods.title);
                        // 价格
                        bindGoodsPrice(hrHolder.secondPrice, hrHolder.secondUnitSlash, hrHolder.secondUnit, goods);
                        listener.onLinkClickedWithPosition(hrHolder.secondCard, goods.linkUrl, "104001", 2, goods.goodsID);
                        break;
                    case 2:
                        loadImage(hrHolder.thirdImage, goods.imgUrl);
                        bindOptionalText(hrHolder.thirdSpec, goods.specDesc);
                        hrHolder.thirdName.setText(goods.title);
                        // 价格
                        bindGoodsPrice(hrHolder.thirdPrice, hrHolder.thirdUnitSlash, hrHolder.thirdUnit, goods);
                        listener.onLinkClickedWithPosition(hrHolder.thirdCard, goods.linkUrl, "104001", 3, goods.goodsID);
                        break;
                    case 3:
                        loadImage(hrHolder.fourthImage, goods.imgUrl);
                        bindOptionalText(hrHolder.fourthSpec, goods.specDesc);
                        hrHolder.fourthName.setText(goods.title);
                        // 价格
                        bindGoodsPrice(hrHolder.fourthPrice, hrHolder.fourthUnitSlash, hrHolder.fourthUnit, goods);
                        listener.onLinkClickedWithPosition(hrHolder.fourthCard, goods.linkUrl, "104001", 4, goods.goodsID);
                        break;
                }
            }
        }
    }

    /**
     * Hides the view when the text is empty and shows it otherwise, so a card with no spec leaves
     * no gap for it.
     */
    private void bindOptionalText(TextView textView, String text) {
        if (StringUtils2.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    private void bindGoodsPrice(TextView priceText, TextView unitSlashText, TextView unitText, HomeGoods goods) {
        // The yen sign is prefixed to goods.price, and the text is styled with the color_main
        // resource colour and the arguments 4 and 0.
        priceText.setText(priceFormatter.buildPriceSpannable(priceFormatter.getYenSign() + goods.price, mContext.getResources().getColor(R.color.color_main), 4, 0));
        // The slash and the unit share one visibility, so an empty unit hides the separator too.
        if (StringUtils2.isEmpty(goods.unit)) {
            unitSlashText.setVisibility(View.GONE);
            unitText.setVisibility(View.GONE);
        } else {
            unitSlashText.setVisibility(View.VISIBLE);
            unitText.setVisibility(View.VISIBLE);
            unitText.setText(goods.unit);
        }
    }

    @Override
    public int getViewType() {
        return Type.HOME_HOT_RECOMMEND.getValue();
    }

    /**
     * Static, so it holds no reference to the row. Each card's views are found by the same child
     * ids inside that card's container.
     */
    private static class HotRecommendHolder extends RecyclerView.ViewHolder {
        View firstCard;
        SimpleDraweeView firstImage;
        TextView firstSpec;
        TextView firstName;
        TextView firstPrice;
        TextView firstUnitSlash;
        TextView firstUnit;
        View secondCard;
        SimpleDraweeView secondImage;
        TextView secondSpec;
        TextView secondName;
        TextView secondPrice;
        TextView secondUnitSlash;
        TextView secondUnit;
        View thirdCard;
        SimpleDraweeView thirdImage;
        TextView thirdSpec;
        TextView thirdName;
        TextView thirdPrice;
        TextView thirdUnitSlash;
        TextView thirdUnit;
        View fourthCard;
        SimpleDraweeView fourthImage;
        TextView fourthSpec;
        TextView fourthName;
        TextView fourthPrice;
        TextView fourthUnitSlash;
        TextView fourthUnit;

        public HotRecommendHolder(View view) {
            super(view);
            // The layout must contain layout_mer_1 to layout_mer_4, each with the same child ids,
            // because the same set of ids is searched inside each card.
            firstCard = view.findViewById(R.id.layout_mer_1);
            firstImage = (SimpleDraweeView) firstCard.findViewById(R.id.sdv_img);
            firstSpec = (TextView) firstCard.findViewById(R.id.tv_spec);
            firstName = (TextView) firstCard.findViewById(R.id.tv_name);
            firstPrice = (TextView) firstCard.findViewById(R.id.tv_price);
            firstUnitSlash = (TextView) firstCard.findViewById(R.id.tv_unit_slash);
            firstUnit = (TextView) firstCard.findViewById(R.id.tv_unit);

            secondCard = view.findViewById(R.id.layout_mer_2);
            secondImage = (SimpleDraweeView) secondCard.findViewById(R.id.sdv_img);
            secondSpec = (TextView) secondCard.findViewById(R.id.tv_spec);
            secondName = (TextView) secondCard.findViewById(R.id.tv_name);
            secondPrice = (TextView) secondCard.findViewById(R.id.tv_price);
            secondUnitSlash = (TextView) secondCard.findViewById(R.id.tv_unit_slash);
            secondUnit = (TextView) secondCard.findViewById(R.id.tv_unit);

            thirdCard = view.findViewById(R.id.layout_mer_3);
            thirdImage = (SimpleDraweeView) thirdCard.findViewById(R.id.sdv_img);
            thirdSpec = (TextView) thirdCard.findViewById(R.id.tv_spec);
            thirdName = (TextView) thirdCard.findViewById(R.id.tv_name);
            thirdPrice = (TextView) thirdCard.findViewById(R.id.tv_price);
            thirdUnitSlash = (TextView) thirdCard.findViewById(R.id.tv_unit_slash);
            thirdUnit = (TextView) thirdCard.findViewById(R.id.tv_unit);

            fourthCard = view.findViewById(R.id.layout_mer_4);
            fourthImage = (SimpleDraweeView) fourthCard.findViewById(R.id.sdv_img);
            fourthSpec = (TextView) fourthCard.findViewById(R.id.tv_spec);
            fourthName = (TextView) fourthCard.findViewById(R.id.tv_name);
            fourthPrice = (TextView) fourthCard.findViewById(R.id.tv_price);
            fourthUnitSlash = (TextView) fourthCard.findViewById(R.id.tv_unit_slash);
            fourthUnit = (TextView) fourthCard.findViewById(R.id.tv_unit);
        }
    }
}
