/*
 * Rebuilds a vertical list of 12sp text lines from a cart package on each call. The main product's
 * extended warranties come first, one line each. Each of them joins a title string and a
 * price-and-quantity string from resources. The combo's products follow, one line each.
 */
package com.calmebex.market.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.order.bean.Commodity;
import com.calmebex.market.order.bean.ShopCartInfo;

import java.util.List;

/**
 * The lines under a package's main product on the order form: its extended warranties
 * ("【延保】desc" with price and quantity) and the products of its combo (name and quantity).
 */
public class LinearTextView extends LinearLayout {

    public LinearTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setLinearTextView(ShopCartInfo shopCart) {
        // Clears the previous package's lines before adding new ones.
        removeAllViews();
        Commodity main = shopCart.getMain();
        // With no main product, or no warranty list, no warranty lines are shown.
        List<Commodity.PckWarrantyInfo> warranties = main == null ? null : main.getExtended_warranty_alternative();
        if (warranties != null) {
            for (Commodity.PckWarrantyInfo warranty : warranties) {
                addLine(getResources().getString(R.string.rtfn_pck_info_warranty_title, warranty.getDesc()) + "  "
                        + getResources().getString(R.string.rtfn_pck_info_warranty_price, warranty.getPrice(), warranty.getQty()));
            }
        }
        List<Commodity> combo = shopCart.getProductCombo();
        if (combo != null) {
            for (Commodity commodity : combo) {
                // Name, two spaces, then the quantity after an x, e.g. "… x2".
                addLine(commodity.getSm_name() + "  x" + commodity.getQty());
            }
        }
    }

    private void addLine(String text) {
        TextView line = new TextView(getContext());
        line.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        line.setText(text);
        addView(line);
    }
}
