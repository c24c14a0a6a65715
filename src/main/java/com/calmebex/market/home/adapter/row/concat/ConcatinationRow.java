/*
 * Abstract base for concatenated home modules such as BannerRow and ItemRow; it adds nothing of
 * its own to HomeBlockRow, and the subclasses shown supply getLayoutId and bindView.
 */
package com.calmebex.market.home.adapter.row.concat;

import android.content.Context;

import com.calmebex.market.home.adapter.listener.HomeRowListener;
import com.calmebex.market.home.adapter.row.HomeBlockRow;
import com.calmebex.market.home.bean.HomeBlock;

/**
 * 拼接型模块
 */

public abstract class ConcatinationRow extends HomeBlockRow {
    /**
     * Passes the context, block and listener straight to HomeBlockRow.
     */
    public ConcatinationRow(Context context, HomeBlock block, HomeRowListener listener) {
        super(context, block, listener);
    }
}
