/*
 * Shows a list of plain sales-tag strings, with one label view per string. Row views are reused
 * through a holder whose TextView xUtils injects. setSaleTags swaps the list and asks the view to
 * redraw.
 */
package com.calmebex.market.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmebex.market.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

import com.rt.market.fresh.detail.view.custom.CustomListAdapter;

public class SaleTagAdapter extends CustomListAdapter {

	private Context context;
	private List<String> saleTags;

	public SaleTagAdapter(Context context, List<String> saleTags) {
		this.context = context;
		this.saleTags = saleTags;
	}

	public void setSaleTags(List<String> saleTags) {
		this.saleTags = saleTags;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The list must not be null; neither the constructor nor the setter replaces null with an
		// empty list.
		return saleTags.size();
	}

	@Override
	public Object getItem(int position) {
		return saleTags.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupMarkHolder holder;
		if (convertView == null) {
			holder = new GroupMarkHolder();
			// The view is inflated with no parent, so the inflater does not apply layout
			// parameters from the item's root.
			convertView = LayoutInflater.from(this.context).inflate(R.layout.rtfn_detail_group_mark_item, null, false);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (GroupMarkHolder) convertView.getTag();
		}
		holder.labelName.setText(saleTags.get(position));
		return convertView;
	}

	class GroupMarkHolder {
		@ViewInject(R.id.label_name)
		TextView labelName;
	}
}
