/*
 * Binds one ExceptionCommodity to a row with picture, name, spec and change text. In full mode the
 * name gets the tags drawn before it, and the changes list is shown joined by line breaks. In
 * compact mode, used for goods inside a group, only the plain name shows and the change text is
 * hidden. Views are inflated once and reused through a ViewHolder in the tag.
 */
package com.calmebex.market.order.adapter.exceptiongoods.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.common.bean.newbean.MTag;
import com.calmebex.market.order.bean.ExceptionCommodity;
import com.calmebex.market.utils.AppCleaner;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;

public class ExceptionGoodsRow extends BaseExceptionGoodsRow{
    /**
     * Set from the adapter's group test; true means the enclosing group row already shows the tags
     * and changes.
     */
    private boolean compact;
    private ArrayList<MTag> tags;
    private ArrayList<String> changes;
    private ExceptionCommodity goods;
    public ExceptionGoodsRow(Context context,ArrayList<MTag> tags,ArrayList<String> changes,ExceptionCommodity goods,boolean compact) {
        super(context);
        this.tags = tags;
        this.changes = changes;
        this.goods = goods;
        this.compact = compact;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder holder;
        if(v == null){
            v = LayoutInflater.from(mContext).inflate(R.layout.rtfn_item_exception_goods,parent,false);
            holder = new ViewHolder();
            holder.picView = (SimpleDraweeView)v.findViewById(R.id.sdv_pic);
            holder.nameView = (TextView)v.findViewById(R.id.tv_name);
            holder.specView = (TextView)v.findViewById(R.id.tv_spec);
            holder.exceptionView =(TextView)v.findViewById(R.id.tv_exception);
            v.setTag(holder);
        }else {
            holder = (ViewHolder)v.getTag();
        }
        // goods is read without a null check, so each row must be built with a non-null commodity.
        holder.picView.setImageURI(goods.pic_url);
        holder.specView.setText(goods.specificate);
        // Both branches set the name and the change view's visibility, so a recycled view never
        // keeps the state of the other mode.
        if(!compact) {
            if(!Utils.isEmpty(tags)){
                AppCleaner.applyTagsBeforeText(mContext,holder.nameView,tags, goods.name);
            }else{
                holder.nameView.setText(goods.name);
            }
            if (!Utils.isEmpty(changes)) {
                String changeStr = "";
                // Joins with newlines and no trailing one: ["a", "b", "c"] becomes "a\nb\nc".
                for (int i = 0; i < changes.size(); i++) {
                    if (i == 0) {
                        changeStr = changes.get(i);
                    } else {
                        changeStr = changeStr + "\n" + changes.get(i);
                    }
                }
                holder.exceptionView.setVisibility(View.VISIBLE);
                holder.exceptionView.setText(changeStr);
            } else {
                holder.exceptionView.setVisibility(View.GONE);
            }
        }else{
            holder.nameView.setText(goods.name);
            holder.exceptionView.setVisibility(View.GONE);
        }
        return v;
    }

    @Override
    public int getViewType() {
        return Type.EXC_GOODS.getValue();
    }
    private class ViewHolder{
        private SimpleDraweeView picView;
        private TextView nameView;
        private TextView specView;
        private TextView exceptionView;
    }
}
