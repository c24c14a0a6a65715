/*
 * Model for a header row that pairs the whole Merchandise with one of its MerWrapper entries under
 * Type.HEAD. HeadRow reads item type, current operation, product detail and wrapper count from the
 * Merchandise, and takes the name, picture and price it shows from the MerWrapper.
 */
package com.calmebex.market.detail.adapter.spec.model;

import com.calmebex.market.detail.adapter.spec.row.MerSpecRow;
import com.calmebex.market.detail.bean.detail.Merchandise;
import com.calmebex.market.detail.bean.detail.wrapper.MerWrapper;
import com.calmebex.market.detail.listener.MerWrapperListener;

public class HeadItem extends SpecItem {
    private Merchandise merchandise;
    private MerWrapper merWrapper;

    public HeadItem(
            MerWrapperListener merWrapperListener, Merchandise merchandise, MerWrapper merWrapper) {
        super(MerSpecRow.Type.HEAD, merWrapperListener);
        setMerchandise(merchandise);
        setMerWrapper(merWrapper);
    }

    public Merchandise getMerchandise() {
        return merchandise;
    }

    public void setMerchandise(Merchandise merchandise) {
        this.merchandise = merchandise;
    }

    public MerWrapper getMerWrapper() {
        return merWrapper;
    }

    public void setMerWrapper(MerWrapper merWrapper) {
        this.merWrapper = merWrapper;
    }
}
