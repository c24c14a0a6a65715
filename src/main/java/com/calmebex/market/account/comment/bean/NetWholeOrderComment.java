/*
 * Holds the data for the whole-order comment page as nested types. The page holds a list of
 * packages, each package holds one ShopBean and a list of GoodsBean, and alongside them is the
 * list of bad-rating reasons. ApiResponse is typed with this class itself. The reasons are
 * NegativeReason objects, which are Parcelable, so they can go into an intent as they are.
 * GoodsBean shares order_detail_id with CommentsBean, which lets each goods row be tied to the
 * comment written for it.
 */
package com.calmebex.market.account.comment.bean;

import com.calmebex.market.base.ApiResponse;

import java.util.List;

/**
 * The whole-order comment page (commentOrderPage): the order's packages with their goods and shop,
 * and the reasons offered for a bad rating.
 */
public class NetWholeOrderComment extends ApiResponse<NetWholeOrderComment> {

    /**
     * Null until set; the getter hands back the same list, not a copy.
     */
    private List<PackagesBean> packages;
    /**
     * Element type is NegativeReason rather than a nested bean, so these objects need no
     * conversion before they are parcelled.
     */
    private List<NegativeReason> bad_reasons;

    public List<PackagesBean> getPackages() {
        return packages;
    }

    public void setPackages(List<PackagesBean> packages) {
        this.packages = packages;
    }

    public List<NegativeReason> getBad_reasons() {
        return bad_reasons;
    }

    public void setBad_reasons(List<NegativeReason> bad_reasons) {
        this.bad_reasons = bad_reasons;
    }

    /**
     * One package of the order. shop_name and shop_def_img sit at this level, and the nested shop
     * carries its own name and img. These are separate fields, and nothing here keeps them in
     * step.
     */
    public static class PackagesBean {
        private String package_id;
        private String shop_name;
        private String shop_def_img;
        private int shop_type;
        /**
         * Held as a long, unlike the int fields beside it; no unit is fixed by this class.
         */
        private long endTime;
        private ShopBean shop;
        private List<GoodsBean> goods;

        public String getPackage_id() {
            return package_id;
        }

        public void setPackage_id(String package_id) {
            this.package_id = package_id;
        }

        public String getShop_name() {
            return shop_name;
        }

        public void setShop_name(String shop_name) {
            this.shop_name = shop_name;
        }

        public String getShop_def_img() {
            return shop_def_img;
        }

        public void setShop_def_img(String shop_def_img) {
            this.shop_def_img = shop_def_img;
        }

        public int getShop_type() {
            return shop_type;
        }

        public void setShop_type(int shop_type) {
            this.shop_type = shop_type;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public ShopBean getShop() {
            return shop;
        }

        public void setShop(ShopBean shop) {
            this.shop = shop;
        }

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public void setGoods(List<GoodsBean> goods) {
            this.goods = goods;
        }

        /**
         * The shop of one package, with three separate star scores that are stored as ints with no
         * range check.
         */
        public static class ShopBean {
            private String id;
            private String name;
            private String img;
            /**
             * Each star score is 0 when it is never set, the same as an explicit 0.
             */
            private int service_star;
            private int speed_star;
            private int goods_star;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public int getService_star() {
                return service_star;
            }

            public void setService_star(int service_star) {
                this.service_star = service_star;
            }

            public int getSpeed_star() {
                return speed_star;
            }

            public void setSpeed_star(int speed_star) {
                this.speed_star = speed_star;
            }

            public int getGoods_star() {
                return goods_star;
            }

            public void setGoods_star(int goods_star) {
                this.goods_star = goods_star;
            }
        }

        /**
         * One goods row of a package. Its img is a single String, while CommentsBean.img is a
         * List<String>, so the two cannot be copied field for field. It has no bad_reason.
         */
        public static class GoodsBean {
            /**
             * The key shared with CommentsBean.order_detail_id.
             */
            private String order_detail_id;
            private String img;
            private int star;
            private String comment;
            private List<String> impression;

            public String getOrder_detail_id() {
                return order_detail_id;
            }

            public void setOrder_detail_id(String order_detail_id) {
                this.order_detail_id = order_detail_id;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public int getStar() {
                return star;
            }

            public void setStar(int star) {
                this.star = star;
            }

            public String getComment() {
                return comment;
            }

            public void setComment(String comment) {
                this.comment = comment;
            }

            public List<String> getImpression() {
                return impression;
            }

            public void setImpression(List<String> impression) {
                this.impression = impression;
            }
        }
    }
}
