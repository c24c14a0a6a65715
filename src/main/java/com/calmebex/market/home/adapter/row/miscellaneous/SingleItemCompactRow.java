/*
 * Single-image row with SingleItemRow's layout and binding; its constructor calls setBodyHeight
 * again with 44 after the parent's 96.
 */
package com.calmebex.market.home.adapter.row.miscellaneous;

import android.content.Context;

import com.calmebex.market.home.adapter.listener.HomeRowListener;
import com.calmebex.market.home.bean.HomeBlock;

public class SingleItemCompactRow extends SingleItemRow {
    public SingleItemCompactRow(Context context, HomeBlock block, HomeRowListener listener) {
        super(context, block, listener);

        setFixedHeight(true);

        setBodyHeight(44F);
    }
}
