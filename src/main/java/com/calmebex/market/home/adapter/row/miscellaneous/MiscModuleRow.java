package com.calmebex.market.home.adapter.row.miscellaneous;

import android.content.Context;

import com.calmebex.market.home.adapter.listener.HomeRowListener;
import com.calmebex.market.home.adapter.row.HomeBlockRow;
import com.calmebex.market.home.bean.HomeBlock;

/**
 * Base for the fixed-layout image modules in this package; adds nothing to HomeBlockRow beyond
 * passing the constructor arguments through.
 */
public abstract class MiscModuleRow extends HomeBlockRow {
    public MiscModuleRow(Context context, HomeBlock block, HomeRowListener listener) {
        super(context, block, listener);
    }
}
