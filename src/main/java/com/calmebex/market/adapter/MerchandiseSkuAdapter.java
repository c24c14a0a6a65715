/*
 * Shows the SKUs of a merchandise as single-choice rows. Each row's text is built from the
 * non-empty name, size and colour, joined with spaces, followed by the price after a currency
 * sign. setSelectedIndex picks the single row drawn checked and redraws every row.
 */
package com.calmebex.market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.wellavia.datamodel.valuebean.bean.detail.MerchandiseDetail;

import java.util.ArrayList;

/**
 * The SKUs of one merchandise, one checkable row each (name, size, colour and price); the selected
 * index is shown checked.
 */
public class MerchandiseSkuAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * The caller's list is kept as given, so changes the caller makes to it show up after
	 * notifyDataSetChanged.
	 */
	private final ArrayList<MerchandiseDetail> merchandises;
	/**
	 * -1 matches no position, so no row is checked until setSelectedIndex is called.
	 */
	private int selectedIndex = -1;

	public MerchandiseSkuAdapter(Context context, ArrayList<MerchandiseDetail> merchandises) {
		this.context = context;
		this.merchandises = merchandises;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return merchandises.size();
	}

	@Override
	public MerchandiseDetail getItem(int position) {
		return merchandises.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The platform single-choice row is itself a CheckedTextView, which is why convertView
			// is cast to one further down.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false);
		}
		MerchandiseDetail sku = getItem(position);
		StringBuilder text = new StringBuilder();
		// Null or empty parts are skipped; e.g. name "Tee", size null, colour "Red" and price 9.9
		// give "Tee Red ￥9.9".
		for (String part : new String[]{sku.getIt_name(), sku.getIt_size(), sku.getColor()}) {
			if (part != null && part.length() > 0) {
				text.append(part).append(' ');
			}
		}
		if (sku.getSm_price() != null) {
			text.append("￥").append(sku.getSm_price());
		}
		CheckedTextView textView = (CheckedTextView) convertView;
		// trim drops the trailing space left after the last part when there is no price.
		textView.setText(text.toString().trim());
		textView.setChecked(position == selectedIndex);
		return convertView;
	}
}
