/*
 * Renders one home-page floor made of a banner image, a title, an optional more link and up to
 * three goods cards, and sends a track report each time it is bound. The constructor fixes the row
 * height from the screen width. onCreateViewHolder inflates the layout and builds
 * DayPartingHolder, which caches every card view and sizes the goods images as squares.
 * onBindViewHolder reads the HomeModule given at creation, resets each view a recycled holder may
 * carry, and fills the views from picList, textList and goodsList. bindPriceRow is used both by
 * the reset step and by the fill step, so the price, slash and unit views are always set by the
 * same rule.
 */
package com.rt.market.fresh.home.adapter.row;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rt.market.fresh.common.view.price.PriceFormatter;
import com.rt.market.fresh.home.bean.HomeGoods;
import com.rt.market.fresh.home.bean.HomeModule;
import com.rt.market.fresh.home.bean.HomePic;
import com.rt.market.fresh.home.bean.HomeText;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;
import lib.core.util.ByteStreamSource;
import com.torsano.lib.core.app.DeviceInfo;
import lib.core.util.StringUtils2;
import lib.res.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 中间顶部图，三个商品时分割
 *
 */
public class DayPartingRow extends BaseHomeRow {

    /**
     * Created once in the constructor and reused by bindPriceRow for every card on every bind.
     */
    private PriceFormatter priceFormatter = null;

    public static DayPartingRow create(Context context, HomeModule module, RowActionListener listener) {
        return new DayPartingRow(context, module, listener);
    }

    private DayPartingRow(Context context, HomeModule module, RowActionListener listener) {
        super(context, module, listener);

        priceFormatter = new PriceFormatter(mContext);

        setAdjustHeight(true);
        // The height is 130/750 of the screen width, so the row keeps a fixed aspect ratio. On a
        // 1080 px wide screen that is 1080 * 130 / 750 = 187.2 px.
        setHeightPx(DeviceInfo.getInstance().getScreenWidth() * 130.0F / 750.0F);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The inflated root must be a ViewGroup with at least one child, because its first child
        // is cast and passed to applyHeight on the next line.
        inflateContent(R.layout.view_home_model_day_parting, parent);
        applyHeight(((ViewGroup) contentView).getChildAt(0));
        return new DayPartingHolder(contentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type are ignored, so a mismatched view type is never cast.
        if (holder == null || !(holder instanceof DayPartingHolder)) {
            return;
        }

        DayPartingHolder dpHolder = (DayPartingHolder) holder;

        // These views are reset before binding because holders are recycled. Without this, a
        // banner listener and title text from an earlier module would survive when this module has
        // no picture or text.
        dpHolder.bannerImage.setOnClickListener(null);
        dpHolder.titleText.setText(null);

        // Only the first text entry is used. It supplies the title, the colour for both the title
        // and the more link, and the background colour of the goods strip.
        boolean hasTextList = !StringUtils2.isEmpty(module.textList);
        HomeText txt = null;
        String bgColor = "";
        if (hasTextList) {
            txt = module.textList.get(0);
            bgColor = txt.bgColor;
        }

        // 中间顶部图
        if (!StringUtils2.isEmpty(module.picList)) {
            HomePic pic = module.picList.get(0);
            loadImage(dpHolder.bannerImage, pic.imgUrl);
            // Only the first picture is shown. Its link, a fixed code and the module name are
            // passed to the listener together with the banner view.
            listener.onTextClicked(dpHolder.bannerImage, pic.linkUrl, "104005", module.moduleName);
        } else {
            clearImage(dpHolder.bannerImage);
        }

        // 标题
        if (hasTextList && txt != null) {
            dpHolder.titleText.setText(txt.title);
            // Color.parseColor throws on a malformed or null colour string. The exception is
            // caught, so a bad colour leaves the earlier text colour in place instead of stopping
            // the bind.
            try {
                dpHolder.titleText.setTextColor(Color.parseColor(txt.titleColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 更多
        if (module.moreTitleIsUse == 0) {
            dpHolder.subTitleText.setVisibility(View.GONE);
        } else {
            dpHolder.subTitleText.setVisibility(View.VISIBLE);
            dpHolder.subTitleText.setText(module.moreTitle);
            if (!hasTextList || txt == null) {
            } else {
                try {
                    dpHolder.subTitleText.setTextColor(Color.parseColor(txt.titleColor));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            listener.onLinkClicked(dpHolder.subTitleText, module.moreTitleLinkUrl, "104005");
        }

        // 商品列表
        if (!StringUtils2.isEmpty(module.goodsList)) {
            dpHolder.goodsContainer.setVisibility(View.VISIBLE);
            // An empty bgColor, including the case with no text entry, falls back to the
            // color_background resource. A colour that cannot be parsed leaves whatever background
            // the container already had.
            if (!StringUtils2.isEmpty(bgColor)) {
                try {
                    dpHolder.goodsContainer.setBackgroundColor(Color.parseColor(bgColor));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                dpHolder.goodsContainer.setBackgroundColor(mContext.getResources().getColor(R.color.color_background));
            }

            // All three cards are cleared first. With fewer than three goods, the unused cards
            // then show no stale image, name, price or unit from a recycled holder.
            clearImage(dpHolder.firstImage);
            dpHolder.firstName.setText(null);
            bindPriceRow(dpHolder.firstPrice, null, dpHolder.firstUnitSlash, dpHolder.firstUnit, null);
            clearImage(dpHolder.secondImage);
            dpHolder.secondName.setText(null);
            bindPriceRow(dpHolder.secondPrice, null, dpHolder.secondUnitSlash, dpHolder.secondUnit, null);
            clearImage(dpHolder.thirdImage);
            dpHolder.thirdName.setText(null);
            bindPriceRow(dpHolder.thirdPrice, null, dpHolder.thirdUnitSlash, dpHolder.thirdUnit, null);

            int size = module.goodsList.size();
            // The index picks the card: 0, 1 and 2 fill the first, second and third card. Goods at
            // index 3 or later match no case and are not shown. Each filled card passes the whole
            // card view to onTextClicked and its cart view to onGoodsAction.
            for (int i = 0; i < size; i++) {
                HomeGoods goods = module.goodsList.get(i);
                switch (i) {
                    case 0:
                        loadImage(dpHolder.firstImage, goods.imgUrl);
                        dpHolder.firstName.setText(goods.title);
                        bindPriceRow(dpHolder.firstPrice, goods.price, dpHolder.firstUnitSlash, dpHolder.firstUnit, goods.unit);
                        listener.onTextClicked(dpHolder.firstCard, goods.linkUrl, "104004", goods.goodsID);
                        listener.onGoodsAction(dpHolder.firstCart, goods, "100028", goods.goodsID);
                        break;
                    case 1:
                        loadImage(dpHolder.secondImage, goods.imgUrl);
                        dpHolder.secondName.setText(goods.title);
                        bindPriceRow(dpHolder.secondPrice, goods.price, dpHolder.secondUnitSlash, dpHolder.secondUnit, goods.unit);
                        listener.onTextClicked(dpHolder.secondCard, goods.linkUrl, "104004", goods.goodsID);
                        listener.onGoodsAction(dpHolder.secondCart, goods, "100028", goods.goodsID);
                        break;
                    case 2:
                        loadImage(dpHolder.thirdImage, goods.imgUrl);
                        dpHolder.thirdName.setText(goods.title);
                        bindPriceRow(dpHolder.thirdPrice, goods.price, dpHolder.thirdUnitSlash, dpHolder.thirdUnit, goods.unit);
                        listener.onTextClicked(dpHolder.thirdCard, goods.linkUrl, "104004", goods.goodsID);
                        listener.onGoodsAction(dpHolder.thirdCart, goods, "100028", goods.goodsID);
                        break;
                }
            }
        } else {
            dpHolder.goodsContainer.setVisibility(View.GONE);
        }

        // 上报
        Track track = new Track();
        track.setTrack_type("6")
                .setPage_id("3")
                .setPage_col("100064");
        Map<String, String> remarks = new HashMap<>();
        remarks.put("floor_name", module.moduleName);
        track.setRemarks(remarks);
        TrackReporter.send(track);
    }

    /**
     * 绑定价格行
     */
    private void bindPriceRow(TextView priceText, String price, TextView unitSlashText, TextView unitText, String unit) {
        // An empty price clears the text. Otherwise the yen sign is prefixed and the text is
        // styled with the color_main colour and the arguments 4 and 0. An exception from building
        // the styled text leaves the earlier price text in place.
        if (!StringUtils2.isEmpty(price)) {
            try {
                priceText.setText(priceFormatter.buildPriceSpannable(priceFormatter.getYenSign() + price, mContext.getResources().getColor(R.color.color_main), 4, 0));
            } catch (Exception e) {
            }
        } else {
            priceText.setText(null);
        }
        // The slash and the unit are shown or hidden together, so an empty unit never leaves a
        // lone separator. Passing null, as the reset step does, hides both.
        if (StringUtils2.isEmpty(unit)) {
            unitSlashText.setVisibility(View.GONE);
            unitText.setVisibility(View.GONE);
        } else {
            unitSlashText.setVisibility(View.VISIBLE);
            unitText.setVisibility(View.VISIBLE);
            unitText.setText(unit);
        }
    }

    @Override
    public int getViewType() {
        return Type.HOME_DAY_PARTING.getValue();
    }

    /**
     * This is an inner class, not a static one, so its constructor can read mContext for the dp
     * conversions.
     */
    private class DayPartingHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView bannerImage;
        public TextView titleText;
        public TextView subTitleText;
        public LinearLayout goodsContainer;
        private View firstCard;
        private SimpleDraweeView firstImage;
        private TextView firstName;
        private TextView firstPrice;
        private TextView firstUnitSlash;
        private TextView firstUnit;
        private View firstCart;
        private View secondCard;
        private SimpleDraweeView secondImage;
        private TextView secondName;
        private TextView secondPrice;
        private TextView secondUnitSlash;
        private TextView secondUnit;
        private View secondCart;
        private View thirdCard;
        private SimpleDraweeView thirdImage;
        private TextView thirdName;
        private TextView thirdPrice;
        private TextView thirdUnitSlash;
        private TextView thirdUnit;
        private View thirdCart;

        public DayPartingHolder(View view) {
            super(view);
            bannerImage = (SimpleDraweeView) view.findViewById(R.id.sdv_banner);
            titleText = (TextView) view.findViewById(R.id.tv_title);
            subTitleText = (TextView) view.findViewById(R.id.tv_sub_title);
            goodsContainer = (LinearLayout) view.findViewById(R.id.rv_home_fresh_list);
            // The goods container must hold at least three child cards in order, each with the ids
            // looked up below. getChildAt returns null for a missing index, and the lookups that
            // follow would then fail.
            firstCard = goodsContainer.getChildAt(0);
            firstImage = (SimpleDraweeView) firstCard.findViewById(R.id.iv_pic);
            firstName = (TextView) firstCard.findViewById(R.id.tv_name);
            firstPrice = (TextView) firstCard.findViewById(R.id.tv_price);
            firstUnitSlash = (TextView) firstCard.findViewById(R.id.tv_unit_slash);
            firstUnit = (TextView) firstCard.findViewById(R.id.tv_unit);
            firstCart = firstCard.findViewById(R.id.img_shop_cart);
            secondCard = goodsContainer.getChildAt(1);
            secondImage = (SimpleDraweeView) secondCard.findViewById(R.id.iv_pic);
            secondName = (TextView) secondCard.findViewById(R.id.tv_name);
            secondPrice = (TextView) secondCard.findViewById(R.id.tv_price);
            secondUnitSlash = (TextView) secondCard.findViewById(R.id.tv_unit_slash);
            secondUnit = (TextView) secondCard.findViewById(R.id.tv_unit);
            secondCart = secondCard.findViewById(R.id.img_shop_cart);
            thirdCard = goodsContainer.getChildAt(2);
            thirdImage = (SimpleDraweeView) thirdCard.findViewById(R.id.iv_pic);
            thirdName = (TextView) thirdCard.findViewById(R.id.tv_name);
            thirdPrice = (TextView) thirdCard.findViewById(R.id.tv_price);
            thirdUnitSlash = (TextView) thirdCard.findViewById(R.id.tv_unit_slash);
            thirdUnit = (TextView) thirdCard.findViewById(R.id.tv_unit);
            thirdCart = thirdCard.findViewById(R.id.img_shop_cart);

            // Each image side is a third of the screen width less 30 dp, minus a further 12 dp. If
            // 30 dp gives 90 px and 12 dp gives 36 px on a 1080 px screen, the result is (1080 -
            // 90) / 3 = 330, then 330 - 36 = 294 px, used as both width and height.
            int imageSize = (int) ((DeviceInfo.getInstance().getScreenWidth() - ByteStreamSource.getInstance().dpToPx(mContext, 30.0F)) / 3.0F) - ByteStreamSource.getInstance().dpToPx(mContext, 12.0F);
            ViewGroup.LayoutParams firstImageParams = firstImage.getLayoutParams();
            firstImageParams.width = imageSize;
            firstImageParams.height = imageSize;
            ViewGroup.LayoutParams secondImageParams = secondImage.getLayoutParams();
            secondImageParams.width = imageSize;
            secondImageParams.height = imageSize;
            ViewGroup.LayoutParams thirdImageParams = thirdImage.getLayoutParams();
            thirdImageParams.width = imageSize;
            thirdImageParams.height = imageSize;
        }
    }
}
