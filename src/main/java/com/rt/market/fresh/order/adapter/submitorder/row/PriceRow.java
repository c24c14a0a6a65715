/*
 * Renders the price summary row of the order submission list from a goods amount set through
 * setGoodsAmount: promotional discount, goods total and freight text. getView inflates or reuses
 * the row through a cached holder, and bindPrice fills it on every call. When a freight rule is
 * present, a tap on the freight icon sends a tracking event and then opens a dialog showing the
 * rule text.
 */
package com.rt.market.fresh.order.adapter.submitorder.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rt.market.fresh.common.view.price.PriceFormatter;
import com.rt.market.fresh.order.bean.SubmitGoodsInfo;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import lib.core.util.StringUtils2;
import lib.res.R;

/**
 * 描述 价格行
 *
 */

public class PriceRow extends BaseSubmitOrderRow {
    private SubmitGoodsInfo.GoodsAmount goodsAmount;

    public PriceRow(Context context) {
        super(context);
    }

    public void setGoodsAmount(SubmitGoodsInfo.GoodsAmount goodsAmount) {
        this.goodsAmount = goodsAmount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PriceHolder holder;
        // Holder pattern: child views are looked up once per inflated view and kept in its tag for
        // reuse.
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_submit_price_row, parent, false);
            holder = new PriceHolder();
            holder.discountContainer = convertView.findViewById(R.id.ll_promotional_discount);
            holder.discountText = convertView.findViewById(R.id.tv_promotional_discount);
            holder.totalText = convertView.findViewById(R.id.tv_commodity_total);
            holder.freightText = convertView.findViewById(R.id.tv_freight);
            holder.freightIcon = convertView.findViewById(R.id.img_freight_desc);
            convertView.setTag(holder);
        } else {
            holder = (PriceHolder) convertView.getTag();
        }

        bindPrice(holder);

        return convertView;
    }

    @Override
    public int getViewType() {
        return Type.TOTAL.getValue();
    }

    private void bindPrice(PriceHolder holder) {
        // With no amount nothing is bound, so a recycled view keeps its previous values.
        if (goodsAmount == null) {
            return;
        }
        // 促销优惠
        if (!StringUtils2.isEmpty(goodsAmount.camp_preferential_price)) {
            // When there is no discount text, the whole discount container is hidden rather than
            // just emptied.
            holder.discountContainer.setVisibility(View.VISIBLE);
            holder.discountText.setText(goodsAmount.camp_preferential_price);
        } else {
            holder.discountContainer.setVisibility(View.GONE);
        }

        // 商品总价
        if (!StringUtils2.isEmpty(goodsAmount.total_prices)) {
            // The total is built as the yen sign, a space and the raw total string, so "12.50"
            // becomes the sign followed by " 12.50". PriceFormatter then styles it with the color
            // and the two numeric arguments passed here.
            PriceFormatter formatter = new PriceFormatter(mContext);
            holder.totalText.setText(formatter.buildPriceSpannable(formatter.getYenSign() + " " + goodsAmount.total_prices, 0xFFC7063B, 3, 2));
        }

        // 运费描述
        if (!StringUtils2.isEmpty(goodsAmount.freight_desc)) {
            // An empty freight description leaves this text view untouched.
            holder.freightText.setText(goodsAmount.freight_desc);
        }

        // 是否有运费规则
        if (!StringUtils2.isEmpty(goodsAmount.freight_rule)) {
            holder.freightIcon.setVisibility(View.VISIBLE);
            // The listener reads the goodsAmount field when tapped, so it shows the rule from the
            // latest setGoodsAmount, not the one in place at bind time.
            holder.freightIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //埋点
                    Track track = new Track();
                    track.setPage_id("16").setPage_col("106025").setTrack_type("2");
                    TrackReporter.send(track);

                    // The tracking event above is sent once per tap, before the dialog opens.
                    new MaterialDialog.Builder(mContext)
                            .title(R.string.submit_freight_desc)
                            .content(goodsAmount.freight_rule)
                            .positiveText(R.string.i_known)
                            .show();
                }
            });
        } else {
            // Hiding the icon also keeps it from being tapped on rows that have no rule.
            holder.freightIcon.setVisibility(View.GONE);
        }
    }

    private class PriceHolder {
        private LinearLayout discountContainer;
        private TextView totalText;
        private TextView discountText;
        private TextView freightText;  //运费
        private ImageView freightIcon;
    }
}
