/*
 * Renders the date header that groups footprint items, with a checkbox that selects the whole day
 * in edit mode. Whether that checkbox is ticked is computed on each bind from the histories list
 * and the shared selectedSeqs set, and a click on it is passed to the callback as the date and the
 * new checked state.
 */
package com.calmebex.market.account.adapter.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.account.adapter.FootprintAdapter;
import com.calmebex.market.account.bean.NetFootprint;
import com.calmebex.market.common.bean.newbean.Merchandise;

import java.util.ArrayList;

public class FootprintDateRow extends BaseFootprintRow {
    private String time;
    private FootprintAdapter.FootprintCallback listener;
    private ArrayList<NetFootprint.History> histories;

    public FootprintDateRow(Context context, String data, FootprintAdapter.FootprintCallback listener, boolean editMode, ArrayList<NetFootprint.History> histories) {
        super(context);
        this.time = data;
        this.listener = listener;
        this.editMode = editMode;
        this.histories = histories;
    }

    @Override
    public int getItemType() {
        return Type.HEADER.getValue();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DateViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.rtfn_adapter_browse_footprint_date, parent, false);
            holder = new DateViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DateViewHolder) convertView.getTag();
        }
        // With a null date the reused view is returned as it is, keeping whatever it showed
        // before.
        if (time != null) {
            holder.dateText.setText(time);
            // Recomputed on every bind, so the tick follows the selection changes that item rows
            // report through the callback.
            holder.dateCheckBox.setChecked(isDateAllChecked(time));
            final DateViewHolder finalHolder = holder;
            holder.dateCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean checked = finalHolder.dateCheckBox.isChecked();
                    // The callback is called without a null check, so this row needs a non-null
                    // listener.
                    listener.onCheckChanged(time, checked);
                }
            });
            // The checkbox is bound even outside edit mode but stays GONE there, so it cannot be
            // clicked.
            if (editMode) {
                holder.dateCheckBox.setVisibility(View.VISIBLE);
            } else {
                holder.dateCheckBox.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /*
     * 判断某天的商品是否被全选，没有商品时不算全选
     */
    private boolean isDateAllChecked(String date) {
        int countSelected = 0;
        int countTotal = 0;
        if (!StringUtils2.getInstance().isEmpty(histories)) {
            for (NetFootprint.History history : histories) {
                // Every history entry with a matching time adds to the totals, so a date split
                // over several entries is judged as one day.
                if (date.equals(history.time)) {
                    ArrayList<Merchandise> merchandise = history.merchandise;
                    if (!StringUtils2.getInstance().isEmpty(merchandise)) {
                        for (int i = 0; i < merchandise.size(); i++) {
                            countTotal++;
                            if (selectedSeqs.contains(merchandise.get(i).getSm_seq())) {
                                countSelected++;
                            }
                        }
                    }
                }
            }
        }
        boolean isAllChecked=false;
        // Example: a day with 3 items and 2 selected gives false; with all 3 selected it gives
        // true.
        if(countTotal==0||countSelected==0){
            isAllChecked=false;
        }else{
            isAllChecked=(countSelected==countTotal);
        }
        return isAllChecked;
    }

    /**
     * Caches the date text and checkbox of one inflated header, stored in the view tag.
     */
    class DateViewHolder {
        TextView dateText;
        CheckBox dateCheckBox;
        public DateViewHolder(View view) {
            dateText = (TextView) view.findViewById(R.id.tv_date);
            dateCheckBox = (CheckBox) view.findViewById(R.id.cb_select_date);
        }
    }
}
