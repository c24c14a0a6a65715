/*
 * Turns a cart response into the flat list of rows that the base row adapter displays, one row
 * object per visual line. The constructor stores the image loader and the action listener that the
 * rows receive, and registers an event receiver bound to this adapter. bindCartData rebuilds the
 * whole list on each call. For every package it emits a package header, then each cart item's own
 * row followed by that item's add-on rows, then an optional overseas footer, and finally asks the
 * list to redraw. Rows are tagged with the nested Type enum, whose size is reported as the
 * view-type count.
 */
package com.calmebex.market.adapter.rowadapter.cart;

import android.content.Context;

import com.torsano.lib.core.app.EventManager;
import com.calmebex.market.adapter.rowadapter.BaseRowAdapter;
import com.calmebex.market.adapter.rowadapter.cart.data.ActivityRowData;
import com.calmebex.market.adapter.rowadapter.cart.data.CampRowData;
import com.calmebex.market.adapter.rowadapter.cart.data.MerchandiseRowData;
import com.calmebex.market.adapter.rowadapter.cart.data.OverseasRowData;
import com.calmebex.market.adapter.rowadapter.cart.data.PackageRowData;
import com.calmebex.market.adapter.rowadapter.cart.data.ShopcartRowData;
import com.calmebex.market.adapter.rowadapter.cart.data.SuggestRowData;
import com.calmebex.market.adapter.rowadapter.cart.row.AccessoryRow;
import com.calmebex.market.adapter.rowadapter.cart.row.ActivityRow;
import com.calmebex.market.adapter.rowadapter.cart.row.CampGiftRow;
import com.calmebex.market.adapter.rowadapter.cart.row.CampRow;
import com.calmebex.market.adapter.rowadapter.cart.row.CartSuggestRow;
import com.calmebex.market.adapter.rowadapter.cart.row.CollocationItemRow;
import com.calmebex.market.adapter.rowadapter.cart.row.ComboRow;
import com.calmebex.market.adapter.rowadapter.cart.row.FixedCollocationRow;
import com.calmebex.market.adapter.rowadapter.cart.row.GiftRow;
import com.calmebex.market.adapter.rowadapter.cart.row.OverseasPackageRow;
import com.calmebex.market.adapter.rowadapter.cart.row.PackageRow;
import com.calmebex.market.adapter.rowadapter.cart.row.ShopcartRow;
import com.calmebex.market.adapter.rowadapter.cart.row.SuggestRow;
import com.calmebex.market.shopcart.bean.ActivityInfo;
import com.calmebex.market.shopcart.bean.PackageListItem;
import com.calmebex.market.shopcart.bean.ShopCartResponInfo;
import com.calmebex.market.shopcart.bean.ShopcartItem;
import com.calmebex.market.shopcart.bean.ShopcartMerchandiseMain;
import com.calmebex.market.shopcart.bean.ShopcartMerchandiseOther;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartAdapterNew extends BaseRowAdapter {

	/**
	 * Passed into every row data object built here except the camp gift rows, which get null
	 * instead, so row actions reach the caller.
	 */
	private CartActionListener cartListener;
	private com.lidroid.xutils.BitmapUtils bitmapUtils;
	/**
	 * Shared by reference with every CampRow created. bindCartData clears the rows but never this
	 * map, so its entries outlive a rebind.
	 */
	private Map<String, String> campSelection = new HashMap<>();

	public CartAdapterNew(Context context, com.lidroid.xutils.BitmapUtils utils, CartActionListener listener) {
		super(context);
		bitmapUtils = utils;
		cartListener = listener;
		// The receiver holds a reference to this adapter, and one registration happens per
		// constructed adapter.
		EventManager.getInstance().register(new CartEventReceiver(this));
	}

	@Override
	protected int getRowTypeCount() {
		// Type has 16 constants, so the adapter declares 16 view types. Adding a constant raises
		// this count with no other change.
		return CartAdapterNew.Type.values().length;
	}

	final void addLayoutHolder() {
		// Asks the base adapter to preload the plain cart item layout, with a count of 5.
		preloadLayout(ShopcartRow.getLayout(), 5);
	}

	/**
	 * A null result leaves the current rows untouched and skips the redraw. Otherwise the package
	 * list and each package's shopcart list are iterated without null checks, so both must be
	 * present.
	 */
	public void bindCartData(ShopCartResponInfo result) {
		if (result != null) {
			List<PackageListItem> packageList = result.getPackage_list();
			result.getTotal_items();
			// Clearing first means each call replaces the list instead of appending to it.
			getRows().clear();
			// True only while the first package's header is built, so that header alone gets the
			// first-package flag.
			boolean first_package = true;
			for (PackageListItem pitem : packageList) {
				getRows().add(
						new PackageRow(getContext(), bitmapUtils, new PackageRowData(pitem
								.getPackage_info(), pitem.getShopcartList(), cartListener), first_package));
				// Stays true until a non-null item has been handled, so the first non-null item in
				// each package gets the flag even when null entries come before it.
				boolean first_shop_item = true;
				for (ShopcartItem item : pitem.getShopcartList()) {
					if (item != null) {
						// Fixed collocation is checked before free collocation, so an item with
						// both lists non-empty is shown only as fixed.
						if (item.getFixed_collocation() != null && item.getFixed_collocation().size() > 0) {
							FixedCollocationRow collocationRow = new FixedCollocationRow(getContext(),
									bitmapUtils, new ShopcartRowData(item, Type.SHOPCART_FIXED_COLLOCATION,
											cartListener, pitem.getPackage_info()), first_shop_item);

							getRows().add(collocationRow);

							for (ShopcartMerchandiseOther merchandise : item.getFixed_collocation()) {
								// Each child is registered with its collocation row through
								// addChild, and the value addChild returns is what goes into the
								// flat list, after the parent and any earlier children.
								getRows().add(
										collocationRow.addChild(new CollocationItemRow(getContext(), bitmapUtils,
												new MerchandiseRowData(item.getMain(), merchandise,
														Type.CART_COLLOCATION, cartListener, pitem
																.getPackage_info()))));
							}
						} else if (item.getFree_collocation() != null && item.getFree_collocation().size() > 0) {
							FixedCollocationRow collocationRow = new FixedCollocationRow(getContext(),
									bitmapUtils, new ShopcartRowData(item, Type.SHOPCART_FREE_COLLOCATION,
											cartListener, pitem.getPackage_info()), first_shop_item);

							getRows().add(collocationRow);

							for (ShopcartMerchandiseOther merchandise : item.getFree_collocation()) {
								getRows().add(
										collocationRow.addChild(new CollocationItemRow(getContext(), bitmapUtils,
												new MerchandiseRowData(item.getMain(), merchandise,
														Type.CART_COLLOCATION, cartListener, pitem
																.getPackage_info()))));
							}
						} else {
							// Any value other than 0 marks a camp gift, which gets a row whose
							// data carries no listener.
							if(item.getMain().getIs_camp_gift() == 0){
								getRows().add(
										new ShopcartRow(getContext(), bitmapUtils, new ShopcartRowData(item,
												Type.SHOPCART, cartListener, pitem.getPackage_info()), first_shop_item, this));
							}else{
								getRows().add(new CampGiftRow(getContext(), bitmapUtils, new ShopcartRowData(item,
										Type.CAMP_GIFT, null, pitem.getPackage_info())));
							}
						}

						// The add-on rows below are built from the item's main merchandise, and
						// getActivity_list and getCamp_data are called on it directly, so getMain
						// must be non-null here.
						ShopcartMerchandiseMain main = item.getMain();
						if (item.getCart_suggested() != null) {
							for (ShopcartMerchandiseMain sugg : item.getCart_suggested()) {
								getRows().add(
										new CartSuggestRow(getContext(), bitmapUtils, new SuggestRowData(
												main, sugg, Type.CARTT_SUGGEST, cartListener, pitem
														.getPackage_info()), item));
							}
						}

						if (main.getActivity_list() != null && main.getActivity_list().size() > 0) {
							for (ActivityInfo activity : main.getActivity_list()) {
								getRows().add(
										new ActivityRow(getContext(), bitmapUtils, new ActivityRowData(activity,
												main, cartListener, pitem.getPackage_info())));
							}

						}

						if (item.getSuggested() != null && item.getSuggested().size() > 0) {
							for (int i = 0; i < item.getSuggested().size(); i++) {
								SuggestRow suggest = new SuggestRow(getContext(), bitmapUtils,
										new SuggestRowData(main, item.getSuggested().get(i), Type.SUGGEST,
												cartListener, pitem.getPackage_info()));
								getRows().add(suggest);
								// Marks only the final suggestion. With three suggestions, i=0 and
								// i=1 get false and i=2 gets true.
								if (i == item.getSuggested().size() - 1) {
									suggest.setLast(true);
								} else {
									suggest.setLast(false);
								}
							}

						}

						if (main.getCamp_data() != null && main.getCamp_data().size() > 0) {
							// A single camp row per item holds all of its camp entries, plus the
							// shared selection map.
							CampRow campRow = new CampRow(getContext(), bitmapUtils, new CampRowData(main
									.getCamp_data(), main, cartListener, pitem.getPackage_info()),
									campSelection);
							getRows().add(campRow);
						}

						if (item.getProductCombo() != null && item.getProductCombo().size() > 0) {
							for (ShopcartMerchandiseOther combo : item.getProductCombo()) {

								ComboRow comboRow = new ComboRow(getContext(), bitmapUtils,
										new MerchandiseRowData(main, combo, Type.COMBO, cartListener, pitem
												.getPackage_info()));
								getRows().add(comboRow);
							}
						}

						if (item.getAccessories() != null && item.getAccessories().size() > 0) {
							for (ShopcartMerchandiseOther accessory : item.getAccessories()) {
								AccessoryRow accRow = new AccessoryRow(getContext(), bitmapUtils,
										new MerchandiseRowData(main, accessory, Type.ACCESSORIES,
												cartListener, pitem.getPackage_info()));
								getRows().add(accRow);
							}
						}

						if (item.getGift() != null && item.getGift().size() > 0) {
							for (ShopcartMerchandiseOther gift : item.getGift()) {
								GiftRow giftRow = new GiftRow(getContext(), bitmapUtils,
										new MerchandiseRowData(main, gift, Type.GIFT, cartListener, pitem
												.getPackage_info()));
								getRows().add(giftRow);
							}
						}

						first_shop_item = false;
					}

				}
				if (pitem != null) {
					// The footer needs both is_overseas and is_show equal to 1, and it comes after
					// all of the package's item rows.
					if (pitem.getPackage_info() != null && pitem.getPackage_info().getIs_overseas() == 1) {
						if (pitem.getPackage_info().getIs_show() == 1) {
							getRows().add(new OverseasPackageRow(getContext(), bitmapUtils, new OverseasRowData(
									pitem.getPackage_info(), pitem.getShopcartList(), cartListener), false));
						}
					}
				}
				first_package = false;
			}

			notifyDataSetChanged();
		}
	}

	public static enum Type {
		/**
		 * Values run from 0 to 15 in declaration order, so each value equals its ordinal.
		 */
		UNKNOWN(0), PACKAGE(1), SHOPCART(2), SUGGEST(3), COMBO(4), GIFT(5), ACCESSORIES(6), ACTIVITY(7), CAMP(
				8), SHOPCART_FIXED_COLLOCATION(9), SHOPCART_FREE_COLLOCATION(10), CART_COLLOCATION(11), MULTIPLE(
				12), CARTT_SUGGEST(13), PACKAGE_FOOT(14), CAMP_GIFT(15);

		/**
		 * Linear search by stored value. For example, 13 gives CARTT_SUGGEST and 99 gives UNKNOWN.
		 */
		public static Type fromValue(int value) {
			for (Type t : Type.values()) {
				if (t.getValue() == value)
					return t;
			}
			return UNKNOWN;
		}

		private final int value;

		private Type(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

}
