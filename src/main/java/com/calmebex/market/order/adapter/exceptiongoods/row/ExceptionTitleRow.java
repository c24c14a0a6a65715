/*
 * Title row at the top of the list; it shows the msg of the first entry in the whole list given to
 * the adapter, so one message heads all entries.
 */
package com.calmebex.market.order.adapter.exceptiongoods.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.order.bean.ExceptionGoodsInfo;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;

public class ExceptionTitleRow extends BaseExceptionGoodsRow{
    private ArrayList<ExceptionGoodsInfo> goodsList;
    public ExceptionTitleRow(Context context,ArrayList<ExceptionGoodsInfo> goodsList) {
        super(context);
        this.goodsList = goodsList;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder holder;
        if(v == null){
            v = LayoutInflater.from(mContext).inflate(R.layout.rtfn_item_exception_marketing_title,parent,false);
            holder = new ViewHolder();
            holder.titleView = (TextView)v.findViewById(R.id.tv_exception_title);
            v.setTag(holder);
        }else{
            holder = (ViewHolder)v.getTag();
        }
        // Both the list and its first entry must pass Utils.isEmpty as non-empty; if either check
        // fails, the text view is left as it was.
        if(!Utils.isEmpty(goodsList) && !Utils.isEmpty(goodsList.get(0))){
            holder.titleView.setText(goodsList.get(0).msg);
        }
        return v;
    }

    @Override
    public int getViewType() {
        return Type.EXC_TITLE.getValue();
    }
    private class ViewHolder{
        private TextView titleView;
    }
}
