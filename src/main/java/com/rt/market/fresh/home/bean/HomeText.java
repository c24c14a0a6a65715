/*
 * Holds one text item of a module: two titles with their colors and a background color, all
 * strings.
 */
package com.rt.market.fresh.home.bean;

public class HomeText {
    /** 图片文字主标题 */
    public String title = "";
    /** 图片文字副标题 */
    public String subTitle = "";
    /** 图片文字背景色 */
    public String bgColor = "";
    /** 主标题颜色 */
    public String titleColor = "";
    /** 副标题颜色 */
    public String subTitleColor = "";
}
