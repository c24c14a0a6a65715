/*
 * Title item retagged as type 7, adding icon, time and its own title field.
 */
package com.calmebex.market.common.marketing.bean;

/**
 * 标题栏实体bean
 */
public class FastTitleItemBean extends TitleItemBean {

    public String icon;

    public String time;

    public String title;

    public FastTitleItemBean() {
        type = 7;
    }
}
