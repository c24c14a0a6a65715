/*
 * Row that shows the order's arrival-time line below the goods list, with an optional top spacer
 * chosen by the caller. The spacer, text and divider visibilities are all set on every bind,
 * because holders are recycled and must not keep a previous row's state.
 */
package com.rt.market.fresh.order.adapter.detail2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import lib.core.util.StringUtils2;
import lib.res.R;

public class ArrTimeAdapter extends BaseItemAdapter {

    private String arrTime;
    private boolean showTop;

    public ArrTimeAdapter(Context context, String arrTime, boolean showTop) {
        super(context);
        this.arrTime = arrTime;
        this.showTop = showTop;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_order_detail_arr_time, parent, false);
        return new ArrTimeHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ArrTimeHolder arrTimeHolder = (ArrTimeHolder) holder;

        // showTop is true only when this row directly follows a goods row in OrderDetailAdapter2.
        arrTimeHolder.topView.setVisibility(showTop ? View.VISIBLE : View.GONE);

        // An empty or null time hides both the text and its divider, so no blank line or lone
        // divider is left. setText below still runs with the same value.
        if (StringUtils2.isEmpty(arrTime)) {
            arrTimeHolder.arrTimeView.setVisibility(View.GONE);
            arrTimeHolder.splitView.setVisibility(View.GONE);
        } else {
            arrTimeHolder.arrTimeView.setVisibility(View.VISIBLE);
            arrTimeHolder.splitView.setVisibility(View.VISIBLE);
        }

        arrTimeHolder.arrTimeView.setText(arrTime);
    }

    @Override
    public int getViewType() {
        return BaseItemAdapter.TYPE_ARR_TIME;
    }

    class ArrTimeHolder extends RecyclerView.ViewHolder {

        View topView;
        View splitView;
        TextView arrTimeView;

        public ArrTimeHolder(View itemView) {
            super(itemView);
            topView = itemView.findViewById(R.id.v_odat_top);
            splitView = itemView.findViewById(R.id.v_odat_split);
            arrTimeView = (TextView) itemView.findViewById(R.id.tv_odat_arr_time);
        }
    }
}
