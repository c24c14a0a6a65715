/*
 * Renders one campaign header row in the shopping cart list and reuses recycled views through a
 * CampViewHolder kept in the view's tag. getView reads the CampDataInfo and the edit and
 * fast-delivery flags inherited from ShopCartBaseRow. It then sets the title, the trailing arrow,
 * an action link and the tag labels. Clicks go back through the CartView callback to the campaign
 * page, the redemption prompt or the gift picker, and most clicks also send a Track event. Each
 * branch sets visibility, padding and listeners explicitly, because a recycled view still carries
 * whatever the previous binding left on it.
 */
package com.calmebex.market.shopcart.adapter.rows;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.shopcart.bean.CampDataInfo;
import com.calmebex.market.shopcart.callback.CartView;
import com.calmebex.market.shopcart.view.DashedLineView;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.AppCleaner;
import com.calmebex.market.utils.WidthConverter;
import com.calmebex.market.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 活动
 */
public class CampRow extends ShopCartBaseRow {

	private CampDataInfo camp_info;

	/**
	 * Receives click actions and may be null, so every click handler checks it before calling.
	 */
	private CartView listener;
	/**
	 * One arrow drawable is loaded per row. Its width sizes the title padding, and the same
	 * instance is attached to actionText as a right-hand compound drawable.
	 */
	private Drawable arrowDrawable;
	private int arrowPadding;

	public CampRow(Context context, CampDataInfo camp_info, CartView listener) {
		super(context);
		this.camp_info = camp_info;
		this.listener = listener;

		arrowDrawable = context.getResources().getDrawable(R.drawable.rtfn_cart_arrow);
		// Right padding for the title, in pixels, that leaves room for the arrow image: the
		// intrinsic width plus 4, so a 24 px arrow gives 28.
		arrowPadding = (arrowDrawable.getIntrinsicWidth() + 4);
	}

	@Override
	public int getViewType() {
		return Type.CART_CAMP.getValue();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CampViewHolder viewHolder;
		// With no convertView the layout is inflated and its holder is cached in the tag. A
		// recycled view reuses the cached holder, so findViewById is skipped.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.rtfn_shopcart_camp_item, parent, false);
			viewHolder = new CampViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CampViewHolder) convertView.getTag();
		}

		// The listener is cleared on purpose: a recycled view would otherwise keep the click
		// handler from an earlier non-edit binding.
		if (editMode) { // 编辑模式下不能点击
			viewHolder.rootLayout.setOnClickListener(null);
		} else {
			viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (listener != null) {
						listener.showCampaign(camp_info);
					}

					Track track = new Track(1);
					// Fast-delivery rows log under a different page column and page id and add a
					// flag remark. All other rows use the default codes.
					if (isFast()){
						track.setPage_col("KP0110")
								.setPage_id("142").setTrack_type("2");
						Map<String,String> remarks = new HashMap<>();
						remarks.put("kuaipei_flag","1");
						track.setRemarks(remarks);
					}else{
						track.setPage_col("5068")
								.setPage_id("21").setTrack_type("2");
					}
					TrackUtils.onTrack(track);
				}
			});
		}

		String campName = camp_info.getCamp_name();
		// A null name becomes an empty string, so format and the width conversion always receive a
		// string.
		if (campName != null) {
			// ASCII commas become full-width ones first, so format then adds a space after every
			// comma in the name.
			campName = campName.replaceAll(",", "，").replace("￥", "￥");
		} else {
			campName = "";
		}
		// The name passes through comma handling, format, WidthConverter.toHalfWidth and then
		// Html.fromHtml, so any HTML markup in it is rendered rather than shown literally.
		viewHolder.titleText.setText(Html.fromHtml(WidthConverter.toHalfWidth(format(campName))));

		// The arrow shows only outside edit mode, with no collect description and with
		// jump_camp_native other than 2. Every other case removes both the arrow and its padding.
		if (!editMode) {
			if (StringUtils2.getInstance().isEmpty(camp_info.getCamp_collect_desc())){
				if (camp_info.getJump_camp_native() != 2) {
					viewHolder.titleText.setPadding(0, 0, arrowPadding, 0);
					viewHolder.arrowImage.setVisibility(View.VISIBLE);
				}else{
					viewHolder.titleText.setPadding(0, 0, 0, 0);
					viewHolder.arrowImage.setVisibility(View.GONE);
				}
			}else{
				viewHolder.titleText.setPadding(0, 0, 0, 0);
				viewHolder.arrowImage.setVisibility(View.GONE);
			}

		} else {
			viewHolder.titleText.setPadding(0, 0, 0, 0);
			viewHolder.arrowImage.setVisibility(View.GONE);
		}

		if (!editMode) {
			// A non-empty collect description wins: it is shown in black with the arrow and opens
			// the campaign.
			if (StringUtils2.getInstance().isNotEmpty(camp_info.getCamp_collect_desc())) {
				viewHolder.actionText.setVisibility(View.VISIBLE);

				viewHolder.actionText.setText(camp_info.getCamp_collect_desc());
				viewHolder.actionText.setTextColor(mContext.getResources().getColor(R.color.rtfn_color_black));
				viewHolder.actionText.setCompoundDrawablePadding(Utils.dip2px(mContext, 5));
				// setCompoundDrawables draws with the drawable's current bounds, so the bounds are
				// set to the intrinsic size first, or the arrow may not appear.
				arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth(), arrowDrawable.getIntrinsicHeight());
				viewHolder.actionText.setCompoundDrawables(null, null, arrowDrawable, null);
				viewHolder.actionText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (listener != null) {
							listener.showCampaign(camp_info);
						}
					}
				});
			} else {

				// The grey style with no drawable undoes the description styling that a recycled
				// view may still carry.
				viewHolder.actionText.setTextColor(mContext.getResources().getColor(R.color.rtfn_color_medium_grey));
				viewHolder.actionText.setCompoundDrawablePadding(0);
				viewHolder.actionText.setCompoundDrawables(null, null, null, null);
				// A non-gift campaign shows a redemption link only when has_redemption is nonzero.
				// Otherwise the action is hidden.
				if (camp_info.getIs_camp_gift() == 0) {
					if (camp_info.getHas_redemption() == 0){
						viewHolder.actionText.setVisibility(View.GONE);
					}else {
						viewHolder.actionText.setVisibility(View.VISIBLE);
						viewHolder.actionText.setText("换购商品");
						viewHolder.actionText.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (listener != null) {
									listener.showToast(camp_info.getCamp_seq());
								}

								Track track = new Track(1);
								track.setPage_col("5069").setPage_id("21")
										.setTrack_type("2");
								TrackUtils.onTrack(track);
							}
						});
					}
				} else {
					viewHolder.actionText.setVisibility(View.VISIBLE);

					// A has_gift of 0 offers to claim a gift, and any other value offers to change
					// it. Both open the same gift list for this camp_seq.
					if (camp_info.getHas_gift() == 0) {
						viewHolder.actionText.setText("领取赠品");
					} else {
						viewHolder.actionText.setText("修改赠品");
					}
					viewHolder.actionText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (listener != null) {
								listener.showCampGifts(camp_info.getCamp_gift_list(), camp_info.getCamp_seq());
							}

							Track track = new Track(1);
							track.setPage_col("5069").setPage_id("21")
									.setTrack_type("2");
							TrackUtils.onTrack(track);
						}
					});
				}
			}
		} else {
			viewHolder.actionText.setVisibility(View.GONE);
		}

		// Tags are drawn before an empty text. With no tags the text is cleared, so a recycled row
		// shows none.
		if (!StringUtils2.getInstance().isEmpty(camp_info.getType_tags())) {
			AppCleaner.applyTagsBeforeText(mContext, viewHolder.tagText, camp_info.getType_tags(), "");
		} else {
			viewHolder.tagText.setText("");
		}

		// 是否显示快配标签
		if (isFastTagVisible()) {
			viewHolder.fastTagText.setVisibility(View.VISIBLE);
			viewHolder.fastLine.setVisibility(View.VISIBLE);
		}else{
			viewHolder.fastTagText.setVisibility(View.GONE);
			viewHolder.fastLine.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * 在每个全角逗号后插入空格
	 */
	private String format(String str){
		// The method recurses: it splits at the first full-width comma, keeps the comma, adds a
		// space and repeats on the rest. "A，B，C" becomes "A， B， C", and a string with no such
		// comma comes back unchanged. Each comma adds one level of recursion.
		if(str.contains("，")){
			int i = str.indexOf("，");
			str = str.substring(0, i+1) +" "+ format(str.substring(i+1,str.length()));
		}
		return str;
	}

	/**
	 * Holds the row's child views, which are looked up once per inflated layout.
	 */
	class CampViewHolder {
		RelativeLayout rootLayout;
		LinearLayout grayLayout;
		TextView tagText, titleText, actionText;
		ImageView arrowImage;
		TextView fastTagText;
		DashedLineView fastLine;

		public CampViewHolder(View itemView) {
			rootLayout = (RelativeLayout) itemView.findViewById(R.id.root);
			grayLayout = (LinearLayout) itemView.findViewById(R.id.layout_gray);
			tagText = (TextView) itemView.findViewById(R.id.txt_tag);
			titleText = (TextView) itemView.findViewById(R.id.txt_title);
			actionText = (TextView) itemView.findViewById(R.id.txt_get);
			arrowImage = (ImageView) itemView.findViewById(R.id.img_arrow);
			fastTagText = (TextView)itemView.findViewById(R.id.fast_tag);
			fastLine=(DashedLineView)itemView.findViewById(R.id.fast_line);
		}
	}

}
