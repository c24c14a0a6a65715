/*
 * Row for choosing the refund amount from a list of RefundCell options through a
 * RefundSelectPopup. selectedIndex is stored on the adapter, not the holder, so a choice survives
 * rebinds. Each bind shows the chosen cell's value and reports its key to onCountChanged. Each
 * confirm in the popup stores the new index and reports again.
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

public class RefundNumAdapter extends RefundItemAdapter {
    private ArrayList<RefundCell> refundNumCells;
    private RefundListener listener;
    /**
     * Index into refundNumCells; it starts at the first cell.
     */
    private int selectedIndex = 0;

    public RefundNumAdapter(Context mContext, ArrayList<RefundCell> refundNumCells, RefundListener listener) {
        super(mContext);
        this.refundNumCells = refundNumCells;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_refunding_num, viewGroup, false);
        return new NumHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        final NumHolder holder = (NumHolder) vh;
        holder.titleText.setText(Html.fromHtml(mContext.getString(R.string.refunding_num)));
        holder.numText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup opens only when there is at least one option.
                if(!StringUtils2.isEmpty(refundNumCells)) holder.picker.show(refundNumCells);
            }
        });
        // Every bind reports the selected cell's key (the first until another is picked), so the
        // listener has an amount even if the picker is never opened. An empty or null list reports nothing.
        if(!StringUtils2.isEmpty(refundNumCells)) {
            // Resets an index that no longer fits the list: with two cells and selectedIndex 2, it
            // falls back to 0.
            if(selectedIndex < 0 || selectedIndex >= refundNumCells.size()) selectedIndex = 0;
            holder.numText.setText(refundNumCells.get(selectedIndex).value);
            listener.onCountChanged(refundNumCells.get(selectedIndex).key);
        }
    }

    @Override
    public int getViewType() {
        return TYPE_NUM;
    }

    //=============holder================
    class NumHolder extends RecyclerView.ViewHolder{
        TextView titleText, numText;
        RefundSelectPopup picker;


        public NumHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_rn_refund_num_title);
            numText = (TextView) itemView.findViewById(R.id.tv_rn_refund_num);
            // The picker is built once per holder. Its callback writes this adapter's
            // selectedIndex, so the next bind shows the confirmed cell.
            picker = new RefundSelectPopup(mContext, numText, new RefundSelectPopup.OnConfirmListener() {
                @Override
                public void onConfirm(int value) {
                    // value is an index into refundNumCells, the list passed to show.
                    selectedIndex = value;
                    listener.onCountChanged(refundNumCells.get(value).key);
                }
            });
        }
    }
}
