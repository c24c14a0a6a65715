package com.calmebex.market.account.model;

import com.calmebex.market.common.bean.newbean.Merchandise;

import java.util.ArrayList;
import java.util.List;

/**
 * Removes the favourites at the checked positions of a list; clearAll marks a removal of the
 * whole list, for the screen to leave its edit mode afterwards.
 */
public class RemoveFavorite extends CancelFavoriteMerchandise {

    private List<Integer> checkedPositionList = new ArrayList<>();
    private boolean clearAll;

    public void setCheckedPositionList(List<Integer> checkedPositionList) {
        this.checkedPositionList = checkedPositionList;
    }

    public boolean getClearAll() {
        return clearAll;
    }

    public void setClearAll(boolean clearAll) {
        this.clearAll = clearAll;
    }

    /**
     * Sends the favourite ids of the goods at the checked positions, comma separated.
     */
    public boolean asyncRemove(List<Merchandise> goodsList) {
        StringBuilder ids = new StringBuilder();
        for (Integer position : checkedPositionList) {
            if (position < goodsList.size()) {
                if (ids.length() > 0) {
                    ids.append(",");
                }
                ids.append(goodsList.get(position).getFavorite_id());
            }
        }
        return asyncCancelByIds(REFRESH_LIST, ids.toString());
    }
}
