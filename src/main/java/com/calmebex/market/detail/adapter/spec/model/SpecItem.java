/*
 * Base for the row models: it holds the row Type and the listener that rows call when a selection
 * changes. getType returns the enum's int value, which MerSpecRow reports as the adapter view
 * type.
 */
package com.calmebex.market.detail.adapter.spec.model;

import com.calmebex.market.detail.adapter.spec.row.MerSpecRow;
import com.calmebex.market.detail.listener.MerWrapperListener;

public abstract class SpecItem {
    protected MerSpecRow.Type type;
    protected MerWrapperListener listener;

    public SpecItem(MerSpecRow.Type type, MerWrapperListener listener) {
        setType(type);
        setListener(listener);
    }

    public int getType() {
        return type.getValue();
    }

    public void setType(MerSpecRow.Type type) {
        this.type = type;
    }

    public MerWrapperListener getListener() {
        return listener;
    }

    public void setListener(MerWrapperListener listener) {
        this.listener = listener;
    }
}
