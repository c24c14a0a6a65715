/*
 * Free-text remark row of the refund form. Every edit to the text box is passed in full to
 * RefundListener.onRemarkChanged. The watcher is kept on the holder so a rebind can swap it out.
 */
package com.rt.market.fresh.order.adapter.refund.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.rt.market.fresh.order.adapter.refund.item.RefundItemAdapter;
import com.rt.market.fresh.order.listener.RefundListener;

import lib.res.R;

public class RefundInfoAdapter extends RefundItemAdapter {
    private RefundListener listener;

    public RefundInfoAdapter(Context mContext, RefundListener l) {
        super(mContext);
        listener = l;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_refunding_reason_info, viewGroup, false);
        return new InfoHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        final InfoHolder holder = (InfoHolder) vh;
        // Removing the previous watcher first keeps exactly one watcher on the EditText. Otherwise
        // each rebind would add another, and one keystroke would report the remark several times.
        if (holder.watcher != null) {
            holder.reasonInfoEdit.removeTextChangedListener(holder.watcher);
        }
        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable text) {
                // Reports the whole current text after every change, including an empty string
                // when the box is cleared.
                listener.onRemarkChanged(text.toString());
            }
        };
        holder.reasonInfoEdit.addTextChangedListener(holder.watcher);
    }

    @Override
    public int getViewType() {
        return TYPE_REASON_INFO;
    }

    //=============holder================
    class InfoHolder extends RecyclerView.ViewHolder{
        EditText reasonInfoEdit;
        TextWatcher watcher;


        public InfoHolder(View itemView) {
            super(itemView);
            reasonInfoEdit = (EditText) itemView.findViewById(R.id.et_rri_refund_info);
        }
    }
}
