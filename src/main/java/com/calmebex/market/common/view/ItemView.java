/*
 * Standalone item contract for name, prices, image and an item object.
 */
package com.calmebex.market.common.view;

public interface ItemView{

    void setName(String name);
    void setSalePrice(String price);
   void setItem(Object object);

    void setImg(String img);

    void setPrice(String price);
}
