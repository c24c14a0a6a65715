/*
 * Turns an order list into a flat list of display rows: an optional header row for the whole list,
 * then for each order a header row, one row per DsList entry and a footer row. Each row gets a
 * model that wraps its bean together with the shared listener. getItemViewType reads the view type
 * from the row itself rather than from the data. Rows build up across appendOrderList calls until
 * clear2 empties them.
 */
package com.calmebex.market.adapter.rowadapter.orderlist;

import android.content.Context;

import com.calmebex.market.adapter.rowadapter.BaseRowAdapter;
import com.calmebex.market.adapter.rowadapter.orderlist.model.DsListModel;
import com.calmebex.market.adapter.rowadapter.orderlist.model.OrderFooterModel;
import com.calmebex.market.adapter.rowadapter.orderlist.model.OrderListModel;
import com.calmebex.market.adapter.rowadapter.orderlist.model.OrderModel;
import com.calmebex.market.adapter.rowadapter.orderlist.row.DsListRow;
import com.calmebex.market.adapter.rowadapter.orderlist.row.OrderFooterRow;
import com.calmebex.market.adapter.rowadapter.orderlist.row.OrderListRow;
import com.calmebex.market.adapter.rowadapter.orderlist.row.OrderRow;
import com.calmebex.market.common.bean.newbean.DsList;
import com.calmebex.market.common.bean.newbean.Order;
import com.calmebex.market.common.bean.newbean.OrderList;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class OrderListAdapter extends BaseRowAdapter{

	private OrderListListener listener;
	private OrderList orderList;

	public OrderListAdapter(Context context, OrderListListener listener) {
		super(context);
		setListener(listener);
	}

	public void setListener(OrderListListener listener) {
		this.listener = listener;
	}

	@Override
	protected int getRowTypeCount() {
		// The Type values run from 0 to 4, which matches the five view types reported here.
		return Type.values().length;
	}

	@Override
	public int getItemViewType(int position) {
		// The view type is taken from the row already stored at this position, so it depends on
		// the order in which rows were added.
		return getRowList().getRow(position).getViewType();
	}

	/**
	 * 由orderList生成OrderListRow
	 */
	private OrderListRow createOrderListRow(BitmapUtils imageLoader, OrderList orderList) {
		return new OrderListRow(getContext(), imageLoader, new OrderListModel(orderList, listener));
	}

	/**
	 * 由order生成OrderRow
	 */
	private OrderRow createOrderRow(BitmapUtils imageLoader, Order order) {
		return new OrderRow(getContext(), imageLoader, new OrderModel(order, listener));
	}

	/**
	 * 由order生成OrderFooterRow
	 */
	private OrderFooterRow createOrderFooterRow(BitmapUtils imageLoader, Order order) {
		return new OrderFooterRow(getContext(), imageLoader, new OrderFooterModel(order, listener));
	}

	/**
	 * 由DsList生成DsListRow
	 */
	private DsListRow createDsListRow(BitmapUtils imageLoader, int packageId, String orderId, DsList dsList) {
		return new DsListRow(getContext(), imageLoader, new DsListModel(packageId, orderId, dsList, listener));
	}

	/**
	 * 清除列表所有数据
	 */
	public void clear2() {
		// Only the rows are dropped; no notifyDataSetChanged is issued here, so the caller
		// refreshes the view.
		getRowList().clear();
	}

	/**
	 * 添加新的OrderList
	 * @param isScrolledIdle	为true时先添加orderList的列表头
	 */
	public void appendOrderList(BitmapUtils imageLoader, OrderList orderList, boolean isScrolledIdle) {
		if(orderList == null)
			return;

		// New rows are added after any that are already there; the list header is added only when
		// isScrolledIdle is true.
		if (isScrolledIdle) {
			getRowList().addRow(createOrderListRow(imageLoader,orderList));
		}
		List<Order> listOrder = orderList.getOrderList();
		if(listOrder != null && listOrder.size() > 0) {
			Order order;
			for(Object object : listOrder) {
				order = (Order) object;
				getRowList().addRow(createOrderRow(imageLoader,order));
				List<DsList> listDsList = order.getDsList();
				if(listDsList != null) {
					// Numbering restarts for each order, so an order with three DsList entries
					// gives packageIds 1, 2 and 3.
					int i = 1;
					DsList dsList;
					for(Object object2 : listDsList)  {
						dsList = (DsList) object2;
						getRowList().addRow(createDsListRow(imageLoader,i++, order.getOrderId(), dsList));
					}
					// The footer is added only when the order's DsList is not null: an order with
					// a null DsList gets just its header row, and one with an empty DsList gets a
					// header and then a footer.
					getRowList().addRow(createOrderFooterRow(imageLoader,order));
				}
			}
			// The refresh runs only when the order list is non-empty, so a call that adds only the
			// list header does not notify here.
			notifyDataSetChanged();
		}
	}

	public enum Type {

		UNKNOWN(0),
		MAIN_HEADER(1),
		HEADER(2),
		PACKAGE(3),
		FOOTER(4);

		private final int value;

		private Type(int value) {
			this.value = value;
		}

		/**
		 * Scans the constants in turn; a value that matches none of them maps to UNKNOWN.
		 */
		public static Type fromValue(int value) {
			for(Type type : Type.values()) {
				if(type.getValue() == value) {
					return type;
				}
			}
			return UNKNOWN;
		}

		public int getValue() {
			return this.value;
		}
	}
}
