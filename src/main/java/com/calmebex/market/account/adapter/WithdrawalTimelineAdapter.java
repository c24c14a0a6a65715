/*
 * Draws a fixed two-step withdrawal timeline. Row 0 is the submitted request and row 1 the arrival
 * of the money, with labels added once by initLabels so the count is always 2. Each row is a dot
 * between an upper and a lower line; row 0 hides its upper line and row 1 its lower one. When
 * withdrawalsInfo has btaStatus "1", the second row gets the large blue dot, blue label and finish
 * time while the first turns grey; otherwise the first row is emphasized and the second is greyed
 * with no time. setWithdrawalsInfo only swaps the data, so a redraw has to be requested
 * separately.
 */
package com.calmebex.market.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.account.bean.NetWithdrawalsInfo;

import java.util.ArrayList;

/** 现金提现流程时间轴
 */
public class WithdrawalTimelineAdapter extends BaseAdapter {

    private Context context;
    /**
     * Holds the two row labels; getItem returns these labels, not the withdrawal data.
     */
    private ArrayList<String> list = new ArrayList<>();
    private NetWithdrawalsInfo.WithdrawalsInfo withdrawalsInfo;


    public WithdrawalTimelineAdapter(Context context, NetWithdrawalsInfo.WithdrawalsInfo withdrawalsInfo) {
        this.context = context;
        this.withdrawalsInfo = withdrawalsInfo;
        // The labels have to be in place before the first getCount call, so they are added in the
        // constructor.
        initLabels();
    }

    /** 初始化显示内容
     * */
    private void initLabels() {
        list.add("提交提现申请");
        list.add("到账时间");
    }

    /**
     * No notifyDataSetChanged is called here.
     */
    public void setWithdrawalsInfo(NetWithdrawalsInfo.WithdrawalsInfo withdrawalsInfo) {
        this.withdrawalsInfo = withdrawalsInfo;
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
        TimelineViewHolder holder;

        if( convertView == null ) {
            convertView = LayoutInflater.from(context).inflate(R.layout.rtfn_item_remainder_detail_time, null);

            holder = new TimelineViewHolder();

            holder.topLineView = convertView.findViewById(R.id.v_up);
            holder.bottomLineView = convertView.findViewById(R.id.v_down);
            holder.dotImage = (ImageView) convertView.findViewById(R.id.img_dot);
            holder.descText = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.descAppendText = (TextView) convertView.findViewById(R.id.tv_desc_append);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);

            convertView.setTag(holder);
        } else
            holder = (TimelineViewHolder) convertView.getTag();

        // Only positions 0 and 1 occur, matching the two labels.
        switch(position) {
            case 0:
                holder.topLineView.setVisibility(View.INVISIBLE);
                holder.bottomLineView.setBackgroundColor(context.getResources().getColor(R.color.rtfn_color_blue_6679b3));
                holder.descText.setText(list.get(position));
                // Without info, the first row shows only its label and lines; the bank suffix,
                // time and colors stay as laid out.
                if( withdrawalsInfo != null) {
                    holder.descAppendText.setVisibility(View.VISIBLE);
                    // The account suffix is prefixed with 尾号 ("ending in") and set only when
                    // StringUtils2 reports it non-empty.
                    if (!StringUtils2.getInstance().isEmpty(withdrawalsInfo.btaAccountBank)) {
                        holder.descAppendText.setText("尾号" + withdrawalsInfo.btaAccountBank);
                    }

                    holder.timeText.setVisibility(View.VISIBLE);
                    holder.timeText.setText(withdrawalsInfo.insDt);

                    // btaStatus "1" moves the emphasis to row 1 and leaves this row with a small
                    // dot and grey text; any other value keeps this row as the highlighted step.
                    if (withdrawalsInfo.btaStatus.equals("1")) {
                        holder.dotImage.setImageResource(R.drawable.rtfn_icon_time_bule_small);
                        holder.descText.setTextColor(context.getResources().getColor(R.color.rtfn_color_light_grey));
                        holder.descAppendText.setTextColor(context.getResources().getColor(R.color.rtfn_color_light_grey));
                        holder.timeText.setTextColor(context.getResources().getColor(R.color.rtfn_color_light_grey));

                    } else {
                        holder.dotImage.setImageResource(R.drawable.rtfn_icon_time_bule_big);
                        holder.descText.setTextColor(context.getResources().getColor(R.color.rtfn_color_blue_6679b3));
                        holder.descAppendText.setTextColor(context.getResources().getColor(R.color.rtfn_color_medium_grey));
                        holder.timeText.setTextColor(context.getResources().getColor(R.color.rtfn_color_medium_grey));

                    }
                }
                break;
            case 1:
                holder.bottomLineView.setVisibility(View.INVISIBLE);
                holder.descText.setText(list.get(position));
                // The second row never shows an account suffix.
                holder.descAppendText.setVisibility(View.GONE);

                if( withdrawalsInfo != null ) {
                    // With btaStatus "1", this row shows btaFinishDt under a blue label. With any
                    // other status, the line, dot and label turn grey and the time is hidden.
                    if(withdrawalsInfo.btaStatus.equals("1")) {
                        holder.topLineView.setBackgroundColor(context.getResources().getColor(R.color.rtfn_color_blue_6679b3));
                        holder.dotImage.setImageResource(R.drawable.rtfn_icon_time_bule_big);
                        holder.descText.setTextColor(context.getResources().getColor(R.color.rtfn_color_blue_6679b3));
                        holder.timeText.setTextColor(context.getResources().getColor(R.color.rtfn_color_medium_grey));

                        holder.timeText.setVisibility(View.VISIBLE);
                        holder.timeText.setText(withdrawalsInfo.btaFinishDt);
                    } else {
                        holder.topLineView.setBackgroundColor(context.getResources().getColor(R.color.rtfn_color_light_grey));
                        holder.dotImage.setImageResource(R.drawable.rtfn_dot_time_grey_small);
                        holder.descText.setTextColor(context.getResources().getColor(R.color.rtfn_color_light_grey));
                        holder.timeText.setVisibility(View.GONE);

                    }
                }
                break;
        }

        return convertView;
    }


    private class TimelineViewHolder {
        private View topLineView;
        private View bottomLineView;
        private ImageView dotImage;
        private TextView descText;
        private TextView descAppendText;
        private TextView timeText;
    }

}
