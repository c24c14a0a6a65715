/*
 * Renders the shopping-cart row that lists a package's delivery tags, adding one inflated tag line
 * for each tag whose show flag is nonzero. getView reuses a recycled view through a
 * PackageItemHolder stored as the view's tag. On each bind it clears the container and rebuilds
 * the tag lines from the PackageInfoPre given at construction. When a tag offers a "more" link
 * outside edit mode, tapping the container opens the product list screen with the delivery,
 * merchant, customs and exporter fields of the InfoPre passed in.
 */
package com.calmebex.market.shopcart.adapter.rows;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.shopcart.activity.ProductListActivity;
import com.calmebex.market.shopcart.bean.InfoPre;
import com.calmebex.market.shopcart.bean.PackageInfoPre;
import com.calmebex.market.shopcart.bean.PackageInfoTag;

import java.util.List;

/**
 * 购物车物流信息
 */
public class PackageRow2 extends ShopCartBaseRow {

	/**
	 * Source of the tag list. When it is null, getView leaves a recycled view's container exactly
	 * as the previous bind left it.
	 */
	private PackageInfoPre packageInfo;
	/**
	 * Read only when the container is tapped, to supply the product list screen's arguments.
	 */
	private InfoPre infoPre;

	public PackageRow2(Context context, PackageInfoPre packageInfo, InfoPre infoPre) {
		super(context);
		this.packageInfo = packageInfo;
		this.infoPre = infoPre;
	}

	@Override
	public int getViewType() {
		return Type.PACKAGE.getValue();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//1、找控件
		//2、加载数据
		//3、返回convertView
		PackageItemHolder holder;
		if (convertView == null) {
			convertView =
					LayoutInflater.from(this.getContext()).inflate(R.layout.rtfn_cart_package, parent, false);
			holder = new PackageItemHolder(convertView);
			convertView.setTag(holder);
		}
		else {
			holder = (PackageItemHolder) convertView.getTag();
		}
		if (packageInfo != null) {
			holder.packageLayout.setVisibility(View.VISIBLE);
			List<PackageInfoTag> taglist = packageInfo.getTag_list();
			// Removing the old children first keeps a recycled view from stacking the tag lines of
			// earlier binds on top of the new ones.
			holder.packageLayout.removeAllViews();
			if (taglist != null && taglist.size() > 0) {
				for (int i = 0; i < taglist.size(); i++) {
					if (taglist.get(i).getDelivery_name_show() != 0) {
						RelativeLayout layout =
								(RelativeLayout) LayoutInflater.from(getContext())
										.inflate(R.layout.rtfn_cart_list_item_tag, null);
						ImageView iconImageView = (ImageView) layout.findViewById(R.id.cart_list_icon);
						TextView descTextView = (TextView) layout.findViewById(R.id.cart_list_desc);
						TextView moreTextView = (TextView) layout.findViewById(R.id.cart_list_more);
						// Only index 0 shows the icon, and later lines keep its space with
						// INVISIBLE so the descriptions line up. If the first tag is skipped by
						// its show flag, no line shows the icon.
						if (i == 0) {
							iconImageView.setVisibility(View.VISIBLE);
						}
						else {
							iconImageView.setVisibility(View.INVISIBLE);
						}
						descTextView.setText(taglist.get(i).getDesc());
						// The color string must be in a form Color.parseColor accepts, such as
						// #RRGGBB, or the bind throws IllegalArgumentException.
						descTextView.setTextColor(Color.parseColor(taglist.get(i).getColor()));
						if (taglist.get(i).getGetMore_show() == 1 && !editMode) {
							moreTextView.setVisibility(View.VISIBLE);
							moreTextView.setText(taglist.get(i).getGetMore());
							moreTextView.setTextColor(Color.parseColor(taglist.get(i).getColor()));
							// The listener sits on the whole container, not on the tag line, and
							// each shown tag overwrites it. The last shown tag therefore decides.
							// For example, tags [more, plain] end with no click handler, while
							// [plain, more] end with one.
							holder.packageLayout.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									ProductListActivity.start(getContext(),
											infoPre.getOverseas_delivery(),
											infoPre.getMerchant_id(),
											infoPre.getOverseas_mode(),
											infoPre.getOverseas_customs(),
											infoPre.getOverseas_provider(),
											infoPre.getExporter(),
											infoPre.getExport_id(),
											infoPre.getOverseas_provider_code());
								}
							});
						}
						else {
							holder.packageLayout.setOnClickListener(null);
							moreTextView.setVisibility(View.GONE);
						}
						holder.packageLayout.addView(layout);
					}
				}
			}
			else {
				// A null or empty tag list hides the whole container instead of leaving an empty
				// strip.
				holder.packageLayout.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	class PackageItemHolder {

		LinearLayout packageLayout;

		public PackageItemHolder(View view) {
			packageLayout = (LinearLayout) view.findViewById(R.id.layout_packageInfo);
		}
	}
}
