/*
 * Groups a title, an icon and a list of warranty kinds: the outer object holds the list, and each
 * nested ExtendedWarrantyTypeBean holds one kind's ids, desc, price and check value. Both classes
 * only store and return fields through accessors.
 */
package com.calmebex.market.shopcart.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The extended-warranty offers of one goods, by kind.
 */
public class ExtendedWarrantyList implements Serializable {
    private String title;
    private String icon;
    /**
     * The list is stored and returned as the same reference, with no copy; it is null until set,
     * and changes made through the getter's result show up in this object.
     */
    private List<ExtendedWarrantyTypeBean> extended_warranty_type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List<ExtendedWarrantyTypeBean> getExtended_warranty_type() {
        return extended_warranty_type;
    }

    public void setExtended_warranty_type(List<ExtendedWarrantyTypeBean> extended_warranty_type) {
        this.extended_warranty_type = extended_warranty_type;
    }

    /**
     * Declared Serializable like its outer class, since serializing the outer object also
     * serializes every element of this list.
     */
    public static class ExtendedWarrantyTypeBean implements Serializable {
        private String rowid;
        private String dw_seq;
        private String cp_seq;
        private String desc;
        private String price;
        /**
         * Kept as an int rather than a boolean; this class does not restrict it, so any value
         * passes through unchanged.
         */
        private int is_check;

        public String getRowid() {
            return rowid;
        }

        public void setRowid(String rowid) {
            this.rowid = rowid;
        }

        public String getDw_seq() {
            return dw_seq;
        }

        public void setDw_seq(String dw_seq) {
            this.dw_seq = dw_seq;
        }

        public String getCp_seq() {
            return cp_seq;
        }

        public void setCp_seq(String cp_seq) {
            this.cp_seq = cp_seq;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public int getIs_check() {
            return is_check;
        }

        public void setIs_check(int is_check) {
            this.is_check = is_check;
        }
    }
}
