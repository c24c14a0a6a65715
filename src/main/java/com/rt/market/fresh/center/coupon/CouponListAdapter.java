/*
 * Turns a coupon list into recycler rows once, at construction. Each coupon becomes a voucher or
 * gift row, chosen by its voucherType, followed by a split row.
 */
package com.rt.market.fresh.center.coupon;

import android.content.Context;

import com.rt.market.fresh.center.bean.SingleCoupon;
import com.rt.market.fresh.center.coupon.item.CouponGiftItem;
import com.rt.market.fresh.center.coupon.item.CouponSplitItem;
import com.rt.market.fresh.center.coupon.item.CouponVoucherItem;
import com.rt.market.fresh.common.view.price.PriceFormatter;

import java.util.ArrayList;

import lib.core.recycler.RecyclerAdapter;
import lib.core.util.StringUtils2;

public class CouponListAdapter extends RecyclerAdapter {

    private Context mContext;
    private ArrayList<SingleCoupon> coupons;
    private PriceFormatter listener;

    public CouponListAdapter(Context context, ArrayList<SingleCoupon> coupons, PriceFormatter listener) {
        super(context);
        mContext = context;
        this.coupons = coupons;
        this.listener = listener;
        // Rows are built only here, so later changes to the coupons list are not shown.
        buildItems();
    }

    private void buildItems() {
        // An empty list leaves items untouched and sends no refresh.
        if (StringUtils2.isEmpty(coupons)) {
            return;
        }
        items.clear();
        // A split row follows every non-null coupon, even one whose voucherType is neither "0" nor
        // "1"; types "0", "1", "5" give voucher, split, gift, split, split.
        for (SingleCoupon item : coupons) {
            if (item == null) {
                continue;
            }
            if ("0".equals(item.voucherType)) {
                items.add(new CouponVoucherItem(mContext, item, listener));
            }
            if ("1".equals(item.voucherType)) {
                items.add(new CouponGiftItem(mContext, item));
            }
            items.add(new CouponSplitItem(mContext));
        }
        notifyDataSetChanged();
    }
}
