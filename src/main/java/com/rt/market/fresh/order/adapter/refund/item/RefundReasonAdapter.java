/*
 * Row for picking a refund reason from RefundCell options through a RefundSelectPopup. Unlike the
 * amount row, it keeps no selection and reports nothing on bind. onReasonSelected fires only when
 * the user confirms a choice in the popup, and it passes the chosen cell's key.
 */
package com.rt.market.fresh.order.adapter.refund.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rt.market.fresh.order.adapter.refund.item.RefundItemAdapter;
import com.rt.market.fresh.order.listener.RefundListener;
import com.rt.market.fresh.order.bean.RefundCell;
import com.rt.market.fresh.order.widget.RefundSelectPopup;

import java.util.ArrayList;

import lib.core.util.StringUtils2;
import lib.res.R;

public class RefundReasonAdapter extends RefundItemAdapter {
    private ArrayList<RefundCell> reasons;
    private RefundListener listener;

    public RefundReasonAdapter(Context mContext, ArrayList<RefundCell> reasons, RefundListener listener) {
        super(mContext);
        this.reasons = reasons;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_refunding_reason, viewGroup, false);
        return new ReasonHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        final ReasonHolder holder = (ReasonHolder) vh;
        // The title resource is parsed as HTML, so markup in it is rendered rather than shown as
        // text.
        holder.titleText.setText(Html.fromHtml(mContext.getString(R.string.refunding_reason)));
        holder.reasonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty or null list, a tap does nothing.
                if(!StringUtils2.isEmpty(reasons)) holder.picker.show(reasons);
            }
        });
    }

    @Override
    public int getViewType() {
        return TYPE_REASON;
    }

    //=============holder================
    class ReasonHolder extends RecyclerView.ViewHolder{
        TextView titleText, reasonText;
        RefundSelectPopup picker;

        public ReasonHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_rr_refund_reason_title);
            reasonText = (TextView) itemView.findViewById(R.id.tv_rr_refund_reason);
            // One picker per holder, tied to the reason text view. Its callback reads this
            // adapter's reasons list and listener.
            picker = new RefundSelectPopup(mContext, reasonText, new RefundSelectPopup.OnConfirmListener() {
                @Override
                public void onConfirm(int value) {
                    // value indexes the list shown in the popup, which here is reasons.
                    listener.onReasonSelected(reasons.get(value).key);
                }
            });
        }
    }
}
