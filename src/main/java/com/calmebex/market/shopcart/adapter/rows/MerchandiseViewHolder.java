/*
 * Holds references to the widgets of one merchandise row so that a row adapter can look them up
 * once, when the row view is inflated, and reuse them on later binds. The constructor resolves
 * each field by resource id from the given row view. The minus button, plus button and number
 * field are not looked up by id. They are taken from the quantity control instead. The fields are
 * package-private so that row classes in this package can read them directly.
 */
package com.calmebex.market.shopcart.adapter.rows;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.shopcart.view.DashedLineView;
import com.calmebex.market.shopcart.view.ShopcartNumControl;

/**
 * The view passed in must contain the snc_num quantity control, because three fields are read from
 * it. Any other id that is missing from the layout just leaves its field null, since findViewById
 * returns null when nothing matches.
 */
public class MerchandiseViewHolder {

		LinearLayout rootLayout;
		FrameLayout checkLayout;
		CheckBox checkBox;
		TextView checkText;
		SimpleDraweeView picView;
		SimpleDraweeView picTempView;
		TextView nameText;
		TextView weightText;
		TextView specText;
		LinearLayout specLayout;
		TextView lineText;
		TextView tagText;
		TextView priceText;
		TextView rPriceText;
		ShopcartNumControl numControl;
		TextView numText;
		Button similarButton;
		TextView tipText;
		TextView tipTempText;
		TextView taxText;
		TextView updateCampText;
		LinearLayout tipLayout;
		LinearLayout tipTempLayout;
		LinearLayout grayLayout;
		ImageButton minButton;
		ImageButton plusButton;
		EditText editNum;
		RelativeLayout fastTagLayout;
		RelativeLayout fastTagLayout2;
		DashedLineView line1View;
		DashedLineView line2View;
		DashedLineView fastLine1View;
		DashedLineView fastLine2View;
		Button extendedButton;

		/**
		 * Expects the inflated merchandise row view and resolves its children from it. The result
		 * is meant to be stored on that view, for example with setTag, so the lookups happen once
		 * per inflated view.
		 */
		public MerchandiseViewHolder(View view) {
			rootLayout = (LinearLayout) view.findViewById(R.id.root);
			checkLayout = (FrameLayout) view.findViewById(R.id.fl_check);
			checkBox = (CheckBox) view.findViewById(R.id.cb_check);
			checkText = (TextView) view.findViewById(R.id.txt_check);
			picView = (SimpleDraweeView) view.findViewById(R.id.iv_pic);
			picTempView = (SimpleDraweeView) view.findViewById(R.id.iv_pic_temp);
			nameText = (TextView) view.findViewById(R.id.txt_name);
			specLayout = (LinearLayout) view.findViewById(R.id.ll_spec);
			weightText = (TextView) view.findViewById(R.id.txt_weight);
			specText = (TextView) view.findViewById(R.id.txt_spec);
			lineText = (TextView) view.findViewById(R.id.txt_line);
			tagText = (TextView) view.findViewById(R.id.txt_tag);
			priceText = (TextView) view.findViewById(R.id.txt_price);
			rPriceText = (TextView) view.findViewById(R.id.txt_rPrice);
			numControl = (ShopcartNumControl) view.findViewById(R.id.snc_num);
			numText = (TextView) view.findViewById(R.id.txt_num);
			similarButton = (Button) view.findViewById(R.id.btn_similar);
			updateCampText = (TextView) view.findViewById(R.id.btn_update_camp);
			tipText = (TextView) view.findViewById(R.id.txt_tip);
			tipTempText = (TextView) view.findViewById(R.id.txt_tip_temp);
			taxText = (TextView) view.findViewById(R.id.txt_tax);
			tipLayout = (LinearLayout) view.findViewById(R.id.ll_tip);
			tipTempLayout = (LinearLayout) view.findViewById(R.id.ll_tip_temp);
			grayLayout = (LinearLayout) view.findViewById(R.id.layout_gray);
			fastTagLayout = (RelativeLayout) view.findViewById(R.id.fast_tag);
			fastTagLayout2 = (RelativeLayout) view.findViewById(R.id.fast_tag2);
			line1View = (DashedLineView) view.findViewById(R.id.line1);
			line2View = (DashedLineView) view.findViewById(R.id.line2);
			fastLine1View = (DashedLineView) view.findViewById(R.id.fast_line1);
			fastLine2View = (DashedLineView) view.findViewById(R.id.fast_line2);
			// These three come from the quantity control's getters rather than from an id lookup,
			// so they must run after numControl is assigned above.
			minButton = numControl.getMin();
			plusButton = numControl.getPlus();
			editNum = numControl.getEditNum();
			extendedButton = (Button) view.findViewById(R.id.btn_extended);
		}
	}
