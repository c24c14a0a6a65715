/*
 * Shows warranty options as cells of a CustomListAdapter, with at most one selected at a time.
 * setData takes the caller's list by reference, and getView writes each item's description and
 * formatted price and colours the cell by its selected flag. A tap toggles that item and clears
 * all the others before redrawing. The selection lives in the WarrantyItem objects themselves, so
 * the caller sees it in its own list.
 */
package com.calmebex.market.detail.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.detail.bean.detail.WarrantyItem;
import com.calmebex.market.utils.Utils;

import com.rt.market.fresh.detail.view.custom.CustomListAdapter;

import java.util.ArrayList;

public class WarrantyAdapter extends CustomListAdapter {

    private int itemMinWidth = 0;

    private OnWarrantyClickListener listener;

    private ArrayList<WarrantyItem> list = new ArrayList<>();

    private int pos; //暂时没用

    private Context context;

    public WarrantyAdapter(Context context) {
        this.context = context;
        // The minimum cell width is half of the screen width after subtracting 44dp, minus one
        // pixel. For example, a 1080 px screen at 3x density gives (1080 - 132) / 2 - 1 = 473 px.
        itemMinWidth = (Utils.getScreenWidth() - Utils.dip2px(context, 44)) / 2 - 1;
    }

    public void setOnWarrantyClickListener(OnWarrantyClickListener listener) {
        this.listener = listener;
    }

    public void setData(ArrayList<WarrantyItem> list) {
        this.pos = pos;
        // The list is kept by reference, not copied, so later setSelected calls change the
        // caller's items and later changes by the caller show up on the next redraw.
        this.list = list;
        notifyDataSetChanged();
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
        Context context = parent != null ? parent.getContext() : this.context;
        if (context == null)
            return convertView;

        final WarrantyItem warranty = list.get(position);
        String desc = warranty.getContent().getDesc();
        String priceShow = Utils.formatCurrency(warranty.getContent().getPrice(), true, true);
        // The cell text is the description and the formatted price joined by one space.
        String warrantyFinal = desc + " " + priceShow;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.rtfn_item_mer_warranty_spec_detail, parent, false);
            convertView.setTag(new ViewHolder(convertView, position));
            // The listener is attached only when the view is inflated, and it captures the item
            // and position of that first bind.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting an item clears every other one, while tapping a selected item only
                    // unselects it, so zero or one item stays selected. notifyDataSetChanged then
                    // redraws all cells with the new flags.
                    warranty.setSelected(!warranty.isSelected());
                    if (warranty.isSelected()) {
                        for (int i = 0; i < list.size(); i++) {
                            if (i != position) {
                                list.get(i).setSelected(false);
                            }
                        }
                    }
                    notifyDataSetChanged();
                }
            });
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();

        // Every cell gets the same minimum width computed in the constructor.
        holder.getContentView().setMinimumWidth(itemMinWidth);
        holder.getContentView().setText(warrantyFinal);

        // Selected cells get white text on the selected background; the others get grey text on
        // the normal background.
        int textColor = warranty.isSelected() ? this.context.getResources().getColor(R.color.rtfn_white) : this.context.getResources().getColor(R.color.rtfn_color_medium_grey);
        Drawable bgDrawable = warranty.isSelected() ? this.context.getResources().getDrawable(R.drawable.rtfn_warranty_item_bg_selected) : this.context.getResources().getDrawable(R.drawable.rtfn_warranty_item_bg_normal);

        holder.getContentView().setTextColor(textColor);
        holder.getContentView().setBackgroundDrawable(bgDrawable);
        return convertView;
    }

    class ViewHolder {
        private TextView contentView;
        private int position;

        public ViewHolder(View view, int position) {
            this.position = position;
            contentView = (TextView) view.findViewById(R.id.tv_warranty_content);
        }

        public int getPosition() {
            return position;
        }

        public TextView getContentView() {
            return contentView;
        }

    }

    public interface OnWarrantyClickListener {
        public abstract void onWarrantySelected(int pos, String key);
    }
}
