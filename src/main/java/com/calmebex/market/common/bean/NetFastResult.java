/*
 * Models a response that carries a single address record and one distribution record, both null
 * until set. Its nested classes are inner (non-static) classes, unlike the static ones in
 * NetFastLoaction.
 */
package com.calmebex.market.common.bean;

import com.calmebex.market.base.ApiResponse;

public class NetFastResult extends ApiResponse<NetFastResult> {

    public AddrInfo addr;
    public FastDistribution fastDistribution;

    /**
     * Non-static, so creating one needs an enclosing instance, as in result.new
     * FastDistribution().
     */
    public class FastDistribution {
        public String longitude = "";
        public String latitude = "";
        public String warehouseCode = "";
        public String warehouseName = "";
        /**
         * The tms fields and gdDistrictCode start as null, while the coordinate, warehouse,
         * deliveryType and addrMap fields start as "".
         */
        public String tmsProvinceCode;
        public String tmsCityCode;
        public String tmsDistrictCode;
        public String tmsProvinceName;
        public String tmsCityName;
        public String tmsDistrictName;
        public String deliveryType = "";
        public String addrMap = "";
        public String gdDistrictCode;
    }

    /**
     * Every field here starts as null. is_default is a String, whereas NetFastLoaction.AddrInfo
     * holds it as an int.
     */
    public class AddrInfo{
        public String addrId;
        public String is_default;
        public String zip;
        public String areaCode;
        public String deliveryType;
        public String tel;
        public String cellPhone;
        public String addr;
        public String addrMap;
        public String city;
        public String warehouseCode;
        public String warehouseName;
        public String isNeedUpdate;
        public String area;
        public String mask_tel;
        public String deliveryDescribe;
        public String name;
        public String province;
        public String longitude;
        public String town;
        public String latitude;
        public String mask_telphone;
        public String provinceCode;
    }
}
