/*
 * Shows a list of electronic invoices, each row with its invoice number after a label, a download
 * view, and a separator line that is hidden on the last row. mList holds NetInvoiceInfo objects
 * behind a raw List type, and setData appends further entries to it. Taps on a download view go to
 * one shared click listener, which gets the row's NetInvoiceInfo from the tag of the tapped view.
 */
package com.calmebex.market.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torsano.lib.core.app.ResourceUtils;
import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.order.bean.NetInvoiceInfo;

import java.util.List;

/**
 * 电子发票列表数据的Adapter
 */
public class InvoiceListAdapter extends BaseAdapter {
	
	public static final String TAG = InvoiceListAdapter.class.getSimpleName();
	
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Raw list; getView casts every element to NetInvoiceInfo, so it must hold nothing else.
	 */
	private List mList;

	
	private View.OnClickListener clickListener;
	
	public InvoiceListAdapter(Context context,List list) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No holder is used: child views are looked up through ResourceUtils' findViewByIdCached
		// on every bind.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.rtfn_item_invoice_listview,null);
		}

		NetInvoiceInfo niInfo = (NetInvoiceInfo) mList.get(position);

		TextView tv_name = (TextView) ResourceUtils.getInstance().findViewByIdCached(convertView, R.id.iil_tv_name);
		TextView tv_down = (TextView)ResourceUtils.getInstance().findViewByIdCached(convertView, R.id.iil_tv_down);

		View v_line = ResourceUtils.getInstance().findViewByIdCached(convertView, R.id.iil_v_line);

		// The row text is the localized label, two spaces, then the invoice number binvnr.
		tv_name.setText(ResourceUtils.getInstance().getString2(mContext, R.string.rtfn_invoice_layout_number)+"  "+niInfo.binvnr);

		// Only the last row loses its separator; with 3 invoices, position 2 is GONE and positions
		// 0 and 1 show the line.
		if (position == getCount()-1) {
			v_line.setVisibility(View.GONE);
		} else {
			v_line.setVisibility(View.VISIBLE);
		}
		
		// The invoice is put in the download view's tag so the shared listener can tell which row
		// was tapped; with no listener set, rows get neither tag nor click handler.
		if (clickListener != null) {
			tv_down.setTag(niInfo);
			tv_down.setOnClickListener(clickListener);
		}
		return convertView;
	}

	/**
	 * 向Adapter里添加数据
	 */
	public void setData(List list) {
		// A null or empty list is ignored; otherwise the entries are appended, never replacing
		// existing ones, so mList must be a list that accepts addAll.
		if(!StringUtils2.getInstance().isEmpty(list)) {
			mList.addAll(list);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * 设置下载按钮的点击事件
	 * @param clickListener
	 */
	public void setItemClickListener(View.OnClickListener clickListener) {
		// Must be set before rows are bound, since getView attaches it only while it is non-null.
		this.clickListener = clickListener;
	}
}
