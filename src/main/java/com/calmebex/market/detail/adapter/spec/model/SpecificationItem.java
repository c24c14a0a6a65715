/*
 * Model for one specification group row, holding the owning MerWrapper and one of its color/size
 * MerSpecWrapper groups under Type.SPECFICAT. SpecificationRow draws the choices from the group
 * and uses the wrapper to find the matching group by name when a choice is clicked.
 */
package com.calmebex.market.detail.adapter.spec.model;

import com.calmebex.market.detail.adapter.spec.row.MerSpecRow;
import com.calmebex.market.detail.bean.detail.wrapper.MerSpecWrapper;
import com.calmebex.market.detail.bean.detail.wrapper.MerWrapper;
import com.calmebex.market.detail.listener.MerWrapperListener;

public class SpecificationItem extends SpecItem {
    private MerWrapper merWrapper;
    private MerSpecWrapper merSpecWrapper;

    public SpecificationItem(
            MerWrapperListener merWrapperListener, MerWrapper merWrapper, MerSpecWrapper merSpecWrapper) {
        super(MerSpecRow.Type.SPECFICAT, merWrapperListener);
        this.merWrapper = merWrapper;
        this.merSpecWrapper = merSpecWrapper;
    }

    public MerSpecWrapper getMerSpecWrapper() {
        return merSpecWrapper;
    }

    public void setMerSpecWrapper(MerSpecWrapper merSpecWrapper) {
        this.merSpecWrapper = merSpecWrapper;
    }

    public MerWrapper getMerWrapper() {
        return merWrapper;
    }

    public void setMerWrapper(MerWrapper merWrapper) {
        this.merWrapper = merWrapper;
    }
}
