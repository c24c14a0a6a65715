/*
 * Shows a list of explanation strings, one TextView per row, in a ListView. getView reuses rows
 * through a holder stored in the view's tag and gives every row except the first a 5dp top margin,
 * so the lines are spaced apart without a gap above the first.
 */
package com.calmebex.market.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;

public class ExplainAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<String> explains;

    public ExplainAdapter(Context context, ArrayList<String> explains) {
        this.mContext = context;
        this.explains = explains;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must not be null, since it is read without a check
        // here and in getView.
        return explains.size();
    }

    @Override
    public Object getItem(int position) {
        return explains.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.rtfn_adapter_explain_dialog, parent, false);
            holder = new ViewHolder();
            holder.explainView = (TextView) convertView.findViewById(R.id.tv_explain);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rows whose string is empty are not bound at all, so such a row keeps whatever text and
        // layout params its view held before.
        if (!Utils.isEmpty(explains) && !Utils.isEmpty(explains.get(position))) {
            holder.explainView.setText(explains.get(position));
            // Both branches set fresh params because views are recycled: a view first bound at
            // position 2 with the margin and later reused at position 0 would otherwise keep the
            // margin.
            if (position != 0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Utils.dip2px turns the 5dp top margin into pixels for the screen's density.
                params.setMargins(0, Utils.dip2px(mContext, 5.0F), 0, 0);
                holder.explainView.setLayoutParams(params);
            } else {
                holder.explainView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        return convertView;
    }

    private class ViewHolder {
        TextView explainView;
    }
}
