/*
 * List adapter that shows each coupon's promotion text in a row. setData replaces the held list
 * and triggers a redraw, and getView reuses recycled rows through an ItemHolder kept in the row's
 * tag.
 */
package com.rt.market.fresh.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rt.market.fresh.detail.bean.CouponItem;
import com.rt.market.fresh.detail.view.custom.CustomListAdapter;

import java.util.ArrayList;
import java.util.List;

import lib.res.R;

/**
 * 优惠券
 */
public class CouponAdapter extends CustomListAdapter {

	private Context mContext;
	/**
	 * Owned by the adapter; setData copies the caller's entries in, so later changes to the
	 * caller's list reach the rows only on the next setData.
	 */
	private List<CouponItem> coupons = new ArrayList<>();

	public CouponAdapter(final Context context) {
		mContext = context;
	}

	public void setData(final List<CouponItem> coupons) {
		this.coupons.clear();
		this.coupons.addAll(coupons);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return coupons.size();
	}

	@Override
	public Object getItem(final int position) {
		return coupons.get(position);
	}

	@Override
	public long getItemId(final int position) {
		// The position serves as the id, so ids are not stable across setData calls.
		return position;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		View itemView = convertView;
		// A holder is attached only to newly inflated rows; recycled rows reuse the one in their
		// tag, so findViewById runs once per inflated row.
		if (convertView == null) {
			itemView = LayoutInflater.from(mContext).inflate(R.layout.item_detail_coupon, parent, false);
			itemView.setTag(new ItemHolder(itemView));
		}

		final ItemHolder holder = (ItemHolder) itemView.getTag();
		final CouponItem coupon = coupons.get(position);

		holder.doorsillDesc.setText(coupon.vaPromote);

		return itemView;
	}

	/**
	 * 不必封装全部控件
	 * <p/>
	 * 避免重复查找
	 */
	private class ItemHolder {
		public TextView doorsillDesc;

		public ItemHolder(final View view) {
			doorsillDesc = (TextView) view.findViewById(R.id.tv_detail_coupon_doorsill_desc);
		}
	}

}
