/*
 * Renders one item row of the fixed bundle in the order detail list. bindView inflates the row
 * layout or reuses a recycled view, whose child views are cached in a holder stored as the view's
 * tag. When a model is present, bindMerch fills in the quantity, image, title with an optional tag
 * badge, price, points and specification from the row's MerchandiseDetail, resolving relative
 * picture paths against the MerchandiseMain base. bindReturnMark runs last because it reads the
 * specification view's visibility, which bindMerch has just decided, to choose how the return-mark
 * block is anchored.
 */
package com.calmebex.market.order.adapter.orderdetail.item2;

import android.content.Context;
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

/**
 * 搭配套餐
 */
public class FixedCollocationRow extends OrderDetailBaseAdapter {

    /**
     * Image loader supplied through the constructor. bindMerch resets its default loading and
     * failure images on every bind, so any other holder of the same instance sees those defaults
     * too.
     */
    private BitmapUtils bitmapUtils;

    public FixedCollocationRow(Context context, MerchRowData merchRowData, BitmapUtils bitmapUtils) {
        super(context, merchRowData);
        this.bitmapUtils = bitmapUtils;
    }

    @Override
    public View bindView(View convertView, int position, final Context context) {
        // A null convertView means a fresh row: it is inflated and its views are looked up once.
        // Otherwise the holder comes back from the tag, which assumes the recycled view was built
        // by this class.
        FixedCollocationViewHolder holder;
        if (convertView == null) {
            holder = new FixedCollocationViewHolder();
            // The row is inflated with no parent, so the root's XML layout params are not resolved
            // against a parent here.
            convertView = LayoutInflater.from(context).inflate(R.layout.rtfn_item_order_detail_fixed_collocation, null);
            holder.wrapperLayout = (LinearLayout) convertView.findViewById(R.id.ll_wrapper_frm);
            holder.imageView = (ImageView) convertView.findViewById(R.id.merchImage);
            holder.titleView = (TextView) convertView.findViewById(R.id.merchTitle);
            holder.specView = (TextView) convertView.findViewById(R.id.merch_specification);
            holder.buyNumView = (TextView) convertView.findViewById(R.id.buyNum);
            holder.priceView = (TextView) convertView.findViewById(R.id.merchPrice);
            holder.returnMarkLayout = (LinearLayout) convertView.findViewById(R.id.ll_flag_return_mark);
            holder.returnMarkIcon = (ImageView) convertView.findViewById(R.id.iv_return_mark);
            holder.returnMarkText = (TextView) convertView.findViewById(R.id.tv_return_mark);
            convertView.setTag(holder);
        } else {
            holder = (FixedCollocationViewHolder) convertView.getTag();
        }

        // With no model the row is returned as is, so a recycled view keeps whatever it showed
        // before.
        final MerchRowData merchRowData = (MerchRowData) getModel();
        if (merchRowData != null) {
            bindMerch(holder, merchRowData);
        }

        return convertView;
    }

    public void bindMerch(FixedCollocationViewHolder holder, final MerchRowData merchRowData) {
        final MerchandiseMain merchandiseMain = merchRowData.getMain();
        final MerchandiseDetail merchandiseDetail = merchRowData.getMerchandiseDetail();
        // Both beans are needed: the detail supplies the text and the main supplies the picture
        // base. If either is missing, no view is touched.
        if (merchandiseDetail == null || merchandiseMain == null) {
            return;
        }
        // The quantity is formatted through a string resource that takes qty as its argument.
        holder.buyNumView.setText(FNApplication.getContext().getString(R.string.rtfn_my_order_detail_merch_count, merchandiseDetail.getQty()));
        String imageUrl = merchandiseDetail.getIt_pic();
        // A path that is not an http URL is treated as relative and prefixed with the main's
        // picture base. For example, "p/1.jpg" becomes that base followed by "p/1.jpg".
        if (!ImageUrlHelper.isHttpUrl(imageUrl)) {
            imageUrl = merchandiseMain.getPicUrlBase() + merchandiseDetail.getIt_pic();
        }
        // The defaults are configured before display so that this request shows the small default
        // image while loading and on failure.
        bitmapUtils.configDefaultLoadingImage(R.drawable.rtfn_default_image_small);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.rtfn_default_image_small);
        // The final address goes through the inherited formatText, together with the row's mall
        // flag, before loading.
        bitmapUtils.display(holder.imageView, formatText(imageUrl, merchRowData.isMall()));

        // The title is cleared first so that a recycled row never keeps the previous title or tag
        // span.
        holder.titleView.setText("");
        // With no tag name the plain item name is shown. Otherwise a single tag with a white
        // background, red text and border and form 3 is built, and AppCleaner places it before the
        // item name.
        if (StringUtils.isEmpty(merchandiseDetail.getTags_name())) {
            holder.titleView.setText(merchandiseDetail.getItname());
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
            AppCleaner.applyTagsBeforeText(context, holder.titleView, tagList, merchandiseDetail.getItname(), true);
        }

        holder.priceView.setText("");
        // The price is drawn with a black colour and the constants 4 and false. A non-empty points
        // value is appended on its own line below it.
        Utils.applyPriceSpanFull(holder.priceView, merchandiseDetail.getSm_price(), 4, context.getResources().getColor(R.color.rtfn_color_black), false);
        if (!StringUtils.isEmpty(merchandiseDetail.getScoreMallPoints())) {
            holder.priceView.append("\n" + merchandiseDetail.getScoreMallPoints());
        }

        // The specification is hidden by default and shown only for non-empty text. This
        // visibility must be set before bindReturnMark, which reads it.
        holder.specView.setText("");
        holder.specView.setVisibility(View.GONE);
        if (!StringUtils.isEmpty(merchandiseDetail.getSpecificate())) {
            holder.specView.setText(merchandiseDetail.getSpecificate());
            holder.specView.setVisibility(View.VISIBLE);
        }
        if (merchandiseDetail.getIs_fresh_prod() == 1) {
            markFresh(holder.titleView);
        }

        // The handler is fetched when the click happens, not at bind time. If no handler is set,
        // the click does nothing; otherwise it asks for a toast keyed by the item's sm_seq.
        holder.wrapperLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderActionHandler handler = merchRowData.getActionListener();
                if (handler != null) {
                    handler.onShowToast(merchandiseDetail.getSm_seq());
                }
            }
        });
        // Called last so that specView's final visibility is known.
        bindReturnMark(holder, merchandiseDetail, merchandiseMain.getPicUrlBase());
    }

    /**
     * 绑定退货退款模块
     */
    private void bindReturnMark(FixedCollocationViewHolder holder, final MerchandiseDetail merchandiseDetail, String pictureUrlBase) {
        // With the specification hidden, the mark aligns its bottom with the image. Otherwise
        // addRule with 0 removes that rule. Both branches are needed because a recycled view keeps
        // the rule from its earlier bind.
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
        // any other value. A missing mark hides the whole block.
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
            // The icon path is resolved like the product image, against the same main picture
            // base. The colour set just before clears a recycled icon while this one loads.
            String picUrl = returnGoodsMark.getIsReturnGoodsIcon();
            if (!ImageUrlHelper.isHttpUrl(picUrl)) {
                picUrl = pictureUrlBase + picUrl;
            }
            bitmapUtils.display(holder.returnMarkIcon, picUrl);
        } else {
            holder.returnMarkLayout.setVisibility(View.GONE);
        }
    }

    private void markFresh(final TextView itemView) {

    }

    /**
     * Caches the row's child views. It is filled once per inflated view and reused through the
     * view's tag.
     */
    protected class FixedCollocationViewHolder {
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
