/*
 * Holds one picture item, used in a module's picList and in the page's bottom banners, together
 * with its link and title text.
 */
package com.rt.market.fresh.home.bean;

public class HomePic {
    /** 图片地址 */
    public String imgUrl = "";
    /** 按压效果图片地址 */
    public String pressedImgUrl = "";
    /** 图片高度 */
    public String picHeight = "";
    /** 图片链接地址 */
    public String linkUrl = "";
    /** 图片标题 */
    public String title = "";
    /** 图片副标题 */
    public String subTitle = "";
    /** 链接类型 */
    public int linkType;
}
