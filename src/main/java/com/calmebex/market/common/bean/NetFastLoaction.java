/*
 * Models a response carrying a list of address records plus one distribution record. Neither the
 * list nor the distribution object has an initializer, so both are null unless they are assigned.
 * The nested types are static, so they can be built without an enclosing NetFastLoaction.
 */
package com.calmebex.market.common.bean;

import com.calmebex.market.base.ApiResponse;

import java.util.List;

public class NetFastLoaction extends ApiResponse<NetFastLoaction> {
    /**
     * Declared without a default, so code walking the list must allow for null.
     */
    public List<AddrInfo> addr;
    public Distribution fastDistribution;

    public static class AddrInfo {
        public String addrId = "";
        public String zip = "";
        public String areaCode = "";
        public String deliveryType = "";
        public String tel = "";
        public String cellPhone = "";
        public String addr = "";
        public String addrMap = "";
        public String city = "";
        public String warehouseCode = "";
        public String warehouseName = "";
        public String isNeedUpdate = "";
        public String area = "";
        public String mask_tel = "";
        public String deliveryDescribe = "";
        public String name = "";
        public String province = "";
        public String longitude = "";
        public String town = "";
        public String latitude = "";
        public String mask_telphone = "";
        public String provinceCode = "";
        /**
         * The only int here: it starts at 0, unlike the String fields, which start as "".
         */
        public int is_default;
    }
    public static class Distribution {
        public String tmsProvinceCode = "";
        public String tmsCityCode = "";
        public String tmsDistrictCode = "";
        public String tmsProvinceName = "";
        public String tmsCityName = "";
        public String tmsDistrictName = "";
        public String warehouseCode = "";
        public String warehouseName = "";
        public String deliveryType = "";
        public String longitude = "";
        public String latitude = "";
        public String addrMap = "";
        /**
         * Unlike the other fields, this one has no "" default and starts as null.
         */
        public String gdDistrictCode;
    }
}
