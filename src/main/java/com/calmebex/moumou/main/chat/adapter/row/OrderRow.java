/*
 * Shows an order summary message with an image and three formatted text lines. getView inflates or
 * reuses the row, always hides the time header, then fills the views from the order item's
 * getters.
 */
package com.calmebex.moumou.main.chat.adapter.row;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.moumou.AppResources;
import com.calmebex.moumou.main.chat.adapter.item.OrderRowItem;
import com.calmebex.moumou.utils.CommonUtils;

public class OrderRow extends MMChatRow {

	public OrderRow(Context context, OrderRowItem item) {
		super(context, item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		OrderHolder holder;
		if (convertView == null) {
			holder = new OrderHolder();
			convertView = LayoutInflater.from(mContext).inflate(AppResources.LayoutIds.mm_chat_goods_order_row, null);
			bindTimeLayout(convertView, holder);
			holder.image = (SimpleDraweeView) convertView.findViewById(AppResources.ViewIds.mm_iv_chat_goods_image);
			holder.orderIdView = (TextView) convertView.findViewById(AppResources.ViewIds.mm_chat_order_id);
			holder.priceView = (TextView) convertView.findViewById(AppResources.ViewIds.mm_chat_order_price);
			holder.timeView = (TextView) convertView.findViewById(AppResources.ViewIds.mm_chat_order_time);
			convertView.setTag(holder);
		} else {
			holder = (OrderHolder) convertView.getTag();
		}
		
		// The flag is set to true unconditionally, so bindTime only sets the time text to GONE for
		// this row type.
		setTimeHidden(true);
		bindTime(holder);
		
		OrderRowItem item = (OrderRowItem) getItem();
		if (item != null) {
			
			// The image is set only when the value is non-empty, and cleared otherwise.
			if (!CommonUtils.isEmpty(item.getOrderTitle())) {
				holder.image.setImageURI(Uri.parse(item.getOrderTitle()));
			} else {
				// Clearing the image keeps a reused view from showing the image of an earlier
				// order.
				holder.image.setImageURI((Uri) null);
			}

			// Each line fills a format string resource with one item value and parses the result
			// with Html.fromHtml, so markup in the resource is rendered.
			holder.orderIdView.setText(Html.fromHtml(String.format(mContext.getResources().getString(AppResources.StringIds.mm_order_id), item.getOrderDate())));
			holder.priceView.setText(Html.fromHtml(String.format(mContext.getResources().getString(AppResources.StringIds.mm_order_price), item.getOrderStatus())));
			
			holder.timeView.setText(Html.fromHtml(String.format(mContext.getResources().getString(AppResources.StringIds.mm_order_time), item.getOrderAmount())));
			
		}

		return convertView;
	}

	/**
	 * Caches child views found once at inflation, so reused rows skip findViewById.
	 */
	public class OrderHolder extends BaseHolder{
		SimpleDraweeView image;

		TextView orderIdView;
		TextView priceView;
		TextView timeView;
	}

}
