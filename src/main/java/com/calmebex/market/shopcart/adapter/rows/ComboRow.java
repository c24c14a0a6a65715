/*
 * Renders one sub-item row under a parent cart entry and reuses inflated views through a holder
 * kept in the view's tag. The constructor captures the parent entry, the sub-item and a Type.
 * getViewType reports that Type so the adapter only hands back views inflated from this layout.
 * getView fills the label, name, quantity and spec from the sub-item, greys the row based on the
 * parent's state, and shows two divider lines according to flags that callers set before the row
 * is drawn.
 */
package com.calmebex.market.shopcart.adapter.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.common.bean.newbean.MTag;
import com.calmebex.market.shopcart.bean.InfoPre;
import com.calmebex.market.shopcart.bean.ShopcartMerchandiseMain;
import com.calmebex.market.shopcart.callback.CartView;
import com.calmebex.market.shopcart.view.DashedLineView;

public class ComboRow extends ShopCartBaseRow {

    /**
     * Receives deleteMerchandise with this row's item when a row that has not lost efficacy is
     * tapped.
     */
    private CartView listener;
    /**
     * The parent entry; only its lose_efficacy and able_check are read, to decide the grey
     * overlay.
     */
    private ShopcartMerchandiseMain main;
    /**
     * The sub-item whose tags, name, quantity, spec and lose_efficacy drive the row's content and
     * click behaviour.
     */
    private ShopcartMerchandiseMain item;
    private InfoPre infoPre;
    private Type type;

    /**
     * Divider flags read on every getView; by default lineVisible is hidden and line1Visible is
     * shown, so setters must run before the row is bound.
     */
    private boolean lineVisible = false;
    private boolean line1Visible = true;

    public ComboRow(Context context, ShopcartMerchandiseMain main, ShopcartMerchandiseMain item,
            CartView listener, InfoPre infoPre, Type type) {
        super(context);
        this.main = main;
        this.item = item;
        this.listener = listener;
        this.infoPre = infoPre;
        this.type = type;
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
        return type.getValue();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The first call inflates the layout and stores the holder in the tag; later calls reuse
        // it, which is why each branch below sets both states rather than only one.
        ComboHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.rtfn_cart_combo_item,
                    parent, false);
            holder = new ComboHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ComboHolder) convertView.getTag();
        }
        // Clearing the listener matters on a recycled view, which would otherwise keep the
        // previous row's delete handler.
        if (item.getLose_efficacy() == 1) {
            holder.root.setOnClickListener(null);
        } else {
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.deleteMerchandise(item);
                }
            });
        }

        // With no type tags, the label literal is picked from the Type. Otherwise the first tag's
        // name is wrapped in brackets, so a tag named "A" shows "[A]". The cast assumes the list
        // holds MTag elements.
        if (StringUtils2.getInstance().isEmpty(item.getType_tags())) {
            if (type.getValue() == Type.COMBO.getValue()) {
                holder.tagText.setText("[组合]");
            }
            if (type.getValue() == Type.GIFT.getValue()) {
                holder.tagText.setText("[赠品]");
            }
            if (type.getValue() == Type.ACCESSORIES.getValue()) {
                holder.tagText.setText("[配件]");
            }
        } else {
            holder.tagText.setText("[" + ((MTag) item.getType_tags().get(0)).getName() + "]");
        }

        holder.nameText.setText(item.getSm_name());
        // The quantity is prefixed with "x", so a qty of 3 shows "x3".
        holder.numberText.setText("x" + item.getQty());
        // The spec is shown only when it is non-null and not blank after trimming, so "  " hides
        // the view.
        if (item.getSpecificate() != null && !("").equals(item.getSpecificate().trim())) {
            holder.specText.setVisibility(View.VISIBLE);
            holder.specText.setText(item.getSpecificate());
        } else {
            holder.specText.setVisibility(View.GONE);
        }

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

        // The overlay follows the parent, so all sub-rows of a parent that has lost efficacy or
        // cannot be checked are greyed together, even if the item itself is valid.
        if (main.getLose_efficacy() == 1 || main.getAble_check() == 0) {
            holder.grayLayout.setVisibility(View.VISIBLE);
        } else {
            holder.grayLayout.setVisibility(View.GONE);
        }

        // isFastTagVisible comes from the base row and toggles the dashed separator.
        if (isFastTagVisible()) {
            holder.fastLine.setVisibility(View.VISIBLE);
        } else {
            holder.fastLine.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches child view lookups once per inflated view, so rebinding avoids repeated findViewById
     * calls.
     */
    class ComboHolder {
        RelativeLayout root;
        RelativeLayout rRoot;
        TextView tagText;
        TextView nameText;
        TextView numberText;
        TextView specText;
        TextView line1Text;
        TextView lineText;
        DashedLineView fastLine;

        LinearLayout grayLayout;

        public ComboHolder(View view) {
            root = (RelativeLayout) view.findViewById(R.id.root);
            rRoot = (RelativeLayout) view.findViewById(R.id.r_root);
            tagText = (TextView) view.findViewById(R.id.txt_tag);
            nameText = (TextView) view.findViewById(R.id.txt_name);
            numberText = (TextView) view.findViewById(R.id.txt_number);
            specText = (TextView) view.findViewById(R.id.txt_spec);
            lineText = (TextView) view.findViewById(R.id.txt_line);
            line1Text = (TextView) view.findViewById(R.id.txt_line1);
            grayLayout = (LinearLayout) view.findViewById(R.id.layout_gray);
            fastLine = (DashedLineView) view.findViewById(R.id.fast_line);
        }
    }
}
