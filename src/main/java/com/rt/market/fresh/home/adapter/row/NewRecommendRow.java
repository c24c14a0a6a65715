/*
 * Home-list row for a recommended-goods module: a banner image, a title and subtitle, an optional
 * "more" link, and either two or three goods cards. onCreateViewHolder inflates the layout, and
 * the holder caches every child view plus the first image's original size. onBindViewHolder sizes
 * the images from the screen width, binds the header texts and registers click handling through
 * the row listener, then hands each goods item to bindGoods. The goods count picks the layout:
 * exactly two shows cards one and four, and any other count shows cards one to three. The price
 * formatter is created once per row and reused by every bind.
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

import lib.core.util.ByteStreamSource;
import com.torsano.lib.core.app.DeviceInfo;
import lib.core.util.StringUtils2;
import lib.resources.R;

/**
 * 首页-新品推荐模块
 */
public class NewRecommendRow extends BaseHomeRow {

    /**
     * Builds the price spannable with the currency sign. It needs the row context, so it is made
     * in the constructor after super has set mContext.
     */
    private PriceFormatter priceFormatter = null;
    public static NewRecommendRow create(Context context, HomeModule item, RowActionListener listener) {
        return new NewRecommendRow(context, item, listener);
    }

    private NewRecommendRow(Context context, HomeModule item, RowActionListener actionListener) {
        super(context, item, actionListener);
        priceFormatter = new PriceFormatter(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        inflateContent(R.layout.view_home_model_new_recommend, parent);
        return new NewRecommendViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Other holder types are skipped, so the cast below cannot fail.
        if(viewHolder == null || !(viewHolder instanceof NewRecommendViewHolder)) return;
        NewRecommendViewHolder holder = (NewRecommendViewHolder)viewHolder;
        // module.goodsList must be non-null; its size chooses both the image sizing and the card
        // layout below.
        int goodsNum = module.goodsList.size();
        float screenWidth = DeviceInfo.getInstance().getScreenWidth();
        if (goodsNum == 2) {//两个商品时第一、第四个商品图片使用相同尺寸
            // Both square images share half of the width left after 65dp of margins. Example: a
            // 1080px screen where 65dp converts to 195px gives (1080 - 195) / 2 = 442px for each
            // side.
            int w = (int) ((screenWidth - ByteStreamSource.getInstance().dipToPx(mContext,65))/2);
            // Params are changed in place; the other branch restores the first image's layout
            // size when a reused holder is bound again.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.goods1Image.getLayoutParams();
            params.width = w;
            params.height = w;

            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) holder.goods4Image.getLayoutParams();
            params2.width = w;
            params2.height = w;
        } else {
            // In the three-goods layout the first image shrinks only when the computed width falls
            // below 125dp; otherwise the saved size is kept. Example: a 720px screen at density 2
            // gives (720 - 40) / 2.42 - 45 ≈ 235.99, which is below 250px, so the image becomes
            // 235x235 after the int casts.
            float width = (screenWidth - ByteStreamSource.getInstance().dipToPx(mContext, 20)) / 2.42f
                    - ByteStreamSource.getInstance().dipToPx(mContext, 22.5f);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.goods1Image.getLayoutParams();
            params.width = holder.goods1ImageWidth;
            params.height = holder.goods1ImageHeight;
            if (width < ByteStreamSource.getInstance().dipToPx(mContext, 125)) {
                params.width = (int) width;
                params.height = (int) width;
            }
        }
        // Only the first picture of picList is used. An empty list clears the banner, so a reused
        // holder does not keep an old image.
        if (StringUtils2.isEmpty(module.picList)) {
            clearImage(holder.bannerImage);
        } else {
            HomePic pic = module.picList.get(0);
            loadImage(holder.bannerImage, pic.imgUrl);
            // The banner gets its link with no event code, unlike the other clickable views in
            // this row.
            listener.onLinkClicked(holder.bannerImage, pic.linkUrl,null);
        }

        // The same color string applies to both title and subtitle and is parsed separately for
        // each. An unparseable value throws inside Color.parseColor, is caught, and leaves that
        // view's current color.
        boolean hasNameColor = !StringUtils2.isEmpty(module.moduleNameColor);//显示的标题、二级标题以何色显示

        if(StringUtils2.isEmpty(module.moduleName)) {//显示模块标题-一级
            holder.titleText.setVisibility(View.GONE);
        } else {
            holder.titleText.setVisibility(View.VISIBLE);
            holder.titleText.setText(module.moduleName);
            if (hasNameColor) {
                try {
                    int tcolor = Color.parseColor(module.moduleNameColor);
                    holder.titleText.setTextColor(tcolor);//设置文本颜色
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if(StringUtils2.isEmpty(module.moduleSubTitle)) {//显示模块标题-二级
            holder.subTitleText.setVisibility(View.GONE);
        } else {
            holder.subTitleText.setVisibility(View.VISIBLE);
            holder.subTitleText.setText(module.moduleSubTitle);
            if (hasNameColor) {
                try {
                    int tcolor = Color.parseColor(module.moduleNameColor);
                    holder.subTitleText.setTextColor(tcolor);//设置文本颜色
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // A moreTitleIsUse of 0 hides the link; any other value shows moreTitle and wires its link
        // with event code 106038.
        if(module.moreTitleIsUse == 0) {
            holder.moreText.setVisibility(View.GONE);
        } else {
            holder.moreText.setVisibility(View.VISIBLE);
            holder.moreText.setText(module.moreTitle);
            listener.onLinkClicked(holder.moreText, module.moreTitleLinkUrl, "106038");
        }

        // The two-goods layout hides the middle pair and binds the second item into card four.
        if (goodsNum == 2) {//两个商品：显示第一、第四个商品
            holder.layout23.setVisibility(View.GONE);
            holder.goods4Layout.setVisibility(View.VISIBLE);
            bindGoods(module.goodsList.get(0), holder.goods1Layout, holder.goods1Image, holder.goods1Name,
                    holder.goods1Price, holder.goods1Slash, holder.goods1Unit, holder.goods1Cart, holder.goods1Time, 1);
            bindGoods(module.goodsList.get(1), holder.goods4Layout, holder.goods4Image, holder.goods4Name,
                    holder.goods4Price, holder.goods4Slash, holder.goods4Unit, holder.goods4Cart, holder.goods4Time, 2);
        } else {//显示第一、第二、第三个商品
            // Any count other than two reads indexes 0 to 2, so the list needs at least three
            // items on this path.
            holder.layout23.setVisibility(View.VISIBLE);
            holder.goods4Layout.setVisibility(View.GONE);
            bindGoods(module.goodsList.get(0), holder.goods1Layout, holder.goods1Image, holder.goods1Name,
                    holder.goods1Price, holder.goods1Slash, holder.goods1Unit, holder.goods1Cart, holder.goods1Time, 1);
            bindGoods(module.goodsList.get(1), holder.goods2Layout, holder.goods2Image, holder.goods2Name,
                    holder.goods2Price, holder.goods2Slash, holder.goods2Unit, holder.goods2Cart, holder.goods2Time, 2);
            bindGoods(module.goodsList.get(2), holder.goods3Layout, holder.goods3Image, holder.goods3Name,
                    holder.goods3Price, holder.goods3Slash, holder.goods3Unit, holder.goods3Cart, holder.goods3Time, 3);
        }
    }

    /**
     * Fills one goods card with its image, name, formatted price, optional unit with its slash
     * separator and optional subtitle. It then registers the card click and the cart button
     * action, each with a fixed event code.
     */
    private void bindGoods(HomeGoods item, View layout, SimpleDraweeView image,
                           TextView textName, TextView textPrice, TextView textSlash, TextView textUnit, View cartBtn, TextView textTime, int n) {
        loadImage(image, item.imgUrl);
        textName.setText(item.title);
        // The price text is the yen sign followed by the raw price string, drawn by the formatter
        // in the main theme color.
        textPrice.setText(priceFormatter.buildPriceSpannable(priceFormatter.getYenSign() + item.price, mContext.getResources().getColor(R.color.color_main), 4, 0));
        // Slash and unit are shown or hidden together, so a card never shows a lone separator.
        if(StringUtils2.isEmpty(item.unit)) {
            textSlash.setVisibility(View.GONE);
            textUnit.setVisibility(View.GONE);
        } else {
            textSlash.setVisibility(View.VISIBLE);
            textUnit.setVisibility(View.VISIBLE);
            textUnit.setText(item.unit);
        }
        if(StringUtils2.isEmpty(item.subTitle)) {
            textTime.setVisibility(View.GONE);
        } else {
            textTime.setVisibility(View.VISIBLE);
            textTime.setText(item.subTitle);
        }
        // The whole card opens the goods link with event 106037, and the cart view receives the
        // item itself with event 100028; both calls pass the goods ID.
        listener.onTextClicked(layout, item.linkUrl, "106037", item.goodsID);
        listener.onGoodsAction(cartBtn, item, "100028", item.goodsID);
    }

    @Override
    public int getViewType() {
        return Type.HOME_NEW_RECOMMEND.getValue();
    }

    /**
     * Holds every view of the layout, looked up once per inflation. goods1ImageWidth and
     * goods1ImageHeight keep the first image's size as inflated, so later binds can restore it.
     */
    private static class NewRecommendViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView bannerImage;
        private TextView titleText, subTitleText;
        private TextView moreText;

        private View goods1Layout,goods2Layout,goods3Layout,goods4Layout,layout23;
        private SimpleDraweeView goods1Image,goods2Image,goods3Image,goods4Image;
        private TextView goods1Name,goods2Name,goods3Name,goods4Name;
        private TextView goods1Price,goods2Price,goods3Price,goods4Price;
        private TextView goods1Slash,goods2Slash,goods3Slash,goods4Slash;
        private TextView goods1Unit,goods2Unit,goods3Unit,goods4Unit;
        private View goods1Cart,goods2Cart,goods3Cart,goods4Cart;
        private TextView goods1Time, goods2Time, goods3Time, goods4Time;
        private int goods1ImageWidth, goods1ImageHeight;

        public NewRecommendViewHolder(View itemView) {
            super(itemView);
            bannerImage = (SimpleDraweeView)itemView.findViewById(R.id.sdv_banner);
            titleText = (TextView)itemView.findViewById(R.id.tv_title);
            subTitleText = (TextView)itemView.findViewById(R.id.tv_sub_title);
            moreText = (TextView)itemView.findViewById(R.id.tv_more);
            goods1Layout = itemView.findViewById(R.id.layout_01);
            goods1Image = (SimpleDraweeView)itemView.findViewById(R.id.sdv_img_01);
            // Read before any bind changes the params, so these are the layout's original values.
            goods1ImageWidth = goods1Image.getLayoutParams().width;
            goods1ImageHeight = goods1Image.getLayoutParams().height;
            goods1Name = (TextView)itemView.findViewById(R.id.tv_name_01);
            goods1Price = (TextView)itemView.findViewById(R.id.tv_price_01);
            goods1Slash = (TextView)itemView.findViewById(R.id.tv_slash_01);
            goods1Unit = (TextView)itemView.findViewById(R.id.tv_unit_01);
            goods1Cart = itemView.findViewById(R.id.img_shop_cart_01);
            goods1Time = (TextView)itemView.findViewById(R.id.tv_time_01);
            layout23 = itemView.findViewById(R.id.layout_02_03);
            goods2Layout = itemView.findViewById(R.id.layout_02);
            goods3Layout = itemView.findViewById(R.id.layout_03);
            goods2Image = (SimpleDraweeView)itemView.findViewById(R.id.sdv_img_02);
            goods2Name = (TextView)itemView.findViewById(R.id.tv_name_02);
            goods2Price = (TextView)itemView.findViewById(R.id.tv_price_02);
            goods2Slash = (TextView)itemView.findViewById(R.id.tv_slash_02);
            goods2Unit = (TextView)itemView.findViewById(R.id.tv_unit_02);
            goods2Cart = itemView.findViewById(R.id.img_shop_cart_02);
            goods2Time = (TextView)itemView.findViewById(R.id.tv_time_02);
            goods3Image = (SimpleDraweeView)itemView.findViewById(R.id.sdv_img_03);
            goods3Name = (TextView)itemView.findViewById(R.id.tv_name_03);
            goods3Price = (TextView)itemView.findViewById(R.id.tv_price_03);
            goods3Slash = (TextView)itemView.findViewById(R.id.tv_slash_03);
            goods3Unit = (TextView)itemView.findViewById(R.id.tv_unit_03);
            goods3Cart = itemView.findViewById(R.id.img_shop_cart_03);
            goods3Time = (TextView)itemView.findViewById(R.id.tv_time_03);
            goods4Layout = itemView.findViewById(R.id.layout_04);
            goods4Image = (SimpleDraweeView)itemView.findViewById(R.id.sdv_img_04);
            goods4Name = (TextView)itemView.findViewById(R.id.tv_name_04);
            goods4Price = (TextView)itemView.findViewById(R.id.tv_price_04);
            goods4Slash = (TextView)itemView.findViewById(R.id.tv_slash_04);
            goods4Unit = (TextView)itemView.findViewById(R.id.tv_unit_04);
            goods4Cart = itemView.findViewById(R.id.img_shop_cart_04);
            goods4Time = (TextView)itemView.findViewById(R.id.tv_time_04);

        }
    }
}
