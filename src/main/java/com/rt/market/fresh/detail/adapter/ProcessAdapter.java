/*
 * List adapter for selectable processing options. setData replaces the held list and refreshes it,
 * and getView shows each option's description, using the main color and the selected background
 * when the option's selected flag is set and dark grey with the normal background otherwise. Rows
 * are recycled through a ProcessViewHolder kept in the view tag. Selection lives in the
 * ProcessSelect items, so a changed flag appears only after the adapter is notified.
 */
package com.rt.market.fresh.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rt.market.fresh.detail.bean.ProcessSelect;
import com.rt.market.fresh.detail.view.custom.CustomListAdapter;

import java.util.ArrayList;
import java.util.List;

import lib.res.R;

/**
 * 选择加工方法的Adapter
 */
public class ProcessAdapter extends CustomListAdapter {

	private Context mContext;
	/**
	 * Owned by the adapter; setData copies the caller's entries in, so later changes to the
	 * caller's list are not seen until setData runs again.
	 */
	private List<ProcessSelect> processes = new ArrayList<>();

	public ProcessAdapter(final Context context) {
		mContext = context;
	}

	public void setData(final List<ProcessSelect> processes) {
		this.processes.clear();
		this.processes.addAll(processes);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return processes.size();
	}

	@Override
	public Object getItem(final int position) {
		return processes.get(position);
	}

	@Override
	public long getItemId(final int position) {
		// The position serves as the id, so ids change whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		View itemView;
		ProcessViewHolder holder;
		// Only a new row is inflated and given a holder; a recycled row returns its holder from
		// the tag, so findViewById runs once per row.
		if (convertView == null) {
			itemView = LayoutInflater.from(mContext).inflate(R.layout.item_spec_process, parent, false);
			holder = new ProcessViewHolder(itemView);
			itemView.setTag(holder);
		} else {
			itemView = convertView;
			holder = (ProcessViewHolder) itemView.getTag();
		}

		final ProcessSelect process = processes.get(position);

		holder.processText.setText(process.processDesc);

		// Both branches set the color and the background, so a recycled row never keeps the
		// previous option's selected or normal style.
		if (process.selected) {
			holder.processText.setTextColor(mContext.getResources().getColor(R.color.color_main));
			holder.processText.setBackgroundResource(R.drawable.bg_spec_process_item_selected);
		} else {
			holder.processText.setTextColor(mContext.getResources().getColor(R.color.color_dark_grey));
			holder.processText.setBackgroundResource(R.drawable.bg_spec_process_item_normal);
		}

		return itemView;
	}

	private static class ProcessViewHolder {
		public TextView processText;

		public ProcessViewHolder(final View itemView) {
			processText = (TextView) itemView.findViewById(R.id.tv_spec_process_item);
		}
	}

}
