/*
 * Renders one row of a two-column recommendation grid in the shopping cart, with each cell showing
 * an item's picture, tagged name, price and optional reference price. The row is built with a left
 * item, an optional right item, a listener and its row index. getView inflates or recycles the
 * grid layout, sizes both cells from the screen width, binds each present item and wires clicks
 * that report the item with its flat list position. The price colour and cart-button icon switch
 * on isFast(), which is inherited from the base row.
 */
package com.calmebex.market.shopcart.adapter.rows;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.torsano.lib.core.app.JsonConverter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.common.bean.newbean.MTag;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.shopcart.callback.CartView;
import com.calmebex.market.utils.AppCleaner;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;

public class RecMerchandiseRow extends ShopCartBaseRow {

    /**
     * When null, the left cell is hidden and the right item is not bound either.
     */
    private Merchandise leftMerchandise;
    /**
     * May be null, for example in a last row with an odd item count; the right cell is then
     * hidden.
     */
    private Merchandise rightMerchandise;
    private CartView actionListener;
    private Context context;
    /**
     * Zero-based index of this row among the recommendation rows, used to compute each cell's flat
     * item position.
     */
    int rowIndex = 0;

    public RecMerchandiseRow(Context context, Merchandise leftMerchandise, Merchandise rightMerchandise, CartView actionListener, int rowIndex) {
        super(context);
        this.context = context;
        this.leftMerchandise = leftMerchandise;
        this.rightMerchandise = rightMerchandise;
        this.actionListener = actionListener;
        this.rowIndex = rowIndex;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final RecGridHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.rtfn_shop_cart_rec_grid_item, parent, false);

            holder = new RecGridHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RecGridHolder) convertView.getTag();
        }
        // The right item is only looked at inside this branch, so a row is bound only when it has
        // a left item.
        if (leftMerchandise != null) {
            // Splits the screen width, less 10 px, into two equal cells; for a 1080 px screen this
            // gives (1080 - 10) / 2 = 535 px, and integer division drops any remainder.
            int itemW = (Utils.getScreenWidth() - 5 * 2) / 2;

            // The cell is 2 dp narrower than itemW, and this 1 dp right margin plus the right
            // cell's 1 dp left margin leave a 2 dp gap between the columns.
            holder.leftRootLayout.getLayoutParams().width = itemW
                    - JsonConverter.getInstance().dip2px(getContext(), 2.0F);
            ((LinearLayout.LayoutParams) holder.leftRootLayout.getLayoutParams()).setMargins(0, 0, JsonConverter.getInstance().dip2px(getContext(), 1.0F), 0);
            // The picture is a square with itemW on each side.
            holder.leftPicView.setLayoutParams(new LinearLayout.LayoutParams(itemW, itemW));
            holder.leftRootLayout.setVisibility(View.VISIBLE);
            // Listeners are attached only when a listener was supplied; each anonymous class
            // captures this row's fields, so a click reports this row's item and position.
            if (actionListener != null) {
                // Two items per row: the left one is at position rowIndex * 2
                holder.leftRootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For rowIndex 3 this evaluates to (3 + 1) * 2 - 1 - 1 = 6.
                        actionListener.onMerchandiseAdded(leftMerchandise, (rowIndex + 1) * 2 - 1 - 1);
                    }
                });

                holder.leftAddButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionListener.onMerchandiseRemoved(leftMerchandise, (rowIndex + 1) * 2 - 1 - 1);
                    }
                });
            }
            ArrayList<MTag> list = leftMerchandise.getType_tags();
            // With no type tags the plain name is shown; otherwise AppCleaner draws the tags in
            // front of the name.
            if (Utils.isEmpty(list)) {
                holder.leftNameView.setText(leftMerchandise.getSm_name());
            } else {
                AppCleaner.applyTagsBeforeText(holder.leftNameView.getContext(), holder.leftNameView, list, leftMerchandise.getSm_name());
            }
            bindPrice(holder.leftPriceView, leftMerchandise);
            bindImage(holder.leftPicView, leftMerchandise.getSm_pic(), false);
            // Only an empty value or the exact string "0" hides the reference price, so a value
            // such as "0.00" is still shown; it is formatted with 5 as the last argument, while
            // the main price uses 2.
            if (Utils.isEmpty(leftMerchandise.getIt_mprice()) || "0".equals(leftMerchandise.getIt_mprice())) {
                holder.leftRefPriceView.setVisibility(View.GONE);
            } else {
                holder.leftRefPriceView.setVisibility(View.VISIBLE);
                Utils.setPriceTextDefault(holder.leftRefPriceView, leftMerchandise.getIt_mprice(), 5);
            }
            if (rightMerchandise != null) {
                holder.rightRootLayout.getLayoutParams().width = itemW
                        - JsonConverter.getInstance().dip2px(getContext(), 2.0F);
                ((LinearLayout.LayoutParams) holder.rightRootLayout.getLayoutParams()).setMargins(JsonConverter.getInstance().dip2px(getContext(), 1.0F), 0, 0, 0);
                holder.rightPicView.setLayoutParams(new LinearLayout.LayoutParams(itemW, itemW));
                holder.rightRootLayout.setVisibility(View.VISIBLE);
                ArrayList<MTag> rightList = rightMerchandise.getType_tags();
                if (Utils.isEmpty(rightList)) {
                    holder.rightNameView.setText(rightMerchandise.getSm_name());
                } else {
                    AppCleaner.applyTagsBeforeText(holder.rightNameView.getContext(), holder.rightNameView, rightList, rightMerchandise.getSm_name());
                }
                bindPrice(holder.rightPriceView, rightMerchandise);
                bindImage(holder.rightPicView, rightMerchandise.getSm_pic(), false);
                if (actionListener != null) {
                    // The right item is at position rowIndex * 2 + 1
                    holder.rightRootLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // For rowIndex 3 this evaluates to (3 + 1) * 2 - 1 = 7, one past the
                            // left cell's 6.
                            actionListener.onMerchandiseAdded(rightMerchandise, (rowIndex + 1) * 2 - 1);
                        }
                    });

                    holder.rightAddButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionListener.onMerchandiseRemoved(rightMerchandise, (rowIndex + 1) * 2 - 1);
                        }
                    });
                }
                if (Utils.isEmpty(rightMerchandise.getIt_mprice()) || "0".equals(rightMerchandise.getIt_mprice())) {
                    holder.rightRefPriceView.setVisibility(View.GONE);
                } else {
                    holder.rightRefPriceView.setVisibility(View.VISIBLE);
                    Utils.setPriceTextDefault(holder.rightRefPriceView, rightMerchandise.getIt_mprice(), 5);
                }
            } else {
                // A recycled view that showed a right cell earlier would otherwise keep that stale
                // cell visible.
                holder.rightRootLayout.setVisibility(View.GONE);
            }
        } else {
            holder.leftRootLayout.setVisibility(View.GONE);
        }

        // Both buttons are set whatever cells are visible, so a recycled view always gets the icon
        // for the current mode.
        if (isFast()) {
            holder.leftAddButton.setImageResource(R.drawable.rtfn_icon_fast_cart);
            holder.rightAddButton.setImageResource(R.drawable.rtfn_icon_fast_cart);
        } else {
            holder.leftAddButton.setImageResource(R.drawable.rtfn_cart_red);
            holder.rightAddButton.setImageResource(R.drawable.rtfn_cart_red);
        }
        return convertView;
    }

    @Override
    public int getViewType() {
        return Type.REC_MER_DETAIL.getValue();
    }

    /**
     * With isFast() the price uses the fast-mode colour and buildPriceSpanSized; otherwise it uses
     * deep red text and setPriceTextDefault. mContext comes from the base row.
     */
    private void bindPrice(TextView priceView, Merchandise keyword) {
        if (isFast()) {
            priceView.setTextColor(mContext.getResources().getColor(R.color.rtfn_app_color_primary_fast));
            Utils.buildPriceSpanSized(priceView, keyword.getSm_price(), 2, true);
        } else {
            priceView.setTextColor(mContext.getResources().getColor(R.color.rtfn_color_deep_red));
            Utils.setPriceTextDefault(priceView, keyword.getSm_price(), 2);
        }
    }

    /**
     * Loads the image only when the URL differs from the one stored in the view's tag, so
     * rebinding a recycled view with the same URL does not restart the load. With an empty URL the
     * view keeps whatever it showed before, and it is hidden only when noPic is true, which
     * neither call here passes.
     */
    private void bindImage(SimpleDraweeView picView, String imageUrl, boolean noPic) {

        picView.setVisibility(View.VISIBLE);
        if (!StringUtils.isEmpty(imageUrl)) {
            // The picture view's tag holds the last URL that was set, so it must only ever contain
            // a String or the cast fails.
            if (picView.getTag() == null || !((String) picView.getTag()).equals(imageUrl)) {
                picView.setImageURI(Uri.parse(imageUrl));
                picView.setTag(imageUrl);
            }
        } else {
            if (noPic) {
                picView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Caches the child views of both cells; they are looked up once when the layout is inflated
     * and reused through the convertView tag.
     */
    class RecGridHolder {
        SimpleDraweeView leftPicView;

        FrameLayout leftNameLayout;
        TextView leftNameView;

        LinearLayout leftPriceLayout;
        TextView leftPriceView;
        TextView leftRefPriceView;

        LinearLayout leftRootLayout;
        ImageView leftAddButton;

        SimpleDraweeView rightPicView;

        FrameLayout rightNameLayout;
        TextView rightNameView;

        LinearLayout rightPriceLayout;
        TextView rightPriceView;
        TextView rightRefPriceView;

        LinearLayout rightRootLayout;
        ImageView rightAddButton;

        public RecGridHolder(View itemView) {
            leftPicView = (SimpleDraweeView) itemView.findViewById(R.id.left_iv_pic);
            leftNameLayout = (FrameLayout) itemView.findViewById(R.id.left_layout_name);
            leftNameView = (TextView) itemView.findViewById(R.id.left_tv_name);
            leftPriceLayout = (LinearLayout) itemView.findViewById(R.id.left_layout_price);
            leftPriceView = (TextView) itemView.findViewById(R.id.left_tv_price);
            leftRefPriceView = (TextView) itemView.findViewById(R.id.left_tv_price_ref);
            leftRootLayout = (LinearLayout) itemView.findViewById(R.id.left_root_layout);
            leftAddButton = (ImageView) itemView.findViewById(R.id.left_btn_rec_add2shopcart);

            rightPicView = (SimpleDraweeView) itemView.findViewById(R.id.right_iv_pic);
            rightNameLayout = (FrameLayout) itemView.findViewById(R.id.right_layout_name);
            rightNameView = (TextView) itemView.findViewById(R.id.right_tv_name);
            rightPriceLayout = (LinearLayout) itemView.findViewById(R.id.right_layout_price);
            rightPriceView = (TextView) itemView.findViewById(R.id.right_tv_price);
            rightRefPriceView = (TextView) itemView.findViewById(R.id.right_tv_price_ref);
            rightRootLayout = (LinearLayout) itemView.findViewById(R.id.right_root_layout);
            rightAddButton = (ImageView) itemView.findViewById(R.id.right_btn_rec_add2shopcart);

        }
    }
}
