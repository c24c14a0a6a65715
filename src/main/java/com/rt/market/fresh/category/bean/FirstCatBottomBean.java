package com.rt.market.fresh.category.bean;

import com.rt.market.fresh.search.bean.Merchandise;

/**
 * One row of the product list of a category page: a title row or a product, with the third-level
 * category it belongs to.
 */
public class FirstCatBottomBean {
    public int type;
    public String title;
    public Merchandise merchandise;
    public String thirdCate;

    public FirstCatBottomBean(int type, String title, Merchandise merchandise, String thirdCate) {
        this.type = type;
        this.title = title;
        this.merchandise = merchandise;
        this.thirdCate = thirdCate;
    }
}
