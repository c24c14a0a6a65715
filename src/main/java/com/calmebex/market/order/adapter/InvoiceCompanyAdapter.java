/*
 * Lists invoice title companies in a ListView, marking the selected one. The selection lives only
 * in the company field: it starts with the constructor argument, and a row is marked when its MiId
 * equals that company's MiId. Tapping a row makes its company the selection, redraws every row so
 * the mark moves, and then reports the tapped position to the listener.
 */
package com.calmebex.market.order.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.order.bean.InvoiceCompany;

import java.util.ArrayList;

public class InvoiceCompanyAdapter extends BaseAdapter {

	/**
	 * The empty list here is replaced by the constructor argument, which must not be null.
	 */
	private ArrayList<InvoiceCompany> companyList = new ArrayList<>();
	private InvoiceCompany company;
	private OnCompanySelectedListener listener;

	public InvoiceCompanyAdapter(ArrayList<InvoiceCompany> companyList, InvoiceCompany company) {
		this.companyList = companyList;
		this.company = company;
	}

	public void setListener(OnCompanySelectedListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return companyList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rtfn_item_invoice_company, parent, false);
			holder = new ViewHolder();
			holder.selectorView = (TextView) convertView.findViewById(R.id.tv_selector);
			holder.companyView = (TextView) convertView.findViewById(R.id.tv_company);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Cleared first because a recycled row may still carry the mark of another company.
		holder.selectorView.setSelected(false);
		// 获取当前公司
		final InvoiceCompany invoiceCompany = companyList.get(position);
		// The mark is then set only when a selection exists and its MiId equals this row's, so
		// matching is by id, not by object identity; the selected company's MiId must not be null.
		holder.companyView.setText(invoiceCompany.getCompanyName());
		// 显示已选发票抬头
		if (company != null && company.getMiId().equals(invoiceCompany.getMiId())) {
			holder.selectorView.setSelected(true);
		}
		// 选择当前公司
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectCompany(invoiceCompany);
				// The listener is not null-checked, so setListener must be called before any row
				// can be tapped.
				listener.onCompanySelected(position);
			}
		});
		return convertView;
	}

	// 点选发票抬头列表
	private void selectCompany(InvoiceCompany invoiceCompany) {
		this.company = invoiceCompany;
		// Rebinding every row clears the old mark and sets the new one in one pass through
		// getView.
		notifyDataSetChanged();
	}

	private class ViewHolder {
		public TextView selectorView;
		public TextView companyView;
	}

	public interface OnCompanySelectedListener {
		void onCompanySelected(int position);
	}
}
