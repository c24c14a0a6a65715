/*
 * Shows a product card message with an image, a name and a formatted price. getView reuses or
 * inflates the row and binds the time header through the base class. It then parses the message
 * data into a product bean and fills the views, or blanks them when parsing gives nothing. Tapping
 * the card passes the bean's sm_seq to the chat callback's onRecallClick.
 */
package com.calmebex.moumou.main.chat.adapter.row;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsano.lib.core.app.JsonConverter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.moumou.AppResources;
import com.calmebex.moumou.main.chat.adapter.item.GoodsDescribeRowItem;
import com.calmebex.moumou.main.chat.bean.MMChatGoodsDescribeBean;

public class GoodsDescribeRow extends MMChatRow {
	/**
	 * Passed to setTimeHidden before each bind, so this row's time header follows the flag given
	 * at construction.
	 */
	private boolean timeHidden;

	public GoodsDescribeRow(Context context, GoodsDescribeRowItem item,
			boolean timeHidden) {
		super(context, item);
		this.timeHidden = timeHidden;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		GoodsDescribeHolder holder;
		
		if (convertView == null) {
			holder = new GoodsDescribeHolder();

			convertView = LayoutInflater.from(mContext).inflate(AppResources.LayoutIds.mm_chat_goods_describe_row, null);
			
			bindTimeLayout(convertView, holder);
			holder.image = (SimpleDraweeView) convertView.findViewById(AppResources.ViewIds.mm_iv_chat_goods_image);
			holder.nameView = (TextView) convertView.findViewById(AppResources.ViewIds.mm_tv_chat_goods_name);
			holder.priceView = (TextView) convertView.findViewById(AppResources.ViewIds.mm_tv_chat_goods_price);
			holder.describeLayout = (LinearLayout) convertView.findViewById(AppResources.ViewIds.mm_ll_chat_goods_des);
			convertView.setTag(holder);
		} else {
			holder = (GoodsDescribeHolder) convertView.getTag();
		}
		// setTimeHidden must come before bindTime, which reads the flag.
		setTimeHidden(timeHidden);
		bindTime(holder);
		
		GoodsDescribeRowItem item = (GoodsDescribeRowItem) getItem();
		
		if (item != null) {
			MMChatGoodsDescribeBean bean = null;
			// Parse errors are swallowed and bean stays null. Then the product views are cleared
			// so that recycled views do not keep their old contents.
			try {
				bean = JsonConverter.getInstance().fromJson(item.getMessage().getData(), MMChatGoodsDescribeBean.class);
			}catch (Exception e){}

			if (bean != null) {
				holder.image.setImageURI(Uri.parse(bean.getProductImgUrl()));

				holder.nameView.setText(bean.getProductName());

				// The price string is turned into a Float for the format. A non-numeric price
				// leaves the price text empty.
				try {
					// Example: a price of "12.5" becomes 12.5f and is put into the price format
					// resource; the result goes through Html.fromHtml so markup in that resource
					// is rendered.
					holder.priceView.setText(Html.fromHtml(String.format(mContext.getResources().getString(AppResources.StringIds.mm_chat_goods_price), Float.valueOf(bean.getProductPrice()))));
				} catch (NumberFormatException e) {
					holder.priceView.setText("");
				}

				// A final copy is needed for the anonymous listener to capture the bean.
				final MMChatGoodsDescribeBean describeBean = bean;
				holder.describeLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getChatCallback().onRecallClick(describeBean.getSm_seq());
					}
				});
			} else {
				holder.image.setImageURI((Uri) null);
				holder.nameView.setText("");
				holder.priceView.setText("");
				// Removing the listener keeps a reused view from acting on a product from an
				// earlier row.
				holder.describeLayout.setOnClickListener(null);
			}
		}

		return convertView;
	}

	public class GoodsDescribeHolder extends BaseHolder{
		SimpleDraweeView image;
		TextView nameView;
		TextView priceView;
		LinearLayout describeLayout;
	}

}
