/*
 * Describes one coupon entry as a flat set of private fields with paired accessors, plus two
 * public fields declared at the end without accessors. No accessor checks or converts anything,
 * and nothing keeps related fields consistent. For example, vcsStatus and vcsStatusNo,
 * suitableRange and suitableRangeName, and vaPostalType and vaPostalTypeName are each stored
 * separately and must each be set. Most fields start null.
 */
package com.calmebex.market.account.bean;

import java.util.ArrayList;

public class CouponListBean {

    private String expires;
    /**
     * Typed as a list of Object, so this class does not fix the element type and readers must
     * check or cast each entry. It starts null, so getBrandIds returns null until a list is set.
     */
    private ArrayList<Object> brandIds;
    private int vtypeId;
    private String vaName;
    private String condition;
    /**
     * threshold, value and discount are strings, not numbers, so any comparison or sum needs
     * parsing first, and the caller must handle a null or non-numeric value. price, by contrast,
     * is an int.
     */
    private String threshold;
    private String value;
    private String cates;
    private String vcsStatus;
    private String limit_user;
    private int price;
    private String discount;
    private String coupon_id;
    /**
     * limit_user and limit_platform are free-form strings, and the class applies no check to their
     * contents.
     */
    private String limit_platform;
    private String vcsStatusNo;
    /**
     * vaSeq, vcsSeq and vcsSn are separate strings, and no link between them is enforced.
     */
    private String vaSeq;
    private String vcsSeq;
    private String merchant_id;
    private String vaPhotoUrl;
    private String vaRestric;
    private String vaExclude;
    private String vaPostalType;
    private String vcsSn;
    private String slogan;
    private String voucherColor;
    private int suitableRange;
    private String merchat_h5url;
    /**
     * smSeq, smName and smPic are stored independently, so setting one does not fill the others.
     */
    private String smSeq;
    private String smName;
    private String smPic;
    private String vaPostalTypeName;
    private String suitableRangeName;
    private String scope_description;
    private String discount_desc;
    private String giftCouponDesc;
    /**
     * As a primitive boolean it starts false. Its getter takes the is-prefix form isDisplay_status
     * rather than getDisplay_status.
     */
    private boolean display_status;
    /**
     * This is an int flag, while the matching text sits in soonExpiredDesc below. The class does
     * not derive one from the other.
     */
    private int isSoonExpired;
    private String suitUrl;
    /**
     * This is the only private field with an explicit initialiser, and that value equals the int
     * default of 0 anyway.
     */
    private int isNewCoupon=0;
    private String soonExpiredDesc;//即将过期文案
    private String seckillUrl;
    private String pointId;

    public String getSoonExpiredDesc() {
        return soonExpiredDesc;
    }

    public void setSoonExpiredDesc(String soonExpiredDesc) {
        this.soonExpiredDesc = soonExpiredDesc;
    }

    public int getIsNewCoupon() {
        return isNewCoupon;
    }

    public void setIsNewCoupon(int isNewCoupon) {
        this.isNewCoupon = isNewCoupon;
    }

    public String getSuitUrl() {
        return suitUrl;
    }

    public void setSuitUrl(String suitUrl) {
        this.suitUrl = suitUrl;
    }

    public String getGiftCouponDesc() {
        return giftCouponDesc;
    }

    public void setGiftCouponDesc(String giftCouponDesc) {
        this.giftCouponDesc = giftCouponDesc;
    }

    public String getDiscount_desc() {
        return discount_desc;
    }

    public void setDiscount_desc(String discount_desc) {
        this.discount_desc = discount_desc;
    }

    public String getSuitableRangeName() {
        return suitableRangeName;
    }

    public void setSuitableRangeName(String suitableRangeName) {
        this.suitableRangeName = suitableRangeName;
    }

    public String getScope_description() {
        return scope_description;
    }

    public void setScope_description(String scope_description) {
        this.scope_description = scope_description;
    }

    public boolean isDisplay_status() {
        return display_status;
    }

    public void setDisplay_status(boolean display_status) {
        this.display_status = display_status;
    }

    public int getIsSoonExpired() {
        return isSoonExpired;
    }

    public void setIsSoonExpired(int isSoonExpired) {
        this.isSoonExpired = isSoonExpired;
    }

    public String getSmSeq() {
        return smSeq;
    }

    public void setSmSeq(String smSeq) {
        this.smSeq = smSeq;
    }

    public String getSmName() {
        return smName;
    }

    public void setSmName(String smName) {
        this.smName = smName;
    }

    public String getSmPic() {
        return smPic;
    }

    public void setSmPic(String smPic) {
        this.smPic = smPic;
    }

    public String getVaPostalTypeName() {
        return vaPostalTypeName;
    }

    public void setVaPostalTypeName(String vaPostalTypeName) {
        this.vaPostalTypeName = vaPostalTypeName;
    }

    public String getVcsStatusNo() {
        return vcsStatusNo;
    }

    public void setVcsStatusNo(String vcsStatusNo) {
        this.vcsStatusNo = vcsStatusNo;
    }

    public String getVaExclude() {
        return vaExclude;
    }

    public void setVaExclude(String vaExclude) {
        this.vaExclude = vaExclude;
    }

    public String getVaRestric() {
        return vaRestric;
    }

    public void setVaRestric(String vaRestric) {
        this.vaRestric = vaRestric;
    }

    public String getVcsSn() {
        return vcsSn;
    }

    public void setVcsSn(String vcsSn) {
        this.vcsSn = vcsSn;
    }

    public String getVaPhotoUrl() {
        return vaPhotoUrl;
    }

    public void setVaPhotoUrl(String vaPhotoUrl) {
        this.vaPhotoUrl = vaPhotoUrl;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public String getExpires() {
        return expires;
    }
    public void setExpires(String expires) {
        this.expires = expires;
    }

    /**
     * The parameter is named value, but the method writes voucherColor. The field called value
     * stays untouched, which matters because this class also has a field with that name.
     */
    public void setVoucherColor(String value) {
        this.voucherColor = value;
    }
    public String getVoucherColor() {
        return voucherColor;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getSuitableRange() {
        return suitableRange;
    }

    public void setSuitableRange(int suitableRange) {
        this.suitableRange = suitableRange;
    }

    public String getVaSeq() {
        return vaSeq;
    }

    public void setVaSeq(String vaSeq) {
        this.vaSeq = vaSeq;
    }

    public String getVcsSeq() {
        return vcsSeq;
    }

    public void setVcsSeq(String vcsSeq) {
        this.vcsSeq = vcsSeq;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public String getVaPostalType() {
        return vaPostalType;
    }

    public void setVaPostalType(String vaPostalType) {
        this.vaPostalType = vaPostalType;
    }

    public String getMerchat_h5url() {
        return merchat_h5url;
    }

    public void setMerchat_h5url(String merchat_h5url) {
        this.merchat_h5url = merchat_h5url;
    }

    public String getLimit_platform() {
        return limit_platform;
    }

    public void setLimit_platform(String limit_platform) {
        this.limit_platform = limit_platform;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getVcsStatus() {
        return vcsStatus;
    }

    public void setVcsStatus(String vcsStatus) {
        this.vcsStatus = vcsStatus;
    }

    public String getThreshold() {
        return threshold;
    }

    public void setThreshold(String threshold) {
        this.threshold = threshold;
    }

    public String getCates() {
        return cates;
    }

    public void setCates(String cates) {
        this.cates = cates;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public int getVtypeId() {
        return vtypeId;
    }

    public void setVtypeId(int vtypeId) {
        this.vtypeId = vtypeId;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getVaName() {
        return vaName;
    }

    public void setVaName(String vaName) {
        this.vaName = vaName;
    }

    /**
     * Returns the live list, not a copy, so changes made through it alter this bean.
     */
    public ArrayList<Object> getBrandIds() {
        return brandIds;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to that list show up here.
     */
    public void setBrandIds(ArrayList<Object> brandIds) {
        this.brandIds = brandIds;
    }

    public String getLimit_user() {
        return limit_user;
    }

    public void setLimit_user(String limit_user) {
        this.limit_user = limit_user;
    }

    public String getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }


    public String getPointId() {
        return pointId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public String getSeckillUrl() {
        return seckillUrl;
    }

    public void setSeckillUrl(String seckillUrl) {
        this.seckillUrl = seckillUrl;
    }

    /**
     * Declared as a boxed Boolean, so it can be set to null. Code that tests it in a plain if
     * unboxes it and would throw NullPointerException on null.
     */
    public Boolean isShowMsg=false;  //默认不显示
    /**
     * A public int that starts at 0 and has no accessor. This class never reads or updates it, so
     * any value comes from outside code.
     */
    public int msgHight = 0;


}
