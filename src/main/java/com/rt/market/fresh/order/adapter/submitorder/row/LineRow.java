/*
 * A divider row with no data. getView inflates view_submit_line_row only when there is no view to
 * recycle and returns a recycled view unchanged. The LINE type keeps the list from offering this
 * view to any other row.
 */
package com.rt.market.fresh.order.adapter.submitorder.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lib.res.R;

/**
 * 线条分割 Row
 */
public class LineRow extends BaseSubmitOrderRow {

    public LineRow(Context context) {
        super(context);
    }

    @Override
    public int getViewType() {
        return Type.LINE.getValue();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                                        .inflate(R.layout.view_submit_line_row, container, false);
        }
        return convertView;
    }

}
