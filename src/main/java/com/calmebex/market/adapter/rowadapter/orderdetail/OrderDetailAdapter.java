/*
 * Builds the rows of an order detail screen from an OrderDetail, flattening each delivery package
 * into a sequence of row objects held by the base row adapter. bindOrderDetail walks the packages
 * in order. For each one it adds a progress row, optional shipping, delivery-header and return
 * rows, and the merchandise rows of every cart item. The private add methods decide which
 * merchandise entries become rows and in what order. The create methods wrap each entry with the
 * shared listener and, for most merchandise rows, the image loader. Each rebind replaces the whole
 * list and then triggers a redraw.
 */
package com.calmebex.market.adapter.rowadapter.orderdetail;

import android.content.Context;

import com.calmebex.market.utils.EmptyUtils;
import com.calmebex.market.adapter.rowadapter.BaseRowAdapter;
import com.calmebex.market.adapter.rowadapter.orderdetail.data.CollocationRowData;
import com.calmebex.market.adapter.rowadapter.orderdetail.data.DeliveryHeaderData;
import com.calmebex.market.adapter.rowadapter.orderdetail.data.DeliveryRowData;
import com.calmebex.market.adapter.rowadapter.orderdetail.data.MerchMainRowData;
import com.calmebex.market.adapter.rowadapter.orderdetail.data.MerchandiseRowData;
import com.calmebex.market.adapter.rowadapter.orderdetail.data.ReturnStateData;
import com.calmebex.market.adapter.rowadapter.orderdetail.data.ShipListData;
import com.calmebex.market.adapter.rowadapter.orderdetail.row.DeliveryProgressRow;
import com.calmebex.market.adapter.rowadapter.orderdetail.row.DeliveryRow;
import com.calmebex.market.adapter.rowadapter.orderdetail.row.FixedCollocationHeadRow;
import com.calmebex.market.adapter.rowadapter.orderdetail.row.FixedCollocationRow;
import com.calmebex.market.adapter.rowadapter.orderdetail.row.FreeCollocationRow;
import com.calmebex.market.adapter.rowadapter.orderdetail.row.MerchMainRow;
import com.calmebex.market.adapter.rowadapter.orderdetail.row.MerchMoreRow;
import com.calmebex.market.adapter.rowadapter.orderdetail.row.MerchMultipleRow;
import com.calmebex.market.adapter.rowadapter.orderdetail.row.MerchSuggestRow;
import com.calmebex.market.adapter.rowadapter.orderdetail.row.ReturnStateRow;
import com.calmebex.market.adapter.rowadapter.orderdetail.row.ShipDetailRow;
import com.calmebex.market.common.bean.newbean.DsList;
import com.calmebex.market.common.bean.newbean.MerchandiseDetail;
import com.calmebex.market.common.bean.newbean.MerchandiseMain;
import com.calmebex.market.common.bean.newbean.OrderDetail;
import com.calmebex.market.common.bean.newbean.ShipDetail;
import com.calmebex.market.common.bean.newbean.ShopcartItem;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailAdapter extends BaseRowAdapter {
	/**
	 * Read when each row is created, so rows built before a later setDetailListener call keep the
	 * listener they were given.
	 */
	private OrderDetailListener detailListener;
	private com.lidroid.xutils.BitmapUtils imageUtils;

	public OrderDetailAdapter(Context context, OrderDetailListener listener, com.lidroid.xutils.BitmapUtils utils) {
		super(context);
		setDetailListener(listener);
		imageUtils = utils;
	}

	public void setDetailListener(OrderDetailListener listener) {
		detailListener = listener;
	}

	@Override
	protected int getRowTypeCount() {
		// Reports the 12 constants of Type as the number of view types.
		return OrderDetailAdapter.Type.values().length;
	}

	public void bindOrderDetail(OrderDetail detail) {

		// Rows are cleared before the null check, so a null or empty detail leaves an empty list.
		getRows().clear();
		if (detail != null) {

			List<DsList> dsLists = detail.getDsList();
			if (dsLists != null && dsLists.size() > 0) {
				// A null package entry adds no rows at all, not even a progress row.
				for (DsList packageInfo : dsLists) {
					if (packageInfo != null) {
						// The progress row always opens a package's block of rows.
						getRows().add(createPackageStateItem(detail.getOrderId(), packageInfo));

						// Only statuses 2, 3 and 4 add the shipping row. Any other status skips it
						// and falls through to the checks below.
						switch (packageInfo.getStatus()) {
							case 2:
							case 3:
							case 4:
								getRows().add(createShipItem(packageInfo.getShipList()));
								break;
						}
						// Needs isMoreShip equal to 1 and a non-empty new ship message.
						if (packageInfo.getIsMoreShip() == 1 && !EmptyUtils.isEmpty(packageInfo.getNew_ship_msg()))
							getRows().add(createDeliveryHeader(detail.getOrderId(), packageInfo));

						ArrayList<ShopcartItem> mList = packageInfo.getmList();
						if (mList != null && mList.size() > 0) {
							for (ShopcartItem item : mList) {
								if (item != null) {
									// Items without a main merchandise add nothing, since every
									// row below is built from it.
									if (item.getMain() != null) {
										MerchandiseMain main = item.getMain();
										ArrayList<MerchandiseDetail> fixCollocations = item
												.getFixed_collocation();
										ArrayList<MerchandiseDetail> combos = item.getProductCombo();
										ArrayList<MerchandiseDetail> mains = item.getProductMain();
										ArrayList<MerchandiseDetail> multis = item.getMultiple();
										ArrayList<MerchandiseDetail> freeCollocations = item
												.getFree_collocation();
										ArrayList<MerchandiseDetail> suggesteds = item.getSuggested();
										ArrayList<MerchandiseDetail> gifts = item.getGift();
										ArrayList<MerchandiseDetail> accessories = item.getAccessories();

										// Only the first entry of the main product list becomes a
										// row. The oversea flag is true for any non-zero oversea
										// value, and the last flag is true only when ds_type is 4.
										if (mains != null && mains.size() > 0)
											addProductMainItems(main, mains.get(0), gifts, accessories,
													packageInfo.getOversea() != 0, packageInfo
															.getOversea_icon(), 4 == packageInfo
															.getDs_type());

										// Groups are added in a fixed order: main product, combos,
										// multiples, free collocations, fixed collocations, then
										// suggestions.
										if (combos != null && combos.size() > 0)
											addComboItems(main, combos, gifts, accessories, 4 == packageInfo
													.getDs_type());

										if (multis != null && multis.size() > 0)
											addMultipleItems(main, multis, gifts, accessories,
													4 == packageInfo.getDs_type());

										if (freeCollocations != null && freeCollocations.size() > 0)
											addFreeCollocationItems(main, freeCollocations, 4 == packageInfo
													.getDs_type());

										if (fixCollocations != null && fixCollocations.size() > 0)
											addFixedCollocationItems(main, fixCollocations, 4 == packageInfo
													.getDs_type());

										if (suggesteds != null && suggesteds.size() > 0) {
											if (null == main && (mains == null || mains.size() <= 0)) {
												addSuggestItems(main, suggesteds, gifts, accessories,
														4 == packageInfo.getDs_type());
											} else {
												// Gifts and accessories are passed as null here, so
												// no extra rows follow each suggestion.
												addSuggestItems(main, suggesteds, null, null,
														4 == packageInfo.getDs_type());
											}
										}

									}
								}
							}
						}

						// The returned-item row closes the package block when isReturnDetail is 1.
						if (packageInfo.getIsReturnDetail() == 1) {
							getRows().add(createReturnStateItem(packageInfo.getDs_r_qty()));
						}
					}

				}
			}
		}
		// Runs even for a null detail, so the cleared list is drawn.
		notifyDataSetChanged();
	}

	private void addFixedCollocationItems(MerchandiseMain main, ArrayList<MerchandiseDetail> collocations,
			boolean isDsType4) {
		// The head row is added even when no collocation entry has a positive quantity.
		getRows().add(createFixedCollocationHead(isDsType4, main));

		for (MerchandiseDetail detail : collocations) {
			if (detail.getQty() > 0) {
				getRows().add(createFixedCollocationItem(isDsType4, main, detail));
			}
		}
	}

	private void addComboItems(MerchandiseMain main, ArrayList<MerchandiseDetail> combos,
			ArrayList<MerchandiseDetail> gifts, ArrayList<MerchandiseDetail> accessories, boolean isDsType4) {
		// Only the first combo's quantity gates the group. After that, combos, accessories and
		// gifts are all added regardless of their own quantities. For example, combo quantities 2
		// and 0 give a main row plus two combo rows.
		if (combos.get(0).getQty() > 0) {
			// The main row has the flag set and no detail, so it stands for the main merchandise
			// alone.
			getRows().add(createMainMerchItem(main, false, null, isDsType4));
			addMerchMoreItems(main.getPicUrlBase(), main, combos, isDsType4);
			addMerchMoreItems(main.getPicUrlBase(), main, accessories, isDsType4);// 配件数据
			addMerchMoreItems(main.getPicUrlBase(), main, gifts, isDsType4);// 赠品数据
		}
	}

	private void addProductMainItems(MerchandiseMain main, MerchandiseDetail detail,
			ArrayList<MerchandiseDetail> gifts, ArrayList<MerchandiseDetail> accessories,
			boolean isOverseaPackage, String icon, boolean isDsType4) {
		// A zero or negative quantity drops the main product row together with its accessories and
		// gifts.
		if (detail.getQty() > 0) {
			getRows().add(createDetailMerchItem(main, detail, isOverseaPackage, icon, isDsType4));
			addMerchMoreItems(main.getPicUrlBase(), main, accessories, isDsType4);// 配件数据
			addMerchMoreItems(main.getPicUrlBase(), main, gifts, isDsType4);// 赠品数据
		}
	}

	private void addMultipleItems(MerchandiseMain main, ArrayList<MerchandiseDetail> multis,
			ArrayList<MerchandiseDetail> gifts, ArrayList<MerchandiseDetail> accessories, boolean isDsType4) {
		// Accessories and gifts repeat after every kept entry. Two multiples with one gift give
		// the rows multiple, gift, multiple, gift.
		for (MerchandiseDetail detail : multis) {
			if (detail.getQty() > 0) {
				getRows().add(createMultipleItem(isDsType4, main, detail));
				addMerchMoreItems(main.getPicUrlBase(), main, accessories, isDsType4);// 配件数据
				addMerchMoreItems(main.getPicUrlBase(), main, gifts, isDsType4);// 赠品数据
			}

		}
	}

	private void addFreeCollocationItems(MerchandiseMain main, ArrayList<MerchandiseDetail> freeCollocations,
			boolean isDsType4) {
		// Counts every entry, skipped ones included, so quantities 0 and 3 yield one row with
		// index 1.
		int index = 0;
		for (MerchandiseDetail detail : freeCollocations) {
			if (detail.getQty() > 0) {
				getRows().add(createFreeCollocationItem(isDsType4, index, main, detail));
			}
			index++;
		}
	}

	private void addSuggestItems(MerchandiseMain main, ArrayList<MerchandiseDetail> suggesteds,
			ArrayList<MerchandiseDetail> gifts, ArrayList<MerchandiseDetail> accessories, boolean isDsType4) {
		for (MerchandiseDetail detail : suggesteds) {
			if (detail.getQty() > 0) {
				getRows().add(createSuggestItem(isDsType4, main, detail));
				// main.getPicUrlBase is read here, so main must be non-null once any suggestion
				// has a positive quantity.
				addMerchMoreItems(main.getPicUrlBase(), main, accessories, isDsType4);// 配件数据
				addMerchMoreItems(main.getPicUrlBase(), main, gifts, isDsType4);// 赠品数据
			}

		}
	}

	private void addMerchMoreItems(String basePicUrl, MerchandiseMain main,
			ArrayList<MerchandiseDetail> moreMerch, boolean isDsType4) {
		// Null or empty lists add nothing, and the entries that are added get no quantity check.
		if (moreMerch != null && moreMerch.size() > 0) {
			for (MerchandiseDetail detail : moreMerch) {
				getRows().add(createMerchMoreItem(basePicUrl, isDsType4, main, detail));
			}
		}
	}

	private ShipDetailRow createShipItem(List<ShipDetail> details) {
		// All of a package's ship details go into one row.
		return new ShipDetailRow(getContext(), new ShipListData(details, detailListener));
	}

	private DeliveryRow createDeliveryHeader(String orderId, DsList dsList) {
		// Both this header and the progress row receive the order id together with the whole
		// package entry.
		return new DeliveryRow(getContext(), new DeliveryHeaderData(orderId, dsList, detailListener));
	}

	private ReturnStateRow createReturnStateItem(int r_qty) {
		// Only the returned quantity and the listener are passed. No merchandise data reaches this
		// row.
		return new ReturnStateRow(getContext(), new ReturnStateData(r_qty, detailListener));
	}

	private DeliveryProgressRow createPackageStateItem(String orderId, DsList dsList) {
		return new DeliveryProgressRow(getContext(), new DeliveryRowData(orderId, dsList, detailListener));
	}

	/**
	 * Passes true with a null detail, unlike createDetailMerchItem, which passes false and the
	 * chosen detail.
	 */
	private MerchMainRow createMainMerchItem(MerchandiseMain main, boolean isOverseaPackage, String icon,
			boolean isDsType4) {
		return new MerchMainRow(getContext(), new MerchMainRowData(isOverseaPackage, icon, isDsType4, true, main,
				null, detailListener), imageUtils);
	}

	private MerchMainRow createDetailMerchItem(MerchandiseMain main, MerchandiseDetail detail,
			boolean isOverseaPackage, String icon, boolean isDsType4) {
		return new MerchMainRow(getContext(), new MerchMainRowData(isOverseaPackage, icon, isDsType4, false,
				main, detail, detailListener), imageUtils);
	}

	private MerchSuggestRow createSuggestItem(boolean isDsType4, MerchandiseMain main,
			MerchandiseDetail suggested) {
		return new MerchSuggestRow(getContext(), new MerchandiseRowData(isDsType4,
				Type.MERCH_SUGGEST, main, suggested, detailListener), imageUtils);
	}

	private MerchMultipleRow createMultipleItem(boolean isDsType4, MerchandiseMain main,
			MerchandiseDetail multiple) {
		return new MerchMultipleRow(getContext(), new MerchandiseRowData(isDsType4,
				Type.MERCH_MULTIPLE, main, multiple, detailListener), imageUtils);
	}

	private FreeCollocationRow createFreeCollocationItem(boolean isDsType4, int index, MerchandiseMain main,
			MerchandiseDetail collocation) {
		return new FreeCollocationRow(index, getContext(), new MerchandiseRowData(isDsType4,
				Type.MERCH_FREECOLLOCATION, main, collocation, detailListener), imageUtils);
	}

	private FixedCollocationRow createFixedCollocationItem(boolean isDsType4, MerchandiseMain main,
			MerchandiseDetail collocation) {
		return new FixedCollocationRow(getContext(), new MerchandiseRowData(isDsType4,
				Type.MERCH_FIXEDCOLLOCATION, main, collocation, detailListener), imageUtils);
	}

	/**
	 * The head row carries a null detail and is the only merchandise row here built without the
	 * image loader.
	 */
	private FixedCollocationHeadRow createFixedCollocationHead(boolean isDsType4, MerchandiseMain main) {
		return new FixedCollocationHeadRow(getContext(), new MerchandiseRowData(isDsType4,
				Type.MERCH_FIXEDCOLLOCATION_HEAD, main, null, detailListener));
	}

	private MerchMoreRow createMerchMoreItem(String basePicUrl, boolean isDsType4, MerchandiseMain main,
			MerchandiseDetail detail) {
		// The base picture URL comes from the main merchandise and is passed separately from it.
		return new MerchMoreRow(getContext(), new CollocationRowData(basePicUrl, isDsType4, main, detail,
				detailListener), imageUtils);
	}

	/**
	 * Values run from 0 to 11 in declaration order, so each value equals its ordinal.
	 */
	public static enum Type {
		UNKNOWN(0),
		PACKAGE_HEAD(1),
		MERCH_MAIN(2),
		MERCH_FIXEDCOLLOCATION_HEAD(3),
		MERCH_SUGGEST(4),
		MERCH_FREECOLLOCATION(5),
		MERCH_MULTIPLE(6),
		MERCH_FIXEDCOLLOCATION(7),
		MERCH_MORE(8),
		PACKAGE_STATE(9),
		DELIVERY_PROGRESS(10),
		RETURN_STATE(11);

		/**
		 * Linear search by stored value. An unmatched value such as 42 returns UNKNOWN.
		 */
		public static Type fromValue(int value) {
			for (Type t : Type.values()) {
				if (t.getValue() == value) return t;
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
