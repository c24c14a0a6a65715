/*
 * Shows one campaign as a list row. Its layout is inflated only when no view is offered for reuse,
 * and the TextView is cached in a holder stored as the view tag. The text is filled by AppCleaner,
 * which is given the campaign's type tags and its title.
 */
package com.calmebex.market.order.adapter.exceptionmarketing.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.order.bean.ExceptionCampaignInfo;
import com.calmebex.market.utils.AppCleaner;
import com.calmebex.market.utils.Utils;

/**
 * 异常订单营销信息
 * 
 */
public class ExceptionContentRow extends BaseExceptionMarketingRow {

	private ExceptionCampaignInfo campaign;

	public ExceptionContentRow(Context context, ExceptionCampaignInfo campaign) {
		super(context);
		this.campaign = campaign;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ContentHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.rtfn_item_exception_marketing_content, viewGroup, false);
			holder = new ContentHolder();
			holder.marketingText = (TextView) convertView.findViewById(R.id.tv_marketing);

			convertView.setTag(holder);
		} else {
			// A reused view already carries the holder set when it was inflated, so findViewById
			// is not repeated.
			holder = (ContentHolder) convertView.getTag();
		}

		if (!Utils.isEmpty(campaign)) {
			// Text is written only when the title is non-null and the type tags are non-empty; if
			// either check fails, the TextView is left as it was.
			if (campaign.title != null && !Utils.isEmpty(campaign.type_tags)) {
				AppCleaner.applyTagsBeforeText(mContext, holder.marketingText, campaign.type_tags, campaign.title);
			}
		}

		return convertView;
	}

	@Override
	public int getItemType() {
		return Type.EXC_CONTENT.getValue();
	}

	private class ContentHolder {
		TextView marketingText;
	}

}
