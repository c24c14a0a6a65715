/*
 * Carries an array of item ids plus two flags, isFromCache and mUseHighPriority, both false until
 * set.
 */
package com.calmebex.market.detail.bean.similarity;

/**
 * 用于相似商品的参数传输
 */
public class MerSimilarityRequestData {

    /**
     * Package-private and stored by reference in the constructor and setter, so later changes to
     * the caller's array show here.
     */
    String[] itemsIdList;
    private boolean isFromCache;
    private boolean mUseHighPriority;

    public MerSimilarityRequestData(String[] itemsIdList) {
        this.itemsIdList = itemsIdList;
    }

    public boolean isFromCache() {
        return isFromCache;
    }

    public void setFromCache(boolean isFromCache) {
        this.isFromCache = isFromCache;
    }

    public boolean isUseHighPriority() {
        return mUseHighPriority;
    }

    public void setUseHighPriority(boolean useHighPriority) {
        this.mUseHighPriority = useHighPriority;
    }

    public String[] getItemsIdList() {
        return itemsIdList;
    }

    public void setItemsIdList(String[] itemsIdList) {
        this.itemsIdList = itemsIdList;
    }
}
