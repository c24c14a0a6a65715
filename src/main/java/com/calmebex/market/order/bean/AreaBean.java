/*
 * Holds the answer of a district lookup: a list of Area entries for one level and a Consignee for
 * the saved address. Each Area carries a code, name, parent code and type, all kept as unchecked
 * strings.
 */
package com.calmebex.market.order.bean;

import java.util.ArrayList;

/**
 * Answer of the district request: the areas of one level, and the saved address.
 */
public class AreaBean {
    /**
     * Stays null when never set, so read it with a null check.
     */
    private ArrayList<Area> address;
    private Consignee addrInfo;

    public ArrayList<Area> getAddress() {
        return address;
    }

    public void setAddress(ArrayList<Area> address) {
        this.address = address;
    }

    public Consignee getAddrInfo() {
        return addrInfo;
    }

    public void setAddrInfo(Consignee addrInfo) {
        this.addrInfo = addrInfo;
    }

    /**
     * Not Serializable, unlike Province, which has the same four fields, so an Area cannot be put
     * in a bundle as it is.
     */
    public static class Area {
        private String code;
        private String name;
        private String parentCode;
        private String type;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getParentCode() {
            return parentCode;
        }

        public void setParentCode(String parentCode) {
            this.parentCode = parentCode;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
