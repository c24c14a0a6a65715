/*
 * Extends BaseView with progress display and a single item id.
 */
package com.calmebex.market.common.view;

public interface ItemIdView extends BaseView {

    void showProgress();

    void hideProgress();

    String getItemId();
}
