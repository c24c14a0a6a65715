/*
 * Describes a request about order item errors: a prompt flag, a type code, and a list of rows,
 * where each row is a nested ProductInfo holding a row id, a check flag and two quantities. The
 * outer bean and the row class are both Serializable with their own fixed version ids, so a whole
 * request can be serialized as one object graph.
 */
package com.calmebex.market.order.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderErrorRequestBean implements Serializable{
    
    private static final long serialVersionUID = 3843432544409774609L;
    private int is_prompt;  //是否提示用户商品错误信息
    public int getIs_prompt() {
        return is_prompt;
    }

    public void setIs_prompt(int is_prompt) {
        this.is_prompt = is_prompt;
    }
    private int type;
    /**
     * Null until setRow_list is called; the getter returns this same list, not a copy.
     */
    private ArrayList<ProductInfo> row_list;
    
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<ProductInfo> getRow_list() {
        return row_list;
    }

    public void setRow_list(ArrayList<ProductInfo> row_list) {
        this.row_list = row_list;
    }


    /**
     * Static, so rows can be created without an outer request instance and serialized without one.
     */
    public static class ProductInfo implements Serializable{
        private static final long serialVersionUID = 3726796152736849003L;
        private String rowid;
        private int isCheck;
        private int other_qty;
        /**
         * qty and other_qty are separate ints with no range check, so negative or zero values pass
         * through as given.
         */
        private int qty;
        public String getRowid() {
            return rowid;
        }

        public void setRowid(String rowid) {
            this.rowid = rowid;
        }
        public int getIsCheck() {
            return isCheck;
        }

        public void setIsCheck(int isCheck) {
            this.isCheck = isCheck;
        }
        public int getOther_qty() {
            return other_qty;
        }

        public void setOther_qty(int other_qty) {
            this.other_qty = other_qty;
        }
        public int getQty() {
            return qty;
        }

        public void setQty(int qty) {
            this.qty = qty;
        }
    }
}
