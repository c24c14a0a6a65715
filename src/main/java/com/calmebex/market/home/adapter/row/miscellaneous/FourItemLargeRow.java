/*
 * Four-item row identical to FourItemRow in layout and binding; its constructor calls
 * setBodyHeight again with 144 after the parent's 94.
 */
package com.calmebex.market.home.adapter.row.miscellaneous;

import android.content.Context;

import com.calmebex.market.home.adapter.listener.HomeRowListener;
import com.calmebex.market.home.bean.HomeBlock;

public class FourItemLargeRow extends FourItemRow {
    public FourItemLargeRow(Context context, HomeBlock block, HomeRowListener listener) {
        super(context, block, listener);

        setFixedHeight(true);

        setBodyHeight(144F);
    }
}
