/*
 * Holds the result of one shake. type decides which detail field is meaningful, so a reader should
 * branch on type before reading goods_detail or coupon_detail, and the other field may be null.
 * Because the class implements Serializable, both detail objects must be serializable as well, and
 * ShakeCoupon is.
 */
package com.calmebex.market.common.shake.bean;

import com.calmebex.market.common.bean.newbean.MerchandiseMain;

import java.io.Serializable;

/**
 * What a shake won: type 1 an item (goods_detail), 2 to 4 a coupon (coupon_detail); num is how
 * many shakes are left.
 */
public class ShakeEntity implements Serializable {
    private int type;
    private int num;
    private MerchandiseMain goods_detail;
    private ShakeCoupon coupon_detail;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public MerchandiseMain getGoods_detail() {
        return goods_detail;
    }

    public void setGoods_detail(MerchandiseMain goods_detail) {
        this.goods_detail = goods_detail;
    }

    public ShakeCoupon getCoupon_detail() {
        return coupon_detail;
    }

    public void setCoupon_detail(ShakeCoupon coupon_detail) {
        this.coupon_detail = coupon_detail;
    }
}
