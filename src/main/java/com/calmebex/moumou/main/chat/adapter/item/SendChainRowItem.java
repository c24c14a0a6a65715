/*
 * A row item of type SEDNCHAIN that describes a goods link by its sku URL, goods name, shop name,
 * shop code and merchant id, with no message bean attached.
 */
package com.calmebex.moumou.main.chat.adapter.item;

import com.calmebex.moumou.main.chat.adapter.row.MMChatRow;
import com.calmebex.moumou.main.chat.callback.ChatCallback;

/**
 * 聊天行的Item:点链接
 */
public class SendChainRowItem extends ChatRowItem {
    private String skuUrl;//点链接具体信息
    private String shopName;
    private String shopCode;
    private String goodsName;
    private long merchantId;

    /**
     * The parameter order differs from the field order: goods name comes before shop name and shop
     * code, so callers must match it exactly. Fields are assigned directly rather than through the
     * setters, so overriding a setter does not change construction.
     */
    public SendChainRowItem(ChatCallback chatActions, String skuUrl, String goodsName,
                            String shopName, String shopCode, long merchantId) {
        super(MMChatRow.Type.SEDNCHAIN, chatActions);
        this.skuUrl = skuUrl;
        this.goodsName = goodsName;
        this.shopName = shopName;
        this.shopCode = shopCode;
        this.merchantId = merchantId;
    }

    public String getSkuUrl() {
        return skuUrl;
    }

    public void setSkuUrl(String skuUrl) {
        this.skuUrl = skuUrl;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getShopCode() {
        return shopCode;
    }

    public void setShopCode(String shopCode) {
        this.shopCode = shopCode;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(long merchantId) {
        this.merchantId = merchantId;
    }
}
