/*
 * Renders a single hint line in the order list by inflating the hint layout and writing the hint
 * text of its HintRowData into it. It uses the holder pattern: lookups happen once per inflated
 * view, and recycled views reuse the cached TextView.
 */
package com.calmebex.moumou.main.order.adapter.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmebex.moumou.AppResources;
import com.calmebex.moumou.main.order.adapter.data.HintRowData;
import com.calmebex.moumou.main.order.adapter.data.RowData;

public class HintRow extends MMBaseOrderListRow {

    public HintRow(Context context, HintRowData item) {
        super(context, item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view already carries its HintHolder in its tag, so inflation and the view
        // lookup run only for a fresh view.
        if (convertView == null) {
            HintHolder holder = new HintHolder();
            convertView = LayoutInflater.from(mContext).inflate(AppResources.LayoutIds.mm_item_order_hint, parent, false);
            holder.hintText = (TextView) convertView.findViewById(AppResources.ViewIds.order_head_hint);
            convertView.setTag(holder);
        }
        HintHolder holder = (HintHolder) convertView.getTag();
        RowData item = getItem();
        if (item != null && item instanceof HintRowData) {
            HintRowData data = (HintRowData) item;
            holder.hintText.setText(data.getHint());
        }
        return convertView;
    }

    class HintHolder {
        TextView hintText;
    }

}
