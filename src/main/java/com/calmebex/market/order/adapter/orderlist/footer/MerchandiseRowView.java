/*
 * Renders one list row holding up to two merchandise cards side by side, taken from index 0 and 1
 * of the row item's merchandise array. The row view is inflated once, its child views are cached
 * in a holder stored as the view's tag, and each bind fills in image, name, price and an optional
 * reference price for each present card. Card images load through a URL tag check, so a recycled
 * view skips reloading the same picture. A tap on either card passes that merchandise's sequence
 * to the item's callback.
 */
package com.calmebex.market.order.adapter.orderlist.footer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.order.adapter.orderlist.item.MerchandiseRowData;
import com.calmebex.market.order.adapter.orderlist.item.OrderListItem;
import com.calmebex.market.order.callback2.OrderCallback;
import com.calmebex.market.utils.Utils;

public class MerchandiseRowView extends BaseOrderAdapter {

    private LayoutInflater mInflater;
    private MerchandiseRowData merchandiseItem;
    private Context mContext;
    /**
     * Callback read once from the item at construction; null is allowed and makes card taps do
     * nothing.
     */
    private OrderCallback listener2;

    public MerchandiseRowView(Context context, com.lidroid.xutils.BitmapUtils bitmapUtils, OrderListItem item) {
        super(context, bitmapUtils, item);
        mContext = context;
        // Callers must pass a MerchandiseRowData, because the item is cast to it here.
        merchandiseItem = (MerchandiseRowData) item;
        listener2 = merchandiseItem.getListener();
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View bindView(View convertView, int position, final Context context) {
        MerchandiseViewHolder viewHolder;
        // Inflate and look up child views only for a fresh row; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.rtfn_item_order_list_big_data, null);
            viewHolder = new MerchandiseViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MerchandiseViewHolder) convertView.getTag();
        }
        Merchandise[] merchandises = merchandiseItem.getMerchandises();
        // Slot 0 fills the left card and slot 1 fills the right card; a null slot leaves that card
        // invisible.
        final Merchandise leftItem = merchandises[0];

        final Merchandise rightItem = merchandises[1];
        if (leftItem != null) {
            viewHolder.leftRoot.setVisibility(View.VISIBLE);
            // Each square image takes half of the screen width left after 18 dip of margin on both
            // sides; for example, if dip2px gives 108 px for 36 dip, a 1080 px screen yields (1080
            // - 108) / 2 = 486 px.
            int imageWidth = (Utils.getScreenWidth() - Utils.dip2px(mContext, 18 * 2)) / 2;

            LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams) viewHolder.leftPic.getLayoutParams();
            leftParams.width = imageWidth;
            leftParams.height = imageWidth;
            viewHolder.leftPic.setLayoutParams(leftParams);
            loadImage(viewHolder.leftPic, leftItem.getSm_pic(), false);
            viewHolder.leftName.setText(leftItem.getSm_name());
            Utils.setPriceTextDefault(viewHolder.leftPrice, leftItem.getSm_price(), 2);
            // A card counts as on promotion only when its selling price is strictly below the
            // reference price, e.g. 39.9 against 59.9; equal prices or a price string that fails
            // to parse keep the reference line hidden.
            boolean isPromotion = false;
            try {
                if (Double.parseDouble(leftItem.getSm_price()) < Double.parseDouble(leftItem.getIt_mprice())) {
                    isPromotion = true;
                }
            } catch (NumberFormatException e1) {
                e1.printStackTrace();
            }
            if (isPromotion) {
                viewHolder.leftPriceRef.setVisibility(View.VISIBLE);
                // When the reported screen width is below 720, the reference price text is shrunk
                // to size 10.
                if (Utils.getScreenWidth() < 720) {
                    viewHolder.leftPriceRef.setTextSize(10);
                }
                Utils.setPriceTextDefault(viewHolder.leftPriceRef, leftItem.getIt_mprice(), 5);
            } else {
                // Hidden explicitly because a recycled row may still show the reference price of
                // an earlier item.
                viewHolder.leftPriceRef.setVisibility(View.GONE);
            }

            // The listener is replaced on every bind, so a recycled row reports the sequence of
            // the item it now shows.
            viewHolder.leftRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener2 != null) {
                        listener2.onShowDialogHint(leftItem.getSm_seq());
                    }

                }
            });
            if (rightItem != null) {
                viewHolder.rightRoot.setVisibility(View.VISIBLE);

                ViewGroup.LayoutParams rightParams = viewHolder.rightPic.getLayoutParams();
                rightParams.width = imageWidth;
                rightParams.height = imageWidth;
                viewHolder.rightPic.setLayoutParams(rightParams);
                loadImage(viewHolder.rightPic, rightItem.getSm_pic(), false);
                viewHolder.rightName.setText(rightItem.getSm_name());
                Utils.setPriceTextDefault(viewHolder.rightPrice, rightItem.getSm_price(), 2);
                boolean isPromotion2 = false;
                try {
                    if (Double.parseDouble(rightItem.getSm_price()) < Double.parseDouble(rightItem.getIt_mprice())) {
                        isPromotion2 = true;
                    }
                } catch (NumberFormatException e1) {
                    e1.printStackTrace();
                }
                if (isPromotion2) {
                    viewHolder.rightPriceRef.setVisibility(View.VISIBLE);
                    if (Utils.getScreenWidth() < 720) {
                        viewHolder.rightPriceRef.setTextSize(10);
                    }
                    Utils.setPriceTextDefault(viewHolder.rightPriceRef, rightItem.getIt_mprice(), 5);
                } else {
                    viewHolder.rightPriceRef.setVisibility(View.GONE);
                }
                viewHolder.rightRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener2 != null) {
                            listener2.onShowDialogHint(rightItem.getSm_seq());
                        }

                    }
                });
            } else {
                // INVISIBLE rather than GONE keeps the empty right slot's space, so a lone left
                // card stays at half width.
                viewHolder.rightRoot.setVisibility(View.INVISIBLE);
            }

        } else {
            // With no left item, the left card is made invisible but still occupies its space.
            viewHolder.leftRoot.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Holds the ten child views found once at inflation, so later binds avoid repeated
     * findViewById lookups.
     */
    static class MerchandiseViewHolder {
        public LinearLayout leftRoot;
        public LinearLayout rightRoot;

        public SimpleDraweeView leftPic;
        public SimpleDraweeView rightPic;
        public TextView leftName;
        public TextView rightName;

        public TextView leftPrice;
        public TextView rightPrice;
        public TextView leftPriceRef;
        public TextView rightPriceRef;

        public MerchandiseViewHolder(View item) {
            leftRoot = (LinearLayout) item.findViewById(R.id.left_root_layout);
            leftPic = (SimpleDraweeView) item.findViewById(R.id.left_iv_pic);
            leftName = (TextView) item.findViewById(R.id.left_tv_name);
            leftPrice = (TextView) item.findViewById(R.id.left_tv_price);
            leftPriceRef = (TextView) item.findViewById(R.id.left_tv_price_ref);
            rightRoot = (LinearLayout) item.findViewById(R.id.right_root_layout);
            rightPic = (SimpleDraweeView) item.findViewById(R.id.right_iv_pic);
            rightName = (TextView) item.findViewById(R.id.right_tv_name);
            rightPrice = (TextView) item.findViewById(R.id.right_tv_price);
            rightPriceRef = (TextView) item.findViewById(R.id.right_tv_price_ref);

        }
    }

    /**
     * Shows an image URL in the view and uses the view's tag to remember the last URL set, so the
     * same picture is not requested again on rebind.
     */
    private void loadImage(SimpleDraweeView imageView, String url, boolean isTran) {
        imageView.setVisibility(View.VISIBLE);
        // With isTran false, as both callers pass, an empty URL leaves the view visible with its
        // earlier image and tag; only isTran true hides it.
        if (!Utils.isEmpty(url)) {
            if (imageView.getTag() == null || !((String) imageView.getTag()).equals(url)) {
                imageView.setImageURI(url);
                imageView.setTag(url);
            }
        } else if (isTran) {
            /**处理透明**/
            imageView.setVisibility(View.GONE);
        }
    }
}
