/*
 * BaseView plus a refreshItems call; TextSearchPresenter drives it.
 */
package com.calmebex.market.common.view;

public interface SearchView extends BaseView{

    void refreshItems();

}
