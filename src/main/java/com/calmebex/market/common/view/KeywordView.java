/*
 * Extends BaseView for KeywordSearchPresenter, which loads items, reads item ids to build
 * requests, and shows keyword and merchandise results.
 */
package com.calmebex.market.common.view;

import java.util.List;

public interface KeywordView extends BaseView {


    public void resetItems();

    public void loadItems();

    public void showMerchandises(List merchandises);

    public void setProgressVisible(boolean enable);

    void bindData(Object data);

    public void showKeyword(String keyword);

    List<String> getItemIds();
}
