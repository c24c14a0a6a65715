/*
 * Shows the header of the exception marketing list, taking its text from the msg of the first
 * campaign in the list it was given. Views are reused through a holder kept in the view tag, the
 * same way the content row does it.
 */
package com.calmebex.market.order.adapter.exceptionmarketing.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.order.bean.ExceptionCampaignInfo;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;

/**
 * 异常订单营销提示标题
 * 
 */
public class ExceptionTitleRow extends BaseExceptionMarketingRow {

	private ArrayList<ExceptionCampaignInfo> campaigns;

	public ExceptionTitleRow(Context context, ArrayList<ExceptionCampaignInfo> campaigns) {
		super(context);
		this.campaigns = campaigns;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		TitleHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.rtfn_item_exception_marketing_title, viewGroup, false);
			holder = new TitleHolder();
			holder.titleText = (TextView) convertView.findViewById(R.id.tv_exception_title);
			convertView.setTag(holder);
		} else {
			holder = (TitleHolder) convertView.getTag();
		}
		// Only element 0 is read. A null or empty list, or an empty first element, leaves the
		// title TextView unchanged.
		if (!Utils.isEmpty(campaigns) && !Utils.isEmpty(campaigns.get(0))) {
			holder.titleText.setText(campaigns.get(0).msg);
		}

		return convertView;
	}

	@Override
	public int getItemType() {
		return Type.EXC_TITLE.getValue();
	}

	private class TitleHolder {
		private TextView titleText;
	}

}
