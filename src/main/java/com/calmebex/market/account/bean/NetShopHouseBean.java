/*
 * Response wrapping an int code and a ShopData page of ShopMall entries; data is created eagerly
 * and ShopData's list starts empty with end at 0, so getData().getMall() is non-null unless a
 * setter stores null.
 */
package com.calmebex.market.account.bean;

import com.calmebex.market.base.ApiResponse;

import java.util.ArrayList;

public class NetShopHouseBean extends ApiResponse<NetShopHouseBean> {

    private int code;
    private ShopData data = new ShopData();

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ShopData getData() {
        return data;
    }

    public void setData(ShopData data) {
        this.data = data;
    }

    public static class ShopData {

        private ArrayList<ShopMall> mall = new ArrayList<>();
        private int end;

        public ArrayList<ShopMall> getMall() {
            return mall;
        }

        public void setMall(ArrayList<ShopMall> mall) {
            this.mall = mall;
        }

        public int getEnd() {
            return end;
        }

        public void setEnd(int end) {
            this.end = end;
        }

        /**
         * Sets end to 0 explicitly, the same value as the int default.
         */
        public ShopData() {
            this.end = 0;
        }
    }
}
