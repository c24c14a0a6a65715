/*
 * Binds a list of Coupon objects to list rows, and each row shows only the coupon's promotion text
 * in a single label. The caller supplies the list at construction and may replace it later, which
 * refreshes the list view. Rows are inflated once and then reused through a holder stored in the
 * view's tag.
 */
package com.calmebex.market.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.calmebex.market.R;
import com.calmebex.market.detail.bean.coupon.Coupon;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import com.rt.market.fresh.detail.view.custom.CustomListAdapter;

import java.util.List;

public class CouponAdapter extends CustomListAdapter {

    private Context context;
    /**
     * Held by reference, not copied. getCount, getItem and getView read it directly, so it must be
     * non-null whenever the list view asks for rows.
     */
    private List<Coupon> couponList;

    public CouponAdapter(Context context, List<Coupon> lists) {
        this.context = context;
        this.couponList = lists;
    }

    /**
     * Replaces the backing list and redraws every visible row. resetCouponList has the same
     * effect.
     */
    public void setCouponList(List<Coupon> lists) {
        this.couponList = lists;
        notifyDataSetChanged();
    }

    public void resetCouponList(List<Coupon> lists) {
        this.couponList = lists;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return couponList.size();
    }

    @Override
    public Object getItem(int position) {
        return couponList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CouponViewHolder holder;
        // A new row is inflated only when there is no view to recycle. The holder is filled by
        // xUtils annotation injection and kept in the tag, so later reuse skips the view lookups.
        if (convertView == null) {
            holder = new CouponViewHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.rtfn_detail_coupon_item, null, false);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (CouponViewHolder) convertView.getTag();
        }

        Coupon coupon = couponList.get(position);

        // The label is cleared explicitly when the promotion text is empty, because a recycled row
        // would otherwise keep the previous coupon's text.
        if (!StringUtils.isEmpty(coupon.getVaPromote())) {
            holder.labelName.setText(coupon.getVaPromote());
        } else {
            holder.labelName.setText("");
        }

        return convertView;
    }

    class CouponViewHolder {

        @ViewInject(R.id.label_name)
        TextView labelName;

    }

}
