/*
 * Shows a category floor on the home page. A title block and a large picture sit on one side, and
 * four product slots with prices and units sit in two rows of two. Each bind sets the title texts
 * and colors, points the picture and title block at the picture's link, and clears all four
 * product slots. It then fills slots in list order and sends one track event. All clicks and the
 * event share a remarks map holding the floor name. On screens narrower than 369 dp, the holder
 * shrinks the product images once when it is created.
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
import lib.core.util.DensityUtils;
import com.torsano.lib.core.app.DeviceInfo;
import lib.core.util.StringUtils2;
import lib.res.R;

import java.util.HashMap;
import java.util.Map;

public class RowHomeCategoryFloor extends BaseHomeRow {
    /**
     * Created once in the constructor and used by bindPriceViews on every bind.
     */
    private PriceFormatter priceHelper = null;

    public static RowHomeCategoryFloor create(Context context, HomeModule module, RowActionListener listener) {
        return new RowHomeCategoryFloor(context, module, listener);
    }

    private RowHomeCategoryFloor(Context context, HomeModule module, RowActionListener listener) {
        super(context, module, listener);

        priceHelper = new PriceFormatter(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        inflateContent(R.layout.view_home_category_floor, parent);
        return new CategoryHolder(contentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder == null || !(viewHolder instanceof CategoryHolder)) {
            return;
        }

        final CategoryHolder holder = (CategoryHolder) viewHolder;
        // set text
        if (!StringUtils2.isEmpty(module.textList)) {
            HomeText text = module.textList.get(0);
            // Each color is parsed in its own try block. Color.parseColor throws on a malformed
            // string, so one bad color skips only its own step. The title and subtitle text are
            // set before their colors, so they still show if the color fails.
            try {
                if (!StringUtils2.isEmpty(text.bgColor)) {
                    holder.textLayout.setBackgroundColor(Color.parseColor(text.bgColor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                holder.topLeftName.setText(text.title);
                if (!StringUtils2.isEmpty(text.titleColor)) {
                    holder.topLeftName.setTextColor(Color.parseColor(text.titleColor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                holder.topLeftSubtitle.setText(text.subTitle);
                if (!StringUtils2.isEmpty(text.subTitleColor)) {
                    holder.topLeftSubtitle.setTextColor(Color.parseColor(text.subTitleColor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Without a text entry, only the two titles are cleared. The background and text
            // colors keep whatever a previous bind set.
            holder.topLeftName.setText(null);
            holder.topLeftSubtitle.setText(null);
        }

        // This one map is passed to every click listener below and to the track event at the end,
        // so they all carry the same floor name.
        Map<String, String> remarks = new HashMap<>();
        remarks.put("floor_name", module.moduleName);

        // bottom left image
        if (!StringUtils2.isEmpty(module.picList)) {
            // set bottom left img
            HomePic homePic = module.picList.get(0);
            loadImage(holder.bottomLeftImage, homePic.imgUrl);
            // The picture and the title block both open the first picture's link.
            listener.onMapClicked(holder.bottomLeftImage, homePic.linkUrl, "100066", remarks);
            listener.onMapClicked(holder.textLayout, homePic.linkUrl, "100066", remarks);
        } else {
            // When there is no picture, the image and both click listeners are removed, so a
            // reused holder does not keep the previous floor's link.
            holder.bottomLeftImage.setImageURI("");
            holder.bottomLeftImage.setOnClickListener(null);
            holder.textLayout.setOnClickListener(null);
        }


        // clear goods image and price
        clearImage(holder.topGoods1Image);
        // Passing a null price and unit clears the price text and hides the slash and unit views.
        // This resets every slot before the loop fills as many as there are goods.
        bindPriceViews(holder.topGoods1Price, null, holder.topGoods1UnitSlash, holder.topGoods1Unit, null);
        clearImage(holder.topGoods2Image);
        bindPriceViews(holder.topGoods2Price, null, holder.topGoods2UnitSlash, holder.topGoods2Unit, null);
        clearImage(holder.bottomGoods1Image);
        bindPriceViews(holder.bottomGoods1Price, null, holder.bottomGoods1UnitSlash, holder.bottomGoods1Unit, null);
        clearImage(holder.bottomGoods2Image);
        bindPriceViews(holder.bottomGoods2Price, null, holder.bottomGoods2UnitSlash, holder.bottomGoods2Unit, null);

        // bind goods image, price and listener
        int goodsSize = module.goodsList.size();
        // Goods map in list order to top-left, top-right, bottom-left and bottom-right. Entries
        // past the fourth are ignored, and slots beyond the list size stay cleared.
        for (int i=0; i<goodsSize; i++) {
            HomeGoods goods = module.goodsList.get(i);
            switch (i) {
                case 0:
                    loadImage(holder.topGoods1Image, goods.imgUrl);
                    bindPriceViews(holder.topGoods1Price, goods.price, holder.topGoods1UnitSlash, holder.topGoods1Unit, goods.unit);
                    // Besides the link, each product click passes the module's same-type index,
                    // the goods ID and the shared remarks.
                    listener.onLinkClickedWithParams(holder.topGoods1Layout, goods.linkUrl, "100067", module.sameTypeIndex, goods.goodsID, remarks);
                    break;
                case 1:
                    loadImage(holder.topGoods2Image, goods.imgUrl);
                    bindPriceViews(holder.topGoods2Price, goods.price, holder.topGoods2UnitSlash, holder.topGoods2Unit, goods.unit);
                    listener.onLinkClickedWithParams(holder.topGoods2Layout, goods.linkUrl, "100067", module.sameTypeIndex, goods.goodsID, remarks);
                    break;
                case 2:
                    loadImage(holder.bottomGoods1Image, goods.imgUrl);
                    bindPriceViews(holder.bottomGoods1Price, goods.price, holder.bottomGoods1UnitSlash, holder.bottomGoods1Unit, goods.unit);
                    listener.onLinkClickedWithParams(holder.bottomGoods1Layout, goods.linkUrl, "100067", module.sameTypeIndex, goods.goodsID, remarks);
                    break;
                case 3:
                    loadImage(holder.bottomGoods2Image, goods.imgUrl);
                    bindPriceViews(holder.bottomGoods2Price, goods.price, holder.bottomGoods2UnitSlash, holder.bottomGoods2Unit, goods.unit);
                    listener.onLinkClickedWithParams(holder.bottomGoods2Layout, goods.linkUrl, "100067", module.sameTypeIndex, goods.goodsID, remarks);
                    break;
            }
        }

        // One event is built and sent on every call to onBindViewHolder, so it is sent again each
        // time this row is rebound.
        Track track = new Track();
        track.setTrack_type("6").setPage_id("3").setPage_col("100064");
        track.setRemarks(remarks);
        TrackReporter.send(track);
    }

    @Override
    public int getViewType() {
        return Type.HOME_CATEGORY_FLOOR.getValue();
    }

    /**
     * An empty price clears the text. Otherwise the yen sign is prefixed and the listed helper
     * call builds the spannable in the main color; if that call throws, the previous text stays.
     * An empty unit hides both the slash and the unit view; otherwise both are shown and the unit
     * text is set.
     */
    private void bindPriceViews(TextView priceTextView, String price, TextView unitSlash, TextView unitTextView, String unit) {
        if (!StringUtils2.isEmpty(price)) {
            try {
                priceTextView.setText(priceHelper.buildPriceSpannable(priceHelper.getYenSign() + price, mContext.getResources().getColor(R.color.color_main), 4, 0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            priceTextView.setText(null);
        }
        if (StringUtils2.isEmpty(unit)) {
            unitSlash.setVisibility(View.GONE);
            unitTextView.setVisibility(View.GONE);
        } else {
            unitSlash.setVisibility(View.VISIBLE);
            unitTextView.setVisibility(View.VISIBLE);
            unitTextView.setText(unit);
        }
    }

    /**
     * Non-static so the constructor can reach mContext and adjustGoodsSize on the enclosing row.
     */
    private class CategoryHolder extends RecyclerView.ViewHolder {
        View textLayout;
        TextView topLeftName;
        TextView topLeftSubtitle;
        SimpleDraweeView bottomLeftImage;
        LinearLayout topGoods1Layout;
        SimpleDraweeView topGoods1Image;
        TextView topGoods1Price, topGoods1UnitSlash, topGoods1Unit;
        LinearLayout topGoods2Layout;
        SimpleDraweeView topGoods2Image;
        TextView topGoods2Price, topGoods2UnitSlash, topGoods2Unit;
        LinearLayout bottomGoods1Layout;
        SimpleDraweeView bottomGoods1Image;
        TextView bottomGoods1Price, bottomGoods1UnitSlash, bottomGoods1Unit;
        LinearLayout bottomGoods2Layout;
        SimpleDraweeView bottomGoods2Image;
        TextView bottomGoods2Price, bottomGoods2UnitSlash, bottomGoods2Unit;

        public CategoryHolder(View view) {
            super(view);

            textLayout = view.findViewById(R.id.text_layout);

            topLeftName = (TextView) view.findViewById(R.id.tv_top_left_name);
            topLeftSubtitle = (TextView) view.findViewById(R.id.tv_top_left_subtitle);
            bottomLeftImage = (SimpleDraweeView) view.findViewById(R.id.sdv_bottom_left_img);

            LinearLayout topMerchandises = (LinearLayout) view.findViewById(R.id.layout_top_mer);
            LinearLayout bottomMerchandises = (LinearLayout) view.findViewById(R.id.layout_bottom_mer);

            // Lookups depend on the layout's structure. Each product slot must be child 0 or 1 of
            // its row layout, and its image must be child 0 of the slot; reordering the XML would
            // break these casts.
            topGoods1Layout = (LinearLayout)topMerchandises.getChildAt(0);
            topGoods1Image = (SimpleDraweeView)topGoods1Layout.getChildAt(0);
            // The four slots share the same view IDs, so each lookup is scoped to its own slot
            // layout rather than to the whole row.
            topGoods1Price = (TextView) topGoods1Layout.findViewById(R.id.tv_price);
            topGoods1UnitSlash = (TextView) topGoods1Layout.findViewById(R.id.tv_unit_slash);
            topGoods1Unit = (TextView) topGoods1Layout.findViewById(R.id.tv_unit);

            topGoods2Layout = (LinearLayout)topMerchandises.getChildAt(1);
            topGoods2Image = (SimpleDraweeView)topGoods2Layout.getChildAt(0);
            topGoods2Price = (TextView) topGoods2Layout.findViewById(R.id.tv_price);
            topGoods2UnitSlash = (TextView) topGoods2Layout.findViewById(R.id.tv_unit_slash);
            topGoods2Unit = (TextView) topGoods2Layout.findViewById(R.id.tv_unit);

            bottomGoods1Layout = (LinearLayout)bottomMerchandises.getChildAt(0);
            bottomGoods1Image = (SimpleDraweeView)bottomGoods1Layout.getChildAt(0);
            bottomGoods1Price = (TextView) bottomGoods1Layout.findViewById(R.id.tv_price);
            bottomGoods1UnitSlash = (TextView) bottomGoods1Layout.findViewById(R.id.tv_unit_slash);
            bottomGoods1Unit = (TextView) bottomGoods1Layout.findViewById(R.id.tv_unit);

            bottomGoods2Layout = (LinearLayout)bottomMerchandises.getChildAt(1);
            bottomGoods2Image = (SimpleDraweeView)bottomGoods2Layout.getChildAt(0);
            bottomGoods2Price = (TextView) bottomGoods2Layout.findViewById(R.id.tv_price);
            bottomGoods2UnitSlash = (TextView) bottomGoods2Layout.findViewById(R.id.tv_unit_slash);
            bottomGoods2Unit = (TextView) bottomGoods2Layout.findViewById(R.id.tv_unit);

            // 适配不同屏幕宽度
            if (DensityUtils.getInstance().dip2px(mContext, 369.0F) > DeviceInfo.getInstance().getScreenWidth()) {
                adjustGoodsSize(topGoods1Layout, topGoods1Image);
                adjustGoodsSize(topGoods2Layout, topGoods2Image);
                adjustGoodsSize(bottomGoods1Layout, bottomGoods1Image);
                adjustGoodsSize(bottomGoods2Layout, bottomGoods2Image);
            }
        }
    }

    /**
     * Makes each product image square, with a side of (screen width - 181 dp) / 2. At a density of
     * 2 on a 720 px screen, that is (720 - 362) / 2 = 179 px. It also sets the slot's left margin
     * to 2 dp. It edits the existing layout params in place and runs from the holder constructor,
     * right after inflation.
     */
    private void adjustGoodsSize(LinearLayout layout, SimpleDraweeView image) {
        float goodsSize = (DeviceInfo.getInstance().getScreenWidth() - DensityUtils.getInstance().dip2px(mContext, 181.0F)) / 2f;
        image.getLayoutParams().width = (int)goodsSize;
        image.getLayoutParams().height = (int)goodsSize;

        ((LinearLayout.LayoutParams)layout.getLayoutParams()).leftMargin = DensityUtils.getInstance().dip2px(mContext, 2.0F);
    }
}
