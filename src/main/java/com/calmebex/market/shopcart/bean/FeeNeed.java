/*
 * Describes one result page: a keyword, the current and total page numbers, the price options as
 * id/value pairs in PriceMap, a current_price_map string, and the goods on that page. Every member
 * only stores and returns a value; paging is not checked, so current_page may exceed total_page
 * without error.
 */
package com.calmebex.market.shopcart.bean;

import com.calmebex.market.common.bean.newbean.Merchandise;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Goods to add to reach the free-delivery amount, one page of them, with the price ranges to filter by.
 */
public class FeeNeed implements Serializable {
    private String keyword;
    private int current_page;
    private int total_page;
    private ArrayList<PriceMap> price_map;
    /**
     * Held as a plain String apart from price_map; nothing here checks that it matches any
     * PriceMap entry.
     */
    private String current_price_map;
    private ArrayList<Merchandise> merchandiseList;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    public ArrayList<PriceMap> getPrice_map() {
        return price_map;
    }

    public void setPrice_map(ArrayList<PriceMap> price_map) {
        this.price_map = price_map;
    }

    public String getCurrent_price_map() {
        return current_price_map;
    }

    public void setCurrent_price_map(String current_price_map) {
        this.current_price_map = current_price_map;
    }

    public ArrayList<Merchandise> getMerchandiseList() {
        return merchandiseList;
    }

    public void setMerchandiseList(ArrayList<Merchandise> merchandiseList) {
        this.merchandiseList = merchandiseList;
    }

    /**
     * Pairs an id with a value; both are strings, and either reads null until set.
     */
    public static class PriceMap implements Serializable {
        private String id;
        private String value;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
