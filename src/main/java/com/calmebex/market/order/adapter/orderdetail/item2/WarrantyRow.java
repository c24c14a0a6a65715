/*
 * Binds a WARRANTY row of the order detail from WarrantyRowData. bindView reuses a ViewHolder kept
 * in the view's tag and loads the main item's picture through BitmapUtils. When a
 * MerchandiseDetail is present, it also fills in the title, which may carry a warranty tag, the
 * price, which may gain a points line, the specification, the quantity and a return-mark block,
 * and makes a click open the warranty page in AppWebActivity.
 */
package com.calmebex.market.order.adapter.orderdetail.item2;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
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
import com.calmebex.market.common.bean.newbean.OrderWarranty;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.calmebex.market.order.adapter.orderdetail.item.WarrantyRowData;
import com.calmebex.market.utils.AppCleaner;
import com.calmebex.market.utils.Utils;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class WarrantyRow extends OrderDetailBaseAdapter {

    /**
     * Used by the click listener to start AppWebActivity; it is the same Context that is given to
     * the base constructor.
     */
    private Context mContext;
    /**
     * Supplied by the caller; its default loading and failure images are set again to the small
     * default image before each picture load.
     */
    private BitmapUtils bitmapUtils;//图片加载类

    public WarrantyRow(Context context, WarrantyRowData cellData, BitmapUtils bitmapUtils) {
        super(context, cellData);
        this.mContext = context;
        this.bitmapUtils = bitmapUtils;
    }

    @Override
    public View bindView(View convertView, int pos, Context context) {
        ViewHolder holder;
        // A null convertView means there is no recycled view, so the layout is inflated and its
        // children are found once and stored in the tag.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.rtfn_item_order_detail_warranty, null);
            holder.merchImage = (ImageView) convertView.findViewById(R.id.merchImage);
            holder.merchPrice = (TextView) convertView.findViewById(R.id.merchPrice);
            holder.buyNum = (TextView) convertView.findViewById(R.id.buyNum);
            holder.merchTitle = (TextView) convertView.findViewById(R.id.merchTitle);
            holder.merchSpecification = (TextView) convertView.findViewById(R.id.merch_specification);
            holder.returnMarkIcon = (ImageView) convertView.findViewById(R.id.iv_return_mark);
            holder.returnMarkText = (TextView) convertView.findViewById(R.id.tv_return_mark);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WarrantyRowData warrantyRowData = (WarrantyRowData) getModel();

        if (warrantyRowData != null) {
            final MerchandiseDetail merchandiseDetail = warrantyRowData.getMerchandiseDetail();
            MerchandiseMain mainData = warrantyRowData.getMain();
            if(mainData != null) {
                // A value that ImageUrlHelper.isHttpUrl accepts is used as is. Any other value is
                // treated as relative and prefixed with getPicUrlBase, so a path p with base B is
                // loaded from B followed directly by p.
                String temp = mainData.getIt_pic();
                // 商品图片地址url
                final String picUrl = (ImageUrlHelper.isHttpUrl(temp)) ? temp : mainData.getPicUrlBase() +mainData.getIt_pic();
                bitmapUtils.configDefaultLoadingImage(R.drawable.rtfn_default_image_small);
                bitmapUtils.configDefaultLoadFailedImage(R.drawable.rtfn_default_image_small);
                bitmapUtils.display(holder.merchImage,picUrl);

                if (merchandiseDetail != null) {
                    // Everything from here on depends on the detail; when it is null, the title,
                    // price, specification, quantity, click handler and return mark are left as
                    // they were.
                    bindMerchandiseTitle(context,mainData,holder.merchTitle,merchandiseDetail.getYanBao(),merchandiseDetail.getTags_name());
                    Utils.setPriceTextFull(holder.merchPrice, merchandiseDetail.getSm_price(), 4, context.getResources().getColor(R.color.rtfn_color_black), false);
                    if (!StringUtils.isEmpty(merchandiseDetail.getScoreMallPoints())) {//判断是否是积分 [商品积分付/商品价格]
                        // Example: if the price call left text in the field and the points string
                        // is 100, the field ends up as the price, a line break, then 100; with no
                        // price text it is just 100.
                        if (StringUtils.isEmpty(holder.merchPrice.getText())) { //此处例外，当积分款和并不存在时不需要换行
                            holder.merchPrice.append(merchandiseDetail.getScoreMallPoints());
                        } else {
                            holder.merchPrice.append("\n" + merchandiseDetail.getScoreMallPoints());
                        }
                    }
                    // 规格
                    if (StringUtils.isEmpty(merchandiseDetail.getSpecificate())) {
                        // GONE rather than INVISIBLE matters, because the return-mark layout below
                        // tests for exactly GONE.
                        holder.merchSpecification.setVisibility(View.GONE);
                    } else {
                        holder.merchSpecification.setText(merchandiseDetail.getSpecificate());
                        holder.merchSpecification.setVisibility(View.VISIBLE);
                    }

                    holder.buyNum.setText(FNApplication.getContext().getString(R.string.rtfn_my_order_detail_merch_count, merchandiseDetail.getQty()));
                    // Each bind replaces the previous listener. The warranty is read at click
                    // time, and when it is null the click does nothing.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OrderWarranty yanBao = merchandiseDetail.getYanBao();
                            if (yanBao == null) {
                                return;
                            }
                            // The Intent is built with the bind-time context but started through
                            // mContext, and the warranty URL travels under the extra key content.
                            Intent yanBaoIntent = new Intent(context, AppWebActivity.class);
                            yanBaoIntent.putExtra("content", yanBao.getYanBaoUrl());
                            mContext.startActivity(yanBaoIntent);
                        }
                    });
                    final MerchandiseMainOfReturnGoodsMark returnGoodsMark = merchandiseDetail.getReturnGoodsMark();


                    // The return mark's parent must sit in a RelativeLayout for this cast. It is
                    // aligned to the picture's bottom only when the specification is GONE, and
                    // anchor 0 removes that rule so a recycled view does not keep it.
                    RelativeLayout.LayoutParams lpForImage = (RelativeLayout.LayoutParams) ((View) holder.returnMarkIcon
                            .getParent()).getLayoutParams();
                    if (holder.merchSpecification.getVisibility() == View.GONE) {
                        // 规格信息隐藏
                        lpForImage.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.merchImage);

                    } else {
                        lpForImage.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
                    }

                    // A null return mark hides the whole mark block; otherwise the block is filled
                    // and made visible.
                    if (returnGoodsMark != null) {
                        if (returnGoodsMark != null) {
                            // Only a getIsReturnGoods value of exactly 1 gives black text; any
                            // other value, 0 included, gives light grey.
                            if (returnGoodsMark.getIsReturnGoods() == 1) { // 以文本颜色的深浅来呈现有退货标
                                // 该商品是退货无忧
                                holder.returnMarkText.setTextColor(ResourceUtils.getInstance().getResources(getContext())
                                        .getColor(R.color.rtfn_color_black));
                            } else {
                                holder.returnMarkText.setTextColor(ResourceUtils.getInstance().getResources(getContext())
                                        .getColor(R.color.rtfn_color_light_grey));
                            }

                            holder.returnMarkText.setText(returnGoodsMark.getIsReturnGoodsMsg());

                            // The icon URL follows the same rule as the picture: an http URL is
                            // used as is, otherwise it is prefixed with the main item's
                            // getPicUrlBase.
                            temp = returnGoodsMark.getIsReturnGoodsIcon();
                            String returnIconUrl = (ImageUrlHelper.isHttpUrl(temp)) ? temp : mainData.getPicUrlBase() + temp;
                            bitmapUtils.display(holder.returnMarkIcon,returnIconUrl);
                            ((View) holder.returnMarkText.getParent()).setVisibility(View.VISIBLE);
                        }
                    } else {
                        ((View) holder.returnMarkText.getParent()).setVisibility(View.GONE);
                    }

                }
            }
        }

        return convertView;
    }

    static class ViewHolder {
        ImageView merchImage;
        TextView merchPrice;
        TextView buyNum;
        TextView merchTitle;
        TextView merchSpecification;
        ImageView returnMarkIcon; // 退货标志图标
        TextView returnMarkText; // 退货标志文字描述
    }
    /**
     * Builds a single MTag from the OrderWarranty, with a white background, the warranty mark
     * color for both text and border, and form 3, and places it before an empty text; a null
     * warranty changes nothing.
     */
    private void bindWarrantyTags(Context context,OrderWarranty yanBao,TextView textView){
        if (yanBao != null ) {
            List<MTag> mTags = new ArrayList<MTag>();
            MTag mTag = new MTag();
            mTag.setBgColor("#FFFFFF");
            mTag.setColor(yanBao.getYanBaoMarkColor());
            mTag.setBordercolor(yanBao.getYanBaoMarkColor());
            mTag.setForm(3);
            mTag.setName(yanBao.getYanBaoMark());
            mTags.add(mTag);
            AppCleaner.applyTagsBeforeText(context, textView, mTags, "", false);
        }
    }
    /**
     * Clears the title first so no text from a recycled row remains. If the warranty has a
     * non-empty mark, one MTag is built the same way as in bindWarrantyTags and placed before
     * getSm_name; otherwise the plain name is shown. main must not be null, since both branches
     * call it.
     */
    private void bindMerchandiseTitle(Context context ,MerchandiseMain main,TextView tvTitle, OrderWarranty yanBao, String tagsName){
        tvTitle.setText("");
        if (yanBao != null && !StringUtils.isEmpty(yanBao.getYanBaoMark())) {
            List<MTag> mTags = new ArrayList<MTag>();
            MTag mTag = new MTag();
            mTag.setBgColor("#FFFFFF");
            mTag.setColor(yanBao.getYanBaoMarkColor());
            mTag.setBordercolor(yanBao.getYanBaoMarkColor());
            mTag.setForm(3);
            mTag.setName(yanBao.getYanBaoMark());
            mTags.add(mTag);
            AppCleaner.applyTagsBeforeText(context, tvTitle, mTags, main.getSm_name(), true);
        } else {
            tvTitle.setText(main.getSm_name());
        }
    }
}
