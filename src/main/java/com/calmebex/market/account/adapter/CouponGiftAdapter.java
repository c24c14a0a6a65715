/*
 * A list adapter for gift coupon exchange records. It inflates item_coupon_gift_record and fills
 * four text fields of each row from a NetCouponGiftListitem. Rows are recycled through a
 * GiftViewHolder stored as the view's tag.
 */
package com.calmebex.market.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.account.bean.NetCouponGiftListitem;

import java.util.ArrayList;

/**
 * Rows of the gift coupon exchange records: the coupon's kind, its shop, its serial number and when
 * it was received. It keeps the caller's list, so rows added to it show after notifyDataSetChanged().
 */
public class CouponGiftAdapter extends BaseAdapter {

    private Context context;
    /**
     * Shared with the caller, not copied. getCount calls size() on it, so it must not be null.
     */
    private ArrayList<NetCouponGiftListitem> list;

    public CouponGiftAdapter(Context context, ArrayList<NetCouponGiftListitem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        GiftViewHolder holder;
        // A new row is inflated and its four text views are looked up once; a recycled row reuses
        // the holder from its tag instead.
        if (convertView == null) {
            holder = new GiftViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_coupon_gift_record, parent, false);
            holder.typeView = (TextView) view.findViewById(R.id.gift_type);
            holder.shopView = (TextView) view.findViewById(R.id.gift_shop);
            holder.seqView = (TextView) view.findViewById(R.id.gift_seq);
            holder.timeView = (TextView) view.findViewById(R.id.gift_time);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (GiftViewHolder) view.getTag();
        }
        // Every field is set at each bind, so a reused row keeps none of its previous record's
        // text.
        NetCouponGiftListitem item = list.get(position);
        holder.typeView.setText(item.type);
        holder.shopView.setText(item.merchat_name);
        holder.seqView.setText(item.smseq);
        holder.timeView.setText(item.receiveTime);
        return view;
    }

    static class GiftViewHolder {
        TextView typeView;
        TextView shopView;
        TextView seqView;
        TextView timeView;
    }
}
