/*
 * Shows brand filter rows in a list with sticky letter headers. The rows are driven by three
 * parallel lists: the filters themselves, a per-row index into the letters list, and the letter
 * labels. The per-row index doubles as the header id, so consecutive rows with the same index
 * share one header. For example, headers [0, 0, 1] with letters ["A", "B"] put rows 0 and 1 under
 * "A" and row 2 under "B". updateData replaces all three lists together and redraws, while fast
 * mode switches the check icon and the selected text colour.
 */
package com.calmebex.market.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.search.model.BaseFilter;
import com.calmebex.market.search.model.PropChildFilter;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class BrandFilterAdapter extends BaseAdapter implements StickyListHeadersAdapter {

	private List<PropChildFilter> filters;
	/**
	 * For each row position, an index into letters; the same value is returned as that row's
	 * header id.
	 */
	private List<Integer> headers;
	private List<String> letters;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Read when a row view is first inflated and on each bind, so rows already created keep the
	 * check icon they were built with if this changes later.
	 */
	private boolean isFastMode = false;

	public BrandFilterAdapter(Context pContext,
			List<PropChildFilter> pFilters, List<Integer> pHeaders, List<String> pLetters) {
		mContext = pContext;
		filters = pFilters;
		headers = pHeaders;
		letters = pLetters;
		mInflater = LayoutInflater.from(pContext);
	}

	/**
	 * The three lists must stay aligned: headers needs one entry per filter, and each entry must
	 * be a valid index into letters.
	 */
	public void updateData(List<PropChildFilter> pFilters, List<Integer> pHeaders, List<String> pLetters){
		filters = pFilters;
		headers = pHeaders;
		letters = pLetters;
		notifyDataSetChanged();
	}
	
	public void setFastMode(boolean isFastMode){
		this.isFastMode = isFastMode;
	}
	
	@Override
	public int getCount() {
		return filters != null ? filters.size() : 0;
	}

	@Override
	public Object getItem(int pPosition) {
		return filters.get(pPosition);
	}

	@Override
	public long getItemId(int pPosition) {
		return pPosition;
	}

	@Override
	public View getView(int pPosition, View pConvertView, ViewGroup pParent) {
		FilterViewHolder angelViewHolder;
		BaseFilter filter;
		if (pConvertView == null) {
			angelViewHolder = new FilterViewHolder();
			pConvertView = mInflater
					.inflate(R.layout.rtfn_search_brand_filter_list_item, null);
			angelViewHolder.titleView = (TextView) pConvertView
					.findViewById(R.id.tv_title);
			angelViewHolder.iconView = (ImageView) pConvertView
					.findViewById(R.id.iv_icon);
			// The check icon image is fixed here at inflation time only; binding below just
			// toggles its visibility.
			if(isFastMode)
				angelViewHolder.iconView.setImageResource(R.drawable.rtfn_icon_selected);
			else
				angelViewHolder.iconView.setImageResource(R.drawable.rtfn_icon_search_filter_item_checkon);
			pConvertView.setTag(angelViewHolder);
		} else {
			angelViewHolder = (FilterViewHolder) pConvertView.getTag();
		}
		filter = filters.get(pPosition);
		angelViewHolder.titleView.setText(filter.getName());
		// Selected rows show the icon and take the primary colour (the fast variant in fast mode);
		// other rows hide it and turn black, so a recycled view never keeps the previous row's
		// state.
		if (filter.isSelectedOP()) {
			angelViewHolder.iconView.setVisibility(View.VISIBLE);
			if(isFastMode)
				angelViewHolder.titleView.setTextColor(mContext.getResources()
					.getColor(R.color.rtfn_app_color_primary_fast));
			else
				angelViewHolder.titleView.setTextColor(mContext.getResources()
						.getColor(R.color.rtfn_app_color_primary));
		} else {
			angelViewHolder.iconView.setVisibility(View.GONE);
			angelViewHolder.titleView.setTextColor(mContext.getResources()
					.getColor(R.color.rtfn_color_black));
		}

		return pConvertView;
	}

	@Override
	public View getHeaderView(int pPosition, View pConvertView, ViewGroup pParent) {

		HeaderViewHolder holder;
		if (pConvertView == null) {
			holder = new HeaderViewHolder();
			pConvertView = mInflater.inflate(R.layout.rtfn_brand_list_header,
					pParent, false);
			holder.groupTagView = (TextView) pConvertView
					.findViewById(R.id.tv_brand_group_tag);
			pConvertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) pConvertView.getTag();
		}

		// With no header data, the inflated header is returned without a label.
		if(headers == null) return pConvertView;
		
		if(pPosition < getCount() && pPosition < headers.size()){
			String letter = letters.get(headers.get(pPosition));
			holder.groupTagView.setText(letter);
		}
		return pConvertView;
	}

	@Override
	public long getHeaderId(int pPosition) {
		
		// Returns -1 when there is no header entry for the position, such as a row beyond the end
		// of headers.
		if(headers == null || pPosition >= headers.size()) return -1;
		
		return headers.get(pPosition);
	}

	final static class HeaderViewHolder {
		TextView groupTagView;
	}

	final class FilterViewHolder {
		TextView titleView;
		ImageView iconView;
	}
}
