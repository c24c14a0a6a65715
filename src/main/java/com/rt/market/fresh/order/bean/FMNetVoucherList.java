/*
 * Response typed on itself and also Serializable; it splits vouchers into usable and unusable
 * lists, and gives each list's count as a string.
 */
package com.rt.market.fresh.order.bean;

import java.io.Serializable;
import com.rt.market.fresh.common.bean.FMResponse;
import com.rt.market.fresh.common.bean.MTag;
import java.util.ArrayList;
import java.util.Map;

/** The vouchers of the checkout page: those that can be used and those that cannot. */
public class FMNetVoucherList extends FMResponse<FMNetVoucherList> implements Serializable {
    public String ableUseCount;
    public String disableUseCount;
    public ArrayList<VoucherInfo> ableUse;
    public ArrayList<VoucherInfo> disableUse;
    /**
     * A map of strings to strings, the same type that FMNetSelectVoucher carries as hideVouchers.
     */
    public Map<String, String> hideVouchers;
    public static class VoucherInfo implements Serializable {
        public String voucherId;
        public String voucherType;
        public String discount;
        public String doorsillDesc;
        public String validTime;
        public String activityDesc;
        public String soonExpiredDesc;
        public String storeScope;
        /**
         * The only int field of VoucherInfo; every other value, discount included, is a string.
         */
        public int storeShort;
        public String limitProduct;
        public String productPicUrl;
        public String unableUseReason;
        public ArrayList<MTag> type_tags;
    }
}
