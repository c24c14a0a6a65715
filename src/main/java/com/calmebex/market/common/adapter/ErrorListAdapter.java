/*
 * Feeds a dialog's list with ErrorListItem entries, each row showing an optional name, error
 * description and verbose description. Each call to getView sets the visibility of all five held
 * views from the current item, so a recycled row keeps no state from a previous one.
 */
package com.calmebex.market.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.calmebex.market.R;
import com.calmebex.market.shopcart.bean.ErrorListItem;

import java.util.List;

public class ErrorListAdapter extends BaseAdapter {
	private Context context;
	private List<ErrorListItem> list;

	public ErrorListAdapter(Context context, List<ErrorListItem> list) {
		super();
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The count comes from the list passed to the constructor, which this class holds by
		// reference and never replaces.
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		ErrorViewHolder viewHolder;

		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.rtfn_list_dlg_item, null);
			viewHolder = new ErrorViewHolder();
			viewHolder.packLayout = view.findViewById(R.id.list_dlg_pack);
			viewHolder.nameText = (TextView) view.findViewById(R.id.list_dlg_name);
			viewHolder.descText = (TextView) view.findViewById(R.id.list_dlg_des);
			viewHolder.placeholder = view.findViewById(R.id.list_dlg_placeholder);
			viewHolder.verboseDescText = (TextView) view.findViewById(R.id.list_dlg_verbose_des);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ErrorViewHolder) view.getTag();
		}

		// Each field counts as missing when StringUtils.isEmpty is true for it; the three flags
		// then drive the visibility of the three texts and both wrapper views.
		boolean nameEmpty = StringUtils.isEmpty(list.get(i).getSm_name());
		boolean descEmpty = StringUtils.isEmpty(list.get(i).getError_desc());
		boolean verbEmpty = StringUtils.isEmpty(list.get(i).getVerbose_desc());
		if(!verbEmpty){
			viewHolder.verboseDescText.setVisibility(View.VISIBLE);
			viewHolder.verboseDescText.setText(list.get(i).getVerbose_desc());	
		}else{
			viewHolder.verboseDescText.setVisibility(View.GONE);	
		}
		if (!nameEmpty) {
			viewHolder.nameText.setVisibility(View.VISIBLE);
			viewHolder.nameText.setText(list.get(i).getSm_name());
		} else {
			viewHolder.nameText.setVisibility(View.GONE);
		}
		if (!descEmpty) {
			viewHolder.descText.setVisibility(View.VISIBLE);
			viewHolder.descText.setText(list.get(i).getError_desc());
		} else {
			viewHolder.descText.setVisibility(View.GONE);
		}
		// For an item with a name and a verbose description but no description, the name and
		// verbose texts show while the description, the wrapper and the placeholder are all
		// hidden.
		viewHolder.packLayout.setVisibility(nameEmpty || descEmpty ? View.GONE : View.VISIBLE);// 名字和描述有一个空就隐藏包裹名字描述的LinearLayout
		viewHolder.placeholder.setVisibility(verbEmpty || descEmpty ? View.GONE : View.VISIBLE); // 详细描述或描述为空时隐藏placeholder
		return view;
	}

	public class ErrorViewHolder {
		public View packLayout, placeholder;// 包裹名字描述的LinearLayout，占位view
		public TextView nameText, descText, verboseDescText;
	}

}
