/*
 * Renders one main item or gift in the confirmation list. getView inflates the layout only for a
 * new view and caches its child views in a CommodityHolder kept as the view's tag. bindHolder then
 * sets visibility on each call, because a recycled view may still show another item. Gifts hide
 * the price and the normal count and show a gift count instead. Main items split the display price
 * into amount and unit around a divider string. When tags exist, the tag view is measured and the
 * name is padded with spaces so it starts after the tags.
 */
package com.rt.market.fresh.order.adapter.submitorder.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rt.market.fresh.common.view.price.TagSpanHelper;
import com.rt.market.fresh.order.bean.CommodityInfo;
import lib.core.util.StringUtils2;
import lib.res.R;

/**
 * 商品信息(主商品/赠品)
 */
public class CommodityRow extends BaseSubmitOrderRow {

    /**
     * mType picks the main or gift layout. isGift only toggles the dotted line, and the adapter
     * sets it true just for the first gift.
     */
    private CommodityInfo commodity;
    private String mType;
    private boolean isGift = false;

    public static final String MAIN_TYPE = "main";
    public static final String GIFT_TYPE = "gift";

    /**
     * The adapter passes MAIN_TYPE or GIFT_TYPE as type. flag is true only for the first gift.
     */
    public CommodityRow(Context context, CommodityInfo commodityInfo, String type, boolean flag) {
        super(context);
        this.commodity = commodityInfo;
        this.mType = type;
        this.isGift = flag;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup container) {
        CommodityHolder holder;
        // A null convertView means no view is available to recycle. The view is inflated without
        // attaching, because the list attaches it itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                                        .inflate(R.layout.view_submit_commodity_row, container,
                                                false);

            holder = new CommodityHolder();

            holder.picView = (SimpleDraweeView) convertView.findViewById(R.id.sdv_pic);
            holder.tagView = (TextView) convertView.findViewById(R.id.tv_commodity_tag);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_commodity_name);
            holder.specView = (TextView) convertView.findViewById(R.id.tv_commodity_spc);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_commodity_price);
            // 价格单位
            holder.divideView = (TextView) convertView.findViewById(R.id.tv_divide);
            holder.unitView = (TextView) convertView.findViewById(R.id.tv_unit);
            // 加工服务
            holder.serviceView = (TextView) convertView.findViewById(R.id.tv_commodity_service);
            holder.numView = (TextView) convertView.findViewById(R.id.tv_commodity_num);
            holder.giftNumView = (TextView) convertView.findViewById(R.id.tv_gift_num);
            // 赠品虚线
            holder.dottedLine = convertView.findViewById(R.id.v_dotted_line);

            convertView.setTag(holder);
        } else {
            holder = (CommodityHolder) convertView.getTag();
        }

        bindHolder(holder);

        return convertView;
    }

    private void bindHolder(CommodityHolder holder) {
        // Both branches set visibility, so a recycled view never keeps the previous item's line.
        if (isGift) {
            holder.dottedLine.setVisibility(View.VISIBLE);
        } else {
            holder.dottedLine.setVisibility(View.INVISIBLE);
        }
        // With a null commodity only the dotted line is updated.
        if (commodity != null) {
            // 图片
            holder.picView.setImageURI(commodity.sm_pic);
            // 购买数量
            holder.numView.setText(commodity.qty);
            // 商品标签
            if (!StringUtils2.isEmpty(commodity.tag_list)) {
                holder.tagView.setVisibility(View.VISIBLE);
                // The tags must be written into the tag view before buildIndent measures it, or
                // the measured width would not match the tags shown.
                TagSpanHelper.prependTags(mContext, holder.tagView, commodity.tag_list, "");
                String str = buildIndent(holder.tagView, holder.nameView) + commodity.sm_name;
                holder.nameView.setText(str);
            } else {
                holder.tagView.setVisibility(View.GONE);
                // 商品名称
                holder.nameView.setText(commodity.sm_name);
            }
            // 商品规格
            if (!StringUtils2.isEmpty(commodity.specificate)) {
                holder.specView.setVisibility(View.VISIBLE);
                holder.specView.setText(commodity.specificate);
            } else {
                holder.specView.setVisibility(View.GONE);
            }

            // Any type other than GIFT_TYPE, including null, takes the main-item branch.
            if (GIFT_TYPE.equals(mType)) {
                holder.priceView.setVisibility(View.GONE);
                holder.divideView.setVisibility(View.GONE);
                holder.unitView.setVisibility(View.GONE);
                holder.numView.setVisibility(View.GONE);
                holder.giftNumView.setText(commodity.qty);
                holder.giftNumView.setVisibility(View.VISIBLE);
            } else {
                holder.priceView.setVisibility(View.VISIBLE);
                holder.divideView.setVisibility(View.VISIBLE);
                holder.unitView.setVisibility(View.VISIBLE);
                // bindPrice may hide the divider and unit again right after they were made
                // visible, when the price has no divider.
                bindPrice(holder, commodity.view_price);
                holder.numView.setVisibility(View.VISIBLE);
                holder.giftNumView.setVisibility(View.GONE);
            }

            // 商品加工服务
            if (!StringUtils2.isEmpty(commodity.processing_services)) {
                holder.serviceView.setVisibility(View.VISIBLE);
                holder.serviceView.setText(commodity.processing_services);
            } else {
                holder.serviceView.setVisibility(View.GONE);
            }
        }
    }

    private void bindPrice(CommodityHolder holder, String price) {
        // An empty price leaves the price, divider and unit views as they were.
        if (!StringUtils2.isEmpty(price)) {
            String divide = mContext.getString(R.string.submit_divide);
            // With a divider of "/", the price "12.80/500g" shows "12.80" and the unit "500g". The
            // +1 below skips exactly one character, so it assumes a one-character divider.
            if (price.contains(divide) && price.indexOf(divide) < price.length()) {
                String priceStr = price.substring(0, price.indexOf(divide));
                String unitStr = price.substring(price.indexOf(divide) + 1);
                holder.priceView.setText(priceStr);
                holder.divideView.setText(divide);
                holder.unitView.setText(unitStr);
                holder.divideView.setVisibility(View.VISIBLE);
                holder.unitView.setVisibility(View.VISIBLE);
            } else {
                holder.priceView.setText(price);
                holder.divideView.setVisibility(View.GONE);
                holder.unitView.setVisibility(View.GONE);
            }
        }
    }

    // 用空格占出标签宽度，使名称排在标签之后
    private String buildIndent(TextView tagView, TextView nameView) {
        // UNSPECIFIED specs give the tag view's natural width even before layout, when getWidth
        // would still be 0.
        tagView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = tagView.getMeasuredWidth();
        float widthSpace = nameView.getPaint().measureText(" ");
        // Rounded up so the indent is never narrower than the tag. For example, a 60px tag with 8px
        // spaces gives ceil(7.5) = 8 spaces.
        int num = (int) Math.ceil(width / widthSpace);

        String indent = "";
        // Builds the indent from num single spaces, which are measured with the name view's paint
        // so the widths line up.
        for (int i = 0; i < num; i++) {
            indent = indent + " ";
        }
        return indent;
    }

    @Override
    public int getViewType() {
        // Main items and gifts share one view type, so a recycled view can move between them. This
        // is why bindHolder resets every visibility.
        return BaseSubmitOrderRow.Type.COMMODITY.getValue();
    }

    /**
     * Caches the findViewById lookups for one inflated row.
     */
    private class CommodityHolder {
        private SimpleDraweeView picView;
        private TextView nameView;
        private TextView numView;
        private TextView priceView;
        private TextView specView;
        private TextView tagView;
        private View dottedLine;
        private TextView serviceView;
        private TextView giftNumView;
        private TextView divideView;
        private TextView unitView;
    }

}
