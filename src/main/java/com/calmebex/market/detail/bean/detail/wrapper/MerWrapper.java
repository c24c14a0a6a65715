/*
 * Holds a product's display data: name, picture URL, price and reference price with their
 * visibility flags, the color/size spec groups and an optional contract group. Setters for text
 * fields ignore empty input, so an earlier value or the default stays.
 */
package com.calmebex.market.detail.bean.detail.wrapper;

import com.calmebex.market.utils.Utils;

import java.util.ArrayList;

/**
 * 商品包装器
 */
@SuppressWarnings("serial")
public class MerWrapper {

    private String name = "";
    private String picURL = "";
    /**
     * Starts as "0"; setPrice and setReferencePrice ignore "0", so once a non-zero price is set no
     * setter puts "0" back.
     */
    private String price = "0";
    private String referencePrice = "0";
    private boolean priceVisible = true;
    private boolean referencePriceVisible = true;
    private ArrayList<MerSpecWrapper> colorSizeList = new ArrayList<MerSpecWrapper>();
    /**
     * Null until setContract is called; MerWrapperHelper checks for null before reading it.
     */
    private MerSpecWrapper contract;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        if (!Utils.isEmpty(name)) {
            this.name = name;
        }
    }

    public String getPicURL() {
        return picURL;
    }

    public void setPicURL(String picURL) {
        if (!Utils.isEmpty(picURL)) {
            this.picURL = picURL;
        }
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        if (!Utils.isEmpty(price) && !price.equals("0")) {
            this.price = price;
        }
    }

    public String getReferencePrice() {
        return referencePrice;
    }

    public boolean isPriceVisible() {
        return priceVisible;
    }

    public void setPriceVisible(boolean priceVisible) {
        this.priceVisible = priceVisible;
    }

    public boolean isReferencePriceVisible() {
        return referencePriceVisible;
    }

    public void setReferencePriceVisible(boolean referencePriceVisible) {
        this.referencePriceVisible = referencePriceVisible;
    }

    public void setReferencePrice(String referencePrice) {
        if (!Utils.isEmpty(referencePrice) && !referencePrice.equals("0")) {
            this.referencePrice = referencePrice;
        }
    }

    public ArrayList<MerSpecWrapper> getColorSizeList() {
        return colorSizeList;
    }

    public void setColorSizeList(ArrayList<MerSpecWrapper> list) {
        // If the same list were passed, clear would empty it before addAll copies, leaving
        // nothing; this guard prevents that.
        if (list == colorSizeList) {
            return;
        }
        // Contents are copied into the held list, which keeps its identity for anyone holding
        // getColorSizeList; a null list throws on addAll.
        colorSizeList.clear();
        colorSizeList.addAll(list);
    }

    public MerSpecWrapper getContract() {
        return contract;
    }

    public void setContract(MerSpecWrapper contract) {
        this.contract = contract;
    }
}
