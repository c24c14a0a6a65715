/*
 * Builds the flat row list for an order screen from a list of orders, one page of entries at a
 * time. setData or refreshData resets all state, adds a hint row, counts the entries and fills the
 * first page. loadNextPage or loadNextPageAlt then walk the same orders again, skip the entries
 * already shown and add the next page, returning false once every counted entry is visible. An
 * entry is one package of an order, taken in order up to and including the first package in the
 * 待付款 status, which stands for the whole order; each entry becomes a head row followed by a
 * content row. Clicking any row toggles selection of the nearest head row above it, and
 * getCurrentOrder and getCurrentPackage expose that selection.
 */
package com.calmebex.moumou.main.order.adapter;

import android.content.Context;

import com.torsano.lib.core.c.Item;
import com.torsano.lib.core.c.ItemAdapter;
import com.calmebex.moumou.AppResources;
import com.calmebex.moumou.http.bean.MMOrder;
import com.calmebex.moumou.http.bean.MMOrderPackage;
import com.calmebex.moumou.main.order.adapter.data.HintRowData;
import com.calmebex.moumou.main.order.adapter.data.OrderContentData;
import com.calmebex.moumou.main.order.adapter.data.OrderHeadData;
import com.calmebex.moumou.main.order.adapter.data.PackageContentData;
import com.calmebex.moumou.main.order.adapter.data.PackageHeadData;
import com.calmebex.moumou.main.order.adapter.row.HintRow;
import com.calmebex.moumou.main.order.adapter.row.MMBaseOrderListRow;
import com.calmebex.moumou.main.order.adapter.row.OrderContentRow;
import com.calmebex.moumou.main.order.adapter.row.OrderHeadRow;
import com.calmebex.moumou.main.order.adapter.row.PackageContentRow;
import com.calmebex.moumou.main.order.adapter.row.PackageHeadRow;
import com.calmebex.moumou.main.order.callback.RowClickListener;

import java.util.ArrayList;

public class OrderListAdapter extends ItemAdapter {

    /**
     * Selection state: setSelection sets these three fields together and clearSelection clears
     * them together.
     */
    private MMOrder            currentOrder;
    private MMOrderPackage     currentPackage;
    private Item               currentRow;

    /**
     * Kept from the last setData or refreshData call; the load-next-page methods walk it again
     * from the start.
     */
    private ArrayList<MMOrder> orders;
    /**
     * Entries across all orders, from the counting loop; for example, package statuses [A, 待付款, B]
     * count 2, [待付款, B] count 1, and [A, B] count 2.
     */
    private int                count;
    /**
     * The page to fill next. It starts at 1 and every fill raises it, so after the first page
     * index is 2 and (index - 1) * pageSize is 10, the number of entries already shown.
     */
    private int                index    = 1;
    private int                pageSize = 10;
    /**
     * Entries added so far; each fill stops when this equals index * pageSize.
     */
    private int                visible  = 0;

    public OrderListAdapter(Context ctx) {
        super(ctx);
    }

    public void setData(ArrayList<MMOrder> orders) {
        this.orders = orders;
        count = 0;
        visible = 0;
        index = 1;
        items.clear();
        addHintRow(AppResources.StringIds.mm_order_hint);
        // an order awaiting payment counts once, any other order once per package
        for (MMOrder order : orders) {
            for (MMOrderPackage product : order.getOrderPackages()) {
                if ("待付款".equals(product.getStatus())) {
                    count++;
                    break;
                } else {
                    count++;
                }
            }
        }
        for (MMOrder order : orders) {
            // This check and the one after each package stop exactly at the page limit, since
            // visible grows by one per entry. For example, orders with 3, 4 and 5 ordinary
            // packages reach 10 at the third package of the third order, which leaves its last two
            // packages for the next page.
            if (visible == index * pageSize)
                break;
            for (MMOrderPackage product : order.getOrderPackages()) {
                if ("待付款".equals(product.getStatus())) {
                    // The rows use the order's first package, not the matching one, and the
                    // order's remaining packages are skipped.
                    MMOrderPackage product2pay = order.getOrderPackages().get(0);
                    addOrderHeadRow(product2pay, order);
                    addOrderContentRow(product2pay, order);
                    visible++;
                    break;
                } else {
                    addPackageHeadRow(product, order);
                    // Packages with more than one goods entry get a PackageContentRow; all others
                    // get an OrderContentRow.
                    if (product.getGoods().size() > 1) addPackageContentRow(product, order);
                    else addOrderContentRow(product, order);
                    visible++;
                    if (visible == index * pageSize)
                        break;
                }
            }
        }
        index++;
        notifyDataSetChanged();
    }

    /**
     * Like setData, this replaces the orders field, so later pages come from this list. Every
     * entry here gets an OrderHeadRow, package entries included.
     */
    public void refreshData(ArrayList<MMOrder> orders) {
        this.orders = orders;
        count = 0;
        visible = 0;
        index = 1;
        items.clear();
        addHintRow(AppResources.StringIds.mm_order_hint);
        for (MMOrder order : orders) {
            for (MMOrderPackage product : order.getOrderPackages()) {
                if ("待付款".equals(product.getStatus())) {
                    count++;
                    break;
                } else {
                    count++;
                }
            }
        }
        for (MMOrder order : orders) {
            if (visible == index * pageSize)
                break;
            for (MMOrderPackage product : order.getOrderPackages()) {
                // The head row is added before the status check, so a 待付款 entry gets its head row
                // from the matching package but its content row from the order's first package.
                addOrderHeadRow(product, order);
                if ("待付款".equals(product.getStatus())) {
                    MMOrderPackage product2pay = order.getOrderPackages().get(0);
                    addOrderContentRow(product2pay, order);
                    visible++;
                    break;
                } else {
                    if (product.getGoods().size() > 1) addPackageContentRow(product, order);
                    else addOrderContentRow(product, order);
                    visible++;
                    if (visible == index * pageSize)
                        break;
                }
            }
        }
        index++;
        notifyDataSetChanged();
    }

    /**
     * Hint rows get no click listener and are not head rows, so a click at a position before the
     * first head row selects nothing.
     */
    public void addHintRow(int messageId) {
        HintRow row = new HintRow(mContext, new HintRowData(messageId));
        items.addItem(row);
    }

    /**
     * Each add method wraps the package in its data type, sends the row's clicks to selectRowAt
     * with the position the row reports, and appends the row. Call order sets row order, so a head
     * row must be added before its content row for findSelectableRow to pair them.
     */
    public void addOrderHeadRow(MMOrderPackage orderPackage, MMOrder order) {
        OrderHeadRow row = new OrderHeadRow(mContext, new OrderHeadData(orderPackage), order);
        row.setListener(new RowClickListener() {
            @Override
            public void onOrderSelected(int position, MMOrderPackage orderPackage, MMOrder order) {
                selectRowAt(position, orderPackage, order);
            }
        });
        items.addItem(row);
    }

    public void addOrderContentRow(MMOrderPackage orderPackage, MMOrder order) {
        OrderContentRow row =
                new OrderContentRow(mContext, new OrderContentData(orderPackage), order);
        row.setListener(new RowClickListener() {
            @Override
            public void onOrderSelected(int position, MMOrderPackage orderPackage, MMOrder order) {
                selectRowAt(position, orderPackage, order);
            }
        });
        items.addItem(row);
    }

    public void addPackageHeadRow(MMOrderPackage orderPackage, MMOrder order) {
        PackageHeadRow row = new PackageHeadRow(mContext, new PackageHeadData(orderPackage), order);
        row.setListener(new RowClickListener() {
            @Override
            public void onOrderSelected(int position, MMOrderPackage orderPackage, MMOrder order) {
                selectRowAt(position, orderPackage, order);
            }
        });
        items.addItem(row);
    }

    public void addPackageContentRow(MMOrderPackage orderPackage, MMOrder order) {
        PackageContentRow row =
                new PackageContentRow(mContext, new PackageContentData(orderPackage), order);
        row.setListener(new RowClickListener() {
            @Override
            public void onOrderSelected(int position, MMOrderPackage orderPackage, MMOrder order) {
                selectRowAt(position, orderPackage, order);
            }
        });
        items.addItem(row);
    }

    public boolean loadNextPage() {
        // Returns false, adding nothing, once visible reaches count.
        if (visible < count) {
            // entries up to the previous page's size are skipped before rows are added
            int temp = 0;
            for (MMOrder order : orders) {
                if (visible == index * pageSize)
                    break;
                for (MMOrderPackage product : order.getOrderPackages()) {
                    if ("待付款".equals(product.getStatus())) {
                        if (temp >= (index - 1) * pageSize) {
                            MMOrderPackage product2pay = order.getOrderPackages().get(0);
                            addOrderHeadRow(product2pay, order);
                            addOrderContentRow(product2pay, order);
                            visible++;
                            break;
                        } else {
                            temp++;
                            break;
                        }
                    } else {
                        if (temp >= ((index - 1) * pageSize)) {
                            addPackageHeadRow(product, order);
                            if (product.getGoods().size() > 1) addPackageContentRow(product, order);
                            else addOrderContentRow(product, order);
                            visible++;
                        } else {
                            temp++;
                        }
                        if (visible == index * pageSize)
                            break;
                        else continue;
                    }
                }
            }
            // A short last page leaves visible equal to count, so the next call returns false.
            index++;
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    /**
     * Walks the orders the same way as loadNextPage, but ordinary packages get an OrderHeadRow,
     * which matches the rows refreshData builds.
     */
    public boolean loadNextPageAlt() {
        if (visible < count) {
            int temp = 0;
            for (MMOrder order : orders) {
                if (visible == index * pageSize)
                    break;
                for (MMOrderPackage product : order.getOrderPackages()) {
                    if ("待付款".equals(product.getStatus())) {
                        if (temp >= (index - 1) * pageSize) {
                            MMOrderPackage product2pay = order.getOrderPackages().get(0);
                            addOrderHeadRow(product2pay, order);
                            addOrderContentRow(product2pay, order);
                            visible++;
                            break;
                        } else {
                            temp++;
                            break;
                        }
                    } else {
                        if (temp >= ((index - 1) * pageSize)) {
                            addOrderHeadRow(product, order);
                            if (product.getGoods().size() > 1) addPackageContentRow(product, order);
                            else addOrderContentRow(product, order);
                            visible++;
                        } else {
                            temp++;
                        }
                        if (visible == index * pageSize)
                            break;
                        else continue;
                    }
                }
            }
            index++;
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    public MMOrder getCurrentOrder() {
        return currentOrder;
    }

    public MMOrderPackage getCurrentPackage() {
        return currentPackage;
    }

    /**
     * Ignores positions below zero or above getCount(). The stored package and order come from the
     * clicked row's listener, while the selected row is the nearest head row at or above the
     * position. Clicking any row under the head row that is already selected clears the selection
     * instead.
     */
    private void selectRowAt(int position, MMOrderPackage orderPackage, MMOrder order) {
        if (position < 0 || position > getCount())
            return;

        Item currentRow = findSelectableRow(position);
        if (currentRow == null)
            return;

        if (this.currentRow != null) {
            if (!this.currentRow.equals(currentRow)) {
                clearSelection();
                setSelection(currentRow, orderPackage, order);
            } else {
                clearSelection();
            }
        } else {
            setSelection(currentRow, orderPackage, order);
        }

    }

    /** set new selection information */
    private void setSelection(Item row, MMOrderPackage orderPackage, MMOrder order) {

        this.currentOrder = order;
        this.currentPackage = orderPackage;
        this.currentRow = row;

        // findSelectableRow returns only OrderHeadRow or PackageHeadRow, so one of these branches
        // always marks the row selected.
        if (this.currentRow instanceof OrderHeadRow) {
            ((OrderHeadRow) this.currentRow).setSelected(true);
        } else if (this.currentRow instanceof PackageHeadRow) {
            ((PackageHeadRow) this.currentRow).setSelected(true);
        }
    }

    /**
     * Unmarks the previous head row, if any, and nulls all three selection fields.
     */
    private void clearSelection() {
        this.currentOrder = null;
        this.currentPackage = null;
        if (this.currentRow != null) {
            if (this.currentRow instanceof OrderHeadRow) {
                ((OrderHeadRow) this.currentRow).setSelected(false);
            } else if (this.currentRow instanceof PackageHeadRow) {
                ((PackageHeadRow) this.currentRow).setSelected(false);
            }
        }
        this.currentRow = null;
    }

    /** walks back from the position to the nearest order or package head row */
    private Item findSelectableRow(int position) {
        Item row = items.getItem(position);
        // Returns null when no head row lies at or above the position, for example at the hint row
        // in position 0.
        while (!(row instanceof OrderHeadRow) && !(row instanceof PackageHeadRow)) {
            position--;
            if (position >= 0) {
                row = items.getItem(position);
            } else {
                row = null;
                break;
            }
        }

        return row;
    }

    @Override
    protected int getItemTypeCount() {
        // One view type per MMBaseOrderListRow.Type constant, matching the type each RowData
        // carries.
        return MMBaseOrderListRow.Type.values().length;
    }

}
