/*
 * Binds one product row of the order detail list from a MerchGroupRowData, which carries both a
 * MerchandiseMain and an optional MerchandiseDetail. The row's isShowPrice flag chooses which bean
 * supplies the quantity, fresh flag, tag, specification and return mark. The image, click sequence
 * number and share block always come from the main, while the price and the title's item name
 * always come from the detail. Nothing beyond hiding the return mark is bound when the main is
 * null. bindView hides the mark before each bind because bindReturnMark only ever shows it.
 */
package com.calmebex.market.order.adapter.orderdetail.item2;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.calmebex.market.order.adapter.orderdetail.item.MerchGroupRowData;
import com.calmebex.market.order.callback2.OrderActionHandler;
import com.calmebex.market.utils.AppCleaner;
import com.calmebex.market.utils.Utils;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

/**
 * 普通商品项视图，或者优惠商品组的商品
 */
public class MerchGroupRow extends OrderDetailBaseAdapter {

    /**
     * Set to true when the chosen bean's fresh flag is 1. Nothing in this class sets it back to
     * false, so once true it stays true for later binds of this instance.
     */
    private boolean isFreshProd = false;
    /**
     * Image loader from the caller. Its default images are reset on every bind that has a main.
     */
    private BitmapUtils bitmapUtils;

    private final ImageView placeholderView = new ImageView(this.context);

    public MerchGroupRow(Context context, MerchGroupRowData model, BitmapUtils bitmapUtils) {
        super(context, model);
        this.bitmapUtils = bitmapUtils;
    }

    @Override
    public View bindView(View convertView, int position, final Context context) {
        // A fresh view is inflated and its views are cached in the tag holder. A recycled view's
        // holder is reused, which assumes it was built by this class.
        ScoreVipViewHolder holder;
        if (convertView == null) {
            holder = new ScoreVipViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.rtfn_item_order_detail_merch_info, null);
            holder.wrapperLayout = (LinearLayout) convertView.findViewById(R.id.ll_wrapper_frm);
            holder.topLine = convertView.findViewById(R.id.merch_top_line);
            holder.imageView = (ImageView) convertView.findViewById(R.id.merchImage);
            holder.titleView = (TextView) convertView.findViewById(R.id.merchTitle);
            holder.specView = (TextView) convertView.findViewById(R.id.merch_specification);
            holder.priceView = (TextView) convertView.findViewById(R.id.merchPrice);
            holder.buyNumView = (TextView) convertView.findViewById(R.id.buyNum);

            holder.scoreVipLayout = (LinearLayout) convertView.findViewById(R.id.ll_score_vip_layout);
            holder.scoreVipTitle = (TextView) convertView.findViewById(R.id.tv_score_vip_title);
            holder.scoreVipPrice = (TextView) convertView.findViewById(R.id.tv_score_vip_price);
            holder.returnMarkLayout = (LinearLayout) convertView.findViewById(R.id.ll_flag_return_mark);
            holder.returnMarkIcon = (ImageView) convertView.findViewById(R.id.iv_return_mark);
            holder.returnMarkText = (TextView) convertView.findViewById(R.id.tv_return_mark);

            convertView.setTag(holder);
        } else {
            holder = (ScoreVipViewHolder) convertView.getTag();
        }
        // Hidden on every bind because bindReturnMark never hides the block itself and may not run
        // at all, for example when the main is null or when non-price mode has no detail.
        holder.returnMarkLayout.setVisibility(View.GONE);//默认隐藏
        final MerchGroupRowData merchRowData = (MerchGroupRowData) getModel();
        if (merchRowData != null) {
            bindMerch(holder, merchRowData, context);
        }

        return convertView;
    }

    /**
     * Everything is bound inside the main check. The price mode reads the item fields from the
     * main, the other mode from the detail, and the title, price, click, divider, share block and
     * return mark are then handled the same way for both.
     */
    public void bindMerch(ScoreVipViewHolder holder, final MerchGroupRowData merchRowData, Context context) {
        String picUrl;
        String tagName = null;
        final MerchandiseMain main = merchRowData.getMain();
        final MerchandiseDetail detail = merchRowData.getMerchandiseDetail();
        // With a null main the holder is left as it was, apart from the return mark already hidden
        // in bindView.
        if (main != null) {
            final String it_pic = main.getIt_pic();
            // A non-http path is relative and gets the main's picture base in front. For example,
            // "p/1.jpg" becomes that base followed by "p/1.jpg"; an http URL is used unchanged.
            if (!ImageUrlHelper.isHttpUrl(it_pic)) {
                picUrl = main.getPicUrlBase() + main.getIt_pic();
            } else {
                picUrl = it_pic;
            }
            bitmapUtils.configDefaultLoadingImage(R.drawable.rtfn_default_image_small);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.rtfn_default_image_small);
            bitmapUtils.display(holder.imageView, formatText(picUrl, merchRowData.isMall()));
            // In price mode the quantity, fresh flag, tag name, specification and, later, the
            // return mark come from the main.
            if (merchRowData.isShowPrice()) {
                holder.buyNumView.setText(FNApplication.getContext().getString(R.string.rtfn_my_order_detail_merch_count, main.getQty()));
                if (main.getIs_fresh_prod() == 1) {
                    isFreshProd = true;
                }
                tagName = main.getTags_name();
                holder.specView.setVisibility(View.GONE);
                if (!StringUtils.isEmpty(main.getSpecificate())) {
                    holder.specView.setText(main.getSpecificate());
                    holder.specView.setVisibility(View.VISIBLE);
                }

            } else {
                // Without a detail in this mode, the quantity and specification are not updated.
                // tagName stays null, so the title shows the plain item name.
                if (detail != null) {
                    holder.buyNumView.setText(FNApplication.getContext().getString(R.string.rtfn_my_order_detail_merch_count, detail.getQty()));
                    if (detail.getIs_fresh_prod() == 1) {
                        isFreshProd = true;
                    }
                    tagName = detail.getTags_name();
                    holder.specView.setText("");
                    holder.specView.setVisibility(View.GONE);
                    if (!StringUtils.isEmpty(detail.getSpecificate())) {
                        holder.specView.setText(detail.getSpecificate());
                        holder.specView.setVisibility(View.VISIBLE);
                    }
                }
            }

            // The tag name comes from whichever bean was chosen above, but the item name inside
            // the title always comes from the detail.
            bindTitle(context,merchRowData,holder.titleView,tagName);

            if (detail != null) {
                // After the price is drawn, points are appended without a line break when the
                // price view is still empty. For example, an empty price with points "200" shows
                // just "200"; otherwise the points go on a new line.
                Utils.setPriceTextFull(holder.priceView, detail.getSm_price(), 4, context.getResources().getColor(R.color.rtfn_color_black), false);
                if (!StringUtils.isEmpty(detail.getScoreMallPoints())) {
                    if (StringUtils.isEmpty(holder.priceView.getText())) {
                        holder.priceView.append(detail.getScoreMallPoints());
                    } else {
                        holder.priceView.append("\n" + detail.getScoreMallPoints());
                    }
                }
            } else {
                // Without a detail the price view is cleared so that a recycled row shows no old
                // price.
                holder.priceView.setText("");
            }
            // The click reads the handler when it happens and requests a toast for the main's
            // sm_seq. If no handler is set, the click does nothing.
            holder.wrapperLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderActionHandler handler = merchRowData.getActionListener();
                    if (handler != null) {
                        handler.onShowToast(main.getSm_seq());
                    }
                }
            });
            // The divider above the row shows only for positions greater than 1.
            if (merchRowData.getPosition() > 1) {
                holder.topLine.setVisibility(View.VISIBLE);
            } else {
                holder.topLine.setVisibility(View.GONE);
            }

            // The share block needs both a name and content from the main. If either is empty, the
            // block is hidden.
            if (!StringUtils.isEmpty(merchRowData.getMain().getShare_name()) && !StringUtils.isEmpty(merchRowData.getMain().getShare_content())) {
                holder.scoreVipLayout.setVisibility(View.VISIBLE);
                holder.scoreVipTitle.setText(merchRowData.getMain().getShare_name());
                holder.scoreVipPrice.setText(merchRowData.getMain().getShare_content());
            } else {
                holder.scoreVipLayout.setVisibility(View.GONE);
            }
            //绑定退货退款标识
            if(merchRowData.isShowPrice()) {
                // In price mode the return mark comes from the main; in the other mode it comes
                // from the detail. Both use the main's picture base.
                bindReturnMark(holder,main.getReturnGoodsMark(),main.getPicUrlBase());
            }else{
                // Without a detail nothing is bound, so the mark stays hidden from bindView.
                if(detail!=null){
                    bindReturnMark(holder,detail.getReturnGoodsMark(),main.getPicUrlBase());
                }
            }
        }
    }

    /**
     * 绑定退货退款模块
     */
    private void bindReturnMark(ScoreVipViewHolder holder,MerchandiseMainOfReturnGoodsMark returnGoodsMark,String pictureUrlBase){
        // Both branches are needed: spec hidden means aligning to the image's bottom, and
        // otherwise the rule is cleared with 0. Recycled views keep the rule from their last bind.
        RelativeLayout.LayoutParams layoutParams=
                (RelativeLayout.LayoutParams) holder.returnMarkLayout.getLayoutParams();
        if(holder.specView.getVisibility()==View.GONE){
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.merchImage);
        }else{
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
        }

        // A null mark leaves the block in the hidden state set by bindView. A present mark shows
        // the block, with black text when isReturnGoods is 1 and light grey text for any other
        // value.
        if(returnGoodsMark!=null) {
            holder.returnMarkLayout.setVisibility(View.VISIBLE);
            //先设置颜色，再设置文字
            if(returnGoodsMark.getIsReturnGoods()==1){
                holder.returnMarkText.setTextColor(
                        ResourceUtils.getInstance().getResources2(getContext()).getColor(R.color.rtfn_color_black)
                );
            }else{
                holder.returnMarkText.setTextColor(
                        ResourceUtils.getInstance().getResources2(getContext()).getColor(R.color.rtfn_color_light_grey)
                );
            }
            holder.returnMarkText.setText(returnGoodsMark.getIsReturnGoodsMsg());

            //先设置图片，再设置路径
            holder.returnMarkIcon.setImageResource(R.color.rtfn_backgroundColor);
            // A relative icon path is prefixed with the picture base that the caller passed. The
            // colour set just before blanks any recycled icon while loading.
            String picUrl = returnGoodsMark.getIsReturnGoodsIcon();
            if (!ImageUrlHelper.isHttpUrl(picUrl)) {
                picUrl = pictureUrlBase+ picUrl;
            }
            bitmapUtils.display(holder.returnMarkIcon, picUrl);
        }
    }

    /**
     * Child views of one row, including the share block and the return mark, looked up once at
     * inflation.
     */
    protected class ScoreVipViewHolder {
        View topLine;
        ImageView imageView;
        TextView titleView;
        TextView priceView;
        TextView buyNumView;
        LinearLayout wrapperLayout;
        TextView specView;
        LinearLayout scoreVipLayout;
        LinearLayout returnMarkLayout;
        ImageView returnMarkIcon;
        TextView returnMarkText;
        TextView scoreVipTitle;
        TextView scoreVipPrice;
    }

    /**
     * Takes the item name from the detail, or an empty string when the detail is null. It shows
     * that name alone, or with one red-bordered white tag of form 3 in front when a tag title is
     * given.
     */
    private void bindTitleTag(final MerchGroupRowData merchRowData,
                              Drawable tagDarwable,
                              TextView titleView,
                              String tagTitle) {
        //重置
        titleView.setText("");
        MerchandiseDetail titleDetail = merchRowData.getMerchandiseDetail();
        String itname = titleDetail != null ? titleDetail.getItname() : "";
        if (StringUtils.isEmpty(tagTitle)) {
            titleView.setText(itname);
        } else {
            String tagname = tagTitle;
            MTag merchTag = new MTag();
            merchTag.setForm(3);
            merchTag.setColor("#e60012");
            merchTag.setBordercolor("#e60012");
            merchTag.setBgColor("#ffffff");
            merchTag.setName(tagname);
            ArrayList<MTag> tagList = new ArrayList<>();
            tagList.add(merchTag);
            AppCleaner.applyTagsBeforeText(context,titleView,tagList,itname,true);
        }
    }

    /**
     * Forwards to bindTitleTag with a null drawable and the tag name chosen by bindMerch.
     */
    private void bindTitle(Context context,final MerchGroupRowData merchRowData,TextView titleView,String tagTitle){
        Drawable drawable = null;
        bindTitleTag(merchRowData,drawable,titleView,tagTitle);
    }
}
