/*
 * Binds the DELIVERY_PROGRESS row: it inflates or reuses a layout holding one DeliveryProgressView
 * and passes the ShipRowData's list of ShipDetail entries to that view.
 */
package com.calmebex.market.order.adapter.orderdetail.item2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.calmebex.market.R;
import com.calmebex.market.common.bean.newbean.ShipDetail;
import com.calmebex.market.order.adapter.orderdetail.item.ShipRowData;
import com.calmebex.market.view.DeliveryProgressView;

import java.util.List;

public class ShipRow extends OrderDetailBaseAdapter {

    public ShipRow(Context context, ShipRowData cellData) {
        super(context, cellData);
    }

    @Override
    public View bindView(View convertView, int pos, Context context) {
        ViewHolder holder;
        // The holder is kept in the view's tag, so a recycled view skips both the inflate and the
        // view lookup.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.rtfn_item_order_detail_delivery_progress, null);
            holder.deliveryProgress = (DeliveryProgressView) convertView.findViewById(R.id.deliveryProgress);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShipRowData shipRowData = (ShipRowData) getModel();
        if (shipRowData != null) {
            List<ShipDetail> shipList = shipRowData.getShipList();
            // With a null model or a null list, the view is returned without a new list, and the
            // progress view keeps whatever it was last given.
            if (shipList != null) {
                holder.deliveryProgress.setShipDetailList(shipList);
            }
        }

        return convertView;
    }

    protected class ViewHolder {
        DeliveryProgressView deliveryProgress;
    }
}
