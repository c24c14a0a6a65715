/*
 * Header row for a grouped entry: it draws the entry's type tags into one text view and its change
 * messages, one per line, into another. Every branch sets both texts, so a reused view never shows
 * a previous group's content.
 */
package com.calmebex.market.order.adapter.exceptiongoods.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.order.bean.ExceptionGoodsInfo;
import com.calmebex.market.utils.AppCleaner;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;

public class ExceptionGroupRow extends BaseExceptionGoodsRow{
    private ExceptionGoodsInfo info;
    /**
     * info must be non-null, as getView reads its fields without a check.
     */
    public ExceptionGroupRow(Context context, ExceptionGoodsInfo info) {
        super(context);
        this.info = info;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder holder;
        if(v == null){
            v = LayoutInflater.from(mContext).inflate(R.layout.rtfn_item_exception_goods_group,parent,false);
            holder = new ViewHolder();
            holder.tagView = (TextView)v.findViewById(R.id.tv_tag);
            holder.exceptionView = (TextView)v.findViewById(R.id.tv_exception);
            v.setTag(holder);
        }else{
            holder = (ViewHolder)v.getTag();
        }
        if(!Utils.isEmpty(info.type_tags)){
            // An empty string follows the tags, since this row carries no name of its own.
            AppCleaner.applyTagsBeforeText(mContext,holder.tagView,info.type_tags,"");
        }else{
            holder.tagView.setText("");
        }
        if(!Utils.isEmpty(info.changesList)){
            ArrayList<String> changesList = info.changesList;
            String changes = "";
            // Same newline join as the goods row: a single message is shown as is, and two become
            // "first\nsecond".
            for(int i = 0;i < changesList.size() ; i++){
                if(i == 0){
                    changes = changesList.get(i);
                }else{
                    changes = changes+"\n"+changesList.get(i);
                }
            }
            holder.exceptionView.setText(changes);
        }else{
            holder.exceptionView.setText("");
        }
        return v;
    }

    @Override
    public int getViewType() {
        return Type.EXC_GROUP.getValue();
    }
    private class ViewHolder{
        private TextView tagView;
        private TextView exceptionView;
    }
}
