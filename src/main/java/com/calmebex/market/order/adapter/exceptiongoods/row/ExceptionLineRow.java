/*
 * Divider row between entries: it inflates its layout once and returns the same view, binding no
 * data.
 */
package com.calmebex.market.order.adapter.exceptiongoods.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calmebex.market.R;

public class ExceptionLineRow extends BaseExceptionGoodsRow{

    public ExceptionLineRow(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // A reused view is returned as is, since the divider has nothing to bind.
        if(v == null){
            v = LayoutInflater.from(mContext).inflate(R.layout.rtfn_item_exception_goods_line,parent,false);
        }
        return v;
    }

    @Override
    public int getViewType() {
        return Type.EXC_LINE.getValue();
    }
}
