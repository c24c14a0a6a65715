/*
 * Turns a cart response and a list of recommended goods into the flat sequence of rows that a
 * shopping-cart list shows. addPackageInfo and setMerchandise each replace their own source
 * entries in cartItems, with the cart at the front and the recommendation title, grid and footer
 * at the end. Each then calls rebuildRows, which clears every row and regenerates the rows in
 * cartItems order. While building, it records the positions of rows to highlight, of the row
 * matching sm_seq when scrollToSeq is set, and of the goods row matching focusRowId, so those
 * fields must be set before the rebuild they should affect. Selection, fast mode, editing and edit
 * info are pushed onto row objects, and only rows that exist at that moment receive them.
 */
package com.calmebex.market.shopcart.adapter;

import android.content.Context;

import com.torsano.lib.core.c.ItemAdapter;
import com.torsano.lib.core.c.ItemList;
import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.shopcart.adapter.rows.CampRow;
import com.calmebex.market.shopcart.adapter.rows.CollocationRow;
import com.calmebex.market.shopcart.adapter.rows.ComboRow;
import com.calmebex.market.shopcart.adapter.rows.DeliverRow;
import com.calmebex.market.shopcart.adapter.rows.ExtendedWarrantyRow;
import com.calmebex.market.shopcart.adapter.rows.LineRow;
import com.calmebex.market.shopcart.adapter.rows.LoseEfficacyPackageRow;
import com.calmebex.market.shopcart.adapter.rows.PackageRow;
import com.calmebex.market.shopcart.adapter.rows.PackageRow2;
import com.calmebex.market.shopcart.adapter.rows.RecHeaderRow;
import com.calmebex.market.shopcart.adapter.rows.RecMerchandiseRow;
import com.calmebex.market.shopcart.adapter.rows.RecMoreRow;
import com.calmebex.market.shopcart.adapter.rows.RedemptionRow;
import com.calmebex.market.shopcart.adapter.rows.SetRow;
import com.calmebex.market.shopcart.adapter.rows.ShopCartBaseRow;
import com.calmebex.market.shopcart.adapter.rows.ShopcartItemRow;
import com.calmebex.market.shopcart.adapter.rows.ShopcartMerchandiseRow;
import com.calmebex.market.shopcart.adapter.rows.ShopcartSuggestRow;
import com.calmebex.market.shopcart.bean.CartListItem;
import com.calmebex.market.shopcart.bean.EditInfo;
import com.calmebex.market.shopcart.bean.ExtendedWarrantyLlternative;
import com.calmebex.market.shopcart.bean.ListItem;
import com.calmebex.market.shopcart.bean.PackageListItem;
import com.calmebex.market.shopcart.bean.ShopCartCampItem;
import com.calmebex.market.shopcart.bean.ShopCartResponInfo;
import com.calmebex.market.shopcart.bean.ShopcartItem;
import com.calmebex.market.shopcart.bean.ShopcartMerchandiseMain;
import com.calmebex.market.shopcart.bean.ShopcartMerchandiseOther;
import com.calmebex.market.shopcart.callback.CartView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CartAdapter extends ItemAdapter {

	/**
	 * Passed to every row through setIsFast at the end of each rebuild.
	 */
	private boolean fast;
	/**
	 * Handed to row constructors for their callbacks, and asked to showCartContent after a package
	 * build that scrolls or focuses.
	 */
	private CartView listener;
	/**
	 * These TYPE_ values tag the source entries in cartItems and pick the branch in rebuildRows;
	 * they are not list view types.
	 */
	public static final int TYPE_PACKAGE = 1;
	public static final int TYPE_RESERVED = 2;
	public static final int TYPE_TITLE = 3;
	public static final int TYPE_MERCHANDISE_GRID = 4;
	public static final int TYPE_FOOTER = 5;

	/**
	 * Row id to scroll to. Each rebuild compares it with the row ids of goods, collocation, combo,
	 * accessory, gift, suggestion and redemption rows, but only while scrollToSeq is true.
	 */
	private String sm_seq;
	/**
	 * Index in items of the last row that matched sm_seq. rebuildRows never resets it, so when
	 * nothing matches it keeps the value from an earlier build or setter call.
	 */
	private int position;
	private boolean scrollToSeq = false;
	/**
	 * Recomputed on every rebuildRows: cleared, then filled with the indices of rows whose row id
	 * appears in the response's reduce-price cart detail ids. The getter hands out this same list,
	 * and a list given to the setter becomes the one cleared on the next build.
	 */
	private ArrayList<Integer> highlightPositions = new ArrayList<>();

	/**
	 * Applied to the cart rows through setRowsSelected after each package build.
	 */
	private boolean allSelected = false;
	/**
	 * Handles to this adapter's own entries in cartItems, kept so that a later call can remove the
	 * old entry instead of adding a second one.
	 */
	private CartListItem titleItem;
	private CartListItem merchandiseItem;
	private CartListItem footerItem;
	private CartListItem packageInfoItem;

	public String getSm_seq() {
		return sm_seq;
	}

	public void setSm_seq(String sm_seq) {
		this.sm_seq = sm_seq;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public ArrayList<Integer> getHighlightPositions() {
		return highlightPositions;
	}

	public void setHighlightPositions(ArrayList<Integer> highlightPositions) {
		this.highlightPositions = highlightPositions;
	}

	public boolean isScrollToSeq() {
		return scrollToSeq;
	}

	public void setScrollToSeq(boolean scrollToSeq) {
		this.scrollToSeq = scrollToSeq;
	}


	public boolean isAllSelected() {
		return allSelected;
	}

	public void setAllSelected(boolean allSelected) {
		this.allSelected = allSelected;
	}

	/**
	 * Packages from the last package build, each stamped with posInPackage and posInListView for
	 * getListPosition. It is a HashSet, so getListPosition scans it rather than relying on order.
	 */
	private Set<PackageListItem> packageItems = new HashSet<>();

	public Set<PackageListItem> getPackageItems() {
		return packageItems;
	}

	public void setPackageItems(Set<PackageListItem> packageItems) {
		this.packageItems = packageItems;
	}

	/**
	 * Each current row is cast to ShopCartBaseRow and given the set. Rows created by a later
	 * rebuildRows are new objects and do not get it from this call.
	 */
	public void setEditInfos(Set<EditInfo> editInfo) {
		this.editInfos = editInfo;
		for (int i = 0; i < items.getCount(); i++) {
			ShopCartBaseRow row = (ShopCartBaseRow) items.getItem(i);
			row.setEditInfos(editInfos);
		}
	}

	public Set<EditInfo> getEditInfos() {
		return editInfos;
	}

	/**
	 * The cart's edit mode (CartFragment's 编辑 button), handed to the rows built so far: their
	 * check boxes then mark goods for deletion. A goods row keeps its own editMode, which follows
	 * the product's options.
	 */
	public void setEditing(boolean editing) {
		for (int i = 0; i < items.getCount(); i++) {
			ShopCartBaseRow row = (ShopCartBaseRow) items.getItem(i);
			if (row instanceof ShopcartItemRow) {
				((ShopcartItemRow) row).setEditing(editing);
			} else {
				row.setEditMode(editing);
			}
		}
	}

	public int getFocusPosition() {
		return focusPosition;
	}

	public void setFocusPosition(int focusPosition) {
		this.focusPosition = focusPosition;
	}

	public String getFocusRowId() {
		return focusRowId;
	}

	public void setFocusRowId(String focusRowId) {
		this.focusRowId = focusRowId;
	}

	private Set<EditInfo> editInfos;

	// 整个数据源
	private List<CartListItem> cartItems = new ArrayList<>();
	/**
	 * Row id of the plain goods row to focus. Only ShopcartItemRow rows are compared with it, so a
	 * matching id on a set, combo or suggestion row leaves focusPosition unchanged.
	 */
	private String focusRowId = "";
	/**
	 * Index of the matched goods row. 0 doubles as "none", because rebuildRows only calls
	 * showCartContent for a nonzero value; a rebuild never resets it.
	 */
	private int focusPosition = 0;

	public CartAdapter(Context context, boolean fast, CartView listener) {
		super(context);
		this.fast = fast;
		this.listener = listener;
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * 行类型数量
	 *
	 * @return
	 */
	@Override
	protected int getItemTypeCount() {
		// Counts the ShopCartBaseRow.Type values, which are the row classes' own types, not the
		// TYPE_ constants of this class.
		return ShopCartBaseRow.Type.values().length;
	}

	/**
	 * 增加数据源
	 *
	 * @param result
	 */
	public void addPackageInfo(ShopCartResponInfo result) {
		// A null response or a null package list is ignored, leaving any earlier cart entry and
		// rows as they were.
		if (result != null && result.getPackage_list() != null) {
			// Dropping the old entry keeps at most one cart entry in cartItems.
			if (packageInfoItem != null)
				cartItems.remove(packageInfoItem);
			packageInfoItem = new CartListItem();
			packageInfoItem.type = TYPE_PACKAGE;
			packageInfoItem.obj = result;
			// Inserted at index 0 so the cart always builds before the recommendation entries that
			// setMerchandise appends.
			cartItems.add(0, packageInfoItem);
			rebuildRows();
		}
	}

	/**
	 * 推荐标题
	 * 
	 * @param items
	 * @param title
	 */
	public void setMerchandise(List<Merchandise> items, String title) {
		// A null or empty list is ignored, so an earlier recommendation block stays.
		if (items != null && items.size() >= 1) {
			if (titleItem != null)
				cartItems.remove(titleItem);
			titleItem = new CartListItem();
			titleItem.type = TYPE_TITLE;
			titleItem.obj = title;

			if (merchandiseItem != null)
				cartItems.remove(merchandiseItem);

			// The old title and grid are both removed before the new title is added, and the old
			// footer before the new one is added, so the three entries always end up together at
			// the tail of cartItems in title, grid, footer order.
			cartItems.add(titleItem);

			merchandiseItem = new CartListItem();
			merchandiseItem.type = TYPE_MERCHANDISE_GRID;
			merchandiseItem.obj = items;
			cartItems.add(merchandiseItem);

			if (footerItem != null)
				cartItems.remove(footerItem);

			footerItem = new CartListItem();
			footerItem.type = TYPE_FOOTER;
			cartItems.add(footerItem);
			// 重建数据源
			rebuildRows();
		}
	}

	/**
	 * 重新生成ItemRow
	 */
	public void rebuildRows() {
		// With no source entries nothing happens: the old rows are neither cleared nor refreshed.
		if (cartItems != null && cartItems.size() >= 1) {
			// Positions are recomputed from scratch because the rows are rebuilt from scratch.
			highlightPositions.clear();
			items.clear();
			for (CartListItem item : cartItems) {
				int type = item.type;
				switch (type) {
				case TYPE_PACKAGE:
					ShopCartResponInfo packageInfo = (ShopCartResponInfo) item.obj;
					// This return leaves rebuildRows itself, not just the case. The rows are
					// already cleared at this point, later entries are not built and
					// notifyDataSetChanged is not called.
					if (packageInfo == null)
						return;
					// Cleared so that getListPosition only sees the packages of this build.
					packageItems.clear();
					List<PackageListItem> packageList = packageInfo.getPackage_list();
					if (packageList == null)
						return;
					// Row ids listed under the response's reduce_price; the positions of rows
					// whose id is in this list go into highlightPositions. It stays null when the
					// response has no reduce_price.
					ArrayList<String> mList = null;
					if (packageInfo.getReduce_price()!=null){
						mList = packageInfo.getReduce_price().getCart_detail_id();
					}

					for (int packageIndex = 0; packageIndex < packageList.size(); packageIndex++) {
						PackageListItem p = packageList.get(packageIndex);
						// Stamped with its index in the package list; getListPosition looks
						// packages up by this value.
						p.posInPackage = packageIndex;
						// A header row is added only when package_title_show is 1, and a
						// lose-efficacy row follows when package_lose_efficacy is 1.
						if (p.getInfo().getPackage_title_show() == 1) {
							items.appendItem(new PackageRow(getContext(), p.getInfo(), p.getList(), listener));
						}
						if (p.getInfo().getPackage_lose_efficacy() == 1) {
							LoseEfficacyPackageRow povell = new LoseEfficacyPackageRow(getContext(), listener);
							items.appendItem(povell);
						}
						// 套餐中的商品项
						p.posInListView = items.getCount() - 1;
						// posInListView, set just above, is the index of the last row appended so
						// far. That is the package's header or lose-efficacy row if one was added,
						// otherwise the previous package's LineRow, or -1 for a first package
						// without header rows. Example: a first package with only its title shown
						// gives a count of 1 and a posInListView of 0.
						packageItems.add(p);
						List<ListItem> packageGoodlist = p.getList();

						for (ListItem goodItem : packageGoodlist) {
							// A PackageRow2 tag row precedes the goods when the goods entry has a
							// tag list.
							if (!StringUtils2.getInstance().isEmpty(goodItem.getPackage_info().getTag_list())) {
								items.appendItem(new PackageRow2(getContext(), goodItem.getPackage_info(), p.getInfo()));
							}
							List<ShopCartCampItem> productSKUInfo = goodItem.getShopcartList();
							if (!StringUtils2.getInstance().isEmpty(productSKUInfo)) {
								for (ShopCartCampItem item2 : productSKUInfo) {
									// flag passes a plain goods row's line decision on to the
									// warranty, combo, accessory and gift rows appended after it.
									// It is set only in the plain-goods branch, so for a fixed or
									// free set it keeps the value left by the previous goods row
									// of this group, or false.
									boolean flag = false;
									// 是否带活动标题
									boolean hasCamp = false;
									// A campaign group gets a CampRow header and then its gift
									// rows. hasCamp then turns on the fast tag and fast lines of
									// the group's goods rows.
									if (item2.getCamp_info() != null) {
										if (!StringUtils2.getInstance().isEmpty(item2.getCamp_info().getCamp_seq())) {
											CampRow title = new CampRow(getContext(), item2.getCamp_info(), listener);
											title.setFastTagVisible(true);

											items.appendItem(title);
											hasCamp = true;
											if (item2.getGift_list() != null && item2.getGift_list().size() > 0) {

												for (ShopcartItem gift : item2.getGift_list()) {
													ComboRow gift1 = new ComboRow(getContext(), gift.getMain(),
															gift.getMain(), listener, p.getInfo(), ShopCartBaseRow.Type.GIFT);

													// Only the last gift shows its bottom line. indexOf
													// returns the first equal element, so a gift equal
													// to an earlier one is taken at the earlier
													// position.
													if (item2.getGift_list().indexOf(gift) == item2.getGift_list()
															.size() - 1) {
														gift1.setLineVisible(true);
													} else {
														gift1.setLineVisible(false);
													}
													gift1.setFastTagVisible(true);
													items.appendItem(gift1);
												}
											}

										}
									}
									List<ShopcartItem> list = item2.getProduct_list();
									if (list != null) {
										for (ShopcartItem item3 : list) {
											// Null entries in the product list produce no rows.
											if (item3 != null) {
												// 加入固定搭配
												if (item3.getFixed_collocation() != null
														&& item3.getFixed_collocation().size() > 0) {
													// A fixed collocation takes precedence over a free
													// one. Either builds a SetRow followed by one
													// CollocationRow per member, and each member is
													// checked for highlight and scroll.
													SetRow set = new SetRow(getContext(), item3, listener,
															p.getInfo(), p, item3.getFixed_collocation());
													items.appendItem(set);
													for (ShopcartMerchandiseOther other : item3
															.getFixed_collocation()) {
														items.appendItem(new CollocationRow(getContext(),
																item3.getFixed_collocation(), item3.getMain(), other,
																listener));
														if (containsDetailId(other.getRowid(), mList)) {
															highlightPositions.add(items.getCount() - 1);
														}
														if (scrollToSeq && StringUtils2.getInstance().isNotEmpty(sm_seq)
																&& sm_seq.equals(other.getRowid())) {
															position = items.getCount() - 1;
														}
													}
												}
												// 加入自由搭配
												else if (item3.getFree_collocation() != null
														&& item3.getFree_collocation().size() > 0) {
													SetRow set = new SetRow(getContext(), item3, listener,
															p.getInfo(), p, item3.getFree_collocation());
													items.appendItem(set);
													for (ShopcartMerchandiseOther other : item3
															.getFree_collocation()) {
														items.appendItem(new CollocationRow(getContext(),
																item3.getFree_collocation(), item3.getMain(), other,
																listener));
														if (containsDetailId(other.getRowid(), mList)) {
															highlightPositions.add(items.getCount() - 1);
														}
														if (scrollToSeq && StringUtils2.getInstance().isNotEmpty(sm_seq)
																&& sm_seq.equals(other.getRowid())) {
															position = items.getCount() - 1;
														}

													}
												} else {
													// An item with no collocation becomes a plain
													// ShopcartItemRow, the only kind of row compared
													// with focusRowId.
													ShopcartItemRow row = new ShopcartItemRow(getContext(),
															ShopCartBaseRow.Type.SHOPCART, item3, p, listener);
													// && binds before ||, so main != null guards only
													// the warranty test. The row is put in edit mode
													// when any attachment list (warranty, combo,
													// accessories or gift) is non-empty.
													if (item3.getMain() != null && !StringUtils2.getInstance()
															.isEmpty(item3.getMain().getExtended_warranty_alternative())
															|| !StringUtils2.getInstance().isEmpty(item3.getProductCombo())
															|| !StringUtils2.getInstance().isEmpty(item3.getAccessories())
															|| !StringUtils2.getInstance().isEmpty(item3.getGift())) {
														row.setEditMode(true);
													} else {
														row.setEditMode(false);
													}
													row.setFastTagVisible(hasCamp);
													// In a campaign group, the fast line under the row
													// shows unless the row is the last product and has
													// no suggestions. Example: in a list of three, a
													// third item without suggestions hides its line and
													// sets flag to false, while the first two take
													// hasCamp.
													if (list.indexOf(item3) < list.size() - 1
															|| !StringUtils2.getInstance().isEmpty(item3.getSuggested())) {
														row.setFastLineVisible(hasCamp);
														flag = hasCamp;
													} else {
														flag = false;
														row.setFastLineVisible(false);
													}
													items.appendItem(row);
													// getMain() is dereferenced here without a null
													// check, so a plain goods item needs a main entry.
													if (containsDetailId(item3.getMain().getRowid(), mList)) {
														highlightPositions.add(items.getCount() - 1);
													}
													if (scrollToSeq && StringUtils2.getInstance().isNotEmpty(sm_seq)
															&& sm_seq.equals(item3.getMain().getRowid())) {
														position = items.getCount() - 1;
													}
													if (StringUtils2.getInstance().isNotEmpty(this.focusRowId)
															&& this.focusRowId.equals(item3.getMain().getRowid())) {
														this.focusPosition = items.getCount() - 1;
													}
												}

												// 延保
												ShopcartMerchandiseMain main = item3.getMain();
												if (main != null && !StringUtils2.getInstance()
														.isEmpty(main.getExtended_warranty_alternative())) {
													for (ExtendedWarrantyLlternative llternative : main
															.getExtended_warranty_alternative()) {
														ExtendedWarrantyRow row1 = new ExtendedWarrantyRow(
																getContext(), main, llternative, listener);
														// The first warranty row hides its top line, since
														// the goods row sits directly above it.
														if (main.getExtended_warranty_alternative()
																.indexOf(llternative) == 0) {
															row1.setLine1Visible(false);
														} else {
															row1.setLine1Visible(true);
														}

														// The last warranty row draws the closing line only
														// when no combo, accessory or gift rows follow.
														// Example: with two warranties and one combo,
														// warranty 0 shows neither line, warranty 1 shows
														// only its top line, and the combo row shows both
														// its top and bottom lines.
														if (main.getExtended_warranty_alternative().indexOf(
																llternative) == main.getExtended_warranty_alternative()
																.size() - 1) {
															if (StringUtils2.getInstance()
																	.isEmpty(item3.getProductCombo())
																	&& StringUtils2.getInstance()
																			.isEmpty(item3.getAccessories())
																	&& StringUtils2.getInstance().isEmpty(item3.getGift())) {
																row1.setLineVisible(true);
															} else {
																row1.setLineVisible(false);
															}

														} else {
															row1.setLineVisible(false);
														}
														row1.setFastTagVisible(flag);
														items.appendItem(row1);
													}
												}
							
												// 搭配购
												if (item3.getProductCombo() != null && item3.getProductCombo().size() > 0) {
													for (ShopcartMerchandiseOther e : item3.getProductCombo()) {

														ComboRow pc = new ComboRow(getContext(), main, e, listener,
																p.getInfo(), ShopCartBaseRow.Type.COMBO);
														// A combo row hides its top line only when it is
														// first and no warranty rows sit above it; with a
														// null main, the top line always shows.
														if (item3.getProductCombo().indexOf(e) == 0 && main != null
																&& StringUtils2.getInstance().isEmpty(
																		main.getExtended_warranty_alternative())) {
															pc.setLine1Visible(false);
														} else {
															pc.setLine1Visible(true);
														}
														// The closing line goes on the last combo row unless
														// accessory or gift rows follow.
														if (item3.getProductCombo().indexOf(e) == item3
																.getProductCombo().size() - 1) {
															if (StringUtils2.getInstance().isEmpty(item3.getAccessories())
																	&& StringUtils2.getInstance().isEmpty(item3.getGift())) {
																pc.setLineVisible(true);
															} else {
																pc.setLineVisible(false);
															}
														} else {
															pc.setLineVisible(false);
														}
														pc.setFastTagVisible(flag);

														items.appendItem(pc);

														if (scrollToSeq && StringUtils2.getInstance().isNotEmpty(sm_seq)
																&& sm_seq.equals(e.getRowid())) {
															position = items.getCount() - 1;
														}
													}
												}
												// 加购
												if (item3.getAccessories() != null && item3.getAccessories().size() > 0) {
													for (ShopcartMerchandiseOther e : item3.getAccessories()) {
														ComboRow pc = new ComboRow(getContext(), main, e, listener,
																p.getInfo(), ShopCartBaseRow.Type.ACCESSORIES);
														// The same line rules apply one level down. The
														// first accessory hides its top line only when
														// neither warranty nor combo rows precede it, and
														// the last one closes the block only if no gifts
														// follow.
														if (item3.getAccessories().indexOf(e) == 0 && main != null
																&& StringUtils2.getInstance().isEmpty(
																		main.getExtended_warranty_alternative())
																&& StringUtils2.getInstance().isEmpty(item3.getProductCombo())) {
															pc.setLine1Visible(false);
														} else {
															pc.setLine1Visible(true);
														}

														if (item3.getAccessories().indexOf(e) == item3.getAccessories()
																.size() - 1) {
															if (StringUtils2.getInstance().isEmpty(item3.getGift())) {
																pc.setLineVisible(true);
															} else {
																pc.setLineVisible(false);
															}
														} else {
															pc.setLineVisible(false);
														}
														pc.setFastTagVisible(flag);
														items.appendItem(pc);
														if (scrollToSeq && StringUtils2.getInstance().isNotEmpty(sm_seq)
																&& sm_seq.equals(e.getRowid())) {
															position = items.getCount() - 1;
														}
													}
												}
												// 赠品
												if (item3.getGift() != null && item3.getGift().size() > 0) {
													for (ShopcartMerchandiseOther e : item3.getGift()) {
														ComboRow pc = new ComboRow(getContext(), main, e, listener,
																p.getInfo(), ShopCartBaseRow.Type.GIFT);
														// The first gift hides its top line only when no
														// warranty, combo or accessory rows precede it, and
														// the last gift always closes the block.
														if (item3.getGift().indexOf(e) == 0 && main != null
																&& StringUtils2.getInstance().isEmpty(
																		main.getExtended_warranty_alternative())
																&& StringUtils2.getInstance().isEmpty(item3.getProductCombo())
																&& StringUtils2.getInstance().isEmpty(item3.getAccessories())) {
															pc.setLine1Visible(false);
														} else {
															pc.setLine1Visible(true);
														}
														if (item3.getGift().indexOf(e) == item3.getGift().size() - 1) {
															pc.setLineVisible(true);
														} else {
															pc.setLineVisible(false);
														}
														pc.setFastTagVisible(flag);
														items.appendItem(pc);
														if (scrollToSeq && StringUtils2.getInstance().isNotEmpty(sm_seq)
																&& sm_seq.equals(e.getRowid())) {
															position = items.getCount() - 1;
														}
													}
												}
												// Each cart suggestion gets a ShopcartSuggestRow
												// followed by its own warranty rows, with the same
												// first-row and last-row line rules as the goods
												// row's warranties.
												if (item3.getCart_suggested() != null
														&& item3.getCart_suggested().size() > 0) {

													for (final ShopcartMerchandiseMain merchandiseMain : item3
															.getCart_suggested()) {
														ShopcartSuggestRow row3 = new ShopcartSuggestRow(getContext(),
																main, merchandiseMain, listener, p);
														items.appendItem(row3);
														if (scrollToSeq && StringUtils2.getInstance().isNotEmpty(sm_seq)
																&& sm_seq.equals(merchandiseMain.getRowid())) {
															position = items.getCount() - 1;
														}
														if (containsDetailId(merchandiseMain.getRowid(), mList)) {
															highlightPositions.add(items.getCount() - 1);
														}
														if (merchandiseMain != null && !StringUtils2.getInstance()
																.isEmpty(merchandiseMain
																		.getExtended_warranty_alternative())) {
															for (ExtendedWarrantyLlternative llternative : merchandiseMain
																	.getExtended_warranty_alternative()) {
																ExtendedWarrantyRow row1 = new ExtendedWarrantyRow(
																		getContext(), merchandiseMain, llternative,
																		listener);
																if (merchandiseMain.getExtended_warranty_alternative()
																		.indexOf(llternative) == 0) {
																	row1.setLine1Visible(false);
																} else {
																	row1.setLine1Visible(true);
																}

																if (merchandiseMain.getExtended_warranty_alternative()
																		.indexOf(llternative) == merchandiseMain
																				.getExtended_warranty_alternative().size()
																				- 1) {

																	row1.setLineVisible(true);

																} else {
																	row1.setLineVisible(false);
																}
																items.appendItem(row1);
															}

														}
													}

												}
												if (item3.getSuggested() != null
														&& item3.getSuggested().size() > 0) {
													// Suggested entries are cast to
													// ShopcartMerchandiseMain, and each gets a
													// ShopcartMerchandiseRow. Its fast line shows unless
													// it is the last suggestion of the last product, and
													// only the last suggestion of each product gets
													// setCheckedFlag(true).
													for (int i = 0; i < item3.getSuggested().size(); i++) {
														ShopcartMerchandiseRow row3 = new ShopcartMerchandiseRow(
																getContext(), main,
																(ShopcartMerchandiseMain) item3.getSuggested().get(i),
																listener, p);
														items.appendItem(row3);
														if (containsDetailId(((ShopcartMerchandiseMain) item3.getSuggested().get(i)).getRowid(), mList)) {
															highlightPositions.add(items.getCount() - 1);
														}
														row3.setFastTagVisible(hasCamp);
														if (i < item3.getSuggested().size() - 1
																|| list.indexOf(item3) < list.size()
																		- 1) {
															row3.setFastLineVisible(true);
														} else {
															row3.setFastLineVisible(false);
														}
														if (scrollToSeq && StringUtils2.getInstance().isNotEmpty(sm_seq)
																&& sm_seq.equals(((ShopcartMerchandiseMain) item3.getSuggested().get(i)).getRowid())) {
															position = items.getCount() - 1;
														}
														if (i == item3.getSuggested().size() - 1) {
															row3.setCheckedFlag(true);
														} else {
															row3.setCheckedFlag(false);
														}
													}
												}
												// Outside a campaign group, a DeliverRow separates
												// consecutive products; none follows the last one.
												if (list.indexOf(item3) < list.size() - 1
														&& (item2.getCamp_info() == null || StringUtils2.getInstance()
																.isEmpty(item2.getCamp_info().getCamp_seq()))) {
													items.appendItem(new DeliverRow(getContext()));
												}
											}
										}
									}
									// Redemption items come after all products of the group. Each
									// becomes a RedemptionRow without a main goods entry and is
									// checked for scroll and highlight.
									List<ShopcartItem> redemption = item2.getRedemption();
									if (!StringUtils2.getInstance().isEmpty(redemption)) {
										for (ShopcartItem temp : redemption) {
											RedemptionRow redemptionrow = new RedemptionRow(getContext(), null,
													temp.getMain(), listener, p);
											items.appendItem(redemptionrow);
											if (scrollToSeq && StringUtils2.getInstance().isNotEmpty(sm_seq)
													&& sm_seq.equals(temp.getMain().getRowid())) {
												position = items.getCount() - 1;
											}
											
											if (containsDetailId(temp.getMain().getRowid(), mList)) {
												highlightPositions.add(items.getCount() - 1);
											}
											
										}
									}
									// A DeliverRow separates groups within one goods entry, but
									// never follows the last group.
									if (productSKUInfo.indexOf(item2) < productSKUInfo.size() - 1) {
										 items.appendItem(new DeliverRow(getContext()));
									}
								}
							}
						}
						// A LineRow separates packages. The next package's posInListView points at
						// it when that package has no header rows.
						if (packageIndex < packageList.size() - 1) {
							 items.appendItem(new LineRow(getContext()));
						}
					}
					// This runs inside the package case, before the recommendation entries later
					// in cartItems add their rows, so those rows do not receive this selection.
					setRowsSelected(allSelected);
					// Both conditions may hold, in which case showCartContent is called twice.
					if (scrollToSeq && listener != null) {
						listener.showCartContent();
					}
					if ((focusPosition != 0) && (listener != null)) {
						listener.showCartContent();
					}
					break;
				case TYPE_TITLE:
					items.appendItem(
                            new RecHeaderRow(getContext(), (String) item.obj));
					break;
				case TYPE_MERCHANDISE_GRID:
					List<Merchandise> temp = (List<Merchandise>) item.obj;// 获取数据源
					// 相关推荐
					if (temp != null && temp.size() > 0) {
						// Two goods go in each grid row. Example: 5 goods give ceil(5/2) = 3 rows
						// holding [0,1], [2,3] and [4, null], so the odd last row passes null as
						// its second item.
						int num = 2;//包括两件商品的UI
						int size = temp.size();
						int line = (int) Math.ceil((float) size / num);
						RecMerchandiseRow recMerchandiseRow = null;
						// This local position numbers the grid rows 0, 1, 2 and so on. It shadows
						// the field, so the scroll index is not touched here.
						int position = 0;
						for (int i = 0; i < line; i++) {
							// last caps the slice at size, so the final row takes only the goods
							// that remain.
							int last = ((i + 1) * num < size) ? (i + 1) * num : size;
							List<Merchandise> mTemp = new ArrayList<>();
							for (int j = i * num; j < last; j++) {
								mTemp.add(temp.get(j));
							}
							recMerchandiseRow = new RecMerchandiseRow(getContext(), mTemp.get(0),
									(mTemp.size() > 1) ? mTemp.get(1) : null, listener, position++);
							items.appendItem(recMerchandiseRow);
						}
					}
					break;
				case TYPE_FOOTER:
					 items.appendItem(new RecMoreRow(getContext()));
					break;
				}
			}
			// Fast mode is pushed after every row exists, so unlike selection it also reaches the
			// recommendation rows.
			this.setIsFast(this.fast);
			// 设置数据源变化
			notifyDataSetChanged();
		}
	}

	public void setRowsSelected(boolean selected) {
		// Every row is cast to ShopCartBaseRow, so any row type added to items must extend it.
		for (int i = 0; i < this.getCount(); i++) {
			ShopCartBaseRow row = (ShopCartBaseRow) items.getItem(i);
			row.setAllChecked(selected);
		}
	}

	public void setIsFast(boolean fast) {
		for (int i = 0; i < this.getCount(); i++) {
			ShopCartBaseRow row = (ShopCartBaseRow) items.getItem(i);
			row.setFast(fast);
		}
	}

	public ItemList getRows() {
		// Returns the live row list, not a copy; the next rebuildRows clears and refills it.
		return items;
	}

	/**
	 * 根据套餐position返回套餐line所在的ListView的position
	 * 
	 * @param index
	 * @return
	 */
	public int getListPosition(int index) {
		// A linear search of the package set by posInPackage. It returns -1 when no build has run
		// or no package has that index. A first package without header rows also stores -1, which
		// looks the same to callers.
		if (packageItems != null && packageItems.size() > 0) {
			Iterator<PackageListItem> iterator = packageItems.iterator();

			while (iterator.hasNext()) {
				PackageListItem next = iterator.next();
				if (index == next.posInPackage) {
					return next.posInListView;
				}
			}
		}
		return -1;
	}

	/*
	 * 判断数据源是否包含某个detail_id
	 */
	private boolean containsDetailId(String detailId,ArrayList<String> mList){
		// An empty id or an empty list never matches; otherwise the id is compared with each entry
		// by equals.
		if (StringUtils2.getInstance().isEmpty(detailId)) return false;
		if (StringUtils2.getInstance().isEmpty(mList)) return false;

		Iterator<String> iterator = mList.iterator();
		while (iterator.hasNext()) {
			String temp = iterator.next();
			if (detailId.equals(temp)){
				return true;
			}
		}

		return false;
	}

}
