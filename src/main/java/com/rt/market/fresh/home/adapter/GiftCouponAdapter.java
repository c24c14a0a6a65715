/*
 * Lists gift coupons in an AdapterView and reuses row views through a holder kept in each view's
 * tag. Type 2 coupons show a type name in place of the value, with the name centred on up to two
 * lines. Every other type shows the value and a left-aligned single-line name. The threshold
 * appears only for types other than 3 that have a non-empty threshold.
 */
package com.rt.market.fresh.home.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rt.market.fresh.home.bean.GiftCoupon;

import lib.core.util.StringUtils2;
import lib.res.R;

import java.util.List;

public class GiftCouponAdapter extends BaseAdapter {

    /**
     * Coupon type codes matched against GiftCoupon.couponType; any other value takes the
     * value-and-threshold layout.
     */
    public static final int TYPE_NAME_ONLY = 2;
    public static final int TYPE_NO_THRESHOLD = 3;

    private Context mContext;
    private List<GiftCoupon> coupons;

    public GiftCouponAdapter(Context context, List<GiftCoupon> coupons) {
        mContext = context;
        this.coupons = coupons;
    }

    @Override
    public int getCount() {
        // A null coupon list counts as zero rows.
        return coupons != null ? coupons.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is no recycled view; otherwise the holder stored
        // in the tag is reused.
        CouponViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_home_gift_voucher_item,
                    parent, false);
            holder = new CouponViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CouponViewHolder) convertView.getTag();
        }
        GiftCoupon couponBean = coupons.get(position);

        // Name-only coupons hide the value and the threshold and show the type name.
        if (couponBean.couponType == TYPE_NAME_ONLY) {
            holder.valueLayout.setVisibility(View.GONE);
            holder.typeNameView.setVisibility(View.VISIBLE);
            holder.typeNameView.setText(couponBean.couponTypeName);
            holder.thresholdView.setVisibility(View.GONE);
            holder.nameView.setMaxLines(2);
            holder.nameView.setGravity(Gravity.CENTER);
        } else {
            holder.valueLayout.setVisibility(View.VISIBLE);
            holder.valueView.setText(couponBean.couponValue);
            holder.typeNameView.setVisibility(View.GONE);
            // Type 3 never shows a threshold, even when couponThreshold is set.
            if (couponBean.couponType == TYPE_NO_THRESHOLD) {
                holder.thresholdView.setVisibility(View.GONE);
            } else {
                if (StringUtils2.isEmpty(couponBean.couponThreshold)) {
                    holder.thresholdView.setVisibility(View.GONE);
                } else {
                    holder.thresholdView.setVisibility(View.VISIBLE);
                    holder.thresholdView.setText(couponBean.couponThreshold);
                }
            }
            // Max lines and gravity are set in both branches, so a recycled row that last showed a
            // type 2 coupon is put back to one left-aligned line.
            holder.nameView.setMaxLines(1);
            holder.nameView.setGravity(Gravity.LEFT);
        }

        // The name row is hidden when the name is empty, whatever the coupon type.
        if (StringUtils2.isEmpty(couponBean.couponName)) {
            holder.nameView.setVisibility(View.GONE);
        } else {
            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setText(couponBean.couponName);
        }
        return convertView;
    }

    private class CouponViewHolder {
        LinearLayout valueLayout;
        TextView valueView;
        TextView typeNameView;
        TextView nameView;
        TextView thresholdView;

        CouponViewHolder(View view) {
            valueLayout = (LinearLayout) view.findViewById(R.id.layout_voucher_value);
            valueView = (TextView) view.findViewById(R.id.tv_coupon_value);
            typeNameView = (TextView) view.findViewById(R.id.tv_coupon_type_name);
            nameView = (TextView) view.findViewById(R.id.tv_coupon_name);
            thresholdView = (TextView) view.findViewById(R.id.tv_coupon_threshold);
        }
    }

}
