/*
 * Shows the overseas purchase agreement checkbox for an order being submitted and keeps its state
 * in the row's OverseasProtocolData. bindView inflates or reuses the view, rebinds the checkbox
 * and link listeners, then calls refresh, which hides the row for non-overseas orders and
 * otherwise sets the checkbox from the model's agreed flag. Checkbox changes and taps on the link
 * are passed to the FreightDetailCallback.
 */
package com.calmebex.market.order.adapter.submitorder.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.order.adapter.submitorder.data.OverseasProtocolData;
import com.calmebex.market.order.bean.SubmitOrderResponseInfo;
import com.calmebex.market.order.callback2.FreightDetailCallback;

/**
 * 海外协议
 */
public class OverseasProtocolRow extends SubmitOrderRow {

    /**
     * Holder of the most recently bound view; refresh returns early while it is null.
     */
    private OverseasProtocolViewHolder viewHolder;

    private FreightDetailCallback orderListener;

    public OverseasProtocolRow(Context context, OverseasProtocolData modelData, FreightDetailCallback orderListener) {
        super(context, modelData);
        this.orderListener = orderListener;
    }

    private SubmitOrderResponseInfo getSubmitOrderInfo() {
        return getModel().getResponseInfo();
    }

    /**
     * Only updates the model flag; the checkbox itself follows on the next refresh.
     */
    public void setProtocolChecked(boolean protocolChecked) {
        ((OverseasProtocolData) getModel()).setProtocolAgreed(protocolChecked);
    }


    @Override
    public View bindView(View convertView, int index, final Context context) {
        if (null == convertView) {
            viewHolder = new OverseasProtocolViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.rtfn_item_submit_order_overseas_protocol, null);
            viewHolder.frameLayout = convertView.findViewById(R.id.ll_frame);
            viewHolder.protocolCheckBox = (CheckBox) convertView.findViewById(R.id.cb_protocol_check);
            viewHolder.protocolSeeText = (TextView) convertView.findViewById(R.id.tv_protocol_see);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (OverseasProtocolViewHolder) convertView.getTag();
        }
        // Set on every bind, so a recycled view acts on the row that binds it. The model flag and
        // the submit permission are changed together, so they stay in step.
        viewHolder.protocolCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // With no callback the model flag is not updated either, so a tick is shown but
                // not recorded.
                if (null != orderListener) {
                    setProtocolChecked(checked);
                    orderListener.onProtocolChecked(checked);
                }
            }
        });
        viewHolder.protocolSeeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != orderListener) {
                    orderListener.onProtocolClick();
                }
            }
        });
        // The listener is set before refresh, so a setChecked that changes the box runs it,
        // writing the same value back to the model and notifying the callback.
        refresh();
        return convertView;
    }

    private void refresh() {
        if (null == viewHolder)
            return;
        OverseasProtocolData data = (OverseasProtocolData) getModel();
        // Any non-zero overseas value shows the row.
        if (data.getOverseas() == 0) {
            viewHolder.frameLayout.setVisibility(View.GONE);
        } else {
            viewHolder.frameLayout.setVisibility(View.VISIBLE);
            if (data.isProtocolAgreed()) {
                viewHolder.protocolCheckBox.setChecked(true);
            } else {
                viewHolder.protocolCheckBox.setChecked(false);
            }
        }
    }


    protected class OverseasProtocolViewHolder {
        private View frameLayout;
        private CheckBox protocolCheckBox;
        private TextView protocolSeeText;
    }
}
