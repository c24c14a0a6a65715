/*
 * Shows a list of point changes, one row each with a description, a signed amount and a day.
 * getView recycles rows through a tagged holder, colours a leading plus sign green, and rewrites
 * the server timestamp into a day-only form.
 */
package com.calmebex.market.account.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.common.bean.newbean.PointHistory;

import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PointHistoryAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<PointHistory> list;

    public PointHistoryAdapter(Context context, ArrayList<PointHistory> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        PointHistoryViewHolder holder;
        if (convertView == null) {
            holder = new PointHistoryViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.rtfn_point_history_list_item_layout, null);
            holder.descView = (TextView) view.findViewById(R.id.desc);
            holder.pointView = (TextView) view.findViewById(R.id.point);
            holder.dateView = (TextView) view.findViewById(R.id.date);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (PointHistoryViewHolder) view.getTag();
        }
        PointHistory pointHistory = list.get(position);
        holder.descView.setText(pointHistory.getDesc());
        String pointSign = pointHistory.getPoint_sign();
        // Only a "+" sign gets special rendering: the sign is wrapped in a green font tag and
        // followed by point_count, so "+" and 20 show a green "+" followed by 20. Any other sign,
        // or a missing one, shows getPoint as returned.
        if (pointSign != null && pointSign.equals("+")) {
            holder.pointView.setText(Html.fromHtml("<font color='#7abd54'>" + pointSign + "</font>" + pointHistory.getPoint_count()));
        } else {
            holder.pointView.setText(pointHistory.getPoint());
        }
        // The input is expected as "yyyy-MM-dd HH:mm:ss". The output keeps only year, month and
        // day joined by slashes and drops the time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = null;
        try {
            d = sdf.parse(pointHistory.getIns_dt());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Format f = new SimpleDateFormat("yyyy/MM/dd");
        holder.dateView.setText(d != null ? f.format(d) : "");
        return view;
    }

    /**
     * Caches the three text views of one inflated row.
     */
    private class PointHistoryViewHolder {
        TextView descView;
        TextView pointView;
        TextView dateView;
    }

}
