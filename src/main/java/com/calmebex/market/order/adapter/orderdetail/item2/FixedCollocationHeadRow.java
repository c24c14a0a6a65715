/*
 * Binds the header row shown above a fixed-collocation or combo merchandise group. From the
 * MerchRowData's main merchandise and the type given at construction, bindView sets the title, the
 * visibility of the price field, the click handler and the top divider. A combo shows the main
 * item's getSm_name in the price field and reacts to clicks; any other type hides that field.
 */
package com.calmebex.market.order.adapter.orderdetail.item2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.calmebex.market.R;
import com.calmebex.market.order.adapter.orderdetail.item.MerchRowData;
import com.calmebex.market.order.callback2.OrderActionHandler;

public class FixedCollocationHeadRow extends OrderDetailBaseAdapter {

    public static final int TYPE_FIXED_COLLOCATION = 1;//固定配适
    public static final int TYPE_COMBO = 2;//套餐

    /**
     * Set by the caller rather than read from the row data, and compared against the two constants
     * above on every bind.
     */
    private int type;

    public FixedCollocationHeadRow(Context context, MerchRowData cellData, int type) {
        super(context, cellData);
        this.type = type;
    }

    @Override
    public View bindView(View convertView, int pos, Context context) {
        ViewHolder holder;
        // Without a recycled view, the layout is inflated and its children are looked up once into
        // a ViewHolder kept in the view's tag; a recycled view must already carry that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.rtfn_item_order_detail_fixed_collocation_head, null);
            holder.merTopLine = convertView.findViewById(R.id.mer_top_line);
            holder.title = ((TextView) convertView.findViewById(R.id.title));
            holder.price = (TextView) convertView.findViewById(R.id.price);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MerchRowData rowData = (MerchRowData) getModel();
        if (rowData != null) {
            if (rowData.getMain() != null) {
                if (type == TYPE_FIXED_COLLOCATION) {
                    holder.price.setVisibility(View.INVISIBLE);
                } else if (type == TYPE_COMBO) {
                    holder.price.setText(rowData.getMain().getSm_name());
                    holder.price.setVisibility(View.VISIBLE);
                } else {
                    holder.price.setVisibility(View.INVISIBLE);
                }

                // A non-empty tag name from the main item always wins. Only when it is empty does
                // the type pick a fixed string resource, and a type other than the two constants
                // sets no title text.
                if (StringUtils.isEmpty(rowData.getMain().getTags_name())) {
                    if (type == TYPE_FIXED_COLLOCATION) {
                        holder.title.setText(context.getString(R.string.rtfn_my_order_detail_merch_type_fixed_collocation));
                    } else if (type == TYPE_COMBO) {
                        holder.title.setText(context.getString(R.string.rtfn_my_order_detail_merch_type_combo));
                    }
                } else {
                    holder.title.setText(rowData.getMain().getTags_name());
                }

                // The listener is set or cleared on every bind because a recycled view keeps the
                // listener from the row it showed before.
                if(type == TYPE_COMBO){
                    //为套餐的主商品设置点击事件
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The handler is read from the row data at click time, and a null
                            // handler makes the click do nothing; the main item's getSm_seq value
                            // is what goes to onShowToast.
                            OrderActionHandler handler = rowData.getActionListener();
                            if (handler != null) {
                                handler.onShowToast(rowData.getMain().getSm_seq());
                            }
                        }
                    });
                } else {
                    //清空主商品点击事件
                    convertView.setOnClickListener(null);
                }

            }

            // The top divider shows only when position is 2 or more. It is hidden otherwise, so a
            // recycled view that showed it does not keep it visible.
            if (rowData.getPosition() > 1) {
                holder.merTopLine.setVisibility(View.VISIBLE);
            } else {
                holder.merTopLine.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    protected class ViewHolder {
        TextView title;
        TextView price;
        View merTopLine;
    }
}
