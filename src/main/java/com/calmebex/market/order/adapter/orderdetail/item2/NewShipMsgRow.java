/*
 * Renders the latest shipment message and its date for one package as a tappable row. bindView
 * inflates the package-state layout once per recycled view, caches three views in a
 * PackageStateHolder tag, and fills them from the DsList of the NewShipMsgRowData returned by
 * getModel(). A tap passes the package number, order id and sub-order ids to the model's action
 * listener.
 */
package com.calmebex.market.order.adapter.orderdetail.item2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.order.adapter.orderdetail.item.NewShipMsgRowData;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;

/**
 * 更多物流信息
 */
public class NewShipMsgRow extends OrderDetailBaseAdapter {

    public NewShipMsgRow(Context c, NewShipMsgRowData model) {
        super(c, model);
    }

    @Override
    public View bindView(View v, int position , Context context) {
        PackageStateHolder holder;
        if (v == null) {
            holder = new PackageStateHolder();
            v = LayoutInflater.from(context).inflate(R.layout.rtfn_item_order_detail_package_state, null);
            holder.row = (RelativeLayout) v.findViewById(R.id.row);
            holder.shipInfoText = (TextView) v.findViewById(R.id.more_ship_info);
            holder.shipDateText = (TextView) v.findViewById(R.id.more_ship_date);
            v.setTag(holder);
        } else {
            holder = (PackageStateHolder) v.getTag();
        }
        final NewShipMsgRowData shipData = (NewShipMsgRowData) getModel();
        // Assumes getDsList() is non-null whenever the model is present.
        if(shipData != null) {
            holder.shipInfoText.setText(shipData.getDsList().getNew_ship_msg());
            holder.shipDateText.setText(shipData.getDsList().getNew_ship_msg_dt());
            // A new listener replaces the one left on a recycled row, so a tap always reports this
            // row's package; it sends a tracking event first, then calls onCommandSuccess.
            holder.row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                            Track mTrack = new Track(1);
                            mTrack.setPage_id("41").setPage_col("223111").setTrack_type("2");
                            TrackUtils.onTrack(mTrack);
                    shipData.getActionListener().onCommandSuccess(shipData.getDsList().getDs_no(), shipData.getOrderId(),shipData.getDsList().getSubOrdersId());
                }
            });
        }

        return v;
    }

    protected class PackageStateHolder {
        RelativeLayout row;
        TextView shipInfoText;
        TextView shipDateText;
    }
}
