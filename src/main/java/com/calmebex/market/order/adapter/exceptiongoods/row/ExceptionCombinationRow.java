/*
 * Binds one ExceptionCommodityCombination to a row showing its name, spec and quantity, inflating
 * the layout once and reusing its views through a ViewHolder kept in the view's tag.
 */
package com.calmebex.market.order.adapter.exceptiongoods.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.order.bean.ExceptionCommodityCombination;
import com.calmebex.market.utils.Utils;

public class ExceptionCombinationRow extends BaseExceptionGoodsRow{
    private ExceptionCommodityCombination combination;
    public ExceptionCombinationRow(Context context, ExceptionCommodityCombination combination) {
        super(context);
        this.combination = combination;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder holder;
        if(v == null){
            v = LayoutInflater.from(mContext).inflate(R.layout.rtfn_item_exception_goods_combination,parent,false);
            holder = new ViewHolder();
            holder.nameView = (TextView)v.findViewById(R.id.tv_combo_name);
            holder.specView = (TextView)v.findViewById(R.id.tv_combo_spec);
            holder.numView = (TextView)v.findViewById(R.id.tv_combo_num);
            v.setTag(holder);
        }else{
            // Assumes a reused view was inflated by this class, so its tag holds this ViewHolder
            // and the cast succeeds.
            holder = (ViewHolder)v.getTag();
        }
        // With a null combination nothing is bound, so a reused view keeps the text it showed
        // before.
        if(combination != null ){
            holder.nameView.setText(combination.sub_name);
            if(!Utils.isEmpty(combination.sub_qty)){
               // Quantity gets an "x" prefix, e.g. "3" shows as "x3"; an empty quantity clears the
               // text.
               holder.numView.setText("x"+combination.sub_qty);
            }else{
               holder.numView.setText("");
            }
            // An empty spec hides the line with GONE so it takes no space; a recycled view that
            // was hidden is made visible again when a spec is present.
            if(!Utils.isEmpty(combination.sub_specificate)){
                holder.specView.setVisibility(View.VISIBLE);
                holder.specView.setText(combination.sub_specificate);
            }else{
                holder.specView.setVisibility(View.GONE);
            }
        }
        return v;
    }

    @Override
    public int getViewType() {
        return Type.EXC_COMBINATION.getValue();
    }
    private class ViewHolder{
        private TextView nameView;
        private TextView specView;
        private TextView numView;
    }
}
