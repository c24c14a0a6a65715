/*
 * Carries a search keyword and placeholder text for a search bar as public fields.
 */
package com.calmebex.market.common.bean.newbean;

public class SearchBarH5 {

    public String keyword; // 搜索关键字
    public String placeholder; // 占位符 为空就显示为”商品，品牌，活动“

}
