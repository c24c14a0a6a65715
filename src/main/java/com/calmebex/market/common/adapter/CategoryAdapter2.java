/*
 * Feeds a list view with category rows built from a list of Category beans. Each row shows an icon
 * loaded through the supplied BitmapUtils, a title, an optional subtitle and a selection tag. Rows
 * are recycled through a view holder kept in each view's tag, so getView resets every visible
 * field on each call. setData swaps the backing list, and the rows change only once the adapter's
 * data-set-changed notification runs.
 */
package com.calmebex.market.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.common.bean.newbean.Category;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

public class CategoryAdapter2 extends BaseAdapter {
	private Context context;
	private BitmapUtils bitmapUtils;
	private ArrayList<Category> categories;
	/**
	 * Holds the category of the row last built by getView; it is overwritten on every call and has
	 * meaning only inside that call.
	 */
	private Category currentCategory;

	public CategoryAdapter2(Context context, BitmapUtils bitmapUtils,
			ArrayList<Category> categories) {
		super();
		this.context = context;
		this.categories = categories;
		this.bitmapUtils = bitmapUtils;
	}

	public void setData(ArrayList<Category> categories) {
		this.categories = categories;
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Object getItem(int i) {
		return categories.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		CategoryViewHolder viewHolder;

		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.rtfn_maincategory_list_item, null);
			viewHolder = new CategoryViewHolder();
			viewHolder.iconImage = (ImageView) view.findViewById(R.id.img);
			viewHolder.titleText = (TextView) view.findViewById(R.id.subject);
			viewHolder.subtitleText = (TextView) view.findViewById(R.id.subtitle);
			viewHolder.tagImage = (ImageView) view.findViewById(R.id.tag_img);
			view.setTag(viewHolder);
		} else {
			viewHolder = (CategoryViewHolder) view.getTag();
		}

		currentCategory = categories.get(i);
		String currentIconImage = currentCategory.getIcon();
		// The placeholder and failure images are set on the shared BitmapUtils before each
		// display, so every icon load uses them whatever the caller configured earlier.
		bitmapUtils.configDefaultLoadingImage(R.drawable.rtfn_default_bg_small_white);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.rtfn_default_bg_small_white);
		bitmapUtils.display(viewHolder.iconImage, currentIconImage);

		viewHolder.titleText.setText(currentCategory.getApp_name());
		String subTitle = currentCategory.getSubDescription();
		viewHolder.subtitleText.setText(currentCategory.getSubDescription());
		// A null or empty subtitle hides its view, so the title is not followed by a blank line; a
		// recycled row that had hidden it gets it back when text is present.
		if (subTitle == null || subTitle.equals("")) {
			viewHolder.subtitleText.setVisibility(View.GONE);
		} else {
			viewHolder.subtitleText.setVisibility(View.VISIBLE);
		}

		boolean isSelected = currentCategory.isSelected();
		// The tag shows only for selected categories; unselected rows force it to GONE, which
		// clears a tag a recycled view may carry from a selected row.
		if (isSelected) {
			if (viewHolder.tagImage.getVisibility() == View.GONE) {
				viewHolder.tagImage.setVisibility(View.VISIBLE);
			}
		} else {
			viewHolder.tagImage.setVisibility(View.GONE);
		}
		return view;
	}

	class CategoryViewHolder {
		private ImageView iconImage;
		private TextView titleText;
		private ImageView tagImage;
		private TextView subtitleText;
	}

}
