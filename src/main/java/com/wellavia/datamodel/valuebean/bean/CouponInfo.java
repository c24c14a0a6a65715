/*
 * Summarizes one user's coupon account: name and type, several point and count totals, a
 * new-voucher flag, a red envelope count and a nested CouponAvailable. equals and hashCode cover
 * the name, type, cardPoint and int totals but leave out canReceive, so two instances differing
 * only there are equal and hash alike.
 */
package com.wellavia.datamodel.valuebean.bean;

/**
 * @Title CouponInfo
 * @Description(Java Bean For Json Parse)
 */
public class CouponInfo {

    private String username;
    private int userType;
    private int voucherPoint;
    private int couponPoint;
    private int cashPoint;
    /**
     * cardPoint is the only total kept as a String; equals and hashCode treat it like username, by
     * string content.
     */
    private String cardPoint;
    private int pointCount;
    private int isNewVoucher;

    private CouponAvailable canReceive;

    private int redEnvelopeCount;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getCouponPoint() {
        return couponPoint;
    }

    public void setCouponPoint(int couponPoint) {
        this.couponPoint = couponPoint;
    }

    public String getCardPoint() {
        return cardPoint;
    }

    public void setCardPoint(String cardPoint) {
        this.cardPoint = cardPoint;
    }

    public int getCashPoint() {
        return cashPoint;
    }

    public void setCashPoint(int cashPoint) {
        this.cashPoint = cashPoint;
    }

    public int getVoucherPoint() {
        return voucherPoint;
    }

    public void setVoucherPoint(int voucherPoint) {
        this.voucherPoint = voucherPoint;
    }

    public int getPointCount() {
        return pointCount;
    }

    public void setPointCount(int pointCount) {
        this.pointCount = pointCount;
    }

    public int getIsNewVoucher() {
        return isNewVoucher;
    }

    /**
     * Creates and stores an empty CouponAvailable on first read when none was set, so it never
     * returns null; the read therefore changes state, and later reads return that same object.
     */
    public CouponAvailable getCanReceive() {
        if (canReceive == null) {
            canReceive = new CouponAvailable();
        }
        return canReceive;
    }

    public void setCanReceive(CouponAvailable canReceive) {
        this.canReceive = canReceive;
    }

    public void setIsNewVoucher(int isNewVoucher) {
        this.isNewVoucher = isNewVoucher;
    }

    public int getRedEnvelopeCount() {
        return redEnvelopeCount;
    }

    public void setRedEnvelopeCount(int redEnvelopeCount) {
        this.redEnvelopeCount = redEnvelopeCount;
    }

    /**
     * hashCode is overridden alongside this over the same fields, so equal instances hash alike in
     * hash-based collections.
     */
    @Override
    public boolean equals(Object otherCouponInfo) {
        // Starts false, so a null argument or one of another class falls through to a false
        // result.
        boolean isSame = false;
        if (otherCouponInfo == this) {
            return true;
        }
        if (otherCouponInfo != null && this.getClass() == otherCouponInfo.getClass()) {
            CouponInfo couponInfo = (CouponInfo) otherCouponInfo;
            // A null username makes two distinct instances unequal even when every field matches,
            // though the identity check above still makes an instance equal to itself; cardPoint
            // follows the same rule below.
            isSame = this.username != null && this.username.equals(couponInfo.getUsername());
            isSame = isSame && this.userType == couponInfo.getUserType();
            isSame = isSame && this.couponPoint == couponInfo.getCouponPoint();
            isSame = isSame && this.cardPoint != null && this.cardPoint.equals(couponInfo.getCardPoint());
            isSame = isSame && this.cashPoint == couponInfo.getCashPoint();
            isSame = isSame && this.voucherPoint == couponInfo.getVoucherPoint();
            isSame = isSame && this.pointCount == couponInfo.getPointCount();
            isSame = isSame && this.isNewVoucher == couponInfo.getIsNewVoucher();
            isSame = isSame && this.redEnvelopeCount == couponInfo.getRedEnvelopeCount();
        }
        return isSame;
    }

    @Override
    public int hashCode() {
        // Null strings contribute 0 and each later field is added after multiplying by 31, with
        // int overflow wrapping silently. Example: isNewVoucher 1, redEnvelopeCount 0 and
        // everything else null or 0 give 31.
        int result = username != null ? username.hashCode() : 0;
        result = 31 * result + userType;
        result = 31 * result + couponPoint;
        result = 31 * result + (cardPoint != null ? cardPoint.hashCode() : 0);
        result = 31 * result + cashPoint;
        result = 31 * result + voucherPoint;
        result = 31 * result + pointCount;
        result = 31 * result + isNewVoucher;
        result = 31 * result + redEnvelopeCount;
        return result;
    }
}
