/*
 * Binds the head line of a product set in the shopping cart, driven by the set's main merchandise.
 * It shows the check box, the unit price, the first total tag, tax text, limit tips, tag lines and
 * a quantity stepper. Behaviour splits on the inherited editMode flag. In edit mode the box tracks
 * whether the inherited editInfos list holds this item, and toggling it reports the set members in
 * otherList to CartView.updateEditItems. Otherwise the box mirrors the item's is_check flag, and
 * toggling it passes the rows rebuilt by buildItemRows to refreshRows. Quantity changes go back
 * through CartView callbacks, with the upper bound derived from max_select, ssm_limit_qty and
 * source_sell.
 */
package com.calmebex.market.shopcart.adapter.rows;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.shopcart.bean.EditInfo;
import com.calmebex.market.shopcart.bean.InfoPre;
import com.calmebex.market.shopcart.bean.PackageListItem;
import com.calmebex.market.shopcart.bean.ShopcartItem;
import com.calmebex.market.shopcart.bean.ShopcartMerchandiseMain;
import com.calmebex.market.shopcart.bean.ShopcartMerchandiseOther;
import com.calmebex.market.shopcart.bean.TagInfo;
import com.calmebex.market.shopcart.callback.CartView;
import com.calmebex.market.shopcart.view.ShopcartNumControl;
import com.calmebex.market.utils.AppCleaner;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SetRow extends ShopCartBaseRow {

	/**
	 * Source of all bound data. When it or its main merchandise is null, getView only sets the
	 * check box drawable and returns the recycled view unchanged.
	 */
	private ShopcartItem item;
	/**
	 * Receives the row's user actions. The min and plus buttons skip their callbacks when it is
	 * null, while the check and edit-confirm handlers call it directly.
	 */
	private CartView listener;
	private InfoPre infoPre;
	private PackageListItem packageItem; //编辑状态下购物车头
	private List<ShopcartMerchandiseOther> otherList; //套装内所有商品

	public SetRow(Context context, ShopcartItem item, CartView listener, InfoPre infoPre, PackageListItem packageItem,
				  List<ShopcartMerchandiseOther> otherList) {
		super(context);
		this.item = item;
		this.listener = listener;
		this.infoPre = infoPre;
		this.packageItem = packageItem;
		this.otherList = otherList;
	}

	@Override
	public int getViewType() {
		return Type.CART_SET.getValue();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//1、找控件
		//2、加载数据
		//3、返回convertView
		SetItemHolder holder;
		if (convertView == null) {
			convertView =
					LayoutInflater.from(this.getContext()).inflate(R.layout.rtfn_shopcart_set_item, parent, false);
			holder = new SetItemHolder(convertView);
			convertView.setTag(holder);
		}
		else {
			holder = (SetItemHolder) convertView.getTag();
		}
		// The drawable is set on every bind so that a recycled view never keeps the other mode's
		// check style.
		if (isFast()) {
			holder.checkBox.setButtonDrawable(R.drawable.rtfn_submit_checkbox_fast);
		}
		else {
			holder.checkBox.setButtonDrawable(R.drawable.rtfn_cart_checkbox);
		}
		if (item != null && item.getMain() != null) {
			ShopcartMerchandiseMain main = item.getMain();
			// Invalid or uncheckable items get grey price text with a quantity suffix such as "
			// x3". Valid items use the fast or normal color and price formatting, and no suffix is
			// added.
			if (main.getLose_efficacy() == 1
					|| main.getAble_check() == 0) {//失效商品 || 不可勾选商品
				holder.priceText.setTextColor(mContext.getResources().getColor(R.color.rtfn_color_light_grey));
				Utils.setPriceText(holder.priceText, main.getSm_price(), 4,
						mContext.getResources().getColor(R.color.rtfn_color_light_grey));

				holder.priceText.append(" x" + main.getQty());
			}
			else {
				if (isFast()) {
					holder.priceText.setTextColor(mContext.getResources().getColor(R.color.rtfn_app_color_primary_fast));
					Utils.buildPriceSpanSized(holder.priceText, main.getSm_price(), 4, true);
				}
				else {
					holder.priceText.setTextColor(mContext.getResources().getColor(R.color.rtfn_color_deep_red));
					Utils.setPriceTextDefault(holder.priceText, main.getSm_price(), 4);
				}
			}

			// Only the first entry of the total tag list is shown. An empty list clears the field
			// so that a recycled row keeps no old tag.
			if (!StringUtils2.getInstance().isEmpty(main.getTotal_tag_list())) {
				List tagList = new ArrayList<>();
				tagList.add(main.getTotal_tag_list().get(0));
				AppCleaner.applyTagsBeforeText(mContext, holder.tagText, tagList, "");
			}
			else {
				holder.tagText.setText("");
			}

			// contains relies on EditInfo.equals, because a freshly built EditInfo for main is
			// compared against the stored entries.
			if (editMode) {//编辑状态下：check设置为editInfos是否包含此商品
				if (editInfos != null && editInfos.size() > 0 && editInfos.contains(new EditInfo(main))) {
					holder.checkBox.setChecked(true);
				}
				else {
					holder.checkBox.setChecked(false);
				}
			}
			else {
				holder.checkBox.setChecked(JsonConverter.getInstance().parseBoolean(item.getMain().getIs_check()));
			}
			// Listeners are replaced on every bind so that a recycled view acts on the current
			// item and mode. The frame handler flips the box itself before reading it. The box
			// handler reads the state the box already toggled to on its own click.
			if (editMode) {
				holder.checkLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						holder.checkBox.setChecked(!holder.checkBox.isChecked());
						boolean state = holder.checkBox.isChecked();
						// The list is built only from otherList, so one tap selects or clears
						// every member of the set together. A null or empty otherList sends an
						// empty list.
						ArrayList<EditInfo> cancelList = new ArrayList<EditInfo>();
						if (!StringUtils2.getInstance().isEmpty(otherList)) {
							for (ShopcartMerchandiseOther other : otherList) {
								cancelList.add(new EditInfo(other));
							}
						}
						listener.updateEditItems(cancelList, state, editInfos, packageItem);
					}
				});
				holder.checkBox.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						boolean state = holder.checkBox.isChecked();
						ArrayList<EditInfo> cancelList = new ArrayList<EditInfo>();
						if (!StringUtils2.getInstance().isEmpty(otherList)) {
							for (ShopcartMerchandiseOther other : otherList) {
								cancelList.add(new EditInfo(other));
							}
						}
						listener.updateEditItems(cancelList, state, editInfos, packageItem);
					}
				});
			}
			else {
				holder.checkLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						holder.checkBox.setChecked(!holder.checkBox.isChecked());
						boolean state = holder.checkBox.isChecked();
						// The rows that buildItemRows produces for the new check state are handed
						// to the listener to refresh.
						listener.refreshRows(buildItemRows(item, state));
					}
				});
				holder.checkBox.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						boolean state = holder.checkBox.isChecked();
						listener.refreshRows(buildItemRows(item, state));
					}
				});
			}

			// Tax text shows only for valid items that have a non-empty tax fee, and it is hidden
			// in every other case.
			if (StringUtils2.getInstance().isNotEmpty(main.getTaxfee())) {
				if (main.getLose_efficacy() == 0) {
					holder.taxText.setVisibility(View.VISIBLE);
					holder.taxText.setText(main.getTaxfee());
				}
				else {
					holder.taxText.setVisibility(View.GONE);
				}
			}
			else {
				holder.taxText.setVisibility(View.GONE);
			}
			//设置最大限量
			int maxlimit = 0;
			// Worked case with ssm_limit_qty 5 and max_select 8: source_sell 1 gives 8, and
			// otherwise the smaller value, 5, is used. When ssm_limit_qty is 0, the limit is
			// max_select alone.
			if (main.getSsm_limit_qty() != 0) {
				if (main.getSource_sell() == 1) {
					maxlimit = main.getMax_select();
				}
				else {
					if (main.getMax_select() < main.getSsm_limit_qty()) {
						maxlimit = main.getMax_select();
					}
					else {
						maxlimit = main.getSsm_limit_qty();
					}
				}
			}
			else {
				maxlimit = main.getMax_select();
			}
			holder.numControl.setMinlimit(main.getMin_select());
			holder.numControl.setMaxlimit(maxlimit);
			holder.numControl.setNum(main.getQty());

			// The limits and the number are set on every bind, but the stepper is visible only for
			// valid, checkable items.
			if (main.getLose_efficacy() == 0
					&& main.getAble_check() == 1) {
				holder.numControl.setVisibility(View.VISIBLE);
			}
			else {
				holder.numControl.setVisibility(View.GONE);
			}
			// Both views carry the same limit text. Valid checkable items show tipText. Valid
			// uncheckable items hide it with INVISIBLE, keeping its space, and show tipTempText.
			// Invalid items hide both.
			if (StringUtils2.getInstance().isNotEmpty(main.getSsm_limit_desc())) {
				if (main.getLose_efficacy() == 0) {
					if (main.getAble_check() == 1) {
						holder.tipText.setVisibility(View.VISIBLE);
						holder.tipTempText.setVisibility(View.GONE);
					}
					else {
						holder.tipText.setVisibility(View.INVISIBLE);
						holder.tipTempText.setVisibility(View.VISIBLE);
					}
				}
				else {
					holder.tipText.setVisibility(View.GONE);
					holder.tipTempText.setVisibility(View.GONE);
				}
				holder.tipText.setText(main.getSsm_limit_desc());
				holder.tipTempText.setText(main.getSsm_limit_desc());
			}
			else {
				holder.tipText.setVisibility(View.GONE);
				holder.tipTempText.setVisibility(View.GONE);
			}
			// Uses the same visibility split as the limit tips. Each tag adds one line to both
			// layouts, so they hold matching copies, and both are cleared first so that recycled
			// rows don't accumulate lines.
			if (!StringUtils2.getInstance().isEmpty(main.getTag_list())) {
				holder.tipLayout.removeAllViews();
				holder.tipTempLayout.removeAllViews();
				if (main.getLose_efficacy() == 0) {
					if (main.getAble_check() == 1) {
						holder.tipLayout.setVisibility(View.VISIBLE);
						holder.tipTempLayout.setVisibility(View.GONE);
					}
					else {
						holder.tipLayout.setVisibility(View.INVISIBLE);
						holder.tipTempLayout.setVisibility(View.VISIBLE);
					}
				}
				else {
					holder.tipLayout.setVisibility(View.GONE);
					holder.tipTempLayout.setVisibility(View.GONE);

				}
				// One params object is shared by every created line, giving each a 2dp bottom
				// margin. The 48dp left padding below indents the text.
				LinearLayout.LayoutParams layoutParams =
						new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(0, 0, 0, Utils.dip2px(getContext(), 2));
				for (int i = 0; i < main.getTag_list().size(); i++) {
					TextView textView = new TextView(getContext());
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					textView.setMaxLines(1);
					textView.setPadding(Utils.dip2px(getContext(), 48), 0, 0, 0);
					textView.setLayoutParams(layoutParams);
					textView.setSingleLine(true);
					textView.setEllipsize(TextUtils.TruncateAt.END);
					// Elements are cast to TagInfo, so tag_list must hold TagInfo objects. Each
					// color must also be accepted by Color.parseColor.
					textView.setText(((TagInfo) main.getTag_list().get(i)).getDesc());
					textView.setTextColor(Color.parseColor(((TagInfo) main.getTag_list().get(i)).getColor()));
					holder.tipLayout.addView(textView);

					TextView textView2 = new TextView(getContext());
					textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					textView2.setMaxLines(1);
					textView2.setPadding(Utils.dip2px(getContext(), 48), 0, 0, 0);
					textView2.setLayoutParams(layoutParams);
					textView2.setSingleLine(true);
					textView2.setEllipsize(TextUtils.TruncateAt.END);
					textView2.setText(((TagInfo) main.getTag_list().get(i)).getDesc());
					textView2.setTextColor(Color.parseColor(((TagInfo) main.getTag_list().get(i)).getColor()));
					holder.tipTempLayout.addView(textView2);
				}
			}
			else {
				holder.tipLayout.setVisibility(View.GONE);
				holder.tipTempLayout.setVisibility(View.GONE);

			}
			// Only onEditConfirmed does anything: a typed quantity is sent to updateMerchandise
			// together with the main merchandise.
			holder.numControl.setNumChangeListener(new ShopcartNumControl.NumChangeListener() {

				@Override
				public void onNumChanged(int arg0, Object arg1) {
				}

				@Override
				public void onMinReached(int arg0) {
				}

				@Override
				public void onMaxReached(int arg0) {
				}

				@Override
				public void onEditConfirmed(int arg0) {
					listener.updateMerchandise(arg0, main);
				}
			}, null);
			holder.minButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Decrementing stops at 1. From 2 it writes 1 and calls showWarning with the
					// row id. From 1 the result is 0, which fails the check, so nothing changes.
					int minNum = holder.numControl.getNum() - 1;
					if (minNum > 0) {
						holder.editNum.setText(minNum + "");
						if (listener != null) {
							listener.showWarning(minNum, main.getRowid());
						}
					}
				}
			});
			holder.plusButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Worked case with max_select 8 and ssm_limit_qty 5 at quantity 5.
					// is_max_select 1 blocks only above 8, so 6 falls through. Because 8 is not
					// below 5, source_sell 0 rejects 6 with the tip naming 5, while source_sell 1
					// writes 6 and reports it to showDeleteError.
					int maxselect = main.getMax_select();
					int ssm_limit_qty = main.getSsm_limit_qty();
					if (listener != null) {
						int plusNum = holder.numControl.getNum() + 1;
						if (main.getIs_max_select() == 1 && plusNum > maxselect) {
							showAlertDialog(getContext(),
									getContext().getResources().getString(R.string.rtfn_mer_sale_max_limit_tip3));
						}
						else {
							if (ssm_limit_qty != 0) {
								if (maxselect < ssm_limit_qty) {
									if (plusNum <= maxselect) {
										holder.editNum.setText(plusNum + "");
										listener.showDeleteError(plusNum, main.getRowid(), main.getOther_qty());
									}
									else {
										showAlertDialog(getContext(),
												getContext().getResources().getString(R.string.rtfn_mer_sale_max_limit_tip1));
									}
								}
								else {
									if (main.getSource_sell() == 0) {
										if (plusNum <= ssm_limit_qty) {
											holder.editNum.setText(plusNum + "");
											listener.showDeleteError(plusNum, main.getRowid(), main.getOther_qty());
										}
										else {
											String tip = String.format(getContext().getResources().getString(R.string.rtfn_mer_sale_max_limit_tip2), ssm_limit_qty);
											showAlertDialog(getContext(), tip);
										}
									}
									else {
										holder.editNum.setText(plusNum + "");
										listener.showDeleteError(plusNum, main.getRowid(), main.getOther_qty());
									}
								}
							}
							else {
								if (plusNum <= maxselect) {
									holder.editNum.setText(plusNum + "");
									listener.showDeleteError(plusNum, main.getRowid(), main.getOther_qty());
								}
								else {
									showAlertDialog(getContext(),
											getContext().getResources().getString(R.string.rtfn_mer_sale_max_limit_tip1));
								}
							}
						}
					}
				}
			});

			// Valid items always show the box. Uncheckable ones are disabled and greyed, but edit
			// mode re-enables them so they can still be picked for editing.
			if (main.getLose_efficacy() == 0) {//非失效商品可选
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.checkText.setVisibility(View.GONE);
				if (main.getAble_check() == 0) {
					holder.checkLayout.setClickable(false);
					holder.checkBox.setClickable(false);
					holder.checkBox.setEnabled(false);
					holder.grayLayout.setVisibility(View.VISIBLE);
					if (editMode) {
						holder.checkLayout.setClickable(true);
						holder.rootLayout.setOnLongClickListener(null);
						holder.rootLayout.setLongClickable(false);
						holder.checkBox.setClickable(true);
						holder.checkBox.setEnabled(true);
					}
				}
				else {
					holder.checkBox.setClickable(true);
					holder.checkBox.setEnabled(true);
					holder.grayLayout.setVisibility(View.GONE);
					// Long press on the row is turned on only for valid, checkable items outside
					// edit mode.
					if (!editMode) {
						holder.rootLayout.setLongClickable(true);
					}
					else {
						holder.rootLayout.setLongClickable(false);
					}
				}
			}
			else {
				// Invalid items show checkText in place of the box and are greyed. In edit mode
				// the box comes back enabled so that invalid items can be picked too.
				holder.checkLayout.setClickable(false);
				holder.checkBox.setClickable(false);
				holder.checkBox.setEnabled(false);
				holder.checkText.setVisibility(View.VISIBLE);
				holder.checkBox.setVisibility(View.GONE);
				holder.grayLayout.setVisibility(View.VISIBLE);
				if (editMode) {
					holder.rootLayout.setLongClickable(false);
					holder.rootLayout.setOnLongClickListener(null);
					holder.checkLayout.setClickable(true);
					holder.checkBox.setEnabled(true);
					holder.checkBox.setClickable(true);
					holder.checkBox.setVisibility(View.VISIBLE);
					holder.checkText.setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}

	/**
	 * Caches the set row's widgets once per inflated view. minButton, plusButton and editNum come
	 * from the quantity control's getters, so the layout must contain snc_num.
	 */
	class SetItemHolder {

		RelativeLayout rootLayout;
		FrameLayout checkLayout;
		FrameLayout rootFrame;
		CheckBox checkBox;
		TextView checkText;
		TextView tagText;
		TextView priceText;
		ShopcartNumControl numControl;
		LinearLayout grayLayout;
		ImageButton minButton;
		ImageButton plusButton;
		EditText editNum;
		TextView tipText;
		TextView tipTempText;
		TextView taxText;
		LinearLayout tipLayout;
		LinearLayout tipTempLayout;

		public SetItemHolder(View view) {
			rootLayout = (RelativeLayout) view.findViewById(R.id.root);
			checkLayout = (FrameLayout) view.findViewById(R.id.fl_check);
			rootFrame = (FrameLayout) view.findViewById(R.id.rootF);
			checkBox = (CheckBox) view.findViewById(R.id.cb_check);
			checkText = (TextView) view.findViewById(R.id.txt_check);
			tagText = (TextView) view.findViewById(R.id.txt_tag);
			priceText = (TextView) view.findViewById(R.id.txt_price);
			numControl = (ShopcartNumControl) view.findViewById(R.id.snc_num);
			grayLayout = (LinearLayout) view.findViewById(R.id.layout_gray);
			tipText = (TextView) view.findViewById(R.id.txt_tip);
			tipTempText = (TextView) view.findViewById(R.id.txt_tip_temp);
			taxText = (TextView) view.findViewById(R.id.txt_tax);
			tipLayout = (LinearLayout) view.findViewById(R.id.ll_tip);
			tipTempLayout = (LinearLayout) view.findViewById(R.id.ll_tip_temp);
			minButton = numControl.getMin();
			plusButton = numControl.getPlus();
			editNum = numControl.getEditNum();
		}
	}
}
