/*
 * Renders an ordered product using the same row layout as the multi-item row. It differs in that
 * the title is set through setTitle when there is no tag, and the specification line is shown
 * whenever the item has one. bindView inflates the layout once, caches a MerchInfoPlainHolder in
 * the tag, and passes the MerchRowData from getModel to bindItem. bindItem fills the quantity,
 * image, title, spec, price and click handling, then calls bindReturnMark. bindReturnMark reads
 * the spec visibility that was just set to decide how the return mark is aligned. Images go
 * through the BitmapUtils given to the constructor.
 */
package com.calmebex.market.order.adapter.orderdetail.item2;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.torsano.lib.core.app.ResourceUtils;
import com.calmebex.market.R;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.common.ImageUrlHelper;
import com.calmebex.market.common.bean.newbean.MTag;
import com.calmebex.market.common.bean.newbean.MerchandiseDetail;
import com.calmebex.market.common.bean.newbean.MerchandiseMain;
import com.calmebex.market.common.bean.newbean.MerchandiseMainOfReturnGoodsMark;
import com.calmebex.market.order.adapter.orderdetail.item.MerchRowData;
import com.calmebex.market.order.callback2.OrderActionHandler;
import com.calmebex.market.utils.AppCleaner;
import com.calmebex.market.utils.Utils;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class SuggestRow extends OrderDetailBaseAdapter {
    /**
     * Image loader supplied by the caller; its placeholders are reset on each bind.
     */
    private BitmapUtils bitmapUtils;

    private SpannableString titleSpan;

    public SuggestRow(Context context, MerchRowData item,
            BitmapUtils bitmapUtils) {
        super(context, item);
        this.bitmapUtils = bitmapUtils;
    }

    @Override
    public View bindView(View convertView, int position, Context context) {
        MerchInfoPlainHolder holder = null;

        // A null convertView triggers one inflation and view lookup; a recycled view supplies its
        // cached holder instead, and all fields are rewritten below.
        if (convertView == null) {
            holder = new MerchInfoPlainHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.rtfn_item_order_detail_merch_info, null);
            holder.topLine = convertView.findViewById(R.id.merch_top_line);
            holder.wrapper = (LinearLayout) convertView
                    .findViewById(R.id.ll_wrapper_frm);
            holder.image = (ImageView) convertView
                    .findViewById(R.id.merchImage);
            holder.titleText = (TextView) convertView
                    .findViewById(R.id.merchTitle);
            holder.priceText = (TextView) convertView
                    .findViewById(R.id.merchPrice);
            holder.buyNumText = (TextView) convertView.findViewById(R.id.buyNum);
            holder.specText = (TextView) convertView
                    .findViewById(R.id.merch_specification);

            holder.returnMarkLayout = (LinearLayout) convertView
                    .findViewById(R.id.ll_flag_return_mark);
            holder.returnMarkIcon = (ImageView) convertView
                    .findViewById(R.id.iv_return_mark);
            holder.returnMarkText = (TextView) convertView
                    .findViewById(R.id.tv_return_mark);

            convertView.setTag(holder);
        } else {
            holder = (MerchInfoPlainHolder) convertView
                    .getTag();
        }

        // A null model skips binding, so a recycled view keeps its earlier content.
        final MerchRowData rowData = (MerchRowData) getModel();
        if (rowData != null) {
            bindItem(holder, rowData);
        }

        return convertView;
    }

    public void bindItem(MerchInfoPlainHolder holder,
            final MerchRowData rowData) {
        final MerchandiseMain main = rowData.getMain();

        final MerchandiseDetail detail = rowData.getMerchandiseDetail();
        // Binding needs both parts: detail for every shown field and main for the picture base
        // URL. If either is missing, the row stays as it was.
        if (detail == null || main == null) {
            return;
        }
        holder.buyNumText.setText(FNApplication.getContext()
                .getString(R.string.rtfn_my_order_detail_merch_count,
                        detail.getQty()));
        // Relative paths are joined to main's picture base; for example, base "B/" and "p.jpg"
        // give "B/p.jpg". Values that pass isHttpUrl are used unchanged.
        String picUrl = detail.getIt_pic();
        if (!ImageUrlHelper.isHttpUrl(picUrl)) {
            picUrl = main.getPicUrlBase() +
                    detail.getIt_pic();
        }

        // Both placeholders are the small default image and are set right before this display
        // call.
        bitmapUtils.configDefaultLoadingImage(R.drawable.rtfn_default_image_small);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.rtfn_default_image_small);

        // The joined URL goes through formatText with the row's mall flag before loading.
        bitmapUtils.display(holder.image, formatText(picUrl, rowData.isMall()));
        if (StringUtils.isEmpty(detail.getTags_name())) {
            setTitle(holder.titleText, detail);
        } else {
            // A tag name produces one MTag with fixed colors and form 3, which AppCleaner draws
            // ahead of the item name.
            List<MTag> tags = new ArrayList<MTag>();
            MTag tag = new MTag();
            tag.setBgColor("#FFFFFF");
            tag.setColor("#e60012");
            tag.setBordercolor("#e60012");
            tag.setForm(3);
            tag.setName(detail.getTags_name());
            tags.add(tag);

            AppCleaner.applyTagsBeforeText(context,
                    holder.titleText,
                    tags,
                    detail.getItname(),
                    true);
        }
        // The spec line is reset first because the view may be recycled. Its final visibility also
        // decides the return-mark alignment in bindReturnMark.
        holder.specText.setText("");
        holder.specText.setVisibility(View.GONE);
        if (!StringUtils.isEmpty(detail.getSpecificate())) {
            holder.specText.setText(detail.getSpecificate());
            holder.specText.setVisibility(View.VISIBLE);
        }

        Utils.setPriceTextFull(
                holder.priceText,
                detail.getSm_price(),
                4,
                context.getResources().getColor(R.color.rtfn_color_black),
                false);

        // Points are appended after the price has been written, giving a second line.
        if (!StringUtils.isEmpty(detail.getScoreMallPoints())) {
            holder.priceText
                    .append("\n" + detail.getScoreMallPoints());
        }

        // A fresh listener is set on each bind. It reads the action handler when clicked and
        // passes sm_seq to onShowToast only if a handler is present.
        holder.wrapper.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OrderActionHandler listener = rowData.getActionListener();
                if (listener != null) {
                    listener.onShowToast(detail.getSm_seq());
                }
            }
        });

        // Only positions above 1 show the divider; lower positions hide it.
        if (rowData.getPosition() > 1) {
            holder.topLine.setVisibility(View.VISIBLE);
        } else {
            holder.topLine.setVisibility(View.GONE);
        }

        // 退货
        bindReturnMark(holder, detail, main.getPicUrlBase());
    }

    /**
     * Shows or hides the return-goods mark. baseUrl prefixes relative icon paths.
     */
    private void bindReturnMark(MerchInfoPlainHolder holder,
            MerchandiseDetail detail, String baseUrl) {
        if (detail == null) {
            return;
        }

        MerchandiseMainOfReturnGoodsMark returnGoodsMark = detail
                .getReturnGoodsMark();
        // The params are mutated in place on a possibly recycled view, so both branches set the
        // rule: anchor to the image bottom when the spec line is gone, or clear the anchor with 0
        // when it is visible.
        RelativeLayout.LayoutParams rlp6 = (RelativeLayout.LayoutParams) holder.returnMarkLayout.getLayoutParams();
        if (holder.specText.getVisibility() == View.GONE) {
            rlp6.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.merchImage);
        } else {
            rlp6.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
        }

        if (returnGoodsMark != null) {
            holder.returnMarkLayout.setVisibility(View.VISIBLE);

            // An isReturnGoods of 1 uses black text; any other value uses light grey.
            if (returnGoodsMark.getIsReturnGoods() == 1) {
                holder.returnMarkText.setTextColor(ResourceUtils.getInstance().getResources2(getContext())
                        .getColor(R.color.rtfn_color_black));
            } else {
                holder.returnMarkText.setTextColor(ResourceUtils.getInstance().getResources2(getContext())
                        .getColor(R.color.rtfn_color_light_grey));
            }
            holder.returnMarkText.setText(returnGoodsMark.getIsReturnGoodsMsg());

            // The icon is reset to a plain background color before the async load, so a reused row
            // does not show the previous item's mark.
            holder.returnMarkIcon
                    .setImageResource(R.color.rtfn_backgroundColor);

            // The icon URL is built like the product image URL, but without formatText.
            String mark_icon = returnGoodsMark.getIsReturnGoodsIcon();
            if (!ImageUrlHelper.isHttpUrl(mark_icon)) {
                mark_icon = baseUrl + mark_icon;
            }
            bitmapUtils.display(holder.returnMarkIcon, mark_icon);
        } else {
            // With no return mark, the container is hidden.
            holder.returnMarkLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the view and then appends the item name, so no text from an earlier bind remains.
     */
    private void setTitle(TextView txtItemName, final MerchandiseDetail detail) {
        txtItemName.setText("");

        // 设置商品名字
        txtItemName.append(detail.getItname());
    }

    /**
     * View cache stored in the row's tag, so lookups happen only on inflation.
     */
    protected class MerchInfoPlainHolder {
        LinearLayout wrapper;
        ImageView image;
        TextView titleText;
        TextView priceText;
        TextView buyNumText;
        TextView specText;
        LinearLayout returnMarkLayout;
        ImageView returnMarkIcon;
        TextView returnMarkText;
        View topLine;
    }
}
