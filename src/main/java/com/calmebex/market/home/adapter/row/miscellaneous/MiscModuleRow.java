package com.calmebex.market.home.adapter.row.miscellaneous;

import android.content.Context;
import android.view.View;

import com.calmebex.market.home.adapter.listener.HomeRowListener;
import com.calmebex.market.home.adapter.row.HomeBlockRow;
import com.calmebex.market.home.bean.HomeBlock;

/**
 * Base for the fixed-layout image modules in this package. A module gives its body layout
 * (getLayoutRes, or getLayoutId directly) and binds it (bindItems or fillView); its height is fixed
 * in dp and its divider lines follow the block's line setting.
 */
public abstract class MiscModuleRow extends HomeBlockRow {

    private boolean dividerEnabled = true;

    public MiscModuleRow(Context context, HomeBlock block, HomeRowListener listener) {
        super(context, block, listener);
    }

    public int getLayoutRes() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return getLayoutRes();
    }

    public void bindItems(View body) {
    }

    public void fillView(View view) {
    }

    @Override
    public void bindView(View view) {
        bindItems(view);
        fillView(view);
    }

    public void setFixedHeight(boolean enabled) {
        setFixedHeightEnabled(enabled);
    }

    /** The body's fixed height in dp. */
    public void setBodyHeight(float height) {
        setFixedHeight(height);
    }

    /** The module's fixed height in dp; it also turns the fixed height on. */
    public void setItemHeight(float height) {
        setFixedHeightEnabled(true);
        setFixedHeight(height);
    }

    public void setDividerEnabled(boolean enabled) {
        dividerEnabled = enabled;
    }

    /**
     * Colors the divider lines (lineColor may be null) and shows them as the block's line setting
     * says.
     */
    protected void setupDividers(String lineColor, View... lines) {
        applyLineStyle(lineColor, lines);
    }

    /**
     * Like setupDividers; with the dividers turned off the lines are hidden.
     */
    protected void setDividers(String lineColor, View... lines) {
        if (dividerEnabled) {
            applyLineStyle(lineColor, lines);
        } else {
            for (View line : lines) {
                if (line != null) {
                    line.setVisibility(View.GONE);
                }
            }
        }
    }
}
