/*
 * Per-item contract that MerchandiseListPresenter and its subclass call to set text, prices and
 * image and to bind promotion, badge and tag by position.
 */
package com.calmebex.market.common.view;

public interface MerchandiseItemView {

    void setSalePrice(String price);
    void setMarketPrice(String price);

     void bindPromotion(Object merchandise, int pos);

     void bindBadge(Object merchandise, int pos);

     void bindTag(Object merchandise, int pos);

     void setBadgeVisible(boolean visible);

    void setName(String text);

    void setImg(String img);
}
