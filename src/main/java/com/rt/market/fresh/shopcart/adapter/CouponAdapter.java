/*
 * Rebuilds the coupon list as a title row followed by one row per non-null coupon, with a split
 * row after each coupon. Type 4 coupons use the gift-coupon row and every other type uses the
 * normal row. updateCoupon later changes one coupon row in place by its position in that list.
 */
package com.rt.market.fresh.shopcart.adapter;

import android.content.Context;

import com.rt.market.fresh.shopcart.bean.ShopCartCoupon;
import com.rt.market.fresh.shopcart.listener.CouponActionListener;
import com.rt.market.fresh.shopcart.coupon.adapter.GiftCouponAdapter;
import com.rt.market.fresh.shopcart.coupon.adapter.NormalCouponAdapter;
import com.rt.market.fresh.shopcart.coupon.adapter.SplitCouponAdapter;
import com.rt.market.fresh.shopcart.coupon.adapter.TitleCouponAdapter;

import java.util.ArrayList;

import lib.core.adapter.CompositeAdapter;
import lib.core.util.StringUtils2;

/**
 * 红包/券列表适配器
 */
public class CouponAdapter extends CompositeAdapter {
    // 红包上下文
    private Context mContext;
    // 监听
    private CouponActionListener listener;
    // 红包列表
    private ArrayList<ShopCartCoupon> coupons;

    // 构造函数
    public CouponAdapter(Context context, CouponActionListener listener) {
        super(context);
        this.mContext = context;
        this.listener = listener;
    }

    /**
     * Clears and rebuilds every row, so positions from before the call are no longer valid. The
     * title row is always added, even when the list is null or empty.
     */
    public void updateCoupons(ArrayList<ShopCartCoupon> coupons, String cartId) {
        this.coupons = coupons;
        itemList.clear();
        // 添加标题
        itemList.add(new TitleCouponAdapter(mContext, cartId));
        // 添加优惠券列表
        if (!StringUtils2.isEmpty(coupons)) {
            for (ShopCartCoupon item : coupons) {
                if (item == null) {
                    continue;
                }
                switch (item.couponType) {
                    case 4:
                        itemList.add(new GiftCouponAdapter(mContext, item, listener));
                        break;
                    default:
                        itemList.add(new NormalCouponAdapter(mContext, item, listener));
                        break;
                }
                itemList.add(new SplitCouponAdapter(mContext));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * position must point at a coupon row, not the title or a split row, or the cast throws
     * ClassCastException. With no null coupons, coupons sit at odd positions: 1, 3, 5 and so on,
     * so the third coupon is at 5.
     */
    public void updateCoupon(int position, int select) {
        com.rt.market.fresh.shopcart.coupon.adapter.CouponAdapter couponAdapter = (com.rt.market.fresh.shopcart.coupon.adapter.CouponAdapter) itemList.get(position);
        couponAdapter.update(select);
        // Only this one row is redrawn, not the whole list.
        refreshItem(position);
    }
}
