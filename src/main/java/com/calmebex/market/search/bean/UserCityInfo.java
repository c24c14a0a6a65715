package com.calmebex.market.search.bean;

/**
 * The state of a city in the delivery-area filter list: whether it is chosen and whether it has sub-areas.
 */
public class UserCityInfo {
    private boolean select;
    private boolean hasNext;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }
}
