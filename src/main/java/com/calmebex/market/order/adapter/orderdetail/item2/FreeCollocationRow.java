/*
 * Binds one purchased item row in the order detail list from a MerchRowData. bindView inflates or
 * recycles the row and its view holder. bindMerch then fills the image, price with an optional
 * points line, tagged title, specification, click action and top divider from the row's
 * MerchandiseDetail, using the MerchandiseMain only for the picture base. The constructor's index
 * and the model's position together decide whether the divider shows. bindReturnMark runs last
 * because the specification view's visibility decides the mark's alignment.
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

public class FreeCollocationRow extends OrderDetailBaseAdapter {

    private SpannableString titleSpan;

    /**
     * The row's index inside its group. Only index 0 can show the top divider; any other index
     * keeps it hidden.
     */
    private int index;
    /**
     * Image loader supplied by the caller. Its default images are reset on every bind.
     */
    private BitmapUtils bitmapUtils;

    public FreeCollocationRow(int index, Context context, MerchRowData model, BitmapUtils bitmapUtils) {
        super(context, model);
        this.index = index;
        this.bitmapUtils = bitmapUtils;
    }

    @Override
    public View bindView(View convertView, int position, final Context context) {
        // A null convertView is inflated and its views are cached in a holder set as the tag.
        // Otherwise the holder is read back, which assumes the view came from this same row type.
        MerchInfoViewHolder holder;
        if (convertView == null) {
            holder = new MerchInfoViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.rtfn_item_order_detail_merch_info, null);
            holder.wrapperLayout = (LinearLayout) convertView.findViewById(R.id.ll_wrapper_frm);
            holder.topLine = convertView.findViewById(R.id.merch_top_line);
            holder.imageView = (ImageView) convertView.findViewById(R.id.merchImage);
            holder.titleView = (TextView) convertView.findViewById(R.id.merchTitle);
            holder.priceView = (TextView) convertView.findViewById(R.id.merchPrice);
            holder.buyNumView = (TextView) convertView.findViewById(R.id.buyNum);
            holder.specView = (TextView) convertView.findViewById(R.id.merch_specification);
            holder.returnMarkLayout = (LinearLayout) convertView.findViewById(R.id.ll_flag_return_mark);
            holder.returnMarkIcon = (ImageView) convertView.findViewById(R.id.iv_return_mark);
            holder.returnMarkText = (TextView) convertView.findViewById(R.id.tv_return_mark);
            convertView.setTag(holder);
        } else {
            holder = (MerchInfoViewHolder) convertView.getTag();
        }

        // A null model leaves the recycled view showing its earlier content.
        final MerchRowData merchRowData = (MerchRowData) getModel();
        if (merchRowData != null) {
            bindMerch(holder, merchRowData);
        }

        return convertView;
    }

    public void bindMerch(MerchInfoViewHolder holder, final MerchRowData merchRowData) {
        final MerchandiseMain merchandiseMain = merchRowData.getMain();
        final MerchandiseDetail merchandiseDetail = merchRowData.getMerchandiseDetail();
        // Binding needs both beans: the detail for text and price, the main for the picture base.
        // If either is null, the method returns without changing any view.
        if (merchandiseDetail == null || merchandiseMain == null) {
            return;
        }
        holder.buyNumView.setText(FNApplication.getContext().getString(R.string.rtfn_my_order_detail_merch_count, merchandiseDetail.getQty()));
        String imageUrl = merchandiseDetail.getIt_pic();
        // A non-http picture path is relative, so the main's base is prefixed. For example,
        // "p/1.jpg" becomes that base followed by "p/1.jpg".
        if (!ImageUrlHelper.isHttpUrl(imageUrl)) {
            imageUrl = merchandiseMain.getPicUrlBase() + merchandiseDetail.getIt_pic();
        }
        // Both defaults use the small placeholder, and they are set before display so this request
        // picks them up.
        bitmapUtils.configDefaultLoadingImage(R.drawable.rtfn_default_image_small);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.rtfn_default_image_small);
        bitmapUtils.display(holder.imageView, formatText(imageUrl, merchRowData.isMall()));
        // The price is drawn in black with the constants 4 and false. A non-empty points value is
        // appended after a line break.
        Utils.setPriceTextFull(holder.priceView, merchandiseDetail.getSm_price(), 4, context.getResources().getColor(R.color.rtfn_color_black), false);
        if (!StringUtils.isEmpty(merchandiseDetail.getScoreMallPoints())) {
            holder.priceView.append("\n" + merchandiseDetail.getScoreMallPoints());
        }
        bindTitle(holder.titleView, merchandiseDetail);
        // Cleared and hidden first, then shown only for non-empty text. This state must be settled
        // before bindReturnMark reads it.
        holder.specView.setText("");
        holder.specView.setVisibility(View.GONE);
        if (!StringUtils.isEmpty(merchandiseDetail.getSpecificate())) {
            holder.specView.setText(merchandiseDetail.getSpecificate());
            holder.specView.setVisibility(View.VISIBLE);
        }

        // The handler is looked up at click time. If none is set, nothing happens; otherwise a
        // toast is requested for the item's sm_seq.
        holder.wrapperLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderActionHandler handler = merchRowData.getActionListener();
                if (handler != null) {
                    handler.onShowToast(merchandiseDetail.getSm_seq());
                }
            }
        });
        // The divider shows only for the first item of a row whose position is above 1. For
        // example, index 0 with position 2 shows it, index 0 with position 1 hides it, and index 2
        // hides it whatever the position.
        if (index == 0) {
            if (merchRowData.getPosition() > 1) {
                holder.topLine.setVisibility(View.VISIBLE);
            } else {
                holder.topLine.setVisibility(View.GONE);
            }
        } else {
            holder.topLine.setVisibility(View.GONE);
        }
        // Runs after the specification view's visibility is settled, because the mark's alignment
        // depends on it.
        bindReturnMark(holder, merchandiseDetail, merchandiseMain.getPicUrlBase());
    }

    /**
     * 绑定退货退款模块
     */
    private void bindReturnMark(MerchInfoViewHolder holder, final MerchandiseDetail merchandiseDetail, String pictureUrlBase) {
        // The mark aligns its bottom to the image when the specification is hidden. Otherwise the
        // rule is cleared with 0, which recycled views need because layout rules persist between
        // binds.
        if (merchandiseDetail == null) return;
        MerchandiseMainOfReturnGoodsMark returnGoodsMark = merchandiseDetail.getReturnGoodsMark();
        RelativeLayout.LayoutParams layoutParams=
                (RelativeLayout.LayoutParams) holder.returnMarkLayout.getLayoutParams();
        if(holder.specView.getVisibility()==View.GONE){
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.merchImage);
        }else{
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
        }

        // A present mark is shown, with black text when isReturnGoods is 1 and light grey text for
        // any other value. A null mark hides the block.
        if (returnGoodsMark != null) {
            holder.returnMarkLayout.setVisibility(View.VISIBLE);
            //先设置颜色，再设置文字
            if (returnGoodsMark.getIsReturnGoods() == 1) {
                holder.returnMarkText.setTextColor(
                        ResourceUtils.getInstance().getResources2(getContext()).getColor(R.color.rtfn_color_black)
                );
            } else {
                holder.returnMarkText.setTextColor(
                        ResourceUtils.getInstance().getResources2(getContext()).getColor(R.color.rtfn_color_light_grey)
                );
            }
            holder.returnMarkText.setText(returnGoodsMark.getIsReturnGoodsMsg());

            //先设置图片，再设置路径
            holder.returnMarkIcon.setImageResource(R.color.rtfn_backgroundColor);
            // A relative icon path is prefixed with the same picture base used for the product
            // image. The colour resource set just before blanks any recycled icon while loading.
            String picUrl = returnGoodsMark.getIsReturnGoodsIcon();
            if (!ImageUrlHelper.isHttpUrl(picUrl)) {
                picUrl = pictureUrlBase + picUrl;
            }
            bitmapUtils.display(holder.returnMarkIcon, picUrl);
        } else {
            holder.returnMarkLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the title, then shows either the item name alone or, when a tag name exists, the name
     * preceded by one red-bordered white tag of form 3 built through AppCleaner.
     */
    private void bindTitle(TextView itemView, MerchandiseDetail merchandiseDetail) {
        itemView.setText("");
        if (StringUtils.isEmpty(merchandiseDetail.getTags_name())) {
            itemView.setText(merchandiseDetail.getItname());
        } else {
            String tagname = merchandiseDetail.getTags_name();
            List<MTag> tagList = new ArrayList<>();
            MTag merchTag = new MTag();
            merchTag.setBgColor("#FFFFFF");
            merchTag.setColor("#e60012");
            merchTag.setBordercolor("#e60012");
            merchTag.setForm(3);
            merchTag.setName(tagname);

            tagList.add(merchTag);
            AppCleaner.applyTagsBeforeText(context, itemView, tagList, merchandiseDetail.getItname(), true);
        }
    }

    /**
     * Child views of one row, looked up once at inflation and kept in the view's tag.
     */
    protected class MerchInfoViewHolder {
        View topLine;
        ImageView imageView;
        TextView titleView;
        TextView priceView;
        TextView buyNumView;
        LinearLayout wrapperLayout;
        TextView specView;
        LinearLayout returnMarkLayout;
        ImageView returnMarkIcon;
        TextView returnMarkText;
    }
}
