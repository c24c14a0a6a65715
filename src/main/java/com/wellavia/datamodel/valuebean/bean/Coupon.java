/*
 * Represents one coupon as a Serializable bean with display fields plus identity and ordering
 * rules. equals and hashCode both use only type and pointId, and compareTo orders by type then
 * pointId, so a sorted set or hash set keeps one entry per type and pointId pair even when names
 * or values differ.
 */
package com.wellavia.datamodel.valuebean.bean;

import java.io.Serializable;

/**
 * @Title Coupon
 * @Description(Java Bean For Json Parse)
 */
public class Coupon implements Serializable, Comparable<Coupon> {

    private static final long serialVersionUID = 1L;
    /**
     * 优惠券id
     */
    private String pointId;
    /**
     * 优惠券名称
     */
    private String pointName;
    /**
     * 优惠券面值
     */
    private String value;
    /**
     * 适用商品
     */
    private String canUse;
    /**
     * 生效日期
     */
    private String effectdt;
    /**
     * 失效日期
     */
    private String deadline;
    /**
     * 是否即将过期
     */
    private int will_expire;
    /**
     * 商家名称
     */
    private String merchantName;

    /**
     * Compared numerically in compareTo, so lower type values sort first; an unset type is 0.
     */
    private int type;

    private int multi_select;

    String discount;
    String discount_name;


    /**
     * Prints six fields only; type, multi_select, will_expire, merchantName and the discount
     * fields do not appear.
     */
    @Override
    public String toString() {

        return String.format("pointId = %s , pointName = %s , value = %s , canUse = %s , effectdt = %s , deadline = %s",
                pointId, pointName, value, canUse, effectdt, deadline);
    }

    public String getPointId() {
        return pointId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public String getPointName() {
        return pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCanUse() {
        return canUse;
    }

    public void setCanUse(String canUse) {
        this.canUse = canUse;
    }

    public String getEffectdt() {
        return effectdt;
    }

    public void setEffectdt(String effectdt) {
        this.effectdt = effectdt;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public int getWill_expire() {
        return will_expire;
    }

    public void setWill_expire(int will_expire) {
        this.will_expire = will_expire;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMulti_select() {
        return multi_select;
    }

    public void setMulti_select(int multi_select) {
        this.multi_select = multi_select;
    }


    /**
     * Starts at 17 and folds in type and then pointId's hash with factor 31, matching equals.
     * Example: type 1 with a null pointId gives (17*31+1)*31 = 16368.
     */
    @Override
    public int hashCode() {
        int hash = 17;
        hash = hash * 31 + type;
        hash = hash * 31 + (pointId == null ? 0 : pointId.hashCode());
        return hash;
    }

    /**
     * 按照类型升序排序 再按照Id排序
     */
    @Override
    public int compareTo(Coupon coupon) {
        // The identity check comes first, so comparing a coupon with itself never reaches the
        // pointId comparison.
        if (coupon == this) {
            return 0;
        }

        // A null or differently classed argument returns -1, placing this coupon before it.
        if (coupon == null || coupon.getClass() != this.getClass()) {
            return -1;
        }

        // Example: type 0 against type 1 returns -1 here before pointId is consulted.
        if (this.type < coupon.type) {
            return -1;
        } else if (this.type > coupon.type) {
            return 1;
        }

        // Reached only when types are equal. Uses String.compareTo, so pointIds "a" and "b" give a
        // negative result; this.pointId must be non-null, and a null argument pointId makes
        // String.compareTo throw NullPointerException.
        return this.pointId.compareTo(coupon.getPointId());
    }

    @Override
    public boolean equals(Object otherCoupon) {
        if (otherCoupon == this) {
            return true;
        }
        if (otherCoupon == null || otherCoupon.getClass() != this.getClass()) {
            return false;
        }
        Coupon coupon = (Coupon) otherCoupon;
        // Only type and pointId decide equality, so coupons that differ only in name or value are
        // equal, and two null pointIds count as equal.
        return (this.type == coupon.type && (this.pointId == null
                ? coupon.getPointId() == null : this.pointId.equals(coupon.getPointId())));
    }

    

    public String getDiscount_name() {
		return discount_name;
	}

	public void setDiscount_name(String discount_name) {
		this.discount_name = discount_name;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}
}
