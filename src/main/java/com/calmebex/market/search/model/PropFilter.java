package com.calmebex.market.search.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Property filter (brand, attribute or delivery area). A delivery-area filter (form 3) also keeps
 * the chosen address; a brand filter keeps its recommended brands and the brands sorted by letter.
 */
public class PropFilter extends BaseFilter {
    private String at_seq = "";
    private String at_name = "";
    private String key;
    private String province;
    private String provinceCode;
    private String addrId;
    private String area;

    /** Recommended brands. */
    public ArrayList<PropChildFilter> recommendBrand;
    /** Brands sorted by letter. */
    public List<PropChildFilter> sortBrand;
    /** For each brand of sortBrand, the index of its letter in letters. */
    public List<Integer> headers;
    /** The letters of the sorted brands. */
    public List<String> letters;

    public PropFilter(String at_seq, String at_name) {
        this.at_seq = at_seq == null ? "" : at_seq;
        this.at_name = at_name == null ? "" : at_name;
    }

    public void setAt_seq(String at_seq) {
        this.at_seq = at_seq == null ? "" : at_seq;
    }

    @Override
    public String getSeq() {
        return at_seq;
    }

    @Override
    public String getName() {
        return at_name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getAddrId() {
        return addrId;
    }

    public void setAddrId(String addrId) {
        this.addrId = addrId;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }
}
