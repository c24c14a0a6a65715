/*
 * Builds the rows of one mixed-type Android list adapter for orders. Each order becomes an order
 * row, a package row and, depending on status, a footer row, and the same adapter can also add a
 * main header, an order-detail row and a block of recommended merchandise laid out two per row.
 * `prepareOrderList` first splits multi-package orders into single-package copies, so `loadOrders`
 * and `refreshOrder` can always read the first package. `refreshOrder` and `removeOrderById` find
 * rows again by the order id held in each row's model. They then rebuild or drop those rows in
 * place and call `notifyDataSetChanged`.
 */
package com.calmebex.market.order.adapter.orderlist;

import android.content.Context;

import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.common.BaseListAdapter;
import com.calmebex.market.common.bean.newbean.DsList;
import com.calmebex.market.common.bean.newbean.DsOperationBar;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.common.bean.newbean.Order;
import com.calmebex.market.common.bean.newbean.OrderList;
import com.calmebex.market.order.callback2.OrderCallback;
import com.calmebex.market.order.adapter.orderdetail.item.OrderDetailData;
import com.calmebex.market.order.adapter.orderdetail.item2.OrderDetailItemView;
import com.calmebex.market.order.adapter.orderlist.item.MainHeaderData;
import com.calmebex.market.order.adapter.orderlist.item.FooterData;
import com.calmebex.market.order.adapter.orderlist.item.HeaderData;
import com.calmebex.market.order.adapter.orderlist.item.MerchandiseRowData;
import com.calmebex.market.order.adapter.orderlist.item.OrderData;
import com.calmebex.market.order.adapter.orderlist.item.PackageData;
import com.calmebex.market.order.adapter.orderlist.item.TypedFooterData;
import com.calmebex.market.order.adapter.orderlist.footer.FooterView;
import com.calmebex.market.order.adapter.orderlist.footer.HeaderView;
import com.calmebex.market.order.adapter.orderlist.footer.MainHeaderView;
import com.calmebex.market.order.adapter.orderlist.footer.MerchandiseRowView;
import com.calmebex.market.order.adapter.orderlist.footer.OrderView;
import com.calmebex.market.order.adapter.orderlist.footer.PackageView;
import com.calmebex.market.order.adapter.orderlist.footer.TypedFooterView;
import com.calmebex.market.order.type.OrderType;
import com.calmebex.market.utils.Utils;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 复合型ListAdapter
 */
public class OrderListAdapter extends BaseListAdapter {

    /**
     * Passed into every row model so that row views can report user actions back.
     */
    private OrderCallback callback;
    /**
     * In detail mode `appendOrderList` skips the main header; the flag is also copied into the
     * order-detail row.
     */
    private boolean detailMode;
    /**
     * Read only when the order-detail row is created, so it must be set before `appendOrderList`
     * to take effect.
     */
    private boolean loadingMore = false;
    /**
     * Passed to every footer row and to the order-detail row at the moment they are created.
     */
    private boolean isFast;
    private String sourcePage = "";
    /**
     * Header flag for the next order row built. `loadOrders` sets it from `showHeader` and clears
     * it after the first order, so only the first order row of a page gets `true`.
     */
    private boolean showOrderHeader = true;
    private boolean preSellList;


    /**
     * The setters run after `super(context)`, so each field is set before any row can be created.
     */
    public OrderListAdapter(Context context, boolean detailMode, OrderCallback callback, String sourcePage) {
        super(context);
        this.setDetailMode(detailMode);
        this.setSourcePage(sourcePage);
        this.setCallback(callback);
    }

    /**
     * Empties the row list without calling `notifyDataSetChanged`; the list view changes on the
     * next notify, such as the one at the end of any append or load.
     */
    public void clearItems() {
        getRowList().clear();
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    /**
     * 创建一个OrderList数据
     *
     * @param orderList 订单列表数据
     */
    public void appendOrderList(BitmapUtils displayImageOptions, OrderList orderList, OrderType type) {
        // List mode adds the main header with `fromDS` false; `loadOrders` builds the same header
        // with true.
        if (!detailMode) {
            /** 订单列表显示header*/
            getRowList().addRow(createMainHeader(displayImageOptions, orderList, false));
        }
        /** 商详或者订单详情*/
        getRowList().addRow(createOrderDetail(displayImageOptions, type, detailMode));
        this.notifyDataSetChanged();
    }

    /**
     * Adds a header row, one row per pair of merchandise and a footer row. A null or empty list
     * adds nothing and sends no notify.
     */
    public void appendBigData(BitmapUtils imageOptions, final List<Merchandise> merchandiseList) {
        if (Utils.isEmpty(merchandiseList)) {
            return;
        }
        final List<Merchandise[]> merchandiseDataList = splitMerchandisePairs(merchandiseList);
        getRowList().addRow(createTypedHeader(imageOptions, Type.BIG_DATA_HEADER));
        for (int i = 0; i < merchandiseDataList.size(); i++) {
            getRowList().addRow(createBigDataItem(imageOptions, Type.BIG_DATA, merchandiseDataList.get(i)));
        }
        getRowList().addRow(createTypedFooter(imageOptions, Type.BIG_DATA_FOOTER));
        this.notifyDataSetChanged();
    }

    /**
     * Groups items two per array in input order; an odd last item gets its own array with slot 1
     * left null. For example, items a b c d e give [a,b] [c,d] [e,null], while a b c d gives [a,b]
     * [c,d].
     */
    private List<Merchandise[]> splitMerchandisePairs(List<Merchandise> merchandiseList) {
        List<Merchandise[]> merchandiseDataList = new ArrayList<>();
        Merchandise[] merchandiseData = new Merchandise[2];
        for (int i = 0; i < merchandiseList.size(); i++) {
            // An even index starts a new pair. It is added at once only when it is the last item,
            // since otherwise the following odd index completes it.
            if (i % 2 == 0) {
                merchandiseData[0] = merchandiseList.get(i);
                // 最后一个单独的商品也占一行
                if (i == (merchandiseList.size() - 1)) {
                    merchandiseDataList.add(merchandiseData);
                }
            } else {
                merchandiseData[1] = merchandiseList.get(i);
                merchandiseDataList.add(merchandiseData);
                // A new array is needed because the finished one is now held by the result list
                // and must not be overwritten.
                merchandiseData = new Merchandise[2];
            }
        }
        return merchandiseDataList;
    }

    /**
     * 添加一页的Order数据，与刷新一页的数据一样
     *
     * @param imageOptions 图片显示Option
     * @param orderList    一页的整体Order列表数据
     * @param showHeader   订单列表和订单详情 列头显示标志
     */
    public void loadOrders(BitmapUtils imageOptions, OrderList orderList, boolean showHeader) {
        // The flag starts from `showHeader`, and the loop below clears it after the first order
        // row.
        if (showHeader) {
            showOrderHeader = true;
        } else {
            showOrderHeader = false;
        }
        // Splits multi-package orders, so each `Order` below carries at most one package when its
        // first package is not waiting for payment.
        orderList = prepareOrderList(orderList);
        if (orderList != null) {
            if (showHeader)
                getRowList().addRow(createMainHeader(imageOptions, orderList, true));

            List<Order> orders = orderList.getOrderList();
            // A null or empty order list still notifies, so a header added just above is shown.
            if (Utils.isEmpty(orders)) {
                this.notifyDataSetChanged();
                return;
            }
            for (Order order : orders) {
                getRowList().addRow(createOrderItem(imageOptions, order));
                // Cleared after the first order row, so later orders in this page get no column
                // header.
                showOrderHeader = false;
                List<DsList> dsList = order.getDsList();
                if (dsList != null) {
                    getRowList().addRow(createPackageItem(imageOptions, order, order.getOrderId(), dsList));
                    if (dsList.size() > 0 && dsList.get(0) != null) {
                        // Footer rule: when the first package is waiting for payment, or the order
                        // is pre-sale and not cancelled, the footer is always added. Otherwise it
                        // is added only when the package has operation buttons; for example, a
                        // paid normal order with an empty operation list gets no footer.
                        if (dsList.get(0).getStatus() != DsList.PackageStatus.WAITING_FOR_PAY.getVal()
                                && (Utils.isEmpty(order.getPreSell()) || dsList.get(0).getStatus() == DsList.PackageStatus.TRADE_CANCEL.getVal())) {
                            List<DsOperationBar> operationBars = dsList.get(0).getOperationList();
                            if (!StringUtils2.getInstance().isEmpty(operationBars)) {
                                getRowList().addRow(createFooter(imageOptions, order, dsList.get(0), sourcePage));
                            }
                        } else {
                            getRowList().addRow(createFooter(imageOptions, order, dsList.get(0), sourcePage));
                        }
                    }
                }
            }
            this.notifyDataSetChanged();
        }
    }

    /**
     * 根据传入的子订单集合，将已有订单的对应子单更新
     *
     * @param imageOptions 图片显示Option
     * @param orderList    订单列表信息
     * @param dsIDs        需要更新的子订单键值Key，为空时更新整个订单
     */
    public void refreshOrder(BitmapUtils imageOptions, OrderList orderList, String dsIDs) {
        // An empty `dsIDs` replaces every row of the order; otherwise only rows whose first
        // package has that sub-order id are replaced.
        boolean wholeOrder = Utils.isEmpty(dsIDs);
        orderList = prepareOrderList(orderList);
        ArrayList<Order> refreshOrders = orderList.getOrderList();
        // The target order id comes from the first refreshed order, after splitting; an empty id
        // leaves the list unchanged.
        String orderID = refreshOrders.get(0).getOrderId();
        if (Utils.isEmpty(orderID)) {
            return;
        }
        boolean deleted = false;
        // Becomes the index of the first removed order row, where the rebuilt rows are inserted.
        // If no order row matched it stays 0, and the new rows go to the top.
        int refreshPosi = 0;
        // After each removal, `i` and `size` are both decremented so the row shifted into index
        // `i` is checked next and the bound stays in range.
        for (int i = 0, size = getRowList().getCount(); i < size; i++) {
            // Rows whose view type equals `HEADER` are treated as order rows and cast to
            // `OrderView`.
            if (getRowList().getRow(i).getViewType() == Type.HEADER.getValue()) {

                OrderView orderView = (OrderView) getRowList().getRow(i);
                OrderData orderItem = (OrderData) orderView.getModel();
                if (!Utils.isEmpty(orderItem.getOrder()) && orderID.equals(orderItem.getOrder().getOrderId())) {
                    if (wholeOrder) {
                        getRowList().removeRowAt(i);
                        if (!deleted) {
                            deleted = true;
                            refreshPosi = i;
                        }
                        i--;
                        size--;
                        continue;
                    } else if (dsIDs.equals(orderItem.getOrder().getDsList().get(0).getSubOrdersId())) {
                        getRowList().removeRowAt(i);
                        if (!deleted) {
                            deleted = true;
                            refreshPosi = i;
                        }
                        i--;
                        size--;
                        continue;
                    }
                }
            } else if (getRowList().getRow(i).getViewType() == Type.PACKAGE.getValue()) {
                PackageView packageView = (PackageView) getRowList().getRow(i);
                PackageData packageItem = (PackageData) packageView.getModel();
                if (!Utils.isEmpty(packageItem.getOrder()) && orderID.equals(packageItem.getOrder().getOrderId())) {
                    if (wholeOrder) {
                        getRowList().removeRowAt(i);
                        i--;
                        size--;
                    } else if (dsIDs.equals(packageItem.getOrder().getDsList().get(0).getSubOrdersId())) {
                        getRowList().removeRowAt(i);
                        i--;
                        size--;
                        continue;
                    }
                }
            } else if (getRowList().getRow(i).getViewType() == Type.FOOTER.getValue()) {
                FooterView footerView = (FooterView) getRowList().getRow(i);
                FooterData footerItem = (FooterData) footerView.getModel();
                if (!Utils.isEmpty(footerItem.getOrder()) && orderID.equals(footerItem.getOrder().getOrderId())) {
                    if (wholeOrder) {
                        getRowList().removeRowAt(i);
                        i--;
                        size--;
                    } else if (dsIDs.equals(footerItem.getOrder().getDsList().get(0).getSubOrdersId())) {
                        getRowList().removeRowAt(i);
                        i--;
                        size--;
                        continue;
                    }
                }
            }
        }
        Order order;
        // Only orders with the target id, and with the matching sub-order when `dsIDs` is given,
        // are rebuilt. `refreshPosi++` keeps their order, package and footer rows contiguous and
        // in that sequence.
        for (int i = 0, size = refreshOrders.size(); i < size; i++) {
            order = refreshOrders.get(i);
            if (!orderID.equals(order.getOrderId())) {
                continue;
            }
            if (!wholeOrder && !dsIDs.equals(order.getDsList().get(0).getSubOrdersId())) {
                continue;
            }
            getRowList().addAt(refreshPosi++, createOrderItem(imageOptions, order));
            List<DsList> dsLists = order.getDsList();
            if (dsLists == null) {
                continue;
            }
            getRowList().addAt(refreshPosi++, createPackageItem(imageOptions, order, order.getOrderId(), dsLists));
            if (dsLists.size() > 0 && dsLists.get(0) != null) {
                // Same footer rule as `loadOrders`, written as the inverse condition. An
                // always-footer status adds it directly; otherwise it needs a non-empty operation
                // list.
                if (dsLists.get(0).getStatus() == DsList.PackageStatus.WAITING_FOR_PAY.getVal()
                        || !Utils.isEmpty(order.getPreSell()) && dsLists.get(0).getStatus() != DsList.PackageStatus.TRADE_CANCEL.getVal()) {
                    getRowList().addAt(refreshPosi++, createFooter(imageOptions, order, dsLists.get(0), sourcePage));
                } else {
                    List<DsOperationBar> operationBars = dsLists.get(0).getOperationList();
                    if (!StringUtils2.getInstance().isEmpty(operationBars)) {
                        getRowList().addAt(refreshPosi++, createFooter(imageOptions, order, dsLists.get(0), sourcePage));
                    }
                }

            }
        }
        this.notifyDataSetChanged();
    }

    //将产品包列表为多个产品包的订单模拟成多个一个产品包的订单
    public OrderList prepareOrderList(OrderList result) {
        if (result == null) {
            return result;
        }
        ArrayList<Order> finOrderList = new ArrayList<>();
        ArrayList<Order> orderList = result.getOrderList();
        if (!StringUtils2.getInstance().isEmpty(orderList)) {
            for (Order order : orderList) {
                if (order == null) {
                    continue;
                }
                // Only orders whose first package exists and is not waiting for payment are split.
                // An order with packages P1 P2 P3 becomes three copies, each holding one package;
                // waiting-for-payment orders stay whole.
                if (!Utils.isEmpty(order.getDsList()) && (order.getDsList().get(0) != null) && order.getDsList().get(0).getStatus() != DsList.PackageStatus.WAITING_FOR_PAY.getVal()) {
                    for (DsList dsList : order.getDsList()) {
                        Order finOrder = new Order();
                        // Each copy gets the order's other fields through `copyOrderWithoutDsList`
                        // and then its own one-element package list.
                        finOrder.copyOrderWithoutDsList(order);
                        ArrayList<DsList> dsLists = new ArrayList<>();
                        dsLists.add(dsList);
                        finOrder.setDsList(dsLists);
                        finOrderList.add(finOrder);
                    }
                } else {
                    finOrderList.add(order);
                }
            }
            result.setOrderList(finOrderList);
        }
        return result;
    }
    /**
     * Removes every order, package and footer row whose model belongs to `orderId`. Then it marks
     * the first remaining order row as first, so that row shows the column header.
     */
    public void removeOrderById(String orderId) {
        int listCount = getRowList().getCount();
        // Each `i--` after a removal makes the next pass re-check the row that moved into index
        // `i`.
        for (int i = 0; i < listCount; i++) {
            if (getRowList().getRow(i) instanceof OrderView) {
                OrderView orderView = (OrderView) getRowList().getRow(i);
                if (orderView.getModel() instanceof OrderData) {
                    OrderData orderItemData = (OrderData) orderView.getModel();
                    if (orderItemData == null || orderItemData.getOrder() == null) {
                        continue;
                    }
                    if (orderId.equals(orderItemData.getOrder().getOrderId())) {
                        getRowList().removeRowAt(i);
                        i--;
                    }
                }
            } else if (getRowList().getRow(i) instanceof PackageView) {
                PackageView packageView = (PackageView) getRowList().getRow(i);
                if (packageView.getModel() instanceof PackageData) {
                    PackageData packageData = (PackageData) packageView.getModel();
                    if (packageData == null || packageData.getOrder() == null) {
                        continue;
                    }
                    if (orderId.equals(packageData.getOrder().getOrderId())) {
                        getRowList().removeRowAt(i);
                        i--;
                    }
                }
            } else if (getRowList().getRow(i) instanceof FooterView) {
                FooterView footerView = (FooterView) getRowList().getRow(i);
                if (footerView.getModel() instanceof FooterData) {
                    FooterData footerData = (FooterData) footerView.getModel();
                    if (footerData == null || footerData.getOrder() == null) {
                        continue;
                    }
                    if (orderId.equals(footerData.getOrder().getOrderId())) {
                        getRowList().removeRowAt(i);
                        i--;
                    }
                }
            }
        }
        // 第一个订单项显示列头
        for (int i = 0; i < listCount; i++) {
            if (!(getRowList().getRow(i) instanceof OrderView)) {
                continue;
            }
            OrderView orderView = (OrderView) getRowList().getRow(i);
            if (orderView.getModel() instanceof OrderData) {
                OrderData orderItemData = (OrderData) orderView.getModel();
                if (orderItemData != null && orderItemData.getOrder() != null) {
                    orderItemData.setFirst(true);
                }
            }
            break;
        }
        this.notifyDataSetChanged();
    }

    /**
     * Returns the `ono` of the first order row matching `orderId`, or an empty string when no row
     * matches.
     */
    public String getOrderNoById(String orderId) {
        int listCount = getRowList().getCount();
        for (int i = 0; i < listCount; i++) {
            if (getRowList().getRow(i) instanceof OrderView) {
                OrderView orderView = (OrderView) getRowList().getRow(i);
                if (orderView.getModel() instanceof OrderData) {
                    OrderData orderItemData = (OrderData) orderView.getModel();
                    if (orderItemData == null || orderItemData.getOrder() == null) {
                        continue;
                    }
                    if (orderId.equals(orderItemData.getOrder().getOrderId())) {
                        return orderItemData.getOrder().getOno();
                    }
                }
            }
        }
        return "";
    }



    /**
     * `fromDS` is true when the header is built from `loadOrders` and false from
     * `appendOrderList`.
     */
    private MainHeaderView createMainHeader(BitmapUtils utils, OrderList orderList, boolean fromDS) {
        return new MainHeaderView(getContext(), utils, new MainHeaderData(orderList, detailMode, fromDS, callback));
    }

    private OrderView createOrderItem(BitmapUtils utils, Order order) {
        // Captures the current `showOrderHeader`, so the result depends on where `loadOrders` is
        // in its loop.
        return new OrderView(getContext(), utils, new OrderData(order, showOrderHeader, callback));
    }

    private FooterView createFooter(BitmapUtils utils, Order order, DsList dsList, String sourcePage) {
        return new FooterView(getContext(), utils, new FooterData(order, isFast, callback), dsList, sourcePage);
    }

    private PackageView createPackageItem(BitmapUtils utils, Order order, String orderId, List<DsList> dsLists) {
        return new PackageView(getContext(), utils, new PackageData(order, orderId, dsLists, callback));
    }

    private OrderDetailItemView createOrderDetail(BitmapUtils imageOptions, OrderType orderType, boolean detailMode) {
        // Passes both the adapter's `detailMode` field and the caller's argument, along with the
        // current `loadingMore` and `isFast` values.
        return new OrderDetailItemView(getContext(), imageOptions, new OrderDetailData(orderType, this.detailMode, detailMode, callback),
                loadingMore, isFast);
    }


    private MerchandiseRowView createBigDataItem(BitmapUtils utils, Type type, Merchandise[] merchandiseData) {
        // Slot 1 of `merchandiseData` may be null for the odd last item produced by
        // `splitMerchandisePairs`.
        return new MerchandiseRowView(getContext(), utils, new MerchandiseRowData(type, callback, merchandiseData));
    }

    private HeaderView createTypedHeader(BitmapUtils utils, Type type) {
        return new HeaderView(getContext(), utils, new HeaderData(type, null));
    }

    private TypedFooterView createTypedFooter(BitmapUtils utils, Type type) {
        return new TypedFooterView(getContext(), utils, new TypedFooterData(type, null));
    }

    @Override
    protected int getItemViewTypeCount() {
        // One view type per `Type` constant, which gives nine.
        return Type.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // Each row reports its own type. The `Type` values 0 to 8 equal their ordinals, so each
        // stays below the count of nine.
        return getRowList().getRow(position).getViewType();
    }

    public void setCallback(OrderCallback callback) {
        this.callback = callback;
    }

    public void setPreSellList(boolean preSellList) {
        this.preSellList = preSellList;
    }

    public void setDetailMode(boolean detailMode) {
        this.detailMode = detailMode;
    }

    public void setSourcePage(String sourcePage) {
        this.sourcePage = sourcePage;
    }

    public void setIsFast(boolean isFast) {
        this.isFast = isFast;
    }

    /**
     * Integer view types for the rows. `HEADER` is the type that `refreshOrder` reads as an order
     * row.
     */
    public enum Type {
        UNKNOWN(0),
        MAIN_HEADER(1),
        HEADER(2),
        PACKAGE(3),
        FOOTER(4),
        EMPTY(5),
        BIG_DATA(6),
        BIG_DATA_HEADER(7),
        BIG_DATA_FOOTER(8);

        private final int value;

        Type(int v) {
            value = v;
        }

        /**
         * Linear search over the constants; any value without a match, such as 9 or -1, maps to
         * `UNKNOWN`.
         */
        public static Type fromValue(int v) {
            for (Type val : values()) {
                if (val.getValue() == v)
                    return val;
            }
            return UNKNOWN;
        }

        public int getValue() {
            return value;
        }
    }
}
