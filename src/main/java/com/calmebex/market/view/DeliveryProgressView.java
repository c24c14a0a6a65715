package com.calmebex.market.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calmebex.market.common.bean.newbean.ShipDetail;
import com.rt.market.fresh.order.bean.DeliveryProgress;

import java.util.ArrayList;
import java.util.List;

/**
 * The delivery progress of a market order: the fresh module's progress line, fed the order's ship
 * details (state, description as the label, time as the node).
 */
public class DeliveryProgressView extends com.rt.market.fresh.order.widget.DeliveryProgressView {

    public DeliveryProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShipDetailList(List<ShipDetail> shipList) {
        List<DeliveryProgress> list = new ArrayList<>();
        for (ShipDetail detail : shipList) {
            DeliveryProgress progress = new DeliveryProgress();
            progress.status = detail.getShipState();
            progress.value = detail.getShipDesc();
            progress.node = detail.getShipTime();
            progress.notice = detail.getShipSite();
            list.add(progress);
        }
        setProgressData(list);
    }
}
