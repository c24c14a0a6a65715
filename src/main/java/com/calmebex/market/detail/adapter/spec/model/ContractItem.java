/*
 * Carries what a ContractRow needs: the owning MerWrapper and the contract's MerSpecWrapper,
 * tagged with Type.CONTRACT so the adapter gives it the contract view type. The setters let either
 * reference be replaced after construction; the row reads both again on each getView.
 */
package com.calmebex.market.detail.adapter.spec.model;

import com.calmebex.market.detail.adapter.spec.row.MerSpecRow;
import com.calmebex.market.detail.bean.detail.wrapper.MerSpecWrapper;
import com.calmebex.market.detail.bean.detail.wrapper.MerWrapper;
import com.calmebex.market.detail.listener.MerWrapperListener;

public class ContractItem extends SpecItem {
    private MerWrapper merWrapper;
    private MerSpecWrapper merSpecWrapper;

    public ContractItem(
            MerWrapperListener merWrapperListener, MerWrapper merWrapper, MerSpecWrapper merSpecWrapper) {
        super(MerSpecRow.Type.CONTRACT, merWrapperListener);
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
