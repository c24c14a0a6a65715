/*
 * Lays out HomeBanner entries as square tiles a quarter of the screen wide, each with an icon, a
 * colored title and an optional corner badge loaded by URL. Sizes and margins are scaled from a
 * 750-unit design width against Utils.getScreenWidth(), and a tap hands the tile's banner and
 * position to a TreasureListener.
 */
package com.calmebex.market.home.adapter;

import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.home.bean.HomeBanner;
import com.calmebex.market.home.bean.Pic;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;

/**
 * 藏宝阁列表适配器类
 */
public class TreasureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private ArrayList<HomeBanner> list = new ArrayList<>();
	private TreasureListener listener;

	public TreasureAdapter(TreasureListener listener){
		this.listener = listener;
	}

	public void setListener(TreasureListener listener) {
		this.listener = listener;
	}

	public void setData(ArrayList<HomeBanner> list) {
		// Replaces the list and redraws everything; passing null makes getItemCount return 0.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// View.inflate with a null root gives the item no layout params from its parent, so
		// onBindViewHolder sets them on every bind.
		View view = View.inflate(parent.getContext(), R.layout.rtfn_item_treasure_list, null);
		return new TreasureHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

		if(position < list.size()){
			// Tiles are square at a quarter of the screen width: on a 1080-pixel screen size is
			// 270.
			int size = Utils.getScreenWidth()/4;
			LinearLayout.LayoutParams userLayoutParams = new LinearLayout.LayoutParams(size,size);
			holder.itemView.setLayoutParams(userLayoutParams);

			final TreasureHolder treasureHolder = (TreasureHolder) holder;
			HomeBanner homeBanner = list.get(position);
			if(homeBanner != null) {
				holder.itemView.setTag(homeBanner);

				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) treasureHolder.iconImage.getLayoutParams();
				// Values are integer pixels scaled from the 750 design width; at 1080 pixels the
				// icon is 1080 * 80 / 750 = 115 square with a top margin of 66 after truncation.
				lp.width = Utils.getScreenWidth() * 80 / 750;
				lp.height = Utils.getScreenWidth() * 80 / 750;
				lp.topMargin = Utils.getScreenWidth() * 46 / 750;
				Pic pic = homeBanner.getPic();
				// The icon is cleared first so a recycled holder does not keep the previous
				// banner's image when this banner has no picture URL.
				treasureHolder.iconImage.setImageURI((Uri) null);
				if(pic != null){
					String purl = pic.getNormal();
					if(!Utils.isEmpty(purl)){
						treasureHolder.iconImage.setImageURI(Uri.parse(purl));
					}
				}

				LinearLayout.LayoutParams tlLp = (LinearLayout.LayoutParams) treasureHolder.titleText.getLayoutParams();
				tlLp.topMargin = Utils.getScreenWidth() * 18 / 750;
				treasureHolder.titleText.setText(homeBanner.getTitle());
				// Color.parseColor throws on a string it cannot parse; the exception is swallowed
				// and the title keeps whatever color it had.
				try {
					treasureHolder.titleText.setTextColor(Utils.isEmpty(homeBanner.getColor()) ? treasureHolder.titleText.getResources().getColor(R.color.rtfn_color_medium_grey):Color.parseColor(homeBanner.getColor()));
				} catch (Exception e){
				}


				String sup = homeBanner.getSuperscript();
				// Visibility is set in both branches so a recycled tile does not keep an earlier
				// banner's badge; at 1080 pixels the badge is 149 square with a left margin of
				// (int) 77.4 = 77.
				if(!Utils.isEmpty(sup)) {
					treasureHolder.superscriptImage.setVisibility(View.VISIBLE);
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) treasureHolder.superscriptImage.getLayoutParams();
					params.width = Utils.getScreenWidth() * 104 / 750;
					params.height = Utils.getScreenWidth() * 104 / 750;
					params.topMargin = Utils.getScreenWidth() * 22 / 750;
					params.leftMargin = (int)(Utils.getScreenWidth() * 53.75 / 750);
					treasureHolder.superscriptImage.setImageURI(Uri.parse(sup));
				}else {
					treasureHolder.superscriptImage.setVisibility(View.GONE);
				}

				// The banner is read back from the tag set above, while position is the value
				// captured at this bind.
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(listener != null){
							HomeBanner banner = (HomeBanner) v.getTag();
							listener.onItemClick(banner,position);
						}
					}
				});
			}

		}
	}

	@Override
	public int getItemCount() {
		return (list != null) ? list.size() : 0;
	}

	public class TreasureHolder extends RecyclerView.ViewHolder {
		/**
		 * 图标
		 */
		private SimpleDraweeView iconImage;
		/**
		 * 标题
		 */
		private TextView  titleText;

		/**
		 * 角标
		 */
		private SimpleDraweeView superscriptImage;

		public TreasureHolder(View inflate) {
			super(inflate);
			iconImage = (SimpleDraweeView) inflate.findViewById(R.id.icon_treasure_pic);
			titleText = (TextView) inflate.findViewById(R.id.tv_treasure_title);
			superscriptImage = (SimpleDraweeView) inflate.findViewById(R.id.sdv_icon_dot);
		}

	}

	public interface TreasureListener{
		void onItemClick(HomeBanner data,int position);
	}
}
