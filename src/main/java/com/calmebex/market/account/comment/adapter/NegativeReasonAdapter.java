/*
 * Lists negative-review reasons and marks one row as selected, tracked by its index in act. The
 * constructor turns a reason id into that index. Binding marks the row whose position equals act.
 * A tap moves act and asks the RecyclerView to rebind from the old and the new index onward, so
 * both rows redraw. getSelectedReason reads the reason at act, which is the first reason when no
 * id matched.
 */
package com.calmebex.market.account.comment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.account.comment.bean.NegativeReason;

import java.util.ArrayList;

public class NegativeReasonAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private ArrayList<NegativeReason> reasons;
    /**
     * Index of the selected row; it stays 0 when no id matches, so the first reason is selected by
     * default.
     */
    private int act = 0;
    private int previousIndex = 0;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ReasonViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * For example, cause 7 with reasons of ids 3, 7 and 9 sets act to 1; if ids repeat, the last
     * match wins because the loop does not stop early.
     */
    public NegativeReasonAdapter(Context c, ArrayList<NegativeReason> list, int cause) {
        mContext = c;
        reasons = list;
        // -100 means no reason has been chosen yet
        if (cause != -100) {
            for (int i = 0; i < reasons.size(); i++) {
                if (cause == list.get(i).getId()) {
                    act = i;
                }
            }
        }
    }

    public ReasonViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.rtfn_comment_negative_reason_item, parent, false);
        return new ReasonViewHolder(view);
    }

    public void bindHolder(final ReasonViewHolder holder, int position) {
        holder.reasonText.setText(reasons.get(position).getCauseText());

        if (position == act) {
            holder.reasonText.setSelected(true);
        } else {
            holder.reasonText.setSelected(false);
        }

        holder.reasonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The previous selection is recorded before act is replaced, so both the old and
                // the new index are passed to notifyItemRangeChanged.
                previousIndex = act;
                // getAdapterPosition gives the row's current position rather than the position
                // captured when the row was bound.
                act = holder.getAdapterPosition();
                // Rebinding from each index onward makes both the newly tapped row and the
                // previously selected row redraw with the right selected state.
                notifyItemRangeChanged(act, reasons.size());
                notifyItemRangeChanged(previousIndex, reasons.size());
            }
        });
    }


    @Override
    public int getItemCount() {
        return reasons.size();
    }

    /**
     * act defaults to 0, so the list must not be empty when this is called.
     */
    public NegativeReason getSelectedReason() {
        return reasons.get(act);
    }


    class ReasonViewHolder extends RecyclerView.ViewHolder {
        public TextView reasonText;

        public ReasonViewHolder(View itemView) {
            super(itemView);
            reasonText = (TextView) itemView.findViewById(R.id.tv_reason);
        }

    }
}
