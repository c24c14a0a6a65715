/*
 * Binds the header line of an order: a selection box, the order's trade time through a format
 * resource, and the package status. The row keeps its own selected flag, which getView reapplies
 * on each bind and setSelected pushes to the box on screen; the box is tagged with the row so that
 * a recycled box showing another row is left alone. Taps on the header go to the listener given
 * through setListener.
 */
package com.calmebex.moumou.main.order.adapter.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmebex.moumou.AppResources;
import com.calmebex.moumou.http.bean.MMOrder;
import com.calmebex.moumou.http.bean.MMOrderPackage;
import com.calmebex.moumou.main.order.adapter.data.OrderHeadData;
import com.calmebex.moumou.main.order.adapter.data.RowData;
import com.calmebex.moumou.main.order.callback.RowClickListener;

public class OrderHeadRow extends MMBaseOrderListRow {

    /**
     * Selection lives on the row, not the view, so it survives view recycling.
     */
    private boolean isSelected;
    private RowClickListener listener;
    private MMOrder order;

    /**
     * The box last bound by this row; it is set in getView, so setSelected relies on getView
     * having run first.
     */
    private ImageView selectBox;

    public OrderHeadRow(Context context, OrderHeadData item, MMOrder order) {
        super(context, item);
        this.order = order;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            HeadHolder holder = new HeadHolder();
            convertView = LayoutInflater.from(mContext).inflate(AppResources.LayoutIds.mm_item_order_head, parent, false);
            holder.selectBox = (ImageView) convertView.findViewById(AppResources.ViewIds.order_head_select);
            holder.time = (TextView) convertView.findViewById(AppResources.ViewIds.order_head_time);
            holder.status = (TextView) convertView.findViewById(AppResources.ViewIds.order_head_status);
            convertView.setTag(holder);
        }
        HeadHolder holder = (HeadHolder) convertView.getTag();
        RowData item = getItem();
        if (item != null && item instanceof OrderHeadData) {
            OrderHeadData data = (OrderHeadData) item;
            final MMOrderPackage orderPackage = data.getOrderPackage();
            selectBox = holder.selectBox;
            // Tagging the box with this row marks it as owned; when the list later binds the same
            // view for another row, that row overwrites the tag.
            selectBox.setTag(this);
            if (isSelected) {
                holder.selectBox.setSelected(true);
            } else {
                holder.selectBox.setSelected(false);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onOrderSelected(position, orderPackage, order);
                }
            });
            String string = mContext.getResources().getString(AppResources.StringIds.mm_order_time);
            holder.time.setText(String.format(string, order.getTradeTime()));
            holder.status.setText(orderPackage.getStatus());
        }
        return convertView;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
        // The check skips the view update when the box has been recycled for a different row; the
        // flag is still stored and applied at the next getView.
        if (selectBox.getTag() == this) {
            selectBox.setSelected(isSelected);
        }
    }

    public void setListener(RowClickListener listener) {
        this.listener = listener;
    }

    class HeadHolder {
        ImageView selectBox;
        TextView time;
        TextView status;
    }

}
