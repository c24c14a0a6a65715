/*
 * Renders an extended-warranty line attached to a parent cart entry, with views recycled through a
 * holder stored in the tag. In normal mode the row shows the warranty's description, quantity and
 * price. In edit mode the quantity and price are replaced by a delete control, and tapping it
 * sends an EditInfo pairing the parent entry with this warranty to the listener. Two divider
 * flags, set by callers before binding, control the separator lines.
 */
package com.calmebex.market.shopcart.adapter.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.shopcart.bean.EditInfo;
import com.calmebex.market.shopcart.bean.ExtendedWarrantyLlternative;
import com.calmebex.market.shopcart.bean.ShopcartMerchandiseMain;
import com.calmebex.market.shopcart.callback.CartView;

public class ExtendedWarrantyRow extends ShopCartBaseRow {

    private CartView listener;
    private ShopcartMerchandiseMain main;
    /**
     * May be null; the row then only gets its tag label and divider visibility, and the content
     * views are left as they were.
     */
    private ExtendedWarrantyLlternative warranty;

    /**
     * Defaults to a hidden lower line and a visible upper line; callers adjust these through the
     * setters before getView runs.
     */
    private boolean lineVisible = false;
    private boolean line1Visible = true;

    public ExtendedWarrantyRow(Context context, ShopcartMerchandiseMain main,
            ExtendedWarrantyLlternative warranty, CartView listener) {
        super(context);
        this.main = main;
        this.warranty = warranty;
        this.listener = listener;
    }

    public boolean getLineVisible() {
        return lineVisible;
    }

    public void setLineVisible(boolean lineVisible) {
        this.lineVisible = lineVisible;
    }

    public boolean getLine1Visible() {
        return line1Visible;
    }

    public void setLine1Visible(boolean line1Visible) {
        this.line1Visible = line1Visible;
    }

    @Override
    public int getViewType() {
        return Type.CART_EXTENDED.getValue();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates and tags a holder on first use, then reuses it from the tag on recycled views.
        ExtendedWarrantyHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.rtfn_cart_extended_item, parent, false);
            holder = new ExtendedWarrantyHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ExtendedWarrantyHolder) convertView.getTag();
        }
        // The tag label is a fixed literal and is set on every bind.
        holder.tagText.setText("[延保]");
        if (warranty != null) {
            holder.nameText.setText(warranty.getDesc());
            // The quantity gets an "x" prefix (qty 2 shows "x2") and the price gets a
            // currency-symbol prefix on whatever string getPrice yields.
            holder.numberText.setText("x" + warranty.getQty());
            holder.priceText.setText("￥" + warranty.getPrice());
            // The handler is replaced on each bind so it captures this row's main and warranty; if
            // no listener was supplied, a tap does nothing.
            holder.deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onEditItem(new EditInfo(main, warranty));
                    }
                }
            });
            // editMode is inherited from the base row. The two modes are exclusive: delete is
            // shown alone, or number and price are shown without delete.
            if (editMode) {
                holder.deleteText.setVisibility(View.VISIBLE);
                holder.numberText.setVisibility(View.GONE);
                holder.priceText.setVisibility(View.GONE);
            } else {
                holder.deleteText.setVisibility(View.GONE);
                holder.numberText.setVisibility(View.VISIBLE);
                holder.priceText.setVisibility(View.VISIBLE);
            }

        }
        // Both line visibilities are set in either direction so a recycled view does not keep the
        // previous row's dividers.
        if (lineVisible) {
            holder.lineText.setVisibility(View.VISIBLE);
        } else {
            holder.lineText.setVisibility(View.GONE);
        }
        if (line1Visible) {
            holder.line1Text.setVisibility(View.VISIBLE);
        } else {
            holder.line1Text.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ExtendedWarrantyHolder {
        RelativeLayout root;
        RelativeLayout rRoot;
        TextView tagText;
        TextView nameText;
        TextView numberText;
        TextView priceText;
        TextView deleteText;

        TextView line1Text;
        TextView lineText;

        public ExtendedWarrantyHolder(View view) {
            root = (RelativeLayout) view.findViewById(R.id.root);
            rRoot = (RelativeLayout) view.findViewById(R.id.r_root);
            tagText = (TextView) view.findViewById(R.id.txt_tag);
            nameText = (TextView) view.findViewById(R.id.txt_name);
            numberText = (TextView) view.findViewById(R.id.txt_number);
            priceText = (TextView) view.findViewById(R.id.txt_price);
            lineText = (TextView) view.findViewById(R.id.txt_line);
            deleteText = (TextView) view.findViewById(R.id.txt_delete);
            line1Text = (TextView) view.findViewById(R.id.txt_line1);
        }
    }
}
