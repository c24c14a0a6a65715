/*
 * Three-item row sharing ThreeItemRow's layout and binding; its constructor calls setBodyHeight
 * again with 178 after the parent's 138.
 */
package com.calmebex.market.home.adapter.row.miscellaneous;

import android.content.Context;

import com.calmebex.market.home.adapter.listener.HomeRowListener;
import com.calmebex.market.home.bean.HomeBlock;

public class ThreeItemWideRow extends ThreeItemRow {
    public ThreeItemWideRow(Context context, HomeBlock block, HomeRowListener listener) {
        super(context, block, listener);

        setFixedHeight(true);

        setBodyHeight(178F);
    }
}
