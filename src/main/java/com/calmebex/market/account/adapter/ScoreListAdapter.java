/*
 * Lists score records. Each row shows the record's description, a signed score whose color follows
 * its type, an optional order line and the date part of its time. formatScore adds the sign for
 * type 1 (add) and type 2 (subtract), and formatDate cuts the timestamp down to its date. Data is
 * swapped through setData, which leaves the redraw to the caller.
 */
package com.calmebex.market.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.common.bean.newbean.ScoreInfo;

import java.util.ArrayList;

public class ScoreListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ScoreInfo> list;

    public ScoreListAdapter(Context context, ArrayList<ScoreInfo> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Replaces the reference without calling notifyDataSetChanged.
     */
    public void setData(ArrayList<ScoreInfo> list) {
        this.list = list;
    }


    @Override
    public int getCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A missing context, list or entry returns the recycled view unchanged.
        if( context == null || list == null )
            return convertView;

        ScoreInfo info = list.get(position);
        if(info == null)
            return convertView;

        ScoreViewHolder holder;

        if( convertView == null ) {
            convertView = LayoutInflater.from(context).inflate(R.layout.rtfn_score_list_item, null);
            holder = new ScoreViewHolder();

            holder.descText = (TextView) convertView.findViewById(R.id.score_desc);
            holder.pointText = (TextView) convertView.findViewById(R.id.score_point);
            holder.orderLayout = (LinearLayout) convertView.findViewById(R.id.score_order_layout);
            holder.orderText = (TextView) convertView.findViewById(R.id.score_order);
            holder.dateText = (TextView) convertView.findViewById(R.id.score_date);

            convertView.setTag(holder);
        } else
            holder = (ScoreViewHolder) convertView.getTag();

        holder.descText.setText(info.getDescr());
        holder.pointText.setText(formatScore(info.getScore_type(), info.getScore()));

        // Other score types keep whatever text color the view already had.
        if(info.getScore_type() == 1)
            holder.pointText.setTextColor(context.getResources().getColor(R.color.rtfn_color_deep_purple));
        else if(info.getScore_type() == 2)
            holder.pointText.setTextColor(context.getResources().getColor(R.color.rtfn_color_4eb869));


        // The text is cleared as well as hidden so a recycled row shows no stale order number.
        if(info.getOrderStr() != null && info.getOrderStr().length() > 0){
            holder.orderLayout.setVisibility(View.VISIBLE);
            holder.orderText.setText(info.getOrderStr());
        } else {
            holder.orderText.setText("");
            holder.orderLayout.setVisibility(View.GONE);
        }

        holder.dateText.setText(formatDate(info.getTime()));

        return convertView;
    }

    /** 格式化积分
     * */
    private String formatScore(int type, String score) {
        // type：1、加；2、减
        if(type == 1 && !score.contains("+")){
            // Example: type 2 with "20" gives "-20", while "-20" is kept as is; any type other
            // than 1 or 2 returns the score unchanged.
            score = "+" + score;
        } else if(type == 2 && !score.contains("-")){
            score = "-" + score;
        }
        return score;
    }


    /** 格式化日期
     * */
    private String formatDate(String date) {
        // Example: "yyyy-MM-dd HH:mm" returns the part before the first space, "yyyy-MM-dd". A
        // string without a space returns its first 10 characters, or all of it when it is shorter.
        if( date.contains(" ") ) {
            String[] array = date.split(" ");
            if (array != null && array.length > 0)
                return array[0];
        }

        if( date.length() >= 10 ) {
            return date.substring(0, 10);
        }

        return date;
    }

    public class ScoreViewHolder {
        TextView descText;
        TextView pointText;
        LinearLayout orderLayout;
        TextView orderText;
        TextView dateText;
    }

}
