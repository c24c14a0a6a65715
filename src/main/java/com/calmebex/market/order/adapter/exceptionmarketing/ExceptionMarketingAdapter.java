/*
 * Builds the row list for an exception order's marketing info: one ExceptionTitleRow holding the
 * whole campaign list, then one ExceptionContentRow per campaign. The constructor fills the rows
 * straight away, and the type count comes from the row Type enum.
 */
package com.calmebex.market.order.adapter.exceptionmarketing;

import android.content.Context;

import com.torsano.lib.core.c.ItemAdapter;
import com.calmebex.market.order.adapter.exceptionmarketing.row.BaseExceptionMarketingRow;
import com.calmebex.market.order.adapter.exceptionmarketing.row.ExceptionContentRow;
import com.calmebex.market.order.adapter.exceptionmarketing.row.ExceptionTitleRow;
import com.calmebex.market.order.bean.ExceptionCampaignInfo;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;

/**
 * 异常订单营销信息列表
 * 
 */
public class ExceptionMarketingAdapter extends ItemAdapter {

	private Context mContext;

	public ExceptionMarketingAdapter(Context context, ArrayList<ExceptionCampaignInfo> mlist) {
		super(context);
		this.mContext = context;
		setData(mlist);
	}

	private void setData(ArrayList<ExceptionCampaignInfo> list) {
		items.clear();
		
		// The title row is added even when the list is null or empty, so the adapter always holds
		// at least one row.
		items.addItem(new ExceptionTitleRow(mContext, list));
		if (!Utils.isEmpty(list)) {
			for (ExceptionCampaignInfo item : list) {
				items.addItem(new ExceptionContentRow(mContext, item));
			}
		}
	}
	
	@Override
	protected int getItemTypeCount() {
		// Three, one per Type constant, UNKNOWN included.
		return BaseExceptionMarketingRow.Type.values().length;
	}

}
