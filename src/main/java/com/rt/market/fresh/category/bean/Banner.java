package com.rt.market.fresh.category.bean;

import java.io.Serializable;

/**
 * A banner of a category page: its picture and the page it opens.
 */
public class Banner implements Serializable {
    public String imgUrl;
    public String linkUrl;
}
