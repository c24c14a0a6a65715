/*
 * Holds the VVIP row: shop-point and VVIP-card state, the overseas flag, the group ids and a
 * nested card-status object. setResponseInfo copies fields from the order response into this row.
 * The card-number, card-phone and masked-phone setters also copy their values into shopCardStatus,
 * so the two copies agree only while values are changed through those setters. The status object
 * is final and is created with the row, so a reference to it stays valid across response updates.
 */
package com.calmebex.market.order.adapter.submitorder.data;

import com.torsano.lib.core.app.JsonConverter;
import com.calmebex.market.order.adapter.submitorder.SubmitOrderAdapter;
import com.calmebex.market.order.bean.Amount;
import com.calmebex.market.order.bean.Consignee;
import com.calmebex.market.order.bean.SubmitOrderResponseInfo;

import java.io.Serializable;

public class SubmitOrderVVIPData extends SubmitOrderData {

    private boolean shopPointOpen;

    private boolean vvipCardOpen;

	private String vvipCardNum;

	private String vvipCardPhone;

	private String vvipNote;

	private int vvipLevel;

	private String vvipTitle;

    private String zip;

    /**
     * Not touched by setResponseInfo; only setVvipEnabled changes it.
     */
    private boolean vvipEnabled;
    /**
     * 是否拆单
     */
    private int seperate;
    private String ogno;

    private String ogseq;

    private String shopPoint;

    private String shopPointDesc;

    private String shopPointDiscount;

	private String shopPointExtra;

    private String maskTelephone;

    /**
     * Never replaced; getShopCardStatus hands out this same instance, and the three mirroring
     * setters write into it.
     */
    private final VVIPShopCardStatus shopCardStatus = new VVIPShopCardStatus();

    /**
     * 是否海淘
     */
    private int overseas;

    private String groupId;
    private String groupActId;

    /**
     * Only the overseas flag and the two group ids are set here; the fields taken from the
     * response stay null, false or zero until setResponseInfo runs.
     */
    public SubmitOrderVVIPData(int overseas, String groupId, String groupActId) {
        super(SubmitOrderAdapter.Type.VVIP);
		this.overseas = overseas;
        this.groupId = groupId;
        this.groupActId = groupActId;
    }

    public VVIPShopCardStatus getShopCardStatus() {
        return shopCardStatus;
    }

    public String getMaskTelephone() {
        return maskTelephone;
    }

    /**
     * Also writes into shopCardStatus, so the nested status shows the same masked phone.
     */
    public void setMaskTelephone(String maskTelephone) {
        this.maskTelephone = maskTelephone;
        shopCardStatus.setMaskTelephone(maskTelephone);
    }

    @Override
    public void setResponseInfo(SubmitOrderResponseInfo responseInfo) {
        // Runs first, so getResponseInfo returns the new response even when the copying below is
        // skipped.
        super.setResponseInfo(responseInfo);
        // Nothing is copied when the response or its open_modules is null, and no field is
        // cleared, so a response with missing parts leaves the earlier values in place.
        if (responseInfo != null && responseInfo.getOpen_modules() != null) {
            // Both open flags go through JsonConverter.parseBoolean, which decides which raw
            // values count as open.
            setShopPointOpen(JsonConverter.getInstance().parseBoolean(responseInfo.getOpen_modules().getOpen_shop_point()));
            setVvipCardOpen(JsonConverter.getInstance().parseBoolean(responseInfo.getOpen_modules().getOpen_vvip_card_num()));
            Amount amount = responseInfo.getAmount();
            // Amount is optional; without it the shop-point fields keep their previous values.
            if (amount != null) {
                setShopPoint(amount.getShop_point());
                setShopPointDesc(amount.getShop_point_desc());
				setShopPointDiscount(amount.getShop_point_discount());
                setShopPointDesc(amount.getShop_point_desc());
            }
            // Card phone, card number and masked phone go through their setters rather than the
            // fields, so shopCardStatus is updated in the same pass.
            String vvipCardPhone = responseInfo.getVvip_card_phone();
            setVVIPCardPhone(vvipCardPhone);
            setVvipCardNum(responseInfo.getVvip_card_num());
            setSeperate(responseInfo.getIs_seperate());
            setMaskTelephone(responseInfo.getMask_telphone());
            Consignee consignee = responseInfo.getConsignee();
            // Zip comes from the consignee, which may be absent; in that case zip keeps its old
            // value.
            if (consignee != null) {
                setZip(consignee.getZip());
            }
        }
    }

    public boolean isVvipEnabled() {
        return vvipEnabled;
    }

    public void setVvipEnabled(boolean vvipEnabled) {
        this.vvipEnabled = vvipEnabled;
    }

    public boolean isShopPointOpen() {
        return shopPointOpen;
    }

    public void setShopPointOpen(boolean shopPointOpen) {
        this.shopPointOpen = shopPointOpen;
    }

    public boolean isVvipCardOpen() {
        return vvipCardOpen;
    }

    public void setVvipCardOpen(boolean vvipCardOpen) {
        this.vvipCardOpen = vvipCardOpen;
    }

    public String getVvipCardNum() {
        return vvipCardNum;
    }

    /**
     * Mirrors into shopCardStatus; assigning the field alone would leave the status object with
     * the old number.
     */
    public void setVvipCardNum(String vvipCardNum) {
        this.vvipCardNum = vvipCardNum;
        shopCardStatus.setVvipCardNum(vvipCardNum);
    }

    public String getVVIPCardPhone() {
        return vvipCardPhone;
    }

    /**
     * Mirrors into shopCardStatus, as setVvipCardNum does, so both hold the same phone.
     */
    public void setVVIPCardPhone(String vvipCardPhone) {
        this.vvipCardPhone = vvipCardPhone;
        shopCardStatus.setVvipCardPhone(vvipCardPhone);
    }

    public String getOgno() {
        return ogno;
    }

    public void setOgno(String ogno) {
        this.ogno = ogno;
    }

    public String getOgseq() {
        return ogseq;
    }

    public void setOgseq(String ogseq) {
        this.ogseq = ogseq;
    }

    public String getShopPoint() {
        return shopPoint;
    }

    public void setShopPoint(String shopPoint) {
        this.shopPoint = shopPoint;
    }

    public String getShopPointDesc() {
        return shopPointDesc;
    }

	public String getShopPointDiscount() {
		return shopPointDiscount;
	}

	public void setShopPointDiscount(String shopPointDiscount) {
		this.shopPointDiscount = shopPointDiscount;
	}

	public String getShopPointExtra() {
		return shopPointExtra;
	}

	public void setShopPointExtra(String shopPointExtra) {
		this.shopPointExtra = shopPointExtra;
	}

	public void setShopPointDesc(String shopPointDesc) {
        this.shopPointDesc = shopPointDesc;
    }

	public String getVvipNote() {
		return vvipNote;
	}

	public void setVvipNote(String vvipNote) {
		this.vvipNote = vvipNote;
	}

	public int getVvipLevel() {
		return vvipLevel;
	}

	public void setVvipLevel(int vvipLevel) {
		this.vvipLevel = vvipLevel;
	}

	public String getVvipTitle() {
		return vvipTitle;
	}

	public void setVvipTitle(String vvipTitle) {
		this.vvipTitle = vvipTitle;
	}

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public int getSeperate() {
        return seperate;
    }

    public void setSeperate(int seperate) {
        this.seperate = seperate;
    }

    /**
     * These accessors are named differently from the field, but they read and write the same
     * overseas value that the constructor set.
     */
    public int getIsOverseas() {
        return overseas;
    }

    public void setIsOverseas(int overseas) {
        this.overseas = overseas;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupActId() {
        return groupActId;
    }

    public void setGroupActId(String groupActId) {
        this.groupActId = groupActId;
    }

    /**
     * Serializable holder for the card number, card phone and masked phone mirrored by the outer
     * setters, plus three flags that the outer class neither sets nor reads.
     */
    public static final class VVIPShopCardStatus implements Serializable {

        /**
         * Fixed serial id; changing it makes instances serialized before the change fail to
         * deserialize.
         */
        private static final long serialVersionUID = 8658889272103479502L;

        private String VVIPCardNum;

        private String VVIPCardphone;

        private String maskTelephone;

        private boolean VVIP;

        private boolean selected;

        private boolean needPassword;// 是否需要密码

        public String getVvipCardNum() {
            return VVIPCardNum;
        }

        public void setVvipCardNum(String vvipCardNum) {
            this.VVIPCardNum = vvipCardNum;
        }

        public String getVvipCardPhone() {
            return VVIPCardphone;
        }

        public void setVvipCardPhone(String vvipCardPhone) {
            this.VVIPCardphone = vvipCardPhone;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isVvip() {
            return VVIP;
        }

        public void setVvip(boolean vvip) {
            this.VVIP = vvip;
        }

        public boolean isNeedPassword() {
            return needPassword;
        }

        public void setNeedPassword(boolean needPassword) {
            this.needPassword = needPassword;
        }

        public String getMaskTelephone() {
            return maskTelephone;
        }

        public void setMaskTelephone(String maskTelephone) {
            this.maskTelephone = maskTelephone;
        }
    }

}
