/*
 * Draws the header of one MerWrapper block: product picture, title, current and struck-through
 * prices, and the booking or presale labels from the product detail. getView hides the whole row
 * when the wrapper has neither a name nor a picture URL. Price display is decided in layers. The
 * wrapper's price-visible flag applies first, bindBookingAndPresale may then replace the price
 * text, and the switch on the merchandise's current operation sets visibility last. Clicking the
 * picture opens BigImageScanActivity for some item types when the current operation is 1, and
 * sends a tracking event.
 */
package com.calmebex.market.detail.adapter.spec.row;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.detail.activity.BigImageScanActivity;
import com.calmebex.market.detail.activity.SpecificationActivity;
import com.calmebex.market.detail.adapter.spec.model.HeadItem;
import com.calmebex.market.detail.adapter.spec.model.SpecItem;
import com.calmebex.market.detail.bean.detail.Booking;
import com.calmebex.market.detail.bean.detail.Merchandise;
import com.calmebex.market.detail.bean.detail.MerchandiseDetail;
import com.calmebex.market.detail.bean.detail.wrapper.MerWrapper;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.Utils;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

public class HeadRow extends MerSpecRow {
    /**
     * The image loader passed in from the adapter; each bind sets its default placeholders before
     * it displays the picture.
     */
    private BitmapUtils bitmapUtils = null;

    /**
     * Plain holder whose fields are filled once when the layout is inflated and stored as the
     * view's tag.
     */
    public class HeadViewHolder {
        ImageView productImage;
        TextView titleText;
        TextView priceFrontText;
        TextView priceBehindText;
        TextView bookingText;
        View presaleView;
        TextView presaleTitle1;
        TextView presaleTitle2;
        TextView presalePrice1;
        TextView presalePrice2;
    }

    public HeadRow(Context context, BitmapUtils bitmapUtils, HeadItem specItem) {
        super(context, specItem);
        this.bitmapUtils = bitmapUtils;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HeadViewHolder headViewHolder = null;
        if (convertView == null) {
            headViewHolder = new HeadViewHolder();
            convertView = LayoutInflater.from(mContext).
                    inflate(R.layout.rtfn_item_merspec_header, null);
            headViewHolder.productImage = (ImageView) convertView.findViewById(R.id.img_product);
            headViewHolder.titleText = (TextView) convertView.findViewById(R.id.text_title);
            headViewHolder.priceFrontText = (TextView) convertView.findViewById(R.id.text_price_front);
            headViewHolder.priceBehindText = (TextView) convertView.findViewById(R.id.text_price_behind);
            // The strike-through flag is OR-ed into the existing paint flags so the other flags
            // stay set. This runs only at inflate time because a recycled view keeps its paint.
            headViewHolder.priceBehindText.getPaint().setFlags(
                    headViewHolder.priceBehindText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            headViewHolder.bookingText = (TextView) convertView.findViewById(R.id.bPrice);
            headViewHolder.presaleView = convertView.findViewById(R.id.presale_view);
            headViewHolder.presaleTitle1 = (TextView) convertView.findViewById(R.id.presale_title1);
            headViewHolder.presaleTitle2 = (TextView) convertView.findViewById(R.id.presale_title2);
            headViewHolder.presalePrice1 = (TextView) convertView.findViewById(R.id.presale_price1);
            headViewHolder.presalePrice2 = (TextView) convertView.findViewById(R.id.presale_price2);

            convertView.setTag(headViewHolder);
        } else {
            headViewHolder = (HeadViewHolder) convertView.getTag();
        }

        SpecItem specItem = getSpecItem();
        if (specItem != null && specItem instanceof HeadItem) {
            final Merchandise merchandise = ((HeadItem) specItem).getMerchandise();
            ArrayList<MerWrapper> list = merchandise.getMerWrapperList();
            final MerWrapper merWrapper = ((HeadItem) specItem).getMerWrapper();
            // The row is hidden only when both the name and the picture URL are empty; either one
            // alone keeps it visible.
            if (Utils.isEmpty(merWrapper.getName()) && Utils.isEmpty(merWrapper.getPicURL())) {
                convertView.setVisibility(View.GONE);
            } else {
                convertView.setVisibility(View.VISIBLE);
                // The same drawable is set for both loading and failure, so both states look alike
                // until the picture arrives.
                bitmapUtils.configDefaultLoadingImage(R.drawable.rtfn_default_bg_small_white);
                bitmapUtils.configDefaultLoadFailedImage(R.drawable.rtfn_default_bg_small_white);
                bitmapUtils.display(headViewHolder.productImage, merWrapper.getPicURL());
                headViewHolder.productImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Item types 2, 4 or 5 combined with current operation 1 open the large
                        // image view; any other combination makes the click do nothing.
                        if ((merchandise.getItType() == 2 || merchandise.getItType() == 4 || merchandise.getItType() == 5)
                                && merchandise.getCurrOP() == 1) {
                            // Without spec pictures, the viewer gets the product's sm_seq, this
                            // wrapper's picture at index 0 and extras from the host, so mContext
                            // must be a SpecificationActivity or the cast throws. With spec
                            // pictures, the whole list is passed instead.
                            if (Utils.isEmpty(merchandise.getSpecPics())) {
                                BigImageScanActivity.launch((Activity) mContext, merchandise.getProductDetail()
                                        .getSm_seq(), merWrapper.getPicURL(), 0, ((SpecificationActivity) mContext).getImageScanExtra());
                            } else {
                                BigImageScanActivity.launchWithPicList((Activity) mContext, merchandise.getSpecPics());
                            }

                            ((Activity) mContext).overridePendingTransition(
                                    R.anim.rtfn_activity_fade_in, R.anim.rtfn_self);
                            // The tracking event is sent after the launch and transition, once for
                            // each click that qualifies.
                            Track track = new Track(1);
                            track.setPage_id("28").setPage_col("6081")
                                    .setTrack_type("2");
                            TrackUtils.onTrack(track);
                        }
                    }
                });
                if (Utils.isEmpty(merWrapper.getName())) {
                    // Empty text clears any title a recycled view still shows.
                    headViewHolder.titleText.setText("");
                } else {
                    // The half-width form of the name is tried first; if it comes back empty, the
                    // original name is shown instead.
                    String halfWidthName = Utils.toHalfWidth(merWrapper.getName());
                    if (Utils.isEmpty(halfWidthName)) {
                        headViewHolder.titleText.setText(merWrapper.getName());
                    } else {
                        headViewHolder.titleText.setText(halfWidthName);
                    }
                }

                // Current operation 4 clears the price-visible flag on the wrapper model itself,
                // so it stays cleared on later binds as well.
                if (merchandise != null
                        && merchandise.getCurrOP() == 4) {
                    merWrapper.setPriceVisible(false);
                }

                // The price gets the yuan sign prefix; an empty price gives empty text rather than
                // a bare sign.
                headViewHolder.priceFrontText
                        .setText(Utils.isEmpty(merWrapper.getPrice()) ? "" :
                                "￥" + merWrapper.getPrice());
                headViewHolder.priceFrontText.setVisibility(merWrapper.isPriceVisible() ? View.VISIBLE : View.GONE);
                // This runs after the price text is set because, for a reservation without
                // sm_price, it replaces that text with the no-prepare string.
                bindBookingAndPresale(merchandise.getProductDetail(), headViewHolder);
                // This switch sets price visibility last and overrides the flag applied above.
                // Operations 1 and 2 show the price only when the merchandise has a single
                // wrapper, 3 and any unlisted value show it, and 4 hides it. For example,
                // operation 2 with three wrappers hides the price on each of that merchandise's
                // headers.
                switch (merchandise.getCurrOP()) {
                    case 1:
                        if (list.size() > 1) {
                            headViewHolder.priceFrontText.setVisibility(View.GONE);
                        } else {
                            headViewHolder.priceFrontText.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 2:
                        if (list.size() > 1) {
                            headViewHolder.priceFrontText.setVisibility(View.GONE);
                        } else {
                            headViewHolder.priceFrontText.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 3:
                        headViewHolder.priceFrontText.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        headViewHolder.priceFrontText.setVisibility(View.GONE);
                        break;
                    default:
                        headViewHolder.priceFrontText.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
        return convertView;
    }

    /**
     * 绑定预订、预售的文案和价格显示
     */
    private void bindBookingAndPresale(MerchandiseDetail detail, HeadViewHolder holder) {
        // Both views start hidden so that a recycled header does not keep labels from another
        // product; only the branches below show them again.
        holder.bookingText.setVisibility(View.GONE);
        holder.presaleView.setVisibility(View.GONE);
        // 预订
        if (detail.getReservation() != null) {
            // A reservation shows the booking label, with the flash-sale string when the status is
            // 3 and the reserve string for any other status.
            holder.bookingText.setVisibility(View.VISIBLE);
            Booking booking = detail.getReservation();
            // 预订没有一次购买价格
            if (Utils.isEmpty(detail.getSm_price())) {
                // When sm_price is empty, the front price text is also replaced by the no-prepare
                // string, overriding what getView set.
                holder.bookingText.setText(
                        (booking.getStatus() == 3) ?
                                mContext.getString(R.string.rtfn_mer_spec_price_flash_sale) :
                                mContext.getString(R.string.rtfn_mer_spec_price_reserve)
                );
                holder.priceFrontText.setText(mContext.getString(R.string.rtfn_mer_spec_price_no_prepare));
            } else {
                holder.bookingText.setText(
                        (booking.getStatus() == 3) ?
                                mContext.getString(R.string.rtfn_mer_spec_price_flash_sale) :
                                mContext.getString(R.string.rtfn_mer_spec_price_reserve)
                );
            }
        }
        // 预售
        if (detail.getPreSale() != null) {
            // The presale check runs after the reservation check, so when both are present the
            // presale label text wins.
            holder.bookingText.setVisibility(View.VISIBLE);
            holder.bookingText.setText(mContext.getString(R.string.rtfn_mer_spec_price_presale));
            // The panel is shown here, and its deposit line gets the yuan sign with 0.00 when no
            // deposit is given.
            holder.presaleView.setVisibility(View.VISIBLE);
            // 支付定金
            holder.presalePrice1.setText("￥" +
                    (Utils.isEmpty(detail.getPreSale().getDeposit()) ? "0.00" : detail.getPreSale().getDeposit())
            );
            // Pay type 1 hides the whole panel again. Otherwise, an empty deposit reduction hides
            // only the second title and price, and a reduction shows both with its amount. The
            // explicit VISIBLE calls restore lines that a recycled header may have hidden.
            if (detail.getPreSale().getPayType() == 1
                    || Utils.isEmpty(detail.getPreSale().getDepositReduce())) {
                // 全额付款
                if (detail.getPreSale().getPayType() == 1) {
                    holder.presaleView.setVisibility(View.GONE);
                } else {
                    // 无定金优惠
                    holder.presalePrice2.setVisibility(View.GONE);
                    holder.presaleTitle2.setVisibility(View.GONE);
                }
            } else {
                holder.presalePrice2.setVisibility(View.VISIBLE);
                holder.presaleTitle2.setVisibility(View.VISIBLE);
                holder.presalePrice2.setText("￥" + detail.getPreSale().getDepositReduce());
            }
        }
    }
}
