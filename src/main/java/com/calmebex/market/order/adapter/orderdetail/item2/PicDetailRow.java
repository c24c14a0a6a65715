/*
 * Renders one ordered product in a more detailed layout: thumbnail, tagged title, quantity,
 * specification, price with optional points, and a return-goods mark. Unlike the other rows, it
 * does all binding inside bindView after inflating the layout or reusing the cached
 * MerchMoreHolder. The row data's subtitle serves as the prefix for relative paths of both the
 * product image and the return-mark icon. The return-mark container is reached as the icon's
 * parent, and its alignment depends on whether the specification line is shown, so the spec text
 * is set first.
 */
package com.calmebex.market.order.adapter.orderdetail.item2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.torsano.lib.core.app.ResourceUtils;
import com.calmebex.market.R;
import com.calmebex.market.common.ImageUrlHelper;
import com.calmebex.market.common.bean.newbean.MTag;
import com.calmebex.market.common.bean.newbean.MerchandiseDetail;
import com.calmebex.market.common.bean.newbean.MerchandiseMainOfReturnGoodsMark;
import com.calmebex.market.order.adapter.orderdetail.item.PicDetailRowData;
import com.calmebex.market.order.callback2.OrderActionHandler;
import com.calmebex.market.utils.AppCleaner;
import com.calmebex.market.utils.Utils;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class PicDetailRow extends OrderDetailBaseAdapter {
    /**
     * Image loader supplied by the caller; its placeholders are set again before each product
     * image display.
     */
    private BitmapUtils bitmapUtils;

    public PicDetailRow(Context context, PicDetailRowData item,
            BitmapUtils bitmapUtils) {
        super(context, item);
        this.bitmapUtils = bitmapUtils;
    }

    @Override
    public View bindView(View convertView, int position, Context context) {
        MerchMoreHolder holder = null;
        // The layout is inflated and its views are looked up only when there is no view to
        // recycle; otherwise the holder from the tag is reused.
        if (convertView == null) {
            holder = new MerchMoreHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.rtfn_item_order_detail_merch_more, null);
            holder.wrapper = (RelativeLayout) convertView
                    .findViewById(R.id.rl_wrapper_frm);
            holder.image = (ImageView) convertView.findViewById(R.id.merchImage);
            holder.titleText = (TextView) convertView
                    .findViewById(R.id.merchName);
            holder.countText = (TextView) convertView
                    .findViewById(R.id.merchCount);
            holder.specText = (TextView) convertView
                    .findViewById(R.id.merch_specification);
            holder.priceText = (TextView) convertView
                    .findViewById(R.id.merchPrice);
            holder.returnMarkIcon = (ImageView) convertView
                    .findViewById(R.id.iv_return_mark);
            holder.returnMarkText = (TextView) convertView
                    .findViewById(R.id.tv_return_mark);

            convertView.setTag(holder);
        } else {
            holder = (MerchMoreHolder) convertView.getTag();
        }
        // Nothing is bound when the model or its detail is null, so a recycled view then keeps its
        // previous content.
        final PicDetailRowData item = (PicDetailRowData) getModel();
        if (item != null) {
            final MerchandiseDetail detail = item.getMerchandiseDetail();
            if (detail != null) {
                // The quantity is formatted through the merch count string resource, using the
                // context passed to bindView.
                holder.countText.setText(context.getString(
                        R.string.rtfn_my_order_detail_merch_count,
                        detail.getQty()));
                String picUrl = detail.getIt_pic();
                // Relative paths are joined to getSubtitle(); for example, subtitle "S/" with
                // "x.jpg" gives "S/x.jpg". URLs that pass isHttpUrl are kept as they are.
                if (!ImageUrlHelper.isHttpUrl(picUrl)) {
                    picUrl = item.getSubtitle() + detail.getIt_pic();
                }
                // Loading and failure placeholders are both the small default image and take
                // effect for the display call below.
                bitmapUtils.configDefaultLoadingImage(R.drawable.rtfn_default_image_small);
                bitmapUtils.configDefaultLoadFailedImage(R.drawable.rtfn_default_image_small);

                bitmapUtils.display(holder.image, formatText(picUrl, item.isMall()));
                if (StringUtils.isEmpty(detail.getTags_name())) {
                    holder.titleText.setText(detail.getItname());
                } else {
                    // A non-empty tag name becomes a single MTag with fixed colors and form 3,
                    // which AppCleaner draws before the item name.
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
                // The spec line is cleared and hidden first because the view may be recycled; it
                // is shown only when a specification is present.
                holder.specText.setText("");
                holder.specText.setVisibility(View.GONE);
                if (!StringUtils.isEmpty(detail.getSpecificate())) {
                    holder.specText.setText(detail.getSpecificate());
                    holder.specText.setVisibility(View.VISIBLE);
                }

                // The listener is replaced on every bind. It fetches the action handler when
                // clicked and sends the item's sm_seq to onShowToast if a handler exists.
                holder.wrapper.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        OrderActionHandler listener = item.getActionListener();
                        if (listener != null) {
                            listener.onShowToast(detail.getSm_seq());
                        }
                    }
                });

                Utils.setPriceTextFull(
                        holder.priceText,
                        detail.getSm_price(),
                        4,
                        context.getResources().getColor(
                                R.color.rtfn_color_black),
                        false);
                // Points are appended after the formatted price, on their own line.
                if (!StringUtils.isEmpty(detail.getScoreMallPoints())) {
                    holder.priceText.append("\n"
                            + detail.getScoreMallPoints());
                }

                MerchandiseMainOfReturnGoodsMark returnGoodsMark = detail.getReturnGoodsMark();

                // The container holding the mark icon and text is the icon's parent. Its params
                // are changed in place, so both cases set ALIGN_BOTTOM: anchored to the image when
                // the spec line is gone, and cleared with 0 when it is visible.
                RelativeLayout.LayoutParams rlp6 = (RelativeLayout.LayoutParams) ((View) holder.returnMarkIcon
                        .getParent()).getLayoutParams();
                if (holder.specText.getVisibility() == View.GONE) {
                    rlp6.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.merchImage);
                } else {
                    rlp6.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
                }
                // A null mark hides the container. Otherwise the icon path is joined to the
                // subtitle like the product image, without formatText.
                if (returnGoodsMark != null) {
                    String mark_icon = returnGoodsMark
                            .getIsReturnGoodsIcon();
                    if (!ImageUrlHelper.isHttpUrl(mark_icon)) {
                        mark_icon = item.getSubtitle() + mark_icon;
                    }
                    bitmapUtils.display(holder.returnMarkIcon, mark_icon);

                    // An isReturnGoods of 1 gives black message text; every other value gives
                    // light grey.
                    if (returnGoodsMark.getIsReturnGoods() == 1) {
                        holder.returnMarkText
                                .setTextColor(ResourceUtils.getInstance().getResources2(getContext())
                                        .getColor(R.color.rtfn_color_black));
                    } else {
                        holder.returnMarkText
                                .setTextColor(ResourceUtils.getInstance().getResources2(getContext())
                                        .getColor(R.color.rtfn_color_light_grey));
                    }
                    holder.returnMarkText.setText(returnGoodsMark
                            .getIsReturnGoodsMsg());

                    ((View) holder.returnMarkIcon.getParent())
                            .setVisibility(View.VISIBLE);

                } else {
                    ((View) holder.returnMarkIcon.getParent())
                            .setVisibility(View.GONE);

                }
            }
        }
        return convertView;
    }

    /**
     * View cache stored as the row's tag.
     */
    protected class MerchMoreHolder {
        RelativeLayout wrapper;
        ImageView image;
        TextView titleText;
        TextView countText;
        TextView specText;
        TextView priceText;
        ImageView returnMarkIcon;
        TextView returnMarkText;
    }
}
