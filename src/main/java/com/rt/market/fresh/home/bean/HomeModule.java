/*
 * Holds one home page floor. type picks its layout from the HOME_TYPE constants, and the
 * moduleName, moduleSubTitle and moreTitle fields set its header and its "see more" link. Four
 * lists hold its items: pictures, texts, goods and notices. The default type 0 matches no
 * constant.
 */
package com.rt.market.fresh.home.bean;

import java.util.ArrayList;

public class HomeModule {

    /** 楼层模板类型 */
    public static final int HOME_TYPE_TOP_BANNER = 1; //顶部banner
    public static final int HOME_TYPE_ICON_PAGE = 2; //顶部icon
    public static final int HOME_TYPE_HOT_RECOMMEND = 3; //火爆推荐
    public static final int HOME_TYPE_2_BIG_PIC = 4; // 2个大图banner
    public static final int HOME_TYPE_PIC_TEXT_LIST = 5; // 带图文列表
    public static final int HOME_TYPE_PIC_GOODS_LIST = 6; // 带图商品列表
    public static final int HOME_TYPE_CATEGORY_FLOOR = 7; //分类楼层
    public static final int HOME_TYPE_SELECTIVE = 8; // 精品推荐
    public static final int HOME_TYPE_DAY_PARTING = 9; // 时段推荐
    public static final int HOME_TYPE_RESIZABLE_BANNER = 10; //可调尺寸banner
    public static final int HOME_TYPE_BROADCAST_NEWS = 11; //公告模块
    public static final int HOME_TYPE_STAMP_EXPLOSION = 12; //印章爆炸
    public static final int HOME_TYPE_MANAGER_RECOMMEND = 13; //店长推荐
    public static final int HOME_TYPE_NEW_RECOMMEND  = 14; //新品推荐
    /**
     * The codes are not contiguous: 15 to 19 are not defined here, so this type jumps to 20.
     */
    public static final int HOME_TYPE_PIC_GOODS_COLUMNS = 20; // 带图商品列表-带滚动条

    /** 楼层样式、模块类型 */
    public int type = 0;
    /** 相同模块出现在首页的索引 */
    public int sameTypeIndex = 1;
    /** 是否有顶部分割线 */
    public int isHasTopLine = 0;
    /** 模块名称 */
    public String moduleName = "";
    /** 模块名称显示颜色 */
    public String moduleNameColor = "";
    /** 模块id */
    public String moduleId = "";
    /** 模块名称是否使用 */
    public int moduleNameIsUse = 0;
    /** 模块副标题 */
    public String moduleSubTitle = "";
    /** 查看更多链接文字 */
    public String moreTitle = "";
    /** 查看更多是否显示 */
    public int moreTitleIsUse = 0;
    /** 查看更多链接类型 */
    public int moreTitleLinkType = 0;
    /** 查看更多链接地址 */
    public String moreTitleLinkUrl = "";
    
    /**
     * The item lists default to null, not to empty lists, so check them for null before iterating.
     * Nothing in this class ties a list to a type.
     */
    public ArrayList<HomePic> picList = null;
    public ArrayList<HomeText> textList = null;
    public ArrayList<HomeGoods> goodsList = null;
    public ArrayList<HomeNotice> noticeList = null;
}
