/*
 * Turns an OrderDetail into a flat list of typed rows for an order detail list. bindOrderDetail
 * goes through each package (DsList) and appends rows in this order: a delivery row, optional
 * customer message and shipping rows, merchandise rows built by the add helpers, then optional
 * return and operation rows. Each create method wraps a row data object together with the shared
 * listener and, for most rows, bitmapUtils. While binding, dsIndexMap records where each package's
 * rows begin, so getDsIndex can turn a package number into a position. The isFast flag set at
 * construction reaches only the operation rows.
 */
package com.calmebex.market.order.adapter.orderdetail;

import android.content.Context;

import cn.trinea.android.common.util.StringUtils;

import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.common.BaseListAdapter;
import com.calmebex.market.common.bean.newbean.DsList;
import com.calmebex.market.common.bean.newbean.DsOperationBar;
import com.calmebex.market.common.bean.newbean.MerchandiseDetail;
import com.calmebex.market.common.bean.newbean.MerchandiseMain;
import com.calmebex.market.common.bean.newbean.Notice;
import com.calmebex.market.common.bean.newbean.OrderDetail;
import com.calmebex.market.common.bean.newbean.OrderWarranty;
import com.calmebex.market.common.bean.newbean.ShipDetail;
import com.calmebex.market.common.bean.newbean.ShopcartItem;
import com.calmebex.market.order.callback2.OrderActionHandler;
import com.calmebex.market.order.adapter.orderdetail.item.CustomerMsgRowData;
import com.calmebex.market.order.adapter.orderdetail.item.DeliveryRowData;
import com.calmebex.market.order.adapter.orderdetail.item.MerchGroupRowData;
import com.calmebex.market.order.adapter.orderdetail.item.MerchRowData;
import com.calmebex.market.order.adapter.orderdetail.item.NewShipMsgRowData;
import com.calmebex.market.order.adapter.orderdetail.item.NoticeRowData;
import com.calmebex.market.order.adapter.orderdetail.item.OperationRowData;
import com.calmebex.market.order.adapter.orderdetail.item.PicDetailRowData;
import com.calmebex.market.order.adapter.orderdetail.item.ReturnRowData;
import com.calmebex.market.order.adapter.orderdetail.item.ShipRowData;
import com.calmebex.market.order.adapter.orderdetail.item.WarrantyRowData;
import com.calmebex.market.order.adapter.orderdetail.item2.CustomerMsgRow;
import com.calmebex.market.order.adapter.orderdetail.item2.DeliveryRow;
import com.calmebex.market.order.adapter.orderdetail.item2.FixedCollocationHeadRow;
import com.calmebex.market.order.adapter.orderdetail.item2.FixedCollocationRow;
import com.calmebex.market.order.adapter.orderdetail.item2.FreeCollocationRow;
import com.calmebex.market.order.adapter.orderdetail.item2.MerchGroupRow;
import com.calmebex.market.order.adapter.orderdetail.item2.MultipleRow;
import com.calmebex.market.order.adapter.orderdetail.item2.NewShipMsgRow;
import com.calmebex.market.order.adapter.orderdetail.item2.NoticeRow;
import com.calmebex.market.order.adapter.orderdetail.item2.OperationRow;
import com.calmebex.market.order.adapter.orderdetail.item2.PicDetailRow;
import com.calmebex.market.order.adapter.orderdetail.item2.ReturnRow;
import com.calmebex.market.order.adapter.orderdetail.item2.ShipRow;
import com.calmebex.market.order.adapter.orderdetail.item2.SuggestRow;
import com.calmebex.market.order.adapter.orderdetail.item2.WarrantyRow;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderDetailAdapter extends BaseListAdapter {

	/**
	 * Values 0 to 15 run in order with no gaps, so getItemViewTypeCount matches the highest value plus
	 * one.
	 */
	public enum Type {
		UNKNOWN(0), PACKAGE_HEAD(1), MERCH_MAIN(2), MERCH_FIXEDCOLLOCATION_HEAD(3), MERCH_SUGGEST(4), MERCH_FREECOLLOCATION(5), MERCH_MULTIPLE(6), MERCH_FIXEDCOLLOCATION(
				7), MERCH_MORE(8), PACKAGE_STATE(9), DELIVERY_PROGRESS(10), RETURN_STATE(11), UNSUBSCRIBE(12), COMMENT(13),WARRANTY(14),NOTICE(15);

		private final int value;

		private Type(int value) {
			this.value = value;
		}

		public static Type fromValue(int value) {
			for (Type type : Type.values()) {
				if (type.getValue() == value) {
					return type;
				}
			}
			return UNKNOWN;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Passed into every row data object at creation. A later setListener call changes only rows
	 * built afterwards, because earlier rows were handed the previous reference.
	 */
	private OrderActionHandler listener;
	private com.lidroid.xutils.BitmapUtils bitmapUtils;
	/**
	 * Keyed by ds_no as a decimal string. The value is the adapter count taken just before that
	 * package's delivery row was added. Entries are written during bindOrderDetail.
	 */
	private final Map<String, Integer> dsIndexMap = new HashMap<String, Integer>();

	private boolean isFast =false;
	public OrderDetailAdapter(Context context, OrderActionHandler listener,
							 com.lidroid.xutils.BitmapUtils bitmapUtils,boolean isFast) {
		super(context);
		setListener(listener);
		this.bitmapUtils = bitmapUtils;
		this.isFast =isFast;
	}

	public void setListener(OrderActionHandler listener) {
		this.listener = listener;
	}

	@Override
	protected int getItemViewTypeCount() {
		return Type.values().length;
	}

	/**
	 * Returns the recorded count plus one, or 0 when dsno is "1" or was never recorded. For
	 * example, a package whose delivery row went in when the count was 7 gives 8.
	 */
	public Integer getDsIndex(String dsno) {
		Integer index = 0;
		if ("1".equals(dsno)) {
			index = 0;
		} else {
			Integer dsNo = dsIndexMap.get(dsno);
			if (dsNo == null) {
				index = 0;
			} else {
				index = dsNo + 1;
			}
		}
		return index;
	}

	/**
	 * 绑定订单数据,并生成各itemRow的数据;
	 */
	public void bindOrderDetail(OrderDetail o) {
		// Clearing happens before the null check, so binding a null order empties the list.
		getRowList().clear();
		if (o != null) {
			List<DsList> list = o.getDsList();
			if (list != null && list.size() > 0) {
				// 第一个包裹为false，之后的包裹为true
				boolean isEntity =false;
				// The first package's description is read once and passed to the delivery row of
				// every package.
				String has_module_desc = list.get(0).getPackage_desc();
				for (final DsList l1 : list) {
					if (l1 != null) {
						// Numbers the merchandise groups inside this package. It restarts at 0 for
						// each package, is shared across all of the package's items, and ends at
						// the number of non-empty groups; the return and operation rows then
						// receive that final value.
						int index = 0;
						// Recorded before this package's delivery row is added, pairing the
						// package number with the count at its start.
						dsIndexMap.put(Integer.toString(l1.getDs_no()), getCount());
						// Recharge means getIsRecharge() equals 1. The value comes from the order,
						// so it is the same for every package.
						boolean isRecharge = o.getRechargeInfo()!=null && o.getRechargeInfo().getIsRecharge()==1;
						getRowList().addRow(
								createDeliveryRow(o.getOrderId(), l1, isRecharge, 0, isEntity, has_module_desc));
						// Set only after a non-null package has produced its delivery row, so a
						// leading null entry does not use up the false value.
						isEntity = true;
						String customerMsg =l1.getCustomer_msg();
						if (!Utils.isEmpty(customerMsg)) {
							getRowList().addRow(createCustomerMsgRow(customerMsg, 0));
						}
						//物流信息
						List<ShipDetail> shipList =l1.getShipList();
						if (!Utils.isEmpty(shipList)) {
							// The delivery, customer message, shipping and new shipping rows all
							// take index 0, unlike the merchandise rows below.
							getRowList().addRow(createShipRow(shipList, 0));
						}
						if(!StringUtils.isEmpty(l1.getNew_ship_msg())){
							getRowList().addRow(createNewShipMsgRow(o.getOrderId(), l1, 0));
						}
						ArrayList<ShopcartItem> mList =l1.getmList();
						if(mList != null && mList.size() > 0){
							for (ShopcartItem shopcartItem : mList) {
								if(shopcartItem != null){
									 // Items without a main part are skipped entirely, so main is
									 // non-null in every add call below.
									 if(shopcartItem.getMain() != null){
										 MerchandiseMain main =shopcartItem.getMain();
										 ArrayList<MerchandiseDetail> fixed_collocation = shopcartItem
													.getFixed_collocation();
										 ArrayList<MerchandiseDetail> productCombo = shopcartItem
													.getProductCombo();
										 ArrayList<MerchandiseDetail> productMain = shopcartItem
													.getProductMain();
										 ArrayList<MerchandiseDetail> multiple = shopcartItem
													.getMultiple();
										 ArrayList<MerchandiseDetail> free_collocation = shopcartItem
									.getFree_collocation();
										 ArrayList<MerchandiseDetail> suggested = shopcartItem
									.getSuggested();
										 ArrayList<MerchandiseDetail> gift = shopcartItem
									.getGift();
										 ArrayList<MerchandiseDetail> accessories = shopcartItem
									.getAccessories();
									 //..................................主品

											if (productMain != null
													&& productMain.size() > 0) {
												// Each non-empty group bumps index before its rows
												// are added. For example, if a package's first item
												// has productMain and multiple groups, they get 1
												// and 2, and the next item continues at 3.
												index++;
												MerchandiseDetail product = productMain.get(0);
												OrderWarranty yanBao = product.getYanBao();
												// When the first main product has a yanBao whose
												// isYanBao is 1, a warranty row replaces the main
												// row and its gift and accessory rows. Only
												// productMain.get(0) is ever shown.
												if(yanBao!=null&&yanBao.getIsYanBao()==1){
													addWarranty(main,product,index);
												}else {
													// An oversea value of 0 maps to false and any other
													// value to true. The last boolean is true only when
													// getDs_type() returns 4.
													addProductMain(main,product,  gift,
															accessories, l1.getOversea()==0?false:true,l1.getOversea_icon(),4 == l1.getDs_type(), index);
												}

											}
											//..................................主品
											//..................................固定搭配
											if (productCombo != null
													&& productCombo.size() > 0) {
												index++;
												addProductCombo(main,
														productCombo, gift, accessories,4 == l1.getDs_type(),  index);
											}
											//..................................固定搭配
											//..................................多买多送
											if (multiple != null
													&& multiple.size() > 0) {
												index++;
												addMultiple(main, multiple, gift, accessories,4 == l1.getDs_type(), index);
											}
											//..................................多买多送
											//..................................自由搭配
											if (free_collocation != null
													&& free_collocation.size() > 0) {
												index++;
												addFreeCollocation(main,
														free_collocation,4 == l1.getDs_type(), index);
											}
											//..................................自由搭配
											//..................................固定搭配
											if (fixed_collocation != null
													&& fixed_collocation.size() > 0) {
												index++;
												addFixedCollocation(main,
														fixed_collocation,4 == l1.getDs_type(), index);
											}
											//..................................固定搭配
											//..................................推荐商品
											if (suggested != null && suggested.size() > 0) {
												index++;
												// The else branch passes null gift and accessory
												// lists, which addDetailItems treats as empty, so
												// suggested products then get no extra picture rows.
												if (main == null
														&& (productMain == null || productMain
																.size() <= 0))
													addSuggested(main, suggested, gift,
															accessories, 4 == l1.getDs_type(), index);
												else
												addSuggested(main, suggested, null,
														null, 4 == l1.getDs_type(), index);
											}
									 }
								}
							}
						}
						//是否存在退货详情
						boolean isReturnDetail=false;
						// Return rows appear only when getIsReturnDetail() is exactly 1. The flag
						// is then passed on to the operation row.
						if(1 == l1.getIsReturnDetail()){
							isReturnDetail=true;
							getRowList().addRow(createReturnRow(l1.getDs_r_qty(),o.getOrderId(),index));
						}
						//......................操作（订单状态、更多）
						List<DsOperationBar> operationList = l1.getOperationList();
						// An operation row is added only for a non-empty operation list.
						if(!StringUtils2.getInstance().isEmpty(operationList) && operationList.size() > 0){
							getRowList().addRow(createOperationRow(o,l1,index,isReturnDetail));
						}
						//......................操作（订单状态、更多）
					}
				}
			}
		}
		// Runs after every rebuild, including one that left the list empty.
		notifyDataSetChanged();
	}

	/**
	 * The header is added with type 1 before any filtering, so it appears even if every product
	 * has a quantity of 0. After it, only products with a positive quantity get rows.
	 */
	private void addFixedCollocation(MerchandiseMain main,
			ArrayList<MerchandiseDetail> fixed_collocation, boolean isDsType4, int index) {
		//添加固定搭配分组头
		getRowList().addRow(createFixedCollocationHeadRow( isDsType4,main, index, 1));
		for (MerchandiseDetail product : fixed_collocation) {
			if(product.getQty() > 0)
			getRowList().addRow(createFixedCollocationRow(isDsType4, main, product, index));
		}
	}

	/**
	 * Only the first combo product's quantity decides the whole group. When it is positive, a type
	 * 2 header comes first, then every combo, accessory and gift product is added as a picture row
	 * with no further quantity check.
	 */
	private void addProductCombo(MerchandiseMain main,
			ArrayList<MerchandiseDetail> productCombo,
			ArrayList<MerchandiseDetail> gift,
			ArrayList<MerchandiseDetail> accessories, boolean isDsType4, int index ) {
		if(productCombo.get(0).getQty() > 0){
			//添加固定搭配分组头
			getRowList().addRow(
					createFixedCollocationHeadRow(isDsType4,main, index, 2));
			addDetailItems(main.getPicUrlBase(), main, productCombo, isDsType4, index);
			addDetailItems(main.getPicUrlBase(), main, accessories, isDsType4, index);
			addDetailItems(main.getPicUrlBase(), main, gift, isDsType4, index);
		}
	}

	/**
	 * A main product with a quantity of 0 or less produces no rows at all, including its
	 * accessories and gifts.
	 */
	private void addProductMain(MerchandiseMain main, MerchandiseDetail product,
			 ArrayList<MerchandiseDetail> gift,
			ArrayList<MerchandiseDetail> accessories, boolean isOversea,String oversea_icon, boolean isDsType4, int index) {
		if(product.getQty() > 0){
			getRowList().addRow(
					createMerchDetailRow(main, product,isOversea, oversea_icon, isDsType4, index));
			addDetailItems(main.getPicUrlBase(), main, accessories, isDsType4, index);
			addDetailItems(main.getPicUrlBase(), main, gift, isDsType4, index);
		}
	}

	/**
	 * Adds nothing when the quantity is 0 or less.
	 */
	private void addWarranty(MerchandiseMain main, MerchandiseDetail product,int index) {
		if(product.getQty() > 0){
			getRowList().addRow(createWarrantyRow(main, product,index));
		}
	}

	/**
	 * Accessory and gift rows are repeated after each qualifying product. For example, two
	 * products with positive quantities and one gift give: product, gift, product, gift.
	 */
	private void addMultiple(MerchandiseMain main,
			ArrayList<MerchandiseDetail> multiple,
			ArrayList<MerchandiseDetail> gift,
			ArrayList<MerchandiseDetail> accessories, boolean isDsType4, int index) {
		for (MerchandiseDetail product : multiple) {
			if(product.getQty() > 0){
				getRowList().addRow(
						createMultipleRow(isDsType4,main, product, index));
				addDetailItems(main.getPicUrlBase(), main, accessories,isDsType4, index);
				addDetailItems(main.getPicUrlBase(), main, gift,isDsType4, index);
			}
		}
	}

	private void addFreeCollocation(MerchandiseMain main,
			ArrayList<MerchandiseDetail> free_collocation, boolean isDsType4, int index) {
		// Counts every entry, skipped ones included, so the position passed on is the index in the
		// original list; quantities [0, 3] give one row with position 1.
		int i = 0;
		for (MerchandiseDetail product : free_collocation) {
			if(product.getQty() > 0)
				getRowList().addRow(
						createFreeCollocationRow( isDsType4, i, main, product,index));
			i++;
		}
	}

	/**
	 * Follows the same pattern as addMultiple: each suggested product with a positive quantity is
	 * followed by its accessory and gift picture rows.
	 */
	private void addSuggested(MerchandiseMain main,
			ArrayList<MerchandiseDetail> suggested,
			ArrayList<MerchandiseDetail> gift,
			ArrayList<MerchandiseDetail> accessories, boolean isDsType4, int index) {
		for (MerchandiseDetail product : suggested) {
			if(product.getQty() > 0){
				getRowList().addRow(createSuggestRow(isDsType4, main, product,index));
				addDetailItems(main.getPicUrlBase(), main, accessories,isDsType4, index);
				addDetailItems(main.getPicUrlBase(), main, gift,isDsType4, index);
			}
		}
	}

	/**
	 * A null or empty list adds nothing. Unlike the group methods, no quantity filter is applied
	 * here.
	 */
	private void addDetailItems(String picUrlBase,MerchandiseMain main,
			ArrayList<MerchandiseDetail> list, boolean isDsType4, int index) {
		if (list != null && list.size() > 0) {
			for (MerchandiseDetail product : list) {
				getRowList().addRow(createPicDetailRow(picUrlBase,isDsType4, main, product, index));
			}
		}
	}

	private ShipRow createShipRow(List<ShipDetail> shipList, int index) {
		return new ShipRow(getContext(), new ShipRowData(shipList, listener, index));
	}

	/**
	 * 物流信息条目(新);
	 */
	private NewShipMsgRow createNewShipMsgRow(String orderId,DsList dsList,int index) {
		return new NewShipMsgRow(getContext(), new NewShipMsgRowData(orderId,dsList, listener, index));
	}

	private ReturnRow createReturnRow(int returnCount,String orderId,int index) {
		return new ReturnRow(getContext(), new ReturnRowData(returnCount,orderId,  listener, index));
	}

	private OperationRow createOperationRow(OrderDetail o, DsList d, int index,boolean isReturnDetail) {
		// isFast reaches the row data only here, and isReturnDetail goes to the row itself rather
		// than to its data.
		return new OperationRow(getContext(), new OperationRowData(o,d, listener, index,isFast),isReturnDetail);
	}

	private NoticeRow createNoticeRow(ArrayList<Notice> notice_list, int index) {
		return new NoticeRow(getContext(), new NoticeRowData(notice_list, listener, index));
	}

	private DeliveryRow createDeliveryRow(String orderId, DsList l1,boolean isRecharge, int index ,boolean isEntity,String delivery_desc) {
		// isEntity is handed to the row rather than to its data, while delivery_desc carries the
		// first package's description.
		return new DeliveryRow(getContext(), bitmapUtils,
                new DeliveryRowData(orderId,  l1,isRecharge, listener, index,delivery_desc), isEntity);
	}

	private CustomerMsgRow createCustomerMsgRow(String customerMsg, int index) {
		return new CustomerMsgRow(getContext(), new CustomerMsgRowData(customerMsg, listener, index));
	}

	private MerchGroupRow createMerchDetailRow(MerchandiseMain main,
			MerchandiseDetail product,boolean isOversea,String oversea_icon, boolean isDsType4, int index) {
		// Passes false along with the product, whereas createMerchGroupRow passes true with no
		// product.
		return new MerchGroupRow(getContext(), new MerchGroupRowData(isOversea, oversea_icon, isDsType4, false,  main,product,listener, index), bitmapUtils);
	}

	private MerchGroupRow createMerchGroupRow(MerchandiseMain main,boolean isOversea,String oversea_icon, boolean isDsType4, int index) {
		// Builds a row for main alone, with a null product and the flag set to true.
		return new MerchGroupRow(this.getContext(), new MerchGroupRowData(isOversea, oversea_icon, isDsType4, true, main,null,listener, index), bitmapUtils);
	}

	private SuggestRow createSuggestRow(boolean isDsType4,
			MerchandiseMain main, MerchandiseDetail product, int index) {
		// MerchRowData carries the Type constant, so rows that share this data class can still
		// tell which group they came from.
		return new SuggestRow(this.getContext(), new MerchRowData(isDsType4, Type.MERCH_SUGGEST,
                main, product,listener, index), bitmapUtils);
	}

	private MultipleRow createMultipleRow(boolean isDsType4, MerchandiseMain main,
			MerchandiseDetail product, int index) {
		return new MultipleRow(getContext(), new MerchRowData(isDsType4, Type.MERCH_MULTIPLE, main, product,listener, index), bitmapUtils);
	}

	private FreeCollocationRow createFreeCollocationRow(boolean isDsType4, int position,
			MerchandiseMain main, MerchandiseDetail product, int index) {
		return new FreeCollocationRow(position, this.getContext(), new MerchRowData(
				isDsType4, Type.MERCH_FREECOLLOCATION, main, product, listener, index), bitmapUtils);
	}

	private FixedCollocationRow createFixedCollocationRow(boolean isDsType4,
			MerchandiseMain main, MerchandiseDetail product, int index) {
		return new FixedCollocationRow(getContext(),
				new MerchRowData(isDsType4, Type.MERCH_FIXEDCOLLOCATION, main, product,listener, index), bitmapUtils);
	}

	private FixedCollocationHeadRow createFixedCollocationHeadRow(
			boolean isDsType4, MerchandiseMain main, int index, int type) {
		// The last argument is 1 from addFixedCollocation and 2 from addProductCombo. The data
		// holds no product, only main.
		return new FixedCollocationHeadRow(this.getContext(), new MerchRowData(
				isDsType4, Type.MERCH_FIXEDCOLLOCATION_HEAD, 
				main, null, listener, index), type);
	}

	private PicDetailRow createPicDetailRow(String picUrlBase,boolean isDsType4,
			MerchandiseMain main, MerchandiseDetail product, int index) {
		// picUrlBase is passed separately even though every caller takes it from
		// main.getPicUrlBase().
		return new PicDetailRow(getContext(),new PicDetailRowData(picUrlBase, isDsType4,main, product,listener, index), bitmapUtils);
	}

	private WarrantyRow createWarrantyRow( MerchandiseMain main,
										   MerchandiseDetail product, int index) {
		// Called only when the product's yanBao has isYanBao set to 1 and its quantity is
		// positive.
		return new WarrantyRow(getContext(), new WarrantyRowData( main, product,listener, index), bitmapUtils);
	}
}
