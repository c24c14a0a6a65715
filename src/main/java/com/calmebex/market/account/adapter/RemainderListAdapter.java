/*
 * Shows a balance ledger list where each row gives an entry's title, time and signed bdPoint
 * amount. A right arrow marks rows that lead somewhere. The same bdType and bdOrderType checks
 * drive both the arrow and the row's click. bdType 1, 2, 4 and 5 open OrderDetailActivity with
 * bdFormNo unless bdOrderType is "1", bdType 3 opens RemainderDetailActivity, and 6 to 9 do
 * nothing. The list is held by reference and swapped with setList, which does not refresh the view
 * itself.
 */
package com.calmebex.market.account.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.account.activity.RemainderDetailActivity;
import com.calmebex.market.account.bean.NetRemainderInfo;
import com.calmebex.market.order.activity.OrderDetailActivity;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;

/** 余额，赠礼余额列表适配器
 */
public class RemainderListAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<NetRemainderInfo.RemainderList> list;


    public RemainderListAdapter(Activity activity, ArrayList<NetRemainderInfo.RemainderList> list) {
        this.activity = activity;
        this.list = list;
    }

    /**
     * Replaces the reference only; the caller has to call notifyDataSetChanged for the list to
     * redraw.
     */
    public void setList(ArrayList<NetRemainderInfo.RemainderList> list) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Without an activity or a list, the recycled view is handed back untouched.
        if( activity == null || list == null )
            return convertView;

        RemainderViewHolder holder;

        if( convertView == null ) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.rtfn_item_remainder_list, null);

            holder = new RemainderViewHolder();

            holder.descText = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            holder.moneyText = (TextView) convertView.findViewById(R.id.tv_money);
            holder.arrowImage = (ImageView) convertView.findViewById(R.id.img_right_arrow);
            convertView.setTag(holder);
        } else
            holder = (RemainderViewHolder) convertView.getTag();

        // Reset to visible first, because a recycled row may still carry a hidden arrow from its
        // previous entry; bdType values outside the cases below keep the arrow visible.
        holder.arrowImage.setVisibility(View.VISIBLE);
        // The arrow hides for bdType 1, 2, 4 and 5 only when bdOrderType is "1", always hides for
        // 6 to 9, and stays for 3, matching the click handling further down.
        switch(list.get(position).bdType){
            case "4":
            if("1".equals(list.get(position).bdOrderType)){
                holder.arrowImage.setVisibility(View.INVISIBLE);
            }
            break;
            case "5":
            if("1".equals(list.get(position).bdOrderType)){
                holder.arrowImage.setVisibility(View.INVISIBLE);
            }
            break;
            case "1":
            if("1".equals(list.get(position).bdOrderType)){
                holder.arrowImage.setVisibility(View.INVISIBLE);
            }
            break;
            case "2":
            if("1".equals(list.get(position).bdOrderType)){
                holder.arrowImage.setVisibility(View.INVISIBLE);
            }
            break;
            case "3":
            break;
            case "6":
            holder.arrowImage.setVisibility(View.INVISIBLE);
            break;
            case "7":
            holder.arrowImage.setVisibility(View.INVISIBLE);
            break;
            case "8":
            holder.arrowImage.setVisibility(View.INVISIBLE);
            break;
            case "9":
            holder.arrowImage.setVisibility(View.INVISIBLE);
            break;
        }
        holder.descText.setText(list.get(position).title);
        holder.timeText.setText(list.get(position).insDt);
        String bdPoint = list.get(position).bdPoint;
        // Baseline price formatting of the raw value; a signed value is then rebuilt by one of the
        // two branches below.
        Utils.setPriceTextFlag(holder.moneyText, "" + bdPoint, 0, false);
        // Example: "-12.50" sets the text to "-" in black and passes "12.50" to
        // Utils.buildPriceSpan with the same color; "+3" does the same in red with "+" and "3".
        if(bdPoint.contains("-")){
            holder.moneyText.setTextColor(activity.getResources().getColor(R.color.rtfn_color_black));
            holder.moneyText.setText("-");
            Utils.buildPriceSpan(holder.moneyText, bdPoint.replace("-", ""), 0, activity.getResources().getColor(R.color.rtfn_color_black), true, false);
        }
        if(bdPoint.contains("+")){
            holder.moneyText.setTextColor(activity.getResources().getColor(R.color.rtfn_color_red_db384c));
            holder.moneyText.setText("+");
            Utils.buildPriceSpan(holder.moneyText, bdPoint.replace("+", ""), 0, activity.getResources().getColor(R.color.rtfn_color_red_db384c), true, false);
        }

        // A new listener is built on each bind and captures this position, so a tap reads the
        // entry the row currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bdOrderType "1" blocks navigation for types 1, 2, 4 and 5, which are the same
                // rows whose arrow is hidden.
                switch(list.get(position).bdType){
                    case "5":
                        if(!"1".equals(list.get(position).bdOrderType)){
                            OrderDetailActivity.startWithOrder(activity, list.get(position).bdFormNo);
                        }
                        break;
                    case "1":
                        if(!"1".equals(list.get(position).bdOrderType)){
                            OrderDetailActivity.startWithOrder(activity, list.get(position).bdFormNo);
                        }
                        break;
                    case "2":
                        if(!"1".equals(list.get(position).bdOrderType)){
                            OrderDetailActivity.startWithOrder(activity,list.get(position).bdFormNo);
                        }
                        break;
                    case "3":
                        // The balance-detail screen receives bdFormNo under the "btaSeq" extra
                        // key.
                        Intent intent = new Intent(activity, RemainderDetailActivity.class);
                        intent.putExtra("btaSeq", list.get(position).bdFormNo);
                        activity.startActivity(intent);
                        break;
                    case "4":
                        if(!"1".equals(list.get(position).bdOrderType)){
                            OrderDetailActivity.startWithOrder(activity,list.get(position).bdFormNo);
                        }
                        break;
                    case "6":
                        break;
                    case "7":
                        break;
                    case "8":
                        break;
                    case "9":
                        break;
                }
            }
        });

        return convertView;
    }


    /**
     * Caches the row's views on the convertView tag so recycled rows skip the findViewById
     * lookups.
     */
    private class RemainderViewHolder {
        private TextView descText;
        private TextView timeText;
        private TextView moneyText;
        private ImageView arrowImage;
    }
}
