/*
 * Two-item row with TwoItemRow's layout and binding; its constructor calls setBodyHeight again
 * with 105 after the parent's 110.
 */
package com.calmebex.market.home.adapter.row.miscellaneous;

import android.content.Context;

import com.calmebex.market.home.adapter.listener.HomeRowListener;
import com.calmebex.market.home.bean.HomeBlock;

public class TwoItemNarrowRow extends TwoItemRow {
    public TwoItemNarrowRow(Context context, HomeBlock block, HomeRowListener listener) {
        super(context, block, listener);

        setFixedHeight(true);

        setBodyHeight(105F);
    }
}
