/*
 * Abstract base for the miscellaneous home modules. It only forwards context, block and listener
 * to FastViewRow, and each subclass supplies its own layout and binding.
 */
package com.calmebex.market.home.adapter.fast.miscellaneous;

import android.content.Context;

import com.calmebex.market.home.adapter.fast.FastViewRow;
import com.calmebex.market.home.adapter.listener.FastMatchListener;
import com.calmebex.market.home.bean.HomeBlock;

/**
 * 首页其他布局
 */
public abstract class MiscellaneousFastRow extends FastViewRow {

    public MiscellaneousFastRow(Context context, HomeBlock block,
                                FastMatchListener listener) {
        super(context, block, listener);
    }


}
