/*
 * Base for every shopping cart row. It holds the flags the adapter sets before drawing, such as
 * edit mode, all-checked, fast delivery, fast tag and line visibility, and the edit selections,
 * which subclasses read when they build their view. It maps each subclass's Type number to the
 * item type ViewItem uses and lazily caches display density and screen width. It also offers
 * helpers that build ShopcartRow lists, apply colors from strings and show a one-button dialog.
 * The flags are read when the view is built, so they must be set before the adapter asks for it.
 */
package com.calmebex.market.shopcart.adapter.rows;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.c.ViewItem;
import com.calmebex.market.R;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.common.bean.newbean.ShopcartRow;
import com.calmebex.market.shopcart.bean.EditInfo;
import com.calmebex.market.shopcart.bean.ShopcartItem;
import com.calmebex.market.shopcart.bean.ShopcartMerchandis;
import com.calmebex.market.shopcart.bean.ShopcartMerchandiseMain;
import com.calmebex.market.shopcart.bean.ShopcartMerchandiseOther;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public abstract class ShopCartBaseRow extends ViewItem {
	/**
	 * Defaults to false. While it is true, CampRow hides its arrow and action link and ignores row
	 * clicks.
	 */
	protected boolean editMode = false;

	protected boolean allChecked = false;

	/**
	 * Starts as an empty set. setEditInfos replaces the reference, so the row then shares the
	 * caller's set, and getEditInfos returns that same live set.
	 */
	protected Set<EditInfo> editInfos = new HashSet<EditInfo>();

	protected boolean fastTagVisible=false;//是否显示快配标签
	protected boolean fastLineVisible=false;//是否显示虚线
	protected boolean isFast=false;//是否是快配
	public Context mContext;

	public ShopCartBaseRow(Context context) {
		this.mContext = context;
	}

	/**
	 * The row's Type value, which the list adapter takes as the view type.
	 */
	public abstract int getViewType();

	@Override
	public int getItemType() {
		return getViewType();
	}

	/**
	 * -1 marks a value not yet read. The first dpToPx call fills it.
	 */
	float density = -1;

	public int dpToPx(int dp) {
		if (density == -1) {
			// Density comes from the application context, not mContext, and is read once per row
			// instance.
			density = Utils.getDensity(FNApplication.getContext());
		}
		// The cast truncates toward zero: at density 1.5, 3 dp gives 4.5 and returns 4; at 2.0, 5
		// dp returns 10.
		return (int) (dp * density);
	}

	/**
	 * Screen width in pixels, cached the same way, with -1 marking a value not yet read.
	 */
	int cachedScreenWidth = -1;

	protected int getScreenWidth() {
		if (cachedScreenWidth == -1) {
			cachedScreenWidth = Utils.getScreenWidthPx(FNApplication.getContext());
		}
		return cachedScreenWidth;
	}

	/**
	 * Numeric ids for cart row kinds. getViewType() returns these numbers, so each value must stay
	 * unique.
	 */
	public enum Type
	{
		UNKNOWN(0),
		PACKAGE(1),
		SHOPCART(2),
		SUGGEST(3),
		COMBO(4),
		GIFT(5),
		ACCESSORIES(6),
		ACTIVITY(7),
		CAMP(8),//活动
		SHOPCART_FIXED_COLLOCATION(9),
		SHOPCART_FREE_COLLOCATION(10),
		CART_COLLOCATION(11),
		MULTIPLE(12),
		CARTT_SUGGEST(13),
		PACKAGE_FOOT(14),
		CAMP_GIFT(15),
		LIST_ROW(16), // List 的容器
		VVIP_HEADER(17),
		CART_FOOTER(18),//购物车底部的视图
		CART_LINE(19),//分隔线
		CART_SET(20), //组合商品
		CART_CAMP(21), //活动
		CART_DELIVER(22),
		LOSEEFFICE_BTN(23), //失效商品集合按钮
		REC_MER_TITLE(24),
		REC_MER_DETAIL(25),
		REC_MER_MORE(26),
		CART_EXTENDED(27),
		CART_REDEMPTION(28),
		LOSEEFFICE_BTN_NEW(29); //失效商品集合按钮(新样式)

		private final int value;
		private Type(int value) {
			this.value = value;
		}

		/**
		 * Searches every constant in turn. 21 returns CART_CAMP, and any number not listed, such
		 * as 99, returns UNKNOWN rather than null.
		 */
		public static Type fromValue(int value) {
			for (Type type : Type.values()) {
				if (type.getValue() == value) {
					return type;
				}
			}
			return UNKNOWN;
		}
		public int getValue()
		{
			return this.value;
		}


	}

	public boolean isFast() {
		return isFast;
	}

	public void setFast(boolean fast) {
		isFast = fast;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	public Set<EditInfo> getEditInfos() {
		return editInfos;
	}

	public void setEditInfos(Set<EditInfo> editInfos) {
		this.editInfos = editInfos;
	}

	public void setAllChecked(boolean checked) {
		allChecked = checked;
	}

	public boolean isAllChecked() {
		return allChecked;
	}

	public Context getContext()
	{
		return mContext;
	}

	public ArrayList<ShopcartRow> buildItemRows(ShopcartItem item,
			boolean isEdit) {
		ArrayList<ShopcartRow> items = new ArrayList<ShopcartRow>();
		// A null item, or an item with no main product, yields an empty list.
		if (item == null || item.getMain() == null)
			return items;

		ShopcartMerchandiseMain mer = item.getMain();

		// The main product's row comes first, then one row per suggested product in list order.
		items.add(new ShopcartRow(mer.getRowid(), isEdit,
				mer.getCheck_pop_info(), mer.getProduct_type()));

		ArrayList<ShopcartMerchandis> others = new ArrayList<ShopcartMerchandis>();
		if (item.getSuggested() != null)
			others.addAll(item.getSuggested());
		for (int i = 0; i < others.size(); i++) {
			ShopcartMerchandis supp = others.get(i);
			items.add(new ShopcartRow(supp.getRowid(), isEdit));
		}
		return items;
	}

	public ArrayList<ShopcartRow> buildMainRows(ShopcartMerchandiseMain main,
			ShopcartMerchandiseMain other, boolean isEdit) {
		ArrayList<ShopcartRow> items = new ArrayList<ShopcartRow>();
		if (main == null)
			return items;
		// In edit mode a non-null other product gets its row ahead of the main one. Otherwise only
		// the main row is returned.
		if (other != null && isEdit) {
			items.add(new ShopcartRow(other.getRowid(), isEdit,other.getCheck_pop_info()));
		}
		items.add(new ShopcartRow(main.getRowid(), isEdit,main.getCheck_pop_info()));

		return items;
	}

	public ArrayList<ShopcartRow> buildOtherRows(ShopcartMerchandiseOther other,
			ShopcartMerchandiseMain main, boolean isEdit) {
		ArrayList<ShopcartRow> items = new ArrayList<ShopcartRow>();
		if (other == null)
			return items;
		// The mirror of buildMainRows: in edit mode the main product's row comes before the other
		// product's.
		if (main != null && isEdit) {
			items.add(new ShopcartRow(main.getRowid(), isEdit));
		}
		items.add(new ShopcartRow(other.getRowid(), isEdit));

		return items;
	}

	public ArrayList<ShopcartRow> buildMainRow(ShopcartMerchandiseMain main,
											   String totalBuyPriceNote) {
		ArrayList<ShopcartRow> items = new ArrayList<ShopcartRow>();
		// Returns exactly one row when both the note and the main product are present, and an
		// empty list otherwise.
		if (totalBuyPriceNote != null && main != null) {
			items.add(new ShopcartRow(main.getRowid(), totalBuyPriceNote));
		}
		return items;
	}

	public void setTextColorFromString(TextView tv, String color) {
		// Color.parseColor throws on an unrecognised string. The exception is swallowed, so the
		// view keeps its current text color.
		try {
			int colorInt = Color.parseColor(color);
			tv.setTextColor(colorInt);
		} catch (Exception ex) {

		}
	}

	public void setBackgroundColorFromString(TextView tv, String color) {
		// Follows the same parsing rule as setTextColorFromString: a bad value leaves the
		// background unchanged.
		try {
			int colorInt = Color.parseColor(color);
			tv.setBackgroundColor(colorInt);
		} catch (Exception ex) {

		}
	}

	/**
	 * Shows a dialog with a fixed title, the given text and a single confirm button that dismisses
	 * it.
	 */
	public void showAlertDialog(Context context, String desc) {
		MaterialDialog.Builder builder = new MaterialDialog.Builder(
				context)
				.title("提示")
				.content((CharSequence) desc)
				.positiveText("确定")
				.positiveColorRes(R.color.rtfn_color_blue_009688)
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						super.onPositive(dialog);
						dialog.dismiss();
					}
				});
		builder.show();
	}
	
	/**
	 * Subclasses such as CampRow read this to show or hide the fast-delivery tag.
	 */
	public boolean isFastTagVisible()
	{
		return fastTagVisible;
	}
	

	public void setFastTagVisible(boolean fastTagVisible)
	{
		this.fastTagVisible = fastTagVisible;
	}

	public boolean isFastLineVisible() {
		return fastLineVisible;
	}

	public void setFastLineVisible(boolean fastLineVisible) {
		this.fastLineVisible = fastLineVisible;
	}

}
