/*
 * View model for commenting on a whole order, bundling a shop score block, a shop header and one
 * goods comment, each created eagerly so none starts null. The goods comment keeps both the chosen
 * impression tags and the full tag list with chosen positions, and both remote image urls and
 * local album paths. The toString methods print only scores, text, tags and local paths.
 */
package com.calmebex.market.account.comment.bean;

import java.util.ArrayList;

public class WholeOrderCommentVO {

    public Shop shop = new Shop();
    public ShopTitle shopTitle = new ShopTitle();
    public GoodsComment goodsComment = new GoodsComment();
    public int type;

    /**
     * These inner classes are not static, so creating one outside this class needs an enclosing
     * instance, as in vo.new Shop().
     */
    public class Shop {
        public String shop_id;
        public String package_id;
        public String name;
        public String img;
        public int shop_service;
        public int shop_speed;
        public int shop_goods;

        @Override
        public String toString() {
            return "Shop{" +
                    "shop_service=" + shop_service +
                    ", shop_speed=" + shop_speed +
                    ", shop_goods=" + shop_goods +
                    '}';
        }
    }

    public class ShopTitle {
        public String shop_name;//店铺名称
        public int shop_type;
        public String shop_def_img;//店铺logo
        public String package_id;
    }

    public class GoodsComment {
        public String order_detail_id;
        public int star;
        public String package_id;
        public String comment;
        public String bad_reason; //差评原因
        public String img_goods;//商品图片的url地址
        /**
         * The lists start empty, and toString calls toString on impression and img_local, so
         * setting either to null makes toString throw.
         */
        public ArrayList<String> impression = new ArrayList<>();//印象标签集合
        public ArrayList<String> img = new ArrayList<>();//图片url集合
        public ArrayList<String> impression_all = new ArrayList<>();//全部标签的列表
        public ArrayList<Integer> impression_position = new ArrayList<>();//选中标签的position
        public ArrayList<String> img_local = new ArrayList<>();//本地调用相册图片的本地地址集合
        public long endTime;
        public int have_content = 1;
        public int have_reason = 0;
        public boolean is_have_reason = false;
        public NegativeReason mReasonBean;

        @Override
        public String toString() {
            return "GoodsComment{" +
                    "star=" + star +
                    ", comment='" + comment + '\'' +
                    ", bad_reason='" + bad_reason + '\'' +
                    ", impression=" + impression.toString() +
                    ", img_local=" + img_local.toString() +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Calls toString on goodsComment and shop directly, so both fields must stay non-null;
        // shopTitle and type are left out.
        return "WholeOrderCommentVO{" +
                "goodsComment=" + goodsComment.toString() +
                ", shop=" + shop.toString() +
                '}';
    }
}
